/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.QuickdrawFunctions
 * (QuickDraw). No QuickDraw here: calls do nothing.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.internal.awt.QDRectStruct;
import com.apple.mrj.internal.awt.RGBColorValue;

/**
 * Calls are no-ops; GlobalToLocal leaves its point unconverted, unlike QuickDraw.
 */
public class QuickdrawFunctions {

    public static void ClipRect(QDRectStruct rect) {
    }

    public static void EraseRect(RectStruct rect) {
    }

    public static void GlobalToLocal(PointStruct point) {
    }

    public static void MoveTo(short h, short v) {
    }

    public static void RGBBackColor(RGBColorValue color) {
    }

    public static void SetOrigin(short h, short v) {
    }
}
