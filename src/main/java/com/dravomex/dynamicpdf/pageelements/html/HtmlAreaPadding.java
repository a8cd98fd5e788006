package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The space, in points, that HtmlLayout.fromHtml leaves between the page's content region and the
 * HtmlArea on each side.
 */
public class HtmlAreaPadding {

	private float left;
	private float top;
	private float right;
	private float bottom;

	public HtmlAreaPadding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}
}
