/*
 * Pairs a line leading value with its leading type and keeps a reference to the owning style;
 * equality and hashing look only at leading and type.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

public class LineStyle2 {
    public float leading;
    public LineLeadingType leadingType;
    final FormattedTextAreaStyle style;

    public LineStyle2(final FormattedTextAreaStyle outer, float leading, LineLeadingType lt) {
        this.style = outer;
        this.leading = leading;
        this.leadingType = lt;
    }

    public int getHashCode() {
        return (new Float(this.leading)).hashCode() ^ this.leadingType.hashCode();
    }

    @Override
    public int hashCode() {
        // Zero maps to 0 because 0.0F and -0.0F are equal under the == in equals yet have
        // different bit patterns.
        return (this.leading == 0 ? 0 : Float.floatToIntBits(this.leading)) ^ (this.leadingType == null ? 0 : this.leadingType.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LineStyle2 && this.leading == ((LineStyle2)obj).leading && this.leadingType == ((LineStyle2)obj).leadingType;
    }
}
