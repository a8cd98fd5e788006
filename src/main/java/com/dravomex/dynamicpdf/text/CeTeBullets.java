/*
 * Supplies a small fixed font whose metrics are all constants and whose draw method writes seven
 * PDF objects in one pass to a DocumentWriter. The first is a font dictionary with a bounding box,
 * a six-number array, two object references, character codes 97 to 100 and four widths of 500. The
 * second is an encoding whose Differences list puts four glyph names at those codes, and the third
 * maps the same names to object references. The last four objects are byte streams. getGlyphWidth,
 * the Widths array and the Differences array all cover the same four codes, and
 * getRequiredPdfObjects must stay equal to the number of objects draw writes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CeTeBullets extends Font
{
	
	/**
	 * Name tokens and stream bodies written by draw; being static, every instance writes the same
	 * bytes.
	 */
	private static byte fontSubTypeName[] = new byte[0];
    private static byte widthsName[] = new byte[0];
    private static byte encodingName[] = new byte[0];
    private static byte differencesName[] = new byte[0];
    /**
     * Each glyph name is written twice in draw, once in the Differences array and once as a key of
     * the third dictionary, so both places read these same arrays.
     */
    private static byte glyphNameOne[] = new byte[0];
    private static byte glyphNameTwo[] = new byte[0];
    private static byte glyphNameThree[] = new byte[0];
    private static byte glyphNameFour[] = new byte[0];
    /**
     * One shared instance for all fonts of this class, handed to the Font constructor.
     */
    private static RangeEncoder fontProgram = new RangeEncoder();
    private static byte streamOne[] = new byte[0];
    private static byte streamTwo[] = new byte[0];
    private static byte streamThree[] = new byte[0];
    private static byte streamFour[] = new byte[0];
    /**
     * Computed once at class loading by running prepare and then decode with key 85, and returned
     * as is by getName.
     */
    private static final String baseFontName = decode(85, prepare(""));
	
	public CeTeBullets()
	{
		super(fontProgram);
	}
	
	@Override
	public void draw(DocumentWriter objectWriter)
	{
		// Each writeBeginObject and writeEndObject pair is one object, and there are seven pairs,
		// the count getRequiredPdfObjects reports, so adding or removing an object here means
		// changing that method as well.
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName(text_Type);
		objectWriter.writeName(text_Font);
		objectWriter.writeName(text_SubType);
		objectWriter.writeName(fontSubTypeName);
		objectWriter.writeName(text_FontBBox);
		objectWriter.writeArrayOpen();
		objectWriter.writeNumber0();
		objectWriter.writeNumber0();
		objectWriter.writeNumber(500);
		objectWriter.writeNumber(600);
		objectWriter.writeArrayClose();
		// Six-element array under widthsName: 0.001, 0, 0, 0.001, 0, 0, with writeNumberColor for
		// the fractional entries and writeNumber0 for the zeros.
		objectWriter.writeName(widthsName);
		objectWriter.writeArrayOpen();
		objectWriter.writeNumberColor(0.001F);
		objectWriter.writeNumber0();
		objectWriter.writeNumber0();
		objectWriter.writeNumberColor(0.001F);
		objectWriter.writeNumber0();
		objectWriter.writeNumber0();
		objectWriter.writeArrayClose();
		objectWriter.writeName(text_Encoding);
		// Both references come from getObjectNumber with indices 1 and 2, while the third
		// dictionary below uses indices 1 to 4.
		objectWriter.writeReference(objectWriter.getObjectNumber(1));
		objectWriter.writeName(encodingName);
		objectWriter.writeReference(objectWriter.getObjectNumber(2));
		// FirstChar 97 and LastChar 100 span four codes, so the Widths array that follows holds
		// exactly four entries, one per code.
		objectWriter.writeName(text_FirstChar);
		objectWriter.writeNumber(97);
		objectWriter.writeName(text_LastChar);
		objectWriter.writeNumber(100);
		objectWriter.writeName(text_Widths);
		objectWriter.writeArrayOpen();
		objectWriter.writeNumber(500);
		objectWriter.writeNumber(500);
		objectWriter.writeNumber(500);
		objectWriter.writeNumber(500);
		objectWriter.writeArrayClose();
		objectWriter.writeDictionaryClose();
		objectWriter.writeEndObject();
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName(text_Type);
		objectWriter.writeName(text_Encoding);
		objectWriter.writeName ( differencesName);
		objectWriter.writeArrayOpen();
		// Differences starts at code 97, so the four names land on codes 97, 98, 99 and 100, the
		// same range as FirstChar and LastChar.
		objectWriter.writeNumber(97);
		objectWriter.writeName (glyphNameOne );
		objectWriter.writeName (glyphNameTwo );
		objectWriter.writeName (glyphNameThree );
		objectWriter.writeName (glyphNameFour );
		objectWriter.writeArrayClose();
		objectWriter.writeDictionaryClose();
		objectWriter.writeEndObject();
		// Keys are the same four glyph names, each followed by the reference from getObjectNumber
		// 1 to 4 in order.
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName (glyphNameOne );
		objectWriter.writeReference(objectWriter.getObjectNumber(1));
		objectWriter.writeName (glyphNameTwo );
		objectWriter.writeReference(objectWriter.getObjectNumber(2));
		objectWriter.writeName (glyphNameThree );
		objectWriter.writeReference(objectWriter.getObjectNumber(3));
		objectWriter.writeName (glyphNameFour );
		objectWriter.writeReference(objectWriter.getObjectNumber(4));
		objectWriter.writeDictionaryClose();
		objectWriter.writeEndObject();
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		// The first two streams declare FlateDecode, so their bytes must already be
		// Flate-compressed, while the last two carry only a Length.
		objectWriter.writeName(text_Filter);
		objectWriter.writeName(text_FlateDecode);
		objectWriter.writeName(text_Length);
		// The Length value is the whole array length, passed to onObjectStart before the
		// dictionary closes, and writeStream then writes that same whole array, so the declared
		// length and the written bytes always agree.
		objectWriter.onObjectStart(streamOne.length);
		objectWriter.writeDictionaryClose();
		objectWriter.writeStream(streamOne, 0, streamOne.length);
		objectWriter.writeEndObject();
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName(text_Filter);
		objectWriter.writeName(text_FlateDecode);
		objectWriter.writeName(text_Length);
		objectWriter.onObjectStart(streamTwo.length);
		objectWriter.writeDictionaryClose();
		objectWriter.writeStream(streamTwo, 0, streamTwo.length);
		objectWriter.writeEndObject();
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName(text_Length);
		objectWriter.onObjectStart(streamThree.length);
		objectWriter.writeDictionaryClose();
		objectWriter.writeStream(streamThree, 0, streamThree.length);
		objectWriter.writeEndObject();
		objectWriter.writeBeginObject();
		objectWriter.writeDictionaryOpen();
		objectWriter.writeName(text_Length);
		objectWriter.onObjectStart(streamFour.length);
		objectWriter.writeDictionaryClose();
		objectWriter.writeStream(streamFour, 0, streamFour.length);
		objectWriter.writeEndObject();
	}
	
	@Override
	public int getGlyphWidth(char ch)
	{
		// Codes 97 to 100 ('a' to 'd') get 500 to match the Widths array: 'b' (98) returns 500
		// while 'e' (101) returns 0.
		if(ch >= 97 && ch <= 100) return 500;
		else return 0;
	}
	
	@Override
	public short getDescender()
	{
		return 50;
	}
	
	@Override
	public short getAscender()
	{
		return 800;
	}
	
	@Override
	public short getLineGap()
	{
		return 0;
	}
	
	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}
	
	@Override
	public int getRequiredPdfObjects()
	{
		// Must equal the seven writeBeginObject calls in draw.
		return 7;
	}
	
	@Override
	public String getName()
	{
		return baseFontName;
	}

	@Override
	public short getUnderlinePosition()
	{
		return getAscender();
	}
	
	@Override
	public short getUnderlineThickness()
	{
		return getDescender();
	}
	
	@Override
	public short getCapHeightUnits()
	{
		return 102;
	}
	
	@Override
	public short getXHeightUnits()
	{
		return 250;
	}
	
	@Override
	public short getStemWidthUnits()
	{
		return 0;
	}
	
	@Override
	public short getStrikeoutUnits()
	{
		return 0;
	}
	
	/**
	 * Copies s into a new char array and XORs the sole character with 0x1F only when s has length
	 * one; input of any other length is copied as is before decode runs.
	 */
	private static char[] prepare(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1) ac[0] ^= '\037';
		return ac;
	}
	/**
	 * XORs each character in place with i ^ k, where k cycles through seven values by position j %
	 * 7, then returns the interned String. For j = 8, j % 7 is 1, so k is 1 and with i = 85 the
	 * mask is 85 ^ 1 = 84. Because XOR undoes itself, running decode twice with the same i on one
	 * array restores the array.
	 */
	private static String decode(int i, char[] c)
	{
		int l = c.length;
		int i1;
		for(int j = 0; l > j; j++)
		{
			switch(j % 7)
			{
                case 0:
                	i1 = 18;
				   break;

                case 1:
                	i1 = 1;
                    break;

                case 2:
                	i1 = 5;
                    break;

                case 3:
                	i1 = 37;
                    break;

                case 4:
                	i1 = 120;
                    break;

                case 5:
                	i1 = 126;
                    break;

                default:
                	i1 = 31;
                    break;
            }
			c[j] ^= i ^ i1;
		}
		return (new String(c)).intern();
	}
}
