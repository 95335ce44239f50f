/*
 * Process for a launched application identified by its packed serial number, with no streams.
 * waitFor polls every five seconds, exitValue always returns 0 once stopped, and destroy sends
 * quit.
 */
package sun.misc;

import java.io.InputStream;
import java.io.OutputStream;

public class MacOSProcess extends Process
{
	public long psn;

	public MacOSProcess(long psn)
	{
		this.psn = psn;
	}
	
	public OutputStream getOutputStream()
	{
		return null;
	}
	
	public InputStream getInputStream() 
	{ 
		return null; 
	}
	
	public InputStream getErrorStream() 
	{ 
		return null; 
	}

	/**
	 * Throws InterruptedException if interrupted during a five-second sleep.
	 */
	public int waitFor() throws InterruptedException 
	{
		while (isRunning()) {
			Thread.currentThread().sleep(5000);
		}
		return exitValue();
	}
	
	public int exitValue()
	{
		if (isRunning()) {
			throw new IllegalThreadStateException();
		}
		return 0;
	}
	
	public void destroy()
	{
		MacOSExecHelper.killProcess(this);
	}
	
	protected boolean isRunning()
	{
		return MacOSExecHelper.isProcessRunning(this);
	}
	
}
