/*
 * Builds PureRegionPeer rectangles, combines them with union, intersect, subtract, xor, addOval
 * and addRectangle, and checks the result in two ways. One is the banded rectangle list, read back
 * through rectangles(). The other is inside() at four probe points. Other tests cover translate,
 * equality, bounds, empty regions, and shared peers, where operations return a new peer and leave
 * the shared one unchanged.
 */
package com.apple.mrj.internal.awt.region;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.util.Enumeration;
import org.junit.Test;

public class PureRegionPeerTest {

    private static PureRegionPeer rect(int x, int y, int width, int height) {
        return new PureRegionPeer(x, y, width, height);
    }

    /* the region's rectangles as "(x,y,w,h)..." */
    private static String rects(RegionPeer peer) {
        StringBuilder s = new StringBuilder();
        // The rectangles come back top band first and left to right within a band, so the expected
        // strings depend on that order.
        for (Enumeration e = ((PureRegionPeer)peer).rectangles(); e.hasMoreElements();) {
            Rectangle r = (Rectangle)e.nextElement();
            s.append("(" + r.x + "," + r.y + "," + r.width + "," + r.height + ")");
        }
        return s.toString();
    }

    /* inside() at a point of A only, of both, of B only, and of neither */
    private static String inside(RegionPeer peer) {
        PureRegionPeer p = (PureRegionPeer)peer;
        // The four booleans are concatenated, so a point inside only A yields
        // "truefalsefalsefalse".
        return "" + p.inside(2, 2) + p.inside(7, 7) + p.inside(12, 12) + p.inside(12, 2);
    }

    @Test
    public void combinesTwoOverlappingRectangles() {
        // A = (0,0,10,10), B = (5,5,10,10)
        RegionPeer union = rect(0, 0, 10, 10).union(rect(5, 5, 10, 10));
        // The union splits into horizontal bands at y = 5 and y = 10. Rows 0–5 hold only A (x
        // 0–10). Rows 5–10 hold both, merged into x 0–15. Rows 10–15 hold only B (x 5–15).
        assertEquals("(0,0,10,5)(0,5,15,5)(5,10,10,5)", rects(union));
        assertEquals("truetruetruefalse", inside(union));

        RegionPeer intersection = rect(0, 0, 10, 10).intersect(rect(5, 5, 10, 10));
        assertEquals("(5,5,5,5)", rects(intersection));
        assertEquals("falsetruefalsefalse", inside(intersection));

        RegionPeer difference = rect(0, 0, 10, 10).subtract(rect(5, 5, 10, 10));
        // Rows 0–5 keep A's full width. Rows 5–10 keep x 0–5. B's rows below A add nothing.
        assertEquals("(0,0,10,5)(0,5,5,5)", rects(difference));
        assertEquals("truefalsefalsefalse", inside(difference));

        RegionPeer xor = rect(0, 0, 10, 10).xor(rect(5, 5, 10, 10));
        // In the middle band the overlap x 5–10 drops out, leaving two rectangles side by side,
        // (0,5,5,5) and then (10,5,5,5).
        assertEquals("(0,0,10,5)(0,5,5,5)(10,5,5,5)(5,10,10,5)", rects(xor));
        assertEquals("truefalsetruefalse", inside(xor));
    }

    @Test
    public void translateIsRectangularAndEqualsAfterAnOperation() {
        PureRegionPeer intersection = (PureRegionPeer)rect(0, 0, 10, 10).intersect(rect(5, 5, 10, 10));
        assertTrue(intersection.isRectangular());
        assertTrue(intersection.equals(rect(5, 5, 5, 5)));
        // The peer is not shared, so translate moves it in place; the next line checks the same
        // object.
        intersection.translate(1, 2);
        assertTrue(intersection.equals(rect(6, 7, 5, 5)));
        assertEquals(new Rectangle(6, 7, 5, 5), intersection.getBounds());

        PureRegionPeer union = (PureRegionPeer)rect(0, 0, 10, 10).union(rect(5, 5, 10, 10));
        assertFalse(union.isRectangular());
        // The union's bounds are (0,0,15,15), but two corners are missing, so it is not equal to
        // that rectangle.
        assertFalse(union.equals(rect(0, 0, 15, 15)));

        // taking away the top half leaves the bottom half, and no empty scan line above it
        PureRegionPeer bottom = (PureRegionPeer)rect(0, 0, 10, 10).subtract(rect(0, 0, 10, 5));
        assertTrue(bottom.isRectangular());
        assertTrue(bottom.equals(rect(0, 5, 10, 5)));
        assertEquals(new Rectangle(0, 5, 10, 5), bottom.getBounds());
    }

    @Test
    public void addOvalScanLines() {
        // The peer starts empty, so the region is only the oval in a 4×4 box. The top and bottom
        // rows span x 1–3 and the middle rows the full width, which leaves the corner (0,0)
        // outside and (0,1) inside.
        RegionPeer oval = rect(0, 0, 0, 0).addOval(0, 0, 4, 4);
        assertEquals("(1,0,2,1)(0,1,4,1)(0,2,4,1)(1,3,2,1)", rects(oval));
        assertFalse(((PureRegionPeer)oval).inside(0, 0));
        assertTrue(((PureRegionPeer)oval).inside(0, 1));
    }

    @Test
    public void addRectangleInsideABandKeepsTheRowsBelow() {
        RegionPeer beside = rect(0, 0, 10, 10).addRectangle(20, 2, 5, 3);
        assertEquals("(0,0,10,2)(0,2,10,3)(20,2,5,3)(0,5,10,5)", rects(beside));
        assertTrue(((PureRegionPeer)beside).inside(2, 7));

        // over the band's bottom: 100 + 100 - 25
        RegionPeer below = rect(0, 0, 10, 10).addRectangle(5, 5, 10, 10);
        // The result matches the union of the same two rectangles in the first test.
        assertEquals("(0,0,10,5)(0,5,15,5)(5,10,10,5)", rects(below));
    }

    @Test
    public void emptyRegion() {
        PureRegionPeer empty = (PureRegionPeer)rect(0, 0, 10, 10).subtract(rect(0, 0, 10, 10));
        assertTrue(empty.isEmpty());
        assertEquals(new Rectangle(), empty.getBounds());
        assertEquals("", rects(empty));
        assertFalse(empty.inside(5, 5));
        // An empty region equals any empty rectangle, whatever its position, and union with it
        // yields just the other operand.
        assertTrue(empty.equals(rect(3, 3, 0, 0)));
        assertTrue(((PureRegionPeer)empty.union(rect(1, 2, 3, 4))).equals(rect(1, 2, 3, 4)));

        assertTrue(((PureRegionPeer)rect(0, 0, 10, 10).intersect(rect(20, 0, 10, 10))).isEmpty());
    }

    @Test
    public void sharedPeerIsLeftUnchanged() {
        PureRegionPeer shared = rect(0, 0, 10, 10);
        // Once marked shared, translate and union return new peers, and the original keeps its
        // rectangle.
        shared.setShared();
        assertNotSame(shared, shared.translate(3, 3));
        assertNotSame(shared, shared.union(rect(5, 5, 10, 10)));
        assertTrue(shared.equals(rect(0, 0, 10, 10)));

        // a window update moves a buffer, not the view's Region
        Region region = new Region(rect(0, 0, 10, 10));
        RegionBuffer buffer = new RegionBuffer(region);
        // Translating the buffer by 20 in x leaves the Region itself in place, so only the
        // buffer's probes shift.
        buffer.translate(20, 0);
        assertTrue(region.inside(2, 2));
        assertTrue(buffer.getBounds(new Rectangle(2, 2, 1, 1)).isEmpty());      // (2, 2) is not in it
        assertFalse(buffer.getBounds(new Rectangle(22, 2, 1, 1)).isEmpty());    // (22, 2) is
    }
}
