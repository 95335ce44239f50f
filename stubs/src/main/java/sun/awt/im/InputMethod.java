/*
 * Stand-in for sun.awt.im.InputMethod of MRJ's JDK 1.1 class library, which
 * JDK 17 lacks: an input method, as a toolkit hands it out
 * (SunToolkit.getInputMethodAdapter).
 * Only its type is used.
 */
package sun.awt.im;

public interface InputMethod {
}
