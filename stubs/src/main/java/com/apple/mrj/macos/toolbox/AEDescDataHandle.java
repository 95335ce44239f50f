/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.AEDescDataHandle: the data
 * of a descriptor.
 */
package com.apple.mrj.macos.toolbox;

public class AEDescDataHandle {

    private final AEDesc fDesc;

    public AEDescDataHandle(AEDesc desc) {
        fDesc = desc;
    }

    public byte[] getBytes() {
        return fDesc.getData().clone();
    }
}
