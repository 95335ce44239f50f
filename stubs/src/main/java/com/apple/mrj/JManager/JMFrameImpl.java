/*
 * Stand-in for JManager's com.apple.mrj.JManager.JMFrameImpl, the base of a
 * frame that JManager shows in the embedding application: it holds the frame's
 * reference.
 */
package com.apple.mrj.JManager;

public class JMFrameImpl {

    private int fRef;

    public JMFrameImpl(int ref) {
        fRef = ref;
    }

    public int getRef() {
        return fRef;
    }

    public void setRef(int ref) {
        fRef = ref;
    }

    public void forgetReference() {
        fRef = 0;
    }
}
