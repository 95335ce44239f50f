/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.CheckboxMenuItemPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a check box menu item. JDK 1.1's
 * java.awt.CheckboxMenuItem calls this on its peer when its state changes.
 */
package java.awt.peer;

public interface CheckboxMenuItemPeer extends MenuItemPeer {

    void setState(boolean t);
}
