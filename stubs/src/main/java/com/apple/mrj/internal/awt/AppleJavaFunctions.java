/*
 * Stand-in for MRJ's native binding com.apple.mrj.internal.awt.AppleJavaFunctions
 * (native memory). No native heap here: sysMalloc answers 0 (no block) and
 * BlockMoveData does nothing.
 */
package com.apple.mrj.internal.awt;

public class AppleJavaFunctions {

    public static int sysMalloc(int size) {
        return 0;
    }

    public static void BlockMoveData(char[] source, int destPtr, int byteCount) {
    }
}
