/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.MenuFunctions (Menu
 * Manager). No Menu Manager here: calls do nothing, leave their out arguments
 * as they are and answer 0.
 */
package com.apple.mrj.macos.generated;

/**
 * NewMenu here yields 0, not a new menu handle as in the Menu Manager, and CountMItems and
 * GetMBarHeight yield 0, not the real item count and menu bar height.
 */
public class MenuFunctions {

    public static int NewMenu(short menuID, byte[] title) {
        return 0;
    }

    public static void AppendResMenu(MenuInfoStruct menu, int resType) {
    }

    public static short CountMItems(MenuInfoStruct menu) {
        return 0;
    }

    public static void GetItemCmd(MenuInfoStruct menu, short item, short[] cmdChar) {
    }

    public static void GetItemIcon(MenuInfoStruct menu, short item, short[] iconIndex) {
    }

    public static void GetMenuItemText(MenuInfoStruct menu, short item, byte[] itemString) {
    }

    public static void DisposeMenu(MenuInfoStruct menu) {
    }

    public static void InsertMenu(MenuInfoStruct menu, short beforeID) {
    }

    public static void DeleteMenu(short menuID) {
    }

    public static void AppendMenu(MenuInfoStruct menu, byte[] data) {
    }

    public static void SetMenuItemText(MenuInfoStruct menu, short item, byte[] itemString) {
    }

    public static void EnableItem(MenuInfoStruct menu, short item) {
    }

    public static void DisableItem(MenuInfoStruct menu, short item) {
    }

    public static void DeleteMenuItem(MenuInfoStruct menu, short item) {
    }

    public static void SetItemCmd(MenuInfoStruct menu, short item, short cmdChar) {
    }

    public static short SetMenuItemKeyGlyph(MenuInfoStruct menu, short item, short glyph) {
        return 0;
    }

    public static short SetMenuItemModifiers(MenuInfoStruct menu, short item, byte modifiers) {
        return 0;
    }

    public static short SetMenuItemHierarchicalID(MenuInfoStruct menu, short item, short hierID) {
        return 0;
    }

    public static void CheckItem(MenuInfoStruct menu, short item, boolean checked) {
    }

    public static short SetMenuTitle(MenuInfoStruct menu, byte[] title) {
        return 0;
    }

    public static short GetMBarHeight() {
        return 0;
    }
}
