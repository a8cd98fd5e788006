/*
 * Holds one level of form fields built from an array of references, both in order and by partial
 * name; dotted names are looked up through each parent's child list.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class PdfFormFieldList {

	private ArrayList fields = new ArrayList();
	private Hashtable fieldsByName = new Hashtable();

	PdfFormFieldList(InputSource2 objectSource, PdfForm form, PdfFormField parent, PdfArray fields) {
		ReferenceObject ref = null;
		for (int i = 0; i < fields.size(); i++) {
			PdfObject fieldRef = fields.getItem(i);
			if (fieldRef.getType() == PdfObjectType.REFERENCEOBJECT) {
				ref = (ReferenceObject) fieldRef;
				// Items that are not references are skipped. References whose object is still
				// resolving are skipped too, so an object that is mid-resolution is not built into
				// a field again.
				if (ref.getReferencedObject() == null || !ref.getReferencedObject().isResolving())
					addField(objectSource, form, parent, ref);
			}
		}
	}

	/**
	 * Fields without a name object are only in the ordered list; for duplicate names the map keeps
	 * the last one.
	 */
	private void addField(InputSource2 objectSource, PdfForm form, PdfFormField parent, ReferenceObject fieldRef) {
		if (fieldRef.getReferencedObject() != null) {
			PdfFormField field = (PdfFormField) fieldRef.getReferencedObject().getChildFormField(fieldRef, form, parent, objectSource);
			fields.add(field);
			if (field.getNameObject() != null)
				fieldsByName.put(field.getNameObject().getValue(), field);
		}
	}

	public int size() {
		return fields.size();
	}

	public PdfFormField getPdfFormField(int index) {
		return (PdfFormField) fields.get(index);
	}

	public PdfFormField getPdfFormField(String name) {
		// Splits at the first dot: "a.b.c" finds "a" here, then asks its children for "b.c".
		int fieldDotPos = name.indexOf('.');
		if (fieldDotPos < 0)
			return (PdfFormField) fieldsByName.get(name);
		else {
			PdfFormField parentField = (PdfFormField) fieldsByName.get(name.substring(0, fieldDotPos));
			if (parentField == null)
				return null;
			return parentField.getChildFields().getPdfFormField(
					name.substring(fieldDotPos + 1));
		}
	}
}
