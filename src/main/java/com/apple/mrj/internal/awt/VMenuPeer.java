package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuInfoStruct;
import com.apple.mrj.macos.toolbox.TranslateString;

import java.awt.Menu;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.peer.MenuPeer;

/**
 * The peer of a Menu: a Mac menu of its own ID, to which the peers of its items
 * append one item each, so that the Mac item n is the Menu's item n - 1.
 */
final class VMenuPeer implements MenuPeer
{
	private static final byte[]	kSeparator		= { 2, '(', '-' };	// a dimmed line
	private static final byte[]	kPlaceholder	= { 1, ' ' };		// its text set after, metacharacters and all

	private static short		sNextMenuID		= 1000;

	private final Menu				fMenu;
	private final short				fMenuID;
	private final MenuInfoStruct	fMacMenu;

	VMenuPeer (Menu target)
	{
		fMenu	= target;
		synchronized (VToolkit.LOCK) {
			fMenuID		= sNextMenuID ++;
			fMacMenu	= new MenuInfoStruct (MenuFunctions.NewMenu (fMenuID,
				TranslateString.asPascalBytes (target.getLabel (), new short [1], true)));
		}
		VMenuBarPeer.sMenus.put (new Integer (fMenuID), target);
		appendToParent (target);									// a submenu is an item of its menu too
	}

	MenuItem getItem (int item)										// the Mac item <item>, from 1
	{
		return fMenu.getItem (item - 1);
	}

	void install (boolean enabled)									// at the end of the menu bar; under LOCK
	{
		MenuFunctions.InsertMenu (fMacMenu, (short) 0);
		if (enabled && fMenu.isEnabled ())
			MenuFunctions.EnableItem (fMacMenu, (short) 0);			// item 0: the whole menu
		else
			MenuFunctions.DisableItem (fMacMenu, (short) 0);
	}

	void remove ()													// from the menu bar; under LOCK
	{
		MenuFunctions.DeleteMenu (fMenuID);
	}

	// Appends an item for a new item (or submenu) to the Mac menu of its Menu.
	static void appendToParent (MenuItem item)
	{
		MenuContainer	parent	= item.getParent ();
		if (parent instanceof Menu)
			((VMenuPeer) ((Menu) parent).getPeer ()).append (item);
	}

	private void append (MenuItem item)
	{
		String	label	= item.getLabel ();
		synchronized (VToolkit.LOCK) {
			if (label.equals ("-"))
				MenuFunctions.AppendMenu (fMacMenu, kSeparator);
			else {
				MenuFunctions.AppendMenu (fMacMenu, kPlaceholder);
				short	index	= MenuFunctions.CountMItems (fMacMenu);
				MenuFunctions.SetMenuItemText (fMacMenu, index, TranslateString.asPascalBytes (label, new short [1], true));
				if (!item.isEnabled ())
					MenuFunctions.DisableItem (fMacMenu, index);
			}
		}
	}
}
