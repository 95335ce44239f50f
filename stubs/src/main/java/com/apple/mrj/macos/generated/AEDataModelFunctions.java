/*
 * Stand-in for the Apple Event Manager's data model calls of MRJ's
 * com.apple.mrj.macos.generated.AEDataModelFunctions: they make, fill, read
 * and dispose of the descriptors, lists and Apple events of the structs in
 * this package, copying a descriptor wherever the Mac copies it.
 *
 * An Apple event leaves this VM in a text form of one line (toText):
 *   <class> <ID> <keyword>=<descriptor> ...
 * where a descriptor is <type>:<data as text>, and a list [<item>, <item>].
 * The launch parameters ('appa') an Apple event is coerced to are that text.
 */
package com.apple.mrj.macos.generated;

import com.apple.mrj.macos.toolbox.OSUtils;

import java.util.Vector;

public class AEDataModelFunctions {

    static final int typeNull = OSUtils.makeOSType("null");
    static final int typeAEList = OSUtils.makeOSType("list");
    static final int typeAERecord = OSUtils.makeOSType("reco");
    static final int typeAppleEvent = OSUtils.makeOSType("aevt");
    static final int typeAppParameters = OSUtils.makeOSType("appa");
    static final int typeWildCard = OSUtils.makeOSType("****");

    private static final int noErr = 0;
    private static final int errAECoercionFail = -1700;
    private static final int errAEIllegalIndex = -1719;

    public static int AECreateDesc(int typeCode, byte[] data, int dataSize, AEDescStruct result) {
        result.fDescriptorType = typeCode;
        result.fData = new byte[dataSize];
        System.arraycopy(data, 0, result.fData, 0, dataSize);
        return noErr;
    }

    /**
     * This stub ignores the factoring arguments, which the Mac uses to share common leading data
     * among the list's items.
     */
    public static int AECreateList(byte[] factoringPtr, int factoredSize, boolean isRecord, AEDescListStruct result) {
        AEDisposeDesc(result);
        result.fDescriptorType = isRecord ? typeAERecord : typeAEList;
        return noErr;
    }

    public static int AEPutDesc(AEDescListStruct list, int index, AEDescStruct desc) {
        if (index == 0 || index == list.fItems.size() + 1)
            list.fItems.addElement(copyOf(desc));
        else if (index >= 1 && index <= list.fItems.size())
            list.fItems.setElementAt(copyOf(desc), index - 1);
        else
            return errAEIllegalIndex;
        return noErr;
    }

    public static int AECountItems(AEDescListStruct list, int[] count) {
        count[0] = list.fItems.size();
        return noErr;
    }

    /**
     * A type other than the item's own or typeWildCard fails here, where the Mac would try to
     * coerce. keyword is never written, and result shares the item's data array.
     */
    public static int AEGetNthDesc(AEDescListStruct list, int index, int desiredType, int[] keyword, AEDescStruct result) {
        if (index < 1 || index > list.fItems.size())
            return errAEIllegalIndex;
        AEDescStruct item = (AEDescStruct) list.fItems.elementAt(index - 1);
        if (desiredType != typeWildCard && desiredType != item.fDescriptorType)
            return errAECoercionFail;
        result.fDescriptorType = item.fDescriptorType;
        result.fData = item.fData;
        return noErr;
    }

    /**
     * returnID and transactionID are ignored by this stub and not kept in the event, unlike on the
     * Mac.
     */
    public static int AECreateAppleEvent(int eventClass, int eventID, AEAddressDescStruct target,
                                         short returnID, int transactionID, AppleEventStruct result) {
        AEDisposeDesc(result);
        result.fDescriptorType = typeAppleEvent;
        result.fEventClass = eventClass;
        result.fEventID = eventID;
        result.fTarget = copyOf(target);
        return noErr;
    }

    public static int AEPutParamDesc(AppleEventStruct event, int keyword, AEDescStruct desc) {
        int i = event.fKeywords.indexOf(Integer.valueOf(keyword));
        if (i < 0) {
            event.fKeywords.addElement(Integer.valueOf(keyword));
            event.fItems.addElement(copyOf(desc));
        } else {
            event.fItems.setElementAt(copyOf(desc), i);
        }
        return noErr;
    }

    /**
     * The only coercion this stub makes is an Apple event to typeAppParameters; every other one
     * fails, including ones the Mac performs.
     */
    public static int AECoerceDesc(AEDescStruct desc, int toType, AEDescStruct result) {
        if (toType != typeAppParameters || !(desc instanceof AppleEventStruct))
            return errAECoercionFail;
        result.fDescriptorType = typeAppParameters;
        result.fData = toText(desc).getBytes();
        return noErr;
    }

    public static void AEDisposeDesc(AEDescStruct desc) {
        desc.fDescriptorType = typeNull;
        desc.fData = new byte[0];
        if (desc instanceof AEDescListStruct) {
            ((AEDescListStruct) desc).fItems = new Vector();
            ((AEDescListStruct) desc).fKeywords = new Vector();
        }
    }

    private static AEDescStruct copyOf(AEDescStruct desc) {
        AEDescStruct copy = new AEDescStruct();
        if (desc instanceof AEDescListStruct) {
            AEDescListStruct list = new AEDescListStruct();
            list.fItems = (Vector) ((AEDescListStruct) desc).fItems.clone();
            list.fKeywords = (Vector) ((AEDescListStruct) desc).fKeywords.clone();
            copy = list;
        }
        copy.fDescriptorType = desc.fDescriptorType;
        copy.fData = desc.fData;
        return copy;
    }

    /** The text form of a descriptor (see the top of this file). */
    static String toText(AEDescStruct desc) {
        StringBuffer text = new StringBuffer();
        if (desc instanceof AppleEventStruct) {
            AppleEventStruct event = (AppleEventStruct) desc;
            text.append(toText(event.fEventClass)).append(' ').append(toText(event.fEventID));
            for (int i = 0; i < event.fItems.size(); i++)
                text.append(' ').append(toText(((Integer) event.fKeywords.elementAt(i)).intValue()))
                    .append('=').append(toText((AEDescStruct) event.fItems.elementAt(i)));
        } else if (desc instanceof AEDescListStruct) {
            Vector items = ((AEDescListStruct) desc).fItems;
            text.append('[');
            for (int i = 0; i < items.size(); i++)
                text.append(i == 0 ? "" : ", ").append(toText((AEDescStruct) items.elementAt(i)));
            text.append(']');
        } else {
            text.append(toText(desc.fDescriptorType)).append(':').append(new String(desc.fData));
        }
        return text.toString();
    }

    private static String toText(int osType) {
        return new String(new char[] { (char) (osType >>> 24), (char) (osType >>> 16 & 0xff),
                                       (char) (osType >>> 8 & 0xff), (char) (osType & 0xff) });
    }
}
