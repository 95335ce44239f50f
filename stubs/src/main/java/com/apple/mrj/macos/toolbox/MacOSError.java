/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.MacOSError: a Mac OS result
 * code other than noErr, thrown as an unchecked error.
 */
package com.apple.mrj.macos.toolbox;

public class MacOSError extends Error {

    public MacOSError(int error, String message) {
        super(message + " (" + error + ")");
    }

    public static void checkResult(int error) {
        if (error != 0)
            throw new MacOSError(error, "Mac OS error");
    }
}
