/*
 * Splits a TrueType glyph table into per-glyph Glyph objects indexed by glyph id, using a
 * loca-style offset array in which ids sharing an offset share one Glyph. Each constructor walks
 * the offsets, records composite glyphs, and then gives every distinct glyph the start offset of
 * the glyph that follows it, or the data length for the last one. markGlyphs extends a used-glyph
 * set through the composite glyphs, and mergeGlyphs pulls glyphs in from another table, keeping
 * that table's raw bytes in savedGlyphData under an index the glyph carries. The draw methods then
 * write either the selected glyph bytes, recording each id's offset in the stream's values array,
 * or the whole table unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;

import java.util.HashMap;
import java.util.Hashtable;

public class GlyphTable2 extends FontData {
	private int[] glyphOffsets;
	private char[] charCodes;
	private Glyph[] glyphs;
	private char[] compositeGlyphs;
	private int compositeCount;
	private boolean[] usedGlyphs;
	/**
	 * Raw data of merged tables, keyed 0, 1, 2… in merge order; a glyph's mapped index selects its
	 * entry here.
	 */
	private HashMap<Integer, byte[]> savedGlyphData;
	ShortOffsetTable locaTable = null;
	private TrueTypeFont fontFile;
	private int[] outputGlyphIds;
	private int glyphCount;

	/**
	 * Built once by combineChars from the buffer returned by toCharBuffer, and used as the message
	 * of the GeneratorException thrown when the embedded table fails to parse.
	 */
	private static final String loadErrorMessage = combineChars(22,
	                                                                                                                                                                                                                                                                                                 toCharBuffer(""));
	private static byte[] emptyData = {};
	public int[] getOutputGlyphIds() {
		return outputGlyphIds;
	}

	int[] getGlyphOffsets() {
		return glyphOffsets;
	}

	ShortOffsetTable getLocaTable() {
		return locaTable;
	}

	/**
	 * Result array size is the larger of the maxp glyph count and glyphCount. A glyph of this
	 * table is kept when the next slot is empty or holds a different char code, and slot 0 is
	 * always copied. Glyphs from table override those slots and point at table's data through the
	 * new map index. usedGlyphs is rebuilt from char codes, so every kept char code must be below
	 * the new array length.
	 */
	public int mergeGlyphs(GlyphTable2 table, int glyphCount, boolean[] usedGlyphs) {
		String prevIdx = FontData.getCachedName();
		if (savedGlyphData == null)
			savedGlyphData = new HashMap<Integer, byte[]>();
		Glyph[] glyphs = null;
		if (fontFile.getMaxpTable().getCount() > glyphCount) {
			glyphs = new Glyph[fontFile.getMaxpTable().getCount()];
		}
		else
			glyphs = new Glyph[glyphCount];

		glyphs[0] = this.glyphs[0];

		for (int i = 0; i < this.glyphs.length - 1; i++) {
			if (this.glyphs[i] != null && this.glyphs[i + 1] != null) {
				if (this.glyphs[i].getCharCode() != this.glyphs[i + 1].getCharCode()) {
					glyphs[i] = this.glyphs[i];
				}
			}
			else if (this.glyphs[i] != null && this.glyphs[i + 1] == null) {
				glyphs[i] = this.glyphs[i];
			}

			if(prevIdx == null)
				break;
		}

		// The index equals the current map size, so the first merge stores its data under 0, the
		// next under 1, and so on.
		int tableIndex = savedGlyphData.size();

		savedGlyphData.put(tableIndex, table.getData());
		if (usedGlyphs != null) {
			int[] locaTable = table.getGlyphOffsets();
			for (int i = 0; i < usedGlyphs.length - 1; i++) {
				// Differing adjacent loca offsets mean the glyph has bytes, so empty glyphs in the
				// other table never replace this table's entries.
				if (usedGlyphs[i] && locaTable[i] != locaTable[i + 1]){
	                 glyphs[i] = table.getGlyphs()[i];
	                 glyphs[i].setMappedIndex(tableIndex);
	             }
	             if (prevIdx == null)
	                 break;
			}
		}
		// With no used set, every glyph of the other table that passes the same adjacency test is
		// copied.
		if (usedGlyphs == null || prevIdx == null) {
			for (int i = 0; i < table.getGlyphs().length - 1; i++) {
				if (table.getGlyphs()[i] != null && table.getGlyphs()[i + 1] != null) {
					if (table.getGlyphs()[i].getCharCode() != table.getGlyphs()[i + 1].getCharCode()) {
						glyphs[i] = table.getGlyphs()[i];
						glyphs[i].setMappedIndex(tableIndex);
					}
				}
				else if (table.getGlyphs()[i] != null && table.getGlyphs()[i + 1] == null) {
					glyphs[i] = table.getGlyphs()[i];
					glyphs[i].setMappedIndex(tableIndex);
				}
				if (prevIdx == null)
					break;
			}
		}
		this.glyphs = glyphs;


		this.usedGlyphs = new boolean[this.glyphs.length];

		for (int i = 0; i < this.glyphs.length; i++) {
			if (this.glyphs[i] != null){
				this.usedGlyphs[this.glyphs[i].getCharCode()] = true;
			}
			if (prevIdx == null)
			        break;
		}
		return this.glyphs.length;
	}

	public boolean[] getUsedGlyphs() {
		return usedGlyphs;
	}

	public void setUsedGlyphs(boolean[] usedGlyphs) {
		this.usedGlyphs = usedGlyphs;
	}

	/**
	 * Parses data as a glyph table with embedded loca data, builds a ShortOffsetTable of numGlyphs
	 * + 1 offsets from it, and replaces the stored data with the bare glyph bytes. Any parse
	 * failure becomes a GeneratorException carrying loadErrorMessage.
	 */
	GlyphTable2(int[] offsets, char[] charCodes, RandomAccessSource source, byte[] data, int dataLength, int length)
				throws Exception {
		super(source, data, dataLength, length);
		String firstRun = FontData.getCachedName();
		// the offsets argument is not used; the offsets are read from the embedded loca data
		int[] n = null;
			try {
				GlyphTable ttfGlyphTable = new GlyphTable(super.getData());
				locaTable = new ShortOffsetTable(ttfGlyphTable.getNumGlyphs() + 1,
								new ByteArrayRandomAccessSource(ttfGlyphTable.getLocalTableData()),
								ttfGlyphTable.getLocalTableData(), 0,
								ttfGlyphTable.getLocalTableData().length);
				n = locaTable.getOffsets();
				super.setData(ttfGlyphTable.getGlyphData());
			} catch (Exception ex) {
				throw new GeneratorException(GlyphTable2.loadErrorMessage);
			}

		glyphOffsets = n;
		this.charCodes = charCodes;

		glyphs = new Glyph[n.length];
		compositeGlyphs = new char[n.length / 2];
		compositeCount = 0;
		Hashtable<Integer, Glyph> offsetTable = new Hashtable<Integer, Glyph>(n.length);
		Glyph[] orderedGlyphList = new Glyph[n.length];
		int count = 0;
		// Walking from the highest id downward, orderedGlyphList receives distinct glyphs in
		// descending offset order. An offset at or past the data end, such as a final loca entry,
		// gets no glyph.
		for (int i = n.length - 1; i >= 0; i--) {
			if (n[i] < getData().length) {
				boolean known = offsetTable.containsKey(n[i]);
				if (known) {
					this.glyphs[i] = offsetTable.get(n[i]);
				}
				if (!known || firstRun == null) {
					this.glyphs[i] = new Glyph(this, (char) i, n[i]);
					offsetTable.put(n[i], this.glyphs[i]);
					orderedGlyphList[count++] = this.glyphs[i];
				}

				if (this.glyphs[i].isComposite()) {
					recordCompositeGlyph((char) i);
				}
			}
			if (firstRun == null)
				break;
		}

		// Each glyph is given the offset of the next higher distinct glyph. With offsets
		// [0,10,10,30] and 40 bytes of data, the list is 30, 10, 0; glyph@0 gets 10, glyph@10 gets
		// 30, and glyph@30 gets 40 from the following line.
		for (int i = count - 1; i > 0; i--) {
			orderedGlyphList[i].setLength(orderedGlyphList[i - 1].getOffset());
			if (firstRun == null)
				break;
		}
		orderedGlyphList[0].setLength(super.getData().length);
    }

	GlyphTable2(int[] glyphs, char[] charCodes, RandomAccessSource source, byte[] data,
				int dataLength, FontContainer font) throws Exception {

		super(source, data, dataLength);
		try {
			this.fontFile = (TrueTypeFont) font;
			this.glyphOffsets = glyphs;
			this.charCodes = charCodes;
			this.glyphs = new Glyph[glyphs.length];
			compositeGlyphs = new char[glyphs.length / 2];
			compositeCount = 0;
			Hashtable<Integer, Glyph> offsetTable = new Hashtable<Integer, Glyph>(glyphs.length);
			Glyph[] orderedGlyphList = new Glyph[glyphs.length];
			int count = 0;
			for (int i = this.glyphOffsets.length - 1; i >= 0; i--) {
				if (glyphs[i] < getData().length) {
					if (offsetTable.containsKey(glyphs[i])) {
						this.glyphs[i] = offsetTable.get(glyphs[i]);
					} else {
						this.glyphs[i] = new Glyph(this, (char) i, glyphs[i]);
						offsetTable.put(glyphs[i], this.glyphs[i]);
						orderedGlyphList[count++] = this.glyphs[i];
					}

					if (this.glyphs[i].isComposite()) {
						recordCompositeGlyph((char) i);
					}
				}
			}

			// Records the ids of distinct glyphs in the order they were created, which is
			// descending id order, each taken from the char code the glyph was constructed with.
			outputGlyphIds = new int[count];
			for (int i = 0; i < count; i++) {
				outputGlyphIds[i] = orderedGlyphList[i].getCharCode();
			}

			for (int i = count - 1; i > 0; i--) {
				orderedGlyphList[i].setLength(orderedGlyphList[i - 1].getOffset());
			}
			orderedGlyphList[0].setLength(super.getData().length);
			glyphCount = this.glyphs.length;
		} catch (GeneratorException ge) {
			throw ge;
		}
	}

	/**
	 * Walks the offsets upward and stops at the first one at or past the data end, so
	 * orderedGlyphList is in ascending offset order. Each glyph then receives the next glyph's
	 * offset, and the last receives the data length.
	 */
	GlyphTable2(int[] glyphs, char[] charCodes, BigEndianTiffReader source, byte data[],
				int dataLength) throws Exception {
		super(source, data, dataLength);
		String firstRun = FontData.getCachedName();
		try {
			this.glyphOffsets = glyphs;
			this.charCodes = charCodes;
			this.glyphs = new Glyph[glyphs.length];
			compositeGlyphs = new char[glyphs.length / 2];
			compositeCount = 0;
			Hashtable<java.lang.Integer, Glyph> offsetTable = new Hashtable<java.lang.Integer, Glyph>(glyphs.length);
			Glyph[] orderedGlyphList = new Glyph[glyphs.length];
			int count = 0;
			for (int i = 0; i < glyphOffsets.length; i++) {
				if (glyphs[i] >= getData().length)
					break;

				boolean known = offsetTable.containsKey(glyphs[i]);
				if (known) {
					this.glyphs[i] = offsetTable.get(glyphs[i]);
				}

				if (!known || firstRun == null) {
					this.glyphs[i] = new Glyph(this, (char) i, glyphs[i]);
					offsetTable.put(glyphs[i], this.glyphs[i]);
					orderedGlyphList[count++] = this.glyphs[i];
				}

				if (this.glyphs[i].isComposite()) {
					recordCompositeGlyph((char) i);
				}
				if (firstRun == null)
					break;
			}

			for (int i = 0; i < count - 1; i++) {
				orderedGlyphList[i].setLength(orderedGlyphList[i + 1].getOffset());
				if (firstRun == null)
					break;
			}
			orderedGlyphList[count - 1].setLength(super.getData().length);
		} catch (GeneratorException ge) {
			throw ge;
		}
    }

	/**
	 * Count is incremented before the store, so entries occupy slots 1..compositeCount and slot 0
	 * keeps its initial zero. The array doubles when the next slot would not fit.
	 */
	private void recordCompositeGlyph(char glyphIndex) {
		compositeCount++;

		if (compositeCount >= compositeGlyphs.length) {
			char[] temp = new char[compositeGlyphs.length * 2];

			System.arraycopy(compositeGlyphs, 0, temp, 0, compositeGlyphs.length);

			compositeGlyphs = temp;
		}

		compositeGlyphs[compositeCount] = glyphIndex;
	}

	/**
	 * Walks slots 0 through compositeCount inclusive, which also visits glyph 0 through the unused
	 * zero slot. A composite whose id is already marked gets markUsed called with the same array.
	 */
	public void markGlyphs(boolean[] usedGlyphs) {
		String prevRun = FontData.getCachedName();
		for (int i = 0; i <= compositeCount; i++) {
			if (glyphs[compositeGlyphs[i]] != null &&
						usedGlyphs[glyphs[compositeGlyphs[i]].getCharCode()]) {
				glyphs[compositeGlyphs[i]].markUsed(usedGlyphs);
			}

			if (prevRun == null)
				break;
		}
	}

	/**
	 * Each glyph id gets a value slot initialised to -1. Every distinct glyph is written once, and
	 * later ids sharing it reuse its offset from added. Bytes come from this table's data when the
	 * mapped index is -1, otherwise from the saved data of the merged table.
	 */
	public void draw(FontFileStream out, int tableIndex) {
		String prevRun = FontData.getCachedName();
		out.getFlags()[0] = true;
            out.setNextWord();
            int glyphStart = out.getPosition();
            Hashtable<Glyph, java.lang.Integer> added = new Hashtable<Glyph, java.lang.Integer>();
            int offset;
            out.setValues(new int[glyphs.length]);

            for(int i = 0; i < out.getValues().length; i++) {
            	  out.getValues()[i] = -1;  	
            	  if(prevRun == null)
              		break;          	  
            }

            for (int i = 0; i < glyphs.length; i++) {
                Glyph g = glyphs[i];

                if (g != null) {
                    boolean known = added.containsKey(g);
                    if (known) {
                        out.getValues()[i] = added.get(g);
                    }
                    if (!known || prevRun == null) {
                        offset = out.getPosition() - glyphStart;
                        out.getValues()[i] = offset;
                        added.put(g, offset);
                        int mappedIdx = g.getMappedIndex();
                        if (mappedIdx == -1)
                            out.writeBytes(this.getData(), g.getOffset(), g.getLength());
                        if (mappedIdx != -1 || prevRun == null) {
                            out.writeBytes(savedGlyphData.get(mappedIdx), g.getOffset(), g.getLength());
                        }
                    }
                }
                if (prevRun == null)
                    break;
            }

            out.setNumber(out.getPosition() - glyphStart);


            // An unset final slot takes the total byte count, so the last entry marks the end of
            // the written glyph data.
            if (out.getValues()[out.getValues().length-1] < 0)
            	out.getValues()[out.getValues().length-1] = out.getNumber();
            out.writeRecordAt(tableIndex, glyphStart, out.getNumber(), emptyData);

	}

    /**
     * With flag set, only ids whose stream flag is on and whose glyph is non-empty are written,
     * again once per distinct glyph. glyphOffsets[i + 1] requires the offset array to be at least
     * one longer than the flags array. With flag clear, the stored data is written whole.
     */
    public void draw(FontFileStream out, boolean flag, int tableIndex) {
		String prevRun = FontData.getCachedName();
		if (flag) {
			out.getFlags()[0] = true;
			out.setNextWord();
			int start = out.getPosition();
			Hashtable<Glyph, java.lang.Integer> added = new Hashtable<Glyph, java.lang.Integer>();
			int offset;
			for (int i = 0; i < out.getFlags().length; i++) {
				if (out.getFlags()[i] && glyphOffsets[i] != glyphOffsets[i + 1]) {
					Glyph g = glyphs[i];

					boolean known = added.containsKey(g);
					if (known) {
						out.getValues()[i] = added.get(g);
					}

					if (!known || prevRun == null) {
						offset = out.getPosition() - start;
						out.getValues()[i] = offset;
						added.put(g, offset);

						out.writeBytes(this.getData(), g.getOffset(), g.getLength());
					}
				}
				if (prevRun == null)
					break;
			}
			out.setNumber(out.getPosition() - start);
			if (out.getValues()[out.getValues().length - 1] < 0)
				out.getValues()[out.getValues().length - 1] = out.getNumber();
			out.writeRecordAt(tableIndex, start, out.getNumber(), emptyData);
		}
		if (!flag || prevRun == null) {
			out.setNextWord();

			out.writeRecord(tableIndex, super.getData().length, emptyData);
			out.write(super.getData());
		}
	}

	Glyph[] getGlyphs() {
		return glyphs;
	}

	/**
	 * Returns false without touching m when the index is beyond the char code table.
	 */
	boolean fillGlyphMetrics(int index, TrueTypeFont fontFile, GlyphMetrics3 m) throws Exception {
		if (index >= charCodes.length)
			return false;

		return computeMetrics(fontFile, index, m);
	}

	/**
	 * Height comes out non-positive. For yMin −200 and yMax 700, y_bearing is 700, height is −900,
	 * and width is xMax − xMin whichever order the values are in.
	 */
	boolean computeMetrics(TrueTypeFont fontFile, int index, GlyphMetrics3 m) {
		m.x_bearing = fontFile.getHmtxTable().get_side_bearing(index);


		short xMin = glyphs[index].getXMin();
		short xMax = glyphs[index].getXMax();
		short yMin = glyphs[index].getYMin();
		short yMax = glyphs[index].getYMax();

		m.y_bearing = Math.max(yMin, yMax);
		m.width = Math.max(xMin, xMax) - Math.min(xMin, xMax);
		m.height = Math.min(yMin, yMax) - Math.max(yMin, yMax);

		return true;
	}

	/**
	 * Only a one-character array is altered, XORed with '%'; longer arrays pass through unchanged.
	 */
	private static char[] toCharBuffer(String s) {
        char[] c = s.toCharArray();

        if (c.length == 1) c[0] ^= '%';

        return c;
    }
    /**
     * Each char is XORed with seed and a key that cycles through seven values by position, and the
     * result is interned.
     */
    private static String combineChars(int seed, char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 37;
                    break;
            }
            c[i] ^= seed ^ key;
        }
        return new String(c).intern();
    }

}
