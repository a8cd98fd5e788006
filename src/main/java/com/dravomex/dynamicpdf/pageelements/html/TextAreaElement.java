package com.dravomex.dynamicpdf.pageelements.html;

class TextAreaElement extends BaseHtmlElement
{
	public TextAreaElement()
	{
		value = null;
		kind = LineStyle2.NONE;
		size = Integer.MIN_VALUE;
		width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
		height = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
		widthSet = false;
	}
	
	public TextAreaElement(HtmlReader reader, RenderContext context)
	{
		// while this flag is set, a handled attribute also runs the handlers below it
		int negative = BaseHtmlElement.getFlag();
		value = null;
		kind = LineStyle2.NONE;
		size = Integer.MIN_VALUE;
		width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
		height = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
		widthSet = false;
		
		while(!reader.isAtEnd())
		{
			switch(reader.getAttributeHash())
			{
			case 3407:
				if(super.getName() != null)
					continue;
				super.setName(reader.readName());
				if(negative == 0)
					continue;

			case 545266181:
				if(super.getAttributes() != null)
					continue;
				super.setAttributes(reader.readAttributes());
				if(negative == 0)
					continue;

			case 144877216:
				if(super.getContent() != null)
					continue;
				String contentText = reader.readContentText();
				if(contentText != null)
					super.setContent(new SelectorQuery(context.parseDeclarations(contentText.toCharArray(), 0, contentText.length())));
				if(negative == 0)
					continue;

			case 109057:
				if(nameValue != null)
					continue;
				nameValue = reader.readValue();
				if(negative == 0)
					continue;

			case 22432:
				if(value != null)
					continue;
				value = reader.readRawValue();
				if(negative == 0)
					continue;

			case 623704577:
				if(kind != LineStyle2.NONE)
					continue;
				String style = reader.readValue().toLowerCase();
				parseStyle:
				if(style != null)
				{
					if(style.equals(lookupStrings[5]))
					{
						kind = LineStyle2.DOUBLE;
						if(negative == 0)
							break parseStyle;
					}
					if(style.equals(lookupStrings[0]))
					{
						kind = LineStyle2.SOLID;
						if(negative == 0)
							break parseStyle;
					}
					if(style.equals(lookupStrings[4]))
					{
						kind = LineStyle2.SOLID;
						if(negative == 0)
							break parseStyle;
					}
					if(style.equals(lookupStrings[1]))
					{
						kind = LineStyle2.DOTTED;
						if(negative == 0)
							break parseStyle;
					}
					if(style.equals(lookupStrings[2]))
					{
						kind = LineStyle2.DASHED;
						if(negative == 0)
							break parseStyle;
					}
					kind = LineStyle2.GROOVE;
				}
				if(negative == 0)
					continue;

			case 148235845:
				if(size != Integer.MIN_VALUE)
					continue;
				String sizeText = reader.readValue();
				parseSize:
				if(sizeText != null && sizeText.length() > 0)
				{
					int firstNonDigit = indexOfAny(sizeText, new char[] {});
					if(firstNonDigit > 0)
					{
						size = Integer.parseInt(sizeText.substring(0, firstNonDigit));
						if(negative == 0)
							break parseSize;
					}
					if(isInteger(sizeText))
						size = Integer.parseInt(sizeText);
				}
				if(negative == 0)
					continue;

			case 791474715:
				if(widthSet)
					continue;
				String widthText = reader.readValue();
				if(widthText != null && widthText.length() > 0)
				{
					String widthLower = widthText.toLowerCase();
					width = new TargetHolder(context.getTokenizer().parseLength(widthLower));
					if(width.getTarget().getElement() != CssUnit.Pixel && width.getTarget().getElement() != CssUnit.Percentage)
						width = new TargetHolder(new IndentedElement(CssUnit.Pixel, width.getTarget().getIndent()));
					widthSet = true;
				}
				if(negative == 0)
					continue;

			case 795562982:
				if(UnitConverter.toPoints(height) != 0.0F)
					continue;
				String heightText = reader.readValue();
				if(heightText != null && heightText.length() > 0)
				{
					String heightLower = heightText.toLowerCase();
					height = new TargetHolder(context.getTokenizer().parseLength(heightLower));
					if(height.getTarget().getElement() != CssUnit.Pixel && height.getTarget().getElement() != CssUnit.Percentage)
						height = new TargetHolder(new IndentedElement(CssUnit.Pixel, height.getTarget().getIndent()));
				}
				if(negative == 0)
					continue;
			}
			super.addAttribute(reader);
			if(negative != 0)
				break;
		}

		reader.finishAttributes();
	}

	public String getNameValue()
	{
		return nameValue;
	}

	public void setNameValue(String value)
	{
		nameValue = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public LineStyle2 getLineStyle()
	{
		return kind;
	}

	public int getSize()
	{
		return size;
	}

	public TargetHolder getWidth()
	{
		return width;
	}

	public boolean isWidthSet()
	{
		return widthSet;
	}

	public TargetHolder getHeight()
	{
		return height;
	}

	@Override
	public int getKind()
	{
		return 46415;
	}

	@Override
	public String getLabel()
	{
		return lookupStrings[3];
	}

	private int indexOfAny(String text, char chars[])
	{
		int negative = getNegatedFlag();
		if(isNullOrEmpty(text) || isEmptyArray(chars))
			return -1;

		int index = 0;
		while(index < text.length())
		{
			char ch = text.charAt(index);
			int subIndex = 0;
			while(subIndex < chars.length)
			{
				if(chars[subIndex] == ch)
					return index;
				subIndex++;
				if(negative == 0)
					break;
			}

			index++;
			if(negative == 0)
				return -1;
		}
		return -1;
	}

	private boolean isEmptyArray(char list[])
	{
		return list == null || list.length == 0;
	}

	private boolean isNullOrEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	private boolean isInteger(String text)
	{
		try
		{
			Integer.parseInt(text);
		}
		catch(NumberFormatException ex)
		{
			return false;
		}
		return true;
	}
	
	private String nameValue = null;
	private String value;
	private LineStyle2 kind;
	private int size;
	private TargetHolder width;
	private TargetHolder height;
	private boolean widthSet;
	private static final String lookupStrings[];
	
	static
	{
		String data[] = new String[6];
		java.util.Arrays.fill(data, "");
		int idx = 0;
		String lookupString = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int i = -1;
		while (!lookupString.isEmpty())
		{
			i++;
			data[idx++] = decodeString(26, decodeChars(lookupString.substring(i, i + chunkLength)));
			if((i += chunkLength) >= length)
				break;
			chunkLength = lookupString.charAt(i);
		}

		String lookupString2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0006';
		int j = -1;
		while (!lookupString2.isEmpty())
		{
			j++;
			data[idx++] = decodeString(93, decodeChars(lookupString2.substring(j, j + chunkLength2)));
			if((j += chunkLength2) >= length2)
				break;
			chunkLength2 = lookupString2.charAt(j);
		}

		lookupStrings = data;
	}
	
	private static char[] decodeChars(String s)
	{
		char cs[] = s.toCharArray();
		if(cs.length == 1)
		{
			char c = cs[0];
			cs[0] = (char)(c ^ 89);
		}
		return cs;
	}

	private static String decodeString(int seed, char cs[])
	{
		int n = cs.length;
		for(int m = 0; n > m; m++)
		{
			char c = cs[m];
			switch(m % 7)
			{
			case 0: // '\0'
				cs[m] = (char)(c ^ (seed ^ 127));
				break;

			case 1: // '\001'
				cs[m] = (char)(c ^ (seed ^ 60));
				break;

			case 2: // '\002'
				cs[m] = (char)(c ^ (seed ^ 79));
				break;

			case 3: // '\003'
				cs[m] = (char)(c ^ (seed ^ 35));
				break;

			case 4: // '\004'
				cs[m] = (char)(c ^ (seed ^ 45));
				break;

			case 5: // '\005'
				cs[m] = (char)(c ^ (seed ^ 29));
				break;

			default:
				cs[m] = (char)(c ^ (seed ^ 89));
				break;
			}
		}

		return (new String(cs)).intern();
	}
}
