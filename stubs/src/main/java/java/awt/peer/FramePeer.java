/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.FramePeer, in place of JDK 8's
 * when compiled with the sources: the peer of a frame. JDK 1.1's java.awt.Frame
 * calls these on its peer: for its title, icon, menu bar and resizability.
 */
package java.awt.peer;

import java.awt.Image;
import java.awt.MenuBar;

public interface FramePeer extends WindowPeer {

    void setTitle(String title);
    void setIconImage(Image im);
    void setMenuBar(MenuBar mb);
    void setResizable(boolean resizeable);
}
