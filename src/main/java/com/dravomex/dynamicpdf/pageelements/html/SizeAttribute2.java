package com.dravomex.dynamicpdf.pageelements.html;

public class SizeAttribute2 extends CssValue {
	
	private static final String[] keywords;
	// Decodes the keyword table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int index = -1;
		while (!encoded.isEmpty()) {
			index++;
			String value = decodeString(98, decodeChars(encoded.substring(index, index + chunkLength)));
			decoded[count++] = value;
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		keywords = decoded;
	}
	Point2F size;
	SizeAttribute2() {
		
	}
	SizeAttribute2(StyleParser parser)
	{
		parse(parser);
	}
	
	public Point2F getSize(){
		return size;
	}
	@Override
	public int getHashName2()
	{
		return 200780672;
	}
	@Override
	StyleBase getRenderer()
	{
		return size;
	}
	@Override
	void parse(StyleParser parser)
	{
		float thirdPoint = 0.0F, fourthPoint = 0.0F;
		String secondTest = null;
		// testStage counts the values that were read
		int testStage = 0;
		int global = StyleBase.getGlobalMode();
		
		if (parser.hasValueStart())
		{
			secondTest = parser.readWordValue();
			secondTest = secondTest.replaceAll(keywords[1], "");
			if (secondTest == null || !Character.isDigit(secondTest.charAt(0)))
			{
				testStage++;
			}
			else
			{
				thirdPoint = UnitConverter.toPoints(new TargetHolder(parser.parseLength(secondTest)));
				testStage++;
				if (global != 0)
				{
					testStage++;
				}
			}
			
			while (parser.isValueStart())
			{
				secondTest = parser.readWordValue();
				if (secondTest != null && Character.isDigit(secondTest.charAt(0)))
				{
					fourthPoint = UnitConverter.toPoints(new TargetHolder(parser.parseLength(secondTest)));
					testStage++;

					if (global != 0)
					{
						break;
					}
				}
			}
		}
		switch (testStage)
		{
			case 1:
				if (secondTest.equalsIgnoreCase(keywords[0]))
				{
					size = new Point2F(thirdPoint, fourthPoint);
					size.setImportant(true);
					if (global == 0)
					{
						return;
					}
				}
				
				fourthPoint = thirdPoint;
				size = new Point2F(thirdPoint, fourthPoint);
				if (global == 0)
				{
					return;
				}
				break;
			
			case 2:
				break;
				
			default:
				return;
		}
		size = new Point2F(thirdPoint, fourthPoint);
	}
	private static char[] decodeChars(String enc)
	{
		char[] chars = enc.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'D';	// same as the last key in decodeString
		return chars;
	}
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 106 : i % 7 == 1 ? 34 : i % 7 == 2 ? 6 : i % 7 == 3 ? 126 : i % 7 == 4 ? 99 : i % 7 == 5 ? 35 : 68)));
		}

		return (new String(chars)).intern();
	}
}
