/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.TXNMacOSPreferredFontDescriptionStruct,
 * an MLTE font description (fontID, pointSize, encoding: 4 bytes each; fontStyle: 1
 * byte; 14 bytes in all) kept in the byte array that getBytes() hands on.
 */
package com.apple.mrj.macos.generated;

import java.nio.ByteBuffer;

public class TXNMacOSPreferredFontDescriptionStruct {

    private static final int kSize = 14;

    private final ByteBuffer fBytes = ByteBuffer.allocate(kSize);

    public TXNMacOSPreferredFontDescriptionStruct() {
    }

    /** A copy of the struct that starts at offset in source. */
    public TXNMacOSPreferredFontDescriptionStruct(TXNMacOSPreferredFontDescriptionStruct source, int offset) {
        System.arraycopy(source.getBytes(), offset, fBytes.array(), 0, kSize);
    }

    public byte[] getBytes() {
        return fBytes.array();
    }

    public int getFontID() {
        return fBytes.getInt(0);
    }

    public void setFontID(int fontID) {
        fBytes.putInt(0, fontID);
    }

    public void setPointSize(int pointSize) {
        fBytes.putInt(4, pointSize);
    }

    public int getEncoding() {
        return fBytes.getInt(8);
    }

    public void setEncoding(int encoding) {
        fBytes.putInt(8, encoding);
    }

    public void setFontStyle(byte fontStyle) {
        fBytes.put(12, fontStyle);
    }
}
