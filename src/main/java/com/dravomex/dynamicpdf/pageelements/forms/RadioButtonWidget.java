package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonAppearance;

/**
 * Represents the widget (visual) part of a radio button field.
 */
public class RadioButtonWidget extends RadioButtonField
{

    private float left;
    private float right;
    private float bottom;
    private float top;
    private int pageIndex;
    private RadioButton button;

    private FormField parentField = null;
    private float originX = 0;
    private float originY = 0;

    RadioButtonWidget(String name, RadioButton buttonRender,
                      float originX, float originY, float bottom,
                      float left, float right, float top, int pageIndex) {
        super(name, buttonRender.computeFlags(), buttonRender.getReaderEvents());
        if (buttonRender.getToolTip() != null) {
            super.setAlternateName(buttonRender.getToolTip());
        }
        if (buttonRender.getMappingName() != null) {
            super.setMappingName(buttonRender.getMappingName());
        }

        button = buttonRender;

        this.originX = originX;
        this.originY = originY;

        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;

        this.pageIndex = pageIndex;
    }

    RadioButtonWidget(String name, RadioButton buttonRender) {
        super(name, buttonRender.computeFlags(), buttonRender.getReaderEvents());
        if (buttonRender.getToolTip() != null) {
            super.setAlternateName(buttonRender.getToolTip());
        }
        if (buttonRender.getMappingName() != null) {
            super.setMappingName(buttonRender.getMappingName());
        }
        this.button = buttonRender;
    }


    private boolean isDefaultOn() {
        if(this.getParent() instanceof RadioButtonWidget
                && this.inheritsName()) {
            boolean sameOnStateVal = ((RadioButtonWidget)this.getParent()).getRadioButton().getExportValue().equals(button.getExportValue());
            if(sameOnStateVal) {
                return sameOnStateVal && ((RadioButtonWidget)this.getParent()).getRadioButton().isDefaultChecked();
            }
            else{
                return sameOnStateVal && button.isDefaultChecked();
            }
        } else {
            return button.isDefaultChecked();
        }
    }

    void applyFieldFlag(int fieldFlag) {
        super.setFlag(fieldFlag);
    }

    void applyAlternateName(String value) {
        if (value != null)
            setAlternateName(value);
    }


    /**
     * Returns the parent radio button field, creating it on first use.
     */
    FormField getOrCreateParentField(FormFieldList fields) {
        if (parentField == null) {
            parentField = new RadioButtonWidget(this.getName(), this.button);
            fields.add(parentField);
            reset();
            parentField.getChildFields().add(this);
        }

        return parentField;

    }

    void setRadioButton(RadioButton value) {
        button = value;
    }

    /**
     * Returns the RadioButton object
     */
    public RadioButton getRadioButton() {
        return button;
    }


    // The symbol that displays this field's value.
    @Override
    public Symbol getSymbol() {
        return button.getSymbol();
    }


    @Override
    protected void drawDictionary(DocumentWriter writer) {

        super.drawDictionary(writer);

        if (((inheritsValue() == false))
                && isDefaultOn()) {
            writer.writeName((byte) 86);
            writer.writeName(button.getExportValue());
            writer.writeName(text_DV);
            writer.writeName(button.getExportValue());
        }
        if (!hasChildFields()) {
            //
            // Widget annotations are the visual object associated
            // with a radio button field.
            //
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            if (button.getAnnotationFlags() != AnnotationFlags.NONE) {
                writer.writeName((byte) 70);
                writer.writeNumber(button.getAnnotationFlags().getValue());
            }
            writer.writeName((byte) 80);
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
            // Get the coordinates for the field.
            writer.writeName(text_Rect);
            writer.writeArrayOpen();

            writer.writeNumber(this.left);
            writer.writeNumber(this.bottom);
            writer.writeNumber(this.right);
            writer.writeNumber(this.top);

            writer.writeArrayClose();
            if (button.getBorderColor() != null) {
                button.getBorderStyle().draw(writer);
            }

            // Write the appearance characteristics.
            this.writeAppearanceCharacteristics(writer);
            this.writeFontResources(writer);
            if(getForm().needsAppearances() == false) {
                this.writeAppearanceDictionary(writer);
            }
        }
        if (writer.getDocument().getTag() != null && this.getStructureIndex() != -1) {
            if (button.isVisible())
                this.getStructureElement().writeReference(writer, this.getStructureIndex());
        }
    }

    private void writeFontResources(DocumentWriter writer) {
        getForm().getFontResource().addFont(button.getFont());
        getForm().writeDefaultResources(writer);
        getForm().writeAppearance(writer, button.getFont(),
                button.getFontSize(), button.getTextColor());
    }

    private void writeAppearanceCharacteristics(DocumentWriter writer) {

        writer.writeName(text_MK);
        writer.writeDictionaryOpen();

        int rotation = (button.getRotate()
                + this.getPageRotation()
                + this.getWidgetRotation()) % 360;

        if (rotation > 0) {
            writer.writeName((byte) 82);
            writer.writeNumber(rotation);
        }
        if (button.getBorderColor() != null) {
            writer.writeName(text_BC);
            button.getBorderColor().drawArray(writer);
        }
        if (button.getBackgroundColor() != null) {
            writer.writeName(text_BG);
            button.getBackgroundColor().drawArray(writer);
        }
        writer.writeName(text_CA);
        writer.writeText(new byte[]{(byte) button.getSymbol().getValue()});
        writer.writeDictionaryClose();
    }

    private void writeAppearanceDictionary(DocumentWriter writer) {
        String exportValue = button.getExportValue();
        // When set, each replacement loop below runs only once.
        String singlePass = FormElement.getCachedKey();
        String onAppearance = exportValue.replaceAll("", stringTable[0]).replaceAll(" ", stringTable[3]).replaceAll("", stringTable[4]);

        while (onAppearance.indexOf("") > 0) {
            onAppearance = onAppearance.substring(0, onAppearance.indexOf("") - 1) + stringTable[2] + onAppearance.substring(onAppearance.indexOf("") + 1);
            if (singlePass != null) {
                break;
            }
        }

        while (onAppearance.indexOf("") > 0) {
            onAppearance = onAppearance.substring(0, onAppearance.indexOf("") - 1) + stringTable[1] + onAppearance.substring(onAppearance.indexOf("") + 1);
            if (singlePass != null) {
                break;
            }
        }

        writer.writeName(text_AP);
        writer.writeDictionaryOpen();

        // Create the N entry.
        writer.writeName((byte) 78);
        writer.writeDictionaryOpen();

        // Create the On appearance stream.

        writer.writeName(onAppearance);
        writeAppearanceStream(
                new RadioButtonAppearance(this,
                        originX, originY,
                        1,
                        writer,
                        writer.getHeaderCompressor()), writer);

        // Create the Off Appearance stream.
        writer.writeName(emptyBytes);

        writeAppearanceStream(
                new RadioButtonAppearance(this,
                        originX, originY,
                        2, writer,
                        writer.getHeaderCompressor()), writer);
        writer.writeDictionaryClose();

        // Create the D entry.
        writer.writeName((byte) 68);
        writer.writeDictionaryOpen();

        // Create the On appearance stream.

        writer.writeName(onAppearance);
        writeAppearanceStream(
                new RadioButtonAppearance(this,
                        originX, originY,
                        3,
                        writer,
                        writer.getHeaderCompressor()), writer);

        // Create the Off Appearance stream.
        writer.writeName(emptyBytes);

        writeAppearanceStream(
                new RadioButtonAppearance(this,
                        originX, originY,
                        4,
                        writer,
                        writer.getHeaderCompressor()), writer);
        writer.writeDictionaryClose();

        // Write the dictionary close for the AP.
        writer.writeDictionaryClose();

        // Draw the associated state.
        if (this.isDefaultOn()) {
            writer.writeName(text_AS);
            writer.writeName(button.getExportValue());
            if (singlePass == null) {
                return;
            }
        }
        writer.writeName(text_AS);
        writer.writeName(emptyBytes);

    }

    private void writeAppearanceStream(RadioButtonAppearance out,
                                       DocumentWriter writer) {
        out.drawContents();
        out.finishText();
        int i = writer.getResources().add(out);
        writer.writeReference(i);
    }

    /**
     * Draw the symbol appearance based on the radio buttons default checked
     * value.
     */
    @Override
    public void prepareDrawing(PageWriter writer) {
        if (button.isVisible()) {

            ChunkedDeflater compressor = writer.getDocumentWriter().getHeaderCompressor();
            RadioButtonAppearance appearance = null;

            if (button.isDefaultChecked()) {
                appearance = new RadioButtonAppearance(this, originX, originY,
                        1, writer.getDocumentWriter(), compressor);
            } else {
                appearance = new RadioButtonAppearance(this, originX, originY,
                        2, writer.getDocumentWriter(), compressor);
            }
            appearance.drawContents();
            appearance.finishText();


            writer.write_q_();
            writeTransform(writer, button, originX, originY);
            writer.write_Do(appearance);
            writer.write_Q();
        }
    }


    /********************************************
     * Property Implementation passing calls to
     * Button Renderer.
     ********************************************/


    /**
     * Returns the font for this form field.
     */
    @Override
    public Font getFont() {
        return button.getFont();
    }


    /**
     * Returns the font size for this form field.
     */
    @Override
    public float getFontSize() {
        return button.getFontSize();
    }


    /**
     * Returns the border style for this form field.
     */
    @Override
    public BorderStyle getBorderStyle() {
        return button.getBorderStyle();
    }


    /**
     * Returns the border color for this form field.
     */
    @Override
    public DeviceColor getBorderColor() {
        return button.getBorderColor();
    }

    /**
     * Returns the background color for this form field.
     */
    @Override
    public RgbColor getBackgroundColor() {
        return button.getBackgroundColor();
    }

    /**
     * Returns the text color for this form field.
     */
    @Override
    public DeviceColor getTextColor() {
        return button.getTextColor();
    }

    // Returns the field's rotation.
    @Override
    public int getRotate() {
        return button.getRotate();
    }

    //
    // Encoded string table, decoded when the class is loaded.
    //
    private static byte[] emptyBytes = new byte[0];

    private static final String[] stringTable;


    private static char[] toCharArrayPadded(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '|';
        }
        return charArray;
    }

    /**
     * Array of integral keys for obfuscation.
     */
    private static final int[] intKeys =
            {
                    18, 99, 88, 80, 103, 92, 124, 18, 99, 88, 80, 103, 92, 124, 18, 99,
                    88, 80, 103, 92, 124
            };


    /**
     * Given the key and value sets for a encoded string, the function returns
     * the decoded string as an interned string.
     *
     * @param key The key value set
     * @param val The value array
     * @return The decoded, interned string
     */
    private static String decodeString20(int key, char[] val) {

        for (int k = 0, i = val.length; i > k; k++) {
            //Decode the string by value.
            val[k] = (char) (val[k] ^ (key ^ intKeys[k % intKeys.length]));
        }

        return new String(val).intern();
    }

    static {
        String[] table = new String[5];
        java.util.Arrays.fill(table, "");
        int count = 0;

        // Each chunk is preceded by its length.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            String decoded = decodeString20(28, toCharArrayPadded(packed.substring(position, position + chunkLength)));
            table[count++] = decoded;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }

        String packedSecond = "";
        int packedSecondLength = "".length();
        char secondChunkLength = '\u0003';
        int secondPosition = -1;
        while (!packedSecond.isEmpty()) {
            secondPosition++;
            String decoded = decodeString20(121, toCharArrayPadded(packedSecond.substring(secondPosition, secondPosition + secondChunkLength)));
            table[count++] = decoded;
            if ((secondPosition += secondChunkLength) >= packedSecondLength) {
                break;
            }
            secondChunkLength = packedSecond.charAt(secondPosition);
        }

        stringTable = table;
        emptyBytes = new byte[]{};
    }
}
