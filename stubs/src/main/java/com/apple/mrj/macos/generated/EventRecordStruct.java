/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.EventRecordStruct, a Mac
 * EventRecord: holds the message and modifiers set, for ScriptFunctions.IsCmdChar.
 */
package com.apple.mrj.macos.generated;

public class EventRecordStruct {

    private int fMessage;
    private short fModifiers;

    public void setMessage(int message) {
        fMessage = message;
    }

    public void setModifiers(short modifiers) {
        fModifiers = modifiers;
    }

    int getMessage() {
        return fMessage;
    }

    short getModifiers() {
        return fModifiers;
    }
}
