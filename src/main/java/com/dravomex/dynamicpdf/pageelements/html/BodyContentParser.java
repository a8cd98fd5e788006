package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements dispatched parsing for the content of an HTML body.
 */
class BodyContentParser extends BoxModel {

	/**
	 * Initializes a new instance of BodyContentParser.
	 *
	 * @param k HtmlReader - the source of the content.
	 */
	BodyContentParser(HtmlReader k) {
		super(k);
	}

	/**
	 * Initializes a new instance of BodyContentParser.
	 *
	 * @param k HtmlReader - the source of the content.
	 * @param targets ElementList - the element list.
	 * @param context RenderContext - the render context.
	 */
	BodyContentParser(HtmlReader k, ElementList targets, RenderContext context) {
		super(k, targets, context);
	}

	/**
	 * Handles terminal tokens for the body parser.
	 *
	 * @param token int - the terminal token.
	 * @param location int - the position for back up and restore.
	 * @return boolean - true if the token was handled.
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
	 * Parses the body content.
	 *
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
					switch (getReader().currentToken()) {
						case 144877216:
							getOptions().parseStyles(getReader().readStyleSheet());
						case 352709791:
						case 504715003:
						case 557703508:
							getReader().pushTag(getReader().currentToken());
							if(handlerReady!=0)break;
							break tokenHandled;
						default:
							break;
					}
					handleTag(getReader().currentToken());
					if(handlerReady==0)break tokenHandled;
				}
				if (getReader().isEndTag()) {
					if (getReader().currentToken()==144937050) {
						getReader().rewind(tokenLocation);
						return;
					}
					if (getReader().currentToken()==1977) {
						handleTag(getReader().currentToken());
						if(handlerReady==0)break tokenHandled;
					}
					if (getReader().currentToken()==3418 || getReader().currentToken()==3034) {
						return;
					}
					handleNested(getReader().currentToken());
					if(handlerReady==0)break tokenHandled;
				}
				if (getReader().isText())	{
					handleText();
				}
			}
			if(handlerReady!=0)break;
		}
	}
}
