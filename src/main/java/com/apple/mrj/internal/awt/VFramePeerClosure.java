/*
 * Dispatchable that, when posted, sets the default focus of the frame peer it was given.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.MDispatchable;

final class VFramePeerClosure extends MDispatchable {

    private final VFramePeer framePeer;

    public void post() {
        framePeer.setDefaultFocus();
    }
    
    VFramePeerClosure(VFramePeer fp) {
        framePeer = fp;
    }
}
