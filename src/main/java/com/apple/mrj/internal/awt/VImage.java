/*
 * Image subclass that keeps one ImageRepresentation per requested size in a Cache keyed by Point,
 * with baseIR for the natural size. getImageRep creates representations lazily under the image's
 * lock. While a scaled representation is incomplete, it returns the complete base one. flush swaps
 * in an empty cache and aborts the old representations; offscreen sources are not affected, and
 * their representations are never cached.
 */
package com.apple.mrj.internal.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Enumeration;

import sun.awt.image.Image;
import sun.awt.image.ImageRepresentation;
import sun.awt.image.OffScreenImageSource;
import sun.misc.Cache;

class VImage extends Image {

    Cache representations;
    ImageRepresentation baseIR;
    
    /**
     * Cache key for the natural size, matching the -1, -1 arguments.
     */
    private static final Point kDefaultSize = new Point(-1, -1);

    protected VImage(Component component, int width, int height) {
        super(component, width, height);
    }

    public VImage(ImageProducer producer) {
        super(producer);
    }

    public Graphics getGraphics() {
        throw new IllegalAccessError("getGraphics() only valid for offscreen images");
    }

    public void flush() {
        super.flush();

        Enumeration enumeration;

        if (!(getSource() instanceof OffScreenImageSource)) {
            synchronized (this) {
                // A null cache means no representation was ever made, so there is nothing to
                // abort.
                if (representations == null)
                    return;
                super.availinfo &= ~ImageObserver.ERROR;
                enumeration = representations.elements();
                representations = new Cache();
                baseIR = null;
            }
            // The old entries are aborted outside the lock, after the cache has been swapped.
            while (enumeration.hasMoreElements()) {
                ImageRepresentation ir = (ImageRepresentation)enumeration.nextElement();
                if (ir != null)
                    ir.abort();
            }
        }
    }

    protected ImageRepresentation makeImageRep() {
        return getImageRep(-1, -1);
    }

    protected ImageRepresentation getImageRep() {
        return getImageRep(-1, -1);
    }

    protected native int gropeSupersWidth();
    protected native int gropeSupersHeight();

    protected ImageRepresentation getImageRep(int width, int height) {
        // Check security for image-slicing (wait until getImageRep to do this)
        if (super.src != null)
            super.src.checkSecurity(null, false);

        Point size;

        // A size counts as scaled only when a dimension is given and differs from the image's own
        // size; a 100x50 request on a 100x50 image takes the base path.
        if (width != -1 && width != super.width || height != -1 && height != super.height)
            size = new Point(width, height);
        else if (baseIR != null)
            return baseIR;
        else
            size = kDefaultSize;

        synchronized (this) {
            if (representations == null)
                representations = new Cache();
        }

        // The first lookup runs without the lock. The second lookup, under the lock, keeps two
        // threads from building the same representation.
        ImageRepresentation ir = (ImageRepresentation)representations.get(size);
        if (ir == null) {
            synchronized (this) {
                // We should do everything with "ir" in the synchronized{} block,
                // so that the flush() routine above doesn't mess with ir's that
                // are in the process of being constructed.
                ir = (ImageRepresentation)representations.get(size);
                if (ir == null) {
                    ir = new VImageRepresentation(this, width, height, 0);
                    if (getSource() instanceof OffScreenImageSource) {
                        // Offscreen representations are not added to the representations Cache.
                        ir.offscreen = true;
                    } else {
                        representations.put(size, ir);
                    }
                    if (width == -1 && height == -1) {
                        baseIR = ir;
                    }
                }
            }
        }

        // ALLBITS in the result means the representation is complete.
        int flags = ir.check(null);

        // Fall back to the complete base representation while the scaled
        // one is not yet complete.
        if ((flags & ImageObserver.ALLBITS) == 0 &&
                baseIR != null &&
                (baseIR.check(null) & ImageObserver.ALLBITS) != 0 &&
                !ir.prepare(null)) {
            ir = baseIR;
        }
        return ir;
    }

    /**
     * Empty hook that VImageRepresentation calls before each draw.
     */
    protected void sync() {
    }

    /**
     * Empty hook called from VImageRepresentation.disposeHelper.
     */
    protected void imageRepDisposed(VImageRepresentation ir) {
    }
}
