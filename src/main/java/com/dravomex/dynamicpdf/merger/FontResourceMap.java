/*
 * Builds a map from font resource names to font objects read from a PDF font dictionary, and
 * writes that map back out as a font resource dictionary. The four-argument constructor only
 * gathers descriptive FontInformation records (type, name, encoding, embedding). The
 * three-argument constructor resolves each entry into a FontResource, choosing Type0FontObject,
 * TrueTypeFontResource or a plain FontResource from the name returned by readSubtype, and caches
 * it on the font dictionary so a font shared by several pages is built once. writeTo then emits
 * each name with a reference to its font, followed by any extra page fonts passed in. Dictionary
 * keys are matched by precomputed name hashes, and subtype names come from the static subtypeNames
 * table.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageFontList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FontResourceMap {
    /**
     * Set only by the resolving constructor; the info-gathering constructor leaves it null.
     */
    private PdfDictionary fontRoot;
    /**
     * Keyed by the resource name from each entry header; as a HashMap its iteration order, and so
     * the order writeTo emits fonts in, follows hashing rather than the source dictionary order.
     */
    private HashMap<String, FontResource> fontsByName;
    /**
     * Created lazily inside the entry loop, so it stays null when fontRoot has no entries and
     * getFontInfos then returns null.
     */
    private List<FontInformation> fontInfos;
    /**
     * Filled once by the static initializer; the constructors compare subtype names against fixed
     * indices of this array.
     */
    private static final String[] subtypeNames;

    /**
     * Gathers one FontInformation per font entry that resolves to a non-null dictionary, in
     * dictionary order; document and automaticConstruction are not read here. Each key of a font
     * dictionary is classified by its name hash, and for descendant fonts only the first
     * descendant dictionary is inspected.
     */
    FontResourceMap(PdfDictionary fontRoot, PdfDocument document, boolean automaticConstruction, InputSource2 stream) {
        this.fontsByName = new HashMap<>();
        String[] spool = PdfDocument.getStringTable();
        ObjectEntry currentEntry = fontRoot.getFirstEntry();

        while (currentEntry != null) {
            // The cast assumes every font entry resolves to a dictionary; any other object type
            // throws ClassCastException.
            PdfDictionary value = (PdfDictionary) currentEntry.getValue().resolve(stream);
            if (value != null) {
                FontInformation fontInformation = new FontInformation();

                ObjectEntry subEntry = value.getFirstEntry();
                while (subEntry != null) {
                    if (this.fontInfos == null) this.fontInfos = new ArrayList<>();
                    // Cases fall through into the following ones when the string table is missing.
                    switch (subEntry.getHeader().getNameHash()) {
                      // Same hash that readSubtype looks for: the name at index 3 maps to Type0,
                      // index 0 to TrueType and index 4 to Type1; any other value leaves the type
                      // unset.
                      case 332800284:
                        if (((NameObject)subEntry.getValue().resolve(stream)).getName().equals(subtypeNames[3])) {
                            fontInformation.setType(FontType.Type0);
                            if (spool != null) break;
                        }
                        if (((NameObject)subEntry.getValue().resolve(stream)).getName().equals(subtypeNames[0])) {
                            fontInformation.setType(FontType.TrueType);
                            if (spool != null) break;
                        }
                        if (!((NameObject)subEntry.getValue().resolve(stream)).getName().equals(subtypeNames[4])) break;
                        fontInformation.setType(FontType.Type1);
                        if (spool != null) break;

                      case 42320626:
                        String name = ((NameObject)subEntry.getValue().resolve(stream)).getName();
                        if (name.contains("")) {
                            fontInformation.setSubset(true);
                            fontInformation.setName(name.substring(name.indexOf("") + 1));
                            if (spool != null)
                                break;
                        }
                        fontInformation.setName(name);
                        if (spool != null) break;

                      // Only a name value is recorded; an encoding given as a dictionary or other
                      // object is skipped and the encoding stays unset.
                      case 95985731:
                        PdfObject encoding = subEntry.getValue().resolve(stream);
                        if (encoding.getType() != PdfObjectType.NAMEOBJECT) break;
                        fontInformation.setEncoding(((NameObject)encoding).getName());
                        if (spool != null) break;

                      // The value is scanned by hasEmbeddedFlag; the same hash is checked again
                      // inside the descendant font below.
                      case 598973023:
                        fontInformation.setEmbed(hasEmbeddedFlag((PdfDictionary)subEntry.getValue().resolve(stream)));
                        if (spool != null) break;

                      // Only item 0 of the descendant array is examined. Its embedded flag and the
                      // top-level one both call setEmbed, so whichever entry is visited last
                      // decides the flag.
                      case 750505570:
                        PdfArray descendants = (PdfArray)subEntry.getValue().resolve(stream);
                        PdfDictionary descendantDict = (PdfDictionary)descendants.getItem(0).resolve(stream);

                        ObjectEntry currentDescendantEntry = descendantDict.getFirstEntry();
                        while (currentDescendantEntry != null) {
                            switch (currentDescendantEntry.getHeader().getNameHash()) {
                              case 598973023:
                                fontInformation.setEmbed(hasEmbeddedFlag((PdfDictionary)currentDescendantEntry.getValue().resolve(stream)));
                                break;

                              default:
                                break;
                            }
                            currentDescendantEntry = currentDescendantEntry.getNext();
                            if (spool == null)
                                break;
                        }
                        break;

                      default:
                        break;
                    }
                    subEntry = subEntry.getNext();
                    if (spool == null) break;
                }
                // One record is appended per resolved font even when none of its keys matched, so
                // the list follows the resolvable fonts in dictionary order.
                this.fontInfos.add(fontInformation);
            }
            currentEntry = currentEntry.getNext();
            if (spool == null) break;
        }
    }

    /**
     * Resolves each font entry and registers it under its resource name. getResolved acts as a
     * cache on the dictionary: the first map to see a font builds it and stores it with
     * setResolved, and later maps reuse that same object. Entries resolving to null are dropped,
     * so getFontCount can be lower than the dictionary's entry count.
     */
    FontResourceMap(PdfDictionary fontRoot, PdfDocument document, InputSource2 stream)  throws Exception 	{
        String[] spool = PdfDocument.getStringTable();
        this.fontsByName = new HashMap<>();
	this.fontRoot = fontRoot;

	//Resolve all fonts in the font dictionary.
	ObjectEntry currentFontEntry = fontRoot.getFirstEntry();
	while (currentFontEntry != null) 	{
        	String fontName = currentFontEntry.getHeader().getName();
		PdfDictionary resolvedFontDict = (PdfDictionary)currentFontEntry.getValue().resolve(stream);
		FontResource fontResource = null;
		if (resolvedFontDict != null) 	{
			if (resolvedFontDict.getResolved() == null) 	{
				// The name at subtypeNames index 2 selects Type0FontObject and index 1 selects
				// TrueTypeFontResource; any other name yields a plain FontResource.
				if (this.readSubtype(resolvedFontDict,stream).equals(subtypeNames[2])) 				{ 
					fontResource = new Type0FontObject(resolvedFontDict,document,stream);
				}
                    		else if (this.readSubtype(resolvedFontDict, stream).equals(subtypeNames[1])) 				{
					fontResource = new TrueTypeFontResource(resolvedFontDict,document,stream);
                    		} 	
				else { fontResource = new FontResource(resolvedFontDict); }
				
				// The stored value is the entry's raw value as found before resolve, not the
				// resolved dictionary.
				fontResource.setStream(currentFontEntry.getValue());
				// Marks the dictionary as resolved, so any later FontResourceMap over the same
				// dictionary takes the else branch and reuses this object.
				resolvedFontDict.setResolved(fontResource);
			} 	
			else { fontResource = resolvedFontDict.getResolved();	}
		}
		if (fontResource != null) this.fontsByName.put(fontName,fontResource);
		
		currentFontEntry = currentFontEntry.getNext();
		if (spool == null) break;
	}
    }

    /**
     * Returns true as soon as an entry matches either of two adjacent name hashes; only the
     * presence of such a key counts, its value is never read. An empty dictionary yields false.
     */
    private boolean hasEmbeddedFlag(PdfDictionary fontDict) {
        ObjectEntry currentEntry = fontDict.getFirstEntry();
        String[] spool = PdfDocument.getStringTable();
        boolean result = false;

        while (currentEntry != null) {
            switch (currentEntry.getHeader().getNameHash()) {
              case 102245492:
              case 102245493:
                     result = true;
                     break;

              default:
                     break;
            }
            if (result) break;
            currentEntry = currentEntry.getNext();
            if (spool == null) break;
        }
        return result;
    }

    /**
     * Null for maps built by the resolving constructor, and for the info constructor when fontRoot
     * had no entries.
     */
    List<FontInformation> getFontInfos() {
        return this.fontInfos;
    }

    /**
     * The loop does not stop on a match, so the last matching entry wins; returns null when
     * fontDict is null or has no such entry, and a non-name value throws ClassCastException.
     */
    String readSubtype(PdfDictionary fontDict, InputSource2 stream) {
	String[] spool = PdfDocument.getStringTable();
	String result = null;
        if (fontDict != null) {
            ObjectEntry currentEntry = fontDict.getFirstEntry();
            while (currentEntry != null) {			
                switch (currentEntry.getHeader().getNameHash()) {			
			case 332800284:
                     		result = ((NameObject)currentEntry.getValue().resolve(stream)).getName();
                     		break;

			default:
                     		break;
            	}
                currentEntry = currentEntry.getNext();
            	if (spool == null) break;
            }
        }
	return result;
    }

    /**
     * Counts only the fonts that resolved and were registered, not every dictionary entry.
     */
    int getFontCount() {
        return this.fontsByName.size();
    }

    /**
     * Writes the font key and opens one dictionary holding each registered name with its font's
     * reference, then the entries of fonts when that list is non-empty. Both sources share that
     * dictionary, so a name present in both is written twice.
     */
    public void writeTo(DocumentWriter output,PageFontList fonts) {
        output.writeName(PageResourceSet.fontKey);
        String[] spool = PdfDocument.getStringTable();

        output.writeDictionaryOpen();
        Iterator keys = this.fontsByName.keySet().iterator();
        while (keys.hasNext()) {
            String fontName = (String)keys.next();
            FontResource font = this.fontsByName.get(fontName);
            output.writeName(fontName);
            font.drawReference(output);
            if (spool == null) break;
        }
        if (fonts != null)
            if (fonts.size() > 0) {
                fonts.drawEntries(output);
            }
        output.writeDictionaryClose();
    }

    // Decodes the subtype name table from its length-prefixed chunks.
    static {
        String rawLiteral = "";
        int literalLength = rawLiteral.length();
        char[] block = new char[8];
        int offset = -1;

        // All five slots start as empty strings, so an index not filled by decoding still compares
        // with equals without a null.
        String[] names= new String[5];
        java.util.Arrays.fill(names, "");
        int index = 0;

	while (!rawLiteral.isEmpty()) {
            offset++;

            String tempName = xorDecode(116, toCharBuffer(rawLiteral.substring(offset, offset + block.length)));

            // index carries on across both loops, so names from the second literal follow those of
            // the first.
            names[index++] = tempName;
            offset += block.length;

            if (offset >= literalLength) {
                break;
            }
            // The character at the current offset gives the length of the next chunk; the
            // increment at the loop head then steps past that length character.
            block = new char[rawLiteral.charAt(offset)];
        }
        rawLiteral = "";
        literalLength = rawLiteral.length();
        block = new char[5];
        offset = -1;	
	while (!rawLiteral.isEmpty()) {
            offset++;

            String tempName = xorDecode(104, toCharBuffer(rawLiteral.substring(offset, offset + block.length)));

            names[index++] = tempName;
            offset += block.length;

            if (offset >= literalLength) break;
            block = new char[rawLiteral.charAt(offset)];
        }
        subtypeNames = names;
    }

    /**
     * A one-character chunk is XORed with 66 first; longer chunks pass through unchanged.
     */
    static private char[] toCharBuffer(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 66;
        }
        return result;
    }

    /**
     * Each character is XORed with the seed combined with a value picked by its position modulo 7
     * (position 6 takes the default 66), so the pattern repeats every seven characters. The array
     * is changed in place and the result is interned.
     */
    static private String xorDecode(int seed, char[] keychunk) {
        int seedValue = seed;
	int length=keychunk.length;
        char[] buffer = keychunk;
	
	for (int charIndex = 0; charIndex < length; charIndex++) {
            int tempSeed = seedValue;

            switch (charIndex % 7) 	{
			case 0:tempSeed = 39;break;
			case 1:tempSeed = 113;break;
                	case 2:tempSeed = 82;break;
                	case 3:tempSeed = 111;break;
                	case 4:tempSeed = 2;break;
                	case 5:tempSeed = 4;break;
              		default:tempSeed = 66; 
            }
	    buffer[charIndex] ^= seedValue ^ tempSeed;
	}
        return new String(buffer).intern();
    }
}
