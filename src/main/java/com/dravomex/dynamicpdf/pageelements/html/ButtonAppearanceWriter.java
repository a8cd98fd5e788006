/*
 * Builds the appearance stream of an HTML form field and writes it out as a PDF Form XObject.
 * renderField runs first: it lays out the border frame through layoutItem, which has separate
 * paths for positioning 5 (framed box) and 6 (circle marker). For other fields it then walks the
 * field's lines, resolves each drawable fragment to a LineBox and writes its text inside a clip.
 * Each drawn item adds its font to the fonts list, and draw later turns that list into the font
 * dictionary beside the bounding box, length and stream. The offsetX, offsetY and currentItem
 * fields carry state between these steps, so renderField must finish before draw is called.
 */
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
    /**
     * One entry is added for each drawn text item, so the same font can appear more than once;
     * draw writes every non-null entry, and the getFirstFont helpers read index 0, which throws if
     * nothing has been drawn.
     */
    private ArrayList<Font> fonts =  new ArrayList<Font>();
    private HtmlLayoutElement field;
    /**
     * Running horizontal pen position: layout, alignment and each drawn item add to it, and
     * nothing in this writer resets it.
     */
    private float offsetX;
    /**
     * Vertical text origin: layoutItem sets it to the vertical padding, and drawText then
     * overwrites it for each item.
     */
    private float offsetY;
    /**
     * The item currently being drawn; drawText and drawStrokes read its characters, spacing and
     * style from here.
     */
    private LineBox currentItem;

    /**
     * Has an empty body, so a call on this writer adds nothing to the appearance stream.
     */
    public void write_Do(Resource resource) {

    }

    /**
     * Sizes the drawing area to the element's width and height and compresses through the document
     * writer's header compressor; both offsets start at zero.
     */
    public ButtonAppearanceWriter(HtmlLayoutElement element, PageWriter contentSink) {
        super(contentSink.getDocumentWriter(),
                contentSink.getDocumentWriter().getHeaderCompressor(),
                new FixedSizeArea(element.getWidth(),
                        element.getHeight()));
        offsetX = 0;
        offsetY = 0;
        field =  element;
    }

    /**
     * Writes "/name size Tf" plus a newline and records the font and size in the text state, so
     * later text operators use this font for measuring and encoding.
     */
    public void write_Tf(Font font, float fontSize){
        String fontResourceName = "";

        if (font instanceof IFontSubsettable)
        {
            IFontSubsettable subsettable = (IFontSubsettable)font;
            // A subsettable font is registered with the document writer before its name is
            // written.
            getDocumentWriter().setFontSubsetter(subsettable);
        }
        fontResourceName = fontResourceName + font.getFormFontNameValue()
        ;
        byte[] fontResrcByteArry = new byte[fontResourceName.length()
                ];
        // The reserved chunk holds 11 bytes plus the name's character count, so a two-character
        // name reserves 13 bytes for the slash, the name, two spaces, the size, "Tf" and the
        // newline.
        ChunkBuffer buffer = this.getContents().reserveChunk(11 + fontResrcByteArry.length);
           byte[] fontNameBytes = null;
        try {
            // Uses table entry 5 as the charset when it is non-empty and ISO-8859-1 otherwise; an
            // unsupported charset is reported as a GeneratorException.
            fontNameBytes = fontResourceName.getBytes(decodedStrings[5].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[5]);
        }
        catch (UnsupportedEncodingException e) {
            throw new GeneratorException(decodedStrings[7] + e);
        }
        buffer.writeByte((byte)'/');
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
    /**
     * Finds the LineBox to draw for a fragment. Type 100 is the box itself, and types 102 and
     * 46415 yield null. Any other type is treated as a layout element: only its first line with
     * content is followed, recursing into that content's head fragment.
     */
    private LineBox resolveItem(HtmlElement item) throws Exception{
        switch (item.getElementType()) {
            case 100:
                return (LineBox)item;
            case 102: // the whitespace span: no text
            case 46415:
                return null;
        }
        ValueNode visualElement = ((HtmlLayoutElement)item).getLines().getHead();
        while (visualElement != null && visualElement.getValue() != null) {
            HtmlLayoutBox line = visualElement.getValue();
            if (line.getContent() != null) {
                return resolveItem(line.getContent().getHead().getFragment());
            }
            visualElement = visualElement.getNext();
        }
        // Reached when no line has content, or when the list ends on a node with a null value.
        return null;
    }
    /**
     * Walks the line's fragments in order. Each fragment that resolves to an item with a font
     * family moves offsetX right by that item's height, appends the font to fonts, and is drawn
     * with that font.
     */
    private void drawItems(HtmlLayoutBox line, LayoutElement fieldFrame, float contentOffset) throws Exception {
        for (FragmentNode contentFragment = line.getContent() != null ? line.getContent().getHead() : null;
             contentFragment != null && contentFragment.getFragment() != null;
             contentFragment = contentFragment.getNext()) {
            this.currentItem = resolveItem(contentFragment.getFragment());
            // A text line without a font (none resolved) draws nothing.
            if (currentItem != null && currentItem.getFontFamily() != null) {
                this.offsetX += currentItem.getHeight();
                fonts.add(currentItem.getFontFamily().getFont());
                drawText(fieldFrame, currentItem.resolveFontSize(), contentOffset, fonts.get(fonts.size() - 1));
            }
        }
    }

    /**
     * Writes the name token followed by the array [1 0 0 1 0 0], the identity transformation
     * matrix.
     */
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
    /**
     * Opens a saved graphics state and clips to a rectangle that starts at offsetX and spans the
     * field's full height. drawText closes that state with Q after the text.
     */
    private void clipContent(LayoutElement fieldFrame) throws Exception {
        // Clip width is the field width minus horizontal padding, visible left and right border
        // widths and, for inline-block frames, the right margin; for example 100 - (2+2 padding +
        // 1+1 borders) = 94.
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
        // W followed by n sets the clipping path without painting the rectangle.
        write_n();
    }

    /**
     * For positioning values 0, 2, 3 and 4, shifts offsetX according to the field's text-align
     * value; other values leave it unchanged.
     */
    private void applyVerticalAlign(HtmlLayoutBox line) throws Exception {

 switch (field.getPositioning().getValue()) {
     case 0:
     case 2:
     case 3:
     case 4:
         // The line's top value serves as the text width in the offsets below.
         float textWidth = line.getTop();
         float fieldWidth = field.getWidth();
         switch (((HtmlBlockStyle) field.getStyleData()).getTextAlign().getValue()) {
             // Value 2 centres: with field width 120, base offset 10 and text width 60, offsetX
             // grows by (120-10-60)/2 = 25.
             case 2:
                 if (fieldWidth > textWidth) {
                     float horizontalOffset = fieldWidth - field.getBaseOffset() - textWidth;
                     if (horizontalOffset > 0) {
                         this.offsetX += horizontalOffset / 2;
                     }
                 }
                 return;
             // Value 1 aligns right: the same numbers move offsetX by the full 50. A zero or
             // negative gap leaves it unchanged.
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

    /**
     * Draws one horizontal stroke per text decoration, as wide as the current item. originY is not
     * reset between decorations, so each shift builds on the one before it.
     */
    private void drawStrokes(float originX, float originY, float fontHeight) {
        HtmlBlockStyle contentStyle = (HtmlBlockStyle)this.currentItem.getStyleData();
        for (int i = 0; i < contentStyle.getDecorations().length; i++) {
            switch (contentStyle.getDecorations()[i].getValue()) {
                case 3:
                    // With lineHeight 12 and fontHeight 10: value 3 moves y by -4.8+1 = -3.8,
                    // value 1 by +2, and value 2 by -(12+1) = -13.
                    originY = originY - this.currentItem.getLineHeight() / 2.5f +  fontHeight * .1f;
                    break;
                case 1:
                    originY += fontHeight * .2f;
                    break;
                case 2:
                    originY -= this.currentItem.getLineHeight() + fontHeight * .1f;
            }
            setGraphicsMode();
            // Stroke width is 5% of the font height with butt caps, in the item's text colour.
            setLineWidth(fontHeight * .05f);
            setLineCap(LineCap.BUTT);
            setStrokeColor(contentStyle.getColor());
            write_m_(originX, originY);
            write_l_(originX + this.currentItem.getWidth(), originY);
            write_S();
        }
    }

    /**
     * renderField passes the horizontal padding sum as contentHeight and the vertical padding sum
     * as baseOffset. The drawable area is the field size minus those sums.
     */
    private void layoutItem(LayoutElement fieldFrame, float contentHeight, float baseOffset) throws Exception {
        this.offsetY = baseOffset;
        float availableWidth = field.getWidth() - contentHeight;
        float availableHeight = field.getHeight() - baseOffset;
        float clipX = 0, clipY = 0, clipWidth = availableWidth, clipHeight = availableHeight;
        switch (field.getPositioning().getValue()) {
            case 2:
            case 3:
            case 4:
                // For positioning 2, 3 and 4 the content rectangle is inset by the border widths,
                // doubled when the border uses defaults; left and right widths of 1 then reduce
                // clipWidth by 4 and move clipX by 2.
                HtmlBorderStyle borderSpacing = fieldFrame.getBoxSpacing();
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
        // Positioning 5 draws a framed box and 6 draws a circular marker; both return before the
        // padding and offset logic below.
        switch (field.getPositioning().getValue()) {
            case 5:
                drawFieldFrame(availableWidth, availableHeight, fieldFrame);
                return;
            case 6:
                drawMarker(availableWidth, availableHeight, fieldFrame);
                return;
        }
        HtmlBlockStyle contentStyle = (HtmlBlockStyle)field.getStyleData();
        // A padding value of Float.MIN_VALUE or 0 counts as unset. Otherwise content and borders
        // are centred vertically: padding 30 and inner height 20 give an offset of (30-20)/2 = 5.
        if (contentStyle.getPadding().getValue() != Float.MIN_VALUE && contentStyle.getPadding().getValue() != 0) {
            float verticalOffset = (contentStyle.getPadding().getValue() - field.getInnerHeight()) / 2;
            float drawnHeight = field.getInnerHeight() + field.getVerticalBaseOffset() - fieldFrame.getPadding().getTop() - fieldFrame.getPadding().getBottom();
            drawContent(clipX, verticalOffset, clipWidth, drawnHeight, fieldFrame);
            fieldFrame.getBoxSpacing().drawBorders(this, 0, verticalOffset, availableWidth, drawnHeight);
        } else {
            drawContent(clipX, clipY, clipWidth, clipHeight, fieldFrame);
            fieldFrame.getBoxSpacing().drawBorders(this, 0, 0, availableWidth, availableHeight);
        }
        // Advances the pen past a visible left border and, for inline-block frames, past the right
        // margin, so text starts inside the frame.
        if (fieldFrame.getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
            this.offsetX += fieldFrame.getBoxSpacing().getLeftWidth();
        }
        if (fieldFrame.isInlineBlock()) {
            this.offsetX += fieldFrame.getMargin().getRight();

        }

    }

    /**
     * Draws content and borders over the full area and advances offsetX as layoutItem does. Unless
     * the parent floats, it then draws a second 0.3-wide border inset to (1.1, 1) and shrunk by
     * 2.2 by 2.
     */
    private void drawFieldFrame(float availableWidth, float availableHeight, LayoutElement fieldFrame) throws Exception{
        drawContent(0, 0, availableWidth, availableHeight, fieldFrame);
        fieldFrame.getBoxSpacing().drawBorders(this, 0, 0, availableWidth, availableHeight);
        if (fieldFrame.getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
            this.offsetX += fieldFrame.getBoxSpacing().getLeftWidth();
        }
        if (fieldFrame.isInlineBlock()) {
            this.offsetX += fieldFrame.getMargin().getRight();
        }
        if (!((HtmlLayoutElement)field.getParentElement()).isFloating()) {
            // These setters change the shared border object itself, so its colours and widths stay
            // altered after this call.
            fieldFrame.getBoxSpacing().setLeftColor(Color.parse(decodedStrings[8]));
            fieldFrame.getBoxSpacing().setRightColor(Color.parse(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setTopColor(Color.parse(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setBottomColor(Color.parse(decodedStrings[3]));
            fieldFrame.getBoxSpacing().setLeftWidth(0.3f);
            fieldFrame.getBoxSpacing().setRightWidth(0.3f);
            fieldFrame.getBoxSpacing().setTopWidth(0.3f);
            fieldFrame.getBoxSpacing().setBottomWidth(0.3f);
            fieldFrame.getBoxSpacing().drawBorders(this, 1.1f, 1, availableWidth - 2.2f, availableHeight - 2);
        }
        // The extra 1.3 keeps later content clear of the inset border.
        this.offsetX += 1.3f;
    }

    /**
     * The marker's line width and ring colour come from the frame's left border. The highlight
     * colour is chosen from the string table by the parent's state in this order: floating,
     * bordered and wider than 20, bordered, otherwise entry 1.
     */
    private void drawMarker(float availableWidth, float availableHeight, LayoutElement fieldFrame) throws Exception{
        float markerSize = fieldFrame.getBoxSpacing().getLeftWidth();
        Color frameColor = fieldFrame.getBoxSpacing().getLeftColor();
        fillBackground(availableWidth, availableHeight, fieldFrame);
        drawCross(availableWidth, availableHeight, frameColor, markerSize);
        Color fillColor = ((HtmlBlockStyle)field.getStyleData()).getColor();
        Color highlightColor = Color.parse(decodedStrings[1]);
        if (((HtmlLayoutElement)field.getParentElement()).isFloating()) {
            highlightColor = Color.parse(decodedStrings[2]);
        }
        else if (((HtmlLayoutElement)field.getParentElement()).isBordered() && availableWidth > 20) {
            highlightColor = Color.parse(decodedStrings[4]);
        }
        else if (((HtmlLayoutElement)field.getParentElement()).isBordered()) {
            highlightColor = Color.parse(decodedStrings[10]);
        }
        // The highlight is passed as the ring's stroke colour and the field's text colour as the
        // dot's fill.
        drawRadioDot(availableWidth, availableHeight, highlightColor, markerSize, fillColor);
    }

    /**
     * Radius is half the smaller side, and the centre is shifted by +0.25 in x and -0.25 in y from
     * the offset origin; fillBackground uses the same centre.
     */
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
        // Areas under 20 high get one stroked circle using the given colour and width.
        if (availableHeight < 20) {
            this.setLineWidth(lineWidth);
            this.setStrokeColor(color);
            appendCircle(centerX, centerY, radius);
            write_S();
            return;
        }
        float dotRadius = radius - 0.5f;
        // Larger areas draw four half-circle arcs whose stroke width is height/20, ignoring the
        // lineWidth argument: height 40 gives width 2, with the inner pair drawn 2 units inside
        // the outer pair.
        float dotThickness = availableHeight / 20;
        this.setLineWidth(dotThickness);
        this.setStrokeColor(color);
        appendLeftHalfCircle(centerX + dotThickness / 4, centerY, dotRadius);
        write_S();
        // Each half-circle helper applies a rotation, so resetDimensions clears it before the next
        // arc adds its own.
        resetDimensions();
        this.setStrokeColor(RgbColor.getWhite());
        appendRightHalfCircle(centerX, centerY - dotThickness / 4, dotRadius);
        write_S();
        resetDimensions();
        this.setStrokeColor(Color.parse(decodedStrings[9]));
        appendLeftHalfCircle(centerX + dotThickness / 4, centerY, dotRadius - dotThickness);
        write_S();
        resetDimensions();
        this.setStrokeColor(Color.parse(decodedStrings[0]));
        appendRightHalfCircle(centerX, centerY - dotThickness / 4, dotRadius - dotThickness);
        write_S();
        this.offsetX += 0.15f;
    }

    /**
     * Radius is one third of the smaller side minus 1, so an 18 by 18 area gives 5. The ring is
     * stroked in the fillColor argument, then the inner dot, 0.2 smaller and 0.05 lower, is
     * filled.
     */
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
        // A bordered parent gets a full dot in textColor; any other parent gets a left half-dot in
        // a colour from the string table.
        if (((HtmlLayoutElement)field.getParentElement()).isBordered()) {
            this.setFillColor(textColor);
            appendCircle(centerX, dotOffset, innerDotRadius);
        } else {
            this.setFillColor(Color.parse(decodedStrings[6]));
            appendLeftHalfCircle(centerX, dotOffset, innerDotRadius);
        }
        write_f();
    }

    /**
     * Appends a closed circle as four cubic Bézier quarters, starting at the bottom point. Kappa
     * 0.5522848 is the usual control-point ratio for approximating a quarter circle. Only the path
     * is built, so the caller must stroke or fill it.
     */
    private void appendCircle(float centerX, float centerY, float radius){
        float kappa = 0.5522848f;
        write_m_(centerX, centerY - radius);
        write_c(centerX + radius * kappa, centerY - radius, centerX + radius, centerY - radius * kappa, centerX + radius, centerY);
        write_c(centerX + radius, centerY + radius * kappa, centerX + radius * kappa, centerY + radius, centerX, centerY + radius);
        write_c(centerX - radius * kappa, centerY + radius, centerX - radius, centerY + radius * kappa, centerX - radius, centerY);
        write_c(centerX - radius, centerY - radius * kappa, centerX - radius * kappa, centerY - radius, centerX, centerY - radius);
    }

    /**
     * Applies a 45-degree rotation about the centre, then appends the half that runs from the top
     * through the left to the bottom.
     */
    private void appendLeftHalfCircle(float centerX, float centerY, float radius){
        float kappa = 0.5522848f;
        this.setDimensionsSimpleRotate(centerX, centerY, 45);
        write_m_(centerX, centerY + radius);
        write_c(centerX - radius * kappa, centerY + radius, centerX - radius, centerY + radius * kappa, centerX - radius, centerY);
        write_c(centerX - radius, centerY - radius * kappa, centerX - radius * kappa, centerY - radius, centerX, centerY - radius);
    }

    /**
     * Applies the same 45-degree rotation, then appends the half that runs from the bottom through
     * the right to the top.
     */
    private void appendRightHalfCircle(float centerX, float centerY, float radius) {
        float kappa = 0.5522848f;
        this.setDimensionsSimpleRotate(centerX, centerY, 45);
        write_m_(centerX, centerY - radius);
        write_c(centerX + radius * kappa, centerY - radius, centerX + radius, centerY - radius * kappa, centerX + radius, centerY);
        write_c(centerX + radius, centerY + radius * kappa, centerX + radius * kappa, centerY + radius, centerX, centerY + radius);
    }

    /**
     * Fills the marker's disc. It is skipped when visibility is 1 or 2 or when the frame's text
     * style has no colour.
     */
    private void fillBackground(float availableWidth, float availableHeight, LayoutElement fieldFrame) throws Exception{
        switch (fieldFrame.getVisibility().getValue()) {
            case 1:
            case 2:
                return;
        }
        if (fieldFrame.getTextStyle().getColor() == null) {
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
        this.setFillColor(fieldFrame.getTextStyle().getColor());
        appendCircle(centerX, centerY, radius);
        write_f();
    }

    /**
     * Visibility values 1 and 2 skip both the background and the box style.
     */
    private void drawContent(float originX, float originY, float contentWidth, float contentHeight, LayoutElement fieldFrame) throws Exception {
        switch (fieldFrame.getVisibility().getValue()) {
            case 1:
            case 2:
                return;
        }
        fieldFrame.getTextStyle().paintBackground(this, originX, originY, contentWidth, contentHeight);
        if (field.getBoxStyle() != null) {
            field.getBoxStyle().render(fieldFrame, this, originX, originY, contentWidth, contentHeight);
        }
    }

    /**
     * Entry point that fills the appearance stream; draw must be called after it.
     */
    void renderField() {
        try {
            LayoutElement fieldFrame = field.getBorders();
            float productX = fieldFrame.getPadding().getLeft() + fieldFrame.getPadding().getRight();
            float productY = fieldFrame.getPadding().getTop() + fieldFrame.getPadding().getBottom();
            this.layoutItem(fieldFrame, productX, productY);
            // Radio fields stop after the marker; they have no text lines to draw.
            if (field.getPositioning() == InputType.Radio) {return;}
            for (ValueNode visualElement = field.getLines().getHead(); visualElement != null && visualElement.getValue() != null; visualElement = visualElement.getNext()) {
                HtmlLayoutBox line = visualElement.getValue();
                if (line.getContent() == null) {
                    continue;
                }
                // Lines with no content are skipped. Each remaining line is justified, marked as a
                // start line when the field neither fits the line nor has been placed, and hidden
                // when the border visibility is 1 or 2.
                line.applyJustification(field);
                if (!field.isFitsLine()) {
                if (!field.isPlaced()) {
                        line.setHasStart(true);
                } }
                switch (field.getBorders().getVisibility().getValue()) {
                    case 1:
                    case 2:
                        line.setHidden(true);
                        break;
                    default:
                        line.setHidden(false);
                }

                // Only lines whose head fragment is not an HtmlTextSpan are drawn, and they are
                // skipped when no LineBox can be resolved.
                if (!(line.getContent().getHead().getFragment() instanceof HtmlTextSpan)) {
                    this.currentItem = resolveItem(line.getContent().getHead().getFragment());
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


    /**
     * Places the text: offsetY = (field height - contentHeight)/2 - baseline*fontHeight/1000,
     * where baseline is the mean of the underline position and thickness. With height 20,
     * contentHeight 4, position -100, thickness 50 and fontHeight 10, that gives 8 + 0.25 = 8.25,
     * then 12.25 after contentHeight is added back.
     */
    void drawText(LayoutElement box, float fontHeight, float contentHeight, Font fontObject) throws Exception {
        float wordSpacing = this.currentItem.getWordSpacing();
        float letterSpacing = ((HtmlBlockStyle) this.currentItem.getStyleData()).getLetterSpacing();
        float baseline = (fontObject.getUnderlinePosition() + fontObject.getUnderlineThickness()) / 2;
        this.offsetY = (field.getHeight() - contentHeight) / 2;
        this.offsetY -= baseline * (fontHeight / 1000);
        // The clip must be set before BT; the Q at the end restores the state saved here.
        clipContent(box);
        this.offsetY += contentHeight;
        write_BT();
        this.setFont(fontObject, fontHeight);
        this.setFillColor(((HtmlBlockStyle)currentItem.getStyleData()).getColor());
        write_Td_(offsetX, offsetY);
        this.setCharacterSpacing(letterSpacing);
        // Non-zero word spacing needs a TJ array with spacing adjustments; otherwise a single '
        // operator writes the characters.
        if (wordSpacing != 0) {
            write_TJ_Open();
            write_TJ(currentItem.getChars(), currentItem.getPosition(), currentItem.getLineCount(), wordSpacing, false);
            write_TJ_Close();
        } else {
         write_SQuote(currentItem.getChars(), currentItem.getPosition(), currentItem.getLineCount(), false);
        }
        write_ET();
        write_Q();
    }

    /**
     * Writes the Form XObject: subtype and type names, a nested dictionary holding a name array
     * and a font dictionary built from fonts, the bounding box, an optional Flate filter, the
     * length and the stream, then clears the deflater.
     */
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
        // A radio field's box uses its parent element's size, since the marker is drawn across the
        // parent's area.
        if (field.getPositioning() == InputType.Radio) {
            documentWriter.writeNumber(field.getParentElement().getWidth());
            documentWriter.writeNumber(field.getParentElement().getHeight());
        } else {
            documentWriter.writeNumber(field.getWidth());
            documentWriter.writeNumber(field.getHeight());
        }
        documentWriter.writeArrayClose();
        // The Flate filter is named only when the content is indirect.
        if (getContent().isIndirect()) {
            documentWriter.writeName(text_Filter);
            documentWriter.writeName(text_FlateDecode);
        }
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(getContent().getLength());
        documentWriter.writeDictionaryClose();
        documentWriter.writeElement(getContent());
        documentWriter.writeEndObject();
        this.setDeflater((ChunkedDeflater)null);
    }

    /**
     * Eleven strings filled once by the static block and read by index for the charset, an error
     * message prefix and colour values.
     */
    private final static String[] decodedStrings;

    // Decodes the string table from two encoded blocks
    static {
        // Unfilled entries stay at their "" default. Each block is read as chunks: the first is 7
        // characters, and the character after each chunk gives the next chunk's length. Each chunk
        // is decoded with key 4 for the first block and 8 for the second and stored in the next
        // slot.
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
        while (!scrSeed.isEmpty()) {
            // position starts at -1, so the increment makes the first chunk start at 0 and later
            // increments step over the length character.
            position++;
            decryptedString = decryptChars(4, toXorChars(scrSeed.substring(position, position + chunkLength)));
            strings[currentIndex++] = decryptedString;

            if ((position += chunkLength) >= preSeed) {
                break;
            }
            chunkLength = scrSeed.charAt(position);
        }
        chunkLength = 7;
        position = -1;
        scrSeed = "";
        preSeed = scrSeed.length();
        while (!scrSeed.isEmpty()) {
            position++;
            decryptedString = decryptChars(8, toXorChars(scrSeed.substring(position, position + chunkLength)));
            strings[currentIndex++] = decryptedString;

            if ((position += chunkLength) >= preSeed) {
                break;
            }
            chunkLength = scrSeed.charAt(position);
        }
        decodedStrings = strings;
    }


    /**
     * Name tokens that draw and writeIdentityMatrix pass to writeName.
     */
    private static byte[] formResourceName = new byte[]{};

    private static byte[] fontResourceName = new byte[]{};

    private static byte[] procSetName = new byte[]{};

    private static byte[] colorSpaceName = new byte[]{};

    private static byte[] bboxName = new byte[]{};

    private static byte[] identityMatrixName
            = new byte[]{};

    /**
     * Only a single-character string is changed, by XOR with 't'; longer strings are returned as
     * their plain characters.
     */
    private static char[] toXorChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 't';
        }
        return charArray;
    }

    /**
     * XORs each character in place with n XOR a key chosen by its index mod 7; for example index 8
     * uses the key for position 1. The result is interned.
     */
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
        // The cast to an erased type variable does no runtime check, so the original throwable
        // propagates unchanged; the declared return type only lets callers write throw
        // rethrowUnchecked(t).
        throw (T) thrown;
    }
}
