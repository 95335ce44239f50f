/*
 * Holds the QuickDraw port, graphics device and window handles for one drawing target, together
 * with a native port-manager handle created from the port type and context. An optional QDPipeline
 * attached through setPipeline is flushed by sync and dispose, and by syncIfDrawingSurface once a
 * get method has marked the object as a drawing surface. dispose releases the native side and
 * zeroes the port and device, after which getPort and getDevice throw AWTError.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.JManager.JMSessionImpl;

import java.awt.AWTError;

import sun.awt.MacDrawingSurface;

/**
 * Contains a QuickDraw port, and some additional information.
 * 
 */
final class PortManager implements sun.awt.MacDrawingSurface
{
    // port types
    static final int kSubPorts = 1;
    static final int kAWTImage = 2;
    static final int kPrinting = 3;

	static final int kSetBgColor	= ( 0x01 << 0 );
	static final int kSetFgColor	= ( 0x01 << 1 );
	static final int kSetFont		= ( 0x01 << 2 );
	static final int kSetPen		= ( 0x01 << 3 );
	static final int kSetClip		= ( 0x01 << 4 );
	/**
	 * Bit flags that can be ORed together: kSetDefault is 0x02 | 0x08 | 0x10 = 0x1A, and kSetAll
	 * sets every bit.
	 */
	static final int kSetAll		= 0xFFFFFFFF;
	static final int kSetDefault	= kSetFgColor | kSetPen | kSetClip;

    private final int fPortType;  // port types
    private int fPort; // GrafPtr, identifies this PortManager
    private int fGDevice;
    private int fWindow; // WindowPtr
    private int fContext; // VToolkit_Context
    private boolean fIsDrawingSurface;
    
    private QDPipeline fPipeline; // optional
    
    int fNativePortManager; // VToolkit_PortManager

	public PortManager(int port, int gDevice, int window, int portType, int context)
	{
		super();
		fPort = port;
		fGDevice = gDevice;
		fWindow = window;
		fPortType = portType;
        // Sub-ports get no context unless running in JManager 1 compatibility mode.
        if (portType == PortManager.kSubPorts) {
			if (!JMSessionImpl.theJManagerOneCompatabilityMode) 
				context = 0;
		}
        fContext = context;
		// The native handle is created after the sub-port rule, so it receives the possibly zeroed
		// context.
		fNativePortManager = VAWTDirect.PortManager_Init(portType, context);
	}
	
	public synchronized void setContext(int context)
	{
		if (context != fContext) {
			// Same rule as the constructor: sub-ports outside compatibility mode keep their
			// current context and ignore the change.
			if (fPortType != kSubPorts || JMSessionImpl.theJManagerOneCompatabilityMode) {
				fContext = context;
				VAWTDirect.PortManager_SetContext(fNativePortManager, context);
			}
		}
	}
	
	public void setPortAndDevice(int port, int gDevice, int window)
	{
		fPort = port;
		fGDevice = gDevice;
		fWindow = window;
	}
	
	// Dispose any MacOS resources associated with this object.    
    public void dispose()
    {
    	if (fPipeline != null) {
    		// Pending drawing is flushed under the pipeline's lock before the native side is told
    		// the port is gone; without a pipeline the native manager is disposed directly.
    		synchronized (fPipeline) {
    			fPipeline.flush();
    			VAWTDirect.PortManager_PortDisposed(fNativePortManager);
    			fPipeline = null;
    		}
    	} else {
    		VAWTDirect.PortManager_Dispose(fNativePortManager);
		}
		
		// The zeroed handles make later getPort and getDevice calls throw AWTError.
		fNativePortManager = 0;
        fPort = 0;
        fGDevice = 0;
        fPipeline = null;
    }
	
	 public void finalize()
	 {
		VAWTDirect.PortManager_Dispose(fNativePortManager);
	}
    
    public void setPipeline(QDPipeline pipeline) {
        fPipeline = pipeline;
    }
    
    public QDPipeline getPipeline() {
        return fPipeline;
    }
    
    public void sync() {
    	if (fPipeline != null) {
    		fPipeline.flush();
    	}
    }
    
    public void syncIfDrawingSurface() {
    	if (fIsDrawingSurface && fPipeline != null) {
    		fPipeline.flush();
    	}
    }

    public void defocus(int objects) {
		VAWTDirect.PortManager_Defocus(fNativePortManager, objects);
    }
    
    /**
     * Returns the port and marks this object as used as a drawing surface.
     */  
    public int getPort() {
        if (fPort == 0) throw new AWTError("This object cannot function as a MacDrawingSurface");
		fIsDrawingSurface = true;
        return fPort;
    }
    
    public int getDevice() {
        if (fGDevice == 0) throw new AWTError("This object cannot function as a MacDrawingSurface");
		fIsDrawingSurface = true;
		return fGDevice;
    }
    
    public int getWindow() {
		// Guarded by the port handle rather than the window, so after dispose it throws just as
		// getPort does.
		if (fPort == 0) throw new AWTError("This object cannot function as a MacDrawingSurface");
		fIsDrawingSurface = true;
		return fWindow;
    }
}
