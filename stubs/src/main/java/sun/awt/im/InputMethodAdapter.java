/*
 * Stand-in for sun.awt.im.InputMethodAdapter of MRJ's JDK 1.1 class library
 * (JDK 17's java.desktop does not export one): the base of a toolkit's own input
 * method. Nothing here attaches it to a client component, so it has none (null).
 */
package sun.awt.im;

import java.awt.AWTEvent;
import java.awt.Component;

public abstract class InputMethodAdapter implements InputMethod {

    protected Component getClientComponent() {
        return null;
    }

    public abstract void dispatchEvent(AWTEvent event);

    public abstract void activate();

    public abstract void deactivate();

    public abstract void endComposition();

    public abstract void dispose();
}
