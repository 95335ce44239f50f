/*
 * Stand-in for MRJ's native AWT binding com.apple.mrj.internal.awt.VAWTDirect
 * (QuickDraw text, polygons, scrolling, font metrics, the native port managers
 * and the drawing of a QDPipeline's queue; the screen's bounds; the fields that
 * AWT keeps to itself). No QuickDraw here: calls do nothing, leave their out
 * arguments as they are and answer 0, false or null.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.FontInfoStruct;

public class VAWTDirect {

    public static void drawTextBytes(byte[] text, int offset, int length) {
    }

    public static void drawUnicodeChars(char[] text, int offset, int length, char[] fontName, int fontNameLength) {
    }

    public static boolean FastCopyArea(int x, int y, int width, int height, int dx, int dy, byte[] updateRect) {
        return false;
    }

    public static short FastDrawPolygon(int nPoints, int closed, int[] xPoints, int[] yPoints,
                                        int xOffset, int yOffset, short fill) {
        return 0;
    }

    public static void FastGetFontMetrics(short font, short size, short face, FontInfoStruct info, int[] widths) {
    }

    public static void FastSetFont(short font, int size, short face, short textMode) {
    }

    public static int jmanager1Setup(int frameRef) {
        return 0;
    }

    public static void jmanager1Restore(int frameRef, int savedPort) {
    }

    public static int PortManager_Init(int portType, int context) {
        return 0;
    }

    public static void PortManager_SetContext(int portManager, int context) {
    }

    public static void PortManager_Defocus(int portManager, int objects) {
    }

    public static void PortManager_PortDisposed(int portManager) {
    }

    public static void PortManager_Dispose(int portManager) {
    }

    public static int PortManager_Setup(int portManager, int attributes) {
        return 0;
    }

    public static void PortManager_Restore(int portManager, int savedPort) {
    }

    public static void QDPipeline_Flush(int[] ops, int opsLength, char[] chars, byte[] bytes) {
    }

    public static void getScreenBounds(byte[] rect) {
    }

    public static Object gropeField(Object object, String name, String signature) {
        return null;
    }

    public static int unicodeStringWidth(char[] text, int offset, int length, char[] fontName, int fontNameLength,
                                         short font, short face, int size) {
        return 0;
    }
}
