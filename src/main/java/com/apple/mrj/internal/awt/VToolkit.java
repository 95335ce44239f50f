/*
 * Makes the AWT peers and answers the toolkit's queries on fonts, images and the screen, routing
 * each Toolbox call it makes through the shared LOCK. Frames, windows and dialogs all get one
 * initialized VFramePeer. Canvases, panels, buttons and menus get their own peer classes, and
 * every other component kind gets null. Key events reach a native peer's queue through postEvent.
 * The static state is written here and read by the peers: sToolkit is set by the constructor, and
 * sSuspended by notifyToolkit.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMAWTContextImpl;
import com.apple.mrj.macos.generated.AppearanceFunctions;
import com.apple.mrj.macos.generated.SoundFunctions;

import java.awt.AWTException;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.event.KeyEvent;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import sun.awt.SunToolkit;
import sun.awt.im.InputMethod;
import sun.awt.image.FileImageSource;
import sun.awt.image.URLImageSource;

/**
 * The AWT toolkit of MRJ: the class that the host names as awt.toolkit. It makes the
 * peers, and holds what they share: the Toolbox lock, the screen, the JManager context
 * of the caller, and the state of the application.
 */
public class VToolkit extends SunToolkit implements NotifyConstants
{
	/**
	 * Assigned in the constructor, so it holds the most recently constructed instance.
	 */
	static VToolkit			sToolkit;								// the toolkit the host made
	/**
	 * In this class it is taken for the font list, the screen bounds, the beep and the theme brush
	 * color, each time only around the native call itself.
	 */
	static final Object		LOCK				= new Object ();	// held around Toolbox calls
	static final Object		sRegionPermission	= new Object ();	// lets a View make Regions of host handles

	/**
	 * Set and cleared only in notifyToolkit in this class.
	 */
	static boolean			sSuspended;								// true while another application is in front
	/**
	 * Created lazily by getSystemClipboard, so every caller afterwards gets the same MacClipboard.
	 */
	static MacClipboard		sClipboard;								// the system clipboard, once asked for

	public VToolkit ()
	{
		sToolkit	= this;
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Peers
	//
	//////////////////////////////////////////////////////////////////////////////

	protected FramePeer createFrame (Frame target)
	{
		return createWindowPeer (target);
	}

	protected WindowPeer createWindow (Window target)
	{
		return createWindowPeer (target);
	}

	protected DialogPeer createDialog (Dialog target)
	{
		return createWindowPeer (target);
	}

	/**
	 * One peer class serves frames, windows and dialogs, and initialize runs before the peer is
	 * returned, so no caller sees a peer without its view frame.
	 */
	private static VFramePeer createWindowPeer (Window target)
	{
		VFramePeer	peer	= new VFramePeer (target);
		peer.initialize ();										// its view frame exists now
		return peer;
	}

	protected FileDialogPeer createFileDialog (FileDialog target)
	{
		return new VFileDialogPeer (target);
	}

	protected CanvasPeer createCanvas (Canvas target)
	{
		return new VComponentPeer (target, true);
	}

	protected PanelPeer createPanel (Panel target)
	{
		return new VContainerPeer (target, true);
	}

	protected ButtonPeer createButton (Button target)
	{
		return new VButtonPeer (target);
	}

	protected MenuBarPeer createMenuBar (MenuBar target)
	{
		return new VMenuBarPeer (target);
	}

	protected MenuPeer createMenu (Menu target)
	{
		return new VMenuPeer (target);
	}

	protected MenuItemPeer createMenuItem (MenuItem target)
	{
		return new VMenuItemPeer (target);
	}

	protected CheckboxMenuItemPeer createCheckboxMenuItem (CheckboxMenuItem target)
	{
		// A checkbox menu item uses the same peer class as a plain menu item.
		return new VMenuItemPeer (target);
	}

		// no peers here for these components

	protected TextFieldPeer createTextField (TextField target)					{ return null; }
	protected LabelPeer createLabel (Label target)								{ return null; }
	protected ListPeer createList (List target)									{ return null; }
	protected CheckboxPeer createCheckbox (Checkbox target)						{ return null; }
	protected ScrollbarPeer createScrollbar (Scrollbar target)					{ return null; }
	protected ScrollPanePeer createScrollPane (ScrollPane target)				{ return null; }
	protected TextAreaPeer createTextArea (TextArea target)						{ return null; }
	protected ChoicePeer createChoice (Choice target)							{ return null; }
	protected PopupMenuPeer createPopupMenu (PopupMenu target)					{ return null; }
	protected DesktopPeer createDesktopPeer (Desktop target)					{ return null; }
	/**
	 * Drag and drop has no source peer either, so a caller gets null here as for the components
	 * above.
	 */
	public DragSourceContextPeer createDragSourceContextPeer (DragGestureEvent dge)	{ return null; }

	//////////////////////////////////////////////////////////////////////////////
	//
	// Fonts, images, screen
	//
	//////////////////////////////////////////////////////////////////////////////

	protected FontPeer getFontPeer (String name, int style)
	{
		// Font peers and metrics come from VFontPeer; unlike getFontList, neither is taken under
		// LOCK here.
		return VFontPeer.getPeer (name, style);
	}

	public FontMetrics getFontMetrics (Font font)
	{
		return VFontPeer.getMetrics (font);
	}

	public String[] getFontList ()
	{
		synchronized (LOCK) {
			return VFontPeer.getFontList ();
		}
	}

	public Image createImage (ImageProducer producer)
	{
		// The file and URL variants below build a sun.awt image source and come back through this
		// method, so every image made here is a VImage.
		return new VImage (producer);
	}

	public Image createImage (String filename)
	{
		return createImage (new FileImageSource (filename));
	}

	public Image createImage (URL url)
	{
		return createImage (new URLImageSource (url));
	}

	public boolean prepareImage (Image img, int width, int height, ImageObserver observer)
	{
		// A zero width or height reports the image as ready, and checkImage as ALLBITS, without
		// touching any representation; negative sizes such as -1 are passed on to getImageRep.
		if (width == 0 || height == 0)
			return true;
		// An Image that is not a VImage, such as one made by another toolkit, fails this cast with
		// ClassCastException.
		return ((VImage) img).getImageRep (width, height).prepare (observer);
	}

	public int checkImage (Image img, int width, int height, ImageObserver observer)
	{
		if (width == 0 || height == 0)
			return ImageObserver.ALLBITS;
		return ((VImage) img).getImageRep (width, height).check (observer);
	}

	public ColorModel getColorModel ()
	{
		return ColorModel.getRGBdefault ();						// images and colors are 0xAARRGGBB
	}

	public int getScreenResolution ()
	{
		return 72;												// QuickDraw's pixels per inch
	}

	protected int getScreenWidth ()
	{
		// The width is right minus left of the main screen's bounds; for bounds with left 0 and
		// right 1024 it is 1024.
		QDRectStruct	bounds	= getScreenBounds ();
		return bounds.getRight () - bounds.getLeft ();
	}

	protected int getScreenHeight ()
	{
		QDRectStruct	bounds	= getScreenBounds ();
		return bounds.getBottom () - bounds.getTop ();
	}

	private static QDRectStruct getScreenBounds ()				// of the main screen
	{
		// The native call fills the rectangle through its byte array, so the struct is created
		// before LOCK is taken.
		QDRectStruct	bounds	= new QDRectStruct ();
		synchronized (LOCK) {
			VAWTDirect.getScreenBounds (bounds.getBytes ());
		}
		return bounds;
	}

	public void sync ()
	{
		// Drawing queued in any QuickDraw pipeline is flushed, not only drawing for one component.
		QDPipeline.flushAll ();
	}

	public void beep ()
	{
		synchronized (LOCK) {
			SoundFunctions.SysBeep ((short) 30);
		}
	}

	/**
	 * Synchronized on this instance, so two threads asking at once make only one MacClipboard.
	 */
	public synchronized Clipboard getSystemClipboard ()
	{
		if (sClipboard == null)
			sClipboard	= new MacClipboard ();
		return sClipboard;
	}

	public InputMethod getInputMethodAdapter () throws AWTException
	{
		// Each call makes a new adapter; none is cached.
		return new VInputMethod ();
	}

	protected EventQueue getSystemEventQueueImpl ()
	{
		return getJMAWTContext ().getEventQueue ();				// each JManager context has its own
	}

	/**
	 * Printing gives no job, every modality type is reported unsupported, and highlights map to
	 * null.
	 */
	public PrintJob getPrintJob (Frame frame, String jobtitle, Properties props)	{ return null; }
	public boolean isModalityTypeSupported (Dialog.ModalityType type)			{ return false; }
	public boolean isModalExclusionTypeSupported (Dialog.ModalExclusionType type)	{ return false; }
	public Map mapInputMethodHighlight (InputMethodHighlight highlight)			{ return null; }

	//////////////////////////////////////////////////////////////////////////////
	//
	// What the peers share
	//
	//////////////////////////////////////////////////////////////////////////////

	static JMAWTContextImpl getJMAWTContext ()					// of the caller's applet or application
	{
		return JMAWTContextImpl.getCurrentContext ();
	}

	static void postEvent (KeyEvent e)							// to the queue of its component
	{
		// The source must be a Component, or this cast throws ClassCastException.
		Component		c			= (Component) e.getSource ();
		Container		container	= getNativeContainer (c);
		ComponentPeer	peer		= c.getPeer ();

		// For a lightweight button inside a Frame, the button's peer is not a VComponentPeer, so
		// the event goes to the Frame's peer instead.
		if (!(peer instanceof VComponentPeer) && container != null)
			peer	= container.getPeer ();						// a lightweight's events go through its native container
		// When neither the component nor its native container has a VComponentPeer, the event is
		// queued straight on the caller's JManager context.
		if (peer instanceof VComponentPeer)
			((VComponentPeer) peer).postEventForComponent (e);
		else
			getJMAWTContext ().queueEvent (e);
	}

	static RGBColorValue getThemeBrushColor (short brush)		// null where the theme has none
	{
		// A new color is filled by the Appearance call; a nonzero status means the call failed,
		// and the half-filled color is dropped.
		RGBColorValue	color	= new RGBColorValue ();
		synchronized (LOCK) {
			if (AppearanceFunctions.GetThemeBrushAsColor (brush, (short) 32, true, color) != 0)
				return null;
		}
		return color;
	}

	static void intersect (Rectangle dst, Rectangle src, int x, int y, int width, int height)
	{
		// All four edges are read before setBounds, which is why dst may be the same object as
		// src. For src (0,0,100,100) and (50,50,100,100), the edges are 50, 50, 100 and 100,
		// giving (50,50,50,50).
		int	left	= Math.max (src.x, x);						// <dst> may be <src>
		int	top		= Math.max (src.y, y);
		int	right	= Math.min (src.x + src.width, x + width);
		int	bottom	= Math.min (src.y + src.height, y + height);

		// Disjoint rectangles give negative spans, clamped to 0. For src (0,0,10,10) and x 20,
		// right minus left is 10 minus 20, which gives width 0.
		dst.setBounds (left, top, Math.max (0, right - left), Math.max (0, bottom - top));
	}

	static void notifyToolkit (int what)						// the application's state changed
	{
		// Codes other than kSuspended and kResumed are ignored.
		switch (what) {
			case kSuspended:
				sSuspended	= true;
				break;
			case kResumed:
				sSuspended	= false;
				CursorManager.invalCursor ();					// another application may have set it
				break;
		}
	}

	static void focusChanged ()									// the active window, or its focus, changed
	{
		CursorManager.invalCursor ();							// set again for the component under the mouse
	}

	static void reportInitializerError (Throwable e, String message)
	{
		// The message and stack trace go to standard output, not standard error.
		System.out.println ("AWT: " + message + ":");
		e.printStackTrace (System.out);
	}
}
