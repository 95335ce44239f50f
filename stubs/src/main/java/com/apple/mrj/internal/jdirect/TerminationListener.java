/*
 * Stand-in for MRJ's com.apple.mrj.internal.jdirect.TerminationListener:
 * an object that frees its host resources when the VM exits.
 */
package com.apple.mrj.internal.jdirect;

public interface TerminationListener {

    void terminate();
}
