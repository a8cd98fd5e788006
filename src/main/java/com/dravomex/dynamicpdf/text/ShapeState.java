/*
 * Holds the plan, buffer and font for one shaping pass, and forwards decomposition (checkRange)
 * and composition (checkAt) lookups to the plan's shaper, which writes results into the caller's
 * IntHolders.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class ShapeState {
	private GlyphRun3 plan;
	private ShapingBuffer buffer;
	private FontContainer font;
	
	ShapeState(GlyphRun3 plan, ShapingBuffer buffer,
			FontContainer font) {
		this.plan=plan;
		this.buffer=buffer;
		this.font=font;
	}

	GlyphRun3 getPlan() {
		return plan;
	}

	void setPlan(GlyphRun3 plan) {
		this.plan = plan;
	}

	ShapingBuffer getBuffer() {
		return buffer;
	}

	void setBuffer(ShapingBuffer buffer) {
		this.buffer = buffer;
	}

	FontContainer getFont() {
		return font;
	}

	void setFont(FontContainer font) {
		this.font = font;
	}
	
	boolean findPairGlyph(int janji,
			IntHolder decomposed1,IntHolder decomposed2 ) {
		return (plan.getShaper().checkRange(janji, decomposed1, decomposed2));
	}
	/**
	 * As shapeRun calls it, glyph1 is the base's code point and janji the mark's; a true result
	 * leaves the composition in composed.
	 */
	boolean findGlyphWithContext(ShapeContext c,int glyph1, int janji,IntHolder composed ){
		return (plan.getShaper().checkAt(c, glyph1, janji, composed));

	}
}
