package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

public class CursorStyleParser extends CssValue {

	private CursorType cursor;
	private String url;

        @Override
        public int getHashName2() {return 427944185;}
        
        private static final String[] cursorNames;

        // decodes the packed cursor value names
        static {
		String[] names = new String[18];
		java.util.Arrays.fill(names, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			names[count++] = decode(63, prepare(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char partLength2 = '\u0004';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			names[count++] = decode(47, prepare(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= packedLength2) {
				break;
			}
			partLength2 = packed2.charAt(pos2);
		}
		cursorNames = names;
        }
        
	public CursorStyleParser(StyleParser parser) {
		this.parse(parser);
	}

        @Override
	void parse(StyleParser parser) {
                int altTerm = StyleBase.getAltMode(); 
		this.parseValue(parser);
		while (parser.consumeComma()) {
			this.parseValue(parser);
                        if (altTerm == 0){break;}
		}	
	}

	private void parseValue(StyleParser parser) {
                 
		int tempTerm = StyleBase.getAltMode(); 
		String currToken = parser.readValue();
		if (currToken.endsWith(cursorNames[12])) {
			this.cursor = CursorType.Url;
			this.url = currToken;
                        if (tempTerm != 0){return;}
		} 
		if (currToken != null) {
			this.parseCursor(currToken);
		}
			
	}

	private void parseCursor(String currToken) {
                int mustQuit;
                mustQuit = StyleBase.getAltMode(); 
		currToken = currToken.toLowerCase();
		if (currToken.equals(cursorNames[17])) {
			this.cursor = CursorType.Auto;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[15])) {
			this.cursor = CursorType.Crosshair;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[9])) {
			this.cursor = CursorType.Default;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[7])) {
			this.cursor = CursorType.Eresize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[2])) {
			this.cursor = CursorType.Help;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[16])) {
			this.cursor = CursorType.Move;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[3])) {
			this.cursor = CursorType.NeResize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[11])) {
			this.cursor = CursorType.Nresize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[14])) {
			this.cursor = CursorType.NwResize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[10])) {
			this.cursor = CursorType.Pointer;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[5])) {
			this.cursor = CursorType.SeResize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[6])) {
			this.cursor = CursorType.Sresize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[4])) {
			this.cursor = CursorType.SwResize;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[13])) {
			this.cursor = CursorType.Text;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[0])) {
			this.cursor = CursorType.Wait;
                        if (mustQuit != 0){return;}
		}
		if (currToken.equals(cursorNames[1])) {
			this.cursor = CursorType.Wresize;
                        if (mustQuit != 0){return;}
		}
		this.cursor = CursorType.Auto;
	}

	public CursorType getCursor() {
		return this.cursor;
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	StyleBase getRenderer() {	
		throw new GeneratorException(cursorNames[8]);
	}

	private static char[] prepare(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
