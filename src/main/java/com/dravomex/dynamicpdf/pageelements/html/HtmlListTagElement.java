/*
 * Element for a list tag. A static block fills a four-slot tagNames table by unmasking character
 * runs. The constructor reads attributes until isAttributesEnd and picks a LineStyle2 from the
 * text of one attribute, which getListType returns. Name, attributes and content are set only
 * while still null, so duplicates are skipped. getLabel returns slot 1 and getKind a fixed key.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlListTagElement extends BaseHtmlElement {

	private static final String tagNames[];

	static {
		// localString is the next free slot, and both decode loops share it, so the strings of the
		// second loop follow those of the first.
		int localString = 0;
		String[] tempTagNames = new String[4];
		// Slots that neither loop fills keep the empty string, so getLabel and the type
		// comparisons never get null.
		java.util.Arrays.fill(tempTagNames, "");
		String masked = "";
		int maskedLength = masked.length();		
		int step = 7;
		int i = -1;
		while (!masked.isEmpty()) {
			i++;
			// Each run is step characters long and starts at i. The character right after a run is
			// read as the length of the next run, and i++ then skips it, so the input is a chain
			// of length-prefixed chunks.
			String subString = masked.substring(i, i + step);
			char[] charBuffer = toCharBuffer(subString);
			tempTagNames[localString++] = unmaskChars(27,charBuffer);
			if ((i += step) >= maskedLength)
				break;
			step = masked.charAt(i);
		}
		masked = "";
		maskedLength = masked.length();		
		step = 6;
		i = -1;
		while (!masked.isEmpty()) {
			i++;
			String subString = masked.substring(i, i + step);
			char[] charBuffer = toCharBuffer(subString);
			tempTagNames[localString++] = unmaskChars(52,charBuffer);
			if ((i += step) >= maskedLength)
				break;
			step = masked.charAt(i);
		}

		tagNames = tempTagNames;
	}

	public HtmlListTagElement(HtmlReader reader, RenderContext context) {
		super();
		
		int negated = BaseHtmlElement.getNegatedFlag();
		
		listType = LineStyle2.NONE;

		while (!reader.isAttributesEnd()) {
			switch (reader.getAttributeKey()) {
			case 3407:
				if (super.getName() != null)
					continue;
				super.setName(reader.getNameValue());
				if (negated != 0)
					continue;
				// falls through
			case 545266181:
				if (super.getAttributes() != null)
					continue;
				super.setAttributes(reader.getAttributesValue());
				if (negated != 0)
					continue;
				// falls through
			case 144877216:
				if (super.getContent() != null)
					continue;
				String content = reader.getStringValue();
				if (content != null)
					super.setContent(new ParsedElement(context.parse(content
							.toCharArray(), 0, content.length())));
				if (negated != 0)
					continue;
				// falls through
			case 623704577:
				// listType starts as NONE, so only the first type attribute counts. Its text is
				// lowercased before it is compared with slots 3, 2 and 0.
				if (listType != LineStyle2.NONE)
					continue;
				String type = reader.getTextValue();
				String testType = type.toLowerCase();
				if (testType.equals(tagNames[3])) {
					listType = LineStyle2.DASHED;
					if (negated != 0)
						continue;
				}
				if (testType.equals(tagNames[2])) {
					listType = LineStyle2.SOLID;
					if (negated != 0)
						continue;
				}
				// When negated is zero, a slot-0 match ends as DOTTED. Text that matches no slot
				// also gives DOTTED, and that overwrites an earlier DASHED or SOLID match. When
				// negated is nonzero, slot 0 gives RIDGE.
				if (testType.equals(tagNames[0])) {
					listType = LineStyle2.RIDGE;
					if (negated == 0)
						listType = LineStyle2.DOTTED;
				} else {
					listType = LineStyle2.DOTTED;
				}
				if (negated != 0)
					continue;
				// falls through
			default:
				super.addAttribute(reader);
				if (negated != 0)
					continue;
			}
			break;
		}
		// finishTag runs after the loop so the caller's reader is past this tag.
		reader.finishTag();
	}

	public LineStyle2 getListType() {
		return listType;
	}

	@Override
	public int getKind()
	{
		return 95221;
	}

	private static char[] toCharBuffer(String text) {
		char[] retVal = text.toCharArray();
		// A one-character run is first XORed with '&', on top of the key mask that unmaskChars
		// applies.
		if (retVal.length == 1) {
			retVal[0] ^= '&';
		}
		return retVal;
	}
	
	private static String unmaskChars(int startingKeyCode,char[] chars) {
		char[] buffer = chars;
		int keyCode = startingKeyCode;
		int length = buffer.length;
		for(int i=0; i<length; i++) {
			char letter = chars[i];
			// Each char is XORed with keyCode and with a constant chosen by i % 7, so the pattern
			// repeats every seven chars. The buffer is changed in place, and the result is
			// interned.
			switch (i % 7) {
			case 0: { letter ^= (char) keyCode ^'S'; break; }
			case 1: { letter ^= (char) keyCode ^'9'; break; }
			case 2: { letter ^= (char) keyCode ^ 26; break; }
			case 3: { letter ^= (char) keyCode ^ 25; break; }
			case 4: { letter ^= (char) keyCode ^'['; break; }
			case 5: { letter ^= (char) keyCode ^ 26; break; }
			default: { letter ^= (char) keyCode ^ '&'; break; }
			}
			buffer[i] = letter;
		}
		return new String(buffer).intern();
	}

	@Override
	public String getLabel()
	{
		return tagNames[1];
	}

	private LineStyle2 listType;

}
