/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.AEDescStruct: an Apple
 * event descriptor, its type and its data. The calls of AEDataModelFunctions
 * make and read it.
 */
package com.apple.mrj.macos.generated;

public class AEDescStruct {

    int fDescriptorType = AEDataModelFunctions.typeNull;
    byte[] fData = new byte[0];   // never changed in place, so copies share it

    /** The descriptor's data (not a struct field of the Mac: how AEDescDataHandle reads it). */
    public byte[] getData() {
        return fData;
    }
}
