/*
 * Stand-in for the Alias Manager call of MRJ's
 * com.apple.mrj.macos.generated.AliasFunctions: NewAlias makes a handle (a
 * block of MemoryFunctions) holding the path of the file an FSSpec record
 * names; like the Mac's, it fails with fnfErr if the file does not exist.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.macos.toolbox.FSSpec;

import java.io.File;

public class AliasFunctions {

    private static final int noErr = 0;
    private static final int fnfErr = -43;

    public static int NewAlias(byte[] fromFile, byte[] target, int[] alias) {
        File file = new FSSpec(target).toFile();
        if (!file.exists())
            return fnfErr;
        byte[] path = file.getPath().getBytes();
        alias[0] = MemoryFunctions.NewPtr(path.length);
        ArrayCopy.copyArrayToPointer(path, 0, alias[0], 0, path.length);
        return noErr;
    }
}
