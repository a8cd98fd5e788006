/*
 * Turns a TextField page element into a PDF text form field dictionary. The constructors copy
 * alignment, flags, tooltip and mapping name, and the full one also keeps the widget rectangle and
 * page index. When this field inherits its name from a GeneratorTextField parent, getDefaultValue,
 * getMaximumLength and getFlags read from that parent instead. createParentField builds one shared
 * parent and attaches this widget as its child. drawDictionary writes the length limit and values.
 * For a field without children it also writes the widget entries, font resources, the
 * characteristic dictionary and, when needed, an appearance stream.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.TextFieldAppearance;

/**
 * Underlying generator implementation of {@link TextField}.
 */
public class GeneratorTextField extends com.dravomex.dynamicpdf.forms.TextField {

    /**
     * Source of the default value, length limit, font, colors, border and rotation;
     * assignTextField can replace it.
     */
    private TextField textField;
    /**
     * Widget rectangle edges, written as left, bottom, right, top; they stay zero for a field
     * built with the two-argument constructor.
     */
    private float left;
    private float right;
    private float bottom;
    private float top;
    /**
     * Index of the page whose object reference is written for the widget.
     */
    private int pageIndex;
    /**
     * Cached parent, so createParentField builds at most one parent for this widget.
     */
    private FormField parentField = null;


    /**
     * Name written as the key for the maximum length; computed once when the class loads.
     */
    private static String maxLengthKey =
        decodeString(toCharBuffer(""));

    /**
     * Constructor for the GeneratorTextField class.
     *
     * @param name          The name of the text field.
     * @param textField        The text field.
     * @param bottom        The lower left y-coordinate.
     * @param left          The lower left x-coordinate.
     * @param right         The upper right x-coordinate.
     * @param top           The upper right y-coordinate.
     * @param pageIndex        The Page number for this form page element.
     */
    GeneratorTextField(String name,
                     TextField textField,
                     float bottom,
                     float left,
                     float right,
                     float top,
                     int pageIndex) {
        // Alignment and flags are copied from the TextField here, and assignTextField refreshes
        // the flags later.
        super(name, textField.getAlign(), textField.getFieldFlags());

        if (textField.getToolTip() != null) {
            super.setAlternateName(textField.getToolTip());
        }
        if (textField.getMappingName() != null) {
            super.setMappingName(textField.getMappingName());
        }

        this.textField = textField;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }


    /**
     * Constructor for the GeneratorTextField anonymous text field.
     *
     * @param name          The name of the text field.
     * @param textField        The text field.
     */
    GeneratorTextField(String name, TextField textField) {
        // createParentField uses this constructor for the shared parent, which has the same name
        // and TextField but no rectangle or page.
        super(name, textField.getAlign(), textField.getFieldFlags());

        if (textField.getToolTip() != null) {
            super.setAlternateName(textField.getToolTip());
        }
        if (textField.getMappingName() != null) {
            super.setMappingName(textField.getMappingName());
        }

        this.textField = textField;
    }

    /**
     * The default value of the text field.
     *
     */
    public String getDefaultValue() {
        // A name-inheriting child reports its parent's default value, so its widgets and the
        // parent agree.
        if (this.getParent() instanceof GeneratorTextField && inheritsName()) {
            GeneratorTextField parentGeneratorTextField =
                    (GeneratorTextField) this.getParent();
            return parentGeneratorTextField.getTextField().getDefaultValue();
        } else {
            return textField.getDefaultValue();
        }
    }


    /**
     * Returns the maximum number of characters that may be input.
     *
     */
    public int getMaximumLength() {
        // drawDictionary writes the limit only when this is positive, so zero or a negative value
        // means no limit entry.
        if (this.getParent() instanceof GeneratorTextField && inheritsName()) {
            GeneratorTextField parentGeneratorTextField =
                    (GeneratorTextField) this.getParent();
            return parentGeneratorTextField.getTextField().getMaxLength();
        } else {
            return textField.getMaxLength();
        }
    }


    /**
     * Assigns the text field.
     *
     * @param textField The text field.
     */
    void assignTextField(TextField  textField) {
        // Swaps the source and refreshes the alternate name and flags; the mapping name, rectangle
        // and page stay as they were built.
        this.textField = textField;
        if (textField.getToolTip() != null) {
            setAlternateName(textField.getToolTip());
        }
        super.setFlag(textField.getFieldFlags());
    }


    /**
     * Returns the underlying generator TextField.
     *
     */
    public TextField getTextField() {
        return this.textField;
    }


    /**
     * Applies text field flags.
     *
     * @param flags The text field flags.
     */
    private void applyFlags(FormFieldFlags flags) {
        // Two flag pairs get special handling. Incoming bit 0x2000 with current bit 0x1000 clears
        // MULTILINE before setting. Incoming 0x1000 with current 0x2000 clears PASSWORD and
        // DONOTSPELLCHECK. For example, current 0x1000 and incoming 0x2000 ends with MULTILINE
        // cleared and 0x2000 set. Flags that match neither case are simply added.
        boolean RS = FormElement.flowFlag;

        if (((flags.getValue() & 0x2000) == 8192)
            && ((super.getFlags().getValue() & 0x1000) == 4096)) {

            super.clearFlag(FormFieldFlags.MULTILINE);
            super.setFlag(flags);
            if(!RS) {
                    return;
            }
        }

        if (((flags.getValue() & 0x1000) == 4096)
                 &&
                 ((super.getFlags().getValue() & 0x2000) == 8192)) {

             super.clearFlag(FormFieldFlags.PASSWORD);
             super.clearFlag(FormFieldFlags.DONOTSPELLCHECK);
             super.setFlag(flags);
             if(!RS) {
                 return;
             }
        }

        super.setFlag(flags);
    }


    /**
     * The text field flags.
     *
     */
    public FormFieldFlags getFlags() {
        // The call recurses up through each parent while each level inherits its name, so a chain
        // of inheriting fields all report the topmost such field's flags.
        if (this.getParent() instanceof GeneratorTextField  && inheritsName()) {
            return  ((GeneratorTextField)this.getParent()).getFlags();
        }else {
            return super.getFlags();
        }
    }



    /**
     * Creates the parent FormField
     *
     * @return The parent FormField that is created.
     */
    FormField createParentField(FormFieldList formFields) {
        // Later calls return the same parent without adding it to the list again.
        if (parentField == null) {
            parentField = (FormField) new GeneratorTextField(this.getName(),
                    textField);
            formFields.add(parentField);
    
            // Order: the parent is registered first, then this widget is prepared as a child and
            // attached.
            this.prepareAsChild();
            parentField.getChildFields().add(this);
        }
        return parentField;
    }


    /**
     * Draws the object dictionary.
     *
     * @param writer The DocumentWriter.
     */
    protected void drawDictionary(DocumentWriter writer) {
        super.drawDictionary(writer);

        // A field that inherits its value writes neither the length limit nor the values.
        if (!inheritsValue()) {

            // The limit may come from the parent. For example, 20 writes the key with 20, and 0
            // writes nothing.
            if (this.getMaximumLength() > 0) {

                writer.writeName(maxLengthKey);
                writer.writeNumber(this.getMaximumLength());

            }

            // The default value is written as both the value and the default value, and null
            // writes neither.
            if (this.getDefaultValue() != null) {
                writer.writeName((byte) 86);
                writer.writeText(this.getDefaultValue());

                writer.writeName(FormField.text_DV);
                writer.writeText(this.getDefaultValue());
            }
        }
        // Only a field without children writes widget entries, so a parent holding widgets stops
        // after the field entries.
        if (!this.hasChildFields()) {
            writer.writeName(Resource.text_Type);
            writer.writeName(FormField.text_Annot);

            writer.writeName(Resource.text_SubType);
            writer.writeName(FormField.text_Widget);
		        // The annotation flag entry is left out when the flags equal DEFAULT.
		        if (textField.getAnnotationFlags() != AnnotationFlags.DEFAULT) {
		            writer.writeName((byte) 70);
		            writer.writeNumber(textField.getAnnotationFlags().getValue());
		        }

            writer.writeName((byte) 80);
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));

            writer.writeName(FormField.text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(left);
            writer.writeNumber(bottom);
            writer.writeNumber(right);
            writer.writeNumber(top);
            writer.writeArrayClose();

            // The border style writes itself only when one is set.
            if (textField.getBorderStyle() != null) {
                textField.getBorderStyle().draw(writer);
            }

            // Font resources go first and fill in the form's default font and size when the
            // TextField has none.
            writeFontResources(writer);

            // writeCharacteristics runs first because of the ||, so the characteristic dictionary
            // is always written. An appearance stream follows only if a color was written or a
            // default value exists, and the form does not ask viewers to build appearances. For
            // example, no colors and a null default value give no stream.
            if (writeCharacteristics(writer) || this.getDefaultValue() != null) {
                if (!this.getForm().needsAppearances()) {
                    writeAppearanceStream(writer);
                }
            }
        }
    }


    /**
     * Writes the characteristics of the text field.
     *
     * @param writer The DocumentWriter.
     *
     * @return True if a color was written.
     */
    private boolean writeCharacteristics(DocumentWriter writer) {
        // Returns true only when a border or background color is written; rotation alone leaves it
        // false.
        boolean colorInfo = false;
        writer.writeName(FormField.text_MK);
        writer.writeDictionaryOpen();

        if (textField.getRotate() > 0) {
            writer.writeName((byte) 82);
            writer.writeNumber(textField.getRotate());
        }

        if (textField.getBorderColor() != null) {
            writer.writeName(FormField.text_BC);
            textField.getBorderColor().drawArray(writer);
            colorInfo = true;
        }

        if (textField.getBackgroundColor() != null) {
            writer.writeName(FormField.text_BG);
            textField.getBackgroundColor().drawArray(writer);
            colorInfo = true;
        }
        writer.writeDictionaryClose();
        return colorInfo;
    }


    /**
     * Writes the font resources.
     *
     * @param writer The DocumentWriter.
     */
    private void writeFontResources(DocumentWriter writer) {
        // A missing font or a size of zero or less is replaced with the form default on the
        // TextField itself, so the TextField keeps these values afterwards.
        if (textField.getFont() == null) {
            textField.setFont(this.getForm().getDefaultFont());
        }
        if (textField.getFontSize() <= 0.0f) {
            textField.setFontSize(this.getForm().getDefaultFontSize());
        }
        // The font is added to the form's font resources before the default resources and default
        // appearance are written.
        this.getForm().getFontResources().addFont(textField.getFont());

        this.getForm().writeDefaultResources(writer);
        this.getForm().writeDefaultAppearance(writer,
                           textField.getFont(),
                           textField.getFontSize(),
                           textField.getTextColor());
    }


    /**
     * Writes the appearance stream of the text field.
     *
     * @param writer The DocumentWriter.
     */
    private void writeAppearanceStream(DocumentWriter writer) {
        // The normal appearance entry points to one stream, which is drawn and finished before it
        // is added to the writer's resources.
        writer.writeName(FormField.text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 78);

        TextFieldAppearance appearanceSteam = new TextFieldAppearance(this, writer, 
                                                        writer.getAppearanceContext());
        appearanceSteam.drawContents();
        appearanceSteam.finish();

        writer.writeReference(writer.getResources()
                              .add(appearanceSteam));
        writer.writeDictionaryClose();
    }

    /**
     * A one-character input gets an extra XOR with 20 before decodeString applies its own key.
     */
    private static char[] toCharBuffer(String ss) {
        char[] cc = ss.toCharArray();
        if (cc.length == 1) cc[0] ^= 20;
        return cc;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5: 64, 86, 107, 67 or
     * 20 for remainders 0 to 4. For example, position 6 has remainder 1, so it is XORed with 86.
     */
    private static String decodeString(char[] cc) {
        int ps = 0;
        int pe = cc.length;
        for (int p = ps; p < pe; p++) {
            cc[p] ^= ((p % 5) != 0)? ((p % 5) != 1)? ((p % 5) != 2)? ((p % 5) != 3)? 20: 67: 107: 86: 64;
        }

        // intern returns the canonical String instance for these contents.
        return (new String(cc)).intern();
    }

}
