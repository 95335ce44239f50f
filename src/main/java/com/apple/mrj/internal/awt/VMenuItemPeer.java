package com.apple.mrj.internal.awt;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.MenuItemPeer;

/**
 * The peer of a MenuItem, or of a CheckboxMenuItem: an item of its menu's Mac menu,
 * checked as the CheckboxMenuItem's state says. Choosing it posts its ActionEvent; a
 * CheckboxMenuItem's state flips, and it posts its ItemEvent instead.
 */
final class VMenuItemPeer implements MenuItemPeer, CheckboxMenuItemPeer
{
	private final MenuItem	fItem;

	VMenuItemPeer (MenuItem target)
	{
		fItem	= target;
		VMenuPeer.appendToParent (target, this);
	}

	public void setLabel (String label)								// MenuItem.setShortcut calls it too
	{
		VMenuPeer.getParentPeer (fItem).setItemLabel (fItem, label);
	}

	public void setEnabled (boolean enabled)
	{
		VMenuPeer.getParentPeer (fItem).setItemEnabled (fItem, enabled);
	}

	public void enable ()
	{
		setEnabled (true);
	}

	public void disable ()
	{
		setEnabled (false);
	}

	public void setState (boolean state)
	{
		VMenuPeer.getParentPeer (fItem).setItemChecked (fItem, state);
	}

	public void dispose ()											// Menu.remove deletes its Mac item (delItem)
	{
	}

	void generateEvent (VFramePeer frame, int modifiers)			// it was chosen in <frame>
	{
		if (fItem instanceof CheckboxMenuItem) {
			CheckboxMenuItem	item	= (CheckboxMenuItem) fItem;
			item.setState (!item.getState ());
			frame.postEventForComponent (new ItemEvent (item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel (),
				item.getState () ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		} else
			frame.postEventForComponent (new ActionEvent (fItem, ActionEvent.ACTION_PERFORMED,
				fItem.getActionCommand (), modifiers));
	}
}
