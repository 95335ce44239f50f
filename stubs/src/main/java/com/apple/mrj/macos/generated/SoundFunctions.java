/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.SoundFunctions (Sound
 * Manager). No sound here: SysBeep does nothing.
 */
package com.apple.mrj.macos.generated;

public class SoundFunctions {

    public static void SysBeep(short duration) {
    }
}
