/*
 * Builds the appearance content for a text form field. drawContents paints the background, then
 * the border, then comb cell dividers where they apply, and then calls drawText for the field's
 * default value. drawText picks a font, falling back to the form's substitute font when needed. It
 * clips to a padded rectangle inside a marked-content block and picks one layout from the field
 * flags: masked password, one character per comb cell, a single line, or wrapped multiline text.
 * When no positive font size is set, fitFontSize, fitSingleLineFontSize or fitMultilineFontSize
 * shrink the box for the border style and then search for a size. Every operator goes through the
 * inherited write_ methods in order, with BMC/EMC, q/Q and BT/ET written in matched pairs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFont;
import com.dravomex.dynamicpdf.pageelements.forms.PdfOpenTypeFont;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptFont;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TrueTypeFont;

public class TextFieldAppearance extends FormFieldXObjectWriter {
    /**
     * Message for the FontNotFoundException that drawText throws when the field has no font and no
     * substitute can be used.
     */
    private static final String fontNotFoundMessage = decodeString(117, decodeChars(""));
    /**
     * The field again, under its own type, so flags, maximum length, alignment and font can be
     * read without casting getFormField().
     */
    private TextField textField;

    /**
     * Passes the field, the box size and the writers to the base class, and keeps the typed field
     * for the drawing methods below.
     */
    public TextFieldAppearance(TextField textField, float width, float height, DocumentWriter document, ChunkedDeflater fontFamily) {
        super(textField, width, height, document, fontFamily);
        this.textField = textField;
    }

    public void drawContents() {
        // This flag decides whether an underline border also gets the full border rectangle.
        boolean flagInc = isSharedFlag();
        // The fill is written first so that the border and text painted after it sit on top.
        if (getFormField().getBackgroundColor() != null) {
            getFormField().getBackgroundColor().drawFill(this);
            // The fill rectangle covers the whole box from the origin, not the area inside the
            // border.
            write_re(0.0f, 0.0f, this.width, this.height);
            write_f();
        }
        if (getFormField().getBorderColor() != null) {
            // Only the stroke colour is set here; strokes are written below, and only when a
            // border style is also present.
            getFormField().getBorderColor().drawStroke(this);
        }
        // Border geometry needs both a style and a colour; a style with no colour draws no border.
        if (getFormField().getBorderStyle() != null && getFormField().getBorderColor() != null) {
            drawBorderStyle(getFormField().getBorderStyle());
            // Border style 85 ('U') is an underline only
            boolean underline = getFormField().getBorderStyle().getType() == 85;
            if (underline) {
                // For an underline, the stroke is issued straight after drawBorderStyle has run.
                write_s_();
            }
            if (!underline || flagInc) {
                // The rectangle is inset by half the border width because a stroke is centred on
                // its path. With border width 2 on a 100 by 20 box, the path is at (1, 1) and is
                // 98 by 18, so the 2-unit stroke fills 0..2 and 98..100 and stays inside the box.
                write_re(getBorderWidth2() / 2.0f, getBorderWidth2() - getBorderWidth2() / 2.0f, this.width - getBorderWidth2(), this.height - getBorderWidth2());
                write_s_();
            }
            // Comb fields with a solid (83) or dashed (68) border get cell dividers
            if ((this.textField.getFlags().getValue() & 0x1000000) == 16777216) {
                if (getFormField().getBorderStyle().getType() == 83 || getFormField().getBorderStyle().getType() == 68) {
                    if (getFormField().getBorderStyle().getType() == 68) {
                        // Dashed borders set a dash pattern first, so the comb dividers drawn next
                        // are dashed too.
                        write_d(3, 0);
                    }
                    drawCombGrid();
                }
            }
        }
        // A null value skips drawText completely; an empty string still goes through it and sets
        // up the font and clip.
        if (this.textField.getDefaultValue2() != null) {
            drawText();
        }
    }

    /**
     * Draws vertical dividers between comb cells and strokes them all at once. A width of 100 and
     * a maximum length of 5 give a cell width of 20 and dividers at x = 20, 40, 60 and 80.
     */
    private void drawCombGrid() {
        float horizontal = getCellWidth();
        boolean flagInc = isFlagClear();
        // The count is one less than the number of cells, because the outer edges are already the
        // border; a maximum length of 0 or 1 draws no dividers.
        int cols = this.textField.getMaximumLength() - 1;
        float x = 0.0f + horizontal;
        // The top end sits half a border width below the top edge, the same height as the border
        // rectangle path drawn in drawContents.
        float y = ((float) this.height) - (((float) super.getBorderWidth2()) / 2.0f);
        for (int i = 0; i < cols; i++) {
            // Each divider starts at y = 1 and runs up to y.
            write_m_(x, 1.0f);
            write_l_(x, y);
            x += horizontal;
            // When this flag is false, the loop stops after the first divider.
            if (!flagInc) {
                break;
            }
        }
        // One stroke paints every segment added in the loop.
        write_s_();
    }

    private float getCellWidth() {
        // This is float division, so a maximum length of 0 gives an infinite width rather than an
        // exception.
        return ((float) this.width) / ((float) this.textField.getMaximumLength());
    }

    /**
     * Writes the field value in one of four layouts; the first layout that applies breaks out of
     * the labelled block when flagInc is true.
     */
    private void drawText() {
        Font font = this.textField.getFont();
        boolean flagInc = isFlagClear();
        // A font size of zero or less means the size is computed by one of the fit methods below.
        float fontSize = this.textField.getFontSize();
        DeviceColor textColor;
        if (super.getFormField().getTextColor() != null) {
            textColor = super.getFormField().getTextColor();
        } else {
            // Text with no colour set is drawn in black.
            textColor = Grayscale.getBlack();
        }
        // The border width is taken off both sides of the content area.
        float contentAreaWidth = this.width - getBorderWidth2() * 2;
        float contentAreaHeight = this.height - getBorderWidth2() * 2;
        float x = 0.0f;
        // Padding is at least 1 unit, even when there is no border.
        int padding = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
        // Alignment 0 and 1 start the text two paddings in; with border width 2 that gives x = 4.
        // The later drawing code uses 1 for centre and 2 for right.
        switch (this.textField.getAlignment().getValue()) {
            case 0:
            case 1:
                x = padding * 2;
                break;
            case 2:
                // Right alignment leaves x at 0 unless there is a border and bit 0x1000 of
                // getCharacterLimit() is clear.
                if (getBorderWidth2() != 0 && (this.textField.getCharacterLimit() & 0x1000) != 4096) {
                    x = padding * 2;
                }
                break;
            default:
                break;
        }
        // Beveled (66) and inset (73) borders take twice the room
        if (this.textField.getBorderStyle() != null
                && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
            // Beveled (66) and inset (73) borders double the start, for example 4 becomes 8.
            x *= 2.0f;
        }
        // y starts as the box height and is later passed to getBaselineY as the container height.
        float y = this.height;
        setHasFontResources(true);
        if (font == null) {
            // The substitute font is used only when the field allows it and the form has one;
            // otherwise the method fails here before anything is drawn.
            if (!super.getFormField().getUseSubstituteFont()
                    || super.getDocument().getForm().getSubstituteFont() == null) {
                throw new FontNotFoundException(fontNotFoundMessage);
            }
            font = super.getDocument().getForm().getSubstituteFont();
            super.setDefaultFont(font);
            if (!flagInc) {
                // On the substitute path, the resolved font pair is stored only when flagInc is
                // false.
                setFonts(resolveFonts(font));
            }
        } else {
            setFonts(resolveFonts(font));
        }
        // Slot 1 of the resolved pair is preferred, then slot 0; if both are null, the field's own
        // font is used again.
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
            } else if (super.getFonts()[0] != null) {
                font = super.getFonts()[0];
            } else {
                font = this.textField.getFont();
            }
        }
        // The marked-content block and the saved graphics state wrap the clip, so the clipping
        // path ends at Q and does not affect later content.
        write_BMC();
        write_q_();
        // The clip is the box inset by padding on every side; re, W and n set the clip without
        // painting anything.
        write_re(padding, padding, this.width - padding * 2, this.height - padding * 2);
        write_W();
        write_n();
        // toCharArray returns a new array, so masking or drawing it never changes the field's
        // stored value.
        char[] chars = this.textField.getDefaultValue2().toCharArray();
        int fieldFlags = this.textField.getFlags().getValue();
        drawing:
        {
            // Password field: mask every character
            if ((fieldFlags & 0x2000) == 8192) {
                for (int i = 0; i < chars.length; i++) {
                    // Every character becomes '*', so the text width and the drawn glyphs both use
                    // the masked text; when flagInc is false, only the first character is
                    // replaced.
                    chars[i] = '*';
                    if (!flagInc) {
                        break;
                    }
                }
                float paddingSize = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
                if (fontSize <= 0.0f) {
                    // The automatic size fits the whole value on one line inside the box minus
                    // padding on each side.
                    fontSize = fitFontSize(chars, font, this.width - paddingSize * 2.0f, this.height - paddingSize * 2.0f, false);
                }
                y = getBaselineY(y, font, fontSize);
                switch (this.textField.getAlignment().getValue()) {
                    case 1:
                        // Centring adds half of the free width. A content width of 96, a text
                        // width of 40 and padding 2 leave 96 − 40 − 4 = 52, so x grows by 26.
                        x += (contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2) / 2.0f;
                        break;
                    case 2:
                        // Right alignment adds the full free width, which places the text's right
                        // edge at padding twice from the content edge.
                        x += contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2;
                        if (!flagInc) {
                            x += (contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2) / 2.0f;
                        }
                        break;
                    default:
                        break;
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                write_Td_(x, y);
                write_Tj_(chars, false);
                write_ET();
                // With flagInc true, the password layout is complete and the other layouts are
                // skipped.
                if (flagInc) {
                    break drawing;
                }
            }
            // Comb field: one character per cell
            if ((fieldFlags & 0x1000000) == 16777216) {
                int numberOfGlyphs = chars.length;
                float glyphSize = getCellWidth();
                // Starting at minus half a cell means the first relative move lands the first
                // glyph centred in its cell, as traced at the glyph loop.
                float previousHalfWidth = -glyphSize / 2.0f;
                if (fontSize <= 0.0f) {
                    if ((font instanceof OpenTypeFont && font.isCIDFont())
                            || font.isCIDFont()) {
                        // The size is fitted on an empty character array against the width of one
                        // cell minus the border on both sides.
                        fontSize = fitFontSize(new char[]{}, font, glyphSize - getBorderWidth2() * 2, this.height - getBorderWidth2() * 2, true);
                        if (!flagInc) {
                            fontSize = fitFontSize(new char[]{}, font, glyphSize - getBorderWidth2() * 2, this.height, true);
                        }
                    } else {
                        fontSize = fitFontSize(new char[]{}, font, glyphSize - getBorderWidth2() * 2, this.height, true);
                    }
                }
                y = getBaselineY(y, font, fontSize);
                float offset = 0.0f;
                int spaces = 0;
                switch (this.textField.getAlignment().getValue()) {
                    case 2:
                        x += contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2;
                        // Right alignment shifts the text by the number of unused cells; a maximum
                        // length of 10 with 4 characters gives 6 empty cells.
                        spaces = this.textField.getMaximumLength() - numberOfGlyphs;
                        if (flagInc) {
                            break;
                        }
                    case 1:
                        x += (contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2) / 2.0f;
                        // Centring lines up the middle glyph with the middle cell. With 10 cells
                        // and 4 characters, middleCell = 4 and middleGlyph = 2, reduced to 1
                        // because both counts are even, so spaces = 3.
                        int middleCell = (this.textField.getMaximumLength() - 1) / 2;
                        int middleGlyph = numberOfGlyphs / 2;
                        if (this.textField.getMaximumLength() % 2 == 0 && numberOfGlyphs % 2 == 0) {
                            middleGlyph--;
                        }
                        spaces = middleCell - middleGlyph;
                        if (flagInc) {
                            break;
                        }
                    default:
                        // Left alignment starts at cell zero; x is recomputed for each glyph
                        // anyway.
                        x = 0.0f;
                        break;
                }
                // Converts the count of empty cells into a horizontal offset; when flagInc is
                // false, at most one cell is added.
                while (spaces > 0) {
                    offset += glyphSize;
                    spaces--;
                    if (!flagInc) {
                        break;
                    }
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                for (int i = 0; i < numberOfGlyphs; i++) {
                    char[] glyph = {chars[i]};
                    // Td moves relative to the previous glyph's start, so x steps from that
                    // glyph's left edge to the next glyph's left edge. With a cell of 20 and glyph
                    // widths of 10 and 6, the first move is 10 − 5 = 5 and the second is 20 − 3 +
                    // 5 = 22. That puts the second glyph at 27, with its centre at 30.
                    x = offset + glyphSize - font.getGlyphWidth(chars[i]) * fontSize / 1000.0f / 2.0f + previousHalfWidth;
                    write_Td_(x, y);
                    write_Tj_(glyph, false);
                    // Glyph widths are in thousandths of the font size, so this is the current
                    // glyph's half width in text-space units.
                    previousHalfWidth = font.getGlyphWidth(chars[i]) * fontSize / 1000.0f / 2.0f;
                    // After the first move, y and the offset are cleared so that later moves are
                    // horizontal only and the offset is applied once.
                    y = 0.0f;
                    offset = 0.0f;
                    if (!flagInc) {
                        break;
                    }
                }
                write_ET();
                if (flagInc) {
                    break drawing;
                }
            }
            // Single line field
            if ((fieldFlags & 0x1000) != 4096) {
                if (font == null) {
                    // Helvetica is used when no font could be resolved.
                    font = Font.getHelvetica();
                }
                float paddingSize = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
                if (fontSize <= 0.0f) {
                    fontSize = fitFontSize(chars, font, this.width - paddingSize * 2.0f, this.height - paddingSize * 2.0f, false);
                }
                y = getBaselineY(y, font, fontSize);
                float startX = x;
                switch (this.textField.getAlignment().getValue()) {
                    case 2:
                        if (this.textField.getBorderStyle() != null
                                && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                            // With beveled or inset borders, right alignment starts from 0 instead
                            // of the doubled start.
                            x = 0.0f;
                        }
                        x += contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2;
                        if (flagInc) {
                            break;
                        }
                    case 1:
                        // Centre alignment halves the sum of the start and the free width. With x
                        // = 4 and 52 units free, x becomes 28.
                        x = (x + (contentAreaWidth - font.getTextWidth(chars, fontSize) - padding * 2)) / 2.0f;
                        break;
                    default:
                        break;
                }
                // Text wider than the area would give an x left of the start; clamping keeps it at
                // the start, so the overflow runs to the right and is clipped.
                if (x < startX) {
                    x = startX;
                }
                write_BT();
                setFont(font, fontSize);
                setFillColor(textColor);
                write_Td_(x, y);
                write_Tj_(chars, false);
                write_ET();
                if (flagInc) {
                    break drawing;
                }
            }
            // Multiline field
            float paddingSize = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
            if (fontSize <= 0.0f) {
                // The multiline size search caps the result at 12 and never goes below 4.
                fontSize = fitMultilineFontSize(chars, font, this.width, this.height, paddingSize);
            }
            FloatHolder ascent = new FloatHolder(0.0f);
            FloatHolder descent = new FloatHolder(0.0f);
            loadFontMetrics(ascent, descent, font);
            // The leading is the ascender-to-descender span scaled to the size. Ascender 800,
            // descender −200 and size 10 give 10.
            float leading = (ascent.value - descent.value) * fontSize / 1000.0f;
            float insetWidth = paddingSize * 2.0f;
            TextLineList tl;
            if (font instanceof CoreLatinFont) {
                boolean beveledOrInset = this.textField.getBorderStyle() != null
                        && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73);
                if (beveledOrInset) {
                    // The inset width depends on the whole-number border width: 1, 2 or 3 pick
                    // different multiples, and a larger border keeps twice the padding.
                    switch ((int) paddingSize) {
                        case 1:
                            insetWidth = paddingSize * 4.0f;
                            if (flagInc) {
                                break;
                            }
                        case 2:
                            insetWidth = paddingSize * 8.0f;
                            if (flagInc) {
                                break;
                            }
                        case 3:
                            insetWidth = paddingSize * 6.0f;
                            break;
                        default:
                            break;
                    }
                    contentAreaWidth = this.width - insetWidth;
                    // The start y is four paddings plus the descender depth at this size.
                    y = paddingSize * 4.0f - descent.value * fontSize / 1000.0f;
                }
                // This applies when there is no beveled or inset border, and also after that case
                // when flagInc is false.
                if (!beveledOrInset || !flagInc) {
                    contentAreaWidth = this.width - paddingSize * 4.0f;
                    y = paddingSize * 2.0f - descent.value * fontSize / 1000.0f;
                }
                tl = font.getWrappedTextLines(chars, contentAreaWidth, contentAreaHeight, fontSize, leading);
                // If the start leaves less than one line of room below the content height, the
                // start drops back to the padding.
                if (y > contentAreaHeight - tl.getLeading()) {
                    y = paddingSize;
                }
            } else if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof TrueTypeFont) {
                boolean beveledOrInset = this.textField.getBorderStyle() != null
                        && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73);
                if (beveledOrInset) {
                    switch ((int) paddingSize) {
                        case 1:
                            contentAreaWidth = this.width - paddingSize * 5.0f;
                            // For TrueType-based OpenType fonts, y is based on half the font's
                            // default leading instead of the descender.
                            y = paddingSize * 2.0f + font.getDefaultLeading(fontSize) / 2.0f;
                            if (flagInc) {
                                break;
                            }
                        case 2:
                            contentAreaWidth = this.width - paddingSize * 6.0f;
                            y = paddingSize * 2.0f + paddingSize + font.getDefaultLeading(fontSize) / 2.0f;
                            if (flagInc) {
                                break;
                            }
                        case 3:
                            contentAreaWidth = this.width - paddingSize * 6.0f - paddingSize / 2.0f;
                            y = paddingSize * 2.0f + paddingSize + font.getDefaultLeading(fontSize) / 2.0f;
                            break;
                        default:
                            break;
                    }
                }
                if (!beveledOrInset || !flagInc) {
                    // Sizes of 6 and above reserve 2.75 paddings of width, or 2 when flagInc is
                    // false; smaller sizes reserve 2.
                    if (fontSize >= 6.0f) {
                        contentAreaWidth = this.width - paddingSize * 2.75f;
                        if (!flagInc) {
                            contentAreaWidth = this.width - paddingSize * 2.0f;
                        }
                    } else {
                        contentAreaWidth = this.width - paddingSize * 2.0f;
                    }
                    y = paddingSize * 2.0f + font.getDefaultLeading(fontSize) / 2.0f;
                }
                tl = font.getWrappedTextLines(chars, contentAreaWidth, contentAreaHeight, fontSize, leading);
                // y is pulled down to one leading below the content height only when both checks
                // find the first line would pass the top area.
                if (tl.getLeading() + y > contentAreaHeight - paddingSize * 2.0f && y > contentAreaHeight - tl.getLeading()) {
                    y = contentAreaHeight - tl.getLeading();
                }
            } else {
                boolean beveledOrInset = this.textField.getBorderStyle() != null
                        && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73);
                if (beveledOrInset) {
                    switch ((int) paddingSize) {
                        case 1:
                            contentAreaWidth = this.width - paddingSize * 5.0f;
                            if (flagInc) {
                                break;
                            }
                        case 2:
                            contentAreaWidth = this.width - paddingSize * 8.0f;
                            if (flagInc) {
                                break;
                            }
                        case 3:
                            contentAreaWidth = this.width - paddingSize * 6.0f - paddingSize / 2.0f;
                            break;
                        default:
                            break;
                    }
                    // A border width of 1 starts at two paddings; any other width starts at three.
                    y = paddingSize == 1.0f ? paddingSize * 2.0f : paddingSize * 3.0f;
                }
                if (!beveledOrInset || !flagInc) {
                    contentAreaWidth = this.width - paddingSize * 2.0f;
                    // Without a beveled or inset border, y is the padding squared over two; a
                    // padding of 2 gives 2.
                    y = paddingSize * (paddingSize / 2.0f);
                }
                float lineHeight = (ascent.value - descent.value) * fontSize / 1000.0f;
                float defaultLeading = font.getDefaultLeading(fontSize);
                tl = font.getWrappedTextLines(chars, contentAreaWidth, contentAreaHeight, fontSize,
                        defaultLeading
                        + (lineHeight > defaultLeading ? (lineHeight - defaultLeading) / 2.0f : (defaultLeading - lineHeight) / 2.0f));
                if (y > contentAreaHeight - tl.getLeading()) {
                    y = paddingSize;
                }
            }
            switch (this.textField.getAlignment().getValue()) {
                case 2:
                    // Right alignment sets x to half the horizontal width not used by the content
                    // area.
                    x = (this.width - contentAreaWidth) / 2.0f;
                    // When flagInc is false, control falls through to the next case and the lines
                    // are drawn again with the next alignment.
                    tl.draw(this, x, y, TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                    if (flagInc) {
                        break;
                    }
                case 1:
                    tl.draw(this, x, y, TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                    if (flagInc) {
                        break;
                    }
                default:
                    tl.draw(this, x, y, TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
                    break;
            }
        }
        // Restores the state saved before the clip, then closes the marked-content block opened at
        // the start.
        write_Q();
        write_EMC();
    }

    /**
     * Returns a two-slot pair that drawText reads by preferring slot 1. Both slots are null for a
     * null font. For a non-CID OpenType font, slot 0 holds a PdfOpenTypeFont registered in the
     * form's font resource and slot 1 holds the font itself. For a CID font, it is cast to
     * PdfFormFont, so any other type fails with ClassCastException. Slot 0 holds it when it is
     * embedded or has no base font, and slot 1 holds its registered base font. Any other font goes
     * only in slot 0.
     */
    private Font[] resolveFonts(Font textFieldFont) {
        Font[] fontArray = new Font[2];
        boolean flagInc = isFlagClear();
        if (textFieldFont == null) {
            return fontArray;
        }
        if (textFieldFont instanceof OpenTypeFont) {
            if (!textFieldFont.isCIDFont()) {
                Font previewFont = new PdfOpenTypeFont((OpenTypeFont) textFieldFont, LineBreaker.getDefault());
                // findFont decides whether an equal font is already registered, so each font is
                // added to the form once and the registered instance is reused.
                if (getDocument().getForm().getFontResource().findFont(previewFont) == null) {
                    getDocument().getForm().getFontResource().addFont(previewFont);
                    if (!flagInc) {
                        previewFont = getDocument().getForm().getFontResource().findFont(previewFont);
                    }
                } else {
                    previewFont = getDocument().getForm().getFontResource().findFont(previewFont);
                }
                fontArray[0] = previewFont;
            }
            fontArray[1] = textFieldFont;
            return fontArray;
        }
        if (textFieldFont.isCIDFont()) {
            // A CID font that is not OpenType is treated as a font taken from a merged form.
            PdfFormFont mergedFont = (PdfFormFont) textFieldFont;
            if (mergedFont.getBaseFont() != null) {
                Font fallbackFont = mergedFont.getBaseFont();
                if (mergedFont.isEmbedded()) {
                    fontArray[0] = textFieldFont;
                }
                if (getDocument().getForm().getFontResource().findFont(fallbackFont) == null) {
                    getDocument().getForm().getFontResource().addFont(fallbackFont);
                    if (!flagInc) {
                        fallbackFont = getDocument().getForm().getFontResource().findFont(fallbackFont);
                    }
                } else {
                    fallbackFont = getDocument().getForm().getFontResource().findFont(fallbackFont);
                }
                fontArray[1] = fallbackFont;
            } else {
                fontArray[0] = textFieldFont;
            }
        } else {
            fontArray[0] = textFieldFont;
        }
        return fontArray;
    }

    /**
     * Picks a single-line size that fits maxWidth and maxHeight. Beveled and inset borders first
     * take the border off each side. Without charCheck, the width is also scaled by 0.99, 0.98 or
     * 0.97 for border widths 1, 2 and 3, and by 0.99 for any other width. CID fonts, and every
     * font when flagInc is false, go to fitSingleLineFontSize; otherwise the height is scaled by
     * 0.85 and checked against the default leading.
     */
    private float fitFontSize(char[] chars, Font font, float maxWidth, float maxHeight, boolean charCheck) {
        boolean searching = true;
        float detected = 1.0f;
        boolean flagInc = isFlagClear();
        float change = 5.0f;
        if (this.textField.getBorderStyle() != null
                && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
            float borderSize = getBorderWidth2() == 0 ? 1.0f : getBorderWidth2();
            maxWidth -= borderSize * 2.0f;
            maxHeight -= borderSize * 2.0f;
        }
        if (!charCheck) {
            if (getBorderWidth2() == 1) {
                maxWidth *= 0.99f;
            } else if (getBorderWidth2() == 2) {
                maxWidth *= 0.98f;
            } else if (getBorderWidth2() == 3) {
                maxWidth *= 0.97f;
            } else {
                maxWidth *= 0.99f;
            }
        }
        if ((font instanceof OpenTypeFont && font.isCIDFont())
                || font.isCIDFont()) {
            return fitSingleLineFontSize(chars, font, maxWidth, maxHeight, false);
        }
        maxHeight *= 0.85f;
        if (!flagInc) {
            return fitSingleLineFontSize(chars, font, maxWidth, maxHeight, false);
        }
        // Grow the size while the text fits, halving the step after each overshoot
        while (searching && detected < 1600.0f) {
            float textWidth = font.getTextWidth(chars, detected);
            float defaultLeading = font.getDefaultLeading(detected);
            if (!(textWidth < maxWidth && defaultLeading < maxHeight)) {
                if (change <= 0.01f) {
                    detected -= change;
                    searching = false;
                    if (flagInc) {
                        continue;
                    }
                }
                detected -= change;
                change /= 2.0f;
                if (flagInc) {
                    continue;
                }
            }
            detected += change;
            if (!flagInc) {
                break;
            }
        }
        if (detected < 4.0f) {
            detected = 4.0f;
        }
        return detected;
    }

    /**
     * Uses the same step-halving search as fitFontSize, but checks the ascender-to-descender line
     * height instead of the default leading. When flagInc is false, the loop ends after its first
     * pass.
     */
    private float fitSingleLineFontSize(char[] chars, Font font, float maxWidth, float maxHeight, boolean charCheck) {
        boolean searching = true;
        float detected = 1.0f;
        float change = 5.0f;
        boolean flagInc = isFlagClear();
        while (searching && detected < 1600.0f) {
            float textWidth = font.getTextWidth(chars, detected);
            float lineHeight = getLineHeight(detected, font);
            if (!(textWidth < maxWidth && lineHeight < maxHeight)) {
                if (change <= 0.01f) {
                    detected -= change;
                    searching = false;
                    if (flagInc) {
                        continue;
                    }
                }
                detected -= change;
                change /= 2.0f;
                if (flagInc) {
                    continue;
                }
            }
            detected += change;
            if (!flagInc) {
                break;
            }
        }
        if (detected < 4.0f) {
            detected = 4.0f;
        }
        return detected;
    }

    private float getLineHeight(float fontSize, Font font) {
        FloatHolder ascent = new FloatHolder(0.0f);
        FloatHolder descent = new FloatHolder(0.0f);
        loadFontMetrics(ascent, descent, font);
        // Ascender 800 and descender −200 at size 12 give a line height of 12.
        return (ascent.value - descent.value) * (fontSize / 1000.0f);
    }

    /**
     * Shrinks the box by font kind, border style and width-to-height ratio, then searches for the
     * largest size whose wrapped lines do not overflow. The result is clamped to the range 4 to
     * 12. Here the shortcuts run when flagInc is false: that is when the size adjustments leave
     * the labelled block early and when the search keeps going.
     */
    private float fitMultilineFontSize(char[] chars, Font font, float maxWidth, float maxHeight, float borderWidth) {
        boolean flagInc = isSharedFlag();
        sizing:
        {
            if (font instanceof CoreLatinFont) {
                if (this.textField.getBorderStyle() != null
                        && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    // The extra inset grows with the whole-number border width; widths other than
                    // 1, 2 or 3 add none in this switch.
                    switch ((int) borderWidth) {
                        case 1:
                            maxHeight -= borderWidth * 2.0f;
                            maxWidth -= borderWidth * 4.0f;
                            if (!flagInc) {
                                break;
                            }
                        case 2:
                            maxHeight -= borderWidth * 4.0f;
                            maxWidth -= borderWidth * 6.0f;
                            if (!flagInc) {
                                break;
                            }
                        case 3:
                            maxHeight -= borderWidth * 5.0f;
                            maxWidth = maxWidth - borderWidth * 5.0f - borderWidth;
                            break;
                        default:
                            break;
                    }
                    maxWidth -= borderWidth * 2.0f;
                    // After the border insets, the height keeps 92 percent for beveled or inset
                    // borders and 90 percent otherwise.
                    maxHeight = (maxHeight - borderWidth * 2.0f) * 0.92f;
                    if (!flagInc) {
                        break sizing;
                    }
                }
                maxWidth -= borderWidth * 4.0f;
                maxHeight = (maxHeight - borderWidth * 2.0f) * 0.9f;
                if (!flagInc) {
                    break sizing;
                }
            }
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof PostScriptFont) {
                if (this.textField.getBorderStyle() != null
                        && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                    switch ((int) borderWidth) {
                        case 1:
                            maxHeight -= borderWidth;
                            maxWidth -= borderWidth * 4.0f;
                            if (!flagInc) {
                                break;
                            }
                        case 2:
                            maxHeight -= borderWidth * 2.0f;
                            maxWidth -= borderWidth * 6.0f;
                            if (!flagInc) {
                                break;
                            }
                        case 3:
                            maxHeight -= borderWidth * 3.0f;
                            maxWidth = maxWidth - borderWidth * 6.0f - borderWidth;
                            break;
                        default:
                            break;
                    }
                }
                maxWidth -= borderWidth * 2.0f;
                maxHeight -= borderWidth * 2.0f;
                // Boxes taller than wide keep 85 percent of their height; the rest keep 92
                // percent.
                if (maxHeight > maxWidth) {
                    maxHeight *= 0.85f;
                    if (!flagInc) {
                        break sizing;
                    }
                }
                maxHeight *= 0.92f;
                if (!flagInc) {
                    break sizing;
                }
            }
            if (this.textField.getBorderStyle() != null
                    && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73)) {
                switch ((int) borderWidth) {
                    case 1:
                        maxHeight -= borderWidth * 2.0f;
                        maxWidth -= borderWidth * 6.0f;
                        if (!flagInc) {
                            break;
                        }
                    case 2:
                        maxHeight -= borderWidth * 6.0f;
                        maxWidth -= borderWidth * 6.0f;
                        if (!flagInc) {
                            break;
                        }
                    case 3:
                        maxHeight -= borderWidth * 5.0f;
                        maxWidth -= borderWidth * 7.0f;
                        break;
                    default:
                        break;
                }
                maxHeight *= 0.85f;
                if (!flagInc) {
                    break sizing;
                }
            }
            // Shrink the usable height according to the field's aspect ratio
            if (maxHeight > maxWidth) {
                maxHeight -= maxHeight * 0.175f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight == maxWidth) {
                maxHeight *= 0.9f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 10.0f < maxWidth) {
                maxHeight *= 0.5f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 9.0f < maxWidth) {
                maxHeight *= 0.55f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 6.0f < maxWidth) {
                maxHeight *= 0.83f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 4.0f < maxWidth) {
                maxHeight *= 0.78f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 3.0f < maxWidth) {
                maxHeight *= 0.8f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            if (maxHeight * 2.0f < maxWidth) {
                maxHeight *= 0.81f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            // These later tiers shrink the usable height further for boxes less than twice as wide
            // as they are tall.
            if (maxHeight <= maxWidth / 2.0f) {
                maxHeight *= 0.71f;
                if (!flagInc) {
                    maxWidth -= borderWidth * 2.5f;
                    break sizing;
                }
            }
            maxHeight *= 0.82f;
            maxWidth -= borderWidth * 2.5f;
        }
        boolean searching = true;
        float size = 1.0f;
        float change = 5.0f;
        FloatHolder ascent = new FloatHolder(0.0f);
        FloatHolder descent = new FloatHolder(0.0f);
        loadFontMetrics(ascent, descent, font);
        // The search starts at size 1 with step 5. Any overflow takes the step back off and halves
        // it, and the search stops once the step is 0.01 or less.
        while (searching && size < 1600.0f) {
            float leading = (ascent.value - descent.value) * size / 1000.0f;
            TextLineList textLines;
            // PostScript-based OpenType fonts are measured with getTextLines; when flagInc is
            // true, the wrapped lines replace that result.
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontProgram() instanceof PostScriptFont) {
                textLines = font.getTextLines(chars, maxWidth, maxHeight, size);
                if (flagInc) {
                    textLines = font.getWrappedTextLines(chars, maxWidth, maxHeight, size, leading);
                }
            } else {
                textLines = font.getWrappedTextLines(chars, maxWidth, maxHeight, size, leading);
            }
            if (textLines.hasOverflow()) {
                if (change <= 0.01f) {
                    size -= change;
                    searching = false;
                    if (!flagInc) {
                        continue;
                    }
                }
                size -= change;
                change /= 2.0f;
                if (!flagInc) {
                    continue;
                }
            }
            size += change;
            if (flagInc) {
                break;
            }
        }
        if (size < 4.0f) {
            size = 4.0f;
            if (!flagInc) {
                return size;
            }
        }
        // Sizes above 12 are capped at 12, so automatic multiline text never exceeds that size.
        if (!(size > 12.0f)) {
            return size;
        }
        return 12.0f;
    }

    /**
     * Returns the baseline that centres the glyph band vertically. A height of 20, ascender 800,
     * descender −200 and size 10 give 10 − 300 × 0.01 = 7.
     */
    private float getBaselineY(float containerHeight, Font font, float fontSize) {
        FloatHolder ascent = new FloatHolder(0.0f);
        FloatHolder descent = new FloatHolder(0.0f);
        loadFontMetrics(ascent, descent, font);
        return (containerHeight / 2.0f) - (((((float) ascent.value) + ((float) descent.value)) / 2.0f) * (fontSize / 1000.0f));
    }

    /**
     * Copies the font's ascender and descender, in thousandths of the font size, into the holders
     * the caller passes in.
     */
    private void loadFontMetrics(FloatHolder ascent, FloatHolder descent, Font font) {
        ascent.value = font.getAscender();
        descent.value = font.getDescender();
    }

    /**
     * Changes only a one-character input, XORing it with 0x4d; input of any other length is
     * returned unchanged as a new array.
     */
    protected static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 77;
                    break;
            }
            // Each character is XORed with key ^ mask, and the mask cycles by index modulo 7. At
            // index 8 the mask is 11, so with key 117 the XOR value is 117 ^ 11 = 126. The array
            // passed in is changed in place.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
