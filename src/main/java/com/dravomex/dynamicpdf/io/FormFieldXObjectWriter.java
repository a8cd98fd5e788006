package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfLazyObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFont;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Writes the appearance of a form field as a form XObject.
 */
public class FormFieldXObjectWriter extends OperatorWriter {

    private static byte[] resourcesKey = new byte[]{};
    private static byte[] procSetKey = new byte[]{};
    private static byte[] procSetArrayKey = new byte[]{};
    private static byte[] fontKeyArray = new byte[]{};
    private static byte[] bboxKey = new byte[]{};
    private static byte[] matrixKey = new byte[]{};
    private static byte[] rotationKey = new byte[]{};
    private static byte[] procSetNamesKey = new byte[]{};
    private FormResources formResources;

    private FormField formField;

    private Font[] fonts;


    public FormFieldXObjectWriter(FormField formField, float width, float height, DocumentWriter documentWriter, ChunkedDeflater deflater) {
        super(documentWriter, deflater, new FixedSizeArea(width, height));
        this.formField = formField;
        this.width = width;
        this.height = height;
    }

    FormField getFormField() {
        return formField;
    }

    // The field's text colour, black where it has none.
    DeviceColor getTextColorOrBlack() {
        return formField.getTextColor() != null ? formField.getTextColor() : Grayscale.getBlack();
    }

    private PageXObjectList xObjectList;
    private boolean hasFontResources;

    void setHasFontResources(boolean hasFontResources) {
        this.hasFontResources = hasFontResources;
    }

    private int borderWidth;

    int getBorderWidth2() {
        return borderWidth;
    }

    private Font defaultFont = null;

    void setDefaultFont(Font font) {
        defaultFont = font;
    }

    void setFonts(Font[] fonts) {
        this.fonts = fonts;
    }

    Font[] getFonts() {
        return fonts;
    }

    private static boolean sharedFlag = false;

    public static void setSharedFlag(boolean value) {
        sharedFlag = value;
    }

    public static boolean isSharedFlag() {
        return sharedFlag;
    }

    public static boolean isFlagClear() {
        return !isSharedFlag();
    }

    @Override
    public void draw(DocumentWriter documentWriter) {
        try {
            documentWriter.writeBeginObject();

            // write object start
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(text_SubType);
            documentWriter.writeName(text_Form);

            // write the rotation matrix
            boolean shared = isSharedFlag();
            writeRotationMatrix(documentWriter);

            // write /Resources
            documentWriter.writeName(resourcesKey);
            documentWriter.writeDictionaryOpen();

            if (xObjectList != null)
                xObjectList.draw(documentWriter);

            if (documentWriter.getDocument().getForm().getOutput() != FormOutput.RETAIN ||
                    getFormField().getFormFieldOutput() == FormFieldOutput.FLATTEN) {
                if (formResources != null)
                    formResources.draw(documentWriter);
            }

            // write /ProcSet
            documentWriter.writeName(procSetKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(procSetArrayKey);
            if (xObjectList != null || formResources != null)
                documentWriter.writeName(procSetNamesKey);

            if (hasFontResources) {
                documentWriter.writeName(fontKeyArray);
                documentWriter.writeArrayClose();

                // Write out font resources
                documentWriter.writeName(text_Font);
                documentWriter.writeDictionaryOpen();
                boolean writeFonts = true;
                if (fonts == null) {
                    documentWriter.writeName(defaultFont.getFormFontNameValue());
                    defaultFont.writeTo(documentWriter);
                    writeFonts = shared;
                }
                if (writeFonts) {
                    boolean retained = documentWriter.getDocument().getForm().getOutput() == FormOutput.RETAIN
                            && getFormField().getFormFieldOutput() != FormFieldOutput.FLATTEN;
                    if (retained) {
                        for (int i = 0; i < fonts.length; i++) {
                            if (fonts[i] != null) {
                                documentWriter.writeName(fonts[i].getFormFontNameValue());
                                fonts[i].writeTo(documentWriter);
                            }
                            if (shared)
                                break;
                        }
                    }
                    if (!retained || shared) {
                        for (int i = 0; i < fonts.length; i++) {
                            if (fonts[i] != null) {
                                documentWriter.writeName(fonts[i].getFormName());
                                fonts[i].writeTo(documentWriter);
                            }
                            if (shared)
                                break;
                        }
                    }
                }
                documentWriter.writeDictionaryClose();
                documentWriter.writeDictionaryClose();
                if (shared) {
                    documentWriter.writeArrayClose();
                    documentWriter.writeDictionaryClose();
                }
            } else {
                documentWriter.writeArrayClose();

                // Close resources
                documentWriter.writeDictionaryClose();
            }

            documentWriter.writeName(text_Type);
            documentWriter.writeName(text_XObject);
            // write BBox
            documentWriter.writeName(bboxKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeNumber0();
            documentWriter.writeNumber0();
            documentWriter.writeNumber(width);
            documentWriter.writeNumber(height);
            documentWriter.writeArrayClose();

            documentWriter.writeName(matrixKey);

            documentWriter.writeNumber1();

            if (getContent().isIndirect()) {
                documentWriter.writeName(text_Filter);
                documentWriter.writeName(text_FlateDecode);
            }
            documentWriter.writeName(text_Length);
            documentWriter.writeNumber(getContent().getLength());
            documentWriter.writeDictionaryClose();
            documentWriter.writeElement(getContent());
            // write object end
            documentWriter.writeEndObject();
            setDeflater((ChunkedDeflater) null); // release the content stream
            if (Enums.getRegistry() != null)
                return;
            setSharedFlag(!shared);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    // region operators
    @Override
    public void write_Do(Resource resource) {
        if (xObjectList == null) {
            xObjectList = new PageXObjectList();
        }
        ChunkBuffer buffer = getContents().reserveChunk(17);

        xObjectList.add(resource, this);

        buffer.writeByte((byte) 32);
        buffer.writeByte((byte) 68);
        buffer.writeByte((byte) 111);
        buffer.writeByte((byte) 10);
    }

    @Override
    public void write_Tf(Font font, float size) {

        if (font instanceof IFontSubsettable)
            getDocumentWriter().setFontSubsetter((IFontSubsettable) font);

        String expression = "" + font.getFormFontNameValue();

        byte[] resourceBlock = new byte[expression.length()];

        ChunkBuffer buffer = getContents().reserveChunk(resourceBlock.length + 15);
        try {
            resourceBlock = strings[3].isEmpty() ? expression.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : expression.getBytes(strings[3]);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(strings[0] + e);
        }
        buffer.writeByte((byte) '/');
        buffer.writeBytes(resourceBlock);
        buffer.writeByte((byte) 32);
        buffer.writeFloat2(size);
        buffer.writeByte((byte) 32);
        buffer.writeByte((byte) 84);
        buffer.writeByte((byte) 102);
        buffer.writeByte((byte) 10);

        getTextState().font = font;
        getTextState().fontSize = size;
    }

    public void write_BMC() {
        ChunkBuffer buffer = getContents().reserveChunk(8);

        buffer.writeByte((byte) 47);
        buffer.writeByte((byte) 84);
        buffer.writeByte((byte) 120);
        buffer.writeByte((byte) 32);
        buffer.writeByte((byte) 66);
        buffer.writeByte((byte) 77);
        buffer.writeByte((byte) 67);
        buffer.writeByte((byte) 10);
    }

    public void write_EMC() {
        ChunkBuffer buffer = getContents().reserveChunk(4);

        buffer.writeByte((byte) 69);
        buffer.writeByte((byte) 77);
        buffer.writeByte((byte) 67);
        buffer.writeByte((byte) 10);
    }

    // endregion

    // region draw helper functions

    protected float width = 0;
    protected float height = 0;

    protected void drawBorderStyle(BorderStyle borderStyle) {
        try {
            boolean shared = isSharedFlag();
            borderWidth = borderStyle.getBorderWidth();
            if (borderStyle.getBorderWidth() > 1) {
                write_w_(borderStyle.getBorderWidth());
            }

            float boxWidth = this.width;
            float boxHeight = this.height;

            // each style only falls through to the next one when the shared flag is set
            switch (borderStyle.getType()) {
                case 66:
                    write_g_(new Grayscale(1.0f));
                    writeBorder(boxWidth, boxHeight);
                    if (!shared)
                        return;
                case 68:
                    write_d(3, 0);
                    if (!shared)
                        return;
                case 73:
                    write_g_(new Grayscale(0.501953f));
                    writeBorder(boxWidth, boxHeight);
                    if (!shared)
                        return;
                case 85:
                    writeBottomRule(boxWidth, boxHeight);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    // endregion

    // region write functions

    private void writeRotationMatrix(DocumentWriter documentWriter)
            throws Exception {
        documentWriter.writeName(rotationKey);

        boolean clear = isFlagClear();
        {
            documentWriter.writeArrayOpen();

            {
                int angle = (formField.getRotate()
                        + formField.getPageRotation() + formField
                        .getWidgetRotation()) % 360;


                // a case only falls through to the next one when the shared flag is set
                switch (angle) {
                    case 90:
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber1();
                        documentWriter.writeNumberNeg1();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber(height);
                        documentWriter.writeNumber0();
                        if (clear) {
                            break;
                        }
                    case 180:
                        documentWriter.writeNumberNeg1();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumberNeg1();
                        documentWriter.writeNumber(width);
                        documentWriter.writeNumber(height);
                        if (clear) {
                            break;
                        }
                    case 270:
                        documentWriter.writeNumber0();
                        documentWriter.writeNumberNeg1();
                        documentWriter.writeNumber1();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber(width);
                        if (clear) {
                            break;
                        }
                    case 0:
                    default:
                        documentWriter.writeNumber1();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber1();
                        documentWriter.writeNumber0();
                        documentWriter.writeNumber0();
                }
            }

            documentWriter.writeArrayClose();
        }

    }

    private void writeBorder(float width, float height)
            throws Exception {
        float bWidth = getFormField().getBorderStyle()
                .getBorderWidth();
        boolean clear = isFlagClear();
        {
            write_m_(bWidth, height - bWidth / 1);
            write_l_(bWidth, bWidth / 1);

            write_l_(width - bWidth / 1, bWidth / 1);

            write_l_(width - 2 * bWidth, 2 * bWidth);

            write_l_(2 * bWidth / 1, 2 * bWidth);
            write_l_(2 * bWidth, height - 2 * bWidth);


            write_f();

        }


        boolean colored = false;
        if (formField.getBackgroundColor() != null) {
            double red = (double) formField
                    .getBackgroundColor().getR() - 0.25;
            double green = (double) formField
                    .getBackgroundColor().getG() - 0.25;
            double blue = (double) formField
                    .getBackgroundColor().getB() - 0.25;

            setFillColor((float) red, (float) green, (float) blue);
            colored = clear;
        }
        if (!colored)
            write_g_(new Grayscale(.75293f));

        write_m_(width / 1 - bWidth / 1, bWidth / 1);
        write_l_(width - 1 * bWidth, height - bWidth / 1);
        write_l_(bWidth, height - bWidth / 1);
        write_l_(2 * bWidth, height - 2 * bWidth);
        write_l_(width - 2 * bWidth, height - 2 * bWidth);
        write_l_(width - 2 * bWidth, 2 * bWidth);
        write_f();


        float widgetHighlightWidth = bWidth + 2;


    }

    private void writeBottomRule(float width, float height) {
        write_m_(0, height - 0.5f);
        write_l_(width, height - 0.5f);
    }

    // endregion


    /** Takes the fonts and XObject resources of an imported appearance stream; null takes none. */
    public void setSourceStream(ObjectStreamIndex streamIndex) {
        loadFonts(streamIndex);
        if (streamIndex != null)
            loadFormResources(streamIndex);
    }

    public void loadFonts(ObjectStreamIndex streamIndex) {
        try {
            boolean shared = isSharedFlag();
            if (streamIndex != null) {
                java.util.ArrayList list = new ArrayList();
                PdfDictionary dictionary = streamIndex.getDictionaryByKey(308085382);
                if (dictionary == null) {
                    ReferenceObject resObject =
                            streamIndex.getReferenceByKey(308085382);
                    if (resObject != null)
                        dictionary = (PdfDictionary) resObject.getDocument()
                                .getXrefTable().getIndirectObject(resObject
                                        .getObjectNumber()).loadPdfObject(resObject
                                        .getDocument().getSource().createReader());
                }
                if (dictionary != null) {
                    PdfDictionary formKid = dictionary.getDictionaryByKey(1768372);
                    ObjectEntry currentFontEntry = null;
                    if (formKid == null) {
                        ReferenceObject reference = dictionary
                                .getReferenceByKey(1768372);
                        if (reference != null) {
                            formKid = (PdfDictionary) reference.getDocument().getXrefTable()
                                    .getIndirectObject(reference.getObjectNumber())
                                    .loadPdfObject(reference.getDocument().getSource().createReader());
                        }
                    }
                    if (formKid != null)
                        currentFontEntry = formKid.getFirstEntry();

                    while (currentFontEntry != null) {
                        if (currentFontEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {

                            String fontName = currentFontEntry.getHeader().getName();

                            if (containsReference(fontName, streamIndex.getDecodedBytes())) {
                                PdfFormFont formFont = null;
                                if (dictionary.getDocument().getDocument().getCache().get(fontName + ((ReferenceObject) currentFontEntry.getValue()).getObjectNumber()) == null) {
                                    formFont = new PdfFormFont(currentFontEntry.getValue(), ((ReferenceObject) currentFontEntry.getValue()).getDocument().getSource().createReader());
                                    formFont.setFormName(fontName);
                                    dictionary.getDocument().getDocument().getCache().put(fontName + ((ReferenceObject) currentFontEntry.getValue()).getObjectNumber(), formFont);
                                } else {
                                    formFont = (PdfFormFont) dictionary.getDocument().getDocument().getCache().get(fontName + ((ReferenceObject) currentFontEntry.getValue()).getObjectNumber());
                                }
                                list.add(formFont);
                            }
                        }
                        currentFontEntry = currentFontEntry.getNext();
                        if (shared) {
                            break;
                        }
                    }
                }
                if (list.size() != 0) {
                    Font[] fontArray = new Font[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        fontArray[i] = (Font) list.get(i);
                        if (shared)
                            break;
                    }
                    hasFontResources = true;
                    setFonts(fontArray);
                }
                if (!shared)
                    return;
            }

            Font[] fontArray = new Font[1];
            boolean found = false;
            if (getFonts() != null) {
                Font font;
                if (getFonts().length > 1 && getFonts()[1] != null) {
                    font = getFonts()[1];
                } else if (getFonts()[0] != null) {
                    font = getFonts()[0];
                } else {
                    font = formField.getFont();
                }
                fontArray[0] = font;
                found = !shared;
            }
            if (!found && formField.getFont() != null) {
                fontArray[0] = formField.getFont();
                found = !shared;
            }
            if (!found) {
                fontArray[0] = getDocument().getForm().getSubstituteFont();
            }

            fontArray[0].setFormName(fontArray[0].getFormFontNameValue());


            hasFontResources = true;
            setFonts(fontArray);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public void loadFormResources(ObjectStreamIndex objectStreamIndex) {
        ArrayList itemList = new ArrayList();
        boolean shared = isSharedFlag();
        ArrayList keys = new ArrayList();
        PdfDictionary docEntry = objectStreamIndex.getDictionaryByKey(308085382);
        if (docEntry != null) {
            PdfDictionary itemDict = docEntry.getDictionaryByKey(
                    406725201);
            {

                ObjectEntry fontEntry = null;
                if (itemDict != null)
                    fontEntry = itemDict.getFirstEntry();
                while (fontEntry != null) {
                    if (fontEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {

                        {

                            PdfLazyObject indirect = objectStreamIndex.getDocument().getDocument().getXrefTable()
                                    .getIndirectObject(((ReferenceObject) fontEntry
                                            .getValue()).getObjectNumber());
                            if (indirect != null) {
                                itemList.add(indirect);

                                keys.add(fontEntry.getHeader().getName());
                            }
                        }
                    }
                    fontEntry = fontEntry.getNext();
                    if (shared) {
                        break;
                    }
                }
            }
        }
        if (itemList.size() != 0) {

            formResources = new FormResources(itemList, keys);
        }
    }

    private boolean containsReference(String fontName, byte[] xObject) throws Exception {
        String fontRef = fontName + " ";
        String object;
        try {
            object = new String(xObject, strings[2].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[2]);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(strings[1] + e);
        }
        return object.indexOf(fontRef) != -1;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // region strings
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0019';
        int index = -1;
        setSharedFlag(false);

        while (!encoded.isEmpty()) {
            index++;
            decoded[count++] = xorChars(95, stringToChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        encoded = "";
        length = encoded.length();
        chunkLength = '\u0005';
        index = -1;

        while (!encoded.isEmpty()) {
            index++;
            decoded[count++] = xorChars(96, stringToChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        strings = decoded;
    }


    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\r');
        }

        return chars;
    }

    private static String xorChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = '?';
                    break;

                case 1:
                    mask = 87;
                    break;

                case 2:
                    mask = '[';
                    break;

                case 3:
                    mask = 'l';
                    break;

                case 4:
                    mask = '3';
                    break;

                case 5:
                    mask = '\\';
                    break;

                default:
                    mask = 13;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    // endregion


}
