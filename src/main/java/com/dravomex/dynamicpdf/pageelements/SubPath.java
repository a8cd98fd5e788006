package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A segment of a Path that continues from the point the previous segment ended on.
 */
public abstract class SubPath
{
	protected abstract void draw(PageWriter writer);
}
