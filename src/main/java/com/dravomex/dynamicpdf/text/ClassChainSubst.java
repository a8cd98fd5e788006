/*
 * Implements a class-based chained context substitution subtable read from font bytes at a fixed
 * offset. The constructor reads only the coverage table and registers it in both the owning
 * lookup's digest and a local one, while the three class definitions and the rule sets are parsed
 * on first use by the load methods. substitute requires the current glyph to be covered and
 * classed, picks the rule set indexed by that class, and tries its rules in order. The first rule
 * whose input, backtrack and lookahead classes all match has its lookup records applied through
 * ChainCoverageSubtable, with matchPositions reused across calls as scratch.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class ClassChainSubst implements LookupSubtable {
	FontData table;
	int offset;

	ClassDef backtrackClassDef;
	ClassDef inputClassDef;
	ClassDef lookaheadClassDef;
	Coverage coverage;


	ChainClassSeqRuleSet[] ruleSets;

	/**
	 * Local digest consulted by may_have, fed only from the coverage table in the constructor.
	 */
	CoverageDigest coverageSet;
	/**
	 * Fixed 64-slot scratch array filled by matchInputSequence and reused by every substitute
	 * call.
	 */
	int[] matchPositions;

	ClassChainSubst( int offset_, FontData layout_, LookupTable lu_table  )
	{
		table = layout_;
		offset = offset_;


		loadCoverage();

		coverageSet  = new CoverageDigest();
		// A null coverage leaves both digests without entries for this subtable.
		if ( coverage != null )
		{
			lu_table.digest.add_coverage( coverage);
			coverageSet.add_coverage( coverage);
		}

		matchPositions = new int[ 64];
	}

	@Override //LookupSubTable
	public boolean may_have(int codepoint) {
		return coverageSet.may_have(codepoint);
	}

	@Override //LookupSubTable
	public AnchorPoint positionData(GlyphRun2 data, int index) {
		return null;
	}

	@Override //LookupSubTable
	public boolean would_apply(ApplyContext context) {
		loadInputClassDef();
		int coverageIndex = coverage.getCoverageIndex( context.getGlyphs()[0] );

		int class_index_gsub = inputClassDef.classOf( context.getGlyphs()[0]);
		if ( coverageIndex == -1|| class_index_gsub == -1 )
			return false;
		return true;
	}

	@Override
	public int getSubTableSubFormat() {
		return 2;
	}
	
	/**
	 * The header is format, coverage, backtrack, input and lookahead offsets, two bytes each, so
	 * the backtrack offset sits four bytes in; a zero offset leaves the field null.
	 */
	void loadBacktrackClassDef()
	{
		if( backtrackClassDef != null )
			return;

		int tmp_offset = offset;
		tmp_offset += 2;	//format

		tmp_offset += 2;	//coverage

		int uOffset = table.readUShort(tmp_offset);

		if ( uOffset != 0 )
			backtrackClassDef = SubtableFactory.createClassDef( offset + uOffset, table);
	}

	/**
	 * The input class definition offset sits six bytes in and is used without a zero check.
	 */
	void loadInputClassDef()
	{
		if( inputClassDef != null )
			return;

		int tmp_offset = offset;
		tmp_offset += 2;	//format
		tmp_offset += 2;	//coverage
		tmp_offset += 2;	//Backtrack offset

		inputClassDef = SubtableFactory.createClassDef( offset+table.readUShort(tmp_offset), table);
	}

	/**
	 * The lookahead class definition offset sits eight bytes in; a zero offset leaves the field
	 * null.
	 */
	void loadLookaheadClassDef()
	{
		if( lookaheadClassDef != null )
			return;

		int tmp_offset = offset;
		tmp_offset += 2;	//format
		tmp_offset += 2;	//coverage
		tmp_offset += 2;	//Backtrack offset
		tmp_offset += 2;	//Input offset

		int uOffset = table.readUShort(tmp_offset);
		if ( uOffset != 0 )
			lookaheadClassDef = SubtableFactory.createClassDef( offset+uOffset, table);
	}

	/**
	 * The rule-set count sits at byte 10, followed by one offset per class; zero offsets leave
	 * null entries, which substitute treats as no rules for that class.
	 */
	void loadRuleSets()
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		if( ruleSets != null )
			return;

		int tmp_offset = offset;
		tmp_offset += 2;	//format
		tmp_offset += 2;	//coverage
		tmp_offset += 2;	//Backtrack offset
		tmp_offset += 2;	//Input offset
		tmp_offset += 2;	//lookahead offset

		int ruleSet_count = table.readUShort(tmp_offset);
		tmp_offset += 2;	

		ruleSets = new ChainClassSeqRuleSet[ruleSet_count];

		for (int i=0; i<ruleSet_count; i++ )
		{
			int ruleSetOffset = table.readUShort(tmp_offset);
			tmp_offset += 2;	

			if ( ruleSetOffset != 0 )
				ruleSets[i] = new ChainClassSeqRuleSet( offset + ruleSetOffset, table);
		}
	}

	@Override //LookupSubTable
	public boolean substitute( LookupApplyContext lookup_context) {
		loadInputClassDef();

		ShapingBuffer in_buffer = lookup_context.getShape_context().getBuffer();
		Enums[] enum_cache = GlyphInfo.getEnumCache();
		int glyph = in_buffer.cur(0).getCodePoint();

		int glyph_index = in_buffer.getIdx();

		int coverage_index = coverage.getCoverageIndex(glyph);
		int class_index_gsub = inputClassDef.classOf(glyph);

		if ( coverage_index != -1 )
		{
			if ( class_index_gsub != -1 )
			{
				loadBacktrackClassDef();
				loadLookaheadClassDef();
				loadRuleSets();

				// Classes beyond the rule-set count, or with a null set, have no rules, so the
				// subtable does not apply.
				if ( class_index_gsub >= ruleSets.length || ruleSets[class_index_gsub] == null )
					return false;

				ChainClassSeqRuleSet rSet = ruleSets[class_index_gsub];

				for(int i=0; i< rSet.getRules().length; i++)
				{
					ChainClassSeqRule r = rSet.getRules()[i];

					// The last lookahead glyph lies at glyph_index + inputs + lookaheads; e.g.
					// index 3 with 1 input and 2 lookahead classes needs a buffer length of at
					// least 7.
					boolean inputMatched = ( glyph_index + r.getInputClasses().length + r.getLookaheadClasses().length < in_buffer.getLen() );
					boolean backtrackMatched =( glyph_index - r.getBacktrackClasses().length ) >= 0; 

					if ( inputMatched && backtrackMatched )
					{
						int nb_matched=0;

						// Rule input classes omit the first glyph, so the match length adds one
						// and the comparison below reads matchPositions from slot 1.
						int matchLen = 0+1+r.getInputClasses().length;

						IntHolder syllableLevel = new IntHolder(0);
						ChainCoverageSubtable.matchInputSequence( lookup_context, matchLen,  null, in_buffer, null, null, syllableLevel, matchPositions);

						
						for( int j=0; j< r.getInputClasses().length; j++)
						{
							int inputClass = r.getInputClasses()[j];
							if ( inputClass != inputClassDef.classOf( in_buffer.info[ matchPositions[j+1] ].getCodePoint() ) )
								break;

							nb_matched++;
						}

						if ( nb_matched == r.getInputClasses().length )
						{	
							nb_matched=0;
							for (int j=0; j< r.getBacktrackClasses().length; j++)
							{
								int backtrackClass = r.getBacktrackClasses()[j];
								// Backtrack class j is compared with the glyph j+1 places before
								// the current one, nearest first.
								if ( backtrackClass != backtrackClassDef.classOf(in_buffer.info[ glyph_index-1-j].getCodePoint() ) )
									break;

								nb_matched++;
							}

							if ( nb_matched == r.getBacktrackClasses().length )
							{
								nb_matched=0;
								for (int j=0; j< r.getLookaheadClasses().length; j++)
								{
									int lookaheadClass = r.getLookaheadClasses()[j];
									// Lookahead glyphs are read at fixed positions just past the
									// input span, not through matchPositions.
									if ( lookaheadClass != lookaheadClassDef.classOf( in_buffer.info[ 1+glyph_index+r.getInputClasses().length+j ].getCodePoint() ) )
										break;

									nb_matched++;
								}

								if ( nb_matched == r.getLookaheadClasses().length )
								{
									// The first fully matching rule wins; later rules in the set
									// are not tried.
									return ChainCoverageSubtable.applyLookupRecords( lookup_context, matchLen, matchPositions, r.getLookupRecords().length, r.getLookupRecords(), syllableLevel.value );
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The coverage offset follows the two-byte format field and is relative to the subtable start.
	 */
	private void loadCoverage() {
		if ( coverage == null )
		{
			int tmp_offset = offset;
			tmp_offset += 2;

			int coverageOffset = offset + table.readUShort(tmp_offset);
			tmp_offset += 2;
			coverage = SubtableFactory.createCoverage(coverageOffset, table);
		}
	}
}
