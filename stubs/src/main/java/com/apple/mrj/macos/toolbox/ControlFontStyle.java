/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.ControlFontStyle, a Control
 * Manager ControlFontStyleRec. Nothing reads it here: the setters do nothing.
 */
package com.apple.mrj.macos.toolbox;

public class ControlFontStyle {

    public void setFlags(short flags) {
    }

    public void setFont(short font) {
    }

    public void setSizeField(short size) {
    }

    public void setStyle(short style) {
    }
}
