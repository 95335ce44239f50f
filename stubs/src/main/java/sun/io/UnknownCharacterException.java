/*
 * Stand-in for the JDK 1.1 exception sun.io.UnknownCharacterException, which JDK 17 lacks:
 * a converter met input with no mapping in the target encoding.
 */
package sun.io;

public class UnknownCharacterException extends java.io.CharConversionException {
}
