package com.apple.mrj.internal.awt;

import java.awt.Button;
import java.awt.peer.ButtonPeer;

/**
 * The peer of a Button: a Mac push button titled with the button's label. A click
 * in it posts the button's ActionEvent.
 */
final class VButtonPeer extends VControlPeer implements ButtonPeer
{
	private static final short	kPushButProc	= 0;

	VButtonPeer (Button target)
	{
		super (target, kPushButProc);
		initialize ();
	}

	protected String getTitle ()
	{
		return ((Button) fComponent).getLabel ();
	}

	public void setLabel (String label)
	{
		setTitle (label);
	}

	protected void handleTrackResult (int part, int modifiers)	// a push button has one part: it was clicked
	{
		postActionEvent (((Button) fComponent).getActionCommand (), modifiers);
	}
}
