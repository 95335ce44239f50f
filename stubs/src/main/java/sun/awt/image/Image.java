/*
 * Stand-in for the JDK 1.1 class sun.awt.image.Image, which JDK 17 lacks: the
 * base of a toolkit's images. Here it holds its producer (for an offscreen
 * image, its size and an OffScreenImageSource) and the availinfo flags its
 * subclass keeps; a width or height of -1 is not yet known. It makes no
 * representations itself.
 */
package sun.awt.image;

import java.awt.Component;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public abstract class Image extends java.awt.Image {

    protected int width = -1;
    protected int height = -1;
    protected int availinfo;
    protected InputStreamImageSource src;
    private ImageProducer fSource;

    public Image(Component component, int width, int height) {
        this.width = width;
        this.height = height;
        fSource = new OffScreenImageSource();
    }

    public Image(ImageProducer producer) {
        fSource = producer;
        if (producer instanceof InputStreamImageSource)
            src = (InputStreamImageSource) producer;
    }

    public int getWidth(ImageObserver observer) {
        return width;
    }

    public int getHeight(ImageObserver observer) {
        return height;
    }

    public ImageProducer getSource() {
        return fSource;
    }

    public Object getProperty(String name, ImageObserver observer) {
        return null;
    }

    public boolean hasError() {
        return (availinfo & ImageObserver.ERROR) != 0;
    }

    protected abstract ImageRepresentation makeImageRep();

    protected abstract ImageRepresentation getImageRep();
}
