/*
 * Maps AWT font names and styles to Mac Toolbox font IDs and to per-script font descriptors, and
 * caches one peer for each resolved name and style. getPeer first rewrites the name through an
 * awt.font.<lowercased name> system property, then returns the cached peer or builds one. The
 * constructor sorts the name with GetFontIndex and fills fDescriptorArray from the FontMap table,
 * from script variables, or from the application-font peer. getFontDescriptorList and
 * getToolboxFontForScript read that array, and _getMetrics caches VFontMetrics by point size.
 * Static initializers fill FontMap and set the Swing Metal font properties, and getFontList builds
 * the list of font names and keeps it.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.FontFunctions;
import com.apple.mrj.macos.generated.LowMemFunctions;
import com.apple.mrj.macos.generated.MenuFunctions;
import com.apple.mrj.macos.generated.MenuInfoStruct;
import com.apple.mrj.macos.generated.ScriptFunctions;
import com.apple.mrj.macos.generated.StringCompareFunctions;
import com.apple.mrj.macos.generated.TXNMacOSPreferredFontDescriptionStruct;
import com.apple.mrj.macos.generated.TextCommonFunctions;
import com.apple.mrj.macos.toolbox.ConvertMacAndUnicode;
import com.apple.mrj.macos.toolbox.TranslateString;

import java.awt.Font;
import java.awt.peer.FontPeer;
import java.util.Hashtable;
import java.util.Vector;

class VFontPeer implements FontPeer {

    private static final boolean DEBUG = false;
    
    // STRATEGY
    // The "awt.font.theName" property can override the peers a given Font uses by defining
    // a differently named target peer, e.g. -Dawt.font.monospaced="lucida sans typewriter bold"
    // will result in any Font object w/ name == "monospaced" to use the peer "lucida sans typewriter bold"
    //
    // The method: static getPeer(name, style) returns the peer that will render the given font name.
    // The method getMetrics() returns a VFontMetrics instance for the Font object.
    // 

    static final int eUndefinedFont   = -3; // undefined logical font
    static final int eSmallSystemFont = -2; // ToolBox's system small font
    static final int eApplicationFont = -1; // ToolBox's application font
    static final int eSystemFont      =  0; // ToolBox's system font
    /**
     * Values 1 to 5 are the logical fonts and select a FontMap column as value minus 1; for
     * example, eMonospaced (3) reads column 2.
     */
    static final int eSerif           =  1; // Serif       
    static final int eSansSerif       =  2; // Sans Serif 
    static final int eMonospaced      =  3; // Monospaced 
    static final int eDialogFont      =  4; // Dialog      
    static final int eDialogInput     =  5; // DialogInput 

    //
    // Indices are:  script code, logical font - 1
    //
    static short[][] FontMap = new short[33][5];

    static {
        // Fills one row for each of the 33 script codes 0..32; the constructor skips any entry
        // equal to -1.
        for (int i = 0; i <= 32; i++)
            ConvertMacAndUnicode.GetFontMap((short)i, FontMap[i]);
    }

    //-------------------------------------------------------------------------------
    // toolbox font information
    //-------------------------------------------------------------------------------

    short fMacFont = 1;
    /**
     * Starts as the script of the system font; for names that are not logical fonts, the
     * constructor resets it to the script of fMacFont.
     */
    short fScript = 0;

    /**
     * Toolbox face bits produced by awt2macFace: 1 for bold and 2 for italic.
     */
    final short fMacFace;

    // Native copy of the font name as UTF-16 characters.
    final int fFontNamePtr;
    /**
     * Number of UTF-16 chars at fFontNamePtr, so the native block is twice this many bytes.
     */
    final int fFontNameLength;

    // Metrics are kept for peers only; not kept for regular font instances
    private VFontMetrics[] fMetrics = new VFontMetrics[16]; // storage for sizes 9-24. Starts at...size kMinSize
    private VFontMetrics   fOtherMetrics; // for sizes < kMinSize || > kMaxSize
    
    /**
     * Holds one descriptor per script the peer covers, each with a font ID, the Mac face and a
     * text encoding; the constructor sets it and the lookups below read it.
     */
    private TXNMacOSPreferredFontDescriptionStruct[] fDescriptorArray;
    private byte[] fFontDescriptorList;
    private int fLastSize = -1;


    //------------------------------------------------------------------------------
    // Methods for family
    //------------------------------------------------------------------------------
    static final int kInvalidFontID = -1;

    /**
     * Packs the bytes of every descriptor end to end, 14 bytes each, so three descriptors give 42
     * bytes. Each descriptor's size is set first, which changes the shared descriptor objects as
     * well.
     */
    public synchronized byte[] getFontDescriptorList(int size) {
        if (fFontDescriptorList == null || size != fLastSize) {
            final int kSize = 14; // sizeof(TXNMacOSPreferredFontDescriptionStruct)
            fFontDescriptorList = new byte[fDescriptorArray.length*kSize];
            for (int i = 0; i < fDescriptorArray.length; i++) {
                // Shifting left 16 bits puts the point size in the integer half of a 16.16 fixed
                // value: 12 becomes 786432.
                fDescriptorArray[i].setPointSize(size<<16);
                System.arraycopy(fDescriptorArray[i].getBytes(), 0, fFontDescriptorList, i*kSize, kSize);
            }
        }
        return fFontDescriptorList;
    }

    /**
     * Finds this peer's font for script smCode by comparing the script's text encoding with each
     * descriptor's encoding. For the peer's own script, or for a code outside 0..32, it returns
     * fMacFont directly.
     */
    public synchronized short getToolboxFontForScript(short smCode) {
        short fontID = (short)kInvalidFontID;
	if (smCode != fScript && smCode >= 0 && smCode <= 32) {
            int[] encoding = new int[1];
            TextCommonFunctions.UpgradeScriptInfoToTextEncoding(smCode, (short)-128, (short)-128, null, encoding);
            for (int i = 0; i < fDescriptorArray.length; i++) {
                if (fDescriptorArray[i].getEncoding() == encoding[0]) {
                    fontID = (short)fDescriptorArray[i].getFontID();
                    break;
                }
            }
            // If no descriptor matches, the plain application-font peer answers instead, and that
            // answer may be its own fMacFont.
            if (fontID == kInvalidFontID) {
                // No font for this script here; delegate to the application font as a last resort.
                VFontPeer appfont = getPeer("Application", Font.PLAIN);
                // This check stops the application peer from delegating to itself without end.
                if (appfont != this)
                    fontID = appfont.getToolboxFontForScript(smCode);
            }
        }
        if (fontID == kInvalidFontID)
            fontID = fMacFont;
        return fontID;
    }

    /**
     * Switching on the length first means each name is compared with at most three candidates. The
     * comparison is case-sensitive, so "Monospaced" (length 10) gives eMonospaced, 3, but "serif"
     * gives eUndefinedFont.
     */
    int GetFontIndex(String fontName) {
        int id;

        switch (fontName.length()) {
            case 5:
                if      (fontName.equals("Serif"))          id = eSerif;
                else                                        id = eUndefinedFont;
                break;
            case 6: // System also
                if      (fontName.equals("Dialog"))         id = eDialogFont;
                else if (fontName.equals("System"))         id = eSystemFont;
                else                                        id = eUndefinedFont;
                break;
            case 9:
                if (fontName.equals("SansSerif"))           id = eSansSerif;
                else                                        id = eUndefinedFont;
                break;
            case 10:
                if (fontName.equals("Monospaced"))          id = eMonospaced;
                else                                        id = eUndefinedFont;
                break;
            case 11: // Application and SmallSystem also
                if      (fontName.equals("DialogInput"))    id = eDialogInput;
                else if (fontName.equals("Application"))    id = eApplicationFont;
                else if (fontName.equals("SmallSystem"))    id = eSmallSystemFont;
                else                                        id = eUndefinedFont;
                break;
            default:
                                                            id = eUndefinedFont;
                break;
        }
        return id;
    }

    private static Hashtable fPeers = new Hashtable(5);

    /*
        For the various fontName, style combinations, storage for VFontPeers is kept in
        fPeers, a Hashtable whose key is a property-ized version of fontName and value
        an array indexed by style. This array has 4 elements, one for each style 0:3.
     */
    public static synchronized VFontPeer getPeer(String fontName, int style) {
        // With -Dawt.font.monospaced=Courier, a request for "Monospaced" or "MONOSPACED" resolves
        // to "Courier"; without the property the name stays as given, so the cache key is the
        // resolved name and is case-sensitive.
        String realName = System.getProperty("awt.font."+fontName.toLowerCase(), fontName);
        // Styles 0 to 3 run from PLAIN to BOLD|ITALIC and index the four-slot arrays.
        if (style < Font.PLAIN || style > kMaxAWTStyle)
            throw new IllegalArgumentException("Unknown font style "+style);
        VFontPeer[] peers = (VFontPeer[])fPeers.get(realName);
        if (peers == null) {
            peers = new VFontPeer[4];
            fPeers.put(realName, peers);
        }
        VFontPeer peer = peers[style];
        if (peer == null) {
            try {
                peer = new VFontPeer(realName, style);
            } catch (IllegalArgumentException e) {
              // Unknown font names fall back to the application font so a peer always exists.
              peer = getPeer("Application", style);
              }
            // A name the constructor rejects is stored here as the application peer, so later
            // requests for it skip the constructor.
            peers[style] = peer;
        }
        return peer;
    }

    /**
     * Makes the Toolbox calls under VToolkit.LOCK. The five logical names take fonts from FontMap,
     * and System, SmallSystem and Application take them from script variables. Any other name is
     * looked up as an installed font and borrows the other scripts from the application peer. An
     * unknown name throws IllegalArgumentException, which getPeer catches.
     */
    private VFontPeer(String fontName, int style) {
        synchronized (VToolkit.LOCK) {
        fMacFace = awt2macFace(style);
        
        int theID = GetFontIndex(fontName);
        // The system font's script is the preferred script; whichever descriptor is built for it
        // sets fMacFont.
        fScript = ScriptFunctions.FontToScript(FontFunctions.GetSysFont());    // prefer font script
        if (theID > 0) {
            // Loop through the scripts to find the matching font for the one
            // given in the Font name
            int count = 0;
            int encoding[] = new int[1];
            // The 33 slots cover script codes 0..32; after the loop the array is trimmed to count.
            fDescriptorArray = new TXNMacOSPreferredFontDescriptionStruct[33];
            for (int i = 0; i <= 32; i++) {
                // theID-1 turns the 1-based logical index into a FontMap column.
                int fontID = FontMap[i][theID-1];

                // A script is kept only when FontMap has a font for it and the high 16 bits of its
                // script variable, taken as a short, are nonzero.
                if (fontID != -1 && (short)(ScriptFunctions.GetScriptVariable((short)i, (short)84)>>16) != 0) {
                    fDescriptorArray[count] = new TXNMacOSPreferredFontDescriptionStruct();
                    fDescriptorArray[count].setFontID((short)fontID);
                    fDescriptorArray[count].setFontStyle((byte)fMacFace);
                    TextCommonFunctions.UpgradeScriptInfoToTextEncoding((short)i, (short)-128, (short)-128, null, encoding);
                    fDescriptorArray[count].setEncoding(encoding[0]);
                    // If the preferred script gets no descriptor, fMacFont keeps its initial value
                    // of 1.
                    if (i == fScript)
                        fMacFont = (short)fontID;
                    count++;
                }
            }
            // Copies only the filled slots, so an array with no matching scripts ends up with
            // length 0.
            TXNMacOSPreferredFontDescriptionStruct[] descriptorArray = new TXNMacOSPreferredFontDescriptionStruct[count];
            System.arraycopy(fDescriptorArray, 0, descriptorArray, 0, count);
            fDescriptorArray = descriptorArray;
        } else if (theID == eSystemFont || theID == eSmallSystemFont || theID == eApplicationFont) {
            // use the script variables to get the font for each script.
            int scriptVariable = 0;
            // Each of the three names reads a different script variable; Application uses the
            // default case.
            switch(theID) {
                case eSmallSystemFont:
                    scriptVariable = 82;
                    break;
                case eSystemFont:
                    scriptVariable = 84;
                    break;
                default:
                    scriptVariable = 86;
                    break;
            }
            int count = 0;
            int encoding[] = new int[1];
            fDescriptorArray = new TXNMacOSPreferredFontDescriptionStruct[33];
            for (int i = 0; i <= 32; i++) {
                // The font ID is the high 16 bits of the script variable narrowed to a short, and
                // scripts that report 0 are skipped.
                int fontID = (short)(ScriptFunctions.GetScriptVariable((short)i, (short)scriptVariable)>>16);
                if (fontID == 0)
                    continue;
                fDescriptorArray[count] = new TXNMacOSPreferredFontDescriptionStruct();
                fDescriptorArray[count].setFontID((short)fontID);
                fDescriptorArray[count].setFontStyle((byte)fMacFace);
                TextCommonFunctions.UpgradeScriptInfoToTextEncoding((short)i, (short)-128, (short)-128, null, encoding);
                fDescriptorArray[count].setEncoding(encoding[0]);
                if (i == fScript)
                    fMacFont = (short)fontID;
                count++;
            }
            TXNMacOSPreferredFontDescriptionStruct[] descriptorArray = new TXNMacOSPreferredFontDescriptionStruct[count];
            System.arraycopy(fDescriptorArray, 0, descriptorArray, 0, count);
            fDescriptorArray = descriptorArray;
        } else {
            // Undefined font ID indicates a non-logical Mac font name.
            // Map the Java names whose Mac fonts are spelled differently.
            String macName = fontName;
            if (fontName.equals("TimesRoman")) macName = "Times";
            else if (fontName.equals("ZapfDingbats")) macName = "Zapf Dingbats";
            // Find the font id.
            short[] fNum = new short[1];
            // GetFNum and EqualString both take the name as Pascal-string bytes.
            byte pName[] = TranslateString.asPascalBytes(macName, new short[] { -128 }, true);
            FontFunctions.GetFNum(pName, fNum);
            fMacFont = fNum[0];
            if (fMacFont == 0) {
                byte sysFontName[] = new byte[256];

                // font id 0 is the system font; only accept it if the
                // name really is the system font's name.
                FontFunctions.GetFontName((short)0, sysFontName);

                if (!StringCompareFunctions.EqualString(pName, sysFontName, false, true))
                    throw new IllegalArgumentException("Invalid font name");
            }
            // Other scripts are taken from the application font.
            VFontPeer appfont = getPeer("Application", style);
            // This call may build the application peer first. It re-enters getPeer on the same
            // thread, which already holds that method's class lock.
            TXNMacOSPreferredFontDescriptionStruct[] descArray = appfont.fDescriptorArray;
            // Replaces the system-font default with the script of the named font.
            fScript = ScriptFunctions.FontToScript(fMacFont);
            int encoding[] = new int[1];
            TextCommonFunctions.UpgradeScriptInfoToTextEncoding(fScript, (short)-128, (short)-128, null, encoding);
            fDescriptorArray = new TXNMacOSPreferredFontDescriptionStruct[descArray.length];
            for (int i = 0; i < descArray.length; i++) {
                // Only the descriptor whose encoding matches this font's script is rebuilt with
                // this font and face; the other descriptors are copied from the application peer.
                if (descArray[i].getEncoding() == encoding[0]) {   // the descriptor of the font's script
                    fDescriptorArray[i] = new TXNMacOSPreferredFontDescriptionStruct();
                    fDescriptorArray[i].setFontID(fMacFont);
                    fDescriptorArray[i].setFontStyle((byte)fMacFace);
                    fDescriptorArray[i].setEncoding(encoding[0]);
                } else
                    fDescriptorArray[i] = new TXNMacOSPreferredFontDescriptionStruct(descArray[i], 0);
            }

        }
        }

        // FONTNAME allocation
        char[] chars = fontName.toCharArray();
        fFontNameLength = chars.length;
        // The UTF-16 copy takes two bytes per char, so "Serif" needs 10 bytes. It is allocated
        // after the descriptor setup, so a name rejected above never allocates.
        fFontNamePtr = AppleJavaFunctions.sysMalloc(fFontNameLength * 2);
        if (fFontNamePtr == 0)
            throw new OutOfMemoryError("sysMalloc failed");
        AppleJavaFunctions.BlockMoveData(chars, fFontNamePtr, fFontNameLength * 2);
    }

    //------------------------------------------------------------------------------
    // create metrics
    //------------------------------------------------------------------------------
    public static VFontMetrics getMetrics(Font font) {
        // A Font with no peer of its own is served by the cached peer for its name and style.
        if (font == null) return null;

        FontPeer fontPeer = font.getPeer();
        if (fontPeer == null)
            fontPeer = VFontPeer.getPeer(font.getName(), font.getStyle());
        if (fontPeer == null)
            return null;
        else
            return ((VFontPeer)fontPeer)._getMetrics(font);
    }

    // Metrics for sizes kMinSize..kMaxSize are cached per size; any other size
    // shares a single slot holding the most recently requested one.
    private static final int kMinSize = 9;
    private static final int kMaxSize = 24;
    
    /**
     * Sizes 9 through 24 each have their own slot; for example, size 12 uses fMetrics[3]. Any
     * other size reuses fOtherMetrics only when the sizes match and replaces it otherwise, so
     * alternating between sizes 8 and 30 builds new metrics every time. The cache is keyed by size
     * alone.
     */
    private synchronized VFontMetrics _getMetrics(Font forThisFont) {
        VFontMetrics metrics = null;
        int fontSize = forThisFont.getSize();

        if (fontSize >= kMinSize && fontSize <= kMaxSize) {
            metrics = fMetrics[fontSize-kMinSize];
            if (metrics == null) {
                metrics = new VFontMetrics(forThisFont);
                fMetrics[fontSize-kMinSize] = metrics;
            }
        } else if (fOtherMetrics != null && fOtherMetrics.getSize() == fontSize)
          metrics = fOtherMetrics;
        else {
          metrics = new VFontMetrics(forThisFont);
          fOtherMetrics = metrics;
        }

        return metrics;
    }

    //------------------------------------------------------------------------------
    // return available fonts
    //------------------------------------------------------------------------------
    private static String[] kJDKFontNames = {"Dialog", "DialogInput", "Monospaced", "SansSerif",
                                           "Serif", "Courier", "Helvetica", "TimesRoman",
                                           "ZapfDingbats"};

    /**
     * Set once by getFontList and returned unchanged after that.
     */
    private static String[] sFontList;

    static {
        try {
            // Runs at class load; any Throwable goes to VToolkit.reportInitializerError instead of
            // escaping here.
            setSwingMetalFontProps();
        } catch (Throwable e) {
            VToolkit.reportInitializerError(e, "Can't initialize Swing Metal font properties");
        }
    }

    // Returns the logical font names followed by all installed font names.
    public static String[] getFontList() {

        if (sFontList != null)
            return sFontList;

        Vector fonts = new Vector(20);

        // The logical and JDK names come first; installed fonts that repeat one of them are
        // skipped by the contains check below.
        for (int i=0; i < kJDKFontNames.length; i++)
            fonts.addElement(kJDKFontNames[i]);

        // Build a temporary font menu to enumerate the installed fonts.
        byte[] menuDef = { 1,'?'};

        // The menu handle is wrapped here, and a zero handle is reported as OutOfMemoryError.
        MenuInfoStruct hMenu = new MenuInfoStruct(MenuFunctions.NewMenu((short)3333, menuDef));
    
        if (hMenu.getHandle() == 0)
            throw new OutOfMemoryError();

        try {
            // The resource type packs the characters F, O, N and T into one int, one byte each,
            // with the high byte first.
            MenuFunctions.AppendResMenu(hMenu, ('F' << 24) + ('O' << 16) + ('N' << 8) + 'T');

            short menuCount = MenuFunctions.CountMItems(hMenu);

            byte[] nbuf = new byte[256];
            short[] refCon = new short[1];
        
            // Menu items are numbered from 1, which is why i+1 is used.
            for (short i = 0; i < menuCount; i++) {
                MenuFunctions.GetItemCmd(hMenu, (short)(i+1), refCon);
                // When the item's command value is 28, its icon value is read into refCon and
                // passed to asString; otherwise asString gets -1.
                if (refCon[0] == 28)
                    MenuFunctions.GetItemIcon(hMenu, (short)(i+1), refCon);
                else
                    refCon[0] = -1;

                MenuFunctions.GetMenuItemText(hMenu, (short)(i+1), nbuf);

                // nbuf holds a Pascal string: byte 0 is the length read as unsigned, and the text
                // starts at index 1. A 7-character name therefore passes 1 and 8.
                String s = TranslateString.asString(nbuf, (short)1, (short)((nbuf[0] & 0xFF)+1), refCon[0]);
                if (!fonts.contains(s)) {
                    fonts.addElement(s);
                  }
            }
          } finally {
              // The temporary menu is disposed even if the enumeration throws.
              MenuFunctions.DisposeMenu(hMenu);
            }

        String[] fontNames = new String[fonts.size()];

        fonts.copyInto(fontNames);
        sFontList = fontNames;

        return fontNames;
    }

    public short getToolboxStyle() {
        return fMacFace;
    }

    public short getPreferedScript() {
        return fScript;
    }

    /**
     * A size of 0 is replaced by the system font size read from low memory.
     */
    private static int fixFontSize(int fontSize) {
        if (fontSize == 0)
            fontSize = LowMemFunctions.LMGetSysFontSize();
        return fontSize;
    }

    /**
     * The size is fixed at 10, and the name can be overridden with awt.font.macwindowdefault.
     */
    static Font getDefaultWindowFont() {
        String fontName = System.getProperty("awt.font.macwindowdefault","Application");
        return new Font(fontName, Font.PLAIN, 10);
    }

    static Font getDefaultDialogFont() {
        // The font size comes from the low 16 bits of the script manager variable, and 0 falls
        // back through fixFontSize.
        int dfs = ScriptFunctions.GetScriptManagerVariable((short)84)&0xffff;
        int fontSize = fixFontSize(dfs);
        String fontName = System.getProperty("awt.font.macdialogdefault","Dialog");
        return new Font(fontName, Font.PLAIN, fontSize);
    }

    /**
     * Each Metal property is set only when it is absent. With the default window font, controlFont
     * becomes "Application-bold-10".
     */
    static void setSwingMetalFontProps() {
        Font winFont = getDefaultWindowFont();
        String fontName = new StringBuffer( winFont.getName() ).append("-").toString();
        String fontSize = new StringBuffer( "-" ).append( winFont.getSize() ).toString();
        // These writes go into the live system Properties object, so later Metal lookups see them.
        Hashtable props = System.getProperties();
	if (props.get("swing.plaf.metal.controlFont")==null) {
            props.put("swing.plaf.metal.controlFont", new StringBuffer(fontName).append( "bold" ).append(fontSize).toString());
        }
        if (props.get("swing.plaf.metal.systemFont")==null) {
            props.put("swing.plaf.metal.systemFont", new StringBuffer(fontName).append(fontSize).toString());
        }
        if (props.get("swing.plaf.metal.userFont")==null) {
            props.put("swing.plaf.metal.userFont", new StringBuffer(fontName).append(fontSize).toString());
        }
        if (props.get("swing.plaf.metal.smallFont")==null) {
            props.put("swing.plaf.metal.smallFont", new StringBuffer(fontName).append(fontSize).toString());
        }
    }

    private static final int kMaxAWTStyle = 3; // bold | italic

    /**
     * Bold maps to face bit 1 and italic to bit 2, so BOLD|ITALIC (3) becomes 3; any other AWT
     * bits are dropped.
     */
    private static final short awt2macFace (int awtStyle) {
        short macStyle = 0;
        if ((awtStyle & java.awt.Font.BOLD) != 0)
            macStyle |= 1;
        if ((awtStyle & java.awt.Font.ITALIC) != 0)
            macStyle |= 2;
        return macStyle;
    }

    /**
     * Reverses awt2macFace and ignores other face bits; for example, 5 gives BOLD.
     */
    static final int mac2awtFace (short macStyle) {
        int awtStyle = 0;
        if ((macStyle & 1) != 0)
            awtStyle |= Font.BOLD;
        if ((macStyle & 2) != 0)
            awtStyle |= Font.ITALIC;
        return awtStyle;
    }
}
