/*
 * Stand-in for the JDK 1.1 class sun.awt.image.FileImageSource (JDK 17's
 * java.desktop does not export it): the producer of an image decoded from a
 * file. No decoders here: it produces nothing.
 */
package sun.awt.image;

public class FileImageSource extends InputStreamImageSource {

    public FileImageSource(String filename) {
    }
}
