/*
 * Represents an integer-coordinate area as a list of horizontal bands. v holds scanlines sorted by
 * y, each an IntVector laid out as [element count, y, x0, x1, x2, x3, ...], where every x pair is
 * a half-open span covering the rows from that y down to the next scanline's y, and a final
 * scanline with no spans marks the bottom edge. A null bbox means the region is empty.
 * setRectangle, addRectangle and addOval build or splice scanlines directly, while intersect,
 * union, subtract and xor go through combine, which walks both band lists in y order and has
 * combineScanLines merge the active spans under a rule from checkCondition. Mutators check the
 * inherited fShared flag and, when it is set, build and return a new peer instead of editing this
 * one, so callers must keep the returned RegionPeer.
 */
package com.apple.mrj.internal.awt.region;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each operation returns a RegionPeer that may be this object or a new one; RegionPeer arguments
 * are cast to PureRegionPeer wherever their contents are read.
 */
class PureRegionPeer extends RegionPeer {

    /**
     * Operation codes passed to combine, combineScanLines and checkCondition; BIC keeps the parts
     * of this region that the other does not cover.
     */
    private static final int OR = 0;
    private static final int AND = 1;
    private static final int XOR = 2;
    private static final int BIC = 3;

    /**
     * Bit flags returned by getScanLineRange: Y_VALID when a scanline exists, X_VALID when it also
     * holds at least one span.
     */
    private static final int X_VALID = 1;
    private static final int Y_VALID = 2;

    private static final int INVERT_UNIVERSAL = 0;
    private static final int INVERT_FAST = 1;

    /**
     * Null whenever the region is empty; otherwise the smallest rectangle around all spans,
     * updated by every mutator together with v.
     */
    private Rectangle bbox;
    /**
     * Scanlines in ascending y order, each [size, y, start, end, ...]; the last one has size 2 and
     * closes the region at its y.
     */
    private Vector v;

    public PureRegionPeer(int x, int y, int width, int height) {
        setRectangle(x, y, width, height);
    }

    /**
     * Adopts the given rectangle and vector as they are, without copying them; set uses it when
     * the current peer is shared.
     */
    private PureRegionPeer(Rectangle bbox, Vector v) {

        this.bbox = bbox;
        this.v = v;
    }

    /*
    A deep-copy clone.
    */
    private PureRegionPeer(PureRegionPeer region) {

        /* copy rectangle */
        bbox = new Rectangle(region.bbox.x, region.bbox.y, region.bbox.width,
          region.bbox.height);

        /* copy vector */
        v = (Vector)region.v.clone();
        // Vector.clone copies only the list, so each scanline is also replaced by its own clone;
        // translate edits scanlines in place through offsetScanLine and must not reach the
        // original's.
        for (int i = v.size()-1; i >= 0; i--) {
            v.setElementAt(((IntVector)v.elementAt(i)).clone(), i);
        }
    }

    /**
     * Returns the stored rectangle object itself, so changing the result changes this region's
     * bounds; an empty region gets a new zero-size rectangle on each call.
     */
    public Rectangle getBounds() {

        if (bbox != null) {
            return bbox;
        } else {
            return new Rectangle();
        }
    }

    public boolean isEmpty() {

        return (bbox == null);
    }

    /**
     * Only the two-scanline shape written by setRectangle counts: one span at the top plus a bare
     * closing scanline. An empty region also reports true.
     */
    public boolean isRectangular() {

        if (bbox == null) {
            return true;
        }
        if ((v.size() == 2) &&
          (((IntVector)v.elementAt(0)).size() == 4) &&
          (((IntVector)v.elementAt(1)).size() == 2)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the band that covers y and tests x against its half-open spans; the bbox test first
     * rejects any point outside the bounds.
     */
    public boolean inside(int x, int y) {

        int index = 0;
        int size;
        IntVector scanline_previous = null;
        IntVector scanline_up;
        int y_up;
        IntVector l;

        if (bbox == null) {
            return false;
        }
        if ((x < bbox.x) ||
            (x >= bbox.x + bbox.width) ||
            (y < bbox.y) ||
            (y >= bbox.y + bbox.height)) {
            return false;
        }

        size = v.size();

        scanline_up = (IntVector)v.elementAt(index++);
        y_up = scanline_up.elementAt(1);

        // For the rectangle (10, 20, 30, 40), stored as [4, 20, 10, 40] and [2, 60], inside(15,
        // 30) moves past y 20 and stops at y 60 because 30 < 60. It then takes the scanline at 20
        // and finds 15 in [10, 40), so the result is true.
        while (scanline_up != null) {

            if (y <= y_up) {
                // The point lies at or above the current scanline.
                if (y < y_up) {
                    // The point does not lie exactly on a scanned span; use the previous one
                    // since it is bounding it from the top.
                    l = scanline_previous;
                } else {
                    // The point lies exactly on a scanned span.
                    l = scanline_up;
                }

                if (l != null) {
                  int i = 2;
                  int size_l = l.size();

                  // Spans are read as pairs from index 2; the size_l-1 bound stops before any
                  // trailing unpaired entry.
                  while (i < size_l-1) {
                    int x_start = l.elementAt(i++);
                    int x_end = l.elementAt(i++);
                    if ((x >= x_start) && (x < x_end)) {
                      return true;
                    }
                  }
               }

                // Only the one band covering y can hold the point, so the search ends here whether
                // or not a span matched.
                break;

            } else if (index < size) {
                // y lies below this scanline, so step down, remembering the current scanline as
                // the band over the rows before the next one.
                scanline_previous = scanline_up;
                scanline_up = (IntVector)v.elementAt(index++);
                y_up = scanline_up.elementAt(1);

            } else {
                break;
            }
        }

        return false;
    }

    public boolean intersects(Rectangle r) {

        // to be implemented
        return false;
    }

    public boolean intersects(RegionPeer r) {

        // to be implemented
        return false;
    }

    /**
     * Compares bounds, scanline count, each scanline's y and its spans; two empty regions are
     * equal. A peer that is not a PureRegionPeer makes the cast throw ClassCastException.
     */
    public boolean equals(RegionPeer r) {

        PureRegionPeer region;

        region = (PureRegionPeer)r;

        if (bbox == null) {
            return (region.bbox == null);
        }
        if (region.bbox == null) {
            return false;
        }
        if (!bbox.equals(region.bbox)) {
            return false;
        }

        int size = v.size();
        if (size != region.v.size()) {
            return false;
        }
        IntVector scanline1, scanline2;
        while (--size >= 0) {
            scanline1 = (IntVector)v.elementAt(size);
            scanline2 = (IntVector)region.v.elementAt(size);
            // equalScanLines ignores the y slot, so y is compared here on its own.
            if (scanline1.elementAt(1) != scanline2.elementAt(1)) {
                return false;
            }
            if (!equalScanLines(scanline1, scanline2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns each band into rectangles: every span of a scanline reaches down to the next
     * scanline's y. A setRectangle region of (10, 20, 30, 40) yields one Rectangle(10, 20, 30,
     * 40); an empty region yields none.
     */
    public Enumeration rectangles() {

        Vector rects = new Vector();
        int size = v.size();
        if (size < 2) {
            return rects.elements();
        }
        int index = 0;
        IntVector scanline_project = (IntVector)v.elementAt(index++);
        IntVector scanline_current = (IntVector)v.elementAt(index++);
        int y_project = scanline_project.elementAt(1);
        int y_current = scanline_current.elementAt(1);
        while (scanline_current != null) {
            int i = 2;
            int size_project = scanline_project.size();
            while (i < size_project) {
                int x = scanline_project.elementAt(i++);
                // Spans are [start, end) pairs, so width is end minus start, and height is the gap
                // to the next scanline's y.
                int width = scanline_project.elementAt(i++) - x;
                rects.addElement(new Rectangle(x, y_project, width,
                  y_current - y_project));
            }
            // The closing scanline only supplies y_current for the band above it; it never becomes
            // scanline_project, so it adds no rectangles.
            if (index < size) {
                scanline_project = scanline_current;
                scanline_current = (IntVector)v.elementAt(index++);
                y_project = y_current;
                y_current = scanline_current.elementAt(1);
            } else {
                scanline_current = null;
            }
        }
        rects.trimToSize();

        return rects.elements();
    }

    /**
     * Replaces the region with one rectangle: a top scanline holding [x, x + width) at y and a
     * closing scanline at y + height. A zero or negative width or height makes the region empty.
     * Example: (10, 20, 30, 40) gives [4, 20, 10, 40] and [2, 60].
     */
    public RegionPeer setRectangle(int x, int y, int width, int height) {

        // A shared peer is left untouched, and a new one is built from the same arguments.
        if (fShared) {
            PureRegionPeer region;

            region = new PureRegionPeer(x, y, width, height);
            return region;
        }
        if ((width <= 0) || (height <= 0)) {
            bbox = null;
            v = new Vector();
            return this;
        }
        bbox = new Rectangle(x, y, width, height);
        v = new Vector(2);
        IntVector scanline1 = new IntVector(4);
        // Slot 0 records the scanline's own element count.
        scanline1.addElement(4);
        scanline1.addElement(y);
        scanline1.addElement(x);
        scanline1.addElement(x + width);
        v.addElement(scanline1);
        IntVector scanline2 = new IntVector(2);
        scanline2.addElement(2);
        scanline2.addElement(y + height);
        v.addElement(scanline2);

        return this;
    }

    /**
     * Moves the whole region by (x, y), offsetting bbox and every scanline's y and span edges in
     * place; an empty region comes back unchanged.
     */
    public RegionPeer translate(int x, int y) {

        if (bbox == null) {
            return this;
        }
        // A shared peer is deep-copied first, so the offsets land only on the copy.
        if (fShared) {
            PureRegionPeer region;

            region = new PureRegionPeer(this);

            return region.translate(x, y);
        }
        int size = v.size();
        bbox.x += x;
        bbox.y += y;
        for (int i = 0; i < size; i++) {
            offsetScanLine((IntVector)v.elementAt(i), x, y);
        }
        return this;
    }

    public RegionPeer grow(int x, int y) {

        // to be implemented if possible
        return this;
    }

    /**
     * Installs new bounds and scanlines, or wraps them in a new peer when this one is shared;
     * callers must return the result.
     */
    private PureRegionPeer set(Rectangle bbox, Vector v) {

        if (fShared) {
            PureRegionPeer region;

            region = new PureRegionPeer(bbox, v);
            return region;
        }
        this.bbox = bbox;
        this.v = v;
        return this;
    }

    /**
     * Makes the region empty; a shared peer stays as it is, and a new empty peer is returned.
     */
    private PureRegionPeer clear() {

        if (fShared) {
            PureRegionPeer region;

            region = new PureRegionPeer(0, 0, 0, 0);
            return region;
        }
        bbox = null;
        v = new Vector();
        return this;
    }

    /**
     * Unions one rectangle into the region by splicing scanlines instead of calling combine. It
     * prepends or appends when the rectangle lies wholly above or below; otherwise it ORs the span
     * into every band it covers and adds scanlines at its top and bottom edges where none exist.
     */
    public RegionPeer addRectangle(int x, int y, int width, int height) {

        int r2_y1, r2_y2, b1_y1, b1_y2;
        IntVector r2_scanline1, r2_scanline2;
        int minX;
        int minY;
        int maxX;
        int maxY;
        int i;

        // A zero width or height adds nothing.
        if ((width == 0) || (height == 0)) {
            return this;
        }
        // A negative size is measured back from x or y, so x 10 with width -5 becomes x 5 with
        // width 5.
        if (width < 0) {
            width = -width;
            x -= width;
        }
        if (height < 0) {
            height = -height;
            y -= height;
        }
        // An empty region simply becomes the rectangle.
        if ((bbox == null) || (v.size() == 0)) {
            return setRectangle(x, y, width, height);
        }
        if (fShared) {
            PureRegionPeer region;

            region = new PureRegionPeer(this);

            return region.addRectangle(x, y, width, height);
        }

        // r2_* describe the new rectangle and b1_* the current bounds; the two scanlines built
        // below are the rectangle's own top and closing rows.
        r2_y1 = y;
        r2_y2 = y + height;
        b1_y1 = bbox.y;
        b1_y2 = bbox.y + bbox.height;

        r2_scanline1 = new IntVector(4);
        r2_scanline1.addElement(4);
        r2_scanline1.addElement(r2_y1);
        r2_scanline1.addElement(x);
        r2_scanline1.addElement(x + width);
        r2_scanline2 = new IntVector(2);
        r2_scanline2.addElement(2);
        r2_scanline2.addElement(r2_y2);

        // The new bounds are the union of the old bbox and the rectangle, and every branch below
        // applies them.
        minX = Math.min(x, bbox.x);
        maxX = Math.max(x + width, bbox.x + bbox.width);
        minY = Math.min(y, bbox.y);
        maxY = Math.max(y + height, bbox.y + bbox.height);


        //
        // Check to see if the r2 rectangle belongs entirely above or entirely
        // below the current region. If so, add it at the beginning or end.
        //

        if (r2_y2 < b1_y1) {

            // Region 2 lies above region 1.
            v.insertElementAt(r2_scanline1, 0);
            // The strict comparison sends a rectangle whose bottom touches the region's top into
            // the merge branch, where the region's first scanline then serves as the rectangle's
            // bottom edge.
            v.insertElementAt(r2_scanline2, 1);
            bbox.x = minX;
            bbox.width = maxX - minX;
            bbox.y = minY;
            bbox.height = maxY - minY;

            return this;

        } else if (r2_y1 > b1_y2) {

            // Region 2 lies below region 1.
            v.addElement(r2_scanline1);
            // A rectangle whose top equals the region's bottom also goes to the merge branch,
            // where its span is ORed into the region's closing scanline.
            v.addElement(r2_scanline2);
            bbox.x = minX;
            bbox.width = maxX - minX;
            bbox.y = minY;
            bbox.height = maxY - minY;

            return this;

        } else {

            // inserted_start is set once a scanline at r2_y1 exists and inserted_end once one at
            // r2_y2 exists. scanline_previous is the last original scanline above the current
            // position, whose spans are the ones active at that y.
            boolean inserted_start = false;
            boolean inserted_end = false;
            IntVector scanline_union;
            IntVector scanline_current;
            IntVector scanline_previous = null;

            // If the rectangle starts above the region, its top scanline goes first, and the first
            // loop is skipped because inserted_start is already true.
            if (r2_y1 < b1_y1) {
                v.insertElementAt(r2_scanline1, 0);
                inserted_start = true;
                i = 1;
            } else {
                i = 0;
            }
            // If the rectangle ends below the region, its closing scanline is appended, and the
            // second loop will stop on it.
            if (r2_y2 > b1_y2) {
                v.addElement(r2_scanline2);
            }

            // Finds where r2_y1 falls: a gap gets a new scanline combining the band active above
            // it with the new span, and an exact match is ORed in place.
            while ((i < v.size()) && (!inserted_start)) {
                scanline_current = (IntVector)v.elementAt(i);
                int scanline_y = scanline_current.elementAt(1);
                if (scanline_y > r2_y1) {
                    scanline_union = combineScanLines(r2_y1, scanline_previous, r2_scanline1, OR);
                    v.insertElementAt(scanline_union, i);
                    inserted_start = true;
                } else if (scanline_y == r2_y1) {
                    scanline_union = combineScanLines(r2_y1, scanline_current, r2_scanline1, OR);
                    v.setElementAt(scanline_union, i);
                    scanline_previous = scanline_current;
                    inserted_start = true;
                } else {
                    scanline_previous = scanline_current;
                }
                i++;
            }

            // Every scanline strictly inside the rectangle's rows gets the span ORed in, including
            // the region's closing scanline when it lies above r2_y2. At r2_y2 a scanline either
            // exists already or is inserted to restore the original spans below the rectangle.
            while ((i < v.size()) && (!inserted_end)) {
                scanline_current = (IntVector)v.elementAt(i);
                int scanline_y = scanline_current.elementAt(1);
                if (scanline_y < r2_y2) {
                    // Saved before the OR, so that a scanline inserted at r2_y2 carries the
                    // region's spans without the rectangle.
                    scanline_previous = scanline_current;
                    scanline_union = combineScanLines(scanline_y, scanline_current,
                      r2_scanline1, OR);
                    v.setElementAt(scanline_union, i);
                } else if (scanline_y == r2_y2) {
                    inserted_end = true;
                } else {
                    if (scanline_previous != null) {
                        // Example: a region over rows 0 to 10 with span [0, 4), plus a rectangle
                        // at x 2, width 6, rows 2 to 5, gives [0, 4) at y 0, [0, 8) at y 2, a copy
                        // of [0, 4) at y 5, and the closing scanline at y 10.
                        scanline_union = (IntVector)scanline_previous.clone();
                        scanline_union.setElementAt(r2_y2, 1);
                    } else {
                        // No scanline lies above this point, so the rectangle's bare closing
                        // scanline ends it.
                        scanline_union = r2_scanline2;
                    }
                    v.insertElementAt(scanline_union, i);
                    inserted_end = true;
                }
                i++;
            }

            bbox.x = minX;
            bbox.width = maxX - minX;
            bbox.y = minY;
            bbox.height = maxY - minY;

            return this;
        }
    }

    public RegionPeer addRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {

        // to be implemented
        return this;
    }

    /**
     * Builds the oval row by row: each pixel row i gets one span centred on the oval, taken from a
     * circle of radius height/2 at the row's mid-height and scaled horizontally by width/height. A
     * non-empty region builds the oval in a fresh peer first and then unions it in.
     */
    public RegionPeer addOval(int x, int y, int width, int height) {

        if (bbox == null) {
          Rectangle bbox = new Rectangle(x, y, width, height);
          Vector v = new Vector();
          IntVector scanline1;
          double xCenter = x + (width/2.0);
          double yCenter = y + (height/2.0);
          double h;
          double rHeight = height/2.0;
          double eRadius = rHeight * rHeight; // squared
          double vLength;

          for (int i = 0; i < height; i++) {
            // h is the vertical distance from the ellipse centre to the middle of row i.
            h = (y - yCenter + i + 0.5);
            double fPos = eRadius - h * h;
            if (fPos > 0) {
                // Example: (0, 0, 4, 4) has centre (2, 2) and squared radius 4. Row 0 has h -1.5
                // and half-width sqrt(1.75), about 1.32, which rounds to the span [1, 3); row 1
                // has h -0.5 and half-width about 1.94, giving [0, 4).
                vLength = Math.sqrt(fPos) * width / height;
                int x1 = (int)Math.round(xCenter - vLength);
                int x2 = (int)Math.round(xCenter + vLength);
                // Rows that round to zero width get no scanline.
                if (x2 > x1) {
                    scanline1 = new IntVector(4);
                    scanline1.addElement(4);
                    scanline1.addElement(y + i);
                    scanline1.addElement(x1);
                    scanline1.addElement(x2);
                    v.addElement(scanline1);
                }
            }
          }

          // Each row scanline starts at y + i and holds until the next one, so this closing
          // scanline ends the last row at y + height.
          IntVector scanline2 = new IntVector(2);
          scanline2.addElement(2);
          scanline2.addElement(y + height);
          v.addElement(scanline2);

          return set(bbox, v);

        } else {
          // The oval is built in an empty temporary peer and merged through union, which goes
          // through combine.
          return union(new PureRegionPeer(0,0,0,0).addOval(x, y, width, height));
        }
    }

    public RegionPeer addArc(int x, int y, int width, int height, int startAngle, int arcAngle) {

        // to be implemented
        return this;
    }

    public RegionPeer addPolygon(int[] xPoints, int[] yPoints, int nPoints) {

        // to be implemented
        return this;
    }

    public RegionPeer addPolygon(Polygon poly) {

        return addPolygon(poly.xpoints, poly.ypoints, poly.npoints);
    }

    public RegionPeer addImage(Image image, int x, int y, Color c1, Color c2) {

        // to be implemented
        return this;
    }

    /**
     * An empty side or disjoint bounds give an empty region without any merging; otherwise combine
     * keeps the x ranges covered by both regions.
     */
    public RegionPeer intersect(RegionPeer r) {
        if (r == this) {
            return this;
        }
        if (bbox == null) {
            return this;
        }
        PureRegionPeer region = (PureRegionPeer)r;
        if (region.bbox == null) {
            return clear();
        }
        if (bbox.intersects(region.bbox)) {
            return combine(region, AND);
        }
        return clear();
    }

    /**
     * An empty argument leaves this region as it is. If this region is empty, the argument object
     * itself is returned, not a copy, after setShared is called on it.
     */
    public RegionPeer union(RegionPeer r) {
        if (r == this) {
            return this;
        }
        if (bbox == null) {
            r.setShared();
            return r;
        }
        PureRegionPeer region = (PureRegionPeer)r;
        if (region.bbox == null) {
            return this;
        }
        return combine(region, OR);
    }

    /**
     * Subtracting a region from itself leaves it empty, and an empty or non-overlapping argument
     * changes nothing. Otherwise combine with BIC keeps what this region covers and the argument
     * does not.
     */
    public RegionPeer subtract(RegionPeer r) {
        if (bbox == null) {
            return this;
        }
        if (r == this) {
            return clear();
        }
        PureRegionPeer region = (PureRegionPeer)r;
        if (region.bbox != null) {
            if (bbox.intersects(region.bbox)) {
                return combine(region, BIC);
            }
        }
        return this;
    }

    /**
     * xor with itself is empty. When one side is empty the result is the other side, returned the
     * same way union does.
     */
    public RegionPeer xor(RegionPeer r) {
        if (r == this) {
            return clear();
        }
        if (bbox == null) {
            r.setShared();
            return r;
        }
        PureRegionPeer peer = (PureRegionPeer)r;
        if (peer.bbox == null) {
            return this;
        }
        return combine(peer, XOR);
    }

    /**
     * Reports the horizontal extent of one scanline in range: x is the first span's start and y
     * the last span's end, relying on spans being stored in ascending x. range is left unchanged
     * when X_VALID is not set.
     */
    private synchronized int getScanLineRange(IntVector scanline, Point range) {

        int valid = 0;
        int size;

        if (scanline != null) {
            valid |= Y_VALID;
            size = scanline.size();
            if (size > 2) {
                range.x = scanline.elementAt(2);
                range.y = scanline.elementAt(size-1);
                valid |= X_VALID;
            }
        }
        return valid;
    }

    /**
     * Compares spans only, from index 2 on, so y is ignored; this lets combine treat scanlines at
     * different y as the same band. Two nulls are equal.
     */
    private boolean equalScanLines(IntVector scanline1, IntVector scanline2) {

        int i, size;

        if ((scanline1 == null) || (scanline2 == null)) {
            if ((scanline1 == null) && (scanline2 == null)) {
                return true;
            } else {
                return false;
            }
        }
        if ((size = scanline1.size()) != scanline2.size()) {
            return false;
        }
        if (size > 2) {
            for (i = 2; i < size; i++) {
                if (scanline1.elementAt(i) != scanline2.elementAt(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies every slot, count and y included, so the result can be edited without changing the
     * source; null in gives null out.
     */
    private IntVector copyScanLine(IntVector v) {

        if (v == null) {
            return null;
        }
        IntVector copyV = new IntVector();
        for (int i = 0; i < v.size(); i++) {
            copyV.addElement(v.elementAt(i));
        }
        return copyV;
    }

    /**
     * Shifts one scanline in place, moving y by dy and every span edge by dx; the count in slot 0
     * is left alone.
     */
    private synchronized IntVector offsetScanLine(IntVector v, int dx, int dy) {

        if (v == null) {
            return null;
        }
        v.setElementAt(v.elementAt(1) + dy, 1);
        for (int i = 2; i < v.size(); i++) {
            v.setElementAt(v.elementAt(i) + dx, i);
        }
        return v;
    }

    /**
     * Merges two scanlines' spans at row y under one operation. Both span lists are walked as one
     * sorted run of edges. count_l and count_r are 1 inside a span of that side and 0 outside, and
     * an edge is emitted whenever checkCondition sees the combined state change. Example: the OR
     * of [0, 10) and [5, 15) emits edge 0 (sum 0 to 1), skips 5 and 10, and emits 15 (sum back to
     * 0), giving [0, 15); AND of the same gives [5, 10).
     */
    private IntVector combineScanLines(int y, IntVector ls, IntVector rs, int type) {

        IntVector lv;
        IntVector rv;
        IntVector destv;
        int xl;
        int xr;
        int count_l;
        int i_l;
        int s_l;
        boolean eol_l;
        int count_r;
        int i_r;
        int s_r;
        boolean eol_r;
        int lastCount_r;
        int lastCount_l;
        boolean inserted;
        int[] range_l = new int[2];
        int[] range_r = new int[2];
        int i;
        int k;

        count_l = i_l = s_l = i_r = count_r = s_r = 0;
        eol_l = eol_r = false;

        // When one scanline is null, OR and XOR copy the other one, BIC keeps only a present left
        // side, and AND yields null; any copy is retagged with y.
        if ((ls == null) || (rs == null)) {
            if (ls == null) {
                if ((rs != null) && (type != AND) && (type != BIC)) {
                    destv = copyScanLine(rs);
                    destv.setElementAt(y, 1);
                    return destv;
                }
            } else if (type != AND) {
                destv = copyScanLine(ls);
                destv.setElementAt(y, 1);
                return destv;
            }
            return null;
        }

        lv = ls;
        rv = rs;
        // A side with no span pairs (size 2 or less) starts out exhausted; s_l and s_r are still 0
        // here, so the first test only catches an empty vector.
        eol_l |= ((s_l == (xl = lv.size())) || (xl <= 2));
        eol_r |= ((s_r == (xr = rv.size())) || (xr <= 2));
        // Slot 0 is a placeholder for the final size, filled from k at the end; k starts at 2 to
        // count the count and y slots.
        destv = new IntVector();
        destv.addElement(0);
        destv.addElement(y);

        s_l = 2;
        s_r = 2;
        i_l = 0;
        i_r = 0;
        k = 2;

        // range_l and range_r hold each side's current span. i_l and i_r point at its start (0) or
        // end (1); an even index means entering a span and an odd one means leaving it.
        if (!eol_l) {
            range_l[0] = lv.elementAt(s_l++);
            range_l[1] = lv.elementAt(s_l++);
        }
        if (!eol_r) {
            range_r[0] = rv.elementAt(s_r++);
            range_r[1] = rv.elementAt(s_r++);
        }

        // The main loop runs only while both sides still have spans.
        boolean done = eol_l || eol_r;

        while (!done) {

            lastCount_l = count_l;
            lastCount_r = count_r;
            if (range_l[i_l] < range_r[i_r]) {
                if ((i_l & 1) == 0) {
                    count_l++;
                } else {
                    count_l--;
                }
                inserted = checkCondition(lastCount_l, lastCount_r, count_l, count_r, type);
                i = range_l[i_l++];
            } else if (range_l[i_l] == range_r[i_r]) {
                if ((i_l & 1) == 0) {
                    count_l++;
                } else {
                    count_l--;
                }
                if ((i_r & 1) == 0) {
                    count_r++;
                } else {
                    count_r--;
                }
                inserted = checkCondition(lastCount_l, lastCount_r, count_l, count_r, type);
                i = range_l[i_l++];
                i_r++;
            } else {
                if ((i_r & 1) == 0) {
                    count_r++;
                } else {
                    count_r--;
                }
                inserted = checkCondition(lastCount_l, lastCount_r, count_l, count_r, type);
                i = range_r[i_r++];
            }
            if (inserted) {
                destv.addElement(i);
                k++;
            }
            // After a span's end is taken, the next pair is loaded, or the side is marked
            // finished.
            if (i_l >= 2) {
                i_l = 0;
                if (s_l < xl-1) {
                    range_l[0] = lv.elementAt(s_l++);
                    range_l[1] = lv.elementAt(s_l++);
                } else {
                    eol_l = true;
                }
            }
            if (i_r >= 2) {
                i_r = 0;
                if (s_r < xr-1) {
                    range_r[0] = rv.elementAt(s_r++);
                    range_r[1] = rv.elementAt(s_r++);
                } else {
                    eol_r = true;
                }
            }
            done = eol_l || eol_r;
        }

        // Once one side is finished its count is back to 0, because every span it opened was
        // closed, so the rest of the other side runs with that count held fixed.
        lastCount_r = count_r;
        while (!eol_l) {
            lastCount_l = count_l;
            if ((i_l & 1) == 0) {
                count_l++;
            } else {
                count_l--;
            }
            inserted = checkCondition(lastCount_l, lastCount_r, count_l, count_r, type);
            i = range_l[i_l++];
            if (inserted) {
                destv.addElement(i);
                k++;
            }
            if (i_l >= 2) {
                i_l = 0;
                if (s_l < xl-1) {
                    range_l[0] = lv.elementAt(s_l++);
                    range_l[1] = lv.elementAt(s_l++);
                } else {
                    eol_l = true;
                }
            }
        }

        lastCount_l = count_l;
        while (!eol_r) {
            lastCount_r = count_r;
            if ((i_r & 1) == 0) {
                count_r++;
            } else {
                count_r--;
            }
            inserted = checkCondition(lastCount_l, lastCount_r, count_l, count_r, type);
            i = range_r[i_r++];
            if (inserted) {
                destv.addElement(i);
                k++;
            }
            if (i_r >= 2) {
                i_r = 0;
                if (s_r < xr-1) {
                    range_r[0] = rv.elementAt(s_r++);
                    range_r[1] = rv.elementAt(s_r++);
                } else {
                    eol_r = true;
                }
            }
        }
        // Slot 0 gets the final element count, which equals destv.size().
        destv.setElementAt(k, 0);

        return destv;
    }

    /**
     * Decides whether an edge belongs in the output. p and c are the combined state before and
     * after the edge: the sum of both counts for OR, AND and XOR, and left minus right for BIC. OR
     * emits on a change between zero and non-zero, AND on entering or leaving 2 (both inside), and
     * XOR and BIC on entering or leaving 1. For BIC, left inside with right outside gives 1, both
     * inside gives 0, and right only gives -1.
     */
    private synchronized boolean checkCondition(int lastCount_l,
      int lastCount_r, int count_l, int count_r, int type) {

      int p;
      int c;
      boolean inserted = false;

      if (type != BIC) {
          p = lastCount_l + lastCount_r;
          c = count_l + count_r;
      } else {
          p = lastCount_l - lastCount_r;
          c = count_l - count_r;
      }

      switch (type) {
          case OR:
              inserted = ((p == 0) && (c != 0)) || ((p != 0) && (c == 0));
              break;
          case AND:
              inserted = ((p == 2) && (c != 2)) || ((p != 2) && (c == 2));
              break;
          case XOR:
              inserted = ((p == 1) && (c != 1)) || ((p != 1) && (c == 1));
              break;
          case BIC:
              inserted = ((p == 1) && (c != 1)) || ((p != 1) && (c == 1));
              break;
      }
      return inserted;
    }

    /**
     * Applies a set operation to whole regions. The scanlines of both are merged in y order, and
     * at each y the latest scanline seen on each side, which is the band in force there, is
     * combined by combineScanLines. Consecutive results with identical spans collapse into one,
     * and the new bbox comes from the first and last kept y and the widest x extents. The result
     * goes through set, so a shared peer yields a new one.
     */
    private RegionPeer combine(PureRegionPeer region, int type) {

        IntVector current_l;
        IntVector current_r;
        IntVector scanline_previous = null;
        IntVector scanline_current;
        // last scanline seen on each side; stays active until the next one starts
        IntVector scanline_l = null;
        IntVector scanline_r = null;
        IntVector scanline_union;
        int k_l = 0;
        int k_r = 0;
        int y_l = 0;
        int y_r = 0;
        boolean y_invalid = true;
        int x_start = Integer.MAX_VALUE;
        int x_end = Integer.MIN_VALUE;
        int y_start = 0;
        int y_end = 0;
        Rectangle bbox;
        Point range = new Point(0,0);

        if (v.size() > 0) {
            current_l = (IntVector)v.elementAt(k_l++);
            y_l = current_l.elementAt(1);
        } else {
            current_l = null;
        }
        if (region.v.size() > 0) {
            current_r = (IntVector)region.v.elementAt(k_r++);
            y_r = current_r.elementAt(1);
        } else {
            current_r = null;
        }

        Vector data = new Vector();

        // Advances whichever side has the smaller next y, or both when they are equal, so every
        // distinct y from either region becomes a candidate scanline.
        while ((current_l != null) && (current_r != null)) {

            int y_current;

            if (y_l < y_r) {
                scanline_l = current_l;
                y_current = y_l;
                if (k_l < v.size()) {
                    current_l = (IntVector)v.elementAt(k_l++);
                    y_l = current_l.elementAt(1);
                } else {
                    current_l = null;
                }
            } else if (y_l == y_r) {
                scanline_l = current_l;
                scanline_r = current_r;
                y_current = y_l;
                if (k_l < v.size()) {
                    current_l = (IntVector)v.elementAt(k_l++);
                    y_l = current_l.elementAt(1);
                } else {
                    current_l = null;
                }
                if (k_r < region.v.size()) {
                    current_r = (IntVector)region.v.elementAt(k_r++);
                    y_r = current_r.elementAt(1);
                } else {
                    current_r = null;
                }
            } else {
                scanline_r = current_r;
                y_current = y_r;
                if (k_r < region.v.size()) {
                    current_r = (IntVector)region.v.elementAt(k_r++);
                    y_r = current_r.elementAt(1);
                } else {
                    current_r = null;
                }
            }
            scanline_union = combineScanLines(y_current, scanline_l, scanline_r, type);
            // Skips a result that repeats the previous band's spans, since the band above already
            // covers those rows, and skips empty bands until something has been kept.
            if (!equalScanLines(scanline_union, scanline_previous) && ((data.size() > 0) || (scanline_union.size() > 2))) {
                data.addElement(scanline_union);
                scanline_previous = scanline_union;
                int valid = getScanLineRange(scanline_union, range);
                // y_start is the first kept y and y_end the latest one, which ends up as the
                // closing scanline's y.
                if ((valid & Y_VALID) != 0) {
                    y_end = y_current;
                    if (y_invalid) {
                        y_invalid = false;
                        y_start = y_current;
                    }
                }
                if ((valid & X_VALID) != 0) {
                    x_start = Math.min(x_start, range.x);
                    x_end = Math.max(x_end, range.y);
                }
            }
        }
        // Once the right region has ended, its closing scanline is in force with no spans, so for
        // OR, XOR and BIC the left's remaining scanlines pass through as copies; AND adds nothing
        // past either end.
        if (type != AND) {
            while ((current_l != null) && (current_r == null)) {
                scanline_current = current_l;
                if (k_l < v.size()) {
                    current_l = (IntVector)v.elementAt(k_l++);
                } else {
                    current_l = null;
                }
                scanline_union = copyScanLine(scanline_current);
                if (!equalScanLines(scanline_union, scanline_previous)) {
                    data.addElement(scanline_union);
                    scanline_previous = scanline_union;
                    int valid = getScanLineRange(scanline_union, range);
                    if ((valid & Y_VALID) != 0) {
                        int y_current = scanline_union.elementAt(1);
                        y_end = y_current;
                        if (y_invalid) {
                            y_invalid = false;
                            y_start = y_current;
                        }
                    }
                    if ((valid & X_VALID) != 0) {
                        x_start = Math.min(x_start, range.x);
                        x_end = Math.max(x_end, range.y);
                    }
                }
            }
        }
        // The right's remaining scanlines pass through only for OR and XOR; for BIC nothing
        // remains once the left region has ended.
        if ((type != AND) && (type != BIC)) {
            while ((current_l == null) && (current_r != null)) {
                scanline_current = current_r;
                if (k_r < region.v.size()) {
                    current_r = (IntVector)region.v.elementAt(k_r++);
                } else {
                    current_r = null;
                }
                scanline_union = copyScanLine(scanline_current);
                if (!equalScanLines(scanline_union, scanline_previous)) {
                    data.addElement(scanline_union);
                    scanline_previous = scanline_union;
                    int valid = getScanLineRange(scanline_union, range);
                    if ((valid & Y_VALID) != 0) {
                        int y_current = scanline_union.elementAt(1);
                        y_end = y_current;
                        if (y_invalid) {
                            y_invalid = false;
                            y_start = y_current;
                        }
                    }
                    if ((valid & X_VALID) != 0) {
                        x_start = Math.min(x_start, range.x);
                        x_end = Math.max(x_end, range.y);
                    }
                }
            }
        }
        bbox = null;
        // A region needs at least a top and a closing scanline, so fewer kept scanlines leave bbox
        // null, which marks the result empty.
        if (!y_invalid && (data.size() > 1)) {
            bbox = new Rectangle(x_start, y_start, x_end - x_start, y_end - y_start);
        }
        return set(bbox, data);
    }
}
