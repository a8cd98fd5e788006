/*
 * Shapes Thai text in two steps inside setupShape. First it rewrites the buffer so that each code
 * point matching 0x0e33 (ignoring bit 0x80) becomes two code points, the first moved in front of
 * any run of earlier above-base marks. Then, for the script tested in setupShape and only when the
 * plan's first map flag is off, it replaces marks, or the consonant under them, with alternate
 * code points that the font can map. That second step runs two small state machines over the
 * glyphs, reset at each base from the categories and nextStates tables built in the constructor,
 * and mapGlyph turns the chosen action into a code point. The remaining overrides only call
 * ComplexShaper.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

public class ThaiShaper extends ComplexShaper {
    /**
     * Starting state of the above-mark machine, indexed by the value of classifyJoining's result,
     * so that value must lie between 0 and 4; applyPuaShaping also uses entry 4 as the state
     * before any base.
     */
    WordWrapMode[] categories = {
            WordWrapMode.TYPE_0,
            WordWrapMode.TYPE_1,
            WordWrapMode.TYPE_0,
            WordWrapMode.TYPE_0,
            WordWrapMode.TYPE_3,
    };
    /**
     * Starting state of the below-mark machine, indexed the same way as categories.
     */
    TextDirection2[] nextStates;
    /**
     * Above-mark transitions: the row is the current above state and the column the mark class
     * value; each pair holds an action in primary and the next state in secondary.
     */
    LookupPairL[][] firstPassRules;
    /**
     * Below-mark transitions with the same layout, but with three rows, one for each below state
     * the machine can hold.
     */
    LookupPairN[][] secondPassRules;

    public ThaiShaper()
    {
        boolean unrolledLoops = ShapingBuffer.isUnrolledLoops();
        nextStates = new TextDirection2[]{
                TextDirection2.ZERO,
                TextDirection2.ZERO,
                TextDirection2.ONE,
                TextDirection2.TWO,
                TextDirection2.TWO,
        };
        firstPassRules = new LookupPairL[][]{
                {
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_3),
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_0),
                        new LookupPairL(this,VerticalAlignment.TYPE_1,WordWrapMode.TYPE_3),
                },
                {
                        new LookupPairL(this,VerticalAlignment.TYPE_2,WordWrapMode.TYPE_2),
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_1),
                        new LookupPairL(this,VerticalAlignment.TYPE_3,WordWrapMode.TYPE_2),
                },
                {
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_3),
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_2),
                        new LookupPairL(this,VerticalAlignment.TYPE_2,WordWrapMode.TYPE_3),
                },
                {
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_3),
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_3),
                        new LookupPairL(this,VerticalAlignment.TYPE_0,WordWrapMode.TYPE_3),
                }
        };
        secondPassRules = new LookupPairN[][] {
                {
                        new LookupPairN(this,VerticalAlignment.TYPE_0, TextDirection2.ZERO),
                        new LookupPairN(this,VerticalAlignment.TYPE_0,TextDirection2.TWO),
                        new LookupPairN(this,VerticalAlignment.TYPE_0,TextDirection2.ZERO),
                },
                {
                        new LookupPairN(this,VerticalAlignment.TYPE_0, TextDirection2.ONE),
                        new LookupPairN(this,VerticalAlignment.TYPE_4,TextDirection2.TWO),
                        new LookupPairN(this,VerticalAlignment.TYPE_0,TextDirection2.ONE),
                },
                {
                        new LookupPairN(this,VerticalAlignment.TYPE_0, TextDirection2.TWO),
                        new LookupPairN(this,VerticalAlignment.TYPE_1,TextDirection2.TWO),
                        new LookupPairN(this,VerticalAlignment.TYPE_0,TextDirection2.TWO),
                }
        };
        if(Enums.getRegistry()==null)
            ShapingBuffer.setUnrolledLoops(!unrolledLoops);
    }

    /**
     * This override and the others that follow without their own comment add nothing; each one
     * calls the ComplexShaper version with the same arguments.
     */
    @Override
    ShapeNormalizationMode getNormalizationMode() {
        return super.getNormalizationMode();
    }

    @Override
    void setNormalizationMode(ShapeNormalizationMode normalizationMode) {
        super.setNormalizationMode(normalizationMode);
    }

    @Override
    int getPrecedence() {
        return super.getPrecedence();
    }

    @Override
    void setPrecedence(int precedence) {
        super.setPrecedence(precedence);
    }

    @Override
    ZeroWidthMarksMode getZeroWidthMarks() {
        return super.getZeroWidthMarks();
    }

    @Override
    void setZeroWidthMarks(ZeroWidthMarksMode zeroWidthMarks) {
        super.setZeroWidthMarks(zeroWidthMarks);
    }

    @Override
    boolean isFallback() {
        return super.isFallback();
    }

    @Override
    void setFallback(boolean fallback) {
        super.setFallback(fallback);
    }

    @Override
    public void collect_features(GlyphRun3 planner) {
        super.collect_features(planner);
    }

    @Override
    boolean checkAt(ShapeContext c, int u, int gid, IntHolder substGid) {
        return super.checkAt(c, u, gid, substGid);
    }

    @Override
    public void data_create(GlyphRun3 planner) {
        super.data_create(planner);
    }

    @Override
    void attach(Object data) {
        super.attach(data);
    }

    @Override
    boolean checkRange(int u, IntHolder glyphId, IntHolder substGid)
    {
        return super.checkRange(u, glyphId, substGid);
    }

    @Override
    public void override_features(GlyphRun3 planner) {
        super.override_features(planner);
    }

    @Override
    void prepareShape(ShapeContext c) {
        super.prepareShape(c);
    }

    @Override
    void setupShape(ShapeContext c)
    {
        /* Decompose SARA AM into NIKHAHIT + SARA AA and move the NIKHAHIT
         * in front of the above-base marks that precede it. */
        c.getBuffer().resetOutput();
        // The loop runs over the input length, while resetOutput has started a separate output
        // that swapBuffers later makes current.
        int count = c.getBuffer().getLen();
        c.getBuffer().setIdx(0);
        // The loop ends only when idx reaches count, so each branch must move idx forward.
        for (; c.getBuffer().getIdx() < count;) {
            // Clearing bit 0x80 in the test matches both 0x0e33 and 0x0eb3, and the derived code
            // points keep that bit: 0x0e33 yields 0x0e4d then 0x0e32, and 0x0eb3 yields 0x0ecd
            // then 0x0eb2.
            short u = (short)c.getBuffer().cur(0).getCodePoint();
            if ((u & ~0x80) != 0x0e33)
                c.getBuffer().next_glyph();
            else {
                // The first half of the pair gets Unicode props bit 0x80 through setCompositeFlag.
                GlyphUtils.setCompositeFlag(c.getBuffer().appendCopyWithCodePoint(u - 0x0e33 + 0x0e4d));
                c.getBuffer().appendCodePoint(u - 1);
                // k is the output length, so out[k-2] holds the first half of the pair and
                // out[k-1] the second.
                int k = c.getBuffer().getOut_len();
                // The first half is given the non-spacing-mark category, whatever category it had
                // before.
                GlyphUtils.hb_glyph_info_set_general_category(
                        c.getBuffer().getOut_info()[k - 2],
                        UnicodeGeneralCategory.UNICODE_GENERAL_CATEGORY_NON_SPACING_MARK);

                // Walks left from the new mark over earlier output whose code point, ignoring bit
                // 0x80, lies in one of the three ranges; i stops at the earliest glyph of that
                // run, or at 0.
                int i = k - 2;
                while (i > 0 && inAnyRange(c.getBuffer().getOut_info()[i - 1].getCodePoint() & ~0x80,
                        0x0e34, 0x0e37, 0x0e47, 0x0e4e, 0x0e31, 0x0e31))
                    i--;

                // i + 2 < k means at least one mark was passed. For example, with out = [base, m1,
                // m2, X, Y] and k = 5, i is 1: clusters 1 to 5 are merged, the k - i - 2 = 2 marks
                // shift right into slots 2 and 3, and X is written at slot 1.
                if (i + 2 < k) {
                    c.getBuffer().mergeOutputClusters(i, k);
                    GlyphInfo t = c.getBuffer().getOut_info()[k - 2];
                    /* Move to the right */
                    ShapingBuffer.copyGlyphs(c.getBuffer().getOut_info(), i + 1, c.getBuffer().getOut_info(), i, k - i - 2);
                    c.getBuffer().getOut_info()[i] = t;
                }
                else if (i != 0 && c.getBuffer().clusterLevel.getValue() == 0) {
                    // Reached when nothing was moved: at cluster level 0, the pair joins the
                    // cluster of the glyph just before it, provided such a glyph exists.
                    c.getBuffer().mergeOutputClusters(i - 1, k);
                }
            }
        }

        // The output becomes the current buffer, so applyPuaShaping works on the decomposed text.
        c.getBuffer().swapBuffers();

        /* 1952997737 is the 'thai' tag */
        if (c.getPlan().props.getScript().getValue() == 1952997737 && !c.getPlan().getMap().getFlags()[0])
            applyPuaShaping(c);
    }

    /* Replaces marks by positioned variants, tracking one state for
     * above-base marks and one for below-base marks per consonant. */
    void applyPuaShaping(ShapeContext c)
    {
        // Before the first base, both machines start from entry 4 of their start tables, the same
        // state as after a base whose classifyJoining value is 4.
        WordWrapMode aboveState = categories[4];
        TextDirection2 belowState = nextStates[4];
        int base = 0;
        GlyphInfo[] info = c.getBuffer().info;
        int count = c.getBuffer().getLen();
        for (int i = 0; i < count; i++) {
            TextFlag markType = classifyCategory(info[i].getCodePoint());
            // A class with value 3 is taken as a base: it becomes the new base index and resets
            // both machines from its joining type, and no code point is replaced for it at this
            // step.
            if (markType.getValue() == 3) {
                TextRenderMode consonantType = classifyJoining(info[i].getCodePoint());
                aboveState = categories[consonantType.getValue()];
                belowState = nextStates[consonantType.getValue()];
                base = i;
                continue;
            }
            // Both machines step on the mark class, and the above machine's action is used when it
            // is non-zero, otherwise the below machine's.
            LookupPairL aboveEdge = firstPassRules[aboveState.getValue()][markType.getValue()];
            LookupPairN belowEdge = secondPassRules[belowState.getValue()][markType.getValue()];
            aboveState = aboveEdge.secondary;
            belowState = belowEdge.secondary;
            VerticalAlignment action = aboveEdge.primary.getValue() != 0 ? aboveEdge.primary : belowEdge.primary;
            // The span from the base to this mark is passed to reorderClusters before either code
            // point is rewritten.
            c.getBuffer().reorderClusters(base, i);
            // Action 4 rewrites the base instead of the mark; map_d, the table it selects, lists
            // only consonants that classifyJoining puts in THREE.
            if (action.getValue() == 4)
                info[base].setCodePoint(mapGlyph(c, info[base].getCodePoint(), action));
            else
                info[i].setCodePoint(mapGlyph(c, info[i].getCodePoint(), action));
        }
    }

    @Override
    void setupRequest(ShapeContext c, String text) {
        super.setupRequest(c, text);
    }

    @Override
    void applyRange(GlyphRun3 planner, ShapingBuffer buffer, int start, int end) {
        super.applyRange(planner, buffer, start, end);
    }

    @Override
    void setup_masks(ShapeContext c) {
        super.setup_masks(c);
    }

    /**
     * Both bounds are inclusive.
     */
    boolean inRange(int i, int i1, int i2){
      return i >= i1 && i <= i2;
    }

    boolean inAnyRange(int u, int r1, int r2, int r3, int r4, int r5, int r6) {
        return inRange(u, r1, r2) || inRange(u, r3, r4) || inRange(u, r5, r6);
    }

    /**
     * Action 0 returns the glyph unchanged, while 1, 2, 3 and 4 select map_a, map_c, map_b and
     * map_d. The first row whose first value equals glyph supplies the second value if the font
     * maps it to a glyph, otherwise the third if that maps, otherwise the input is returned
     * unchanged.
     */
    int mapGlyph(ShapeContext c, int glyph, VerticalAlignment action) {
        /* Entries: character, preferred replacement, fallback replacement. */
        ShapeRange[] map_to = null;
        ShapeRange[] map_a = {
                new ShapeRange(0x0e48, 0xf70a, 0xf88b),
                new ShapeRange(0x0e49, 0xf70b, 0xf88e),
                new ShapeRange(0x0e4a, 0xf70c, 0xf891),
                new ShapeRange(0x0e4b, 0xf70d, 0xf894),
                new ShapeRange(0x0e4c, 0xf70e, 0xf897),
                new ShapeRange(0x0e38, 0xf718, 0xf89b),
                new ShapeRange(0x0e39, 0xf719, 0xf89c),
                new ShapeRange(0x0e3a, 0xf71a, 0xf89d),
                new ShapeRange(0,0,0),
        };
        ShapeRange[] map_b =  {
                new ShapeRange(0x0e48, 0xf705, 0xf88c),
                new ShapeRange(0x0e49, 0xf706, 0xf88f),
                new ShapeRange(0x0e4a, 0xf707, 0xf892),
                new ShapeRange(0x0e4b, 0xf708, 0xf895),
                new ShapeRange(0x0e4c, 0xf709, 0xf898),
                new ShapeRange(0,0,0),
        };
        ShapeRange[] map_c = {
                new ShapeRange(0x0e48, 0xf713, 0xf88a),
                new ShapeRange(0x0e49, 0xf714, 0xf88d),
                new ShapeRange(0x0e4a, 0xf715, 0xf890),
                new ShapeRange(0x0e4b, 0xf716, 0xf893),
                new ShapeRange(0x0e4c, 0xf717, 0xf896),
                new ShapeRange(0x0e31, 0xf710, 0xf884),
                new ShapeRange(0x0e34, 0xf701, 0xf885),
                new ShapeRange(0x0e35, 0xf702, 0xf886),
                new ShapeRange(0x0e36, 0xf703, 0xf887),
                new ShapeRange(0x0e37, 0xf704, 0xf888),
                new ShapeRange(0x0e47, 0xf712, 0xf889),
                new ShapeRange(0x0e4d, 0xf711, 0xf899),
                new ShapeRange(0,0,0),
        };
        ShapeRange[] map_d = {
                new ShapeRange(0x0e0d, 0xf70f, 0xf89a),
                new ShapeRange(0x0e10, 0xf700, 0xf89e),
                new ShapeRange(0,0,0),
        };

        switch (action.getValue()) {
        case 0: return glyph;
        case 1: map_to = map_a; break;
        case 2: map_to = map_c; break;
        case 3: map_to = map_b; break;
        case 4: map_to = map_d; break;
        default: break;
        }

        // getGlyphIndex serves only as an existence test here, and the scratch holder is thrown
        // away.
        for (int i = 0; i < map_to.length; i++) {
            if (map_to[i].first == glyph) {
                IntHolder scratch = new IntHolder(0);
                if (c.getOutlineData().getGlyphIndex(map_to[i].second, scratch))
                    return map_to[i].second;
                if (c.getOutlineData().getGlyphIndex(map_to[i].third, scratch))
                    return map_to[i].third;
                break;
            }
        }
        return glyph;
    }

    /**
     * Above-base code points (0x0e31, 0x0e34 to 0x0e37, 0x0e47, 0x0e4d to 0x0e4e) give FIRST,
     * 0x0e38 to 0x0e3a give SECOND, 0x0e48 to 0x0e4c give EMPTY, and everything else gives THIRD.
     */
    TextFlag classifyCategory(int u) {
        if (u != 0x0e31 && !inRange(u, 0x0e34, 0x0e37) && u != 0x0e47 && !inRange(u, 0x0e4d, 0x0e4e)) {
            if (inRange(u, 0x0e38, 0x0e3a))
                return TextFlag.SECOND;
            if (inRange(u, 0x0e48, 0x0e4c))
                return TextFlag.EMPTY;
            return TextFlag.THIRD;
        }
        return TextFlag.FIRST;
    }

    /**
     * The named consonants are tested before the general range 0x0e01 to 0x0e2e, so they keep
     * their own types; any code point outside that range gets FOUR.
     */
    TextRenderMode classifyJoining(int u) {
        if (u == 0x0e1b || u == 0x0e1d || u == 0x0e1f)
            return TextRenderMode.ONE;
        else if (u == 0x0e0d || u == 0x0e10)
            return TextRenderMode.THREE;
        else if (u == 0x0e0e || u == 0x0e0f)
            return TextRenderMode.TWO;
        else if (inRange(u, 0x0e01, 0x0e2e))
            return TextRenderMode.ZERO;
        return TextRenderMode.FOUR;
    }
}
