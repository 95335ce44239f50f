/*
 * Stand-in for the JDK 1.1 class sun.awt.image.OffScreenImageSource (JDK 17's
 * java.desktop does not export it): the producer of an offscreen image. Only its
 * type is used; it produces nothing.
 */
package sun.awt.image;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class OffScreenImageSource implements ImageProducer {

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
