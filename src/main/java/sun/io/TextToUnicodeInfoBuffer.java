/*
 * Owns one native text-to-Unicode conversion struct, whose handle the create call writes into a
 * one-element array. The struct is freed either by dispose or, if it is still alive at
 * termination, through the registered TerminationListener callback.
 */
package sun.io;

import com.apple.mrj.internal.jdirect.TerminationListener;
import com.apple.mrj.internal.jdirect.TerminationServices;
import com.apple.mrj.macos.toolbox.VMFunctions;

import java.io.UnsupportedEncodingException;

class TextToUnicodeInfoBuffer implements TerminationListener {
    
    int[] buffer;

    TextToUnicodeInfoBuffer(int theTextEncoding) throws UnsupportedEncodingException {
    
        buffer = new int[1];

        // A nonzero result means the encoding could not be set up, and the object is never
        // registered.
        int createErr = VMFunctions.CreateTextToUnicodeInfoStruct(buffer,theTextEncoding);

        if (createErr != 0) {
            throw new UnsupportedEncodingException();
        }
        
        TerminationServices.addListener(this);
    }

    void dispose() {
        if (buffer != null) {
            // Unregisters first so that terminate is not called a second time at shutdown.
            TerminationServices.removeListener(this);
            terminate();
        }
    }

    void reset() {
        if (buffer != null) VMFunctions.ResetTextToUnicodeInfoStruct(buffer);
    }
    
    public void terminate() {
        if (buffer != null) {
            VMFunctions.DisposeTextToUnicodeInfoStruct(buffer);
            // Setting buffer to null makes later dispose, reset and terminate calls do nothing.
            buffer = null;
        }
    }

    int[] getBuffer() {
        return buffer;
    }
    
}
