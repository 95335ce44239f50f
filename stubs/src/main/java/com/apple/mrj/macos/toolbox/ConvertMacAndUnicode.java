/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.ConvertMacAndUnicode.
 * UniCharToMac, which MacKeyboard's mapping uses, hands on to the JDK charset
 * of the keyboard script's Mac encoding through VMFunctions (a script code is
 * also the number of its Mac TextEncoding). The calls only the AWT half uses
 * convert nothing.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.ScriptFunctions;

public class ConvertMacAndUnicode {

    private static final short smKeyScript = 22;

    public static int ConvertMacintoshCodeToUnicodes(char[] unicodes, short maxUnicodes, byte[] macCodes,
                                                     int macLength, int options, short script) {
        return 0;
    }

    /**
     * Converts c to the Mac encoding of the keyboard script: macCodes gets its bytes,
     * macLength[0] their number (0 if the encoding has no such character or macCodes
     * is too short). Its only caller passes null for macChars; it is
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
