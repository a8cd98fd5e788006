/*
 * Defines a second Unicode font that writes its PDF description as three objects, again from a
 * static table of strings decoded at class initialization. Each literal passes through xorToChars
 * and xorToString, each with its own mask and five-character key. draw emits table entries in a
 * fixed index order and splices the value of writer.getNextObject() into the first two objects.
 * getRequiredPdfObjects reports the three objects that draw opens. The glyph widths by code range
 * and the other metrics are fixed values.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Font with Unicode encoding whose PDF dictionaries are written as three
 * objects.
 */
public class UnicodeCjkFontB extends Font {
    /**
     * Initialized per instance, after the static table is complete; a static field placed above
     * strings would read a null array instead.
     */
    private String fontName = strings[0];

    /**
     * The entries are reached only by position, from draw and fontName. Changing their order or
     * count changes the dictionaries that draw writes.
     */
    private static String[] strings = {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    public UnicodeCjkFontB() {
        super(Encoder.getUnicode());
    }

    /**
     * Three objects are written, each between writeBeginObject and writeEndObject. This must stay
     * in step with getRequiredPdfObjects, which returns 3.
     */
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.write(strings[7]);
        writer.write(strings[11]);
        writer.write(strings[18]);
        writer.write(strings[19]);
        writer.write(strings[14]);
        // The value from writer.getNextObject() is concatenated between two entries while this
        // first object is still open.
        writer.write(strings[8] + writer.getNextObject() + strings[1]);
        writer.write(strings[12]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(strings[7]);
        writer.write(strings[11]);
        writer.write(strings[15]);
        writer.write(strings[19]);
        writer.write(strings[10]);
        // writeText, unlike write, hands these two entries to the writer as text values.
        writer.writeText(strings[20]);
        writer.write(strings[5]);
        writer.writeText(strings[16]);
        writer.write(strings[6]);

        // writer.getNextObject() is read again, now inside the second object.
        writer.write(strings[17] + writer.getNextObject() + strings[4]);
        writer.write(strings[3]);
        writer.write(strings[9]);
        writer.write(strings[12]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(strings[7]);
        writer.write(strings[2]);
        writer.write(strings[13]);
        writer.write(strings[12]);
        writer.writeEndObject();
    }

    /**
     * Returns 500 for codes up to 95 and for 13648 to 13742, and 1000 otherwise. For example, '0'
     * (48) gives 500, 1000 gives 1000, 13742 gives 500 and 13743 gives 1000.
     */
    public int getGlyphWidth(char value) {
        if (value <= 95) {
            return 500;
        } else if (value < 13648) {
            return 1000;
        } else if (value <= 13742) {
            return 500;
        } else {
            return 1000;
        }
    }

    public short getDescender() {
        return -120;
    }

    public short getAscender() {
        return 880;
    }

    /**
     * Must equal the number of objects that draw opens, which is three.
     */
    public int getRequiredPdfObjects() {
        return 3;
    }

    public String getName() {
        return fontName;
    }

    public short getUnderlinePosition() {
        return getAscender();
    }

    public short getUnderlineThickness() {
        return getDescender();
    }

    public short getCapHeightUnits() {
        return 102;
    }

    public short getXHeightUnits() {
        return 250;
    }

    public short getStemWidthUnits() {
        return 0;
    }

    public short getStrikeoutUnits() {
        return 0;
    }

    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    /** First step of decoding a masked string table entry. */
    private static char[] xorToChars(String value) {
        // Only a single-character string has its char XORed, here with 0x0058. Any other length is
        // returned unchanged.
        char[] charArray = value.toCharArray();

        if (charArray.length == 1) {
            charArray[0] = (char)(charArray[0] ^ 0x0058);
        }

        return charArray;
    }

    /** Second step of decoding: XOR with a five character key. */
    private static String xorToString(char[] charArray) {
        // Each char is XORed with the key char for its index modulo 5; for example, index 6 takes
        // case 1 ('%'). A second pass with the same key would undo the first. The result is
        // interned.
        for (int i = 0, length = charArray.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 'J');

                    break;

                case 4:
                    charArray[i] = (char)(charArray[i] ^ 'X');

                    break;

                case 3:
                    charArray[i] = (char)(charArray[i] ^ 'u');

                    break;

                case 2:
                    charArray[i] = (char)(charArray[i] ^ 'g');

                    break;

                case 1:
                    charArray[i] = (char)(charArray[i] ^ '%');

                    break;
                }
        }

        return new String(charArray).intern();
    }
}
