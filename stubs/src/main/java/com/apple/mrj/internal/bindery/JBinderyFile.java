/*
 * Stand-in for MRJ's com.apple.mrj.internal.bindery.JBinderyFile: from a
 * `java ...` command line and the exec port info, it writes a file that
 * LaunchApplication can launch. Here that is an executable shell script that
 * removes itself and starts a child VM (this VM's java, with
 * --limit-modules java.se,jdk.charsets), with the command's options, its
 * class path (-cp or -classpath, "." if none) followed by this project's
 * classes, and the environment envp if given. The child VM runs
 * sun.misc.JavaPseudoProcessStart with the four ports, the command's main
 * class and its arguments.
 */
package com.apple.mrj.internal.bindery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class JBinderyFile {

    private final String[] fCommand;
    private final String[] fEnvironment;
    private String fPorts;

    public JBinderyFile(String[] cmdarray, String[] envp) {
        fCommand = cmdarray;
        fEnvironment = envp;
    }

    public void setExecPortInfo(int stdout, int stderr, int stdin, int rval) {
        fPorts = stdout + " " + stderr + " " + stdin + " " + rval;
    }

    public void writeResourcesToFile(File file) throws IOException, URISyntaxException {
        String classes = new File(JBinderyFile.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String classPath = ".";
        StringBuffer options = new StringBuffer();
        int i = 1;
        for (; i < fCommand.length && fCommand[i].startsWith("-"); i++) {
            if (fCommand[i].equals("-cp") || fCommand[i].equals("-classpath"))
                classPath = fCommand[++i];
            else
                options.append(' ').append(quote(fCommand[i]));
        }
        StringBuffer script = new StringBuffer("#!/bin/sh\nrm -f \"$0\"\nexec");
        if (fEnvironment != null) {
            script.append(" env -i");
            for (int j = 0; j < fEnvironment.length; j++)
                script.append(' ').append(quote(fEnvironment[j]));
        }
        script.append(' ').append(quote(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"))
            .append(" --limit-modules java.se,jdk.charsets -cp ").append(quote(classPath + File.pathSeparator + classes))
            .append(options).append(" sun.misc.JavaPseudoProcessStart ").append(fPorts);
        for (; i < fCommand.length; i++)
            script.append(' ').append(quote(fCommand[i]));
        script.append('\n');

        OutputStream out = new FileOutputStream(file);
        try {
            out.write(script.toString().getBytes());
        } finally {
            out.close();
        }
        file.setExecutable(true);
    }

    private static String quote(String word) {
        return "'" + word.replace("'", "'\\''") + "'";
    }
}
