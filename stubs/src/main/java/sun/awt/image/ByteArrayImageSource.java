/*
 * Stand-in for the JDK 1.1 class sun.awt.image.ByteArrayImageSource (JDK 17's
 * java.desktop does not export it): the producer of an image decoded from bytes
 * in an array. No decoders here: it produces nothing.
 */
package sun.awt.image;

public class ByteArrayImageSource extends InputStreamImageSource {

    public ByteArrayImageSource(byte[] data, int offset, int length) {
    }
}
