/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.FileDialogPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a file dialog.
 * Nothing is called through it.
 */
package java.awt.peer;

public interface FileDialogPeer extends DialogPeer {
}
