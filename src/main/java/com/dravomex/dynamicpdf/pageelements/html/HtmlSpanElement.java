/*
 * Reads one span tag's attributes from an HtmlReader into the base element and then closes the
 * tag, with a fixed kind number and a static label. Each key goes to a handler for the name, the
 * attribute set or the content, and any other key goes to addAttribute.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlSpanElement extends BaseHtmlElement
{
	public HtmlSpanElement(HtmlReader reader, RenderContext render_context)
    {
    	super();

    	// the control flag decides how each attribute case ends
    	int flag = BaseHtmlElement.getFlag();
    	// With flag zero, each handler returns to the loop after its own step. With flag nonzero,
    	// a handled key falls through the handlers that follow it, and the loop ends after the
    	// base class takes the attribute.
    	while (!reader.isTagEnd())
    	{
    		defaultCase:
    		{
    			contentCase:
    			{
    				switch (reader.getAttributeKey())
    				{
    					case 3407:
    						// A name already set is kept, and a later name key is skipped without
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

    				// Attributes are read at most once.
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
    			// A null result leaves content unset, so another content key would read again. A
    			// non-null string is parsed into attributes from index 0 to its length.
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

	@Override public int getKind() { return HtmlSpanElement.kind; }
	@Override public String getLabel() { return HtmlSpanElement.tagName; }

	private static final String tagName = HtmlSpanElement.decodeString(72, HtmlSpanElement.decodeChars(""));
	static private final int kind = 3445;

	private static char[] decodeChars(String y)
	{
		char[] source = y.toCharArray();
		if (source.length == 1) source[0] ^= (char) 0x7e;
		return source;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int n = 0, keyw = key, l = chars.length; n < l; n++)
		{
			switch (n % 7)
			{
				case 0: chars[n] ^= keyw ^ (char) 0x13; break;
				case 1: chars[n] ^= keyw ^ (char) 0x13; break;
				case 2: chars[n] ^= keyw ^ (char) 0x40; break;
				case 3: chars[n] ^= keyw ^ (char) 0x62; break;
				case 4: chars[n] ^= keyw ^ (char) 0x52; break;
				case 5: chars[n] ^= keyw ^ (char) 0x1a; break;
				default: chars[n] ^= keyw ^ (char) 0x7e;
			}
		}

		return new String(chars).intern();
	}

}
