/*
 * Implements a coverage-based chained context substitution subtable, where each backtrack, input
 * and lookahead position has its own coverage table. The constructor reads all four counts and
 * parses the input coverages, feeding the first one into the lookup's digest and a local one.
 * Backtrack and lookahead coverages and the sequence lookup records are parsed lazily once a match
 * needs them. substitute checks bounds, resolves input positions, tests each coverage, walks
 * backtrack glyphs backward in the output and lookahead glyphs forward in the input, then hands
 * the positions to applySeqLookups, which runs the nested lookups and keeps the positions in step
 * as glyph counts change.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

class CoverageChainSubst implements LookupSubtable {
	LayoutTable layoutTable;
	int offset;
	Coverage[] backtrackCoverages;
	Coverage[] inputCoverages;
	Coverage[] lookaheadCoverages;
	SequenceLookupRecord[] seqLookups;
	/**
	 * Counts are read once in the constructor and serve both as array sizes and to compute later
	 * field offsets.
	 */
	int backtrackCount;
	int inputCount;
	int lookaheadCount;
	int lookupCount;

	CoverageDigest coverageSet;

	int[] matchPositions;

	CoverageChainSubst( int offset_, LayoutTable data, LookupTable lu_table )
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		layoutTable = data;
		offset = offset_;

		// Each count follows the previous offset array, so its position adds two bytes per earlier
		// entry; e.g. backtrackCount 2 puts inputCount at offset+8 (2 format, 2 count, 4 offsets).
		backtrackCount = layoutTable.readUShort( offset+ 2);
		inputCount = layoutTable.readUShort( offset+ 2+backtrackCount*2+2);
		lookaheadCount = layoutTable.readUShort( offset+ 2+backtrackCount*2+2+inputCount*2+2);
		lookupCount = layoutTable.readUShort( offset+ 2+backtrackCount*2+2+inputCount*2+2+lookaheadCount*2+2);
		loadInputCoverages();

		coverageSet  = new CoverageDigest();

		// Only the first input coverage is digested; it is the one tested against the glyph at the
		// current position.
		if ( inputCoverages[0] != null )
		{
			lu_table.digest.add_coverage( inputCoverages[0]);
			coverageSet.add_coverage( inputCoverages[0]);

		}

		matchPositions = new int[ 64];

		// When Enums has no registry, GlyphInfo gets a fresh four-slot enum cache.
		if ( Enums.getRegistry() == null )
			GlyphInfo.setEnumCache( new Enums[4]);
	}

	void loadBacktrackCoverages()
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		if ( backtrackCoverages != null )
			return;

		int tmp_offset = offset;
		tmp_offset += 2;	//format

		tmp_offset += 2;	//backtrack count	

		backtrackCoverages = new Coverage[backtrackCount];
		for ( int i=0; i < backtrackCount; i++ )
		{
			int cvUOffset = layoutTable.readUShort(tmp_offset);
			tmp_offset += 2;
			// Offsets are relative to the subtable start and read in order after the two-byte
			// backtrack count.
			backtrackCoverages[i] = SubtableFactory.createSingleSubtable( offset+cvUOffset, (FontData) layoutTable);
		}
	}

	void loadInputCoverages()
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		if ( inputCoverages != null )
			return;

		int tmp_offset = offset;
		tmp_offset  += 2;	//format
		tmp_offset  += 2+backtrackCount*2;//backtrack coverages
		tmp_offset  += 2;	//input count

		inputCoverages = new Coverage[inputCount];

		for ( int i=0; i < inputCount; i++ )
		{
			int cvUOffset = layoutTable.readUShort(tmp_offset);
			tmp_offset += 2;
			inputCoverages[i] = SubtableFactory.createSingleSubtable( offset+cvUOffset, (FontData) layoutTable);
		}
	}

	void loadLookaheadCoverages()
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		if( lookaheadCoverages != null )
			return;

		int tmp_offset = offset;
		tmp_offset  += 2;	//format
		tmp_offset  += 2+backtrackCount*2;//backtrack coverages
		tmp_offset  += 2+inputCount*2;	//Input coverages
		tmp_offset  += 2;	//lookahead count	

		lookaheadCoverages = new Coverage[lookaheadCount];
		for ( int i=0; i < lookaheadCount; i++ )
		{
			int cvUOffset = layoutTable.readUShort(tmp_offset);
			tmp_offset += 2;
			lookaheadCoverages[i] = SubtableFactory.createSingleSubtable( offset+cvUOffset, (FontData) layoutTable);
		}
	}

	void loadSeqLookups()
	{
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		if ( seqLookups != null )
			return;

		int tmp_offset = offset;
		tmp_offset  += 2;	//format
		tmp_offset  += 2+backtrackCount*2;//backtrack coverages
		tmp_offset  += 2+inputCount*2;	//Input coverages
		tmp_offset  += 2+lookaheadCount*2;	//lookahead coverages
		tmp_offset  += 2;	//count	

		// Each record takes four bytes, a sequence index and a lookup index, so the loop steps by
		// four.
		seqLookups = new SequenceLookupRecord[lookupCount];
		for ( int i=0; i < lookupCount; i++ )
		{
			seqLookups[i] = new SequenceLookupRecord( tmp_offset, layoutTable);
			tmp_offset  += 2+2;	
		}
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
		return false;
	}

	@Override//LookupSubTable
	public int getSubTableSubFormat() {
		return 2;
	}

	@Override//LookupSubTable
	public boolean substitute( LookupApplyContext lookup_context) {
		ShapingBuffer in_buffer = lookup_context.getShape_context().getBuffer();
		Enums[] enum_cache = GlyphInfo.getEnumCache();
		int glyph_index = in_buffer.getIdx();

		// Rejects early when too few glyphs lie before the current one for backtrack, or after it
		// for the rest of the input and lookahead; e.g. index 5 with 2 inputs and 3 lookaheads
		// needs a length of at least 10.
		if ( (glyph_index-backtrackCount) <0 )
			return false;

		if ( (glyph_index+(inputCount-1)+lookaheadCount) >=in_buffer.getLen() )
			return false;

		// syllable starts at 1 and is later passed as sPos; in the single-input case it stays 1.
		IntHolder syllable = new IntHolder(1);
		if ( inputCount==1 )
		{
			matchPositions[0] = glyph_index;
		}
		else
		{
			if ( ChainCoverageSubtable.matchInputSequence( lookup_context, inputCount, null, in_buffer, null, null, syllable, matchPositions) == false )
			{
				return false;
			}
		}

		GlyphInfo[] glyphs = in_buffer.info;
		// Every input coverage is tested at its matched position; one miss rejects the subtable.
		for (int i = 0; i < inputCoverages.length ; i++ )
		{
			if ( inputCoverages[i].getCoverageIndex( glyphs[matchPositions[i]].getCodePoint()) == -1 )
			{
				return false;
			}
		}

		if( backtrackCount >0 )
		{
			if( glyph_index <=0 )
			{
				return false;
			}

			loadBacktrackCoverages();

			ApplyIterator iter_context = lookup_context.iter_context;
			// Backtrack glyphs are read from out_info, stepping backward with the iterator from
			// backtrack_len; backtrack coverage i tests the i-th glyph found.
			iter_context.reset( in_buffer.backtrack_len(), backtrackCoverages.length,false);	
			int i=0;
			int j = glyph_index;
			i=0; while ( 0<= j && i < backtrackCoverages.length )
			{
				if ( iter_context.prev() == false )
				{
					return false;
				}
				j = iter_context.idx;
				if ( backtrackCoverages[i].getCoverageIndex(in_buffer.getOut_info()[j].getCodePoint()) == -1)
				{ 
					return false;
				} 
				i++;
			}
		}

		if( lookaheadCount >0 )
		{
			if( glyph_index >= in_buffer.getLen()-1 )
			{
				return false;
			}

			loadLookaheadCoverages();
			ApplyIterator iter_context = lookup_context.iter_context;
			// Lookahead iteration starts from the last matched input position and reads info
			// forward; lookahead coverage i tests the i-th glyph found.
			iter_context.reset( matchPositions[inputCoverages.length-1], lookaheadCoverages.length,false);	
			int i;
			int j = matchPositions[inputCoverages.length-1];
			i=0; while ( j < in_buffer.getLen() && i < lookaheadCoverages.length )
			{
				if ( iter_context.next() == false )
				{
					return false;
				}
				j = iter_context.idx;
				int lookahead_glyph = in_buffer.info[j].getCodePoint();
				if ( lookaheadCoverages[i].getCoverageIndex(lookahead_glyph) == -1 ) 
				{
					return false;
				}
				j++;	i++;
			}
		}

		// Records are loaded only after every context test has passed.
		if ( glyph_index+ inputCoverages.length <= in_buffer.getLen() ) 
		{
			loadSeqLookups();
			return applySeqLookups( lookup_context, inputCount, matchPositions, seqLookups.length, seqLookups, syllable.value);
		}
		return false;
	}

	/**
	 * Applies the sequence lookup records at the matched positions and shifts the
	 * remaining match positions when a nested lookup changes the number of glyphs.
	 */
	public static boolean applySeqLookups( LookupApplyContext lookup_context, int matchLen, int[] matchPositions, int posLen, SequenceLookupRecord[] posLookups, int sPos ) 
	{
		ShapingBuffer in_buffer = lookup_context.getShape_context().getBuffer();
		Enums[] enum_cache = GlyphInfo.getEnumCache();

		// matchPositions arrive as input indices and are shifted by backtrackLen - idx into the
		// positions later given to move_to; e.g. idx 4 and backtrack_len 3 map position 5 to 4.
		// out_index is where the buffer is left at the end.
		int backtrackLen = in_buffer.backtrack_len();
		int out_index = backtrackLen + sPos;
		int buffAdjust = backtrackLen - in_buffer.getIdx();
		for( int i=0; i < matchLen; i++)
		{
			matchPositions[i]+=buffAdjust;
		}

		for (int i=0; i < posLen ; i++)
		{
			// Records past the match are ignored, and a record at index 0 naming this same lookup
			// is skipped so it cannot reapply itself to the same glyph.
			if( posLookups[i].getSequenceIndex() >= matchLen )
				continue;

			if( posLookups[i].getSequenceIndex() ==0 && posLookups[i].getLookupIndex() == lookup_context.getLookup_index() )
			{
				continue;
			}

			// All remaining records are abandoned when the buffer cannot move there or its
			// operation budget is spent.
			if( !in_buffer.move_to(matchPositions[posLookups[i].getSequenceIndex()] ) || in_buffer.getMax_ops() <=0 )
				break;

			// The change in backtrack_len + lookahead_len across the nested lookup is taken as the
			// number of glyphs it added (positive) or removed (negative).
			int format1_bab_before = in_buffer.backtrack_len()+in_buffer.lookahead_len();

			if( ( lookup_context.getShape_context().getOutlineData().getGsubTable().getLookups().getLookupTables()[ posLookups[i].getLookupIndex() ] ).applyLookup( lookup_context))
			{
				int format1_bab_delta = in_buffer.backtrack_len() + in_buffer.lookahead_len() - format1_bab_before;

				if ( format1_bab_delta  !=0 )
				{
					out_index += format1_bab_delta;
					// If removal pulls the end back to or before the glyph just processed, the end
					// is pinned there and no further records run.
					if ( out_index <= matchPositions[posLookups[i].getSequenceIndex()] )
					{
						out_index = matchPositions[posLookups[i].getSequenceIndex()];
						break;
					}

					// Growth example: positions [5,6,7] with index 1 grown by 2: entry 2 moves to
					// slot 4, slots 2 and 3 become 7 and 8, and slot 4 rises to 9, giving
					// [5,6,7,8,9].
					int sequenceIndex = ( posLookups[i].getSequenceIndex()+1);
					if ( format1_bab_delta > 0 )
					{
						// matchPositions holds at most 64 entries
						if ( (format1_bab_delta+matchLen) > 64 )
							break;
					}
					else
					{
						// Clamping keeps removal from dropping more entries than follow the
						// current one, and sequenceIndex moves right past the removed entries;
						// e.g. matchLen 3 with delta -1 at index 0 gives sequenceIndex 2, the copy
						// moves entry 2 to slot 1 and matchLen drops to 2.
						format1_bab_delta = Math.max( format1_bab_delta, sequenceIndex-matchLen);
						sequenceIndex -= format1_bab_delta;
					}

					System.arraycopy( matchPositions, sequenceIndex, matchPositions, sequenceIndex + format1_bab_delta, matchLen - sequenceIndex);
					sequenceIndex += format1_bab_delta;
					matchLen += format1_bab_delta;

					// positions of inserted glyphs follow the substituted one
					for( int j=(posLookups[i].getSequenceIndex()+1); j < sequenceIndex ; j++ )
					{
						matchPositions[j] = matchPositions[j-1]+1;
					}

					// Entries after the affected ones shift by delta to follow the glyphs that
					// moved.
					for( ; sequenceIndex < matchLen ; sequenceIndex++ )
					{
						matchPositions[sequenceIndex] += format1_bab_delta;
					}
				}
			}
		}

		// The buffer is left at the end of the matched span, adjusted for any growth or shrinkage.
		in_buffer.move_to( out_index );
		return true;
	}
}
