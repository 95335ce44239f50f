/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.MenuInfoStruct, a Mac
 * MenuInfo reached through its handle: holds the handle it is made with.
 */
package com.apple.mrj.macos.generated;

public class MenuInfoStruct {

    private final int fHandle;

    public MenuInfoStruct(int handle) {
        fHandle = handle;
    }

    public int getHandle() {
        return fHandle;
    }
}
