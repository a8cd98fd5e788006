/*
 * Reads a chained single-glyph substitution subtable from a LayoutTable2 and applies it at the
 * buffer's current position. The constructor reads the three counts and the main coverage.
 * Backtrack coverages, lookahead coverages and substitute ids are parsed lazily by substitute and
 * then kept. A match needs the current glyph covered and each preceding and following glyph in its
 * own coverage. The current glyph then becomes the substitute at its coverage index.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class ChainContextSubst implements LookupSubtable 

{
    Coverage coverage;

    int offset;
    int[] scratch;
    LayoutTable2 data;

    /**
     * Answers from a digest of the main coverage only; the backtrack and lookahead coverages are
     * not added to it.
     */
    @Override
	public boolean may_have(int glyph)

	{
		return coverageSet.may_have(glyph);
	}

	CoverageDigest coverageSet;

    public ChainContextSubst(int offset,LayoutTable2 data,LookupTable lookupTable)

	{
		this.data = data;
		this.offset = offset;
		backtrackCount = data.readUShort(offset + 4);
		// Each count sits right after the previous array of 16-bit offsets; with backtrackCount 2
		// and lookaheadCount 1 the lookahead count is at offset + 10 and the glyph count at offset
		// + 14.
		lookaheadCount = data.readUShort((offset + 4 + 2 * backtrackCount) + 2);
		glyphCount = data.readUShort((offset + 4 + 2 * backtrackCount + 2 + 2 * lookaheadCount) + 2);
		loadCoverage();
		coverageSet = new CoverageDigest();
		if (coverage != null)

		{
			lookupTable.digest.add_coverage(coverage);
			coverageSet.add_coverage(coverage);
		}

		scratch = new int[64];
	}

    @Override
	public int getSubTableSubFormat()

	{
		return 1;
	}

    void loadCoverage()

	{
		int cov = offset + 2;
		if (coverage == null)

		{
			// Coverage offsets are relative to the subtable start, so a stored value of 20 points
			// at offset + 20.
			int realOffset = offset + data.readUShort(cov);
			coverage = SubtableFactory.createCoverage(realOffset, data);
		}

	}

    int backtrackCount;

    Coverage[] backtrackCoverages;

    void loadBacktrack()

	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		if (backtrackCoverages == null)

		{
			int pos = offset + 6;
			backtrackCoverages = new Coverage[backtrackCount];
			for (int x = 0; x < backtrackCount; x++) 

			{
			  int realOffset = offset + data.readUShort(pos);
				pos += 2;
				backtrackCoverages[x] = SubtableFactory.createCoverage(realOffset, data);
				if (enumsTemp___ == null)
					break;

			}

		}

	}

    int lookaheadCount;

    Coverage[] lookaheadCoverages;

    void loadLookahead()

	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		if (lookaheadCoverages == null)

		{
		  int pos = offset + 4 + 2 * backtrackCount + 2 + 2;
			lookaheadCoverages = new Coverage[lookaheadCount];
			for (int x = 0; x < lookaheadCount; x++)

			{
			  int realOffset = offset + data.readUShort(pos);
				pos += 2;
				lookaheadCoverages[x] = SubtableFactory.createCoverage(realOffset, data);
				if (enumsTemp___ == null)
					break;

			}

		}

	}

    int glyphCount;

    int[] substIndices;

	void loadSubstIndices()

	{
	  Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		if (substIndices == null)

		{
			// Substitute glyph ids start just after the glyph count; with the counts above they
			// begin at offset + 16.
			int pos = offset + 4 + 2 * backtrackCount + 2 + 2 * lookaheadCount + 2 + 2;
			substIndices = new int[glyphCount];
			for (int x = 0; x < glyphCount; x++) 

			{
			  substIndices[x] = data.readUShort(pos);
				pos += 2;
				if (enumsTemp___ == null)
					break;

			}

		}

	}

	@Override
	public boolean substitute(LookupApplyContext context)

	{
		ShapingBuffer buffer = context.getShape_context().getBuffer();
		Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
		int idx = buffer.getIdx();
        Enums[] enumsTemp__ = enumsTemp___;
		if (idx - backtrackCount < 0)
			return false;
		if (idx + lookaheadCount >= buffer.getLen())
			return false;

		// The coverage index of the current glyph is kept because it also picks the substitute
		// glyph below.
		int coverageIndex = coverage.getCoverageIndex(buffer.cur(0).getCodePoint());

		if (coverageIndex == -1)
			return false;

		if (backtrackCount > 0)

		{
			if (idx <= 0)
				return false;
			loadBacktrack();
			int start = idx;
			int backtrackoffset = 0;
			ApplyIterator iter_context = context.iter_context;
			iter_context.reset(buffer.backtrack_len(), backtrackCount, false);
			// Backtrack coverage k is tested against the k-th earlier glyph the iterator yields,
			// so index 0 is the nearest preceding glyph; prev returning false ends the match.
			while ((start >= 0) && (backtrackoffset < backtrackCount)) 

			{
				if (!iter_context.prev())
					return false;
				start = iter_context.idx;
				if (this.backtrackCoverages[backtrackoffset].getCoverageIndex(
						buffer.info[start].getCodePoint()) == -1)
					return false;
				backtrackoffset += 1;
				if (enumsTemp__ == null)
					break;

			}

			if (enumsTemp__ == null)
				return false;

		}

		if (lookaheadCount > 0)

		{
			if (idx >= buffer.getLen() - 1)
				return false;
			loadLookahead();
			int start = idx;
			int lookaheadoffset = 0;
			ApplyIterator iter_context = context.iter_context;
			// The iterator starts at the current glyph and each next call moves forward, with
			// lookahead coverage k matched to the k-th following glyph.
			iter_context.reset(idx, this.lookaheadCoverages.length, false);
			while ((start < buffer.getLen())
					&& (lookaheadoffset < this.lookaheadCoverages.length)) 

			{
				if (!iter_context.next())
					return false;
				start = iter_context.idx;
				if (this.lookaheadCoverages[lookaheadoffset].getCoverageIndex(
						buffer.info[start].getCodePoint()) == -1)
					return false;
				start += 1;
				lookaheadoffset += 1;
				if (enumsTemp__ == null)
					break;

			}

			if (enumsTemp__ == null)
				return false;

		}

		loadSubstIndices();

		// A coverage index past the substitute list leaves the glyph unchanged and reports no
		// match.
		if (coverageIndex < 0 || coverageIndex >= substIndices.length)
			return false;

		context.replace_glyph_inplace(substIndices[coverageIndex]);
		return true;
	}

	@Override
	public AnchorPoint positionData(GlyphRun2 glyphs, int index)

	{
		return null;
	}

	@Override
	public boolean would_apply(ApplyContext applyContext)

	{
		return false;
	}

}
