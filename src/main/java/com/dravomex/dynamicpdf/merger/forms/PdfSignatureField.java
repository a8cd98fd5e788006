/*
 * A signature field from a loaded form that adds nothing to the base field but produces a
 * signature adapter when written out.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

public class PdfSignatureField extends PdfFormField {

	PdfSignatureField(InputSource2 s, PdfForm form, int pageNumber, PdfFormField parent, PdfDictionary baseDict) {
		super(s, form, pageNumber, parent, baseDict);
	}

	@Override
	public FormField createFormField(int pageNum) {
		return new SignatureFieldAdapter(this, pageNum);
	}

}
