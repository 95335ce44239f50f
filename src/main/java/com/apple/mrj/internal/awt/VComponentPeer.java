package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMAWTContextImpl;
import com.apple.mrj.JManager.MDispatchable;
import com.apple.mrj.internal.awt.region.RegionBuffer;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.PointStruct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.ComponentPeer;

import sun.awt.SunToolkit;

/**
 * The peer of a component: the view that stands for it in its frame's window.
 * Events for the component go to the queue of the frame's JManager context. The host
 * tells the frame of updates, mouse clicks and moves, and changes of state; these come
 * down to the views as deferred paints (PaintEvents, painted by handleEvent), mouse
 * events, and notify (what), where <what> is one of NotifyConstants or 10001, the view
 * having moved to another Mac window. A view draws through a QDGraphics over its frame's
 * shared PortManager, for which it is the GraphicsHost.
 */
class VComponentPeer extends GUIView implements ComponentPeer, CanvasPeer, GraphicsHost
{
	final Component		fComponent;

	private Font		fFont;										// as set on the peer; null to follow the component
	private Color		fBackground;

	private int			fGraphicsCount;								// of the QDGraphics drawing for this view
	private long		fLastPressTime;								// for counting clicks
	private int			fClickCount;

	// <initialize> false leaves initialize () for when the subclass's own fields are set:
	// VButtonPeer calls it, and VToolkit for a VFramePeer
	VComponentPeer (Component target, boolean initialize)
	{
		// The view starts with the component's bounds, visibility and enabled state as they are
		// when the peer is made.
		super (target.getBounds (), target.isVisible (), target.isEnabled ());
		fComponent	= target;
		if (initialize)
			initialize ();
	}

	// Puts the view into its native container's view. A window's view is put into its
	// Mac window by the host (VFramePeer.handleSetVisibility).
	protected synchronized void initialize ()
	{
		// A window's view is left out here; the host puts it into its Mac window.
		if (!(fComponent instanceof Window)) {
			ComponentPeer	parent	= SunToolkit.getNativeContainer (fComponent).getPeer ();
			// A native container whose peer is no VComponentPeer, or that has no peer yet, takes
			// no view here.
			if (parent instanceof VComponentPeer)
				addToView ((View) parent, null);
		}
	}

	public void dispose ()
	{
		VFramePeer	frame	= getOwningWindow ();
		// A frame is its own owning window. Focus is cleared first, so that the frame never keeps
		// a disposed view as its focus.
		if (frame != null && frame != this && frame.getFocus () == this)
			frame.setFocus (null);

		// Disposal starts only if markInUse succeeds. doneUsingIt is in finally, so a throwing
		// initDisposal still gives up the use.
		if (markInUse ()) {
			try {
				initDisposal ();									// the view goes once nobody uses it
			} finally {
				doneUsingIt ();
			}
		}
	}

	Component getComponent ()
	{
		return fComponent;
	}

	public Toolkit getToolkit ()
	{
		return VToolkit.sToolkit;
	}

	VFramePeer getOwningWindow ()
	{
		// The walk starts at this view and goes up through the parents. It gives null for a view
		// in no frame.
		for (View view = this; view != null; view = view.getParent ())
			if (view instanceof VFramePeer)
				return (VFramePeer) view;
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Visibility, bounds, state
	//
	//////////////////////////////////////////////////////////////////////////////

	public void setVisible (boolean visible)
	{
		setVisible (visible, true);
	}

	public void show ()
	{
		setVisible (true);
	}

	public void hide ()
	{
		setVisible (false);
	}

	public void setBounds (int x, int y, int width, int height)
	{
		fBounds.setBounds (x, y, width, height);
		// fBounds is changed in place before setGeometry reads it.
		setGeometry (fBounds, null, kUseFullRegion, kRepaint);
	}

	public void reshape (int x, int y, int width, int height)
	{
		setBounds (x, y, width, height);
	}

	public void setEnabled (boolean enabled)
	{
		// Only the flag changes; nothing is redrawn.
		fEnabled	= enabled;
	}

	public void enable ()
	{
		setEnabled (true);
	}

	public void disable ()
	{
		setEnabled (false);
	}

	public Dimension getMinimumSize ()								// a plain view has no size of its own
	{
		return fComponent.getSize ();
	}

	public Dimension getPreferredSize ()							// a plain view's is its minimum size
	{
		return getMinimumSize ();
	}

	public Dimension minimumSize ()
	{
		return getMinimumSize ();
	}

	public Dimension preferredSize ()
	{
		return getPreferredSize ();
	}

	public Point getLocationOnScreen ()
	{
		Rectangle	bounds	= new Rectangle ();
		// This takes VToolkit.LOCK, the lock that handleMouse holds around its Toolbox port calls.
		synchronized (VToolkit.LOCK) {
			getWindowBounds (bounds);								// in global coordinates: the screen's
		}
		return bounds.getLocation ();
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Colors and fonts: as set on the peer, else the component's, else the defaults;
	// the foreground is always the component's
	//
	//////////////////////////////////////////////////////////////////////////////

	public void setForeground (Color color)							// the component keeps it
	{
	}

	public void setBackground (Color color)
	{
		fBackground	= color;
	}

	public void setFont (Font font)
	{
		fFont	= font;
	}

	Color getExplicitBackground ()
	{
		return fBackground;
	}

	Font getExplicitFont ()
	{
		return fFont;
	}

	public Color getForeground ()
	{
		Color	color	= fComponent.getForeground ();
		return (color != null) ? color : Color.black;
	}

	public Color getBackground ()
	{
		// The peer's own background comes first, then the component's, then white. For example, a
		// peer background of null with a component background of red gives red.
		Color	color	= (fBackground != null) ? fBackground : fComponent.getBackground ();
		return (color != null) ? color : Color.white;
	}

	public Font getFont ()
	{
		Font	font	= (fFont != null) ? fFont : fComponent.getFont ();
		return (font != null) ? font : VFontPeer.getDefaultWindowFont ();
	}

	public RGBColorValue getBackgroundRGB ()
	{
		return new RGBColorValue (getBackground ());
	}

	public FontMetrics getFontMetrics (Font font)
	{
		return VFontPeer.getMetrics (font);
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Drawing
	//
	//////////////////////////////////////////////////////////////////////////////

	public Graphics getGraphics ()
	{
		VFramePeer	frame	= getOwningWindow ();
		// This is null when the view is in no frame or markInUse fails, so callers must check for
		// null, as paint and handlePaint do.
		if (frame == null || !markInUse ())
			return null;

		try {
			PortManager	mgr	= frame.getSharedPortManager (this);
			// The manager is shared by the frame's views, so the check and the set run under its
			// lock and the pipeline is put in only once.
			synchronized (mgr) {
				if (mgr.getPipeline () == null)
					mgr.setPipeline (new QDPipeline ());
			}

			Point	origin	= getAbsoluteOrigin ();
			// Drawing at (0, 0) lands on the view's absolute origin, clipped to the view. For
			// example, an origin of (10, 20) and a size of 30 x 40 give a clip of (10, 20, 30,
			// 40).
			return QDGraphics.newGraphics ().initialize (PortManager.kSubPorts, this, mgr,
				origin.x, origin.y, new Rectangle (origin.x, origin.y, fBounds.width, fBounds.height),
				getForeground (), getFont ());
		} finally {
			// The use mark covers only the setup of the graphics.
			doneUsingIt ();
		}
	}

	public Image createImage (int width, int height)
	{
		return new VOffscreenImage (this, width, height);
	}

	public Image createImage (ImageProducer producer)
	{
		return VToolkit.sToolkit.createImage (producer);
	}

	public boolean prepareImage (Image img, int width, int height, ImageObserver observer)
	{
		return VToolkit.sToolkit.prepareImage (img, width, height, observer);
	}

	public int checkImage (Image img, int width, int height, ImageObserver observer)
	{
		return VToolkit.sToolkit.checkImage (img, width, height, observer);
	}

	public ColorModel getColorModel ()
	{
		return VToolkit.sToolkit.getColorModel ();
	}

	GState setWindowPort ()											// sets up the port for this view's own Toolbox drawing
	{
		setPort (kSetBgColor | kSetClip);
		return new GState (this);
	}

	void sync ()													// draws what is queued for this view's window
	{
		VFramePeer	frame	= getOwningWindow ();
		if (frame != null)
			frame.getSharedPortManager (this).sync ();
	}

	public void paint ()											// draws the view's own part: a plain view's is its background
	{
		Graphics	g	= getGraphics ();
		if (g != null) {
			try {
				g.clearRect (0, 0, fBounds.width, fBounds.height);
			} finally {
				// This is in finally, so the graphics count always goes back down, and the last
				// disposal draws what was queued.
				g.dispose ();
			}
		}
	}

	public void print ()											// a plain view prints nothing of its own
	{
	}

	public void paint (Graphics g)									// paintAll: the view's own part, then the component
	{
		paint ();
		fComponent.paint (g);
	}

	public void print (Graphics g)									// printAll
	{
		print ();
		fComponent.print (g);
	}

	public void repaint (long tm, int x, int y, int width, int height)	// a deferred update of that area
	{
		deferredPaint (PaintEvent.UPDATE, new Rectangle (x, y, width, height));
	}

	public void handleEvent (AWTEvent e)							// after the component has had it
	{
		switch (e.getID ()) {
			case PaintEvent.PAINT:
			case PaintEvent.UPDATE:
				handlePaint ((PaintEvent) e);
				break;
		}
	}

	private void handlePaint (PaintEvent e)							// a deferred paint comes due
	{
		// A PAINT first clears the view's own part through a Graphics of its own. An UPDATE leaves
		// the background to the component's update.
		if (e.getID () == PaintEvent.PAINT)
			paint ();

		Graphics	g	= getGraphics ();
		// With no graphics, the component is not painted and the event is dropped.
		if (g == null)
			return;
		try {
			Rectangle	area	= e.getUpdateRect ();
			// The event's area is in the component's coordinates, the same as the graphics'
			// origin.
			g.clipRect (area.x, area.y, area.width, area.height);
			if (e.getID () == PaintEvent.PAINT)
				fComponent.paint (g);
			else
				fComponent.update (g);
		} finally {
			g.dispose ();
		}
	}

	// Posts the paints of the parts of this view and of its children that lie in
	// <region>, in absolute coordinates.
	void deferredPaintAll (RegionBuffer region)
	{
		Point	origin	= getAbsoluteOrigin ();
		deferredPaintAll (region, origin.x, origin.y);
	}

	private void deferredPaintAll (RegionBuffer region, int x, int y)	// (x, y): this view's origin
	{
		// A hidden view posts nothing, and neither do the views inside it.
		if (!isVisible ())
			return;
		// This is the part of the region that lies inside this view's absolute rectangle. For
		// example, an origin of (10, 20) and a region of (15, 25, 5, 5) give (5, 5, 5, 5) after
		// the translate.
		Rectangle	area	= region.getBounds (new Rectangle (x, y, fBounds.width, fBounds.height));
		if (area.isEmpty ())
			return;

		area.translate (-x, -y);
		deferredPaint (PaintEvent.PAINT, area);
		for (View child = getFirstChild (); child != null; child = child.getNextSibling ()) {
			if (child instanceof VComponentPeer) {
				// A child's bounds are relative to this view, so the absolute origins add up down
				// the tree.
				Rectangle	bounds	= ((VComponentPeer) child).fBounds;
				((VComponentPeer) child).deferredPaintAll (region, x + bounds.x, y + bounds.y);
			}
		}
	}

	private void deferredPaint (int id, Rectangle area)			// <area> in the component's coordinates
	{
		postEventForComponent (new PaintEvent (fComponent, id, area));
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// GraphicsHost
	//
	//////////////////////////////////////////////////////////////////////////////

	public synchronized void graphicsCreated (QDGraphics g)
	{
		fGraphicsCount ++;
	}

	public void graphicsDisposed (QDGraphics g)
	{
		boolean	last;
		synchronized (this) {
			// Only the last open graphics syncs. For example, with two open, the first dispose
			// leaves 1 and draws nothing. The sync runs after the monitor is released.
			last	= (-- fGraphicsCount == 0);
		}
		if (last)
			sync ();												// draw what they queued
	}

	public void repaint (QDRectStruct area)
	{
		Point	origin	= getAbsoluteOrigin ();
		// This turns an absolute QuickDraw rectangle into the component's coordinates. For
		// example, an origin of (10, 20) with left 15, top 25, right 45, bottom 35 gives (5, 5,
		// 30, 10).
		deferredPaint (PaintEvent.PAINT, new Rectangle (area.getLeft () - origin.x, area.getTop () - origin.y,
			area.getRight () - area.getLeft (), area.getBottom () - area.getTop ()));
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Events and notifications
	//
	//////////////////////////////////////////////////////////////////////////////

	void postEventForComponent (AWTEvent e)
	{
		getContext ().queueEvent (e);
	}

	void postEventForComponent (MDispatchable work)
	{
		getContext ().queueEvent (work);
	}

	private JMAWTContextImpl getContext ()							// whose queue this component's events go to
	{
		VFramePeer	frame	= getOwningWindow ();
		// A view in no frame posts to the toolkit's context.
		return (frame != null) ? frame.getOwningContext () : VToolkit.getJMAWTContext ();
	}

	public void notify (int what)									// a plain view keeps nothing that follows its window
	{
	}

	void notifyAll (int what)										// this view and the views in it
	{
		notify (what);
		for (View child = getFirstChild (); child != null; child = child.getNextSibling ())
			if (child instanceof VComponentPeer)
				((VComponentPeer) child).notifyAll (what);
	}

	void deferredNotifyAll (final int what)							// notifyAll, from the event queue
	{
		postEventForComponent (new MDispatchable () {
			public void post () {
				// The view may have been disposed by the time the queue runs this. The notify runs
				// only if markInUse succeeds then.
				if (VComponentPeer.this.markInUse ()) {
					try {
						VComponentPeer.this.notifyAll (what);
					} finally {
						VComponentPeer.this.doneUsingIt ();
					}
				}
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Focus
	//
	//////////////////////////////////////////////////////////////////////////////

	public void requestFocus ()
	{
		VFramePeer	frame	= getOwningWindow ();
		if (frame != null)
			frame.setFocus (this);
	}

	public boolean isFocusTraversable ()							// a plain view takes no focus from the keyboard
	{
		return false;
	}

	void gotFocus ()
	{
		postEventForComponent (new FocusEvent (fComponent, FocusEvent.FOCUS_GAINED));
	}

	protected void lostFocus (boolean temporary)
	{
		postEventForComponent (new FocusEvent (fComponent, FocusEvent.FOCUS_LOST, temporary));
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Mouse, and drags of the Drag Manager
	//
	//////////////////////////////////////////////////////////////////////////////

	// The button went down at <where>, in this view's coordinates: the press, then the
	// drags while the button is held, then the release.
	void handleMouse (Point where, short modifiers, long when)
	{
		int	awtModifiers	= MacKeyboard.mac2awtModifiers (modifiers);
		int	clickCount		= countClick (when);

		postEventForComponent (new MouseEvent (fComponent, MouseEvent.MOUSE_PRESSED, when, awtModifiers,
			where.x, where.y, clickCount, (awtModifiers & InputEvent.CTRL_MASK) != 0));	// control-click: a popup

		VFramePeer	frame	= getOwningWindow ();
		PointStruct	mouse	= new PointStruct ();
		Point		last	= new Point (where);
		// The button is polled until it goes up, with a yield between polls.
		while (EventFunctions.Button ()) {
			// GetMouse reads relative to the current port, so the frame's port is set around it,
			// under the toolkit lock.
			synchronized (VToolkit.LOCK) {
				frame.setPort (0);
				EventFunctions.GetMouse (mouse);					// in the frame's coordinates
				frame.restorePort ();
			}
			Point	at	= new Point (mouse.getH (), mouse.getV ());
			mapParentCoord (frame, at);
			// A drag is posted only when the point has moved.
			if (!at.equals (last)) {
				last	= at;
				postEventForComponent (new MouseEvent (fComponent, MouseEvent.MOUSE_DRAGGED,
					System.currentTimeMillis (), awtModifiers, at.x, at.y, clickCount, false));
			}
			Thread.yield ();
		}
		// The release comes at the last point seen, which may lie outside the view.
		endHandleMouse (awtModifiers, clickCount, when, last.x, last.y);
	}

	private synchronized int countClick (long when)					// a press within the double-click time counts on
	{
		// The Toolbox gives the double-click time in ticks, at 60 per second. For example, 30
		// ticks gives 500 ms.
		long	doubleClickTime	= EventFunctions.GetDblTime () * 1000L / 60;	// ticks
		// The window runs from the previous press, not from the first one. With 500 ms, presses at
		// 1000, 1300 and 2000 count 1, 2, 1.
		fClickCount		= (when - fLastPressTime <= doubleClickTime) ? fClickCount + 1 : 1;
		fLastPressTime	= when;
		return fClickCount;
	}

	// The button went up at (x, y), just now (<when> is the press's time): the release,
	// and the click if it is inside.
	void endHandleMouse (int modifiers, int clickCount, long when, int x, int y)
	{
		long	now	= System.currentTimeMillis ();
		postEventForComponent (new MouseEvent (fComponent, MouseEvent.MOUSE_RELEASED, now, modifiers,
			x, y, clickCount, false));
		// A click needs a release inside [0, width) x [0, height); x equal to the width is
		// outside.
		if (x >= 0 && y >= 0 && x < fBounds.width && y < fBounds.height)
			postEventForComponent (new MouseEvent (fComponent, MouseEvent.MOUSE_CLICKED, now, modifiers,
				x, y, clickCount, false));
	}

	public void setCursor (Cursor cursor)							// the component's cursor changed
	{
		CursorManager.cursorChanged (this);
	}

	void mouseMoved (Point where, int modifiers)
	{
		postMouseEvent (MouseEvent.MOUSE_MOVED, where, modifiers);
	}

	void mouseEntered (Point where, int modifiers)
	{
		postMouseEvent (MouseEvent.MOUSE_ENTERED, where, modifiers);
	}

	void mouseExited (Point where, int modifiers)
	{
		postMouseEvent (MouseEvent.MOUSE_EXITED, where, modifiers);
	}

	private void postMouseEvent (int id, Point where, int modifiers)
	{
		postEventForComponent (new MouseEvent (fComponent, id, System.currentTimeMillis (), modifiers,
			where.x, where.y, 0, false));
	}

	// The value of a field of the component that AWT keeps to itself, such as its
	// mouse motion listener; <signature> is the field's type, as the VM writes it.
	Object gropeComponentField (String name, String signature)
	{
		return VAWTDirect.gropeField (fComponent, name, signature);
	}

	void handleDragTracking (int message, int dragRef)				// a plain view takes no drags: nothing to show
	{
	}

	int handleDragReceive (int dragRef)
	{
		return -1857;												// dragNotAcceptedErr: nor drops
	}
}
