/*
 * Stand-in for java.awt.peer.ActiveEvent of MRJ's JDK 1.1 class library (JDK 8
 * and 17 have java.awt.ActiveEvent instead): an event that dispatches itself.
 */
package java.awt.peer;

public interface ActiveEvent {

    void dispatch();
}
