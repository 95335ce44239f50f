package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMSessionImpl;
import com.apple.mrj.internal.awt.region.Region;

import java.awt.AWTError;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Java side of a native view: fSPView and fSubPort are native handles, and views form a tree
 * through parent, first-child and next-sibling links. Closing runs through the ordered states
 * below and waits for in-use counts and children.
 */
public class View
{
	
	int parentFrameRef;
	public static final int	kSetBgColor		= 0x0001;
	public static final int	kSetFgColor		= 0x0002;
	public static final int	kSetFont		= 0x0004;
	public static final int kSetPen			= 0x0008;
	public static final int kSetClip		= 0x0010;
	/**
	 * All bits set, so setPort, which casts to short, passes 0xFFFF and every flag is set.
	 */
	public static final int	kSetAll			= 0xFFFFFFFF;
	
	public static final int	kNoUpdate	= 0;
	public static final int	kRepaint	= 1;
	public static final int	kBlit		= 2;

	public static final Region kUseFullRegion = new Region();	// use this Region to indicate that no clipping should be done.  It is also used to determine whether a component is opaque
	
	static {
		try {
			System.loadLibrary ("awt");
		} catch (Throwable e) {
			VToolkit.reportInitializerError (e, "Can't load awt");
		}
		
	}
	
	/**
	 * The numeric order matters: markInUse and doneUsingIt compare states with >= to mean "at or
	 * past" a stage.
	 */
	private static final int kOpening				= 0;	// Initial State
	private static final int kOpen					= 1;	// View is still open
	private static final int kWaitRefCnt0			= 2;	// Still in use, but waiting for reference count to reach 0 before closing
	private static final int kClosingChildren		= 3;	// Telling all children that they're closing too
	private static final int kWaitingChildrenToClose = 4;	// Waiting for our children with in-use references to tell us they are closed
	private static final int kClosing				= 5;	// All of our children are closed, and we can now close
	private static final int kClosed				= 6;	// We're out of here!

	private View			fParent;
	private View			fNext;
	private View			fChild;
	private int				fSPView;
	private int				fSubPort;
	private boolean			fVisible		= true;
	private boolean			fOpaque			= true;
	private Region			fRegion;			// cache these values so that we don't need to compute them every time
	private Region			fVisibleRegion;		// /
	private Region			fContentRegion;		// /
	private int				fUserCount;
	private int				fState;
	private int				saveVal;
	
	public View (int x, int y, int width, int height, boolean visible)
	{
		initialize (x, y, width, height, visible);
		fState		= kOpen;
	}

	protected View ()
	{
		fState		= kOpen;
	}

	protected native void initialize (int x, int y, int width, int height, boolean visible);

	private native void dispose ();
	
	public void addToWindow (int canvas)
	{
		SPViewFunctions.SPView_AddToCanvas (fSPView, canvas);
	}
	
	public int getMacWindow ()
	{
		int subPort = fSubPort;
		if (subPort != 0)
			return SubPortsFunctions.SPGetCanvas (subPort);
		else
			return 0;
	}

	public void addToView (View parent, View before /* null to add as last child */)
	{
		parent.addChild (this, before);
	}
	
	public void remove ()
	{
		SPViewFunctions.SPView_Remove (fSPView);
	}
	
	/**
	 * Openness follows the native subport, not fState.
	 */
	public boolean isOpen ()
	{
		return (fSubPort != 0);
	}

	protected void doDispose () {								// called as the result of a markDisposed message
		View	parent	= getParent ();

		// The parent is read first so it can still be told about this disposal after the native
		// view is released.
		dispose	();

		if (parent != null)
			parent.childWasDisposed ();
	}
	
	/**
	 * The caller must already hold a use count from markInUse, or this throws. Only kOpen moves
	 * forward, so a second call changes nothing.
	 */
	protected synchronized void initDisposal ()					// called at the beginning of a dispose that will happen later
	{
		if (fUserCount <= 0)
			throw new AWTError ("Invalid View state");
		
				// make a note that we're waiting for people to disappear
		if (fState == kOpen)									// we might be called twice
			fState  = kWaitRefCnt0;								// make a note that we are in transition
	}
	
	/**
	 * Returns false once the native view is gone, or once closing has begun and no user remains.
	 * Each true result must be matched by one doneUsingIt.
	 */
	public synchronized boolean markInUse ()
	{
		if (fSPView == 0)
			return false;										// We're disposed, and I mean, like, completely disposed

		if ((fState >= kWaitRefCnt0) && (fUserCount == 0))		// We're trying to disappear, and nobody else has BTW
			return false;										// then get outa here!
		
		fUserCount ++;											// There's someone else using us, so make sure we don't go away
		return true;
	}
	
	private void childWasDisposed ()							// a child has successfully disposed, and we're waiting for these
	{
		teardown ();											// turn up the waiter
	}
	
	/**
	 * Disposes only in kWaitingChildrenToClose with no children left. Earlier closing states
	 * return quietly. doDispose runs outside the lock.
	 */
	private void teardown () {									// get rid of us once everybody's gone
		boolean	doDisposeNow	= false;

		synchronized (this) {
			switch (fState) {
				default:
					throw new AWTError ("Invalid View state");
					
				case kOpen:
				case kWaitRefCnt0:
				case kClosingChildren:
					break;										// it is valid to get called here; we just need to ignore it, and wait for the final refcnt

				case kWaitingChildrenToClose:
					if (getFirstChild () == null) {				// if there are no more children, then really go get rid of ourselves
						fState  = kClosing;
						doDisposeNow = true;
					}
					break;
			}
		}
		
		if (doDisposeNow)
			doDispose ();
	}

	/**
	 * The release that drops the count to zero while in kWaitRefCnt0 starts closing the children.
	 * Calling this once children are closing throws.
	 */
	public void doneUsingIt ()									// somebody else no longer is using us, and we might be waiting
	{
		boolean	doChildren	= false;

		synchronized (this) {
			if ((fUserCount <= 0) || (fState >= kClosingChildren))
				throw new AWTError ("Invalid View state");

			fUserCount --;

			if (fUserCount == 0 && fState == kWaitRefCnt0) {
				doChildren  = true;
				fState  = kClosingChildren;					// let's get going
			}
		}
		
		if (doChildren) {
			for (View child = getFirstChild (); child != null; ) {
				// The next sibling is read before the child is closed, because closing may unlink
				// it.
				View	nextChild	= child.getNextSibling ();

				// A child that is already closing, or already disposed, is skipped. A child that
				// still has users finishes later and then calls back through childWasDisposed.
				if (child.markInUse ()) {
					try {
						child.initDisposal ();
					} finally {
						child.doneUsingIt ();
					}
				}
				
				child   = nextChild;
			}
			
			synchronized (this) {
				fState	= kWaitingChildrenToClose;
				// With no children this disposes at once. Otherwise the last child's disposal
				// triggers teardown again.
				teardown ();
			}
		}
	}

	public native void addChild (View child, View before);
									// inserts <child> into our children list at the position immediately before <before>
									// if <before> is null, then <child> is appended to the end of the list
	public boolean isVisible ()
	{
		return fVisible;
	}
	
	public void setVisible (boolean visible, boolean andRedraw)
	{
		SPViewFunctions.SPView_SetVisible (fSPView, visible, andRedraw);
		fVisible	= visible;
	}
	
	public boolean isShowing ()
	{
		int subPort = fSubPort;
		if (subPort != 0)
			return SubPortsFunctions.SPIsShowing (subPort);
		else
			return false;
	}

	public boolean isFamilyShowing ()
	{
		return SPViewFunctions.SPView_IsFamilyShowing (fSPView);
	}

	public boolean isOpaque ()
	{
		return fOpaque;
	}
	
	public void setOpaque (boolean opaque)
	{
		SPViewFunctions.SPView_SetOpaque (fSPView, opaque);
		fOpaque	= opaque;
	}

	void setParentFrameRef( int theRef)
	{
		parentFrameRef = theRef;
		setInternalParentFrameRef(parentFrameRef);
	}
	
	private native void setInternalParentFrameRef( int theRef);
	
	/**
	 * Throws when there is no subport. In compatibility mode it saves state for restorePort, so
	 * calls should be paired. A nested setPort overwrites saveVal.
	 */
	public void setPort (int penFlags)
	{
		int subPort = fSubPort;
		if (subPort != 0) {
		
			if (JMSessionImpl.theJManagerOneCompatabilityMode ) {
						saveVal = VAWTDirect.jmanager1Setup( parentFrameRef);
			}
			SubPortsFunctions.SPSetPort (subPort, (short) penFlags);
		} else
			throw new NullPointerException ("View is not attached to a canvas");
	}
	
	public void setPort ()
	{
		setPort (kSetClip);
	}
	
	public void restorePort( )
	{
		if (JMSessionImpl.theJManagerOneCompatabilityMode) {
			VAWTDirect.jmanager1Restore( parentFrameRef, saveVal);
		}
	}
	
	public int getSubPort ()
	{
		return fSubPort;
	}

	public int getGrafPort ()
	{
		int subPort = fSubPort;
		if (subPort != 0)
			return SubPortsFunctions.SPGetGrafPort (subPort);
		else
			return 0;
	}

	public int getGDevice ()
	{
		int subPort = fSubPort;
		if (subPort != 0)
			return SubPortsFunctions.SPGetGDevice (subPort);
		else
			return 0;
	}

	public native void getPosition (Point result);				// sets <result> to our position in our parent's coordinate system
	
	public void setPosition (short horizontal, short vertical, int redraw /* one of k{NoUpdate Repaint Blit} */)
	{
		SPViewFunctions.SPView_SetPosition (fSPView, horizontal, vertical, redraw);
	}
	
	public native void getBounds (Rectangle result);			// sets <result> to our bounds in our parent's coordinate system
									// width and height will change when setGeometry is called
	public native void getWindowBounds (Rectangle result);		// sets <result> to our bounds in global coordinates
	public native void getPortRect (Rectangle result);			// sets <result> the (0,0) relative bounds of this view
	
	/**
	 * Computed on the first call and cached. Later calls return the same Region object.
	 */
	public Region getRegion ()
	{
		Region	result	= fRegion;
		if (result == null)
			fRegion	= result	= computeRegion (0);		// full region
		return result;
	}
	
	public Region getVisibleRegion ()
	{
		Region	result	= fVisibleRegion;
		if (result == null)
			fVisibleRegion	= result	= computeRegion (1);	// visible region
		return result;
	}

	public Region getContentRegion ()
	{
		Region	result	= fContentRegion;
		if (result == null)
			fContentRegion	= result	= computeRegion (2);	// content region
		return result;
	}
	
	public native void setGeometry (Rectangle bounds /* in parent's coordinate system */,
		Point origin /* of view in window coordinates */, Region clip /* in view's coordinate system */, int redraw);

	public void setRootOffset (short xOffset, short yOffset)
	{
		SPViewFunctions.SPView_SetRootOffset (fSPView, xOffset, yOffset);
	}

	public native void getRootOffset (Point result);

	public View getParent ()
	{
		return fParent;
	}
	
	public View getNextSibling ()
	{
		return fNext;
	}

	public View getFirstChild ()
	{
		return fChild;
	}

	public View getLastChild ()
	{
		View	result = null;
		for (View child = fChild; child != null; child = child.fNext)
			result	= child;
		return result;
	}

	/**
	 * Needs a parent, and this view must be among its children. Finding it takes a linear walk.
	 */
	public View getPrevSibling ()
	{
		if (fParent.fChild == this)
			return null;
		else {
			View	sib;
			for (sib = fParent.fChild; sib.fNext != this; sib = sib.fNext)
				;
			
			return sib;
		}
	}

	private Region computeRegion (int region)
	{
		int	ref	= SPViewFunctions.SPView_ComputeRegion (fSPView, region);
		// A zero native reference is treated as an allocation failure.
		if (ref == 0)
			throw new OutOfMemoryError ();
		
		return new Region (ref, VToolkit.sRegionPermission);
	}
}
