/*
 * Fills the inherited attribute, name and content slots from an HtmlReader, token by token, and
 * hands every other token code to addAttribute before closing the reader. First-read-wins holds
 * for each slot, since a handler that finds its slot set just moves on to the next token. With a
 * nonzero flag from BaseHtmlElement.getNegatedFlag the loop runs until atEnd; with zero, the first
 * token is handled by its case and all cases below it, and the loop stops.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ParagraphElement2 extends BaseHtmlElement
{
	private static final String tagName = applyKey(0x4d, prepareChars(""));
	
	ParagraphElement2(HtmlReader reader, HtmlOptions options)
	{
	// The same flag value steers the continue checks in the cases and the break check after the
	// switch, so both must change together.
	boolean flag = BaseHtmlElement.getNegatedFlag() != 0;
	
		while(!reader.atEnd())
		{
			// Handlers fall through in order; the flag decides whether a handled token stops there
			switch(reader.readTokenCode())
			{
				case 3407:
				
					if(super.getAttributes() != null)
					{
						// Skips to the next token without reading, so a repeated attribute token
						// cannot replace the first attribute set.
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
						// options.parseAttributes gets the content's chars from 0 to length; null
						// content leaves the slot open for a later token.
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
		
		// Closes the reader once, after the loop.
		reader.close();
	}

	@Override
	public int getKind()
	{
		return 306046640;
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
			nameArray[0] = (char)(nameArray[0] ^ 'Y');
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
					mask = 0x0f;
					break;
					
				case 1:
					mask = 0x71;
					break;
					
				case 2:
					mask = 0x3b;
					break;
					
				case 3:
					mask = 0x0d;
					break;
					
				case 4:
					mask = 0x7c;
					break;
					
				case 5:
					mask = 0x79;
					break;
					
				default:
					mask = 0x59;
					break;
			}
			
			encoded[index] = (char)(encoded[index] ^ (key ^ mask));
		}
		
		// The XORed array is turned into a String and interned before being stored as the tag
		// label.
		return new String(encoded).intern();
	}

	// END STRING DECODING
	
}
