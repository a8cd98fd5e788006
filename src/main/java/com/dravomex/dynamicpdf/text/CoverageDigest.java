package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

/**
 * The coverages of a lookup or subtable, asked whether a glyph may be one that they apply to
 * before the subtable is tried on it.
 */
class CoverageDigest
{
	private ArrayList<Coverage> coverages = new ArrayList<Coverage>();

	void add_coverage(Coverage coverage)
	{
		if (coverage != null)
			coverages.add(coverage);
	}

	boolean may_have(int glyph)
	{
		for (Coverage coverage : coverages)
		{
			if (coverage.getCoverageIndex(glyph) != -1)
				return true;
		}
		return false;
	}
}
