package com.dravomex.dynamicpdf.pageelements.html;

class ListElement3 extends BaseHtmlElement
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
		char partLength = '\u0002';
		int position = -1;
		while (!packed.isEmpty())
		{
			position++;
			String part = decode(41, prepare(packed.substring(position, position + partLength)));
			decoded[count++] = part;
			if((position += partLength) >= packedLength)
			{
				break;
			}
			partLength = packed.charAt(position);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char partLength2 = '\u0006';
		int position2 = -1;
		while (!packed2.isEmpty())
		{
			position2++;
			String part = decode(126, prepare(packed2.substring(position2, position2 + partLength2)));
			decoded[count++] = part;
			if((position2 += partLength2) >= packedLength2)
			{
				break;
			}
			partLength2 = packed2.charAt(position2);
		}
		strings = decoded;
	}

	ListElement3(HtmlReader htmlReader, HtmlOptions options)
	{
		listStyle = ListStyleType2.Default;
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
					if(listStyle == ListStyleType2.Default)
					{
						String v = htmlReader.readKeyword();
						if(v.equals(""))
						{
							listStyle = ListStyleType2.AlphabeticUppercase;
						}
						else if(v.equals(""))
						{
							listStyle = ListStyleType2.AlphabeticLowercase;
						}
						else if(v.equals(""))
						{
							listStyle = ListStyleType2.RomanUppercase;
						}
						else if(v.equals(""))
						{
							listStyle = ListStyleType2.RomanLowercase;
						}
						else if(v.equals(""))
						{
							listStyle = ListStyleType2.Numeric;
						}
						else if(v.equals(strings[3]))
						{
							listStyle = ListStyleType2.Disc;
						}
						else if(v.equals(strings[2]))
						{
							listStyle = ListStyleType2.Square;
						}
						else if(v.equals(strings[1]))
						{
							listStyle = ListStyleType2.Circle;
						}
						else
						{
							listStyle = ListStyleType2.Disc;
						}
					}
					break;
				case 143556695:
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
					super.addAttribute(htmlReader);
			}
		}
		htmlReader.endElement();
	}

	private ListStyleType2 listStyle;
	ListStyleType2 getListStyle()
	{
		return listStyle;
	}

	private int start;
	int getStart()
	{
		return start;
	}

	@Override
	public int getKind()
	{
		return 1000;
	}

	@Override
	public String getLabel()
	{
		return strings[0];
	}

	// Prepares an encoded string constant for decoding.
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x34;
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
					mask = 61;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 52;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
