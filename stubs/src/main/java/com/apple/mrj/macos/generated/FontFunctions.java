/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.FontFunctions (Font
 * Manager). No Font Manager here: calls leave their out arguments as they are
 * and GetSysFont answers 0.
 */
package com.apple.mrj.macos.generated;

public class FontFunctions {

    public static void GetFNum(byte[] name, short[] familyID) {
    }

    public static void GetFontName(short familyID, byte[] name) {
    }

    public static short GetSysFont() {
        return 0;
    }
}
