/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.FontPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a font. JDK 1.1's java.awt.Font calls
 * nothing on it: it only holds it.
 */
package java.awt.peer;

public interface FontPeer {
}
