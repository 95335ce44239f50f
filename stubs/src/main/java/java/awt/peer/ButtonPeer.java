/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.ButtonPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a button. JDK 1.1's java.awt.Button
 * calls this on its peer when its label changes.
 */
package java.awt.peer;

public interface ButtonPeer extends ComponentPeer {

    void setLabel(String label);
}
