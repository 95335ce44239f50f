package sun.awt;

/**
 * A QuickDraw surface that native code may draw on: its port, graphics device and
 * window. Handing these out marks it as one that native code draws on.
 */
public interface MacDrawingSurface
{
	int getPort ();
	int getDevice ();
	int getWindow ();
}
