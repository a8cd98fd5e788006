/*
 * Reads tokens in a loop and returns at the first token it does not consume: a start tag of type
 * 1, most end tags, or any text when the tag set lacks 1. Other start tags go to dispatchTag and
 * then openTag. Text is passed to handleText, and the reader's pending flag is then cleared.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTagScanner extends BoxModel {

	HtmlTagScanner(HtmlReader source) {
		super(source);
	}

	HtmlTagScanner(HtmlReader source,
			ElementList parent,
			RenderContext options) {
		super(source, parent, options);
	}

	@Override
	protected void processTokens() {
		int frame = BaseHtmlElement.getNegatedFlag();

		while (!getReader().isEnd()) {
			getReader().advance();
			if (getReader().isStartTag()) {
				// A start tag of type 1 ends the scan without being dispatched or opened.
				if (getReader().getTokenType() == 1) {
					return;
				}
				dispatchTag(getReader().getTokenType());
				openTag(getReader().getTokenType());
				if (frame != 0) {
					continue;
				}
			}
			if (getReader().isEndTag()) {
				switch (getReader().getTokenType()) {
					// An end tag of type 1 goes to handleNested, and then the scan ends.
					case 1:
						break;
					case 1977:
						dispatchTag(getReader().getTokenType());
						if (frame == 0) {
							break;
						}
						continue;
					case 3418:
					case 11228793:
						return;
					default:
						return;
				}
				handleNested(getReader().getTokenType());
				return;
			}
			if (getReader().isText()) {
				// Text is consumed only while the tag set contains 1; otherwise the scan returns
				// with the text token unhandled.
				if (getTagSet().contains(1)) {
					handleText();
					getReader().setPending(false);
					if (frame != 0) {
						continue;
					}
				}
				return;
			}
		}
	}
}
