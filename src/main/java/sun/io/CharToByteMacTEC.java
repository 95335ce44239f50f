/*
 * Converts chars to bytes in a chosen text encoding through the native VMFunctions.CharToByteTEC
 * call, keeping the native conversion state in a UnicodeToTextInfoBuffer. Chars that a call leaves
 * unconsumed are kept in buffer. The next convert puts them in front of its input, or flush drains
 * them. Converters for kSystemEncoding share one cached state object through
 * fgCachedSystemEncodingInfo. A converter takes it in the constructor or in setupInfoStruct and
 * returns it when flush completes or when it is finalized.
 */
package sun.io;

import com.apple.mrj.macos.toolbox.MacOSError;
import com.apple.mrj.macos.toolbox.VMFunctions;

import java.io.UnsupportedEncodingException;

public class CharToByteMacTEC extends CharToByteConverter
{
    private static final int kTECMissingTableErr = -8745;
    private static final int kTECTableFormatErr = -8747;
    private static final int kTextMalformedInputErr = -8739;
    private static final int kTextUndefinedElementErr = -8740;
    private static final int kTECPartialCharErr = -8753;
    private static final int kTECUnmappableElementErr = -8754;
    private static final int kTECIncompleteElementErr = -8755;
    private static final int kTECDirectionErr = -8756;
    private static final int kTECBufferBelowMinimumSizeErr = -8750;
    private static final int kTECOutputBufferFullStatus = -8785;
    private static final int kTECUsedFallbacksStatus = -8783;
    private static final int noErr = 0;

    private static final int memFullErr = -108;

    /**
     * Chars the last native call did not consume, carried into the next convert or flush; null
     * when nothing is pending.
     */
    private char[] buffer;
    private int textEncoding = 0;

    /**
     * Native conversion state; it becomes null once flush or finalize hands it back to the shared
     * cache, so convert and flush call setupInfoStruct before using it.
     */
    private UnicodeToTextInfoBuffer unicodeToTextInfo;

    static final int kUseDefaultEncoding = 0xffff;
    /**
     * Read when the class loads, from the macos.encoding system property, with 0 when the property
     * is unset.
     */
    static final int kSystemEncoding = Integer.getInteger("macos.encoding", 0).intValue();

    /**
     * Whoever takes this state sets the slot to null while holding the class lock, so two
     * converters do not share it at once.
     */
    static UnicodeToTextInfoBuffer fgCachedSystemEncodingInfo;   // can only cache one right now
    
    public
    CharToByteMacTEC() throws UnsupportedEncodingException {
        this(kSystemEncoding);
    }

    public
    CharToByteMacTEC(int theTextEncoding) throws UnsupportedEncodingException {

        // kUseDefaultEncoding becomes the system encoding here, so it can also reuse the cached
        // state.
        if (theTextEncoding == kUseDefaultEncoding) {
            theTextEncoding = kSystemEncoding;
        }
        
        textEncoding = theTextEncoding;
        if (textEncoding == kSystemEncoding) {
            synchronized (getClass()) {
                if (fgCachedSystemEncodingInfo != null) {
                    unicodeToTextInfo = fgCachedSystemEncodingInfo;
                    fgCachedSystemEncodingInfo = null;
                    // The state is reset because its previous owner may have left it partway
                    // through a conversion.
                    unicodeToTextInfo.reset();
                }
            }
        }
        
        if (unicodeToTextInfo == null) {
            // Throws UnsupportedEncodingException if the native struct cannot be created for this
            // encoding.
            unicodeToTextInfo = new UnicodeToTextInfoBuffer(textEncoding);
        }
    }

    private void setupInfoStruct() {
        // Gets the state back after flush released it, using the same steps as the constructor, so
        // the converter keeps working after a flush.
        if (unicodeToTextInfo == null) {
            if (textEncoding == kSystemEncoding) {
                synchronized (getClass()) {
                    if (fgCachedSystemEncodingInfo != null) {
                        unicodeToTextInfo = fgCachedSystemEncodingInfo;
                        fgCachedSystemEncodingInfo = null;
                        unicodeToTextInfo.reset();
                    }
                }
            }
            
            if (unicodeToTextInfo == null) try { 
                unicodeToTextInfo = new UnicodeToTextInfoBuffer(textEncoding);
            }
            catch (UnsupportedEncodingException exc) {
                // convert and flush do not declare UnsupportedEncodingException, so a creation
                // failure is raised as an unchecked error instead.
                throw new OutOfMemoryError("Can't allocate new TEC struct");                        
            }
        }
    }

    protected
    void finalize() {
        if (unicodeToTextInfo != null) {
            synchronized (getClass()) {
                // For the system encoding, an empty cache slot receives the state; otherwise the
                // native struct is freed below.
                if (textEncoding == kSystemEncoding && fgCachedSystemEncodingInfo == null) {
                    fgCachedSystemEncodingInfo = unicodeToTextInfo;
                    unicodeToTextInfo = null;
                }
            }

            if (unicodeToTextInfo != null) unicodeToTextInfo.dispose();
        }
    }

    public
    String getCharacterEncoding()
    {
        return "MacTEC";
    }

    /**
     * Flush any remaining bytes from unconsumed chars.
     */
    public int
    flush(byte[] output, int outStart, int outEnd)
    throws MalformedInputException, ConversionBufferFullException
    {
        // Offsets start at 0 rather than outStart, so byteOff counts only the bytes this flush
        // wrote.
        charOff = 0;
        byteOff = 0;
        int outBytesForCharsUsed[] = new int[1];
        if (buffer != null && buffer.length > 0) {
            setupInfoStruct();

            int[] bufUsedPtr = new int[1];

            // The last argument is true here, while convert passes false.
            int stat = VMFunctions.CharToByteTEC(unicodeToTextInfo.getBuffer(),
                                       subMode, buffer, 0,  // offset of buffer == 0
                                       buffer.length, output, outStart, outEnd,
                                       bufUsedPtr, outBytesForCharsUsed, true);
            switch (stat)
            {
                case kTECOutputBufferFullStatus:
                    // remove only those chars that have been dealt with
                    byteOff += outBytesForCharsUsed[0];
                    // Example: 4 buffered chars with 1 used leaves 3 in restOfChars for the next
                    // flush; if all 4 were used, buffer becomes null.
                    char[] restOfChars = null;
                    if (bufUsedPtr[0] != buffer.length) {
                        restOfChars = new char[buffer.length - bufUsedPtr[0]];
                        System.arraycopy(buffer, bufUsedPtr[0],
                                        restOfChars, 0,
                                        buffer.length - bufUsedPtr[0]);
                    }
                    buffer = restOfChars;
                    throw new ConversionBufferFullException();
                case kTECUsedFallbacksStatus:
                case noErr:
                    buffer = null;
                    break;
                case kTECIncompleteElementErr:
                case kTECUnmappableElementErr:
                case kTECPartialCharErr:
                case kTextMalformedInputErr:
                    // buffer is kept, and badInputLength is 0 because the bad chars are not in the
                    // caller's input.
                    badInputLength = 0;
                    throw new MalformedInputException();
                default:
                    throw new MacOSError(stat, "CharToByteMacTEC got error from TextEncodingConverter ");
            }
        }
        // This is reached only when nothing was pending or the pending chars were fully drained;
        // the state goes back to the cache, and setupInfoStruct takes it again later.
        synchronized (getClass()) {
            if (textEncoding == kSystemEncoding && fgCachedSystemEncodingInfo == null) {
                fgCachedSystemEncodingInfo = unicodeToTextInfo;
                unicodeToTextInfo = null;
            }
        }
        // Bytes written by this flush; 0 when nothing was buffered.
        return outBytesForCharsUsed[0];
    }

    public int
    convert(char[] input, int inOff, int inEnd,
                byte[] output, int outOff, int outEnd)
    throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException
    {
        byteOff = outOff;
        int[] charsUsedPtr = new int[1];
        int[] outBytesForCharsUsed = new int[1];
        
        int origInEnd = inEnd;  // save where orig input range ended

        int prevBufferLength = 0;
        // Example: 3 leftover chars with inOff 5 and inEnd 9 give a 7-char combined array, with
        // inOff 0 and inEnd 7.
        if ( buffer != null && buffer.length > 0 ) {
            // Need to add in buffered chars before processing input chars
            char[] combinedInput = new char[buffer.length + inEnd - inOff];
            prevBufferLength = buffer.length;
            System.arraycopy(buffer,0,combinedInput,0,buffer.length);
            System.arraycopy(input,inOff,combinedInput,buffer.length,inEnd-inOff);
            input = combinedInput;
            inEnd = buffer.length + inEnd - inOff;
            inOff = 0;
        }
        // Cleared before the call, so any remainder comes only from this call's result.
        buffer = null;
        
        setupInfoStruct();

        int stat = VMFunctions.CharToByteTEC(unicodeToTextInfo.getBuffer(),
                                       subMode, input, inOff, 
                                       inEnd, output, outOff, outEnd,
                                       charsUsedPtr, outBytesForCharsUsed, false);

        byteOff += outBytesForCharsUsed[0];
        // charOff counts only the caller's chars: with 3 buffered and 6 used in total, it is 3.
        charOff = (charsUsedPtr[0] - prevBufferLength);

        switch (stat)
        {
            // The unconsumed tail goes into buffer, then charOff becomes origInEnd, so the caller
            // treats its whole range as taken; in the example above, 1 char is kept and charOff is
            // 9.
            case kTECOutputBufferFullStatus:
                if (charsUsedPtr[0] != inEnd) {
                    buffer = new char[inEnd - charsUsedPtr[0]];
                    System.arraycopy(input, charsUsedPtr[0],
                                    buffer, 0,
                                    inEnd - charsUsedPtr[0]);
                }
                charOff = origInEnd;
                throw new ConversionBufferFullException();
            // These statuses count as success: a trailing partial element, such as half of a
            // surrogate pair, is held in buffer until more chars arrive.
            case kTECUsedFallbacksStatus:
            case kTECIncompleteElementErr:
            case kTECPartialCharErr:
            case noErr:
                if (charsUsedPtr[0] != inEnd) {
                    buffer = new char[inEnd - charsUsedPtr[0]];
                    System.arraycopy(input, charsUsedPtr[0],
                                    buffer, 0,
                                    inEnd - charsUsedPtr[0]);
                }
                charOff = origInEnd;
                return outBytesForCharsUsed[0];
            case kTECUnmappableElementErr:
            // Both the unmappable and the undefined status become UnknownCharacterException;
            // buffer was already cleared, so the rest of this input is not kept.
            case kTextUndefinedElementErr:
                throw new UnknownCharacterException();
            case kTextMalformedInputErr:
                // Malformed input found during convert is reported with badInputLength set to 1.
                badInputLength = 1;
                throw new MalformedInputException();
            default:
                throw new MacOSError(stat, "CharToByteMacTEC got error from TextEncodingConverter ");
        }
    }

    public boolean
    canConvert(char c)
    {
    	// Every char is reported as convertible; an unmappable char shows up only as
    	// UnknownCharacterException from convert.
    	return true;
    }

    public void reset() {
        // Resets the native state only if this converter holds it; cached state is reset when it
        // is taken again.
        if (unicodeToTextInfo != null) unicodeToTextInfo.reset();
        charOff = 0;
        byteOff = 0;
        buffer = null;
    }

    /**
     * Bound that callers use to size output arrays; convert still throws
     * ConversionBufferFullException if output runs out.
     */
    public int getMaxBytesPerChar() {
        return 6;
    }
}
