package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Indicates a transparency setting for a page */
class TransparencyStateResource extends Resource{

	final private TransparencyGroup group;

	private float fillAlpha = 1.0f;
	private float strokeAlpha = 1.0f;
	private BlendMode blendMode = BlendMode.NORMAL;

	TransparencyStateResource(TransparencyGroup group, float fillAlpha, float strokeAlpha, BlendMode blendMode){
		this.group = group;
		this.fillAlpha = fillAlpha;
		this.strokeAlpha = strokeAlpha;
		this.blendMode = blendMode;
	}

	/** The number of pdf objects needed for this resource */
	public int getRequiredPdfObjects()
	{
		return 1;
	}

	/** Write the resource as a pdf object */
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.write(strings[2]);
		writer.write(strings[1]);
		writer.writeNumber(strokeAlpha);
		writer.write(strings[0]);
		writer.writeNumber(fillAlpha);
		writer.write(strings[4] + blendMode);
		writer.write(strings[3]);
		writer.writeEndObject();
	}

	private static String[] strings;

	static{
		strings = new String[]{ unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
	}

	/**
	* convert the given string to a char[], flipping bits of the first char of a one-char string
	*/
	private static char[] toScrambledChars(String s)
	{
		char[] ra = s.toCharArray();
		if(ra.length == 1)
			ra[0] ^= 0x68;

		return ra;
	}

	/** unscramble an xor'ed char[] */
	private static String unscramble(char[] s)
	{
		for(int i = 0,n = s.length;n > i;i++)
		{
			s[i] ^= (char)((i % 5) == 0 ? 19 : ((i % 5) == 1 ? 52 : ((i % 5) == 2 ? 71 : ((i % 5) == 3 ? 98 : 104))));
		}
		return new String(s).intern();

	}

}
