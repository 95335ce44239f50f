/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ProcessSerialNumberStruct:
 * the 8 bytes of a ProcessSerialNumber, its high long then its low long.
 */
package com.apple.mrj.macos.generated;

import java.nio.ByteBuffer;

public class ProcessSerialNumberStruct {

    private final byte[] fBytes = new byte[8];

    public byte[] getByteArray() {
        return fBytes;
    }

    public long getValue() {
        return ByteBuffer.wrap(fBytes).getLong();
    }

    public void setHighLongOfPSN(int highLong) {
        ByteBuffer.wrap(fBytes).putInt(0, highLong);
    }

    public void setLowLongOfPSN(int lowLong) {
        ByteBuffer.wrap(fBytes).putInt(4, lowLong);
    }
}
