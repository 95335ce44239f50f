package sun.awt;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import sun.awt.im.InputMethod;
import sun.awt.image.ByteArrayImageSource;
import sun.awt.image.FileImageSource;
import sun.awt.image.URLImageSource;

/**
 * Peers and loaded images are kept in static tables, so they are shared by every instance of every
 * toolkit subclass.
 */
public abstract class SunToolkit extends Toolkit {
	
    /*
     * Map of target objects to their peer objects
     */
    protected static final Hashtable peerMap = new Hashtable();

    public SunToolkit() {
        super();
    }

    /**
     * A null target returns null without touching the table, because Hashtable rejects null keys.
     */
    protected static Object targetToPeer(Object target) {
        if (target != null) {
	    return peerMap.get(target);
	} else {
	    return null;
	}
    }

    /**
     * Removes the entry only while it still maps to this peer, so a stale peer being disposed
     * cannot drop a newer peer for the same target. The get and remove run under the table lock so
     * no put can land between them.
     */
    protected static void targetDisposedPeer(Object target, Object peer) {
    	if (target != null && peer != null) {
	    synchronized(peerMap) {
    		if (peerMap.get(target) == peer) {
		    peerMap.remove(target);
    		}
	    }
	}
    }

    public Dimension getScreenSize() {
        return new Dimension(getScreenWidth(), getScreenHeight());
    }

    protected abstract int getScreenWidth();
    
    protected abstract int getScreenHeight();

    public String[] getFontList() {
        return new String[] {
	    "Dialog", "SansSerif", "Serif",
	    "Monospaced", "Helvetica", "TimesRoman", "Courier",
	    "DialogInput", "ZapfDingbats"
	};
    }

    /**
     * <code>imgHash</code> is the hashtable of loaded URL or file image objects.
     * <code>getImageFromHash</code> looks up the specified filename or URL in <code>imgHash</code>.
     * If there is already a reference to a toolkit Image object for this image,
     * that Image object is returned. Otherwise, a new toolkit Image object is created,
     * retained, and returned.
     */
     static Hashtable imgHash = new Hashtable();
     /**
      * Images are cached per URL, and repeated calls return the same Image. The connect check runs
      * before the cache lookup, so callers without permission never receive a cached image. If
      * creation throws, null is returned and nothing is cached.
      */
     static synchronized Image getImageFromHash(Toolkit tk, URL url) {
         SecurityManager sm = System.getSecurityManager();
         if (sm != null) {
             sm.checkConnect(url.getHost(), url.getPort());
         }
         Image img = (Image)imgHash.get(url);
    	 if (img == null) {
    	      try { 
    	           img = tk.createImage(new URLImageSource(url));
        	       imgHash.put(url,img);
    	      } catch (Exception e) {
    	      }
    	}
        return img;
    }
    /**
     * Same caching as the URL variant, keyed by file name. The read check runs before the lookup.
     * A failed creation returns null and caches nothing.
     */
    static synchronized Image getImageFromHash(Toolkit tk, String filename) {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkRead(filename);
        }
        Image img = (Image)imgHash.get(filename);
        if (img == null) {
            try {
                img = tk.createImage(new FileImageSource(filename));
                imgHash.put(filename,img);
            } catch (Exception e) {
            }
        }
        return img;
    }
    
    public Image getImage(String filename) {
        return getImageFromHash(this, filename);
    }
    public Image getImage(URL url) {
        return getImageFromHash(this, url);
    }

    public Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        return createImage( new ByteArrayImageSource( imagedata, imageoffset, imagelength ) );
    }
    
    public static Container getNativeContainer(Component c) {
        return Toolkit.getNativeContainer(c);
    }
        
    public abstract InputMethod getInputMethodAdapter() throws AWTException;
    
   /**
    * This toolkit does not enable input methods for text components.
    */
   public boolean enableInputMethodsForTextComponent() {
        return false;
   }
}
