package com.apple.mrj.internal.awt;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.peer.MenuItemPeer;

/**
 * The peer of a MenuItem: an item of its menu's Mac menu. Choosing it posts its
 * ActionEvent.
 */
final class VMenuItemPeer implements MenuItemPeer
{
	private final MenuItem	fItem;

	VMenuItemPeer (MenuItem target)
	{
		fItem	= target;
		VMenuPeer.appendToParent (target);
	}

	void generateEvent (VFramePeer frame, int modifiers)			// it was chosen in <frame>
	{
		frame.postEventForComponent (new ActionEvent (fItem, ActionEvent.ACTION_PERFORMED,
			fItem.getActionCommand (), modifiers));
	}
}
