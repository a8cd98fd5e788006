package com.dravomex.dynamicpdf.text;

/**
 * Steps over the glyphs a lookup sees, forward through the input or backward through the
 * output, skipping the glyphs its lookup flags ignore. idx is the position reached; a match must
 * take num items before the iterator stops.
 */
class ApplyIterator
{
	int idx;
	private LookupApplyContext context;
	private boolean contextMatch;
	private int lookupProps;
	private int mask;
	private int numItems;

	void init(LookupApplyContext context, boolean contextMatch)
	{
		this.context = context;
		this.contextMatch = contextMatch;
		this.lookupProps = context.lookup_props;
		// a context glyph matches whatever its feature mask is
		this.mask = contextMatch ? -1 : context.stateMask;
	}

	void set_lookup_props(LookupFlag props)
	{
		this.lookupProps = props.getValue();
	}

	void reset(int start, int numItems, boolean contextMatch)
	{
		this.idx = start;
		this.numItems = numItems;
	}

	/** Gives back the item the last step took, so the iterator may take one more. */
	void reject()
	{
		numItems++;
	}

	/** Whether a glyph is skipped: always when the lookup flags ignore it, maybe when it is a joiner. */
	SkipFlag may_skip(GlyphInfo info)
	{
		if (!context.matchesGlyph(info, lookupProps))
			return SkipFlag.SKIP_YES;
		if ((GlyphUtils.isZwnj(info) && !contextMatch) || (GlyphUtils.isZwj(info) && !context.skipFlag))
			return SkipFlag.SKIP_MAYBE;
		return SkipFlag.SKIP_NO;
	}

	boolean next()
	{
		ShapingBuffer buffer = context.getShape_context().getBuffer();
		int stop = buffer.getLen() - numItems;
		while (idx < stop)
		{
			idx++;
			if (step(buffer.info[idx]))
				return true;
			if (skipped != SkipFlag.SKIP_YES)
				return false;
		}
		return false;
	}

	boolean prev()
	{
		ShapingBuffer buffer = context.getShape_context().getBuffer();
		GlyphInfo[] out = buffer.getOut_info();
		while (idx > numItems - 1)
		{
			idx--;
			if (step(out[idx]))
				return true;
			if (skipped != SkipFlag.SKIP_YES)
				return false;
		}
		return false;
	}

	private SkipFlag skipped;

	/** Takes a glyph when it is not skipped and its mask matches; records why it was not taken. */
	private boolean step(GlyphInfo info)
	{
		skipped = may_skip(info);
		if (skipped == SkipFlag.SKIP_YES)
			return false;
		if ((info.getMask() & mask) != 0)
		{
			numItems--;
			return true;
		}
		if (skipped == SkipFlag.SKIP_MAYBE)
			skipped = SkipFlag.SKIP_YES;
		return false;
	}
}
