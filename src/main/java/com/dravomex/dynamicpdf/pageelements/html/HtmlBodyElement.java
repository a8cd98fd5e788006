/*
 * Reads one body tag's attributes from an HtmlReader into the base element and then closes the
 * tag. The element reports a fixed kind number and a label that is built once when the class
 * loads. Each attribute key picks a handler. One handler sets the name, one reads the attribute
 * set, and one parses the content through the render context. Any other key is passed to the base
 * class.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBodyElement extends BaseHtmlElement
{
	public HtmlBodyElement(HtmlReader reader, RenderContext render_context)
    {
    	super();

    	// the control flag decides how each attribute case ends
    	int flag = BaseHtmlElement.getFlag();
    	while (!reader.isTagEnd())
    	{
    		defaultCase:
    		{
    			contentCase:
    			{
    				switch (reader.getAttributeKey())
    				{
    					case 3407:
    						// Only the first name is kept; a later name key is skipped without
    						// calling readName.
    						if (super.getName() == null)
    						{
    							super.setName(reader.readName());
    							if (flag != 0)
    							{
    								break;
    							}
    						}
    						continue;
    					case 144877216:
    						break contentCase;
    					case 545266181:
    						break;
    					default:
    						break defaultCase;
    				}

    				// Attributes are read once, so a repeated key of this kind is skipped.
    				if (super.getAttributes() != null)
    				{
    					continue;
    				}
    				super.setAttributes(reader.readAttributes());
    				if (flag == 0)
    				{
    					continue;
    				}
    			}

    			if (super.getContent() != null)
    			{
    				continue;
    			}
    			// A null content string leaves content unset, so a later content key is read
    			// again. Otherwise the whole string is parsed into attributes and wrapped in a
    			// SelectorQuery.
    			String content_string = reader.readContent();
    			if (content_string != null)
    			{
    				super.setContent(new SelectorQuery(render_context.parseAttributes(content_string.toCharArray(), 0, content_string.length())));
    			}
    			if (flag == 0)
    			{
    				continue;
    			}
    		}

    		super.addAttribute(reader);
    		if (flag != 0)
    		{
    			break;
    		}
    	}

		reader.finishTag();
    }

	@Override public int getKind() { return HtmlBodyElement.kind; }
	@Override public String getLabel() { return HtmlBodyElement.tagName; }

	private static final String tagName = HtmlBodyElement.decodeString(100, HtmlBodyElement.decodeChars(""));
	static private final int kind = 2204613;

	private static char[] decodeChars(String y)
	{
		char[] source = y.toCharArray();
		if (source.length == 1) source[0] ^= (char) 0x52;
		return source;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int n = 0, keyw = key, l = chars.length; n < l; n++)
		{
			switch (n % 7)
			{
				case 0: chars[n] ^= keyw ^ (char) 0x3e; break;
				case 1: chars[n] ^= keyw ^ (char) 0x79; break;
				case 2: chars[n] ^= keyw ^ (char) 0x50; break;
				case 3: chars[n] ^= keyw ^ (char) 0x2d; break;
				case 4: chars[n] ^= keyw ^ (char) 0x6d; break;
				case 5: chars[n] ^= keyw ^ (char) 0x18; break;
				default: chars[n] ^= keyw ^ (char) 0x52;
			}
		}

		return new String(chars).intern();
	}

}
