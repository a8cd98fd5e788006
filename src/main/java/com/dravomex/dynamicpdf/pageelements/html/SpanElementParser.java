package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements parsing for an HTML span element.
 */
class SpanElementParser extends BoxModel {
	
	/**
	 * The containing parser.
	 */
	private BoxModel parent = null;
	
	/**
	 * Holds the render context.
	 */
	private RenderContext context = null;
	
	private TableRowLayout pendingRun = null;
	
	/**
	 * Initializes a new instance of SpanElementParser
	 * @param k HtmlReader 
	 * @param parent BoxModel
	 * @param context RenderContext
	 */
	SpanElementParser(HtmlReader k,
		BoxModel parent, RenderContext context) {
		super(k, parent.getElements(), context);
		this.parent = parent;
		this.context = context;
	}

	/**
	 * Handles terminal tokens when parsing the span element.
	 * @param token int
	 * @param location int - the location for back up / restore.
	 * @return bool
	 */
	private boolean handleTerminalToken(int token, int location) {

		switch (token) {
			case 165445:
			case 144937050:
			case 258605815:
			case 442866842:
			case 506116087:
			case 718642778:
				getReader().rewind(location);
				return true;
			case 889490394:
				getReader().finishSpan();
				return true;
		}
		return false;
	}
	
	private void addStyleRun(HtmlTableColumnElement run) {
		HtmlStyledCellElement newCell = new HtmlStyledCellElement(run, getReader(), parent, this.context);
		if (pendingRun  == null) {
			pendingRun =  new TableRowLayout(new AnchorElement(getReader(), context));
		}
		pendingRun.getBox().add(newCell);
	}
	
	private void addLinkRun(TableCellElement run) {
		HtmlStyledCellElement newLink = new HtmlStyledCellElement(run, getReader(), parent, context);
		if (pendingRun  == null) {
			pendingRun =  new TableRowLayout(new AnchorElement(getReader(), context));
		}
		pendingRun.getBox().add(newLink);
	}
	
	private void addSpanRun(AnchorElement run) {
		addElement(new TableRowLayout(run, getReader(), parent, context));
	}
	
	/**
	 * Parses the span element content.
	 */
	@Override
	protected void parseContent() {
		int handlerReady =BaseHtmlElement.getFlag();
		while (!getReader().isEnd()) {
		
			int tokenLocation = getReader().position();
			getReader().advance();
			tokenHandled: {
				if (getReader().isTag()) {
					if(handleTerminalToken(getReader().currentToken(),tokenLocation)) return;
					handleTag(getReader().currentToken());
					if(handlerReady ==0)break tokenHandled;
				}
				if (getReader().isEndTag()) {
					if (getReader().currentToken() == 144937050) {
						getReader().rewind(tokenLocation);
						return;
					}
					if (getReader().currentToken() == 889490394) {
						if(pendingRun != null) {
							addElement(pendingRun);
						}
						return;
					}
					handleNested(getReader().currentToken());
					if(handlerReady ==0)break tokenHandled;
				}
				if (getReader().isText())	{
					parent.handleText();
				}
			}
			if(handlerReady !=0)break;
		}
	}
	
	/**
	 * Handles general opening tags
	 * @param token int - the token for the tag
	 */
	@Override
	protected void handleTag(int token) {
		int handlerReady =BaseHtmlElement.getNegatedFlag();

		anchorRun: {
			switch (token) {
				case 1946:
					break anchorRun;
				case 3034:
					break;
				case 3418:
					addStyleRun(new HtmlTableColumnElement(getReader(), context));
					if(handlerReady ==0)break;
					return;
				default:
					parent.handleTag(token);
					return;
			}
			addLinkRun(new TableCellElement(getReader(), context));
			if(handlerReady !=0)return;
		}
		if(pendingRun != null) {
			addElement(pendingRun);
			pendingRun = null;
		}
		addSpanRun(new AnchorElement(getReader(), context));
		if(handlerReady !=0)return;
		parent.handleTag(token);
	}
}
