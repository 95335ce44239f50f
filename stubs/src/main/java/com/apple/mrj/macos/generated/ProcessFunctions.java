/*
 * Stand-in for the Process Manager calls of MRJ's
 * com.apple.mrj.macos.generated.ProcessFunctions.
 *
 * LaunchApplication starts the file that the launch block's FSSpec names as
 * a process of this machine, its output and error output those of this VM,
 * its standard input a pipe this stand-in keeps: the launch parameters (the
 * text of an Apple event, see AEDataModelFunctions) are written there as its
 * first event, and AESend writes there the events that follow. If that file
 * already runs, no process is started: its serial number is given, with
 * launchPreferredSize 0, and the launch parameters are not delivered. Else
 * launchPreferredSize is the file's size (the part of the Mac's 'SIZE'
 * resource). Serial numbers are handed out in turn by this VM: {0, 1} is its
 * own, {0, 2}, {0, 3}, ... the processes it launches.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.macos.toolbox.FSSpec;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class ProcessFunctions {

    static final int noErr = 0;
    static final int ioErr = -36;
    static final int fnfErr = -43;
    static final int procNotFound = -600;

    private static final int kOwnSerialNumber = 1;
    private static int sLastSerialNumber = kOwnSerialNumber;
    private static final Hashtable sProcesses = new Hashtable();      // Long serial number -> Process
    private static final Hashtable sApplications = new Hashtable();   // File -> Long serial number

    public static int GetCurrentProcess(ProcessSerialNumberStruct psn) {
        psn.setHighLongOfPSN(0);
        psn.setLowLongOfPSN(kOwnSerialNumber);
        return noErr;
    }

    public static synchronized int LaunchApplication(LaunchParamBlockRecStruct block) {
        File application = new FSSpec(MemoryFunctions.blockAt(block.getLaunchAppSpec())).toFile();
        if (!application.exists())
            return fnfErr;
        Long serial = (Long) sApplications.get(application);
        if (serial != null && runningProcess(serial.longValue()) != null) {
            block.setLaunchPreferredSize(0);
        } else {
            Process process;
            try {
                process = new ProcessBuilder(application.getPath()).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            } catch (IOException e) {
                return ioErr;
            }
            serial = Long.valueOf(++sLastSerialNumber);
            sProcesses.put(serial, process);
            sApplications.put(application, serial);
            block.setLaunchPreferredSize((int) application.length());
            if (block.getLaunchAppParameters() != 0)
                deliver(process, MemoryFunctions.blockAt(block.getLaunchAppParameters()));
        }
        block.getLaunchProcessSN().setHighLongOfPSN(0);
        block.getLaunchProcessSN().setLowLongOfPSN(serial.intValue());
        return noErr;
    }

    public static int GetProcessInformation(ProcessSerialNumberStruct psn, ProcessInfoRecStruct info) {
        return runningProcess(psn.getValue()) != null ? noErr : procNotFound;
    }

    /** The running process a serial number names, or null. */
    static Process runningProcess(long psn) {
        Process process = (Process) sProcesses.get(Long.valueOf(psn));
        return process != null && process.isAlive() ? process : null;
    }

    /** Writes an event, in its text form, as a line on a process's standard input. */
    static int deliver(Process process, byte[] event) {
        try {
            OutputStream in = process.getOutputStream();
            in.write(event);
            in.write('\n');
            in.flush();
            return noErr;
        } catch (IOException e) {
            return procNotFound;
        }
    }
}
