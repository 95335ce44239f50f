/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.ControlRef, a Control Manager
 * control reached through its handle. No Control Manager here: it holds the
 * handle it is made with; the calls do nothing and answer 0 or false.
 */
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.internal.awt.ControlData;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.RectStruct;

public class ControlRef {

    private final int fHandle;

    public ControlRef(int handle) {
        fHandle = handle;
    }

    public int getHandleValue() {
        return fHandle;
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public boolean isActive() {
        return false;
    }

    public void dispose() {
    }

    public void drawInCurrentPort() {
    }

    public void getBestRect(RectStruct rect, short[] baselineOffset) {
    }

    public int getContrlOwner() {
        return 0;
    }

    public void setContrlOwner(int window) {
    }

    public int getNextControl() {
        return 0;
    }

    public void setNextControl(int control) {
    }

    /**
     * getData answers 0 (noErr) but leaves buffer and actualSize as they are, whereas the Control
     * Manager's GetControlData fills them with the tagged data and its size.
     */
    public short getData(short part, OSType tagName, int bufferSize, ControlData buffer, int[] actualSize) {
        return 0;
    }

    public short handleClick(PointStruct where, short modifiers, Object actionProc) {
        return 0;
    }

    public short handleKey(short keyCode, short charCode, short modifiers) {
        return 0;
    }

    public int sendMessage(short message, int param) {
        return 0;
    }

    public void setFontStyle(ControlFontStyle style) {
    }

    public void setTitle(byte[] title) {
    }

    public void setVisibility(boolean visible, boolean draw) {
    }

    public void size(short width, short height) {
    }

    public boolean testFeature(int feature) {
        return false;
    }
}
