/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.LaunchParamBlockRecStruct:
 * the launch parameter block of LaunchApplication (see ProcessFunctions).
 * launchAppSpec and launchAppParameters are addresses of memory blocks.
 */
package com.apple.mrj.macos.generated;

public class LaunchParamBlockRecStruct {

    private short fLaunchBlockID;
    private int fLaunchEPBLength;
    private short fLaunchFileFlags;
    private short fLaunchControlFlags;
    private int fLaunchAppSpec;
    private final ProcessSerialNumberStruct fLaunchProcessSN = new ProcessSerialNumberStruct();
    private int fLaunchPreferredSize;
    private int fLaunchAppParameters;

    public void setLaunchBlockID(short id) {
        fLaunchBlockID = id;
    }

    public void setLaunchEPBLength(int length) {
        fLaunchEPBLength = length;
    }

    public void setLaunchFileFlags(short flags) {
        fLaunchFileFlags = flags;
    }

    public void setLaunchControlFlags(short flags) {
        fLaunchControlFlags = flags;
    }

    public int getLaunchAppSpec() {
        return fLaunchAppSpec;
    }

    public void setLaunchAppSpec(int appSpec) {
        fLaunchAppSpec = appSpec;
    }

    public ProcessSerialNumberStruct getLaunchProcessSN() {
        return fLaunchProcessSN;
    }

    public int getLaunchPreferredSize() {
        return fLaunchPreferredSize;
    }

    public void setLaunchPreferredSize(int size) {
        fLaunchPreferredSize = size;
    }

    public int getLaunchAppParameters() {
        return fLaunchAppParameters;
    }

    public void setLaunchAppParameters(int appParameters) {
        fLaunchAppParameters = appParameters;
    }
}
