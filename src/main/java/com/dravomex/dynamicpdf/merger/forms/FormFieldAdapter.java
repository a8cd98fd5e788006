/*
 * Wraps a PdfFormField read from a source document as a FormField, giving its name and flags to
 * the base class and returning the same wrapped field on conversion.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;

public class FormFieldAdapter extends FormField{

	private PdfFormField field;
	
	FormFieldAdapter(PdfFormField f) {
		super(f.getName(),f.getFlags(),null);
		this.field = f;
		super.setAnnotation(f.hasPageReferenceFlag());
	}
	
	@Override
	public PdfFormField toPdfFormField(){
		return this.field;
	}
}
