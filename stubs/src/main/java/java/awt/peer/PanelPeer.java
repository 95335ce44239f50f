/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.PanelPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a panel.
 * Nothing is called through it.
 */
package java.awt.peer;

public interface PanelPeer extends ContainerPeer {
}
