package com.apple.mrj.internal.awt;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An image to draw on (Component.createImage (width, height)). Its Graphics draw
 * into the pixels of its representation, through a PortManager of kind kAWTImage
 * whose context is those pixels; they start with the component's colors and font.
 */
final class VOffscreenImage extends VImage implements GraphicsHost
{
	private final VComponentPeer	fPeer;							// of the component that made it
	private PortManager				fPortManager;					// made with the first Graphics
	private int						fGraphicsCount;

	VOffscreenImage (VComponentPeer peer, int width, int height)
	{
		super (peer.fComponent, width, height);
		fPeer	= peer;
	}

	public Graphics getGraphics ()
	{
		PortManager	mgr;
		synchronized (this) {
			if (fPortManager == null) {
				fPortManager	= new PortManager (0, 0, 0, PortManager.kAWTImage, getImageRep (-1, -1).getPData ());
				fPortManager.setPipeline (new QDPipeline ());
			}
			mgr	= fPortManager;
		}
		return QDGraphics.newGraphics ().initialize (PortManager.kAWTImage, this, mgr, 0, 0,
			new Rectangle (0, 0, width, height), fPeer.getForeground (), fPeer.getFont ());
	}

	protected void sync ()											// before it is drawn: what its Graphics queued
	{
		PortManager	mgr	= fPortManager;
		if (mgr != null)
			mgr.sync ();
	}

	protected synchronized void imageRepDisposed (VImageRepresentation ir)
	{
		if (ir == baseIR && fPortManager != null) {					// its pixels are gone
			fPortManager.dispose ();
			fPortManager	= null;
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// GraphicsHost
	//
	//////////////////////////////////////////////////////////////////////////////

	public synchronized boolean markInUse ()						// while it has pixels to draw on
	{
		return fPortManager != null;
	}

	public void doneUsingIt ()										// markInUse holds nothing
	{
	}

	public RGBColorValue getBackgroundRGB ()
	{
		return fPeer.getBackgroundRGB ();
	}

	public synchronized void graphicsCreated (QDGraphics g)
	{
		fGraphicsCount ++;
	}

	public void graphicsDisposed (QDGraphics g)
	{
		boolean	last;
		synchronized (this) {
			last	= (-- fGraphicsCount == 0);
		}
		if (last)
			sync ();
	}

	public void repaint (QDRectStruct area)							// nothing of an image is ever hidden: a copy reaches all
	{
	}
}
