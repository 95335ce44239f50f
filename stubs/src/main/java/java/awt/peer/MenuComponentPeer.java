/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.MenuComponentPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a menu component. JDK 1.1's
 * java.awt.MenuComponent calls this on its peer when it is removed.
 */
package java.awt.peer;

public interface MenuComponentPeer {

    void dispose();
}
