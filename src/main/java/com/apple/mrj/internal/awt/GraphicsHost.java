package com.apple.mrj.internal.awt;

/**
 * What a QDGraphics draws for: a view, or an offscreen image. It is marked in use
 * around each drawing operation, and it answers for the background and for areas
 * that a copy could not reach.
 */
interface GraphicsHost
{
	boolean markInUse ();									// false once the host is going away
	void doneUsingIt ();

	RGBColorValue getBackgroundRGB ();						// what clearRect fills with

	void graphicsCreated (QDGraphics g);
	void graphicsDisposed (QDGraphics g);

	void repaint (QDRectStruct area);						// <area>, in absolute coordinates, must be painted again
}
