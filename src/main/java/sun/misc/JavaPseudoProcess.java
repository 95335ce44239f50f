package sun.misc;

import com.apple.mrj.macos.generated.ProcessSerialNumberStruct;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;

/* JavaPseudoProcess represents the result of Runtime.exec("java...") on Mac OS.
   The Process returned is actually a new Java VM launched using an executable file
   whose standard streams are connected through sockets to local ports.
   While that launched process is running, this object stands in for it and
   retrieves the results of that execution.
*/

class JavaPseudoProcess extends MacOSProcess implements Runnable
{
	InputStream itsStdoutStream;
	InputStream itsStderrStream;
	OutputStream itsOutputStream;
	DataInputStream itsRvalStream;
	ProcessSerialNumberStruct itsPSN;
	Thread itsListener;

	int itsResultCode = 0;

	/**
	 * Accepts on the four sockets in the order stdin, rval, stdout, stderr. Each accept blocks
	 * until the launched VM connects to that port or the socket timeout fires, and any failure is
	 * rethrown as one IOException.
	 */
	JavaPseudoProcess(ServerSocket stdout, ServerSocket stderr, ServerSocket std_in, ServerSocket rval, ProcessSerialNumberStruct int_psn) throws IOException
	{
		// The superclass keeps the process serial number as a long, so isRunning and destroy act
		// on the launched VM.
		super(int_psn.getValue());

		itsPSN = int_psn;
		try
		{
			itsOutputStream = std_in.accept().getOutputStream();
			itsRvalStream = new DataInputStream(rval.accept().getInputStream());
			itsStdoutStream = stdout.accept().getInputStream();
			itsStderrStream = stderr.accept().getInputStream();

			itsListener = new Thread(this, "PseudoProcess Listener: " + int_psn.getValue());
			itsListener.start();
		} catch (IOException e)
		{
			throw new IOException("Can't set up connection to client: " + e);
		}
	}
	
	/**
	 * Runs on the listener thread. readInt blocks until the client writes its four-byte code. End
	 * of stream yields 0; any other I/O failure yields -1 and nulls the streams, so the getters
	 * return null afterwards.
	 */
	public void run()
	{
		/* Read the result code back from the result stream - this will only be available when the process is finished.
		   If we don't get an int back, then we've lost the client process somehow. */
		try
		{
			itsResultCode = itsRvalStream.readInt();
		}
		catch(EOFException e) { itsResultCode = 0; }	// end of stream is treated as a normal exit
		catch (IOException e)
		{
			System.err.println("Connection to client terminated:" + e);
			e.printStackTrace();

			itsResultCode = -1;	// abnormal termination of the pseudo process
			
			itsStderrStream = null;
			itsStdoutStream = null;
			itsOutputStream = null;
		} 
	}
	
	public OutputStream getOutputStream()
	{
		return itsOutputStream;
	}
	
	public InputStream getErrorStream()
	{
		return itsStderrStream;
	}
	
	public InputStream getInputStream()
	{
		return itsStdoutStream;
	}
	
	public int exitValue()
	{
		if (isRunning())
			throw new IllegalThreadStateException();
		// The VM can exit before the listener stores the code, so join makes the read below see
		// the stored value.
		try { itsListener.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }	// wait for the listener to store the result code
		return itsResultCode;
	}
}
