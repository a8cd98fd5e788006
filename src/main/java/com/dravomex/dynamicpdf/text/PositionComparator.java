/*
 * Orders GlyphMetrics2 by ascending x position, found by subtracting the positions; the builder is
 * never read.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

class PositionComparator implements Comparator<GlyphMetrics2> {

  final FeatureMapBuilder builder;

  PositionComparator(FeatureMapBuilder builder) {
    this.builder = builder;
  }

  public int compare(GlyphMetrics2 x, GlyphMetrics2 y) {
    return x.getXPos() - y.getXPos();
  }

}
