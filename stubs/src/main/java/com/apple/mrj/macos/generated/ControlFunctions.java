/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ControlFunctions (Control
 * Manager). No Control Manager here: NewControl answers 0 (no control),
 * TestControl 0 (no part), and the others do nothing.
 */
package com.apple.mrj.macos.generated;

public class ControlFunctions {

    public static int NewControl(int window, RectStruct bounds, byte[] title, boolean visible,
                                 short value, short min, short max, short procID, int refCon) {
        return 0;
    }

    public static void MoveControl(int control, short h, short v) {
    }

    public static short TestControl(int control, short h, short v) {
        return 0;
    }

    public static void HiliteControl(int control, short hiliteState) {
    }
}
