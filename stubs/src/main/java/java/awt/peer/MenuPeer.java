/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.MenuPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a menu. JDK 1.1's java.awt.Menu calls
 * these on its peer when items are added or removed.
 */
package java.awt.peer;

import java.awt.MenuItem;

public interface MenuPeer extends MenuItemPeer {

    void addSeparator();
    void addItem(MenuItem item);
    void delItem(int index);
}
