/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.ContainerPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a container. JDK 1.1's java.awt.Container
 * calls these on its peer: for its insets, and around validating its components.
 */
package java.awt.peer;

import java.awt.Insets;

public interface ContainerPeer extends ComponentPeer {

    Insets getInsets();
    Insets insets();
    void beginValidate();
    void endValidate();
}
