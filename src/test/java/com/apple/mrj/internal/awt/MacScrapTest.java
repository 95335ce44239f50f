/*
 * Serializes a Point, wraps its bytes in a MacScrap under a serialized-object MIME type, and
 * checks that the scrap offers a flavor it deserializes the Point back for, and that it refuses
 * other flavors.
 */
package com.apple.mrj.internal.awt;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

public class MacScrapTest {

    private static final String kPointType = "application/x-java-serialized-object; class=java.awt.Point";

    /**
     * The stream holds exactly what ObjectOutputStream wrote, so MacScrap must deserialize it to
     * return the Point.
     */
    private static MacScrap scrapOf(Object data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(data);
        out.close();
        return new MacScrap(kPointType, "Point", new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void givesItsObjectBackForItsFlavor() throws Exception {
        MacScrap scrap = scrapOf(new Point(3, 4));
        DataFlavor flavor = scrap.getTransferDataFlavors()[0];
        assertEquals(new Point(3, 4), scrap.getTransferData(flavor));
        assertTrue(scrap.isDataFlavorSupported(new DataFlavor(kPointType, "Point")));
    }

    @Test
    public void refusesAnotherFlavor() throws Exception {
        MacScrap scrap = scrapOf(new Point(3, 4));
        // This flavor has the same MIME type as the one accepted above and differs only in its
        // presentable name, yet the test expects it to be refused.
        assertFalse(scrap.isDataFlavorSupported(new DataFlavor(kPointType, "Location")));
        try {
            scrap.getTransferData(DataFlavor.stringFlavor);
            fail("no UnsupportedFlavorException");
        } catch (UnsupportedFlavorException e) {
        }
    }
}
