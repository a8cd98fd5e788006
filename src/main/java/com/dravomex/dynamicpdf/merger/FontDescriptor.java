/*
 * Reads a font descriptor dictionary from a source PDF into fields, and writes a new descriptor
 * object back out. The constructor walks the dictionary once. It keeps the entries it recognizes,
 * and when a font file is present it parses it into a FontContainer and marks the descriptor
 * loaded. draw writes the stored metrics and then picks the font file reference according to the
 * embedded and subset flags. With both flags set, it writes a FontFileStream rebuilt from the
 * parsed program and a CIDSet bitmap computed from the used glyphs. Otherwise it writes the source
 * font file and the source CIDSet. Both flags must be set before draw runs.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.FontContainer;
import com.dravomex.dynamicpdf.text.OutLineType;
import com.dravomex.dynamicpdf.text.TrueTypeFont;

import java.util.HashMap;

/**
* Represents a font descriptor in the PDF file.
*/
public class FontDescriptor extends Resource
{
    /**
     * Integer metric fields stay zero when their entry is absent, and draw writes them regardless.
     */
    private int flags;
    private String fontName;
    private PdfArray fontBBox;
    private int ascent;
    private int descent;
    private int capHeight;
    private int stemV;
    private int italicAngle;
    /**
     * Source font file dictionary, cast to PdfStreamObject for decoding and written back unchanged
     * on the non-subset path of draw.
     */
    private PdfDictionary fontFile;
    private PdfDictionary cidSet;
    /**
     * Parsed from fontFile and left null when the dictionary has no matching entry.
     */
    private FontContainer fontProgram;
    private boolean embedded;
    /**
     * Becomes true only after the font file entry has been parsed.
     */
    private boolean loaded = false;
    private boolean subset = false;

    /**
     * Initialize a new instance of FontDescriptor.
     * @param obj the PdfDictionary object to be initialized.
     * @param offsetMap  Holds document object offset location
     * @param document the PdfDocument
     * @param lds input Stream.
     */
    FontDescriptor(PdfDictionary obj, HashMap<Integer, Long> offsetMap, PdfDocument document, InputSource2 lds)
    {
        // Entries form a linked list, and each key is matched by a precomputed hash of its name;
        // entries with any other hash are skipped.
        ObjectEntry entry = obj.getFirstEntry();
        while (entry != null)
        {
            switch (entry.getHeader().getNameHash())
            {
                case 113047147:
                    // Each value is resolved through lds before the cast, so indirect references
                    // are followed first.
                    fontName = ((NameObject) entry.getValue().resolve(lds)).getName();
                    break;
                case 112335347:
                    flags = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
                case 102245492:
                    fontFile = ((PdfDictionary) entry.getValue().resolve(lds));
                    // The decoded stream bytes are parsed into a FontContainer, passing through
                    // the caller's offset map and the document's generator version.
                    fontProgram = FontContainer.parseFont(new ByteArrayRandomAccessSource(((PdfStreamObject) fontFile).getDecodedBytes()), offsetMap, document.getGeneratorVersion(), 0);
                    loaded = true;
                    break;
                case 113166074:
                    fontBBox = ((PdfArray) entry.getValue().resolve(lds));
                    break;
                case 52708561:
                    cidSet = (PdfDictionary) entry.getValue().resolve(lds);
                    break;
                case 30292314:
                    ascent = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
                case 718598880:
                    italicAngle = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
                case 77017937:
                    descent = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
                case 332553046:
                    stemV = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
                case 52525073:
                    capHeight = ((NumberObject) entry.getValue().resolve(lds)).getInt();
                    break;
            }
            entry = entry.getNext();
        }
    }

    boolean isLoaded()
    {
        return loaded;
    }

    boolean isSubset()
    {
        return subset;
    }

    void setSubset(boolean subset)
    {
        this.subset = subset;
    }

    OutLineType getOutlineType2()
    {
        return fontProgram.getOutlineType();
    }

    boolean isEmbedded()
    {
        return this.embedded;
    }

    public void setEmbedded(boolean isEmbedded)
    {
        this.embedded = isEmbedded;
    }

    public FontContainer getFontProgram()
    {
        return fontProgram;
    }

    String getFontName()
    {
        return this.fontName;
    }

    void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    /**
     * Encode a list of glyphs as a bitmap.
     * @param writer Document writer
     * @return A byte array bitmap
     */
    byte[] encodeGlyphBitmap(DocumentWriter writer)
    {
        // Flag array indexed by glyph id, true where the glyph is used.
        boolean[] glyphs = ((TrueTypeFont)fontProgram).getGlyphTable().getUsedGlyphs();
        // Rounds up to whole bytes: 20 glyphs give 20 / 8 = 2, plus 1 for the remainder of 4, so 3
        // bytes.
        byte[] byteArr = new byte[(glyphs.length / 8) + (glyphs.length % 8 > 0 ? 1 : 0)];

        if (byteArr.length > 1)
        {
            // Sets the top bit of byte 0, which marks glyph 0, whenever the bitmap spans more than
            // one byte; the loop below starts at 1, so glyph 0 is never taken from the flags.
            byteArr[0] = (byte) -128;
        }


        for (int a = 1; a < glyphs.length; a++)
        {
            if (glyphs[a])
            {
                int index = a / 8;
                int remain = a % 8;

                // Bits run most significant first within each byte: glyph 10 lands in byte 10 / 8
                // = 1 with 128 >> 2 = 32, setting bit 0x20.
                byteArr[index] |= 128 >> remain;
            }
        }
        return byteArr;
    }

    /**
     * Writes a set of font dictionary properties.
     * @param writer the document writer.
     *
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Type);
        writer.writeName(Font.getFontDescriptorName());
        writer.writeName(Font.getFlagsKey());
        writer.writeNumber(flags);
        writer.writeName(Font.getFontNameKey());
        writer.writeName(this.fontName);
        writer.writeName(Font.getFontBBoxKey());
        this.fontBBox.draw(writer);
        writer.writeName(Font.getItalicAngleKey());
        writer.writeNumber(this.italicAngle);
        writer.writeName(Font.getAscentKey());
        writer.writeNumber(this.ascent);
        writer.writeName(Font.getDescentKey());
        writer.writeNumber(this.descent);
        writer.writeName(Font.getCapHeightKey());
        writer.writeNumber(this.capHeight);
        writer.writeName(Font.getStemVKey());
        writer.writeNumber(this.stemV);

        // Subset path, which writes a rebuilt font program instead of the source stream.
        if (embedded && subset)
        {
           writer.writeName(FontContainer.text_FontFile2);
           // A FontFileStream built from the parsed program reassembles the font tables and limits
           // the glyphs to the used set.
           writer.writeReference(new FontFileStream(fontProgram));

           // When the source had no CIDSet, none is written for the subset either.
           if (cidSet == null)
           {
                writer.writeDictionaryClose();
                writer.writeEndObject();
                return;
           }

            writer.writeName(Font.getCIDSetKey());
            // The bitmap is recomputed from the current used glyphs, so it describes the subset
            // just written rather than the source font.
            writer.writeReference(new CompressedStreamResource(encodeGlyphBitmap(writer)));

            writer.writeDictionaryClose();
            writer.writeEndObject();
            return;
        }

        writer.writeName(FontContainer.text_FontFile2);
        // Non-subset path: the source font file is copied, along with the source CIDSet when one
        // exists.
        writer.writeReference(new FontFileStream(fontFile));
        if (cidSet != null)
        {
            writer.writeName(Font.getCIDSetKey());
            writer.writeReference(new CompressedStreamResource(cidSet));
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

}
