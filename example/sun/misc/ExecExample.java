package sun.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/* Does Runtime.exec's part on Mac OS: execs its arguments through MacOSExecHelper, copies the
   process's output and error output to its own, and prints the exit value. */
public class ExecExample
{
	public static void main(String[] args) throws Exception
	{
		final Process process = MacOSExecHelper.exec(args, null);
		Thread errors = new Thread()
		{
			public void run()
			{
				try { copy(process.getErrorStream(), System.err); } catch (IOException e) { e.printStackTrace(); }
			}
		};
		errors.start();		// both outputs at once, so that a full one does not stop the process
		copy(process.getInputStream(), System.out);
		// Waits for the error copy as well, so that all of both outputs comes before the exit
		// value line.
		errors.join();
		System.out.println("exit value " + process.waitFor());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		if (in == null)
			return;		// a Mac application's process has no streams
		byte[] buffer = new byte[1024];
		// read gives -1 only at the end of the stream, once the process has closed its side.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		out.flush();
	}
}
