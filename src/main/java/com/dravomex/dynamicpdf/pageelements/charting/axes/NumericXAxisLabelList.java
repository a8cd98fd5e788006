/*
 * Holds a numeric x axis's labels and finds one by its exact float value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class NumericXAxisLabelList extends XAxisLabelList
{
  /**
   * Package-private constructor, so these lists are only created from within this package.
   */
  NumericXAxisLabelList()
  {
  }

  public void add(NumericXAxisLabel label)
  {
    super.addLabel(label);
  }

  /**
   * Uses exact float equality, so 2.5 finds a label of 2.5 but not one of 2.4999; the match has
   * its used flag cleared, and null means no NumericXAxisLabel matched within the entries checked.
   */
  public NumericXAxisLabel getAxisLabel(float value) {
    Enums[] enumCache = XAxis.getEnumCache();
    for (int i = 0; i < size(); i++) {
      if (getLabel(i) instanceof NumericXAxisLabel) {
        NumericXAxisLabel lbl = (NumericXAxisLabel)getLabel(i);
        if (lbl.getValue() == value) {
          lbl.setUsed(false);
          return lbl;
        }
      }

      // The search passes the first entry only while XAxis.getEnumCache() is non-null.
      if (enumCache == null)
        break;
    }
    return null;
  }
}
