/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.FSSpecStruct: the bytes
 * of a 70-byte FSSpec record (see com.apple.mrj.macos.toolbox.FSSpec).
 */
package com.apple.mrj.macos.generated;

public class FSSpecStruct {

    private final byte[] fBytes = new byte[70];

    public byte[] getByteArray() {
        return fBytes;
    }
}
