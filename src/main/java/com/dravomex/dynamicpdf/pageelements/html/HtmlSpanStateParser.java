/*
 * Parses an inline region for a parent BoxModel. Cell tags are gathered into a pending
 * TableRowLayout, and other tags and all text go to the parent. Parsing stops when
 * handleTerminator finds a start key from its list, or at the end keys 144937050 and 718642778.
 * The pending row is added to the element list only at the 718642778 end key or when the 1946
 * branch of dispatchTag runs.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlSpanStateParser extends BoxModel
{

	HtmlSpanStateParser(HtmlReader reader, BoxModel parentParser,
			RenderContext renderContext)
	{
		super(reader, parentParser.getElementList(), renderContext);
		this.parentParser = null;
		pendingHandler = null;
		this.parentParser = parentParser;
		parserContext = renderContext;
	}

	private boolean handleTerminator(int key, int index, boolean flag)
	{
		switch (key)
		{
		case 165445:
		case 144937050:
		case 258605815:
		case 442866842:
		case 506116087:
		case 718642778:
		case 889490394:
			// The reader goes back to the position saved before readNext, so the enclosing parser
			// reads this terminating start tag again.
			getReader().setPosition(index);
			return true;

		case 141185593:
			// Assigning flag changes only the local parameter. The caller's continued stays false,
			// so processTokens still dispatches this key after skipTag.
			getReader().skipTag();
			flag = true;
			return false;

		default:
			return false;
		}
	}

	private void addRowHandler(HtmlTableColumnElement rowElement)
	{
		HtmlStyledCellElement htmlStyledCellElement = new HtmlStyledCellElement(
				rowElement, getReader(), parentParser, parserContext);
		// The row is created on the first cell, so later cells share one TableRowLayout until it
		// is flushed.
		if (pendingHandler == null)
		{
			pendingHandler = new TableRowLayout(new AnchorElement(getReader(),
					parserContext));
		}
		pendingHandler.getBox().add(htmlStyledCellElement);
	}

	private void addCellHandler(TableCellElement tableCellElement)
	{
		HtmlStyledCellElement cellLayout = new HtmlStyledCellElement(
				tableCellElement, getReader(), parentParser, parserContext);
		if (pendingHandler == null)
		{
			pendingHandler = new TableRowLayout(new AnchorElement(getReader(),
					parserContext));
		}
		pendingHandler.getBox().add(cellLayout);
	}

	private void addBlockHandler(AnchorElement anchorElement)
	{
		addElement(new TableRowLayout(anchorElement, getReader(), parentParser, parserContext));
	}

	@Override
	protected void processTokens()
	{
		int flag = BaseHtmlElement.getFlag();
		
		while (!getReader().isEndOfInput())
		{
			int index = getReader().getPosition();
			getReader().readNext();
			if (getReader().isStartTag())
			{
				boolean continued = false;
				if (handleTerminator(getReader().getTagKey(), index, continued))
					return;
				if (!continued)
					dispatchTag(getReader().getTagKey());
				if (flag == 0)
					continue;
			}
			if (getReader().isEndTag())
			{
				// This end key rewinds so that the enclosing parser sees it as well. Unlike
				// 718642778, it returns without adding any pending row.
				if (getReader().getTagKey() == 144937050)
				{
					getReader().setPosition(index);
					return;
				}
				if (getReader().getTagKey() == 718642778)
				{
					if (pendingHandler != null)
						addElement(pendingHandler);
					return;
				}
				handleEndTag(getReader().getTagKey());
				if (flag == 0)
					continue;
			}
			// Text is handed to the parent parser rather than handled here.
			if (getReader().isText())
				parentParser.handleText();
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
		default:
			parentParser.dispatchTag(key);
			return;

		case 3418:
			addRowHandler(new HtmlTableColumnElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 3034:
			addCellHandler(new TableCellElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 1946:
			// The pending row is flushed before a new block row starts, so cells are never carried
			// over into the next row.
			if (pendingHandler != null)
			{
				addElement(pendingHandler);
				pendingHandler = null;
			}
			addBlockHandler(new AnchorElement(getReader(), parserContext));
			if (negated != 0)
				return;
			parentParser.dispatchTag(key);
			return;
		}
	}

	private BoxModel parentParser;
	private RenderContext parserContext;
	private TableRowLayout pendingHandler;
}
