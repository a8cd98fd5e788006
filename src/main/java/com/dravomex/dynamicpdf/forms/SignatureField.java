/*
 * An abstract form field that writes its signature type entry and any actions before the inherited
 * dictionary entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class SignatureField extends FormField
{
    private static byte filterValue[] = new byte[0];

    protected SignatureField(String name, int flags,
            AnnotationReaderEvents events)
    {
        super(name, new FormFieldFlags(flags), events);
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // The type key and value are skipped when the parent is itself a signature field, so only
        // the topmost signature field in a chain writes them.
        if(getParent() == null || !(getParent() instanceof SignatureField))
        {
            writer.writeName(fieldTypeKey);
            writer.writeName(filterValue);
        }
        if(super.getEvents() != null)
            drawActions(writer);
        super.drawDictionary(writer);
    }

    @Override
    public FormFieldType getFieldType2()
    {
        return FormFieldType.SignatureField;
    }
}
