/*
 * Holds a plain int set from outside through setValue as a CSS value; nothing parses or renders
 * it, since parse and getRenderer both throw GeneratorException with messages from the keyword
 * table.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

public class IntegerAttribute extends CssValue {
	/**
	 * Stays 0 until setValue is called, as the class declares no constructor that sets it.
	 */
	private int value;
	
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
			String value = decodeString(18, decodeChars(encoded.substring(index, index + chunkLength)));
			decoded[count++] = value;
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		keywords = decoded;
	}
	
	@Override
	void parse(StyleParser parser) {
		throw new GeneratorException(keywords[1]);
	}
	
	public int getValue2(){
		return value;
	}
	
	public void setValue(int value){
		this.value = value;
	}
	
	/**
	 * Fixed hash name, unlike FixedIntAttribute, which returns its stored int.
	 */
	@Override
	public int getHashName2()
	{
		return 9705568;
	}
	
	@Override
	StyleBase getRenderer() {	
		throw new GeneratorException(keywords[0]);
	}
	private static char[] decodeChars(String enc)
	{
		char[] chars = enc.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '\t';	// same as the last key in decodeString
		return chars;
	}
	/**
	 * XORs each char with the key combined with one of seven constants chosen by index mod 7, then
	 * interns the result.
	 */
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 18 : i % 7 == 1 ? 4 : i % 7 == 2 ? 89 : i % 7 == 3 ? 20 : i % 7 == 4 ? 123 : i % 7 == 5 ? 31 : 9)));
		}

		return (new String(chars)).intern();
	}
}
