/*
 * Wraps an int given at construction as a CSS value that is never parsed or rendered: parse and
 * getRenderer both throw GeneratorException with messages taken from the keyword table, and
 * isSpecial reports true.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

public class FixedIntAttribute extends CssValue{
	
	private static final String[] keywords;
	// Decodes the keyword table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '+';
		int index = -1;
		while (!encoded.isEmpty()) {
			index++;
			String value = decodeString(23, decodeChars(encoded.substring(index, index + chunkLength)));
			decoded[count++] = value;
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		keywords = decoded;
	}
	int value;
	
	public FixedIntAttribute(int value)
	{
		this.value = value;
	}
	
	
	public int getValue2(){
		return value;
	}
	
	/**
	 * Unlike the sibling values, which return a fixed constant, the hash name here is the stored
	 * int, so two instances built with 5 both report hash 5.
	 */
	@Override
	public int getHashName2()
	{
		return value;			
	}
	@Override
	void parse(StyleParser parser) {
		throw new GeneratorException(keywords[1]);
	}
	
	@Override
	boolean isSpecial(){
		return true;
	}
	
	@Override
	StyleBase getRenderer() {	
		throw new GeneratorException(keywords[0]);
	}
	private static char[] decodeChars(String enc)
	{
		char[] chars = enc.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'D';	// same as the last key in decodeString
		return chars;
	}
	/**
	 * XORs each char with the key combined with one of seven constants picked by index mod 7, then
	 * interns the result.
	 */
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 49 : i % 7 == 1 ? 29 : i % 7 == 2 ? 33 : i % 7 == 3 ? 120 : i % 7 == 4 ? 91 : i % 7 == 5 ? 64 : 68)));
		}

		return (new String(chars)).intern();
	}
}
