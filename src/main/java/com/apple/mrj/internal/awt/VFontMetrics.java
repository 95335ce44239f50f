/*
 * Measures text for one font at a fixed size, gathering all native font data once in the
 * constructor, so every field is final. A 256-entry width table for the font's Mac font and face
 * serves byte strings and characters below 128. Other characters and whole strings are measured
 * natively under VToolkit.LOCK using the font name, Mac font, face and size. Max ascent and
 * descent are the largest values across the enabled scripts.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.FontInfoStruct;
import com.apple.mrj.macos.generated.ScriptFunctions;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Implementation mechanism for VFontPeer.
 */
class VFontMetrics extends FontMetrics {
    private final   int         fSize;
    private final   VFontPeer   fFontPeer;
    private final   int[]       fWidths;
    private final   int         fAscent;
    private final   int         fDescent;
    private final   int         fLeading;
    private final   int         fMaxAscent;
    private final   int         fMaxDescent;
    private final   int         fMaxAdvance;
    private final   char[]      fFontNameChars;

    VFontMetrics(Font font) {
      super(font);
      
      fFontNameChars = font.getName().toCharArray();
      fSize = font.getSize();
      fFontPeer = (VFontPeer) font.getPeer();
      
      FontInfoStruct fontInfo = new FontInfoStruct();
      fWidths = new int[256];
      
      // Fills fontInfo and the width table for the font's own Mac font, face and size; ascent,
      // descent, leading and max advance all come from this one call.
      VAWTDirect.FastGetFontMetrics(fFontPeer.fMacFont, (short) fSize, fFontPeer.fMacFace, fontInfo, fWidths);
      fAscent = fontInfo.getAscent();
      fDescent = fontInfo.getDescent();
      fLeading = fontInfo.getLeading();
      fMaxAdvance = fontInfo.getWidMax();
      
      int maxAscent = fAscent;
      int maxDescent = fDescent;
      
      // Take the largest ascent and descent over all enabled scripts (script variable 4)
      int[] dummyInts = new int[256];
      // Probes scripts 0 through 32 inclusive; each enabled script is measured with its own
      // toolbox font, and the widths from that call go into a scratch array.
      for (short scriptCode = 0; scriptCode <= 32; scriptCode++) {
        if (ScriptFunctions.GetScriptVariable(scriptCode, (short) 4) != 0) {
          VAWTDirect.FastGetFontMetrics(fFontPeer.getToolboxFontForScript(scriptCode), (short) fSize, fFontPeer.fMacFace, fontInfo, dummyInts);
          maxAscent = Math.max(maxAscent, fontInfo.getAscent());
          maxDescent = Math.max(maxDescent, fontInfo.getDescent());
        }
      }
      fMaxAscent = maxAscent;
      fMaxDescent = maxDescent;
    }

    public int getSize() {
      return fSize;
    }
    
    public int[] getWidths() {
      return fWidths;
    }
    
    public int stringWidth(String s) {
      char[] chars = s.toCharArray();
      return charsWidth(chars, 0, chars.length);
    }

    public int charsWidth(char[] data, int off, int len) {
      // Char widths are measured natively even for ASCII, with the native calls serialized on
      // VToolkit.LOCK.
      synchronized (VToolkit.LOCK) {
        return VAWTDirect.unicodeStringWidth(data, off, len, 
            fFontNameChars, fFontNameChars.length,
            fFontPeer.fMacFont, fFontPeer.fMacFace, fSize);
      }
    }

    /**
     * Sums the cached width of each byte.
     */
    public int bytesWidth(byte[] data, int off, int len) {
      int result = 0;
      
      for (int index = off, limit = off + len; index < limit; index++) {
        // Masked to 0..255, so a byte of -1 reads entry 255.
        int c = data[index] & 0xff;
        result += fWidths[c];
      }
      return result;
    }
    
    public int charWidth(char ch) {
      // Characters below 128 use the cached table, so 'A' reads fWidths[65]; anything from 128 up
      // is measured natively through charsWidth.
      if (ch < 128) {
        return fWidths[ch];
      }
      return charsWidth(new char[] { ch }, 0, 1);
    }

    public int charWidth(int ch) {
      // The cast keeps only the low 16 bits, so 0x10041 is measured as 0x41.
      return charWidth((char) ch);
    }

    public int getMaxAscent() {
        return fMaxAscent;
    }

    public int getMaxDescent() {
        return fMaxDescent;
    }

    public int getAscent() {
        return fAscent;
    }

    public int getDescent() {
        return fDescent;
    }

    public int getLeading() {
        return fLeading;
    }

    public int getMaxAdvance() {
        return fMaxAdvance;
    }
}
