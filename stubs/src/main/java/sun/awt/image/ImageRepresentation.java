/*
 * Stand-in for the JDK 1.1 class sun.awt.image.ImageRepresentation (JDK 17's
 * java.desktop does not export it): an image's pixels at one size, drawn by the
 * toolkit's subclass. Here it holds its image; it receives no pixels, so it is
 * never complete, draws nothing and has no native data (0).
 */
package sun.awt.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

public abstract class ImageRepresentation {

    public boolean offscreen;
    private final Image fImage;

    public ImageRepresentation(Image image, int width, int height, int hints) {
        fImage = image;
    }

    public Image getImage() {
        return fImage;
    }

    public int getPData() {
        return 0;
    }

    public int check(ImageObserver observer) {
        return 0;
    }

    public boolean prepare(ImageObserver observer) {
        return false;
    }

    public void abort() {
    }

    public boolean drawImage(Graphics g, int x, int y, Color bg, ImageObserver observer) {
        return false;
    }

    public boolean drawScaledImage(Graphics g, int x, int y, int width, int height,
                                   Color bg, ImageObserver observer) {
        return false;
    }

    public boolean drawStretchImage(Graphics g, int dx1, int dy1, int dx2, int dy2,
                                    int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver observer) {
        return false;
    }

    protected abstract void imageDraw(Graphics g, int x, int y, Color bg);

    protected abstract void imageStretch(Graphics g, int x0, int y0, int x1, int y1,
                                         int xOffset, int yOffset, int xLength, int yLength, Color bg);

    protected abstract void disposeHelper();
}
