/*
 * Carries the state used while one lookup is applied to a shaping buffer: the shape context, the
 * lookup index and properties, and the input and context iterators. Setters for the state mask,
 * ligated flag, skip flag and lookup properties re-initialise both iterators so they see the new
 * values. Glyph matching compares property bits. The replace and output methods first rewrite the
 * current glyph's properties and then change the buffer.
 */
package com.dravomex.dynamicpdf.text;

public class LookupApplyContext
{
	int cluster;
	int stateMask;
	public int lookup_props;
	public ApplyIterator iter_input;
	public ApplyIterator iter_context;

	boolean ligated;
	boolean skipFlag;
	private String tag;
	private int lookupIndex;

	ShapeContext shapeContext;
	boolean skippable;
	boolean hasGlyphClasses;
	
	public ShapeContext getShape_context() {
		return shapeContext;
	}

	void setShapeContext(ShapeContext shape_context) {
		this.shapeContext = shape_context;
	}
	
	public int getLookup_index() {
		return lookupIndex;
	}

	void setLookupIndex(int lookup_index) {
		this.lookupIndex = lookup_index;
	}

	/**
	 * iter_context is created here but first initialised by a later setter. hasGlyphClasses
	 * follows the GDEF table only when the whole chain is present and unrolled loops are off.
	 */
	LookupApplyContext(ShapeContext ctx_)
	{
		this.setShapeContext(ctx_);
		this.iter_input = new ApplyIterator();
		this.iter_input.init(this, false);
		this.iter_context = new ApplyIterator();
		boolean flag = ShapingBuffer.isUnrolledLoops();
		this.setLookupIndex(-1);
		this.lookup_props = /* 0x00 */0;
		boolean flag_ = flag;
		if (ctx_ != null && ctx_.getOutlineData() != null && ctx_.getOutlineData().getGdefTable() != null)
		{
			this.hasGlyphClasses = ctx_.getOutlineData().getGdefTable().has_glyph_classes();
			if (flag_)
			{
				this.hasGlyphClasses = false;
			}
		}
		else
		{
			this.hasGlyphClasses = false;
		}

		this.skipFlag = true;
		this.ligated = true;
	}

	void setTag(String tag_)
	{
		this.tag = tag_;
	}

	void applyLookupIndex(int index)
	{
		this.setLookupIndex(index);
	}

	void setCluster(int cluster)
	{
		this.cluster = cluster;
	}

	void setStateMask(int stateMask)
	{
		this.stateMask = stateMask;
		this.refreshIterators();
	}

	void setLigated(boolean ligated)
	{
		this.ligated = ligated;
		this.refreshIterators();
	}

	void setSkipFlag(boolean skip_flag_)
	{
		this.skipFlag = skip_flag_;
		this.refreshIterators();
	}

	private void refreshIterators()
	{
		this.iter_input.init(this, false);
		this.iter_context.init(this, true);
	}

	void setLookupProps(int props_)
	{
		this.lookup_props = props_;
		this.refreshIterators();
	}

	/**
	 * Rejects when both sides share any of bits 0x02, 0x04 or 0x08; otherwise a glyph with bit
	 * 0x08 must also pass matchesMask. With props 0x0300 and glyph props 0x0108 the first test
	 * passes, but the high bytes 0x03 and 0x01 differ, so the result is false.
	 */
	boolean matchesGlyph(GlyphInfo info_, int props_)
	{
		int cp = info_.getCodePoint();
		int gprops = GlyphUtils.getGlyphProps(info_);
		if ((gprops & props_ & /* 0x0E */14) != 0)
		{
			return false;
		}
		else if ((gprops & /* 0x08 */8) != 0)
		{
			return matchesMask(cp, gprops, props_);
		}
		else
		{
			return true;
		}
	}

	public void replace_glyph_with_ligature(int index, int class_guess)
	{
		this.applyGlyph(index, class_guess, true, false);
		this.shapeContext.getBuffer().appendCodePoint(index);
	}

	/**
	 * Keeps only bits 0x70 of the current glyph's props and adds 0x10; ligating adds 0x20 and
	 * clears 0x40, and substituting adds 0x40, so a ligature from props 0x52 gives 0x30. With
	 * glyph classes, the GDEF props of index_ are ORed in; otherwise a nonzero class_guess_ is,
	 * and with neither, the stored props stay unchanged.
	 */
	private void applyGlyph(int index_, int class_guess_, boolean ligate_, boolean substitute_)
	{
		int gprops = GlyphUtils.getGlyphProps(this.shapeContext.getBuffer().cur(/* 0x00 */0)) & /* 0x70 */112;
		boolean flag = ShapingBuffer.isUnrolledLoops();
		int result = gprops | /* 0x10 */16;
		boolean flag_ = flag;
		if (ligate_)
		{
			result = (result | /* 0x20 */32) & ~64 /* 0x40 */;
		}

		if (substitute_)
		{
			result |= /* 0x40 */64;
		}

		if (this.hasGlyphClasses)
		{
			GlyphUtils.setGlyphProps(this.shapeContext.getBuffer().cur(/* 0x00 */0),
					(short) (result | this.shapeContext.getOutlineData().getGdefTable().get_glyph_props(index_)));
			if (!flag_)
			{
				return;
			}
		}

		if (class_guess_ != /* 0x00 */0)
		{
			GlyphUtils.setGlyphProps(this.shapeContext.getBuffer().cur(/* 0x00 */0), (short) (result | class_guess_));
		}
	}

	public void output_glyph_for_component(int index, int class_guess)
	{
		this.applyGlyph(index, class_guess, false, true);
		this.shapeContext.getBuffer().appendCopyWithCodePoint(index);
	}

	public void replace_glyph(int index)
	{
		this.applyGlyph(index, /* 0x00 */0, false, false);
		this.shapeContext.getBuffer().appendCodePoint(index);
	}

	/**
	 * Changes the code point at the buffer's current index in place instead of appending.
	 */
	public void replace_glyph_inplace(int index)
	{
		this.applyGlyph(index, /* 0x00 */0, false, false);
		this.shapeContext.getBuffer().info[this.shapeContext.getBuffer().getIdx()].setCodePoint(index);
	}

	void setSkippable(boolean set)
	{
		this.skippable = set;
	}

	/**
	 * Matches when props_ has no high byte set or when its high byte equals the glyph's: props
	 * 0x0000 or 0x0300 pass against 0x0300, while 0x0300 fails against 0x0100.
	 */
	boolean matchesMask(int cp_, int gprops_, int props_)
	{
		if ((props_ & /* 0xFF00 */65280) == /* 0x00 */0)
		{
			return true;
		}
		else if ((props_ & /* 0xFF00 */65280) == (gprops_ & /* 0xFF00 */65280))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
