/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.WindowPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a window. JDK 1.1's java.awt.Window
 * calls these on its peer: to bring it to the front or send it to the back.
 */
package java.awt.peer;

public interface WindowPeer extends ContainerPeer {

    void toFront();
    void toBack();
}
