/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.PanelPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a panel. JDK 1.1's java.awt.Panel
 * calls nothing of its own on it.
 */
package java.awt.peer;

public interface PanelPeer extends ContainerPeer {
}
