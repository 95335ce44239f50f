/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.PointStruct, a Mac Point
 * (v, then h, big-endian shorts) kept in the byte array that native calls
 * fill through getByteArray().
 */
package com.apple.mrj.macos.generated;

import java.nio.ByteBuffer;

public class PointStruct {

    private final ByteBuffer fBytes = ByteBuffer.allocate(4);

    public byte[] getByteArray() {
        return fBytes.array();
    }

    public short getV() {
        return fBytes.getShort(0);
    }

    public short getH() {
        return fBytes.getShort(2);
    }

    public void setV(short v) {
        fBytes.putShort(0, v);
    }

    public void setH(short h) {
        fBytes.putShort(2, h);
    }
}
