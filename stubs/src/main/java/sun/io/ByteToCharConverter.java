/*
 * Stand-in for the JDK 1.1 class sun.io.ByteToCharConverter, which JDK 17 lacks:
 * the base of the byte to char converters, holding only what ByteToCharMacTEC uses.
 */
package sun.io;

public abstract class ByteToCharConverter {

    protected boolean subMode = true;   // substitute unmappable input instead of failing
    protected int charOff;              // where the next output char goes
    protected int byteOff;              // where the next input byte is read
    protected int badInputLength;       // length of the input that failed

    public abstract int convert(byte[] input, int inStart, int inEnd,
                                char[] output, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException;

    public abstract int flush(char[] output, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException;

    public abstract String getCharacterEncoding();

    public abstract int getMaxCharsPerByte();

    public abstract void reset();
}
