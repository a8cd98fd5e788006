/*
 * Element for one tag kind that reads its attributes from the reader into the inherited fields. It
 * reports a fixed kind key and a label that is unmasked when the class is initialized. The
 * constructor ends with finishTag so the reader is past the tag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTagElementSeven extends BaseHtmlElement
{
	
	public HtmlTagElementSeven(HtmlReader reader,
			RenderContext context)
	{
		super();
		int negated = BaseHtmlElement.getNegatedFlag();
		
		while (!reader.isAttributesEnd())
		{

			// Name, attributes and content are stored only while still null, so duplicates are
			// skipped. When negated is nonzero, a branch ends its pass with continue. When negated
			// is zero, it falls through the lower cases to the break after the switch.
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
				// A null string leaves content unset. Otherwise the text is parsed by the context
				// over its whole length and wrapped in ParsedElement.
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
		return 1717;
	}


	/**
	 * This field is initialized after both helper methods exist. Static methods can be called from
	 * a field initializer whatever their textual order.
	 */
	private static final String tagName = unmaskChars(10,toCharBuffer(""));
	
	@Override
	public String getLabel()
	{
		return tagName;
	}
	
	private static String unmaskChars(int startingKeyCode,char[] chars) {
		char[] buffer = chars;
		int keyCode = startingKeyCode;
		int length = buffer.length;
		for(int i=0; i<length; i++) {
			char letter = chars[i];
			// The mask constant cycles with i % 7. The buffer is rewritten in place, and the
			// string built from it is interned.
			switch (i % 7) {
			case 0: { letter ^= (char) keyCode ^ 35; break; }
			case 1: { letter ^= (char) keyCode ^'y'; break; }
			case 2: { letter ^= (char) keyCode ^'Z'; break; }
			case 3: { letter ^= (char) keyCode ^'z'; break; }
			case 4: { letter ^= (char) keyCode ^'w'; break; }
			case 5: { letter ^= (char) keyCode ^ 30; break; }
			default: { letter ^= (char) keyCode ^ 27; break; }
			}
			buffer[i] = letter;
		}
		return new String(buffer).intern();
	}

	private static char[] toCharBuffer(String text) {
		char[] retVal = text.toCharArray();
		// Only a one-character input gets this extra XOR with the escape character.
		if (retVal.length == 1) {
			retVal[0] ^= '\u001B';
		}
		return retVal;
	}
}
