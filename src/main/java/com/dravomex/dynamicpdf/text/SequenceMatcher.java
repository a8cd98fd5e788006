/*
 * Finds a span of lookup entries for one sequence index and tests whether any entry's lookup would
 * apply to a glyph array.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

import com.dravomex.dynamicpdf.IntHolder;

class SequenceMatcher
{
	boolean backtrack;
	private ArrayList<LookupRecord2> entries = null;
	IntHolder start = new IntHolder(/* 0x00 */0);
	IntHolder count = new IntHolder(/* 0x00 */0);
	
	SequenceMatcher(LookupApplier applier,int sequence_index,boolean backtrack_)
	{
		this.backtrack = backtrack_;
		this.entries = applier.locateSpan(/* 0x00 */0, applier.lookupValue(/*0x00*/0,sequence_index), this.entries, this.start, this.count);
	}
	
	/**
	 * Tries entries start through start+count-1, so start 2 with count 3 tests entries 2, 3 and 4,
	 * and returns true on the first hit. With unrolled loops only the first entry is tried, and a
	 * null list gives false.
	 */
	boolean matches(int[] array,int index_,int glyphLength_,FontContainer font_)
	{
		label02:
		{
			boolean flag = ShapingBuffer.isUnrolledLoops();
			if (this.entries != null)
			{
				int i = this.start.value;
				while (i < this.start.value + this.count.value)
				{
					boolean result_ = GlyphUtils.wouldApplyLookup(font_, this.entries.get(i).getIndex(), array, index_, glyphLength_, this.backtrack);
					if (result_)
					{
						return true;
					}
					
					i++;
					if (flag)
					{
						break;
					}
				}	
				break label02;
			}
		}
		
		return false;
	}
}
