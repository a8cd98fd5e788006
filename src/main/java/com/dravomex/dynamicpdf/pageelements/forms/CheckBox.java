package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBox extends FormElement
{
    private float fontSize = 0.0f;
    private boolean noExport = false;
    private boolean defaultChecked = false;
    private String exportValue = strings[3];
    private Symbol symbol = Symbol.CHECK;
    private int flags = 0;
    private static final String[] strings;
    public CheckBox(final String fullyQualifiedName, final float x, final float y, final float width, final float height) {
        super(fullyQualifiedName, x, y, width, height);
    }
    
    public void setFontSize(final float fontSize) {
        try {
            if (fontSize >= 0.0f) {
                this.fontSize = fontSize;
            }
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
    }
    
    public float getFontSize() {
        return this.fontSize;
    }
    
    public Font getFont() {
        return Font.getZapfDingbats();
    }
    
    public boolean isDefaultChecked() {
        return this.defaultChecked;
    }
    
    public void setDefaultChecked(final boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }
    
    public String getExportValue() {
        return this.exportValue;
    }
    
    public void setExportValue(final String exportValue) {
        this.exportValue = exportValue;
    }
    
    public Symbol getSymbol() {
        return this.symbol;
    }
    
    public void setSymbol(final Symbol symbol) {
        this.symbol = symbol;
    }
    
    public boolean isNoExport() {
        return this.noExport;
    }
    
    public void setNoExport(final boolean noExport) {
        this.noExport = noExport;
    }
    
    int computeFlags() {
        try {
            if (this.flags == 0) {
                if (this.noExport) {
                    this.flags ^= 0x4;
                }
                if (this.isReadOnly()) {
                    this.flags ^= 0x1;
                }
            }
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
        return this.flags;
    }
    
    @Override
    public void draw(final PageWriter pageWriter) {
        final String[] split = CheckBox.strings[2].isEmpty() ? new String[] { this.getName() } : this.getName().split(CheckBox.strings[2]);
        final String cachedKey = FormElement.getCachedKey();
        final String fully_QUALIFIED_NAME = split[split.length - 1];
        final FormFieldList fields = pageWriter.getDocument().fieldsByPath(split, split.length - 1);
        final CheckBoxWidgetField checkBoxWidgetField = this.createWidget(fully_QUALIFIED_NAME, pageWriter);
        final FormField formField = fields.getFormField(fully_QUALIFIED_NAME);
        registered: {
            try {
                if (formField != null) {
                    if (formField instanceof CheckBoxWidgetField) {
                        if (!formField.hasChildFields()) {
                            fields.remove(formField);
                            final CheckBoxWidgetField checkBoxWidgetField2 = (CheckBoxWidgetField)((CheckBoxWidgetField)formField).getOrCreateChildField(fields);
                            try {
                                checkBoxWidgetField2.applyFlag(this.computeFlags());
                                checkBoxWidgetField2.applyAlternateName(this.getToolTip());
                                if (this.defaultChecked) {
                                    checkBoxWidgetField2.setCheckBox(this);
                                }
                            }
                            catch (GeneratorException ex) {
                                throw wrapException(ex);
                            }
                            checkBoxWidgetField.setName("");
                            checkBoxWidgetField2.getChildFields().add(checkBoxWidgetField);
                            if (cachedKey == null) {
                                break registered;
                            }
                        }
                        final CheckBoxWidgetField checkBoxWidgetField3 = (CheckBoxWidgetField)formField;
                        try {
                            checkBoxWidgetField3.applyFlag(this.computeFlags());
                            checkBoxWidgetField3.applyAlternateName(this.getToolTip());
                            if (this.defaultChecked) {
                                checkBoxWidgetField3.setCheckBox(this);
                            }
                        }
                        catch (GeneratorException ex2) {
                            throw wrapException(ex2);
                        }
                        try {
                            checkBoxWidgetField.setName("");
                            checkBoxWidgetField3.getChildFields().add(checkBoxWidgetField);
                            if (cachedKey == null) {
                                break registered;
                            }
                        }
                        catch (GeneratorException ex3) {
                            throw wrapException(ex3);
                        }
                    }
                    try {
                        throw new GeneratorException(CheckBox.strings[0]);
                    }
                    catch (GeneratorException ex4) {
                        throw wrapException(ex4);
                    }
                }
                fields.add(checkBoxWidgetField);
            }
            catch (GeneratorException ex5) {
                throw wrapException(ex5);
            }
        }
        pageWriter.getAnnotations().add(checkBoxWidgetField);
        this.writeStructure(pageWriter, checkBoxWidgetField);
        checkBoxWidgetField.setStructureElement((StructureElement)this.getTag());
    }
    
    @Override
    public void writeField(final PageWriter pageWriter) {
        final String[] split = CheckBox.strings[4].isEmpty() ? new String[] { this.getName() } : this.getName().split(CheckBox.strings[4]);
        final String fully_QUALIFIED_NAME = split[split.length - 1];
        final FormFieldList fields = pageWriter.getDocument().fieldsByPath(split, split.length - 1);
        final String cachedKey = FormElement.getCachedKey();
        final CheckBoxWidgetField checkBoxWidgetField = this.createWidget(fully_QUALIFIED_NAME, pageWriter);
        final String s = cachedKey;
        final FormField formField = fields.getFormField(fully_QUALIFIED_NAME);
        try {
            if (formField != null) {
                if (formField instanceof CheckBoxWidgetField) {
                    if (!formField.hasChildFields()) {
                        fields.remove(formField);
                        final CheckBoxWidgetField checkBoxWidgetField2 = (CheckBoxWidgetField)((CheckBoxWidgetField)formField).getOrCreateChildField(fields);
                        try {
                            checkBoxWidgetField2.applyFlag(this.flags);
                            checkBoxWidgetField2.applyAlternateName(this.getToolTip());
                            if (this.defaultChecked) {
                                checkBoxWidgetField2.setCheckBox(this);
                            }
                        }
                        catch (GeneratorException ex) {
                            throw wrapException(ex);
                        }
                        checkBoxWidgetField.setName("");
                        checkBoxWidgetField.prepareDrawing(pageWriter);
                        if (s == null) {
                            return;
                        }
                    }
                    final CheckBoxWidgetField checkBoxWidgetField3 = (CheckBoxWidgetField)formField;
                    try {
                        checkBoxWidgetField3.applyFlag(this.flags);
                        checkBoxWidgetField3.applyAlternateName(this.getToolTip());
                        if (this.defaultChecked) {
                            checkBoxWidgetField3.setCheckBox(this);
                        }
                    }
                    catch (GeneratorException ex2) {
                        throw wrapException(ex2);
                    }
                    try {
                        checkBoxWidgetField.setName("");
                        checkBoxWidgetField.prepareDrawing(pageWriter);
                        if (s == null) {
                            return;
                        }
                    }
                    catch (GeneratorException ex3) {
                        throw wrapException(ex3);
                    }
                }
                try {
                    throw new GeneratorException(CheckBox.strings[1]);
                }
                catch (GeneratorException ex4) {
                    throw wrapException(ex4);
                }
            }
        }
        catch (GeneratorException ex5) {
            throw wrapException(ex5);
        }
        checkBoxWidgetField.prepareDrawing(pageWriter);
    }
    
    private CheckBoxWidgetField createWidget(final String s, final PageWriter pageWriter) {
        final float x1 = 0.0f;
        final float y1 = 0.0f;
        final float x2 = 0.0f;
        final float y2 = 0.0f;
        final String cachedKey = FormElement.getCachedKey();
        final float pdfY = pageWriter.getDimensions().getPdfY(this.getY(), this.getRelativeTo(), this.getIgnoreMargins());
        final float pdfX = pageWriter.getDimensions().getPdfX(this.getX(), this.getRelativeTo(), this.getIgnoreMargins());
        float pdfX2;
        float pdfY2;
        placed: {
            try {
                if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
                    pdfX2 = pageWriter.getDimensions().getPdfX(this.getX() + this.getHeight(), this.getRelativeTo(), this.getIgnoreMargins());
                    pdfY2 = pageWriter.getDimensions().getPdfY(this.getY() + this.getWidth(), this.getRelativeTo(), this.getIgnoreMargins());
                    if (cachedKey == null) {
                        break placed;
                    }
                }
                pdfX2 = pageWriter.getDimensions().getPdfX(this.getX() + this.getWidth(), this.getRelativeTo(), this.getIgnoreMargins());
                pdfY2 = pageWriter.getDimensions().getPdfY(this.getY() + this.getHeight(), this.getRelativeTo(), this.getIgnoreMargins());
            }
            catch (GeneratorException ex) {
                throw wrapException(ex);
            }
        }
        final PdfRectangle rectangle = pageWriter.getDimensions().getRectangle(pdfX, pdfY, pdfX2, pdfY2);
        float width;
        float height;
        sized: {
            try {
                if ((this.getRotate() + pageWriter.getPage().getRotate() + pageWriter.getDimensions().getRotation()) % 360 == 90 || (this.getRotate() + pageWriter.getPage().getRotate() + pageWriter.getDimensions().getRotation()) % 360 == 270) {
                    width = rectangle.getTop() - rectangle.getBottom();
                    height = rectangle.getRight() - rectangle.getLeft();
                    if (cachedKey == null) {
                        break sized;
                    }
                }
                height = rectangle.getTop() - rectangle.getBottom();
                width = rectangle.getRight() - rectangle.getLeft();
            }
            catch (GeneratorException ex2) {
                throw wrapException(ex2);
            }
        }
        final CheckBoxWidgetField checkBoxWidgetField = new CheckBoxWidgetField(s, this, width, height, rectangle.getBottom(), rectangle.getLeft(), rectangle.getRight(), rectangle.getTop(), pageWriter.getPageNumber());
        checkBoxWidgetField.setPageRotation(pageWriter.getPage().getRotate());
        checkBoxWidgetField.setWidgetRotation(pageWriter.getDimensions().getRotation());
        return checkBoxWidgetField;
    }
    
    private static GeneratorException wrapException(final GeneratorException ex) {
        return ex;
    }
    
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x73;
        }
        return chars;
    }
    
    private static String decode(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
    
    static {
        // Each packed table holds chunks, every chunk after the first prefixed by its length.
        final String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = ',';
        int index = -1;
        while (!packed.isEmpty()) {
            ++index;
            final String value = decode(9, toXorChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        final String packed2 = "";
        final int packedLength2 = "".length();
        char chunkLength2 = '\u0003';
        int index2 = -1;
        while (!packed2.isEmpty()) {
            ++index2;
            final String value = decode(104, toXorChars(packed2.substring(index2, index2 + chunkLength2)));
            decoded[count++] = value;
            if ((index2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(index2);
        }
        strings = decoded;
    }
}
