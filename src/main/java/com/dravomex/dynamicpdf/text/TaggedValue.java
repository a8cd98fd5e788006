/*
 * Carries a tag, a feature flag value and a count. Tag and flags can be read outside the package
 * but set only inside it, and the count is package-only.
 */
package com.dravomex.dynamicpdf.text;

public class TaggedValue {
  private int tag;
  private ShapingFeatureFlag flags;
  private int count;

  public int getTag() {
    return this.tag;
  }

  void setTag(int tag) {
    this.tag = tag;
  }

  public ShapingFeatureFlag getFlags() {
    return this.flags;
  }

  void setFlags(ShapingFeatureFlag flags) {
    this.flags = flags;
  }

  int getCount() {
    return this.count;
  }

  void setCount(int count) {
    this.count = count;
  }

  public TaggedValue(int tag, ShapingFeatureFlag flags, int count) {
    this.tag = tag;
    this.flags = flags;
    this.count = count;
  }
}
