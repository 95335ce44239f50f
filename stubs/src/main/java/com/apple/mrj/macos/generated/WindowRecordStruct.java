/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.WindowRecordStruct, the Mac
 * WindowRecord at a WindowPtr. No Mac windows here: the record is not hilited
 * and holds only the control list set on it.
 */
package com.apple.mrj.macos.generated;

public class WindowRecordStruct {

    private int fControlList;

    public WindowRecordStruct(int window) {
    }

    public int getControlList() {
        return fControlList;
    }

    public void setControlList(int controlList) {
        fControlList = controlList;
    }

    public boolean getHilited() {
        return false;
    }
}
