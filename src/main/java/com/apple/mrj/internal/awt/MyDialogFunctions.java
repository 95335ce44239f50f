package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.libraries.AppearanceLib;

/**
* Before calling these, be sure that you implement AppearanceLib.
*/

class MyDialogFunctions implements AppearanceLib {
    /**
     * Static native method, so it is called without an instance.
     */
    public static native short StandardAlert(short alertType, byte [] errorString, byte [] explanation, byte [] alertParams, short [] itemHit);
}
