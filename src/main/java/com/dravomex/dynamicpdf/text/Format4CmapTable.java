/*
 * Parses a font's cmap table into two char arrays: one from Unicode to glyph index, and one from
 * glyph index back to the first Unicode code point mapped to it. The constructor loads the table
 * bytes, scans the encoding records for platform 3 and takes the subtable offset for encoding 1,
 * or else encoding 0. It then decodes that format 4 subtable segment by segment through mapGlyph.
 * A GeneratorException is thrown when neither encoding is present, and the raw bytes are cleared
 * once parsing ends.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * @exclude
 * <p>Reads the format 4 subtable of a font's cmap table and
 * builds the Unicode and glyph index mappings.</p>
 */
public class Format4CmapTable extends FontTable {
    private HorizontalMetricsTable2 metricsTable;
    private char[] unicodeToGlyphIndexs;
    private char[] glyphIndexToUnicodes;
    
    private static final String errorMessage = decodeString(98, decodeChars(""));

    public Format4CmapTable(int glyphCount, HorizontalMetricsTable2 metricsTable,RandomAccessSource fontFileStream, byte[] b, int value) {
        super(fontFileStream, b, value);
        String sharedString = FontFileStream.getSharedString();
        // One slot per 16-bit code point, so any char indexes it directly.
        this.unicodeToGlyphIndexs = new char[65536];
        // Sized by glyphCount, so a mapped glyph index at or above glyphCount makes mapGlyph throw
        // ArrayIndexOutOfBoundsException.
        this.glyphIndexToUnicodes = new char[glyphCount];
        this.metricsTable = metricsTable;
        // -1 marks that no subtable offset was found for encoding 1 (value3) or encoding 0
        // (value4).
        int value3 = -1;
        int value4 = -1;
        int value5 = readUShortAt(2);
        // Prefer platform 3 encoding 1, otherwise use platform 3 encoding 0.
        for (int j = 0; j < value5; j++) {
            // Each encoding record is eight bytes from offset 4: platform at +0, encoding at +2,
            // and a 32-bit subtable offset at +4.
            if (readUShortAt(4 + j * 8) == 3) {
                int value6 = readUShortAt(6 + j * 8);
                if (value6 == 1) {
                    value3 = readIntAt(8 + j * 8);
                    int n3 = sharedString != null ? 1 : 0;
                    if (n3 != 0)
                        break;
                }
                if (value6 == 0) {
                    value4 = readIntAt(8 + j * 8);
                }
            }
            if (sharedString == null)
                break;
        }
        value = value4;
        // The encoding 1 offset wins only when positive; otherwise the encoding 0 offset, possibly
        // still -1, is used.
        if (value3 > 0) {
            value = value3;
        }
        if (value < 0) {
            throw wrap(new GeneratorException(errorMessage));
        }
        readFormat4(value);
        super.clearData();
    }


    private void readFormat4(int value) {
        String sharedString;
        // The subtable stores twice the segment count, which is also the byte length of each
        // segment array.
        int segCountX2 = readUShortAt(value + 6);
        sharedString = FontFileStream.getSharedString();
        // Start positions of the segment arrays.
        int endCount = value + 14;
        // The arrays follow in order: end codes at +14, a two-byte pad, then start codes, deltas
        // and range offsets.
        int startCount = value + 16 + segCountX2;
        int idDelta = value + 16 + segCountX2 * 2;
        int idRangeOffset = value + 16 + segCountX2 * 3;
        for (int j = 0; j < segCountX2; j += 2) {
            int segStart = readUShortAt(startCount + j);
            int segEnd = readUShortAt(endCount + j);
            // Adding idDelta mod 65536 is done as subtracting 65536 - idDelta; for idDelta 0xFFE3
            // and char 65, delta is 29 and the glyph is 36.
            int delta = 65536 - readUShortAt(idDelta + j);
            int rangeOffset = readUShortAt(idRangeOffset + j);
            int glyphIndex;
            int charCode;
            segment:
            {
                if (rangeOffset == 0) {
                    charCode = segStart;
                    do {
                        if (charCode > segEnd)
                            break segment;
                        glyphIndex = charCode - delta;
                        mapGlyph((char)charCode, (char)glyphIndex);
                        ++charCode;
                    } while (sharedString != null);
                }
                // A start code of 0xFFFF ends the whole segment loop, not just this segment.
                if (segStart > 65534) {
                    break;
                }
                // The range offset is relative to its own entry, so adding that entry's position
                // gives the address of the segment's glyph index array.
                int offset = rangeOffset + idRangeOffset + j;
                for (charCode = segStart; charCode <= segEnd; ++charCode) {
                    glyphIndex = readUShortAt(offset + (charCode - segStart) * 2);
                    mapGlyph((char)charCode, (char)glyphIndex);
                    if (sharedString == null) {
                        break;
                    }
                }
            }
            if (sharedString == null) {
                break;
            }
        }
        super.clearData();
    }
    
    /**
     * The forward map is overwritten on every call; the reverse map keeps only the first code seen
     * for each glyph, skipping glyph 0 and 0xFFFF.
     */
    private void mapGlyph(char unicode, char glyphIndex) {
        unicodeToGlyphIndexs[unicode] = glyphIndex;
        if ((glyphIndex > 0) && (glyphIndex < '\uffff')) {
            if (glyphIndexToUnicodes[glyphIndex] == '\000')
                glyphIndexToUnicodes[glyphIndex] = unicode;
        }
    }
    
    /**
     * Both getters return the internal arrays themselves.
     */
    public char[] getUnicodeToGlyphIndexs() {
        return unicodeToGlyphIndexs;
    }
    public char[] getGlyphIndexToUnicodes() {
        return glyphIndexToUnicodes;
    }

    private static GeneratorException wrap(GeneratorException e) {
        return e;
    }

    /**
     * Same scheme as in the other tables: XOR with i and a constant chosen by index mod 7, then
     * intern.
     */
    private static String decodeString(int i, char[] cArr) {
        int n = cArr.length;
        char[] cArr2 = cArr;
        int i2 = i;
        int i3 = 0;
        while (true) {
            if (n <= i3) {
                return new String(cArr2).intern();
            }
            char[] cArr5 = cArr2;
            int i6 = i2;
            int i7 = i3;
            cArr5[i7] = (char) (cArr5[i7] ^ (i6 ^ (i3 % 7 != 0 ? i3 % 7 != 1 ? i3 % 7 != 2 ? i3 % 7 != 3 ? i3 % 7 != 4 ? i3 % 7 != 5 ? 11 : 14 : 121 : 24 : 109 : 49 : 34)));
            i3++;
        }
    }

    /**
     * Only a single-char input is XORed, here with 0xb.
     */
    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 0xb);
        }
        return charArray;
    }
  
 }//Format4CmapTable
