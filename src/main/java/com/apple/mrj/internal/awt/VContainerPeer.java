package com.apple.mrj.internal.awt;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Window;
import java.awt.peer.ContainerPeer;
import java.awt.peer.PanelPeer;

/**
 * The peer of a container: a view that holds the views of the components in it.
 */
class VContainerPeer extends VComponentPeer implements ContainerPeer, PanelPeer
{
	VContainerPeer (Container target, boolean initialize)
	{
		super (target, initialize);
	}

	VContainerPeer (Window target)									// a window sets itself up before initialize () (VFramePeer)
	{
		this (target, false);
	}

	public Insets getInsets ()										// none: VFramePeer answers for a window
	{
		return new Insets (0, 0, 0, 0);
	}

	public Insets insets ()
	{
		return getInsets ();
	}

	// A plain container has nothing to hold back while its components are laid out.

	public void beginValidate ()
	{
	}

	public void endValidate ()
	{
	}
}
