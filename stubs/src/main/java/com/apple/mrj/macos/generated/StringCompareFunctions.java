/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.StringCompareFunctions
 * (Text Utilities). Not compared here: EqualString answers false.
 */
package com.apple.mrj.macos.generated;

public class StringCompareFunctions {

    public static boolean EqualString(byte[] str1, byte[] str2, boolean caseSensitive, boolean diacSensitive) {
        return false;
    }
}
