package sun.misc;

import java.lang.reflect.InvocationTargetException;

/* The start of a pseudo process, run by the file JBinderyFile writes, with the arguments
   stdout stderr stdin rval mainClass args...: connects to the four ports of the parent,
   runs the main class, and sends its result code back (0 when main returns, 1 when it throws). */
public class JavaPseudoProcessStart
{
	public static void main(String[] args)
	{
		JavaPsuedoProcessClient client = new JavaPsuedoProcessClient(Integer.parseInt(args[0]),
			Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
		int resultCode = 0;
		try
		{
			String[] mainArgs = new String[args.length - 5];
			System.arraycopy(args, 5, mainArgs, 0, mainArgs.length);
			Class.forName(args[4]).getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { mainArgs });
		}
		catch (InvocationTargetException e) { e.getTargetException().printStackTrace(); resultCode = 1; }
		catch (Throwable e) { e.printStackTrace(); resultCode = 1; }
		client.setResultCode(resultCode);
	}
}
