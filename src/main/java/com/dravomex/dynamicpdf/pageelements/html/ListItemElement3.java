package com.dravomex.dynamicpdf.pageelements.html;

class ListItemElement3 extends ListElementBase
{
	private static final String[] strings;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int position = -1;
		while (!packed.isEmpty())
		{
			position++;
			String part = decode(43, prepare(packed.substring(position, position + partLength)));
			decoded[count++] = part;
			if((position += partLength) >= packedLength)
			{
				break;
			}
			partLength = packed.charAt(position);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char partLength2 = '\u0002';
		int position2 = -1;
		while (!packed2.isEmpty())
		{
			position2++;
			String part = decode(102, prepare(packed2.substring(position2, position2 + partLength2)));
			decoded[count++] = part;
			if((position2 += partLength2) >= packedLength2)
			{
				break;
			}
			partLength2 = packed2.charAt(position2);
		}
		strings = decoded;
	}

	ListItemElement3(HtmlReader htmlReader, HtmlOptions options)
	{
		start = Integer.MIN_VALUE;
		while(!htmlReader.isEnd())
		{
			switch(htmlReader.nextAttribute())
			{
				case 3407:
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
						if(s != null)
						{
							char[] c = s.toCharArray();
							super.setContent(new ParsedElement(options.parseAttributes(c, 0, c.length)));
						}
					}
					break;
				case 2235034:
					if(getListStyle() == ListStyleType2.Default)
					{
						String v = htmlReader.readKeyword();
						if(v.equals(""))
						{
							setListStyle(ListStyleType2.AlphabeticUppercase);
						}
						else if(v.equals(""))
						{
							setListStyle(ListStyleType2.AlphabeticLowercase);
						}
						else if(v.equals(""))
						{
							setListStyle(ListStyleType2.RomanUppercase);
						}
						else if(v.equals(""))
						{
							setListStyle(ListStyleType2.RomanLowercase);
						}
						else if(v.equals(""))
						{
							setListStyle(ListStyleType2.Numeric);
						}
						else if(v.equals(strings[3]))
						{
							setListStyle(ListStyleType2.Disc);
						}
						else if(v.equals(strings[1]))
						{
							setListStyle(ListStyleType2.Square);
						}
						else if(v.equals(strings[0]))
						{
							setListStyle(ListStyleType2.Circle);
						}
						else
						{
							setListStyle(ListStyleType2.Numeric);
						}
					}
					break;
				case 444077728:
					if(start == Integer.MIN_VALUE)
					{
						start = htmlReader.readInt();
					}
					if(start == Integer.MAX_VALUE)
					{
						start = 1;
					}
					break;
				default:
					htmlReader.skipValue();
			}
		}
		htmlReader.endElement();
	}

	private int start;
	int getStart()
	{
		return start;
	}

	@Override
	public int getKind()
	{
		return 2585;
	}

	@Override
	public String getLabel()
	{
		return strings[2];
	}

	// Prepares an encoded string constant for decoding.
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x67;
		}
		return chars;
	}

	// Decodes an encoded string constant.
	private static String decode(int key, char[] chars)
	{
		for(int index = 0; index < chars.length; index++)
		{
			int mask;
			switch(index % 7)
			{
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 103;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
