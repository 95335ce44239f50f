/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ScriptFunctions (Script
 * Manager). The calls MacKeyboard uses answer for this machine: its system and
 * keyboard script is Roman, written left to right, and a script's bytes are read
 * with the JDK charset of its Mac encoding (through VMFunctions). The calls only
 * the AWT half uses answer 0.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.macos.toolbox.VMFunctions;

public class ScriptFunctions {

    private static final short smRoman = 0;
    private static final short smSysScript = 18;
    private static final short smKeyScript = 22;

    private static final int smSingleByte = 0;
    private static final int smFirstByte = -1;
    private static final int smLastByte = 1;

    private static final int cmdKey = 0x0100;
    private static final int charCodeMask = 0x00ff;
    private static final int kTECIncompleteElementErr = -8755;

    /** The system and keyboard scripts are Roman; no other variable is kept here (0). */
    public static int GetScriptManagerVariable(short selector) {
        switch (selector) {
            case smSysScript:
            case smKeyScript:
                return smRoman;
            default:
                return 0;
        }
    }

    /** The system script, Roman, runs left to right (0). */
    public static short GetSysDirection() {
        return 0;
    }

    /**
     * Whether the byte at textOffset is a whole character, or the first or last byte
     * of a two-byte one, in the script's Mac encoding: walks the text from its start,
     * taking a byte that the script's decoder holds back as incomplete as a first byte.
     * A script code is also the number of its Mac TextEncoding. The two-byte scripts
     * (Japanese, Chinese, Korean) all have a JDK charset; a script without one is
     * single-byte.
     */
    public static int CharacterByteType(byte[] textBuf, short textOffset, short script) {
        int[] info = new int[1];
        if (VMFunctions.CreateTextToUnicodeInfoStruct(info, script) != 0)
            return smSingleByte;
        char[] chars = new char[2];
        int[] used = new int[1];
        int[] length = new int[1];
        int type = smSingleByte;
        for (int i = 0; i <= textOffset; i++) {
            if (type == smFirstByte) {
                type = smLastByte;
            } else {
                int status = VMFunctions.ByteToCharTEC(info, true, textBuf, i, i + 1,
                                                       chars, 0, chars.length, used, length, false);
                type = (status == kTECIncompleteElementErr) ? smFirstByte : smSingleByte;
                VMFunctions.ResetTextToUnicodeInfoStruct(info);
            }
        }
        VMFunctions.DisposeTextToUnicodeInfoStruct(info);
        return type;
    }

    /** Whether the event's character is test, typed with the command key down. */
    public static boolean IsCmdChar(EventRecordStruct event, short test) {
        return (event.getModifiers() & cmdKey) != 0
            && (event.getMessage() & charCodeMask) == test;
    }

    public static short FontToScript(short fontID) {
        return 0;
    }

    public static int GetScriptVariable(short script, short selector) {
        return 0;
    }
}
