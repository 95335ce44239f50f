/*
 * Stand-in for MRJ's com.apple.mrj.macos.libraries.AppearanceLib, the JDirect
 * interface naming the Appearance Manager library that MyDialogFunctions' native
 * methods are bound to. Only its type is used.
 */
package com.apple.mrj.macos.libraries;

public interface AppearanceLib {
}
