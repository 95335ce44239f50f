package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.AppearanceFunctions;

import java.awt.Cursor;

/**
 * Keeps the Mac cursor that of the component under the mouse.
 */
final class CursorManager
{
	private static int				sThemeCursor		= -1;				// shown; -1 when not known
	private static VComponentPeer	sCursorComponent;						// the view under the mouse

	static synchronized void invalCursor ()							// the cursor shown is no longer known
	{
		sThemeCursor	= -1;
	}

	static synchronized void setCursorComponent (VComponentPeer peer)	// null: none, the arrow
	{
		sCursorComponent	= peer;
		int	cursor	= themeCursor ((peer != null) ? peer.getComponent ().getCursor ().getType () : Cursor.DEFAULT_CURSOR);

		if (cursor != sThemeCursor && !VToolkit.sSuspended) {		// an application behind others leaves it alone
			synchronized (VToolkit.LOCK) {
				AppearanceFunctions.SetThemeCursor (cursor);
			}
			sThemeCursor	= cursor;
		}
	}

	static synchronized void cursorChanged (VComponentPeer peer)	// the cursor of its component
	{
		if (peer == sCursorComponent)
			setCursorComponent (peer);
	}

	private static int themeCursor (int type)						// the Appearance Manager's ThemeCursor for an AWT cursor
	{
		switch (type) {
			case Cursor.TEXT_CURSOR:		return 4;				// kThemeIBeamCursor
			case Cursor.CROSSHAIR_CURSOR:	return 5;				// kThemeCrossCursor
			case Cursor.WAIT_CURSOR:		return 7;				// kThemeWatchCursor
			case Cursor.MOVE_CURSOR:		return 9;				// kThemeOpenHandCursor
			case Cursor.HAND_CURSOR:		return 10;				// kThemePointingHandCursor
			case Cursor.E_RESIZE_CURSOR:
			case Cursor.W_RESIZE_CURSOR:	return 17;				// kThemeResizeLeftRightCursor
			default:						return 0;				// kThemeArrowCursor
		}
	}
}
