/*
 * Wraps a DisplayType node, fixed at construction, as a StyleBase with a package-private flag that
 * callers set and read.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class WrappedElement extends StyleBase {
	private DisplayType node;

	private boolean flagged;

	WrappedElement(DisplayType el) {
		node = el;
	}

	public DisplayType getNode() {
		return node;
	}

	boolean isFlagged() {
		return flagged;
	}

	void setFlagged(boolean f) {
		flagged = f;
	}
}
