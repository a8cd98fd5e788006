/*
 * A button field whose name, flags and events go straight to ButtonField; it always reports a
 * value, uses the circle symbol and reports the RadioButtonField type.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class RadioButtonField extends ButtonField
{
    public RadioButtonField(String name, int flags, AnnotationReaderEvents events)
    {
        super(name, flags, events);
    }

    @Override
    public boolean hasValue()
    {
        return true;
    }

    public Symbol getSymbol()
    {
        return Symbol.CIRCLE;
    }

    @Override
    public FormFieldType getFieldType2()
    {
        return FormFieldType.RadioButtonField;
    }
}
