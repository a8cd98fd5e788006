package com.dravomex.dynamicpdf.text;

/** What shaping one run works on: its plan, the font's tables and the buffer of glyphs. */
class ShapeContext
{
	private GlyphRun3 plan;
	private FontContainer outlineData;
	private ShapingBuffer buffer;

	ShapeContext(GlyphRun3 plan, FontContainer outlineData, ShapingBuffer buffer)
	{
		this.plan = plan;
		this.outlineData = outlineData;
		this.buffer = buffer;
	}

	GlyphRun3 getPlan()
	{
		return plan;
	}

	FontContainer getOutlineData()
	{
		return outlineData;
	}

	ShapingBuffer getBuffer()
	{
		return buffer;
	}
}
