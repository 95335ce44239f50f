package com.apple.mrj.internal.awt.region;

/*
An area of a view, in pixels. A Region never changes: its peer is shared, so
whoever works on it (RegionBuffer) works on a copy.
*/
public class Region {

    final PureRegionPeer fPeer;

    /*
    A region with no area of its own. View.kUseFullRegion is one: a marker for
    "no clipping", which callers compare by identity.
    */
    public Region() {
        this(new PureRegionPeer(0, 0, 0, 0));
    }

    /*
    The region of a host region handle, such as SPView_ComputeRegion makes: the
    handle's rectangles are copied and the handle disposed of. The permission is
    the toolkit's (VToolkit.sRegionPermission); it is not examined here.
    */
    public Region(int ref, Object permission) {
        this(fromHandle(ref));
    }

    Region(PureRegionPeer peer) {
        peer.setShared();
        fPeer = peer;
    }

    public boolean inside(int x, int y) {

        return fPeer.inside(x, y);
    }

    private static PureRegionPeer fromHandle(int ref) {

        PureRegionPeer peer = new PureRegionPeer(0, 0, 0, 0);
        short[] rects = new short[4 * RegionFunctions.Region_CountRects(ref)];

        RegionFunctions.Region_GetRects(ref, rects);
        RegionFunctions.Region_Dispose(ref);
        for (int i = 0; i < rects.length; i += 4) {
            // QuickDraw order: top, left, bottom, right
            peer = (PureRegionPeer)peer.union(new PureRegionPeer(rects[i+1], rects[i],
              rects[i+3] - rects[i+1], rects[i+2] - rects[i]));
        }
        return peer;
    }
}
