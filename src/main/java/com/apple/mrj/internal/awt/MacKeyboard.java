/*
 * Translates between classic Mac OS keyboard data and AWT KeyEvent codes. Two static lookup tables
 * convert virtual keycodes in each direction, and bit tests convert modifier words. Incoming key
 * events enter through handleKeys, which splits pure modifier transitions into one event per
 * modifier; driveHandleKeys then converts the character byte through the current keyboard script
 * and posts KEY_PRESSED, KEY_TYPED or KEY_RELEASED events to VToolkit. Two-byte characters are
 * assembled across successive press calls in static fields, so presses must arrive one at a time
 * and in order. Other helpers go the other way, turning AWT keys into menu glyphs, menu command
 * characters and Mac character bytes, and they recognise cancel keystrokes.
 */
package com.apple.mrj.internal.awt;

import com.apple.mrj.macos.generated.EventRecordStruct;
import com.apple.mrj.macos.generated.ScriptFunctions;
import com.apple.mrj.macos.toolbox.ConvertMacAndUnicode;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Declared abstract with only static members, so callers use it through the class itself.
 */
abstract class MacKeyboard
{
        /**
         * Byte type that CharacterByteType reported for the last pressed byte. A value of -1 marks
         * a pending first byte of a two-byte character; the next press reads it to combine the two
         * bytes and then resets it to 0.
         */
        private static int charType = 0;
        /**
         * Keyboard script looked up on each press that starts a new character; a following second
         * byte and every release conversion reuse whatever the last such press stored.
         */
        private static short script;
        /**
         * Unicode output of the last conversion. Its length of 3 is passed to the converter as the
         * capacity, so one keystroke yields at most three KEY_TYPED events.
         */
        private static char [] characters = new char [3];
        /**
         * The one or two Mac bytes of the character being assembled; slot 1 is zeroed for one-byte
         * characters.
         */
        private static byte [] macBytes = new byte [2];
        /**
         * One-byte buffer, needed because CharacterByteType takes an array rather than a single
         * byte.
         */
        private static byte [] codeByte = new byte [1];
        /**
         * Number of bytes in macBytes ready for conversion, which is then overwritten with the
         * number of converted chars; 0 means nothing is typed.
         */
        private static int length = 0;

	/**
	 * Mapping from Macintosh virtual keycodes to unified java.awt.event.KeyEvent keycodes.
	 */

	private final static int mac2awtKeyMap[] = new int[128];

	/**
	 * Mapping from java.awt.event.KeyEvent keycodes to unified Macintosh virtual keycodes
	 */
    
	private final static int awt2macKeyMap[] = new int[224];
	// control | command | shift | option
	private static final short kCtrlCmdShiftOptMask = (short) 0x1B00;

	/**
	 * A single record reused by isCancelKey; each call overwrites its message and modifiers before
	 * use.
	 */
	private static final EventRecordStruct sEventRecord = new EventRecordStruct();
     
    static {
		// Indexed by Mac virtual keycode from 0 to 127. Slots never assigned keep Java's default
		// 0, which is KeyEvent.VK_UNDEFINED, so keycodes 52 and 54, for example, map to undefined.
		mac2awtKeyMap[0] = KeyEvent.VK_A;
		mac2awtKeyMap[1] = KeyEvent.VK_S;
		mac2awtKeyMap[2] = KeyEvent.VK_D;
		mac2awtKeyMap[3] = KeyEvent.VK_F;
		mac2awtKeyMap[4] = KeyEvent.VK_H;
		mac2awtKeyMap[5] = KeyEvent.VK_G;
		mac2awtKeyMap[6] = KeyEvent.VK_Z;
		mac2awtKeyMap[7] = KeyEvent.VK_X;
		mac2awtKeyMap[8] = KeyEvent.VK_C;
		mac2awtKeyMap[9] = KeyEvent.VK_V;
		mac2awtKeyMap[10] = KeyEvent.VK_BACK_QUOTE;		/* Section symbol (ISO keyboard only) */
		mac2awtKeyMap[11] = KeyEvent.VK_B;
		mac2awtKeyMap[12] = KeyEvent.VK_Q;
		mac2awtKeyMap[13] = KeyEvent.VK_W;
		mac2awtKeyMap[14] = KeyEvent.VK_E;
		mac2awtKeyMap[15] = KeyEvent.VK_R;
		mac2awtKeyMap[16] = KeyEvent.VK_Y;
		mac2awtKeyMap[17] = KeyEvent.VK_T;
		mac2awtKeyMap[18] = KeyEvent.VK_1;
		mac2awtKeyMap[19] = KeyEvent.VK_2;
		mac2awtKeyMap[20] = KeyEvent.VK_3;
		mac2awtKeyMap[21] = KeyEvent.VK_4;
		mac2awtKeyMap[22] = KeyEvent.VK_6;
		mac2awtKeyMap[23] = KeyEvent.VK_5;
		mac2awtKeyMap[24] = KeyEvent.VK_EQUALS;
		mac2awtKeyMap[25] = KeyEvent.VK_9;
		mac2awtKeyMap[26] = KeyEvent.VK_7;
		mac2awtKeyMap[27] = KeyEvent.VK_MINUS;
		mac2awtKeyMap[28] = KeyEvent.VK_8;
		mac2awtKeyMap[29] = KeyEvent.VK_0;
		mac2awtKeyMap[30] = KeyEvent.VK_CLOSE_BRACKET;
		mac2awtKeyMap[31] = KeyEvent.VK_O;
		mac2awtKeyMap[32] = KeyEvent.VK_U;
		mac2awtKeyMap[33] = KeyEvent.VK_OPEN_BRACKET;
		mac2awtKeyMap[34] = KeyEvent.VK_I;
		mac2awtKeyMap[35] = KeyEvent.VK_P;
		mac2awtKeyMap[36] = KeyEvent.VK_ENTER;			/* Return */
		mac2awtKeyMap[37] = KeyEvent.VK_L;
		mac2awtKeyMap[38] = KeyEvent.VK_J;
		mac2awtKeyMap[39] = KeyEvent.VK_QUOTE;
		mac2awtKeyMap[40] = KeyEvent.VK_K;
		mac2awtKeyMap[41] = KeyEvent.VK_SEMICOLON;
		mac2awtKeyMap[42] = KeyEvent.VK_BACK_SLASH;
		mac2awtKeyMap[43] = KeyEvent.VK_COMMA;
		mac2awtKeyMap[44] = KeyEvent.VK_SLASH;
		mac2awtKeyMap[45] = KeyEvent.VK_N;
		mac2awtKeyMap[46] = KeyEvent.VK_M;
		mac2awtKeyMap[47] = KeyEvent.VK_PERIOD;
		mac2awtKeyMap[48] = KeyEvent.VK_TAB;
		mac2awtKeyMap[49] = KeyEvent.VK_SPACE;
		// Keycodes 10 and 50 both map to VK_BACK_QUOTE, but the reverse table sends VK_BACK_QUOTE
		// back only to 50 (0x32).
		mac2awtKeyMap[50] = KeyEvent.VK_BACK_QUOTE;
		mac2awtKeyMap[51] = KeyEvent.VK_BACK_SPACE;		/* Delete */
		mac2awtKeyMap[53] = KeyEvent.VK_ESCAPE;		
		mac2awtKeyMap[55] = KeyEvent.VK_META;		/* Command */
		mac2awtKeyMap[56] = KeyEvent.VK_SHIFT;
		mac2awtKeyMap[57] = KeyEvent.VK_CAPS_LOCK;		/* Caps Lock */
		mac2awtKeyMap[58] = KeyEvent.VK_ALT;		
		mac2awtKeyMap[59] = KeyEvent.VK_CONTROL;
		// The right-hand modifier keys share the AWT codes of the left-hand ones, so reversing
		// VK_SHIFT yields 0x38 (56), never 60.
		mac2awtKeyMap[60] = KeyEvent.VK_SHIFT;		/* right shift */
		mac2awtKeyMap[61] = KeyEvent.VK_ALT;		/* right option */
		mac2awtKeyMap[62] = KeyEvent.VK_CONTROL;	/* right cntrl */
		mac2awtKeyMap[65] = KeyEvent.VK_DECIMAL;		/* Keypad Decimal */
		mac2awtKeyMap[67] = KeyEvent.VK_MULTIPLY;	/* Keypad Multiplication */
		mac2awtKeyMap[69] = KeyEvent.VK_ADD;		/* Keypad Addition */
		mac2awtKeyMap[71] = KeyEvent.VK_CLEAR;	
		mac2awtKeyMap[75] = KeyEvent.VK_DIVIDE;	
		// Keypad Enter also becomes VK_ENTER, so reversing it yields 0x24 (36), the Return key.
		mac2awtKeyMap[76] = KeyEvent.VK_ENTER;	
		mac2awtKeyMap[78] = KeyEvent.VK_SUBTRACT;
		mac2awtKeyMap[82] = KeyEvent.VK_NUMPAD0;
		mac2awtKeyMap[83] = KeyEvent.VK_NUMPAD1;
		mac2awtKeyMap[84] = KeyEvent.VK_NUMPAD2;
		mac2awtKeyMap[85] = KeyEvent.VK_NUMPAD3;
		mac2awtKeyMap[86] = KeyEvent.VK_NUMPAD4;
		mac2awtKeyMap[87] = KeyEvent.VK_NUMPAD5;
		mac2awtKeyMap[88] = KeyEvent.VK_NUMPAD6;
		mac2awtKeyMap[89] = KeyEvent.VK_NUMPAD7;
		mac2awtKeyMap[91] = KeyEvent.VK_NUMPAD8;
		mac2awtKeyMap[92] = KeyEvent.VK_NUMPAD9;
		mac2awtKeyMap[96] = KeyEvent.VK_F5;
		mac2awtKeyMap[97] = KeyEvent.VK_F6;
		mac2awtKeyMap[98] = KeyEvent.VK_F7;
		mac2awtKeyMap[99] = KeyEvent.VK_F3;
		mac2awtKeyMap[100] = KeyEvent.VK_F8;
		mac2awtKeyMap[101] = KeyEvent.VK_F9;
		mac2awtKeyMap[103] = KeyEvent.VK_F11;
		mac2awtKeyMap[105] = KeyEvent.VK_PRINTSCREEN;
		mac2awtKeyMap[107] = KeyEvent.VK_SCROLL_LOCK;
		mac2awtKeyMap[109] = KeyEvent.VK_F10;
		mac2awtKeyMap[111] = KeyEvent.VK_F12;
		mac2awtKeyMap[113] = KeyEvent.VK_PAUSE;
		mac2awtKeyMap[114] = KeyEvent.VK_HELP;
		mac2awtKeyMap[115] = KeyEvent.VK_HOME;
		mac2awtKeyMap[116] = KeyEvent.VK_PAGE_UP;
		// Keycode 117 pairs with awt2macKeyMap[127] = 0x75, so forward delete round-trips, while
		// 51 (Delete) becomes VK_BACK_SPACE.
		mac2awtKeyMap[117] = KeyEvent.VK_DELETE; /* Forward Delete */
		mac2awtKeyMap[118] = KeyEvent.VK_F4;
		mac2awtKeyMap[119] = KeyEvent.VK_END;
		mac2awtKeyMap[120] = KeyEvent.VK_F2;
		mac2awtKeyMap[121] = KeyEvent.VK_PAGE_DOWN;
		mac2awtKeyMap[122] = KeyEvent.VK_F1;
		mac2awtKeyMap[123] = KeyEvent.VK_LEFT;		/* Left arrow */
		mac2awtKeyMap[124] = KeyEvent.VK_RIGHT;		/* Right arrow */
		mac2awtKeyMap[125] = KeyEvent.VK_DOWN;		/* Down arrow */
		mac2awtKeyMap[126] = KeyEvent.VK_UP;		/* Up arrow */
		
		// Indexed by AWT VK code from 0 to 223, with 0x7f as the filler for codes that have no Mac
		// key. Codes of 224 or more fall outside the array.
		awt2macKeyMap[0] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[1] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[2] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[3] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[4] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[5] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[6] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[7] = 0x7f;  //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[8] = 0x33;   //   KeyEvent.VK_BACK_SPACE;
		awt2macKeyMap[9] = 0x30;   //   KeyEvent.VK_TAB;
		awt2macKeyMap[10] = 0x24;  //   KeyEvent.VK_ENTER;
		awt2macKeyMap[11] = 0x7f; //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[12] = 0x47;  //   KeyEvent.VK_CLEAR;
		awt2macKeyMap[13] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[14] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[15] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[16] = 0x38;     //   KeyEvent.VK_SHIFT;
		awt2macKeyMap[17] = 0x3B;      //  KeyEvent.VK_CONTROL;            
		awt2macKeyMap[18] = 0x3A;       //   KeyEvent.VK_ALT;                
		awt2macKeyMap[19] = 0x71;       //   KeyEvent.VK_PAUSE;
		awt2macKeyMap[20] = 0x39;        //   KeyEvent.VK_CAPS_LOCK;                
		awt2macKeyMap[21] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[22] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[23] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[24] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[25] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[26] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[27] = 0x35;        //  KeyEvent.VK_ESCAPE;
		awt2macKeyMap[28] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[29] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[30] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[31] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[32] = 0x31;     //   KeyEvent.VK_SPACE;
		awt2macKeyMap[33] = 0x74;         // KeyEvent.VK_PAGE_UP;
		awt2macKeyMap[34] = 0x79;         // KeyEvent.VK_PAGE_DOWN;
		awt2macKeyMap[35] = 0x77;         // KeyEvent.VK_END;
		awt2macKeyMap[36] = 0x73;          //KeyEvent.VK_HOME;               
		awt2macKeyMap[37] = 0x7B;         // KeyEvent.VK_LEFT;
		awt2macKeyMap[38] = 0x7E;         // KeyEvent.VK_UP;
		awt2macKeyMap[39] = 0x7C;        //KeyEvent.VK_RIGHT;         
		awt2macKeyMap[40] = 0x7D;         // KeyEvent.VK_DOWN;              
		awt2macKeyMap[41] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[42] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[43] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[44] = 0x2B;      //  KeyEvent.VK_COMMA;
		awt2macKeyMap[45] = 0x1B;      //  KeyEvent.VK_MINUS;
		awt2macKeyMap[46] = 0x2F;      //  KeyEvent.VK_PERIOD;
		awt2macKeyMap[47] = 0x2C;      //  KeyEvent.VK_SLASH;
		awt2macKeyMap[48] = 0x1D;      //  KeyEvent.VK_0;
		awt2macKeyMap[49] = 0x12;      //  KeyEvent.VK_1;
		awt2macKeyMap[50] = 0x13;      //  KeyEvent.VK_2;
		awt2macKeyMap[51] = 0x14;      //  KeyEvent.VK_3;
		awt2macKeyMap[52] = 0x15;      //  KeyEvent.VK_4;
		awt2macKeyMap[53] = 0x17;      //  KeyEvent.VK_5;
		awt2macKeyMap[54] = 0x16;      //  KeyEvent.VK_6;
		awt2macKeyMap[55] = 0x1A;      //  KeyEvent.VK_7;
		awt2macKeyMap[56] = 0x1C;      //  KeyEvent.VK_8;
		awt2macKeyMap[57] = 0x19;      //  KeyEvent.VK_9;
		awt2macKeyMap[58] = 0x7f; //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[59] = 0x29;      //  KeyEvent.VK_SEMICOLON;
		awt2macKeyMap[60] = 0x7f; //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[61] = 0x18;      //  KeyEvent.VK_EQUALS;
		awt2macKeyMap[62] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[63] = 0x7f; //   KeyEvent.VK_UNDEFINED;         
		awt2macKeyMap[64] = 0x7f; //   KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[65] = 0x00;      //  KeyEvent.VK_A;
		awt2macKeyMap[66] = 0x0B;      //  KeyEvent.VK_B;
		awt2macKeyMap[67] = 0x08;      //  KeyEvent.VK_C;
		awt2macKeyMap[68] = 0x02;      //  KeyEvent.VK_D;
		awt2macKeyMap[69] = 0x0E;      //  KeyEvent.VK_E;
		awt2macKeyMap[70] = 0x03;      //  KeyEvent.VK_F;
		awt2macKeyMap[71] = 0x05;      //  KeyEvent.VK_G;
		awt2macKeyMap[72] = 0x04;      //  KeyEvent.VK_H;
		awt2macKeyMap[73] = 0x22;      //  KeyEvent.VK_I;
		awt2macKeyMap[74] = 0x26;      //  KeyEvent.VK_J;
		awt2macKeyMap[75] = 0x28;      //  KeyEvent.VK_K;
		awt2macKeyMap[76] = 0x25;      //  KeyEvent.VK_L;
		awt2macKeyMap[77] = 0x2E;      //  KeyEvent.VK_M;
		awt2macKeyMap[78] = 0x2D;      //  KeyEvent.VK_N;
		awt2macKeyMap[79] = 0x1F;      //  KeyEvent.VK_O;
		awt2macKeyMap[80] = 0x23;      //  KeyEvent.VK_P;
		awt2macKeyMap[81] = 0x0C;      //  KeyEvent.VK_Q;
		awt2macKeyMap[82] = 0x0F;      //  KeyEvent.VK_R;
		awt2macKeyMap[83] = 0x01;      //  KeyEvent.VK_S;
		awt2macKeyMap[84] = 0x11;      //  KeyEvent.VK_T;
		awt2macKeyMap[85] = 0x20;      //  KeyEvent.VK_U;
		awt2macKeyMap[86] = 0x09;      //  KeyEvent.VK_V;
		awt2macKeyMap[87] = 0x0D;      //  KeyEvent.VK_W;
		awt2macKeyMap[88] = 0x07;      //  KeyEvent.VK_X;
		awt2macKeyMap[89] = 0x10;      //  KeyEvent.VK_Y;
		awt2macKeyMap[90] = 0x06;      //  KeyEvent.VK_Z;
		awt2macKeyMap[91] = 0x21;      //  KeyEvent.VK_OPEN_BRACKET;
		awt2macKeyMap[92] = 0x2A;      //  KeyEvent.VK_BACK_SLASH;
		awt2macKeyMap[93] = 0x1E;      //  KeyEvent.VK_CLOSE_BRACKET;
		awt2macKeyMap[94] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[95] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[96] = 0x52;      //  KeyEvent.VK_NUMPAD0;
		awt2macKeyMap[97] = 0x53;      //  KeyEvent.VK_NUMPAD1;
		awt2macKeyMap[98] = 0x54;      //  KeyEvent.VK_NUMPAD2;
		awt2macKeyMap[99] = 0x55;      //  KeyEvent.VK_NUMPAD3;
		awt2macKeyMap[100] = 0x56;     //  KeyEvent.VK_NUMPAD4;
		awt2macKeyMap[101] = 0x57;     //  KeyEvent.VK_NUMPAD5;
		awt2macKeyMap[102] = 0x58;     //  KeyEvent.VK_NUMPAD6;
		awt2macKeyMap[103] = 0x59;     //  KeyEvent.VK_NUMPAD7;
		awt2macKeyMap[104] = 0x5B;     //  KeyEvent.VK_NUMPAD8;
		awt2macKeyMap[105] = 0x5C;     //  KeyEvent.VK_NUMPAD9;
		awt2macKeyMap[106] = 0x43;     //  KeyEvent.VK_MULTIPLY;
		awt2macKeyMap[107] = 0x45;     //  KeyEvent.VK_ADD;
		awt2macKeyMap[108] = 0x7f; // KeyEvent.VK_SEPARATER;          
		awt2macKeyMap[109] = 0x4E;     //  KeyEvent.VK_SUBTRACT;
		awt2macKeyMap[110] = 0x41;     //  KeyEvent.VK_DECIMAL;
		awt2macKeyMap[111] = 0x4B;     //  KeyEvent.VK_DIVIDE;
		awt2macKeyMap[112] = 0x7A;     //  KeyEvent.VK_F1;
		awt2macKeyMap[113] = 0x78;     //  KeyEvent.VK_F2;
		awt2macKeyMap[114] = 0x63;     //  KeyEvent.VK_F3;
		awt2macKeyMap[115] = 0x76;     //  KeyEvent.VK_F4;
		awt2macKeyMap[116] = 0x60;     //  KeyEvent.VK_F5;
		awt2macKeyMap[117] = 0x61;     //  KeyEvent.VK_F6;
		awt2macKeyMap[118] = 0x62;     //  KeyEvent.VK_F7;
		awt2macKeyMap[119] = 0x64;     //  KeyEvent.VK_F8;
		awt2macKeyMap[120] = 0x65;     //  KeyEvent.VK_F9;
		awt2macKeyMap[121] = 0x6D;     //  KeyEvent.VK_F10;
		awt2macKeyMap[122] = 0x67;     //  KeyEvent.VK_F11;
		awt2macKeyMap[123] = 0x6F;     //  KeyEvent.VK_F12;
		awt2macKeyMap[124] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[125] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[126] = 0x7f; // KeyEvent.VK_UNDEFINED;
		awt2macKeyMap[127] = 0x75;     //  KeyEvent.VK_DELETE; // ForwardDelete
		awt2macKeyMap[128] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[129] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[130] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[131] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[132] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[133] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[134] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[135] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[136] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[137] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[138] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[139] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[140] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[141] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[142] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[143] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		// VK_NUM_LOCK gets no Mac key; keypad Clear is reached through VK_CLEAR at index 12
		// instead, which maps to 0x47 (71) and back.
		awt2macKeyMap[144] = 0x7f; //  KeyEvent.VK_NUM_LOCK;  // or Clear        
		awt2macKeyMap[145] = 0x6B;     //  KeyEvent.VK_SCROLL_LOCK;
		awt2macKeyMap[146] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[147] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[148] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[149] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[150] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[151] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[152] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[153] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[154] = 0x69;	//  KeyEvent.VK_PRINTSCREEN;
		awt2macKeyMap[155] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[156] = 0x72;	//  KeyEvent.VK_HELP;
		awt2macKeyMap[157] = 0x37;	//  KeyEvent.VK_META;
		awt2macKeyMap[158] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[159] = 0x7f; //  KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[160] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[161] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[162] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[163] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[164] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[165] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[166] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[167] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[168] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[169] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[170] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[171] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[172] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[173] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[174] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[175] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[176] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[177] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[178] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[179] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[180] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[181] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[182] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[183] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[184] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[185] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[186] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[187] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[188] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[189] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[190] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[191] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[192] = 0x32;              //  KeyEvent.VK_BACK_QUOTE;
		awt2macKeyMap[193] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[194] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[195] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[196] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[197] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[198] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[199] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[200] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[201] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[202] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[203] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[204] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[205] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[206] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[207] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[208] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[209] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[210] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[211] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[212] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[213] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[214] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[215] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[216] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[217] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[218] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[219] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[220] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[221] = 0x7f; //KeyEvent.VK_UNDEFINED;     
		awt2macKeyMap[222] = 0x27;             //   KeyEvent.VK_QUOTE;
		awt2macKeyMap[223] = 0x7f; //KeyEvent.VK_UNDEFINED;     
	
	}

	/**
	 * Each set Mac modifier bit turns on its AWT mask, and left and right variants merge. Caps
	 * lock is reported as SHIFT_MASK, so 0x0500 (command plus caps lock) gives META_MASK |
	 * SHIFT_MASK.
	 */
	public static int mac2awtModifiers(short macModifiers)
	{
		int awtModifiers = 0;
		if ((macModifiers & 0x0200) != 0)			awtModifiers |= KeyEvent.SHIFT_MASK;	// shift
		if ((macModifiers & 0x2000) != 0)			awtModifiers |= KeyEvent.SHIFT_MASK;	// right shift
		if ((macModifiers & 0x1000) != 0)			awtModifiers |= KeyEvent.CTRL_MASK;	// control
		if ((macModifiers & 0x8000) != 0)			awtModifiers |= KeyEvent.CTRL_MASK;	// right control
		if ((macModifiers & 0x0800) != 0)			awtModifiers |= KeyEvent.ALT_MASK;	// option
		if ((macModifiers & 0x4000) != 0)			awtModifiers |= KeyEvent.ALT_MASK;	// right option
		if ((macModifiers & 0x0100) != 0)			awtModifiers |= KeyEvent.META_MASK;	// command
		if ((macModifiers & 0x0400) != 0)			awtModifiers |= KeyEvent.SHIFT_MASK;	// caps lock
		return awtModifiers;
	}
	
	/**
	 * Only the left-hand Mac bits are produced, so a round trip loses side and caps lock: 0x2000
	 * becomes SHIFT_MASK and then 0x0200.
	 */
	public static short awt2macModifiers(int awtModifiers)
	{
		short macModifiers = 0;
		if ((awtModifiers & KeyEvent.SHIFT_MASK) != 0) 		macModifiers |= 0x0200;	// shift
		if ((awtModifiers & KeyEvent.ALT_MASK) != 0) 		macModifiers |= 0x0800;	// option
		if ((awtModifiers & KeyEvent.META_MASK) != 0)		macModifiers |= 0x0100;	// command
		if ((awtModifiers & KeyEvent.CTRL_MASK) != 0)		macModifiers |= 0x1000;	// control
		return macModifiers;
	}

	/**
	 * Only keyCode selects the result, and charCode and modifiers are ignored. The table covers
	 * the nonnegative byte range, so keycode 36, for example, gives VK_ENTER.
	 */
	public static int mac2awtKeycode(byte charCode, byte keyCode, short modifiers)
	{
		return mac2awtKeyMap[keyCode];
	}
	
	/**
	 * Unmapped codes inside the table return 0x7f; VK_A (65), for example, returns 0x00.
	 */
	public static int awt2macKeycode(int awtKeyCode)
	{
		return awt2macKeyMap[awtKeyCode];
	}

	/**
	 * Converts the modifiers once, then either fans a modifier-only event out into one event per
	 * modifier key or forwards a single event with the translated keycode.
	 */
	public static void handleKeys(Component c, byte charCode, byte keyCode, short modifiers, boolean pressToTrue)
	{
		int awtModifiers = mac2awtModifiers(modifiers);

		// Sometime we get back an event that looks as if it were a modifier key transition.
		if (charCode==0 &&  keyCode==0 && awtModifiers != 0) {
			// The two arrays are parallel: entry i of modKeyMasks is the Mac bit whose AWT key is
			// entry i of modKeyCodes. Both must keep the same order and length.
			int modKeyMasks[] = {
				0x0200,	// shift
				0x2000,	// right shift
				0x1000,	// control
				0x8000,	// right control
				0x0800,	// option
				0x4000,	// right option
				0x0100,	// command
				0x0400	// caps lock
			};			
			int modKeyCodes[] = {
				KeyEvent.VK_SHIFT,
				KeyEvent.VK_SHIFT,
				KeyEvent.VK_CONTROL,
				KeyEvent.VK_CONTROL,
				KeyEvent.VK_ALT,
				KeyEvent.VK_ALT,
				KeyEvent.VK_META,
				KeyEvent.VK_CAPS_LOCK
				};			
			// One event is posted per set bit, in table order. Modifiers 0x0300 (shift plus
			// command) post VK_SHIFT and then VK_META, each carrying the full combined AWT mask.
			// charCode is 0 here, so no KEY_TYPED events follow.
			for (int i = 0; i < modKeyMasks.length; i++) {
				if ((modifiers & modKeyMasks[i]) != 0) {
					driveHandleKeys(c, charCode, modKeyCodes[i], awtModifiers, pressToTrue);
				}
			}
			// Returning skips the normal translation, which would otherwise map keyCode 0 to VK_A.
			return;
		}
		driveHandleKeys(c, charCode, mac2awtKeycode(charCode, keyCode, modifiers), awtModifiers, pressToTrue);
	}

	/**
	 * Posts the AWT events for one Mac key transition, all stamped with the same time. It reads
	 * and writes the static fields, so it relies on calls arriving one at a time in keystroke
	 * order.
	 */
	private static void driveHandleKeys(Component c, byte charCode, int awtKeyCode, int awtModifiers, boolean pressToTrue)
	{
		/*
		* A press posts a KEY_PRESSED event followed by KEY_TYPED events for the
		* converted characters; a release posts a KEY_RELEASED event.
		*/
		long time = System.currentTimeMillis();
		
			if (pressToTrue) {
				// A previous press left charType at -1, so this byte completes a two-byte
				// character. It fills slot 1 and sets length to 2 without querying the script
				// again.
				if (charType == -0x01)
				{
				    // Second byte of a two-byte character: combine it with the stored first byte.
				    charType = 0;
				    macBytes[1] = charCode;
				    length = 2;
				}
				else
				{
				    // The script is refreshed for each new character and kept for a following
				    // second byte and for releases.
				    script = (short) ScriptFunctions.GetScriptManagerVariable((short)0x16);
				    // Cleared so that KEY_PRESSED carries char 0 whenever no conversion follows,
				    // as when a first byte is still pending.
				    characters[0] = 0;
				    codeByte[0] = charCode;
				    
				    charType = ScriptFunctions.CharacterByteType(codeByte, (short) 0, script);
				    
				    if (charType == -0x01)
				    {
				        // First byte of a two-byte character: wait for the second byte.
				        macBytes[0] = charCode;
				        // A length of 0 skips conversion and KEY_TYPED for now. The first byte's
				        // KEY_PRESSED reports char 0, and the character is typed on the next
				        // press.
				        length = 0;
				    }
				    else
				    {
				        macBytes[0] = charCode;
				        macBytes[1] = 0;
				        length = 1;
				    }
				}
				
				// For action keys no conversion runs and length drops to 0, so they post
				// KEY_PRESSED with char 0 and no KEY_TYPED. For other keys the converter fills
				// characters up to its length of 3, and its return value becomes the KEY_TYPED
				// count.
				if (length > 0)
				{
				    if (isActionKey(awtKeyCode)) {
				            characters[0] = 0;
					    length = 0;
					}
				    else
				            length = ConvertMacAndUnicode.ConvertMacintoshCodeToUnicodes(characters, (short)characters.length, macBytes, length, 0, script);
				}
				VToolkit.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, time, awtModifiers, awtKeyCode, characters[0]));
				// A zero charCode, as in the modifier-only path of handleKeys, suppresses
				// KEY_TYPED even when the conversion produced characters.
				if (charCode != 0)
				{
				    for (int i = 0; i < length; i++)
					VToolkit.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, time, awtModifiers, KeyEvent.VK_UNDEFINED,  characters[i]));
				}
				
			} else {
				// A release converts only the current byte, using a fresh array and the last
				// stored script, and ignores the converter's return value. It posts characters[0],
				// or 0 for action keys, and leaves charType, macBytes and length untouched.
				int keyLength = 1;
				byte [] keyBytes = new byte [2];
				
				keyBytes[0] = charCode;
				
				ConvertMacAndUnicode.ConvertMacintoshCodeToUnicodes(characters, (short)characters.length, keyBytes, keyLength, 0, script);
				VToolkit.postEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, time, awtModifiers, awtKeyCode, isActionKey(awtKeyCode) ?  ((char) 0) : characters[0]));
			}
	}


	/**
	 * Returns a two-slot array of menu glyph values, where -1 in a slot means none. Any key not
	 * given values below, such as VK_A, returns {-1, -1}.
	 */
	public static int [] awt2menuKeyGlyph(int awtKeyCode)
	{
		int [] macKeyGlyph = {-1, -1};
		
		// A nonzero GetSysDirection result is treated as right-to-left, and Enter, Tab and Delete
		// choose different values on that basis at each call.
		boolean rtl = ScriptFunctions.GetSysDirection() != 0;
	    boolean ltr = !rtl;
	    
		switch (awtKeyCode)
		{
		    case KeyEvent.VK_ENTER:
			    macKeyGlyph[0] = 0x0d;
				macKeyGlyph[1] = ltr ? 0x0b : 0xc;
				break;
				
		    case KeyEvent.VK_TAB:
		    	macKeyGlyph[0] = ltr ? 0x02 : 0x03;
				break;
				
		    case KeyEvent.VK_ESCAPE:
		    	macKeyGlyph[0] = 0x1b;
		    	macKeyGlyph[1] = - 1;
			    break;
			    
		    case KeyEvent.VK_RIGHT:
		    	macKeyGlyph[0] = 0x1d;
		    	macKeyGlyph[1] = 0x65;
			    break;
			    
		    case KeyEvent.VK_LEFT:
		    	macKeyGlyph[0] = 0x1c;
		    	macKeyGlyph[1] = 0x64;
		    	break;
	
		    case KeyEvent.VK_UP:
		    	macKeyGlyph[0] = 0x1e;
		    	macKeyGlyph[1] = 0x68;
			    break;
			    
		    case KeyEvent.VK_DOWN:
		    	macKeyGlyph[0] = 0x1f;
		    	macKeyGlyph[1] = 0x6a;
		    	break;
	
		    case KeyEvent.VK_SPACE:
		    	macKeyGlyph[0] = 0x20;
		    	macKeyGlyph[1] = 0x09;
		    	break;
	
		    case KeyEvent.VK_PAGE_UP:
		    	macKeyGlyph[0] = 0x0b;
		    	macKeyGlyph[1] = 0x62;
		    	break;
	
		    case KeyEvent.VK_PAGE_DOWN:
		    	macKeyGlyph[0] =0x0c;
		    	macKeyGlyph[1] = 0x6b;
		    	break;
		    
		    case KeyEvent.VK_DELETE:
		    	macKeyGlyph[0] = 0x08;
		    	macKeyGlyph[1] = ltr ? 0x17 : 0x0a;
			    break;	  
			    
		    case KeyEvent.VK_HELP:
		    	macKeyGlyph[0] = 0x05;
		    	macKeyGlyph[1] = 0x67;
		    	break;
			    
		    // These keys are grouped explicitly but fall through to default, so they get the same
		    // {-1, -1} result as unlisted keys.
		    case KeyEvent.VK_CLOSE_BRACKET: case KeyEvent.VK_BRACERIGHT:
		    case KeyEvent.VK_OPEN_BRACKET: case KeyEvent.VK_BRACELEFT:
		    case KeyEvent.VK_MINUS:
		    case KeyEvent.VK_EQUALS:
		    case KeyEvent.VK_BACK_SLASH:
		    case KeyEvent.VK_SEMICOLON:
		    case KeyEvent.VK_COMMA:
		    case KeyEvent.VK_PERIOD:
		    case KeyEvent.VK_SLASH:
		    case KeyEvent.VK_QUOTE:
		    case KeyEvent.VK_DEAD_GRAVE:
		    case KeyEvent.VK_DEAD_ACUTE:
		    case KeyEvent.VK_DEAD_CIRCUMFLEX:
		    case KeyEvent.VK_DEAD_TILDE:
		    case KeyEvent.VK_DEAD_MACRON:
		    case KeyEvent.VK_DEAD_BREVE:
		    case KeyEvent.VK_DEAD_ABOVEDOT:
		    case KeyEvent.VK_DEAD_DIAERESIS:
		    case KeyEvent.VK_DEAD_ABOVERING:
		    case KeyEvent.VK_DEAD_DOUBLEACUTE:
		    case KeyEvent.VK_DEAD_CARON:
		    case KeyEvent.VK_DEAD_CEDILLA:
		    case KeyEvent.VK_DEAD_IOTA:
		    case KeyEvent.VK_DEAD_VOICED_SOUND:
		    case KeyEvent.VK_DEAD_SEMIVOICED_SOUND:
		    case KeyEvent.VK_BACK_QUOTE:		    
		    default:
		    	break;
		}
		
		return macKeyGlyph;
	}

	/**
	 * Returns the Unicode character for a menu command key, or -1 for none. Because && binds
	 * tighter than ||, digits count only without shift, while VK_A to VK_Z count either way. VK_5
	 * gives 0x35 unshifted and -1 with shift; VK_Q gives 0x51 in both cases.
	 */
	public static int awt2menuCmd(int awtKeyCode, boolean isShiftPressed)
	{
		int macMenuCmdUnicode = -1;

		if (((!isShiftPressed) && (awtKeyCode >= KeyEvent.VK_0) && (awtKeyCode <= KeyEvent.VK_9)) 
		|| (awtKeyCode >= KeyEvent.VK_A) && (awtKeyCode <= KeyEvent.VK_Z)) 
		{
			macMenuCmdUnicode = awtKeyCode; // ASCII printable block has same numbers as Unicode in this range
		} else {
			// Punctuation and keypad operator keys map to the character they type without shift;
			// VK_COMMA, for example, gives 0x2c. Unmatched keys keep -1.
			switch (awtKeyCode)
			{
		    	case KeyEvent.VK_BACK_QUOTE: macMenuCmdUnicode = 0x00000060; break;
		    	case KeyEvent.VK_COMMA: macMenuCmdUnicode = 0x0000002c; break;
		    	case KeyEvent.VK_PERIOD: macMenuCmdUnicode = 0x0000002e; break;
		    	case KeyEvent.VK_SLASH: macMenuCmdUnicode = 0x0000002f; break;
		    	case KeyEvent.VK_SEMICOLON: macMenuCmdUnicode = 0x0000003b; break;
		    	case KeyEvent.VK_QUOTE: macMenuCmdUnicode = 0x00000027; break;
		    	case KeyEvent.VK_OPEN_BRACKET: macMenuCmdUnicode = 0x0000005b; break;
		    	case KeyEvent.VK_CLOSE_BRACKET: macMenuCmdUnicode = 0x0000005d; break;
		    	case KeyEvent.VK_BACK_SLASH: macMenuCmdUnicode = 0x0000005c; break;
		    	case KeyEvent.VK_MULTIPLY: macMenuCmdUnicode = 0x0000002a; break;
		    	case KeyEvent.VK_ADD: macMenuCmdUnicode = 0x0000002b; break;
		    	case KeyEvent.VK_SUBTRACT: macMenuCmdUnicode = 0x0000002d; break;
		    	case KeyEvent.VK_EQUALS: macMenuCmdUnicode = 0x0000003d; break;			
		    }
		}
		return macMenuCmdUnicode;
	}

	/**
	 * Converts a Java key event to Mac character bytes through out-parameters: keyCodes receives
	 * the bytes, keyCharsLen[0] their count, and keyChars is filled only by UniCharToMac. The
	 * count is cleared first, so KEY_RELEASED and every filtered-out event yield 0.
	 */
	public static void processKeyForMacChars(KeyEvent e, short[] keyChars, byte[] keyCodes, int[] keyCharsLen)
	{
		keyCharsLen[0] = 0;
	
		switch (e.getID())
		{
		    case KeyEvent.KEY_TYPED:
		    
		    	char c = e.getKeyChar();

				// Accepts 0x08 to 0x0a, '\r' and everything above 0x1f. Other control characters,
				// such as 0x01 or 0x1b, produce nothing.
				if (c != 0 && (c > 0x1f || (c > 0x07 && c < 0x0b) || c == '\r') ) {
					// The three line-break characters, '\n', U+2028 and U+2029, all collapse to
					// the same single byte.
					if ((c == '\n') || (c == '\u2029') || (c == '\u2028')) {
						// MacOS wants carage return for the newline character.
						keyCodes[0] = 0x0d;
						keyCharsLen[0] = 1;
				    } else {
	                	ConvertMacAndUnicode.UniCharToMac(c, keyChars, keyCodes, keyCharsLen);
				    }
				}
		    	break;
		    
		    case KeyEvent.KEY_PRESSED:
		    	int keyCode = e.getKeyCode();

				if (keyCode != 0) {
				    // Only these eight navigation keys produce a byte on KEY_PRESSED. The arrow
				    // and page keys use the same codes as the first slot awt2menuKeyGlyph returns
				    // for them.
				    switch (keyCode) {
					    case KeyEvent.VK_RIGHT:
					    	keyCodes[0] = 0x1d;		keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_LEFT:
					    	keyCodes[0] = 0x1c;		keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_UP:
					    	keyCodes[0] = 0x1e;			keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_DOWN:
					    	keyCodes[0] = 0x1f;		keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_PAGE_UP:
					    	keyCodes[0] = 0x0b;	keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_PAGE_DOWN:
					    	keyCodes[0] = 0x0c;	keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_HOME:
					    	keyCodes[0] = 0x01;			keyCharsLen[0] = 1;
					    	break;
					    	
					    case KeyEvent.VK_END:
					    	keyCodes[0] = 0x04;			keyCharsLen[0] = 1;
					    	break;
					}
				}
		    	break;
		}
	}
	
	/*
	* Determine if the given platform specific scan code represents a keyboard interrupt.
	* <p> 
	* This method complements Awt's keyboard handling and is not intended to
	* change the way keyboard events are sent to java apps.
	*/
	public static boolean isCancelKey(byte charCode, byte keyCode, short modifiers) {
		// test for apple-dot or escape
		if (charCode == 0x1B && (modifiers & kCtrlCmdShiftOptMask) == 0) {
	    	// The mask covers bits 0x1000, 0x0800, 0x0200 and 0x0100, so the bare 0x1B character
	    	// counts only when none of them is held. Caps lock (0x0400) does not block it.
	    	return true;
		}
		// With command held, the key is packed into the record with keyCode in bits 8 to 15 and
		// charCode in bits 0 to 7, and IsCmdChar tests it against 0x2E. The masks stop byte sign
		// extension, so a charCode of -1 contributes 0xFF rather than all ones.
		if ((modifiers & 0x0100) != 0) {	// command
			sEventRecord.setMessage((keyCode << 8 & 0xff00) | (charCode & 0xff));
			sEventRecord.setModifiers(modifiers);
			return ScriptFunctions.IsCmdChar(sEventRecord, (short)0x2E);
		}
		return false;
    }

	/**
	 * Keys treated as producing no character: their KEY_PRESSED and KEY_RELEASED events carry char
	 * 0, and their presses post no KEY_TYPED.
	 */
	private static boolean isActionKey(int awtKeyCode) {
		switch (awtKeyCode) {
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_INSERT:
			case KeyEvent.VK_END:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_SCROLL_LOCK:
			case KeyEvent.VK_CAPS_LOCK:
			case KeyEvent.VK_NUM_LOCK:
			case KeyEvent.VK_PAUSE:
			case KeyEvent.VK_PRINTSCREEN:
			case KeyEvent.VK_HELP:
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				return true;
		}
		return false;
	}
}
