/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.DragFunctions (Drag Manager).
 * No drags here: GetDragMouse leaves the points as they are.
 */
package com.apple.mrj.macos.generated;

public class DragFunctions {

    public static void GetDragMouse(int drag, byte[] mouse, byte[] globalPinnedMouse) {
    }
}
