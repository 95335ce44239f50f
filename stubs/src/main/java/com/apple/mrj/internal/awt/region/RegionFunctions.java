/*
 * Stand-in for the region calls of MRJ's native AWT library: they read the
 * rectangles of a QuickDraw region handle (RgnHandle), such as
 * SPViewFunctions.SPView_ComputeRegion returns, and dispose of the handle.
 * Plain: no region handles exist here, so a handle has no rectangles.
 */
package com.apple.mrj.internal.awt.region;

public class RegionFunctions {

    /** The number of rectangles that make up the region rgn. */
    public static int Region_CountRects(int rgn) {
        return 0;
    }

    /** Fills rects with the region's rectangles, four shorts each: top, left, bottom, right. */
    public static void Region_GetRects(int rgn, short[] rects) {
    }

    /** Disposes of the region handle (QuickDraw's DisposeRgn). */
    public static void Region_Dispose(int rgn) {
    }
}
