/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.RectStruct, a Mac Rect:
 * holds the sides set.
 */
package com.apple.mrj.macos.generated;

public class RectStruct {

    private short fTop;
    private short fLeft;
    private short fBottom;
    private short fRight;

    public short getTop() {
        return fTop;
    }

    public short getLeft() {
        return fLeft;
    }

    public short getBottom() {
        return fBottom;
    }

    public short getRight() {
        return fRight;
    }

    public void setTop(short top) {
        fTop = top;
    }

    public void setLeft(short left) {
        fLeft = left;
    }

    public void setBottom(short bottom) {
        fBottom = bottom;
    }

    public void setRight(short right) {
        fRight = right;
    }
}
