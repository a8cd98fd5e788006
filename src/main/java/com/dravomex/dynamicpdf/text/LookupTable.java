/*
 * Represents one lookup of a layout table: the constructor reads its type, flag and mark filtering
 * set, and subtables are parsed on the first call to getSubTables. Two factories build subtables,
 * one keyed by an int type for a LayoutTable reader and one keyed by a LookupType2 for a
 * LayoutTable2 reader, and extension records recurse into them. applyLookup, positionData and
 * would_apply each walk the subtables in order and stop at the first that gives a result, while
 * the shared CoverageDigest collects subtable coverage so may_have can reject glyphs cheaply.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class LookupTable {

	int lookupType;
	int lookupFlag;
	int markFilteringSet;
	LookupSubtable[] subTables;
	public CoverageDigest digest;
	static Object cache;
	FontData reader;
	int offset;

	LookupTable(int o, FontData reader) {
		this.offset = o;
		this.reader = reader;
		int position = offset;
		lookupType = reader.readUShort(position);
		position += 2;
		lookupFlag = reader.readUShort(position);
		position += 2;
		int subtableCount = reader.readUShort(position);
		position += 2;
		// The mark filtering set follows the array of 16-bit subtable offsets, so with 3 subtables
		// it is read at offset + 6 + 6.
		markFilteringSet = reader.readUShort(position + (subtableCount * 2));
		digest = new CoverageDigest();
	}

	void loadSubTables() {

		int position = offset;
		position += 4; // skip the lookup type and flag
		Enums[] e = GlyphInfo.getEnumCache();
		int subtableCount = reader.readUShort(position);
		position += 2;
		// An unhandled type or format leaves a null slot, which the walking methods skip.
		subTables = new LookupSubtable[subtableCount];
		// Which factory runs depends on the reader's runtime class; the return after this loop
		// keeps the second loop from rebuilding the array if the reader is also a LayoutTable.
		if (this.reader instanceof LayoutTable2) {

			for (int i = 0; i < subtableCount; i++) {
				// Subtable offsets are relative to the start of this lookup.
				subTables[i] = createSubTable(new LookupType2(lookupType), offset + reader.readUShort(position), (LayoutTable2) reader);
				position += 2;
				if (e == null) {
					break;
				}
			}

			if (e != null) {
				return;
			}
		}
		if (this.reader instanceof LayoutTable) {
			for (int i = 0; i < subtableCount; i++) {
				subTables[i] = createSubTable(lookupType, offset + reader.readUShort(position), (LayoutTable) reader);
				position += 2;
				if (e == null) {
					break;
				}
			}

		}

	}

	/**
	 * Builds a lookup from subtables that are already parsed, so getSubTables returns them without
	 * reading font data.
	 */
	public LookupTable(int lookupType, int lookupFlag, int markFilteringSet, LookupSubtable[] subTables) {
		this.lookupType = lookupType;
		this.lookupFlag = lookupFlag;
		this.markFilteringSet = markFilteringSet;
		this.subTables = subTables;
		digest = new CoverageDigest();
	}

	/**
	 * Returns true as soon as any non-null subtable reports that it would apply; an empty glyph
	 * range returns false without consulting the subtables.
	 */
	public boolean would_apply(ApplyContext context) {
		Enums[] e = GlyphInfo.getEnumCache();
		if (context.getGlyphs_length() > 0) {
			for (int i = 0; i < getSubTables().length; i++) {
				int[] glyphs = new int[context.getGlyphs_length()];
				System.arraycopy(context.getGlyphs(), context.getGlyphsStartIndex(), glyphs, 0, context.getGlyphs_length());
				if (getSubTables()[i] != null && getSubTables()[i].would_apply(context)) {
					return true;
				}
				if (e == null) {
					break;
				}
			}
		}

		return false;

	}

	/**
	 * For most types the 16-bit format at the subtable start chooses the class; a type outside 1
	 * to 9, or a format other than 1 to 3 in types 7 and 8, returns null.
	 */
	LookupSubtable createSubTable(int lookup_type, int offset, LayoutTable layoutTable) {
		LookupSubtable sublookup = null;
		switch (lookup_type) {

			case 1: // Single Positioning Lookup
				if (layoutTable.readUShort(offset) == 1) {
					sublookup = new SinglePosAdjust(offset, layoutTable, this);
				} else {
					sublookup = new ClassSubst(offset, layoutTable, this);
				}
				break;

			case 2: // Pair Positioning Lookup
				if (layoutTable.readUShort(offset) == 1) {
					sublookup = new PairPos(offset, layoutTable, this);
				} else {
					sublookup = new ClassPairPos(offset, layoutTable, this);
				}
				break;

			case 3:
				layoutTable.readUShort(offset);
				sublookup = new MarkToBaseSubtable(offset, layoutTable, this);
				break;

			case 4:
				sublookup = new PairPosFormat1(offset, layoutTable, this);
				break;

			case 5:
				sublookup = new MarkBasePos(offset, layoutTable, this);
				break;

			case 6:
				sublookup = new MarkLigPos(offset, layoutTable, this);
				break;

			case 7: // ContextSubtable;
				int substFormat = layoutTable.readUShort(offset);
				if (substFormat == 1) {
					sublookup = new LigatureSubst(offset, layoutTable, this);
				} else if (substFormat == 2) {
					sublookup = new ClassSequenceSubst(offset, layoutTable, this);
				} else if (substFormat == 3) {
					sublookup = new CoverageSequenceSubst(offset, layoutTable, this);
				}
				break;

			case 8:
				int substFormat2 = layoutTable.readUShort(offset);
				if (substFormat2 == 1) {
					sublookup = new RuleChainSubst(offset, layoutTable, this);
				} else if (substFormat2 == 2) {
					sublookup = new ClassChainSubst(offset, layoutTable, this);
				} else if (substFormat2 == 3) {
					sublookup = new CoverageChainSubst(offset, layoutTable, this);
				}
				break;

			case 9:
				// Extension record: the real type is at +2 and a 32-bit offset at +4, relative to
				// this record, so a record at 100 with offset 40 is parsed as that type at 140.
				substFormat2 = layoutTable.readUShort(offset + 2);

				int extOffset = layoutTable.readULong(offset + 4);
				sublookup = createSubTable(substFormat2, offset + extOffset, layoutTable);
				break;
		}

		return sublookup;
	}

	public boolean gpos_is_reverse() {
		return false;
	}

	/**
	 * Type 8 matches the reverse chaining single substitution case of the LookupType2 factory.
	 */
	public boolean gsub_is_reverse() {
		return lookupType == 8;
	}

	/**
	 * Bit 0x10 means a mark filtering set index is present; it is added into the upper 16 bits, so
	 * flag 0x0010 with set 3 gives 0x00030010, and because the flag fits in 16 bits the addition
	 * leaves the flag bits intact.
	 */
	public int get_props() {
		int props = this.lookupFlag;
		// mark filtering set flag
		if ((this.lookupFlag & 0x10) != 0) {
			props += (this.markFilteringSet) << 16;
		}
		return props;
	}

	private LookupSubtable createSubTable(LookupType2 type, int offset, LayoutTable2 layout) {
		LookupSubtable subTable = null;
		switch (type.getValue()) {
			case 1: //SingleSubstituition
				int subFormat = layout.readUShort(offset);
				if (subFormat == 1) {
					subTable = new DeltaSubst(offset, layout, this);
				} else {
					subTable = new ArraySubst(offset, layout, this);
				}
				break;
			case 2: //MultipleSubstitution
				subTable = new MultipleSubst(offset, layout, this); //MultipleSubsitution
				break;
			case 3: //Alternate Substitution Subtable Table
				subTable = new MultipleSubstitution(offset, layout, this); //AlternateSubsitution
				break;
			case 4: //LigatureSubstitution
				subTable = new ContextSubstFormat1(offset, layout, this);
				break;
			case 5: //ContextualSubstitution

				int substFormat = layout.readUShort(offset);

				if (substFormat == 1) {
					subTable = new CoverageContextualSubst(offset, layout, this);
				} else if (substFormat == 2) {
					subTable = new ClassContextualSubst(offset, layout, this);
				} else if (substFormat == 3) {
					subTable = new CoverageSequenceContextual(offset, layout, this);
				}
				break;
			case 6: //ChainingContextualSubstitution Tables 
				substFormat = layout.readUShort(offset);
				if (substFormat == 1) {
					subTable = new RuleChainSubst(offset, layout, this);
				} else if (substFormat == 2) {
					subTable = new ClassChainSubst(offset, layout, this);
				} else if (substFormat == 3) {
					subTable = new ChainCoverageSubtable(offset, layout, this);
				}
				break;
			case 7: //ExtensionSubstitution
				int lookUptype = layout.readUShort(offset + 2); //skip the substfromat
				int extOffset = layout.readULong(offset + 4);
				// Uses the same relative addressing as the extension case of the int factory.
				subTable = createSubTable(new LookupType2(lookUptype), offset + extOffset, layout);
				break;
			case 8: //ReverseChainSingleSubstitution
				subTable = new ChainContextSubst(offset, layout, this);
				break;
		}
		return subTable;
	}

	@SuppressWarnings("unused")
	int getLookupType() {
		return lookupType;
	}

	@SuppressWarnings("unused")
	int getLookupFlag() {
		return lookupFlag;
	}

	/**
	 * A subtable is tried only when its digest may contain the current glyph; the first one that
	 * substitutes ends the walk with true.
	 */
	boolean applyLookup(LookupApplyContext context) {
		Enums[] e = GlyphInfo.getEnumCache();
		for (int i = 0; i < getSubTables().length; ++i) {
			if (getSubTables()[i] != null && getSubTables()[i].may_have(context.getShape_context().getBuffer().cur(0).getCodePoint()) && getSubTables()[i].substitute(context)) {
				return true;
			}
			if (e == null) {
				break;
			}
		}
		return false;
	}

	int getMarkFilteringSet() {
		return this.markFilteringSet;
	}

	/**
	 * Loads subtables from the reader on the first call.
	 */
	public LookupSubtable[] getSubTables() {

		if (subTables == null) {
			loadSubTables();
		}
		return subTables;
	}

	/**
	 * Returns the first non-null anchor point that any subtable gives for the glyph at idx, or
	 * null.
	 */
	AnchorPoint positionData(GlyphRun2 run, int idx) {
		Enums[] e = GlyphInfo.getEnumCache();
		for (int i = 0; i < getSubTables().length; ++i) {
			if (getSubTables()[i] != null) {
				AnchorPoint data = getSubTables()[i].positionData(run, idx);
				if (data != null) {
					return data;
				}
			}
			if (e == null) {
				break;
			}
		}
		return null;
	}
}
