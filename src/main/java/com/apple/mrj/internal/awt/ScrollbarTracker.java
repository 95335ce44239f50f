package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.ControlFunctions;
import com.apple.mrj.macos.generated.EventFunctions;
import com.apple.mrj.macos.generated.PointStruct;
import com.apple.mrj.macos.toolbox.ControlRef;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Follows the mouse in a control while its button is down, as a scroll bar's arrows
 * are followed: the part under the mouse is hilited and its action done again and
 * again, and each move of the mouse is posted to the component as a drag, for its
 * mouse motion listeners. VControlPeer uses it in place of the Control Manager's
 * tracking when the component has such listeners.
 */
class ScrollbarTracker
{
	private final VControlPeer	fPeer;
	private final ControlRef	fControl;

	ScrollbarTracker (VControlPeer peer, ControlRef control)
	{
		fPeer		= peer;
		fControl	= control;
	}

	protected void action (short part)								// while the mouse is held in <part>
	{
	}

	// From the press <e> to the release: answers the part it was released in, 0 if
	// outside the control.
	short trackControl (MouseEvent e)
	{
		int			control	= fControl.getHandleValue ();
		PointStruct	mouse	= new PointStruct ();
		Point		last	= e.getPoint ();
		short		part;

		do {
			synchronized (VToolkit.LOCK) {
				GState	gstate	= fPeer.setWindowPort ();			// in the control's coordinates
				EventFunctions.GetMouse (mouse);
				part	= ControlFunctions.TestControl (control, mouse.getH (), mouse.getV ());
				gstate.restore ();
			}
			hilite (control, part);
			if (mouse.getH () != last.x || mouse.getV () != last.y) {
				last	= new Point (mouse.getH (), mouse.getV ());
				fPeer.postEventForComponent (new MouseEvent (fPeer.fComponent, MouseEvent.MOUSE_DRAGGED,
					System.currentTimeMillis (), e.getModifiers (), last.x, last.y, 1, false));
			}
			if (part != 0)
				action (part);
			Thread.yield ();
		} while (EventFunctions.Button ());

		hilite (control, (short) 0);
		return part;
	}

	private void hilite (int control, short part)					// 0: none
	{
		synchronized (VToolkit.LOCK) {
			GState	gstate	= fPeer.setWindowPort ();
			fPeer.enableDrawing ();
			ControlFunctions.HiliteControl (control, part);
			fPeer.disableDrawing ();
			gstate.restore ();
		}
	}
}
