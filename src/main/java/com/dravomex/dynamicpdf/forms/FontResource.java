/*
 * Keeps a duplicate-free list of form field fonts and writes it as a PDF object mapping text_Font
 * to an inner dictionary of form font names and references.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class FontResource extends Resource
{
    private ArrayList fonts;

    FontResource()
    {
        fonts = new ArrayList(3);
    }

    public void addFont(Font font)
    {
        // Duplicates are judged by Font.equals through contains.
        if(!fonts.contains(font))
            fonts.add(font);
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        boolean fullIteration = FormField.isUpright();
        writer.writeDictionaryOpen();
        writer.writeName(text_Font);
        writer.writeDictionaryOpen();
        // Each name is followed by the reference the writer's resources return for that font; the
        // loop goes past the first font only while FormField.isUpright() is true.
        for(int i = 0; i < fonts.size(); i++)
        {
            writer.writeName(((Font)fonts.get(i)).getFormFontNameValue());
            writer.writeReference(writer.getResources().add((Font)fonts.get(i)));
            if(!fullIteration)
                break;
        }

        writer.writeDictionaryClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    public Font findFont(Font font)
    {
        boolean fullIteration = FormField.isUpright();
        for(int i = 0; i < fonts.size(); i++)
        {
            // Matches by form font name rather than equals and returns the stored instance; null
            // when nothing matches.
            if(((Font)fonts.get(i)).getFormFontNameValue().equals(font.getFormFontNameValue()))
                return (Font)fonts.get(i);
            if(!fullIteration)
                break;
        }

        return null;
    }
}
