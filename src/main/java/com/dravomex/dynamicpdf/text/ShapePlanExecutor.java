package com.dravomex.dynamicpdf.text;

/**
 * Runs a shaping plan on a buffer of characters: Unicode properties, the script shaper's
 * preparation, mapping to the font's glyphs, the GSUB lookups, the advances from the font's
 * metrics and the GPOS lookups.
 */
class ShapePlanExecutor
{
	static void hb_shape_plan_execute(GlyphRun3 plan, ShapingBuffer buffer, FontContainer font) throws Exception
	{
		ShapeContext context = new ShapeContext(plan, font, buffer);
		for (int i = 0; i < buffer.getLen(); i++)
			GlyphUtils.computeUnicodeProps(buffer.info[i], buffer);
		buffer.setMaskAll(plan.getLookups().getSlotCount());
		plan.getShaper().setupShape(context);
		GlyphShaper.shapeRun(context, buffer, font);
		// from here on each entry holds the glyph its character maps to
		for (int i = 0; i < buffer.getLen(); i++)
			buffer.info[i].setCodePoint(buffer.info[i].getGlyph_index());
		plan.getShaper().setup_masks(context);
		GlyphUtils.applyGlyphProps(context);
		plan.getLookups().applyGsub(plan, context);
		short[] advances = font.getHmtxTable().getAdvanceWidths();
		for (int i = 0; i < buffer.getLen(); i++)
		{
			int glyph = buffer.info[i].getCodePoint();
			buffer.info[i].setx_advance(glyph < advances.length ? advances[glyph] : 0);
		}
		GlyphUtils.positionStart(font, buffer);
		plan.getLookups().applyGpos(plan, context);
		GlyphUtils.positionFinish(font, buffer);
		// the glyph run keeps offsets alone: each offset carries the advance changes before it
		int shift = 0;
		for (int i = 0; i < buffer.getLen(); i++)
		{
			int glyph = buffer.info[i].getCodePoint();
			buffer.info[i].setx_offset(buffer.info[i].getx_offset() + shift);
			shift += buffer.info[i].getx_advance() - (glyph < advances.length ? advances[glyph] : 0);
		}
	}
}
