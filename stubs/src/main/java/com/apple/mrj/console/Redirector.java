/*
 * Stand-in for MRJ's com.apple.mrj.console.Redirector: redirectStandardIO
 * makes the streams given System.in, System.out and System.err.
 */
package com.apple.mrj.console;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class Redirector {

    public static void redirectStandardIO(InputStream in, OutputStream out, OutputStream err) {
        System.setIn(in);
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }
}
