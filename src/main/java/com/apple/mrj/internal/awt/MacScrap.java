/*
 * Wraps a stream of serialized Java data as a Transferable offering one flavor, built from the
 * given MIME type and description. The first getTransferData call for a matching flavor
 * deserializes one object from the stream and caches it, and later calls return that object
 * without reading again.
 */
package com.apple.mrj.internal.awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Transferable with a single flavor whose data is deserialized from a stream.
 */
public class MacScrap implements Transferable {
	DataFlavor [] flavors;
	InputStream input;
	Object data;	// read from input by the first getTransferData
	
	public MacScrap(String MIMEType, String description, InputStream input) {
		this.input = input;
		flavors = new DataFlavor[1];
		flavors[0] = new DataFlavor(MIMEType, description);
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	/**
	 * Matches on MIME type and presentable name only.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavors[0].getMimeType().equals(flavor.getMimeType()) 
		&& flavors[0].getHumanPresentableName().equals(flavor.getHumanPresentableName());
	}
	
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
        	throw new UnsupportedFlavorException(flavor);
        }
		if (data != null)
			return data;
		ObjectInputStream objectStream = new ObjectInputStream(input);
		// On ClassNotFoundException, data stays null and the caller gets a message-less
		// IOException.
		try {
			return data = objectStream.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException();
		}
    }

}
