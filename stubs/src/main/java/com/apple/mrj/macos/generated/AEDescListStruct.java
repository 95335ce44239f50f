/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.AEDescListStruct: a list
 * of descriptors; in a record (and an Apple event), each has a keyword.
 */
package com.apple.mrj.macos.generated;

import java.util.Vector;

public class AEDescListStruct extends AEDescStruct {

    Vector fItems = new Vector();      // AEDescStruct
    Vector fKeywords = new Vector();   // Integer, one per item of a record
}
