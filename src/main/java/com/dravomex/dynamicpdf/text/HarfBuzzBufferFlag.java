/*
 * Defines HarfBuzz buffer flags as int constants and as Enums instances with the same values. The
 * static block first fills the shared names array through two chunk loops, each passing every
 * chunk through toXoredChars and then decodeString with its own key. Only after that does it build
 * the six instances. getName maps each defined value to a fixed slot in names. Any other value,
 * such as the combination 1 | 2 = 3, comes back as its decimal text, "3".
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class HarfBuzzBufferFlag extends Enums
{

	/**
	 * Has six slots, and getName reads only slots 0 to 5. Both loops share nameIndex, so together
	 * they may supply at most six chunks, or the static block throws.
	 */
	private static final String[] names = new String[6];
	public static final int VAR_HB_BUFFER_FLAG_DEFAULT = 0;
	public static final int VAR_HB_BUFFER_FLAG_BOT = 1;
	public static final int VAR_HB_BUFFER_FLAG_EOT = 2;
	public static final int VAR_HB_BUFFER_FLAG_PRESERVE_DEFAULT_IGNORABLES = 4;
	public static final int VAR_HB_BUFFER_FLAG_REMOVE_DEFAULT_IGNORABLES = 8;
	public static final int VAR_HB_BUFFER_FLAG_DO_NOT_INSERT_DOTTED_CIRCLE = 16;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_DEFAULT;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_BOT;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_EOT;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_PRESERVE_DEFAULT_IGNORABLES;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_REMOVE_DEFAULT_IGNORABLES;
	public static final com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag HB_BUFFER_FLAG_DO_NOT_INSERT_DOTTED_CIRCLE;
	static 
	{
		// Pre-filling means any slot that no loop writes returns "" rather than null.
		java.util.Arrays.fill(names, "");
		// Each packed string holds length-prefixed chunks, one per name.
		int nameIndex = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		// This sets the first chunk length ('(' is 40). Each later length is read from the char
		// just before its chunk.
		char chunkLength = '(';
		int position = -1;
		while (!packed.isEmpty()) 
			{
				// Trace with position at -1: ++position gives substring(0, 40). Then position
				// becomes 40, charAt(40) gives the next length n, and the next chunk is
				// substring(41, 41 + n).
				names[nameIndex++] = decodeString(22, toXoredChars(packed.substring(++position,position + chunkLength)));
				// Stopping once position reaches the end keeps charAt from reading past the
				// string.
				if ((position += chunkLength) >= packedLength) break;
				chunkLength = packed.charAt(position);
			}
			
		packed = "";
		int packedLength2 = packed.length();
		// The second loop has its own length, position and key (14), while nameIndex carries on
		// from the first loop.
		char chunkLength2 = '\u0012';
		int position2 = -1;
		while (!packed.isEmpty()) 
			{
				names[nameIndex++] = decodeString(14, toXoredChars(packed.substring(++position2,position2 + chunkLength2)));
				if ((position2 += chunkLength2) >= packedLength2) break;
				chunkLength2 = packed.charAt(position2);
			}			
	
		// The instances are created after names is filled, so getName never sees a half-built
		// array.
		HB_BUFFER_FLAG_DEFAULT = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(0);
		HB_BUFFER_FLAG_BOT = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(1);
		HB_BUFFER_FLAG_EOT = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(2);
		HB_BUFFER_FLAG_PRESERVE_DEFAULT_IGNORABLES = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(4);
		HB_BUFFER_FLAG_REMOVE_DEFAULT_IGNORABLES = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(8);
		HB_BUFFER_FLAG_DO_NOT_INSERT_DOTTED_CIRCLE = new com.dravomex.dynamicpdf.text.HarfBuzzBufferFlag(16);
	}

	public HarfBuzzBufferFlag(int value)
	{
		super(value);
	}
	
	@Override
	public String getName()
	{
		// The slot numbers do not follow the order of the values. Each case must stay matched to
		// where its chunk sits in the packed data.
		switch (this.getValue())
		{
			case 0:
				return names[3];
			case 1:
				return names[4];
			case 2:
				return names[5];
			case 4:
				return names[1];
			case 8:
				return names[0];
			case 16:
				return names[2];
			default:
				return String.valueOf(this.getValue());
		}
	}
	/**
	 * Only a one-char input is changed, XORed with 14. Longer or empty input comes back as its
	 * plain chars.
	 */
	private static char[] toXoredChars(String text)
	{
		int mask = 14;
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char)mask;
		}
		return chars;
	}

	// Undoes the position-dependent XOR applied to each name.
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;

		for (int index = 0; length > index; index++)
		{
			// The constant depends on index % 7. For example, index 8 uses 57, and index 6 falls
			// to the default 14. XOR is its own inverse, so applying the same constant and key
			// again restores the input.
			switch (index % 7)
			{
				case 0:
					chars[index] = (char) (chars[index] ^ 75 ^ key);
					break;
				case 1:
					chars[index] = (char) (chars[index] ^ 57 ^ key);
					break;
				case 2:
					chars[index] = (char) (chars[index] ^ 4 ^ key);
					break;
				case 3:
					chars[index] = (char) (chars[index] ^ 108 ^ key);
					break;
				case 4:
					chars[index] = (char) (chars[index] ^ 59 ^ key);
					break;
				case 5:
					chars[index] = (char) (chars[index] ^ 103 ^ key);
					break;
				default:
					chars[index] = (char) (chars[index] ^ 14 ^ key);
					break;
			}
		}

		// Interning gives equal decoded names a single shared String instance.
		return new String(chars).intern();
	}	
}
