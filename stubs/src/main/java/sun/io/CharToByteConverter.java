/*
 * Stand-in for the JDK 1.1 class sun.io.CharToByteConverter, which JDK 17 lacks:
 * the base of the char to byte converters, holding only what CharToByteMacTEC uses.
 */
package sun.io;

public abstract class CharToByteConverter {

    protected boolean subMode = true;   // substitute unmappable input instead of failing
    protected int charOff;              // where the next input char is read
    protected int byteOff;              // where the next output byte goes
    protected int badInputLength;       // length of the input that failed

    public abstract int convert(char[] input, int inStart, int inEnd,
                                byte[] output, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException;

    public abstract int flush(byte[] output, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException;

    public abstract boolean canConvert(char c);

    public abstract String getCharacterEncoding();

    public abstract int getMaxBytesPerChar();

    public abstract void reset();
}
