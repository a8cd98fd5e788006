/*
 * Turns the HTML tokens of a body-level region into layout elements, which it appends through the
 * inherited addElement. processTokens pulls tokens from the shared HtmlReader until input ends or
 * until one of several tag keys stops it. Start tags that the inherited handleStartTag does not
 * claim go to dispatchTag. dispatchTag wraps two keys in ListItemBlock or HtmlTextElement2 and
 * leaves the rest to BoxModel. Text tokens are skipped.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBodyStateParser extends BoxModel
{

	HtmlBodyStateParser(HtmlReader reader,ElementList parentParser,
			RenderContext context)
	{
		super(reader, parentParser, context);
		parserContext = context;
		this.parentParser = parentParser;
	}

	private void addFormHandler(HtmlOptionTag optionElement)
	{
		addElement(new ListItemBlock(optionElement, parentParser, getReader(), parserContext));
	}
	
	private void addSelectHandler(Hyperlink anchorElement)
	{
		addElement(new HtmlTextElement2(anchorElement, parentParser, getReader(), parserContext));
	}

	@Override
	protected void processTokens()
	{
		int flag = BaseHtmlElement.getFlag();
		
		while (!getReader().isEndOfInput())
		{
			// The position is taken before readNext so that handleStartTag receives the offset
			// where this tag began.
			int index = getReader().getPosition();
			getReader().readNext();

			if (getReader().isStartTag())
			{
				if (!handleStartTag(getReader().getTagKey(), index))
				{
					dispatchTag(getReader().getTagKey());
					if (flag == 0)
						continue;
				}
				// This check runs only when handleStartTag claimed the tag or when flag is
				// nonzero; otherwise the loop continues before it. A start tag with this key then
				// ends parsing.
				if (getReader().getTagKey() == 86147604)
					return;
			}
			else
			{
				if (getReader().isEndTag())
				{
					switch (getReader().getTagKey())
					{
					default:
						handleEndTag(getReader().getTagKey());
						if (flag != 0)
							break;
						continue;

					case 1977:
						dispatchTag(getReader().getTagKey());
						if (flag != 0)
							return;
						continue;

					case 3418:
					case 11228793:
						return;

					// Only this end key calls finishTag before returning. The keys 3418 and
					// 11228793 return with the tag left as the reader has it.
					case 86147604:
						getReader().finishTag();
						return;
					}
				}
				if (getReader().isText())
					getReader().skipText();
			}
			if (flag != 0)
				break;
		}
	}

	@Override
	protected void dispatchTag(int key)
	{
		int negated = BaseHtmlElement.getNegatedFlag();
		switch (key)
		{
		case 506042859:
			addSelectHandler(new Hyperlink(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 423471123:
			addFormHandler(new HtmlOptionTag(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		default:
			super.dispatchTag(key);
			return;
		}
	}

	private RenderContext parserContext;

	private ElementList parentParser;
}
