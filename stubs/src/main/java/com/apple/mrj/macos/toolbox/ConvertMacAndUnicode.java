/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.ConvertMacAndUnicode. The
 * conversions MacKeyboard uses hand on to the JDK charset of the script's Mac
 * encoding, through VMFunctions (a script code is also the number of its Mac
 * TextEncoding). GetFontMap, used only by the AWT half, leaves its map as it is.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.ScriptFunctions;

public class ConvertMacAndUnicode {

    private static final short smKeyScript = 22;

    /**
     * Converts macLength bytes of the script's Mac encoding to at most maxUnicodes
     * chars; answers the number of chars written. MacKeyboard passes 0 for options;
     * nothing here depends on it.
     */
    public static int ConvertMacintoshCodeToUnicodes(char[] unicodes, short maxUnicodes, byte[] macCodes,
                                                     int macLength, int options, short script) {
        int[] info = new int[1];
        if (VMFunctions.CreateTextToUnicodeInfoStruct(info, script) != 0)
            return 0;
        int[] used = new int[1];
        int[] length = new int[1];
        VMFunctions.ByteToCharTEC(info, true, macCodes, 0, macLength, unicodes, 0, maxUnicodes, used, length, true);
        VMFunctions.DisposeTextToUnicodeInfoStruct(info);
        return length[0];
    }

    /**
     * Converts c to the Mac encoding of the keyboard script: macCodes gets its bytes,
     * macLength[0] their number (0 if the encoding has no such character or macCodes
     * is too short). The first commit's only caller passes null for macChars; it is
     * left as it is.
     */
    public static void UniCharToMac(char c, short[] macChars, byte[] macCodes, int[] macLength) {
        macLength[0] = 0;
        int[] info = new int[1];
        if (VMFunctions.CreateUnicodeToTextInfoStruct(info, ScriptFunctions.GetScriptManagerVariable(smKeyScript)) != 0)
            return;
        int[] used = new int[1];
        VMFunctions.CharToByteTEC(info, false, new char[] { c }, 0, 1, macCodes, 0, macCodes.length, used, macLength, true);
        VMFunctions.DisposeUnicodeToTextInfoStruct(info);
    }

    public static void GetFontMap(short script, short[] fontMap) {
    }
}
