/*
 * Parses a table region. Start tags are mapped by key to layout wrappers that are appended through
 * addElement. End tags other than 144937050, and all text, go to an anonymous BoxModel built over
 * the caller's element list. Cells gather in a pending TableRowLayout, which is appended when the
 * 1946 branch runs or at the closing 144937050 end tag. A 144937050 start tag rewinds and returns,
 * leaving that tag for the caller.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTableStateParser extends BoxModel
{

	public HtmlTableStateParser(HtmlReader reader, ElementList elements,
			RenderContext renderContext)
	{
		// The base class receives only the reader. The element list and the context live in
		// childParser, which each wrapper gets as its parent.
		super(reader);
		childParser = null;
		parserContext = null;
		pendingHandler = null;
		parserContext = renderContext;
		childParser = new BoxModel(reader, elements, renderContext) {};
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
				if (getReader().getTagKey() == 144937050)
				{
					getReader().setPosition(index);
					return;
				}
				dispatchTag(getReader().getTagKey());
				if (flag == 0)
					continue;
			}
			if (getReader().isEndTag())
			{
				if (getReader().getTagKey() == 144937050)
				{
					// The closing tag is finished before the pending row is added, so the reader
					// is past the table when control returns.
					getReader().finishTag();
					if (pendingHandler != null)
						addElement(pendingHandler);
					return;
				}
				childParser.handleEndTag(getReader().getTagKey());
				if (flag == 0)
					continue;
			}
			if (getReader().isText())
				childParser.handleText();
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
		// A tag with an unknown key is consumed by finishTag and yields no element.
		default:
			getReader().finishTag();
			return;

		// When negated is zero, a case falls into every case below it. Key 3418, for example, adds
		// two styled cells to the pending row and flushes that row. It then adds TableRowLayout,
		// CellLayout, HtmlTableRowElement, HtmlTableBlock, HtmlRowBlock, TableLayout and RowLayout
		// wrappers, and ends with finishTag.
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
			if (pendingHandler != null)
			{
				addElement(pendingHandler);
				pendingHandler = null;
			}
			addBlockHandler(new AnchorElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 165445:
			addTextHandler(new SizedAlignedElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 718642778:
			addListHandler(new HtmlSectionElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 442866842:
			addItemHandler(new HtmlParagraphElement2(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 889490394:
			addLinkHandler(new HtmlDivisionElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 258605815:
			addTableHandler(new HtmlListElement2(getReader(), parserContext));
			if (negated != 0)
				return;
			// falls through
		case 506116087:
			addImageHandler(new HtmlCellElement(getReader(), parserContext));
			if (negated != 0)
				return;
			// This point is reached only when negated is zero. Otherwise each case returns right
			// after its own handler.
			getReader().finishTag();
			return;
		}
	}

	private void addRowHandler(HtmlTableColumnElement rowElement)
	{
		HtmlStyledCellElement htmlStyledCellElement = new HtmlStyledCellElement(
				rowElement, getReader(), childParser, parserContext);
		// The row is created on the first cell, so later cells join the same TableRowLayout until
		// the 1946 branch or the closing end tag adds it.
		if (pendingHandler == null)
			pendingHandler = new TableRowLayout(new AnchorElement(getReader(),
					parserContext));
		pendingHandler.getBox().add(htmlStyledCellElement);
	}

	private void addCellHandler(TableCellElement tableCellElement)
	{
		HtmlStyledCellElement cellLayout = new HtmlStyledCellElement(
				tableCellElement, getReader(), childParser, parserContext);
		if (pendingHandler == null)
		{
			pendingHandler = new TableRowLayout(new AnchorElement(getReader(),
					parserContext));
		}
		pendingHandler.getBox().add(cellLayout);
	}

	private void addBlockHandler(AnchorElement anchorElement)
	{
		addElement(new TableRowLayout(anchorElement, getReader(), childParser, parserContext));
	}

	private void addTableHandler(HtmlListElement2 tableElement)
	{
		addElement(new TableLayout(tableElement, getReader(), childParser, parserContext));
	}

	private void addListHandler(HtmlSectionElement listElement)
	{
		addElement(new HtmlTableRowElement(listElement, getReader(), childParser, parserContext));
	}

	private void addItemHandler(HtmlParagraphElement2 listItemElement)
	{
		addElement(new HtmlTableBlock(listItemElement, getReader(), childParser, parserContext));
	}

	private void addLinkHandler(HtmlDivisionElement dDivider)
	{
		addElement(new HtmlRowBlock(dDivider, getReader(), childParser, parserContext));
	}

	private void addImageHandler(HtmlCellElement tableColumnElement)
	{
		addElement(new RowLayout(tableColumnElement, getReader(), childParser, parserContext));
	}

	private void addTextHandler(SizedAlignedElement spanElement)
	{
		addElement(new CellLayout(spanElement, getReader(), childParser, parserContext));
	}

	private BoxModel childParser;
	private RenderContext parserContext;
	private TableRowLayout pendingHandler;
}
