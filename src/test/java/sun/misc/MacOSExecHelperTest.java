/*
 * Drives MacOSExecHelper.exec down two paths. A "java" command becomes a pseudo-process whose
 * standard streams and exit value the test reads. Any other command launches the application file
 * and sends it Apple events. That application is a shell script that copies what it receives into
 * a file named "received", which assertReceived polls. Other tests cover reuse of an already
 * running application by process serial number, exitValue while running, a missing application,
 * and a missing temporary folder.
 */
package sun.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOSExecHelperTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The main the `java` command runs: echoes a line of its input, names it on its error output, and throws. */
	public static class Echo
	{
		public static void main(String[] args) throws IOException
		{
			String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
			System.out.println("out " + line);
			throw new IOException("err " + line);
		}
	}

	@Test(timeout = 60000)
	public void execOfJavaRunsAPseudoProcess() throws Exception
	{
		// This is the folder or jar holding the test classes, used as the child's class path so it
		// can find Echo.
		String classes = new File(Echo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = MacOSExecHelper.exec(new String[] { "java", "-cp", classes, Echo.class.getName() }, null);
		p.getOutputStream().write("hello\n".getBytes());
		p.getOutputStream().flush();
		// Reading to end of stream works only because Echo exits after answering one line.
		assertEquals("out hello\n", read(p.getInputStream()));
		assertTrue(read(p.getErrorStream()).startsWith("java.io.IOException: err hello\n"));
		// The VM exits with status 1 when main ends with an uncaught exception.
		assertEquals(1, p.waitFor());
	}

	@Test
	public void execOfAnApplicationSendsItsDocumentAndURL() throws Exception
	{
		String doc = tmp.newFile("doc").getPath();
		MacOSProcess p = (MacOSProcess) MacOSExecHelper.exec(new String[] { application(), doc, "http://example.com/" }, null);
		// The file argument arrives as an odoc event with an alias of its path, and the URL as a
		// GURL event.
		assertReceived("aevt odoc ----=[alis:" + doc + "]\nGURL GURL ----=TEXT:http://example.com/\n");
		assertTrue(p.isRunning());
		p.destroy();
		// Polls for up to 100 × 50 ms, that is 5 seconds, for destroy to take effect.
		for (int i = 0; i < 100 && p.isRunning(); i++)
			Thread.sleep(50);
		assertFalse(p.isRunning());
	}

	@Test
	public void execOfARunningApplicationSendsTheDocumentsInAnOdoc() throws Exception
	{
		String app = application(), doc = tmp.newFile("doc").getPath();
		MacOSProcess first = (MacOSProcess) MacOSExecHelper.exec(new String[] { app }, null);
		MacOSProcess second = (MacOSProcess) MacOSExecHelper.exec(new String[] { app, doc }, null);
		// The second exec finds the first process running, so it gets the same psn and receives
		// the document in an odoc.
		assertEquals(first.psn, second.psn);
		assertReceived("aevt odoc ----=[alis:" + doc + "]\n");
		first.destroy();
	}

	@Test(expected = IllegalThreadStateException.class)
	public void exitValueWhileTheProcessRunsThrows() throws Exception
	{
		Process p = MacOSExecHelper.exec(new String[] { application() }, null);
		// destroy in finally stops the script even though exitValue throws.
		try { p.exitValue(); } finally { p.destroy(); }
	}

	@Test(expected = IOException.class)
	public void execOfAMissingApplicationThrows() throws Exception
	{
		MacOSExecHelper.exec(new String[] { "missing-application" }, null);
	}

	@Test(expected = IOException.class)
	public void execOfJavaWithNoTemporaryFolderThrows() throws Exception
	{
		String folder = System.getProperty("java.io.tmpdir");
		// Points the temporary folder at a path that does not exist, so the java path of exec
		// fails; finally restores the property for later tests.
		System.setProperty("java.io.tmpdir", new File(tmp.getRoot(), "missing").getPath());
		try { MacOSExecHelper.exec(new String[] { "java", Echo.class.getName() }, null); }
		finally { System.setProperty("java.io.tmpdir", folder); }
	}

	/** An application file that writes the events it receives to the file "received" beside it. */
	private String application() throws IOException
	{
		File app = tmp.newFile("app");
		OutputStream out = new FileOutputStream(app);
		// exec makes cat replace the shell, so destroying the process stops cat itself.
		out.write("#!/bin/sh\nexec cat > \"$(dirname \"$0\")/received\"\n".getBytes());
		out.close();
		app.setExecutable(true);
		return app.getPath();
	}

	private void assertReceived(String events) throws Exception
	{
		File file = new File(tmp.getRoot(), "received");
		String received = "";
		// The application writes asynchronously, so the file is re-read for up to 5 seconds until
		// it matches; the last read is what gets asserted.
		for (int i = 0; i < 100 && !received.equals(events); i++) {
			Thread.sleep(50);
			received = file.exists() ? read(new FileInputStream(file)) : "";
		}
		assertEquals(events, received);
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; )
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString();
	}
}
