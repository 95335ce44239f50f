package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMAWTContextImpl;
import com.apple.mrj.JManager.JMAppletViewer_OLD;
import com.apple.mrj.JManager.JMSessionImpl;
import com.apple.mrj.JManager.JManagerBasedComponentPeer;
import com.apple.mrj.internal.awt.region.Region;
import com.apple.mrj.macos.generated.DragFunctions;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.MacWindowFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.WindowRecordStruct;
import com.apple.mrj.macos.toolbox.MenuHandle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.MenuComponentPeer;
import java.awt.peer.WindowPeer;
import java.util.Vector;

/**
 * AWT peer for Frame, Window, and Dialog objects.
 */

final class VFramePeer extends VContainerPeer implements WindowPeer, FramePeer, DialogPeer, JManagerBasedComponentPeer
{

    private static final boolean DEBUG = false;
    private static final boolean DEBUG_MM = false;
    private static final boolean DEBUG_DRAG = false;
    private static final boolean DEBUG_PROFILE = false;
    private static int sFramesProfiled = 0;

    private void LOG(String sub, String where) {}

    private JMAWTContextImpl fOwningContext = VToolkit.getJMAWTContext();

    private ViewFrame fViewFrame;

    private PortManager fSharedPortManager;

    private VMenuBarPeer fMenuBar;      // The frame's menu bar.

    private boolean fActivated;     // True if the peer is the active window.
    private boolean fCollapsed;     // True if the peer is collapsed.

    private VComponentPeer fFocus;    // The peer that has the keyboard focus.

    private boolean fShown;    // True if the frame has been shown at least once.

    private boolean fResizeable;    // True if frame is resizable

    private boolean inSetFocus;

    private boolean inThisDragTracking; //to detect reentrant

    private static Vector sWindows = new Vector();

    private static VFramePeer sActiveWindow;
    private static VFramePeer sSuspendedWindow;

    private static VComponentPeer sFocus;
    private static VComponentPeer sMouseFocus;
    private static Point sCurMouse = new Point();
    private static Point sNewMouse = new Point();
    private static int sCurModifiers;

    private static PointStruct sDragPoint = new PointStruct();
    private static VComponentPeer sDragFocus;
     final static java.awt.Dimension kDefaultSize = new Dimension(300, 200);


    static Color kDefaultWindowBackground;
    static Color kDefaultFrameBackground;
    static Color kDefaultDialogBackground;
    static Color kDefaultModalDialogBackground;

    static final Font kDefaultDialogFont;
    static
    {

        RGBColorValue brushColor;

        brushColor = VToolkit.getThemeBrushColor((short) 7);
        // Each theme lookup can return null. The fallback Colors are built with the single-int
        // constructor, which ignores the top byte, so they are opaque.
        if (brushColor != null)
            kDefaultWindowBackground = brushColor.asColor();
        else
            kDefaultWindowBackground = new java.awt.Color(0x00FFFFFF);

        brushColor = VToolkit.getThemeBrushColor((short) 15);
        if (brushColor != null)
            kDefaultFrameBackground = brushColor.asColor();
        else
            kDefaultFrameBackground = new java.awt.Color(0x00FFFFFF);

        brushColor = VToolkit.getThemeBrushColor((short) 5);
        if (brushColor != null)
            kDefaultDialogBackground = brushColor.asColor();
        else
            kDefaultDialogBackground = new java.awt.Color(0x00DFDFDF);

        brushColor = VToolkit.getThemeBrushColor((short) 1);
        if (brushColor != null)
            kDefaultModalDialogBackground = brushColor.asColor();
        else
            kDefaultModalDialogBackground = new java.awt.Color(0x00DFDFDF);

        kDefaultDialogFont = VFontPeer.getDefaultDialogFont();
    }

    VFramePeer(Window comp)
    {
        super(comp);

        Dimension size = comp.getSize();
        Point location = comp.getLocation();
        boolean resized = false;

        // Assign to this peer initial default size/location (if none defined)

        if (size.width == 0 && size.height == 0) {
            size = kDefaultSize;
            comp.setSize(size);
            resized = true;
        }

        // Dialogs located at (0,0) are centered horizontally and placed
        // in the top third of the screen.

        if (isDialog() && location.x == 0 && location.y == 0) {
            // Example: on a 1024x768 screen a 300x200 dialog lands at x = (1024-300)/2 = 362 and y
            // = (768-200)/3 = 189.
            location.x = (VToolkit.sToolkit.getScreenWidth() - size.width) / 2;
            location.y = (VToolkit.sToolkit.getScreenHeight() - size.height) / 3;
            comp.setLocation(location);
            resized = true;
        }

        // Resize this peer using the given bounds if necessary

        if (resized) {
            setBounds(location.x, location.y, size.width, size.height);
        }

        // Assign a default background and foreground if not set

        if (comp.getBackground() == null || comp.getBackground() == kDefaultFrameBackground) {

            Color backColor;

            if (isFrame()) {
                backColor = kDefaultFrameBackground;
            } else if (isDialog()) {
                backColor = ((Dialog)comp).isModal() ? kDefaultModalDialogBackground : kDefaultDialogBackground;
            } else {
                backColor = kDefaultWindowBackground;
            }

            comp.setBackground(backColor);
            super.setBackground(backColor);
        }

        // Dialogs without an explicit font get the default dialog font

        if (isDialog() && this.getExplicitFont() == null) {
            comp.setFont(kDefaultDialogFont);
            super.setFont(kDefaultDialogFont);
        }

        // These fill in whatever is still unset on the component from the peer's own values. This
        // only matters for plain windows and for values not assigned above.
        if (comp.getBackground() == null) {
            comp.setBackground(getBackground());
        }

        if (comp.getForeground() == null) {
            comp.setForeground(getForeground());
        }

        if (comp.getFont() == null) {
            comp.setFont(getFont());
        }

        // Create the backing view frame

        createViewFrame();
    }

    private void createViewFrame()
    {
        int attributes = 0;
        String title = null;

        fResizeable = false;

        if (isFrame()) {
            Frame frame = (Frame)fComponent;
            // A plain Window keeps attributes 0, has no title and is never resizable. A modal
            // dialog gets a different attribute value from a modeless one.
            attributes = 1;
            title = frame.getTitle();
            fResizeable = frame.isResizable();
        } else if (isDialog()) {
            Dialog dialog = (Dialog)fComponent;
            attributes = dialog.isModal() ? 2 : 1;
            title = dialog.getTitle();
            fResizeable = dialog.isResizable();
        }

        // If a view frame already exists, remove this peer from it and
        // dispose of it before creating the new one.

        if (fViewFrame != null) {
            // The peer is detached from the old view frame before that frame is disposed.
            // setResizable relies on this to rebuild the window in place.
            remove();
            fViewFrame.reallyDispose(fOwningContext, (Window)fComponent);
            fViewFrame = null;
        }

        fViewFrame = new ViewFrame(fOwningContext, this);
        fViewFrame.initialize(attributes, fResizeable);

        // The title is applied only after initialize, because setTitle writes to the new view
        // frame.
        if (title != null) setTitle(title);

        // Show the window frame if the component is visible

        fViewFrame.showHide(fComponent.isVisible());
    }

    protected synchronized void initialize()
    {
        super.initialize();

        // In JManager 1.x compatibility mode the view frame needs the
        // JManager 1.x settings.

        if (JMSessionImpl.theJManagerOneCompatabilityMode)
            fViewFrame.forceJManager1Setup();

        // Add this frame's peer to the global list of frame peers

        sWindows.addElement(this);
    }

    public void dispose()
    {
        // Remove the menus and focus of this window before it goes away

        deactivate();

        sWindows.removeElement(this);

        super.dispose();
    }

    protected void doDispose()
    {
        // Grab the window object now as we won't have it after super.doDispose()

        Window window = (Window)fComponent;

        super.doDispose();
        fViewFrame.reallyDispose(fOwningContext, window);
    }

    PortManager getSharedPortManager(VComponentPeer fromPeer)
    {
        // The port manager is created once, from whichever peer asks first. Afterwards only the
        // 10001 notification in notify() updates its port, device and window.
        if (fSharedPortManager == null) {
                fSharedPortManager = new PortManager(fromPeer.getGrafPort(), fromPeer.getGDevice(), 
                                                     fromPeer.getMacWindow(), 1, fViewFrame.getRef());
        }

        return fSharedPortManager;
    }

    protected Frame getFrame()
    {
        // For a dialog or plain window this is the parent frame. Menus and menu handling therefore
        // use the parent's menu bar.
        return (fComponent instanceof Frame) ? (Frame)fComponent : (Frame)fComponent.getParent();
    }

    protected VFramePeer getFramePeer()
    {
        return (VFramePeer)getFrame().getPeer();
    }

    public VFramePeer getParentPeer()
    {
        Component p = fComponent.getParent();
        return (p != null) ? (VFramePeer)p.getPeer() : null;
    }

    public boolean isWindow()
    {
        return (!isFrame() && !isDialog());
    }

    public boolean isFrame()
    {
        return (fComponent instanceof Frame);
    }

    public boolean isDialog()
    {
        return (fComponent instanceof Dialog);
    }

    public boolean isCollapsed()
    {
        return fCollapsed;
    }

    public void toFront()
    {
        fViewFrame.toFront();
    }

    public void toBack()
    {
        fViewFrame.toBack();
    }

    public void setTitle(String title)
    {
        fViewFrame.setWindowTitle(title);
    }

    public String getTitle()
    {
        return (fComponent instanceof Frame) ? ((Frame)fComponent).getTitle() : null;
    }

    public void setIconImage(Image icon)
     {}

    public void setMenuBar(MenuBar mb)
    {
        VMenuBarPeer oldMenuBar = fMenuBar;

        fMenuBar = (mb != null) ? (VMenuBarPeer)mb.getPeer() : null;

        // Menus are swapped only while this window is active. An inactive window just records the
        // new bar, and activate installs it later.
        if (isActive() && fMenuBar != oldMenuBar) {
            removeMenus(oldMenuBar);
            installMenus(fMenuBar);
        }
    }

    public void setResizable(boolean resizable)
    {
        // The tree lock is taken before this peer's monitor. Other paths that take both must use
        // the same order.
        synchronized (fComponent.getTreeLock()) {
            synchronized(this) {
                if (resizable != fResizeable) {
                    // The window is re-created, so in JManager 1.x compatibility
                    // mode the JManager 1.x settings have to be applied again.
                    createViewFrame();
                    if (JMSessionImpl.theJManagerOneCompatabilityMode)
                        fViewFrame.forceJManager1Setup();
                }
            }
        }
    }

    void handleKeys(byte charCode, byte keyCode, short modifiers, boolean isDown)
    {
        // Queuing a closure and flushing the context queue lets a pending focus assignment run
        // before the keys are routed. An interrupt skips the wait.
        if (fFocus == null)
        {
            // Run a queued event through the context so that a pending
            // focus assignment can be processed before the keys are handled.
            fOwningContext.queueEvent(new VFramePeerClosure(this));
            try
            {
                fOwningContext.flushContextQueue();
            }
            catch (InterruptedException e) {}
        }
        
        GUIView c;

        VComponentPeer focus = fFocus;

        // In a modal dialog the cancel key is passed on as a window closing event.
        //
        if
        (
            isDialog() &&
            ((Dialog)fComponent).isModal() &&
            ( MacKeyboard.isCancelKey(charCode, keyCode, modifiers)) &&
            isDown
        )
        {
            this.postEventForComponent(new WindowEvent((Window)fComponent, WindowEvent.WINDOW_CLOSING));
        }

        // This stops at the first disabled peer at or above the focus. If every peer is enabled, c
        // ends as null and the keys go to the focus.
        for (c = focus; c != null && c.isEnabled(); c = (GUIView)c.getParent())
            continue;

        // If a disabled view was found, send the keys to it when it is a
        // container, and drop them when it is the focus itself

        if (c != null) {
            if (c instanceof VContainerPeer) {
                focus = (VComponentPeer)c;
            } else if (c == focus) {
                return;
            }
        }

        // If we do not have a focus yet, the window itself is in focus

        Component target = (focus == null) ? fComponent : focus.getComponent();

        // Handle the key press in the keyboard module

        MacKeyboard.handleKeys(target, charCode, keyCode, modifiers, isDown);
    }

    void handleSetVisibility(int window, int dx, int dy, Region visRgn)
    {
        // Both compatibility mode and a null region fall back to the full region. The applet
        // viewer in compatibility mode keeps the region it is given.
        if (JMSessionImpl.theJManagerOneCompatabilityMode && !(fComponent instanceof JMAppletViewer_OLD))
            visRgn = View.kUseFullRegion;
        if (visRgn == null)
            visRgn = View.kUseFullRegion;

        boolean newWind = (window != getMacWindow());

        // If the Mac window has changed, move this peer's view hierarchy
        // to the new window. Also get the initial collapse state if this
        // peer had no window yet.

        if (newWind) {
            // The collapse state is read from the Mac window only the first time this peer gets
            // one. After that, checkCollapseState keeps it current.
            if (getMacWindow() == 0) {
                fCollapsed = MacWindowFunctions.IsWindowCollapsed(window);
            }
            remove();
            addToWindow(window);
        }

        // Set the offset of the new window in the root port. This is the rootPort
        // (0,0) - fBounds (x,y)  NOTE: fBounds has not been offset by (dx,dy)

        setRootOffset((short)(fBounds.x - dx), (short)(fBounds.y - dy));

        // Set the bounds of this view

        setGeometry(fBounds, null, visRgn, kRepaint);

        // Set the initial active top level window if none is set yet,
        // and notify about it.

        if (sActiveWindow == null && isMacWindowActive()) {
            sActiveWindow = this;
            deferredNotifyAll(NotifyConstants.kActivated);
        }

        // This is sent only when the Mac window changed. It refreshes the shared port manager
        // through notify().
        if (newWind) notifyAll(10001);
    }

    void handleDragTracking(int action, int dragRef)
    { // for non-text components, this is a toplevel event handler
        // The flag is per peer, so only a nested call on this same frame falls through to the
        // superclass handler. Calls on other frames still serialize on the class lock below.
        if (!inThisDragTracking)
        {
            synchronized (VFramePeer.class) // noone messes with sDragFocus and its data
            {
                inThisDragTracking = true; //to detect reentrant calls
                try
                {
                    // Report the action to the component-level peer under the mouse
                    PointStruct pt = sDragPoint;

                    DragFunctions.GetDragMouse(dragRef, null, pt.getByteArray());

                    // Convert the drag point to the local coordinates of this window
                    synchronized (VToolkit.LOCK)
                    {
                        this.setPort(0);
                        QuickdrawFunctions.GlobalToLocal(pt);
                        // restore port in JManager 1.x compatibility mode only
                        if (JMSessionImpl.theJManagerOneCompatabilityMode)
                            this.restorePort();
                    }

                    // the view may be discarded while we're in this loop
                    VComponentPeer localDragFocus = null;
                    // markInUse pins the old sink for the whole call. If it fails, the view has
                    // been recycled and is dropped, so it is never called again.
                    if (sDragFocus != null)
                    {
                        if (sDragFocus.markInUse()) localDragFocus = sDragFocus;
                        else sDragFocus = null; // recycled view, forget about it
                    }

                    try
                    {
                        VComponentPeer newDragFocus = null;

                        sNewMouse.move(pt.getH(), pt.getV());
                        if ( ( sDragFocus != null ) &&
                                ( sDragFocus.isEnabled() ) &&
                                ( sDragFocus.mapParentCoord(this, sNewMouse) )
                                )
                        {
                            // The current sink keeps the drag, point mapped into its coordinates
                            newDragFocus = sDragFocus;
                        }
                        else
                        {
                            // mapParentCoord may already have rewritten sNewMouse, so it is reset
                            // to the window-local point before the hit test.
                            sNewMouse.move(pt.getH(), pt.getV());

                            // if the mouse is inside the view's visible region,
                            // find the subview under it
                            if (getVisibleRegion().inside(fBounds.x + sNewMouse.x, fBounds.y + sNewMouse.y))
                            {
                                newDragFocus = (VComponentPeer)this.findView(sNewMouse.x, sNewMouse.y, sNewMouse);
                            }
                        }

                        if (newDragFocus == sDragFocus)
                        {
                            // sink not changed
                            if (sDragFocus != null) sDragFocus.handleDragTracking(action, dragRef);
                        }
                        else
                        {
                            // Codes 4 and 5 always reach the old sink before sDragFocus is
                            // replaced. Each sink therefore sees its leave sequence exactly once.
                            if (sDragFocus != null)
                            {
                                // send the leave messages to the old sink
                                sDragFocus.handleDragTracking(4, dragRef);
                                sDragFocus.handleDragTracking(5, dragRef);
                            }

                            // We can safely set the new focus while localDragFocus is retained
                            sDragFocus = newDragFocus;

                            if (newDragFocus != null)
                            {
                                if (action == 3)
                                {
                                    // send the enter messages first
                                    sDragFocus.handleDragTracking(1, dragRef);
                                    sDragFocus.handleDragTracking(2, dragRef);
                                }
                                sDragFocus.handleDragTracking(action, dragRef);
                            }
                        }
                    }
                    finally
                    {
                        // not sDragFocus: that may be a different control!
                        if (localDragFocus != null) localDragFocus.doneUsingIt();
                    }
                }
                finally
                {
                    inThisDragTracking = false;
                    // This runs even if a handler throws. After action 5 no sink survives into the
                    // next drag.
                    if (action == 5)
                    {
                        sDragFocus = null;
                    }
                }
            }
        }// end if not reentrant
        else
        {
            // re-entrant call: let the superclass handle it
            super.handleDragTracking(action, dragRef);
        } // end if re-entrant
    }


    int handleDragReceive(int dragRef)
    { // for non-text components, this is a toplevel event handler
        int result = -1857; // returned when no component receives the drop
        // -1857 is kept when no sink is set. When the frame itself is the sink, the drop goes to
        // the container logic, not back to this override.
        if (sDragFocus == this)
        {
            result = super.handleDragReceive(dragRef);
        }
        else if (sDragFocus != null)
        {
            result  = sDragFocus.handleDragReceive(dragRef);
        }
        return result;
    }

    void handleMenu(int menuID, int itemIndex, int evtMods)
    {
        // Menus are only handled when the frame has a menu bar
        if (getFramePeer().fMenuBar == null) return;

        MenuComponent menu = VMenuBarPeer.findMenu(menuID);

        if (menu == null) return;

        VMenuPeer menuPeer = (VMenuPeer)menu.getPeer();
        MenuComponentPeer peer = menuPeer.getItem(itemIndex).getPeer();

        if (peer instanceof VMenuItemPeer) {
            VMenuItemPeer itemPeer = (VMenuItemPeer)peer;
            itemPeer.generateEvent(this, MacKeyboard.mac2awtModifiers((short) evtMods));  // convert into awt modifiers
        }
    }

    void handleMouseOver(int x, int y, int modifiers, long when, boolean inContentRgn)
    {
        synchronized (VFramePeer.class)
        {
            // This uses the same pin-and-release pattern as drag tracking. A recycled mouse focus
            // is forgotten without an exit event.
            VComponentPeer localFocus = null;
            if (sMouseFocus != null)
            {
                if (sMouseFocus.markInUse()) localFocus = sMouseFocus;
                else sMouseFocus = null; // recycled view, forget about it
            }

            try
            {
                sNewMouse.x = x;
                sNewMouse.y = y;
                VComponentPeer newFocus = null;

                // If we have a mouse focus that can still map the point, it stays
                // the focus. Mouse focus can exist outside the bounds of the view.

                if (localFocus != null && localFocus.isEnabled() && localFocus.mapParentCoord(this, sNewMouse))
                {
                    // sNewMouse is now in the focus' view coordinates
                    newFocus = localFocus;
                }
                else
                {
                    // The given point is outside of the view or there's no focus.
                    // Find the new sink only if the point is inside the visible
                    // region of this view.

                    sNewMouse.x = x;
                    sNewMouse.y = y;

                    if (getVisibleRegion().inside(fBounds.x + x, fBounds.y + y))
                    {
                        // findView sets sNewMouse to the point in the found view
                        newFocus = (VComponentPeer)this.findView(x, y, sNewMouse);
                    }
                }

                if (newFocus == sMouseFocus)
                {
                    // Focus not changed. Only send the mouse moved event if the
                    // position or the modifiers changed.

                    if (!sCurMouse.equals(sNewMouse) || (sCurModifiers != modifiers && !inContentRgn))
                    {
                        sCurMouse.x = sNewMouse.x;
                        sCurMouse.y = sNewMouse.y;
                        sCurModifiers = modifiers;

                        // While the button is down the position is recorded but no move is sent.
                        // The next move after release is compared against this stored point.
                        if (sMouseFocus != null && !EventFunctions.Button())
                        {

                            // Send the mouse moved event only if the mouse is up

                            sMouseFocus.mouseMoved(sNewMouse, modifiers);
                        }
                    }
                }
                else
                {
                    // Focus has changed.

                    sCurMouse.x = sNewMouse.x;
                    sCurMouse.y = sNewMouse.y;

                    CursorManager.invalCursor();

                    CursorManager.setCursorComponent(newFocus);

                    if (sMouseFocus != null)
                    {
                        // Generate a mouse exit event for the old sink, using the
                        // point mapped into its coordinates.

                        sNewMouse.x = x;
                        sNewMouse.y = y;
                        sMouseFocus.mapParentCoord(this, sNewMouse);

                        sMouseFocus.mouseExited(sNewMouse, modifiers);
                    }

                    sMouseFocus = newFocus;

                    if (newFocus != null)
                    {
                        // Send the mouse entered event to the new focus

                        newFocus.mouseEntered(sCurMouse, modifiers);
                    }
                }
            }
            finally
            {
                if (localFocus != null) localFocus.doneUsingIt();
            }
        } // end synchronized(VFramePeer.class)

        // Make sure the collapsed state is up to date.

        checkCollapseState();
    }

    private void checkCollapseState()
    {
        int ourWindowID = 0;
        boolean iAmCollapsed = false;
        // The Mac window is read under the toolbox lock, but the events are posted after it is
        // released.
        synchronized (VToolkit.LOCK)
        {
            ourWindowID = getMacWindow();

            if ( ourWindowID != 0)
            {
                iAmCollapsed  = MacWindowFunctions.IsWindowCollapsed(ourWindowID);
            }
        }

        // fCollapsed is updated before the child loop. setVisible(true) on a child then hides it
        // while this frame is collapsed and shows it otherwise, so one call handles both
        // directions.
        if ( ourWindowID != 0 && fCollapsed != iAmCollapsed)
        {
            fCollapsed = iAmCollapsed;
            int msg = fCollapsed ? WindowEvent.WINDOW_ICONIFIED : WindowEvent.WINDOW_DEICONIFIED;
            postWindowEvent(msg);

            // iterate through all the windows and for each window that:
            // (1) is a child of the this window, (2) is visible in Java and
            // (3) whose view visibility equals the collapsed state, pass on the event.

            boolean dialogpalette = false;
            synchronized (sWindows)
            {
                // A child qualifies only when its view visibility still equals the new collapsed
                // state, meaning it has not yet followed the parent. Children hidden in Java are
                // never touched.
                int i = sWindows.size() - 1;

                for ( ; i>=0; i--)
                {
                    VFramePeer p = (VFramePeer)sWindows.elementAt(i);
                    if (p.getParentPeer() == this
                            && p.fComponent.isVisible()
                            && iAmCollapsed == p.isVisible()
                            )
                    {
                        p.setVisible(true);
                        p.postWindowEvent(msg);
                        if (p.isDialog())
                            dialogpalette = true;
                    }
                }
            }
            // if the frame is really being uncollapsed, then bring the dialogs
            // forward so it doesn't look like they're gone....

            if (dialogpalette && !iAmCollapsed)
            {
                toFront();
            }
        }//if ( ourWindowID != 0 && fCollapsed != iAmCollapsed)
    }//private void checkCollapseState()

    void handleMouse(short windowX, short windowY, short macModifiers, long timestamp)
    {
        // If another peer sharing this Mac window is recorded as active, this peer is activated
        // before the click is dispatched.
        if (sActiveWindow != this && sActiveWindow != null && sActiveWindow.getMacWindow() == getMacWindow())
        {
            deferredNotifyAll(NotifyConstants.kActivated);
        }

        if (getVisibleRegion().inside(fBounds.x + windowX, fBounds.y + windowY))
        {
            Point p = new Point();
            VComponentPeer peer = (VComponentPeer)this.findView(windowX, windowY, p);
            peer.handleMouse(p, macModifiers, timestamp);
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible) {
            // A window whose parent frame is collapsed is kept hidden even when shown from Java.
            // checkCollapseState reveals it once the parent expands.
            VFramePeer parent = getParentPeer();
            if (parent != null && parent.isCollapsed()) visible = false;
        }

        super.setVisible(visible);

        // Position a dialog at the default location when first shown

        if (visible) {
            // Centering applies only on the first show of a dialog still at (0,0). A dialog the
            // user later drags to (0,0) stays there.
            if (!fShown && isDialog()) {
                Rectangle bounds = fComponent.getBounds();
                if (bounds.x == 0 && bounds.y == 0) {
                    int x = (VToolkit.sToolkit.getScreenWidth() - bounds.width) / 2;
                    int y = (VToolkit.sToolkit.getScreenHeight() - bounds.height) / 3;
                    fComponent.setLocation(x, y);
                }
            }
            fShown = true;
        }

        // Called after setting the location of this peer so the dialog
        // appears at its starting location

        fViewFrame.showHide(visible);

        // If the window becomes invisible -- deactivate it right away

        if (!visible)
        {
            deactivate();
        }

        // A modal dialog blocks the showing thread on this peer's monitor until a later
        // setVisible(false) calls notify. An interrupt ends the wait early without hiding the
        // dialog.
        if (isDialog() && ((Dialog)fComponent).isModal())
            try
            {
                if (visible)
                {
                    try
                    {
                        synchronized (this) {
                            wait();
                        }
                    }
                    catch (InterruptedException e)
                    {}
                }
                else
                {
                    synchronized (this) {
                        notify();
                    }
                }
            }
            catch (ThreadDeath dead)
            {
                // Never swallow ThreadDeath
                throw dead;
            }
    }

    public void setBounds(int x, int y, int width, int height)
    {
        // The Mac window itself is not moved by this view, so adjust the
        // root offset of this view by the change in location.

        Point p = new Point();
        // The Mac window is not moved, so the root offset shifts by the change in location.
        // Example: offset x 5 and bounds.x going from 10 to 30 gives offset x 25.
        if (this.getMacWindow() != 0)
        {
            getRootOffset(p);
            setRootOffset((short)(p.x + (x - fBounds.x)), (short)(p.y + (y - fBounds.y)));
        }

        super.setBounds(x, y, width, height);
        // fViewFrame is still null when the constructor calls this method, before createViewFrame
        // runs.
        if (fViewFrame != null)
        {
            fViewFrame.setBounds(x, y, width, height);
        }
    }

    public void setGeometry(Rectangle newBounds, Point newRootOffset, Region newVisibleRgn, int flags)
    {
        // Frames always pass no flags to the superclass
        super.setGeometry(newBounds, newRootOffset, newVisibleRgn, kNoUpdate);
    }

    public Insets getInsets()
    {
        return new Insets(0, 0, 0, 0);
    }

    public Point getLocationOnScreen()
    {
        // Translate the window position by the offset of this view
        // in its root port

        Point rtrn = null;
        synchronized (VToolkit.LOCK)
        {
            rtrn = fViewFrame.getWindowPosition();

            Point rootLoc = new Point();
            this.getRootOffset(rootLoc);

            // Screen position = window position + fBounds - root offset, all read under one lock
            // so the values stay consistent.
            rtrn.x += fBounds.x - rootLoc.x;
            rtrn.y += fBounds.y - rootLoc.y;
        }
        return rtrn;
    }

    public Dimension getMinimumSize()
    {
        java.awt.Dimension minSize = super.getMinimumSize();
        // Whatever the layout asks for, the minimum size is at least 32x10.
        minSize.width = Math.max(minSize.width, 32);
        minSize.height = Math.max(minSize.height, 10);
        return minSize;
    }

    /**
     * This returns 0 when the frame has no peer of this type or its view frame is gone.
     */
    private static int getViewFrame(Frame frame)
    {
        ComponentPeer f = frame.getPeer();
        if (f != null && f instanceof VFramePeer) {
            VFramePeer fPeer = (VFramePeer)f;
            if (fPeer.fViewFrame != null)
                return fPeer.fViewFrame.getRef();
        }

        return 0;
    }

    int getViewFrameRef() { return fViewFrame.getRef(); }

    final synchronized void checkUpdate()
    {
        fViewFrame.checkUpdate();
    }

    void setFocus(VComponentPeer comp)
    {
        VComponentPeer oldFocus = fFocus;

        // If the peer is changing, remove focus from the old focus
        // peer and then assign the focused state to the new peer

        if (oldFocus != comp) {
            // The new focus is recorded before lostFocus runs, so callbacks already see it.
            // gotFocus is sent only while the window is active, and activate sends it later
            // otherwise.
            fFocus = comp;
            if (oldFocus != null) oldFocus.lostFocus(false);
            if (comp != null && isActive()) comp.gotFocus();
        }
    }

    VComponentPeer getFocus()
    {
        return fFocus;
    }

    ComponentPeer getFocusPeer()
    {
        Component c = ((Window)fComponent).getFocusOwner();

        // This walks up from the focus owner to the first component whose peer is a
        // VComponentPeer, returning null if none is found.
        while (c != null)
        {
            ComponentPeer p = c.getPeer();
            if (p != null && p instanceof VComponentPeer) {
                return (VComponentPeer)p;
            }
            c = c.getParent();
        }

        return null;
    }

    void setDefaultFocus()
    {
        // Get the default focus based on the given traversal algorithm -- this
        // is so that we start with something as the focus owner.

        Component c = findDefaultFocus((Container)fComponent);

        // If no focusable component was found, descend through the first
        // visible and enabled children starting at this window

        if (c == null) {
            // The fallback follows only first children, stopping at a hidden or disabled child, an
            // empty container or one without a peer. c may therefore end as the window itself.
            c = fComponent;
            while (c instanceof Container) {
                Container containerCmp = (Container)c;
                int num_children = containerCmp.getComponentCount();

                if (num_children == 0) {
                    break;
                }

                if (containerCmp.getPeer() == null) {
                    break;
                }
                Component child = containerCmp.getComponent(0);
                if (child.isVisible() && child.isEnabled()) {
                    c = child;
                }
                else {
                    break;
                }
            }
        }

        // Set the new focus owner

        c.requestFocus();
    }

    private Component findDefaultFocus(Container container)
    {
        // This is a depth-first, pre-order search that returns the first visible, enabled,
        // traversable component. Hidden or disabled containers are not searched.
        for (int n = 0; n < container.getComponentCount(); n++) {
            Component c = container.getComponent(n);
            if (c.isVisible() && c.isEnabled() && c.isFocusTraversable()) {
                return c;
            }
            if (c instanceof Container) {
                if (c.isVisible() && c.isEnabled()) {
                    c = findDefaultFocus((Container)c);
                    if (c != null) {
                        return c;
                    }
                }
            }
        }

        return null;
    }

    public boolean isActive()
    {
        // Plain windows always count as active, so they set focus and swap menus regardless of
        // sActiveWindow.
        return (this == sActiveWindow) || isWindow();
    }

    public static VFramePeer getActiveWindow()
    {
        return sActiveWindow;
    }

    public boolean isMacWindowActive()
    {
        // Check to see if this component's Mac window is the active window.

        int macWindow = getMacWindow();

        // Being front is not enough. The window must also be hilited, since a front window can
        // still be deactivated.
        if (macWindow != 0 && macWindow == MacWindowFunctions.FrontWindow())
            // Only return true if the Mac kept-hilited state is true as the
            // window could be front, but in the deactivated state
            if (new WindowRecordStruct(macWindow).getHilited())
                return true;
        return false;
    }

    public void notify(int what)
    {
        VToolkit.notifyToolkit(what);
        super.notify(what);
        switch (what)
        {
        case NotifyConstants.kDeactivated:
            deactivate();
            break;
        case NotifyConstants.kActivated:
            activate();
            break;
        case NotifyConstants.kSuspended:
            // Only the window that was active when suspended is remembered. On resume no other
            // window reactivates.
            if (sActiveWindow == this)
                sSuspendedWindow = this;
            deactivate();
            break;
        case NotifyConstants.kResumed:
            if (sSuspendedWindow == this)
            {
                sSuspendedWindow = null;
                activate();
            }
            break;

        case 10001:
            if (fSharedPortManager != null) {
                fSharedPortManager.setPortAndDevice(getGrafPort(), getGDevice(), getMacWindow());
            }
            // This returns early, so a port change never triggers focusChanged.
            return;
        }
        VToolkit.focusChanged();
    }

    protected void activate()
    {
        // sActiveWindow is always updated, but menus, the event and focus are handled only on the
        // inactive-to-active transition.
        sActiveWindow = this;
        if (!fActivated) {
            fActivated = true;
            installMenus(getFramePeer().fMenuBar);
            postWindowEvent(WindowEvent.WINDOW_ACTIVATED);

            // If there's no focus, set the default one, else tell the focus owner

            if (fFocus == null) {
                setDefaultFocus();
            }
            else {
                fFocus.gotFocus();
            }
        }
    }

    protected void deactivate()
    {
        if (sActiveWindow == this) sActiveWindow = null;

        if (fActivated)
        {
            fActivated = false;

            removeMenus(getFramePeer().fMenuBar);
            // The focus is captured before the event is posted, so lostFocus reaches the peer that
            // was focused at deactivation.
            VComponentPeer focus = fFocus;
            postWindowEvent(WindowEvent.WINDOW_DEACTIVATED);

            // Notify focused peer's component that it is no longer
            // focused after the window deactivated event is posted

            if (focus != null) 
                focus.lostFocus(true);
        }
    }

    protected void installMenus(VMenuBarPeer peer)
    {
        if (peer != null) {
            LOG("activate", "Installing menus");
            peer.installMenus(!(fComponent instanceof Dialog));
            MenuHandle.drawMenuBar();
        }
    }

    protected void removeMenus(VMenuBarPeer peer)
    {
        if (peer != null) {
            LOG("deactivate", "Removing menus");
            peer.removeMenus();
            MenuHandle.drawMenuBar();
        }
    }

    private void postWindowEvent(int evtid)
    {
        postEventForComponent(new WindowEvent((Window)fComponent, evtid));
    }

    public int getJMFrameRefFromPeer()
    {
        return getViewFrameRef();
    }

    final JMAWTContextImpl getOwningContext()
    {
        return fOwningContext;
    }

    static boolean isDefaultColor(Color c)
    {
        // This compares by identity, so only the shared default instances count as defaults.
        return (c == kDefaultWindowBackground
            || c == kDefaultFrameBackground
            || c == kDefaultDialogBackground
            || c == kDefaultModalDialogBackground);
    }

    static void dumpActiveWindow()
    {
        if (sActiveWindow == null)
            System.out.println("Active Window Null");
        else
            sActiveWindow.getFrame().list();
    }
}//end class VFramePeer
