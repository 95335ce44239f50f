/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.MacWindowFunctions (Window
 * Manager). No Mac windows here: FrontWindow answers 0 (none) and no window is
 * collapsed.
 */
package com.apple.mrj.macos.generated;

public class MacWindowFunctions {

    public static int FrontWindow() {
        return 0;
    }

    public static boolean IsWindowCollapsed(int window) {
        return false;
    }
}
