package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;

/**
 * Represents a form field copied from another document.
 */
public class MergeFormField extends FormField {
    private PdfFormField pdfField;

    MergeFormField(PdfFormField pdfField) {
        super(pdfField.getName(), pdfField.getFlags());
        this.pdfField = pdfField;
        super.setAnnotation(pdfField.getAnnotation());
    }

    /**
     * Returns the PDF form field to which this MergeFormField instance
     * refers.
     *
     * @return A PdfFormField object.
     *
     */
    public PdfFormField getPdfField()
    {
        return pdfField;
    }
}
