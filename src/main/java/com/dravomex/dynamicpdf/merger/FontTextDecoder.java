/*
 * Turns string bytes from a PDF being merged into Java text, using the encoding data held by one
 * font resource. readFontResources must run first: it walks the font dictionary entries, matched
 * by key hash, and fills the shared fields with an encoding name, a parsed CMap from a referenced
 * stream, and possibly a CMapParser built from a CMap name and an embedded stream. decodeText,
 * decodeByte and decodeHexChar then choose their path from those fields: a byte map, the default
 * or alternate encoding, the referenced CMap, the text mapper, or a plain charset. A space
 * character is the "no mapping" result for single characters.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder;

import java.io.InputStream;
import java.util.Hashtable;

class FontTextDecoder extends ByteDecoder {

	// Fields set during ingestion of font resource
	private boolean encodingSet = false;
	/**
	 * Set when a referenced stream was parsed into fontRef; setting it clears encodingSet, so the
	 * referenced CMap takes precedence over a simple encoding name.
	 */
	private boolean fontRefSeen = false;
	private boolean hasByteMap = false;
	/**
	 * Turned on only at the very end of readFontResources, at the same moment textMapper is built,
	 * so the two are always set together.
	 */
	private boolean usesTextMapper = false;
	private String fontName = null;
	private Font font = null;
	private CharacterMap byteMap = null;
	private CMapParser2 fontRef = null;
	private CMapParser textMapper = null;
	private String cmapName = null;
	/**
	 * Filled only by loadEncoder; decodeHexChar uses it as a two-byte glyph fallback when the text
	 * mapper has no entry.
	 */
	private Encoder encoder = null;

	/**
	 * Nine strings built once by the static block below; the methods use them as charset names,
	 * error messages, a resource path prefix and special font names.
	 */
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[9];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\n';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			// Each chunk is copied into a fresh char array by toChars and decoded with xorDecode;
			// the char that follows a chunk gives the length of the next one.
			strings[count++] = xorDecode(118, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		length = packed.length();
		chunkLength = '\n';
		pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			strings[count++] = xorDecode(13, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		decodedStrings = strings;
	}
	
	/**
	 * Reads the encoding information of the font dictionary referenced by the given entry.
	 */
	void readFontResources(InputSource2 isource, ObjectEntry parentEntry) throws Exception {

		String[] flags = PdfDocument.getStringTable();
		
		PdfDictionary fontdict = null;
		// The entry must hold a reference; the resolved object is cast straight to a dictionary.
		if (parentEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
			fontdict = (PdfDictionary) parentEntry.getValue().resolve(isource);
		}

		ObjectEntry ent = fontdict.getFirstEntry();
		// Flipped to TRUE once a default or alternate encoding name is found, which makes the
		// check after the switch end the scan early.
		InheritableBoolean isAffectedByDiffs = InheritableBoolean.INHERIT;
		PdfStreamObject toUnicode = null;
		
		// Loop for finding encoding information; entries are matched by the hash of their key
		while (ent != null) {
			// Cases have no unconditional break, so a non-null string table is what stops one case
			// running into the next; a null table also stops the loop after one entry.
			switch (ent.getHeader().getNameHash()) {
			case 42320626:
				if (ent.getValue().getType() != PdfObjectType.NAMEOBJECT)
					break;
				String fntNm = ((NameObject) ent.getValue()).getName();

				font = super.getFont();

				if (flags != null)
					break;
			case 95985731:
				if (ent.getValue().getType() == PdfObjectType.NAMEOBJECT) {
					fontName = ((NameObject) ent.getValue()).getName();
					if (!fontName.equals(getDefaultEncodingName()) && !fontName.equals(getAlternateEncodingName()))
						break;
					encodingSet = true;
					isAffectedByDiffs = InheritableBoolean.TRUE;
					if (flags != null)
						break;
				}
				if (ent.getValue() instanceof PdfStreamObject) {
					toUnicode = (PdfStreamObject) ent.getValue();
					if (flags != null)
						break;
				}
				
				// If this is dictionary type object, parse its contents
				PdfDictionary subDict = (PdfDictionary) ent.getValue().resolve(isource);
				if (subDict == null)
					break;
				loadByteMap(subDict);
				if (flags != null)
					break;
			case 598973023:
				subDict = (PdfDictionary) ent.getValue().resolve(isource);
				if (subDict == null)
					break;
				loadByteMap(subDict);
				if (flags != null)
					break;
			case 750505570:
				// For a dictionary or array value, the name comes back as registry followed
				// directly by ordering (see readEncodingNames).
				cmapName = findEncodingName(ent, isource);
				if (flags != null)
					break;
			case 338928268:
				if (ent.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
					// The resolved object is used as a stream whose decoded bytes are parsed as a
					// CMap; this replaces any simple encoding seen earlier.
					fontdict = (PdfDictionary) ent.getValue().resolve(isource);
					fontRefSeen = true;
					encodingSet = false;

					// Parse CMaps
					fontRef = new CMapParser2(((PdfStreamObject) fontdict).getDecodedBytes());
				}
			}

			if (isAffectedByDiffs.getValue() == 1)
				break;
			ent = ent.getNext();
			if (flags == null)
				break;
		}

		// At the end of encoding parse, check the following
		if (toUnicode == null) {
			if (fontName == null)
				return;
			if (!hasResource(fontName))
				return;
			// indexOf finds the first hyphen, so this returns only when that hyphen is the last
			// character, e.g. "Adobe-": index 5, length 6.
			if (cmapName.indexOf('-') == (cmapName.length() - 1))
				return;
		}
		if (fontRefSeen) {
			return;
		}
		if (fontName == decodedStrings[ 8 ]) {
			return;
		}
		if (fontName == decodedStrings[ 2 ]) {
			return;
		}

		usesTextMapper = true;
		// Built from the encoding name, the CMap name and the stream found above (the stream may
		// be null if the name resolved to a bundled resource).
		textMapper = new CMapParser(fontName, cmapName, toUnicode);
	}

	/**
	 * Converts the element's bytes to a string, using the encoding information
	 * read from the font resources.
	 */
	@Override
	String decodeText(StyleProperties sp) {
		try {

			byte[] txt = prepareBytes(sp.getImageData());
			// 1 means the raw bytes are used as given; 0 means the element is visible, so the
			// bytes also go through convertBytes and the byte-level branch below applies.
			int len = 1;
			if (sp.getVisible()) {
				len = 0;
				txt = convertBytes(txt);
			}
		
			if (encodingSet) {

				if (!fontRefSeen) {
					switch (len) {
					case 0:
						if (hasByteMap) {
							return byteMap.mapBytes(txt);
						} 
						if (fontName.equals(getAlternateEncodingName())) {
							return decodeAlternateBytes(txt);
						}
										
						try {
							// An empty charset name falls back to ISO-8859-1, which maps each byte
							// 0–255 to the same code point.
							return new String(txt, decodedStrings[ 1 ].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[ 1 ]);
						} catch (Exception e) {
							throw new MergerException(decodedStrings[ 4 ]);
						}

					}
	
					if (hasByteMap) {
						return byteMap.mapText(sp.getText());
					}

					if (fontName.equals(getAlternateEncodingName())) {
						return decodeAlternateText(sp.getText());
					}

					return decodeDefaultText(sp.getText());

				}
			}

			// With a referenced CMap and no text mapper, the possibly converted bytes are written
			// back into sp because fontRef.decode reads them from there.
			if (fontRefSeen) {
				if (!usesTextMapper) {
					sp.setImageData(txt);
					return fontRef.decode(sp, this);
				}
			}

			if (usesTextMapper) {
				sp.setImageData(txt);
				if (fontRefSeen) {
					if (fontName.equals(decodedStrings[ 8 ])
						|| fontName.equals(decodedStrings[ 2 ])) 
					
						return fontRef.decode(sp, this);

					return textMapper.decode(sp);
				}

				return textMapper.decode(sp);
			}

			try {
				return decodedStrings[ 3 ].isEmpty() ? new String(txt, java.nio.charset.StandardCharsets.ISO_8859_1) : new String(txt, decodedStrings[ 3 ]);
			} catch (Exception e) {
				throw new MergerException(decodedStrings[ 6 ]);
			}
		} catch (MergerException e) {
			throw e;
		} catch (Exception e) {
			throw new MergerException(e.getMessage());
		}
	}

	/**
	 * Decodes the byte values, into a character.
	 */
	@Override
	char decodeByte(byte c) {

		if (hasByteMap) {
			return byteMap.mapByte(c);
		}

		if (encodingSet) {
			return (char) c;
		}

		return ' ';
	}

	@Override
	char decodeHexChar(String s) {
		try {

			if (fontRefSeen) {
				if (usesTextMapper) {
					// A space from the text mapper means no entry, so the lookup runs twice only
					// when a real character is found.
					if (textMapper.hexToChar(s) != ' ') {
						return textMapper.hexToChar(s);
					}
					if (encoder != null) {
						// s is read as hexadecimal, e.g. "0041" gives glyph code 65, which the
						// encoder maps to a Unicode value.
						return (char) ((TwoByteGlyphEncoder) encoder).getUnicodeValue(Integer.valueOf(s, 16));
					}
					return ' ';
				}
				if (hasByteMap) {
					int i = Integer.parseInt(s, 16);
					// The cast keeps only the low eight bits: "1A3" is 419, which becomes byte
					// 0xA3.
					return byteMap.mapByte((byte) i);
				}
				return ' ';
			}
			// Without a referenced CMap, a hex code is mapped only when both the text mapper and
			// the byte map are in use.
			if (!usesTextMapper || !hasByteMap) {
				return ' ';
			}
			int i = Integer.parseInt(s, 16);
			return byteMap.mapByte((byte) i);
		} catch (MergerException e) {
			throw e;
		} catch (Exception e) {
			throw new MergerException(e.getMessage());
		}
	}

	// Reads the encoding name from a font sub-dictionary
	private void loadByteMap(PdfDictionary d) throws Exception {
		ObjectEntry ent = d.getFirstEntry();
		String[] flags = PdfDocument.getStringTable();

		Hashtable byteMap = null;
		
		while (ent != null) {
			switch (ent.getHeader().getNameHash()) {

			case 738839499:
				if (ent.getValue().getType() == PdfObjectType.NAMEOBJECT) {
					// fontName is overwritten even when the name is neither known encoding; only a
					// match sets encodingSet.
					fontName = ((NameObject) ent.getValue()).getName();

					if (!fontName.equals(getDefaultEncodingName()) && !fontName.equals(getAlternateEncodingName()))
						break;
					encodingSet = true;
					if (flags != null)
						break;
				}

				if (ent.getValue().getType() != PdfObjectType.DICTIONARYOBJECT)
					break;

				PdfDictionary dict = (PdfDictionary) ent.getValue();
			}

			ent = ent.getNext();
			if (flags == null)
				break;

		}
		if (byteMap != null) {
			// Store byte map
			this.byteMap = new CharacterMap(byteMap, fontName);
		}
	}

	// Finds the encoding name in a dictionary or in an array of dictionaries
	private String findEncodingName(ObjectEntry ent, InputSource2 isource) throws Exception {
	
		String[] flags = PdfDocument.getStringTable();
		String cmapName = null;
		if (ent.getValue().resolve(isource).getType() == PdfObjectType.DICTIONARYOBJECT) {
			PdfDictionary dict = (PdfDictionary) ent.getValue().resolve(isource);
			cmapName = readEncodingNames(dict, isource);
		} else if (ent.getValue().resolve(isource).getType() == PdfObjectType.ARRAYOBJECT) {
			PdfArray array = (PdfArray) ent.getValue().resolve(isource);
			// Each non-null item is read in turn, so a later dictionary's result replaces an
			// earlier one.
			for (int i = 0; i < array.size(); i++) {
				if (array.getItem(i) != null){
					PdfDictionary dict = (PdfDictionary) array.getItem(i).resolve(isource);
					cmapName = readEncodingNames(dict, isource);
				}
				if (flags == null)
					break;
			}
		}
		
		return cmapName;
	}

	// This method looks for encoding names within a dictionary object
	private String readEncodingNames(PdfDictionary dict, InputSource2 isource)
	throws Exception {
	
		ObjectEntry ent = dict.getFirstEntry();
		boolean isAffectedByDiffs = false;
		String[] flags = PdfDocument.getStringTable();
		String ordering = null;
		String registry = null;
		while (ent != null) {
			switch (ent.getHeader().getNameHash()) {

			case 821360159:
				// The nested dictionary supplies the ordering and registry strings; both must be
				// string objects or the casts fail.
				PdfDictionary dict2 = (PdfDictionary) ent.getValue().resolve(isource);
				ObjectEntry ent2 = dict2.getFirstEntry();
				while (ent2 != null) {
					switch (ent2.getHeader().getNameHash()) {
					case 264819413:
						ordering = ((PdfStringObject) ent2.getValue()).getValue();
						if (flags != null)
							break;
					case 311768778:
						registry = ((PdfStringObject) ent2.getValue()).getValue();
						if (flags != null)
							break;
					case 912349080:
						((NumberObject) ent2.getValue()).getInt();

					}

					ent2 = ent2.getNext();
					if (flags == null)
						break;
				}
				// Returns on the same pass, so only the first matching entry counts; a missing
				// part shows as "null" in the joined name, e.g. registry "Adobe" with no ordering
				// gives "Adobenull".
				isAffectedByDiffs = true;

			}
			if (isAffectedByDiffs) {
				return registry + "" + ordering;
			}
			ent = ent.getNext();
			if (flags == null)
				break;
		}
		
		return null;

	}

	// Look for the availability of a corresponding cmap
	private boolean hasResource(String name) throws Exception {

		// Get name of the file containing the cMap information
		String mapName = decodedStrings[ 5 ] + name;

		// The CMap file is searched on the classpath next to CMapParser; a non-null stream means
		// it is bundled.
		InputStream fs = CMapParser.class.getResourceAsStream(mapName);

		if (fs != null) {
			return true;
		}

		// Two fixed names count as available even without a bundled file.
		if (name.equals(decodedStrings[ 7 ]) || name.equals(decodedStrings[ 0 ])) {
			return true;
		}
		return false;
	}

	private void loadEncoder() throws Exception {
		if (font != null) {
			encoder = font.getEncoder();
		}
	}

	@Override
	boolean hasEncoding() {
		return encodingSet;
	}

	@Override
	boolean isReferenced() {
		return fontRefSeen;
	}

	@Override
	Font getFont() {
		// A font picked up from the resource dictionary takes precedence over the one held by the
		// base decoder.
		if (font != null)
			return font;
		return super.getFont();
	}

private static char[] toChars(String s) {
	char[] newChars = s.toCharArray();
	if (newChars.length == 1) {
	    // Only single-character strings are altered here; longer ones come back as a plain copy.
	    newChars[0] ^= 0x34;
	}
	return newChars;
}

private static String xorDecode(int seed, char[] chars) {
	int index = 0;
	
	while (chars.length > index) {
		int key;
		switch (index % 7) {
			case 0: 
				key = 87; 
				break;
			case 1: 
				key = 29; 
				break;
			case 2: 
				key = 2; 
				break;
			case 3: 
				key = 1; 
				break;
			case 4: 
				key = 8; 
				break;
			case 5: 
				key = 26; 
				break;
			default: 
				key = 52; 
		}
		// The key cycles with period 7 and is combined with the seed, so the same seed and chunk
		// always give the same string; intern makes equal results share one instance.
		chars[index] ^= seed ^ key;
		index++;
	}

	return new String(chars).intern();
	
}
}
