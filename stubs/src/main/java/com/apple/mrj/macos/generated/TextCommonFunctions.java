/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.TextCommonFunctions (Text
 * Encoding Conversion Manager's common calls). Not computed here:
 * UpgradeScriptInfoToTextEncoding leaves its result as it is.
 */
package com.apple.mrj.macos.generated;

public class TextCommonFunctions {

    public static void UpgradeScriptInfoToTextEncoding(short script, short language, short region,
                                                       byte[] fontName, int[] encoding) {
    }
}
