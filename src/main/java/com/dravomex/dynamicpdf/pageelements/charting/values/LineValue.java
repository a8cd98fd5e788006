/*
 * Holds one data point of a line series and writes the path segment from that point to the next
 * one. The owning LineSeries, set through setSeries, supplies the plot area, axes and line style.
 * Both writers dereference the series field, so it must be set before writeSegment or
 * writeSimpleSegment runs, or they throw a NullPointerException. writeSegment maps both values to
 * plot coordinates and sorts the pair against the y-axis minimum and maximum. It then writes
 * move-to and line-to operators clipped to the plot area's bottom and top edges, while
 * writeSimpleSegment writes the segment unclipped. Both store the computed start position on this
 * value and the end position on the next value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

public class LineValue
  {
    /**
     * Optional label; it stays null when the one-argument constructor is used and setDataLabel is
     * never called.
     */
    private ValuePositionDataLabel dataLabel;
    private float value;
    /**
     * Written by the segment writers, so each value's position is set as the start of its own
     * segment and as the end of the previous one; larger y lies toward the axis minimum.
     */
    private float yPosition;
    private float xPosition;
    private int index;
    private float baseY;
    /**
     * Source of plot area, axes and line style for both writers; getSeries returns it unchanged.
     */
    private LineSeries series;


    LineValue(float value)
      {
        this.value = value;
      }

    LineValue(float value, ValuePositionDataLabel dataLabel)
      {
        this.value = value;
        this.dataLabel = dataLabel;
      }

    int getIndex()
      {
        return index;
      }

    void setIndex(int value)
      {
        index = value;
      }
    public float getValue()
      {
        return this.value;
      }

    void setYPosition(float value)
      {
        this.yPosition = value;
      }
    float getYPosition()
      {
        return this.yPosition;
      }

    void setXPosition(float value)
      {
        this.xPosition = value;
      }
    float getXPosition()
      {
        return this.xPosition;
      }

    void setBaseY(float value)
      {
        this.baseY = value;
      }

    float getBaseY()
      {
        return this.baseY;
      }

    public void setDataLabel(ValuePositionDataLabel value)
      {
        dataLabel = value;
      }
    public ValuePositionDataLabel getDataLabel()
      {
        return dataLabel;
      }

    void setSeries(LineSeries value)
      {
        this.series = value;
      }
    LineSeries getSeries()
      {
        if (this.series != null)
          return this.series;
        else
          return null;

      }


/**
 * Returns the x at which the line through (x1,y1) and (x2,y2) reaches limitY, e.g. (0,100) to
 * (50,0) has slope -2, so limitY 80 gives (80-100)/-2+0 = 10. With float arithmetic equal y values
 * give slope 0 and an infinite or NaN result.
 */
private float interpolateX(float x1,float y1, float x2,float y2, float limitX, float limitY)
        {
          float m1 = (y2-y1) / (x2-x1);
          return (((limitY-y1)/(m1))+x1);
        }

//This writesegment is devided to seven sections based on y1,y2 correspondance to minimum and maximum
//case values 1-7 as sequential in Integer
  void writeSegment(PageWriter pageWriter, int lineIndex,LineValue lineValue, char prevOperation ,char nextOperation, boolean visibleLine)
      {


        float startX=0;
        float startY=0;
        float endX=0;
        float endY=0;
        float y1=0;
        float y2=0;
        float intersectionX=0;
        float intersectionY=0;
        int caseVal = 0;


        String[] stringOperator;
        // Only the nullness of this array is checked: when non-null, each case returns right after
        // its operators; when null, some branches also write a line-to at a point they just moved
        // to.
        stringOperator = StackedLineValue.getStrings();

        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis2();
        YAxis Y = series.getYAxis2();
        float unitWidth = xAxis.getUnitWidth();
        float intervalLength = Y.getIntervalLength();
        float minimum = Y.getMinimum();
        float maximum = Y.getMaximum();
        float startXDelta = lineIndex * unitWidth;
        float endXDelta = (lineIndex+1) * unitWidth;
        float startYDelta = ((this.getValue() - minimum) * intervalLength) / Y.getInterval2();
        float endYDelta = ((lineValue.getValue() -minimum) * intervalLength) / Y.getInterval2();
        // Maps the value to y measured down from the plot's bottom edge, e.g. plot y 50, height
        // 200, minimum 0, interval length 40, getInterval2 10, offset 0: value 25 gives delta 100
        // and y 150.
        startY = plotArea.getHeight() + plotArea.getY()-startYDelta -(intervalLength * Y.getOffset());
        y1=startY;
        endY = ((plotArea.getHeight() + plotArea.getY())-endYDelta)-(intervalLength * Y.getOffset());
        y2=endY;
        // Column start is plot x plus the axis offset in units plus the index, e.g. x 40, unit
        // width 30, offset 0.5, index 2 gives 40+15+60 = 115, ending at 145.
        startX = (plotArea.getX() + (unitWidth * xAxis.getOffset())+startXDelta);
        endX = (plotArea.getX() + (unitWidth * xAxis.getOffset()) + endXDelta);
        // Bottom edge of the plot, where values below the minimum are clipped; maxY is the top
        // edge used for values above the maximum.
        float baseY=((plotArea.getHeight() + plotArea.getY()));
        float maxY = plotArea.getY();
        // x where the segment crosses the bottom edge of the plot area
        float baseIntersectionX=interpolateX(startX, y1, endX, y2, intersectionX, baseY);

        // Values equal to the minimum or maximum count as inside. The seven conditions exclude
        // each other, and pairs lying both below the minimum or both above the maximum match none,
        // leaving caseVal 0 so nothing is drawn.
        if ((this.getValue() < (minimum))&&(lineValue.getValue()>=minimum)&&(lineValue.getValue()<=maximum))
                   {
                     caseVal = 1;
                   }
        if ((this.getValue() >= (minimum))&&(this.getValue() <= (maximum)))
        {
          if ((lineValue.getValue() >= (minimum)) && (lineValue.getValue() <= (maximum)))
            caseVal = 2;
        }

        if ((this.getValue() >= minimum) && (this.getValue() <= maximum) && ((lineValue.getValue() < minimum )))
          caseVal = 3;

        if ((this.getValue() < (minimum)) && (( lineValue.getValue() > (maximum))))
         {
           caseVal = 4;
           // The segment crosses the whole plot, so it needs both the bottom crossing and this top
           // crossing.
           intersectionX= interpolateX(startX, y1, endX, y2, intersectionX, maxY);
         }

        if ((this.getValue() > (maximum)) && ((lineValue.getValue() < (minimum))))
          {
            caseVal = 7;
            intersectionX= interpolateX(startX, y1, endX, y2, intersectionX, maxY);
          }

        if (((this.getValue() >= minimum) && (this.getValue() <= maximum)) && ((lineValue.getValue()) > maximum))
          {
            intersectionX= interpolateX(startX, y1, endX, y2, intersectionX, maxY);
            caseVal = 5;
          }

        if (((this.getValue()>maximum)) && (((lineValue.getValue() >= minimum) && (lineValue.getValue() <= maximum))))
          {
            intersectionX= interpolateX(startX, y1, endX, y2, intersectionX, maxY);
            caseVal = 6;
          }


        // Positions are stored before the line style check, so they are recorded even when the
        // style is none.
        this.setYPosition(startY);
        this.setXPosition(startX);
        lineValue.setXPosition(endX);
        lineValue.setYPosition(endY);
        if (this.series.getLineStyle() != LineStyle.getNone())
        {
          // The start lies below the plot, so drawing begins at the bottom-edge crossing; if the
          // end sits exactly on the minimum and the array is non-null, only that move-to is
          // written.
          if (caseVal == 1)
          {
            visibleLine = true;
            if ((lineValue.getValue()) == minimum)
            {
              pageWriter.write_m_(baseIntersectionX, baseY);
              if (stringOperator!=null) return;
            }
              pageWriter.write_m_(baseIntersectionX, baseY);
              pageWriter.write_l_(endX, endY);
              if (stringOperator != null) return;           
          }

          if ( caseVal == 2)
          {
            // The start point is written only for a visible line: a move-to when the previous
            // operator was 'm', otherwise a line-to joining the running path.
            if (visibleLine == true)
            {
              if (prevOperation == 'm')
              {
                pageWriter.write_m_(startX, startY);
                if (stringOperator == null)
                  pageWriter.write_l_(startX, startY);
              }
              else
                pageWriter.write_l_(startX, startY);
            }
            // When the next operator is 'm' the end point is a move-to; with a null array control
            // falls through and a line-to is written to the same point.
            if (nextOperation == 'm')
            {
              pageWriter.write_m_(endX, endY);
              if (stringOperator != null) return;
            }

              pageWriter.write_l_(endX, endY);
              if (stringOperator != null) return;           
          }

          if (caseVal == 3)
          {
            if (visibleLine == true)
            {
              if (prevOperation == 'm')
              {
                pageWriter.write_m_(startX, startY);
                if (stringOperator == null)
                  pageWriter.write_l_(startX, startY);
              }
              else
                pageWriter.write_l_(startX, startY);
            }
            // The end lies below the plot, so the segment stops where it crosses the bottom edge.
            if (nextOperation == 'm')
            {
             pageWriter.write_m_(baseIntersectionX, baseY);
             if (stringOperator != null) return;
            }
                pageWriter.write_l_(baseIntersectionX, baseY);
                if (stringOperator != null) return;           
          }

          if (caseVal == 4)
          {
            // Rises from the bottom crossing to the top crossing; the start and end points
            // themselves are off the plot.
            pageWriter.write_m_(baseIntersectionX, baseY);
            pageWriter.write_l_(intersectionX, maxY);
            if (stringOperator != null) return;           
          }

          if (caseVal == 7)
        {
            // Same clipping as case 4, drawn from the top edge down to the bottom edge.
            pageWriter.write_m_(intersectionX, maxY);
            pageWriter.write_l_(baseIntersectionX, baseY);
            if (stringOperator != null) return;           
          }

          if (caseVal == 5)
          {
            if (visibleLine == true)
            {
              if (prevOperation == 'm')
              {
                pageWriter.write_m_(startX, startY);
                if (stringOperator == null)
                  pageWriter.write_l_(startX, startY);
              }
              else
                pageWriter.write_l_(startX, startY);
            }
            // The end lies above the plot, so the segment stops at the top-edge crossing.
            if (nextOperation == 'm')
            {
              pageWriter.write_m_(intersectionX, maxY);
              if (stringOperator != null) return;
            }

              pageWriter.write_l_(intersectionX, maxY);
              if (stringOperator != null) return;           
          }

          if (caseVal == 6)
          {
            // The start lies above the plot, so drawing begins at the top-edge crossing and runs
            // to the end point.
            if ((lineValue.getValue()) == maximum)
            {
              pageWriter.write_m_(intersectionX, maxY);
              if (stringOperator != null) return;
            }

              pageWriter.write_m_(intersectionX, maxY);
              pageWriter.write_l_(endX, endY);
          }

        }

      }

    /**
     * Same mapping as writeSegment but without the y-axis offset and without clipping to the plot
     * edges.
     */
    void writeSimpleSegment (PageWriter pageWriter, int lineIndex, LineValue nextValue, boolean visible)
      {

        float startX=0;
        float startY=0;
        float endX=0;
        float endY=0;

        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis2();
        YAxis y = series.getYAxis2();

        float xStart = lineIndex * xAxis.getUnitWidth();
        float xEnd = (lineIndex+1) * xAxis.getUnitWidth();
        float startYDelta = ((this.getValue() - y.getMinimum()) * y.getIntervalLength()) / y.getInterval2();
        float endYDelta = ((nextValue.getValue() - y.getMinimum()) * y.getIntervalLength()) / y.getInterval2();
        startY = (plotArea.getHeight() + plotArea.getY())-startYDelta;
        endY = (plotArea.getHeight() + plotArea.getY())-endYDelta;
        startX = (plotArea.getX() + (xAxis.getUnitWidth() * xAxis.getOffset())+xStart);
        endX = (plotArea.getX() + (xAxis.getUnitWidth() * xAxis.getOffset()) + xEnd);

        this.setYPosition(startY);
        this.setXPosition(startX);
        nextValue.setXPosition(endX);
        nextValue.setYPosition(endY);
        if (this.series.getLineStyle() != LineStyle.getNone())
        {
            // A visible segment starts a new subpath with a move-to; otherwise only the line-to is
            // written, continuing the current path.
            if (visible == true)
              pageWriter.write_m_(startX, startY);
            pageWriter.write_l_(endX, endY);
        }
      }


  }
