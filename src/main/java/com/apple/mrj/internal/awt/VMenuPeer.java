package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuInfoStruct;
import com.apple.mrj.macos.toolbox.MenuHandle;
import com.apple.mrj.macos.toolbox.TranslateString;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.peer.MenuComponentPeer;
import java.awt.peer.MenuPeer;

/**
 * The peer of a Menu: a Mac menu of its own ID, to which the peers of its items
 * append one item each, so that the Mac item n is the Menu's item n - 1. A Menu in a
 * Menu is that item's hierarchical menu.
 */
final class VMenuPeer implements MenuPeer
{
	private static final byte[]	kSeparator		= { 2, '(', '-' };	// a dimmed line
	private static final byte[]	kPlaceholder	= { 1, ' ' };		// its text set after, metacharacters and all
	private static final byte	kMenuShiftModifier	= 1;			// with the command key: shift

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
		appendToParent (target, this);								// a submenu is an item of its menu too
	}

	MenuItem getItem (int item)										// the Mac item <item>, from 1
	{
		return fMenu.getItem (item - 1);
	}

	private short getMacItem (MenuItem item)						// of one of its items
	{
		for (int i = 0; i < fMenu.getItemCount (); i++)
			if (fMenu.getItem (i) == item)
				return (short) (i + 1);
		return 0;
	}

	void install (boolean enabled)									// at the end of the menu bar; under LOCK
	{
		setInserted (true, (short) 0);
		enableMacItem ((short) 0, enabled && fMenu.isEnabled ());	// item 0: the whole menu
	}

	void remove ()													// from the menu bar; under LOCK
	{
		setInserted (false, (short) 0);
	}

	private void setInserted (boolean inserted, short beforeID)		// with its submenus, as hierarchical menus
	{
		if (inserted)
			MenuFunctions.InsertMenu (fMacMenu, beforeID);
		else
			MenuFunctions.DeleteMenu (fMenuID);
		for (int i = 0; i < fMenu.getItemCount (); i++)
			if (fMenu.getItem (i).getPeer () instanceof VMenuPeer)
				((VMenuPeer) fMenu.getItem (i).getPeer ()).setInserted (inserted, (short) -1);
	}

	static VMenuPeer getParentPeer (MenuItem item)					// of the Menu it is in; null where it is in none
	{
		MenuContainer	parent	= item.getParent ();
		return (parent instanceof Menu) ? (VMenuPeer) ((Menu) parent).getPeer () : null;
	}

	// Appends an item for a new item (or submenu) to the Mac menu of its Menu;
	// <peer> is the item's, which the item does not hold yet.
	static void appendToParent (MenuItem item, MenuComponentPeer peer)
	{
		VMenuPeer	parent	= getParentPeer (item);
		if (parent != null)
			parent.append (item, peer);
	}

	private void append (MenuItem item, MenuComponentPeer peer)
	{
		String	label	= item.getLabel ();
		synchronized (VToolkit.LOCK) {
			if (label.equals ("-"))
				MenuFunctions.AppendMenu (fMacMenu, kSeparator);
			else {
				MenuFunctions.AppendMenu (fMacMenu, kPlaceholder);
				short	index	= MenuFunctions.CountMItems (fMacMenu);
				setMacItem (index, item, label);
				if (peer instanceof VMenuPeer)						// a submenu, by an ID too high for an item mark
					MenuFunctions.SetMenuItemHierarchicalID (fMacMenu, index, ((VMenuPeer) peer).fMenuID);
				if (item instanceof CheckboxMenuItem)
					MenuFunctions.CheckItem (fMacMenu, index, ((CheckboxMenuItem) item).getState ());
				if (!item.isEnabled ())
					MenuFunctions.DisableItem (fMacMenu, index);
			}
		}
	}

	// Sets the Mac item <index> to <label>, and, but for a submenu, to the command
	// key of the item's shortcut; under LOCK.
	private void setMacItem (short index, MenuItem item, String label)
	{
		MenuShortcut	shortcut	= item.getShortcut ();
		short			cmdChar		= 0;							// none
		short			glyph		= 0;							// kMenuNullGlyph: that of the character
		byte			modifiers	= 0;							// kMenuNoModifiers: the command key alone

		MenuFunctions.SetMenuItemText (fMacMenu, index, TranslateString.asPascalBytes (label, new short [1], true));
		if (item instanceof Menu)
			return;
		if (shortcut != null) {
			int	key	= MacKeyboard.awt2menuCmd (shortcut.getKey (), shortcut.usesShiftModifier ());
			if (key == -1) {
				int[]	keyGlyph	= MacKeyboard.awt2menuKeyGlyph (shortcut.getKey ());
				key		= keyGlyph[0];
				if (keyGlyph[1] != -1)
					glyph	= (short) keyGlyph[1];
			}
			if (key != -1)
				cmdChar	= (short) key;
			if (shortcut.usesShiftModifier ())
				modifiers	= kMenuShiftModifier;
		}
		MenuFunctions.SetItemCmd (fMacMenu, index, cmdChar);
		MenuFunctions.SetMenuItemKeyGlyph (fMacMenu, index, glyph);
		MenuFunctions.SetMenuItemModifiers (fMacMenu, index, modifiers);
	}

	private void enableMacItem (short index, boolean enabled)		// under LOCK
	{
		if (enabled)
			MenuFunctions.EnableItem (fMacMenu, index);
		else
			MenuFunctions.DisableItem (fMacMenu, index);
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// The items' changes, from their peers
	//
	//////////////////////////////////////////////////////////////////////////////

	void setItemLabel (MenuItem item, String label)
	{
		synchronized (VToolkit.LOCK) {
			setMacItem (getMacItem (item), item, label);
		}
	}

	void setItemEnabled (MenuItem item, boolean enabled)
	{
		synchronized (VToolkit.LOCK) {
			enableMacItem (getMacItem (item), enabled);
		}
	}

	void setItemChecked (MenuItem item, boolean checked)
	{
		synchronized (VToolkit.LOCK) {
			MenuFunctions.CheckItem (fMacMenu, getMacItem (item), checked);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// MenuPeer
	//
	//////////////////////////////////////////////////////////////////////////////

	public void addItem (MenuItem item)								// Menu.add has made its peer, which appended it
	{
	}

	public void addSeparator ()
	{
		synchronized (VToolkit.LOCK) {
			MenuFunctions.AppendMenu (fMacMenu, kSeparator);
		}
	}

	public void delItem (int index)
	{
		synchronized (VToolkit.LOCK) {
			MenuFunctions.DeleteMenuItem (fMacMenu, (short) (index + 1));
		}
	}

	public void setLabel (String label)								// a submenu's item, or the title in the menu bar
	{
		VMenuPeer	parent	= getParentPeer (fMenu);
		if (parent != null)
			parent.setItemLabel (fMenu, label);
		else {
			synchronized (VToolkit.LOCK) {
				MenuFunctions.SetMenuTitle (fMacMenu, TranslateString.asPascalBytes (label, new short [1], true));
			}
			MenuHandle.drawMenuBar ();
		}
	}

	public void setEnabled (boolean enabled)						// the whole menu
	{
		synchronized (VToolkit.LOCK) {
			enableMacItem ((short) 0, enabled);
		}
		MenuHandle.drawMenuBar ();
	}

	public void enable ()
	{
		setEnabled (true);
	}

	public void disable ()
	{
		setEnabled (false);
	}

	public void dispose ()											// its items' peers are disposed of first
	{
		synchronized (VToolkit.LOCK) {
			MenuFunctions.DeleteMenu (fMenuID);						// from the menu bar, or the hierarchical menus
			MenuFunctions.DisposeMenu (fMacMenu);
		}
		VMenuBarPeer.sMenus.remove (new Integer (fMenuID));
	}
}
