/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.AppearanceFunctions
 * (Appearance Manager). No Appearance Manager here: GetThemeBrushAsColor leaves
 * the color as it is and answers 0 (noErr); SetThemeCursor does nothing.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.internal.awt.RGBColorValue;

public class AppearanceFunctions {

    public static short GetThemeBrushAsColor(short brush, short depth, boolean isColorDevice, RGBColorValue color) {
        return 0;
    }

    public static void SetThemeCursor(int cursor) {
    }
}
