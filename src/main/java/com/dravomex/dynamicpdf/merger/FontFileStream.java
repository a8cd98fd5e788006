/*
 * Writes a font file stream into the output document in one of two ways. If built from a
 * PdfObject, it copies that object verbatim. If built from a FontContainer, it reassembles a
 * TrueType font table by table, limited to the glyph table's used glyphs, and writes the result.
 * The constructor chosen decides the path, since each sets only one of data and font.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.FontContainer;
import com.dravomex.dynamicpdf.text.TrueTypeFont;

/**
* Represents a Font stream in the PDF file.
*/
class FontFileStream extends Resource
{
    private PdfObject data;
    private FontContainer font;
    private ResourceType resourceType = ResourceType.DEFAULT;

    FontFileStream(PdfObject data)
    {
        this.data = data;
    }

    FontFileStream(FontContainer font)
    {
        this.font = font;
    }

    /**
     * Returns the number of PDF objects required.
     *
     * @return the number of PDF objects required.
     */
    @Override
    public int getRequiredPdfObjects()
    {
        // The copy path needs one object, and the rebuilt path reserves two.
        return this.data != null ? 1 : 2;
    }

    /**
     * Writes the embedded font file stream to the document.
     *
     * @param writer the document writer.
     *
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        if (data != null)
        {
            // The existing object is drawn inside a single object wrapper with no re-encoding.
            writer.writeBeginObject();
            this.data.draw(writer);
            writer.writeEndObject();
            return;
        }

        // Assembles the rebuilt font; the font must be a TrueTypeFont for these casts to succeed.
        com.dravomex.dynamicpdf.text.FontFileStream fileStream = new com.dravomex.dynamicpdf.text.FontFileStream(((TrueTypeFont)font).getGlyphTable().getUsedGlyphs());
        // Each table is drawn into a fixed slot from 0 to 10; the optional tables (cvt, fpgm,
        // prep, cmap, post) are skipped when null, leaving their slot unfilled.
        this.font.getHeadTable().draw(fileStream, 0);
        this.font.getHheaTable().draw(fileStream, 1);
        this.font.getHmtxTable().draw(fileStream, 2);

        if (((TrueTypeFont) font).getCvtTable() != null)
        {
            ((TrueTypeFont)font).getCvtTable().draw(fileStream, 3);
        }

        if (((TrueTypeFont) font).getFpgmTable() != null)
        {
            ((TrueTypeFont)font).getFpgmTable().draw(fileStream, 4);
        }

        this.font.getMaxpTable().draw(fileStream, 5);

        if (((TrueTypeFont) font).getPrepTable() != null)
        {
            ((TrueTypeFont)font).getPrepTable().draw(fileStream, 6);
        }

        if (this.font.getCmapTable() != null)
        {
            this.font.getCmapTable().draw(fileStream, 7);
        }

        ((TrueTypeFont)font).getGlyphTable().setUsedGlyphs(((TrueTypeFont)font).getGlyphTable().getUsedGlyphs());
        ((TrueTypeFont) font).getGlyphTable().draw(fileStream, 8);
        ((TrueTypeFont) font).getLocaTable().draw(fileStream, true,9);


        if (this.font.getPostTable() != null)
        {
            // The post table is written with writeTo instead of draw.
            this.font.getPostTable().writeTo(fileStream, 10);
        }
        // The assembled stream is written to the document writer as the final step.
        fileStream.writeTo(writer);
    }

    /**
     * Returns a shared resource type.
     *
     * @return a shared resource type.
     */
    @Override
    public ResourceType getResourceType()
    {
        return this.resourceType;
    }
}
