/*
 * Stand-in for JManager's com.apple.mrj.JManager.JManagerBasedComponentPeer,
 * the mark of a peer whose frame JManager shows. Only its type is used.
 */
package com.apple.mrj.JManager;

public interface JManagerBasedComponentPeer {
}
