package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements parsing for HTML div elements.
 */
class DivElementParser extends BoxModel {
		
	/**
	 * The containing parser.
	 */
	private BoxModel parent = null;
	
	private RenderContext context;
	
	/**
	 * Initializes a new instance of DivElementParser
	 */
	DivElementParser() {
		super(null);
	}
	
	/**
	 * Initializes a new instance of DivElementParser.
	 * @param k HtmlReader
	 * @param parent BoxModel
	 * @param context RenderContext
	 */
	DivElementParser(HtmlReader k,
		BoxModel parent, RenderContext context) {
		super(k, parent.getElements(), context);
		this.parent = parent;
		this.context = context;
	}
	
	/**
	 * Handles terminal tokens when parsing the div content.
	 * @param token int
	 * @param location int - the location for back up / restore.
	 * @return bool
	 */
	private boolean handleTerminalToken(int token, int location) {

		switch (token) {
			case 1946:
			case 165445:
			case 144937050:
			case 258605815:
			case 442866842:
			case 506116087:
			case 718642778:
			case 889490394:
				getReader().rewind(location);
				return true;
		}
		return false;
	}
	
	private void addStyleRun(HtmlTableColumnElement run) {
		addElement(new HtmlStyledCellElement(run, getReader(), parent, this.context));
	}
	
	private void addLinkRun(TableCellElement run) {
		addElement(new HtmlStyledCellElement(run, getReader(), parent, context));
	}	
	
	/**
	 * Parses the div element content.
	 */
	@Override
	protected void parseContent() {
		int handlerReady =BaseHtmlElement.getNegatedFlag();
		while (!getReader().isEnd()) {
		
			int tokenLocation = getReader().position();
			getReader().advance();
			tokenHandled: {
				if (getReader().isTag()) {
					if(handleTerminalToken(getReader().currentToken(),tokenLocation)) return;
					handleTag(getReader().currentToken());
					if(handlerReady !=0)break tokenHandled;
					
				}
				if (getReader().isEndTag()) {
					if (getReader().currentToken() == 144937050) {
						getReader().rewind(tokenLocation);
						return;
					}
					if (getReader().currentToken() ==1946) {
						return;
					}
					parent.handleNested(getReader().currentToken());
					if(handlerReady !=0)break tokenHandled;

				}
				if (getReader().isText())	{
					parent.handleText();
				}
			}
			if(handlerReady ==0) break;
		}
	}
	
	/**
	 * Handles general opening tags
	 * @param token int - the token for the tag
	 */
	@Override
	protected void handleTag(int token) {
		int handlerReady =BaseHtmlElement.getNegatedFlag();

		switch (token) {
		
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
		parent.handleTag(token);
	}
}
