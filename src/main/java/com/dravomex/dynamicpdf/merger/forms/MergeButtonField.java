/*
 * Wraps a button field read from a source document so it can be written into the merged output.
 * The constructor copies the name, flags, annotation and any alternate and mapping names into the
 * ButtonField base. drawDictionary writes the source's own entries around the base class
 * dictionary.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a button field for copying from another document.
 */
public class MergeButtonField extends ButtonField {
    private PdfButtonField pdfField;
    private int pageIndex;

    MergeButtonField(PdfButtonField pdfField, int pageIndex) {
        super(pdfField.getName(), pdfField.getFlags());
        super.setAnnotation(pdfField.getAnnotation());
        this.pdfField = pdfField;
        this.pageIndex = pageIndex;

        if (pdfField.getAlternateNameEntry() != null)
            super.setAlternateName(pdfField.getAlternateNameEntry().getText());

        if (pdfField.getMappingNameEntry() != null)
            super.setMappingName(pdfField.getMappingNameEntry().getText());
    }

    /**
     * Returns the PDF button field to which this MergeButtonField instance
     * refers.
     *
     * @return A PdfButtonField object.
     *
     */
    public PdfFormField getPdfField() { return pdfField; }

    protected void drawDictionary(DocumentWriter writer) {
        pdfField.drawBaseEntries(writer);

        // The inherited dictionary sits between the source base entries and the copied actions,
        // default appearance, AP and AS entries, none of which are changed on the way out.
        super.drawDictionary(writer);
        getForm().drawEntry(writer, pdfField.getAdditionalActions());
        getForm().drawEntry(writer, pdfField.getDefaultAppearance());

        if (pdfField.getAppearance() != null) {
            writer.writeName(FormField.text_AP);
            pdfField.getAppearance().draw(writer);
        }
        if (pdfField.getAppearanceState() != null) {
            writer.writeName(FormField.text_AS);
            pdfField.getAppearanceState().draw(writer);
        }

        // A page index of 0 or less writes no P entry, so the widget then has no page
        // back-reference.
        if (pageIndex > 0){
            writer.writeName((byte)'P');
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
        }
    }
}
