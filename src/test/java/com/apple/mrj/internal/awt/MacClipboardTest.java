/*
 * Tests MacClipboard against the Mac scrap: Java data set on the clipboard reads back through a
 * MacScrap, and its owner is told it lost ownership once text replaces it. Text put straight onto
 * the scrap reads back as a StringSelection, and an empty scrap gives null. The tests share one
 * system scrap, so each sets it up before reading.
 */
package com.apple.mrj.internal.awt;

import static org.junit.Assert.*;

import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.macos.generated.MemoryFunctions;
import com.apple.mrj.macos.generated.ScrapFunctions;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import org.junit.Test;

public class MacClipboardTest {

    private static final int kTextType = 0x54455854;    // 'TEXT'
    private static final byte[] kCafe = { 'c', 'a', 'f', (byte) 0x8E };    // "café" in Mac Roman

    /* a Point in a flavor of its own, and the owner of the clipboard it is put on */
    static class PointTransfer implements Transferable, ClipboardOwner {
        static final DataFlavor kFlavor = new DataFlavor(Point.class, "Point");
        /**
         * Set by lostOwnership to the contents that were replaced; null until then.
         */
        Transferable lost;

        public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { kFlavor }; }
        public boolean isDataFlavorSupported(DataFlavor flavor) { return kFlavor.equals(flavor); }
        public Object getTransferData(DataFlavor flavor) { return new Point(3, 4); }
        public void lostOwnership(Clipboard clipboard, Transferable contents) { lost = contents; }
    }

    @Test
    public void javaDataComesBackFromTheScrapAndItsOwnerLosesIt() throws Exception {
        MacClipboard clipboard = new MacClipboard();
        PointTransfer point = new PointTransfer();
        // The point is both the contents and their owner, so losing ownership leaves its lost
        // field holding the point itself.
        clipboard.setContents(point, point);

        // Java data comes back wrapped in a MacScrap rather than as the Transferable that was set,
        // yet it still yields the same Point.
        Transferable contents = clipboard.getContents(this);
        assertTrue(contents instanceof MacScrap);
        assertEquals(new Point(3, 4), contents.getTransferData(PointTransfer.kFlavor));

        clipboard.setContents(new StringSelection("café"), null);
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });    // this JDK's Clipboard tells the old owner there
        assertSame(point, point.lost);
        assertEquals("café", clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor));

        // the text is on the scrap for other applications too, in Mac Roman
        int handle = MemoryFunctions.NewHandle(0);
        // GetScrap returns the byte count of the TEXT data: four, since the é takes a single byte
        // in Mac Roman.
        assertEquals(4, ScrapFunctions.GetScrap(handle, kTextType, new int[1]));
        byte[] mac = new byte[4];
        ArrayCopy.copyHandleToArray(handle, 0, mac, 0, 4);
        assertArrayEquals(kCafe, mac);
    }

    @Test
    public void textFromAnotherApplicationIsAString() throws Exception {
        // ZeroScrap clears whatever earlier tests left, so only the TEXT put here is read back.
        ScrapFunctions.ZeroScrap();
        ScrapFunctions.PutScrap(kCafe.length, kTextType, kCafe);
        Transferable contents = new MacClipboard().getContents(this);
        assertTrue(contents instanceof StringSelection);
        assertEquals("café", contents.getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    public void emptyScrapHasNoContents() {
        ScrapFunctions.ZeroScrap();
        assertNull(new MacClipboard().getContents(this));
    }
}
