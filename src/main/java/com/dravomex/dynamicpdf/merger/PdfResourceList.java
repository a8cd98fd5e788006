package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.Hashtable;

/**
 * A list of resources that can be referenced as widgets on a copied page. This
 * list is used to property load resources for MergeFormFields. This class is
 * not instantiable.
 */
public class PdfResourceList {
    private Hashtable resources = new java.util.Hashtable();

    PdfResourceList() {
    }

    /**
     * Associates an index with a Resource. This method is for internal use
     * only.
     */
    public void setField(int index, Resource value) {
        resources.put(new Integer(index), value);
    }

    /**
     * Returns a FormField that represents a copied resource associated with an
     * index value. This method is for internal use only.
     */
    public FormField getField(int index) {
        Integer indObj = new Integer(index);
        return (FormField)resources.get(indObj);
    }

    /**
     * Returns a FormField that represents a copied resource associated with an
     * index value. This method is for internal use only.
     */
    public FormField getField(FieldIndex index) {
        Integer indObj = new Integer(index.getIndex());
        return (FormField)resources.get(indObj);
    }
}
