/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.ProcessInfoRecStruct: a
 * ProcessInfoRec, of which only its length is set here.
 */
package com.apple.mrj.macos.generated;

public class ProcessInfoRecStruct {

    private int fProcessInfoLength;

    public void setProcessInfoLength(int length) {
        fProcessInfoLength = length;
    }
}
