package com.dravomex.dynamicpdf.pageelements.html;

/**
 * ElementBox.java
 *
 * Holds an element's box dimensions: minimum/maximum width, height,
 * ascent, descent, and spacing.
 *
 */
public class ElementBox {
	/** The baseline */
	private float baseline = 0.0f;
	/** The previous segment */
	private FloatTracker previousSegment = null;
	/** The current segment */
	private FloatTracker currentSegment = null;
	/** The next segment */
	private FloatTracker nextSegment = null;
	/** Whether this element is wrapped */
	private boolean wrapped = false;
	/** The minimum width */
	private float minWidth = 0;
	/** The maximum width */
	private float maxWidth = 0;
	/** The height */
	private float height = 0;
	/** The ascent */
	private float ascent = 0;
	/** The descent */
	private float descent = 0;
	/** The leading */
	private float leading = 0;
	/** The spacing before this element */
	private float spacingBefore = 0;
	/** The spacing after this element */
	private float spacingAfter = 0;
	/** The baseline offset */
	private float baselineOffset = 0;


	/**
	 * Lengths start at 0 and the three segment trackers start null. No setter validates or derives
	 * any other field.
	 */
	float getBaseline() {
		return this.baseline;
	}


	void setBaseline(final float baseline) {
		this.baseline = baseline;
	}

	/**
	 * This returns null until setPreviousSegment has been called, and likewise for the current and
	 * next segments.
	 */
	FloatTracker getPreviousSegment() {
		return this.previousSegment;
	}


	void setPreviousSegment(final FloatTracker previousSegment) {
		this.previousSegment = previousSegment;
	}

	FloatTracker getCurrentSegment() {
		return this.currentSegment;
	}


	void setCurrentSegment(final FloatTracker currentSegment) {
		this.currentSegment = currentSegment;
	}

	FloatTracker getNextSegment() {
		return this.nextSegment;
	}


	void setNextSegment(final FloatTracker nextSegment) {
		this.nextSegment = nextSegment;
	}


	boolean isWrapped() {
		return this.wrapped;
	}


	void setWrapped(final boolean wrapped) {
		this.wrapped = wrapped;
	}


	float getMinWidth() {
		return this.minWidth;
	}


	/**
	 * Nothing here keeps minWidth at or below maxWidth. Each is stored independently.
	 */
	void setMinWidth(final float minWidth) {
		this.minWidth = minWidth;
	}


	float getMaxWidth() {
		return this.maxWidth;
	}


	void setMaxWidth(final float maxWidth) {
		this.maxWidth = maxWidth;
	}

	float getHeight() {
		return this.height;
	}


	/**
	 * height is stored separately and is never recomputed from ascent, descent or leading.
	 */
	void setHeight(final float height) {
		this.height = height;
	}


	float getAscent() {
		return this.ascent;
	}


	void setAscent(final float ascent) {
		this.ascent = ascent;
	}


	float getDescent() {
		return this.descent;
	}


	void setDescent(final float descent) {
		this.descent = descent;
	}


	float getLeading() {
		return this.leading;
	}


	void setLeading(final float leading) {
		this.leading = leading;
	}


	float getSpacingBefore() {
		return this.spacingBefore;
	}


	void setSpacingBefore(final float spacingBefore) {
		this.spacingBefore = spacingBefore;
	}


	float getSpacingAfter() {
		return this.spacingAfter;
	}


	void setSpacingAfter(final float spacingAfter) {
		this.spacingAfter = spacingAfter;
	}


	float getBaselineOffset() {
		return this.baselineOffset;
	}


	void setBaselineOffset(final float baselineOffset) {
		this.baselineOffset = baselineOffset;
	}
}
