/*
 * Draws a four-state postal bar code for a value of digits and uppercase letters, with a check
 * character appended and optional value text. getSymbolWidth and drawBarCode both strip spaces
 * from the value and copy its bytes into encoded, leaving room for a check slot that
 * appendCheckCharacter fills through toCharacter. drawBarCode then appends three bits per bar
 * through encodeChar and the four append methods, and adds a leading bar and a trailing bar.
 * spreadBits puts gap columns between the bars and regroups the bits by row for the bitmap handed
 * to the page writer. The fields xDim, encoded, checkEnabled, bits and bitIndex are scratch state
 * rewritten on each of those calls, so calculateWidth and countModules only give results after one
 * of them has run.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

/**
 * Every try/catch in this class rethrows the caught InvalidValueBarCodeException through
 * passThrough, which returns it unchanged, so the exception reaches the caller as it was thrown.
 */
public class SingaporePost extends TextBarCode
{
    /**
     * Applied in the constructor, replacing whatever font size the superclass set.
     */
    private static final float DEFAULT_FONT_SIZE = 10.0F;
    /**
     * Vertical space between bars and text: the constructor adds it to the height,
     * computeBarHeight subtracts it again, and drawBarCode uses it to place text below the bars.
     */
    private static final float TEXT_GAP = 2.016F;
    /**
     * Same value as the 9.0F literal that the constructors use for the bar height.
     */
    private static final float DEFAULT_BAR_HEIGHT = 9.0F;
    /**
     * Cached from getXDimension by getSymbolWidth and drawBarCode; calculateWidth multiplies by
     * it, so it stays 0 until one of them has run.
     */
    private float xDim;
    /**
     * Stripped value bytes, normally followed by one check-character slot. It stays null until
     * getSymbolWidth or drawBarCode builds it, so calling countModules earlier throws a
     * NullPointerException.
     */
    private byte[] encoded;
    /**
     * When true, countModules counts two extra bars for the appendMiddlePattern and appendSpacer
     * calls that drawBarCode makes before and after the characters.
     */
    private boolean checkEnabled;
    /**
     * Three bits per bar in drawing order, one bit per vertical row; spreadBits reorders them for
     * the bitmap.
     */
    private BitSet bits;
    /**
     * Position of the next bit to write. Each append method advances it, and spreadBits advances
     * it by three per gap column, so afterwards bitIndex / 3 is the bitmap's column count.
     */
    private int bitIndex = 0;
    /**
     * When true and text is shown, drawBarCode moves the bars down by the text height plus
     * TEXT_GAP and draws the text at getY().
     */
    private boolean textAboveBars = false;
    /**
     * Message of the exception that encodeChar throws for an unsupported character, built once
     * when the class loads.
     */
    private static final String invalidValueMessage = decryptString(65, unscrambleChars(""));

    /**
     * Uses a bar height of 9 and an X dimension of 3.2727273; this overload hides the value text.
     */
    public SingaporePost(String value, float x, float y)
    {
        this(value, x, y, 9.0F, 3.2727273F, false);
    }

    public SingaporePost(String value, float x, float y, boolean showValue)
    {
        this(value, x, y, 9.0F, 3.2727273F, showValue);
    }

    /**
     * The height argument only goes to the superclass, because the last step replaces it with 9
     * points of bars plus one block of text plus TEXT_GAP.
     */
    SingaporePost(String value, float x, float y, float height, float xDimension, boolean showValue)
    {
        super(value, x, y, height, xDimension, showValue);

        super.setFontSize(DEFAULT_FONT_SIZE);
        TextLineList textLines = null;
        // Measured at the 10-point size set just above, so the order of these two steps matters.
        float textWidth = getFont().getTextWidth(getValue(), getFontSize());

        textLines = getFont().getTextLines(getValue().toCharArray(), textWidth, getFontSize());
        float textHeight = textLines.getRequiredHeight(0);

        // For example, a text height of 12 gives 9 + 12 + 2.016 = 23.016. computeBarHeight later
        // removes the text part again when text is shown.
        setHeight(9.0F + textHeight + TEXT_GAP);
    }

    /**
     * Returns the part of the height left for bars. For example, a height of 23.016 and a scaled
     * font height of 12 give 23.016 - 14.016 = 9.
     */
    private float computeBarHeight()
    {
        float height;
        float textHeight;
        try
        {
            height = getHeight();
            textHeight = 0.0F;

            // When the text is hidden, nothing is subtracted and the bars fill the whole height.
            if (getShowText())
            {
                textHeight = BarCode.getScaledFontHeight(getFontSize(), getFont()) + TEXT_GAP;
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        return height - textHeight;
    }

    /**
     * Rebuilds encoded and returns its width without drawing anything. It follows the same steps
     * as drawBarCode, except that the test for dropping the check slot uses the license state
     * rather than the mask value.
     */
    @Override
    public float getSymbolWidth()
    {
        // A local that is always true, so the check slot and the check character are always
        // requested here.
        boolean addCheckCharacter = true;

        this.checkEnabled = addCheckCharacter;
        this.xDim = getXDimension();
        // The spaces are removed through setValue, so every later getValue call, including the
        // text drawn under the bars, sees the value without spaces.
        setValue(getValue().replace(" ", ""));

        int lic = BarCode.getLicenseState();
        setValue(getValue().replace("", ""));
        try
        {
            if (addCheckCharacter)
            {
                // One extra byte for the check character. For example, "12345" gives 6 bytes.
                this.encoded = new byte[getValue().length() + 1];
            }
            // a zero license state leaves no room for the check character
            if (!addCheckCharacter || lic == 0)
            {
                this.encoded = new byte[getValue().length()];
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        try
        {
            // getBytes uses the platform default charset; for digits and A–Z this gives one byte
            // per character. The copy leaves the last slot 0 until appendCheckCharacter writes it.
            System.arraycopy(getValue().getBytes(), 0, this.encoded, 0, getValue().getBytes().length);
            if (addCheckCharacter)
            {
                appendCheckCharacter(this.encoded);
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        // For example, 6 encoded bytes give 6 * 4 + 2 = 26 bars, and with an X dimension of
        // 3.2727273 the width is 25.5 * 3.2727273 ≈ 83.45.
        return calculateWidth();
    }

    /**
     * Builds the encoding itself rather than relying on an earlier getSymbolWidth call, then draws
     * an optional tag, the bar bitmap, the text and the closing tag.
     */
    @Override
    protected void drawBarCode(PageWriter writer)
    {
        int mask = BarCode.getMaskValue();
        try
        {
            writer.setGraphicsMode();
            // The tag opened here is closed at the end under the same condition, so these two
            // checks must stay paired.
            if (writer.getDocument().getTag() != null)
            {
                super.drawTagged(writer);
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        boolean addCheckCharacter = true;
        writer.setFillColor(getColor());
        this.checkEnabled = addCheckCharacter;
        try
        {
            this.xDim = getXDimension();
            setValue(getValue().replace(" ", ""));
            setValue(getValue().replace("", ""));
            if (addCheckCharacter)
            {
                this.encoded = new byte[getValue().length() + 1];
            }
            // a non-zero mask leaves no room for the check character
            if (!addCheckCharacter || mask != 0)
            {
                this.encoded = new byte[getValue().length()];
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        try
        {
            System.arraycopy(getValue().getBytes(), 0, this.encoded, 0, getValue().getBytes().length);
            if (addCheckCharacter)
            {
                appendCheckCharacter(this.encoded);
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        try
        {
            // The capacity is exactly three bits per bar. For example, "12" plus check character
            // "A" gives 3 * 4 + 2 = 14 bars, or 42 bits.
            this.bits = new BitSet(countModules() * 3);
            this.bitIndex = 0;

            if (this.checkEnabled)
            {
                // This is the leading bar that countModules includes when checkEnabled is set.
                appendMiddlePattern();
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        // An unsupported byte throws here in encodeChar. getSymbolWidth does not check the value,
        // and appendCheckCharacter skips unknown bytes, so a bad value only fails at drawing time.
        for (int i = 0; i < this.encoded.length; i++)
        {
            encodeChar(this.encoded[i]);
            if (mask != 0)
            {
                break;
            }
        }

        try
        {
            if (this.checkEnabled)
            {
                // This is the trailing bar, the second extra bar counted by countModules.
                appendSpacer();
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        // spreadBits also raises this.bitIndex, which the column count below reads, so that count
        // must come after this call.
        BitSet bits = spreadBits(this.bits);
        float symbolWidth = calculateWidth();
        float textWidth = getFont().getTextWidth(getValue(), getFontSize());
        // The text is wrapped to whichever is wider, the bars or the value text. The bitmap itself
        // is still drawn at symbolWidth.
        float width = symbolWidth < textWidth ? textWidth : symbolWidth;
        float y = getY();
        TextLineList textLines = getFont().getTextLines(getValue().toCharArray(), width, getFontSize());
        float textHeight = textLines.getRequiredHeight(0);
        try
        {
            if (getShowText() && this.textAboveBars)
            {
                y += textHeight + TEXT_GAP;
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
        // Pixels per bitmap row: each of the three rows is three X-dimension heights of pixels, so
        // the bitmap is 9 * getPixelsPerXDimension() pixels tall.
        int bitsWidth = 3 * getPixelsPerXDimension();
        // After spreadBits this equals 2v - 1 for v bars, with bars and gaps alternating. For
        // example, 14 bars give 27 columns drawn across 13.5 X dimensions, so each column is half
        // an X dimension wide.
        int totalWidth = this.bitIndex / 3;
        int height = 3;
        byte[] scaleBits = BarCode.scaleBits(bits, getPixelsPerXDimension(), bitsWidth, totalWidth, height);
        try
        {
            writer.drawBitmap(getX(), y + computeBarHeight(), symbolWidth, computeBarHeight(),
                    totalWidth * getPixelsPerXDimension(), height * bitsWidth, scaleBits);
            boolean textBelow = true;
            if (getShowText() && this.textAboveBars)
            {
                drawText(writer, textLines, getY());
                // With a zero mask value, text already drawn above the bars is not drawn a second
                // time below them.
                textBelow = mask != 0;
            }
            if (textBelow && getShowText())
            {
                // The text sits one bar height plus TEXT_GAP below getY(), matching the space the
                // constructor reserved.
                drawText(writer, textLines, getY() + computeBarHeight() + TEXT_GAP);
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }

        try
        {
            if (writer.getDocument().getTag() != null)
            {
                Tag.closeTag(writer);
            }
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
    }

    // Puts a group of three set bits between consecutive bar groups, then
    // reads the result column by column into a new set.
    private BitSet spreadBits(BitSet bitSet)
    {
        // For v bars, h groups alternate between a bar's three bits at even indexes and three set
        // gap bits at odd indexes, so there are v - 1 gaps.
        BitSet bitSet2 = new BitSet(this.bitIndex * 2);
        int v = this.bitIndex / 3;
        int mask = BarCode.getMaskValue();
        int h = (2 * v) - 1;
        int m = 0;
        int k = 0;

        for (int i = 0; i < h; i++)
        {
            if (i % 2 == 0)
            {
                for (int n = 0; n < 3; n++)
                {
                    bitSet2.set(k, bitSet.get(m));
                    m++;
                    k++;
                    if (mask != 0)
                    {
                        break;
                    }
                }
                if (mask == 0)
                {
                    // With a zero mask value, an even group only copies bar bits; the gap bits are
                    // written on odd passes.
                    continue;
                }
            }
            for (int n = 0; n < 3; n++)
            {
                bitSet2.set(k, true);
                k++;
                // Each gap adds three bits, so bitIndex ends at 3 * h and later code uses it as
                // the total bit count.
                this.bitIndex++;
                if (mask != 0)
                {
                    break;
                }
            }
            if (mask != 0)
            {
                break;
            }
        }

        BitSet bitSet4 = new BitSet(this.bitIndex);
        int target = 0;
        // The outer loop runs over the three bit positions in a group and the inner loop steps
        // three bits to the next group. For example, with v = 2 and h = 3 the output reads source
        // bits 0,3,6 then 1,4,7 then 2,5,8, giving one run of h bits per row.
        for (int column = 0; column < this.bitIndex / h; column++)
        {
            int position = column;
            for (int row = 0; row < h; row++)
            {
                bitSet4.set(target, bitSet2.get(position));
                target++;
                position += this.bitIndex / h;
                if (mask != 0)
                {
                    break;
                }
            }
            if (mask != 0)
            {
                return bitSet4;
            }
        }
        return bitSet4;
    }

    // Appends the four bars of one character; a zero license state lets
    // each case run on into the next one.
    private void encodeChar(byte value)
    {
        int lic = BarCode.getLicenseState();

        switch (value)
        {
            // Bytes 48–57 are the digits '0'–'9' and 65–90 are the letters 'A'–'Z'. With a
            // non-zero license state, each case adds exactly four bars (twelve bits), which is
            // what countModules and the BitSet capacity assume.
            case 48:
                appendStartPattern();
                appendStartPattern();
                appendSpacer();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 49:
                appendStartPattern();
                appendEndPattern();
                appendMiddlePattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 50:
                appendStartPattern();
                appendEndPattern();
                appendSpacer();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 51:
                appendEndPattern();
                appendStartPattern();
                appendMiddlePattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 52:
                appendEndPattern();
                appendStartPattern();
                appendSpacer();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 53:
                appendEndPattern();
                appendEndPattern();
                appendMiddlePattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 54:
                appendStartPattern();
                appendMiddlePattern();
                appendEndPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 55:
                appendStartPattern();
                appendSpacer();
                appendStartPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 56:
                appendStartPattern();
                appendSpacer();
                appendEndPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 57:
                appendEndPattern();
                appendMiddlePattern();
                appendStartPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 65:
                appendEndPattern();
                appendMiddlePattern();
                appendEndPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 66:
                appendEndPattern();
                appendSpacer();
                appendStartPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 67:
                appendStartPattern();
                appendMiddlePattern();
                appendSpacer();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 68:
                appendStartPattern();
                appendSpacer();
                appendMiddlePattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 69:
                appendStartPattern();
                appendSpacer();
                appendSpacer();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 70:
                appendEndPattern();
                appendMiddlePattern();
                appendMiddlePattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 71:
                appendEndPattern();
                appendMiddlePattern();
                appendSpacer();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 72:
                appendEndPattern();
                appendSpacer();
                appendMiddlePattern();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 73:
                appendMiddlePattern();
                appendStartPattern();
                appendEndPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 74:
                appendMiddlePattern();
                appendEndPattern();
                appendStartPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 75:
                appendMiddlePattern();
                appendEndPattern();
                appendEndPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 76:
                appendSpacer();
                appendStartPattern();
                appendStartPattern();
                appendSpacer();
                if (lic != 0)
                {
                    return;
                }
            case 77:
                appendSpacer();
                appendStartPattern();
                appendEndPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 78:
                appendSpacer();
                appendEndPattern();
                appendStartPattern();
                appendMiddlePattern();
                if (lic != 0)
                {
                    return;
                }
            case 79:
                appendMiddlePattern();
                appendStartPattern();
                appendSpacer();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 80:
                appendMiddlePattern();
                appendEndPattern();
                appendMiddlePattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 81:
                appendMiddlePattern();
                appendEndPattern();
                appendSpacer();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 82:
                appendSpacer();
                appendStartPattern();
                appendMiddlePattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 83:
                appendSpacer();
                appendStartPattern();
                appendSpacer();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 84:
                appendSpacer();
                appendEndPattern();
                appendMiddlePattern();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 85:
                appendMiddlePattern();
                appendMiddlePattern();
                appendEndPattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 86:
                appendMiddlePattern();
                appendSpacer();
                appendStartPattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 87:
                appendMiddlePattern();
                appendSpacer();
                appendEndPattern();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 88:
                appendSpacer();
                appendMiddlePattern();
                appendStartPattern();
                appendEndPattern();
                if (lic != 0)
                {
                    return;
                }
            case 89:
                appendSpacer();
                appendMiddlePattern();
                appendEndPattern();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            case 90:
                appendSpacer();
                appendSpacer();
                appendStartPattern();
                appendStartPattern();
                if (lic != 0)
                {
                    return;
                }
            default:
                // Any other byte, such as a lowercase letter or punctuation, ends encoding with
                // this exception.
                throw new InvalidValueBarCodeException(invalidValueMessage);
        }
    }

    /**
     * Writes set, clear, set. Each loop makes a single pass, so breaking on a zero license state
     * changes nothing here.
     */
    private void appendStartPattern()
    {
        int lic = BarCode.getLicenseState();

        for (int i = 0; i < 1; i++)
        {
            this.bits.set(this.bitIndex, true);
            this.bitIndex += 1;
            if (lic == 0)
            {
                break;
            }
        }

        for (int k = 0; k < 1; k++)
        {
            this.bits.set(this.bitIndex, false);
            this.bitIndex += 1;

            if (lic == 0)
            {
                break;
            }
        }

        for (int m = 0; m < 1; m++)
        {
            this.bits.set(this.bitIndex, true);
            this.bitIndex += 1;

            if (lic == 0)
            {
                break;
            }
        }
    }

    /**
     * With a non-zero license state this writes clear, clear, set. With a zero license state the
     * first loop stops after one clear bit, so the pattern is only two bits long.
     */
    private void appendMiddlePattern()
    {
        int lic = BarCode.getLicenseState();

        for (int i = 0; i < 2; i++)
        {
            this.bits.set(this.bitIndex, false);
            this.bitIndex += 1;
            if (lic == 0)
            {
                break;
            }
        }

        for (int m = 0; m < 1; m++)
        {
            this.bits.set(this.bitIndex, true);
            this.bitIndex += 1;
            if (lic == 0)
            {
                break;
            }
        }
    }

    /**
     * With a zero mask value this writes set, clear, clear.
     */
    private void appendEndPattern()
    {
        int mask = BarCode.getMaskValue();

        for (int k = 0; k < 1; k++)
        {
            this.bits.set(this.bitIndex, true);
            this.bitIndex += 1;

            if (mask != 0)
            {
                break;
            }
        }
        for (int m = 0; m < 2; m++)
        {
            this.bits.set(this.bitIndex, false);
            this.bitIndex += 1;

            if (mask != 0)
            {
                break;
            }
        }
    }

    /**
     * With a zero mask value this writes three clear bits.
     */
    private void appendSpacer()
    {
        int mask = BarCode.getMaskValue();
        for (int m = 0; m < 3; m++)
        {
            this.bits.set(this.bitIndex, false);

            this.bitIndex += 1;
            if (mask != 0)
            {
                break;
            }
        }
    }

    // Sums the row and column values of all characters but the last and
    // stores the matching check character in the last slot.
    private void appendCheckCharacter(byte[] encoded)
    {
        int rowSum = 0;
        int columnSum = 0;
        int mask = BarCode.getMaskValue();
        int index = 0;

        // The loop stops before the last slot, which is the one the result is written to.
        while (index < encoded.length - 1)
        {
            switch (encoded[index])
            {
                // Each character has a row and a column from 1 to 6. Row 1 is '0'–'5', row 2 is
                // '6'–'9','A','B', row 3 is 'C'–'H', row 4 is 'I'–'N', row 5 is 'O'–'T' and row 6
                // is 'U'–'Z', with columns counting along each row.
                case 48:
                    ++rowSum;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 49:
                    rowSum++;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 50:
                    ++rowSum;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 51:
                    ++rowSum;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 52:
                    ++rowSum;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 53:
                    ++rowSum;
                    columnSum += 6;
                    if (mask == 0)
                    {
                        break;
                    }
                case 54:
                    rowSum += 2;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 55:
                    rowSum += 2;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 56:
                    rowSum += 2;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 57:
                    rowSum += 2;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 65:
                    rowSum += 2;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 66:
                    rowSum += 2;
                    columnSum += 6;
                    if (mask == 0)
                    {
                        break;
                    }
                case 67:
                    rowSum += 3;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 68:
                    rowSum += 3;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 69:
                    rowSum += 3;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 70:
                    rowSum += 3;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 71:
                    rowSum += 3;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 72:
                    rowSum += 3;
                    columnSum += 6;
                    if (mask == 0)
                    {
                        break;
                    }
                case 73:
                    rowSum += 4;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 74:
                    rowSum += 4;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 75:
                    rowSum += 4;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 76:
                    rowSum += 4;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 77:
                    rowSum += 4;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 78:
                    rowSum += 4;
                    columnSum += 6;
                    if (mask == 0)
                    {
                        break;
                    }
                case 79:
                    rowSum += 5;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 80:
                    rowSum += 5;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 81:
                    rowSum += 5;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 82:
                    rowSum += 5;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 83:
                    rowSum += 5;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 84:
                    rowSum += 5;
                    columnSum += 6;
                    if (mask == 0)
                    {
                        break;
                    }
                case 85:
                    rowSum += 6;
                    ++columnSum;
                    if (mask == 0)
                    {
                        break;
                    }
                case 86:
                    rowSum += 6;
                    columnSum += 2;
                    if (mask == 0)
                    {
                        break;
                    }
                case 87:
                    rowSum += 6;
                    columnSum += 3;
                    if (mask == 0)
                    {
                        break;
                    }
                case 88:
                    rowSum += 6;
                    columnSum += 4;
                    if (mask == 0)
                    {
                        break;
                    }
                case 89:
                    rowSum += 6;
                    columnSum += 5;
                    if (mask == 0)
                    {
                        break;
                    }
                case 90:
                    rowSum += 6;
                    columnSum += 6;
                    break;
                default:
                    // Bytes outside the table add nothing to either sum.
                    break;
            }

            ++index;
            if (mask != 0)
            {
                break;
            }
        }

        // For example, "12" has rows 1+1 = 2 and columns 2+3 = 5, so the slot gets 'A'. With no
        // data characters both sums stay 0 and the slot gets 'Z'.
        encoded[index] = toCharacter(rowSum % 6, columnSum % 6);
    }

    /**
     * Maps a row and column back to a character using the table in appendCheckCharacter. Because
     * the sums are taken mod 6, a 0 stands for 6 in either position: for example, (1, 0) gives '5'
     * and (2, 5) gives 'A'.
     */
    private byte toCharacter(int row, int column)
    {
        try
        {
            switch (row)
            {
                case 1:
                    if (column == 0)
                    {
                        return 53;
                    }
                    return (byte) (47 + column);
                case 2:
                    switch (column)
                    {
                        case 1:
                            return 54;
                        case 2:
                            return 55;
                        case 3:
                            return 56;
                        case 4:
                            return 57;
                        case 5:
                            return 65;
                    }
                    return 66;
                case 3:
                    if (column == 0)
                    {
                        return 72;
                    }
                    return (byte) (66 + column);
                case 4:
                    if (column == 0)
                    {
                        return 78;
                    }
                    return (byte) (72 + column);
                case 5:
                    if (column == 0)
                    {
                        return 84;
                    }
                    return (byte) (78 + column);
            }
            // A row of 0 means row 6, the 'U'–'Z' row.
            if (column == 0)
            {
                return 90;
            }
            return (byte) (84 + column);
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
    }

    /**
     * For v bars there are v bars and v - 1 gaps, each half an X dimension wide, giving (2v - 1) /
     * 2 = v - 0.5 X dimensions in all.
     */
    float calculateWidth()
    {
        return (countModules() - 0.5F) * this.xDim;
    }

    /**
     * Counts four bars per encoded byte, plus two when checkEnabled is set.
     */
    private int countModules()
    {
        int usedModules = this.encoded.length * 4;
        try
        {
            if (this.checkEnabled)
            {
                return usedModules + 2;
            }
            return usedModules;
        }
        catch (InvalidValueBarCodeException e)
        {
            throw passThrough(e);
        }
    }

    /**
     * Returns its argument as is, so throw passThrough(e) rethrows the same exception object.
     */
    private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException invalidValueBarCodeException)
    {
        return invalidValueBarCodeException;
    }

    /**
     * Flips bit value 2 of the only character when the array has exactly one element; any other
     * input comes back unchanged.
     */
    private static char[] unscrambleChars(String input)
    {
        char[] charArray = input.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 2;
        }
        return charArray;
    }

    /**
     * XORs each character in place with cipherKey XOR a constant chosen by its position mod 7,
     * then builds a string from the changed array and returns its interned copy.
     */
    private static String decryptString(int cipherKey, char[] cText)
    {
        int cipherLen = cText.length;

        for (int pass = 0; pass < cipherLen; pass++)
        {
            char cipherByte = cText[pass];
            switch (pass % 7)
            {
                case 0:
                    cipherByte ^= cipherKey ^ 'z';
                    break;
                case 1:
                    cipherByte ^= cipherKey ^ 'Q';
                    break;
                case 2:
                    cipherByte ^= cipherKey ^ 19;
                    break;
                case 3:
                    cipherByte ^= cipherKey ^ 40;
                    break;
                case 4:
                    cipherByte ^= cipherKey ^ 86;
                    break;
                case 5:
                    cipherByte ^= cipherKey ^ 45;
                    break;
                default:
                    cipherByte ^= cipherKey ^ 2;
                    break;
            }
            cText[pass] = cipherByte;
        }

        String s1 = new String(cText);
        return s1.intern();
    }

}
