/*
 * Stand-in for MRJ's com.apple.mrj.macos.toolbox.FSSpec: a file named by the
 * 70 bytes of an FSSpec record, vRefNum (2 bytes), parID (4) and name (a
 * Str63, 64). This machine is one volume, vRefNum -1; a directory's ID is its
 * place in a table of the directories named so far; the name is the file's
 * name in UTF-8, cut at 63 bytes as the record holds no more.
 */
package com.apple.mrj.macos.toolbox;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class FSSpec {

    private static final Vector sDirectories = new Vector();

    private final byte[] fBytes = new byte[70];

    public FSSpec(String path) {
        File file = new File(path).getAbsoluteFile();
        int parID;
        synchronized (sDirectories) {
            parID = sDirectories.indexOf(file.getParent()) + 1;
            if (parID == 0) {
                sDirectories.addElement(file.getParent());
                parID = sDirectories.size();
            }
        }
        byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
        int length = Math.min(name.length, 63);
        ByteBuffer.wrap(fBytes).putShort((short) -1).putInt(parID).put((byte) length).put(name, 0, length);
    }

    /** The FSSpec whose record is these bytes (as getBytes gives them). */
    public FSSpec(byte[] record) {
        System.arraycopy(record, 0, fBytes, 0, fBytes.length);
    }

    public byte[] getBytes() {
        return fBytes;
    }

    public File toFile() {
        int parID = ByteBuffer.wrap(fBytes).getInt(2);
        String name = new String(fBytes, 7, fBytes[6] & 0xff, StandardCharsets.UTF_8);
        return new File((String) sDirectories.elementAt(parID - 1), name);
    }
}
