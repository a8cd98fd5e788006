/*
 * Writes a TrueType font into the PDF as a Type0 composite font. draw writes, in this order, the
 * Type0 dictionary, a ToUnicode CMap stream, a CIDFontType2 descendant dictionary and a font
 * descriptor. When embedding, it then writes the font tables through a FontFileStream, followed by
 * a compressed font-file stream. The subsetter installed by setFontSubsetter at the start of draw
 * supplies the used-glyph flags that every later step reads. Each dictionary takes its references
 * from getObjectNumber with an offset, so they depend on the order of the write calls that follow.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;

import java.util.TreeMap;

public class TrueTypeFont extends FontContainer {
    /**
     * Optional table, written to font-file slot 3 only when set.
     */
    private PaddedWordA cvtTable;
    /**
     * Optional table, written to slot 4 only when set.
     */
    private PaddedWordB fpgmTable;
    /**
     * Optional table, written to slot 6 in draw; getPrepTable and setPrepTable read and write this
     * field.
     */
    private RawTable locaTable;
    private GlyphTable2 glyphTable;
    private GlyphLocationTable glyphLocationTable;
    private byte[] fontData = getEmptyBytes();
    /**
     * Written as the name value of the CIDToGIDMap entry when embedding.
     */
    private static byte[] emptyBytes;
    /**
     * Holds two strings, the registry first and the ordering second; the static block fills it.
     */
    private static final String[] cidSystemInfo;


    public TrueTypeFont() throws Exception {
    }

    @Override
    public void draw(DocumentWriter documentWriter, IFontSubsettable subsettable) {
        byte[] bytes = fontData;
        writeType0Font(documentWriter, bytes);
        // setFontSubsetter must run before any getFontSubsetter call below, because every later
        // step reads the used-glyph flags from it. The cmap code map is indexed by glyph number.
        ToUnicodeCMapBuilder mapping = new ToUnicodeCMapBuilder(documentWriter.setFontSubsetter(subsettable).getGlyphsUsed(), getCmapTable().getCodeMap());
        mapping.writeTo(documentWriter);

        writeDescendantFont(documentWriter, bytes);
        writeFontDescriptor(documentWriter, bytes);

        if (getEmbed()) {

            // The font tables are drawn into numbered slots; cvt, fpgm, the prep/loca raw table
            // and cmap are skipped when null.
            FontFileStream fontFile = new FontFileStream(documentWriter.getFontSubsetter().getGlyphsUsed());

            getHeadTable().draw(fontFile, 0);
            getHheaTable().draw(fontFile, 1);
            getHmtxTable().draw(fontFile, 2);
            if (cvtTable != null) {
                cvtTable.draw(fontFile, 3);
            }
            if (fpgmTable != null) {
                fpgmTable.draw(fontFile, 4);
            }
            getMaxpTable().draw(fontFile, 5);
            if (locaTable != null) {
                locaTable.draw(fontFile, 6);
            }

            if (getCmapTable() != null) {
                getCmapTable().draw(fontFile, 10);
            }

            // When subsetting, the glyph table marks the used glyphs before it is drawn with the
            // subset flag.
            if (getSubset()) {
                glyphTable.markGlyphs(documentWriter.getFontSubsetter().getGlyphsUsed());
            }
            glyphTable.draw(fontFile, getSubset(), 7);
            glyphLocationTable.draw(fontFile, getSubset(), 8);
            getNameTable().draw(fontFile, 9);

            // The font tables are written out before the font-file stream object that follows.
            fontFile.writeTo(documentWriter);

            int infoObjNum;
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(Font.nameLength());
            documentWriter.writeReference(documentWriter.getObjectNumber(1));
            documentWriter.writeName(Font.nameFilter());
            documentWriter.writeName(Font.nameFlateDecode());
            documentWriter.writeDictionaryClose();

            byte[] content = null;

            PdfAStandard pdfAStandard = documentWriter.getDocument().getPdfAStandard();
            // PDF/A-2 and PDF/A-3 subsets take the alternate font program data
            if (pdfAStandard != null) {
                // Any other standard, or no PDF/A standard at all, takes
                // getFontFileBytes(documentWriter).
                if (((pdfAStandard == PdfAStandard.PDFA3A) || (pdfAStandard == PdfAStandard.PDFA3B) ||
                        (pdfAStandard == PdfAStandard.PDFA3U) || (pdfAStandard == PdfAStandard.PDFA2A) || (pdfAStandard == PdfAStandard.PDFA2B) ||
                        (pdfAStandard == PdfAStandard.PDFA2U)) && (getSubset())) {
                    content = getPdfAFontFileBytes(documentWriter);

                } else {
                    content = getFontFileBytes(documentWriter);
                }

            } else {
                content = getFontFileBytes(documentWriter);
            }
            // The returned value is passed to onObjectStart in the next object, the one the Length
            // reference points to.
            infoObjNum = documentWriter.writeStreamWithCompression(content, content.length);

            documentWriter.writeEndObject();
            documentWriter.writeBeginObject();
            documentWriter.onObjectStart(infoObjNum);
            documentWriter.writeEndObject();
        }
    }

    @Override
    public OutLineType getOutlineType() {
        return OutLineType.TRUE_TYPE_OUTLINE;
    }

    /**
     * Lists only used glyphs whose width differs from the default width of 1000. For example,
     * widths [500, 1000, 600] with all three glyphs used give {0=500, 2=600}. bList needs at least
     * as many entries as the maxp glyph count.
     */
    @Override
    public TreeMap<Integer, Integer> getSubsetMap(boolean[] bList) {
        TreeMap<Integer, Integer> usedGlyphs = new TreeMap<Integer, Integer>();

        for (int i = 0; i < getMaxpTable().getCount(); i++) {
            if (bList[i] && getHmtxTable().getAdvanceWidths()[i] != 1000) {
                usedGlyphs.put(i, (int) getHmtxTable().getAdvanceWidths()[i]);
            }

        }
        return usedGlyphs;
    }

    private void writeType0Font(DocumentWriter documentWriter, byte[] bytes) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFont());
        documentWriter.writeName(Font.nameSubtype());
        documentWriter.writeName(Font.nameType0());
        documentWriter.writeName(Font.nameBaseFont());
        // For an embedded subset, the font data bytes are passed to writeName together with the
        // name-table bytes; otherwise only the name is written. The same choice is repeated in the
        // descendant and descriptor dictionaries.
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(bytes, getNameTable().getBytes());
        } else {
            documentWriter.writeName(getNameTable().getBytes());
        }
        documentWriter.writeName(Font.nameEncoding());
        documentWriter.writeName(text_Identity_H);
        documentWriter.writeName(text_ToUnicode);

        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(Font.nameDescendantFonts());
        documentWriter.writeArrayOpen();

        documentWriter.writeReference(documentWriter.getObjectNumber(3));
        documentWriter.writeArrayClose();
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    private void writeDescendantFont(DocumentWriter documentWriter, byte[] bytes) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFont());
        documentWriter.writeName(Font.nameSubtype());
        // Supplement is written as 0, and DW sets the default width of 1000 that the W array
        // leaves out.
        documentWriter.writeName(Font.nameCIDFontType2());
        documentWriter.writeName(Font.nameBaseFont());
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(bytes, getNameTable().getBytes());
        } else {
            documentWriter.writeName(getNameTable().getBytes());
        }
        documentWriter.writeName(Font.nameCIDSystemInfo());
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameRegistry());
        documentWriter.writeText(cidSystemInfo[0]);
        documentWriter.writeName(Font.nameOrdering());
        documentWriter.writeText(cidSystemInfo[1]);
        documentWriter.writeName(Font.nameSupplement());
        documentWriter.writeNumber0();
        documentWriter.writeDictionaryClose();
        documentWriter.writeName(Font.nameFontDescriptor());
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(Font.nameDW());
        documentWriter.writeNumber(1000);
        documentWriter.writeName((byte) 'W');
        documentWriter.writeArrayOpen();
        // runs of consecutive used glyphs share one widths array
        for (int i = 0; i < getMaxpTable().getCount(); i++) {
            // A run starts only at a used glyph whose width is not 1000, but the inner loop checks
            // only the used flag, so widths of 1000 inside a run are still written. Example:
            // glyphs 5, 6 and 7 used with widths 600, 1000 and 700 give "5 [600 1000 700]". A lone
            // used glyph 9 with width 1000 writes nothing.
            if (documentWriter.getFontSubsetter().getGlyphsUsed()[i] && getHmtxTable().getAdvanceWidths()[i] != 1000) {
                documentWriter.writeNumber(i);
                documentWriter.writeArrayOpen();
                documentWriter.writeNumber(getHmtxTable().getAdvanceWidths()[i]);
                while (i + 1 < getMaxpTable().getCount() && documentWriter.getFontSubsetter().getGlyphsUsed()[i + 1]) {
                    documentWriter.writeNumber(getHmtxTable().getAdvanceWidths()[++i]);
                }
                documentWriter.writeArrayClose();
            }
        }
        documentWriter.writeArrayClose();
        // CIDToGIDMap is written only for an embedded font.
        if (getEmbed()) {
            documentWriter.writeName(Font.nameCIDToGIDMap());
            documentWriter.writeName(emptyBytes);
        }
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    private void writeFontDescriptor(DocumentWriter documentWriter, byte[] bytes) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFontDescriptor());
        documentWriter.writeName(Font.nameFlags());
        // Flags 32 sets bit 6, the Nonsymbolic flag of a PDF font descriptor.
        documentWriter.writeNumber(32);
        documentWriter.writeName(Font.nameFontName());
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(bytes, getNameTable().getBytes());
        } else {
            documentWriter.writeName(getNameTable().getBytes());
        }
        documentWriter.writeName(Font.nameFontBBox());
        documentWriter.writeArrayOpen();
        documentWriter.writeNumber(getHeadTable().getXMin());
        documentWriter.writeNumber(getHeadTable().getYMin());
        documentWriter.writeNumber(getHeadTable().getXMax());
        documentWriter.writeNumber(getHeadTable().getYMax());
        documentWriter.writeArrayClose();
        documentWriter.writeName(Font.nameItalicAngle());
        documentWriter.writeNumber(getPostTable().getItalicAngle());
        documentWriter.writeName(Font.nameAscent());
        // Ascent and Descent come from the head table's YMax and YMin, while CapHeight comes from
        // getCapHeight.
        documentWriter.writeNumber(getHeadTable().getYMax());
        documentWriter.writeName(Font.nameDescent());
        documentWriter.writeNumber(getHeadTable().getYMin());
        documentWriter.writeName(Font.nameCapHeight());
        documentWriter.writeNumber(getCapHeight());
        documentWriter.writeName(Font.nameStemV());
        documentWriter.writeNumber0();
        // FontFile2 and CIDSet are written only when embedding, so a font that is not embedded has
        // neither reference.
        if (getEmbed()) {
            documentWriter.writeName(text_FontFile2);
            documentWriter.writeReference(documentWriter.getObjectNumber(1));
            documentWriter.writeName(Font.nameCIDSet());
            documentWriter.writeReference(documentWriter.getObjectNumber(3));
        }
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    /**
     * Returns the result of the glyph table filling the metrics for charID.
     */
    public boolean acceptVisitor(int charID, GlyphMetrics3 glyphMetrics3) throws Exception {
        if (getGlyphTable().fillGlyphMetrics(charID, this, glyphMetrics3)) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds a complete font file with no subsetting (the glyph table is drawn with false).
     * count gives consecutive slot numbers, and absent optional tables take no slot. Example: with
     * no kern, gasp or vhea table, the slots are cmap 0, glyph 1, head 2, hhea 3, hmtx 4, location
     * table 5, maxp 6, name 7, OS/2 8, post 9, and the raw table 10 if set.
     */
    @Override
    public byte[] getFontFileBytes() {
        int count = 0;
        FontFileStream fontFile = new FontFileStream(super.getFontBytes());

        getCmapTable().draw(fontFile, count++);
        if (getKernTable() != null) {
            getKernTable().draw(fontFile, count++);
        }
        glyphTable.draw(fontFile, false, count++);
        if (getGaspTable() != null) {
            getGaspTable().draw(fontFile, count++);
        }
        if (getVheaTable() != null) {
            getVheaTable().draw(fontFile, count++);
        }
        getHeadTable().draw(fontFile, count++);
        getHheaTable().draw(fontFile, count++);
        getHmtxTable().draw(fontFile, count++);
        glyphLocationTable.writeTable(fontFile, count++);
        getMaxpTable().draw(fontFile, count++);
        getNameTable().draw(fontFile, count++);
        getOs2Table().writeTo(fontFile, count++);
        getPostTable().writeTo(fontFile, count++);
        if (locaTable != null) {
            locaTable.draw(fontFile, count++);
        }
        return fontFile.getData();
    }

    public PaddedWordA getCvtTable() {
        return cvtTable;
    }

    void setCvtTable(PaddedWordA cvtTable) {
        this.cvtTable = cvtTable;
    }

    public PaddedWordB getFpgmTable() {
        return fpgmTable;
    }

    void setFpgmTable(PaddedWordB fpgmTable) {
        this.fpgmTable = fpgmTable;
    }

    public RawTable getPrepTable() {
        return locaTable;
    }

    void setPrepTable(RawTable locaTable) {
        this.locaTable = locaTable;
    }

    public GlyphTable2 getGlyphTable() {
        return glyphTable;
    }

    void setGlyphTable(GlyphTable2 glyphTable) {
        this.glyphTable = glyphTable;
    }

    /**
     * Returns the glyphLocationTable field, not locaTable.
     */
    public GlyphLocationTable getLocaTable() {
        return glyphLocationTable;
    }

    void setLocaTable(GlyphLocationTable glyphLocationTable) {
        this.glyphLocationTable = glyphLocationTable;
    }


    @Override
    public byte[] getFontData() {
        return fontData;
    }

    static {
        // each chunk after the first is prefixed by its length
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Gives the length of the first chunk. i starts at -1 so that the first substring begins
        // at 0. After each chunk, the char at i gives the next chunk's length, and the i++ at the
        // top of the loop steps past it.
        char chunkLength = '\b';
        int i = -1;
        while (!packed.isEmpty()) {
            i++;
            decoded[count++] = decodeString(74, decodeChars(packed.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(i);
        }
        cidSystemInfo = decoded;
    }

    /**
     * A single-char chunk gets an extra XOR with 94 before decodeString is applied.
     */
    private static char[] decodeChars(String str) {
        char[] temp = str.toCharArray();
        if (temp.length == 1) {
            temp[0] = (char) (temp[0] ^ 94);
        }

        return temp;
    }

    /**
     * XORs each char in place with the key i combined with one of seven constants, chosen by
     * position mod 7, then interns the result.
     */
    private static String decodeString(int i, char[] b) {
        for (int n = 0; n < b.length; n++) {
            switch (n % 7) {
                case 0:
                    b[n] = (char) (b[n] ^ (i ^ 110));
                    break;
                case 1:
                    b[n] = (char) (b[n] ^ (i ^ 3));
                    break;
                case 2:
                    b[n] = (char) (b[n] ^ (i ^ 57));
                    break;
                case 3:
                    b[n] = (char) (b[n] ^ (i ^ 10));
                    break;
                case 4:
                    b[n] = (char) (b[n] ^ (i ^ 86));
                    break;
                case 5:
                    b[n] = (char) (b[n] ^ (i ^ 72));
                    break;
                default:
                    b[n] = (char) (b[n] ^ (i ^ 94));
                    break;
            }


        }


        return (new String(b)).intern();
    }

    static {
        emptyBytes = new byte[]{};
    }
}
