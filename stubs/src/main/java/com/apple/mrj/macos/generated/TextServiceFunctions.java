/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.TextServiceFunctions (Text
 * Services Manager). No input methods here: calls do nothing, leave their out
 * arguments as they are and answer 0 (noErr).
 */
package com.apple.mrj.macos.generated;

public class TextServiceFunctions {

    public static short InitTSMAwareApplication() {
        return 0;
    }

    public static short NewTSMDocument(short numOfInterface, int[] supportedInterfaceTypes,
                                       TSMDocumentIDOpaque[] idocID, int refcon) {
        return 0;
    }

    public static short DeleteTSMDocument(TSMDocumentIDOpaque document) {
        return 0;
    }

    public static void ActivateTSMDocument(TSMDocumentIDOpaque document) {
    }

    public static void DeactivateTSMDocument(TSMDocumentIDOpaque document) {
    }

    public static void FixTSMDocument(TSMDocumentIDOpaque document) {
    }

    public static void UseInputWindow(TSMDocumentIDOpaque document, boolean useWindow) {
    }
}
