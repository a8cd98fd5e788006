package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

class AlignedElement extends BaseHtmlElement
{
	private static final String[] keywords;
	
	static
	{
	String[] decoded = new String[10];
	java.util.Arrays.fill(decoded, "");
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char chunkLength = '\u0006';
	int offset = -1;
	
		// Each packed string holds chunks, every chunk after the first prefixed by its length
		while (!packed.isEmpty())
		{
			offset++;
			decoded[count++] = applyKey(6, prepareChars(packed.substring(offset, offset + chunkLength)));
			
			if((offset += chunkLength) >= packedLength)
			{
				break;
			}
			
			chunkLength = packed.charAt(offset);
		}
		
		packed = "";
		packedLength = packed.length();
		chunkLength = '\u0006';
		offset = -1;
		
		while (!packed.isEmpty())
		{
			offset++;
			decoded[count++] = applyKey(67, prepareChars(packed.substring(offset, offset + chunkLength)));
			
			if((offset += chunkLength) >= packedLength)
			{
				break;
			}
			
			chunkLength = packed.charAt(offset);
		}
		
		keywords = decoded;
	}
		
	private TextAlign2 horizontalAlign;
	private VerticalAlign verticalAlign;
	
	AlignedElement()
	{
		horizontalAlign = TextAlign2.None;		
		verticalAlign = VerticalAlign.None;
	}

	void parseHorizontalAlign(HtmlReader reader)
	{
	boolean flag = BaseHtmlElement.getFlag() != 0;
	
		if(horizontalAlign == TextAlign2.None)
		{
		String value = reader.readValue();
		
			if(value != null)
			{
			String lowerCaseValue = value.toLowerCase();
			
				if(lowerCaseValue.equals(keywords[7]))
				{
					horizontalAlign = TextAlign2.Left;

					if(!flag)
					{
						return;
					}
				}
				
				if(lowerCaseValue.equals(keywords[6]))
				{
					horizontalAlign = TextAlign2.Right;
					
					if(!flag)
					{
						return;
					}
				}
				
				if(lowerCaseValue.equals(keywords[8]))
				{
					horizontalAlign = TextAlign2.Center;
					
					if(!flag)
					{
						return;
					}
				}

				if(lowerCaseValue.equals(keywords[5]))
				{
					horizontalAlign = TextAlign2.Justify;
					
					if(!flag)
					{
						return;
					}
				}
				
				horizontalAlign = TextAlign2.Left;
			}
		}
	}
	
	void parseVerticalAlign(HtmlReader reader)
	{
	boolean flag = BaseHtmlElement.getNegatedFlag() != 0;
	
		if(verticalAlign == VerticalAlign.None)
		{
		String value = reader.readValue();
		
			if(value != null)
			{
			String lowerCaseValue = value.toLowerCase();
			
				if(lowerCaseValue.equals(keywords[1]))
				{
					verticalAlign = VerticalAlign.Top;
					
					if(flag)
					{
						return;
					}
				}
				
				if(lowerCaseValue.equals(keywords[0]))
				{
					verticalAlign = VerticalAlign.Middle;
					
					if(flag)
					{
						return;
					}
				}
				
				if(lowerCaseValue.equals(keywords[2]))
				{
					verticalAlign = VerticalAlign.Bottom;
					
					if(flag)
					{
						return;
					}
				}
				
				if(lowerCaseValue.equals(keywords[9]))
				{
					verticalAlign = VerticalAlign.Baseline;
					
					if(flag)
					{
						return;
					}
				}
				
				verticalAlign = VerticalAlign.Middle;
			}
		}
	}

	TextAlign2 getHorizontalAlign()
	{
		return horizontalAlign;
	}
	
	VerticalAlign getVerticalAlign()
	{
		return verticalAlign;		
	}
	
	@Override
	public int getKind()
	{
		throw new GeneratorException(keywords[4]);
	}

	@Override
	public String getLabel()
	{
		throw new GeneratorException(keywords[3]);
	}
	
	// BEGIN STRING DECODING
	
	private static char[] prepareChars(String nameChars)
	{
	char[] nameArray = nameChars.toCharArray();
	
		if(nameArray.length == 1)
		{
			nameArray[0] = (char)(nameArray[0] ^ 0x1f);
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
					mask = 0x67;
					break;
					
				case 1:
					mask = 0x51;
					break;
					
				case 2:
					mask = 0x70;
					break;
					
				case 3:
					mask = 0x5c;
					break;
					
				case 4:
					mask = 0x16;
					break;
					
				case 5:
					mask = 0x5d;
					break;
					
				default:
					mask = 0x1f;
					break;
			}
			
			encoded[index] = (char)(encoded[index] ^ (key ^ mask));
		}
		
		return new String(encoded).intern();
	}

	// END STRING DECODING
}
