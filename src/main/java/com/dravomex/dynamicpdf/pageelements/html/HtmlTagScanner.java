package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTagScanner extends HtmlFlow {

	HtmlTagScanner(HtmlReader source) {
		super(source);
	}

	HtmlTagScanner(HtmlReader source,
			ElementList parent,
			HtmlOptions options) {
		super(source, parent, options);
	}

	/**
	 * Scans tokens until the end or a stop. A start tag of type 1 stops scanning; other start tags
	 * are dispatched and closed. An end tag of type 1977 is dispatched. Text is handled only while
	 * node 1 is on the node stack, and otherwise the scan stops.
	 */
	@Override
	protected void processTokens() {
		int frame = BaseHtmlElement.getNegatedFlag();

		while (!getTokenizer().isEnd()) {
			getTokenizer().advance();
			if (getTokenizer().isStartTag()) {
				if (getTokenizer().getTokenType() == 1) {
					return;
				}
				dispatchTag(getTokenizer().getTokenType());
				closeTag(getTokenizer().getTokenType());
				if (frame != 0) {
					continue;
				}
			}
			if (getTokenizer().isEndTag()) {
				switch (getTokenizer().getTokenType()) {
					case 1:
						break;
					case 1977:
						dispatchTag(getTokenizer().getTokenType());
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
				endTerminal(getTokenizer().getTokenType());
				return;
			}
			if (getTokenizer().isText()) {
				if (getNodeStack().contains(1)) {
					handleText();
					getTokenizer().setFlagged(false);
					if (frame != 0) {
						continue;
					}
				}
				return;
			}
		}
	}
}
