package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class DeutschePostLeitcode extends TextBarCode
{
    private BitSet bars;
    private int bitIndex = 0;
    private boolean atStart = true;
    private float lastPosition = 0f;
    private float lastBarWidth = 0f;
    private TextLineList textLines = null;
    private static int[] patternTable;
    private static final String[] errorMessages;

    static
    {
        // decode the packed error messages
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '/';
        int offset = -1;
        while (!packed.isEmpty())
        {
            offset++;
            String message = unscrambleString(49,
                    unscrambleChars(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = message;
            if ((offset += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(offset);
        }
        errorMessages = decoded;
        patternTable = new int[] {20, 257, 65, 320, 17, 272, 80, 5, 260, 68};
    }

    public DeutschePostLeitcode(String value, float x, float y, float height)
    {
        super(value, x, y, height, 1f);
    }

    public DeutschePostLeitcode(String value, float x, float y, float height,
            boolean showText)
    {
        super(value, x, y, height, 1f, showText);
    }

    /**
     * Creates a new instance of Deutsche Post Leitcode BarCode.
     * 
     * @param value the value of the barcode
     * @param x x coordinate of the origin of the barcode
     * @param y y coordinate of the origin of the barcode
     * @param height the height of the barcode
     * @param font the font of the caption text
     * @param fontSize the size of the caption text
     */
    public DeutschePostLeitcode(String value, float x, float y, float height,
            Font font, float fontSize)
    {
        super(value, x, y, height, 1f, true, font, fontSize);
    }

    public DeutschePostLeitcode(String value, float x, float y, float height,
            float xDimension)
    {
        super(value, x, y, height, xDimension);
    }

    public DeutschePostLeitcode(String value, float x, float y, float height,
            float xDimension, boolean showText)
    {
        super(value, x, y, height, xDimension, showText);
    }

    /**
     * Creates a new instance of Deutsche Post Leitcode BarCode.
     * 
     * @param value the value of the barcode
     * @param x x coordinate of the origin of the barcode
     * @param y y coordinate of the origin of the barcode
     * @param height the height of the barcode
     * @param xDimension the width of the smallest bar
     * @param font the font of the caption text
     * @param fontSize the size of the caption text
     */
    public DeutschePostLeitcode(String value, float x, float y, float height,
            float xDimension, Font font, float fontSize)
    {
        super(value, x, y, height, xDimension, true, font, fontSize);
    }

    @Override
    public float getSymbolWidth()
    {
        return (18 * ((getValue().length() + 1) / 2) + 9) * getXDimension();
    }

    @Override
    protected void drawBarCode(PageWriter writer)
    {
        int special = BarCode.getLicenseState();
        try
        {
            writer.setGraphicsMode();
            TagOptions tag = writer.getDocument().getTag();
            if (tag != null)
            {
                super.drawTagged(writer);
            }
        }
        catch (InvalidValueBarCodeException bc1)
        {
            throw propagate(bc1);
        }

        writer.setFillColor(getColor());

        while (getValue().length() < 13)
        {
            setValue("" + getValue());
            if (special == 0)
                break;
        }

        int i = 0;
        while (i < getValue().length()) // check all chars are between '0' and '9'
        {
            char c = getValue().charAt(i);
            try
            {
                if (!(c >= '0' && c <= '9'))
                    throw new InvalidValueBarCodeException(errorMessages[0]);
            }
            catch (InvalidValueBarCodeException bc2)
            {
                throw propagate(bc2);
            }
            i++;
            if (special == 0)
                break;
        }
        // auto-generate the checksum
        if (getValue().length() != 14)
        {
            int checkSum = 0;
            int i2 = 0;
            while (i2 < getValue().length())
            {
                if ((i2 % 2) == 0) // odd position from the left?
                {
                    checkSum += Integer.parseInt(getValue().charAt(i2) + "") * 4;
                    if (special == 0)
                        checkSum += Integer.parseInt(getValue().charAt(i2) + "") * 9;
                }
                else
                    // even position
                    checkSum += Integer.parseInt(getValue().charAt(i2) + "") * 9;
                i2++;
                if (special == 0)
                    break;
            }
            int checkDigit = 0;
            try
            {
                checkDigit = (checkSum % 10) > 0 ? 10 - (checkSum % 10) : 0;
            }
            catch (InvalidValueBarCodeException bc)
            {
                throw propagate(bc);
            }
            setValue(getValue() + checkDigit);
        }

        // is the length of the value now > 14 digits?
        try
        {
            if (getValue().length() > 14)
                throw new InvalidValueBarCodeException(errorMessages[1]);
        }
        catch (InvalidValueBarCodeException bc3)
        {
            throw propagate(bc3);
        }

        float boxHeight = getHeight();
        bars = new BitSet((int) getSymbolWidth());
        atStart = true;
        char[] data = getValue().toCharArray();
        float symbolWidth = getSymbolWidth();
        FloatHolder xpos = new FloatHolder(getX());
        emitShortGuard(xpos);
        advanceNarrow(xpos);
        emitShortGuard(xpos);
        advanceNarrow(xpos);
        for (i = 0; i < data.length; i += 2)
        {
            byte data1 = (byte) (data[i] - 48);
            byte data2 = (byte) (data[i + 1] - 48);
            encodePair(xpos, data1, data2);
            if (special == 0)
                break;
        }
        emitLongGuard(xpos);
        advanceNarrow(xpos);
        emitShortGuard(xpos);
        textLines = null;
        float fm = getFont().getTextWidth(formatText(), getFontSize());
        float bw = symbolWidth < fm ? fm : symbolWidth;
        if (getShowText())
        {
            float thh = layoutText(formatText(), bw);
            boxHeight -= thh;
        }
        // draw the symbol as a bitmap
        int wpix = (int) symbolWidth * getPixelsPerXDimension();
        byte[] img = BarCode.scaleBits(bars, getPixelsPerXDimension(), 1,
                (int) symbolWidth, 1);
        try
        {
            writer.drawBitmap(this.getX(), getY()
                    + boxHeight, symbolWidth, (int) boxHeight, wpix, 1, img);
            if (getShowText())
                drawText(writer, textLines, getY() + boxHeight);
        }
        catch (InvalidValueBarCodeException e)
        {
            throw propagate(e);
        }
        // drawing of the text has now finished
        try
        {
            TagOptions tag2 = writer.getDocument().getTag();
            if (tag2 != null)
            {
                writer.setGraphicsMode();
                Tag.closeTag(writer);
            }
        }
        catch (InvalidValueBarCodeException bc55)
        {
            throw propagate(bc55);
        }
    }

    /**
     * encode a pair of digits in the barcode
     * 
     * @param xpos the current x position
     * @param left the left digit of the pair
     * @param right the right digit of the pair
     */
    private void encodePair(FloatHolder xpos, byte left, byte right)
    {
        int error = BarCode.getMaskValue();
        try
        {
            if (left > 9 || right > 9)
                throw new InvalidValueBarCodeException(errorMessages[2]);
        }
        catch (InvalidValueBarCodeException bc)
        {
            throw propagate(bc);
        }
        int pattern = DeutschePostLeitcode.patternTable[left]
                * 2 + DeutschePostLeitcode.patternTable[right];
        int bit = 512;
        while (bit > 1)
        {
            try
            {
                if ((pattern & bit) == bit) // it is long
                {
                    emitLongGuard(xpos);
                    if (error != 0)
                    {
                        emitShortGuard(xpos);
                    }
                }
                else
                {
                    // it is short
                    emitShortGuard(xpos);
                }
            }
            catch (InvalidValueBarCodeException bc53)
            {
                throw propagate(bc53);
            }
            int bit2 = bit / 2;
            try
            {
                if ((pattern & bit2) == bit2) // it is wide
                {
                    advanceWide(xpos);
                    if (error != 0)
                    {
                        advanceNarrow(xpos);
                    }
                }
                else
                {
                    // it is narrow
                    advanceNarrow(xpos);
                }
            }
            catch (InvalidValueBarCodeException bc55)
            {
                throw propagate(bc55);
            }
            bit = (bit2 / 2);
            if (error != 0)
                break;
        }
    }

    /**
     * Advance the x axis by 3 x dimensions for a wide space
     */
    private void advanceWide(FloatHolder x)
    {
        x.value += getXDimension() * 3f;
        lastBarWidth = 3f;
    }

    /**
     * Advance the x axis by 1 x dimension for a narrow space
     */
    private void advanceNarrow(FloatHolder x)
    {
        x.value += getXDimension();
        lastBarWidth = 1f;
    }

    /**
     * emits a long bar of three modules, preceded by the space that was
     * advanced since the previous bar
     * 
     * @param x the current x position
     */
    private void emitLongGuard(FloatHolder x)
    {
        int special = BarCode.getLicenseState();
        try
        {
            if (atStart)
            {
                for (int i = 0; i < 3; i++)
                {
                    bars.set(bitIndex++, false);
                    if (special == 0)
                        break;
                }
                x.value += 3f * getXDimension();
                lastPosition = x.value;
                atStart = false;
                if (special != 0)
                    return;
            }
        }
        catch (InvalidValueBarCodeException bc99)
        {
            throw propagate(bc99);
        }
        try
        {
            if (x.value == lastPosition)
                return;
        }
        catch (InvalidValueBarCodeException bc98)
        {
            throw propagate(bc98);
        }
        // fill in the space behind the previous bar
        for (int i = 0; i < lastBarWidth; i++)
        {
            bars.set(bitIndex++, true);
            if (special == 0)
                break;
        }
        // draw the long bar
        for (int i = 0; i < 3; i++)
        {
            bars.set(bitIndex++, false);
            if (special == 0)
                break;
        }
        x.value += 3f * getXDimension();
        lastPosition = x.value;
    }

    /**
     * emits a short bar of one module, preceded by the space that was
     * advanced since the previous bar
     * 
     * @param x the current x position
     */
    private void emitShortGuard(FloatHolder x)
    {
        int special = BarCode.getMaskValue();
        try
        {
            if (atStart)
            {
                bars.set(bitIndex++, false);
                x.value += getXDimension();
                lastPosition = x.value;
                atStart = false;
                if (special == 0)
                    return;
            }
        }
        catch (InvalidValueBarCodeException bc99)
        {
            throw propagate(bc99);
        }
        try
        {
            if (x.value == lastPosition)
                return;
        }
        catch (InvalidValueBarCodeException bc98)
        {
            throw propagate(bc98);
        }
        for (int i = 0; i < lastBarWidth; i++)
        {
            bars.set(bitIndex++, true);
            if (special != 0)
                break;
        }
        bars.set(bitIndex++, false);
        x.value += getXDimension();
        lastPosition = x.value;
    }

    /**
     * format the text according to the rules of Deutsche Post Leitcode
     * 
     * @return the formatted text
     */
    private String formatText()
    {
        return getValue().substring(0, 5) + "" + getValue().substring(5, 8)
                + "" + getValue().substring(8, 11) + ""
                + getValue().substring(11, 13) + " " + getValue().substring(13);
    }

    /**
     * draws the text caption of the barcode
     * 
     * @param yPos the y position of the text
     */
    @Override
    void drawText(PageWriter writer, TextLineList textLines, float yPos)
    {
        writer.setTextMode();
        int special = BarCode.getLicenseState();
        textLines.prepare();
        switch (getTextAlign().getValue())
        {
        case 1:
            try
            {
                textLines.draw(writer, getX(), yPos, TextAlign.CENTER,
                        getTextColor(), false, false);
                if (special != 0)
                    return;
            }
            catch (InvalidValueBarCodeException bc103)
            {
                throw propagate(bc103);
            }
        case 0:
            try
            {
                textLines.draw(writer, getX(), yPos, TextAlign.LEFT,
                        getTextColor(), false, false);
                if (special != 0)
                    return;
            }
            catch (InvalidValueBarCodeException bc103)
            {
                throw propagate(bc103);
            }
        case 2:
            try
            {
                textLines.draw(writer, getX(), yPos, TextAlign.RIGHT,
                        getTextColor(), false, false);
                if (special != 0)
                    return;
            }
            catch (InvalidValueBarCodeException bc103)
            {
                throw propagate(bc103);
            }
        default:
            try
            {
                textLines.draw(writer, getX(), yPos, TextAlign.JUSTIFY,
                        getTextColor(), false, false);
            }
            catch (InvalidValueBarCodeException bc103)
            {
                throw propagate(bc103);
            }
        }
    }

    /**
     * layout the text to see how much height it will require
     * 
     * @return the required height
     */
    private float layoutText(String text, float bw)
    {
        textLines = getFont().getTextLines(text.toCharArray(), bw, getFontSize());
        return textLines.getRequiredHeight(0);
    }

    private static char[] unscrambleChars(String pStr)
    {
        char[] chrs = pStr.toCharArray();
        if (chrs.length == 1)
        {
            chrs[0] = (char) (chrs[0] ^ 0x12);
        }
        return chrs;
    }

    private static String unscrambleString(int key, char[] chrs)
    {
        int i = 0;
        while (chrs.length > i)
        {
            switch (i % 7)
            {
            case 0:
                chrs[i] = (char) (chrs[i] ^ (42 ^ key));
                break;
            case 1:
                chrs[i] = (char) (chrs[i] ^ (6 ^ key));
                break;
            case 2:
                chrs[i] = (char) (chrs[i] ^ (28 ^ key));
                break;
            case 3:
                chrs[i] = (char) (chrs[i] ^ (34 ^ key));
                break;
            case 4:
                chrs[i] = (char) (chrs[i] ^ (2 ^ key));
                break;
            case 5:
                chrs[i] = (char) (chrs[i] ^ (24 ^ key));
                break;
            default:
                chrs[i] = (char) (chrs[i] ^ (18 ^ key));
                break;
            }
            i++;
        }
        return new String(chrs).intern();
    }

    private static InvalidValueBarCodeException propagate(
            InvalidValueBarCodeException tmp) {
        return tmp;
    }
}
