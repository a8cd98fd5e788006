/*
 * Reads one GSUB subtable in which each covered glyph points to a list of glyph IDs, and puts the
 * first glyph of that list in place of the buffer's current glyph. The constructor reads the
 * coverage once and adds it both to the owning lookup's digest and to this subtable's own digest,
 * so may_have can turn glyphs away cheaply before substitute does the full coverage lookup.
 */
package com.dravomex.dynamicpdf.text;

/**
 * An alternate substitution subtable (GSUB type 3): each covered glyph has a set of alternates,
 * and the first alternate replaces it.
 */
class MultipleSubstitution implements LookupSubtable
{
	private int offset;
	private LayoutTable2 reader;
	private Coverage coverage;
	private CoverageDigest coverageSet = new CoverageDigest();

	MultipleSubstitution(int offset, LayoutTable2 reader, LookupTable lookupTable)
	{
		this.offset = offset;
		this.reader = reader;
		// The coverage offset stored at offset + 2 counts from the start of this subtable, not
		// from the start of the table.
		this.coverage = SubtableFactory.createSingleSubtable(offset + reader.readUShort(offset + 2), reader);
		lookupTable.digest.add_coverage(coverage);
		coverageSet.add_coverage(coverage);
	}

	public int getSubTableSubFormat()
	{
		return 1;
	}

	public boolean substitute(LookupApplyContext applyContext)
	{
		int coverageIndex = coverage.getCoverageIndex(applyContext.getShape_context().getBuffer().cur(0).getCodePoint());
		// An index at or past the set count stored at offset + 4 is rejected, so only entries of
		// the offset array that the subtable declares are read.
		if (coverageIndex < 0 || coverageIndex >= reader.readUShort(offset + 4))
			return false;
		int alternateSet = offset + reader.readUShort(offset + 6 + 2 * coverageIndex);
		// A set with zero glyphs leaves the buffer unchanged and reports no substitution.
		if (reader.readUShort(alternateSet) == 0)
			return false;
		applyContext.replace_glyph(reader.readUShort(alternateSet + 2));
		return true;
	}

	public AnchorPoint positionData(GlyphRun2 glyphRun, int i)
	{
		return null;
	}

	public boolean would_apply(ApplyContext context)
	{
		// Only an input of exactly one glyph can match, because each covered glyph is replaced by
		// a single glyph.
		return context.getGlyphs_length() == 1
			&& coverage.getCoverageIndex(context.getGlyphs()[context.getGlyphsStartIndex()]) != -1;
	}

	public boolean may_have(int glyph)
	{
		return coverageSet.may_have(glyph);
	}
}
