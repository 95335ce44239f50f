package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.TSMDocumentIDOpaque;
import com.apple.mrj.macos.generated.TextServiceFunctions;

/**
 * The Text Services Manager, for the input methods (VInputMethod): the application
 * made TSM-aware once, and the TSM documents of the input methods.
 */
final class TSMTracker
{
	private static final int	kTextService	= 0x74737663;		// 'tsvc'

	private static boolean		sInitialized;

	static synchronized boolean initTSM ()							// whether TSM serves this application
	{
		if (!sInitialized) {
			synchronized (VToolkit.LOCK) {
				sInitialized	= (TextServiceFunctions.InitTSMAwareApplication () == 0);
			}
		}
		return sInitialized;
	}

	static TSMDocumentIDOpaque createTSMDocument (int refCon)		// null if none could be made
	{
		TSMDocumentIDOpaque[]	document	= new TSMDocumentIDOpaque [1];
		synchronized (VToolkit.LOCK) {
			if (TextServiceFunctions.NewTSMDocument ((short) 1, new int [] { kTextService }, document, refCon) != 0)
				return null;
		}
		return document[0];
	}

	static void deleteTSMDocument (TSMDocumentIDOpaque document)
	{
		synchronized (VToolkit.LOCK) {
			TextServiceFunctions.DeleteTSMDocument (document);
		}
	}
}
