package com.apple.mrj.internal.awt;

/**
 * A QuickDraw Rect (top, left, bottom, right: big-endian shorts) in the bytes that
 * the host reads and fills.
 */
public final class QDRectStruct
{
	private final byte[]	fBytes	= new byte [8];

	QDRectStruct ()
	{
	}

	byte[] getBytes ()
	{
		return fBytes;
	}

	void Set (short left, short top, short right, short bottom)		// as QuickDraw's SetRect
	{
		put (0, top);
		put (2, left);
		put (4, bottom);
		put (6, right);
	}

	int getTop ()		{ return get (0); }
	int getLeft ()		{ return get (2); }
	int getBottom ()	{ return get (4); }
	int getRight ()		{ return get (6); }

	private void put (int at, short value)
	{
		fBytes[at]		= (byte) (value >> 8);
		fBytes[at + 1]	= (byte) value;
	}

	private int get (int at)
	{
		return (short) ((fBytes[at] << 8) | (fBytes[at + 1] & 0xFF));
	}
}
