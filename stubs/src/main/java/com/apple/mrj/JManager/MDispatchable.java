/*
 * Stand-in for JManager's com.apple.mrj.JManager.MDispatchable: work that the
 * embedding application's event dispatcher runs by calling post().
 */
package com.apple.mrj.JManager;

public abstract class MDispatchable {

    public abstract void post();
}
