/*
 * Stand-in for the JDK 1.1 exception sun.io.ConversionBufferFullException, which JDK 17 lacks:
 * a converter met an output array that is full.
 */
package sun.io;

public class ConversionBufferFullException extends java.io.CharConversionException {
}
