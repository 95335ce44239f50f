/*
 * Stand-in for MRJ's com.apple.mrj.macos.generated.TSMDocumentIDOpaque, a Text
 * Services Manager document. Only its type is used.
 */
package com.apple.mrj.macos.generated;

public class TSMDocumentIDOpaque {
}
