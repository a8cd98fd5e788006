/*
 * Builds an element by reading tokens from an HtmlReader until atEnd is true, then calls finish on
 * the reader. Each recognised token code fills one slot (name, attributes, content or value) only
 * if that slot is still unset. Unrecognised tokens go to the inherited addAttribute. The label is
 * a static string that decodeString builds once, when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements handling for an element whose label is stored encoded.
 */
class EncodedTagElement extends BaseHtmlElement {

	/**
	 * Holds the value content.
	 */
	private String value = null;
	
	/**
	 * Stores the tag name.
	 */
	private final static String tagName = decodeString(107, toXoredChars(""));
	
	/**
	 * Initializes a new instance of EncodedTagElement.
	 * @param k HtmlReader
	 * @param context RenderContext
	 */
	EncodedTagElement(HtmlReader k, RenderContext context) {
		
		int handlerReady =BaseHtmlElement.getNegatedFlag();
		// Labeled blocks route each switch case to its handler: breaking out of a label runs the
		// code after that block, while continue skips ahead to the next token.
		while (!k.atEnd()) {
			otherAttribute: {
				valueAttribute: {
					contentAttribute: {
						switch (k.nextToken()) {
							case 3407:
								if (super.getName() == null) {
									super.setName(k.readName());
									if (handlerReady ==0)break;
								}
								continue;
							case 144810970:
								break valueAttribute;
							case 144877216:
								break contentAttribute;
							case 545266181:
								break;
							default:
								break otherAttribute;
						}
						if (super.getAttributes() != null) continue;
						super.setAttributes(k.readAttributes());
						if (handlerReady !=0) continue;
					}
					if (super.getContent() != null) continue;
					String content = k.readContent();
					if (content!= null) {
						// Content is kept as a SelectorQuery over characters interned through the
						// render context, and only when readContent returns non-null.
						super.setContent(new SelectorQuery(context.internChars(content.toCharArray(), 0, content.length())));
					}
					if (handlerReady !=0) continue;
				}
				if (value != null) continue;
				value = k.readValue();
				if (handlerReady !=0) continue;
			}
			super.addAttribute(k);
			// When the static flag is nonzero, getNegatedFlag returned 0, so the loop stops after
			// the first unrecognised token.
			if (handlerReady ==0)break;
		}
		k.finish();

	}
	
	public String getValue() {
		return this.value;
	}

	@Override
	public int getKind() {
		return 8101441;
	}
	
	@Override
	public String getLabel() {
		return tagName;
	}
	
	private static char[] toXoredChars(String s) { char[] result = s.toCharArray(); if(result.length == 1) result[0] ^= '.'; return result; }
	
	private static String decodeString(int n, char[] s)
	{
		for (int i = 0; i < s.length; i++)
		{
			int xorValue = 46;
			switch (i % 7)
			{
				case 0:xorValue = 31; break;
				case 1:xorValue = 100; break;
				case 2:xorValue = 103; break;
				case 3:xorValue = 55; break;
				case 4:xorValue = 92; break;
				case 5:xorValue = 76; break;
				case 6:xorValue = 46; break;
			}
			// Each character is XORed with n combined with a key chosen by its index modulo 7, so
			// the seven keys repeat along the array.
			s[i] = (char)(s[i] ^ (n ^ xorValue));
		}
		return (new String(s)).intern();
	}  
}
