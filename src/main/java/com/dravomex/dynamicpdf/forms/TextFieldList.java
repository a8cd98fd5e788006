/*
 * Builds at construction a depth-first list of the text fields in a form or field list, leaving
 * out fields that inherit their name, and exposes it by index and iterator.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

public class TextFieldList
{
    private ArrayList textFields;

    TextFieldList(Form form)
    {
        textFields = new ArrayList();
        collectTextFields(form.getFields());
    }

    TextFieldList(FormFieldList fields)
    {
        textFields = new ArrayList();
        collectTextFields(fields);
    }

    public int size()
    {
        return textFields.size();
    }

    public TextField getTextField(int index)
    {
        // Unlike SignatureFieldList, an out-of-range index here is not caught and throws from
        // ArrayList.get.
        return (TextField)textFields.get(index);
    }

    public Iterator getIterator()
    {
        return textFields.iterator();
    }

    private void collectTextFields(FormFieldList fields)
    {
        boolean fullIteration = FormField.isUpright();
        for(int i = 0; i < fields.size(); i++)
        {
            // A field for which inheritsName is true is skipped, but its children are still
            // searched.
            if((fields.getFormField(i) instanceof TextField) &&
                !fields.getFormField(i).inheritsName())
                textFields.add(fields.getFormField(i));
            if(fields.getFormField(i).hasChildFields())
                collectTextFields(fields.getFormField(i).getChildFields());
            // The loop goes past the first field only while FormField.isUpright() is true.
            if(!fullIteration)
                break;
        }
    }
}
