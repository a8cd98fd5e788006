/*
 * Holds an indexed x axis's labels and looks one up by its integer position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class IndexedXAxisLabelList extends XAxisLabelList
{
  /**
   * Package-private, so lists are created only from this package, as IndexedXAxis does.
   */
  IndexedXAxisLabelList()
  {
  }

  public void add(IndexedXAxisLabel label)
  {
    super.addLabel(label);
  }

  /**
   * Returns the first IndexedXAxisLabel whose value equals the argument and clears its used flag,
   * or null; other label types are skipped, and the search passes the first entry only while
   * getEnumCache() is non-null.
   */
  public IndexedXAxisLabel getAxisLabel(int value) {
    Enums[] enumCache = XAxis.getEnumCache();

    for (int i = 0; i < size(); i++) {
      if (getLabel(i) instanceof IndexedXAxisLabel) {
        IndexedXAxisLabel lbl = (IndexedXAxisLabel)getLabel(i);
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
