/*
 * Holds a numeric y axis's labels and finds one by its exact float value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class NumericYAxisLabelList extends YAxisLabelList
{
  /**
   * Package-private constructor, so these lists are only created from within this package.
   */
  NumericYAxisLabelList()
  {
  }

  public void add(NumericYAxisLabel label)
  {
    super.addLabel(label);
  }

  /**
   * Matches by exact float equality, so 0.1 must equal the stored label value bit for bit; the
   * found label's used flag is cleared, and null is returned when no NumericYAxisLabel matches.
   */
  public NumericYAxisLabel getAxisLabel(float value) {
    Enums[] enumCache = XAxis.getEnumCache();
    for (int i = 0; i < size(); i++) {
      if (getLabel(i) instanceof NumericYAxisLabel) {
        NumericYAxisLabel lbl = (NumericYAxisLabel)getLabel(i);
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
