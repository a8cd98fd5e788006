package com.dravomex.dynamicpdf.pageelements.html;

/**
 * The textarea start tag: its id, class and style attributes. Its text is read up to the end tag
 * by SkipUntilParser (see TextAreaLayout). The tag names of this version are hidden, so its label
 * is empty as theirs are.
 */
class TextAreaTag extends BaseHtmlElement {

	TextAreaTag(HtmlReader reader, RenderContext options) {
		while (!reader.isAtEnd()) {
			switch (reader.readAttributeCode()) {
			case 3407:
				if (super.getName() == null) {
					super.setName(reader.readName());
				}
				break;
			case 545266181:
				if (super.getAttributes() == null) {
					super.setAttributes(reader.readAttributes());
				}
				break;
			case 144877216:
				String content = reader.readContent();
				if (super.getContent() == null && content != null) {
					super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
				}
				break;
			default:
				super.addAttribute(reader);
			}
		}
		reader.endElement();
	}

	@Override
	public int getKind() {
		return HtmlTags.Textarea;
	}

	@Override
	public String getLabel() {
		return "";
	}
}
