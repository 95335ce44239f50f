/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.EventFunctions (Event
 * Manager). No Event Manager here: the button is up, GetMouse leaves the point as
 * it is, and TickCount and GetDblTime answer 0.
 */
package com.apple.mrj.macos.generated;

public class EventFunctions {

    public static boolean Button() {
        return false;
    }

    public static int TickCount() {
        return 0;
    }

    public static void GetMouse(PointStruct mouseLoc) {
    }

    public static int GetDblTime() {
        return 0;
    }
}
