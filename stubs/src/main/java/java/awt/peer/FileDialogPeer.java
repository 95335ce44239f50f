/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.FileDialogPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a file dialog. JDK 1.1's java.awt.FileDialog
 * calls these on its peer: for the file, directory and filter it starts with.
 */
package java.awt.peer;

import java.io.FilenameFilter;

public interface FileDialogPeer extends DialogPeer {

    void setFile(String file);
    void setDirectory(String dir);
    void setFilenameFilter(FilenameFilter filter);
}
