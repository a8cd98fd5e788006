package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements skipping all content until a particular closing tag is encountered.
 */
class SkipUntilParser extends BoxModel {


	/**
	 * Initializes a new instance of SkipUntilParser
	 *
	 * @param k HtmlReader - the source of the content.
	 * @param targets ElementList - the element list.
	 * @param context RenderContext - the render context
	 */
	SkipUntilParser(HtmlReader k, ElementList targets, RenderContext context) {
		super(k, targets, context);
	}

	/**
	 * Parses the content.
	 */
	@Override
	protected void parseContent() {
		int handlerReady =BaseHtmlElement.getNegatedFlag();
		 getReader().setSkipping(true);
		while (!getReader().isEnd()) {
			getReader().advance();
			if(getReader().isEndTag() && getReader().currentToken() ==23684646 ) {
				handleNested(getReader().currentToken());
				return;
			}

			switch (getReader().currentToken()) {
				case 23684646:
					if(handlerReady !=0)break;

				default:
					if (!getReader().isEndTag()) {
						int len=getReader().lastIndex() + 1;
						int loc = getReader().position();
						getReader().rewind(loc - len);
					}

			}
			getReader().dispatch(this);
			if(handlerReady ==0 ) break;
		}
	}

	/**
	 * The raw text of a textarea: each newline (\n, \r\n or \r) ends its line as a br does.
	 */
	@Override
	void handleText() {
		char[] text = getReader().chars();
		for (int start = 0, end = 0; end <= text.length; end++) {
			if (end < text.length && text[end] != '\n' && text[end] != '\r')
				continue;
			if (end > start)
				addElement(new TextRunElement(text, start, end - start, getElements()));
			if (end < text.length)
				addElement(new HtmlEmptyElement(new HtmlFontElement(1977)));
			if (end + 1 < text.length && text[end] == '\r' && text[end + 1] == '\n')
				end++;
			start = end + 1;
		}
	}

}
