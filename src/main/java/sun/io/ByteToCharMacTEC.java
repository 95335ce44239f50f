/*
 * Converts bytes in a chosen text encoding to chars through the native VMFunctions.ByteToCharTEC
 * call, keeping the native conversion state in a TextToUnicodeInfoBuffer. Bytes that a call leaves
 * unconsumed are kept in buffer. The next convert puts them in front of its input, or flush drains
 * them. Converters for kSystemEncoding share one cached state object through
 * fgCachedSystemEncodingInfo. A converter takes it in the constructor or in setupInfoStruct and
 * gives it back when flush completes or when it is finalized.
 */
package sun.io;

import com.apple.mrj.macos.toolbox.MacOSError;
import com.apple.mrj.macos.toolbox.VMFunctions;

import java.io.UnsupportedEncodingException;

public class ByteToCharMacTEC extends ByteToCharConverter
{
    private static final int kTECTableFormatErr = -8747;
    private static final int kTECPartialCharErr = -8753;
    private static final int kTECUnmappableElementErr = -8754;
    private static final int kTECIncompleteElementErr = -8755;
    private static final int kTECBufferBelowMinimumSizeErr = -8750;
    private static final int kTECOutputBufferFullStatus = -8785;
    private static final int kTECUsedFallbacksStatus = -8783;
    private static final int kTextMalformedInputErr = -8739;
    private static final int noErr = 0;

    private static final int memFullErr = -108;
    /**
     * Input the last native call did not consume, carried into the next convert or flush; null
     * when nothing is pending.
     */
    private byte[] buffer;
    private int textEncoding = 0;

    /**
     * Native conversion state; it becomes null once flush or finalize hands it back to the shared
     * cache, so convert and flush call setupInfoStruct before using it.
     */
    private TextToUnicodeInfoBuffer textToUnicodeInfo;

    static final int kUseDefaultEncoding = 0xffff;
    /**
     * Read when the class loads, from the macos.encoding system property, with 0 when the property
     * is unset.
     */
    static final int kSystemEncoding = Integer.getInteger("macos.encoding", 0).intValue();

    /**
     * Whoever takes this state sets the slot to null while holding the class lock, so two
     * converters do not hold the same state at once.
     */
    static TextToUnicodeInfoBuffer fgCachedSystemEncodingInfo;   // can only cache one right now

    public
    ByteToCharMacTEC() throws UnsupportedEncodingException {
        this(kSystemEncoding);
    }

    public
    ByteToCharMacTEC(int theTextEncoding) throws UnsupportedEncodingException {

        // kUseDefaultEncoding is treated as the system encoding, so it can also reuse the cached
        // state.
        if (theTextEncoding == kUseDefaultEncoding) {
            theTextEncoding = kSystemEncoding;
        }
        
        textEncoding = theTextEncoding;

        if (textEncoding == kSystemEncoding) {
            synchronized (getClass()) {
                if (fgCachedSystemEncodingInfo != null) {
                    textToUnicodeInfo = fgCachedSystemEncodingInfo;
                    fgCachedSystemEncodingInfo = null;
                    // The state is reset because its previous owner may have left partial
                    // conversion state in it.
                    textToUnicodeInfo.reset();
                }
            }
        }
        if (textToUnicodeInfo == null) {
            // Throws UnsupportedEncodingException if the native struct cannot be created for this
            // encoding.
            textToUnicodeInfo = new TextToUnicodeInfoBuffer(textEncoding);
        }
    }

    private void setupInfoStruct() {
        // Gets the state back after flush released it, using the same steps as the constructor, so
        // a converter keeps working after a flush.
        if (textToUnicodeInfo == null) {
            if (textEncoding == kSystemEncoding) {
                synchronized (getClass()) {
                    if (fgCachedSystemEncodingInfo != null) {
                        textToUnicodeInfo = fgCachedSystemEncodingInfo;
                        fgCachedSystemEncodingInfo = null;
                        textToUnicodeInfo.reset();
                    }
                }
            }

            if (textToUnicodeInfo == null) {
                try {
                    textToUnicodeInfo = new TextToUnicodeInfoBuffer(textEncoding);
                }
                catch (UnsupportedEncodingException exc) {
                    // convert and flush do not declare UnsupportedEncodingException, so a creation
                    // failure here is raised as an unchecked error.
                    throw new OutOfMemoryError("Can't allocate new TEC struct");                        
                }
            }
        }
    }
    
    protected
    void finalize() {
        if (textToUnicodeInfo != null) {
            synchronized (getClass()) {
                // For the system encoding, an empty cache slot receives the state; otherwise the
                // native struct is freed below.
                if (textEncoding == kSystemEncoding && fgCachedSystemEncodingInfo == null) {
                    fgCachedSystemEncodingInfo = textToUnicodeInfo;
                    textToUnicodeInfo = null;
                }
            }

            if (textToUnicodeInfo != null) textToUnicodeInfo.dispose();
        }
    }

    public
    String getCharacterEncoding() {
        return "MacTEC";
    }

    /**
     * Flush any remaining chars from unconsumed bytes.
     */
    public int
    flush(char[] output, int outStart, int outEnd)
    throws MalformedInputException, ConversionBufferFullException
    {
        // Offsets start at 0 rather than outStart, so charOff counts only the chars this flush
        // wrote.
        charOff = 0;
        byteOff = 0;
        int outCharsForBytesUsed[] = new int[1];
        if (buffer != null && buffer.length > 0) {
            setupInfoStruct();

            int[] bufUsedPtr = new int[1];

            // The last argument is true here, while convert passes false.
            int stat = VMFunctions.ByteToCharTEC(textToUnicodeInfo.getBuffer(),
                                       subMode, buffer, 0,  // offset of buffer == 0
                                       buffer.length, output, outStart, outEnd,
                                       bufUsedPtr, outCharsForBytesUsed, true);
            switch (stat)
            {
                case kTECOutputBufferFullStatus:
                    // remove only those bytes that have been dealt with
                    charOff += outCharsForBytesUsed[0];
                    // Example: 5 buffered bytes with 3 used leaves the last 2 in restOfBytes for
                    // the next flush; if all 5 were used, buffer becomes null.
                    byte[] restOfBytes = null;
                    if (bufUsedPtr[0] != buffer.length) {
                        restOfBytes = new byte[buffer.length - bufUsedPtr[0]];
                        System.arraycopy(buffer, bufUsedPtr[0],
                                        restOfBytes, 0,
                                        buffer.length - bufUsedPtr[0]);
                    }
                    buffer = restOfBytes;
                    throw new ConversionBufferFullException();
                case kTECUsedFallbacksStatus:
                case noErr:
                    buffer = null;
                    break;
                case kTECIncompleteElementErr:
                case kTECUnmappableElementErr:
                case kTECPartialCharErr:
                case kTextMalformedInputErr:
                    // buffer is kept, and badInputLength is 0 because the bad bytes are not in the
                    // caller's input.
                    badInputLength = 0;
                    throw new MalformedInputException();
                default:
                    throw new MacOSError(stat, "ByteToCharMacTEC got error from TextEncodingConverter ");
            }
        }
        // This is reached only when nothing was pending or the pending bytes were fully drained;
        // the state goes back to the cache, and the next convert takes it again through
        // setupInfoStruct.
        synchronized (getClass()) {
            if (textEncoding == kSystemEncoding && fgCachedSystemEncodingInfo == null) {
                fgCachedSystemEncodingInfo = textToUnicodeInfo;
                textToUnicodeInfo = null;
            }
        }
        // Chars written by this flush; 0 when nothing was buffered.
        return outCharsForBytesUsed[0];
    }

    public int
    convert(byte[] input, int inOff, int inEnd,
                char[] output, int outOff, int outEnd)
    throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException
    {
        charOff = outOff;
        int[] bytesUsedPtr = new int[1];
        int[] outCharsForBytesUsed = new int[1];

        int origInEnd = inEnd;  // save where orig input range ended
        
        int prevBufferLength = 0;

        // Example: 2 leftover bytes with inOff 10 and inEnd 20 give a 12-byte combined array, with
        // inOff 0 and inEnd 12.
        if ( buffer != null && buffer.length > 0 ) {
            // Need to add in buffer bytes before processing input bytes
            byte[] combinedInput = new byte[buffer.length + inEnd - inOff];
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

        int stat = VMFunctions.ByteToCharTEC(textToUnicodeInfo.getBuffer(),
                subMode,
                input, inOff, inEnd,
                output, outOff, outEnd,
                bytesUsedPtr, outCharsForBytesUsed, false);

        charOff += outCharsForBytesUsed[0];
        // byteOff counts only the caller's bytes: with 2 buffered and 11 used in total, it is 9.
        byteOff = (bytesUsedPtr[0] - prevBufferLength);
        
        switch (stat)
        {
            // The unconsumed tail goes into buffer, then byteOff becomes origInEnd, so the caller
            // sees its whole range as taken; in the example above, 1 byte is kept and byteOff is
            // 20.
            case kTECOutputBufferFullStatus:
                if (bytesUsedPtr[0] != inEnd) {
                    buffer = new byte[inEnd - bytesUsedPtr[0]];
                    System.arraycopy(input, bytesUsedPtr[0],
                                    buffer, 0,
                                    inEnd - bytesUsedPtr[0]);
                }
                byteOff = origInEnd;
                throw new ConversionBufferFullException();
            // These statuses count as success: an incomplete trailing sequence is simply held in
            // buffer until more bytes arrive.
            case kTECUsedFallbacksStatus:
            case kTECIncompleteElementErr:
            case kTECPartialCharErr:
            case noErr:
                if (bytesUsedPtr[0] != inEnd) {
                    buffer = new byte[inEnd - bytesUsedPtr[0]];
                    System.arraycopy(input, bytesUsedPtr[0],
                                    buffer, 0,
                                    inEnd - bytesUsedPtr[0]);
                }
                byteOff = origInEnd;
                return outCharsForBytesUsed[0];
            case kTECUnmappableElementErr:
                // buffer was already cleared, so the rest of this input is not kept.
                throw new UnknownCharacterException();
            case kTextMalformedInputErr:
                // Malformed input found during convert is reported with badInputLength set to 1.
                badInputLength = 1;
                throw new MalformedInputException();
            default:
                throw new MacOSError(stat, "ByteToCharMacTEC got error from TextEncodingConverter ");
        }
    }

    public
    void reset() {
        // Resets the native state only if this converter holds it; cached state is reset when it
        // is taken again.
        if (textToUnicodeInfo != null) textToUnicodeInfo.reset();
        charOff = 0;
        byteOff = 0;
        buffer = null;
    }

    /**
     * Bound that callers use to size output arrays; convert still throws
     * ConversionBufferFullException if output runs out.
     */
    public int getMaxCharsPerByte() {
        return 3;
    }
}
