/*
 * Base type for schemas drawn into an XMP packet; isPdfA defaults to false.
 */
package com.dravomex.dynamicpdf.xmp;

public abstract class XmpSchema {
  protected abstract void draw(XmpWriter writer);

  public boolean isPdfA() {
    return false;
  }
}
