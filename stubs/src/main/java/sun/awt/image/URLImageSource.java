/*
 * Stand-in for the JDK 1.1 class sun.awt.image.URLImageSource (JDK 17's
 * java.desktop does not export it): the producer of an image decoded from a
 * URL. No decoders here: it produces nothing.
 */
package sun.awt.image;

import java.net.URL;

public class URLImageSource extends InputStreamImageSource {

    /**
     * Ignores url, which the JDK class keeps.
     */
    public URLImageSource(URL url) {
    }
}
