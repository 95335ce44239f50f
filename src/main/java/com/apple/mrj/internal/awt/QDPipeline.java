package com.apple.mrj.internal.awt;

import java.util.Vector;

/**
 * A queue of QuickDraw operations for one PortManager, pushed by QDGraphics and
 * VImageRepresentation, and drawn in one host call (VAWTDirect.QDPipeline_Flush) when
 * it is flushed: when it is full, before anyone draws straight to the port, and when
 * the last Graphics of a view or image is disposed.
 *
 * The queue holds ints: each operation's code, then its arguments. The codes are
 * QDGraphics's: 0 port (kind, native port manager), 1 color, 2 transfer mode, 3 clip,
 * 4 font, 5 line, 6 and 7 fill and frame rect, 8 erase rect, 9 and 10 round rect,
 * 11 and 12 oval, 13 and 14 arc, 15 and 16 image, 17 chars, 18 bytes, 19, 20 and 21
 * polygon, polyline and filled polygon. Text goes into a char or byte buffer, at the
 * offset its operation gives; a polygon's points follow its operation. Before the
 * operations of another PortState than the last, the whole state is queued.
 */
final class QDPipeline
{
	private static final Vector	sPending	= new Vector ();		// the pipelines that hold operations

	private final int[]		fOps		= new int [4096];
	private int				fOpsLength;
	private final char[]	fChars		= new char [2048];
	private int				fCharsLength;
	private final byte[]	fBytes		= new byte [2048];
	private int				fBytesLength;
	private final Vector	fObjects	= new Vector ();			// kept until drawn: image representations whose data is queued
	private PortState		fState;									// of the operations queued last

	synchronized void push (PortState state, int op, int a)			// 1 color, 2 transfer mode
	{
		if (op == 1)
			state.setColor (a);
		else
			state.setMode (a);

		int	at	= begin (state, op, 1);
		fOps[at]	= a;
	}

	synchronized void push (PortState state, int op, int a, int b, int c, int d)
	{
		if (op == 3)
			state.setClip (a, b, c, d);
		else if (op == 4)
			state.setFont (a, b, c, d);

		int	at	= begin (state, op, 4);
		fOps[at]		= a;
		fOps[at + 1]	= b;
		fOps[at + 2]	= c;
		fOps[at + 3]	= d;
	}

	synchronized void push (PortState state, int op, int a, int b, int c, int d, int e)
	{
		int	at	= begin (state, op, 5);
		fOps[at]		= a;
		fOps[at + 1]	= b;
		fOps[at + 2]	= c;
		fOps[at + 3]	= d;
		fOps[at + 4]	= e;
	}

	synchronized void push (PortState state, int op, int a, int b, int c, int d, int e, int f)
	{
		int	at	= begin (state, op, 6);
		fOps[at]		= a;
		fOps[at + 1]	= b;
		fOps[at + 2]	= c;
		fOps[at + 3]	= d;
		fOps[at + 4]	= e;
		fOps[at + 5]	= f;
	}

	synchronized void push (PortState state, int op, int a, int b, int c, int d, int e, int f,
		int g, int h, int i, int j)
	{
		int	at	= begin (state, op, 10);
		fOps[at]		= a;
		fOps[at + 1]	= b;
		fOps[at + 2]	= c;
		fOps[at + 3]	= d;
		fOps[at + 4]	= e;
		fOps[at + 5]	= f;
		fOps[at + 6]	= g;
		fOps[at + 7]	= h;
		fOps[at + 8]	= i;
		fOps[at + 9]	= j;
	}

	// Text: false if it is too long to queue, for the caller to draw it straight.

	synchronized boolean push (PortState state, int op, int x, int y, char[] chars, int offset, int length)
	{
		if (length > fChars.length)
			return false;
		if (fCharsLength + length > fChars.length)
			flush ();

		int	at	= begin (state, op, 4);
		System.arraycopy (chars, offset, fChars, fCharsLength, length);
		fOps[at]		= x;
		fOps[at + 1]	= y;
		fOps[at + 2]	= fCharsLength;
		fOps[at + 3]	= length;
		fCharsLength += length;
		return true;
	}

	synchronized boolean push (PortState state, int op, int x, int y, byte[] bytes, int offset, int length)
	{
		if (length > fBytes.length)
			return false;
		if (fBytesLength + length > fBytes.length)
			flush ();

		int	at	= begin (state, op, 4);
		System.arraycopy (bytes, offset, fBytes, fBytesLength, length);
		fOps[at]		= x;
		fOps[at + 1]	= y;
		fOps[at + 2]	= fBytesLength;
		fOps[at + 3]	= length;
		fBytesLength += length;
		return true;
	}

	// A polygon: false if it has too many points to queue.
	synchronized boolean push (PortState state, int op, int xOff, int yOff, int[] xPoints, int[] yPoints, int nPoints)
	{
		int	length	= 3 + 2 * nPoints;
		if (1 + length + PortState.kLength > fOps.length)
			return false;

		int	at	= begin (state, op, length);
		fOps[at]		= xOff;
		fOps[at + 1]	= yOff;
		fOps[at + 2]	= nPoints;
		for (int n = 0; n < nPoints; n++) {
			fOps[at + 3 + 2 * n]	= xPoints[n];
			fOps[at + 4 + 2 * n]	= yPoints[n];
		}
		return true;
	}

	synchronized void pushObject (Object object)					// keeps <object> until the queue is drawn
	{
		fObjects.addElement (object);
	}

	// Queues <op> with room for <length> arguments after it, and answers where they go.
	private int begin (PortState state, int op, int length)
	{
		focus (state, 1 + length);
		fOps[fOpsLength ++]	= op;

		int	at	= fOpsLength;
		fOpsLength += length;
		return at;
	}

	// Makes room for <room> ints, to follow the operations that set up <state>.
	private void focus (PortState state, int room)
	{
		if (fOpsLength + room + PortState.kLength > fOps.length)
			flush ();
		if (fOpsLength == 0)
			sPending.addElement (this);
		if (state != fState) {
			fOpsLength	= state.write (fOps, fOpsLength);
			fState		= state;
		}
	}

	synchronized void forget (PortState state)						// <state>'s QDGraphics is gone
	{
		if (fState == state)
			fState	= null;
	}

	synchronized void flush ()
	{
		if (fOpsLength == 0)
			return;

		synchronized (VToolkit.LOCK) {
			VAWTDirect.QDPipeline_Flush (fOps, fOpsLength, fChars, fBytes);
		}
		fOpsLength		= 0;
		fCharsLength	= 0;
		fBytesLength	= 0;
		fObjects.removeAllElements ();
		fState			= null;										// others may draw on the port before the next operations
		sPending.removeElement (this);
	}

	// Draws the queue, then sets the port up with <state>'s attributes in <what>, for the
	// caller to draw straight to it (and then call PortState.restore).
	synchronized int flushAndSetup (PortState state, int what)
	{
		focus (state, 0);
		flush ();
		synchronized (VToolkit.LOCK) {
			return state.setup (what);
		}
	}

	static void flushAll ()
	{
		QDPipeline[]	pending;
		synchronized (sPending) {
			pending	= new QDPipeline [sPending.size ()];
			sPending.copyInto (pending);
		}
		for (int i = 0; i < pending.length; i++)
			pending[i].flush ();
	}
}
