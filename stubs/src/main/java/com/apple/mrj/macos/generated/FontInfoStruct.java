/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.FontInfoStruct, a Mac
 * FontInfo. Nothing here fills it: every metric is 0.
 */
package com.apple.mrj.macos.generated;

public class FontInfoStruct {

    public short getAscent() {
        return 0;
    }

    public short getDescent() {
        return 0;
    }

    public short getLeading() {
        return 0;
    }

    public short getWidMax() {
        return 0;
    }
}
