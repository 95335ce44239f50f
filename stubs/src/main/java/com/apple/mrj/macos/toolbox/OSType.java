/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.OSType, a four-character code
 * handed to the Toolbox. Nothing reads it here.
 */
package com.apple.mrj.macos.toolbox;

public class OSType {

    public OSType(int type) {
    }
}
