package com.apple.mrj.internal.awt;

/**
 * The port set up for a view's own Toolbox drawing (VComponentPeer.setWindowPort);
 * restore() gives the port back.
 */
final class GState
{
	private final View	fView;

	GState (View view)
	{
		fView	= view;
	}

	void restore ()
	{
		fView.restorePort ();
	}
}
