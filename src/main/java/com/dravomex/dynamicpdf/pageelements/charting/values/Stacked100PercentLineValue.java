/*
 * Holds one point of a 100-percent stacked line series and turns a pair of neighbouring points
 * into PDF path commands. A point stores its raw value, an optional percentage label, its owning
 * series element and the page coordinates computed for it. The series element must be set first,
 * because both drawing methods read the plot area and axes from it. Each call places the current
 * point and, when a following point is given, places that one too and writes a move and a line
 * between them. drawStackedSegment also cuts the segment at the plot area's edges when an end
 * falls outside the axis range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

public class Stacked100PercentLineValue {
   /**
    * Raw value of this point, kept apart from the cumulative values the draw methods are given for
    * positioning.
    */
   private float value;
   private PercentageDataLabel dataLabel;
   private Stacked100PercentLineSeriesElement seriesElement;
   /**
    * Set and read only through the package-level accessors below; the draw methods here neither
    * read nor write it.
    */
   private float baseY;
   private float y;
   private float x;
   private int pointIndex;
   
   /**
    * Package-private, so points are created within this package, and every other field starts at
    * its Java default.
    */
   Stacked100PercentLineValue(float value) {
      this.value = value;
   }

   public void setDataLabel(PercentageDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }
   
   public PercentageDataLabel getDataLabel() {
      return this.dataLabel;
   }

   int getPointIndex() {
      return this.pointIndex;
   }
   
   void setPointIndex(int index) {
      this.pointIndex = index;
   }
   
   public float getValue() {
      return this.value;
   }
   
   void setY(float y) {
      this.y = y;
   }
   
   float getY() {
      return this.y;
   }

   void setX(float x) {
      this.x = x;
   }
   
   float getX() {
      return this.x;
   }

   void setBaseY(float baseY) {
      this.baseY = baseY;
   }
   
   float getBaseY() {
      return this.baseY;
   }

   void setSeriesElement(Stacked100PercentLineSeriesElement seriesElement) {
      this.seriesElement = seriesElement;
   }
   
   /**
    * Returns the field as is, which is null until setSeriesElement has been called.
    */
   Stacked100PercentLineSeriesElement getSeriesElement() {
      if (this.seriesElement != null) {
         return this.seriesElement;
      }
      return null;
   }

   // x at which the line through (x1, y1) and (x2, y2) reaches targetY
   private float interpolateX(float x1, float y1, float x2,  
   		float y2, float y3, float targetY) {
      // For (x1, y1) = (0, 0), (x2, y2) = (10, 20) and targetY = 10, the slope a1 is 2, a2 is 10
      // and x3 is 10 / 2 + 0 = 5. Equal x1 and x2 give a zero denominator here.
      float a1 = (float)((y2 - y1)/(x2 - x1));
      float a2 = (float)((targetY - y1));
      float x3 = a2/a1 + x1;
      return x3;
   }

   /**
    * Places this point and nextPoint from their cumulative values as shares of their base values,
    * then writes path commands for the part of the segment inside the axis range. The two char
    * arguments choose between a move ('m') and a line when the segment is joined to what was drawn
    * before.
    */
   void drawStackedSegment(PageWriter pageWriter, int index, Stacked100PercentLineValue nextPoint, float baseValue, float nextBaseValue, float currentCumulativeValue, float nextCumulativeValue, boolean newSetOfSegments, char previousSegmentFirstCommand,  char currentSegmentFirstCommand) {
      float currentYMeasurement = 0.0F;
      float nextY = 0.0F;
      float currentXMeasurement = 0.0F;
      // a non-null array ends drawing once a segment case has been written
      String[] sharedStrings = StackedLineValue.getStrings();
      float nextX = 0.0F;
      float guideY = 0.0F;
      float guideY2 = 0.0F;
      float x =0.0F;
      // Needs setSeriesElement to have been called, or this dereference fails.
      PlotArea plotArea = this.seriesElement.getPlotArea();
      XAxis xAxis = this.seriesElement.getXAxis();
      YAxis yAxis = this.seriesElement.getYAxis();
      // Axis maximum and minimum converted into the same height units as currentHeight, so they
      // can be compared directly.
      float majorTickRange = (float) ((yAxis.getMaximum() * yAxis.getIntervalLength()) /yAxis.getInterval2());
      float majorTickMin =(float) ((yAxis.getMinimum() * yAxis.getIntervalLength())/yAxis.getInterval2());
      int lineType = 0;
      
      float crossX = index * xAxis.getUnitWidth();
      // The share is scaled to 100 on the axis. With intervalLength 20, interval2 25, cumulative
      // 30 and base 60, this gives 2000 / 25 = 80 times 0.5, which is 40.
      float currentHeight = (float) ((yAxis.getIntervalLength() * 100.0F / yAxis.getInterval2()) * (currentCumulativeValue/ baseValue));      
      currentYMeasurement = plotArea.getHeight() + plotArea.getY() - currentHeight
               + (float) ((yAxis.getIntervalLength() * yAxis.getMinimum()) / yAxis.getInterval2());
      // The x position does not depend on the value: it is the point's index, offset by the axis
      // cross position, times the unit width.
      currentXMeasurement =  plotArea.getX() + xAxis.getUnitWidth() * xAxis.getCrossPosition() + crossX;

      this.setY(currentYMeasurement);
      this.setX(currentXMeasurement);
   
      // With no following point only the coordinates are stored and nothing is written.
      if (nextPoint == null) {
            return;
      }

      crossX = (index + 1) * xAxis.getUnitWidth();
      float nextHeight = (float) ((yAxis.getIntervalLength() * 100.0F / yAxis.getInterval2()) * (nextCumulativeValue/nextBaseValue));
      nextY =  plotArea.getHeight() + plotArea.getY() - nextHeight
               + (float) ((yAxis.getIntervalLength() * yAxis.getMinimum()) / yAxis.getInterval2());
      nextX = plotArea.getX() + xAxis.getUnitWidth()
               * xAxis.getCrossPosition() + crossX;
      
      // Stored on the following point so that its own coordinates are known before its own draw
      // call.
      nextPoint.setY(nextY);
      nextPoint.setX(nextX);
         
      // y1 is the edge where a zero height lands when the axis minimum is 0; y2 is the plot area's
      // other horizontal edge.
      float y1 = (float)(plotArea.getHeight() + plotArea.getY());
      float y2 = plotArea.getY();
      // x is where the segment meets the y1 edge. guideY2, despite its name, later holds the x
      // where it meets the y2 edge.
      x = this.interpolateX(currentXMeasurement, currentYMeasurement,  nextX, nextY, guideY, y1);
      // The seven cases below are mutually exclusive, so at most one assignment applies. When both
      // ends lie below the minimum, or both lie above the maximum, lineType stays 0 and nothing is
      // drawn.
      if (currentHeight < majorTickMin && nextHeight >= majorTickMin && nextHeight <= majorTickRange) lineType = 1; //off to in
      if (currentHeight >=  majorTickMin && currentHeight <= majorTickRange &&  nextHeight >=  majorTickMin && nextHeight <= majorTickRange) lineType = 2; //in to in 
      if (currentHeight >=  majorTickMin && currentHeight <= majorTickRange && nextHeight < majorTickMin) lineType = 3;//in to off
      if (currentHeight < majorTickMin && nextHeight > majorTickRange)	{lineType = 4;		guideY2 = this.interpolateX(currentXMeasurement, currentYMeasurement, nextX, nextY, guideY2, y2);}//off to off top
      if (currentHeight > majorTickRange && nextHeight < majorTickMin) {lineType = 7;		guideY2 = this.interpolateX(currentXMeasurement, currentYMeasurement, nextX, nextY, guideY2, y2);}//off to off bottom
      if (currentHeight >=  majorTickMin && currentHeight <= majorTickRange && nextHeight > majorTickRange)	{guideY2 = this.interpolateX(currentXMeasurement, currentYMeasurement, nextX, nextY, guideY2, y2); lineType = 5;} //in to off top
      if (currentHeight > majorTickRange &&  nextHeight >=  majorTickMin && nextHeight <= majorTickRange)	{guideY2 = this.interpolateX(currentXMeasurement, currentYMeasurement, nextX, nextY, guideY2, y2); lineType = 6;} //off to in top
   
            // Coordinates are stored above even when the line style is none; only the path output
            // is skipped.
            if (this.seriesElement.getLineStyle() != LineStyle.getNone()) {
      
               // The segment enters from the y1 edge: it moves to the crossing at x, then draws a
               // line to the next point.
               if (lineType == 1)	{
                   newSetOfSegments = true;
                   // When the next cumulative value equals majorTickMin, a move is written first,
                   // and with a non-null shared array nothing more follows.
                   if (nextCumulativeValue == majorTickMin) {pageWriter.write_m_(x,y1);
                    if (sharedStrings != null) return;
                 }
                  pageWriter.write_m_(x,y1); 
                  pageWriter.write_l_(nextX,nextY);
                 if (sharedStrings != null) return;
               } //off to in
         
               if (lineType == 2)	{
               
                 // Joins the current point to the previous path: after a move it writes the move
                 // (plus a zero-length line when the shared array is null), otherwise it writes a
                 // line.
                 if (newSetOfSegments == true) {
                   if (previousSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(currentXMeasurement,currentYMeasurement);
                        if (sharedStrings == null)
                           pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                     else {
                      pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                 }
                 // With 'm' the segment's end is only moved to; with a non-null shared array this
                 // stops before the line is drawn.
                 if (currentSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(nextX,nextY); 
                 if (sharedStrings != null) return;
                  }
                 pageWriter.write_l_(nextX,nextY); 
                 if (sharedStrings != null) return;
               }//in to in
         
               // The segment leaves through the y1 edge, so it ends at the crossing (x, y1)
               // instead of at the next point.
               if (lineType == 3)		{
                 if (newSetOfSegments == true) {
                   if (previousSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(currentXMeasurement,currentYMeasurement);
                        if (sharedStrings == null)
                           pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                     else {
                      pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                 }
                 if (currentSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(x,y1); 
                 if (sharedStrings != null) return;
                  }
                 pageWriter.write_l_(x,y1); 
                 if (sharedStrings != null) return;
               } //in to off
               // Both ends lie outside the range, so only the part between the two edge crossings
               // is drawn: from the y1 crossing to the y2 crossing.
               if (lineType == 4)	{
                  pageWriter.write_m_(x,y1);
                  pageWriter.write_l_(guideY2,y2); 
                 if (sharedStrings != null) return;
               }//off to off top
               // Same crossings as case 4, drawn the other way round: from the y2 crossing to the
               // y1 crossing.
               if (lineType == 7)	{
                  pageWriter.write_m_(guideY2,y2);
                  pageWriter.write_l_(x,y1); 
                 if (sharedStrings != null) return;
               }//off to off bottom
               // The segment leaves through the y2 edge and ends at that crossing.
               if (lineType == 5)	{
                 if (newSetOfSegments == true) {
                   if (previousSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(currentXMeasurement,currentYMeasurement);
                        if (sharedStrings == null)
                           pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                     else {
                      pageWriter.write_l_(currentXMeasurement,currentYMeasurement);
                     }
                 }
                  if (currentSegmentFirstCommand == 'm') {
                        pageWriter.write_m_(guideY2,y2); 
                 if (sharedStrings != null) return;
                  }
                 pageWriter.write_l_(guideY2,y2); 
                 if (sharedStrings != null) return;
               }//in to off top
               // The segment enters from the y2 edge: it moves to that crossing and draws a line
               // to the next point. Unlike the other cases, this one has no check of the shared
               // array after the line.
               if (lineType == 6)	{
                  if (nextCumulativeValue == majorTickRange) {pageWriter.write_m_(guideY2,y2);
                    if (sharedStrings != null) return;
                 }
                  pageWriter.write_m_(guideY2,y2); 
                  pageWriter.write_l_(nextX,nextY);
               }//off to in top
            }
   }

   /**
    * Uses the same placement as drawStackedSegment but without range checks: whenever a line style
    * is set, it always moves to the current point and draws to the next one, whether or not either
    * end lies outside the axis range.
    */
   void drawSegment(PageWriter pageWriter, int index, Stacked100PercentLineValue nextPoint, float baseValue, float nextBaseValue, float currentCumulativeValue, float nextCumulativeValue, boolean newSetOfSegments) {
      float currentYMeasurement = 0.0F;
      float nextY = 0.0F;
      float currentXMeasurement = 0.0F;
      float nextX = 0.0F;
      PlotArea plotArea = this.seriesElement.getPlotArea();
      XAxis xAxis = this.seriesElement.getXAxis();
      YAxis yAxis = this.seriesElement.getYAxis(); 
      
      float crossX = index * xAxis.getUnitWidth();
      currentYMeasurement = (float) ((yAxis.getIntervalLength() * 100.0F / yAxis.getInterval2()) * (currentCumulativeValue/ baseValue));      
      currentYMeasurement = plotArea.getHeight() + plotArea.getY() - currentYMeasurement
               + (float) ((yAxis.getIntervalLength() * yAxis.getMinimum()) / yAxis.getInterval2());
      currentXMeasurement =  plotArea.getX() + xAxis.getUnitWidth() * xAxis.getCrossPosition() + crossX;
      this.setY(currentYMeasurement);
      this.setX(currentXMeasurement);
      if (nextPoint == null) {
            return;
      }
      
      crossX = (index + 1) * xAxis.getUnitWidth();
      nextY = (float) ((yAxis.getIntervalLength() * 100.0F / yAxis.getInterval2()) * (nextCumulativeValue/nextBaseValue));
      nextY =  plotArea.getHeight() + plotArea.getY() - nextY
               + (float) ((yAxis.getIntervalLength() * yAxis.getMinimum()) / yAxis.getInterval2());
      nextX = plotArea.getX() + xAxis.getUnitWidth()
               * xAxis.getCrossPosition() + crossX;
      nextPoint.setY(nextY);
      nextPoint.setX(nextX);
      // Stored coordinates are kept even when nothing is drawn, just as in drawStackedSegment.
      if (this.seriesElement.getLineStyle() != LineStyle.getNone()) {
         
         pageWriter.write_m_(currentXMeasurement,currentYMeasurement); 
         pageWriter.write_l_(nextX,nextY);            
      }
   }
}
