/*
 * Computes and draws one value of a 100%-stacked area series as path segments on a PageWriter.
 * Each value becomes a percentage of its column total. That percentage is scaled by the Y axis
 * into a height above the plot baseline, and the resulting point is stored on the value so
 * neighbouring values and the next series can reuse it. writeEdgeSegment traces an outline from
 * point to point and fills it at the last index. writeAreaSegment draws from this value's point to
 * the next value's point, clipping the edge where it leaves the plot's top or bottom and recording
 * those crossings as corner and next points. At the second-to-last index it closes the outline by
 * walking nextSeries' values in reverse, so those values must already hold coordinates set by
 * earlier calls.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.util.ArrayList;

/**
 * Holds one data value plus the plot coordinates computed for it; all coordinates stay zero until
 * a write method or a neighbouring value sets them.
 */
public class Stacked100PercentAreaValue {

	/**
	 * Raw data value; only its share of the column total, not the value itself, decides the drawn
	 * height.
	 */
	private float value;
	private Stacked100PercentAreaSeriesElement seriesElement;
	private PercentageDataLabel dataLabel;
	/**
	 * Top point of this value in plot coordinates and its scaled height above the baseline, filled
	 * in by the write methods and read back by neighbours.
	 */
	private float baseX=0, segmentHeight=0, x=0, y=0;
	private int index;
	/**
	 * Points where an edge touching this value crosses the plot's top or bottom edge; a zero
	 * coordinate is treated as "not set" by every check that reads them.
	 */
	private float cornerX=0, cornerY=0, nextX=0, nextY=0;

	/**
	 * Package-private, so values are created only inside this package; the coordinate fields start
	 * at zero.
	 */
	Stacked100PercentAreaValue(float value) {
		this.value=value;
	}
	
	public void setDataLabel(PercentageDataLabel value) {
		this.dataLabel = value;
	}
	
	public PercentageDataLabel getDataLabel() {
		return this.dataLabel;
	}
	
	float getCornerX() {
		return this.cornerX;
	}
	
	float getCornerY() {
		return this.cornerY;
	}
	
	void setCornerX(float value) {
		this.cornerX=value;
	}
	
	void setCornerY(float value) {
		this.cornerY=value;
	}
	
	float getNextX() {
		return this.nextX;
	}
	
	float getNextY() {
		return this.nextY;
	}
	
	void setNextX(float value) {
		this.nextX=value;
	}
	
	void setNextY(float value) {
		this.nextY=value;
	}
	
	void setIndex(int value) {
		this.index=value;
	}
	
	int getIndex() {
		return this.index;
	}
	
	public float getValue() {
		return this.value;
	}
	
	void setSeriesElement(Stacked100PercentAreaSeriesElement value) {
		this.seriesElement=value;
	}
	
	Stacked100PercentAreaSeriesElement getSeriesElement() {
		return this.seriesElement;
	}
	
	void setY(float value) {
		this.y=value;
	}
	
	void setX(float value) {
		this.x=value;
	}
	
	float getY() {
		return this.y;
	}
	
	float getX() {
		return this.x;
	}
	
	void setSegmentHeight(float value) {
		this.segmentHeight=value;
	}
	
	float getSegmentHeight() {
		return this.segmentHeight;
	}
	
	void setBaseX(float value) {
		this.baseX=value;
	}
	
	float getBaseX() {
		return this.baseX;
	}
	
	/**
	 * Returns the x where the straight line through (x1,y1) and (x2,y2) reaches height y; the
	 * incoming x argument is overwritten and ignored. Example: (0,100) to (10,0) at y=50 gives
	 * slope -10, so x = (50-100)/-10 + 0 = 5. Equal y1 and y2 give a zero slope and a non-finite
	 * float result.
	 */
	private float interpolateX(float x1, float y1, float x2, float y2, float x, float y) {
		float slope = (y2-y1)/(x2-x1);
		x=((y-y1)/slope)+x1;
		return x;
	}
	
	/**
	 * Draws the outline for one value and stores its point and height; at the last index it walks
	 * back along the series' stored points and issues write_f.
	 */
	public void writeEdgeSegment(PageWriter pageWriter, PlotArea plotArea, int index, int valueCount, Stacked100PercentAreaValue previousValue, Stacked100PercentAreaSeriesElement series, float total, float value) {
		float topRightX, topRightY;
		YAxis yAxis = this.seriesElement.getYAxis();
		String[] flags = StackedLineValue.getStrings();
		XAxis xAxis = this.seriesElement.getXAxis();
		float intervalWidth = xAxis.getUnitWidth();
		
		float intervalHeight = yAxis.getIntervalLength();
		float total100 = 100;
		// Example: value 30 and total 120 give 0.25; with intervalLength 20 and interval2 25, the
		// full 100 percent spans 20*100/25 = 80, so segmentHeight is 20.
		float percentage = value/total;
		float segmentHeight = ((intervalHeight*total100)/yAxis.getInterval2())*percentage;
		// One unit width per index, starting from the X axis cross position.
		topRightX = plotArea.getX() + (intervalWidth*xAxis.getCrossPosition()) + (intervalWidth * index);
		// The code treats getY() as the top edge and getY()+getHeight() as the bottom edge, so
		// subtracting the height and the zero offset moves the point upward.
		topRightY = (plotArea.getHeight()+plotArea.getY())-segmentHeight-(this.seriesElement.getYAxis().getIntervalLength()*this.seriesElement.getYAxis().getZeroOffset());
		// With a positive axis minimum the baseline is not at zero, so the point is pushed down by
		// the minimum's scaled distance.
		if(yAxis.getMinimum()>0) {
			topRightY+=((yAxis.getMinimum()*intervalHeight)/yAxis.getInterval2());
		}
		
		// Stored before drawing because later calls read this value's X, Y and segment height
		// through previousValue and the series walk.
		setSegmentHeight(segmentHeight);
		setX(topRightX);
		setY(topRightY);
		if(index==0) {
			moveToStart: {
				if(previousValue==null) {
					// Without a previous value the outline starts on the baseline at the cross
					// position, since topRightY+segmentHeight is back at the base level.
					pageWriter.write_m_(plotArea.getX()+(intervalWidth*xAxis.getCrossPosition()), topRightY+segmentHeight);
					pageWriter.write_l_(topRightX, topRightY);
					if(flags!=null) {
						break moveToStart;
					}
				}
				// Otherwise the outline starts at the previous value's stored point.
				pageWriter.write_m_(previousValue.getX(), previousValue.getY());
				pageWriter.write_l_(topRightX, topRightY);
				if(flags==null) {
					pageWriter.write_l_(topRightX, topRightY);
				}
			}
		}
		else {
			pageWriter.write_l_(topRightX, topRightY);
		}
		// The last index turns the outline back toward the start.
		if(index==valueCount-1) {
			closePath: {
				if(previousValue==null) {
					pageWriter.write_l_(topRightX, topRightY+segmentHeight);
					// topRightX-index*intervalWidth is the x of index 0, so this closes along the
					// baseline.
					pageWriter.write_l_((topRightX-(index*intervalWidth)), topRightY+segmentHeight);
					if(flags!=null) {
						break closePath;
					}
				}
				// Drops by the previous value's height, landing on the top of the layer below at
				// this x.
				pageWriter.write_l_(topRightX, topRightY+(segmentHeight-previousValue.getSegmentHeight()));
				ArrayList valueList = series.getValues2().getValues();
				// Steps back from the second-to-last value to the first, drawing to each stored
				// point; those points exist only if earlier indexes were drawn first.
				for(int i=valueList.size()-1;i>0;i--) {
					Stacked100PercentAreaValue eachVal = (Stacked100PercentAreaValue)valueList.get(i-1);
					float y=eachVal.getY();
					float x=eachVal.getX();
					if(i==1) {
						pageWriter.write_l_(x, y);
					}
					else {
						pageWriter.write_l_(x, y);
						if(flags==null) {
							pageWriter.write_l_(x, y);
						}
					}
					if(flags==null) {
						break;
					}
				}
			}
			pageWriter.write_f();
		}
	}
	
	/**
	 * Draws the edge from this value (index) to the next one (index+1), clipping where it leaves
	 * the plot, and at index valueCount-2 closes the outline using nextSeries' stored points.
	 */
	public void writeAreaSegment(PageWriter pageWriter, int index, float total, float total2, float value, float nextValue, int valueCount, Stacked100PercentAreaValue nextVal, Stacked100PercentAreaValue previousVal, Stacked100PercentAreaSeriesElement nextSeries, Stacked100PercentAreaValue referenceVal, float nextTotalX, float prevTotalX) {
		float topRightX=0, topRightY=0, topLeftX=0, topLeftY=0;
		
		float midpointX=0, x1Intercept=0;
		int seg1=0;
		
		String[] flags = StackedLineValue.getStrings();
		
		PlotArea plotArea = this.seriesElement.getPlotArea();
		XAxis xAxis = this.seriesElement.getXAxis();
		YAxis yAxis = this.seriesElement.getYAxis();
		
		float axisMin = yAxis.getMinimum();
		float axisMax = yAxis.getMaximum();
		
		float intervalWidth = xAxis.getUnitWidth();
		
		float intervalHeight = yAxis.getIntervalLength();
		// Scaled distances of the axis minimum and maximum from zero, using the same
		// length-per-interval ratio as the heights.
		float offsetHeight = (intervalHeight*axisMin)/yAxis.getInterval2();
		float negOffsetHeight = (intervalHeight*axisMax)/yAxis.getInterval2();
		
		float offsetX=index*intervalWidth; //left side
		float nextOffsetX=(index+1)*intervalWidth;//right side
		float segPercent=100;
		// The next point uses total2 because the next column has its own total, so each column
		// sums to 100 percent.
		float segmentHeight = ((intervalHeight*segPercent)/yAxis.getInterval2())*(value/total);
		float nextSegmentHeight = ((intervalHeight*segPercent)/yAxis.getInterval2())*(nextValue/total2);

		
		// Same positive-minimum adjustment as in writeEdgeSegment, applied to the heights instead
		// of the y.
		if(yAxis.getMinimum()>0) {
			segmentHeight-=offsetHeight;
			nextSegmentHeight-=offsetHeight;
		}
		
		// Percentages in 0-100 units, compared directly against the axis limits; value 30 of 120
		// gives 25.
		float percentSegmentHeight = (value/total)*segPercent;
		float nextPercentSegmentHeight = (nextValue/total2)*segPercent;
		
		// topRight is this index's point and topLeft is the next index's point; nextVal receives
		// its coordinates here so the series walk can read them later.
		topRightY = (plotArea.getHeight()+plotArea.getY())-segmentHeight-(intervalHeight * yAxis.getZeroOffset());
		topRightX = (plotArea.getX()+(intervalWidth*xAxis.getCrossPosition())+offsetX);
		topLeftY = (plotArea.getHeight()+plotArea.getY())-nextSegmentHeight-(intervalHeight * yAxis.getZeroOffset());
		topLeftX = (plotArea.getX()+(intervalWidth*xAxis.getCrossPosition())+nextOffsetX);
		nextVal.setX(topLeftX);
		nextVal.setY(topLeftY);
		setX(topRightX);
		setY(topRightY);
		
		float bottomRightY = (plotArea.getHeight()+plotArea.getY());
		
		float topY = plotArea.getY();
				

		// x where this edge crosses the plot's bottom edge, used whenever the edge goes below the
		// axis minimum.
		float scalarX = this.interpolateX(topRightX, topRightY, topLeftX, topLeftY, midpointX, bottomRightY);
		// Sorts the edge by where its ends fall: 1 below-to-inside, 2 inside-to-inside, 3
		// inside-to-below, 4 below-to-above, 7 above-to-below, 5 inside-to-above, 6
		// above-to-inside. Both ends below or both above leave seg1 at 0, so no edge segment is
		// drawn.
		if(percentSegmentHeight<axisMin&&(nextPercentSegmentHeight>=axisMin&&nextPercentSegmentHeight<=axisMax)) {
			seg1=1;
		}
		if((percentSegmentHeight>=axisMin&&percentSegmentHeight<=axisMax)&&(nextPercentSegmentHeight>=axisMin&&nextPercentSegmentHeight<=axisMax)) {
			seg1=2;
		}
		if((percentSegmentHeight>=axisMin&&percentSegmentHeight<=axisMax)&&nextPercentSegmentHeight<axisMin) {
			seg1=3;
		}
		if(percentSegmentHeight<axisMin&&nextPercentSegmentHeight>axisMax) {
			// Cases that leave through the top also need the x where the edge meets the plot's top
			// edge.
			seg1=4;
			x1Intercept = this.interpolateX(topRightX, topRightY, topLeftX, topLeftY, x1Intercept, topY);
		}
		if(percentSegmentHeight>axisMax&&nextPercentSegmentHeight<axisMin) {
			seg1=7;
			x1Intercept = this.interpolateX(topRightX, topRightY, topLeftX, topLeftY, x1Intercept, topY);
		}
		if((percentSegmentHeight>=axisMin&&percentSegmentHeight<=axisMax)&&nextPercentSegmentHeight>axisMax) {
			x1Intercept = this.interpolateX(topRightX, topRightY, topLeftX, topLeftY, x1Intercept, topY);
			seg1 = 5;
		}
		if(percentSegmentHeight>axisMax&&(nextPercentSegmentHeight>=axisMin&&nextPercentSegmentHeight<=axisMax)) {
			x1Intercept = this.interpolateX(topRightX, topRightY, topLeftX, topLeftY, x1Intercept, topY);
			seg1 = 6;
		}
		
		// Only the first segment opens the path, and its start point depends on where the first
		// value falls relative to the axis range.
		if(index==0) {
			moveToStart: {
				// First point above the maximum: start on the top edge, or from the previous
				// value's recorded corner when there is a lower series.
				if(percentSegmentHeight>axisMax) {
					if(nextSeries==null) {
						if(axisMin<0&&axisMax>=0) {
							pageWriter.write_m_(plotArea.getX(), plotArea.getY()+((intervalHeight*Math.abs(axisMax))/yAxis.getInterval2()));
							pageWriter.write_l_(plotArea.getX(), plotArea.getY());
							if(flags!=null) {
								break moveToStart;
							}
							Enums.setRegistry(new Enums[3]);
						}
						if(!(axisMin<0&&axisMax<0)) {
							break moveToStart;
						}
						pageWriter.write_m_(plotArea.getX(), plotArea.getY());
						if(flags!=null) {
							break moveToStart;
						}
					}
					// A recorded corner on the previous value is preferred over its raw point
					// because the raw point lies outside the plot.
					if(previousVal.getCornerX()!=0&&previousVal.getCornerY()!=0) {
						pageWriter.write_m_(previousVal.getCornerX(), previousVal.getCornerY());
						if(flags!=null) {
							break moveToStart;
						}
					}
					pageWriter.write_m_(previousVal.getX(), previousVal.getY());
					pageWriter.write_m_(plotArea.getX(), plotArea.getY());
					if(flags!=null) {
						break moveToStart;
					}
				}
				// First point inside the range: start on the baseline, shifted down by the
				// maximum's distance when the whole axis is negative.
				if(percentSegmentHeight<=axisMax&&percentSegmentHeight>=axisMin) {
					if(nextSeries==null) {
						if(axisMax<0) {
							pageWriter.write_m_(plotArea.getX(), (plotArea.getY()+plotArea.getHeight()-(intervalHeight * yAxis.getZeroOffset()))+((intervalHeight*Math.abs(axisMax))/yAxis.getInterval2()));
							if(flags!=null) {
								break moveToStart;
							}
						}
						pageWriter.write_m_(plotArea.getX(), plotArea.getY()+plotArea.getHeight()-(intervalHeight * yAxis.getZeroOffset()));
						if(flags!=null) {
							break moveToStart;
						}
					}
					if(previousVal.getCornerX()!=0&&previousVal.getCornerY()!=0) {
						if(axisMax<0) {
							pageWriter.write_m_(plotArea.getX(), (plotArea.getY()+plotArea.getHeight()-(intervalHeight * yAxis.getZeroOffset()))+((intervalHeight*Math.abs(axisMax))/yAxis.getInterval2()));
							if(flags!=null) {
								break moveToStart;
							}
						}
						pageWriter.write_m_(plotArea.getX(), plotArea.getY()+plotArea.getHeight());
						if(flags!=null) {
							break moveToStart;
						}
					}
					// A previous point above the top edge or below the bottom edge is clamped to
					// that edge before starting.
					if(previousVal.getY()<plotArea.getY()){
						pageWriter.write_m_(plotArea.getX(), plotArea.getY());
						if(flags!=null) {
							break moveToStart;
						}
					}
					if(previousVal.getY()>plotArea.getY()+plotArea.getHeight()) {
						pageWriter.write_m_(plotArea.getX(), plotArea.getY()+plotArea.getHeight());
						if(flags!=null) {
							break moveToStart;
						}
					}
					pageWriter.write_m_(previousVal.getX(), previousVal.getY());
					if(flags==null) {
						pageWriter.write_m_(plotArea.getX(), (plotArea.getY()+plotArea.getHeight()-(intervalHeight * yAxis.getZeroOffset())));
						pageWriter.write_l_(plotArea.getX(), plotArea.getY()+plotArea.getHeight());
					}
				}
				else {
					// First point below the minimum: start on the baseline and move to the bottom
					// edge.
					pageWriter.write_m_(plotArea.getX(), (plotArea.getY()+plotArea.getHeight()-(intervalHeight * yAxis.getZeroOffset())));
					pageWriter.write_l_(plotArea.getX(), plotArea.getY()+plotArea.getHeight());
				}
			}
		}
		segments: {
			if(seg1==1) {
				if(nextPercentSegmentHeight==axisMin) {
					pageWriter.write_l_(scalarX, bottomRightY);
					if(flags==null) {
						pageWriter.write_l_(scalarX, bottomRightY);
						pageWriter.write_l_(topLeftX, topLeftY);
					}
				}
				else {
					pageWriter.write_l_(scalarX, bottomRightY);
					pageWriter.write_l_(topLeftX, topLeftY);
				}
				// The first bottom crossing found is kept as the corner; later ones go into the
				// next point fields, so the close-path walk can visit both.
				if(this.getCornerX()==0) {
					this.setCornerX(scalarX);
					this.setCornerY(bottomRightY);
					if(flags!=null) {
						break segments;
					}
				}
				this.setNextX(scalarX);
				this.setNextY(bottomRightY);
			}
			if(seg1==2) {
				if(index==0) {
					pageWriter.write_l_(topRightX, topRightY);
					pageWriter.write_l_(topLeftX, topLeftY);
					if(flags!=null) {
						break segments;
					}
				}
				pageWriter.write_l_(topLeftX, topLeftY);
			}
			if(seg1==3) {
				if(index==0) {
					pageWriter.write_l_(topRightX, topRightY);
					pageWriter.write_l_(scalarX, bottomRightY);
					if(flags==null) {
						pageWriter.write_l_(scalarX, bottomRightY);
					}
				}
				else {
					pageWriter.write_l_(scalarX, bottomRightY);
				}
				// An edge leaving through the bottom records its crossing on nextVal, since the
				// next value's point is the one outside the plot.
				if(nextVal.getCornerX()==0) {
					nextVal.setCornerX(scalarX);
					nextVal.setCornerY(bottomRightY);
					if(flags!=null) {
						break segments;
					}
				}
				nextVal.setNextX(scalarX);
				nextVal.setNextY(bottomRightY);
			}
			// Crosses the whole plot upward: the bottom crossing belongs to this value and the top
			// crossing to the next.
			if(seg1==4) {
				pageWriter.write_l_(scalarX, bottomRightY);
				pageWriter.write_l_(x1Intercept, topY);
				this.setCornerX(scalarX);
				this.setCornerY(bottomRightY);
				if(nextVal.getCornerX()==0&&nextVal.getCornerY()==0) {
					nextVal.setCornerX(x1Intercept);
					nextVal.setCornerY(topY);
					if(flags!=null) {
						break segments;
					}
				}
				nextVal.setNextX(x1Intercept);
				nextVal.setNextY(topY);
			}
			// Crosses the whole plot downward, the mirror of case 4.
			if(seg1==7) {
				pageWriter.write_l_(x1Intercept, topY);
				pageWriter.write_l_(scalarX, bottomRightY);
				this.setCornerX(x1Intercept);
				this.setCornerY(topY);
				if(nextVal.getCornerX()==0&&nextVal.getCornerY()==0) {
					nextVal.setCornerX(scalarX);
					nextVal.setCornerY(bottomRightY);
					if(flags!=null) {
						break segments;
					}
				}
				nextVal.setNextX(scalarX);
				nextVal.setNextY(bottomRightY);
			}
			if(seg1==5) {
				if(index==0) {
					pageWriter.write_l_(topRightX, topRightY);
					pageWriter.write_l_(x1Intercept, topY);
					if(flags==null) {
						pageWriter.write_l_(x1Intercept, topY);
					}
				}
				else {
					pageWriter.write_l_(x1Intercept, topY);
				}
				if(nextVal.getCornerX()==0&&nextVal.getCornerY()==0) {
					nextVal.setCornerX(x1Intercept);
					nextVal.setCornerY(topY);
					if(flags!=null) {
						break segments;
					}
				}
				nextVal.setNextX(x1Intercept);
				nextVal.setNextY(topY);
			}
			if(seg1==6) {
				if(nextPercentSegmentHeight==axisMax) {
					pageWriter.write_l_(x1Intercept, topY);
					if(flags==null) {
						pageWriter.write_l_(x1Intercept, topY);
						pageWriter.write_l_(topLeftX, topLeftY);
					}
				}
				else {
					pageWriter.write_l_(x1Intercept, topY);
					pageWriter.write_l_(topLeftX, topLeftY);
				}
				if(this.getCornerX()==0&&this.getCornerY()==0) {
					this.setCornerX(x1Intercept);
					this.setCornerY(topY);
					if(flags==null) {
						this.setNextX(x1Intercept);
						this.setNextY(topY);
					}
				}
				else {
					this.setNextX(x1Intercept);
					this.setNextY(topY);
				}
			}
		}
		// Closing happens at the second-to-last index because each call already draws through
		// index+1, so the last value is never the current one.
		if(index==valueCount-2) {
			// The axisMax part holds for any value, so this bottom-right corner is drawn whenever
			// the minimum is negative and the last point falls below it.
			if(axisMin<0&&(axisMax>0||(axisMax<=0))&&nextPercentSegmentHeight<axisMin) {
				pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+plotArea.getHeight());
			}
			// Both ends above the plot: run along the top edge to the top-right corner.
			if(topRightY<plotArea.getY()&&topLeftY<plotArea.getY()) {
				pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY());
			}
			closePath: {
				// A recorded corner on the last value means the final edge left the plot, so
				// closing goes through plot corners instead of the point itself.
				if(nextVal.getCornerX()!=0&&nextVal.getCornerY()!=0) {
					if(nextSeries==null) {
						if(nextPercentSegmentHeight>axisMax) {
							if(axisMin<0&&axisMax>=0) {
								pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY());
								pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+((intervalHeight*Math.abs(axisMax))/yAxis.getInterval2()));
								if(flags!=null) {
									break closePath;
								}
							}
							if(!(axisMin<0&&axisMax<0)) {
								break closePath;
							}
							pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY());
							if(flags!=null) {
								break closePath;
							}
						}
						if(!(nextPercentSegmentHeight<axisMin)) {
							break closePath;
						}
						pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+plotArea.getHeight());
						pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), (plotArea.getY()+plotArea.getHeight()-(intervalHeight*yAxis.getZeroOffset())));
						if(flags!=null) {
							break closePath;
						}
					}
					// With a lower series, its last value's corner tells whether the closing line
					// meets the top edge at a crossing or at the plot corner.
					ArrayList segments = nextSeries.getValues2().getValues();
					Stacked100PercentAreaValue lastSeg = (Stacked100PercentAreaValue)segments.get(segments.size()-1);
					lastSegment: {
						if(nextPercentSegmentHeight>axisMax) {
							if(lastSeg.getCornerX()==0&&lastSeg.getCornerY()==0) {
								pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY());
								if(flags!=null) {
									break lastSegment;
								}
							}
							pageWriter.write_l_(lastSeg.getCornerX(), lastSeg.getCornerY());
							if(flags!=null) {
								break lastSegment;
							}
						}
						if(nextPercentSegmentHeight<axisMin) {
							pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+plotArea.getHeight());
						}
					}
					if(flags!=null) {
						break closePath;
					}
				}
				if(nextSeries==null) {
					if(axisMin<0&&axisMax<0) {
						pageWriter.write_l_(topLeftX, plotArea.getY());
						if(flags!=null) {
							break closePath;
						}
					}
					// topLeftY+nextSegmentHeight is back at the baseline level below the last
					// point, which closes a series with no layer beneath it.
					pageWriter.write_l_(topLeftX, topLeftY+nextSegmentHeight);
					if(flags!=null) {
						break closePath;
					}
				}
				ArrayList segments = nextSeries.getValues2().getValues();
				Stacked100PercentAreaValue lastSeg = (Stacked100PercentAreaValue)segments.get(segments.size()-1);
				if(nextPercentSegmentHeight<=axisMax&&nextPercentSegmentHeight>=axisMin&&(lastSeg.getCornerX()!=0&&lastSeg.getCornerY()!=0||lastSeg.getY()<plotArea.getY())) {
					// The next percentage minus nextVal's own share locates the layer beneath; if
					// that lies outside the range the outline goes to the matching plot corner.
					if(nextPercentSegmentHeight-((nextVal.getValue()/total2)*segPercent)<axisMin) {
						pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+plotArea.getHeight());
						if(flags!=null) {
							break closePath;
						}
					}
					if(nextPercentSegmentHeight-((nextVal.getValue()/total2)*segPercent)>axisMax) {
						pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY());
					}
				}
			}
			// Walks nextSeries' values from last to first, tracing the top of the layer beneath
			// back to the start.
			if(nextSeries!=null) {
				ArrayList valueList = nextSeries.getValues2().getValues();
				Stacked100PercentAreaValue lastAreaValue = (Stacked100PercentAreaValue)valueList.get(valueList.size()-1);
				float x=0, y=0;
				for(int i=valueList.size()-1;i>=0;i--) {
					Stacked100PercentAreaValue eachVal=(Stacked100PercentAreaValue)valueList.get(i);
					// A value with no corner uses its stored point; otherwise its corner replaces
					// the point, because the point lies outside the plot.
					if(eachVal.getCornerX()==0&&eachVal.getCornerY()==0) {
						x=eachVal.getX();
						y=eachVal.getY();
						if(flags==null) {
							x=eachVal.getCornerX();
							y=eachVal.getCornerY();
						}
					}
					else {
						x=eachVal.getCornerX();
						y=eachVal.getCornerY();
					}
					// A second recorded crossing is drawn before the corner so both clip points on
					// that edge are visited.
					if(eachVal.getNextX()!=0&&eachVal.getNextY()!=0) {
						pageWriter.write_l_(eachVal.getNextX(), eachVal.getNextY());
					}
					if(i==valueList.size()-1) {
						if(eachVal.getY()>plotArea.getY()+plotArea.getHeight()&&(nextPercentSegmentHeight<=axisMax&&nextPercentSegmentHeight>=axisMin)) {
							pageWriter.write_l_(plotArea.getX()+plotArea.getWidth(), plotArea.getY()+plotArea.getHeight());
						}
					}
					// Points outside the plot's vertical bounds are skipped, leaving the clipped
					// corners to carry the outline.
					if(!(y>plotArea.getY()+plotArea.getHeight())&&!(y<plotArea.getY())) {
						pageWriter.write_l_(x, y);
						if(i==0) {
							// nextTotalX<temp holds only when referenceVal's value is negative;
							// e.g. nextTotalX 40 and value -70 give temp 110.
							float temp = nextTotalX-referenceVal.getValue();
							if(nextTotalX<temp) {
								if(temp>axisMax) {																
									if(nextTotalX<=axisMax&&nextTotalX>=axisMin) {
										if(eachVal.getCornerX()!=0&&eachVal.getCornerY()!=0) {
											pageWriter.write_l_(plotArea.getX(), plotArea.getY());
											pageWriter.write_l_(referenceVal.getX(), referenceVal.getY());
										}
									}
								}
							}
						}
					}
					if(flags==null) {
						break;
					}
				}
				
			}
		}
	}
}
