/*
 * Turns a Button's settings into a button form field plus its widget annotation when a PDF is
 * written. The constructors copy flags, reader events, tooltip and mapping name from the Button,
 * and most getters pass straight through to it. drawExtras builds the normal, down and rollover
 * appearance streams. drawDictionary then writes the widget entries and references those streams,
 * unless the form asks viewers to generate appearances. prepareDrawing separately paints a normal
 * appearance into page content for visible buttons, and getOrCreateParentField splits a field into
 * a parent that holds this widget as its child.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ButtonFieldWriter;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

/**
 * Represents the widget (visual) part of a button field.
 */
public class ButtonWidget extends ButtonField {

    
        /**
         * Full constructor for a placed widget. The four edges go into the Rect array, the origin
         * values feed every appearance writer and the page transform, and pageIndex selects the
         * page object the widget references.
         */
        ButtonWidget(String name, Button buttonRender,
                      float originX, float originY, float bottom,
                      float left, float right, float top, int pageIndex) {
        // Tooltip and mapping name are copied only when set, so null values are never passed to
        // the setters.
        super(name, buttonRender.getFlags(), buttonRender.getReaderEvents());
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

    /**
     * Short constructor used for the parent field; edges, origin and pageIndex stay at zero.
     */
    ButtonWidget(String name, Button buttonRender) {
        super(name, buttonRender.getFlags(), buttonRender.getReaderEvents());
        if (buttonRender.getToolTip() != null) {
            super.setAlternateName(buttonRender.getToolTip());
        }
        if (buttonRender.getMappingName() != null) {
            super.setMappingName(buttonRender.getMappingName());
        }
        button = buttonRender;
    }

    private float left;
    private float right;
    private float bottom;
    private float top;

    private int pageIndex;

    private Button button;


    /**
     * Created lazily by getOrCreateParentField; once it is set, later calls return the same parent
     * instead of adding another field.
     */
    private FormField parentField = null;

    private float originX = 0;
    private float originY = 0;

 

    void applyFieldFlag(int fieldFlag) {
        super.setFlag(fieldFlag);
    }

    void applyAlternateName(String value) {
        if (value != null)
            setAlternateName(value);
    }


    /**
     * Builds the parent from this widget's name and Button, registers it in the form's field list,
     * calls reset, and only then links this widget as its child. A second call skips all of this
     * and returns the stored parent.
     */
    FormField getOrCreateParentField(FormFieldList fields) {
        if (parentField == null) {
            parentField = new ButtonWidget(this.getName(), this.button);
            fields.add(parentField);
            reset();
            parentField.getChildFields().add(this);
        }

        return parentField;

    }
    /**
     * Writes part of the button field dictionary.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer) {

        super.drawDictionary(writer);

        // Fields with children write only the base field entries; the annotation entries below
        // belong to a leaf widget.
        if (!hasChildFields()) {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            // The flag entry is omitted entirely when the flags are NONE.
            if (button.getAnnotationFlags() != AnnotationFlags.NONE) {
                writer.writeName((byte) 70);
                writer.writeNumber(button.getAnnotationFlags().getValue());
            }
            writer.writeName((byte) 80);
            // Looks up the page object by the index given at construction and writes a shallow
            // reference to it.
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
            // Get the coordinates for the field.
            writer.writeName(text_Rect);
            writer.writeArrayOpen();

            // Edge order is left, bottom, right, top: the lower-left corner, then the upper-right
            // corner of the field box.
            writer.writeNumber(this.left);
            writer.writeNumber(this.bottom);
            writer.writeNumber(this.right);
            writer.writeNumber(this.top);

            writer.writeArrayClose();
            if (button.getBorderStyle() != null) {
                button.getBorderStyle().draw(writer);
            }

            if (button.getAction() != null) {
                // For the two flag values tested here, no key is written before the action draws
                // itself; every other action gets the key first.
                if (button.getAction().getFlags() != 750795497
                        && button.getAction().getFlags() != 514009796) {
                    writer.writeName((byte) 65);
                }
                button.getAction().draw(writer);
            }

            if (button.getBehavior() != null) {
                writer.writeName((byte) 72);
                writer.writeName((byte) button.getBehavior().getCode());
            }
            // Characteristics come first, then font resources. Appearance streams follow only when
            // the form does not request viewer-generated appearances.
            this.writeCharacteristics(writer);
            this.writeFontResources(writer);
            if (this.getForm().needsAppearances() == false) {
                this.writeAppearanceDictionary(writer);
            }
            // A structure reference is written only for a tagged document, a widget with an
            // assigned structure index, and a visible button.
            if (writer.getDocument().getTag() != null && this.getStructureIndex() != -1) {
                if (button.isVisible())
                    this.getStructureElement().writeReference(writer, this.getStructureIndex());
            }
        }

    }

    private void writeCharacteristics(DocumentWriter writer) {

        writer.writeName(text_MK);
        writer.writeDictionaryOpen();

        // Sums the Button, page and widget rotations modulo 360. For example, 90 + 270 + 90 = 450
        // gives 90, which is written, while a sum of 360 gives 0 and no entry is written.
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
        if (button.getLabel() != null) {
            writer.writeName(text_CA);
            writer.writeText(button.getLabel());
        }
        // Behavior code 80 is the case where the behavior is cast to PushBehavior to read its down
        // and rollover labels.
        if (button.getBehavior().getCode() == 80) {
            PushBehavior pb = (PushBehavior) button.getBehavior();

            //Does not draw an /AC entry for null downLabel

            if (pb.getDownLabel() != null) {
                writer.writeName(text_AC);
                writer.writeText(pb.getDownLabel());
            }
            if (pb.getRolloverLabel() != null) {
                writer.writeName(text_RC);
                writer.writeText(pb.getRolloverLabel());
            }
        }

        writer.writeDictionaryClose();
    }


    private void writeFontResources(DocumentWriter writer) {
        // Registers the Button's font with the form's font resource before the default resources
        // are written, then writes the default appearance from font, size and text color.
        getForm().getFontResource().addFont(button.getFont());
        getForm().writeDefaultResources(writer);
        getForm().writeAppearance(writer, button.getFont(),
                button.getFontSize(), button.getTextColor());
    }

    /**
     * Writes the appearance dictionary of the form field.
     */
    private void writeAppearanceDictionary(DocumentWriter writer) {
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();

        // Create the N entry.
        writer.writeName((byte) 78);
        // Adds the stream built in drawExtras to the document resources and references its index.
        // drawExtras must run before this, or the field is still null.
        writer.writeReference(writer.getResources().add(normalAppearance));

        if (button.getBehavior().getCode() == 80) {
            // Create the D entry.
            writer.writeName((byte) 68);
            writer.writeReference(writer.getResources().add(downAppearance));

            // Mirrors drawExtras, which builds the rollover stream only when a rollover label is
            // set, so the two conditions must stay in step.
            if (((PushBehavior) button.getBehavior()).getRolloverLabel() != null) {
                writer.writeName((byte) 82);
                writer.writeReference(writer.getResources().add(rolloverAppearance));

            }
        }

        writer.writeDictionaryClose();
    }


    private ButtonFieldWriter normalAppearance = null;
    private ButtonFieldWriter downAppearance = null;
    private ButtonFieldWriter rolloverAppearance = null;


    @Override
    public void drawExtras(DocumentWriter writer) {
        
    	// Each appearance writer gets this widget, the origin, a kind number (11 for normal, 22
    	// for down, 33 for rollover here) and the shared header compressor. The results are kept
    	// in fields for writeAppearanceDictionary.
    	normalAppearance = new ButtonFieldWriter(this,
                originX, originY,
                11,
                writer,
                writer.getHeaderCompressor());
        drawAppearance(normalAppearance);

        if (button.getBehavior().getCode() == 80) {
            // Create the D entry.
            downAppearance = new ButtonFieldWriter(this,
                    originX, originY,
                    22,
                    writer,
                    writer.getHeaderCompressor());
            drawAppearance(downAppearance);

            if (((PushBehavior) button.getBehavior()).getRolloverLabel() != null) {
                rolloverAppearance = new ButtonFieldWriter(this,
                        originX, originY,
                        33,
                        writer,
                        writer.getHeaderCompressor());
                drawAppearance(rolloverAppearance);
            }
        }

    }

    @Override
    public void prepareDrawing(PageWriter writer) {
        // Invisible buttons add nothing to the page content.
        if (button.isVisible()) {
            ChunkedDeflater compressor = writer.getDocumentWriter().getHeaderCompressor();
            ButtonFieldWriter appearance = null;

            appearance = new ButtonFieldWriter(this, originX, originY,
                    11, writer.getDocumentWriter(), compressor);
            appearance.drawContents();
            // Unlike drawAppearance, this path clears the source stream before finishing the text.
            appearance.setSourceStream((ObjectStreamIndex) null);
            appearance.finishText();
            

            // q and Q bracket the transform so that whatever writeTransform sets does not carry
            // over into later page content.
            writer.write_q_();
            writeTransform(writer, button, originX, originY);
            writer.write_Do(appearance);
            writer.write_Q();


        }
    }


    /**
     * Shared by all three dictionary appearances: the contents are drawn first, then finishText
     * completes the stream.
     */
    private void drawAppearance(ButtonFieldWriter out) {        
        out.drawContents();
        out.finishText();
    }


    /********************************************
     * Property Implementation passing calls to
     * Button Render.
     ********************************************/


    /**
     * Returns the button behavior.
     */
    @Override
    public Behavior getBehavior() {
        // These getters expose the Button's settings through the field type. Each call reads the
        // Button directly, so writers that receive this widget see its current values.
        return button.getBehavior();
    }


    /**
     * Returns the button label.
     */
    @Override
    public String getText() {
        return button.getLabel();
    }


    /**
     * Returns the border style for this form element.
     */
    @Override
    public BorderStyle getBorderStyle() {
        return button.getBorderStyle();
    }


    /**
     * Returns the border color for this form element.
     */
    @Override
    public DeviceColor getBorderColor() {
        return button.getBorderColor();
    }

    /**
     * Returns the background color for this form element.
     */
    @Override
    public RgbColor getBackgroundColor() {
        return button.getBackgroundColor();
    }


    /**
     * Returns the text color for this form element.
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


}
