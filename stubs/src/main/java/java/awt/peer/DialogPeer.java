/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.DialogPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a dialog. JDK 1.1's java.awt.Dialog
 * calls these on its peer: for its title and resizability.
 */
package java.awt.peer;

public interface DialogPeer extends WindowPeer {

    void setTitle(String title);
    void setResizable(boolean resizeable);
}
