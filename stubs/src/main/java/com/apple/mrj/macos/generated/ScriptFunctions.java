/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ScriptFunctions (Script
 * Manager). IsCmdChar, which MacKeyboard's mapping uses, looks at the event it
 * is given. The other calls answer as a Roman system does, written left to
 * right, with single-byte characters: 0.
 */
package com.apple.mrj.macos.generated;

public class ScriptFunctions {

    private static final int cmdKey = 0x0100;
    private static final int charCodeMask = 0x00ff;

    public static int GetScriptManagerVariable(short selector) {
        return 0;
    }

    public static short GetSysDirection() {
        return 0;
    }

    public static int CharacterByteType(byte[] textBuf, short textOffset, short script) {
        return 0;
    }

    /** Whether the event's character is test, typed with the command key down. */
    public static boolean IsCmdChar(EventRecordStruct event, short test) {
        // Only the event's own character is compared; the Script Manager's IsCmdChar also matches
        // test typed with Shift up or down.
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
