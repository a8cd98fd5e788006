/*
 * Builds the PDF appearance stream for a list box form field: drawContents paints the background,
 * sets the border color and style, calls drawItems when the field has values, and strokes the
 * border again afterwards. drawItems picks a font through resolveFonts or the form's substitute
 * font and stores it with setFonts and setDefaultFont. It sizes text with fitFontSize when no
 * positive size is set, clips to the inner box, and highlights the selected value. When the
 * selected value would fall past the last visible row, the list is scrolled. The shared state is
 * the listBox reference and the inherited width and height.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.PdfOpenTypeFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * Writes a list box's static appearance, sized to the widget's width and height in points.
 */
public class ListBoxAppearance extends FormFieldXObjectWriter
{
    public ListBoxAppearance(ListBoxField listBox, float width, float height,
            DocumentWriter documentWriter,
            ChunkedDeflater deflater)
    {
        // The field is also kept in listBox with its ListBoxField type, so drawing can reach
        // list-specific members such as values and flags.
        super(listBox, width, height, documentWriter, deflater);
        this.listBox = listBox;
    }

    /**
     * Paints in a fixed order: fill, border color, border path, items, then a final stroke. The
     * border is stroked after the items so the highlight and text cannot cover it.
     */
    public void drawContents()
    {
        try
        {
            // The background goes first so that everything drawn later lies on top of it.
            if (super.getFormField().getBackgroundColor() != null)
            {
                super.getFormField().getBackgroundColor().drawFill(this);
                write_re(0, 0, width, height);
                write_f();
            }
        }
        catch (FontNotFoundException _x)
        {
            throw wrapException(_x);
        }

        boolean shouldDrawBorder = true;
        try
        {
            if (super.getFormField().getBorderColor() != null)
            {
                super.getFormField().getBorderColor().drawStroke(this);
            }
        }
        catch (FontNotFoundException e)
        {
            throw wrapException(e);
        }

        float borderWidth;
        try
        {
            // A field without a border style is drawn as if its border were 1 point wide.
            borderWidth = listBox.getBorderStyle() != null ? listBox
                    .getBorderStyle().getBorderWidth() : 1.0f;
        }
        catch (FontNotFoundException e)
        {
            throw wrapException(e);
        }
        try
        {
            if (super.getFormField().getBorderStyle() != null)
            {
                drawBorderStyle(super.getFormField().getBorderStyle());
                // 85: underlined border
                if (super.getFormField().getBorderStyle().getType() == 85)
                {
                    shouldDrawBorder = false;
                    write_s_();
                }
                else
                {
                    // The rectangle is inset by half the border width, because a stroke straddles
                    // its path. With a 1-point border this is (0.5, 0.5, width-1, height-1), so
                    // the stroke lies inside the box.
                    write_re(borderWidth / 2, borderWidth - borderWidth / 2,
                            width - borderWidth, height
                            - borderWidth);
                    write_s_();
                }
            }
            // Items are drawn between the two border strokes, and only when the field reports at
            // least one value.
            if (listBox.getValueCount() > 0)
            {
                this.drawItems();
            }
            // The underlined style skips this rectangle because it was already finished with a
            // stroke and no box.
            if (super.getFormField().getBorderStyle() != null
                    && shouldDrawBorder)
            {
                write_re(borderWidth / 2, borderWidth - borderWidth / 2,
                        width - borderWidth, height
                        - borderWidth);
            }
            write_s_();
        }
        catch (FontNotFoundException e)
        {
            throw wrapException(e);
        }
    }

    private ListBoxField listBox;

    /**
     * Lays out the visible items from the top down inside a clip rectangle. When the field's
     * selected value is found in the list, a grey highlight is filled behind it first.
     */
    private void drawItems()
    {
        Font font = listBox.getFont();
        float fontSize = listBox.getFontSize();
        DeviceColor textColor = super.getFormField().getTextColor();
        float width = this.width;
        float height = this.height;

        float borderWidth;

        try
        {
            // Unlike drawContents, this doubles the border width and falls back to 2. For example,
            // a 1-point border becomes 2, which is used as both the inset and the text margin.
            borderWidth = listBox.getBorderStyle() != null ? listBox
                    .getBorderStyle().getBorderWidth() * 2 : 2;
        }
        catch (FontNotFoundException e)
        {
            throw wrapException(e);
        }

        String[] items = listBox.getValues();

        String longestItem = this.longestString(items);

        if (font != null)
        {
            // An explicit font is resolved into a two-slot array, described at resolveFonts.
            // Without one, the form's substitute font is used only if the field allows
            // substitution; otherwise a FontNotFoundException is thrown.
            this.setFonts(this.resolveFonts(font));
        }
        else
        {
            if (super.getFormField().getUseSubstituteFont()
                    && super.getDocument().getForm().getSubstituteFont() != null)
            {
                // If the field is flagged to replace then use it
                font = super.getDocument().getForm().getSubstituteFont();
                super.setDefaultFont(font);
            }
            else
            {
                throw new FontNotFoundException(messages[1]);
            }
        }

        if (super.getFonts() != null)
        {
            // Slot 1 is preferred over slot 0, so for a non-CID OpenType font the original font is
            // used for metrics rather than its wrapper.
            if (super.getFonts()[1] != null)
            {
                font = super.getFonts()[1];
            }
            else if (super.getFonts()[0] != null)
            {
                font = super.getFonts()[0];
            }
            else
            {
                font = listBox.getFont();
            }
        }

        if (fontSize <= 0)
        {
            // An automatic size is fitted to the longest item by character count, within the width
            // less twice the doubled border.
            fontSize = this.fitFontSize(longestItem.toCharArray(), font, width
                    - borderWidth * 2);
        }

        // Row height comes from font metrics in thousandths of an em. With an ascender of 900, a
        // descender of -200 and size 10, this gives 1100*10/1000 = 11 points.
        float itemHeight = (float) (font.getAscender() - font.getDescender())
                * fontSize / 1000f;
        float text_x = borderWidth;
        float text_y = 0;
        float bboxHeight = height - borderWidth;
        // The number of visible rows is rounded, not floored. With height 50 and borderWidth 2 it
        // is round(48/11) = round(4.36) = 4, so a partly visible row can count.
        int maxItems = Math.round(bboxHeight / itemHeight);

        if (maxItems > 0)
        {
            this.setHasFontResources(true);
            super.setDefaultFont(font);

            // The items sit in a marked-content section with saved graphics state. The rectangle
            // followed by W and n clips later painting to the inner box without drawing it.
            this.write_BMC();
            this.write_q_();
            this.write_re(borderWidth / 2, borderWidth - borderWidth / 2, width
                    - borderWidth, height - borderWidth);
            this.write_W();
            this.write_n();
            // This is the bottom of the top row, the place where the first item's baseline is
            // worked out.
            float currentHeight = height - itemHeight;
            int noi = items.length;
            if (noi > maxItems)
            {
                noi = maxItems;
            }

            int firstItem = 0;

            if (listBox.getValue() != null)
            {
                // the separator of the selected values is hidden (empty): the value is one item
                String[] currentItems = { listBox.getValue() };

                if (currentItems.length > 1
                        && (listBox.getFlags().getValue() & 2097152) != 2097152)
                {
                    throw new GeneratorException(messages[0]);
                }

                for (int ndx = 0; ndx < currentItems.length; ndx++)
                {
                    int listIndex = listBox.indexOfValue(currentItems[ndx]);

                    if (listIndex == -1)
                    {
                        continue;
                    }

                    int appearedIndex;
                    // The first selection stays in place only if its row index is below maxItems.
                    // Otherwise the list scrolls: with listIndex 6 and maxItems 4, firstItem
                    // becomes 3 and the selection shows as visible row 3, the last one.
                    if (ndx > 0 || listIndex + 1 < maxItems)
                    {
                        appearedIndex = listIndex - firstItem;
                    }
                    else
                    {
                        // Shift the first visible item so the selection is the box's last
                        firstItem = listIndex + 1 - maxItems;
                        listIndex -= firstItem;
                        appearedIndex = listIndex;
                    }
                    if (appearedIndex > maxItems)
                    {
                        continue;
                    }

                    // The highlight's offset grows by one row height per visible row index, plus
                    // getBorderWidth2().
                    float y_coord = itemHeight * appearedIndex
                            + super.getBorderWidth2();

                    // Fill a rectangle to highlight the selected item
                    write_rg_(new RgbColor(.698044f, .705887f, .749023f));

                    // 66: beveled, 73: inset
                    if (listBox.getBorderStyle() != null
                            && (listBox.getBorderStyle().getType() == 66 || listBox
                                    .getBorderStyle().getType() == 73))
                    {
                        // Beveled and inset borders take up more room, so the highlight is inset
                        // by the full doubled border width on each side.
                        write_re(borderWidth, y_coord + borderWidth / 2, width
                                - borderWidth * 2, itemHeight);
                    }
                    else
                    {
                        write_re(borderWidth / 2, y_coord, width - borderWidth,
                                itemHeight);
                    }

                    write_f();
                }
            }

            // The baseline is raised above the row bottom by the descender depth. With
            // currentHeight 39, descender -200 and size 10, this is 39 + 2 = 41, less
            // getBorderWidth2().
            text_y = currentHeight - (float) font.getDescender()
                    * fontSize / 1000f - super.getBorderWidth2();

            if (listBox.getBorderStyle() != null
                    && (listBox.getBorderStyle().getType() == 66 || listBox
                            .getBorderStyle().getType() == 73))
            {
                // This matches the extra inset used for the highlight under beveled and inset
                // borders.
                text_y -= (float) borderWidth / 2;
                text_x += borderWidth;
            }

            write_BT();

            // The font, size and fill color are set once, in the first text object. Later items
            // rely on them staying in force after ET.
            write_Tf(font, fontSize);
            textColor.drawFill(this);
            write_Td_(text_x, text_y);
            this.write_Tj_(items[firstItem].toCharArray(), false);
            write_ET();

            // Remaining visible items
            for (int item = 1; item < noi; item++)
            {
                text_y -= itemHeight;

                if (firstItem < items.length - 1)
                {
                    write_BT();
                    write_Td_(text_x, text_y);
                    firstItem++;
                    this.write_Tj_(items[firstItem].toCharArray(), false);
                    write_ET();
                }
                else
                {
                    break;
                }
            }

            // Restores the state saved before clipping, so the final border stroke in drawContents
            // is not clipped.
            write_Q();
            write_EMC();
        }
    }

    /**
     * Measures by character count, not rendered width. Ties keep the earliest string because the
     * test is strict, and an empty array yields an empty string.
     */
    private String longestString(String[] array)
    {
        String longest = "";
        int length = 0;

        for (int i = 0; i < array.length; i++)
        {
            if (length < array[i].length())
            {
                length = array[i].length();
                longest = array[i];
            }
        }

        return longest;
    }

    /**
     * Searches for the largest size whose rendered width stays under the given width. It steps up
     * by 5 while the text fits. On an overflow it steps back and halves the step, and it stops
     * once the step is 0.01 or less. The search is capped at 1600 and the result is clamped to the
     * range 4 to 12.
     */
    private float fitFontSize(char[] text, Font font, float width)
    {
        boolean loopBool = true;
        float loopNum = 1;
        float inc = 5;

        if (listBox.getBorderStyle() != null
                && (listBox.getBorderStyle().getType() == 66 || listBox
                        .getBorderStyle().getType() == 73))
        {
            // A zero border width is treated as 1 here, and four widths are taken off for the
            // deeper beveled and inset edges.
            float borderWidth = listBox.getBorderStyle().getBorderWidth() == 0 ? 1f
                    : listBox.getBorderStyle().getBorderWidth();

            width -= borderWidth * 4;
        }

        while ((loopBool && loopNum < 1600))
        {
            // For example, if the text fits at 11 but not 16, the sequence runs 1, 6, 11, 16, then
            // back to 11 with step 2.5, narrowing until the step falls below 0.01.
            if (font.getTextWidth(text, loopNum) < width)
            {
                loopNum += inc;
            }
            else if (inc <= .01f)
            {
                loopNum -= inc;
                loopBool = false;
            }
            else
            {
                loopNum -= inc;
                inc /= 2f;
            }
        }

        if (loopNum < 4f)
        {
            return 4f;
        }

        if (loopNum > 12f)
        {
            return 12f;
        }

        return loopNum;
    }

    /**
     * Returns a two-slot array. A non-OpenType font goes in slot 0 only. A CID OpenType font goes
     * in slot 1 only. A non-CID OpenType font gets a PdfOpenTypeFont wrapper in slot 0 and the
     * original in slot 1.
     */
    private Font[] resolveFonts(Font f)
    {
        Font[] fonts = new Font[2];
        Font pf;
        if (f instanceof OpenTypeFont)
        {
            OpenTypeFont tf = (OpenTypeFont) f;
            boolean isCJK = tf.isCIDFont();
            if (!isCJK)
            {
                pf = new PdfOpenTypeFont(tf, LineBreaker.getDefault());
                // An equal wrapper that is already registered in the form's font resource is
                // reused instead of the new one.
                if (getDocument().getForm().getFontResource().findFont(pf) == null)
                {
                    getDocument().getForm().getFontResource().addFont(pf);
                }
                else
                {
                    pf = getDocument().getForm().getFontResource().findFont(pf);
                }
                getDocument().getForm().getFontResource().addFont(pf);
                fonts[0] = pf;
            }
        }
        else
        {
            fonts[0] = f;
            return fonts;
        }
        fonts[1] = f;
        return fonts;
    }

    /**
     * These are the two error messages used by drawItems: index 0 when a selection breaks the flag
     * check, and index 1 when no font can be found.
     */
    private final static String[] messages;
    static
    {
        String[] bytes = new String[2];
        java.util.Arrays.fill(bytes, "");
        int currIndex = 0;
        int i = -1;
        int xorCode = 105;
        String xorMaps = "";
        int wc = xorMaps.length();
        int count = 63;

        // Each chunk of xorMaps is decoded into the next messages slot. The character that follows
        // a chunk gives the length of the next chunk.
        while (!xorMaps.isEmpty())
        {
            i++;
            String temp = xorMaps.substring(i, i + count);
            bytes[currIndex++] = decodeString(xorCode, decodeChars(temp));
            if ((i += count) >= wc)
            {
                break;
            }
            count = xorMaps.charAt(i);
        }
        messages = bytes;
    }

    /**
     * Only single-character input is changed, by XOR with 101; longer input is returned as it is.
     */
    protected static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= (char) 101;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key taken from a seven-step cycle by position, combined with
     * xorCode. The result is interned.
     */
    private static String decodeString(int xorCode, char[] chars)
    {
        int i = 0;
        int l = chars.length;

        for (i = 0; i < l; i++)
        {
            int xorChar = 101;
            int r = i % 7;
            switch (r)
            {
                case 0:
                    xorChar = 2;
                    break;
                case 1:
                    xorChar = 125;
                    break;
                case 2:
                    xorChar = 9;
                    break;
                case 3:
                    xorChar = 1;
                    break;
                case 4:
                    xorChar = 97;
                    break;
                case 5:
                    xorChar = 103;
                    break;
            }
            xorChar ^= xorCode;
            chars[i] ^= (char) xorChar;
        }

        return new String(chars).intern();
    }

    /**
     * Returns its argument unchanged, so that callers can write throw wrapException(e).
     */
    private static FontNotFoundException wrapException(FontNotFoundException e)
    {
        return e;
    }

}
