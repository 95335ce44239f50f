package com.apple.mrj.internal.awt;

import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.peer.MenuBarPeer;
import java.util.Hashtable;

/**
 * The peer of a MenuBar: its menus go into the Mac menu bar while its frame, or a
 * dialog of the frame, is active.
 */
final class VMenuBarPeer implements MenuBarPeer
{
	static final Hashtable	sMenus	= new Hashtable ();				// the Menus by their Mac menu IDs

	private final MenuBar	fMenuBar;

	VMenuBarPeer (MenuBar target)
	{
		fMenuBar	= target;
	}

	static MenuComponent findMenu (int menuID)						// null if it is not one of ours
	{
		return (MenuComponent) sMenus.get (new Integer (menuID));
	}

	void installMenus (boolean enabled)								// dimmed if not <enabled>, as under a dialog
	{
		setInstalled (true, enabled);
	}

	void removeMenus ()
	{
		setInstalled (false, false);
	}

	private void setInstalled (boolean installed, boolean enabled)
	{
		synchronized (VToolkit.LOCK) {
			for (int i = 0; i < fMenuBar.getMenuCount (); i++) {
				VMenuPeer	menu	= (VMenuPeer) fMenuBar.getMenu (i).getPeer ();
				if (menu == null)
					continue;
				if (installed)
					menu.install (enabled);
				else
					menu.remove ();
			}
		}
	}
}
