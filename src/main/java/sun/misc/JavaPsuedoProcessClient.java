package sun.misc;

import com.apple.mrj.console.Redirector;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/* Client side of a pseudo process: connects the standard streams to the ports opened by the
   parent process and reports the result code back to it when told to finish. */
class JavaPsuedoProcessClient implements Runnable
{	
	Socket itsStdoutPort, itsStderrPort, itsStdinPort, itsRvalPort;
	int itsResultCode;
	boolean itsResultSet;
	
	/**
	 * Connects in the order stdout, stderr, stdin, rval, then routes standard I/O over them. On
	 * failure the sockets already opened are closed and no thread is started.
	 */
	JavaPsuedoProcessClient(int stdout, int stderr, int std_in, int rval)
	{		
		try
		{
			String host = "localhost";
			
			itsStdoutPort = new Socket(host, stdout);
			itsStderrPort = new Socket(host, stderr);
			itsStdinPort = new Socket(host, std_in);
			itsRvalPort = new Socket(host, rval);

			Redirector.redirectStandardIO(itsStdinPort.getInputStream(), itsStdoutPort.getOutputStream(), itsStderrPort.getOutputStream());

			new Thread(this, "PseudoProcess Client").start();
		}
		catch ( IOException e )
		{
			System.err.println("Could not set up server connection: " + e);
			Socket[] opened = { itsStdoutPort, itsStderrPort, itsStdinPort, itsRvalPort };
			for (int i = 0; i < opened.length; i++)
				try { if (opened[i] != null) opened[i].close(); } catch (IOException x) { }
		}
	}
	
	/**
	 * An interrupt ends the wait early, and the stored code is sent anyway (0 if never set).
	 */
	public void run()
	{
	/* Wait until the result code has been set, then send it to the parent process.
	   The number returned is the return code for the client process. */

		try
		{
		synchronized (this)
		{
			// The loop re-checks the flag after every wakeup.
			try { while (!itsResultSet) wait(); } catch ( InterruptedException e) { }
		}
	
		DataOutputStream r = new DataOutputStream(itsRvalPort.getOutputStream());
		r.writeInt(itsResultCode);
		r.flush();
		r.close();
		
		System.out.flush();
		System.err.flush();
		}
		catch (IOException e) { }
	}
	
	/* This sets the resultcode to be returned to the process that launched this one, and "signals"
	   that we should finish.... */
	public void setResultCode(int code)
	{
		// Setting the flag and notifying under the same lock keeps run from missing the signal.
		synchronized (this)
		{
			itsResultCode = code;
			itsResultSet = true;
			notifyAll();
		}
	}
}
