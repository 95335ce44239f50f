/*
 * Stand-in for the JDK 1.1 class sun.awt.image.InputStreamImageSource (JDK 17's
 * java.desktop does not export it): the base of the image producers that decode
 * a stream, and the type of sun.awt.image.Image.src. No decoders here: it
 * produces nothing, and checkSecurity does nothing.
 */
package sun.awt.image;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Every consumer query returns false; the JDK class reports added consumers.
 */
public abstract class InputStreamImageSource implements ImageProducer {

    public void checkSecurity(Object context, boolean quiet) {
    }

    public void addConsumer(ImageConsumer ic) {
    }

    /**
     * Always false; the JDK class reports added consumers.
     */
    public boolean isConsumer(ImageConsumer ic) {
        return false;
    }

    public void removeConsumer(ImageConsumer ic) {
    }

    public void startProduction(ImageConsumer ic) {
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }
}
