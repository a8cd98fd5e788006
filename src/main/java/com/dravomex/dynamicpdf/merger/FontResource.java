/*
 * Base font resource for fonts taken from merged documents. It holds the source dictionary and the
 * stream used to reference the source font. It also keeps a glyph width map and a written flag,
 * which setVisited sets and which both isMerged and draw read. When the flag is set, draw writes a
 * Type0 font dictionary with Identity-H encoding, an optional BaseFont and ToUnicode entry, and at
 * most one descendant font. Several members here return null or false or do nothing.
 * TrueTypeFontResource overrides them to supply a descriptor, a subset flag and glyph range
 * merging.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.FontContainer;
import com.dravomex.dynamicpdf.text.OutLineType;

import java.util.Iterator;
import java.util.TreeMap;

public class FontResource extends Resource
{
    private PdfDictionary dictionary;
    private FontDescriptor descriptor;
    private ToUnicodeCMap toUnicode;
    private CidFontResource descendant;
    private TreeMap<Integer, Integer> glyphWidths;
    private boolean written = false;
    private int objectId;
    private String baseFont;
    private String name;

    /**
     * Source font object that drawReference writes; it must be set before drawReference is called.
     */
    PdfObject stream = null;

    FontResource(PdfDictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    /**
     * Merges incoming widths without overriding real values. Example: existing {65:0, 66:500}
     * merged with {65:600, 66:700, 67:300} gives {65:600, 66:500, 67:300}.
     */
    void mergeGlyphWidths(TreeMap<Integer, Integer> widths)
    {
        // Nothing is merged until a width map has been assigned.
        if (this.glyphWidths == null)
        {
            return;
        }

        Iterator iterator = widths.keySet().iterator();
        while (iterator.hasNext())
        {
            // Raw iterator element cast back to int, unboxing the Integer key.
            int key = (int)iterator.next();
            int width = widths.get(key);

            if (!this.glyphWidths.containsKey(key))
            {
                this.glyphWidths.put(key, width);
                continue;
            }

            int glyphWidth = this.glyphWidths.get(key);
            // An existing zero width counts as unknown and is replaced; any nonzero width is kept.
            if (glyphWidth == 0)
            {
                this.glyphWidths.put(key, widths.get(key));
            }
        }
    }

    /**
     * The base returns null, and the TrueType subclass returns its parsed descriptor.
     */
    public FontDescriptor getDescriptor()
    {
        return null;
    }

    void setDescriptor(FontDescriptor descriptor)
    {
    }

    PdfObject getStream()
    {
        return this.stream;
    }

    void setStream(PdfObject stream)
    {
        this.stream = stream;
    }

    /**
     * Same flag that setVisited sets and that draw checks before writing anything.
     */
    @Override
    public boolean isMerged()
    {
        return this.written;
    }

    @Override
    public void setVisited(boolean written)
    {
        this.written = written;
    }

    @Override
    public OutLineType getOutlineType()
    {
        // A descendant's outline type takes precedence over the descriptor field.
        if (this.descendant != null)
        {
            return this.descendant.getOutLineType();
        }

        return this.descriptor.getOutlineType2();
    }

    @Override
    public String getLabel2()
    {
        return this.name;
    }

    TreeMap<Integer, Integer> getGlyphWidths()
    {
        return glyphWidths;
    }

    void setGlyphWidths(TreeMap<Integer, Integer> glyphWidths)
    {
        this.glyphWidths = glyphWidths;
    }

    public void updateGlyphRange(TreeMap<Integer, Integer> map, int min, int max)
    {
    }

    @Override
    public FontType getMergeSource()
    {
        return FontType.Others;
    }

    public ToUnicodeCMap getToUnicode()
    {
        return null;
    }

    public CidFontResource getDescendant()
    {
        return this.descendant;
    }

    @Override
    public int getPriority()
    {
        // Priority is the index stored through setIndex.
        return this.objectId;
    }

    @Override
    public void setIndex(int index)
    {
        this.objectId = index;
    }

    public boolean isSubsetFont()
    {
        return false;
    }

    /**
     * Returns a shared resource type.
     *
     * @return a shared resource type.
     */
    @Override
    public ResourceType getResourceType()
    {
        return ResourceType.FONT;
    }

    public void drawReference(DocumentWriter writer)
    {
        // Writes the stored source stream, so setStream must have been called.
        this.getStream().draw(writer);
    }

    /**
     * Writes a set of font dictionary properties.
     * @param writer the document writer.
     *
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        // An unvisited resource writes nothing.
        if (!this.written) return;

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Type);
        writer.writeName(Font.text_Font);
        writer.writeName(Font.text_SubType);
        writer.writeName(Font.getType0Key());

        // BaseFont is written only when a base font name has been set.
        if (baseFont != null)
        {
            writer.writeName(Font.getBaseFontKey());
            writer.writeName(this.baseFont);
        }

        writer.writeName(Font.getEncodingKey());
        writer.writeName(FontContainer.text_Identity_H);

        if (this.toUnicode != null)
        {
            writer.writeName(FontContainer.text_ToUnicode);
            writer.writeReference(this.toUnicode);
        }

        // A descendant is written as a one-element array of references.
        if (this.descendant != null)
        {
            writer.writeName(Font.getDescendantFontsKey());
            writer.writeArrayOpen();
            writer.writeReference(this.descendant);
            writer.writeArrayClose();
        }

        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
