/*
 * Attaches the current glyph to a preceding one using anchors from one subtable. The constructor
 * reads the coverage and registers it in both its own digest and the owning lookup's digest, while
 * the anchor pairs are read only when substitute first finds a covered glyph. substitute looks up
 * the current glyph and the earlier glyph found by the input iterator in the same coverage, turns
 * their anchors into an offset, adjusts advances for direction values 4 and 5, links the two
 * glyphs through their attach chain fields and advances the buffer.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class MarkToBaseSubtable implements LookupSubtable {

	Coverage coverage;
	AnchorPair[] pairs;
	LayoutTable layoutTable;
	int offset;
	CoverageDigest digest;

	MarkToBaseSubtable(int offset, LayoutTable layoutTable, LookupTable lookupTable) {
		this.layoutTable = layoutTable;
		this.offset = offset;
		loadCoverage();
		digest = new CoverageDigest();
		if (coverage != null) {
			lookupTable.digest.add_coverage(coverage);
			digest.add_coverage(coverage);
		}
	}

	@Override
	public boolean may_have(int glyph) {
		return digest.may_have(glyph);
	}

	void loadCoverage() {
		if (coverage == null) {
			int position = offset;
			// The pre-increment reads the coverage offset at offset + 2, just after the format; it
			// is relative to the subtable start.
			int coverageOffset = layoutTable.readUShort(position += 2);
			coverage = SubtableFactory.createSingleSubtable(offset + coverageOffset, (FontData) layoutTable);
		}

	}

	void loadPairs() {
		Enums[] e = GlyphInfo.getEnumCache();
		if (pairs == null) {
			int position = offset;
			// The class count is at offset + 4 and the 4-byte anchor pair records start at offset
			// + 6, with each pair's anchors relative to the subtable start.
			int markClassCount = layoutTable.readUShort(position += 4);
			position += 2;
			pairs = new AnchorPair[markClassCount];
			for (int i = 0; i < markClassCount; i++) {
				pairs[i] = new AnchorPair(offset, position, layoutTable);
				position += 4;
				if (e == null) {
					break;
				}
			}

		}
	}

	@Override
	public AnchorPoint positionData(GlyphRun2 otrun, int index) {
		return null;
	}

	@Override
	public boolean substitute(LookupApplyContext context) {
		int glyphID = context.getShape_context().getBuffer().cur(0).getCodePoint();
		Enums[] e = GlyphInfo.getEnumCache();
		int markIndex = coverage.getCoverageIndex(glyphID);
		if (markIndex > -1) {
			// A glyph at index 0 has nothing before it to attach to.
			if (context.getShape_context().getBuffer().getIdx() != 0) {
				loadPairs();
				AnchorPair markAnchorMatrix = pairs[markIndex];
				if (markAnchorMatrix.anchorA == null) {
					return false;
				}
				ApplyIterator iterInput = context.iter_input;
				// The iterator is reset at the current glyph; prev() must succeed, and its index
				// becomes the base glyph.
				iterInput.reset(context.getShape_context().getBuffer().getIdx(), 1, false);
				if (!iterInput.prev()) {
					return false;
				} else {
					int baseIndex = iterInput.idx;
					int markIndex1 = context.getShape_context().getBuffer().getIdx();
					int baseGlyphID = context.getShape_context().getBuffer().info[baseIndex].getCodePoint();
					// The preceding glyph must also be covered; its pair supplies anchorB, while
					// the current glyph's pair supplies anchorA.
					int baseIndex1 = coverage.getCoverageIndex(baseGlyphID);
					if (baseIndex1 > -1) {
						AnchorPair baseAnchorMatrix = pairs[baseIndex1];
						if (baseAnchorMatrix.anchorB == null) {
							return false;
						}
						float baseOffsetX = 0;
						float baseOffsetY = 0;
						float markOffsetX = 0;
						float markOffsetY = 0;

						baseOffsetX = markAnchorMatrix.anchorA.getX();
						baseOffsetY = markAnchorMatrix.anchorA.getY();
						markOffsetX = baseAnchorMatrix.anchorB.getX();
						markOffsetY = baseAnchorMatrix.anchorB.getY();
						// For direction 4 with anchorB.x 30, anchorA.x 100 and zero x offsets, the
						// base advance becomes 30 and the shift is 100, so a current-glyph advance
						// of 600 becomes 500 and its offset -100; direction 5 moves the base glyph
						// instead.
						if (context.getShape_context().getPlan().props.getDirection().getValue() == 4) {
							context.getShape_context().getBuffer().info[baseIndex].setx_advance((int) markOffsetX + context.getShape_context().getBuffer().info[baseIndex].getx_offset());
							int shift = (int) baseOffsetX + context.getShape_context().getBuffer().info[markIndex1].getx_offset();
							context.getShape_context().getBuffer().info[markIndex1].setx_advance(context.getShape_context().getBuffer().info[markIndex1].getx_advance() - shift);
							context.getShape_context().getBuffer().info[markIndex1].setx_offset(context.getShape_context().getBuffer().info[markIndex1].getx_offset() - shift);
						} else if (context.getShape_context().getPlan().props.getDirection().getValue() == 5) {
							int shift = (int) markOffsetX + context.getShape_context().getBuffer().info[baseIndex].getx_offset();
							context.getShape_context().getBuffer().info[baseIndex].setx_advance(context.getShape_context().getBuffer().info[baseIndex].getx_advance() - shift);
							context.getShape_context().getBuffer().info[baseIndex].setx_offset(context.getShape_context().getBuffer().info[baseIndex].getx_offset() - shift);
							context.getShape_context().getBuffer().info[markIndex1].setx_advance((int) baseOffsetX + context.getShape_context().getBuffer().info[markIndex1].getx_offset());
						}
						int property = context.lookup_props;
						int besti = baseIndex;
						int bestj = markIndex1;
						// The offset is anchorA minus anchorB, so anchorA (100, 500) and anchorB
						// (30, 200) give dx 70 and dy 300.
						int dx = (int) (baseOffsetX - markOffsetX);
						int dy = (int) (baseOffsetY - markOffsetY);
						// When bit 0 of the lookup props is clear, the current glyph takes the
						// offset and points at the preceding one, so the offset is negated; when
						// it is set, the preceding glyph is the one moved.
						if ((property & 1) == 0) {
							besti = markIndex1;
							bestj = baseIndex;
							dx = -dx;
							dy = -dy;
						}
						// Any existing chain on the glyph being moved is reversed first, so that
						// glyph is free to point at bestj.
						propagateAttachChain(context.getShape_context().getBuffer().info, besti, context.getShape_context().getPlan().props.getDirection(), bestj);
						context.getShape_context().getBuffer().info[besti].setAttachType(2);
						context.getShape_context().getBuffer().info[besti].setAttach_chain(bestj - besti);
						// ORs 8 into the buffer's scratch flags, keeping bits already set.
						context.getShape_context().getBuffer().setScratch_flags(new ScratchFlag(context.getShape_context().getBuffer().getScratch_flags().getValue() | 8));
						// Clearing bit 0 sends directions 4 and 5 into this branch, which writes
						// the vertical offset; other direction values write dx.
						if ((context.getShape_context().getPlan().props.getDirection().getValue() & ~1) == 4) {
							context.getShape_context().getBuffer().info[besti].sety_offset(dy);
							if (e == null) {
								context.getShape_context().getBuffer().info[besti].setx_offset(dx);
							}
						} else {
							context.getShape_context().getBuffer().info[besti].setx_offset(dx);
						}
						// Moves the buffer past the current glyph once attachment succeeds.
						context.getShape_context().getBuffer().next_glyph();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reverses an existing link so besti can be attached elsewhere: when besti has a chain with
	 * attach type bit 2, its chain is cleared and the glyph it pointed at is made to point back
	 * with the opposite offset. For example besti 3 with chain +2 reaches glyph 5, which ends with
	 * chain -2 and the same type. The far end is handled first by recursion, and reaching idx
	 * stops the walk so the glyph being attached to stays untouched.
	 */
	static void propagateAttachChain(GlyphInfo[] pos, int besti, HarfBuzzDirection direction, int idx) {
		int attach_chain = pos[besti].getAttach_chain();
		Enums[] e = GlyphInfo.getEnumCache();
		int attach_type = pos[besti].getAttach_type();
		if (attach_chain != 0) {
			if (0 != (attach_type & 2)) {
				pos[besti].setAttach_chain(0);
				int j = besti + attach_chain;
				if (j != idx) {
					propagateAttachChain(pos, j, direction, idx);
				} else {
					return;
				}
				if ((direction.getValue() & ~1) == 4) {
					pos[j].sety_offset(-pos[besti].gety_offset());
					if (e == null) {
						pos[j].setx_offset(-pos[besti].getx_offset());
					}
				} else {
					pos[j].setx_offset(-pos[besti].getx_offset());
				}
				pos[j].setAttach_chain(-attach_chain);
				pos[j].setAttachType(attach_type);
			}
		}

	}

	@Override
	public boolean would_apply(ApplyContext context) {
		return false;
	}

	@Override
	public int getSubTableSubFormat() {
		return 1;
	}
}
