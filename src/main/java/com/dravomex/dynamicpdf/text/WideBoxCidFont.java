package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * @exclude
 */
public class WideBoxCidFont extends Font {

    private static byte[] cMapData = {};


    private static byte[] encodingData = {};

    private String fontName = decodedStrings[1];

    private static final String[] decodedStrings;

    // The string constants are stored XOR-encoded and decoded when the class is loaded.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0005';
        int offset = -1;
        while (!packed.isEmpty()) {
            offset++;
            String value = decodeString(45, decodeChars(packed.substring(offset, offset + segmentLength)));
            decoded[count++] = value;
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        decodedStrings = decoded;
        cMapData = new byte[]{};
        encodingData = new byte[]{};
    }



    /**
     * Creates a new instance of font WideBoxCidFont.
     */
    public WideBoxCidFont() {
        super(Encoder.getUnicode());
    }


    /**
     * draws the font.
     */
    @Override
    public void draw(com.dravomex.dynamicpdf.io.DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Font);
        writer.writeName(text_SubType);
        writer.writeName(text_Type0);
        writer.writeName(text_BaseFont);
        writer.writeName(cMapData);
        writer.writeName(text_Encoding);
        writer.writeName(encodingData);
        writer.writeName(text_DescendantFonts);
        writer.writeArrayOpen();
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_Font);
        writer.writeName(text_SubType);
        writer.writeName(text_CIDFontType2);
        writer.writeName(text_BaseFont);
        writer.writeName(cMapData);
        writer.writeName(text_CIDSystemInfo);
        writer.writeDictionaryOpen();
        writer.writeName(text_Registry);
        writer.writeText(decodedStrings[0]);
        writer.writeName(text_Ordering);
        writer.writeText(decodedStrings[2]);
        writer.writeName(text_Supplement);
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeName(text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeName((byte) 87);
        writer.writeArrayOpen();
        writer.writeNumber1();
        writer.writeNumber(95);
        writer.writeNumber(500);
        writer.writeNumber(13648);
        writer.writeNumber(13742);
        writer.writeNumber(500);
        writer.writeArrayClose();
        writer.writeName(text_DW);
        writer.writeNumber(1000);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_FontDescriptor);
        writer.writeName(text_FontBBox);
        writer.writeArrayOpen();
        writer.writeNumber(-160);
        writer.writeNumber(-249);
        writer.writeNumber(1015);
        writer.writeNumber(888);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }


    /* (non-Javadoc)
      * @see com.dravomex.dynamicpdf.Font#getGlyphWidth(char)
      */
    @Override
    public int getGlyphWidth(char ch) {
        if (ch > 0xFF) return 1000;
        if (ch >= 32) return 500;
        return 1000;
    }


    @Override
    public short getDescender() {
        return -120;
    }


    @Override
    public short getAscender() {
        return 880;
    }


     @Override
     public int getRequiredPdfObjects() {
        return 3;
    }


    @Override
    public String getName() {
        return fontName;
    }


    @Override
    public com.dravomex.dynamicpdf.text.LineBreaker getLineBreaker() {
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
        return 102;
    }


    @Override
    public short getXHeightUnits() {
        return 250;
    }


    /**
     * The the stem width in text space units.
     */
    @Override
    public short getStemWidthUnits() {
        return 0;
    }



    /**
     * The the strike out position in text space units.
     */
    @Override
    public short getStrikeoutUnits() {
        return 0;
    }

private static char[] decodeChars(String s)
{
	char[] array = s.toCharArray();
	if (array.length == 1)
	{
		array[0] ^= 0x76;
	}
	return array;
}

private static String decodeString(int key, char[] array)
{
	for (int i = 0; i < array.length; i++)
	{
		char c = array[i];
		int num;
		switch (i % 7)
		{
		case 0:
			num = 127;
			break;
		case 1:
			num = 31;
			break;
		case 2:
			num = 110;
			break;
		case 3:
			num = 104;
			break;
		case 4:
			num = 74;
			break;
		case 5:
			num = 127;
			break;
		default:
			num = 118;
			break;
		}
		array[i] = (char)(c ^ (key ^ num));
	}
	return new String(array).intern();
}

}
