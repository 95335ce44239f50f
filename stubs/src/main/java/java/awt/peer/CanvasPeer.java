/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.CanvasPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a canvas.
 * Nothing is called through it.
 */
package java.awt.peer;

public interface CanvasPeer extends ComponentPeer {
}
