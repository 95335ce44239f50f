/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.AEDesc: an Apple event
 * descriptor, here one of the descriptors of the Apple Event Manager
 * stand-in (com.apple.mrj.macos.generated.AEDataModelFunctions).
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.AEDescStruct;

public class AEDesc extends AEDescStruct {
}
