/*
 * Implements java.awt.Graphics over QuickDraw. Each call adds the origin offset fXoff/fYoff to
 * turn local coordinates into absolute ones, then queues a numbered operation on a QDPipeline for
 * this object's PortState. When the pipeline refuses polygon or text work, and always for
 * copyArea, the code draws directly through VAWTDirect, holding fPipeline and then VToolkit.LOCK
 * around a setup()/restore() pair. Most operations bracket their work with internalMarkHostInUse
 * and internalDoneUsingHost; once disposed, fHost is null and they silently do nothing. Instances
 * come from newGraphics, which reuses up to 16 disposed objects, and must be initialized before
 * use.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.QuickdrawFunctions;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

class QDGraphics extends Graphics
{
    /**
     * Both flags are compile-time false, so every guarded LOG call and its string are dropped.
     */
    private static final boolean DEBUG = false;
    private static final boolean TESTCLIP = false;

    /**
     * Does nothing; it exists only as the target of DEBUG-guarded calls.
     */
    private void LOG(String s) {}

    /**
     * Shared by all instances; holds the image/observer pairs whose ERROR callback is running, so
     * a nested drawImage for the same pair does not call imageUpdate again.
     */
    static Hashtable pendingNotifications = new Hashtable();// for imageUpdate errors

    // Protected for now
    protected Rectangle fClip = new Rectangle();        // clip rectangle in local, absolute coords, intersected w/ fMaxClip
    /**
     * Upper bound for fClip: setClip and setClip(null) intersect with or restore to this
     * rectangle, while clipRect only shrinks fClip further.
     */
    private Rectangle fMaxClip = new Rectangle();       // local, absolute rect of drawing area

    private Color fColor;                               // current foreground color
    private Font fFont;                                 // current font
    /**
     * Set whenever fFont changes or the object is initialized; pushFont queues the font only when
     * it is set, so font changes cost nothing until text is drawn.
     */
    private boolean fNeedPushFont;
    /**
     * 1 after setPaintMode, 2 after setXORMode; create() passes (mode == 2) to the child's
     * PortState and setupFont passes it to FastSetFont.
     */
    private short fTextMode;
    /**
     * Taken from the incrementing class counter on each initialize, so a recycled object gets a
     * new number each time it is reused.
     */
    private int fSerialNumber;

    // Disposed graphics objects are kept here for reuse.
    private static final int kRecyclerSize = 16;
    /**
     * Used as a LIFO stack: dispose pushes onto index sRecyclerLen and newGraphics pops from the
     * top. The array is also the lock for both sides.
     */
    private static QDGraphics []sRecycler = new QDGraphics[kRecyclerSize];
    private static int sRecyclerLen = 0;

    /**
     * Class-wide counter behind fSerialNumber, incremented once per initialize call.
     */
    static int sSerialNumber = 0;
    
    //////////////////////////////////////////////////////////////////////////////
    //
    // Resources for various methods
    //
    //////////////////////////////////////////////////////////////////////////////

    static final QDRectStruct    sRect = new QDRectStruct();
    
    /**
     * Polygon size limit, checked only on the direct-draw path in drawPoly after the pipeline
     * declines the points.
     */
    private static final int kPolyMaxPoints = 16380; 

    /**
     * Pops a disposed instance if one is pooled, otherwise allocates. The result still carries
     * stale fields until initialize overwrites them.
     */
    static QDGraphics newGraphics()
    {
        QDGraphics qdgr = null;
        synchronized (sRecycler)
        {
            if (sRecyclerLen > 0)
            {
                qdgr = sRecycler[--sRecyclerLen];
                // Nulls the vacated slot so the pool array does not keep a reference to an object
                // it has handed out.
                sRecycler[sRecyclerLen] = null;
            }
        }

        if (qdgr != null)
            return qdgr;
        else
            return new QDGraphics();
    }

    protected QDGraphics()
    {
    }
    
    /**
     * Null means unusable: never set yet, disposed, or cleared because graphicsCreated ran out of
     * memory.
     */
    private GraphicsHost fHost;
    private QDPipeline fPipeline;
    private PortState fState;
  
    protected GraphicsHost getHost() {
        return fHost;
    }
    
    /**
     * Copies maxclip's four values into both fClip and fMaxClip, so the caller's Rectangle is not
     * retained. The PortState is built from host, mgr and maxclip, and the pipeline comes from
     * mgr.
     */
    QDGraphics initialize(
        int portKind,
        GraphicsHost host,
        PortManager mgr,
        int xOff, int yOff,                                 // our coordinates relative to host
        Rectangle maxclip,
        Color color,
        Font font)
    {
        fHost = host;
        fState = PortState.create(portKind, host, mgr, maxclip, color, false);
        fPipeline = mgr.getPipeline();

        fXoff = xOff;
        fYoff = yOff;                
        fClip.setBounds(maxclip.x, maxclip.y, maxclip.width, maxclip.height);
        fMaxClip.setBounds(maxclip.x, maxclip.y, maxclip.width, maxclip.height);

        fColor = color;
        fFont = font;
        fNeedPushFont = true;
        fTextMode = 1;
        fSerialNumber = ++sSerialNumber;
        try {
            // On OutOfMemoryError the host is cleared before rethrowing, so internalMarkHostInUse
            // later reports false and every operation on this object is skipped.
            fHost.graphicsCreated(this);
        }
        catch (OutOfMemoryError oom) {
            fHost = null;
            throw oom;
        }

        return this;
    }
    
    // Optimized initializer used by create()
    protected QDGraphics initialize(QDGraphics g, int xOff, int yOff, Rectangle maxclip)
    {
        // Derives the new state from g's PortState, so parent and child share a PortManager and,
        // through it, a pipeline. g's color, font and text mode are copied, and the font is pushed
        // again for the new state on its first text call.
        fState = PortState.create(g.fState, maxclip, g.fColor,
            (g.fTextMode == 2));
        fPipeline = fState.getPortManager().getPipeline();
        fHost = fState.getHost();
        
        fXoff = xOff;
        fYoff = yOff;
        fClip.setBounds(maxclip.x, maxclip.y, maxclip.width, maxclip.height);
        fMaxClip.setBounds(maxclip.x, maxclip.y, maxclip.width, maxclip.height);

        // Since we share a PortManager, we can share pipelines

        fColor = g.fColor;
        fFont = g.fFont;
        fNeedPushFont = true;
        fTextMode = g.fTextMode;
        fSerialNumber = ++sSerialNumber;
        try {
            fHost.graphicsCreated(this);
        }
        catch (OutOfMemoryError oom) {
            fHost = null;
            throw oom;
        }

        return this;
    }
    
    /**
     * Child keeps the same origin and current clip. Fails with AWTError if this object is
     * disposed; the host is released even if initialization throws.
     */
    public synchronized Graphics create() {
        if (!internalMarkHostInUse())
            throw new AWTError("Using invalid Graphics object");
        
        try{
            return newGraphics().initialize(this, fXoff, fYoff, fClip);
        } finally {
            internalDoneUsingHost();
        }
    }

    /**
     * Child origin is this origin plus (x,y), and its clip is fClip intersected with the requested
     * absolute area. Example: fXoff=10, fYoff=0, fClip (0,0,200,100), create(20,30,50,50) gives
     * origin (30,30) and area (30,30,50,50) to intersect with (0,0,200,100).
     */
    public synchronized Graphics create(int x, int y, int width, int height)
    {
        if (!internalMarkHostInUse())
            throw new AWTError("Using invalid Graphics object");
        
        try {
            Rectangle clip = new Rectangle();
            VToolkit.intersect(clip, fClip, fXoff + x, fYoff + y, width, height);
            return newGraphics().initialize(this, fXoff + x, fYoff + y, clip);
        } finally {
            internalDoneUsingHost();
        }
    }

    /**
     * fHost is checked once without the lock and again inside it, so two racing dispose calls
     * release the state only once. Subclasses are never pooled, because newGraphics always returns
     * plain QDGraphics; a full pool drops the object.
     */
    public void dispose()
    {
        if (fHost != null)
        {
            synchronized (this) {
                if (fHost != null) {
                    fHost.graphicsDisposed(this);

                    fState.dispose();
                    fHost = null; fState = null; fPipeline = null;
                    if (getClass() == QDGraphics.class)
                    {
                        synchronized (sRecycler)
                        {
                            if (sRecyclerLen < kRecyclerSize)
                                sRecycler[sRecyclerLen++] = this;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushes queued pipeline work and prepares the port for this state; what is a mask of
     * PortManager.kSet* flags. Every direct-draw caller pairs it with restore().
     */
    private int setup(int what)
    {
        return fPipeline.flushAndSetup(fState, what);
    }

    void restore()
     {
        fState.restore();
    }

    /**
     * Sets everything in the mask except the clip through the pipeline, then applies the clip here
     * in origin-relative terms. Example: fXoff=fYoff=100, fClip (110,120,50,40) gives origin
     * (-100,-100) and clip rectangle (10,20,60,60).
     */
    void setupWithOrigin(int what)
    {
        setup(what &~PortManager.kSetClip);

        QuickdrawFunctions.SetOrigin(shortCoord(-fXoff), shortCoord(-fYoff));
        sRect.Set(shortCoord(fClip.x - fXoff),
                  shortCoord(fClip.y - fYoff),
                  shortCoord(fClip.x - fXoff + fClip.width),
                  shortCoord(fClip.y - fYoff + fClip.height));
        QuickdrawFunctions.ClipRect(sRect);
    }
    
    void defocus(int what)
    {
        fState.defocus(what);
    }
    
    // Convert an integer coordinate to a QuickDraw short, clamping out-of-range values
    static final short shortCoord(int i)
    {
        // Values that fit a short pass through unchanged; others clamp. Example: 40000 becomes
        // 32767 and -40000 becomes -32767, so the negative limit is -Short.MAX_VALUE, not
        // Short.MIN_VALUE.
        if (i == (short)i)
            return (short)i;
        if (i > 0)
            return Short.MAX_VALUE;
        return -Short.MAX_VALUE;
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // Protected Accessors
    //
    //////////////////////////////////////////////////////////////////////////////

    protected void internalDoneUsingHost() {
        // Must follow a successful internalMarkHostInUse; every caller does so in a finally block.
        fHost.doneUsingIt();
    }
    
    protected final boolean internalMarkHostInUse() {
        // Catching the NullPointerException, instead of testing first, turns a disposed object
        // (null fHost) into a false result. An NPE raised while fHost is non-null is rethrown.
        try {
            return fHost.markInUse();
        }
        catch (NullPointerException e) {
            if (fHost == null)
                return false;
            else
                throw e;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // Our model is that points are sent to QuickDraw as local coordinates with
    // respect to origin 0,0 in top left, which is absolute coord fXoff,fYoff.
    // Drawing operations should wrap entire block with synchronized(this)
    //
    //////////////////////////////////////////////////////////////////////////////

    // Absolute coordinate of origin when drawing with this GC
    int fXoff, fYoff;

    //////////////////////////////////////////////////////////////////////////////
    //
    // Public drawing methods
    //
    //////////////////////////////////////////////////////////////////////////////

    final synchronized Point getOffset()
    {
        // Returns a fresh Point, so callers cannot move this object's origin through it.
        return new Point(fXoff, fYoff);
    }

    QDPipeline getPipeline()
    {
        return fPipeline;
    }

    PortState getPortState()
    {
        return fState;
    }

    public Color getColor()
    {
        return fColor;
    }

    /**
     * Skips the push when the RGB value is unchanged, so a different Color object with the same
     * RGB costs nothing. fColor changes only after the push succeeds on a live host.
     */
    public synchronized void setColor(Color color)
    {
        if ((color != fColor) && (color != null))
        {
            int rgb = color.getRGB();
            if ((rgb != fColor.getRGB()) && internalMarkHostInUse()) {
                try {
                    fPipeline.push(fState, 1, rgb);
                    fColor = color;
                } finally {
                    internalDoneUsingHost();
                }
            }
        }
    }

    public synchronized void setPaintMode()
    {
        if (internalMarkHostInUse())
        {
            try {
                // Operation 2 with argument 0 selects paint mode; setXORMode pushes 2 with
                // argument 1 and does not pass its color on.
                fPipeline.push(fState, 2, 0);
                fTextMode = 1;
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    public synchronized void setXORMode(Color c)
    {
        if (internalMarkHostInUse()) {
            try {
                fPipeline.push(fState, 2, 1);
                fTextMode = 2;
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    public Font getFont()
    {
        return fFont;
    }

    /**
     * Only records the font; pushFont queues it before the next text draw, and nothing is pushed
     * if no text follows.
     */
    public synchronized void setFont(Font f)
    {
        if ((f != null) && (f != fFont))
        {
            fFont = f;
            fNeedPushFont = true;
        }
    }

    public FontMetrics getFontMetrics(Font font)
    {
        return VFontPeer.getMetrics(font);
    }    

    /**
     * Only the origin moves. fClip stays in absolute terms, so getClipBounds shifts: clip x=50
     * with fXoff=0, then translate(20,0), reports x=30.
     */
    public synchronized void translate(int x, int y)
    {
        if (DEBUG) LOG("translate");
        fXoff += x;
        fYoff += y;
    }

    public synchronized Rectangle getClipBounds()
    {
        // Converts the absolute clip back to the caller's local coordinates; getClip returns the
        // same fresh Rectangle.
        return new Rectangle(fClip.x - fXoff, fClip.y - fYoff,
                             fClip.width, fClip.height);
    }

    public synchronized Shape getClip()
    {
        if (DEBUG) LOG("getClip");
        return new Rectangle(fClip.x - fXoff, fClip.y - fYoff,
                             fClip.width, fClip.height);
    }

    public synchronized void clipRect(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("clipRect");
        if (internalMarkHostInUse()) {
            try {
                // Intersects with the current fClip, not fMaxClip, so repeated clipRect calls can
                // only shrink the area. fClip is untouched if the host is already disposed.
                VToolkit.intersect(fClip, fClip, x + fXoff, y + fYoff, width, height);
                fPipeline.push(fState, 3,
                        fClip.x, fClip.y, fClip.width, fClip.height);
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    // PRE: absolute coordinates
    synchronized void resetClip(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("resetClip");
        // Replaces the outer bound first, so the setClip call below clamps against the new area,
        // not the old one.
        fMaxClip.setBounds(x, y, width, height);
        setClip(x - fXoff, y - fYoff, width, height);
    }
    
    public synchronized void setClip(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("setClip");
        int newx = x + fXoff, newy = y + fYoff;
        // Compares absolute request to current clip and skips all work on a match. Otherwise fClip
        // is clamped to fMaxClip even when the host is disposed and nothing is pushed.
        if (newx != fClip.x ||
            newy != fClip.y ||
            width != fClip.width ||
            height != fClip.height)
        {
            VToolkit.intersect(fClip, fMaxClip, newx, newy, width, height);
            if (internalMarkHostInUse()) {
                try {
                    fPipeline.push(fState, 3,
                            fClip.x, fClip.y, fClip.width, fClip.height);
                } finally {
                    internalDoneUsingHost();
                }
            }
        }
    }

    public void setClip(Shape s)
    {
        if (s instanceof Rectangle)
        {
            Rectangle r = (Rectangle)s;
            setClip(r.x, r.y, r.width, r.height);
        }
        else if (s == null)
        {
            // A null shape restores the full fMaxClip; the max-clip values are read under this
            // object's lock so resetClip cannot change them mid-call.
            synchronized (this)
            {
                // Set clip to max allowable values
                setClip(fMaxClip.x - fXoff, fMaxClip.y - fYoff,
                        fMaxClip.width, fMaxClip.height);
            }
        }
        else
            throw new IllegalArgumentException("Invalid Shape for setClip");
    }

    public synchronized void drawLine(int x1, int y1, int x2, int y2)
    {
        if (DEBUG) LOG("drawLine");
        if (internalMarkHostInUse()) {
            try {
                // Both endpoints are made absolute; the origin itself is not sent with the
                // operation.
                fPipeline.push(fState, 5, fXoff + x1, fYoff + y1, fXoff + x2, fYoff + y2);
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    public synchronized void fillRect(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("fillRect");
        if (internalMarkHostInUse()) {
            try {
                fPipeline.push(fState, 6, fXoff + x, fYoff + y, width, height);
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    public synchronized void drawRect(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("drawRect");
        if (internalMarkHostInUse()) {
            try {
                fPipeline.push(fState, 7, fXoff + x, fYoff + y, width, height);
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // clearRect uses our background color as retrieved from the host
    //
    //////////////////////////////////////////////////////////////////////////////

    public synchronized void clearRect(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("clearRect");
        if (internalMarkHostInUse()) {
            try {
                // The background color is read from the host at call time, not taken from fColor.
                fPipeline.push(fState, 8, fXoff + x, fYoff + y, width, height,
                               fHost.getBackgroundRGB().rgb);
            } finally {
                internalDoneUsingHost();
            }
        }
    }

    public synchronized void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if (DEBUG) LOG("drawRoundRect");
        if (internalMarkHostInUse()) {
             try {
                 // Operation 10 draws the outline; fillRoundRect uses 9 with the same arguments.
                 fPipeline.push(fState, 10, fXoff + x, fYoff + y, width, height, arcWidth, arcHeight);
             } finally {
                 internalDoneUsingHost();
             }
        }
    }

    public synchronized void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if (DEBUG) LOG("fillRoundRect");
        if (internalMarkHostInUse()) {
            try {
                 fPipeline.push(fState, 9, fXoff + x, fYoff + y, width, height, arcWidth, arcHeight);
            } finally {
                 internalDoneUsingHost();
            }
        }
    }

    public synchronized void drawOval(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("drawOval");
 
    	if (internalMarkHostInUse()) {
             try {
                 // Outline ovals use operation 12, filled ovals (fillOval) use 11.
                 fPipeline.push(fState, 12, fXoff + x, fYoff + y, width, height);
             } finally {
                 internalDoneUsingHost();
             }
        }
    }

    public synchronized void fillOval(int x, int y, int width, int height)
    {
        if (DEBUG) LOG("fillOval");
        if (internalMarkHostInUse()) {
            try {
                 fPipeline.push(fState, 11, fXoff + x, fYoff + y, width, height);
            } finally {
                 internalDoneUsingHost();
            }
        }
    }

    public synchronized void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if (DEBUG) LOG("drawArc");
        if (internalMarkHostInUse()) {
            try {
                 // Angles pass through unchanged; only x and y are made absolute. fillArc sends
                 // the same arguments under operation 14's neighbor 13.
                 fPipeline.push(fState, 14, fXoff + x, fYoff + y, width, height, startAngle, arcAngle);
            } finally {
                 internalDoneUsingHost();
            }
        }
    }

    public synchronized void fillArc(int x, int y, int width, int height, int startAngle,  int arcAngle)
    {
        if (DEBUG) LOG("fillArc");
        if (internalMarkHostInUse()) {
            try {
                 fPipeline.push(fState, 13, fXoff + x, fYoff + y, width, height, startAngle, arcAngle);
            } finally {
                 internalDoneUsingHost();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // PRE: x,y,[xy]Points are in local coordinates.  So, we use an absolute local
    // structure to store x,y data and have to convert.
    //
    //////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////
    //
    // These cannot be synchronized because they call other methods that are,
    // which would defeat the purpose.  However, drawPoly is synchronized, so only
    // _one_ polygon can be drawn at a time.
    //
    //////////////////////////////////////////////////////////////////////////////

    public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
    {
        // One point or fewer draws nothing; fillPolygon needs at least three.
        if (nPoints > 1)
            drawPoly(xPoints, yPoints, nPoints, 20);
    }
    
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints)
    {
        if (nPoints > 1)
            drawPoly(xPoints, yPoints, nPoints, 19);
    }
    
    public void fillPolygon(int xPoints[], int yPoints[], int nPoints)
    {
        if (nPoints > 2)
            drawPoly(xPoints, yPoints, nPoints, 21);
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // This is synchronized so that only one polygon at a time can be drawn.
    //
    //////////////////////////////////////////////////////////////////////////////
    private synchronized void drawPoly(int xPoints[], int yPoints[], int nPoints, int ptsOp)
    {
        if (DEBUG) LOG("drawPoly");
    	if (internalMarkHostInUse()) {
             try {
                 // Draw directly if the pipeline can't queue the polygon
                if (!fPipeline.push(fState, ptsOp, fXoff, fYoff, xPoints, yPoints, nPoints)) {
                    // The limit applies only to this direct path; a queued polygon never reaches
                    // this check.
                    if (nPoints>kPolyMaxPoints) { 
                        throw new AWTError("Too many points: got "+nPoints+", max is "+kPolyMaxPoints);
                    }           
                    // Lock order is fPipeline, then VToolkit.LOCK, the same order as the text and
                    // copyArea paths. Taking them the other way elsewhere could deadlock.
                    synchronized (fPipeline) {
                        synchronized (VToolkit.LOCK) {
                        	
                        	int closed = 0;//draw skeletal
                        	int fillFlag = 0;//not filled
                        	
                            // Operation 21 (fillPolygon) fills and closes, 19 (drawPolygon) closes
                            // without fill, and 20 (drawPolyline) leaves the shape open and
                            // unfilled.
                            if (ptsOp == 21)
                            	fillFlag = 1;
                            if(ptsOp != 20)
                            	closed = 1;

                            setup(PortManager.kSetDefault);
                            try {
                                short ret = VAWTDirect.FastDrawPolygon(nPoints, closed, 
                                									 xPoints, yPoints, fXoff, fYoff,
                                									 (short)fillFlag);
 
                                // A -108 result becomes OutOfMemoryError and any other nonzero
                                // result an AWTError; restore still runs through the finally
                                // block.
                                if (ret == -108)
                                    throw new OutOfMemoryError(
                                        "Not enough memory to create Mac Polygon");
                                if (ret != 0)
                                    throw new AWTError("Error "+ret+" drawing polygon");
                            } finally {
                                restore();
                            }
                        }
                    }
                }
             } finally {
                 internalDoneUsingHost();
             }
            
        }
    }

    public void drawString(String s, int x, int y)
    {
        if (DEBUG) LOG("drawString");
        // A null string throws NullPointerException here.
        char chars[] = s.toCharArray();
        drawChars(chars, 0, chars.length, x, y);
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y)
    {
        StringBuffer text = new StringBuffer();
        // Only the characters are collected; the iterator's attributes are not applied.
        for (char c = iterator.first(); c != java.text.CharacterIterator.DONE; c = iterator.next())
            text.append(c);
        drawString(text.toString(), x, y);
    }
    
    public synchronized void drawBytes(byte chars[], int offset, int length, int x, int y)
    {
        // Length is limited to 32k by QuickDraw
        
        if (length > Short.MAX_VALUE)
            length = Short.MAX_VALUE;

        if (fPipeline == null)
            return;                 // disposed: ignored, as by the other operations

        // Queues any pending font before the text, so the text operation renders in the current
        // font.
        pushFont();
        if (!fPipeline.push(fState, 18, fXoff + x, fYoff + y, chars, offset, length))
        {
            // Pipeline couldn't queue the text; draw directly
            synchronized (fPipeline) {
                synchronized (VToolkit.LOCK) {
                    if (internalMarkHostInUse()) {
                        try {
                            // The direct path sets foreground color, font and clip together;
                            // restore runs only after the text is drawn.
                            setup(PortManager.kSetFgColor | PortManager.kSetFont | PortManager.kSetClip);

                            QuickdrawFunctions.MoveTo(shortCoord(fXoff + x), shortCoord(fYoff + y));
                            VAWTDirect.drawTextBytes(chars, offset, length);
                            restore();
                       } finally {
                           internalDoneUsingHost();
                       }
                    }
                }
            }
        }
    }

    public synchronized void drawChars(char chars[], int offset, int length, int x, int y)
    {
        if (DEBUG) LOG("drawChars");
        // Length is limited to 32k by QuickDraw
        
        if (length > Short.MAX_VALUE)
            length = Short.MAX_VALUE;

        if (fPipeline == null)
            return;                 // disposed: ignored, as by the other operations

        pushFont();
        // Operation 17 carries chars; drawBytes uses 18 for byte text.
        if (!fPipeline.push(fState, 17, fXoff + x, fYoff + y, chars, offset, length))
        {
            // Pipeline couldn't queue the text; draw directly
            synchronized (fPipeline) {
                synchronized (VToolkit.LOCK) {
                    if (internalMarkHostInUse()) {
                        try {
                            setup(PortManager.kSetFgColor | PortManager.kSetFont | PortManager.kSetClip);

                            // On the direct path the font family name goes along with the
                            // characters as a char array and its length.
                            char []fontName = fFont.getFamily().toCharArray();
                            QuickdrawFunctions.MoveTo(shortCoord(fXoff + x), shortCoord(fYoff + y));
                            VAWTDirect.drawUnicodeChars(chars, offset, length,
                                                        fontName, fontName.length);
                            restore();
                       } finally {
                           internalDoneUsingHost();
                       }
                    }
                }
            }
        }
    }
    
    private void pushFont()
    {
        // The flag is cleared before the push, so one font change queues exactly one font
        // operation.
        if (fNeedPushFont){
            fNeedPushFont = false;
            VFontPeer peer = (VFontPeer)fFont.getPeer();
            int noScript = 0;
            short toolboxFont = peer.getToolboxFontForScript((short)noScript);
            // Face and size are packed into one int: face shifted left 16 bits, size in the low 16
            // bits. Example: face 1, size 12 gives 0x1000C.
            fPipeline.push(fState, 4,
			                peer.fFontNameLength, peer.fFontNamePtr, toolboxFont,
			                (peer.fMacFace << 16) | (fFont.getSize() & 0xffff));
        }   
    }
	
    private void setupFont()
    {
        VFontPeer peer = (VFontPeer)fFont.getPeer();

        // Sets the font directly through VAWTDirect with the current text mode, bypassing the
        // pipeline queue.
        VAWTDirect.FastSetFont(peer.fMacFont, fFont.getSize(), peer.fMacFace, fTextMode);
    }

    /**
     * Key for an image error notification in progress.
     */
    
    final class PendingErrorNotification {
        Image image;
        ImageObserver observer;
        
        PendingErrorNotification(Image image, ImageObserver observer) 
        {
            this.image = image;
            this.observer = observer;
        }
                
        // used by the hashtable
        public int hashCode()
        {
            // Combines both hash codes so the same image with a different observer lands in a
            // different key.
            return(this.image.hashCode() ^ this.observer.hashCode());
        }

        public boolean equals(Object other)
        {
            if (!(other instanceof PendingErrorNotification))
                return false;
            PendingErrorNotification that = (PendingErrorNotification)other;
            // Uses identity, not equals, on image and observer, so only the same two objects count
            // as the same pending notification.
            return this.image == that.image && this.observer == that.observer;
        }
    } 
    
    /**
     * Report error to an observer.
     */
     
    private void notifyObserverOfError(Image image, ImageObserver observer) 
    {
        // A null observer gets no callback. For others, a pair already in pendingNotifications is
        // skipped, so re-entry from inside imageUpdate cannot loop. The entry is removed even if
        // imageUpdate throws.
        if (observer != null) {
            PendingErrorNotification notification = new PendingErrorNotification(image, observer);
            if (pendingNotifications.get(notification) == null) {
                pendingNotifications.put(notification, notification);
                try {
                    //notify client that we can't draw the image
                    observer.imageUpdate(image, ImageObserver.ERROR, -1, -1, -1, -1);    
                }
                finally {
                    pendingNotifications.remove(notification);
                }
            }    
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////////
    //
    // drawImage methods
    //
    // Images incorporate bgColor mixing passively, so this is just a pass-through.
    // So, just move the offset to local coordinates and go.
    //
    //////////////////////////////////////////////////////////////////////////////
    
    public boolean drawImage(Image img, int x, int y, ImageObserver observer)
    {
        if (DEBUG) LOG("drawImage");
        return drawImage(img, x, y, null, observer);
    }
    
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
    {
        if (DEBUG) LOG("drawImage");
        if(img == null)
            return false;

        // Any Image that is not a VImage fails this cast with ClassCastException.
        VImage image = (VImage)img;
        if(image.hasError()) {
            notifyObserverOfError(img, observer);
            return false;
        }
        // A (-1,-1) representation requests unscaled drawing; only the destination point is made
        // absolute.
        return image.getImageRep(-1, -1).drawImage(this, fXoff + x, fYoff + y, bgcolor, observer);
    }
    
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
    {
        if (DEBUG) LOG("drawImage");
        // Any negative size becomes -1 before the scaled path, where it is passed to getImageRep.
        if (width < 0)
            width = -1;
        if (height < 0)
            height = -1;
        return drawImage(img, x, y, width, height, null, observer);
    }
    
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
    {
        if (DEBUG) LOG("drawImage");
        // A zero width or height reports success without drawing, even for a null image.
        if (width == 0 || height == 0)
            return true;

        if (img == null)
            return false;

        VImage image = (VImage)img;
        if(image.hasError()) {
            notifyObserverOfError(img, observer);
            return false;
        }
        return image.getImageRep(width, height).drawScaledImage(this, fXoff + x, fYoff + y, width, height, bgcolor, observer);
    }
    
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int src_x1, int src_y1,
            int src_x2, int src_y2, ImageObserver observer) {
        if (DEBUG) LOG("drawImage");
        return drawImage(img, dx1, dy1, dx2, dy2, src_x1, src_y1, src_x2, src_y2, null, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int src_x1, int src_y1,
            int src_x2, int src_y2, Color bgcolor, ImageObserver observer) {
        if (DEBUG) LOG("drawImage");
        if (img == null)
            return false;

        VImage image = (VImage)img;
        if(image.hasError()){
            notifyObserverOfError(img, observer);
            return false;
        }
        // Destination corners are made absolute; source corners stay in image coordinates.
        return image.getImageRep(-1, -1).drawStretchImage(this, fXoff + dx1, fYoff + dy1, fXoff + dx2, fYoff + dy2,
                src_x1, src_y1, src_x2, src_y2, bgcolor, observer);
    }  
    
    public synchronized void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
        if (DEBUG) LOG("copyArea");
        // A nonpositive size or a zero move does nothing.
        if ((width <= 0) || (height <= 0) || ((dx == 0) && (dy == 0)))
        {
            return;
        }
        
        if (internalMarkHostInUse()) {
            try {
                synchronized (fPipeline) {
                    // FastCopyArea will provide screen repaint area
                    synchronized (VToolkit.LOCK) {
                        // Only the clip is set up, since copying pixels needs no color or font.
                        setup(PortManager.kSetClip);
                        try {
                            // FastCopyArea writes the area to repaint into the shared sRect's
                            // bytes. When it returns true, the host repaints that area, still
                            // under VToolkit.LOCK, so no other sRect use can overwrite it first.
                            if (VAWTDirect.FastCopyArea(fXoff + x, fYoff + y, 
                                                        width, height,
                                                        dx, dy, 
                                                        sRect.getBytes())) {
                                fHost.repaint(sRect);
                            }
                        } finally {
                            restore();
                        }
                    }
                }
            } finally {
                internalDoneUsingHost();
            }
        }
    }
}
