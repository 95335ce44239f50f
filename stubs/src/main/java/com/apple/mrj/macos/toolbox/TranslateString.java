/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.TranslateString (Pascal
 * strings in a script's encoding). Used only by the AWT half; not converted
 * here: the calls answer null and leave the script as it is.
 */
package com.apple.mrj.macos.toolbox;

public class TranslateString {

    public static byte[] asPascalBytes(String string, short[] script, boolean flag) {
        return null;
    }

    public static String asString(byte[] bytes, short start, short end, short script) {
        return null;
    }
}
