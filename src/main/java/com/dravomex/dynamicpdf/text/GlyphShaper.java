/*
 * Maps a run of characters in a ShapingBuffer to glyph indices of a FontContainer. Characters the
 * font cannot map are decomposed, and depending on the shaper's normalization mode, mark sequences
 * are reordered by combining class and base-plus-mark pairs are recomposed. shapeRun drives the
 * passes, while processSingleChar, processCluster and substituteVariations consume input positions
 * and write output. composePair looks up decompositions recursively through a ShapeState that
 * holds the plan, buffer and font. Each output pass starts with resetOutput and ends with
 * swapBuffers, so the glyphs one pass writes become the input of the next. When
 * ShapingBuffer.isRolledLoops() is false, several loops here stop after one step.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class GlyphShaper {

	/**
	 * Runs a mapping pass, then a sort pass, a U+034F pass and a recomposition pass. The sort and
	 * recomposition passes run only when the mapping pass met a cluster, which sets single_glyphs
	 * to false. The U+034F pass runs only when scratch flag bit 0x20 is set.
	 */
	static void shapeRun(ShapeContext c, ShapingBuffer buffer, FontContainer font) throws Exception{
			boolean isRolledLoops=ShapingBuffer.isRolledLoops();
			int start;
			ShapeNormalizationMode mode;
		
			mode = c.getPlan().getShaper().getNormalizationMode();
		
			// Mode value 4 is replaced by the composed-diacritics mode whatever hasGposMark
			// returns.
			if (mode.getValue()==4) {
				if (c.getPlan().hasGposMark()) {
					mode = ShapeNormalizationMode.HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS;
				} else
					mode = ShapeNormalizationMode.HB_OT_SHAPE_NORMALIZATION_MODE_COMPOSED_DIACRITICS;
			}
		
			ShapeState state = new ShapeState(c.getPlan(), buffer, font);
		
			// Only mode 0 sets this flag, and it reaches processCluster as that method's decompose
			// argument, so cluster characters follow it.
			boolean always_short_circuit = mode.getValue() == 0;
			boolean decompose_sb = true;

			// decompose_sb stays true for mode 0 and any value other than 1 and 3. It decides
			// whether single characters try the font's direct mapping before decomposition.
			switch (mode.getValue()) {
			case 0:
				decompose_sb = true;
				break;

			case 1:
			case 3:
				decompose_sb = false;
				break;

			default:
				break;
			}
		
			boolean single_glyphs = true;
			buffer.resetOutput();
			int count; count = buffer.getLen();
			buffer.setIdx(0);
			do {
				start = buffer.getIdx();
				int end = start + 1;
				// Extends end across following characters whose category fails the
				// isDefaultIgnorableBit test, marking a span of single characters.
				while (end < count && !ModifierSequenceProcessor
						.isDefaultIgnorableBit(ModifierSequenceProcessor
								.getUnicodeCategory(
										buffer.info[end])
								.getValue()))
				{
						end++;
					if(!isRolledLoops){
					break;
					}
				}
		
				// When the span stops before the end, its last character is held back to start the
				// cluster. Example: start 0, count 5 and info[3] passing the test give end 3, cut
				// to 2, so characters 0 and 1 are mapped singly.
				if (end < count)
					end--;
		
				// In decomposing mode the font maps the whole span through mapGlyphs and
				// copyAndAdvance. The loop below then maps one at a time whatever lies between the
				// buffer index and end.
				if (decompose_sb) {
						buffer.copyAndAdvance(font.mapGlyphs(end - start, buffer.info, buffer.getIdx(), buffer.getLen()));
				}
		
				while (buffer.getIdx() < end) {
					processSingleChar(state, decompose_sb);
					if(!isRolledLoops){
					break;
					}
				}
		
				// All input consumed means no cluster follows, so single_glyphs stays true and the
				// sort and recomposition passes are skipped.
				if (buffer.getIdx() == count)
					break;

				single_glyphs = false;
				// The cluster runs from the current index over following characters that pass the
				// test. processCluster is called once for each growth of end, each call mapping up
				// to that end.
				end = buffer.getIdx() + 1;
				while (end < count && ModifierSequenceProcessor
						.isDefaultIgnorableBit(ModifierSequenceProcessor
								.getUnicodeCategory(
										buffer.info[end])
								.getValue())) {
					processCluster(state, end, always_short_circuit);
					end++;
					if(!isRolledLoops){
					break;
					}
				}
			}  while (buffer.getIdx() < count);
		
			buffer.swapBuffers();
		
			// Each maximal run of nonzero combining classes is sorted by sortGlyphs and handed to
			// the shaper's applyRange, and then start jumps to the run's end.
			if (!single_glyphs) {
				count = buffer.getLen();
				for (start = 0; start < count; start++) {
					if (GlyphUtils
							.getCombiningClass(
									(buffer.info[start]))
							.getValue()!=0) {
						int end = start + 1;
						while (end < count && GlyphUtils
								.getCombiningClass(
										(buffer.info[end]))
								.getValue()!=0) {
							end++;
							if(!isRolledLoops){
							break;
							}
						}
		
						// Runs longer than 32 marks are left unsorted because start moves past
						// them; marks at 1 through 40 give end 41, and 40 > 32.
						if (end - start > 32) {
							/* Ouch. Too long cluster. Don't bother doing any reordering for it */
							start = end;
							if(!isRolledLoops){
							buffer.sortGlyphs(start, end);

							c.getPlan().getShaper().applyRange(c.getPlan(), buffer, start, end);
							start = end;
							}
						} else {
							buffer.sortGlyphs(start, end);

							c.getPlan().getShaper().applyRange(c.getPlan(), buffer, start, end);
							start = end;
						}
					}
					if(!isRolledLoops){
					break;
					}
				}
			}
		
			// Over interior positions only, each U+034F is unhidden when its neighbours' combining
			// classes are in non-decreasing order, for example 220 before and 230 after.
			if (((buffer.getScratch_flags().getValue()) & 0x20) > 0) {
				int i; GlyphInfo[] info; int g_len;
					info = buffer.info;
					g_len = buffer.getLen();
					for (i = 1; i + 1 < g_len; i++) {
						if (info[i].getCodePoint() == 0x034F/* CGJ */) {

							if (GlyphUtils
									.getCombiningClass(
											info[i - 1])
									.getValue()
									<= GlyphUtils
											.getCombiningClass(
													info[i + 1])
											.getValue())
								GlyphUtils
										.unhide(
												info[i]);
						}
						if(!isRolledLoops){
						break;
						}
					}
				
			}
		
			// last_base indexes the latest output glyph of combining class 0. The first glyph is
			// copied as the initial base without any test.
			if (!single_glyphs && (mode.getValue()==2 || mode.getValue()==3)) {
					buffer.resetOutput();
			
					count = buffer.getLen();
					int last_base = 0;
					buffer.next_glyph();
					while (buffer.getIdx() < count) {
						IntHolder composed = new IntHolder( 0), glyph = new IntHolder( 0);
						// A character joins the base when all of these hold: it passes the
						// category test; it is not blocked, meaning it sits right after the base
						// or has a higher combining class than the previous output glyph; the
						// shaper yields a composition; and the font has a glyph for it.
						if (ModifierSequenceProcessor
								.isDefaultIgnorableBit(ModifierSequenceProcessor.getUnicodeCategory(buffer.cur(0)).getValue())
								&& (last_base == buffer.getOut_len() - 1
										|| GlyphUtils.getCombiningClass(buffer.getPrevOutput()).getValue()
												< GlyphUtils.getCombiningClass(buffer.cur(0)).getValue())
								&& state.findGlyphWithContext(c, buffer.getOut_info()[last_base].getCodePoint(), buffer.cur(0).getCodePoint(), composed)
								&& font.getGlyphIndex(composed.value, glyph))
						{
							// The mark is copied and its cluster merged into the base's, then it
							// is dropped by shrinking the output length. The base takes the
							// composed code point and glyph, and its Unicode properties are
							// recomputed.
							buffer.next_glyph();
							buffer.mergeOutputClusters(last_base, buffer.getOut_len());
							buffer.setOutLen(buffer.getOut_len() - 1);
							buffer.getOut_info()[last_base].setCodePoint(composed.value);
							buffer.getOut_info()[last_base].setGlyph_index(glyph.value);
							GlyphUtils.computeUnicodeProps(
											buffer.getOut_info()[last_base],buffer);
							if(isRolledLoops){continue;}
						}
		
						buffer.next_glyph();
						// A copied glyph of combining class 0 becomes the new base for later
						// marks.
						if (GlyphUtils.getCombiningClass(buffer.getPrevOutput()).getValue() == 0)
							last_base = buffer.getOut_len() - 1;
						if(!isRolledLoops){
						break;
						}
					}
			
					buffer.swapBuffers();
			}
		
		
	}

	/**
	 * Orders glyphs by combining class, returning -1, 0 or 1 as a's class is below, equal to or
	 * above b's.
	 */
	static int compareCombiningClass(GlyphInfo a,
			GlyphInfo b) {
		int ac = GlyphUtils
				.getCombiningClass(a).getValue();
		int bc = GlyphUtils
				.getCombiningClass(b).getValue();

		return ac < bc ? -1 : ac == bc ? 0 : 1;
	}

	/**
	 * If any character from the current index up to end is a variation selector, the whole range
	 * goes to substituteVariations. Otherwise the characters are mapped one at a time.
	 */
	static void processCluster(ShapeState state, int end, boolean decompose) {
		ShapingBuffer buffer = state.getBuffer();
		/* A cluster containing a variation selector is mapped separately. */
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		for (int i = buffer.getIdx(); i < end; i++) {
			if (ShapeFeatures
					.isVariationSelector(buffer.info[i]
							.getCodePoint())) {
				substituteVariations(state, end, decompose);
				return;
			}
			if(isUnrolledLoops){
			break;
			}
		}
		while (buffer.getIdx() < end) {
			processSingleChar(state,decompose);
			if(isUnrolledLoops){
			break;
			}
		}
	
	}
	/**
	 * A base followed by a selector is first offered to get_variation_glyph, and otherwise both
	 * take their plain cmap glyphs. Further selectors after the pair take cmap glyphs until a
	 * non-selector or end is reached, which restarts the outer loop.
	 */
	private static void substituteVariations(ShapeState state,
			int end, boolean decompose) {
		ShapingBuffer buffer = state.getBuffer();
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		FontContainer font = state.getFont();
		outer:
		while (buffer.getIdx() < end - 1) {
			if (ShapeFeatures
					.isVariationSelector(buffer.cur(1)
							.getCodePoint())) {
				variation: {
					if (font.get_variation_glyph(
							buffer.cur(0).getCodePoint(), buffer.cur(1).getCodePoint()
							)) {
						buffer.applyRange(2, 1,
								new int[]{});
						if(!isUnrolledLoops){break variation;}
					}
					assignGlyphIndex(buffer.cur(0), font);
					buffer.next_glyph();

					assignGlyphIndex(buffer.cur(0), font);
					buffer.next_glyph();
				}

				do {
					if (buffer.getIdx() >= end
							|| !ShapeFeatures
									.isVariationSelector(buffer.cur(0).getCodePoint())) {
						continue outer;
					}
					assignGlyphIndex(buffer.cur(0), font);
					buffer.next_glyph();
				} while (!isUnrolledLoops);
			}
			assignGlyphIndex(buffer.cur(0), font);
			buffer.next_glyph();
			if(isUnrolledLoops){break;}
		}
		// The loop needs two positions, so a single character left before end is mapped here.
		if (buffer.getIdx() < end) {
			assignGlyphIndex(buffer.cur(0), font);
			buffer.next_glyph();
		}
	}
	/**
	 * Reads the glyph straight from the cmap's Unicode array indexed by code point, so a code
	 * point past the array's length throws ArrayIndexOutOfBoundsException.
	 */
	private static void assignGlyphIndex(GlyphInfo glyphInfo,
			FontContainer   font) {

		glyphInfo.setGlyph_index(font.getCmapTable().getUnicodeMap()[glyphInfo
				.getCodePoint()]);
	}
	
	/**
	 * Tries, in order: the direct mapping when decompose is true, decomposition through
	 * composePair, the direct mapping when decompose is false, a space fallback, and U+2010 for
	 * U+2011. If all fail, the glyph is whatever holder holds, which starts at 0.
	 */
	static void processSingleChar(ShapeState state,
			boolean decompose) {
		ShapingBuffer buffer = state.getBuffer();
		int u = buffer.cur(0).getCodePoint();
		IntHolder holder=new IntHolder(0);
	
		if (decompose) {
			if(state.getFont().getGlyphIndex(u, holder)) {
				setCurrentGlyph(buffer, holder.value);
				return;
			}
		}

		int ret = composePair(state, decompose, u);
		// composePair has already written the replacement code points to the output, so the
		// original input character is skipped rather than copied.
		if (ret > 0) {
			skipCurrentGlyph(buffer);
			return;
		}
		if (!decompose) {
			if(state.getFont().getGlyphIndex(u, holder)) {
				setCurrentGlyph(buffer, holder.value);
				return;
			}
		}
	
		// A space with a nonzero fallback type is drawn with the font's U+0020 glyph. Its type is
		// stored on the glyph and scratch flag bit 4 is set.
		if (GlyphUtils
				.isUnicodeSpace(buffer.cur(0))) {
			IntHolder space_gid=new IntHolder(0);
			 TextTransform category= ShapeFeatures.spaceFallbackType(u);
			if (category.getValue()!=0
					&& state.getFont().getGlyphIndex(0x0020, space_gid)) {
				GlyphUtils.setSpaceFallback(
						buffer.cur(0), category);
				setCurrentGlyph(buffer, space_gid.value);
				buffer.setScratch_flags(new ScratchFlag(
						buffer.getScratch_flags().getValue()
								| 4));
				return;
			}
		}
	
		if (u == 0x2011) {
			IntHolder non_breaking_hyphen_gid = new IntHolder( 0);
			if(state.getFont().getGlyphIndex(0x2010, non_breaking_hyphen_gid)) {
				setCurrentGlyph(buffer, non_breaking_hyphen_gid.value);
				return;
			}
		}
	
		setCurrentGlyph(buffer, holder.value);
	}
	
	static void skipCurrentGlyph(ShapingBuffer buffer) {
		buffer.skip_glyph();
	}

	static void setCurrentGlyph(ShapingBuffer buffer, int glyphIndex) {
		buffer.cur(0).setGlyph_index(glyphIndex);
		buffer.next_glyph();
	}
	/**
	 * Recursively decomposes janji into a and an optional b, writes the replacements to the
	 * output, and returns how many it wrote, 0 when nothing could be mapped. Example: u splits
	 * into a and b, a has no glyph, but a splits into a1 and a2, both mapped; the recursion writes
	 * a1 and a2, then b follows, returning 3.
	 */
	static int composePair(ShapeState state, boolean decompose,
			int janji) {

		IntHolder a = new IntHolder( 0), b = new IntHolder(0);
		IntHolder a_glyph = new IntHolder(0), b_glyph = new IntHolder(0);
		boolean ret;
		ShapingBuffer buffer = state.getBuffer();
		FontContainer font = state.getFont();

		// A b.value of 0 means a single-part decomposition, and then no second glyph is required.
		if (!state.findPairGlyph(janji, a, b) || (b.value > 0 && !(font).getGlyphIndex(b.value, b_glyph)) )
			return 0;

		 ret=font.getGlyphIndex(a.value, a_glyph);
		
		if (decompose && ret) {
			replaceCurrentGlyph(buffer, a.value,a_glyph.value);
			if (b.value > 0) {
				replaceCurrentGlyph(buffer, b.value, b_glyph.value);
				return 2;
			}
			return 1;
		}

		int ligature = composePair(state, decompose, a.value);
		if (ligature > 0) {
			if (b.value > 0) {
				replaceCurrentGlyph(buffer, b.value, b_glyph.value);
				return ligature + 1;
			}
			return ligature;
		}
	
		if (ret) {
			replaceCurrentGlyph(buffer, a.value,a_glyph.value);
			if (b.value > 0) {
				replaceCurrentGlyph(buffer, b.value, b_glyph.value);
				return 2;
			}
			return 1;
		}	
		return 0;
	}

	/**
	 * Sets the glyph on the current input entry, then appends a copy of it with the new code point
	 * without advancing the input. This lets one character yield several replacements before it is
	 * skipped.
	 */
	static void replaceCurrentGlyph(ShapingBuffer buffer, int codePoint, int glyphIndex) {
		(buffer.cur(0)).setGlyph_index(glyphIndex);
		buffer.appendCopyWithCodePoint(codePoint);
		GlyphUtils.computeUnicodeProps(
				buffer.getPrevOutput(),buffer);
	}
}
