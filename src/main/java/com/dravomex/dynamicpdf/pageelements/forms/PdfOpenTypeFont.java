/*
 * Exposes an OpenTypeFont as a PDF font: name and metrics come from the wrapped font, line
 * breaking from the supplied LineBreaker, and draw writes the font's objects into the document.
 * draw writes four objects in order: a font dictionary with a 256-entry width array, a font
 * descriptor, the compressed font program stream, and an object holding that stream's compressed
 * length. getRequiredPdfObjects reports four, which matches the objects draw begins.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class PdfOpenTypeFont extends Font {

    /**
     * Source of every metric, the name and the embedded font program.
     */
    OpenTypeFont openTypeFont;
    LineBreaker lineBreaker;
    private static byte[] length1Key = {};
    private static byte[] fontFileKey = {};
    private static byte[] fontFile2Key = {};
    private static byte[] fontFileKeyAlt = {};
    private static byte[] length2Key = {};
    private static byte[] encodingKey = {};

    public PdfOpenTypeFont(OpenTypeFont openTypeFont, LineBreaker lineBreaker) {
        super(openTypeFont.getEncoder());
        this.openTypeFont = openTypeFont;
        this.lineBreaker = lineBreaker;
    }

    @Override
    public short getDescender() {
        return openTypeFont.getDescender();
    }

    @Override
    public short getAscender() {
        return openTypeFont.getAscender();
    }

    @Override
    public LineBreaker getLineBreaker() {
        return lineBreaker;
    }

    @Override
    public String getName() {
        return openTypeFont.getName();
    }

    @Override
    public int getGlyphWidth(char character) {
        return openTypeFont.getGlyphWidth(character);
    }

    /**
     * Matches draw's four writeBeginObject calls: widths dictionary, descriptor, font stream and
     * length object.
     */
    @Override
    public int getRequiredPdfObjects() {
        return 4;
    }

    @Override
    public String getFormFontNameValue() {
        return getName();
    }

    @Override
    public short getUnderlinePosition() {
        return openTypeFont.getUnderlinePosition();
    }

    @Override
    public short getUnderlineThickness() {
        return openTypeFont.getUnderlineThickness();
    }

    /**
     * These four metrics report 0, while drawFontDescriptor still writes a cap height read from
     * the font program.
     */
    @Override
    public short getCapHeightUnits() {
        return 0;
    }

    @Override
    public short getXHeightUnits() {
        return 0;
    }

    @Override
    public short getStemWidthUnits() {
        return 0;
    }

    @Override
    public short getStrikeoutUnits() {
        return 0;
    }

    /**
     * The stream's length entry refers to an object written only after the stream, because the
     * compressed size is known only once writeStreamWithCompression returns.
     */
    @Override
    public void draw(DocumentWriter writer) {
        drawWidths(writer);
        drawFontDescriptor(writer);
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        {
            writer.writeName(Font.getLengthKey());
            writer.writeReference(writer.getObjectNumber(1));
            writer.writeName(text_Filter);
            writer.writeName(text_FlateDecode);
            writer.writeName(length1Key);
            // Receives the uncompressed size of the font data, not the compressed size written
            // later.
            writer.onObjectStart(openTypeFont.getFontProgram().getFontData().length);
            // Outline type 1 adds two more entries to the stream dictionary.
            if (openTypeFont.getOutLineType().getValue() == 1) {
                writer.writeName(getSubtypeKey());
                writer.writeName(length2Key);
            }
        }
        writer.writeDictionaryClose();
        // The returned compressed length becomes the content of the object that follows.
        int length = writer.writeStreamWithCompression(openTypeFont.getFontProgram().getFontData(), openTypeFont.getFontProgram().getFontData().length);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeNumber(length);
        writer.writeEndObject();
    }

    /**
     * For each code from 0 to 255, scans the cmap code map for an index mapped to that code and
     * takes that index's advance width from the hmtx table. For example, if code 65 sits at index
     * 36, the entry is advanceWidths[36]. With no cached key, the scan stops at the first match.
     * The work is 256 times the code map length.
     */
    private void drawWidths(DocumentWriter writer) {
        writer.writeBeginObject();
        {
            String cachedKey = FormElement.getCachedKey();
            writer.writeDictionaryOpen();
            {
                writer.writeName(getTypeKey());
                writer.writeName(getFontTypeValue());
                writer.writeName(getSubtypeKey());
                // The subtype value depends on the outline type; any other type writes the subtype
                // key with no value after it.
                if (openTypeFont.getOutLineType().getValue() == 0) {
                    writer.writeName(fontFileKeyAlt);
                } else if (openTypeFont.getOutLineType().getValue() == 1) {
                    writer.writeName(text_Type1);
                }
                writer.writeName(getBaseFontKey());
                writer.writeName(openTypeFont.getName());
                // FirstChar 0 and LastChar 255 match the 256 widths written below.
                writer.writeName(text_FirstChar);
                writer.writeNumber0();
                writer.writeName(text_LastChar);
                writer.writeNumber(255);
                writer.writeName(text_FontDescriptor);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeName(getEncodingKey());
                writer.writeName(encodingKey);
                writer.writeName(text_Widths);
                writer.writeArrayOpen();
                {
                    int counter = 0;
                    short[] widths = new short[256];
                    while (counter < 256) {
                        for (int i = 0; i < openTypeFont.getFontProgram().getCmapTable().getCodeMap().length; i++) {
                            if (openTypeFont.getFontProgram().getCmapTable().getCodeMap()[i] == counter) {
                                widths[counter] = openTypeFont.getFontProgram().getHmtxTable().getAdvanceWidths()[i];
                                if (cachedKey == null) {
                                    break;
                                }
                            }
                            if (cachedKey != null) {
                                break;
                            }
                        }
                        // codes without a glyph fall back to the width of code 0
                        if (counter > 0 && widths[counter] == 0) {
                            widths[counter] = widths[0];
                        }
                        writer.writeNumber(widths[counter]);
                        counter++;
                        if (cachedKey != null) {
                            break;
                        }
                    }
                }
                writer.writeArrayClose();
            }
            writer.writeDictionaryClose();
        }
        writer.writeEndObject();
    }

    /**
     * Writes a fixed flags value, the font name and its bounding box. Ascent and descent are
     * copied from the bounding box's yMax and yMin, and StemV is 0.
     */
    private void drawFontDescriptor(DocumentWriter writer) {
        writer.writeBeginObject();
        {
            writer.writeDictionaryOpen();
            {
                writer.writeName(text_Type);
                writer.writeName(getFontDescriptorName());
                writer.writeName(getFlagsKey());
                writer.writeNumber(32);
                writer.writeName(getFontNameKey());
                writer.writeName(openTypeFont.getName());
                writer.writeName(getFontBBoxKey());
                writer.writeArrayOpen();
                {
                    writer.writeNumber(openTypeFont.getFontProgram().getXMin());
                    writer.writeNumber(openTypeFont.getFontProgram().getYMin());
                    writer.writeNumber(openTypeFont.getFontProgram().getXMax());
                    writer.writeNumber(openTypeFont.getFontProgram().getYMax());
                }
                writer.writeArrayClose();
                writer.writeName(getItalicAngleKey());
                writer.writeNumber(openTypeFont.getFontProgram().getPostTable().getItalicAngle());
                writer.writeName(getAscentKey());
                writer.writeNumber(openTypeFont.getFontProgram().getYMax());
                writer.writeName(getDescentKey());
                writer.writeNumber(openTypeFont.getFontProgram().getYMin());
                writer.writeName(getCapHeightKey());
                writer.writeNumber(openTypeFont.getFontProgram().getCapHeight());
                writer.writeName(getStemVKey());
                writer.writeNumber0();
                // the key of the embedded font file depends on the outline type
                if (openTypeFont.getOutLineType().getValue() == 0) {
                    writer.writeName(fontFileKey);
                } else if (openTypeFont.getOutLineType().getValue() == 1) {
                    writer.writeName(fontFile2Key);
                }
                writer.writeReference(writer.getObjectNumber(1));
            }
            writer.writeDictionaryClose();
        }
        writer.writeEndObject();
    }
}
