/*
 * Implements a glyph-based chained context substitution subtable, where each rule lists exact
 * glyph IDs for backtrack, input and lookahead. The constructor reads only the first coverage and
 * adds it to the lookup's digest and a local one; the rule sets are built on the first substitute
 * call that finds a covered glyph. A rule set is picked by the current glyph's coverage index and
 * its rules are tried in order, and the first whose glyphs all match has its lookup records
 * applied through ChainCoverageSubtable.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class RuleChainSubst implements LookupSubtable {
	Coverage firstCoverage;

	ChainedSequenceRuleSet[] ruleSets;
	FontData table;
	int offset;

	CoverageDigest coverageSet;
	int[] matchPositions;

	RuleChainSubst( int offset_, FontData layout_bytes, LookupTable lu_table  )
	{
		table = layout_bytes;
		offset = offset_;
		loadFirstCoverage();

		coverageSet  = new CoverageDigest();
		if ( firstCoverage != null )
		{
			lu_table.digest.add_coverage( firstCoverage);
			coverageSet.add_coverage( firstCoverage);
		}

		// Fixed 64-slot scratch for match positions, filled by matchInputSequence when a rule
		// matches.
		matchPositions = new int[ 64];
	}

	@Override //LookupSubTable
	public boolean may_have(int codepoint) {
		return coverageSet.may_have(codepoint);
	}

	@Override
	public int getSubTableSubFormat() {
		return 1;
	}

	@Override //LookupSubTable
	public AnchorPoint positionData(GlyphRun2 data, int index) {
		return null;
	}

	@Override //LookupSubTable
	public boolean would_apply(ApplyContext context) {
		return false;
	}

	void loadFirstCoverage()
	{
		int tmp_offset = offset;
		tmp_offset += 2;	

		if ( firstCoverage == null )
		{
			firstCoverage = SubtableFactory.createCoverage(offset+ table.readUShort(tmp_offset), table );
		}
	}

	@Override
	public boolean substitute( LookupApplyContext lookup_context) 
	{
		int tmp_offset = offset;
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		tmp_offset += 2;//format
		tmp_offset += 2;//coverage

		ShapingBuffer in_buffer = lookup_context.getShape_context().getBuffer();
		int coverage_index = firstCoverage.getCoverageIndex(in_buffer.cur(0).getCodePoint());

		int glyph_index = in_buffer.getIdx();

		if ( coverage_index > -1  )
		{
			// Rule sets are parsed once, on the first covered glyph, from the count and offsets
			// that follow the coverage field.
			if( ruleSets==null )
			{
				int ruleSet_count = table.readUShort(tmp_offset);
				tmp_offset += 2;	

				ruleSets = new ChainedSequenceRuleSet[ruleSet_count];

				for (int i=0; i<ruleSet_count; i++ )
				{
					int ruleSet_offset = offset+ table.readUShort(tmp_offset);
					ruleSets[i] = new ChainedSequenceRuleSet( ruleSet_offset, table);

					tmp_offset += 2;	
				}
			}

			// Coverage indexes with no rule set make the subtable not apply.
			if ( coverage_index >= ruleSets.length || ruleSets[coverage_index] == null )
				return false;

			ChainedSequenceRule[] a_subrule = ruleSets[coverage_index].rules;

			for (int i=0; i<a_subrule.length; i++)
			{
				// The last lookahead glyph lies at glyph_index + input + lookahead and must be
				// inside the buffer; the backtrack must not reach before index 0.
				boolean inputMatched = ( glyph_index + a_subrule[i].input.length + a_subrule[i].lookahead.length < in_buffer.getLen() );
				boolean backtrackMatched =( glyph_index - a_subrule[i].backtrack.length ) >= 0;

				if ( inputMatched && backtrackMatched )
				{
					int j=0;

					int nb_backtrackGlyphs=0;
					// Backtrack arrays are stored nearest first: backtrack[j-1] is compared with
					// the glyph j places before the current one, so backtrack[0] checks
					// glyph_index-1.
					for ( j= a_subrule[i].backtrack.length ; j > 0; j--)
					{
						if ( in_buffer.info[glyph_index-j].getCodePoint() != a_subrule[i].backtrack[j-1] )
							break;

						nb_backtrackGlyphs++;
					}

					if (nb_backtrackGlyphs == a_subrule[i].backtrack.length )
					{
						int nb_inputGlyphs=0;
						//We skip the first input glyph since coverage for it is already matched.
						for ( j=0; j < a_subrule[i].input.length; j++)
						{
							if ( in_buffer.info[glyph_index+1+j].getCodePoint() != a_subrule[i].input[j] )
								break;

							nb_inputGlyphs++;
						}

						if ( nb_inputGlyphs == a_subrule[i].input.length )
						{
							int nb_lookAheadGlyphs=0;
							for ( j=0; j < a_subrule[i].lookahead.length; j++)
							{
								// Lookahead glyph j is read directly after the input span, at
								// glyph_index + 1 + input.length + j.
								if ( in_buffer.info[1+glyph_index+a_subrule[i].input.length+j].getCodePoint() != a_subrule[i].lookahead[j] )
									break;

								nb_lookAheadGlyphs++;
							}

							if ( nb_lookAheadGlyphs == a_subrule[i].lookahead.length )
							{
								// matchLen counts the current glyph too, since rule input omits
								// it.
								int matchLen = 1+a_subrule[i].input.length;
								IntHolder syllableLevel = new IntHolder(0);
								ChainCoverageSubtable.matchInputSequence( lookup_context, matchLen, null, in_buffer, null, null, syllableLevel, matchPositions );
								return ChainCoverageSubtable.applyLookupRecords( lookup_context, syllableLevel.value, matchPositions, a_subrule[i].records.length, a_subrule[i].records, syllableLevel.value );
							}
						}
					}
				}
			}
		}
		return false;
	}
}
