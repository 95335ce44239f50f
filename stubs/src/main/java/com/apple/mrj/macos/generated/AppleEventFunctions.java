/*
 * Stand-in for the Apple Event Manager's AESend of MRJ's
 * com.apple.mrj.macos.generated.AppleEventFunctions: it delivers an event to
 * the process (launched by ProcessFunctions.LaunchApplication) its target
 * names. 'quit' ends that process; any other event is written, in its text
 * form (AEDataModelFunctions.toText), as one line on that process's standard
 * input, where the process reads its events in the order received. No reply
 * is made.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.macos.toolbox.OSUtils;

public class AppleEventFunctions {

    private static final int kCoreEventClass = OSUtils.makeOSType("aevt");
    private static final int kAEQuitApplication = OSUtils.makeOSType("quit");

    public static int AESend(AppleEventStruct event, AppleEventStruct reply, int sendMode, short sendPriority,
                             int timeOutInTicks, Object idleProc, Object filterProc) {
        ProcessSerialNumberStruct psn = new ProcessSerialNumberStruct();
        System.arraycopy(event.fTarget.fData, 0, psn.getByteArray(), 0, 8);
        Process process = ProcessFunctions.runningProcess(psn.getValue());
        if (process == null)
            return ProcessFunctions.procNotFound;
        if (event.fEventClass == kCoreEventClass && event.fEventID == kAEQuitApplication) {
            process.destroy();
            return ProcessFunctions.noErr;
        }
        return ProcessFunctions.deliver(process, AEDataModelFunctions.toText(event).getBytes());
    }
}
