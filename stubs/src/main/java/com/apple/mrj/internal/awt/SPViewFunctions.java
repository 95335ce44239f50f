/*
 * Stand-in for MRJ's native AWT binding com.apple.mrj.internal.awt.SPViewFunctions
 * (the views of the SubPorts library). No native views here: calls do nothing
 * and answer 0 or false.
 */
package com.apple.mrj.internal.awt;

public class SPViewFunctions {

    public static void SPView_AddToCanvas(int view, int canvas) {
    }

    public static int SPView_ComputeRegion(int view, int region) {
        return 0;
    }

    public static boolean SPView_IsFamilyShowing(int view) {
        return false;
    }

    public static void SPView_Remove(int view) {
    }

    public static void SPView_SetOpaque(int view, boolean opaque) {
    }

    public static void SPView_SetPosition(int view, short horizontal, short vertical, int redraw) {
    }

    public static void SPView_SetRootOffset(int view, short xOffset, short yOffset) {
    }

    public static void SPView_SetVisible(int view, boolean visible, boolean andRedraw) {
    }
}
