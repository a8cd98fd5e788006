package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The children of an HtmlContainer, with the alignment an HtmlArea gives its content (a header or
 * footer part is aligned left, right or centre).
 */
class HtmlBox extends BoxModel {

	private TextAlign2 overflow = TextAlign2.None;

	TextAlign2 getOverflow() {
		return overflow;
	}

	void setOverflow(TextAlign2 overflow) {
		this.overflow = overflow;
	}
}
