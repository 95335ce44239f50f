package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.TSMDocumentIDOpaque;
import com.apple.mrj.macos.generated.TextServiceFunctions;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import sun.awt.im.InputMethodAdapter;

/**
 * VInputMethod is an InputMethod backed by a TSM document.
 *
 * @see			InputMethodAdapter
 */
public class VInputMethod extends InputMethodAdapter {
    private TSMDocumentIDOpaque TSMDocument;
    private Container clientComponentWindow = null;
    /**
     * Set once document creation fails; activate never retries after that.
     */
    private boolean createTSMDocumentFailed = false;
    private transient int pData=0;

    /**
     * Constructor
     *
     * @throws	AWTException if TSM cannot be initialized.
     */
    public VInputMethod() throws AWTException {
        // Construction fails when TSM cannot be initialized, so every instance has TSM available.
        if (!TSMTracker.initTSM()) {
            throw new AWTException("cannot initialize TSM");
        }
    }

    /**
     * Dispatched events are ignored.
     *
     * @param	e the event.
     */
    public void dispatchEvent(AWTEvent e) {
    };

    /** 
     * Activates the TSM document, creating it on first use.
     */
    public synchronized void activate() { 
        // The document is created on first activation, and the input window is enabled once, right
        // after creation. Toolbox calls run under VToolkit.LOCK, taken after this object's lock.
        if (createTSMDocumentFailed) {
            return;
        } else if ( TSMDocument == null ) {
            TSMDocument = TSMTracker.createTSMDocument(0);
            if ( TSMDocument == null ) {
                createTSMDocumentFailed = true;
                return ;
            }
            synchronized ( VToolkit.LOCK ) {
                TextServiceFunctions.UseInputWindow(TSMDocument,true);
            }
        } 
        synchronized ( VToolkit.LOCK ) {
            TextServiceFunctions.ActivateTSMDocument(TSMDocument);
        }
    }

    /** 
     * Deactivates the TSM document, if any.
     */
    public synchronized void deactivate() { 
        if ( TSMDocument != null ) {
            synchronized ( VToolkit.LOCK ) {
                TextServiceFunctions.DeactivateTSMDocument(TSMDocument);
            }
        }
    }

    Component getFocussedComponent() {
      return getClientComponent();
    }

    void dispatchCommittedText(String text, long when) {
        // Non-composed text should be posted as KEY_TYPED events.
        for (int i=0; i < text.length(); i++) {
            // One KEY_TYPED event is posted per char, so a surrogate pair becomes two events.
            VToolkit.postEvent(new KeyEvent(getClientComponent(), KeyEvent.KEY_TYPED, when, 0, 0, text.charAt(i)));
        }
    }
    
    /** 
     * Called when the client Component wants to dispose this input method.
     */
    public void dispose() { 
        if ( TSMDocument != null ) {
            TSMTracker.deleteTSMDocument(TSMDocument);
            // Clearing the field makes a second call, such as finalize after an explicit dispose,
            // do nothing.
            TSMDocument = null;
        }
    }

    public void finalize() {
        dispose();
    }

    /** 
     * Called when the current composition ended.
     */
    public void endComposition() {
        // Does nothing when no document was ever created.
        if ( TSMDocument != null ) {
            synchronized ( VToolkit.LOCK ) {
                TextServiceFunctions.FixTSMDocument(TSMDocument);
            }
        }
    }
}
