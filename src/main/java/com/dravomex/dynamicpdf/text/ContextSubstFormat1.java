/*
 * Matches a run of glyphs against font rules and merges a matched run into one glyph. The coverage
 * index of the first glyph picks a RuleSet, and each Rule lists the glyphs that must follow plus
 * the glyph to emit. Rule sets are parsed from the font data on first use, while coverage is read
 * in the constructor and fed into a CoverageDigest for the cheap may_have pre-check. substitute
 * takes the first rule that matches at the buffer position and passes the matched positions to
 * applyLigature, which rewrites the buffer and re-targets marks onto the new glyph.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

public class  ContextSubstFormat1 implements LookupSubtable
{
	/**
	 * Parsed from the font in the font-backed constructor; when it is null, would_apply always
	 * answers false.
	 */
	Coverage coverage;
	/**
	 * Indexed by coverage index, so ruleSets[k] holds the rules for the glyph that coverage maps
	 * to k.
	 */
	RuleSet[] ruleSets;
	/**
	 * Set only by the font-backed constructor, from the ushort at offset + 4.
	 */
	int ruleSetCount;
	LayoutTable2 data;
	/**
	 * Start of this subtable in data; every offset this class reads is relative to it.
	 */
	int offset;
	CoverageDigest digest;
	
	/**
	 * Delegates to the digest, which the constructors fill from coverage only when coverage is
	 * non-null.
	 */
	public boolean may_have(int g)
	{		
		return digest.may_have(g);
	}

	/**
	 * Scratch array that matchInputSequence fills with buffer indices of the matched glyphs,
	 * overwritten on every substitute call.
	 */
	int[] matchedPositions;

	ContextSubstFormat1(int i, LayoutTable2 data, LookupTable lookupTable)
	{
		this.data = data;
		this.offset = i;
		this.ruleSetCount = data.readUShort(offset + 4);
		ensureCoverage();
		digest = new CoverageDigest();
		if (coverage != null)
		{
			// Registers the coverage with the owning lookup's digest as well, so the lookup-level
			// pre-check also sees this subtable's glyphs.
			lookupTable.digest.add_coverage(coverage);
			digest.add_coverage(coverage);
		}
		// Holds up to 64 matched positions, which is the first glyph plus at most 63 input glyphs
		// of a rule.
		matchedPositions = new int[64];
	}	

	void ensureCoverage()
	{
		if (coverage == null)
		{
			// The coverage table offset is the ushort at offset + 2, relative to the subtable
			// start.
			coverage = SubtableFactory.createCoverage(offset + data.readUShort(offset + 2), data);
		}
	}

	void ensureRuleSets()
	{
		if (ruleSets == null)
		{
			// The rule set offset array starts at offset + 6, right after the count read at offset
			// + 4, and holds one ushort per set.
			int offset0 = offset + 6;
			ruleSets = new RuleSet[ruleSetCount];
			for (int i = 0; i < ruleSetCount; i++)
			{
				int offset1 = offset + data.readUShort(offset0);
				offset0 += 2;
				RuleSet set = new RuleSet(offset1, data);
				ruleSets[i] = set;
			}
		}
	}

	/**
	 * Uses the given rule sets as they are, because ensureRuleSets parses only while ruleSets is
	 * null.
	 */
	public ContextSubstFormat1(Coverage coverage, RuleSet[] ruleSets)
	{
		this.coverage = coverage;
		this.ruleSets = ruleSets;
		digest = new CoverageDigest();
		if (coverage != null)
		{
			digest.add_coverage(coverage);
		}
	}

	/**
	 * Checks the glyphs in the context against the rules without touching a buffer. For example,
	 * glyphs [x, y] match a rule whose input glyphs are [y], since 2 - 1 equals the rule length
	 * and glyphs[1] equals inputGlyphs[0].
	 */
	public boolean would_apply(ApplyContext apply_context)
	{
		if (coverage != null && apply_context.getGlyphs() != null)
		{
			int index0 = coverage.getCoverageIndex(apply_context.getGlyphs()[0]);
			if (index0 > -1)
			{
				ensureRuleSets();
				// Returns true on the first rule whose length and glyphs both match; later rules
				// are not examined.
				for (int i = 0; i < ruleSets[index0].getRules().length; i++)
				{
					Rule rule = ruleSets[index0].getRules()[i];
					if (apply_context.getGlyphs_length() - 1 == rule.getInputGlyphs().length)
					{
						boolean matched = true;
						for (int j = 1; j < apply_context.getGlyphs_length(); j++)
						{
							if (apply_context.getGlyphs()[j] != rule.getInputGlyphs()[j - 1])
							{
								matched = false;
								break;
							}
						}
						if (matched)
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public int getSubTableSubFormat()
	{
		return 1;
	}

	/**
	 * Tries the rules of the current glyph's rule set in stored order and applies the first one
	 * that matches. Returns false and leaves the buffer alone when no rule matches.
	 */
	public boolean substitute(LookupApplyContext lac)
	{
		ShapingBuffer buffer = lac.getShape_context().getBuffer();
		int startIdx = buffer.getIdx();
		int index0 = coverage.getCoverageIndex(buffer.cur(0).getCodePoint());
		if (index0 > -1)
		{
			ensureRuleSets();
			RuleSet ruleSet = ruleSets[index0];
			for (int ruleIndex = 0; ruleIndex < ruleSet.getRules().length; ruleIndex++)
			{
				Rule rule = ruleSet.getRules()[ruleIndex];
				// Requires enough glyphs after the current one. With startIdx 3 and len 5, a rule
				// with one input glyph passes (4 < 5), while one with two input glyphs fails (5 <
				// 5).
				if (rule.getInputGlyphs().length + startIdx < buffer.getLen())
				{
					// count includes the current glyph, so it is one more than the rule's input
					// length.
					int count = rule.getInputGlyphs().length + 1;
					IntHolder len = new IntHolder(0);
					// Fills matchedPositions and len; the glyph ids are compared against the rule
					// afterwards, not inside this call.
					if (ChainCoverageSubtable.matchInputSequence(lac, count, null, buffer, null, null, len, matchedPositions))
					{
						boolean match = false;
						for (int j = 0; j < rule.getInputGlyphs().length; j++)
						{
							int glyphIndex = matchedPositions[j + 1];
							if (buffer.info[glyphIndex].getCodePoint() == rule.getInputGlyphs()[j])
							{
								match = true;
							}
							else
							{
								match = false;
								break;
							}
						}
						// A rule with no input glyphs leaves match false, so it is accepted by the
						// length test alone.
						if (match || rule.getInputGlyphs().length == 0)
						{
							// count is passed both as the number of matched glyphs and as the
							// component count of the new glyph.
							return applyLigature(lac, count, matchedPositions, len.value, rule.getGlyphId(), count);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the matched glyphs with glyphId and renumbers the ligature properties of the marks
	 * between and after them. positions[0] must be the current buffer index, and
	 * positions[1..count-1] must be increasing buffer indices.
	 */
	static boolean applyLigature(LookupApplyContext lookupApplyContext, int count, int[] positions, int len, int glyphId, int componentCount)
	{
		ShapingBuffer buffer = lookupApplyContext.getShape_context().getBuffer();
		buffer.merge_clusters(buffer.getIdx(), buffer.getIdx() + len);
		// isBaseLigature stays true only when the first glyph is a base and every later one is a
		// mark; isM stays true only when all of them are marks.
		boolean isBaseLigature = GlyphUtils.hb_glyph_info_is_base_glyph(buffer.info[positions[0]]);
		boolean isM = GlyphUtils.hb_glyph_info_is_mark(buffer.info[positions[0]]);
		for (int i = 1; i < count; i++)
		{
			if (GlyphUtils.hb_glyph_info_is_mark(buffer.info[positions[i]]) == false)
			{
				isBaseLigature = false;
				isM = false;
				break;
			}
		}
		// A base followed only by marks, or a run made only of marks, is not given a ligature id.
		boolean isLigature = !isBaseLigature && !isM;

		// Class 4 is passed for a real ligature and 0 otherwise, and lig_id stays 0 when no id is
		// allocated.
		int klass = isLigature ? 4 : 0;
		int lig_id = isLigature ? GlyphUtils.hb_allocate_lig_id(buffer) : 0;
		// Read before the replacement, so these hold the first glyph's original ligature
		// properties.
		int last_lig_id = GlyphUtils.hb_glyph_info_get_lig_id(buffer.cur(0));
		int num_liga_components = GlyphUtils.hb_glyph_info_get_lig_num_comps(buffer.cur(0));
		int numberOfComponents = num_liga_components;
		if (isLigature)
		{
			GlyphUtils.hb_glyph_info_set_lig_props_for_ligature(buffer.cur(0), lig_id, componentCount);
			// A ligature that starts with a non-spacing mark is recategorised as a letter, so it
			// is not treated as a mark later on.
			if (GlyphUtils.hb_glyph_info_get_general_category(buffer.cur(0)) == UnicodeGeneralCategory.UNICODE_GENERAL_CATEGORY_NON_SPACING_MARK)
			{
				GlyphUtils.hb_glyph_info_set_general_category(buffer.cur(0), UnicodeGeneralCategory.UNICODE_GENERAL_CATEGORY_OTHER_LETTER);
			}
		}
		lookupApplyContext.replace_glyph_with_ligature(glyphId, klass);
		for (int i = 1; i < count; i++)
		{
			// Marks between the matched components are attached to the new ligature.
			while (buffer.getIdx() < positions[i])
			{
				if (isLigature)
				{
					int liga_component = GlyphUtils.hb_glyph_info_get_lig_comp(buffer.cur(0));
					if (liga_component == 0)
					{
						liga_component = num_liga_components;
					}
					// Maps a mark to a component of the new ligature. If each component reports
					// one component, then before the second component numberOfComponents is 1 and
					// a mark with component 0 (taken as 1) gets 1 - 1 + 1 = 1. After the second
					// component is consumed, numberOfComponents is 2 and a later mark gets 2.
					int new_lig_component = numberOfComponents - num_liga_components + Math.min(liga_component, num_liga_components);
					GlyphUtils.hb_glyph_info_set_lig_props_for_mark(buffer.cur(0), lig_id, new_lig_component);
				}
				buffer.next_glyph();
			}
			// Taken from the component glyph itself, so trailing marks can be matched to the last
			// component's old ligature id.
			last_lig_id = GlyphUtils.hb_glyph_info_get_lig_id(buffer.cur(0));
			num_liga_components = GlyphUtils.hb_glyph_info_get_lig_num_comps(buffer.cur(0));
			numberOfComponents += num_liga_components;
			// Moves past the component with setIdx, unlike the marks before it, which move with
			// next_glyph.
			buffer.setIdx(buffer.getIdx() + 1);
		}
		// Trailing marks that belonged to the last component follow it into the new ligature.
		if (!isM && last_lig_id != 0)
		{
			// Scans forward only while glyphs share the last component's ligature id and have a
			// non-zero component number, and stops at the first glyph that doesn't.
			for (int i = buffer.getIdx(); i < buffer.getLen(); i++)
			{
				if (last_lig_id == GlyphUtils.hb_glyph_info_get_lig_id(buffer.info[i]))
				{
					int new_lig_component;
					if ((new_lig_component = GlyphUtils.hb_glyph_info_get_lig_comp(buffer.info[i])) == 0)
					{
						break;
					}
					new_lig_component = numberOfComponents - num_liga_components + Math.min(new_lig_component, num_liga_components);
					GlyphUtils.hb_glyph_info_set_lig_props_for_mark(buffer.info[i], lig_id, new_lig_component);
				}
				else
				{
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Always returns null, so callers get no anchor from this subtable.
	 */
	public AnchorPoint positionData(GlyphRun2 glyphRun, int i)
	{
		return null;
	}
}
