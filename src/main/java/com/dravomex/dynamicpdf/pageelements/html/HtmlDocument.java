package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Tag;

import java.util.ArrayList;

/*
 * A block element laid out for an HtmlArea: the area's root layout (AreaLayout), form fields and
 * the blocks beside them. It knows its area (named targets, base URI), keeps the floats placed in
 * it, and hands its lines that do not fit on to a continuation laid out in the next area.
 */
abstract class HtmlDocument extends HtmlLayoutElement {

	private HtmlArea htmlArea = null;
	private FloatTracker floats = null;
	private Tag tag = null;
	private boolean continued = false;

	HtmlArea getHtmlArea() {
		return htmlArea;
	}

	void setHtmlArea(HtmlArea htmlArea) {
		this.htmlArea = htmlArea;
	}

	@Override
	HtmlDocument getGetSplittedElement() {
		return null;
	}

	Tag getTag() {
		return tag;
	}

	void setTag(Tag tag) {
		this.tag = tag;
	}

	// The floats placed in this element (drawn after its lines).
	FloatTracker getFloats() {
		return floats;
	}

	void setFloats(FloatTracker floats) {
		this.floats = floats;
	}

	// The element that knows the insets above and below the lines and takes the continuations.
	HtmlDocument getLayoutHelper() {
		return this;
	}

	// A continuation goes on in the same area and starts without this element's top inset.
	void addContinuation(HtmlDocument continuation) {
		continuation.setHtmlArea(getHtmlArea());
		continuation.setParentElement(getParentElement());
		continuation.continued = true;
	}

	boolean isContinued() {
		return continued;
	}

	// The width and height of the area the element is laid out into.
	float getAreaWidth() {
		return getContainerWidth();
	}

	float getAreaHeight() {
		return getInitialHeight();
	}

	float getClipHeight() {
		return getAreaHeight();
	}

	// The height of the lines with the insets above and below them.
	float getNaturalHeight() {
		return (getLines() == null ? 0 : getLines().getWidth()) + getTopOffset() + getBottomOffset();
	}

	void prepareLayout(float width, float height) {
		setInitialX(width);
	}

	// The floats in drawing order (by their order number; the sort keeps equal ones in place).
	ArrayList<FloatEntry> sortList(ArrayList<FloatEntry> list) {
		ArrayList<FloatEntry> sorted = new ArrayList<FloatEntry>(list);
		sorted.sort((a, b) -> Integer.compare(a.getElement().getOrder(), b.getElement().getOrder()));
		return sorted;
	}

	// The first float not drawn under the lines.
	int findPositveIndex(ArrayList<FloatEntry> sorted) {
		int i = 0;
		while (i < sorted.size() && sorted.get(i).getElement().getOrder() < 0) {
			i++;
		}
		return i;
	}
}
