/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.CanvasPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a canvas. JDK 1.1's java.awt.Canvas
 * calls nothing of its own on it.
 */
package java.awt.peer;

public interface CanvasPeer extends ComponentPeer {
}
