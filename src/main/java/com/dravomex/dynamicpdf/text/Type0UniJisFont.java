package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a PDF Type0 Font with the Unicode UCS-2 encoding, using the
 * UniJis character set.
 *
 * @see Encoder
 */
public class Type0UniJisFont extends Font
{	
	private String fontName = cidSystemInfo[2];
	private static byte[] emptyBytes;
	
    private static final String[] cidSystemInfo;

	static {
		String[] values = new String[3];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int index = -1;

		// Each part after the first is prefixed by its length
		while (!packed.isEmpty()) {
			index++;
			values[count++] = decodeText(105, toKeyedChars(packed.substring(index, index + partLength)));

			if ((index += partLength) >= packedLength)
				break;

			partLength = packed.charAt(index);
		}

		cidSystemInfo = values;
		emptyBytes = new byte[] { };
	}

    /**
     * Constructs a new Type0UniJisFont.
     */
    public Type0UniJisFont() {
		super(Encoder.getUnicode());
    }
	
    /**
     * Draws the font in a PDF document.
     *
	 * @param writer The document writer.
     */	
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		
		writer.writeDictionaryOpen();

		writer.writeName(Font.text_Type);
		writer.writeName(Font.text_Font);

		writer.writeName(Font.text_SubType);
		writer.writeName(Font.text_Type0);

		writer.writeName(Font.text_BaseFont);
		writer.writeName(emptyBytes /* FontName */);
			
		writer.writeName(Font.text_Encoding);
		writer.writeName(Font.text_UniJIS_UCS2_H);
		
		writer.writeName(Font.text_DescendantFonts);
	
		writer.writeArrayOpen();
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeArrayClose();
	
		writer.writeDictionaryClose();
	
		writer.writeEndObject();

		writer.writeBeginObject();
		
		writer.writeDictionaryOpen();

		writer.writeName(Font.text_Type);
		writer.writeName(Font.text_Font);

		writer.writeName(Font.text_SubType);
		writer.writeName(Font.text_CIDFontType2);

		writer.writeName(Font.text_BaseFont);
		writer.writeName(emptyBytes /* FontName */);
			
		writer.writeName(Font.text_CIDSystemInfo);
	
		writer.writeDictionaryOpen();

		writer.writeName(Font.text_Registry);
		writer.writeText(cidSystemInfo[1]);

		writer.writeName(Font.text_Ordering);
		writer.writeText(cidSystemInfo[0]);

		writer.writeName(Font.text_Supplement);
		writer.writeNumber(2);

		writer.writeDictionaryClose();

		writer.writeName(Font.text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));

		writer.writeName((byte) 87);
		writer.writeArrayOpen();

		writer.writeNumber1();
		writer.writeNumber(95);
		writer.writeNumber(500);
		writer.writeNumber(231);
		writer.writeNumber(632);
		writer.writeNumber(500);
		
		writer.writeArrayClose();

		writer.writeName(Font.text_DW);
		writer.writeNumber(1000);
	
		writer.writeDictionaryClose();

		writer.writeEndObject();

		writer.writeBeginObject();
		
		writer.writeDictionaryOpen();

		writer.writeName(Font.text_Type);
		writer.writeName(Font.text_FontDescriptor);

		writer.writeName(Font.text_FontBBox);
		writer.writeArrayOpen();

		writer.writeNumber(-92);	
		writer.writeNumber(-250);	
		writer.writeNumber(1010);
		writer.writeNumber(922);

		writer.writeArrayClose();
	
		writer.writeDictionaryClose();
	
		writer.writeEndObject();
    }

    /**
     * Gets the width of the specified glyph.
     *
     * @param c The glyph whose width is returned.
     * @return The width of the glyph in 1/1000ths of the font size.
     */
	@Override
	public int getGlyphWidth(char c) {
		if (c > 0xFF )
			return 1000;
			
		if (c < 0x20)
			return 500;

		return 500;
	}

    /**
     * Gets the font descender.
     *
     * @return The font descender.
     */
	@Override
	public short getDescender() {
		return -125;
	}

    /**
     * Gets the font ascender.
     *
     * @return The font ascender.
     */
	@Override
	public short getAscender() {
		return 875;
	}

    /**
     * Gets the number of PDF objects required to draw this font.
     *
     * @return The number of PDF objects required to draw this font.
     */
	@Override
    public int getRequiredPdfObjects() {
		return 3;
	}

    /**
     * Gets the name of the font.
     *
     * @return The name of the font.
     */
	@Override
	public String getName() {
		return fontName;
	}

    /**
     * Gets the line breaker to use with the font.
     */
	@Override
	public LineBreaker getLineBreaker() {
		return LineBreaker.getUniversal();
	}

    /**
     * Gets the font underline position.
     *
     * @return The font underline position. 
     */
	@Override
	public short getUnderlinePosition() {
		return getAscender();
	}

	/**
	 * Gets the font underline thickness.
	 *
	 * @return The font underline thickness. 
	 */
	@Override
	public short getUnderlineThickness() {
		return getDescender();
	}

	/**
	 * Gets the height of a capital letter in font unit representation.
	 *
	 * @return The height of a capital letter in font unit representation.
	 */
	@Override
	public short getCapHeightUnits() {
		return 102;
	}

	/**
	 * Gets the height of a lowercase x in font unit representation.
	 *
	 * @return The height of a lowercase x in font unit representation.
	 */
	@Override
	public short getXHeightUnits() {
		return 250;
	}

	/**
	 * Gets the horizontal width of a dominant vertical stem in font unit
	 * representation.
	 *
	 * @return The horizontal width of a dominant vertical stem in font unit
	 * representation.
	 */
	@Override
	public short getStemWidthUnits() {
		return 0;
	}

	/**
	 * Gets the strikeout value in font unit representation.
	 *
	 * @return The strikeout value in font unit representation.
	 */
	@Override
	public short getStrikeoutUnits() {
		return 0;
	}

	private static char[] toKeyedChars(String value) {
		char[] charArray = value.toCharArray();
		
		if (charArray.length == 1)
			charArray[0] ^= 53;
	
		return charArray;
	}

	private static String decodeText(int key, char[] charArray) {
		for (int i = 0, length = charArray.length; i < length; i += 1) {
			int mask;

			switch (i % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 53;
					break;
			}

			charArray[i] ^= key ^ mask;
		}

		return new String(charArray).intern();	
	}
}
