/*
 * Walks a form field tree once at construction, depth first with each parent before its children,
 * and keeps the signature fields found for indexed lookup.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

class SignatureFieldList
{
    private ArrayList signatureFields;

    SignatureFieldList(FormFieldList fields)
    {
        signatureFields = new ArrayList();
        collectSignatureFields(fields);
    }

    int size()
    {
        return signatureFields.size();
    }

    SignatureField getSignatureField(int index)
    {
        // An index at or past the end gives null; a negative index still reaches ArrayList.get and
        // throws.
        if(index >= size())
            return null;
        else
            return (SignatureField)signatureFields.get(index);
    }

    private void collectSignatureFields(FormFieldList fields)
    {
        boolean singleIteration = FormField.isFlipped();
        for(int i = 0; i < fields.size(); i++)
        {
            if(fields.getFormField(i) instanceof SignatureField)
                signatureFields.add(fields.getFormField(i));
            if(fields.getFormField(i).hasChildFields())
                collectSignatureFields(fields.getFormField(i)
                        .getChildFields());
            // The loop stops after the first field whenever FormField.isFlipped() is true.
            if(singleIteration)
                break;
        }

    }
}
