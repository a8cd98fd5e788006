/*
 * Reads a table-cell-like element from an HtmlReader: besides the attribute, name and content
 * slots it parses horizontal and vertical alignment through the AlignedElement helpers, an integer
 * span and a size. As in the other elements, each field is read only while still unset, and the
 * flag from BaseHtmlElement.getNegatedFlag chooses between per-token reading and a single
 * fall-through pass. The reader is closed at the end, and getSpan and getSize expose the parsed
 * values.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class SizedAlignedElement extends AlignedElement
{
	private static final String tagName = applyKey2(0x48, prepareChars2(""));

	private TargetHolder size;
	private int span;
	
	SizedAlignedElement(HtmlReader reader, HtmlOptions options)
	{
	boolean flag = BaseHtmlElement.getNegatedFlag() != 0;
	
		// Integer.MIN_VALUE marks the span as not yet read; it stays there if no span token
		// arrives.
		span = Integer.MIN_VALUE;
		// The size starts as a None-unit length of 0.0, which the size handler treats as unset
		// through its toPoints check.
		size = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));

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
						super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
					}
					
					if(flag)
					{
						continue;
					}
					
				case 623704577:
				
					super.parseHorizontalAlign(reader);
					
					if(flag)
					{
						continue;
					}
					
				case 9705568:

					if(span == Integer.MIN_VALUE)
					{
						// Read only once; a second span token finds the value already set and does
						// not overwrite it.
						span = reader.readInt();
					}
					
					// Any span other than Integer.MAX_VALUE ends this token, whatever the flag;
					// for example, 3 is kept and the loop continues.
					if(span != Integer.MAX_VALUE)
					{
						continue;
					}
					
					// A span of Integer.MAX_VALUE is replaced by 0, and only then does the flag
					// decide whether to fall through.
					span = 0;
					
					if(flag)
					{
						continue;
					}
					
				case 188645405:
				
					super.parseVerticalAlign(reader);
					
					if(flag)
					{
						continue;
					}
					
				case 795562982:

					// Skipped while UnitConverter.toPoints gives a nonzero value for the current
					// size, so the first nonzero size read is kept.
					if(UnitConverter.toPoints(size) != 0.0F)
					{
						continue;
					}
					
				String value = reader.readValue();
					
					// A null or empty value leaves size unchanged.
					if(value != null && value.length() > 0)
					{
						size = new TargetHolder(options.getTokenizer().parseLength(value.toLowerCase()));
						
						if(size.getTarget().getElement() != CssUnit.Pixel && size.getTarget().getElement() != CssUnit.Percentage)
						{
							// Only Pixel and Percentage units are kept; any other unit is
							// relabelled Pixel with its number unchanged, so a parsed 2 in another
							// unit becomes 2 pixels without conversion.
							size = new TargetHolder(new IndentedElement(CssUnit.Pixel, size.getTarget().getIndent()));
						}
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
		
		// The reader is closed after the loop, whichever exit it took.
		reader.close();
	}

	int getSpan()
	{
		return span;
	}
	
	TargetHolder getSize()
	{
		return size;
	}

	@Override
	public int getKind()
	{
		return 165445;
	}
	
	@Override
	public String getLabel()
	{
		return tagName;
	}
	
	// BEGIN STRING DECODING
	
	private static char[] prepareChars2(String nameChars)
	{
	char[] nameArray = nameChars.toCharArray();
	
		if(nameArray.length == 1)
		{
			nameArray[0] = (char)(nameArray[0] ^ 'G');
		}
		
		return nameArray;
	}
	
	private static String applyKey2(int key, final char[] nameArray)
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
					mask = 0x71;
					break;
					
				case 2:
					mask = 0x0f;
					break;
					
				case 3:
					mask = 0x07;
					break;
					
				case 4:
					mask = 0x3c;
					break;
					
				case 5:
					mask = 0x3f;
					break;
					
				default:
					mask = 0x47;
					break;
			}
			
			encoded[index] = (char)(encoded[index] ^ (key ^ mask));
		}
		
		return new String(encoded).intern();
	}

	// END STRING DECODING
	
}
