/*
 * Exposes a form field as a page element whose object is the field's dictionary. It also acts as
 * its own resource factory, producing a field in a target form field list. Drawing writes a
 * reference to a field created at index 0 of the writer document's form fields.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the form field resource class</p> 
 */
public class FormFieldResource extends PageElement2 implements ResourceFactory{
    private PdfFormField formField;

    FormFieldResource(PdfFormField formField){
        super(formField.getFieldDictionary());
        this.formField = formField;
    }


    /**
     * Returns itself, so whoever looks up the name tree gets this element as its resource factory.
     */
    @Override
    ResourceFactory getNameTree(){
        return this;
    }

    @Override
    public void draw(DocumentWriter writer){
        writer.writeReference(formField.createFormFieldInList(writer.getDocument().getForm().getFields(),
                                                              writer.getDocument(),
                                                              0));
    }

    public PdfFormField getFormField(){
        return formField;
    }

    /**
     * The order comes from the wrapped field's index.
     */
    public int getOrder(){
        return formField.getIndex();
    }
    
    public boolean isEditable(){
        return true;
    }
    
    public boolean isVisible(){
    	return false;
    }

    /**
     * Marks the source field visible or hidden. The created field is hidden unless it is an
     * internal field whose tab order is set. Null is returned when visible is false, although the
     * field has already been added to the list.
     */
    public Resource createResource(Document document, FormFieldList fieldList, boolean visible,
                                   boolean order, int index, boolean internalField){
        FormField field = formField.createFormFieldInList(fieldList, document, index);
        formField.setVisible(visible);
        if (!internalField || !field.toPdfFormField().isTabOrderSet()){
            field.setVisible(false);
        }
        return visible?field:null;
    }
}
