/*
 * Represents one point of a stacked area series and draws that point's part of the series outline
 * onto a PageWriter. drawSegment turns the stacked totals at two neighbouring indexes into page
 * coordinates from the axes and plot area. It clips the segment against the y range by
 * interpolating where it meets the plot's top or bottom edge, and stores those crossings in the
 * start and end fields of this value and the next one. On the last segment it closes the outline
 * by walking back over the series below (nextElement), reusing the points and crossings that
 * series stored when it was drawn. That series therefore has to be drawn first, and the points of
 * each series in index order. drawClosingSegment is a simpler path: it joins stored points
 * directly and fills the outline at the last index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.util.ArrayList;

	public class StackedAreaValue
	{
		/**
		 * value is this point's own amount, not the stacked total. drawSegment uses val -
		 * value.getValue() to get the total of the series beneath.
		 */
		StackedAreaValue(float value){
			this.value = value;
		}
		private float value;
		private float prevX = 0, prevY = 0;
		/**
		 * These hold where the drawn outline enters or leaves the visible y range near this point.
		 * A zero in startX or startY is read throughout as "no crossing recorded".
		 */
		private float startX = 0, startY = 0, endX = 0, endY = 0;
		/**
		 * Page coordinates of this point, set by drawSegment or drawClosingSegment. They are read
		 * again when the series above closes its outline back along this one.
		 */
		private float x = 0, y = 0;
		private int index;
		private StackedAreaSeriesElement seriesElement;
		private ValuePositionDataLabel dataLabel;

		/**
		* Sets the data label attached to the value.
		*/
		public void setDataLabel(ValuePositionDataLabel value)
		{
			dataLabel = value;
		}
		/**
		* Gets the data label attached to the value.
		*/
		public ValuePositionDataLabel getDataLabel()
		{
			return dataLabel;
		}

		float getStartX()
		{
			return startX;
		}
		float getStartY()
		{
			return startY;
		}
		void setStartX(float value)
		{
			startX = value;
		}
		void setStartY(float value)
		{
			startY = value;
		}
		float getEndX()
		{
			return endX;
		}
		float getEndY()
		{
			return endY;
		}
		void setEndX(float value)
		{
			endX = value;
		}
		void setEndY(float value)
		{
			endY = value;
		}
		void setIndex(int value)
		{
			index = value;
		}
		int getIndex()
		{
			return index;
		}
		/**
		* Gets the value.
		* @return float
		*/
		public float getValue()
		{
			return value;
		}
		void setSeriesElement(StackedAreaSeriesElement value)
		{
			seriesElement = value;
		}
		StackedAreaSeriesElement getSeriesElement()
		{
			return seriesElement;
		}
		void setY(float value)
		{
			y = value;
		}
		void setX(float value)
		{
			x = value;
		}
		float getY()
		{
			return y;
		}
		float getX()
		{
			return x;
		}

		void setPrevY(float value)
		{
			prevY = value;
		}

		float getPrevY()
		{
			return prevY;
		}
		void setPrevX(float value)
		{
			prevX = value;
		}
		float getPrevX()
		{
			return prevX;
		}
		// x at which the line through (x1, y1) and (x2, y2) reaches the height y
		private float interpolateX(float x1, float y1, float x2, float y2, float x, float y){
			// Inverts the slope: dx = dy / (dy/dx). For example, the line (0,100)-(10,0) at y = 50
			// gives slope -10 and x = (50-100)/-10 + 0 = 5. If y1 equals y2 the slope is zero, and
			// float division yields an infinite or NaN result instead of throwing.
			return (y - y1) / ((y2 - y1) / (x2 - x1)) + x1;
		}

		/**
		 * prevValue and val are the stacked totals at xValueIndex and xValueIndex + 1, and value
		 * is the point at xValueIndex + 1. bottomValue and bottomlastValue come from the series
		 * below and are read for the subpath's starting point and its final closing step.
		 */
		void drawSegment(PageWriter writer, int xValueIndex, int valueCount,
						StackedAreaValue value, StackedAreaSeriesElement
						nextElement, float prevValue, float val, StackedAreaValue
						bottomValue, StackedAreaValue bottomlastValue, float
						bottomlastValueValue){
			int type = 0;
			float interpolXX = 0, interpolXY = 0;
			float interpolX = 0;
			String[] reg = StackedLineValue.getStrings();
			PlotArea plotArea = seriesElement.getPlotArea();
			XAxis xAxis = seriesElement.getXAxis();
			YAxis yAxis = seriesElement.getYAxis();
			float yAxisMin = yAxis.getMinimum();
			float yAxisMax = yAxis.getMaximum();
			float pixelsPerUnit_Y = yAxis.getIntervalLength();
			float pixelsPerUnitX = xAxis.getUnitWidth();
			// The clipping range is the axis range widened on both sides by crossPosition times
			// the interval length. With a cross position of 0 it is just [minimum, maximum].
			float yAxisMinUnits = yAxisMin - (yAxis.getCrossPosition() * pixelsPerUnit_Y);
			float yAxisMaxUnits = yAxisMax + (yAxis.getCrossPosition() * pixelsPerUnit_Y);
			float xOffsetThis = pixelsPerUnitX * xValueIndex;
			float xOffsetNext = pixelsPerUnitX * (xValueIndex + 1);
			float y1, y2;
			// With a positive axis minimum, heights are measured from the minimum so that it sits
			// on the plot's bottom edge. For example, min 20, val 50, interval length 30 and
			// interval2 10 give (50-20)*30/10 = 90 pixels. When reg is null the heights are
			// recomputed without the subtraction.
			if(yAxisMin > 0)
			{
				y1 = ((prevValue - yAxisMin) * pixelsPerUnit_Y) / yAxis.getInterval2();
				y2 = ((val - yAxisMin) * pixelsPerUnit_Y) / yAxis.getInterval2();
				if(reg == null){
					y1 = (prevValue * pixelsPerUnit_Y) / yAxis.getInterval2();
					y2 = (val * pixelsPerUnit_Y) / yAxis.getInterval2();
				}
			}
			else
			{
				y1 = (prevValue * pixelsPerUnit_Y) / yAxis.getInterval2();
				y2 = (val * pixelsPerUnit_Y) / yAxis.getInterval2();
			}
			// Page y grows downward here: plot Y + height is the bottom edge, so larger values
			// give smaller y.
			float y1Point = plotArea.getHeight() + plotArea.getY() - y1 - (pixelsPerUnit_Y * yAxis.getZeroOffset());
			float x1 = (plotArea.getX() + (pixelsPerUnitX * xAxis.getOffset())) + xOffsetThis;
			float y2Point = plotArea.getHeight() + plotArea.getY() - y2 - (pixelsPerUnit_Y * yAxis.getZeroOffset());
			float x2 = (plotArea.getX() + (pixelsPerUnitX * xAxis.getOffset())) + xOffsetNext;
			// Both ends are stored so that later segments and the series above can find this
			// segment's endpoints.
			value.setX(x2);
			value.setY(y2Point);
			setX(x1);
			setY(y1Point);
			// bottom edge of the plot area
			interpolX = plotArea.getHeight() + plotArea.getY();
			// top edge of the plot area
			float x2_ = plotArea.getY();
			// interpolXX is where the segment's line meets the bottom edge. It is computed for
			// every segment and used only by the types that cross that edge.
			interpolXX = this.interpolateX(x1, y1Point, x2, y2Point, interpolXX, interpolX);
			// type tells where the segment enters and leaves the visible range
			if(prevValue < yAxisMinUnits && val >= yAxisMinUnits && val <= yAxisMaxUnits)
				type = 1;
			// The seven types are exclusive. 1 enters from below, 2 stays inside, 3 leaves below,
			// 4 rises through both edges, 7 falls through both, 5 leaves above and 6 enters from
			// above. Segments lying wholly below or wholly above keep type 0 and draw nothing in
			// the crossing block.
			if(prevValue >= yAxisMinUnits && prevValue <= yAxisMaxUnits && val >= yAxisMinUnits && val <= yAxisMaxUnits)
				type = 2;
			if(prevValue >= yAxisMinUnits && prevValue <= yAxisMaxUnits && val < yAxisMinUnits)
				type = 3;
			if(prevValue < yAxisMinUnits && val > yAxisMaxUnits)
			{
				type = 4;
				// interpolXY is where the line meets the top edge (x2_).
				interpolXY = this.interpolateX(x1, y1Point, x2, y2Point, interpolXY, x2_);
			}
			if(prevValue > yAxisMaxUnits && val < yAxisMinUnits)
			{
				type = 7;
				interpolXY = this.interpolateX(x1, y1Point, x2, y2Point, interpolXY, x2_);
			}
			if(prevValue >= yAxisMinUnits && prevValue <= yAxisMaxUnits && val > yAxisMaxUnits)
			{
				interpolXY = this.interpolateX(x1, y1Point, x2, y2Point, interpolXY, x2_);
				type = 5;
			}
			if(prevValue > yAxisMaxUnits && val >= yAxisMinUnits && val <= yAxisMaxUnits)
			{
				interpolXY = this.interpolateX(x1, y1Point, x2, y2Point, interpolXY, x2_);
				type = 6;
			}
			// The first segment opens the subpath with write_m_. The bottom series (nextElement
			// null) starts on the baseline. Otherwise the start comes from bottomValue's recorded
			// crossing or its point, clamped to the plot's edges. With reg non-null, each break
			// turns the cases into an else-if chain.
			firstPoint:
			if (xValueIndex == 0)
			{
				if(prevValue > yAxisMaxUnits)
				{
					if(nextElement == null)
					{
						if (yAxisMinUnits < 0 && yAxisMaxUnits >= 0)
						{
							// With zero inside the range, the start sits |yAxisMax| intervals
							// below the top edge, and the outline then runs up to the top-left
							// corner.
							writer.write_m_(plotArea.getX(), plotArea.getY() + pixelsPerUnit_Y * Math.abs(yAxisMax) / yAxis.getInterval2());
							writer.write_l_(plotArea.getX(), plotArea.getY());
							if(reg != null)
								break firstPoint;
						}
						if(!(yAxisMinUnits < 0) || !(yAxisMaxUnits < 0))
							break firstPoint;
						writer.write_m_(plotArea.getX(), plotArea.getY());
						if(reg != null)
							break firstPoint;
					}
					if(bottomValue.getStartX() != 0 && bottomValue.getStartY() != 0)
					{
						writer.write_m_(bottomValue.getStartX(), bottomValue.getStartY());
						if(reg != null)
							break firstPoint;
					}
					writer.write_m_(bottomValue.getX(), bottomValue.getY());
					writer.write_m_(plotArea.getX(), plotArea.getY());
					if(reg != null)
						break firstPoint;
				}
				if(prevValue <= yAxisMaxUnits && prevValue >= yAxisMinUnits)
				{
					if(nextElement == null)
					{
						// A wholly negative axis moves the start down by |maximum| worth of
						// intervals from the zero line.
						if(seriesElement.getYAxis().getMaximum() < 0)
						{
							writer.write_m_(plotArea.getX(),
								plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset()
								+ seriesElement.getYAxis().getIntervalLength() * Math.abs(seriesElement.getYAxis().getMaximum()) / seriesElement.getYAxis().getInterval2());
							if(reg != null)
								break firstPoint;
						}
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset());
						if(reg != null)
							break firstPoint;
					}
					if(bottomValue.getStartX() != 0 && bottomValue.getStartY() != 0)
					{
						if (yAxisMax < 0)
						{
							writer.write_m_(plotArea.getX(),
								plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset() + pixelsPerUnit_Y * Math.abs(yAxisMax) / yAxis.getInterval2());
							if(reg != null)
								break firstPoint;
						}
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
						if(reg != null)
							break firstPoint;
					}
					// A lower point above the top edge or below the bottom edge is clamped to that
					// edge at the plot's left side.
					if(bottomValue.getY() < plotArea.getY())
					{
						writer.write_m_(plotArea.getX(), plotArea.getY());
						if(reg != null)
							break firstPoint;
					}
					if(bottomValue.getY() > plotArea.getY() + plotArea.getHeight())
					{
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
						if(reg != null)
							break firstPoint;
					}
					writer.write_m_(bottomValue.getX(), bottomValue.getY());
					if(reg == null)
					{
						writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset());
						writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
					}
				}
				else
				{
					// prevValue below the range: start on the zero line and drop to the
					// bottom-left corner.
					writer.write_m_(plotArea.getX(), plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset());
					writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
				}
			}
			crossing:
			{
				if(type == 1)
				{
					if(val == yAxisMinUnits)
					{
						writer.write_l_(interpolXX, interpolX);
						if(reg == null)
						{
							writer.write_l_(interpolXX, interpolX);
							writer.write_l_(x2, y2Point);
						}
					}
					else
					{
						writer.write_l_(interpolXX, interpolX);
						writer.write_l_(x2, y2Point);
					}
					// Only the first crossing becomes the start. Later crossings on the same value
					// overwrite only the end.
					if(getStartX() == 0)
					{
						setStartX(interpolXX);
						setStartY(interpolX);
						if(reg != null)
							break crossing;
					}
					setEndX(interpolXX);
					setEndY(interpolX);
					if(reg != null)
						break crossing;
				}
				if(type == 2)
				{
					if(xValueIndex == 0)
					{
						writer.write_l_(x1, y1Point);
						writer.write_l_(x2, y2Point);
						if(reg != null)
							break crossing;
					}
					writer.write_l_(x2, y2Point);
					if(reg != null)
						break crossing;
				}
				if(type == 3)
				{
					if(xValueIndex == 0)
					{
						writer.write_l_(x1, y1Point);
						writer.write_l_(interpolXX, interpolX);
						if (reg == null)
							writer.write_l_(interpolXX, interpolX);
					}
					else
					{
						writer.write_l_(interpolXX, interpolX);
					}
					// A segment that leaves through the bottom stores the exit on the next value,
					// not on this one.
					if(value.getStartX() == 0)
					{
						value.setStartX(interpolXX);
						value.setStartY(interpolX);
						if(reg != null)
							break crossing;
					}
					value.setEndX(interpolXX);
					value.setEndY(interpolX);
					if(reg != null)
						break crossing;
				}
				if(type == 4)
				{
					writer.write_l_(interpolXX, interpolX);
					writer.write_l_(interpolXY, x2_);
					// Rising through both edges, the bottom entry belongs to this value and the
					// top exit to the next.
					setStartX(interpolXX);
					setStartY(interpolX);
					if(value.getStartX() == 0 && value.getStartY() == 0)
					{
						value.setStartX(interpolXY);
						value.setStartY(x2_);
						if(reg != null)
							break crossing;
					}
					value.setEndX(interpolXY);
					value.setEndY(x2_);
					if(reg != null)
						break crossing;
				}
				if(type == 7)
				{
					writer.write_l_(interpolXY, x2_);
					writer.write_l_(interpolXX, interpolX);
					setStartX(interpolXY);
					setStartY(x2_);
					if(value.getStartX() == 0 && value.getStartY() == 0)
					{
						value.setStartX(interpolXX);
						value.setStartY(interpolX);
						if(reg != null)
							break crossing;
					}
					value.setEndX(interpolXX);
					value.setEndY(interpolX);
					if(reg != null)
						break crossing;
				}
				if(type == 5)
				{
					if(xValueIndex == 0)
					{
						writer.write_l_(x1, y1Point);
						writer.write_l_(interpolXY, x2_);
						if(reg == null)
							writer.write_l_(interpolXY, x2_);
					}
					else
					{
						writer.write_l_(interpolXY, x2_);
					}
					if(value.getStartX() == 0 && value.getStartY() == 0)
					{
						value.setStartX(interpolXY);
						value.setStartY(x2_);
						if(reg != null)
							break crossing;
					}
					value.setEndX(interpolXY);
					value.setEndY(x2_);
					if(reg != null)
						break crossing;
				}
				if(type == 6)
				{
					if(val == yAxisMaxUnits)
					{
						writer.write_l_(interpolXY, x2_);
						if(reg == null)
						{
							writer.write_l_(interpolXY, x2_);
							writer.write_l_(x2, y2Point);
						}
					}
					else
					{
						writer.write_l_(interpolXY, x2_);
						writer.write_l_(x2, y2Point);
					}

					// Entering from above stores the top crossing as this value's start. If a
					// start already exists, it becomes the end instead.
					if(getStartX() == 0 && getStartY() == 0)
					{
						setStartX(interpolXY);
						setStartY(x2_);
						if(reg == null)
						{
							setEndX(interpolXY);
							setEndY(x2_);
						}
					}
					else
					{
						this.setEndX(interpolXY);
						this.setEndY(x2_);
					}
				}
			}
			// Segments run from index i to i + 1, so the last one has i = valueCount - 2. For
			// example, 5 values give segments 0 to 3.
			if(xValueIndex == (valueCount - 2))
			{
				if(yAxisMin < 0 && yAxisMax <= 0 && prevValue < yAxisMinUnits)
				{
					writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
				}
				// If both ends lie above the top edge, the outline runs along the top edge to the
				// right side.
				if(y1Point < plotArea.getY() && y2Point < plotArea.getY())
				{
					writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
				}
				closing:
				{
					// When the last point recorded a crossing, the right end is closed along the
					// plot's edges rather than straight down to the series below.
					if (value.getStartX() != 0 && value.getStartY() != 0)
					{
						if(nextElement == null)
						{
							if(val > yAxisMaxUnits)
							{
								if(yAxisMinUnits < 0 && yAxisMaxUnits >= 0)
								{
									writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
									writer.write_l_(plotArea.getX() + plotArea.getWidth(),
										plotArea.getY() + pixelsPerUnit_Y * Math.abs(yAxisMax) / yAxis.getInterval2());
									if(reg != null)
										break closing;
								}
								if(!(yAxisMinUnits < 0) || !(yAxisMaxUnits < 0))
									break closing;
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
								if(reg != null)
									break closing;
							}
							if(!(val < yAxisMinUnits))
								break closing;
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							writer.write_l_(plotArea.getX() + plotArea.getWidth(),
								plotArea.getY() + plotArea.getHeight() - pixelsPerUnit_Y * yAxis.getZeroOffset());
							if(reg != null)
								break closing;
						}
						// The lower series' last value lies under this segment's right end. Its
						// start, if recorded, is where that series left the visible range.
						ArrayList arList = nextElement.getValues().getValues();
						StackedAreaValue bottomLast = (StackedAreaValue)arList.get(arList.size() - 1);
						lastBottom:
						{
							if(val > yAxisMaxUnits)
							{
								if(bottomLast.getStartX() == 0 && bottomLast.getStartY() == 0)
								{
									writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
									if(reg != null)
										break lastBottom;
								}
								writer.write_l_(bottomLast.getStartX(), bottomLast.getStartY());
								if(reg != null)
									break lastBottom;
							}
							if(val < yAxisMinUnits)
							{
								writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							}
						}
						if(reg != null)
							break closing;
					}
					if(nextElement == null)
					{
						if(seriesElement.getYAxis().getMinimum() < 0 && seriesElement.getYAxis().getMaximum() < 0)
						{
							writer.write_l_(x2, plotArea.getY());
							if(reg != null)
								break closing;
						}
						// y2Point + y2 drops by the point's own height, landing on the zero line
						// (bottom minus the zero offset). This is where the bottom series closes.
						writer.write_l_(x2, y2Point + y2);
						if(reg != null)
							break closing;
					}
					ArrayList arLst = nextElement.getValues().getValues();
					StackedAreaValue bottomlast = (StackedAreaValue)arLst.get(arLst.size() - 1);
					if(val <= yAxisMaxUnits && val >= yAxisMinUnits
						&& (bottomlast.getStartX() != 0 && bottomlast.getStartY() != 0 || bottomlast.getY() < plotArea.getY()))
					{
						// val minus this point's own amount is the total of the series beneath.
						// For example, 80 - 30 = 50. If that total lies outside the range, the
						// outline closes along the matching edge.
						if(val - value.getValue() < yAxisMinUnits)
						{
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
							if(reg != null)
								break closing;
						}
						if(val - value.getValue() > yAxisMaxUnits)
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY());
					}
				}
				// Traces the lower series' top edge backwards from its last value. It uses each
				// value's end crossing, then its start crossing or point. The loop repeats only
				// while reg is non-null; otherwise only the last value is visited.
				if(nextElement != null)
				{
					ArrayList arList1 = nextElement.getValues().getValues();
					StackedAreaValue bottomLast1 = (StackedAreaValue)arList1.get(arList1.size() - 1);
					int l = arList1.size() - 1;
					do
					{
						if(l < 0)
							break;
						float gotStartX;
						float gotStartY;
						StackedAreaValue v = (StackedAreaValue)arList1.get(l);
						// With no recorded crossing, the point itself is used.
						if(v.getStartX() == 0 && v.getStartY() == 0)
						{
							gotStartX = v.getX();
							gotStartY = v.getY();
							if(reg == null)
							{
								gotStartX = v.getStartX();
								gotStartY = v.getStartY();
							}
						}
						else
						{
							gotStartX = v.getStartX();
							gotStartY = v.getStartY();
						}
						if(v.getEndX() != 0 && v.getEndY() != 0)
						{
							writer.write_l_(v.getEndX(), v.getEndY());
						}
						if (l == arList1.size() - 1 && v.getY() > plotArea.getY() + plotArea.getHeight() && val <= yAxisMaxUnits && val >= yAxisMinUnits)
						{
							writer.write_l_(plotArea.getX() + plotArea.getWidth(), plotArea.getY() + plotArea.getHeight());
						}
						// Both sides are truncated to int before the comparison, so the check is
						// made in whole page units.
						if(((int)gotStartY <= (int)(plotArea.getY() + plotArea.getHeight())) && ((int)gotStartY >= (int)(plotArea.getY())))
						{
							writer.write_l_(gotStartX, gotStartY);
							if(l == 0)
							{
								// finalVal is the total beneath the lower series at its last
								// point. If that total is above the range while the lower series'
								// own total is inside it, the outline detours via the plot's
								// top-left corner.
								float finalVal = bottomlastValueValue - bottomlastValue.getValue();
								if(bottomlastValueValue < finalVal && finalVal > yAxisMaxUnits
									&& bottomlastValueValue <= yAxisMaxUnits && bottomlastValueValue >= yAxisMinUnits
									&& v.getStartX() != 0 && v.getStartY() != 0)
								{
									writer.write_l_(plotArea.getX(), plotArea.getY());
									writer.write_l_(bottomlastValue.getX(), bottomlastValue.getY());
								}
							}
						}
						l--;
					} while(reg != null);
				}
			}
			if (Enums.getRegistry() == null)
				StackedLineValue.setStrings(new String[5]);
		}
		/**
		 * Draws this series by joining each point directly, without clipping. At the last index it
		 * returns along nextSeries' stored points and fills the path.
		 */
		void drawClosingSegment(PageWriter writer, PlotArea plotArea, int xValueIndex, int valueCount, StackedAreaValue lastValue, StackedAreaSeriesElement nextSeries, float prevValue )
		{
			XAxis xAxis = seriesElement.getXAxis();
			YAxis yAxis = seriesElement.getYAxis();
			float pixelsPerUnitX = xAxis.getUnitWidth();
			String[] reg = StackedLineValue.getStrings();
			float pixelsPerUnit_Y = yAxis.getIntervalLength();
			// prevX holds a pixel height, not a coordinate. For example, prevValue 40 with
			// interval length 25 and interval2 10 gives 100 pixels. The series above reads it back
			// through getPrevY.
			float prevX = prevValue * pixelsPerUnit_Y / yAxis.getInterval2();
			float xStartPoint = (plotArea.getX() + (pixelsPerUnitX * xAxis.getOffset())) + (pixelsPerUnitX * xValueIndex);
			float yPoint = plotArea.getHeight() + plotArea.getY() - prevX - (pixelsPerUnit_Y * yAxis.getZeroOffset());
			// A positive minimum lowers the point by the minimum's height, so that the minimum
			// sits on the bottom edge.
			if(yAxis.getMinimum() > 0)
				yPoint += ((yAxis.getMinimum() * pixelsPerUnit_Y) / yAxis.getInterval2());
			setPrevY(prevX);
			setX(xStartPoint);
			setY(yPoint);
			firstPoint:
			if (xValueIndex == 0)
			{
				if(lastValue == null)
				{
					// yPoint + prevX is the zero line under the first point, so the outline starts
					// on the baseline.
					writer.write_m_((plotArea.getX() + (pixelsPerUnitX * xAxis.getOffset())), yPoint + prevX);
					writer.write_l_(xStartPoint, yPoint);
					if(reg != null)
						break firstPoint;
				}
				writer.write_m_(lastValue.getX(), lastValue.getY());
				writer.write_l_(xStartPoint, yPoint);
				if(reg == null)
					writer.write_l_(xStartPoint, yPoint);
			}
			else
			{
				writer.write_l_(xStartPoint, yPoint);
			}

			if(xValueIndex == (valueCount - 1))
			{
				lastPoint:
				{
					if(lastValue == null)
					{
						writer.write_l_(xStartPoint, yPoint + prevX);
						// Subtracting xValueIndex units returns to the x of the first point,
						// closing the bottom series along its baseline.
						writer.write_l_((xStartPoint - (xValueIndex * pixelsPerUnitX)), yPoint + prevX);
						if(reg != null)
							break lastPoint;
					}
					// Drops by the difference between this height and the lower series' height.
					// For example, 100 px minus 60 px moves 40 px down, onto the lower series'
					// top.
					writer.write_l_(xStartPoint, yPoint + (prevX - lastValue.getPrevY()));
					ArrayList arList = nextSeries.getValues().getValues();
					// Visits the lower series from its second-to-last value back to its first; its
					// last value is already reached by the drop above. With reg null, only one
					// value is visited.
					for(int i = arList.size() - 1; i > 0; i--)
					{
						StackedAreaValue stack = (StackedAreaValue)arList.get(i - 1);
						float pntX = stack.getX();
						float pntY = stack.getY();
						if(i != 1)
						{
							writer.write_l_(pntX, pntY);
							if(reg == null)
								writer.write_l_(pntX, pntY);
						}
						else
						{
							writer.write_l_(pntX, pntY);
						}
						if(reg == null)
							break;
					}
				}
				// Fills the outline built by the preceding write_m_ and write_l_ calls.
				writer.write_f();
			}
		}
	}
