/*
 * Exercises ByteToCharMacTEC and CharToByteMacTEC, which are built from the encoding numbers 0 and
 * 1 used here as Mac Roman and Mac Japanese. It checks round trips, a two-byte character split
 * across convert calls, flush with a dangling byte, resuming after a full output buffer, an
 * encoding number with no converter, and substitution or refusal of an unmappable character.
 * convert returns the count written, and flush appends whatever the converter still holds.
 */
package sun.io;

import static org.junit.Assert.*;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class MacTECConverterTest {

    private static final int kMacRoman = 0;
    private static final int kMacJapanese = 1;

    // "café•" in Mac Roman
    private static final byte[] kCafeMacRoman = { 'c', 'a', 'f', (byte) 0x8E, (byte) 0xA5 };
    private static final String kCafe = "caf\u00E9\u2022";

    @Test
    public void macRomanBytesToUnicode() throws Exception {
        ByteToCharConverter converter = new ByteToCharMacTEC(kMacRoman);
        char[] chars = new char[16];
        int n = converter.convert(kCafeMacRoman, 0, kCafeMacRoman.length, chars, 0, chars.length);
        // flush writes at offset n, so adding its count gives the total length of the text.
        n += converter.flush(chars, n, chars.length);
        assertEquals(kCafe, new String(chars, 0, n));
    }

    @Test
    public void unicodeToMacRomanBytes() throws Exception {
        CharToByteConverter converter = new CharToByteMacTEC(kMacRoman);
        char[] chars = kCafe.toCharArray();
        byte[] bytes = new byte[16];
        int n = converter.convert(chars, 0, chars.length, bytes, 0, bytes.length);
        n += converter.flush(bytes, n, bytes.length);
        assertArrayEquals(kCafeMacRoman, java.util.Arrays.copyOf(bytes, n));
    }

    @Test
    public void characterSplitAcrossCallsCompletesOnTheNext() throws Exception {
        ByteToCharConverter converter = new ByteToCharMacTEC(kMacJapanese);
        // Shift_JIS encodes each of these two kanji in two bytes, so ending the first call at 3
        // cuts the second character after its lead byte.
        byte[] nihon = "\u65E5\u672C".getBytes("Shift_JIS");
        char[] chars = new char[4];
        int n = converter.convert(nihon, 0, 3, chars, 0, chars.length);
        assertEquals(1, n);
        // byteOff of 3 shows that all three bytes were consumed, with the lone lead byte kept
        // inside the converter for the next call.
        assertEquals(3, converter.byteOff);
        n += converter.convert(nihon, 3, 4, chars, n, chars.length);
        assertEquals("\u65E5\u672C", new String(chars, 0, n));
    }

    @Test(expected = MalformedInputException.class)
    public void flushWithAnIncompleteCharacterLeftIsMalformed() throws Exception {
        ByteToCharConverter converter = new ByteToCharMacTEC(kMacJapanese);
        byte[] nihon = "\u65E5\u672C".getBytes("Shift_JIS");
        char[] chars = new char[4];
        converter.convert(nihon, 0, 3, chars, 0, chars.length);
        // The held lead byte can never complete, so flush reports malformed input.
        converter.flush(chars, 0, chars.length);
    }

    @Test
    public void fullOutputResumesOnTheNextCall() throws Exception {
        CharToByteConverter converter = new CharToByteMacTEC(kMacRoman);
        char[] chars = kCafe.toCharArray();
        byte[] bytes = new byte[8];
        try {
            // The limit of 2 lets only 'c' and 'a' be written before the converter throws.
            converter.convert(chars, 0, chars.length, bytes, 0, 2);
            fail("no ConversionBufferFullException");
        } catch (ConversionBufferFullException e) {
            assertEquals(2, converter.byteOff);
            // charOff at the end shows that all five chars were consumed; the three bytes still
            // owed are held by the converter.
            assertEquals(chars.length, converter.charOff);
        }
        // The input range is empty here, so the call only writes the three held bytes starting at
        // offset 2.
        int n = converter.convert(chars, converter.charOff, chars.length, bytes, 2, bytes.length);
        assertEquals(3, n);
        assertArrayEquals(kCafeMacRoman, java.util.Arrays.copyOf(bytes, 5));
    }

    @Test(expected = UnsupportedEncodingException.class)
    public void encodingWithNoConverterIsUnsupported() throws Exception {
        new ByteToCharMacTEC(0x7FFF);
    }

    @Test
    public void unmappableCharacterIsSubstitutedOrRefused() throws Exception {
        CharToByteConverter converter = new CharToByteMacTEC(kMacRoman);
        char[] chars = "a\u4E2D".toCharArray();
        byte[] bytes = new byte[8];
        // With the default subMode, the unmappable U+4E2D is written as '?'.
        int n = converter.convert(chars, 0, chars.length, bytes, 0, bytes.length);
        assertEquals("a?", new String(bytes, 0, n, "US-ASCII"));

        // reset clears the state left by the previous call before the same converter is reused.
        converter.reset();
        converter.subMode = false;
        try {
            converter.convert(chars, 0, chars.length, bytes, 0, bytes.length);
            fail("no UnknownCharacterException");
        } catch (UnknownCharacterException e) {
            // charOff of 1 points at the unmappable char, after 'a' was converted.
            assertEquals(1, converter.charOff);
        }
    }
}
