/*
 * Stand-in for the JDK 1.1 exception sun.io.MalformedInputException, which JDK 17 lacks:
 * a converter met input that is not valid in its encoding.
 */
package sun.io;

public class MalformedInputException extends java.io.CharConversionException {
}
