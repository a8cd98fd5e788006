/*
 * Builds a list-like element from an HTML reader, reading attribute codes until the reader reports
 * the end and then closing the element on the reader. First name, attributes and non-null content
 * win, content being parsed through the options into a ParsedElement, and other codes go to the
 * base class. Its inherited list style is never set here, so it stays Default unless changed
 * elsewhere.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ListTagElement extends ListElementBase
{
	/**
	 * Computed once at class load; all instances share this interned label.
	 */
	private static final String label = decode(94, prepare(""));

	public ListTagElement(HtmlReader htmlReader, HtmlOptions options)
	{
		while(!htmlReader.isEnd())
		{
			switch(htmlReader.nextAttribute())
			{
				case 3407:
					// Repeated name codes do not replace the first name stored.
					if(super.getName() == null)
					{
						super.setName(htmlReader.readName());
					}
					break;
				case 545266181:
					if(super.getAttributes() == null)
					{
						super.setAttributes(htmlReader.readAttributes());
					}
					break;
				case 144877216:
					if(super.getContent() == null)
					{
						String s = htmlReader.readString();
						// If the reader yields null, content stays unset for a later content code.
						if(s != null)
						{
							char[] c = s.toCharArray();
							super.setContent(new ParsedElement(options.parseAttributes(c, 0, c.length)));
						}
					}
					break;
				default:
					// Unmatched codes are forwarded, with the reader, to the base class.
					super.addAttribute(htmlReader);
			}
		}
		htmlReader.endElement();
	}

	@Override
	public int getKind()
	{
		return 2613;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	// Prepares an encoded string constant for decoding.
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			// Touches only one-char inputs; others go to decode as they are.
			chars[0] ^= 5;
		}
		return chars;
	}

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars)
	{
		for(int index = 0; index < chars.length; index++)
		{
			int mask;
			// Masks cycle every seven chars, so index 10 uses 10 % 7 = 3.
			switch(index % 7)
			{
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 5;
					break;
			}
			// XOR with key ^ mask; a second pass with the same key and index restores the char.
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
