/*
 * Decodes a font's text bytes according to the encoding entries of its font dictionary.
 * readEncodingEntries must run first: it walks the dictionary, records a base encoding name,
 * builds a differences map through readDifferences, or installs a CMap stream parser, and sets the
 * flags that the other methods read. decodeText then chooses between the CMap parser, the
 * differences map, a charset conversion and decodeDefaultText. decodeByte maps one byte through
 * the differences map when it exists and otherwise casts it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class FontEncodingDecoder extends ByteDecoder {

	/**
	 * Set when a base name equals the default or alternate encoding name, or when a differences
	 * array is read; cleared again once a CMap stream is found.
	 */
	private boolean identityFound = false;
	/**
	 * Once true, decodeText sends every input through encodingStream.
	 */
	private boolean hasCustomEncoding = false;
	private boolean hasDifferences = false;
	private CharacterMap differences = null;
	private CMapParser2 encodingStream = null;
	private Font font = null;
	private String baseEncodingName = null;
	// encoded string table
	private static final String[] STRINGS;

	static {
		String[] strings = new String[2];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\f';
		int index = -1;
		while (!packed.isEmpty()) {
			index++;
			strings[count++] = unpack(95, toChars(packed.substring(index, index + chunkLength)));
			if((index += chunkLength) >= length) break;
			chunkLength = packed.charAt(index);
		}
		STRINGS = strings;
	}
	
	/**
	 * Entries are visited in dictionary order, and a base name matching either known encoding name
	 * ends the walk, so any entries after it are ignored.
	 */
	void readEncodingEntries(InputSource2 is, ObjectEntry ce) throws Exception {

					PdfDictionary d = null;
					if(ce.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
						d = (PdfDictionary)ce.getValue().resolve(is);
					}

					ObjectEntry o = d.getFirstEntry();
					PdfObject eo = null;
					boolean exit = false;
					
					// entry keys are matched by their hash
					while(o != null) {
						switch(o.getHeader().getNameHash()) {
							case 42320626:
								if(o.getValue().getType() == PdfObjectType.NAMEOBJECT) {
									((NameObject)o.getValue()).getName();
									font = super.getFont();
								}
								break;
			
							case 95985731:
								// A name value is taken as the base encoding; any other value is
								// resolved as a dictionary and searched for differences.
								if(o.getValue().getType() == PdfObjectType.NAMEOBJECT) {
									baseEncodingName = ((NameObject)o.getValue()).getName();
									if(baseEncodingName.equals(getDefaultEncodingName())
											|| baseEncodingName.equals(getAlternateEncodingName())) {
										identityFound = true;
										exit = true;
									}
									break;
								}
								d = (PdfDictionary)o.getValue().resolve(is);
								if(d != null) {
									readDifferences(d, is);
								}
								break;
			
							case 598973023:
								d = (PdfDictionary)o.getValue().resolve(is);
								if(d != null) {
									readDifferences(d, is);
								}
								break;
			
							case 338928268:
								// Only a referenced value is read, as a stream; its data feeds the
								// CMap parser.
								if(o.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
									eo = (PdfDictionary)o.getValue().resolve(is);
									hasCustomEncoding = true;
									identityFound = false;
									encodingStream = new CMapParser2(((PdfStreamObject)eo).getStreamData());
								}
								break;
			
							case 57205859:	
								d = (PdfDictionary)o.getValue().resolve(is);
								break;
						}
						if(exit) break;
					o = o.getNext();
				}
	}
	
	@Override
	String decodeText(com.dravomex.dynamicpdf.merger.StyleProperties input) {
		
				byte[] bytes;
				com.dravomex.dynamicpdf.merger.StyleProperties inp = input;
				// hexMode holds when the input is not visible: the text comes from getText,
				// otherwise from the converted image bytes.
				boolean hexMode = true;
				if(inp.getVisible()) {
					hexMode = false;
					bytes = convertBytes(prepareBytes(input.getImageData()));
				}
				else bytes = prepareBytes(input.getImageData());
				
				if(!hasCustomEncoding) {
					// readDifferences sets both flags together whenever it reads an array.
					if(identityFound && hasDifferences) {
						return hexMode ? differences.mapText(inp.getText()) : differences.mapBytes(bytes);
					}
					else {
						if(!hexMode) {
							// The charset name is STRINGS[0], or ISO-8859-1 when that entry is
							// empty; an unsupported name is rethrown as a MergerException.
							try { return new String(bytes, STRINGS[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : STRINGS[0]); }
							catch(Exception ex) { throw new MergerException(STRINGS[1]); }
						}
						else {
							return decodeDefaultText(inp.getText());
						}
					}
				}
				
				// The prepared bytes are stored back into the input so that the CMap parser reads
				// them rather than the raw image data.
				inp.setImageData(bytes);
				try {
					return encodingStream.decode(input, this);
				} catch (Exception e) {
					throw new MergerException(e.getMessage());
				}
	}

	@Override
	char decodeByte(byte input) {
		// A byte cast to char is sign-extended: byte 0xE9 (-23) becomes char 0xFFE9, not 0x00E9.
		if(hasDifferences) {
			return differences.mapByte(input);
		}
		else if(identityFound) {
			return (char)input;
		}
		else {
			return (char)input;
		}
	}
	
	/**
	 * Fills a code-to-glyph-name table from a differences array; a CharacterMap is built only if
	 * an array was seen, using whatever base name is recorded by then.
	 */
	private void readDifferences(PdfDictionary d, InputSource2 is)
				throws Exception {

					ObjectEntry o = d.getFirstEntry();
					PdfDictionary e = null;
					
					Hashtable h = null;
					
					while(o != null) {
						switch(o.getHeader().getNameHash()) {
						case 738839499:
							if(o.getValue().getType() == PdfObjectType.NAMEOBJECT) {
								baseEncodingName = ((NameObject)o.getValue()).getName();
								if(baseEncodingName.equals(getDefaultEncodingName())
									|| baseEncodingName.equals(getAlternateEncodingName())) {
										identityFound = true;
								}
								break;
							}
							e = (PdfDictionary)o.getValue().resolve(is);
							break;
						case 60954087:
							break;
						case 909148531:
							if(h == null) { h = new Hashtable(); }
							PdfArray a = (PdfArray)o.getValue().resolve(is);
							hasDifferences = true;
							int last = 0;
							// A number sets the next code, and each following name takes the next
							// code: [32 /a /b 40 /c] gives 32→a (last=32, i=2), 33→b (i=3), then
							// 40→c (i=5, end).
							for(int i = 0; i<a.size(); ) {
								if(a.getItem(i).getType() == PdfObjectType.NUMBEROBJECT) {
									h.put(new Integer(((NumberObject)a.getItem(i)).getInt()),
											((NameObject)a.getItem(i + 1)).getName());
									last = ((NumberObject)a.getItem(i)).getInt();
									i = i + 2;
								}
								else {
									h.put(new Integer(last + 1), ((NameObject)a.getItem(i)).getName());
									last++;
									i++;
								}
							}
							identityFound = true;
							break;
						}
					o = o.getNext();
					}
					if(h != null) {
						differences = new CharacterMap(h, baseEncodingName);
					}

	}
	
	@Override
	boolean hasEncoding() {
		return identityFound;
	}
	
	@Override
	boolean isReferenced() {
		return hasCustomEncoding;
	}

	@Override
	Font getFont() {
		// Falls back to the inherited font when none was recorded.
		return font != null ? font : super.getFont();
	}

	/**
	 * A one-char chunk is XORed with 0x2b before unpack is applied.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	/**
	 * XORs each char with seed XOR a key that cycles through seven values by position, then
	 * interns the result.
	 */
	private static String unpack(int seed, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 7) {
				case 0: key = 71; break;
				case 1: key = 59; break;
				case 2: key = 112; break;
				case 3: key = 67; break;
				case 4: key = 60; break;
				case 5: key = 107; break;
				default: key = 43; break;
			}
			chars[i] = (char)(chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
