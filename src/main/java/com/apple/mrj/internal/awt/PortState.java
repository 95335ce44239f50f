package com.apple.mrj.internal.awt;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * The drawing state of a QDGraphics, as its pipeline keeps it: the port it draws in
 * (a PortManager's), its clip, color, transfer mode and font. The pipeline queues the
 * whole state (write) before the operations of a state other than the last one's.
 */
final class PortState
{
	static final int			kLength		= 17;					// the most ints write queues

	private final int			fPortKind;							// PortManager.kSubPorts, kAWTImage or kPrinting
	private final GraphicsHost	fHost;
	private final PortManager	fPortManager;
	private int					fColor;								// rgb
	private int					fMode;								// 0 copy, 1 xor
	private final int[]			fClip		= new int [4];			// x, y, width, height, absolute
	private int[]				fFont;								// name length, name pointer, toolbox font,
																	// face << 16 | size; null until set
	private int					fSavedPort;							// by setup, for restore

	private PortState (int portKind, GraphicsHost host, PortManager mgr, Rectangle clip, Color color, boolean xorMode)
	{
		fPortKind		= portKind;
		fHost			= host;
		fPortManager	= mgr;
		fColor			= color.getRGB ();
		fMode			= xorMode ? 1 : 0;
		setClip (clip.x, clip.y, clip.width, clip.height);
	}

	static PortState create (int portKind, GraphicsHost host, PortManager mgr, Rectangle maxclip, Color color, boolean xorMode)
	{
		return new PortState (portKind, host, mgr, maxclip, color, xorMode);
	}

	static PortState create (PortState parent, Rectangle maxclip, Color color, boolean xorMode)
	{
		return new PortState (parent.fPortKind, parent.fHost, parent.fPortManager, maxclip, color, xorMode);
	}

	GraphicsHost getHost ()
	{
		return fHost;
	}

	PortManager getPortManager ()
	{
		return fPortManager;
	}

	void setColor (int rgb)
	{
		fColor	= rgb;
	}

	void setMode (int mode)
	{
		fMode	= mode;
	}

	void setClip (int x, int y, int width, int height)
	{
		fClip[0]	= x;
		fClip[1]	= y;
		fClip[2]	= width;
		fClip[3]	= height;
	}

	void setFont (int nameLength, int namePtr, int toolboxFont, int faceAndSize)
	{
		fFont	= new int [] { nameLength, namePtr, toolboxFont, faceAndSize };
	}

	// Writes the operations that set up this state into <ops> at <at>; answers where
	// they end.
	int write (int[] ops, int at)
	{
		ops[at++]	= 0;
		ops[at++]	= fPortKind;
		ops[at++]	= fPortManager.fNativePortManager;
		ops[at++]	= 1;
		ops[at++]	= fColor;
		ops[at++]	= 2;
		ops[at++]	= fMode;
		ops[at++]	= 3;
		System.arraycopy (fClip, 0, ops, at, 4);
		at += 4;
		if (fFont != null) {
			ops[at++]	= 4;
			System.arraycopy (fFont, 0, ops, at, 4);
			at += 4;
		}
		return at;
	}

	// Sets the port up for drawing straight to it, with the attributes in <what>
	// (PortManager.kSet...) as the flushed operations left them.
	int setup (int what)
	{
		fSavedPort	= VAWTDirect.PortManager_Setup (fPortManager.fNativePortManager, what);
		return fSavedPort;
	}

	void restore ()
	{
		VAWTDirect.PortManager_Restore (fPortManager.fNativePortManager, fSavedPort);
	}

	void defocus (int what)											// the attributes in <what> were changed behind the port's back
	{
		fPortManager.defocus (what);
	}

	void dispose ()													// its QDGraphics is gone
	{
		QDPipeline	pipeline	= fPortManager.getPipeline ();
		if (pipeline != null)
			pipeline.forget (this);
	}
}
