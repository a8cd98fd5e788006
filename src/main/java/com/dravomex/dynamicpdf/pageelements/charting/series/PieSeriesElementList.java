/*
 * Keeps the ordered slices of one pie series and runs the layout and drawing passes over them.
 * Adding a slice keeps a running absolute total, gives unnamed slices a numbered name and copies
 * the series legend and plot area onto slices that lack them. Every angle-based pass starts at 270
 * plus the series start angle and hands each slice the angle returned by the slice before it, so
 * list order fixes where each slice lies on the circle. fitRadius, adjustRadius and adjustOffsets
 * shrink the computed radius or shift the series offset so that labels stay inside the plot area.
 * topOverflow and bottomOverflow carry the overflow one adjustOffsets pass measured into the next
 * pass and into the getters.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

public class PieSeriesElementList
{
	/**
	 * Message and name-prefix strings: index 0 is the message for both exceptions thrown by
	 * add(PieSeriesElement), index 1 the prefix for auto-named single slices and index 2 the
	 * prefix used by add(float[]).
	 */
	private static final String[] defaultNames;
	
	/**
	 * Splits encodedValues into parts and decodes each part with key seed 111. The first part's
	 * length comes from the initial value of partLength. After that, the character following each
	 * part gives the next part's length. Entries that no part fills keep the empty string set by
	 * the fill.
	 */
	static
	{
		String[] values = new String[3];
		java.util.Arrays.fill(values, "");
		int index = 0;
		String encodedValues = "";
		int length = encodedValues.length();
		char partLength = ';';
		int position = -1;
		// each part is prefixed by its length
		while (!encodedValues.isEmpty())
		{
			// Steps past the length character. On the first pass this moves position from -1 to 0.
			position++;
			String value = decodeString(111, toCharBuffer(encodedValues.substring(position, position + partLength)));
			values[index++] = value;
			// Stops once the read position reaches the end, before charAt could read past it.
			if ((position += partLength) >= length)
			{
				break;
			}
			partLength = encodedValues.charAt(position);
		}
		defaultNames = values;
	}
	
	/**
	 * Raw list of PieSeriesElement in insertion order. The index of a slice here decides both its
	 * angle and the quarter it is grouped into during label stacking.
	 */
	private ArrayList elements;
	private PieSeries series;
	/**
	 * Sum of absolute slice values, so a slice of -5 adds 5. The class never subtracts from it,
	 * because nothing is removed from elements.
	 */
	private float total = 0;
	/**
	 * Counter shared by all add overloads, so auto-names keep counting up across them.
	 */
	private int nameCounter = 1;
	/**
	 * Overflow past the plot top and bottom measured by the latest adjustOffsets pass.
	 * adjustOffsets reads both values back on its next loop iteration, even across calls.
	 */
	private float topOverflow;
	private float bottomOverflow;

	PieSeriesElementList(PieSeries series)
	{
		this.series = series;
		this.elements = new ArrayList();
	}
	
	public void add(PieSeriesElement element)
	{
		boolean flag = XYSeries.getFlagCode()!=0;
		// Duplicates are found with the list's contains, so equals decides. The exception is
		// thrown before any state changes.
		if (elements.contains(element))
		{
			throw new GeneratorException(defaultNames[0]);
		}
		elements.add(element);
		total += Math.abs(element.getValue());
		element.setSeries(series);
		// An explicit name is kept. Only a null name takes the prefix plus the counter, for
		// example the prefix followed by 3.
		if (element.getName() == null)
		{
			element.setName(defaultNames[1] + nameCounter++);
		}
		// Run on every add, so a slice added after the series got its legend or plot area still
		// inherits them.
		syncLegendAndPlotArea();
		if(!flag)
		{
			throw new GeneratorException(defaultNames[0]);
		}
	}
	
	public PieSeriesElement add(float value)
	{
		// The counter advances here and the name is already set, so the inner add does not advance
		// it again.
		PieSeriesElement element = new PieSeriesElement(value,defaultNames[1] + nameCounter++);
		add(element);
		return element;
	}
	
	public PieSeriesElement add(float value, String name)
	{
		PieSeriesElement element = null;
		// A zero value adds nothing and returns null, unlike add(float), which adds a zero slice.
		if(value != 0)
		{
			element = new PieSeriesElement(value,name);
			add(element);
		}
		return element;
	}
	
	/**
	 * Creates one slice per input value using the index 2 prefix. The returned array has the same
	 * length as values.
	 */
	public PieSeriesElement[] add(float[] values)
	{
		boolean flag = XYSeries.getFlagCode()!=0;
		PieSeriesElement[] pseArray = new PieSeriesElement[values.length];
		for (int i=0; i<values.length; ++i)
		{
			pseArray[i] = new PieSeriesElement(values[i],defaultNames[2]+nameCounter++);
			add(pseArray[i]);
			if(!flag)
				break;
		}
		return pseArray;
	}
	
	public int size()
	{
		return elements.size();
	}
	
	public PieSeriesElement getElement(int index)
	{
		return (PieSeriesElement)this.elements.get(index);
	}
	
	float getTotal()
	{
		return this.total;
	}
	
	void syncLegendAndPlotArea()
	{
		// If the series has no legend yet, it adopts the legend of the first slice that has one.
		boolean flag = XYSeries.getInitState() != 0;
		if(series.getLegend() == null)
		{
			for(int i=0; i<elements.size(); ++i)
			{
				PieSeriesElement element = (PieSeriesElement)elements.get(i);
				if (element.getLegend() != null)
				{
					series.setLegend(element.getLegend());
					if(!flag)
						break;
				}
				if(flag)
					break;
			}
		}
		for(int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement element = (PieSeriesElement)elements.get(i);
			// Copies the series legend and plot area down to slices missing them. attachLegend
			// runs only when a plot area is newly assigned, so a slice that already has one is not
			// attached again on later syncs.
			if(element.getLegend() == null && series.getLegend() != null)
				element.setLegend(series.getLegend());
			if(element.getPlotArea() == null && series.getPlotArea() != null)
			{
				element.setPlotArea(series.getPlotArea());
				this.series.getPlotArea().getSeries().attachLegend(element);
			}
			if(flag)
				break;
		}
	}
	
	void applyColorsAndBorders()
	{
		// Resets the palette index to 0, so fill colors start from the first palette entry on
		// every call. Only slices without an explicit color take the next entry.
		this.series.getPlotArea().getSeries().setColorIndex(0);
		boolean flag = XYSeries.getInitState() != 0;
		for(int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
			if(currentElement.getColor() == null)
				currentElement.setColor(this.series.getPlotArea().getSeries().nextColor());
			if(flag)
				break;
		}
		// Moves the palette index to 10 before the border pass, so fallback border colors come
		// from a different part of the palette than the fills.
		this.series.getPlotArea().getSeries().setColorIndex(10);
		for(int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement ele = (PieSeriesElement)this.elements.get(i);
			// When the series has both a border width and a color, each slice inherits whichever
			// of them it lacks. A width of 0 or less counts as missing.
			if(this.series.getBorderWidth() > 0 && this.series.getBorderColor() != null)
			{
				if(ele.getBorderWidth()<=0)
				{
					ele.setBorderWidth(this.series.getBorderWidth());
				}
				if(ele.getBorderColor() == null)
				{
					ele.setBorderColor(this.series.getBorderColor());
					if(flag)
						break;
				}
			}
			else if(ele.getBorderWidth() > 0 && ele.getBorderColor() == null)
			{
				if(this.series.getBorderColor()!=null)
				{
					ele.setBorderColor(this.series.getBorderColor());
					if(!flag)
						continue;
				}
				ele.setBorderColor(this.series.getPlotArea().getSeries().nextColor());
			}
			if(flag)
				break;
		}
	}

	/**
	 * Shrinks the radius for corner overflow first, then places labels and shrinks it again by the
	 * largest label overflow.
	 */
	void fitRadius()
	{
		adjustRadius();
		float angle=0;
		float maxOverflow = 0;
		boolean flag = XYSeries.getInitState() != 0;
		angle = 270 + this.series.getStartAngle();
		for(int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
			// positionLabel returns the next slice's start angle, so the angles chain around the
			// circle in list order.
			angle = currentElement.positionLabel(angle); 
			if(currentElement.getLabelOverflow()>maxOverflow)
			{
				maxOverflow = currentElement.getLabelOverflow();
			}
			if(flag)
				break;
		}
		// A radius set explicitly on the series is never changed. Otherwise the radius is reduced
		// by the overflow but not below 10. Example: radius 80 with overflow 25 gives 55, while
		// overflow 75 gives 5, which is not above 10, so 10 is used.
		if(maxOverflow > 0 && !series.isRadiusSet())
		{
			float radius;
			if((radius=series.getRadius() - maxOverflow) >10)
			{
				series.setComputedRadius(radius);
				if(!flag)
					return;
			}
			series.setComputedRadius(10);
		}
	}
	
	// Stacks the outside labels of each quarter so they do not overlap and moves or shrinks the pie when they leave the plot area.
	void adjustOffsets()
	{
		boolean flag = XYSeries.getFlagCode() != 0;
		series.getRadius();
		float y = series.getPlotArea().getY();
		float plotBottom = y + series.getPlotArea().getHeight();
		int leftUpperCount = 0;
		int rightUpperCount = 0;
		int leftLowerCount = 0;
		int rightLowerCount = 0;
		int leftLowerStart = -1;
		int leftUpperStart = -1;
		int rightLowerStart = -1;
		int rightUpperStart = -1;
		float minTop = 0;
		float maxBottom = 0;
		boolean adjusted = false;
		// Runs at most twice. The first iteration stacks the labels and measures overflow. If
		// there is overflow, the next iteration shifts or shrinks the pie, re-lays the leader
		// lines and stacks again, then returns. Overflow values left by an earlier call trigger
		// the shift in the first iteration.
		while (true)
		{
			if(this.topOverflow != 0 || this.bottomOverflow != 0)
			{
				// Leaves a margin of 10 above the plot bottom. y grows downward here, since
				// plotBottom is y plus the height.
				float lowerLimit = y + series.getPlotArea().getHeight() - 10;
				float topValue = getTopOverflow();
				float bottomValue = getBottomOverflow();
				float excess = Math.max(bottomValue, topValue);
				shift:
				{
					// only the top overflows: move the pie down into the free space below the labels
					if(topValue != 0 && bottomValue == 0)
					{
						if(!(lowerLimit > maxBottom))
							break shift;
						// Free space below the lowest label, measured in the previous iteration.
						// Example: a top overflow of 30 with 20 free moves the pie down 20, and
						// the remaining 10 shrinks a radius of 60 to 50 (never below 10, and never
						// if the radius was set explicitly).
						float space = lowerLimit - maxBottom;
						moveDown:
						{
							if(topValue < space)
							{
								series.setYOffset(series.getYOffset() + topValue);
								if(flag)
									break moveDown;
							}
							series.setYOffset(series.getYOffset() + space);
							excess -= space;
							if(!(excess > 0) || series.isRadiusSet())
								break moveDown;
							float reducedRadius = series.getRadius() - excess;
							if(reducedRadius > 10)
							{
								series.setComputedRadius(reducedRadius);
								if(flag)
									break moveDown;
							}
							series.setComputedRadius(10);
						}
						if(flag)
							break shift;
					}
					// only the bottom overflows: move the pie up into the free space above the labels
					if(bottomValue != 0 && topValue == 0)
					{
						if(!(y < minTop))
							break shift;
						// Mirror of the top case, using the free space between the plot top and
						// the highest label.
						float space = minTop - y;
						moveUp:
						{
							if(bottomValue < space)
							{
								series.setYOffset(series.getYOffset() - bottomValue);
								if(flag)
									break moveUp;
							}
							series.setYOffset(series.getYOffset() - space);
							excess -= space;
							if(!(excess > 0) || series.isRadiusSet())
								break moveUp;
							float reducedRadius = series.getRadius() - excess;
							if(reducedRadius > 10)
							{
								series.setComputedRadius(reducedRadius);
								if(flag)
									break moveUp;
							}
							series.setComputedRadius(10);
						}
						if(flag)
							break shift;
					}
					// When both top and bottom overflow, the pie cannot be moved, so the radius
					// shrinks by the larger overflow, with a floor of 10.
					if(!(excess > 0) || series.isRadiusSet())
						break shift;
					float radius = series.getRadius() - excess;
					if(radius > 10)
					{
						series.setComputedRadius(radius);
						if(flag)
							break shift;
					}
					series.setComputedRadius(10);
				}
				adjusted = true;
				// Shifting or resizing the pie moves the leader lines, so they are laid out again
				// and the quarter bookkeeping is cleared before stacking again.
				resetAngles();
				leftLowerStart = -1;
				leftUpperStart = -1;
				rightLowerStart = -1;
				rightUpperStart = -1;
				leftUpperCount = 0;
				rightUpperCount = 0;
				leftLowerCount = 0;
				rightLowerCount = 0;
				this.topOverflow = 0;
				this.bottomOverflow = 0;
			}
			for (int i=0; i<this.elements.size(); ++i)
			{
				PieSeriesElement ele = (PieSeriesElement)this.elements.get(i);
				classify:
				{
					// Labels to the right of the centre X are right-side labels, and connectors
					// above the centre Y are upper ones. Stacking treats each quarter as one
					// contiguous run of list indices, beginning at the recorded start and spanning
					// count entries.
					if(ele.getLabelX() > this.series.getXOffset())
					{
						if(ele.getConnectorY() < this.series.getYOffset())
						{
							if(rightUpperStart==-1)
								rightUpperStart = i;
							++rightUpperCount;
							if(flag)
								break classify;
						}
						if(rightLowerStart==-1)
							rightLowerStart = i;
						++rightLowerCount;
						if(flag)
							break classify;
					}
					if(ele.getConnectorY() < this.series.getYOffset())
					{
						if(leftUpperStart==-1)
							leftUpperStart = i;
						++leftUpperCount;
						if(flag)
							break classify;
					}
					if(leftLowerStart==-1)
						leftLowerStart = i;
					++leftLowerCount;
				}
				if(!flag)
					break;
			}
			series.getXOffset();
			float yOffset = series.getYOffset();
			
			if(leftUpperCount > 0)
			{
				PieSeriesElement anchor = (PieSeriesElement)elements.get(leftLowerStart + leftLowerCount - 1);
				// Walks the upper-left run forward. Each label's bottom is pushed up to the
				// previous label's top. Example: previous top 100, current top 90 with height 15
				// gives a bottom of 105, so the label moves to 85.
				for(int i = leftUpperStart + 1; i <= leftUpperStart + leftUpperCount - 1; ++i)
				{
					PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement previousElement = (PieSeriesElement)elements.get(i - 1);
					// The first upper-left label is lifted above the centre line when its bottom
					// crosses both the centre and the top of the last lower-left label.
					if(i - 1 == leftUpperStart
						&& previousElement.getLabelY() + previousElement.getLabelHeight() > yOffset
						&& previousElement.getLabelY() + previousElement.getLabelHeight() > anchor.getLabelY())
					{
						previousElement.setLabelY(yOffset - previousElement.getLabelHeight());
					}
					if(currentElement.getLabelY() + currentElement.getLabelHeight() > previousElement.getLabelY())
					{
						currentElement.setLabelY(previousElement.getLabelY() - currentElement.getLabelHeight());
					}
					if(!flag)
						break;
				}
			}
			
			if(leftLowerCount > 0)
			{
				PieSeriesElement anchor = (PieSeriesElement)elements.get(leftUpperStart);
				// Walks the lower-left run backward from its second-last entry, pushing each label
				// below the one after it. The last entry is first dropped to the centre line if it
				// would reach above the top-left anchor's bottom.
				for(int i = leftLowerStart + leftLowerCount - 2; i >= leftLowerStart; --i)
				{
					PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i + 1);
					if(i == leftLowerStart + leftLowerCount - 2
						&& nextElement.getLabelY() < yOffset
						&& nextElement.getLabelY() < anchor.getLabelY() + anchor.getLabelHeight())
					{
						nextElement.setLabelY(yOffset);
					}
					if(currentElement.getLabelY() < nextElement.getLabelY() + nextElement.getLabelHeight())
					{
						currentElement.setLabelY(nextElement.getLabelY() + nextElement.getLabelHeight());
					}
					if(!flag)
						break;
				}
			}
			
			float leftTopExcess = 0;
			float leftBottomExcess = 0;
			PieSeriesElement leftTop = null;
			// After stacking, the last upper-left label is the highest on the left and the first
			// lower-left label is the lowest. Their extremes feed minTop, maxBottom and the
			// left-side excess.
			int lastLeftUpper = leftUpperStart + leftUpperCount - 1;
			if(lastLeftUpper >= 0 && lastLeftUpper < elements.size())
			{
				leftTop = (PieSeriesElement)elements.get(lastLeftUpper);
			}
			PieSeriesElement leftBottom = null;
			if(leftLowerStart != -1)
			{
				leftBottom = (PieSeriesElement)elements.get(leftLowerStart);
			}
			if(leftTop != null)
			{
				minTop = leftTop.getLabelY();
				if(leftTop.getLabelY() < y)
				{
					leftTopExcess = y - leftTop.getLabelY();
				}
			}
			if(leftBottom != null)
			{
				maxBottom = leftBottom.getLabelY() + leftBottom.getLabelHeight();
				if(leftBottom.getLabelY() + leftBottom.getLabelHeight() > plotBottom)
				{
					leftBottomExcess = leftBottom.getLabelY() + leftBottom.getLabelHeight() - plotBottom;
				}
			}
			
			if(rightUpperCount > 0)
			{
				PieSeriesElement anchor = (PieSeriesElement)elements.get(rightLowerStart);
				// The right side mirrors the left: the upper-right run is walked backward and the
				// lower-right run forward, so the first upper-right label ends highest and the
				// last lower-right label ends lowest.
				for(int i = rightUpperStart + rightUpperCount - 2; i >= rightUpperStart; --i)
				{
					PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement nextElement = (PieSeriesElement)elements.get(i + 1);
					if(i == rightUpperStart + rightUpperCount - 2
						&& nextElement.getLabelY() + nextElement.getLabelHeight() > yOffset
						&& nextElement.getLabelY() + nextElement.getLabelHeight() > anchor.getLabelY())
					{
						nextElement.setLabelY(yOffset - nextElement.getLabelHeight());
					}
					if(currentElement.getLabelY() + currentElement.getLabelHeight() > nextElement.getLabelY())
					{
						currentElement.setLabelY(nextElement.getLabelY() - currentElement.getLabelHeight());
					}
					if(!flag)
						break;
				}
			}
			
			if(rightLowerCount > 0)
			{
				PieSeriesElement anchor = (PieSeriesElement)elements.get(rightUpperStart + rightUpperCount - 1);
				for(int i = rightLowerStart + 1; i <= rightLowerStart + rightLowerCount - 1; ++i)
				{
					PieSeriesElement currentElement = (PieSeriesElement)elements.get(i);
					PieSeriesElement previousElement = (PieSeriesElement)elements.get(i - 1);
					if(i == rightLowerStart + 1
						&& previousElement.getLabelY() < yOffset
						&& previousElement.getLabelY() < anchor.getLabelY() + anchor.getLabelHeight())
					{
						previousElement.setLabelY(yOffset);
					}
					if(currentElement.getLabelY() < previousElement.getLabelY() + previousElement.getLabelHeight())
					{
						currentElement.setLabelY(previousElement.getLabelY() + previousElement.getLabelHeight());
					}
					if(!flag)
						break;
				}
			}
			
			float rightTopExcess = 0;
			float rightBottomExcess = 0;
			PieSeriesElement rightTop = null;
			PieSeriesElement rightBottom = null;
			if(rightUpperStart != -1)
			{
				rightTop = (PieSeriesElement)elements.get(rightUpperStart);
				if(rightTop.getLabelY() < y)
				{
					rightTopExcess = y - rightTop.getLabelY();
				}
			}
			int lastRightLower = rightLowerStart + rightLowerCount - 1;
			if(lastRightLower >= 0 && lastRightLower < elements.size())
			{
				rightBottom = (PieSeriesElement)elements.get(lastRightLower);
			}
			if(rightBottom != null && rightBottom.getLabelY() + rightBottom.getLabelHeight() > plotBottom)
			{
				rightBottomExcess = rightBottom.getLabelY() + rightBottom.getLabelHeight() - plotBottom;
			}
			
			// Each overflow is the larger of the two sides' excess. It is kept in the fields for
			// the next iteration.
			this.topOverflow = Math.max(leftTopExcess, rightTopExcess);
			this.bottomOverflow = Math.max(leftBottomExcess, rightBottomExcess);
			// The right side's extremes are merged into minTop and maxBottom only after the left
			// side has set them to a nonzero value.
			if(rightTop != null && minTop != 0 && minTop > rightTop.getLabelY())
			{
				minTop = rightTop.getLabelY();
			}
			if(rightBottom != null && maxBottom != 0 && maxBottom < rightBottom.getLabelY() + rightBottom.getLabelHeight())
			{
				maxBottom = rightBottom.getLabelY() + rightBottom.getLabelHeight();
			}
			// Returns once everything fits, or after one adjustment even if some overflow remains.
			if(this.topOverflow == 0 && this.bottomOverflow == 0)
				return;
			if(adjusted)
				return;
		}
	}
	
	float getTopOverflow()
	{
		return this.topOverflow;
	}
	float getBottomOverflow()
	{
		return this.bottomOverflow;
	}
	
	/**
	 * Passes the chained start angle and the given point to each slice in turn.
	 */
	void assignAngles(float x, float y)
	{
		float angle=0;
		angle = 270 + this.series.getStartAngle();
		boolean flag = XYSeries.getFlagCode() != 0;
		for(int i=0; i<elements.size(); ++i)
		{
			angle = ((PieSeriesElement)elements.get(i)).placeLabelX(angle,x,y);
			if(!flag)
				break;
		}
	}
	
	/**
	 * Lays out the leader lines again from the start angle. adjustOffsets calls it after moving or
	 * resizing the pie.
	 */
	void resetAngles()
	{
		float angle = 0;
		angle = 270 + this.series.getStartAngle();
		boolean flag = XYSeries.getFlagCode() != 0;
		for(int i=0; i<this.elements.size(); ++i)
		{
			angle = ((PieSeriesElement)elements.get(i)).layoutLeaderLines(angle);
			if(!flag)
				break;
		}
	}
	
	void computeLabelAngles()
	{
		float angle =0;
		angle = 270 + this.series.getStartAngle();
		boolean flag = XYSeries.getFlagCode() !=0;
		for (int i=0; i<elements.size(); ++i)
		{
			angle = ((PieSeriesElement)elements.get(i)).layoutInsideLeaderLine(angle);
			if(!flag)
				break;
		}
	}
	
	/**
	 * Compares neighbouring labels for indices i below size minus 2, then compares the first label
	 * with the last, because slices wrap around the circle. With 4 slices the pairs are (0,1),
	 * (1,2) and (0,3). It needs at least one slice, since getElement(0) is always read.
	 */
	boolean hasOverlap()
	{
		boolean found = false;
		boolean flag = XYSeries.getInitState() != 0;
		for(int i=0; i<elements.size() -2; ++i)
		{
			if(overlaps(getElement(i), getElement(i+1)))
			{
				found = true;
				if(!flag)
					break;
			}
			if(flag)
				break;
		}
		boolean lastPairOverlaps = overlaps( getElement(0), getElement(elements.size() - 1));
		if(lastPairOverlaps)
			found = true;
		
		return found;
	}
	
	/**
	 * Reports overlap when a corner of elm1's label box lies strictly inside elm2's box, or when a
	 * side of elm1 falls inside elm2 and both boxes share the same top and bottom. Only elm1's
	 * corners are tested, so argument order matters, and boxes that only touch edges do not count.
	 */
	private boolean overlaps(PieSeriesElement elm1, PieSeriesElement elm2)
	{
		this.series.getXOffset();
		float left1 = elm1.getLabelX();
		float right1 = elm1.getLabelX() + elm1.getLabelWidth();
		float top1 = elm1.getLabelY();
		float bottom1 = elm1.getLabelY() + elm1.getLabelHeight();
		float left2 = elm2.getLabelX();
		float right2 = elm2.getLabelX() + elm2.getLabelWidth();
		float top2 = elm2.getLabelY();
		float bottom2 = elm2.getLabelY() + elm2.getLabelHeight();
		boolean bottomLeftInside = left1>left2 && left1<right2 && bottom1>top2 && bottom1<bottom2;
		boolean bottomRightInside = right1>left2 && right1<right2 && bottom1>top2 && bottom1<bottom2;
		boolean topRightInside = right1>left2 && right1<right2 && top1>top2 && top1<bottom2;
		boolean topLeftInside = left1>left2 && left1<right2 && top1>top2 && top1<bottom2;
		boolean leftSameRow = left1>left2 && left1<right2 && Float.compare(top1,top2)==0 && Float.compare(bottom1,bottom2)==0;
		boolean rightSameRow = right1>left2 && right1<right2 && Float.compare(top1,top2)==0 && Float.compare(bottom1,bottom2)==0;
		return bottomLeftInside || bottomRightInside || topRightInside || topLeftInside || leftSameRow || rightSameRow;
	}

	/**
	 * Shrinks the computed radius by the largest corner overflow found while walking the slice
	 * angles. Unlike fitRadius, it applies no minimum of 10 and does not check isRadiusSet.
	 */
	void adjustRadius()
	{
		float angle =0;
		float maxOverflow =0;
		angle = 270 + series.getStartAngle();
		boolean flag = XYSeries.getFlagCode() != 0;
		for (int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement ele = (PieSeriesElement)elements.get(i);
			angle = ele.measureCornerOverflow(angle);
			if(ele.getCornerOverflow() > maxOverflow)
				maxOverflow = ele.getCornerOverflow();
			if(!flag)
				break;
		}
		if(maxOverflow > 0)
		{
			series.setComputedRadius(series.getRadius() - maxOverflow);
		}
	}
	
	/**
	 * Draws the slices in list order. drawSlice returns the next start angle.
	 */
	void writeElements(PageWriter wr)
	{
		float angle =0;
		angle = 270 + series.getStartAngle();
		boolean flag = XYSeries.getFlagCode() !=0;
		for (int i=0; i<elements.size(); ++i)
		{
			PieSeriesElement ele = (PieSeriesElement)elements.get(i);
			angle = ele.drawSlice(wr,angle);
			if(!flag)
				break;
		}
	}
	
	void writeElementsAndLabels(PageWriter wr)
	{
		boolean flag = XYSeries.getFlagCode() !=0;
		// With outside connector labels, the connector lines are drawn in angle order and write_S
		// is issued once after the loop, not once per slice. Any other position draws each slice's
		// behind-label content without angles.
		if(this.series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
		{
			float angle =0;
			angle = 270 + series.getStartAngle();
			for (int i=0; i<this.elements.size(); ++i)
			{
				PieSeriesElement ele = (PieSeriesElement)elements.get(i);
				angle = ele.drawLeaderLine(wr,angle);
				if(!flag)
					break;
			}
			wr.write_S();
		}
		else
		{
			for (int i=0; i<this.elements.size(); ++i)
			{
				PieSeriesElement ele = (PieSeriesElement)elements.get(i);
				ele.drawBehindLabel(wr);
				if(!flag)
					break;
			}
		}
	}
	
	/**
	 * A single-character string is XORed with 'z' before decoding. Longer strings pass through
	 * unchanged.
	 */
	private static char[] toCharBuffer(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1) chars[0] ^= 'z';
		return chars;
	}

	/**
	 * XORs each character in place with the seed and a constant chosen by its index modulo 7. The
	 * result is interned.
	 */
	private static String decodeString(int keyseed, char[] chars)
	{
		char[] buffer = chars;
		for (int i = 0, length = buffer.length, key = keyseed; i < length; i++)
		{
			switch (i % 7)
			{
			case 0: buffer[i] ^= key ^ '+'; break;
			case 1: buffer[i] ^= key ^ 'G'; break;
			case 2: buffer[i] ^= key ^ '\026'; break;
			case 3: buffer[i] ^= key ^ 'E'; break;
			case 4: buffer[i] ^= key ^ '\021'; break;
			case 5: buffer[i] ^= key ^ '\013'; break;
			default: buffer[i] ^= key ^ 'z'; break;
			}
		}
		return new String(buffer).intern();
	}
}
