package com.apple.mrj.internal.awt;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.Test;

// MacKeyboard's mapping rules; they load without the toolkit (VToolkit is never reached).
public class MacKeyboardTest {

    private static final short kCommand = 0x0100, kShift = 0x0200, kCapsLock = 0x0400,
        kOption = 0x0800, kControl = 0x1000, kRightShift = 0x2000;

    private static final Component kSource = new Component() {};

    private static int[] macChars(int id, int keyCode, char keyChar) {
        byte[] bytes = new byte[2];
        int[] length = new int[1];
        MacKeyboard.processKeyForMacChars(new KeyEvent(kSource, id, 0, 0, keyCode, keyChar), null, bytes, length);
        return length[0] == 0 ? new int[0] : new int[] { bytes[0] & 0xff };
    }

    @Test
    public void modifiersMapBothWays() {
        assertEquals(InputEvent.SHIFT_MASK, MacKeyboard.mac2awtModifiers(kShift));
        assertEquals(InputEvent.SHIFT_MASK, MacKeyboard.mac2awtModifiers(kRightShift));
        assertEquals(InputEvent.SHIFT_MASK, MacKeyboard.mac2awtModifiers(kCapsLock));
        assertEquals(InputEvent.META_MASK | InputEvent.ALT_MASK | InputEvent.CTRL_MASK,
            MacKeyboard.mac2awtModifiers((short) (kCommand | kOption | kControl)));
        assertEquals(0, MacKeyboard.mac2awtModifiers((short) 0x0001));   // the button bit is no modifier

        assertEquals(kCommand | kShift | kOption | kControl, MacKeyboard.awt2macModifiers(
            InputEvent.META_MASK | InputEvent.SHIFT_MASK | InputEvent.ALT_MASK | InputEvent.CTRL_MASK));
        assertEquals(kOption, MacKeyboard.awt2macModifiers(InputEvent.ALT_MASK));
    }

    @Test
    public void keyCodesMapBothWays() {
        int[][] pairs = { { 0x00, KeyEvent.VK_A }, { 0x7B, KeyEvent.VK_LEFT }, { 0x24, KeyEvent.VK_ENTER },
            { 0x52, KeyEvent.VK_NUMPAD0 }, { 0x7A, KeyEvent.VK_F1 }, { 0x75, KeyEvent.VK_DELETE } };
        for (int[] pair : pairs) {
            assertEquals(pair[1], MacKeyboard.mac2awtKeycode((byte) 0, (byte) pair[0], (short) 0));
            assertEquals(pair[0], MacKeyboard.awt2macKeycode(pair[1]));
        }
        assertEquals(KeyEvent.VK_ESCAPE, MacKeyboard.mac2awtKeycode((byte) 0x1B, (byte) 53, (short) 0));
        assertEquals(53, MacKeyboard.awt2macKeycode(KeyEvent.VK_ESCAPE));
        assertEquals(KeyEvent.VK_UNDEFINED, MacKeyboard.mac2awtKeycode((byte) 0, (byte) 52, (short) 0));
    }

    @Test
    public void cancelKeysAreEscapeAndCommandPeriod() {
        assertTrue(MacKeyboard.isCancelKey((byte) 0x1B, (byte) 53, (short) 0));
        assertTrue(MacKeyboard.isCancelKey((byte) 0x1B, (byte) 53, kCapsLock));
        assertFalse(MacKeyboard.isCancelKey((byte) 0x1B, (byte) 53, kOption));
        assertTrue(MacKeyboard.isCancelKey((byte) '.', (byte) 47, kCommand));
        assertFalse(MacKeyboard.isCancelKey((byte) '.', (byte) 47, (short) 0));
        assertFalse(MacKeyboard.isCancelKey((byte) ',', (byte) 43, kCommand));
    }

    @Test
    public void typedCharsBecomeMacRomanBytes() {
        assertArrayEquals(new int[] { 0x8E }, macChars(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\u00e9'));
        assertArrayEquals(new int[] { 0x0d }, macChars(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n'));
        assertArrayEquals(new int[] { 0x09 }, macChars(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\t'));
        assertArrayEquals(new int[0], macChars(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\u0001'));
    }

    @Test
    public void pressedNavigationKeysBecomeMacChars() {
        assertArrayEquals(new int[] { 0x1c }, macChars(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
        assertArrayEquals(new int[0], macChars(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
        assertArrayEquals(new int[0], macChars(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void menuCommandsAreDigitsLettersAndPunctuation() {
        assertEquals('5', MacKeyboard.awt2menuCmd(KeyEvent.VK_5, false));
        assertEquals(-1, MacKeyboard.awt2menuCmd(KeyEvent.VK_5, true));    // shift-5 is another character
        assertEquals('Q', MacKeyboard.awt2menuCmd(KeyEvent.VK_Q, true));
        assertEquals(',', MacKeyboard.awt2menuCmd(KeyEvent.VK_COMMA, false));
        assertEquals('+', MacKeyboard.awt2menuCmd(KeyEvent.VK_ADD, false));
        assertEquals(-1, MacKeyboard.awt2menuCmd(KeyEvent.VK_F1, false));
    }
}
