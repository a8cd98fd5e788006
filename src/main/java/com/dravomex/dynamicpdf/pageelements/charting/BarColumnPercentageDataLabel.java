/*
 * Adds one DataLabelLocation setting to PercentageDataLabel. Every constructor forwards its
 * arguments unchanged to the matching superclass constructor, and the location stays DEFAULT until
 * setLocation changes it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

public class BarColumnPercentageDataLabel extends PercentageDataLabel
{
   /**
    * DEFAULT is one of four DataLabelLocation values, next to END, MIDDLE and BASE; getLocation
    * returns whatever was last set, with no check.
    */
   private DataLabelLocation location = DataLabelLocation.DEFAULT;

   public BarColumnPercentageDataLabel(boolean visible)
   {
      super(visible);
   }
   public BarColumnPercentageDataLabel(boolean visible, boolean showPercentages)
   {
      super(visible, showPercentages);
   }
   public BarColumnPercentageDataLabel(boolean visible, boolean showPercentages,
                                       boolean showSeriesName)
   {
      super (visible, showPercentages, showSeriesName);
   }
   public BarColumnPercentageDataLabel(boolean visible, boolean showPercentages,
                                       boolean showSeriesName, boolean showCategory)
   {
      super(visible, showPercentages, showSeriesName, showCategory);
   }
   public BarColumnPercentageDataLabel(Font font, float size, Color textColor, boolean visible)
   {
      super(font, size, textColor, visible);
   }
   public DataLabelLocation getLocation()
   {
      return location;
   }
   public void setLocation(DataLabelLocation location)
   {
      this.location = location;
   }
}
