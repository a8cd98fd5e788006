/*
 * Places combining marks against the extents of their base glyph. positionClusters cuts the buffer
 * into runs, and positionRun finds each base followed by marks. positionLigatureComponents merges
 * that cluster and takes the base's extents, sliced per component for ligatures.
 * positionMarkOffsets then moves each mark against those extents, and the mark's advance is
 * zeroed. mapCombiningClass, used by adjustCharacterForms, rewrites combining classes into the
 * values the placement code tests, and adjustNumericAdvances gives fallback space glyphs their
 * widths.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class MarkPositioner {

	/**
	 * Each glyph failing the isDefaultIgnorableBit test closes the run before it, and the last run
	 * is positioned after the loop. With isUnrolledLoops true the loop stops after index 1.
	 */
	static void positionClusters(ShapeContext c, boolean adjust_offsets) throws Exception {
		int count, start, i;

		start = 0;

		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		count = c.getBuffer().getLen();
		GlyphInfo[] info = c.getBuffer().info;
		for (i = 1; i < count; i++) {
			if (!ModifierSequenceProcessor
					.isDefaultIgnorableBit(ModifierSequenceProcessor.getUnicodeCategory(info[i]).getValue())) {
				positionRun(c.getPlan(), c, c.getBuffer(), start, i,
						adjust_offsets);
				start = i;
			}
			if(isUnrolledLoops){
				break;
			}
		}
		
		positionRun(c.getPlan(), c, c.getBuffer(), start, count, adjust_offsets);
	}

	static void adjustCharacterForms(ShapeContext c) {
			int i;
			boolean isRolledLoops=ShapingBuffer.isRolledLoops();
			ShapingBuffer buf; GlyphInfo[] info; int count;
			buf = c.getBuffer();
			count = buf.getLen();
			info = buf.info;
		
			for (i = 0; i < count; i++) {
				// Only glyphs whose category value is 12 have their combining class rewritten.
				if (ModifierSequenceProcessor.getUnicodeCategory(info[i]).getValue() == 12) {
					int combiningClass = GlyphUtils.getCombiningClass(
							info[i]).getValue();
					int newCombiningClass = mapCombiningClass(info[i].getCodePoint(),
							combiningClass);
					GlyphUtils.setCombiningClass(info[i], newCombiningClass);
				}
				if(!isRolledLoops){
					return;
				}
			}
		
	}

	/**
	 * Classes of 200 and above come back unchanged. Below that, Thai and Lao code points (U+0E00
	 * to U+0EFF) with class 0 first take a class from the list, and then the switch maps fixed
	 * values. For example, 10 becomes 232 and 15 becomes 220. Class 12 stays 12 unless
	 * isUnrolledLoops is set. Classes 27 to 36 other than 30 and 33 reach the final 230.
	 */
	static int mapCombiningClass(int codePoint, int combiningClass) {
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();

		if (combiningClass >= 200)
			return combiningClass;

		/* Thai / Lao need some per-character work */
		if ((codePoint & ~0xFF) == 0x0E00) {
			// U+0E3A gets 222 when its class is nonzero, and also at class 0 when isUnrolledLoops
			// is set.
			if (combiningClass == 0) {
				switch (codePoint) {
				case 0x0E31:
				case 0x0E34:
				case 0x0E35:
				case 0x0E36:
				case 0x0E37:
				case 0x0E47:
				case 0x0E4C:
				case 0x0E4D:
				case 0x0E4E:
					combiningClass = 232;
					if(isUnrolledLoops){combiningClass = 220;}
					break;
				case 0x0EB1:
				case 0x0EB4:
				case 0x0EB5:
				case 0x0EB6:
				case 0x0EB7:
				case 0x0EBB:
				case 0x0ECC:
				case 0x0ECD:
					combiningClass = 230;
					if(isUnrolledLoops){combiningClass = 220;}
					break;
				case 0x0EBC:
					combiningClass = 220;
					break;
				}
				if (isUnrolledLoops && codePoint == 0x0E3A)
					combiningClass = 222;
			} else if (codePoint == 0x0E3A)
				combiningClass = 222;
		}

		switch (combiningClass) {
		case 3 + 0: return 222;
		case 10 + 0: return 232;
		case 11 + 0:
		case 14 + 0:
			return 228;
		case 12 + 0:
			if(isUnrolledLoops){break;}else{
			return combiningClass;
			}
		case 13 + 0: return 214;
		case 15 + 0:
		case 16 + 0:
		case 17 + 0:
		case 18 + 0:
		case 19 + 0:
		case 20 + 0:
		case 21 + 0:
		case 22 + 0:
		case 23 + 0:
		case 24 + 0:
		case 25 + 0:
			return 220;
		case 26 + 0:
			return 230;

		case 27 + 0:
		case 28 + 0:
		case 29 + 0:
		case 31 + 0:
		case 32 + 0:
		case 34 + 0:
		case 35 + 0:
		case 36 + 0:
			break;
		case 30 + 0:
		case 33 + 0:
			return 220;
		case 0x6B:
			return 232;
		case 0x76:
			return 220;
		case 0x7A:
			return 230;

		case 128:
			return 220;

		case 129:
			return 220;

		case 130:
			return 230;

		default:
			return combiningClass;
		}
		return 230;
	}

	/**
	 * Acts only for direction values 4 and 5, those where value & ~1 is 4, and gives each
	 * unligated space glyph an advance from its space fallback type.
	 */
	static void adjustNumericAdvances(GlyphRun3 plan, ShapeContext c, ShapingBuffer buffer){
			boolean isRolledLoops=ShapingBuffer.isRolledLoops();
			int i;
		
			if ((buffer.getProps().getDirection().getValue()&~1) != (4))
				return;
		
			GlyphInfo[] info = buffer.info;
			int count = buffer.getLen();
			for (i = 0; i < count; i++) {
				if (GlyphUtils.isUnicodeSpace(
						info[i])
						&& !GlyphUtils.isLigatured(info[i])) {
					TextTransform gid = GlyphUtils.getSpaceFallback(info[i]);
					IntHolder glyph = new IntHolder( 0);
					// With isRolledLoops false, each case falls through into the ones after it, so
					// later assignments overwrite earlier ones. The outer loop also returns after
					// the first glyph.
					switch (gid.getValue()) {
					case 0:
					case 18:
						if(isRolledLoops){break;}
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 16:
						// Divides x_scale by the type with rounding; x_scale 2048 and type 4 give
						// (2048 + 2) / 4 = 512.
						info[i].setx_advance((c
								.getOutlineData().x_scale + gid
								.getValue() / 2)
								/ gid.getValue());
						if(isRolledLoops){break;}
					// Four eighteenths of x_scale, so 2048 * 4 / 18 = 455.
					case 17:
						info[i].setx_advance(c
								.getOutlineData().x_scale * 4
								/ 18);
						if(isRolledLoops){break;}
					case 19:
						/* width of the first digit the font maps */
						for (char ch1 = '0'; ch1 <= '9'; ch1++) {
							// The advance is read through getGlyphIndexAt(c, i) once a digit maps,
							// and with isRolledLoops false only '0' is tried.
							if (c.getOutlineData().getGlyphIndex(ch1, glyph)) {
								info[i].setx_advance(c
										.getOutlineData().getGlyphIndexAt(c, i));
								if(isRolledLoops){break;}
							}
							if(!isRolledLoops){break;}
						}
						if(isRolledLoops){break;}
					case 20:
						/* full stop, else comma */
						if (c.getOutlineData().getGlyphIndex(46, glyph)) {
							info[i].setx_advance(c
									.getOutlineData().getGlyphIndexAt(c, i));
							if(isRolledLoops){break;}
						}
						// If no full stop maps, the comma is tried; when neither maps, the switch
						// ends with the advance unchanged.
						if (!c.getOutlineData().getGlyphIndex(44, glyph)) {
							break;
						}
						info[i].setx_advance(c
								.getOutlineData().getGlyphIndexAt(c, i));
						if(isRolledLoops){break;}
					case 21:
						// Halves whatever advance the glyph already has.
						info[i].setx_advance(info[i].getx_advance() / 2);
						break;
					}
				}
				if(!isRolledLoops){
				return;
				}
			}
			
	}

	static void positionRun(GlyphRun3 plan, ShapeContext c,
			ShapingBuffer buffer, int start, int end, boolean adjust_offsets) throws Exception {
		boolean isRolledLoops=ShapingBuffer.isRolledLoops();
		int i, j;

		// A range shorter than two glyphs holds no base-mark pair.
		if (end - start < 2)
			return;

		GlyphInfo[] info = buffer.info;
		for (i = start; i < end; i++) {
			/* 0x1C00 selects general categories 10 to 12, the mark categories */
			if (((1 << (ModifierSequenceProcessor
					.getUnicodeCategory(info[i]).getValue())) & 0x1C00) == 0) {
				j = i + 1;
				while (j < end && ((1 << (ModifierSequenceProcessor.getUnicodeCategory(
						info[j]).getValue())) & 0x1C00) != 0) {
					j++;
					if(!isRolledLoops){
						break;
					}
				}

				// Example: categories base, mark, mark, base at 0 to 3 give calls on [0, 3) and
				// [3, 4).
				positionLigatureComponents(plan, c, buffer, i, j,
						adjust_offsets);

				// Jumping to j - 1 lets the loop's increment land on the next base.
				i = j - 1;
			}
			if(!isRolledLoops){
				break;
			}
		}
		
	}

	/**
	 * Merges the range into one cluster and measures the base through acceptVisitor on its code
	 * point. If that fails, only category-12 glyphs after the base have their advances zeroed.
	 */
	static void positionLigatureComponents(GlyphRun3 plan, ShapeContext c,
			ShapingBuffer buffer, int start, int end, boolean adjust_offsets) throws Exception {
		int x_offset = 0, y_offset = 0;
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		TextTransform last_combCL;
		GlyphMetrics3 extents, component_extents, last_extents;
		HarfBuzzDirection direction = HarfBuzzDirection.HB_DIRECTION_INVALID;

		buffer.mergeRangeUnchecked(start, end);

		extents = new GlyphMetrics3();
		if (!((TrueTypeFont) c.getOutlineData()).acceptVisitor(buffer.info[start].getCodePoint(), extents)) {
			zeroIgnorableAdvances(buffer, start + 1, end, adjust_offsets);
			return;
		}

		// The base's y offset is folded into its y bearing, its x bearing is reset to 0, and its
		// width is taken from getGlyphIndexAt.
		extents.y_bearing += (buffer.info[start].gety_offset());
		extents.x_bearing = (0);
		extents.width = (c.getOutlineData().getGlyphIndexAt(c, start));

		int lig_id = getLigatureIndex(buffer.info[start]);
		int num_lig_components = getLigatureCount(buffer.info[start]);

		// For direction values 4 and 6, where value & ~2 is 4, offsets accumulate backwards
		// starting from minus the base's advance; otherwise each advance passed is added.
		if ((buffer.getProps().getDirection().getValue()&~(2)) == (
				4)) {
			x_offset -= buffer.info[start].getx_advance();
			y_offset -= buffer.info[start].gety_advance();
		}

		component_extents = extents;
		int lig_comp = -1;
		last_combCL = new TextTransform(255);
		last_extents = extents;

		GlyphInfo[] info = buffer.info;
		for (int i = start + 1; i < end; i++) {
			do {
				if (GlyphUtils
						.getCombiningClass(info[i])
						.getValue() != 0) {
					// For a ligature base, each mark goes to a component: its own component number
					// minus 1, or the last component when the mark belongs to another ligature or
					// its number is out of range. On a new component the extents are narrowed to
					// that slice. Example: width 900, three components and component 1 give
					// x_bearing plus 300 and width 300.
					if (num_lig_components > 1) {
						int this_lig_id = getLigatureIndex(info[i]), this_lig_comp = getLigatureComponent(info[i]) - 1;
						if (lig_id == 0 || lig_id != this_lig_id
								|| this_lig_comp >= num_lig_components)
							this_lig_comp = num_lig_components - 1;
						if (lig_comp != this_lig_comp) {
							lig_comp = this_lig_comp;
							last_combCL = new TextTransform(
									255);
							component_extents = extents;
							// While direction still has value 0, it is resolved from the plan's
							// props when their value & ~1 is 4, and otherwise from the plan's
							// script.
							if (direction.getValue() == (
									0)) {
								if ((plan.props.getDirection().getValue()&~1) == (
										4)) {
									direction = (plan.props.getDirection());
									if(isUnrolledLoops){ direction = ShapingBuffer.directionFromScript(plan.props
											.getScript());}
								} else
									direction = ShapingBuffer.directionFromScript(plan.props
											.getScript());
							}
							if (direction.getValue() == (
									4)) {
								component_extents.x_bearing += (lig_comp
										* component_extents.width / num_lig_components);
								if(isUnrolledLoops){component_extents.x_bearing += ((num_lig_components
										- 1 - lig_comp)
										* component_extents.width / num_lig_components);}
							} else
								component_extents.x_bearing += ((num_lig_components
										- 1 - lig_comp)
										* component_extents.width / num_lig_components);
							component_extents.width /= num_lig_components;
						}
					}

					TextTransform comb_cls = GlyphUtils
							.getCombiningClass(info[i]);
					if (last_combCL != (comb_cls)) {
						last_combCL = (comb_cls);
						last_extents = component_extents;
					}
					positionMarkOffsets(plan,c.getOutlineData(), buffer, last_extents,
							i, comb_cls);

					// The mark's advance is zeroed before the running offsets are updated below.
					// As a result, only glyphs of combining class 0 in the range change the offset
					// added to later marks.
					buffer.info[i].setx_advance(0);
					buffer.info[i].sety_advance(0);

					buffer.info[i].setx_offset(buffer.info[i].getx_offset()
							+ x_offset);
					buffer.info[i].sety_offset(buffer.info[i].gety_offset()
							+ y_offset);
					if(!isUnrolledLoops){
					break;
					}
				}

				if ((buffer.getProps().getDirection().getValue()&~(2)) == (
						4)) {
					x_offset -= buffer.info[i].getx_advance();
					y_offset -= buffer.info[i].gety_advance();
					if(isUnrolledLoops){
					x_offset += buffer.info[i].getx_advance();
					y_offset += buffer.info[i].gety_advance();
					}
				} else {
					x_offset += buffer.info[i].getx_advance();
					y_offset += buffer.info[i].gety_advance();
				}
			} while (false);
			if(isUnrolledLoops){
				break;
			}
		}
		
	}

	/**
	 * Moves mark i against base_extents according to its combining class. base_extents is changed
	 * in place, so the next mark placed against the same extents stacks past this one. The mark is
	 * left untouched when its extents are unavailable. type is a spacing step of y_scale / 16, so
	 * 2048 gives 128.
	 */
	static void positionMarkOffsets(GlyphRun3 plan,FontContainer font, ShapingBuffer buffer,
			GlyphMetrics3 base_extents, int i, TextTransform comb_cl) throws Exception {
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		GlyphMetrics3 mark_extents = new GlyphMetrics3();
		if (!((TrueTypeFont) font).acceptVisitor(buffer.info[i].getCodePoint(),
				mark_extents))
			return;
		int type = font.y_scale / 16;

		GlyphInfo at = buffer.info[i];
		at.setx_offset(0);
		at.sety_offset(0);
		do {
			boolean is_attached = true;

			// Classes 233 and 234 centre the mark on the base's left ink edge with direction value
			// 4, and on its right edge with value 5.
			attach: if (comb_cl.getValue()==233
					|| comb_cl.getValue()==234) {
				if (buffer.getProps().getDirection().getValue()==4) {
					at.setx_offset(at.getx_offset() + base_extents.x_bearing
							- mark_extents.width / 2 - mark_extents.x_bearing);
					is_attached = false;
					if(!isUnrolledLoops){break attach;}
				}
				if (buffer.getProps().getDirection().getValue()==5) {
					at.setx_offset(at.getx_offset() + base_extents.x_bearing
							+ base_extents.width - mark_extents.width / 2
							- mark_extents.x_bearing);
					is_attached = false;
					if(isUnrolledLoops){is_attached = true;}
				} else
					is_attached = true;
			}

			if (is_attached || comb_cl.getValue() == 202
					|| comb_cl.getValue() == 214
					|| comb_cl.getValue() == 220
					|| comb_cl.getValue() == 230) {
				// Centres the mark's ink on the base's ink: base x_bearing 0 and width 500 with
				// mark width 200 and x_bearing 10 give 0 + 150 - 10 = 140.
				at.setx_offset(at.getx_offset() + base_extents.x_bearing
						+ ((base_extents.width - mark_extents.width) / 2)
						- mark_extents.x_bearing);
			}
			if (comb_cl.getValue()==200
					|| comb_cl.getValue()==218
					|| comb_cl.getValue()==228) {
				// Aligns the start of the mark's ink with the base's x bearing.
				at.setx_offset(at.getx_offset() + base_extents.x_bearing
						- mark_extents.x_bearing);
			}
			if (comb_cl.getValue()==216
					|| comb_cl.getValue()==222
					|| comb_cl.getValue()==232) {
				// Aligns the end of the mark's ink with the end of the base's ink.
				at.setx_offset(at.getx_offset()
						+ (base_extents.x_bearing + base_extents.width)
						- mark_extents.width - mark_extents.x_bearing);
			}

			is_attached = true;
			if (comb_cl.getValue()==233
					|| comb_cl.getValue()==218
					|| comb_cl.getValue() == 220
					|| comb_cl.getValue()==222) {
				base_extents.height -= type;
				is_attached = true;
			}

			if (is_attached || comb_cl.getValue()==200
					|| comb_cl.getValue()==202) {
				// Sets the mark's y bearing at the base's y bearing plus height. A result with the
				// same sign as type is folded into the base's height and zeroed, and then the base
				// grows by the mark's height.
				at.sety_offset(base_extents.y_bearing + base_extents.height
						- mark_extents.y_bearing);

				boolean isSameSign = type > 0;
				boolean isSimilar = at.gety_offset() > 0;

				if (isSameSign == isSimilar) {
					base_extents.height -= at.gety_offset();
					at.sety_offset(0);
				}

				base_extents.height += mark_extents.height;

				is_attached = false;
			}

			if (is_attached || comb_cl.getValue()==234
					|| comb_cl.getValue()==228
					|| comb_cl.getValue()==230
					|| comb_cl.getValue()==232) {
				base_extents.y_bearing += type;
				base_extents.height -= type;
				is_attached = true;
			}

			if (is_attached || comb_cl.getValue()==214
					|| comb_cl.getValue()==216) {
				// Puts the mark's y bearing plus height at the base's y bearing. An offset of the
				// opposite sign to type is halved, with the other half moved into the base
				// extents, which then extend by the mark's height.
				at.sety_offset(base_extents.y_bearing
						- (mark_extents.y_bearing + mark_extents.height));
				boolean isSameSign = type > 0;
				boolean isSimilar = at.gety_offset() > 0;

				if (isSameSign != isSimilar) {
					int shift = -at.gety_offset() / 2;
					base_extents.y_bearing += shift;
					base_extents.height -= shift;
					at.sety_offset(at.gety_offset() + shift);
				}
				base_extents.y_bearing -= mark_extents.height;
				base_extents.height += mark_extents.height;
			}
		} while (false);
		
	}

	/**
	 * The low four bits of lig props give the component, read as 0 when bit 0x10 (ligated) is set.
	 * Example: 0x43 gives component 3, index 0x43 >> 5 = 2, and count 1.
	 */
	private static int getLigatureComponent(GlyphInfo glyphInfo) {

		return isLigated(glyphInfo) ? 0 : glyphInfo.getLigProps()
				& 0xF;
	}

	private static boolean isLigated(GlyphInfo glyphInfo) {
		return (glyphInfo.getLigProps() & 0x10) != 0;
	}

	private static int getLigatureCount(GlyphInfo glyphInfo) {
		// The count is read from the low four bits only when glyph props bit 4 and the ligated bit
		// are both set; otherwise the glyph counts as one component.
		if ((glyphInfo.getGlyphPros() & 4) != 0) {
			if (isLigated(glyphInfo)) {
				return glyphInfo.getLigProps()
						& 0xF;
			}
		}
		return 1;
	}

	private static int getLigatureIndex(GlyphInfo glyphInfo) {
		return glyphInfo.getLigProps() >> 5;
	}

	/**
	 * Zeroes the advances of category-12 glyphs in [start, end). With adjust_offsets the advance
	 * is first subtracted from the offset, so advance 300 and offset 0 become offset -300 and
	 * advance 0.
	 */
	static void zeroIgnorableAdvances(ShapingBuffer buffer, int start,
			int end, boolean adjust_offsets) {
		GlyphInfo[] info = buffer.info;
		boolean isUnrolledLoops=ShapingBuffer.isUnrolledLoops();
		for (int i = start; i < end; i++) {
			if (ModifierSequenceProcessor
					.getUnicodeCategory(info[i]).getValue()==12) {
				if (adjust_offsets) {
					buffer.info[i].setx_offset(buffer.info[i].getx_offset()
							- buffer.info[i].getx_advance());
					buffer.info[i].sety_offset(buffer.info[i].gety_offset()
							- buffer.info[i].gety_advance());
				}
				buffer.info[i].setx_advance(0);
				buffer.info[i].sety_advance(0);
			}
			if(isUnrolledLoops){
				break;
			}
		}
	}
}
