/*
 * Represents a check box as a form field that also acts as its own widget annotation, taking every
 * visual setting (font, colors, border, rotation, symbol) from a wrapped CheckBox. Both
 * constructors copy flags, reader events, tool tip and mapping name from that CheckBox; the longer
 * one also stores the widget rectangle, drawing origin and page index. drawDictionary writes the
 * field entries and, for a field without children, the widget entries, appearance characteristics,
 * default appearance and, unless the form leaves appearances to the viewer, the appearance
 * streams. prepareDrawing separately paints the box into page content, using one appearance chosen
 * by the default checked state.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBoxWidgetField extends CheckBoxField {

    private CheckBox checkBox;

    /**
     * The four rectangle edges are written to the Rect array in left, bottom, right, top order;
     * only the full constructor sets them, so fields from the short constructor keep 0.
     */
    private float left;

    private float right;

    private float bottom;

    private float top;

    /**
     * Index into the writer's page objects, used to reference the page the widget sits on.
     */
    private int pageIndex;

    /**
     * Created at most once, by getOrCreateChildField; null until then.
     */
    private FormField childField;

    /**
     * The origin is passed to every CheckBoxAppearance and to writeTransform, so the stored
     * streams and the page drawing share one placement.
     */
    private float originX = 0;

    private float originY = 0;

    CheckBoxWidgetField(String fieldName, CheckBox checkBox, float originX, float originY, float bottom, float left,
                        float right, float top, int pageIndex) {
        super(fieldName, checkBox.computeFlags(), checkBox.getReaderEvents());
        childField = null;
        if (checkBox.getToolTip() != null) {
            super.setAlternateName(checkBox.getToolTip());
        }
        if (checkBox.getMappingName() != null) {
            super.setMappingName(checkBox.getMappingName());
        }
        this.checkBox = checkBox;
        this.originX = originX;
        this.originY = originY;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    /**
     * Used by getOrCreateChildField; rectangle, origin and page index stay at their defaults.
     */
    CheckBoxWidgetField(String fieldName, CheckBox checkBox) {
        super(fieldName, checkBox.computeFlags(), checkBox.getReaderEvents());
        childField = null;
        if (checkBox.getToolTip() != null) {
            super.setAlternateName(checkBox.getToolTip());
        }
        if (checkBox.getMappingName() != null) {
            super.setMappingName(checkBox.getMappingName());
        }
        this.checkBox = checkBox;
    }

    /**
     * When the parent is also a CheckBoxWidgetField and this field inherits its name, the box
     * counts as on only if its export value equals the parent's and it is default-checked. For
     * example, a parent exporting "Yes" and this box exporting "No" gives false even when checked.
     * Any other case uses the box's own default-checked flag.
     */
    boolean isDefaultOn() {
        if (getParent() instanceof CheckBoxWidgetField) {
            if (inheritsName()) {
                return ((CheckBoxWidgetField) getParent()).getCheckBox().getExportValue()
                        .equals(checkBox.getExportValue()) && checkBox.isDefaultChecked();
            }
        }
        return checkBox.isDefaultChecked();
    }

    void applyFlag(int flag) {
        super.setFlag(flag);
    }

    void applyAlternateName(String alternateName) {
        if (alternateName != null) {
            setAlternateName(alternateName);
        }
    }

    /**
     * The first call builds a same-named field from the same CheckBox, adds it to the list, resets
     * this field and registers this field among its children; later calls return that same object
     * without touching the list.
     */
    FormField getOrCreateChildField(FormFieldList fields) {
        if (childField == null) {
            childField = new CheckBoxWidgetField(getName(), checkBox);
            fields.add(childField);
            reset();
            childField.getChildFields().add(this);
        }
        return childField;
    }

    /**
     * Every delegated getter follows the new CheckBox, but the flags, names and reader events
     * copied in the constructor stay as they were.
     */
    void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public Symbol getSymbol() {
        return checkBox.getSymbol();
    }

    @Override
    protected void drawDictionary(DocumentWriter writer) {
        super.drawDictionary(writer);
        // The export value is written both under a one-byte key and under text_DV, and only when
        // the value is not inherited and the box counts as on.
        if (!inheritsValue() && isDefaultOn()) {
            writer.writeName((byte) 86);
            writer.writeName(checkBox.getExportValue());
            writer.writeName(text_DV);
            writer.writeName(checkBox.getExportValue());
        }
        // Widget entries are written only for a leaf field; a field with children writes field
        // entries alone.
        if (!hasChildFields()) {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            if (checkBox.getAnnotationFlags() != AnnotationFlags.NONE) {
                writer.writeName((byte) 70);
                writer.writeNumber(checkBox.getAnnotationFlags().getValue());
            }
            writer.writeName((byte) 80);
            // Refers to the page by pageIndex, so the index must name a page the writer already
            // knows.
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
            writer.writeName(text_Rect);
            writer.writeArrayOpen();
            {
                writer.writeNumber(left);
                writer.writeNumber(bottom);
                writer.writeNumber(right);
                writer.writeNumber(top);
            }
            writer.writeArrayClose();
            if (checkBox.getBorderStyle() != null) {
                checkBox.getBorderStyle().draw(writer);
            }
            drawAppearanceCharacteristics(writer);
            drawDefaultAppearance(writer);

            // When the form asks the viewer to build appearances, no streams are stored.
            if (!getForm().needsAppearances()) {
                drawAppearanceStreams(writer);
            }
            // A structure reference needs a tagged document, an assigned structure index, and a
            // visible box.
            if (writer.getDocument().getTag() != null && getStructureIndex() != -1) {
                if (checkBox.isVisible()) {
                    getStructureElement().writeReference(writer, getStructureIndex());
                }
            }
        }
    }

    private void drawAppearanceCharacteristics(DocumentWriter writer) {
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        {
            // Rotations add up and wrap at 360. For example, 450 on the box gives 90, plus 90 of
            // widget rotation gives 180, plus 270 of page rotation gives 450, wrapped to 90. A
            // total of 0 is omitted, and because Java's % keeps the sign, a negative total is
            // omitted as well.
            int mainRotation = checkBox.getRotate() % 360;
            int formRotation = (mainRotation + getWidgetRotation()) % 360;
            int pageRotation = (formRotation + getPageRotation()) % 360;

            if (pageRotation > 0) {
                writer.writeName((byte) 82);
                writer.writeNumber(pageRotation);
            }

            if (checkBox.getBorderColor() != null) {
                writer.writeName(text_BC);
                checkBox.getBorderColor().drawArray(writer);
            }
            if (checkBox.getBackgroundColor() != null) {
                writer.writeName(text_BG);
                checkBox.getBackgroundColor().drawArray(writer);
            }
            writer.writeName(text_CA);
            // The caption is one byte taken from the symbol's value, so only its low eight bits
            // are kept.
            writer.writeText(new byte[]{(byte) checkBox.getSymbol().getValue()});
        }
        writer.writeDictionaryClose();
    }

    private void drawDefaultAppearance(DocumentWriter writer) {
        StringBuffer defaultAppearance = new StringBuffer("");
        // The font is registered with the form's font resource before the default resources are
        // written, so that font is included in them.
        getForm().getFontResource().addFont(checkBox.getFont());
        getForm().writeDefaultResources(writer);
        getForm().writeAppearance(writer, checkBox.getFont(), checkBox.getFontSize(), checkBox.getTextColor());
    }

    private void drawAppearanceStreams(DocumentWriter writer) {
        // The key for the "on" appearances comes from the export value after the replacements
        // below, while the appearance state at the end writes the export value as given.
        String exportName = checkBox.getExportValue();
        String cachedKey = FormElement.getCachedKey();
        exportName = exportName.replaceAll("", symbolStrings[0]);
        exportName = exportName.replaceAll(" ", symbolStrings[4]);
        exportName = exportName.replaceAll("", symbolStrings[1]);
        while (exportName.indexOf("") > 0) {
            String start = exportName.substring(0, exportName.indexOf("") - 1);
            String end = exportName.substring(exportName.indexOf("") + 1);
            exportName = start + symbolStrings[3] + end;
            if (cachedKey != null) {
                break;
            }
        }
        while (exportName.indexOf("") > 0) {
            String start = exportName.substring(0, exportName.indexOf("") - 1);
            String end = exportName.substring(exportName.indexOf("") + 1);
            exportName = start + symbolStrings[2] + end;
            if (cachedKey != null) {
                break;
            }
        }
        // Two sub-dictionaries follow, each mapping the export name and the empty name to stored
        // appearance objects. States 1 and 2 go in the first and states 3 and 4 in the second;
        // prepareDrawing also uses state 1 for a checked box and 2 for an unchecked one.
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        {
            writer.writeName((byte) 78);
            writer.writeDictionaryOpen();
            {
                writer.writeName(exportName);
                CheckBoxAppearance activeOff = new CheckBoxAppearance(this, originX, originY, 1, writer,
                        writer.getHeaderCompressor());
                drawAppearanceForm(activeOff, writer);
                writer.writeName(emptyBytes);
                activeOff = new CheckBoxAppearance(this, originX, originY, 2, writer, writer.getHeaderCompressor());
                drawAppearanceForm(activeOff, writer);
            }
            writer.writeDictionaryClose();
            writer.writeName((byte) 68);
            writer.writeDictionaryOpen();
            {
                writer.writeName(exportName);
                CheckBoxAppearance inactiveOff = new CheckBoxAppearance(this, originX, originY, 3, writer,
                        writer.getHeaderCompressor());
                drawAppearanceForm(inactiveOff, writer);
                writer.writeName(emptyBytes);
                inactiveOff = new CheckBoxAppearance(this, originX, originY, 4, writer, writer.getHeaderCompressor());
                drawAppearanceForm(inactiveOff, writer);
            }
            writer.writeDictionaryClose();
        }
        writer.writeDictionaryClose();
        // The appearance state names the export value when the box counts as on, and otherwise the
        // empty name.
        if (isDefaultOn()) {
            writer.writeName(text_AS);
            writer.writeName(checkBox.getExportValue());
            if (cachedKey == null) {
                return;
            }
        }
        writer.writeName(text_AS);
        writer.writeName(emptyBytes);
    }

    /**
     * Contents are drawn and the text finished before the appearance is added to the writer's
     * resources, so the object referenced here is complete when it is registered.
     */
    private void drawAppearanceForm(CheckBoxAppearance checkBoxOff, DocumentWriter writer) {
        checkBoxOff.drawContents();
        checkBoxOff.finishText();
        writer.writeReference(writer.getResources().add(checkBoxOff));
    }

    /**
     * An invisible box draws nothing. The q/Q pair keeps the transform from writeTransform from
     * reaching later page content, and the appearance is fully drawn before write_Do refers to it.
     */
    @Override
    public void prepareDrawing(PageWriter w) {
        if (checkBox.isVisible()) {
            ChunkedDeflater compressor = w.getDocumentWriter().getHeaderCompressor();
            CheckBoxAppearance appearance = null;
            if (checkBox.isDefaultChecked()) {
                appearance = new CheckBoxAppearance(this, originX, originY, 1, w.getDocumentWriter(), compressor);
            } else {
                appearance = new CheckBoxAppearance(this, originX, originY, 2, w.getDocumentWriter(), compressor);
            }
            appearance.drawContents();
            appearance.finishText();
            w.write_q_();
            {
                writeTransform(w, checkBox, originX, originY);
                w.write_Do(appearance);
            }
            w.write_Q();
        }
    }

    @Override
    public Font getFont() {
        return checkBox.getFont();
    }

    @Override
    public float getFontSize() {
        return checkBox.getFontSize();
    }

    @Override
    public BorderStyle getBorderStyle() {
        return checkBox.getBorderStyle();
    }

    @Override
    public DeviceColor getBorderColor() {
        return checkBox.getBorderColor();
    }

    @Override
    public RgbColor getBackgroundColor() {
        return checkBox.getBackgroundColor();
    }

    @Override
    public DeviceColor getTextColor() {
        return checkBox.getTextColor();
    }

    @Override
    public int getRotate() {
        return checkBox.getRotate();
    }

    /**
     * Written as the name of the "off" appearance entries and state.
     */
    private static byte[] emptyBytes = {};
    private static final String[] symbolStrings;

    static {
        String[] temp = new String[5];
        java.util.Arrays.fill(temp, "");
        int x = 0;
        String val = "";
        int p = 3;
        int n = val.length();
        int q = -1;
        while (!val.isEmpty()) {
            q++;
            String s = xorDecode(47, toXorChars(val.substring(q,
                    q + p)));
            temp[x++] = s;
            q += p;
            if (q >= n) {
                break;
            }
            p = val.charAt(q);
        }
        val = "";
        p = 3;
        n = val.length();
        q = -1;
        while (!val.isEmpty()) {
            q++;
            String s = xorDecode(4, toXorChars(val.substring(q,
                    q + p)));
            temp[x++] = s;
            q += p;
            if (q >= n) {
                break;
            }
            p = val.charAt(q);
        }
        symbolStrings = temp;
    }

    /**
     * A one-character input has that character XORed with 22; longer input passes through
     * unchanged. The array from toCharArray is returned and then changed in place by xorDecode.
     */
    private static char[] toXorChars(String val) {
        char[] t = val.toCharArray();
        if (t.length == 1) {
            t[0] = (char) (t[0] ^ 22);
        }
        return t;
    }

    /**
     * Each character is XORed with key ^ keyVal, where keyVal cycles by position modulo 7. For
     * example, with key 47, position 8 gives 8 % 7 = 1, keyVal 15, and mask 47 ^ 15 = 32. The
     * input array is overwritten and the result is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        int size = chars.length;
        char[] x = chars;
        int n = 0;
        while (true) {
            if (size <= n) {
                break;
            }
            int keyVal = 0;
            switch (n % 7) {
                case 0:
                    keyVal = 73;
                    break;
                case 1:
                    keyVal = 15;
                    break;
                case 2:
                    keyVal = 54;
                    break;
                case 3:
                    keyVal = 32;
                    break;
                case 4:
                    keyVal = 22;
                    break;
                case 5:
                    keyVal = 53;
                    break;
                default:
                    keyVal = 22;
                    break;
            }
            x[n] = (char) (x[n] ^ (key ^ keyVal));
            n += 1;
        }
        return new String(chars).intern();
    }

}
