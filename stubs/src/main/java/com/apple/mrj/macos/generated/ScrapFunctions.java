/*
 * Stand-in for the Scrap Manager calls of MRJ's
 * com.apple.mrj.macos.generated.ScrapFunctions (Mac OS 8/9): one scrap of
 * typed entries in this VM, which ZeroScrap empties. GetScrap copies an entry
 * into a handle of the Memory Manager stand-in; the offset it gives is where
 * the entry's data stands in the scrap, each entry there taking its type, its
 * length, then its data padded to an even length.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.internal.jdirect.ArrayCopy;

import java.util.Vector;

public class ScrapFunctions {

    private static final int noErr = 0;
    private static final int noTypeErr = -102;

    private static final Vector sTypes = new Vector();
    private static final Vector sEntries = new Vector();    // the data of each type, a byte[]

    public static synchronized int ZeroScrap() {
        sTypes.removeAllElements();
        sEntries.removeAllElements();
        return noErr;
    }

    public static synchronized int PutScrap(int length, int theType, byte[] source) {
        byte[] data = new byte[length];
        System.arraycopy(source, 0, data, 0, length);
        sTypes.addElement(Integer.valueOf(theType));
        sEntries.addElement(data);
        return noErr;
    }

    /** The length of the entry of theType, copied into destination unless it is 0; noTypeErr where there is none. */
    public static synchronized int GetScrap(int destination, int theType, int[] offset) {
        int index = sTypes.indexOf(Integer.valueOf(theType));
        if (index < 0)
            return noTypeErr;
        offset[0] = 8;
        for (int i = 0; i < index; i++)
            offset[0] += 8 + ((((byte[]) sEntries.elementAt(i)).length + 1) & ~1);
        byte[] data = (byte[]) sEntries.elementAt(index);
        if (destination != 0) {
            MemoryFunctions.SetHandleSize(destination, data.length);
            ArrayCopy.copyArrayToPointer(data, 0, destination, 0, data.length);
        }
        return data.length;
    }
}
