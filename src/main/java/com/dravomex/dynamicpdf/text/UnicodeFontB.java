package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 *<p>Class defines a Font with fixed glyph widths that
 *utilizes a unicode font encoding.
 *</p>
**/
public class  UnicodeFontB extends Font
{
	private String name = strings[0];
	private static String[] strings = new String[]
	{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public UnicodeFontB()
	{
		super(Encoder.getUnicode());
	}

	/**
	 *<p>Method draws the raw PDF objects representing this font.</p>
	 *@see com.dravomex.dynamicpdf.io.DocumentWriter
	**/
	public void draw(DocumentWriter writer)
	{
		// First object
		writer.writeBeginObject();
		writer.write(strings[10]);
		writer.write(strings[1]);
		writer.write(strings[6]);
		writer.write(strings[2]);
		writer.write(strings[17]);
		writer.write(strings[14] + writer.getNextObject() + strings[8]);
		writer.write(strings[18]);
		writer.writeEndObject();

		// Second object
		writer.writeBeginObject();
		writer.write(strings[10]);
		writer.write(strings[1]);
		writer.write(strings[13]);
		writer.write(strings[2]);
		writer.write(strings[9]);
		writer.writeText(strings[20]);
		writer.write(strings[11]);
		writer.writeText(strings[4]);
		writer.write(strings[16]);
		writer.write(strings[3] + writer.getNextObject() + strings[19]);
		writer.write(strings[12]);
		writer.write(strings[5]);
		writer.write(strings[18]);
		writer.writeEndObject();

		// Third object
		writer.writeBeginObject();
		writer.write(strings[10]);
		writer.write(strings[7]);
		writer.write(strings[15]);
		writer.write(strings[18]);
		writer.writeEndObject();
	}
	
	/**
	 *<p>Returns the width of the character specified in text space glyph units (1/1000 of a unit).
	 *</p>
	 *@param character - An <code>char</code> character code.
	 *@return <code>int</code> the width of the character specified in text space glyph units.
	 *@see com.dravomex.dynamicpdf.Font#getGlyphWidth
	**/
	public int getGlyphWidth(char character)
	{
		if(character <= '_')
			return 500;
		else if(character < 13648)
			return 1000;
		else if (character <= 13742)
			return 500;
		else return 1000;
	}

	/**
	 *<p>Get the descender for the current font.</p>
	 *@return <code>short</code> the descender for the current font.
	**/
	public short getDescender()
	{
		return -120;
	}

	/**
	 *<p>Get the ascender for the current font.</p>
	 *@return <code>short</code> the ascender for the current font.
	**/
	public short getAscender()
	{
		return 880;
	}
	
	/**
	 *<p>Get the number of objects required.</p>
	 *@return <code>int</code> the number of required objects.
	 *@see com.dravomex.dynamicpdf.Font#getRequiredPdfObjects
	**/
	public int getRequiredPdfObjects()
	{
		return 3;
	}

	/**
	 *<p>Get the name for the current font.</p>
	 *@return <code>String</code> the name for the current font.
	**/
	public String getName()
	{
		return name;
	}

	/**
	 *<p> Return the default LineBreaker for this type of <code>Font</code>.</p>
	 *@return The default LineBreaker for this type of <code>Font</code>
	**/
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getUniversal();
	}
	private static char[] decodeChars(String value)
	{
		char[] characters = value.toCharArray();
		if (characters.length == 1)
			characters[0] ^= 0x57;
		return characters;
	}
	private static String decodeString(char[] characters)
	{
		int strLen = characters.length;
		for(int i = 0; i < strLen; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0:  mask = 0x0D; break;
				case 1:  mask = 0x66; break;
				case 2:  mask = 0x4F; break;
				case 3:  mask = 0x40; break;
				default: mask = 0x57;
			}
			characters[i] ^= mask;
		}
		return new String(characters).intern();
	}
}
