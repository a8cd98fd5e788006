/*
 * AttributeType is the abstract base for attribute types, where subclasses supply a type code,
 * owner and attribute count. Writing is unsupported unless a subclass overrides write.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class AttributeType {

	private static final String unsupportedMessage = decodeChars(14, toKeyedChars("")); 
 
	public AttributeType()
	{
	}
 
	public abstract int getTypeCode();

	public abstract AttributeOwner getOwner();

	public abstract int getAttributeCount();

	public void write(DocumentWriter writer)
	{
		// Subclasses that can be serialized must override this method, or writing fails with a
		// GeneratorException.
		throw new GeneratorException(unsupportedMessage);
	}
    private static char[] toKeyedChars(String s)
    {
    	char chars[] = s.toCharArray();
    	if(chars.length == 1)			    		
    		chars[0] = (char)(chars[0] ^ '\f');
    	return chars;
    }

    private static String decodeChars(int key, char chars[])
    {
		for(int i = 0; i < chars.length; i++)
		{
			// Position 6 mod 7 keeps this default mask of 12, and every other position uses its
			// own case. At position 0 with key 14, each char is XORed with 14 ^ 119 = 121.
			int mask = '\f';
			switch(i % 7)
			{
			case 0:
				mask = 119;
				break;

			case 1:
				mask = 23;
				break;

			case 2:
				mask = 11;
				break;

			case 3:
				mask = 36;
				break;

			case 4:
				mask = 9;
				break;

			case 5:
				mask = 18;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return (new String(chars)).intern();
    }
}
