/*
 * Describes a fixed Unicode CID font whose metrics are constants rather than values read from a
 * font file. draw emits three PDF objects in order: a Type0 font dictionary, a CIDFontType2
 * dictionary with its CIDSystemInfo and widths, and a font descriptor that holds only a bounding
 * box. getRequiredPdfObjects reports that same count. Layout widths come from getGlyphWidth, and
 * line breaking uses the universal breaker.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class UnicodeCidFont extends Font {
    private static byte[] baseFontBytes;
    private static byte[] encodingBytes;
    /**
     * Instance fields initialize after the static block has run, so cidInfoStrings is already
     * filled when index 0 is read here.
     */
    private String fontName = cidInfoStrings[0];
    private static final String[] cidInfoStrings;

    public UnicodeCidFont() {
        // All text for this font goes through the shared Unicode encoder.
        super(Encoder.getUnicode());
    }

    @Override
    public void draw(DocumentWriter destination) {
        // The objects are written back to back, so their order must match the object numbers
        // reserved for this font. There are three begin/end pairs below, matching
        // getRequiredPdfObjects.
        destination.writeBeginObject();
        destination.writeDictionaryOpen();
        destination.writeName(text_Type);
        destination.writeName(text_Font);
        destination.writeName(text_SubType);
        destination.writeName(text_Type0);
        destination.writeName(text_BaseFont);
        destination.writeName(baseFontBytes);
        destination.writeName(text_Encoding);
        destination.writeName(encodingBytes);
        destination.writeName(text_DescendantFonts);
        destination.writeArrayOpen();
        destination.writeReference(destination.getObjectNumber(1));
        destination.writeArrayClose();
        destination.writeDictionaryClose();
        destination.writeEndObject();
        destination.writeBeginObject();
        destination.writeDictionaryOpen();
        destination.writeName(text_Type);
        destination.writeName(text_Font);
        destination.writeName(text_SubType);
        destination.writeName(text_CIDFontType2);
        destination.writeName(text_BaseFont);
        destination.writeName(baseFontBytes);
        destination.writeName(text_CIDSystemInfo);
        // In CIDSystemInfo, Registry takes the third table string and Ordering the second, with
        // supplement 2.
        destination.writeDictionaryOpen();
        destination.writeName(text_Registry);
        destination.writeText(cidInfoStrings[2]);
        destination.writeName(text_Ordering);
        destination.writeText(cidInfoStrings[1]);
        destination.writeName(text_Supplement);
        destination.writeNumber(2);
        destination.writeDictionaryClose();
        destination.writeName(text_FontDescriptor);
        destination.writeReference(destination.getObjectNumber(1));
        destination.writeName((byte) 87);
        // The widths follow the PDF CID width-array form. Here 1 95 500 gives CIDs 1 through 95 a
        // width of 500, 814 939 500 covers 814 to 939, and 7712 [500] sets the single CID 7712.
        // CIDs not listed fall back to the DW default of 1000 written after the array.
        destination.writeArrayOpen();
        destination.writeNumber1();
        destination.writeNumber(95);
        destination.writeNumber(500);
        destination.writeNumber(814);
        destination.writeNumber(939);
        destination.writeNumber(500);
        destination.writeNumber(7712);
        destination.writeArrayOpen();
        destination.writeNumber(500);
        destination.writeArrayClose();
        destination.writeNumber(7716);
        destination.writeArrayOpen();
        destination.writeNumber(500);
        destination.writeArrayClose();
        destination.writeArrayClose();
        destination.writeName(text_DW);
        destination.writeNumber(1000);
        destination.writeDictionaryClose();
        destination.writeEndObject();
        destination.writeBeginObject();
        destination.writeDictionaryOpen();
        destination.writeName(text_Type);
        destination.writeName(text_FontDescriptor);
        // The box is given in 1000-unit glyph space, with lower-left (-25, -254) and upper-right
        // (1000, 880). Its top matches getAscender.
        destination.writeName(text_FontBBox);
        destination.writeArrayOpen();
        destination.writeNumber(-25);
        destination.writeNumber(-254);
        destination.writeNumber(1000);
        destination.writeNumber(880);
        destination.writeArrayClose();
        destination.writeDictionaryClose();
        destination.writeEndObject();
    }

    @Override
    public int getGlyphWidth(char glyphIndex) {
        // Characters above 255, and control characters below space, count as full width (1000);
        // everything else is half width (500). For example, 'A' (65) gives 500, a newline gives
        // 1000 and U+4E00 gives 1000.
        return glyphIndex > 255 ? 1000 : glyphIndex < ' ' ? 1000 : 500;
    }

    @Override
    public short getDescender() {
        return (short) -120;
    }

    @Override
    public short getAscender() {
        return (short) 880;
    }

    @Override
    public int getRequiredPdfObjects() {
        // This must equal the number of objects that draw writes.
        return 3;
    }

    @Override
    public String getName() {
        return this.fontName;
    }

    @Override
    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    @Override
    public short getUnderlinePosition() {
        return getAscender();
    }

    @Override
    public short getUnderlineThickness() {
        return getDescender();
    }

    @Override
    public short getCapHeightUnits() {
        return (short) 102;
    }

    @Override
    public short getXHeightUnits() {
        return (short) 250;
    }

    @Override
    public short getStemWidthUnits() {
        return (short) 0;
    }

    @Override
    public short getStrikeoutUnits() {
        return (short) 0;
    }

    private static char[] toXorChars(String input) {
        // Only a one-character input is changed, by an XOR with a fixed constant; longer inputs
        // come back as their plain char array.
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (122 ^ chars[0]);
        }
        return chars;
    }

    // XORs each char with the seed and a key cycling through seven values
    private static String decryptString(int current, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 122;
                    break;
            }
            // The seed and the cycling key combine into one mask per position, so applying the
            // same mask a second time restores the input.
            chars[i] = (char) (chars[i] ^ (current ^ key));
        }
        return new String(chars).intern();
    }

    static {
        // The packed source is cut into up to three segments and each piece is decoded by the
        // helpers. The first segment is 12 chars long, and each later length is the char value
        // found right after the previous segment. Slots are pre-filled so that none stays null.
        String[] strArr = new String[3];
        java.util.Arrays.fill(strArr, "");
        int num = 0;
        String str = "";
        int index = str.length();
        char i = '\f';
        int pos = -1;
        while (!str.isEmpty()) {
            pos++;
            strArr[num++] = decryptString(98, toXorChars(str.substring(pos, pos + i)));
            if ((pos += i) >= index) {
                break;
            }
            i = str.charAt(pos);
        }
        cidInfoStrings = strArr;
        baseFontBytes = new byte[0];
        encodingBytes = new byte[0];
    }
}
