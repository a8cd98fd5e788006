package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object of an existing PDF that a signature's value refers to, written again as an object of
 * the new document.
 */
public class FieldReference extends Resource
{
    private ReferenceObject reference;
    private FormFieldList fields;
    private ReferenceObject template;

    public FieldReference( ReferenceObject reference, FormFieldList fields )
    {
        this.reference = reference;
        this.fields = fields;
    }

    /** The object that the reference's transform takes its template from. */
    public void setTemplate( ReferenceObject template )
    {
        this.template = template;
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        writer.writeBeginObject();
        InputSource2 input = reference.getDocument().getSource().createReader();
        try
        {
            PdfObject value = reference.resolve( input );
            if( value == null )
            {
                writer.writeNull();
            }
            else
            {
                value.draw( writer );
            }
        }
        finally
        {
            input.close();
        }
        writer.writeEndObject();
    }
}
