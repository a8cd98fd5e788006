/*
 * Collects CID font data from a font array read out of a source PDF and writes it back as a
 * CIDFont dictionary. The constructor resolves every second item of the array as a dictionary. It
 * picks fields by key name hash: widths, default width, subtype, system info, descriptor and base
 * font name. Width runs are expanded into a sorted CID-to-width map, which mergeWidths can extend
 * from another font. draw compresses that map back into runs of consecutive CIDs. A FontDescriptor
 * is built only for one subtype, and draw writes a reference to it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.OutLineType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class CidFontResource extends Resource {
	
	private String subtype;
	private String fontName;
	private String encodingName;
	private String cmapName;
	private int flags;
	private PdfDictionary cidFontDict;
	private PdfDictionary descriptorDict;
	private PdfArray widthsArray;
	/**
	 * Sorted by CID, so draw can group consecutive CIDs into one run.
	 */
	private TreeMap<Integer,Integer> widths;
	private int defaultWidth;
	private FontDescriptor fontDescriptor;
	private boolean hasDescriptor = false;
	private boolean vertical = false;
	private PdfArray entries;
	
	CidFontResource(PdfArray entries, HashMap<Integer, Long> table, PdfDocument document, InputSource2 source) {
		this.entries = entries;
		// Reads items 0, 2, 4 and so on; a later dictionary overwrites fields set by an earlier
		// one, while widths keep adding to the same map.
		for (int i = 0; i < entries.size();i = i + 2) {
			PdfDictionary fontDict = (PdfDictionary)entries.getItem(i).resolve(source);

			ObjectEntry current = fontDict.getFirstEntry();
			while (current != null) {
				switch(current.getHeader().getNameHash()) {

				case 23:
					widthsArray = (PdfArray)current.getValue().resolve(source);
					readWidths(widthsArray, source);
					break;
			
				case 279:	
					defaultWidth = ((NumberObject)current.getValue().resolve(source)).getInt();
					break;
			
				case 332800284:
					subtype = ((NameObject)current.getValue().resolve(source)).getName();
					break;
					
				case 821360159:
					cidFontDict = (PdfDictionary)current.getValue().resolve(source);
					
					ObjectEntry current2 = cidFontDict.getFirstEntry();
					while (current2 != null) {
						switch(current2.getHeader().getNameHash()) {
							case 264819413:
								// Null values are skipped, so the field stays null and draw leaves
								// the key out.
								if (current2.getValue().getType() != PdfObjectType.NULLOBJECT) {
									encodingName =((PdfStringObject) current2.getValue().resolve(source)).getValue(); 
								}
								break;
							case 311768778: 
								if (current2.getValue().getType() != PdfObjectType.NULLOBJECT) {
									cmapName = ((PdfStringObject) current2.getValue().resolve(source)).getValue();
								}
								break;
							case 912349080: 
								flags = ((NumberObject) current2.getValue().resolve(source)).getInt();
								break;
						}
				
						current2 = current2.getNext();
					}
					break;
		
				case 598973023: 
					descriptorDict = (PdfDictionary)current.getValue().resolve(source);
					break;
				
				case 42320626:
					// The base font name may be a string or a name object, and either way it is
					// stored as plain text.
					if (current.getValue().resolve(source).getType() == PdfObjectType.STRINGOBJECT) {
						fontName = ((PdfStringObject)current.getValue().resolve(source)).getValue();
					}
					else {
						fontName = ((NameObject)current.getValue().resolve(source)).getName();
					}
					break;
				}

				current = current.getNext();
			}
	
			// The descriptor is built only for this subtype, and hasDescriptor, which isMerged
			// returns, is set only if the descriptor loaded.
			if (subtype.equals(typeKey)) {
				fontDescriptor = new FontDescriptor(descriptorDict, table, document, source); 
				fontDescriptor.setFontName(fontName);
			
				if (fontDescriptor.isLoaded()) {
					hasDescriptor = true;
				}
			}
		}
	}

	public PdfArray getEntries() {
		return entries;
	}
	
	/**
	 * Returns true only for equal sizes and the same object numbers in the same order; every item
	 * of both arrays must be a reference object, or the cast fails.
	 */
	public boolean matchesEntries(PdfArray entries) {
		if (this.entries.size() != entries.size()) {
			return false;
		}
		
		for (int i = 0; i< this.entries.size(); i++) {
			int objNum1 = ((ReferenceObject)this.entries.getItem(i)).getObjectNumber();
			int objNum2 = ((ReferenceObject)entries.getItem(i)).getObjectNumber();
			if (objNum1 != objNum2) {
				return false;
			}
		}
		return true;
	}
	
	boolean isVertical() {
		return vertical;
	}

	void setVertical(boolean isVertical) {
		this.vertical = isVertical;
		// The vertical flag is passed to the descriptor as its subset setting, when a descriptor
		// exists.
		if (fontDescriptor != null) {
			fontDescriptor.setSubset(vertical);
		}
	}

	OutLineType getOutLineType() {
		return fontDescriptor.getOutlineType2();
	}

	private static final String typeKey = decodeString(0x27, toXorChars(""));

	// CID values range from 0 to 65535.
	private static final int maxCid = 0xFFFF;
	
	@Override
	public boolean isMerged() {
		return hasDescriptor;
	}
	
	/**
	 * Reads the PDF W array format: c [w1 w2 ...] gives widths for consecutive CIDs starting at c,
	 * and cfirst clast w gives one width to a whole range. For example, [10 [500 600] 20 22 300]
	 * maps 10 to 500, 11 to 600, and 20, 21 and 22 to 300.
	 */
	void readWidths(PdfArray srcArray, InputSource2 source) {
		if (widths == null) {
			widths = new TreeMap<Integer, Integer>();
		}
		
		int i = 0;
		// The loop stops when fewer than two items remain.
		while (i <= srcArray.size() - 2) {
			int key = ((NumberObject)srcArray.getItem(i).resolve(source)).getInt();
			PdfObject objectEntry = (PdfObject)srcArray.getItem(i+1).resolve(source);
			
			if (objectEntry.getType() == PdfObjectType.ARRAYOBJECT) {
				PdfArray array = (PdfArray)objectEntry;
				int value2 = ((NumberObject)array.getItem(0).resolve(source)).getInt();
				for (int j = 0; j < array.size(); j++) {
					int value = ((NumberObject)array.getItem(j).resolve(source)).getInt();
					widths.put(key++, value);
				}
				
				i = i + 2;
			}

			else {
				// The range end is capped at 65535 and the start raised to 0, and nothing is
				// stored when the start is past the end.
				int end = Math.min(((NumberObject)objectEntry).getInt(), maxCid);
				int value = ((NumberObject)srcArray.getItem(i+2).resolve(source)).getInt();
				for (int k = Math.max(key, 0); k <= end; k++) {
					widths.put(k,value);
				}
				
				// The range form uses three items and the array form uses two.
				i = i + 3;
			}
		}
	}

	public TreeMap<Integer,Integer> getWidths() {
		return widths;
	}

	/**
	 * Adds only CIDs not already present and keeps existing widths on conflict; it returns true if
	 * anything was added. With {1:500} here and {1:600, 2:700} given, the result is {1:500, 2:700}
	 * and true. It does nothing when this font has no widths map.
	 */
	public boolean mergeWidths(TreeMap<Integer, Integer> srcWidths) {
		boolean result = false;
		
		if (widths != null) {
			Iterator<Integer> itr = srcWidths.keySet().iterator();
			while (itr.hasNext()) {
				Integer key = itr.next();
				Integer value = srcWidths.get(key);

				if (!widths.containsKey(key)) {
					widths.put(key, value);
					result = true;
				}
			}
		}
	
		return result;
	}

	String getEncodingName() {
		return encodingName;
	}
	String getCmapName() {
		return cmapName;
	}
	int getFontFlags() {
		return flags;
	}
	public FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
			
    	writer.writeName(Font.getTypeKey());
    	writer.writeName(Font.getFontTypeValue());
    	writer.writeName(Font.getSubtypeKey());
    	writer.writeName(Font.getCidFontSubtypeValue());
    	writer.writeName(Font.getBaseFontKey());
    	writer.writeName(fontName);
    	writer.writeName(Font.getSystemInfoKey());
    	// System info is a nested dictionary, closed before the descriptor reference is written.
    	writer.writeDictionaryOpen();
    	
    	if (encodingName != null) {
    		writer.writeName(Font.getEncodingNameKey());
    		writer.writeText(encodingName);
    	}
    	
    	if (cmapName != null) {
    		writer.writeName(Font.getEncodingKey());
    		writer.writeText(cmapName);
    	}
    	
    	writer.writeName(Font.getFlagsKey());
    	writer.writeNumber(flags);
    	
    	writer.writeDictionaryClose();
    	
    	writer.writeName(Font.getFontDescriptorKey());
    	writer.writeReference(fontDescriptor); 
    	
    	writer.writeName(Font.getDefaultWidthKey());
    	writer.writeNumber(defaultWidth);

    	if (widths!= null) {
    		int current = 0;
    		writer.writeName((byte)'W');
    		writer.writeArrayOpen();
    		// Keys are copied in ascending order into an array, so neighbouring CIDs can be
    		// compared by index.
    		int[] progressKeys = new int[widths.size()];
    		Set<Integer> keySet = widths.keySet();
    		int i = 0;
    		for (Integer key : keySet) {
    			progressKeys[i++] = key;
    		}
    		
    		current = 0;
    		// Each pass writes a start CID and one array of widths for it and any directly
    		// following CIDs; keys 5, 6, 7 and 10 give 5 [w5 w6 w7] 10 [w10].
    		while (current < progressKeys.length) {
    			writer.writeNumber(progressKeys[current]);

    			// write value.
    			writer.writeArrayOpen();
    			int value = widths.get(progressKeys[current]);
    			writer.writeNumber(value);

    			while (current+1 < progressKeys.length && 
    					progressKeys[current] + 1 == progressKeys[current+1])  {
    				current++;
    				value = widths.get(progressKeys[current]);
    				writer.writeNumber(value);
    			}

    			writer.writeArrayClose();
    			current++;
    		}
    		writer.writeArrayClose();
    	}

    	writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	/**
	 * A single-character input gets one extra XOR with 0x4D; longer inputs come back unchanged.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x4D);
		}

		return chars;
	}
	
	/**
	 * Each char is XORed with xor and a mask picked by its index modulo 7, and the mask sequence
	 * repeats every seven characters.
	 */
	private static String decodeString(int xor, char[] chars) {
		int charLength = chars.length; 
		for (int i = 0; i < charLength; i++) {
			char c = chars[i];
			int m;

			switch (i % 7) {
				case 0:
					m = 0x4B;
					break;
				case 1:
					m = 0x6;
					break;
				case 2:
					m = 0x53;
					break;
				case 3:
					m = 0x2C;
					break;
				case 4:
					m = 0x51;
					break;
				case 5:
					m = 0x3F;
					break;
				default:
					m = 0x4D;
					break;
			}

			c = (char)(c ^ xor ^ m);

			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
