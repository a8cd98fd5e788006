/*
 * Keeps the shared state of a chart axis: line drawing settings, a cross position, a value or date
 * range, a step interval and the list of axis labels, while subclasses supply bindSeries and
 * refresh. The range starts inverted, so updateInterval does nothing until real bounds are set.
 * After that, computeInterval picks a 1, 2 or 5 step from the range's width, unless setInterval2
 * has fixed the step. mergeLabels swaps in a new label list, carrying the text and style of
 * matching current labels onto it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Axis
{
   private Color lineColor = Grayscale.getBlack();
   private LineStyle lineStyle = LineStyle.getSolid();
   private float lineWidth = 1;
   /**
    * Zero counts as unset: applyDefaultCrossPosition turns it into 0.5, so an explicit 0 is also
    * replaced by that call.
    */
   private float crossPosition = 0f;
   private float labelOffset;
   private boolean visible = true;
   /**
    * Set by computeInterval or setInterval2; labelsMatch also uses it as the tolerance for date
    * and index positions.
    */
   protected float interval = 0;
   protected AxisLabelList labels;
   protected String labelListFormat;
   protected float offset = 0;
   private PlotArea plotArea;
   /**
    * Minimum starts at the largest float and maximum at its negative, so maximum > minimum fails
    * and updateInterval skips until real bounds are set.
    */
   protected float minimum = Float.MAX_VALUE;
   protected float maximum = -Float.MAX_VALUE;
   protected Calendar maximumDate = null;
   protected Calendar minimumDate = null;
   /**
    * Set once setInterval2 runs, after which updateInterval leaves the interval alone.
    */
   protected boolean changeInterval = false;

   public Axis()
   {
   }

   public Axis(float offset)
   {
      this.offset = offset;
   }

   public AxisLabelList getLabels2()
   {
      return this.labels;
   }

   public float getOffset()
   {
      return this.offset;
   }

   public void setOffset(float offset)
   {
      this.offset = offset;
   }

   public Color getLineColor()
   {
      return lineColor;
   }

   public void setLineColor(Color lineColor)
   {
      this.lineColor = lineColor;
   }

   public LineStyle getLineStyle()
   {
      return lineStyle;
   }

   public void setLineStyle(LineStyle lineStyle)
   {
      this.lineStyle = lineStyle;
   }

   public float getLineWidth()
   {
      return lineWidth;
   }

   public void setLineWidth(float lineWidth)
   {
      this.lineWidth = lineWidth;
   }

   public abstract void bindSeries(XYSeries serie);

   public float getCrossPosition()
   {
      return crossPosition;
   }

   public void setCrossPosition(float crossPosition)
   {
      this.crossPosition = crossPosition;
   }

   public float getLabelOffset()
   {
      return labelOffset;
   }

   public void setLabelOffset(float labelOffset)
   {
      this.labelOffset = labelOffset;
   }

   public boolean isVisible()
   {
      return visible;
   }

   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }

   public float getInterval2()
   {
      return interval;
   }

   public void setInterval2(float interval)
   {
      this.interval = interval;
      this.changeInterval = true;
   }

   public String getLabelFormat()
   {
      return labelListFormat;
   }

   public void setLabelFormat(String labelListFormat)
   {
      this.labelListFormat = labelListFormat;
   }

   public abstract void refresh();

   public PlotArea getPlotArea()
   {
      return plotArea;
   }

   public void setPlotArea(PlotArea plotArea)
   {
      this.plotArea = plotArea;
   }

   public float getMinimum()
   {
      return minimum;
   }

   public void setMinimum(float minimum)
   {
      this.minimum = minimum;
   }

   public float getMaximum()
   {
      return maximum;
   }

   public void setMaximum(float maximum)
   {
      this.maximum = maximum;
   }

   public Calendar getMinimumDate()
   {
      return minimumDate;
   }

   public void setMinimumDate(Calendar minimumDate)
   {
      this.minimumDate = minimumDate;
   }
   public Calendar getMaximumDate()
   {
      return maximumDate;
   }

   public void setMaximumDate(Calendar maximumDate)
   {
      this.maximumDate = maximumDate;
   }

   public void applyDefaultCrossPosition()
   {
      if (this.crossPosition == 0f)
      {
         this.crossPosition = 0.5f;
      }
   }

   /**
    * Recomputes the interval from the current range, unless an interval was set.
    */
   public void updateInterval()
   {
      // An equal or inverted range, such as minimum 5 and maximum 5, is skipped, so
      // computeInterval never gets a zero or negative width from here.
      if (!changeInterval && maximum > minimum)
      {
         computeInterval(maximum - minimum);
      }
   }

   // Chooses a step of 1, 5 or 2 times a power of ten that splits the value into about ten intervals
   public void computeInterval(float maxValue)
   {
      double power = 0;
      String mS = String.valueOf(maxValue);
      float originalValue = maxValue;
      // A fraction is scaled to a whole number by its count of digits after the point: 0.25 prints
      // as "0.25", so power is 2 and maxValue becomes 25.
      if ((maxValue > 0) && (maxValue < 1))
      {
         power = mS.substring(mS.indexOf('.') + 1).length();
         maxValue = (maxValue * (float) (int) Math.pow(10, power));
      }
      String s;
      // Power becomes the digit count of the rounded value (73 gives 2, 480 gives 3); zero or
      // negative input leaves it at 0.
      if (maxValue > 0)
      {
         s = String.valueOf(Math.round(maxValue));
         power = s.length();
      }
      // Candidates are 10^(power-1), 5*10^(power-2) and 2*10^(power-2), scored by how far
      // value/step lies from ten. For 480 the candidates 100, 50 and 20 score 5.2, 0.4 and 14, so
      // 50 wins; for 73 the candidates 10, 5 and 2 score 2.7, 4.6 and 26.5, so 10 wins.
      float v1 = (float) Math.pow(10, power - 1);
      float v5 = 5f * (float) Math.pow(10, power - 2);
      float v2 = 2f * (float) Math.pow(10, power - 2);
      float v1Abs = Math.abs(maxValue / v1 - 10);
      float v5Abs = Math.abs(maxValue / v5 - 10);
      float v2Abs = Math.abs(maxValue / v2 - 10);
      float min = Math.min(Math.min(v1Abs, v5Abs), v2Abs);
      // Later checks overwrite earlier ones, so on a tie 2 beats 5 and 5 beats 1; input 0 scores
      // 10 for all three and gives 0.02.
      if (min == (v1Abs))
      {
         this.interval = v1;
      }
      if (min == (v5Abs))
      {
         this.interval = v5;
      }
      if (min == (v2Abs))
      {
         this.interval = v2;
      }
      // Undoes the scaling: for 0.25 the scaled 25 picks 2 (scores 7.5, 5 and 2.5), and 2 / 100
      // gives 0.02.
      if ((originalValue > 0) && (originalValue < 1))
      {
         this.interval = (this.interval / (float) Math.pow(10, mS.substring(mS.indexOf('.') + 1).length()));
      }
   }

   /**
    * Needs labels set, and plotArea too when any list style is missing. Unmatched current labels
    * that are not marked used are appended to the new list, which then takes the old layout
    * settings and replaces labels.
    */
   public void mergeLabels(AxisLabelList newLabelList)
   {
      // The order matters: the current list's style must be filled from the chart before
      // applyLabelStyle copies it to the new list.
      applyLabelDefaults();
      applyLabelStyle(newLabelList);
      ArrayList arlLabels = new ArrayList();
      boolean blnMatch = false;
      for (int i = 0; i < this.labels.size(); i++)
      {
         AxisLabel plotAreaLabel = this.labels.getLabel(i);
         for (int j = 0; j < newLabelList.size(); j++)
         {
            AxisLabel newChartAreaLabel = newLabelList.getLabel(j);
            blnMatch = labelsMatch(plotAreaLabel, newChartAreaLabel);
            // Used labels are never carried over. The break lets a current label fill at most one
            // new label, but two current labels can fill the same one, and the later one wins.
            if (plotAreaLabel.isUsed() == false && blnMatch)
            {
               newChartAreaLabel.setText(plotAreaLabel.getText());
               newChartAreaLabel.setFont(plotAreaLabel.getFont());
               newChartAreaLabel.setFontSize(plotAreaLabel.getFontSize());
               newChartAreaLabel.setTextColor(plotAreaLabel.getTextColor());
               // This always copies false, so the taken-over label survives the trimming in the
               // next merge's applyLabelDefaults.
               newChartAreaLabel.setUsed(plotAreaLabel.isUsed());
               break;
            }
         }
         // With no break, blnMatch is false, because any match of an unused label would have
         // broken out; an empty new list also leaves it false.
         if (plotAreaLabel.isUsed() == false && blnMatch == false)
         {
            arlLabels.add(plotAreaLabel);
         }
      }
      for (int i = 0; i < arlLabels.size(); i++)
      {
         AxisLabel plotAreaLabel = (AxisLabel)arlLabels.get(i);
         if (newLabelList.getLabels().contains(plotAreaLabel) == false)
         {
            newLabelList.getLabels().add(plotAreaLabel);
         }
      }
      // The current list is cast too, so when the new list is an X-axis list the current one must
      // be one as well.
      if (newLabelList instanceof XAxisLabelList)
      {
         ((XAxisLabelList)newLabelList).setAngle(((XAxisLabelList)this.labels).getAngle());
      }
      newLabelList.setFixedWidth(this.labels.getFixedWidth());
      newLabelList.setWrapText(this.labels.getWrapText());
      newLabelList.setMaximumLabelWidth(this.labels.getMaximumLabelWidth());
      this.labels = newLabelList;
   }

   /**
    * Fills the list's missing color, font or size (null, or a size of 0 or less) from the chart,
    * then fills each unused label's gaps from the list. The list is then cut down to its unused
    * labels, unless there are none, in which case it is kept whole.
    */
   public void applyLabelDefaults()
   {
      labels.setAxis(this);
      if (this.labels.getTextColor() == null)
         this.labels.setTextColor(this.plotArea.getChart().getTextColor());
      if (this.labels.getFont() == null)
         this.labels.setFont(this.plotArea.getChart().getFont());
      if (this.labels.getFontSize() <= 0)
         this.labels.setFontSize(this.plotArea.getChart().getFontSize());
      ArrayList arlLabels = new ArrayList();
      for (int i = 0; i < labels.size(); i++)
      {
         AxisLabel label = labels.getLabel(i);
         if (label.isUsed() == false)
         {
            if (label.getFont() == null)
               label.setFont(this.labels.getFont());
            if (label.getFontSize() <= 0)
               label.setFontSize(this.labels.getFontSize());
            if (label.getTextColor() == null)
               label.setTextColor(this.labels.getTextColor());
            arlLabels.add(label);
         }
      }
      if (arlLabels.isEmpty() == false)
      {
         this.labels.setLabels(arlLabels);
      }
   }
   /**
    * Every new label's font, size and color are overwritten, not just filled, from the list
    * values.
    */
   private void applyLabelStyle(AxisLabelList newLabelList)
   {
      newLabelList.setAxis(this);
      if (newLabelList.getTextColor() == null)
         newLabelList.setTextColor(this.labels.getTextColor());
      if (newLabelList.getFont() == null)
         newLabelList.setFont(this.labels.getFont());
      if (newLabelList.getFontSize() <= 0)
         newLabelList.setFontSize(this.labels.getFontSize());
      newLabelList.setWidth(this.labels.getWidth());
      newLabelList.setHeight(this.labels.getHeight());
      for (int i = 0; i < newLabelList.size(); i++)
      {
         AxisLabel label = newLabelList.getLabel(i);
         label.setFont(newLabelList.getFont());
         label.setFontSize(newLabelList.getFontSize());
         label.setTextColor(newLabelList.getTextColor());
         // Marked labels are dropped by the next applyLabelDefaults whenever the list also holds
         // unmarked ones.
         label.setUsed(true);
      }
   }
   // Labels of the same kind match on equal values; date and index labels also match when their positions lie closer than the interval
   private boolean labelsMatch(AxisLabel plotAreaLabel, AxisLabel newLabel)
   {
      boolean matching = false;
      if (plotAreaLabel instanceof NumericYAxisLabel && newLabel instanceof NumericYAxisLabel)
      {
         if (((NumericYAxisLabel)plotAreaLabel).getValue() == ((NumericYAxisLabel)newLabel).getValue())
         {
            matching = true;
         }
      }
      if (plotAreaLabel instanceof NumericXAxisLabel && newLabel instanceof NumericXAxisLabel)
      {
         if (((NumericXAxisLabel)plotAreaLabel).getValue() == ((NumericXAxisLabel)newLabel).getValue())
         {
            matching = true;
         }
      }
      if (plotAreaLabel instanceof DateTimeXAxisLabel && newLabel instanceof DateTimeXAxisLabel)
      {
         int plotAreaLabelPosition = ((DateTimeXAxisLabel)plotAreaLabel).getPosition();
         int newLabelPosition = ((DateTimeXAxisLabel)newLabel).getPosition();

         // Both branches require equal date values; the second lets the positions differ. The
         // difference is signed: with interval 5 and a current position of 10, new positions 7 and
         // 20 pass (3 and -10), but 2 does not (8).
         if (newLabelPosition == plotAreaLabelPosition && ((DateTimeXAxisLabel)newLabel).getValue().equals(((DateTimeXAxisLabel)plotAreaLabel).getValue()))
         {
            matching = true;
         }
         else if ((plotAreaLabelPosition - newLabelPosition) < this.interval)
         {
            if (((DateTimeXAxisLabel)newLabel).getValue().equals(((DateTimeXAxisLabel)plotAreaLabel).getValue()))
            {
               matching = true;
            }
         }
      }
      if (plotAreaLabel instanceof DateTimeYAxisLabel && newLabel instanceof DateTimeYAxisLabel)
      {
         int plotAreaLabelPosition = ((DateTimeYAxisLabel)plotAreaLabel).getPosition();
         int newLabelPosition = ((DateTimeYAxisLabel)newLabel).getPosition();

         if (newLabelPosition == plotAreaLabelPosition && ((DateTimeYAxisLabel)newLabel).getValue().equals(((DateTimeYAxisLabel)plotAreaLabel).getValue()))
         {
            matching = true;
         }
         else if ((plotAreaLabelPosition - newLabelPosition) < this.interval)
         {
            if (((DateTimeYAxisLabel)newLabel).getValue().equals(((DateTimeYAxisLabel)plotAreaLabel).getValue()))
            {
               matching = true;
            }
         }
      }

      if (plotAreaLabel instanceof PercentageXAxisLabel && newLabel instanceof PercentageXAxisLabel)
      {
         if (((PercentageXAxisLabel)plotAreaLabel).getValue() == ((PercentageXAxisLabel)newLabel).getValue())
         {
            matching = true;
         }
      }
      if (plotAreaLabel instanceof PercentageYAxisLabel && newLabel instanceof PercentageYAxisLabel)
      {
         if (((PercentageYAxisLabel)plotAreaLabel).getValue() == ((PercentageYAxisLabel)newLabel).getValue())
         {
            matching = true;
         }
      }

      if (plotAreaLabel instanceof IndexedXAxisLabel && newLabel instanceof IndexedXAxisLabel)
      {
         int plotAreaLabelPosition = ((IndexedXAxisLabel)plotAreaLabel).getValue();
         int newLabelPosition = ((IndexedXAxisLabel)newLabel).getValue();

         // Index labels do not compare values. Any signed difference below the interval matches,
         // so a current index of 4 with interval 2 matches new indexes 3 and 9, but not 1.
         if (plotAreaLabelPosition == newLabelPosition)
         {
            matching = true;
         }
         else if ((plotAreaLabelPosition - newLabelPosition) < this.interval)
         {
            matching = true;
         }
      }
      if (plotAreaLabel instanceof IndexedYAxisLabel && newLabel instanceof IndexedYAxisLabel)
      {
         int plotAreaLabelPosition = ((IndexedYAxisLabel)plotAreaLabel).getValue();
         int newLabelPosition = ((IndexedYAxisLabel)newLabel).getValue();

         if (plotAreaLabelPosition == newLabelPosition)
         {
            matching = true;
         }
         else if ((plotAreaLabelPosition - newLabelPosition) < this.interval)
         {
            matching = true;
         }
      }
      return matching;
   }
}
