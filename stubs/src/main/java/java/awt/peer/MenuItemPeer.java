/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.MenuItemPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a menu item. JDK 1.1's java.awt.MenuItem
 * calls these on its peer when its label, shortcut or enabled state changes.
 */
package java.awt.peer;

public interface MenuItemPeer extends MenuComponentPeer {

    void setLabel(String label);
    void setEnabled(boolean b);
    void enable();
    void disable();
}
