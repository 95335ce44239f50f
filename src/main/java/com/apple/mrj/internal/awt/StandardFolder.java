package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.toolbox.FSSpec;
import com.apple.mrj.macos.toolbox.StandardFile;

import java.io.FilenameFilter;

/**
 * A folder chosen where Navigation Services are missing. Standard File chooses only
 * files, so the user opens the folder and chooses a file in it; the folder is the
 * answer. Its dialog has no title to show.
 */
final class StandardFolder
{
	static FSSpec GetFolder (String title, FilenameFilter filter)	// null if the user cancelled
	{
		FSSpec	file;
		synchronized (VToolkit.LOCK) {
			file	= StandardFile.GetFile (filter, null, null);
		}
		return (file != null) ? new FSSpec (file.toFile ().getParent ()) : null;
	}
}
