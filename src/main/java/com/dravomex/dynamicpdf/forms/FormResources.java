/*
 * Collects the distinct form fonts and writes them as a resource object. That object holds a Font
 * dictionary mapping each font's form name to a reference obtained by registering the font with
 * the writer's resources.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.FormFont;

import java.util.ArrayList;

public class FormResources extends Resource
{

    FormResources()
    {
        fonts = new ArrayList(3);
    }

    /**
     * Fonts already present by equals are skipped, so each name appears once in the Font
     * dictionary.
     */
    public void addFont(FormFont formfont)
    {
        if(!fonts.contains(formfont))
            fonts.add(formfont);
    }

    public void draw(DocumentWriter documentwriter)
    {
        boolean flag = FormField.isFlipped();
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(Resource.text_Font);
        documentwriter.writeDictionaryOpen();
        int i = 0;
        do
        {
            // When the flag is set, the first bounds check is skipped
            if(!flag && i >= fonts.size())
            {
                // Closes the inner Font dictionary, then the outer resource dictionary, then the
                // object.
                documentwriter.writeDictionaryClose();
                documentwriter.writeDictionaryClose();
                documentwriter.writeEndObject();
                return;
            }
            flag = false;
            documentwriter.writeName(((FormFont)fonts.get(i)).getFormFontName());
            // The value returned by registering the font with the writer's resources is written as
            // its reference.
            documentwriter.writeReference(documentwriter.getResources().add((FormFont)fonts.get(i)));
            i++;
        } while(true);
    }

    private ArrayList fonts;
}
