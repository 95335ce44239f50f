package com.apple.mrj.internal.awt;

import java.awt.Color;

/**
 * A color as QuickDraw takes it (RGBBackColor) and the theme answers it.
 */
public final class RGBColorValue
{
	int		rgb;											// 0xRRGGBB, as Color.getRGB gives it

	RGBColorValue ()										// for the host to fill
	{
	}

	RGBColorValue (Color color)
	{
		rgb	= color.getRGB () & 0x00FFFFFF;
	}

	Color asColor ()
	{
		return new Color (rgb);
	}
}
