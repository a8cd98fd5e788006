/*
 * Wraps a combo box read from a source document so its value can be changed and written into the
 * merged output. setValue looks the text up among the source field's options with findOption and
 * keeps a match in fieldValue and any other text in textValue; valueSet marks that the source
 * value no longer applies. getValue and drawDictionary read these fields, and drawDictionary
 * copies the source appearance only while no value has been set.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.FormValue;

/**
 * Represents a combo box field for copying from another document.
 */
public class MergeComboBoxField extends ComboBoxField {
    private PdfChoiceField pdfField;
    private boolean valueSet = false;
    private FormValue fieldValue = null;
    private String textValue = "";
    private int pageIndex;

    MergeComboBoxField(PdfChoiceField pdfField, int pageIndex) {
        super(pdfField.getName(), pdfField.getFlags());
        super.setAnnotation(pdfField.getAnnotation());
        this.pdfField = pdfField;
        this.pageIndex = pageIndex;

        if (pdfField.getAlternateNameEntry() != null)
            super.setAlternateName(pdfField.getAlternateNameEntry().getText());

        if (pdfField.getMappingNameEntry() != null)
            super.setMappingName(pdfField.getMappingNameEntry().getText());
    }

    private boolean isEditable() {
        // 0x40000 is 2 to the 18th, bit 19 counting from 1, which the PDF specification defines as
        // the Edit flag of a combo box.
        return (pdfField.getFlags().getValue() & 0x40000) == 0x40000;
    }

    /**
     * Gets the text that is filled into the built-in text field that is part of
     * the combo box form field.
     *
     * @return A string valued text.
     */
    public String getValue() {
        if (inheritsValue())
            return getParent().getValue();
        if (valueSet) {
            if (fieldValue == null)
                return "";
            else
                return fieldValue.getText();
        } else
            return pdfField.getValue();
    }

    /**
     * Sets the text that is filled into the built-in text field that is part of
     * the combo box form field.
     *
     * @param value A string valued text.
     */
    public void setValue(String value) {
        if (inheritsValue()) {
            getParent().setValue(value);
            if (PdfFormField.controlFlag == 0) {
                fieldValue = null;
                return;
            }
        }

        // The empty string still goes through findOption below, so fieldValue ends as that result
        // and textValue stays empty when no option matches.
        if (value.length() == 0) {
            textValue = "";
            fieldValue = null;
        }

        fieldValue = pdfField.findOption(value);
        // textValue keeps any earlier free text when an option matches; drawDictionary writes it
        // in place of an option only when fieldValue is null.
        if (fieldValue == null)
            textValue = value;

        valueSet = true;
        getForm().setNeedsAppearances(true);
        getForm().requireLicense(13);
    }

    /**
     * Returns the PDF combo box field to which this MergeComboBoxField instance
     * refers.
     *
     * @return A PdfChoiceField object.
     *
     */
    public PdfFormField getPdfField() { return pdfField; }

    protected void drawDictionary(DocumentWriter writer) {
        pdfField.drawBaseEntries(writer);

        super.drawDictionary(writer);

        if (!inheritsValue()) {
            // A set value writes V only if it matched an option or left non-empty free text:
            // setValue("x") with no option x gives textValue "x", and V is written as that text.
            if ((valueSet && (fieldValue != null || textValue.length() > 0)) ||
            (!valueSet && pdfField.getValueEntry() != null)) {
                writer.writeName((byte)'V');
                if (valueSet) {
                    if (fieldValue != null)
                        fieldValue.draw(writer);
                    if (fieldValue == null || PdfFormField.controlFlag != 0)
                        writer.writeText(textValue);
                }
                if (!valueSet || PdfFormField.controlFlag != 0) {
                    pdfField.getValueEntry().draw(writer);
                    if (pdfField.getSelectedOption() != null) {
                        pdfField.getSelectedOption().getExportValue().draw(writer);
                        pdfField.getSelectedOption().getDisplayValue().draw(writer);
                    }
                }
            }
        }

        // A set value would not match the source appearance, so AP and AS are dropped here;
        // setValue has already asked the form to regenerate appearances.
        if (!valueSet) {
            if (pdfField.getAppearance() != null) {
                writer.writeName(FormField.text_AP);
                pdfField.getAppearance().draw(writer);
            }
            if (pdfField.getAppearanceState() != null) {
                writer.writeName(FormField.text_AS);
                pdfField.getAppearanceState().draw(writer);
            }
        }
        getForm().drawEntry(writer, pdfField.getAdditionalActions());
        getForm().drawEntry(writer, pdfField.getDefaultAppearance());

        // A page index of 0 or less writes no P reference.
        if (pageIndex > 0){
            writer.writeName((byte)'P');
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
        }
    }
}
