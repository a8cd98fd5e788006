package com.dravomex.dynamicpdf.pageelements.html;

class HtmlCellElement extends BaseHtmlElement
{
	HtmlCellElement()
	{
		this.verticalAlign = VerticalAlign.None;
		this.width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0f));
	}

	HtmlCellElement(HtmlReader reader, RenderContext render_context)
	{
		super();

		this.verticalAlign = VerticalAlign.None;
		this.width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0f));

		// the control flag decides how each attribute case ends
    	int flag = BaseHtmlElement.getNegatedFlag();
    	while (!reader.isTagEnd())
    	{
    		defaultCase:
    		{
    			widthCase:
    			{
    				verticalAlignCase:
    				{
    					spanCase:
    					{
    						alignCase:
    						{
    							contentCase:
    							{
    								switch (reader.getAttributeKey())
    								{
    									case 3407:
    										if (super.getName() == null)
    										{
    											super.setName(reader.readName());
    											if (flag == 0)
    											{
    												break;
    											}
    										}
    										continue;
    									case 9705568:
    										break spanCase;
    									case 144877216:
    										break contentCase;
    									case 188645405:
    										break verticalAlignCase;
    									case 545266181:
    										break;
    									case 623704577:
    										break alignCase;
    									case 795562982:
    										break widthCase;
    									default:
    										break defaultCase;
    								}

    								if (super.getAttributes() != null)
    								{
    									continue;
    								}
    								super.setAttributes(reader.readAttributes());
    								if (flag != 0)
    								{
    									continue;
    								}
    							}

    							if (super.getContent() != null)
    							{
    								continue;
    							}
    							String content_string = reader.readContent();
    							if (content_string != null)
    							{
    								super.setContent(new SelectorQuery(render_context.parseAttributes(content_string.toCharArray(), 0, content_string.length())));
    							}
    							if (flag != 0)
    							{
    								continue;
    							}
    						}

    						if (this.horizontalAlign != TextAlign2.None)
    						{
    							continue;
    						}
    						String align_string = reader.readValue().toLowerCase();
    						alignDone:
    						{
    							if (align_string.equals(HtmlCellElement.alignValues[5]))
    							{
    								this.horizontalAlign = TextAlign2.Right;
    								if (flag != 0)
    								{
    									break alignDone;
    								}
    							}
    							if (align_string.equals(HtmlCellElement.alignValues[4]))
    							{
    								this.horizontalAlign = TextAlign2.Center;
    								if (flag != 0)
    								{
    									break alignDone;
    								}
    							}
    							if (align_string.equals(HtmlCellElement.alignValues[6]))
    							{
    								this.horizontalAlign = TextAlign2.Justify;
    								if (flag == 0)
    								{
    									this.horizontalAlign = TextAlign2.Left;
    								}
    							}
    							else
    							{
    								this.horizontalAlign = TextAlign2.Left;
    							}
    						}
    						if (flag != 0)
    						{
    							continue;
    						}
    					}

    					if (this.span == Integer.MIN_VALUE)
    					{
    						this.span = reader.readInteger();
    					}
    					if (this.span != Integer.MAX_VALUE)
    					{
    						continue;
    					}
    					this.span = 0x0;
    					if (flag != 0)
    					{
    						continue;
    					}
    				}

    				if (this.verticalAlign != VerticalAlign.None)
    				{
    					continue;
    				}
    				String valign_string = reader.readValue().toLowerCase();
    				verticalAlignDone:
    				{
    					if (valign_string.equals(HtmlCellElement.alignValues[1]))
    					{
    						this.verticalAlign = VerticalAlign.Top;
    						if (flag != 0)
    						{
    							break verticalAlignDone;
    						}
    					}
    					if (valign_string.equals(HtmlCellElement.alignValues[0]))
    					{
    						this.verticalAlign = VerticalAlign.Baseline;
    						if (flag != 0)
    						{
    							break verticalAlignDone;
    						}
    					}
    					if (valign_string.equals(HtmlCellElement.alignValues[3]))
    					{
    						this.verticalAlign = VerticalAlign.Bottom;
    						if (flag == 0)
    						{
    							this.verticalAlign = VerticalAlign.Middle;
    						}
    					}
    					else
    					{
    						this.verticalAlign = VerticalAlign.Middle;
    					}
    				}
    				if (flag != 0)
    				{
    					continue;
    				}
    			}

    			if (UnitConverter.toPoints(this.width) != 0.0f)
    			{
    				continue;
    			}
    			String value_string = reader.readValue().toLowerCase();
    			if ((value_string != null) && (value_string.length() > 0))
    			{
    				this.width = new TargetHolder(render_context.getTokenizer().parseLength(value_string.toLowerCase()));

    				// only pixel and percentage widths are kept as they are
    				if ((this.width.getTarget().getElement() != CssUnit.Pixel) && (this.width.getTarget().getElement() != CssUnit.Percentage))
    				{
    					this.width = new TargetHolder(new IndentedElement(CssUnit.Pixel, this.width.getTarget().getIndent()));
    				}
    			}
    			if (flag != 0)
    			{
    				continue;
    			}
    		}

    		super.addAttribute(reader);
    		if (flag == 0)
    		{
    			break;
    		}
    	}

		reader.finishTag();
	}

	TextAlign2 getHorizontalAlign() { return this.horizontalAlign; }

	int getSpan() { return this.span; }

	VerticalAlign getVerticalAlign() { return this.verticalAlign; }

	TargetHolder getWidth() { return this.width; }
  
	@Override public int getKind() { return HtmlCellElement.kind; }

	@Override public String getLabel() { return HtmlCellElement.alignValues[2]; }

	private TextAlign2 horizontalAlign = TextAlign2.None;
	private int span = Integer.MIN_VALUE;
	private VerticalAlign verticalAlign;
	private TargetHolder width;

	static private final int kind = 506116087;

	private static final String[] alignValues;
	static
	{
		String[] values = new String[7];
		java.util.Arrays.fill(values, "");
		int index = 0;

		// each part is preceded by its length, the first length is given
		String packed = "";
		int packed_length = "".length();
		char part_length = '\b';
		int position = -1;
		while (!packed.isEmpty())
		{
			position++;
			String value = HtmlCellElement.decodeString(45, HtmlCellElement.decodeChars(packed.substring(position, position + part_length)));
			values[index++] = value;
			if ((position += part_length) >= packed_length)
			{
				break;
			}
			part_length = packed.charAt(position);
		}

		String packed_rest = "";
		int packed_rest_length = "".length();
		char rest_part_length = '\u0005';
		int rest_position = -1;
		while (!packed_rest.isEmpty())
		{
			rest_position++;
			String value = HtmlCellElement.decodeString(56, HtmlCellElement.decodeChars(packed_rest.substring(rest_position, rest_position + rest_part_length)));
			values[index++] = value;
			if ((rest_position += rest_part_length) >= packed_rest_length)
			{
				break;
			}
			rest_part_length = packed_rest.charAt(rest_position);
		}

		alignValues = values;
	}

	private static char[] decodeChars(String y)
	{
		char[] source = y.toCharArray();
		if (source.length == 1) source[0] ^= (char) 0x20;
		return source;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int n = 0, keyw = key, l = chars.length; n < l; n++)
		{
			switch (n % 7)
			{
				case 0: chars[n] ^= keyw ^ (char) 0x38; break;
				case 1: chars[n] ^= keyw ^ (char) 0x4d; break;
				case 2: chars[n] ^= keyw ^ (char) 0x56; break;
				case 3: chars[n] ^= keyw ^ (char) 0x34; break;
				case 4: chars[n] ^= keyw ^ (char) 0x4e; break;
				case 5: chars[n] ^= keyw ^ (char) 0x18; break;
				default: chars[n] ^= keyw ^ (char) 0x20;
			}
		}

		return new String(chars).intern();
	}
}
