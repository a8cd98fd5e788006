/*
 * Describes a color space for one named ink with a CMYK alternate. draw writes it as a standalone
 * object: an array of the type name, the ink name, the alternate's color space and a function
 * dictionary that maps one tint input to four outputs. drawName registers the ink in the page's
 * color-space resources, while drawColorSpace writes only the type name. The byte keys and the
 * space replacement are built once in the static initializer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColorInk extends ColorSpace
{
    private static byte[] separationType;
    private static byte[] rangeKey;
    private static byte[] domainKey;
    private static byte[] functionTypeKey;
    private static byte[] c0Key;
    private static byte[] c1Key;
    /**
     * Written in place of each space in the ink name, because draw emits that name as a name
     * token.
     */
    private static final String spaceSubstitute;
    private String inkName;
    private CmykColor alternateColor;

    static
    {
        separationType = new byte[0];
        rangeKey = new byte[0];
        domainKey = new byte[0];
        functionTypeKey = new byte[0];
        c0Key = new byte[] { (byte)67, (byte)48 };
        c1Key = new byte[] { (byte)67, (byte)49 };
        char[] chars = toXorChars("");
        spaceSubstitute = decryptString(62, chars);
    }

    public SpotColorInk(String inkName, CmykColor alternateColor)
    {
        this.inkName = inkName;
        this.alternateColor = alternateColor;
    }

    public String getName()
    {
        return inkName;
    }

    public CmykColor getAlternateColor()
    {
        return alternateColor;
    }

    @Override
    public void drawName(PageWriter writer)
    {
        // Registers this ink in the color-space resources of the page being written, passing the
        // writer along.
        writer.getResources().getColorSpaces().add(this, writer);
    }

    @Override
    public void drawColorSpace(DocumentWriter writer)
    {
        writer.writeName(separationType);
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // The array elements must come in this order, and each opened array or dictionary is
        // closed in reverse order before the object ends.
        writer.writeBeginObject();
        writer.writeArrayOpen();
        writer.writeName(separationType);
        writer.writeName(inkName.replaceAll(" ", spaceSubstitute));
        alternateColor.getColorSpace().drawColorSpace(writer);
        writer.writeDictionaryOpen();
        // Writes function type 2, then a one-byte name key with value 1.
        writer.writeName(functionTypeKey);
        writer.writeNumber(2);
        writer.writeName((byte)78);
        writer.writeNumber1();
        // The domain [0 1] bounds the tint input, and the range repeats 0..1 four times, one pair
        // for each output component.
        writer.writeName(domainKey);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeArrayClose();
        writer.writeName(rangeKey);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeArrayClose();
        // C0 gives all four outputs as zero at tint 0, and C1 gives the alternate color's
        // components at tint 1, which matches the scaling in SpotColor.toRgbColor.
        writer.writeName(c0Key);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeArrayClose();
        writer.writeName(c1Key);
        alternateColor.drawArray(writer);
        writer.writeDictionaryClose();
        writer.writeArrayClose();
        writer.writeEndObject();
    }

    // Decoding helpers for the obfuscated string table.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character segment is changed, XORed with 50; longer segments are left for
        // decryptString.
        if (chars.length != 1) return chars;
        chars[0] = (char)(chars[0] ^ (char)50);
        return chars;
    }

    /**
     * Overwrites tmp in place, XORing each char with the key and a constant picked by i % 7, then
     * interns the result.
     */
    private static String decryptString(int key, char[] tmp)
    {
        int length = tmp.length;
        char[] chars = tmp;
        int keyValue = key;
        for (int i = 0; length > i; i++)
        {
            chars[i] = (char)(chars[i] ^
                ((char)keyValue ^ (i % 7 == 0 ? (char)99 : i % 7
                == 1 ? (char)92 : i % 7 == 2 ? (char)60 : i
                % 7 == 3 ? (char)1 : i % 7 == 4 ? (char)7 :
                i % 7 == 5 ? (char)23 : (char)50)));
        }
        String result = new String(chars);
        return result.intern();
    }
}
