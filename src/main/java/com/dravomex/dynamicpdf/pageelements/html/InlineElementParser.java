package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements dispatched handling for inline elements.
 */
class InlineElementParser extends BoxModel {

	/**
	 * The containing parser.
	 */
	private BoxModel parent = null;
	private RenderContext context;
	private TableRowLayout pendingRun = null;
	
	/**
	 * Initializes a new instance of InlineElementParser
	 * @param k Reader
	 * @param parent BoxModel
	 * @param context RenderContext
	 */
	InlineElementParser(HtmlReader k,
		BoxModel parent, RenderContext context) {
		super(k);
		this.parent = parent;
		this.context = context;
	}
	
	/**
	 * Handles the specified terminal token in this parse context.
	 *
	 * @param token int - a terminal token.
	 * @param location int - the location for back up / restore.
	 * @return bool - true if the token was handled.
	 */
	private boolean handleTerminalToken(int token, int location) {
		switch (token) {
			case 165445:
			case 144937050:
			case 258605815:
			case 506116087:
			case 718642778:
			case 889490394:
				getReader().rewind(location);
				return true;
			case 442866842:
				getReader().finish();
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
	 * Parses the inline element content.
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
					if (getReader().currentToken()==144937050) {
						getReader().rewind(tokenLocation);
						return;
					}
					if (getReader().currentToken() ==442866842) {
						if(pendingRun != null) {
							addElement(pendingRun);
						}
						return;
					}
					handleNested(getReader().currentToken());
					if(handlerReady !=0)break tokenHandled;
				}
				if (getReader().isText())	{
					parent.handleText();
				}
			}
			if(handlerReady ==0)break;
		}
	}
	
	/**
	 * Handles general opening tags.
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
