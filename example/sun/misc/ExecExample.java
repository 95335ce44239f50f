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
		Process process = MacOSExecHelper.exec(args, null);
		copy(process.getInputStream(), System.out);
		copy(process.getErrorStream(), System.err);
		System.out.println("exit value " + process.waitFor());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		if (in == null)
			return;		// a Mac application's process has no streams
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		out.flush();
	}
}
