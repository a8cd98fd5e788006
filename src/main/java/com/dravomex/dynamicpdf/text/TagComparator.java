/*
 * Orders ShapeFlags by boxed index for LookupApplier's binary searches, with a null second
 * argument sorting first.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Comparator;

class TagComparator implements Comparator<ShapeFlags> {

  final LookupApplier applier;

  TagComparator(LookupApplier applier) {
    this.applier = applier;
  }

  public int compare(ShapeFlags o1, ShapeFlags o2) {
    return (o2 == null) ? 1 : o1.getBoxedIndex().compareTo(o2.getBoxedIndex());
  }

}
