/*
 * Stand-in for the Text Encoding Converter calls of MRJ's
 * com.apple.mrj.macos.toolbox.VMFunctions. An info struct here is a
 * java.nio.charset decoder or encoder for the JDK charset of a Mac
 * TextEncoding; info[0] holds its number.
 */
package com.apple.mrj.macos.toolbox;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Hashtable;

/**
 * Conversions run through java.nio.charset coders kept in a table under the number put in info[0].
 * Only the base encodings that charsetFor maps can be converted, and only when the JDK has their
 * charset; the real Text Encoding Converter covers more encodings.
 */
public class VMFunctions {

    private static final int noErr = 0;
    private static final int kTextUnsupportedEncodingErr = -8738;
    private static final int kTextMalformedInputErr = -8739;
    private static final int kTECUnmappableElementErr = -8754;
    private static final int kTECIncompleteElementErr = -8755;
    private static final int kTECUsedFallbacksStatus = -8783;
    private static final int kTECOutputBufferFullStatus = -8785;

    private static final Hashtable sInfoStructs = new Hashtable();
    private static int sLastInfoStruct = 0;

    /** The JDK charset for the base of a Mac TextEncoding, or null if the JDK has none. */
    private static Charset charsetFor(int textEncoding) {
        String name;
        // Only the base encoding in the low 16 bits counts. The variant and format that the real
        // converter also honours in a TextEncoding are ignored here, so a Mac Roman variant
        // converts as plain Mac Roman.
        switch (textEncoding & 0xffff) {
            case 0:   name = "x-MacRoman"; break;
            case 1:   name = "Shift_JIS"; break;        // kTextEncodingMacJapanese
            case 2:   name = "Big5"; break;             // kTextEncodingMacChineseTrad
            case 3:   name = "EUC-KR"; break;           // kTextEncodingMacKorean
            case 4:   name = "x-MacArabic"; break;
            case 5:   name = "x-MacHebrew"; break;
            case 6:   name = "x-MacGreek"; break;
            case 7:   name = "x-MacCyrillic"; break;
            case 21:  name = "x-MacThai"; break;
            case 25:  name = "GB2312"; break;           // kTextEncodingMacChineseSimp
            case 29:  name = "x-MacCentralEurope"; break;
            case 33:  name = "x-MacSymbol"; break;
            case 34:  name = "x-MacDingbat"; break;
            case 35:  name = "x-MacTurkish"; break;
            case 36:  name = "x-MacCroatian"; break;
            case 37:  name = "x-MacIceland"; break;
            case 38:  name = "x-MacRomania"; break;
            case 152: name = "x-MacUkraine"; break;
            default:  return null;
        }
        return Charset.isSupported(name) ? Charset.forName(name) : null;
    }

    private static synchronized int createInfoStruct(int[] info, int textEncoding, boolean toUnicode) {
        Charset charset = charsetFor(textEncoding);
        if (charset == null)
            return kTextUnsupportedEncodingErr;
        info[0] = ++sLastInfoStruct;
        sInfoStructs.put(new Integer(info[0]), toUnicode ? charset.newDecoder() : charset.newEncoder());
        return noErr;
    }

    private static Object infoStruct(int[] info) {
        return sInfoStructs.get(new Integer(info[0]));
    }

    public static int CreateTextToUnicodeInfoStruct(int[] info, int textEncoding) {
        return createInfoStruct(info, textEncoding, true);
    }

    public static int CreateUnicodeToTextInfoStruct(int[] info, int textEncoding) {
        return createInfoStruct(info, textEncoding, false);
    }

    public static void ResetTextToUnicodeInfoStruct(int[] info) {
        ((CharsetDecoder) infoStruct(info)).reset();
    }

    public static void ResetUnicodeToTextInfoStruct(int[] info) {
        ((CharsetEncoder) infoStruct(info)).reset();
    }

    public static void DisposeTextToUnicodeInfoStruct(int[] info) {
        sInfoStructs.remove(new Integer(info[0]));
    }

    public static void DisposeUnicodeToTextInfoStruct(int[] info) {
        sInfoStructs.remove(new Integer(info[0]));
    }

    public static int ByteToCharTEC(int[] info, boolean subMode,
                                    byte[] input, int inOff, int inEnd,
                                    char[] output, int outOff, int outEnd,
                                    int[] inUsed, int[] outLength, boolean flush) {
        return convert(infoStruct(info), subMode, ByteBuffer.wrap(input, inOff, inEnd - inOff),
                       CharBuffer.wrap(output, outOff, outEnd - outOff), inUsed, outLength, flush);
    }

    public static int CharToByteTEC(int[] info, boolean subMode,
                                    char[] input, int inOff, int inEnd,
                                    byte[] output, int outOff, int outEnd,
                                    int[] inUsed, int[] outLength, boolean flush) {
        return convert(infoStruct(info), subMode, CharBuffer.wrap(input, inOff, inEnd - inOff),
                       ByteBuffer.wrap(output, outOff, outEnd - outOff), inUsed, outLength, flush);
    }

    /**
     * Converts in to out with a decoder or an encoder. inUsed gets the index in the
     * input array just after the last element consumed, outLength the elements written.
     * An element that the input ends inside stays unconsumed, unless this is a flush.
     */
    private static int convert(Object coder, boolean subMode, Buffer in, Buffer out,
                               int[] inUsed, int[] outLength, boolean flush) {
        int outStart = out.position();
        int status = noErr;
        while (true) {
            CoderResult result = (coder instanceof CharsetDecoder)
                ? ((CharsetDecoder) coder).decode((ByteBuffer) in, (CharBuffer) out, false)
                : ((CharsetEncoder) coder).encode((CharBuffer) in, (ByteBuffer) out, false);
            if (result.isUnderflow()) {
                if (in.hasRemaining()) {
                    if (flush)
                        in.position(in.limit());
                    status = kTECIncompleteElementErr;
                }
                break;
            }
            if (result.isOverflow()) {
                status = kTECOutputBufferFullStatus;
                break;
            }
            if (result.isMalformed()) {
                status = kTextMalformedInputErr;
                break;
            }
            if (!subMode) {
                status = kTECUnmappableElementErr;
                break;
            }
            if (!putReplacement(coder, out)) {
                status = kTECOutputBufferFullStatus;
                break;
            }
            in.position(in.position() + result.length());
            status = kTECUsedFallbacksStatus;
        }
        inUsed[0] = in.position();
        outLength[0] = out.position() - outStart;
        return status;
    }

    private static boolean putReplacement(Object coder, Buffer out) {
        if (coder instanceof CharsetDecoder) {
            String replacement = ((CharsetDecoder) coder).replacement();
            if (out.remaining() < replacement.length())
                return false;
            ((CharBuffer) out).put(replacement);
        } else {
            byte[] replacement = ((CharsetEncoder) coder).replacement();
            if (out.remaining() < replacement.length)
                return false;
            ((ByteBuffer) out).put(replacement);
        }
        return true;
    }
}
