package com.apple.mrj.internal.awt;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A View with bounds and an enabled state, that finds the view under a point.
 * Bounds are in the parent's coordinates; a frame's are its Window's. The views of a
 * frame share the frame's "absolute" coordinates, in which the frame's top left corner
 * is at (fBounds.x, fBounds.y).
 */
class GUIView extends View
{
	Rectangle		fBounds;
	boolean			fEnabled;

	GUIView (Rectangle bounds, boolean visible, boolean enabled)
	{
		super (bounds.x, bounds.y, bounds.width, bounds.height, visible);
		fBounds		= new Rectangle (bounds);
		fEnabled	= enabled;
	}

	public boolean isEnabled ()
	{
		return fEnabled;
	}

	// The deepest visible view under (x, y), given in this view's coordinates; <where>
	// is set to the point in that view's coordinates.
	GUIView findView (int x, int y, Point where)
	{
		GUIView	child	= childAt (x, y);
		if (child == null) {
			where.setLocation (x, y);
			return this;
		}
		return child.findView (x - child.fBounds.x, y - child.fBounds.y, where);
	}

	// Maps <where> from <frame>'s coordinates into this view's, and answers whether
	// the point is still this view's own: inside its bounds and in none of its children.
	// False, too, when this view is no longer in <frame>.
	boolean mapParentCoord (VFramePeer frame, Point where)
	{
		for (View view = this; view != frame; view = view.getParent ()) {
			if (!(view instanceof GUIView))
				return false;
			where.translate (- ((GUIView) view).fBounds.x, - ((GUIView) view).fBounds.y);
		}
		return where.x >= 0 && where.y >= 0 && where.x < fBounds.width && where.y < fBounds.height
			&& childAt (where.x, where.y) == null;
	}

	// This view's origin in the absolute coordinates of its frame.
	Point getAbsoluteOrigin ()
	{
		Point	origin	= new Point ();
		for (View view = this; view instanceof GUIView; view = view.getParent ())
			origin.translate (((GUIView) view).fBounds.x, ((GUIView) view).fBounds.y);
		return origin;
	}

	private GUIView childAt (int x, int y)						// the first visible child view that holds (x, y)
	{
		for (View child = getFirstChild (); child != null; child = child.getNextSibling ())
			if (child instanceof GUIView && child.isVisible () && ((GUIView) child).fBounds.contains (x, y))
				return (GUIView) child;
		return null;
	}
}
