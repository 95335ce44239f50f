/*
 * Wraps a native frame for an AWT window peer and converts between AWT window coordinates and
 * screen coordinates by adding or removing kScreenXOrg and kScreenYOrg. A frame is built in two
 * steps: the constructor obtains a reference through constructStart, and initialize must then be
 * called to give the frame its bounds through constructFinish. The handle methods pass window
 * events to fPeer. They ignore JManager1Exception and print any other Throwable instead of letting
 * it propagate. Resizing and showing run on the dispatcher, and the calling thread blocks until
 * they finish when no dispatcher is current.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMAWTContextImpl;
import com.apple.mrj.JManager.JMAppletViewer_OLD;
import com.apple.mrj.JManager.JMFrameImpl;
import com.apple.mrj.JManager.JMSessionImpl;
import com.apple.mrj.JManager.MDispatchable;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.internal.awt.region.RegionBuffer;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.peer.ActiveEvent;
import java.awt.peer.WindowPeer;

class ViewFrame extends JMFrameImpl
{

	private final static boolean DEBUG = false;

	/**
	 * The startup time in milliseconds and the startup tick count are recorded together, so
	 * ticksToMillis can turn a tick stamp into a wall-clock time.
	 */
	static long sMilliStartupTime = System.currentTimeMillis();
	static int sTickStartupTime = EventFunctions.TickCount();

	VFramePeer		fPeer;
	
	static final int	kWindowFrameThickness	=  5;
	static final int	kWindowTitleHeight		= 20;
	static final int	kScreenXOrg				=  5;
	/**
	 * Set in the static block to the menu bar height plus kWindowTitleHeight. If GetMBarHeight
	 * returned 20, this would be 40.
	 */
	static final int	kScreenYOrg;
	
	static {
		try {
			System.loadLibrary ("awt");
		} catch (Throwable e) {
			VToolkit.reportInitializerError (e, "Can't load awt");
		}
		
		kScreenYOrg	= MenuFunctions.GetMBarHeight() + kWindowTitleHeight;
	}
	
	/**
	 * The frame is registered with the context only after constructStart returns a nonzero
	 * reference. A zero reference throws before setRef is reached.
	 */
	ViewFrame (JMAWTContextImpl context, VFramePeer peer)
	{
		super (0);
		fPeer	= peer;
		int	ref = constructStart ((Window) fPeer.getComponent (),
			peer,
			JMSessionImpl.theSessionRef,
			JMAWTContextImpl.getCurrentContextPrivateData ());

		if (ref == 0)
			throw new NullPointerException ();
		
		context.registerFrame ((Window) fPeer.getComponent ());
		
		setRef (ref);
	}

	/**
	 * Turns the component's AWT location into screen coordinates. With location (10,10), size
	 * 200x100 and kScreenYOrg 40, the native call gets top 50, left 15, bottom 150 and right 215.
	 * Error -108 becomes OutOfMemoryError, and any other nonzero result becomes AWTError.
	 */
	void initialize (int attributes, boolean resizable)
	{
		Component	component	= fPeer.getComponent ();
		
		Point		location	= component.getLocation ();
		Dimension	size		= component.getSize ();
		
		location.x	+= kScreenXOrg;
		location.y	+= kScreenYOrg;

		int	result	= constructFinish (getRef(),
			(short) location.y,
			(short) location.x,
			(short) (location.y + size.height),
			(short) (location.x + size.width),
			attributes,
			resizable);

		if (result == -108)		// memFullErr
			throw new OutOfMemoryError ("JManager couldn't open window");
		
		else if (result != 0)
			throw new AWTError ("Couldn't open window: JManager error " + result);
	}
	
	
	/**
	 * Disposes the native frame first, then removes the window from the context and drops the
	 * reference.
	 */
	void reallyDispose (JMAWTContextImpl context, Window window)
	{
		dispose0 (getRef());
		context.forgetFrame (window);
		
		super.forgetReference ();
	}
	
	public int getRef ()
	{
		return super.getRef ();
	}
	
	/**
	 * Applies only in JManager1 compatibility mode. It performs a setup and immediately restores
	 * the returned port while holding VToolkit.LOCK. A JManager1Exception is ignored.
	 */
	void forceJManager1Setup ()
	{
		if (JMSessionImpl.theJManagerOneCompatabilityMode) {
			try {
				synchronized (VToolkit.LOCK) {	
					int	port	= VAWTDirect.jmanager1Setup (getRef());
					VAWTDirect.jmanager1Restore (getRef(), port);
				}
			} catch (JManager1Exception e) {
			}
		}
	}
		
	public void checkUpdate ()
	{
		checkUpdate0 (getRef());
	}
	
	public void toFront ()
	{
		toFront0 (getRef());
	}
		
	public void toBack ()
	{
		toBack0 (getRef());
	}
		
	/**
	 * A null title is sent to the native call as an empty string.
	 */
	public void setWindowTitle (String title)
	{
		if (title == null)
			title	= "";
			
		setWindowTitle0 (getRef(), title);
	}
		
	public void showHide (boolean show)
	{
		showHide0 (getRef(), show);
	}
	
	/**
	 * The size is first raised to the peer's minimum size. The position is then clamped to keep
	 * the rectangle within about ±32000 before the values are narrowed to short. For example, x
	 * 40000 with width 100 becomes 31900, and then 31905 after the screen origin is added.
	 */
	public void setBounds (int x, int y, int width, int height)
	{
			// check for silly sizes

		Dimension	min	= fPeer.getMinimumSize ();
		width		= Math.max (min.width, width);
		height		= Math.max (min.height, height);
		x			= Math.max (-32000, Math.min (x, 32000 - width));
		y			= Math.max (-32000, Math.min (y, 32000 - height));

		x			+= kScreenXOrg;
		y			+= kScreenYOrg;
		setBounds0 (getRef(), (short) y, (short) x, (short) (y + height), (short) (x + width));
	}
	
	public Insets getInsets ()
	{
		return getInsets0 (getRef());
	}
	
	/**
	 * Does the reverse of the offset used in setBounds. It returns (0,0) unchanged when the peer
	 * has no native window.
	 */
	public Point getWindowPosition ()
	{
		Point	result	= new Point ();
		
		int w = fPeer.getMacWindow();
		if ( w != 0) {
			getWindowPosition0  (w, result);
			result.x -= kScreenXOrg;
			result.y -= kScreenYOrg;
		}
		return result;
	}
		
	/**
	 * In compatibility mode the repaint is queued as an UpdateWindowEvent and painted when that
	 * event is dispatched. Otherwise the region is shifted by the peer's fBounds origin and
	 * painted through the deferred path right away.
	 */
	private void handleUpdate (Region region)
	{
		try {
			if (JMSessionImpl.theJManagerOneCompatabilityMode) {
				fPeer.getOwningContext().queueEvent (new UpdateWindowEvent (this, region));
			} else {
				RegionBuffer	regionBuffer	= new RegionBuffer (region);
				regionBuffer.translate (fPeer.fBounds.x, fPeer.fBounds.y);
				fPeer.deferredPaintAll (regionBuffer);
			}
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling window update:");
			e.printStackTrace (System.out);
		}
	}
		
	/**
	 * Treats ticks as sixtieths of a second measured from sTickStartupTime. A stamp 600 ticks
	 * after startup maps to sMilliStartupTime plus 10000 ms. Because of Math.abs, a stamp taken
	 * before startup also maps forward from the start time.
	 */
	static long ticksToMillis (int ticks) {
		long tickAge = Math.abs (ticks - sTickStartupTime);
		return sMilliStartupTime + (tickAge * 1000l) / 60l;
	}
	
	/**
	 * The modifiers are passed to the peer unconverted. handleMouseOver converts them with
	 * mac2awtModifiers first.
	 */
	private void handleMouse (short localX, short localY, short modifiers, int when)
	{
		try {
			fPeer.handleMouse (localX, localY, modifiers, ticksToMillis (when));
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling mouse event:");
			e.printStackTrace (System.out);
		}
	}
		
	private void handleMouseOver (short localX, short localY, short modifiers, int when)
	{
		try {
			fPeer.handleMouseOver (localX, localY, MacKeyboard.mac2awtModifiers (modifiers), ticksToMillis (when), false);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling mouseOver:");
			e.printStackTrace (System.out);
		}
	}
	
	private void handleKeys (byte charCode, byte keyCode, short modifiers, boolean isDown)
	{
		try {
			fPeer.handleKeys (charCode, keyCode, modifiers, isDown);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling window update:");
			e.printStackTrace (System.out);
		}
	}
	
	/**
	 * The activate or deactivate notification is sent only when the peer reports it is not a
	 * window.
	 */
	private void handleActivate (boolean isActivated)
	{
		try {
			if (!fPeer.isWindow())
				fPeer.deferredNotifyAll (isActivated ? NotifyConstants.kActivated : NotifyConstants.kDeactivated);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling window [de]activate:");
			e.printStackTrace (System.out);
		}
	}
		
	/**
	 * Like handleActivate, this sends the resume or suspend notification only when the peer is not
	 * a window.
	 */
	private void handleResume (boolean isResumed)
	{
		try {
			if (!fPeer.isWindow ()) {
				fPeer.deferredNotifyAll (isResumed ? NotifyConstants.kResumed : NotifyConstants.kSuspended);
			}
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling suspend/resume:");
			e.printStackTrace (System.out);
		}
	}

	private void handleSetVisibility (int window, short localX, short localY, Region lpRegion)
	{
		try {
			fPeer.handleSetVisibility (window, localX, localY, lpRegion);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling window show/hide:");
			e.printStackTrace (System.out);
		}
	}
	
	private void handleDragTracking (int message, int dragRef)
	{
		try {
			fPeer.handleDragTracking (message, dragRef);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling drag:");
			e.printStackTrace (System.out);
		}
	}
	
	/**
	 * If the peer throws, the preset refusal code is returned.
	 */
	private int handleDragReceive (int dragRef)
	{
		int result = -1857;    // drag not accepted
		try {
			result = fPeer.handleDragReceive (dragRef);
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling drag-receive:");
			e.printStackTrace (System.out);
		}
		return result;
	}

	/**
	 * The screen rectangle is turned back into AWT coordinates. With kScreenYOrg 40, the values
	 * 60,15,160,215 give x 10, y 20, width 200 and height 100. The component is validated only
	 * when its size actually changed.
	 */
	private void handleResize (short top, short left, short bottom, short right) {
		try {
			int x = left - kScreenXOrg;
			int y = top - kScreenYOrg;
			int width = right - left;
			int height = bottom - top;
			
			Component component = fPeer.getComponent();
			Dimension sz = component.size();

			if (JMAWTContextImpl.getCurrentRealDispatcher ( ) != null) {
				component.reshape (x, y, width, height);
				if (width != sz.width || height != sz.height) {
					component.validate();
				}
			} else {
				// The caller holds toNotify's lock while posting and releases it only inside wait.
				// The posted code's synchronized notify therefore cannot run before this thread is
				// waiting.
				final Object toNotify = new Object ();
				synchronized (toNotify) {
						fPeer.postEventForComponent (
							new MDispatchable () {
								public void post () {
									component.reshape (x, y, width, height);
									if (width != sz.width || height != sz.height) {
										component.validate();
									}
	
									synchronized (toNotify) {
										toNotify.notify ();
									}
								}
							}
					);
					try {
						toNotify.wait ();
					} catch (java.lang.InterruptedException e) {
					}
				}
			}
			
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling window move/resize:");
			e.printStackTrace (System.out);
		}
	}
	
	/**
	 * A close-box click posts a WINDOW_CLOSING event and leaves any actual closing to the
	 * listeners that handle it.
	 */
	private void handleGoAway ()
	{
		try {
			fPeer.postEventForComponent (new WindowEvent ((Window) fPeer.getComponent (), WindowEvent.WINDOW_CLOSING));
		} catch (JManager1Exception e) {
		} catch (Throwable e) {
			System.out.println ("AWT caught exception handling close-box click:");
			e.printStackTrace (System.out);
		}
	}
	
	private void handleGotFocus (final boolean gotFocus)
	{
	}
	
	/**
	 * Uses the same blocking handoff as handleResize, with the MDispatchable itself as the lock.
	 * When a dispatcher is current, post runs directly, and its notify finds no waiting thread.
	 */
	private void handleShowFrame (final boolean show)
	{
			// show or hide on the dispatcher, waiting for it when called from another thread
		final MDispatchable showThings = new MDispatchable () {
			public void post () {
				Component component = fPeer.getComponent ();
				if (show)
					component.show(); 
				else
					component.hide();
					
				synchronized (this) {
					this.notify ();
				}
			}
		};
		
		if (JMAWTContextImpl.getCurrentRealDispatcher () == null) {
			synchronized (showThings) {
				fPeer.postEventForComponent (showThings);
				try {
					showThings.wait();
				} catch (java.lang.InterruptedException e) {}
			}
		} else
			showThings.post ();
	}
	
	void requestFocus ()
	{
		requestFocus0 (getRef());
	}
	
	void nextFocus (boolean comesFromAbove)
	{
		nextFocus0 (getRef(), comesFromAbove);
	}

	/**
	 * Returns 0 when the frame has no peer.
	 */
	protected int getFrameGrafPort () {
		if (fPeer == null) return 0;		
		return fPeer.getMacWindow();
	}
	
	private native int constructStart (Window target, WindowPeer peer, int kindTag, int ctxPrivateData);
	private native int constructFinish (int ref, short top, short left, short bottom, short right, int attr, boolean resizable);
	private native void dispose0 (int ref);
	private native void checkUpdate0 (int ref);
	private native void toFront0 (int ref);
	private native void toBack0 (int ref);
	private native void setWindowTitle0 (int ref, String title);
	private native void showHide0 (int ref, boolean desiredState);
	private native void setBounds0 (int ref, short top, short left, short bottom, short right);
	private native Insets getInsets0 (int ref);
	private static native void getWindowPosition0 (int handle, Point result);
	private native void requestFocus0 (int ref);
	private native void nextFocus0 (int ref, boolean comesFromAbove);
	/**
	 * The AWTEvent id that UpdateWindowEvent is created with.
	 */
	private static final int kUpdateWindowEventID = 2002;

	/**
	 * Holds a pending repaint region for the frame until the event is dispatched.
	 */
	private final static class UpdateWindowEvent extends AWTEvent implements ActiveEvent
	{
		private final ViewFrame	viewFrame;
		private Region region;
		
		UpdateWindowEvent (ViewFrame viewFrame, Region region)
		{
			super (viewFrame, kUpdateWindowEventID);
			
			this.viewFrame	= viewFrame;
			this.region = region;
		}
		
		/**
		 * Paints only if the peer still exists and markInUse succeeds. doneUsingIt in the finally
		 * block balances that call, including when painting throws.
		 */
		public final void dispatch ()
		{
				// this is being dispatched in order by a JManager1 controlling entity
				// just make sure we aren't partially disposed, and then we can do our business
				
			if ((viewFrame.fPeer != null)
				&& viewFrame.fPeer.markInUse ())
			{
				try {
					// When the component is a JMAppletViewer_OLD in compatibility mode, the
					// JManager1 setup is forced under the component's tree lock before painting.
					if (JMSessionImpl.theJManagerOneCompatabilityMode  && viewFrame.fPeer.getComponent() instanceof JMAppletViewer_OLD) {
						synchronized( viewFrame.fPeer.getComponent().getTreeLock()) {
							viewFrame.forceJManager1Setup();
						}
					}
					
					RegionBuffer	regionBuffer	= new RegionBuffer (region);
					regionBuffer.translate (viewFrame.fPeer.fBounds.x, viewFrame.fPeer.fBounds.y);
					viewFrame.fPeer.deferredPaintAll (regionBuffer);
				} catch (JManager1Exception e) {
				} catch (Throwable e) {
					System.out.println ("AWT caught exception handling window update:");
					e.printStackTrace (System.out);
				} finally {
					viewFrame.fPeer.doneUsingIt ();
				}
			}
		}
	}
}
