package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FixedSizeArea;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ButtonAppearanceWriter extends OperatorWriter {
    private ArrayList<Font> fonts =  new ArrayList<Font>();
    private fv field;
    private float offsetX;
    private float offsetY;
    private gB currentItem;

    public void write_Do(Resource resource) {

    }

    public ButtonAppearanceWriter(fv element, PageWriter contentSink) {
        super(contentSink.getDocumentWriter(),
                contentSink.getDocumentWriter().getHeaderCompressor(),
                new FixedSizeArea(element.getWidth(),
                        element.getHeight()));
        offsetX = 0;
        offsetY = 0;
        field =  element;
    }

    public void write_Tf(Font font, float fontSize){
        String fontResourceName = "";

        if (font instanceof IFontSubsettable)
        {
            IFontSubsettable subsettable = (IFontSubsettable)font;
            getDocumentWriter().setFontSubsetter(subsettable);
        }
        fontResourceName = fontResourceName + font.getFormFontNameValue()
        ;
        byte[] fontResrcByteArry = new byte[fontResourceName.length()
                ];
        ChunkBuffer buffer = this.getContentSink().reserveChunk(10 + fontResrcByteArry.length);
           byte[] fontNameBytes = null;
        try {
            fontNameBytes = fontResourceName.getBytes(decodedStrings[5].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[5]);
        }
        catch (UnsupportedEncodingException e) {
            throw new GeneratorException(decodedStrings[7] + e);
        }
        buffer
                .writeBytes(fontNameBytes);
        buffer.writeByte((byte)' ');
        buffer.writeFloat2(fontSize);
        buffer.writeByte((byte)' ');
        buffer.writeByte((byte)'T');
        buffer.writeByte((byte)'f');
        buffer.writeByte((byte)'\n');
        this.getTextState().font = font;
        this.getTextState().fontSize = fontSize;
    }


    private float getFirstFontAscent() {
        return fonts.get(0).getUnderlinePosition();
    }
    private float getFirstFontDescent() {
        return fonts.get(0).getUnderlineThickness();
    }
    private gB resolveItem(fu item) throws Exception{
        switch (item.getElementType()) {
            case 100:
                return (gB)item;
            case 46415:
                return null;
        }
        gG visualElement = ((fv)item).getLines().getFirst();
        while (visualElement != null && visualElement.getValue() != null) {
            gE line = visualElement.getValue();
            if (line.getContent() != null) {
                return resolveItem(line.getContent().getFirst().getFragment());
            }
            visualElement = visualElement.getNext();
        }
        return null;
    }
    private void drawItems(gE line, gI fieldFrame, float contentOffset) throws Exception {
        for (gD contentFragment = line.getContent() != null ? line.getContent().getFirst() : null;
             contentFragment != null && contentFragment.getFragment() != null;
             contentFragment = contentFragment.getNext()) {
            this.currentItem = resolveItem(contentFragment.getFragment());
            if (currentItem != null) {
                this.offsetX += currentItem.getHeight();
                fonts.add(currentItem.getFontHolder().getFont());
                drawText(fieldFrame, currentItem.getFontSize(), contentOffset, fonts.get(fonts.size() - 1));
            }
        }
    }

    private void writeIdentityMatrix(DocumentWriter documentWriter) {
        documentWriter.writeName(identityMatrixName);
        documentWriter.writeArrayOpen();
        documentWriter.writeNumber1();
        documentWriter.writeNumber0();
        documentWriter.writeNumber0();
        documentWriter.writeNumber1();
        documentWriter.writeNumber0();
        documentWriter.writeNumber0();
        documentWriter.writeArrayClose();
    }
    private void clipContent(gI fieldFrame) throws Exception {
        float totalBorderWidth = 0;
        float horizontalPadding = fieldFrame.getPadding().getLeft() + fieldFrame.getPadding().getRight();
        if (fieldFrame.getBoxSpacing() != null) {
            if (fieldFrame.getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
                totalBorderWidth += fieldFrame.getBoxSpacing().getLeftWidth();
            }
            if (fieldFrame.getBoxSpacing().getRightStyle() != BorderStyle2.None) {
                totalBorderWidth += fieldFrame.getBoxSpacing().getRightWidth();
            }
        }
        if (fieldFrame.isInlineBlock()) {
            totalBorderWidth += fieldFrame.getMargin().getRight();
        }
        float maxClipWidth = field.getWidth() - (totalBorderWidth + horizontalPadding);
        write_q_();
        write_re(offsetX, 0, maxClipWidth, field.getHeight());
        write_W();
        write_n();
    }

    private void applyVerticalAlign(gE line) throws Exception {

 switch (field.getPositioning().getValue()) {
     case 0:
     case 2:
     case 3:
     case 4:
         float textWidth = line.getTop();
         float fieldWidth = field.getWidth();
         switch (((gL) field.getStyleData()).getTextAlign().getValue()) {
             case 2:
                 if (fieldWidth > textWidth) {
                     float horizontalOffset = fieldWidth - field.getBaseOffset() - textWidth;
                     if (horizontalOffset > 0) {
                         this.offsetX += horizontalOffset / 2;
                     }
                 }
                 return;
             case 1:
                 float alignmentOffset = fieldWidth - field.getBaseOffset() - textWidth;
                 if (alignmentOffset > 0) {
                     this.offsetX += alignmentOffset;
                 }
                 return;
             }
         return;
 }
    }

    private void drawStrokes(float originX, float originY, float fontHeight) {
        gL contentStyle = (gL)this.currentItem.getStyleData();
        for (int i = 0; i < contentStyle.getDecorations().length; i++) {
            switch (contentStyle.getDecorations()[i].getValue()) {
                case 3:
                    originY = originY - this.currentItem.getLineHeight() / 2.5f +  fontHeight * .1f;
                    break;
                case 1:
                    originY += fontHeight * .2f;
                    break;
                case 2:
                    originY -= this.currentItem.getLineHeight() + fontHeight * .1f;
            }
            setGraphicsMode();
            setLineWidth(fontHeight * .05f);
            setLineCap(LineCap.BUTT);
            setStrokeColor(contentStyle.getColor());
            write_m_(originX, originY);
            write_l_(originX + this.currentItem.getWidth(), originY);
            write_S();
        }
    }

    private void layoutItem(gI fieldFrame, float contentHeight, float baseOffset) throws Exception {
        this.offsetY = baseOffset;
        float availableWidth = field.getWidth() - contentHeight;
        float availableHeight = field.getHeight() - baseOffset;
        float clipX = 0, clipY = 0, clipWidth = availableWidth, clipHeight = availableHeight;
        switch (field.getPositioning().getValue()) {
            case 2:
            case 3:
            case 4:
                ff borderSpacing = fieldFrame.getBoxSpacing();
                if (fieldFrame.getBoxSpacing().isUsingDefaults()) {
                    clipWidth -= borderSpacing.getLeftWidth() * 2 + borderSpacing.getRightWidth() * 2;
                    clipHeight -= borderSpacing.getTopWidth() * 2 + borderSpacing.getBottomWidth() * 2;
                    clipX += borderSpacing.getLeftWidth() * 2;
                    clipY += borderSpacing.getTopWidth() * 2;
                } else {
                    clipWidth -= borderSpacing.getLeftWidth() + borderSpacing.getRightWidth();
                    clipHeight -= borderSpacing.getTopWidth() + borderSpacing.getBottomWidth();
                    clipX += borderSpacing.getLeftWidth();
                    clipY += borderSpacing.getTopWidth();
                }

        }
        switch (field.getPositioning().getValue()) {
            case 5:
                drawFieldFrame(availableWidth, availableHeight, fieldFrame);
                return;
            case 6:
                drawMarker(availableWidth, availableHeight, fieldFrame);
                return;
        }
        gL contentStyle = (gL)field.getStyleData();
        if (contentStyle.getPadding().getAmount() != Float.MIN_VALUE && contentStyle.getPadding().getAmount() != 0) {
            float verticalOffset = (contentStyle.getPadding().getAmount() * contentStyle.getBorder().getBorderWidth() - field.getAvailableHeight()) / 2;
            float drawnHeight = field.getAvailableHeight() + field.getSecondaryOffset() - fieldFrame.getPadding().getTop() - fieldFrame.getPadding().getBottom();
            drawContent(clipX, verticalOffset, clipWidth, drawnHeight, fieldFrame);
            fieldFrame.getBoxSpacing().drawBorders(this, 0, verticalOffset, availableWidth, drawnHeight);
        } else {
            drawContent(clipX, clipY, clipWidth, clipHeight, fieldFrame);
            fieldFrame.getBoxSpacing().drawBorders(this, 0, 0, availableWidth, availableHeight);
        }
        if (fieldFrame.getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
            this.offsetX += fieldFrame.getBoxSpacing().getLeftWidth();
        }
        if (fieldFrame.isInlineBlock()) {
            this.offsetX += fieldFrame.getMargin().getRight();

        }

    }

    private void drawFieldFrame(float availableWidth, float availableHeight, gI fieldFrame) throws Exception{
        drawContent(0, 0, availableWidth, availableHeight, fieldFrame);
        fieldFrame.getBoxSpacing().drawBorders(this, 0, 0, availableWidth, availableHeight);
        if (fieldFrame.getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
            this.offsetX += fieldFrame.getBoxSpacing().getLeftWidth();
        }
        if (fieldFrame.isInlineBlock()) {
            this.offsetX += fieldFrame.getMargin().getRight();
        }
        if (!((fX)field.getParentElement()).isFloating()) {
            fieldFrame.getBoxSpacing().setLeftColor(Color.a(decodedStrings[8]));
            fieldFrame.getBoxSpacing().setRightColor(Color.a(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setTopColor(Color.a(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setBottomColor(Color.a(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setLeftWidth(0.3f);
            fieldFrame.getBoxSpacing().setRightWidth(0.3f);
            fieldFrame.getBoxSpacing().setTopWidth(0.3f);
            fieldFrame.getBoxSpacing().setBottomWidth(0.3f);
            fieldFrame.getBoxSpacing().drawBorders(this, 1.1f, 1, availableWidth - 2.2f, availableHeight - 2);
        }
        this.offsetX += 1.3f;
    }

    private void drawMarker(float availableWidth, float availableHeight, gI fieldFrame) throws Exception{
        float markerSize = fieldFrame.getBoxSpacing().getLeftWidth();
        Color frameColor = fieldFrame.getBoxSpacing().getLeftColor();
        fillBackground(availableWidth, availableHeight, fieldFrame);
        drawCross(availableWidth, availableHeight, frameColor, markerSize);
        Color fillColor = ((gL)field.getStyleData()).getColor();
        Color highlightColor = Color.a(decodedStrings[1]);
        if (((fZ)field.getParentElement()).isFloating()) {
            highlightColor = Color.a(decodedStrings[2]);
        }
        else if (((fZ)field.getParentElement()).isBordered() && availableWidth > 20) {
            highlightColor = Color.a(decodedStrings[4]);
        }
        else if (((fZ)field.getParentElement()).isBordered()) {
            highlightColor = Color.a(decodedStrings[10]);
        }
        drawRadioDot(availableWidth, availableHeight, highlightColor, markerSize, fillColor);
    }

    private void drawCross(float availableWidth, float availableHeight, Color color, float lineWidth) throws Exception {
        float centerX;
        float centerY;
        float radius = 0;
        if (availableHeight < availableWidth) {
            radius = availableHeight / 2;
        } else {
            radius = availableWidth / 2;
        }
        centerX = availableWidth / 2 + this.offsetX + 0.25f;
        centerY = availableHeight / 2 + this.offsetY - 0.25f;
        if (availableHeight < 20) {
            this.setLineWidth(lineWidth);
            this.setStrokeColor(color);
            appendCircle(centerX, centerY, radius);
            write_S();
            return;
        }
        float dotRadius = radius - 0.5f;
        float dotThickness = availableHeight / 20;
        this.setLineWidth(dotThickness);
        this.setStrokeColor(color);
        appendLeftHalfCircle(centerX + dotThickness / 4, centerY, dotRadius);
        write_S();
        resetDimensions();
        this.setStrokeColor(RgbColor.getWhite());
        appendRightHalfCircle(centerX, centerY - dotThickness / 4, dotRadius);
        write_S();
        resetDimensions();
        this.setStrokeColor(Color.a(decodedStrings[9]));
        appendLeftHalfCircle(centerX + dotThickness / 4, centerY, dotRadius - dotThickness);
        write_S();
        resetDimensions();
        this.setStrokeColor(Color.a(decodedStrings[0]));
        appendRightHalfCircle(centerX, centerY - dotThickness / 4, dotRadius - dotThickness);
        write_S();
        this.offsetX += 0.15f;
    }

    private void drawRadioDot(float availableWidth, float availableHeight, Color fillColor, float lineWidth, Color textColor) throws Exception {
        float centerX;
        float centerY;
        float radius = 0.0f;
        if (availableHeight < availableWidth) {
            radius = availableHeight / 3 - 1;
        } else {
            radius = availableWidth / 3 - 1;
        }
        centerX = availableWidth / 2 + this.offsetX + 0.25f;
        centerY = availableHeight / 2 + this.offsetY - 0.25f;
        this.setLineWidth(lineWidth);
        this.setStrokeColor(fillColor);
        appendCircle(centerX, centerY, radius);
        write_S();
        float innerDotRadius = radius - 0.2f;
        float dotOffset = centerY - 0.05f;
        if (((fZ)field.getParentElement()).isBordered()) {
            this.setFillColor(textColor);
            appendCircle(centerX, dotOffset, innerDotRadius);
        } else {
            this.setFillColor(Color.a(decodedStrings[6]));
            appendLeftHalfCircle(centerX, dotOffset, innerDotRadius);
        }
        write_f();
    }

    private void appendCircle(float centerX, float centerY, float radius){
        float kappa = 0.5522848f;
        write_m_(centerX, centerY - radius);
        write_c(centerX + radius * kappa, centerY - radius, centerX + radius, centerY - radius * kappa, centerX + radius, centerY);
        write_c(centerX + radius, centerY + radius * kappa, centerX + radius * kappa, centerY + radius, centerX, centerY + radius);
        write_c(centerX - radius * kappa, centerY + radius, centerX - radius, centerY + radius * kappa, centerX - radius, centerY);
        write_c(centerX - radius, centerY - radius * kappa, centerX - radius * kappa, centerY - radius, centerX, centerY - radius);
    }

    private void appendLeftHalfCircle(float centerX, float centerY, float radius){
        float kappa = 0.5522848f;
        this.setDimensionsSimpleRotate(centerX, centerY, 45);
        write_m_(centerX, centerY + radius);
        write_c(centerX - radius * kappa, centerY + radius, centerX - radius, centerY + radius * kappa, centerX - radius, centerY);
        write_c(centerX - radius, centerY - radius * kappa, centerX - radius * kappa, centerY - radius, centerX, centerY - radius);
    }

    private void appendRightHalfCircle(float centerX, float centerY, float radius) {
        float kappa = 0.5522848f;
        this.setDimensionsSimpleRotate(centerX, centerY, 45);
        write_m_(centerX, centerY - radius);
        write_c(centerX + radius * kappa, centerY - radius, centerX + radius, centerY - radius * kappa, centerX + radius, centerY);
        write_c(centerX + radius, centerY + radius * kappa, centerX + radius * kappa, centerY + radius, centerX, centerY + radius);
    }

    private void fillBackground(float availableWidth, float availableHeight, gI fieldFrame) throws Exception{
        switch (fieldFrame.getVisibility().getValue()) {
            case 1:
            case 2:
                return;
        }
        if (fieldFrame.getTextStyle().getFillColor() == null) {
            return;
        }
        float radius = 0;
        if (availableHeight < availableWidth) {
            radius = availableHeight / 2;
        } else {
            radius = availableWidth / 2;
        }
        float centerX = availableWidth / 2 + this.offsetX + 0.25f;
        float centerY = availableHeight / 2 + this.offsetY - 0.25f;
        this.setFillColor(fieldFrame.getTextStyle().getFillColor());
        appendCircle(centerX, centerY, radius);
        write_f();
    }

    private void drawContent(float originX, float originY, float contentWidth, float contentHeight, gI fieldFrame) throws Exception {
        switch (fieldFrame.getVisibility().getValue()) {
            case 1:
            case 2:
                return;
        }
        fieldFrame.getTextStyle().drawBackground(this, originX, originY, contentWidth, contentHeight);
        if (field.getBoxStyle() != null) {
            field.getBoxStyle().drawBox(fieldFrame, this, originX, originY, contentWidth, contentHeight);
        }
    }

    void renderField() {
        try {
            gI fieldFrame = field.getBorders();
            float productX = fieldFrame.getPadding().getLeft() + fieldFrame.getPadding().getRight();
            float productY = fieldFrame.getPadding().getTop() + fieldFrame.getPadding().getBottom();
            this.layoutItem(fieldFrame, productX, productY);
            if (field.getPositioning() == InputType.Radio) {return;}
            for (gG visualElement = field.getLines().getFirst(); visualElement != null && visualElement.getValue() != null; visualElement = visualElement.getNext()) {
                gE line = visualElement.getValue();
                if (line.getContent() == null) {
                    continue;
                }
                line.layoutDistributedSpacing(field);
                if (!field.needsRelayout()) {
                if (!field.isLayoutBlocked()) {
                        line.setStartsLine(true);
                } }
                switch (field.getBorders().getVisibility().getValue()) {
                    case 1:
                    case 2:
                        line.setHidden(true);
                        break;
                    default:
                        line.setHidden(false);
                }

                if (!(line.getContent().getFirst().getFragment() instanceof gz)) {
                    this.currentItem = resolveItem(line.getContent().getFirst().getFragment());
                    if (this.currentItem == null) {
                        continue;
                    }
                    this.applyVerticalAlign(line);
                    this.drawItems(line, fieldFrame, productY);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }


    void drawText(gI box, float fontHeight, float contentHeight, Font fontObject) throws Exception {
        float wordSpacing = this.currentItem.getWordSpacing();
        float letterSpacing = this.currentItem.getLetterSpacing();
        float baseline = (fontObject.getUnderlinePosition() + fontObject.getUnderlineThickness()) / 2;
        this.offsetY = (field.getHeight() - contentHeight) / 2;
        this.offsetY -= baseline * (fontHeight / 1000);
        clipContent(box);
        this.offsetY += contentHeight;
        write_BT();
        this.setFont(fontObject, fontHeight);
        this.setFillColor(((gL)currentItem.getStyleData()).getColor());
        write_Td_(offsetX, offsetY);
        this.setCharacterSpacing(letterSpacing);
        if (wordSpacing != 0) {
            write_TJ_Open();
            write_TJ(currentItem.getChars(), currentItem.getOffset(), currentItem.getLength(), wordSpacing, false);
            write_TJ_Close();
        } else {
         write_SQuote(currentItem.getChars(), currentItem.getOffset(), currentItem.getLength(), false);
        }
        write_ET();
        write_Q();
    }

    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_SubType);
        documentWriter.writeName(text_Form);
        documentWriter.writeName(formResourceName);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(fontResourceName);
        documentWriter.writeArrayOpen();
        documentWriter.writeName(procSetName);
        documentWriter.writeName(colorSpaceName);
        documentWriter.writeArrayClose();
        documentWriter.writeName(text_Font);
        documentWriter.writeDictionaryOpen();
        for (Font font : fonts) {
            if (font != null) {
                documentWriter.writeName(font.getFormFontNameValue());
                font.writeTo(documentWriter);
            }
        }
        documentWriter.writeDictionaryClose();

        documentWriter.writeDictionaryClose();
        documentWriter.writeName(text_Type);
        documentWriter.writeName(text_XObject);
        documentWriter.writeName(bboxName);
        documentWriter.writeArrayOpen();
        documentWriter.writeNumber0();
        documentWriter.writeNumber0();
        if (field.getPositioning() == InputType.Radio) {
            documentWriter.writeNumber(field.getParentElement().getWidth());
            documentWriter.writeNumber(field.getParentElement().getHeight());
        } else {
            documentWriter.writeNumber(field.getWidth());
            documentWriter.writeNumber(field.getHeight());
        }
        documentWriter.writeArrayClose();
        if (getContentStream().isCompressed()) {
            documentWriter.writeName(text_Filter);
            documentWriter.writeName(text_FlateDecode);
        }
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(getContentStream().getLength());
        documentWriter.writeDictionaryClose();
        documentWriter.writeElement(getContentStream());
        documentWriter.writeEndObject();
        this.finishStream((ChunkedDeflater)null);
    }

    private final static String[] decodedStrings;

    // Decodes the string table from two encoded blocks
    static {
        String[] strings = new String[11];
        java.util.Arrays.fill(strings, "");
        int currentIndex = 0;
        String decryptedString;
        int position;
        char chunkLength;
        String scrSeed = "";
        int preSeed = scrSeed.length();

        chunkLength = 7;
        position = -1;
        do {
            position++;
            decryptedString = decryptChars(4, toXorChars(scrSeed.substring(position, position + chunkLength)));
            strings[currentIndex++] = decryptedString;

            if ((position += chunkLength) >= preSeed) {
                break;
            }
            chunkLength = scrSeed.charAt(position);
        } while (!scrSeed.isEmpty());
        chunkLength = 7;
        position = -1;
        scrSeed = "";
        preSeed = scrSeed.length();
        do {
            position++;
            decryptedString = decryptChars(8, toXorChars(scrSeed.substring(position, position + chunkLength)));
            strings[currentIndex++] = decryptedString;

            if ((position += chunkLength) >= preSeed) {
                break;
            }
            chunkLength = scrSeed.charAt(position);
        } while (true);
        decodedStrings = strings;
    }


    private static byte[] formResourceName = new byte[]{};

    private static byte[] fontResourceName = new byte[]{};

    private static byte[] procSetName = new byte[]{};

    private static byte[] colorSpaceName = new byte[]{};

    private static byte[] bboxName = new byte[]{};

    private static byte[] identityMatrixName
            = new byte[]{};

    private static char[] toXorChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 't';
        }
        return charArray;
    }

    private static String decryptChars(int n, char[] array) {
        int length = array.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 66;
                    break;
                }
                case 1: {
                    key = 55;
                    break;
                }
                case 2: {
                    key = 11;
                    break;
                }
                case 3: {
                    key = 65;
                    break;
                }
                case 4: {
                    key = 99;
                    break;
                }
                case 5: {
                    key = 36;
                    break;
                }
                default: {
                    key = 116;
                    break;
                }
            }
            array[i] ^= (char)(n ^ key);
            ++i;
        }
        return new String(array).intern();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
