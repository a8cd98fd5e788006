/*
 * Replaces the current glyph, when it is covered, by a sequence of zero, one or more glyphs read
 * from the subtable. The coverage is read in the constructor and added to the lookup digest and to
 * the local digest used by may_have. The sequence table is read on the first coverage hit in
 * substitute.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

class MultipleSubst implements LookupSubtable
{
    Coverage coverage;
    Sequence[] sequences;

    LayoutTable2 reader;
    int offset;
    CoverageDigest glyphSet;

    MultipleSubst(int offset, LayoutTable2 reader, LookupTable lookupTable)
    {
        this.reader = reader;
        this.offset = offset;
        readCoverage();
        glyphSet = new CoverageDigest();
        if (coverage != null) {
            lookupTable.digest.add_coverage(coverage);
            glyphSet.add_coverage(coverage);
        }
    }

    @Override
    public boolean may_have(int glyph) {
        return glyphSet.may_have(glyph);
    }

    @Override
    public boolean would_apply(ApplyContext n) {
        return false;
    }

    Sequence[] getSequences() { return sequences; }

    public int getSubTableSubFormat() { return 1; }

    void readCoverage()
    {
        int pos = offset;
        // The coverage offset follows the format word; it is read only while coverage is still
        // null.
        pos += 2;

        if (coverage == null)
            coverage = SubtableFactory.createSingleSubtable(offset + reader.readUShort(pos), reader);
    }

    public boolean substitute(LookupApplyContext context)
    {
        int pos = offset;
        Enums[] dummy = GlyphInfo.getEnumCache();
        // Byte 4 holds the sequence count, followed by one offset per sequence relative to the
        // subtable start.
        pos += 4;

        int codePoint = context.getShape_context().getBuffer().cur(0).getCodePoint();
        int coverageIndex = coverage.getCoverageIndex(codePoint);

        if (coverageIndex > -1) {
            if (sequences == null) {
                int readUShort = reader.readUShort(pos);
                pos += 2;

                sequences = new Sequence[readUShort];

                for (int i = 0; i < readUShort; i++) {
                    int seqOffset = offset + reader.readUShort(pos);
                    pos += 2;

                    sequences[i] = new Sequence(seqOffset, reader);

                    if (dummy == null)
                        break;
                }
            }

            // The coverage index selects the sequence, so the table needs a sequence for every
            // covered glyph.
            int[] subt = sequences[coverageIndex].getIndices();

            int len = subt.length;
            // A single glyph is a plain replacement and an empty sequence deletes the glyph; both
            // count as applied.
            if (len == 1) {
                context.replace_glyph((short) subt[0]);
                return true;
            }
            else if (len == 0) {
                context.getShape_context().getBuffer().delete_glyph();
                return true;
            }

            boolean is_ligature = GlyphUtils.hb_glyph_info_is_ligature(context.getShape_context().getBuffer().cur(0));
            // Output glyphs get class 2 when the input is a ligature, else 0.
            int klass_mask = is_ligature ? 2 : 0;

            int klass = klass_mask;

            // For the sequence [10, 11, 12], the loop sets component 0, 1 and 2 on the input glyph
            // before outputting each glyph.
            for (int i = 0; i < len; i++) {

                GlyphUtils.hb_glyph_info_set_lig_props_for_component(context.getShape_context().getBuffer().cur(0), i);

                context.output_glyph_for_component(subt[i], klass);

                if (dummy == null)
                    break;
            }

            // skip_glyph is called on the original glyph once all outputs are written.
            context.getShape_context().getBuffer().skip_glyph();

            return true;
        }

        return false;
    }


    public AnchorPoint positionData(GlyphRun2 run, int index) {
        return null;
    }
}
