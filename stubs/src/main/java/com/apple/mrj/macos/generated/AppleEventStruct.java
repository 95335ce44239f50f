/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.AppleEventStruct: an
 * Apple event, its class, ID and target, and its parameters as the keyword
 * items of a record.
 */
package com.apple.mrj.macos.generated;

public class AppleEventStruct extends AEDescListStruct {

    int fEventClass;
    int fEventID;
    AEDescStruct fTarget;
}
