/*
 * Stand-in for JManager's com.apple.mrj.JManager.JMSessionImpl: the session of
 * the embedding application. No session here: no JManager 1 compatibility mode,
 * session reference 0.
 */
package com.apple.mrj.JManager;

public class JMSessionImpl {

    public static boolean theJManagerOneCompatabilityMode;
    public static int theSessionRef;
}
