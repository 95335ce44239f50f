/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.MenuBarPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a menu bar. JDK 1.1's java.awt.MenuBar
 * calls these on its peer when menus are added or removed.
 */
package java.awt.peer;

import java.awt.Menu;

public interface MenuBarPeer extends MenuComponentPeer {

    void addMenu(Menu m);
    void delMenu(int index);
    void addHelpMenu(Menu m);
}
