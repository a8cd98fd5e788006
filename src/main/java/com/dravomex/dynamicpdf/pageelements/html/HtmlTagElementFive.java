/*
 * Element for one tag kind with a fixed kind key and a label built once during class
 * initialization. The constructor fills name, attributes and content from the reader, each only
 * while still null. Other attribute keys go to addAttribute, and finishTag closes the tag at the
 * end.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTagElementFive extends BaseHtmlElement
{
	
	public HtmlTagElementFive(HtmlReader reader,
			RenderContext context)
	{
		super();
		int negated = BaseHtmlElement.getNegatedFlag();
		
		while (!reader.isAttributesEnd())
		{

			// When negated is nonzero, each branch ends its pass with continue. When negated is
			// zero, it falls through to the cases below, and the break after the switch then
			// leaves the loop.
			switch(reader.getAttributeKey())
			{
				case 3407:
				if(super.getName() != null)
					continue;
				super.setName(reader.getNameValue());
				if(negated != 0)
					continue;
				// falls through
				
				case 545266181:
				if(super.getAttributes() != null)
					continue;
				super.setAttributes(reader.getAttributesValue());
				if(negated != 0)
					continue;
				// falls through
				
				case 144877216:
				if(super.getContent() != null)
					continue;
				// A null string leaves content unset. Otherwise the whole string is parsed by the
				// context and stored inside a ParsedElement.
				String content = reader.getStringValue();
				if(content != null)
					super.setContent(new ParsedElement(context.parse(content.toCharArray(),0,content.length())));
				if(negated != 0)
					continue;
				// falls through
				
				default:
				super.addAttribute(reader);
				if(negated != 0)
					continue;
			}
			break;
		}
		reader.finishTag();

	}


	@Override
	public int getKind()
	{
		return 154805;
	}


	private static final String tagName = unmaskChars(71,toCharBuffer(""));
	
	@Override
	public String getLabel()
	{
		return tagName;
	}
	
	/**
	 * Only a one-character input gets the extra '~' XOR. Longer inputs pass through unchanged.
	 */
	private static char[] toCharBuffer(String text) {
		char[] retVal = text.toCharArray();
		if (retVal.length == 1) {
			retVal[0] ^= '~';
		}
		return retVal;
	}
	
	private static String unmaskChars(int startingKeyCode,char[] chars) {
		char[] buffer = chars;
		int keyCode = startingKeyCode;
		int length = buffer.length;
		for(int i=0; i<length; i++) {
			char letter = chars[i];
			// Each char is XORed with keyCode and one of seven constants picked by i % 7. The
			// array is changed in place, and the interned result is shared with equal strings.
			switch (i % 7) {
			case 0: { letter ^= (char) keyCode ^ 11; break; }
			case 1: { letter ^= (char) keyCode ^ 'Y'; break; }
			case 2: { letter ^= (char) keyCode ^'('; break; }
			case 3: { letter ^= (char) keyCode ^'*'; break; }
			case 4: { letter ^= (char) keyCode ^'k'; break; }
			case 5: { letter ^= (char) keyCode ^'O'; break; }
			default: { letter ^= (char) keyCode ^ '~'; break; }
			}
			buffer[i] = letter;
		}
		return new String(buffer).intern();
	}



}
