/*
 * Copies a Transferable onto the Mac scrap and reads the scrap back as a Transferable. setContents
 * empties the scrap, then writes the text converted to Mac Roman, then the first Serializable
 * flavor's bytes. getContents tries the 'JAVA' entry first, then 'TEXT', and answers null when
 * neither is there. Both reads go through getScrap, which copies one scrap entry out of a
 * temporary handle.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.macos.generated.MemoryFunctions;
import com.apple.mrj.macos.generated.ScrapFunctions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import sun.io.ByteToCharMacTEC;
import sun.io.CharToByteMacTEC;

/**
 * The system clipboard, over the Mac scrap. What a program copies goes on the scrap:
 * its text as 'TEXT' for other applications, and its first Serializable data as 'JAVA',
 * the flavor's MIME type and description (writeUTF) followed by the serialized object.
 */
class MacClipboard extends Clipboard
{
	private static final int	kTextType	= 0x54455854;				// 'TEXT'
	private static final int	kJavaType	= 0x4A415641;				// 'JAVA'
	private static final int	kMacRoman	= 0;						// the TextEncoding of 'TEXT'

	MacClipboard ()
	{
		super ("System");
	}

	public synchronized void setContents (Transferable contents, ClipboardOwner owner)
	{
		super.setContents (contents, owner);							// the earlier owner loses it
		// The scrap is emptied before any PutScrap, so no entry of the earlier contents stays
		// beside the new ones.
		ScrapFunctions.ZeroScrap ();
		try {
			if (contents.isDataFlavorSupported (DataFlavor.stringFlavor)) {
				char[]				text	= ((String) contents.getTransferData (DataFlavor.stringFlavor)).toCharArray ();
				CharToByteMacTEC	toMac	= new CharToByteMacTEC (kMacRoman);
				// The buffer is sized for the worst case; for example, 10 chars at up to 2 bytes
				// each need 20 bytes.
				byte[]				mac		= new byte[text.length * toMac.getMaxBytesPerChar ()];
				int					length	= toMac.convert (text, 0, text.length, mac, 0, mac.length);

				// flush writes out bytes the converter still holds, and they are added to the
				// length that goes on the scrap.
				length	+= toMac.flush (mac, length, mac.length);
				ScrapFunctions.PutScrap (length, kTextType, mac);
			}

			DataFlavor[]	flavors	= contents.getTransferDataFlavors ();
			for (int i = 0; i < flavors.length; i++) {
				Object	data	= contents.getTransferData (flavors[i]);
				if (data instanceof Serializable) {
					ByteArrayOutputStream	bytes	= new ByteArrayOutputStream ();
					DataOutputStream		out		= new DataOutputStream (bytes);
					ObjectOutputStream		object;

					// The two writeUTF strings come before the object stream is opened on the same
					// output, so a reader can call readUTF twice and then deserialize.
					out.writeUTF (flavors[i].getMimeType ());
					out.writeUTF (flavors[i].getHumanPresentableName ());
					object	= new ObjectOutputStream (out);
					object.writeObject (data);
					object.close ();
					ScrapFunctions.PutScrap (bytes.size (), kJavaType, bytes.toByteArray ());
					// Only the first Serializable flavor is written; later ones are skipped even
					// if they are Serializable.
					break;
				}
			}
		} catch (UnsupportedFlavorException e) {						// what was put so far stays on the scrap
		} catch (IOException e) {
		}
	}

	public synchronized Transferable getContents (Object requestor)
	{
		try {
			// 'JAVA' is read first, so data copied from Java comes back in its own flavor rather
			// than as plain text.
			byte[]	data	= getScrap (kJavaType);
			if (data != null) {
				DataInputStream	in	= new DataInputStream (new ByteArrayInputStream (data));
				// The two readUTF calls leave the stream at the serialized object when it is
				// handed on.
				return new MacScrap (in.readUTF (), in.readUTF (), in);
			}

			data	= getScrap (kTextType);
			if (data != null) {
				ByteToCharMacTEC	toUnicode	= new ByteToCharMacTEC (kMacRoman);
				char[]				text		= new char[data.length * toUnicode.getMaxCharsPerByte ()];
				int					length		= toUnicode.convert (data, 0, data.length, text, 0, text.length);

				length	+= toUnicode.flush (text, length, text.length);
				return new StringSelection (new String (text, 0, length));
			}
		} catch (IOException e) {
		}
		return null;
	}

	private static byte[] getScrap (int type)							// null where the scrap has no entry of <type>
	{
		int		handle	= MemoryFunctions.NewHandle (0);
		// A negative result from GetScrap leaves data null; the handle is disposed in every case.
		int		length	= ScrapFunctions.GetScrap (handle, type, new int[1]);
		byte[]	data	= null;

		if (length >= 0) {
			data	= new byte[length];
			ArrayCopy.copyHandleToArray (handle, 0, data, 0, length);
		}
		MemoryFunctions.DisposeHandle (handle);
		return data;
	}
}
