/*
 * Holds one HtmlElement for the tracker's lists and gives it back only to code in the same
 * package.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FloatEntry {
  private HtmlElement element;

  public FloatEntry(HtmlElement element) { this.element = element; }
  HtmlElement getElement(){
    return this.element;
  }
}
