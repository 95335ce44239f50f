/*
 * Stand-in for MRJ's com.apple.mrj.internal.jdirect.TerminationServices:
 * runs each registered listener's terminate() when the VM exits.
 */
package com.apple.mrj.internal.jdirect;

import java.util.Vector;

public class TerminationServices {

    private static final Vector sListeners = new Vector();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                Object[] listeners = sListeners.toArray();
                for (int i = 0; i < listeners.length; i++)
                    ((TerminationListener) listeners[i]).terminate();
            }
        });
    }

    public static void addListener(TerminationListener listener) {
        sListeners.addElement(listener);
    }

    public static void removeListener(TerminationListener listener) {
        sListeners.removeElement(listener);
    }
}
