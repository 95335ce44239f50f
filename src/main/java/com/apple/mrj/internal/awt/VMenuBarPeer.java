package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.toolbox.MenuHandle;

import java.awt.Menu;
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
	private boolean			fInstalled;								// its menus are in the Mac menu bar
	private boolean			fEnabled;								// and not dimmed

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
			fInstalled	= installed;
			fEnabled	= enabled;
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

	public void addMenu (Menu m)									// MenuBar.add has made it the last of the bar's menus
	{
		synchronized (VToolkit.LOCK) {
			if (!fInstalled)
				return;
			((VMenuPeer) m.getPeer ()).install (fEnabled);
		}
		MenuHandle.drawMenuBar ();
	}

	public void addHelpMenu (Menu m)
	{
		addMenu (m);
	}

	// MenuBar.remove has disposed of the menu's peer, which deleted its Mac menu.
	public void delMenu (int index)
	{
		if (fInstalled)
			MenuHandle.drawMenuBar ();
	}

	public void dispose ()											// its menus' peers are disposed of with it
	{
	}
}
