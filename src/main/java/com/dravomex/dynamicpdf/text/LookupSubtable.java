/*
 * Common contract for lookup subtables: a cheap may_have glyph test, a substitute step on the
 * apply context, optional position data, an applicability check and a subformat number.
 */
package com.dravomex.dynamicpdf.text;

public interface LookupSubtable {

  public abstract int getSubTableSubFormat();

  public abstract boolean substitute(LookupApplyContext applyContext);

  public abstract AnchorPoint positionData(GlyphRun2 glyphRun, int i);

  public abstract boolean would_apply(ApplyContext context);

  public abstract boolean may_have(int glyph);
}
