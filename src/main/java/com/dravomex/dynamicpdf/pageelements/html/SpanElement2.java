/*
 * Turns HtmlReader tokens into the inherited attribute, name and content slots, passing unknown
 * token codes to addAttribute, and closes the reader when the loop finishes. Each handler leaves a
 * slot alone once it is set, so a repeated token cannot overwrite earlier data. The flag from
 * BaseHtmlElement.getNegatedFlag is tested the same way as in HeadingElement: nonzero reads until
 * atEnd, while zero runs one token through its case and every later case and then stops.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class SpanElement2 extends BaseHtmlElement
{
	private static final String tagName = applyKey(0x16, prepareChars(""));
	
	SpanElement2(HtmlReader reader, HtmlOptions options)
	{
	// The case checks and the check after the switch use this one flag with opposite tests, which
	// gives the two loop modes.
	boolean flag = BaseHtmlElement.getNegatedFlag() != 0;
	
		while(!reader.atEnd())
		{
			// Handlers fall through in order; the flag decides whether a handled token stops there
			switch(reader.readTokenCode())
			{
				case 3407:
				
					if(super.getAttributes() != null)
					{
						continue;
					}
					
					super.setAttributes(reader.readAttributes());
					
					if(flag)
					{
						continue;
					}
					
				case 545266181:
				
					if(super.getName() != null)
					{
						continue;
					}
					
					super.setName(reader.readName());
					
					if(flag)
					{
						continue;
					}
					
				case 144877216:
				
					if(super.getContent() != null)
					{
						continue;
					}
					
				String content = reader.readContent();

					if(content != null)
					{
						// Only non-null content is parsed, using the char range 0 to length;
						// otherwise the slot stays empty for a later content token.
						super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
					}
					
					if(flag)
					{
						continue;
					}
					
				default:
					super.addAttribute(reader);
			}
			
			if(!flag)
			{
				break;
			}
		}
		
		// Runs after the loop ends by atEnd or by break, unless an exception escapes a handler.
		reader.close();
	}

	@Override
	public int getKind()
	{
		return 235744;
	}
	
	@Override
	public String getLabel()
	{
		return tagName;
	}
	
	// BEGIN STRING DECODING
	
	private static char[] prepareChars(String nameChars)
	{
	char[] nameArray = nameChars.toCharArray();
	
		if(nameArray.length == 1)
		{
			nameArray[0] = (char)(nameArray[0] ^ 0x19);
		}
		
		return nameArray;
	}
	
	private static String applyKey(int key, final char[] nameArray)
	{
	char[] encoded = nameArray;
	int keyLength = encoded.length;

		for (int index = 0; keyLength > index; index++)
		{
		int mask;
		
			switch(index % 7)
			{
				case 0:
					mask = 0x69;
					break;
					
				case 1:
					mask = 0x23;
					break;
					
				case 2:
					mask = 0x6d;
					break;
					
				case 3:
					mask = 0x22;
					break;
					
				case 4:
					mask = 0x4a;
					break;
					
				case 5:
					mask = 0x47;
					break;
					
				default:
					mask = 0x19;
					break;
			}
			
			encoded[index] = (char)(encoded[index] ^ (key ^ mask));
		}
		
		// Chars are XORed in place with key ^ mask, the mask cycling over seven values by
		// position, and the interned string becomes the label returned by getLabel.
		return new String(encoded).intern();
	}

	// END STRING DECODING
	
}
