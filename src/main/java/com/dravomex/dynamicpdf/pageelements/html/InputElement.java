package com.dravomex.dynamicpdf.pageelements.html;

class InputElement extends BaseHtmlElement
{
	InputElement(HtmlReader reader, RenderContext context)
	{
		// while this flag is clear, a handled attribute also runs the handlers below it
		int negative = getNegatedFlag();
		maxLength = Integer.MAX_VALUE;
		source = null;
		checked = false;
		label = null;
		value = null;
		readOnly = false;
		valueOffset = 0;
		inputType = InputType.None;
		while(!reader.isAtEnd()) 
		{
			switch(reader.getAttributeHash())
			{
			case 3407: 
				if(super.getName() != null)
					continue;
				super.setName(reader.readName());
				if(negative != 0)
					continue;
				
			case 545266181: 
				if(super.getAttributes() != null)
					continue;
				super.setAttributes(reader.readAttributes());
				if(negative != 0)
					continue;

			case 144877216:
				if(super.getContent() != null)
					continue;
				String contentText = reader.readContentText();
				if(contentText != null)
					super.setContent(new SelectorQuery(context.parseDeclarations(contentText.toCharArray(), 0, contentText.length())));
				if(negative != 0)
					continue;
				
			case 2235034: 
				if(typeName != null)
					continue;
				typeName = reader.readValue().toLowerCase();
				if(typeName.equals(lookupStrings[7]))
					inputType = InputType.Text;
				if(typeName.equals(lookupStrings[4]))
					inputType = InputType.Password;
				if(typeName.equals(lookupStrings[10]))
					inputType = InputType.Button;
				if(typeName.equals(lookupStrings[0]))
					inputType = InputType.Reset;
				if(typeName.equals(lookupStrings[1]))
					inputType = InputType.Submit;
				if(typeName.equals(lookupStrings[6]))
					inputType = InputType.CheckBox;
				if(typeName.equals(lookupStrings[2]))
					inputType = InputType.Radio;
				if(typeName.equals(lookupStrings[3]))
					inputType = InputType.Image;
				if(typeName.equals(lookupStrings[8]))
					inputType = InputType.File;
				if(!typeName.equals(lookupStrings[9]))
					continue;
				inputType = InputType.Hidden;
				if(negative != 0)
					continue;
				
			case 109057: 
				label = reader.readValue();
				if(negative != 0)
					continue;
				
			case 956344229: 
				checked = true;
				if(negative != 0)
					continue;
				
			case 2163680: 
				if(size != Integer.MIN_VALUE)
					continue;
				size = reader.readIntValue();
				if(negative != 0)
					continue;
				
			case 22432: 
				source = reader.readRawValue();
				if(negative != 0)
					continue;
				
			case 165283231: 
				if(maxLength != Integer.MAX_VALUE)
					continue;
				maxLength = reader.readIntValue();
				if(negative != 0)
					continue;
				
			case 303337813: 
				readOnly = true;
				if(negative != 0)
					continue;
				
			case 143556695: 
				if(value != null)
					continue;
				value = reader.readValue();
				if(value == null)
					continue;
				valueOffset = reader.getPosition() - value.length();
				if(negative != 0)
					continue;
			}
            super.addAttribute(reader);
            if(negative == 0)
                break;
		}
		if(typeName == null || inputType == InputType.None)
			inputType = InputType.Text;
		reader.finishAttributes();
	}

	@Override
	public int getKind()
	{
		return 445520207;
	}

	@Override
	public String getLabel()
	{
		return lookupStrings[5];
	}

	InputType getInputType()
	{
		return inputType;
	}

	int getSize()
	{
		if(size == Integer.MIN_VALUE)
			return 20;
		else
			return size;
	}

	int getMaxLength()
	{
		return maxLength;
	}

	String getValue()
	{
		return value;
	}

	int getValueOffset()
	{
		return valueOffset;
	}

	String getSource()
	{
		return source;
	}

	boolean isChecked()
	{
		return checked;
	}

	boolean isReadOnly()
	{
		return readOnly;
	}

	String getLabelValue()
	{
		return label;
	}

	private int valueOffset;
	private InputType inputType;
	private String typeName = null;
	private int size = Integer.MIN_VALUE;
	private int maxLength;
	private String label;
	private String value;
	private String source;
	private boolean checked;
	private boolean readOnly;
	private static final String lookupStrings[];
	
	static
	{
		String data[] = new String[11];
		java.util.Arrays.fill(data, "");
		int i = 0;
		String utfLookup = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int finalUtfChar = -1;
		while (!utfLookup.isEmpty())
		{
			finalUtfChar++;
			data[i++] = decodeString(10, decodeChars(utfLookup.substring(finalUtfChar, finalUtfChar + chunkLength)));
			if((finalUtfChar += chunkLength) >= length)
				break;
			chunkLength = utfLookup.charAt(finalUtfChar);
		}

		String utfLookup2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0006';
		int finalUtfChar2 = -1;
		while (!utfLookup2.isEmpty())
		{
			finalUtfChar2++;
			data[i++] = decodeString(92, decodeChars(utfLookup2.substring(finalUtfChar2, finalUtfChar2 + chunkLength2)));
			if((finalUtfChar2 += chunkLength2) >= length2)
				break;
			chunkLength2 = utfLookup2.charAt(finalUtfChar2);
		}

		lookupStrings = data;
	}

	private static char[] decodeChars(String s)
	{
		char cs[] = s.toCharArray();
		if(cs.length < 2)
		{
			char c = cs[0];
			cs[0] = (char)(c ^ 0x65);
		}
		return cs;
	}

	private static String decodeString(int seed, char chars[])
	{
		int size = chars.length;
		for(int m = 0; size > m; m++)
		{
			char c = chars[m];
			switch(m % 7)
			{
			case 0: // '\0'
				chars[m] = (char)(c ^ (seed ^ 0x31));
				break;

			case 1: // '\001'
				chars[m] = (char)(c ^ (seed ^ 0xa));
				break;

			case 2: // '\002'
				chars[m] = (char)(c ^ (seed ^ 0x1c));
				break;

			case 3: // '\003'
				chars[m] = (char)(c ^ (seed ^ 0x6a));
				break;

			case 4: // '\004'
				chars[m] = (char)(c ^ (seed ^ 0x41));
				break;

			case 5: // '\005'
				chars[m] = (char)(c ^ (seed ^ 0x39));
				break;

			default:
				chars[m] = (char)(c ^ (seed ^ 0x65));
				break;
			}
		}

		return (new String(chars)).intern();
	}
}
