/*
 * Stand-in for JManager's com.apple.mrj.JManager.JMAWTContextImpl: the AWT
 * context of an embedding application, with its frames and its event queue.
 * No embedding application here: calls do nothing and answer 0 or null.
 */
package com.apple.mrj.JManager;

import java.awt.EventQueue;
import java.awt.Window;

public class JMAWTContextImpl {

    public static JMAWTContextImpl getCurrentContext() {
        return null;
    }

    public static int getCurrentContextPrivateData() {
        return 0;
    }

    public static Object getCurrentRealDispatcher() {
        return null;
    }

    public void registerFrame(Window frame) {
    }

    public void forgetFrame(Window frame) {
    }

    public void queueEvent(Object event) {
    }

    public void flushContextQueue() throws InterruptedException {
    }

    public EventQueue getEventQueue() {
        return null;
    }
}
