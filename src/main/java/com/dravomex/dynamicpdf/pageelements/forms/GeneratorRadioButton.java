/*
 * Turns a RadioButton page element's settings into a PDF form field dictionary, given a
 * DocumentWriter. The constructors copy flags, tooltip and mapping name from the RadioButton into
 * the base field, and the full constructor also keeps the widget rectangle and page index.
 * createParentField lets widgets share one named parent: it builds the parent once, adds it to the
 * form field list and attaches this widget as its child. drawDictionary writes the value entries
 * unless the value is inherited. Then, for a field without children, it writes the widget entries,
 * the characteristic dictionary and, unless the form asks viewers to build appearances, appearance
 * streams keyed by the export value and the off state.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.RadioButtonAppearance;

/**
 * Represents a radio button field.
 */
public class GeneratorRadioButton extends RadioButtonField {
    /**
     * Source of the export value, colors, rotation, annotation flags and default-checked state;
     * assignRadioButton can replace it after construction.
     */
    private RadioButton radioButton;
    /**
     * Widget rectangle edges, written as left, bottom, right, top; they stay zero for a field
     * built with the two-argument constructor.
     */
    private float left;
    private float right;
    private float bottom;
    private float top;
    /**
     * Index of the page whose object reference is written as the widget's page; zero for a field
     * built with the two-argument constructor.
     */
    private int pageIndex;
    /**
     * State name for the unselected appearances and for the appearance state of an unchecked
     * button; computed once when the class loads.
     */
    private static String offState =
        decodeString(toCharBuffer(""));

    /**
     * Cached parent, so createParentField builds at most one parent for this widget.
     */
    private FormField parentField = null;


    /**
     * Constructor for the GeneratorRadioButton class.
     *
     * @param name          The name of the form field.
     * @param radioButton        The radio button.
     * @param bottom        The lower left y-coordinate.
     * @param left          The lower left x-coordinate.
     * @param right         The upper right x-coordinate.
     * @param top           The upper right y-coordinate.
     * @param pageIndex        The Page number for this form page element.
     */
    GeneratorRadioButton(String name,
                         RadioButton radioButton,
                         float bottom,
                         float left,
                         float right,
                         float top,
                         int pageIndex) {
        // Flags are copied from the RadioButton once, here; applyFlags can add more later.
        super(name, radioButton.getFieldFlags());

        // A null tooltip or mapping name is skipped, so the base field keeps its own value.
        if (radioButton.getToolTip() != null) {
            super.setAlternateName(radioButton.getToolTip());
        }
        if (radioButton.getMappingName() != null) {
            super.setMappingName(radioButton.getMappingName());
        }

        this.radioButton = radioButton;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    /**
     * Constructor for the GeneratorRadioButton anonymous class.
     *
     * @param name          The name of the form field.
     * @param radioButton        The radio button.
     */
    GeneratorRadioButton(String name, RadioButton radioButton) {
        // createParentField uses this constructor for the shared parent, so the parent carries the
        // same name and RadioButton but no rectangle or page.
        super(name, radioButton.getFieldFlags());

        if (radioButton.getToolTip() != null) {
            super.setAlternateName(radioButton.getToolTip());
        }
        if (radioButton.getMappingName() != null) {
            super.setMappingName(radioButton.getMappingName());
        }

        this.radioButton = radioButton;
    }


    /**
     * Whether the radio button is initially checked.
     *
     * @return Whether the radio button is initially checked.
     */
    private boolean isInitiallyChecked() {
        // A child that inherits its name from a radio parent is checked only if its export value
        // equals the parent's and the parent is default-checked. For example, a checked parent
        // with export "A" gives true for child "A" and false for child "B". Any other field uses
        // its own default flag.
        boolean initiallyChecked = false;

        if (this.getParent() instanceof GeneratorRadioButton 
                && inheritsName()) {
            GeneratorRadioButton parentGeneratorRadioButton =
                    (GeneratorRadioButton) this.getParent();
            initiallyChecked = parentGeneratorRadioButton.getRadioButton()
                .getExportValue()
                .equals(radioButton.getExportValue());
            if (initiallyChecked) {
                initiallyChecked = parentGeneratorRadioButton.getRadioButton()
                    .isDefaultChecked();
            }

        } else {
            initiallyChecked = radioButton.isDefaultChecked();
        }
        return initiallyChecked;
    }


    /**
     * Applies the FormFieldFlags to the radio button field.
     *
     * @param flags The FormField flags.
     */
    void applyFlags(FormFieldFlags flags) {
        super.setFlag(flags);
    }


    /**
     * Applies the alternate name.
     *
     * @param alternateName The alternate name.
     */
    void applyAlternateName(String alternateName) {
        // A null alternate name is ignored, which keeps any tooltip set by the constructor.
        if (alternateName != null) {
            this.setAlternateName(alternateName);
        }
    }


    /**
     * Creates the parent FormField
     *
     * @return The parent FormField that is created.
     */
    FormField createParentField(FormFieldList formFields) {
        // Later calls return the same parent and do not add it to the list again.
        if (parentField == null) {
            parentField = (FormField) new GeneratorRadioButton(this.getName(),
                    radioButton);
            formFields.add(parentField);
    
            // Order: the parent is registered first, then this widget is prepared as a child and
            // added to the parent's children.
            this.prepareAsChild();
            parentField.getChildFields().add(this);
        }
        return parentField;
    }


    /**
     * Assigns the RadioButton.
     *
     * @param radioButton The RadioButton.
     */
    void assignRadioButton(RadioButton radioButton){
        this.radioButton = radioButton;
    }


    /**
     * The RadioButton.
     *
     */
    public RadioButton getRadioButton() {
        return radioButton;
    }



    /**
     * Draws the object dictionary.
     *
     * @param writer The DocumentWriter.
     */
    protected void drawDictionary(DocumentWriter writer) {
        // The base entries come first, and the entries below go into the same dictionary.
        super.drawDictionary(writer);

        // The value and default value are both written as the export value, in name form, only
        // when the value is not inherited and the button starts checked.
        if (!inheritsValue() && isInitiallyChecked()) {
            writer.writeName((byte) 86);
            writer.writeName(radioButton.getExportValue());
            writer.writeName(FormField.text_DV);
            writer.writeName(radioButton.getExportValue());
        }

        // Widget entries are written only for a field with no children, so a parent that holds
        // widgets writes just the field entries above.
        if (!this.hasChildFields()) {
            
            writer.writeName(Resource.text_Type);
            writer.writeName(FormField.text_Annot);
    
            writer.writeName(Resource.text_SubType);
            writer.writeName(FormField.text_Widget);
    
	          // The annotation flag entry is left out when the flags equal DEFAULT.
	          if (radioButton.getAnnotationFlags() != AnnotationFlags.DEFAULT) {
	              writer.writeName((byte) 70);
	              writer.writeNumber(radioButton.getAnnotationFlags().getValue());
	          }
	
            writer.writeName((byte) 80);
            // A shallow reference to the page object at pageIndex links the widget to its page.
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
    
            
            writer.writeName(FormField.text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(left);
            writer.writeNumber(bottom);
            writer.writeNumber(right);
            writer.writeNumber(top);
            writer.writeArrayClose();

            // The characteristic dictionary is written even when it has no rotation or colors, and
            // its content does not decide whether appearances follow.
            writeCharacteristics(writer);
            // Appearance streams are skipped when the form asks viewers to build appearances.
            if (!this.getForm().needsAppearances()) {
                writeAppearance(writer);
            }
        }
    }

    
    /**
     * Writes the characteristics of the radio button.
     *
     * @param writer The DocumentWriter.
     */
    private void writeCharacteristics(DocumentWriter writer) {
        writer.writeName(FormField.text_MK);
        writer.writeDictionaryOpen();

        // Rotation is written only when it is positive, so zero or a negative value is left out.
        if (radioButton.getRotate() > 0) {
            writer.writeName((byte) 82);
            writer.writeNumber(radioButton.getRotate());
        }

        if (radioButton.getBorderColor() != null) {
            writer.writeName(FormField.text_BC);
            radioButton.getBorderColor().drawArray(writer);

        }

        if (radioButton.getBackgroundColor() != null) {
            writer.writeName(FormField.text_BG);
            radioButton.getBackgroundColor().drawArray(writer);

        }
        writer.writeDictionaryClose();
    }


    /**
     * Writes the appearance entry.
     *
     * @param writer The DocumentWriter.
     */
    private void writeAppearance(DocumentWriter writer) {
        boolean RS = FormElement.flowFlag;

        String exportValue = radioButton.getExportValue();
        RadioButtonAppearance appearanceN;

        // The appearance dictionary holds two sub-dictionaries, each mapping the export value and
        // then the off state to a stream. RadioButtonAppearance gets 1 and 2 for the first group
        // and 3 and 4 for the second.
        writer.writeName(FormField.text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 78);

        writer.writeDictionaryOpen();

        // Each state name is written just before the reference to its stream, so
        // writeStateAppearance must follow directly.
        writer.writeName(exportValue);
        appearanceN = new RadioButtonAppearance(this, 1, writer, writer.getAppearanceContext());
        writeStateAppearance(appearanceN, writer);

        writer.writeName(offState);
        appearanceN = new RadioButtonAppearance(this, 2, writer,
                                              writer.getAppearanceContext());
        writeStateAppearance(appearanceN, writer);

        writer.writeDictionaryClose();


        writer.writeName((byte) 68);

        writer.writeDictionaryOpen();

        writer.writeName(exportValue);
        appearanceN =
            new RadioButtonAppearance(this, 3, writer, writer.getAppearanceContext());
        writeStateAppearance(appearanceN, writer);

        writer.writeName(offState);
        appearanceN = new RadioButtonAppearance(this, 4, writer,
                                              writer.getAppearanceContext());
        writeStateAppearance(appearanceN, writer);

        writer.writeDictionaryClose();

        writer.writeDictionaryClose();

        // With flowFlag false, a checked button ends here with its export value as the appearance
        // state, and an unchecked one falls through to the off state.
        if (isInitiallyChecked()) {
            writer.writeName(FormField.text_AS);
            writer.writeName(radioButton.getExportValue());
            if(!RS) {
                return;
            }
        }
        writer.writeName(FormField.text_AS);
        writer.writeName(offState);
    }


    
    /**
     * Writes the contents of the appearance stream for a specified state.
     *
     * @param stateAppearanceStream The StateAppearanceStream.
     * @param writer The DocumentWriter.
     */
    private void writeStateAppearance(RadioButtonAppearance stateAppearanceStream,  DocumentWriter writer) {
        // The stream is drawn and finished before it is added to the writer's resources, and the
        // reference written is the one that add returns.
        stateAppearanceStream.drawContents();
        stateAppearanceStream.finish();
        writer.writeReference(writer.getResources()
                              .add(stateAppearanceStream));
    }

    /**
     * A one-character input gets an extra XOR with 126 before decodeString applies its own key.
     */
    private static char[] toCharBuffer(String ss) {
        char[] cc = ss.toCharArray();
        if (cc.length == 1) cc[0] ^= 126;
        return cc;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5: 127, 7, 19, 48 or
     * 126 for remainders 0 to 4. For example, position 7 has remainder 2, so it is XORed with 19.
     */
    private static String decodeString(char[] cc) {
        int ps = 0;
        int pe = cc.length;
        for (int p = ps; p < pe; p++) {
            cc[p] ^= ((p % 5) != 0)? ((p % 5) != 1)? ((p % 5) != 2)? ((p % 5) != 3)? 126: 48: 19: 7: 127;
        }

        // intern returns the canonical String instance for these contents.
        return (new String(cc)).intern();
    }
}
