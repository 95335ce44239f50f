/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.OSUtils: makeOSType packs
 * four characters into an OSType, the first in the high byte.
 */
package com.apple.mrj.macos.toolbox;

public class OSUtils {

    public static int makeOSType(String type) {
        int result = 0;
        for (int i = 0; i < 4; i++)
            result = (result << 8) | (type.charAt(i) & 0xff);
        return result;
    }
}
