/*
 * Builds an element from an HtmlReader by reading tokens until the reader ends, storing a name,
 * attributes, content, a face name, a list of face names, and a font size with a unit code. For
 * every field except the single face name, only the first token of its type is read and later ones
 * are left alone. Tokens of any other type become attributes through addAttribute. Strings
 * compared during size parsing and returned as the label are built once, in a static block, by
 * decodeString.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Element read from an <code>HtmlReader</code>, including its attributes,
 * content, face names and size.
 */
class FontTagParser extends BaseHtmlElement {
    /**
     * Three entries: 0 and 1 are checked against the size text, and 2 is returned by getLabel.
     */
    private static final String[] lookupTable;
    
    static {
        String[] prg = new String[3];
        java.util.Arrays.fill(prg, "");
        int z = 0;
        String s = "";
        int c = "".length();
        int k = 2;
        int idx = -1;
        // The first chunk is two characters long; after each chunk, the character at the next
        // index gives the next chunk's length and is skipped by the pre-increment of idx, and
        // chunks fill prg in order.
        while (!s.isEmpty()) {
            idx++;
            prg[z++] = decodeString(55, toCharArrayXor(s.substring(idx, idx + k)));
            if ((idx += k) >= c) break;
            k = s.charAt(idx);
        }
        lookupTable = prg;
    }
    
   /**
     * Constructs a <code>FontTagParser</code> from an <code>HtmlReader</code>
     * and its <code>RenderContext</code>.
     * 
     * @param reader - The <code>HtmlReader</code> to read from.
     * @param context - The current <code>RenderContext.</code>
     */
    public FontTagParser(HtmlReader reader, RenderContext context) {
            // fl is read once. When zero, each case continues the loop after storing its value;
            // when non-zero, a case that just stored a value falls into the next case, and the
            // default branch then ends the loop.
            int si = BaseHtmlElement.getFlag();
            faceNames = null;
            fontSize = Integer.MIN_VALUE;
            int fl = si; 
            sizeUnit = 0;
            
            parse:
            while ( !reader.isEnd() ) {
                switch ( reader.getTokenType() ) {
                case 3407:
                    if ( super.getName() == null ) {
                        super.setName(reader.readName());
                        if ( fl == 0 ) continue;
                    } else {
                        continue;
                    }
                case 545266181:
                    if ( super.getAttributes() == null ) {
                        super.setAttributes(reader.readAttributes());
                        if ( fl == 0 ) continue;
                    } else {
                        continue;
                    }
                case 144877216:
                    if ( super.getContent() == null ) {
                        String content = reader.readContent();
                        // Content is decoded over its full length by the context before being
                        // wrapped in a SelectorQuery; a null read leaves content unset, so a later
                        // content token is tried again.
                        if ( content != null )
                            super.setContent(new SelectorQuery(context.decodeRange(content.toCharArray(), 0, content.length())));
                        if ( fl == 0 ) continue;
                    } else {
                        continue;
                    }
                // There is no null check here, so each such token replaces faceName and the last
                // one wins.
                case 510035525:
                    faceName = reader.readText();
                    if ( fl == 0 ) continue;
                case 2117746:
                    if ( faceNames == null ) {
                        String faces = reader.readText();
                        if ( faces != null && faces.length() > 0 ) 
                            faceNames = faces.split("");
                        if ( fl == 0 ) continue;
                    } else {
                        continue;
                    }
                case 2163680:
                    if ( fontSize == Integer.MIN_VALUE ) {
                        String sz = reader.readText();
                        
                        // Size text that is null or contains lookupTable[1] is ignored, leaving
                        // fontSize at MIN_VALUE so a later size token can still set it.
                        if ( sz != null && !sz.contains(lookupTable[1]) )  {
                            // When lookupTable[0] is present, the last two characters are cut
                            // before parsing.
                            if ( sz.contains(lookupTable[0]) ) 
                                sz = sz.substring(0, sz.length()-2);
                            
                            unit: {
                                if ( sz.contains("") ) {
                                    sizeUnit = 1;
                                    if ( fl == 0 ) break unit;
                                }
                                
                                if ( sz.contains("") ) {
                                    sizeUnit = 2;
                                }
                            }
                                
                            if ( sz.contains("") ) {
                                sz = sz.substring(0, sz.length()-(sz.indexOf('.')+1));
                            }
                            
                            // Signs become spaces and are trimmed, so "+3" and "-3" both give 3;
                            // any other non-digit, or a sign inside the number as in "1-2", makes
                            // Integer.parseInt throw NumberFormatException.
                            int v = Integer.parseInt(sz.replace('+',' ').replace('-', ' ').trim());
                            
                            // With fl zero, v at most 0 gives 1, Integer.MAX_VALUE gives 3,
                            // anything above 7 gives 7, and 1 to 7 is kept, so "12" gives 7 and
                            // "0" gives 1. With fl non-zero every path ends with fontSize equal to
                            // v.
                            size: {
                                if ( v <= 0 ) {
                                    fontSize = 1;
                                    if ( fl == 0 ) break size;
                                }
                                
                                if ( v == Integer.MAX_VALUE ) {
                                    fontSize = 3;
                                    if ( fl == 0 ) break size;
                                }
                                
                                if ( v > 7 ) { 
                                    fontSize = 7;
                                    if ( fl != 0 ) {
                                        fontSize = v;
                                    }
                                }
                                else {
                                    fontSize = v;
                                }
                            }
                        }
                        if ( fl == 0 ) continue;
                    } else {
                        continue;
                    }
                // Tokens of any other type are added through addAttribute; with fl non-zero this
                // also ends the loop.
                default:
                    super.addAttribute(reader);
                    if ( fl != 0 ) break parse;
                }
            }
            
            reader.skipCurrent();
    }
    /**
     * Returns the face name for the <code>FontTagParser</code>.
     * 
     * @return The face name.
     */
    public String getFaceName() {
        return faceName; 
    }
    /**
     * Returns the faceNames for the <code>FontTagParser</code>.
     * 
     * @return The faceNames.
     */
    public String[] getFaceNames() {
        return faceNames;
    }
    /**
     * Returns the fontSize for the <code>FontTagParser</code>.
     * 
     * @return The fontSize.
     */
    public int getFontSize() {
        // Integer.MIN_VALUE if no usable size was read; with fl zero, any parsed size lies in 1 to
        // 7.
        return fontSize;
    }
    /**
     * Returns the sizeUnit for the <code>FontTagParser</code>.
     * 
     * @return The sizeUnit.
     */
    public int getSizeUnit() {
        return sizeUnit;
    }
    private String faceName;
    private String[] faceNames;
    private int fontSize;
    private int sizeUnit;
	
	/**
	 * @see com.dravomex.dynamicpdf.pageelements.html.BaseHtmlElement#getKind()
	 */
	@Override
	public int getKind() {
		// ParentAwareParser stops at the close tag equal to its element's getKind(), so this is
		// the value such a parser would end on for this element.
		return 6968946;
	}

	/**
	 * @see com.dravomex.dynamicpdf.pageelements.html.BaseHtmlElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return lookupTable[2];
	}

	// Single-character chunks get an extra XOR before decoding.
	private static char[] toCharArrayXor(String s) {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 0x43;
		}
		return chars;
	}

	/**
	 * XORs each character with seed XOR a mask chosen by position modulo 7, so positions 0 and 7
	 * share a mask; the result is interned so equal decoded strings are one instance.
	 */
	private static String decodeString(int seed, char[] chars) {
		for ( int pos = 0; pos < chars.length; pos++ ) {
			int mask;
			switch ( pos % 7 ) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 110;
				break;
			case 2:
				mask = 79;
				break;
			case 3:
				mask = 39;
				break;
			case 4:
				mask = 97;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 67;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}
}
