/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.StandardFile (Standard File
 * Package). No dialogs here: they answer null (nothing chosen).
 */
package com.apple.mrj.macos.toolbox;

import java.io.FilenameFilter;

public class StandardFile {

    public static FSSpec GetFile(FilenameFilter filter, String directory, String file) {
        return null;
    }

    public static FSSpec PutFile(String prompt, String directory, String file) {
        return null;
    }
}
