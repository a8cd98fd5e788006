/*
 * An abstract text form field holding its alignment; drawing writes the type entry, any actions
 * and the inherited entries, then a quadding entry when needed.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class TextField extends FormField
{
    private static byte textFieldType[] = { 84, 120 };
    private FormFieldAlign alignment;

    protected TextField(String name, FormFieldAlign alignment, int flags)
    {
        // No events are passed, so drawDictionary skips drawActions for fields built this way.
        super(name, new FormFieldFlags(flags), null);
        this.alignment = alignment;
    }

    protected TextField(String name, FormFieldAlign alignment, int flags,
            AnnotationReaderEvents events)
    {
        super(name, new FormFieldFlags(flags), events);
        this.alignment = alignment;
    }

    @Override
    public boolean hasValue()
    {
        return true;
    }

    public abstract int getMaximumLength();

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // Only a top-level field or one whose parent is not a TextField writes the type, so nested
        // text fields leave it out.
        if(getParent() == null || !(getParent() instanceof TextField))
        {
            writer.writeName(fieldTypeKey);
            writer.writeName(textFieldType);
        }
        if(super.getEvents() != null)
            drawActions(writer);
        super.drawDictionary(writer);
        // Q is written only when this field's alignment differs from the document default, e.g. a
        // default of 0 and a field value of 2 writes Q 2.
        if(writer.getDocument().getFormSettings().getDefaultAlign().getValue() !=
                alignment.getValue())
        {
            // 'Q' (quadding) key
            writer.writeName((byte) 81);
            writer.writeNumber(alignment.getValue());
        }
    }

    public abstract int getCharacterLimit();

    public abstract String getDefaultValue2();

    public FormFieldAlign getAlignment()
    {
        return alignment;
    }

    public void setAlignment(FormFieldAlign alignment)
    {
        this.alignment = alignment;
    }

    public Align getAlign()
    {
        // Value 1 maps to CENTER, 2 to RIGHT, and any other value, including 0, to LEFT.
        switch(alignment.getValue())
        {
        case 1:
            return Align.CENTER;

        case 2:
            return Align.RIGHT;
        }
        return Align.LEFT;
    }

    @Override
    public FormFieldType getFieldType2()
    {
        return FormFieldType.TextField;
    }
}
