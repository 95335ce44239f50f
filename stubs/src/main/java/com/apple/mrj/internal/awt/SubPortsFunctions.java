/*
 * Stand-in for MRJ's native AWT binding com.apple.mrj.internal.awt.SubPortsFunctions
 * (the sub-ports of the SubPorts library). No native ports here: calls do
 * nothing and answer 0 or false.
 */
package com.apple.mrj.internal.awt;

public class SubPortsFunctions {

    public static int SPGetCanvas(int subPort) {
        return 0;
    }

    public static int SPGetGDevice(int subPort) {
        return 0;
    }

    public static int SPGetGrafPort(int subPort) {
        return 0;
    }

    public static boolean SPIsShowing(int subPort) {
        return false;
    }

    public static void SPSetPort(int subPort, short penFlags) {
    }
}
