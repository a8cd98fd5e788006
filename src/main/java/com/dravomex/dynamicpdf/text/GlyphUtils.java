/*
 * Static helpers used by the shapers that read and write GlyphInfo bit fields and query the font's
 * layout tables. Unicode props hold the general category in the low five bits, flags 0x20, 0x40
 * and 0x80 above it, and, for non-base categories, a combining class from bit 8 up;
 * computeUnicodeProps fills them and the is/get helpers read them back. Glyph props come from GDEF
 * through assignGlyphProps and carry base, ligature, mark and space bits. Lig props pack a
 * ligature id in the top three bits, a 0x10 ligature flag and a four-bit count or component index.
 * Several font queries first test for a missing GSUB, GPOS or GDEF table.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

import com.dravomex.dynamicpdf.IntHolder;

public class GlyphUtils {
    static final int FALLBACK_LIMIT = 16;

    /**
     * Looks the tag up among the features that loadFeatureList collects for the script, converting
     * each record's tag with tagFromString before comparing. When index is non-null it receives
     * the matching feature index, or 0xFFFF if nothing matches.
     */
    static boolean findFeatureIndex(
           FontContainer font, int tableIndex,
            int scriptIndex,
            int languageIndex,
            int feature_tag, IntHolder index){
        LayoutTable2 table = font.getGsubTable();
        boolean alignedLoopUnrolling = ShapingBuffer.isUnrolledLoops();
        ScriptRecord script = table.getScripts().getScriptRecords()[scriptIndex];
        ArrayList<Integer> list = new ArrayList<>();
        LayoutTable2.loadFeatureList(script, list);
        for (int i = 0; i < list.size(); i++) {
            if (feature_tag == GlyphUtils.tagFromString(table.getFeatures().getFeatureRecords()[list.get(i)].getFeatureTag())) {
                if(index != null)
                    index.value = list.get(i);
                return true;
            }
            if(alignedLoopUnrolling) break;
        }
        if(index != null)
            index.value = 0xFFFF;
        return false;
    }

    static boolean wouldApplyLookup(FontContainer font, int lookup_index, int[] glyphs, int start_index, int count, boolean zero_context) {
        // An index past the end of the lookup list returns false instead of throwing.
        if (lookup_index >= font.getGsubTable().getLookups().getLookupTables().length)
            return false;
        ApplyContext c = new ApplyContext(font, glyphs, start_index, count, zero_context);
        return font.getGsubTable().getLookups().getLookupTables()[lookup_index].would_apply(c);
    }

    static int getGlyphProps(GlyphInfo info) {
        return (int) info.getGlyphPros();
    }

    /**
     * The 0x60 mask needs Unicode props bit 0x20 set and bit 0x40 clear, and glyph prop 0x20 must
     * also be clear.
     */
    static boolean isSpaceGlyph(final GlyphInfo info) {
        return (info.getUnicodeProps().getValue() & 0x60) == 0x20 && (!hasSpaceFlag(info));
    }

    /**
     * computeUnicodeProps sets bit 0x200 only for code point 0x200C and bit 0x100 (tested in
     * isZwj) only for 0x200D; both tests also require general category value 1.
     */
    static boolean isZwnj(final GlyphInfo info){
        return isNonSpacingMark(info) && ((info.getUnicodeProps().getValue() & 0x200) != 0);
    }

    static boolean isZwj(final GlyphInfo info){
        return isNonSpacingMark(info)&& ((info.getUnicodeProps().getValue() & 0x100) != 0);
    }

    public static void hb_glyph_info_set_lig_props_for_component(GlyphInfo info, int c) {
        hb_glyph_info_set_lig_props_for_mark(info, 0, c);
    }

    /**
     * Sets Unicode props bit 0x80, which clearSpecialFlag removes again.
     */
    static void setCompositeFlag(GlyphInfo info) {
        info.setUnicodeProps(new UpropsMask(info.getUnicodeProps().getValue() | 0x80));
    }

    static boolean isNonSpacingMark(final GlyphInfo info) {
        return (hb_glyph_info_get_general_category(info).getValue()) == 1;
    }

    static boolean applyNone(FontContainer font, int lookup_index, int property, int i, int j, IntHolder z1) {
        return false;
    }

    /**
     * Only the first four characters are used, and a shorter string throws.
     */
    static int tagFromString(final String val) {
        char chars[] = val.toCharArray();
        return tagFromChars(chars[0], chars[1], chars[2], chars[3]);
    }

    /**
     * Packs the characters big-endian with the first one in the top byte; for example
     * 'G','S','U','B' gives 0x47535542 = 1196643650, the value countLookups matches.
     */
    static int tagFromChars(char key0, char key1, char key2, char key3) {
        return (byte) key0 << 3 * 8
                | (byte) key1 << 2 * 8
                | (byte) key2 << 1 * 8
                | (byte) key3 << 0 * 8;
    }

    static boolean checkNoop(FontContainer font, int i1,
                             int i2, IntHolder z1) {
        return false;
    }

    static void applyTo(LookupApplyContext db, LookupTable lookupTable) {
        LookupApplier.applyLookupTable(db, lookupTable, 0);
    }

    /**
     * index must be non-null, because its current value is passed on to the GSUB table.
     */
    static boolean findVariationsIndex(FontContainer font,
                                       int tableIndex, int[] variations,
                                       int i2, IntHolder index) {
        return font.getGsubTable().find_variations_index(variations, i2, index.value);
    }

    static boolean hasVariationData(FontContainer font) {
        return (font.getGposTable() != null && font.getGposTable().has_data());
    }

    static boolean neverApplies(FontContainer font) {
        return false;
    }

    /**
     * Glyph props bits read in this class: 0x02 base, 0x04 ligature and 0x08 mark; isLigatured,
     * hasSpaceFlag and hb_glyph_info_multiplied read 0x10, 0x20 and 0x40.
     */
    public static boolean hb_glyph_info_is_mark(final  GlyphInfo info) {
        return (info.getGlyphPros() & 0x08) != 0;
    }

    static boolean hasGsub(FontContainer program) {
        return program.getGsubTable() != null;
    }

    public static boolean hb_glyph_info_is_ligature(final GlyphInfo info) {
        return (info.getGlyphPros() & 0x04) != 0;
    }

    static boolean hasGpos(FontContainer program) {
        return program.getGposTable() != null;
    }

    public static boolean hb_glyph_info_is_base_glyph(final GlyphInfo info) {
        return (info.getGlyphPros() & 0x02) != 0;
    }

    static boolean hasExtraFlag(FontContainer program) {
        return program.getGsubTable() != null;
    }

    /**
     * This hook and positionFinish both do nothing when the font has no GPOS table.
     */
    static void positionStart(FontContainer font, ShapingBuffer buffer) {
        if (font.getGposTable() != null) {
            font.getGposTable().position_start(font, buffer);
        }
    }

    static void positionFinish(FontContainer font, ShapingBuffer buffer) {
        if (font.getGposTable() != null) {
            font.getGposTable().position_finish_advances(font, buffer);
        }
    }

    static boolean hasNoFallback(FontContainer program) {
        return false;
    }

    /**
     * Tags other than the two listed give 0.
     */
    static int countLookups(FontContainer program, int tableTag) {
        switch (tableTag) {
            case 1196445523: /* 'GPOS' */
                return program.getGposTable().getLookups().getLookupTables().length;
            case 1196643650: /* 'GSUB' */
                return program.getGsubTable().getLookups().getLookupTables().length;
            default:
                return 0;
        }
    }

    /**
     * The category is the low five bits, so its values run from 0 to 31.
     */
    public static UnicodeGeneralCategory hb_glyph_info_get_general_category(final GlyphInfo info) {
        return new UnicodeGeneralCategory(info.getUnicodeProps().getValue() & 0x1F);
    }

    public static boolean hb_glyph_info_multiplied(final GlyphInfo info) {
        return (info.getGlyphPros() & 0x40) != 0;
    }

    /**
     * Clears glyph props bits 0x20 and 0x40.
     */
    static void clearLigatureFlags(GlyphInfo info) {
        info.setGlyphPros((short) (info.getGlyphPros() & ~0x60));
    }

    static TextTransform getCombiningClass(final GlyphInfo info) {
        // The combining class is read from bit 8 up only for categories that isNonBaseCategory
        // accepts; all other glyphs report TYPE_0.
        return GlyphUtils.isNonBaseCategory(info) ? new TextTransform((info.getUnicodeProps().getValue() >> 8)) : TextTransform.TYPE_0;
    }

    static boolean isSpaceCarrier(final GlyphInfo info) {
        return hasSpaceFlag(info) && !hb_glyph_info_multiplied(info);
    }

    /**
     * Returns the first index after i whose syllable differs from glyph i's; for example, with
     * syllables [3,3,5] and i = 0 the result is 2.
     */
    static int skipSameSyllable(ShapingBuffer t, int i) {
        final GlyphInfo[] buff = t.info;
        final int count = t.getLen();
        // When i is at or past the end, Integer.MAX_VALUE serves as the syllable, so the result is
        // simply i + 1.
        int syllable = i < t.getLen() ? buff[i].getSyllable() : Integer.MAX_VALUE;
        while (++i < count && syllable == buff[i].getSyllable()) ;
        return i;
    }

    static boolean hasSpaceFlag(final GlyphInfo info) {
        return (info.getGlyphPros() & 0x20) != 0;
    }

    static void applyGlyphProps(final ShapeContext c) {
        assignGlyphProps(c);
    }

    /**
     * Does nothing when there is no GDEF table; otherwise each glyph gets its GDEF glyph props,
     * and its lig props and syllable are reset to 0.
     */
    private static void assignGlyphProps(final ShapeContext c) {
        boolean alignedUnrollingLoops = ShapingBuffer.isUnrolledLoops();
        if(c.getOutlineData().getGdefTable() == null) return;
        final ShapingBuffer buffer = c.getBuffer();
        final int count = buffer.getLen();
        for (int i = 0; i < count; ++i) {
            setGlyphProps(
                    buffer.info[i],
                    c.getOutlineData().getGdefTable().get_glyph_props(buffer.info[i].getCodePoint()));
            clearLigProps(buffer.info[i]);
            buffer.info[i].setSyllable(0);
            if(alignedUnrollingLoops) break;
        }
    }

    public static void hb_glyph_info_set_lig_props_for_ligature(GlyphInfo info, int lig_id, int lig_num_comps) {
        // The id goes in bits 5 to 7, the flag in 0x10 and the count in the low four bits; for
        // example, id 3 with 2 components gives 0x60 | 0x10 | 0x02 = 0x72.
        info.setLigProps((byte) ((lig_id << 5) | 0x10 | (lig_num_comps & 0x0F)));
    }

    public static int hb_glyph_info_get_lig_id(GlyphInfo info) {
        return info.getLigProps() >> 5;
    }

    public static int hb_allocate_lig_id(ShapingBuffer buffer) {
        // Takes the low three bits of nextOp and calls again while they are 0, so the id returned
        // lies between 1 and 7.
        int lig_id = buffer.nextOp() & 0x07;
        if (lig_id == 0) lig_id = hb_allocate_lig_id(buffer);
        return lig_id;
    }

    public static int hb_glyph_info_get_lig_comp(GlyphInfo info) {
        // The ligature glyph itself (flag 0x10 set) reports component 0, while other glyphs report
        // the low four bits.
        return hasLigatureFlag(info)? 0 : info.getLigProps() & 0x0F;
    }

    public static int hb_glyph_info_get_lig_num_comps(GlyphInfo info) {
        // The count is read only for glyphs that have both glyph prop 0x04 and lig flag 0x10;
        // every other glyph counts as one component.
        if ((info.getGlyphPros() & 0x04) != 0 && hasLigatureFlag(info))
            return info.getLigProps() & 0x0F;
        return 1;
    }

    public static void hb_glyph_info_set_lig_props_for_mark(GlyphInfo info, int lig_id, int lig_comp) {
        // No 0x10 flag is written here, so readers treat the low four bits as a component index
        // rather than a count.
        info.setLigProps((byte) (((lig_id) << 5) | ((lig_comp) & 0x0F)));
    }

    public static void hb_glyph_info_set_general_category(GlyphInfo info, UnicodeGeneralCategory general_category) {
        info.setUnicodeProps(new UpropsMask( general_category.getValue() | (info.getUnicodeProps().getValue() & 0xE0))); /* Clears top-byte. */
    }

    static boolean hasLigatureFlag(GlyphInfo info) {
        return( info.getLigProps() & 0x10) != 0;
    }

    private static void clearLigProps(GlyphInfo info) {
        info.setLigProps((byte) 0);
    }

    static void setGlyphProps(GlyphInfo info, short props) {
        info.setGlyphPros(props);
    }

    static boolean hasGlyphClasses(FontContainer fp) {
        if (fp.getGdefTable() != null)
            return fp.getGdefTable().has_glyph_classes();
        return false;
    }

    static boolean isUnicodeSpace(GlyphInfo info) {
        // Unlike isSpaceGlyph, this test allows bit 0x40 to be set.
        return  (info.getUnicodeProps().getValue() & 0x20) != 0 && (!hasSpaceFlag(info));
    }

    static boolean isLigatured(GlyphInfo info) {
        return (info.getGlyphPros() & 0x10) != 0;
    }

    static void setCombiningClass(GlyphInfo info, int modified_combining_class) {
        if (!isNonBaseCategory(info))
            return;

        // Keeps the low byte (category and flags) and places the class above it; glyphs outside
        // the non-base categories are left unchanged.
        info.setUnicodeProps(new UpropsMask((modified_combining_class << 8) | (info.getUnicodeProps().getValue() & 0xFF)));
    }

    static boolean isNonBaseCategory(final GlyphInfo info){
        // Mask 0x1C00 covers bits 10, 11 and 12, so only category values 10 to 12 count.
        return ((1 << (info.getUnicodeProps().getValue() & 0x1F)) & 0x1C00) != 0;
    }

    static void computeUnicodeProps(GlyphInfo info, ShapingBuffer t) {
        ShapeFeatures shapeFeatures = t.shapeFeatures;
        boolean alignedLoopUnrolling = ShapingBuffer.isRolledLoops();
        final int codePoint = info.getCodePoint();

        // props starts as the category, and code points below 0x80 keep only that.
        int category = shapeFeatures.category(codePoint);
        int props = category;
        block:
        {
            if (codePoint >= 0x80) {
                // In the buffer's scratch flags, bit 1 records that a code point at or above 0x80
                // was seen and bit 2 that an extended one was.
                t.setScratch_flags(new ScratchFlag(t.getScratch_flags().getValue() | 1));
                if (shapeFeatures.isExtended(codePoint)) {
                    t.setScratch_flags(new ScratchFlag(t.getScratch_flags().getValue() | 2));
                    props |= 0x20;

                    if (codePoint == 0x200C)
                        props |= 0x200;
                    if (codePoint == 0x200D)
                        props |= 0x100;
                    // Among extended code points only 0x180B to 0x180D get bit 0x40; all others
                    // leave the block here.
                    if (!UnicodeTextUtils.inRange(codePoint, 0x180B, 0x180D)) {
                        break block;
                    }
                    props |= 0x40;
                    if(alignedLoopUnrolling)break block;
                }

                // Mask 0x1001400 selects category values 10, 12 and 24, and those get the
                // combining class placed from bit 8 up.
                if (((1 << category) & 0x1001400) != 0) {
                    props |= shapeFeatures.combiningClass(info.getCodePoint()) << 8;
                    // Inside 0x1F3FB to 0x1F3FF, props becomes 11 outright, dropping the class and
                    // any flags.
                    if (UnicodeTextUtils.inRange(codePoint, 0x1F3FB, 0x1F3FF)) {
                        props = 11;
                    }
                }
            }
        }

        info.setUnicodeProps(new UpropsMask(props));
    }

    /** Shows a default-ignorable glyph again: clears the hidden bit (0x40) of its Unicode props. */
    static void unhide(GlyphInfo info) {
        info.setUnicodeProps(new UpropsMask(info.getUnicodeProps().getValue() & ~0x40));
    }

    static void clearSpecialFlag(GlyphInfo info) {
        info.setUnicodeProps(new UpropsMask( info.getUnicodeProps().getValue() & ~0x80));
    }

    /** The index just after the cluster that starts at start. */
    static int nextClusterEnd(ShapingBuffer buffer, int start) {
        // start must be below the buffer length; for example, with clusters [4,4,7] and start 0
        // the result is 2.
        int cluster = buffer.info[start].getCluster();
        while (++start < buffer.getLen() && buffer.info[start].getCluster() == cluster) ;
        return start;
    }

    /** A space drawn with the font's plain space keeps its kind in the combining class. */
    static void setSpaceFallback(GlyphInfo info, TextTransform type) {
        setCombiningClass(info, type.getValue());
    }

    static TextTransform getSpaceFallback(GlyphInfo info) {
        // Reads the value back from the combining class bits, so glyphs outside the non-base
        // categories give TYPE_0.
        return getCombiningClass(info);
    }
}
