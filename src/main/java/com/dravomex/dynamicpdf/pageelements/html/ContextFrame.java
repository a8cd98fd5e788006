package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Holds a layout element together with an enabled flag and a depth value.
 */
class ContextFrame  {

	/**
	 * Keeps the source element of this context frame.
	 */
	private HtmlLayoutElement source = null;
	
	/**
	 * Stores the enabled flag.
	 */
	private boolean enabled = false;
	
	/**
	 * Stores the depth read from the source's lines when the frame is created.
	 */
	private int depth = 1;
	
	/**
	 * Initializes a new instance of ContextFrame.
	 * @param source HtmlLayoutElement - the source of this frame.
	 * @param enabled boolean - the enabled flag.
	 */
	ContextFrame(HtmlLayoutElement source, boolean enabled) {
		this.source = source;
		this.enabled = enabled;
		this.depth = source.getLines().getCount();
	}
	
	HtmlLayoutElement getSource() {
		return source;
	}
	
	boolean isEnabled() {
		return enabled;
	}
	
	int getDepth() {
		return depth;
	}
}
