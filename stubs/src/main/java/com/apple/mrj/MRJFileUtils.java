/*
 * Stand-in for MRJ's com.apple.mrj.MRJFileUtils: findFolder finds the Mac
 * folders this machine has. It has no Chewable Items folder; its Temporary
 * Items folder is java.io.tmpdir.
 */
package com.apple.mrj;

import java.io.File;
import java.io.FileNotFoundException;

public class MRJFileUtils {

    public static final int kChewableItemsFolderType = 0x666c6e74;   // 'flnt'
    public static final int kTemporaryFolderType = 0x74656d70;       // 'temp'

    public static File findFolder(int folderType) throws FileNotFoundException {
        if (folderType != kTemporaryFolderType)
            throw new FileNotFoundException("no folder of type " + Integer.toHexString(folderType));
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
