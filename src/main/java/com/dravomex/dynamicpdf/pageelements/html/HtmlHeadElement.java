/*
 * Reads one head tag's attributes from an HtmlReader into the base element and then closes the
 * tag, reporting a fixed kind number and a static label. Attribute keys are routed to handlers
 * that set the name, read the attribute set or parse the content. Any other key is passed to the
 * base class through addAttribute.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlHeadElement extends BaseHtmlElement
{
	public HtmlHeadElement(HtmlReader reader, RenderContext render_context)
	{
		super();

		// the control flag decides how each attribute case ends
		int flag = BaseHtmlElement.getNegatedFlag();
		// Here a nonzero flag sends each handler back to the loop after its own work. A zero flag
		// lets a handled key fall through into the handlers below it and ends the loop after
		// addAttribute.
		while (!reader.isTagEnd())
		{
			defaultCase:
			{
				contentCase:
				{
					switch (reader.getAttributeKey())
					{
						case 3407:
							// The first name wins; later name keys are skipped without being read.
							if (super.getName() == null)
							{
								super.setName(reader.readName());
								if (flag == 0)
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

					// A second attribute-set key is ignored once attributes exist.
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
				// If readContent returns null, content stays unset and a later content key is
				// tried again. Otherwise the string is parsed over its full length.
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

			super.addAttribute(reader);
			if (flag == 0)
			{
				break;
			}
		}

		reader.finishTag();
	}

	@Override public int getKind() { return HtmlHeadElement.kind; }
	@Override public String getLabel() { return HtmlHeadElement.tagName; }

	private static final String tagName = HtmlHeadElement.decodeString(8, HtmlHeadElement.decodeChars(""));
	static private final int kind = 2315845;

	private static char[] decodeChars(String y)
	{
		char[] source = y.toCharArray();
		if (source.length == 1) source[0] ^= (char) 0x5f;
		return source;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int n = 0, keyw = key, l = chars.length; n < l; n++)
		{
			switch (n % 7)
			{
				case 0: chars[n] ^= keyw ^ (char) 0x09; break;
				case 1: chars[n] ^= keyw ^ (char) 0x7e; break;
				case 2: chars[n] ^= keyw ^ (char) 0x79; break;
				case 3: chars[n] ^= keyw ^ (char) 0x2e; break;
				case 4: chars[n] ^= keyw ^ (char) 0x63; break;
				case 5: chars[n] ^= keyw ^ (char) 0x72; break;
				default: chars[n] ^= keyw ^ (char) 0x5f;
			}
		}

		return new String(chars).intern();
	}

}
