package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

public class BarColumnValuePositionDataLabel extends ValuePositionDataLabel
{
   private DataLabelLocation location = DataLabelLocation.DEFAULT;

   public BarColumnValuePositionDataLabel(boolean visible)
   {
      super(visible);
   }
   public BarColumnValuePositionDataLabel(boolean visible, boolean showPercentage)
   {
      super(visible, showPercentage);
   }
   public BarColumnValuePositionDataLabel(boolean visible, boolean showValue,
                                          boolean showPercentages)
   {
      super (visible, showValue, showPercentages);
   }
   /**
    * Initializes a new instance of the BarColumnValuePositionDataLabel class
    * @param font the font to be used for the data label
    * @param size the font size to be used for the data label
    * @param textColor the color to be used for the label text
    * @param visible flag indicating whether data labels should be displayed
    */
   public BarColumnValuePositionDataLabel(Font font, float size, Color textColor, boolean visible)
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
