/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.NavServices (Navigation
 * Services). Not available here: the dialogs answer null (nothing chosen).
 */
package com.apple.mrj.macos.toolbox;

import java.io.FilenameFilter;

public class NavServices {

    public static boolean available() {
        return false;
    }

    public static FSSpec GetFile(String title, FilenameFilter filter, String directory, String file) {
        return null;
    }

    public static FSSpec GetFolder(String title, FilenameFilter filter) {
        return null;
    }

    public static FSSpec PutFile(String title, String directory, String file) {
        return null;
    }
}
