package com.apple.mrj.internal.awt.region;

import java.awt.Rectangle;

/*
A working copy of a region that can be moved, as a window update is moved from
a view's coordinates into its window's.
*/
public class RegionBuffer {

    private PureRegionPeer fPeer;

    public RegionBuffer(Region region) {
        fPeer = region.fPeer;
    }

    /*
    Moves the region by (x, y). The Region it came from is left as it was.
    */
    public void translate(int x, int y) {

        fPeer = (PureRegionPeer)fPeer.translate(x, y);
    }

    /*
    The bounds of the part of the region that lies in r; empty if none does.
    */
    public Rectangle getBounds(Rectangle r) {

        // the new peer is the one worked on: the region stays as it is
        return ((PureRegionPeer)new PureRegionPeer(r.x, r.y, r.width, r.height).intersect(fPeer)).getBounds();
    }
}
