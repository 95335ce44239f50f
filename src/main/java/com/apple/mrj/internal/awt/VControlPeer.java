/*
 * Wraps a Mac toolbox control as the peer of an AWT component; subclasses supply the title and
 * interpret the part codes returned by clicks and keys through handleTrackResult. initialize
 * records whether the owning window is active and then builds the native control, detached from
 * the window's control list. disposeControl relinks and frees it, and macWindowChanged moves,
 * drops or recreates it when the host window changes. The control stays hidden and is made visible
 * only around each draw, click or key. Mouse presses go straight to the toolbox click handler, or
 * through a ScrollbarTracker when the component has a mouse motion listener.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMSessionImpl;
import com.apple.mrj.macos.generated.ControlConstants;
import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.generated.QuickdrawFunctions;
import com.apple.mrj.macos.generated.RectStruct;
import com.apple.mrj.macos.generated.WindowRecordStruct;
import com.apple.mrj.macos.toolbox.ControlFontStyle;
import com.apple.mrj.macos.toolbox.ControlRef;
import com.apple.mrj.macos.toolbox.OSType;
import com.apple.mrj.macos.toolbox.TranslateString;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Base class for Mac native controls.
 */
abstract class VControlPeer extends VComponentPeer {
  private static final boolean DEBUG = false;
  /**
   * Scratch buffers that handleKey refills on each key press; the count says how many Mac
   * character bytes the key produced, and only the first byte is sent to the control.
   */
  private byte[] macChars = new byte[2];
  private int[] macCharCount = new int[1];
  
  
  /**
   * Control definition ID handed to NewControl in createControl.
   */
  protected short fProcID;
  protected ControlRef fControl;
  /**
   * Script of the current title, set when the title is converted to Pascal bytes; setControlFont
   * uses it to pick the toolbox font for that script.
   */
  protected short fScript;
  /**
   * Space between the peer's bounds and the native control, added to the best rect in
   * getPreferredSize and taken off the size in setBounds.
   */
  protected Insets fControlInsets;
  /**
   * Tracks whether the owning window is active; together with isEnabled it decides whether the
   * control is activated.
   */
  private boolean fWindowActive;
  /**
   * Set from the control's feature test in createControl and returned by isFocusTraversable.
   */
  private boolean fSupportsFocus = false;
  /**
   * Created lazily by useNormalTracking the first time the component has a mouse motion listener,
   * then used by trackControl0.
   */
  protected ScrollbarTracker fControlTracker;
  
  protected static final Insets kFocusInsets = new Insets(3, 3, 3, 3);
  
  /**
   * Lower bound applied to width and height before sizing the control, so a zero-sized peer still
   * yields a control at least 2 pixels across.
   */
  protected static final int kMinWidth = 2;
  protected static final int kMinHeight = 2;
  
  protected VControlPeer(Component target, short procID) {
    this(target, procID, new Insets(0, 0, 0, 0));
  }

  protected VControlPeer(Component target, short procID, Insets controlInsets) {
    super(target, false);
    fProcID = procID;
    fControlInsets = controlInsets;
    // Stays 0 until createControl converts the title and records its real script.
    fScript = 0;
  }
  
  protected synchronized void initialize() {
    super.initialize();

    // The active flag must be set before createControl, because createControl ends with
    // updateControlEnable, which reads it to decide whether to activate the new control.
    fWindowActive = getOwningWindow().isActive();
    createControl();
  }
  
  public void dispose() {
    // The native control is released before the superclass tears down the rest of the peer.
    disposeControl();
    super.dispose();
  }

  /*=============== Control data ===============*/
   
  /**
   * The minimum value passed when the control is created.
   */
  protected short getMinValue() {
    // Defaults of range 0 to 1 with start value 0; createControl reads these three values only
    // when it builds the control, so overriding them in a subclass sets that control's range.
    return 0;
  }
  
  /**
   * The maximum value passed when the control is created.
   */
  protected short getMaxValue() {
    return 1;
  }
  
  /**
   * The initial value passed when the control is created.
   */
  protected short getInitialValue() {
    return 0;
  }
  
  /**
   * Reference value stored in the new control by NewControl; 0 unless overridden.
   */
  protected int getControlReference() {
    return 0;
  }
  
  
  protected abstract String getTitle();


  /**
   * Converts the title to Pascal bytes and learns its script. When that script differs from the
   * current one, the control font is switched to the toolbox font for the new script before the
   * title is set.
   */
  protected void setTitle(String title) {
    short[] script = new short[1];
    byte[] text = TranslateString.asPascalBytes(title, script, true);
    
    if (script[0] != fScript) {
      fScript = script[0];
      setControlFont(getFont(), fScript);
    }
    
    synchronized (VToolkit.LOCK) {
      fControl.setTitle(text);
    }
  }
  
  /*=============== VComponentPeer Implementation ===============*/

  public void setFont(Font font) {
    // Identity comparison: an equal but distinct Font object still goes through and resets the
    // control font.
    if (font != getFont()) {
      super.setFont(font);
      
      setControlFont(font, fScript);
    }
  }

  /**
   * Builds a ControlFontStyle from the font's peer, using the toolbox font for the given script
   * rather than the font's default, and applies it to the control under the lock.
   */
  protected void setControlFont(Font font, short script) {
    VFontPeer fontPeer = (VFontPeer) font.getPeer();
    ControlFontStyle controlFontStyle = new ControlFontStyle();
    // use font, face and size
    controlFontStyle.setFlags((short) 7);
    controlFontStyle.setFont(fontPeer.getToolboxFontForScript(script));
    controlFontStyle.setSizeField((short) font.getSize());
    controlFontStyle.setStyle(fontPeer.fMacFace);

    synchronized (VToolkit.LOCK) {
      fControl.setFontStyle(controlFontStyle);
    }
  }

  /**
   * Reads control data of the given tag and part into a buffer of exactly desiredSize bytes. A
   * nonzero toolbox error or any size mismatch raises AWTError; for example, asking for 4 bytes
   * when the control reports 2 fails with "expected 4, got 2".
   */
  protected ControlData getControlData(short part, int desiredType, int desiredSize) {
    int[] actualSize = new int[1];
    ControlData result = new ControlData(desiredSize);
    short err = 0;
    
    synchronized (VToolkit.LOCK) {
      err = fControl.getData(part, new OSType(desiredType), desiredSize, result, actualSize);
    }
    if (err != 0) {
      throw new AWTError("GetControlData returned " + err);
    }
    if (actualSize[0] != desiredSize) {
      throw new AWTError("Wrong size for GetControlData: expected " + desiredSize + ", got " + actualSize[0]);
    }
   
    return result;
  }

  
  /*=============== Drawing ===============*/

  protected void enableDrawing() {
    // The second argument false tells the toolbox not to draw on this visibility change; the two
    // methods bracket every draw, click and key so that the control is visible only while the peer
    // is working with it.
    fControl.setVisibility(true, false);
  }
  
  protected void disableDrawing() {
    fControl.setVisibility(false, false);
  }
  
  /**
   * Paints over a rect from 0,0 to the peer's width and height. The area is erased first when
   * painting the component itself, or when an explicit background exists and was asked for; the
   * erase color is the explicit background, or else the parent's background. If a color was set,
   * the back color is then put back to this peer's own background.
   */
  protected void doPaint(boolean paintingComponent, boolean useExplicitBackground) {
    RectStruct rect = new RectStruct();
    rect.setRight((short) fBounds.width);
    rect.setBottom((short) fBounds.height);
   
    RGBColorValue backgroundColor = null;
    if (useExplicitBackground) {
      Color explicitBackground = getExplicitBackground();
      if (explicitBackground != null) {
        backgroundColor = new RGBColorValue(explicitBackground);
      }
    }
    // For example, print passes false, false, so nothing is erased and only the control itself is
    // drawn over what is already there.
    if (paintingComponent || (backgroundColor != null)) {
      if (backgroundColor == null) {
        backgroundColor = ((VComponentPeer) getParent()).getBackgroundRGB();
      }
      QuickdrawFunctions.RGBBackColor(backgroundColor);
      QuickdrawFunctions.EraseRect(rect);
    }

    enableDrawing();
    fControl.drawInCurrentPort();
    disableDrawing();
    
    if (backgroundColor != null) {
      QuickdrawFunctions.RGBBackColor(this.getBackgroundRGB()); 
    }
  }
  
  protected void doPaint(boolean paintingComponent) {
    doPaint(paintingComponent, false);
  }
  
  public void paint() {
    // sync brings the peer up to date before drawing; setPort then installs this peer's background
    // color and clip.
    sync();
    
    synchronized (VToolkit.LOCK) {
      try {
        setPort(kSetBgColor | kSetClip);
        try {
          doPaint(true);
        } finally {
          // The port is restored only in JManager one compatibility mode. A JManager1Exception
          // from setPort or restorePort is swallowed, and the paint is then skipped.
          if (JMSessionImpl.theJManagerOneCompatabilityMode)
            restorePort();
        }
      } catch (JManager1Exception e) {}
    }
  }
  
  public void print() {
    // Draws into whatever port is current, without setting the port, taking the lock or erasing.
    doPaint(false);
  }
  
  public Dimension getPreferredSize() {
    Dimension dim;
    
    synchronized (VToolkit.LOCK) {
      RectStruct rect = new RectStruct();
      short[] baseline = new short[1];
      // The size is the toolbox's best rect plus the control insets; for example, a best rect 80
      // by 20 with 3-pixel insets on every side gives 86 by 26.
      fControl.getBestRect(rect, baseline);
      
      dim = new Dimension(
        rect.getRight() - rect.getLeft() + fControlInsets.left + fControlInsets.right,
        rect.getBottom() - rect.getTop() + fControlInsets.top + fControlInsets.bottom);
    }
    return dim;
  }

  public Dimension getMinimumSize() {
    // The minimum equals the preferred size, so layouts never see a smaller size for the control.
    return getPreferredSize();
  }
  
  /**
   * Utility function
   */
  protected Dimension getTitleSize() {
    // Width of the title string and height of ascent plus descent in the peer's current font,
    // without leading.
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(fm.stringWidth(getTitle()), fm.getAscent() + fm.getDescent());
  }
  
  public synchronized void setBounds(int x, int y, int w, int h) {
    // When only the position changes, the native control is left alone. A size change also resizes
    // the control: width 100 with insets of 3 on the left and right gives a control 94 wide.
    // Widths and heights below 2 are raised to 2 before the insets come off.
    if ((w == fBounds.width) && (h == fBounds.height)) {
      super.setBounds(x, y, w, h);
    } else {
      super.setBounds(x, y, w, h);
      
      synchronized (VToolkit.LOCK) {
        fControl.size(
            (short) (Math.max(w, kMinWidth) - fControlInsets.left - fControlInsets.right),
            (short) (Math.max(h, kMinHeight) - fControlInsets.top - fControlInsets.bottom));
      }
    }
  }
  
  /*=============== Event handling ===============*/

  public boolean isFocusTraversable() {
    // Fixed at control creation from the feature test.
    return fSupportsFocus;
  }

  public void handleEvent(AWTEvent e) {
    // Mouse and key presses are handled here only on enabled peers; on disabled peers they are
    // dropped rather than passed to super. All other events go to super.
    switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        if (isEnabled()) {
          // When the ScrollbarTracker is in use, this press is ignored here because handleMouse
          // has already tracked it.
          if (useNormalTracking()) {
            trackControl((MouseEvent) e);
          }
        }
        break;
          
      case KeyEvent.KEY_PRESSED:
        if (isEnabled()) {
          handleKey((KeyEvent) e);
        }
        break;
        
      default:
        super.handleEvent(e);
        break;
    }
  }
  
  /**
   * Returns true if the subclass should track the control in the normal way,
   * (as opposed to using the ScrollbarTracker).
   */
  boolean useNormalTracking() {
    // gropeComponentField reads the component's mouseMotionListener field by name and type
    // signature. Normal tracking is used only when that field is null; otherwise a ControlTracker
    // is created once and kept.
    boolean b = gropeComponentField("mouseMotionListener", "Ljava/awt/event/MouseMotionListener;") == null;
    if (!b && (fControlTracker == null)) {
      fControlTracker = new ControlTracker();
    }
    return b;
  }
  
  /**
   * Receives raw Mac mouse-downs. With a mouse motion listener present, the press becomes an AWT
   * MOUSE_PRESSED with click count 1, is posted, and the tracker runs the click; endHandleMouse
   * then delivers the release.
   */
  void handleMouse(Point location, short modifiers, long when) {
    if (useNormalTracking()) {
      super.handleMouse(location, modifiers, when);
      return;
    }
    
    // Saved before tracking so that the release reuses the press time and coordinates.
    long savedBegin = when;
    int savedX = location.x;
    int savedY = location.y;
    
    // Control-clicks go through the normal mouse handling.
    int awtModifiers = MacKeyboard.mac2awtModifiers(modifiers);
    if ((awtModifiers & InputEvent.CTRL_MASK) != 0) {
      super.handleMouse(location, modifiers, when);
      return;
    }
    
    MouseEvent e = new MouseEvent(fComponent, MouseEvent.MOUSE_PRESSED,
        when, awtModifiers, location.x, location.y, 1, false);
    
    postEventForComponent(e);
    trackControl0(e);
    
    // Pass along mouse release here
    endHandleMouse(awtModifiers, 1, savedBegin, savedX, savedY);
  }

  /**
   * Handles a mouse event in a generic fashion.  Dispatches to the ScrollbarTracker.
   */
  protected void trackControl0(MouseEvent e) {
    if (isFocusTraversable()) {
      requestFocus();  // request that the window set the keyboard focus
    }
    
    // The tracker runs the click. A nonzero part code goes to handleTrackResult with the press's
    // modifiers; zero is ignored.
    short result = fControlTracker.trackControl(e);
    if (result != 0) {
      handleTrackResult(result, e.getModifiers());
    }
  }
  
  /**
   * Handles a mouse event in a subclass-specific fashion, by calling the subclass's
   * <code>handleTrackResult()</code> method.
   */
  protected void trackControl(MouseEvent e) {
    PointStruct mousePoint = new PointStruct();
    // The event's coordinates are cast to short for the toolbox point.
    mousePoint.setH((short) e.getX());
    mousePoint.setV((short) e.getY());

    if (isFocusTraversable()) {
      requestFocus();  // request that the window set the keyboard focus
    }
    
    synchronized (VToolkit.LOCK) {
      // Switches to the window's port and shows the control only for the click, then hides it and
      // restores the graphics state. All of this happens under the lock, and so does
      // handleTrackResult, unlike in handleKey.
      GState gstate = setWindowPort();
      enableDrawing();
      int modifiers = e.getModifiers();
      short mac_modifiers = MacKeyboard.awt2macModifiers(modifiers);

      short result = fControl.handleClick(mousePoint, mac_modifiers, null);
      disableDrawing();
      gstate.restore();

      if (result != 0) {
        handleTrackResult(result, e.getModifiers());
      }
    }
  }
  
  /**
   * Handles a keypress in a subclass-specific fashion.
   * Key presses with the command modifier are ignored.
   */
  protected void handleKey(KeyEvent e) {
    short result = 0;

    // Only key presses reach the control; other key event IDs return at once.
    if (e.getID() != KeyEvent.KEY_PRESSED) {
      return;
    }

    int modifiers = e.getModifiers();
    short mac_modifiers = MacKeyboard.awt2macModifiers(modifiers);

    // 0x100 is the Mac command key modifier
    if ((mac_modifiers & 0x100) == 0) {
      MacKeyboard.processKeyForMacChars(e, null, macChars, macCharCount);
      // Keys that produce no Mac character are not sent.
      if (macCharCount[0] > 0) {
        synchronized (VToolkit.LOCK) {
          GState gstate = setWindowPort();
          enableDrawing();

          // The AWT key code is converted to a Mac key code, and the first converted character
          // byte is passed along with the Mac modifiers.
          short mac_key_code = (short) MacKeyboard.awt2macKeycode(e.getKeyCode());
          short mac_key = macChars[0];
          result = fControl.handleKey(mac_key_code, mac_key, mac_modifiers);

          disableDrawing();
          gstate.restore();
        }
      }
    }

    // Nonzero part code from the control's key handling, reported outside the lock.
    if (result != 0) {
      handleTrackResult(result, e.getModifiers());
    }
  }
  
  /**
   * Called with the nonzero part code from trackControl, trackControl0 or handleKey, together with
   * the AWT modifiers of the triggering event.
   */
  protected abstract void handleTrackResult(int trackResult, int modifiers);
  
  /**
   * Posts an ActionEvent to the current target.
   */
  protected void postActionEvent(String command, int modifiers) {
    // Wraps the command and modifiers in an ACTION_PERFORMED event for fComponent and posts it
    // through postEventForComponent.
    postEventForComponent(new ActionEvent(fComponent, ActionEvent.ACTION_PERFORMED, command, modifiers));
  }
  
  /*=============== Focus ===============*/
  
  public void gotFocus() {
    // Focus is set on the native control before the superclass processes the focus gain.
    setKeyboardFocus(true);
    super.gotFocus();
  }
  
  protected void lostFocus(boolean temporary) {
    // The control may already have been disposed, for example after its Mac window went away, so
    // the toolbox call is skipped when fControl is null.
    if (fControl != null) {
      setKeyboardFocus(false);
    }
    super.lostFocus(temporary);
  }
  
  /**
   * Returns true if the control actually wanted the keyboard focus
   */
  private boolean setKeyboardFocus(boolean enabled) {
    // Only focus-capable controls get the message; for the others this returns false and nothing
    // is repainted.
    boolean result = false;
    if (isFocusTraversable()) {
      // The result compares the message's return value with the request. When enabling, a return
      // of 0 gives true != true, which is false, and a return of 5 gives false != true, which is
      // true. When disabling, a return of 0 gives true != false, which is true.
      synchronized (VToolkit.LOCK) {
        // message 16 sets the focus part; -1 moves focus to the next part, 0 clears it
        result = (fControl.sendMessage((short) 16, enabled ? -1 : 0) == 0) != enabled;
      }
      
      // paint takes the lock itself, so the repaint runs after the focus message has released it.
      paint();
    }
    return result;
  }

  /*=============== Properties ===============*/

  /**
   * Overrides VComponentPeer.setEnabled() to modify the appearance
   * of the control based on the enabled state.
   */
  public void setEnabled(boolean enabled) {
    // After super records the new state, the control is activated or deactivated, and repainted if
    // it is showing.
    super.setEnabled(enabled);
    updateControlEnable(true);
  }

  /**
   * Overrides VComponentPeer.notify() to track the activation state
   * of the owning window.
   */
  public void notify(int what) {
    super.notify(what);
    
    // Activation, deactivation and suspension set fWindowActive and update the control. A resume
    // re-reads the window's state and updates the control only if the window came back active.
    // Code 10001 goes to macWindowChanged.
    switch (what) {
      case NotifyConstants.kActivated:
        fWindowActive = true;
        updateControlEnable(true);
        break;

      case NotifyConstants.kDeactivated:
      case NotifyConstants.kSuspended:
        fWindowActive = false;
        updateControlEnable(true);
        break;

      case NotifyConstants.kResumed:
        fWindowActive = getOwningWindow().isActive();
        if (fWindowActive) {
          updateControlEnable(true);
        }
        break;

      case 10001:
        macWindowChanged();
        break;
        
      default:
        break;
    }
  }
  
  /**
   * Activates the control only when the peer is enabled and its window is active, and calls the
   * toolbox only when that differs from the control's current state; for example, a disabled
   * control in an active window is deactivated. It repaints only when asked, when the control
   * exists and when the peer is showing.
   */
  private void updateControlEnable(boolean repaint) {
    // Update the enable state if window is active and we are enabled
    if (fControl != null) {
      synchronized (VToolkit.LOCK) {
        boolean enable = isEnabled() && fWindowActive;
        if (enable != fControl.isActive()) {
          if (enable) {
            fControl.activate();
          } else {
            fControl.deactivate();
          }
        }
      }
    }
    if ((fControl != null) && repaint && isShowing()) {
      paint();
    }
  }
  
  /*=============== ControlHandle changes ===============*/

  /**
   * Creates the ControlRef data structure.
   */
  protected void createControl() {
    RectStruct rect = new RectStruct();

    rect.setLeft((short) fControlInsets.left);
    // The rect starts at the insets and spans the bounds, at least 2 each way; for example, 100 by
    // 20 bounds with left and top insets of 3 give left 3, top 3, right 103, bottom 23.
    rect.setRight((short) (fControlInsets.left + Math.max(fBounds.width, kMinWidth)));
    rect.setTop((short) fControlInsets.top);
    rect.setBottom((short) (fControlInsets.top + Math.max(fBounds.height, kMinHeight)));

    short[] script = new short[1];
    byte[] titleBytes = TranslateString.asPascalBytes(getTitle(), script, true);
    // The script is recorded here so that setControlFont at the end picks the font for the title's
    // script.
    fScript = script[0];
    
    synchronized (VToolkit.LOCK) {
      int macWindow = getMacWindow();
      if (macWindow == 0) {
        // A Mac control can't exist if there is no Mac window.
        throw new AWTError("No Mac window for control");
      }
      int controlHandle = ControlFunctions.NewControl(
            macWindow,
            rect,
            titleBytes,
            false,  // not initially visible
            getInitialValue(),
            getMinValue(),
            getMaxValue(),
            fProcID,
            getControlReference());
      
      // A zero handle from NewControl is reported as OutOfMemoryError.
      if (controlHandle == 0) {
        throw new OutOfMemoryError("Couldn't instantiate a Mac control");
      }
      // The control is moved to 0,0 right after creation, whatever offset the insets put into the
      // rect.
      ControlFunctions.MoveControl(controlHandle, (short) 0, (short) 0);
      // The next line sets the window's list head to the new control's next link, which relies on
      // NewControl having placed the control at the head. The control's own link is then cleared
      // so that it stands alone.
      fControl = new ControlRef(controlHandle);
      // unlink the new control from the window's control list
      new WindowRecordStruct(macWindow).setControlList(fControl.getNextControl());
      fControl.setNextControl(0);
      // feature bit 4: control supports focus
      fSupportsFocus = fControl.testFeature(4);
    }
    
    // Font and enable state are applied only after fControl exists; no repaint is requested at
    // creation.
    setControlFont(getFont(), fScript);
    updateControlEnable(false);
  }

  /**
   * Reverses the unlink done in createControl: the control is pushed back onto the head of its
   * owner window's control list before the toolbox disposes it. fControl is then nulled, so a
   * second call does nothing.
   */
  protected void disposeControl() {
    synchronized (VToolkit.LOCK) {
      if (fControl != null) {
        // relink the control into the window's control list before disposing it
        WindowRecordStruct struct = new WindowRecordStruct(fControl.getContrlOwner());
        fControl.setNextControl(struct.getControlList());
        struct.setControlList(fControl.getHandleValue());
        fControl.dispose();
        
        fControl = null;
      }
    }
  }

  /**
   * This method is called when the Macintosh window that holds this control
   * changes.
   */
  private void macWindowChanged() {
    // There are four cases. An existing control with a new window gets that window as its owner;
    // an existing control with no window is disposed; no control with a window has one created;
    // with neither, nothing happens.
    int window = getMacWindow();
    if (fControl != null) {
      if (window != 0) {
        fControl.setContrlOwner(window);
      } else {
        disposeControl();
      }
    } else if (window != 0) {
      createControl();
    }
  }
  
  
  /**
   * A Tracker class that handles control tracking through the
   * basic scrollbar option.  If trackControl0() is used, this
   * class must be used.
   */
  class ControlTracker extends ScrollbarTracker implements ControlConstants {
    /**
     * Binds the tracker to this peer and to whatever control fControl holds when the tracker is
     * built.
     */
    ControlTracker() {
      super(VControlPeer.this, fControl);
    }
    
    /**
     * Each part reported during tracking is ignored; only the final result returned to
     * trackControl0 is used.
     */
    protected void action(short controlPart) {
      // do nothing
    }

  }
}
