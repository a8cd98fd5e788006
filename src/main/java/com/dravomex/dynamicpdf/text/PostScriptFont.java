package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;

public class PostScriptFont extends FontContainer {
    private CffFont cffTable = null;
    private static final String[] cidSystemInfo;
    private byte[] fontData = getEmptyBytes();

    public PostScriptFont() throws Exception {
    }

    @Override
    public void draw(DocumentWriter documentWriter, IFontSubsettable subsettable) {
        byte[] _tempFontData = fontData;
        writeType0Font(documentWriter, _tempFontData);
        ToUnicodeCMapBuilder mapping = new ToUnicodeCMapBuilder(documentWriter.setFontSubsetter(subsettable).getGlyphsUsed(), getCmapTable().getCodeMap());
        mapping.writeTo(documentWriter);
        writeDescendantFont(documentWriter, _tempFontData);
        writeFontDescriptor(documentWriter, _tempFontData);

        if (getEmbed()) {
            ByteStreamBuffer stream = new ByteStreamBuffer(documentWriter.getFontSubsetter().getGlyphsUsed());
            cffTable.write(stream, getSubset());
            stream.writeObject(documentWriter);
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
            infoObjNum = documentWriter.writeStreamWithCompression(content, content.length);

            documentWriter.writeEndObject();
            documentWriter.writeBeginObject();
            documentWriter.onObjectStart(infoObjNum);
            documentWriter.writeEndObject();
        }
    }

    @Override
    public OutLineType getOutlineType() {
        return OutLineType.POST_SCRIPT_OUTLINE;
    }

    private void writeType0Font(DocumentWriter documentWriter, byte[] _tempFontData) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFont());
        documentWriter.writeName(Font.nameSubtype());

        documentWriter.writeName(Font.nameType0());
        documentWriter.writeName(Font.nameBaseFont());
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(_tempFontData, getNameTable().getBytes());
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

    private void writeDescendantFont(DocumentWriter documentWriter, byte[] _tempFontData) {
        documentWriter.writeBeginObject();

        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFont());
        documentWriter.writeName(Font.nameSubtype());

        documentWriter.writeName(Font.nameCIDFontType0());
        documentWriter.writeName(Font.nameBaseFont());
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(_tempFontData, getNameTable().getBytes());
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

        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }

    private void writeFontDescriptor(DocumentWriter documentWriter, byte[] _tempFontData) {

        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.nameType());
        documentWriter.writeName(Font.nameFontDescriptor());
        documentWriter.writeName(Font.nameFlags());
        documentWriter.writeNumber(32);

        documentWriter.writeName(Font.nameFontName());
        if (getEmbed() && getSubset()) {
            documentWriter.writeName(_tempFontData, getNameTable().getBytes());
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
        documentWriter.writeNumber(getAscender());
        documentWriter.writeName(Font.nameDescent());
        documentWriter.writeNumber(getDescender());
        documentWriter.writeName(Font.nameCapHeight());
        documentWriter.writeNumber(getCapHeight());
        documentWriter.writeName(Font.nameStemV());
        documentWriter.writeNumber0();
        if (getEmbed()) {
            documentWriter.writeName(text_FontFile3);
            documentWriter.writeReference(documentWriter.getObjectNumber(1));
        }
        documentWriter.writeName(Font.nameCIDSet());
        documentWriter.writeReference(documentWriter.getObjectNumber(3));

        documentWriter.writeDictionaryClose();

        documentWriter.writeEndObject();

    }

    CffFont getCffTable() {
        return cffTable;
    }

    void setCffTable(CffFont cffTable) {
        this.cffTable = cffTable;
    }

    @Override
    public byte[] getFontFileBytes() {
        return getFontData();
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
        char chunkLength = '\u0004';
        int i = -1;
        while (!packed.isEmpty()) {
            i++;
            decoded[count++] = decodeString(67, decodeChars(packed.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(i);
        }
        cidSystemInfo = decoded;
    }

    private static char[] decodeChars(String str) {
        char[] temp = str.toCharArray();
        if (temp.length == 1) {
            temp[0] = (char) (temp[0] ^ 124);
        }

        return temp;
    }

    private static String decodeString(int i, char[] b) {
        for (int n = 0; n < b.length; n++) {

            switch (n % 7) {
                case 0:
                    b[n] = (char) (b[n] ^ (i ^ 36));
                    break;
                case 1:
                    b[n] = (char) (b[n] ^ (i ^ 72));
                    break;
                case 2:
                    b[n] = (char) (b[n] ^ (i ^ 111));
                    break;
                case 3:
                    b[n] = (char) (b[n] ^ (i ^ 49));
                    break;
                case 4:
                    b[n] = (char) (b[n] ^ (i ^ 14));
                    break;
                case 5:
                    b[n] = (char) (b[n] ^ (i ^ 70));
                    break;
                default:
                    b[n] = (char) (b[n] ^ (i ^ 124));
                    break;
            }

        }


        return (new String(b)).intern();
    }
}
