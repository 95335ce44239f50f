/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.MenuHandle (Menu Manager).
 * No menu bar here: drawMenuBar does nothing.
 */
package com.apple.mrj.macos.toolbox;

public class MenuHandle {

    public static void drawMenuBar() {
    }
}
