/*
 * Holds an indexed y axis's labels and looks one up by its integer position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class IndexedYAxisLabelList extends YAxisLabelList
{
  /**
   * Package-private, so only code in this package, such as IndexedYAxis, creates these lists.
   */
  IndexedYAxisLabelList()
  {
  }

  public void add(IndexedYAxisLabel label)
  {
    super.addLabel(label);
  }

  /**
   * Returns the first IndexedYAxisLabel whose value matches, clearing its used flag, or null;
   * other label types are skipped, and the search goes beyond the first entry only while
   * getEnumCache() is non-null.
   */
  public IndexedYAxisLabel getAxisLabel(int value) {
    Enums[] enumCache = XAxis.getEnumCache();

    for (int i = 0; i < size(); i++) {
      if (getLabel(i) instanceof IndexedYAxisLabel) {
        IndexedYAxisLabel lbl = (IndexedYAxisLabel)getLabel(i);
        if (lbl.getValue() == value) {
          lbl.setUsed(false);
          return lbl;
        }
      }

      if (enumCache == null)
        break;
    }
    return null;
  }
}
