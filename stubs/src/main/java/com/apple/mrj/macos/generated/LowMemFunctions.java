/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.LowMemFunctions (low-memory
 * globals). No such globals here: LMGetSysFontSize answers 0.
 */
package com.apple.mrj.macos.generated;

public class LowMemFunctions {

    public static short LMGetSysFontSize() {
        return 0;
    }
}
