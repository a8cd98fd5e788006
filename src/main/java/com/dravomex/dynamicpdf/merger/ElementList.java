/*
 * Wraps one untyped ArrayList; getItems returns that same live list, so changes made by callers
 * persist.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

class ElementList
{
  private ArrayList items = new ArrayList();
  
  ArrayList getItems()
  {
    return this.items;
  }
}
