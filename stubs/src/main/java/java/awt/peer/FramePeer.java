/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.FramePeer, in place of JDK 8's
 * when compiled with the sources: the peer of a frame.
 * Nothing is called through it.
 */
package java.awt.peer;

public interface FramePeer extends WindowPeer {
}
