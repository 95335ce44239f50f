/*
 * Stand-in for the Memory Manager calls of MRJ's
 * com.apple.mrj.macos.generated.MemoryFunctions, over a table of memory
 * blocks. An address here (a Ptr, or a Handle: they are alike) is the number
 * of a block in the table. Blocks never move, so HLock and HUnlock have
 * nothing to do.
 */
package com.apple.mrj.macos.generated;

import java.util.Hashtable;

public class MemoryFunctions {

    private static final Hashtable sBlocks = new Hashtable();
    private static int sLastAddress = 0;

    public static synchronized int NewPtr(int size) {
        sBlocks.put(Integer.valueOf(++sLastAddress), new byte[size]);
        return sLastAddress;
    }

    public static int NewHandle(int size) {
        return NewPtr(size);
    }

    public static synchronized void SetHandleSize(int handle, int newSize) {
        byte[] block = new byte[newSize];
        System.arraycopy(blockAt(handle), 0, block, 0, Math.min(newSize, GetHandleSize(handle)));
        sBlocks.put(Integer.valueOf(handle), block);
    }

    public static void DisposePtr(int ptr) {
        sBlocks.remove(Integer.valueOf(ptr));
    }

    public static void DisposeHandle(int handle) {
        sBlocks.remove(Integer.valueOf(handle));
    }

    public static int GetHandleSize(int handle) {
        return blockAt(handle).length;
    }

    public static void HLock(int handle) {
    }

    public static void HUnlock(int handle) {
    }

    /** The block at an address (not a Toolbox call: how ArrayCopy and LaunchApplication reach it). */
    public static byte[] blockAt(int address) {
        return (byte[]) sBlocks.get(Integer.valueOf(address));
    }
}
