/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ControlConstants, the
 * Control Manager's constants. None is used.
 */
package com.apple.mrj.macos.generated;

public interface ControlConstants {
}
