package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements parsing of script tags.
 */
class ScriptTagParser extends BoxModel {

	
	/**
	 * Initializes a new instance of ScriptTagParser
	 * @param k HtmlReader
	 * @param targets ElementList
	 * @param context RenderContext
	 */
	ScriptTagParser(HtmlReader k, ElementList targets, RenderContext context) {
		super(k, targets, context);
	}
	
	/**
	 * Handles terminal tokens in this parser.
	 * @param token int
	 * @param location int - the location for back up / restore.
	 * @return bool
	 */
	private boolean handleTerminalToken(int token, int location) {
		switch (token) {
			case 1946:
			case 3034:
			case 3418:
			case 165445:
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
	
	/**
	 * Parses the script tag.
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
					if (getReader().currentToken() ==3034) {
						return;
					}
					handleNested(getReader().currentToken());
					if(handlerReady !=0)break tokenHandled;
				}
				if (getReader().isText())	{
					handleText();
				}
			}
			if(handlerReady ==0)break;
		}
	}
}
