/*
 * Stand-in for MRJ's com.apple.mrj.internal.jdirect.ArrayCopy: copies
 * between Java arrays and the memory blocks of the Memory Manager stand-in
 * (MemoryFunctions).
 */
package com.apple.mrj.internal.jdirect;

import com.apple.mrj.macos.generated.MemoryFunctions;

public class ArrayCopy {

    public static void copyArrayToPointer(byte[] src, int srcOffset, int dstPtr, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, MemoryFunctions.blockAt(dstPtr), dstOffset, length);
    }

    public static void copyHandleToArray(int srcHandle, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(MemoryFunctions.blockAt(srcHandle), srcOffset, dst, dstOffset, length);
    }
}
