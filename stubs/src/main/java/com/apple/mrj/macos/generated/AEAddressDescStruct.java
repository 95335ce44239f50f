/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.AEAddressDescStruct: a
 * descriptor that addresses a process (here by its serial number, 'psn ').
 */
package com.apple.mrj.macos.generated;

public class AEAddressDescStruct extends AEDescStruct {
}
