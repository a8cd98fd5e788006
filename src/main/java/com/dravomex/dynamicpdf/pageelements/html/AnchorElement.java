package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The tag element of a table row (tr), also made for the row implied before a cell that has
 * none. It reads the row's attributes as the other tag elements do.
 */
class AnchorElement extends BaseHtmlElement
{
	AnchorElement(HtmlReader reader, RenderContext context)
	{
		super();
		while (!reader.isAttributesEnd())
		{
			switch (reader.getAttributeKey())
			{
				case 3407:
					if (super.getName() == null)
						super.setName(reader.getNameValue());
					continue;
				case 545266181:
					if (super.getAttributes() == null)
						super.setAttributes(reader.getAttributesValue());
					continue;
				case 144877216:
					String content = reader.getStringValue();
					if (super.getContent() == null && content != null)
						super.setContent(new ParsedElement(context.parse(content.toCharArray(), 0, content.length())));
					continue;
				default:
					super.addAttribute(reader);
			}
		}
		reader.finishTag();
	}

	@Override
	public int getKind()
	{
		return 1946;
	}

	// The tag's name is kept in the hidden string tables like the other tags' names; none here.
	@Override
	public String getLabel()
	{
		return "";
	}
}
