/*
 * Maps PDF object numbers to resources so form fields can be looked up by number or by a
 * reference's object number.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.Hashtable;

public class FormFieldRegistry {
    /**
     * Keys are boxed object numbers; both getters cast the stored Resource to FormField, so a
     * resource that is not a field throws ClassCastException.
     */
    private Hashtable fields;

    FormFieldRegistry() {
        this.fields = new Hashtable();
    }

    public void addResource(int objectID, Resource r) {
        this.fields.put(new Integer(objectID), r); }

    public FormField getFieldByNumber(int objectID) {
        return (FormField)this.fields.get(new Integer(objectID));
    }

    public FormField getFieldByHandle(ReferenceObject ref) {
	return (FormField)this.fields.get(new Integer(ref.getObjectNumber()));
    }
}
