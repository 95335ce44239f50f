package com.apple.mrj.internal.awt.region;

/*
The base of a region's representation. A peer that is shared (held by more than
one owner) is never changed in place: an operation on it returns a new peer.
*/
abstract class RegionPeer {

    boolean fShared;

    /*
    Marks this peer as shared; from now on its operations leave it unchanged.
    */
    void setShared() {

        fShared = true;
    }
}
