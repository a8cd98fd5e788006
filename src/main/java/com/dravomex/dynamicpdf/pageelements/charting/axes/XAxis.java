/*
 * Lays out and draws the horizontal category axis of a two-dimensional chart. It turns the
 * inherited minimum, maximum and interval into a per-category width and a tick count, measures how
 * much room labels, tick marks and titles need above and below the plot area, and writes the axis
 * line, grid lines, tick marks, labels and titles through a PageWriter. updateScale has to run
 * first, because label layout reads unitWidth and the grid line and tick drawing read tickCount.
 * computeLabelExtent and the four space methods share mutable state: they overwrite labelExtent
 * and titleOffset, may reset tick lengths and positions, and call each other. So the values later
 * read by getTitleOffset and by the drawing code depend on which queries ran last.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/**
 * Represents the Category axis of a two-dimensional chart.
 * 
 */
public abstract class XAxis extends Axis
{
	/**
	 * Defaults to BOTTOM. It chooses the line geometry in drawAxisLine and the branch taken in
	 * every space method.
	 */
	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	/**
	 * Both default to AUTOMATIC. labelPosition decides how tick extent counts toward label room,
	 * and titlePosition picks the branch in the title-space methods.
	 */
	private XAxisLabelPosition labelPosition = XAxisLabelPosition.AUTOMATIC;
	private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
	/**
	 * Points per category, set by updateScale and passed to label layout when label space is
	 * measured. It stays 0 until updateScale runs with maximum >= minimum.
	 */
	private float unitWidth;
	/**
	 * Tick positions from minimum to maximum inclusive, handed to grid line and tick mark drawing.
	 */
	private int tickCount;
	/**
	 * Room the tick marks take on the label side of the axis. It is never reset, so a branch that
	 * assigns nothing leaves the previous value in place.
	 */
	private float labelExtent;
	/**
	 * Intervals from the minimum up to zero; assigned only when the minimum is negative.
	 */
	private float originOffset;
	/**
	 * Where titles start relative to the axis. All four space methods write it as a side effect,
	 * and getTitleOffset reads it back.
	 */
	private float titleOffset;
	/**
	 * Created only by the interval constructor; the no-arg constructor leaves it null, which the
	 * title code checks for.
	 */
	private TitleList titles;
	/**
	 * Optional grid line settings; a null or invisible entry is skipped when drawing.
	 */
	private XAxisGridLines majorGridLines;
	private XAxisGridLines minorGridLines;
	/**
	 * Tick marks get default lengths of 4 (major) and 2 (minor) whenever a setter, an init method
	 * or adjustTickExtent finds a length of zero or less.
	 */
	private XAxisTickMarks majorTickMarks;
	private XAxisTickMarks minorTickMarks;

	/**
	 * Static and shared by all instances. Throughout the class, an "enumCache != null" test ends
	 * the current branch. The static block installs an array, so those exits are taken unless
	 * setEnumCache later stores null; with null, control runs on into the following branches and
	 * several results change. Only whether the array is null is ever tested.
	 */
	private static Enums[] enumCache;
	static
	{
		if (getEnumCache() == null)
		{
			setEnumCache(new Enums[2]);
		}
	}
	
	/**
	 * Creates no TitleList, so titles stays null for axes built this way.
	 */
	XAxis()
	{
		
	}
	
	/**
	 * Hands the major tick interval to Axis and creates the title list used by getTitles,
	 * drawLabels and the title-space methods.
	 */
	XAxis(float majorTickInterval)
	{
		super(majorTickInterval);
		
		titles = new TitleList(null);
	}
	
	/**
	 * 
	 * Gets an Enum that identifies the point to which the X axis is attached.
	 * 
	 * @return An Enum that identifies the point to which the X axis is attached.
	 */
	public XAxisAnchorType getAnchorType()
	{
		return anchorType;
	}
	/**
	 * 
	 * Sets an Enum that identifies the point to which the X axis is attached.
	 * 
	 * @param anchorType An Enum that identifies the point to which the X axis is attached.
	 */
	public void setAnchorType(XAxisAnchorType anchorType)
	{
		this.anchorType = anchorType;
	}
	/**
	 * Gets an Enum that identifies how labels are positioned on the axis.
	 * 
	 * @return An Enum that identifies how labels are positioned on the axis.
	 */
	public XAxisLabelPosition getLabelPosition()
	{
		return labelPosition; 
	}
	/**
	 * Sets a value that determines how labels are positioned on the axis.
	 * 
	 * @param labelPosition An Enum that identifies how labels are positioned on the axis.
	 */
	public void setLabelPosition(XAxisLabelPosition labelPosition)
	{
		this.labelPosition = labelPosition;
	}
	/**
	 * Gets the major gridlines.
	 * 
	 * @return The major gridlines.
	 */
	public XAxisGridLines getMajorGridLines()
	{
		return majorGridLines;
	}
	/**
	 * Sets the major gridlines.
	 * 
	 * @param majorGridLines  The major gridlines.
	 */
	public void setMajorGridLines(XAxisGridLines majorGridLines)
	{
		this.majorGridLines = majorGridLines;
	}
	/**
	 * Gets the minor gridlines.
	 * 
	 * @return The minor gridlines.
	 */
	public XAxisGridLines getMinorGridLines()
	{
		return minorGridLines;
	}
	/**
	 * Sets the minor gridlines.
	 * 
	 * @param minorGridLines The minor gridlines.
	 */
	public void setMinorGridLines(XAxisGridLines minorGridLines)
	{
		this.minorGridLines = minorGridLines;
	}
	/**
	 * Gets the appearance of the tick marks associated with the major ticks.
	 * 
	 * @return  An XAxisTickMarks object representing the major tick marks.
	 */
	public XAxisTickMarks getMajorTickMarks()
	{
		return majorTickMarks;
	}
	/**
	 * Sets the appearance of the tick marks associated with the major ticks.
	 * 
	 * @param majorTickMarks An XAxisTickMarks object representing the major tick marks.
	 */
	public void setMajorTickMarks(XAxisTickMarks majorTickMarks)
	{
		this.majorTickMarks = majorTickMarks;
		if (this.majorTickMarks != null)
		{
			// A zero or negative length is replaced by the major default of 4; positive lengths
			// are kept as given.
			if (this.majorTickMarks.getLength() <= 0.0F)
			{
				this.majorTickMarks.setLength(4.0F);
			}
		}
	}
	/**
	 * Gets the appearance of the tick marks associated with the minor ticks.
	 * 
	 * @return An XAxisTickMarks object representing the appearance of the tick marks associated with the minor ticks.
	 */
	public XAxisTickMarks getMinorTickMarks()
	{
		return minorTickMarks;
	}
	/**
	 * Sets the appearance of the tick marks associated with the minor ticks.
	 * 
	 * @param minorTickMarks An XAxisTickMarks object representing the appearance of the tick marks associated with the minor ticks.
	 */
	public void setMinorTickMarks(XAxisTickMarks minorTickMarks)
	{
		this.minorTickMarks = minorTickMarks;
		if (this.minorTickMarks != null)
		{
			// Same guard as for the major marks, with the minor default of 2.
			if (this.minorTickMarks.getLength() <= 0.0F)
			{
				this.minorTickMarks.setLength(2.0F);
			}
		}
	}
	/**
	 * Gets the Titles object.
	 * 
	 * @return The Titles object.
	 */
	public TitleList getTitles()
	{
		// Null when the axis was built with the no-arg constructor.
		return titles;
	}
	/**
	 * Gets an Enum defining where on the X axis the title(s) of the X axis are drawn.
	 * 
	 * @return An Enum defining where on the X axis the title(s) of the X axis are drawn.
	 */
	public XAxisTitlePosition getTitlePosition()
	{
		return titlePosition;
	}
	/**
	 * Sets a value defining where on the X axis the title(s) of the X axis are drawn.
	 * 
	 * @param titlePosition An Enum defining where on the X axis the title(s) of the X axis are drawn.
	 */
	public void setTitlePosition(XAxisTitlePosition titlePosition)
	{
		this.titlePosition = titlePosition;
	}
	/**
	 * Gets the width of the space (in points) allocated to a category of data points.
	 * 
	 * @return The width of the space (in points) allocated to a category of data points.
	 */
	public float getUnitWidth()
	{
		return unitWidth;
	}
	
	/**
	 * Package-level read of the value last stored by computeLabelExtent, adjustTickExtent or
	 * clampLabelExtent.
	 */
	float getLabelExtent()
	{
		return labelExtent;
	}
	/**
	 * Gets the offset of the origin from the minimum of the axis, measured in intervals.
	 * 
	 * @return The offset of the origin from the minimum of the axis, measured in intervals.
	 */
	public float getOriginOffset()
	{
		return originOffset;
	}
	
	void updateScale()
	{
		Enums[] enumCache = getEnumCache();
		// Splits the plot width among the categories, plus crossPosition padding on each side.
		// Example: width 400, minimum 0, maximum 10, interval 1 and crossPosition 0.5 give 400 /
		// (10 + 1) ≈ 36.4 per unit, and tickCount 11.
		if (maximum > minimum)
		{
			unitWidth = getPlotArea().getWidth() / (((maximum - minimum) / interval) + (this.getCrossPosition() * 2.0F));
			// The int cast truncates, so a partial final step is dropped: a range of 10.5 with
			// interval 1 gives 11 ticks.
			tickCount = (int) ((maximum - minimum) / interval) + 1;
			
			if (minimum < 0.0F)
			{
				// Example: minimum -2 with interval 0.5 gives originOffset 4. The early return
				// only skips the equal-range test, which cannot match inside this branch.
				originOffset = (Math.abs(minimum) / interval);
				if (enumCache != null)
				{
					return;
				}
			}
		}
		// With a zero range, the single category takes the full width and there is one tick. When
		// maximum is below minimum, nothing is updated and earlier values remain.
		if (maximum == minimum)
		{
			unitWidth = getPlotArea().getWidth();
			tickCount = 1;
		}
	}
	/**
	 * Gets the number of ticks along the category axis.
	 * 
	 * @return The number of ticks along the category axis.
	 */
	public int getTickCount()
	{
		return tickCount;
	}
	/**
	 * Initializes the major ticks of the category axis.
	 */
	public void initMajorTickMarks()
	{
		// Creates marks only when none are set, so an existing configuration is kept. New marks
		// start visible only if the axis itself is visible.
		if (majorTickMarks == null)
		{
			this.majorTickMarks = new XAxisTickMarks();
			majorTickMarks.setLength(4.0F);
			majorTickMarks.setVisible(this.isVisible());
		}
	}

	/**
	 * Initializes the minor ticks of the category axis.
	 */
	public void initMinorTickMarks()
	{
		// Minor counterpart of initMajorTickMarks, with length 2.
		if ( minorTickMarks == null )
		{
			this.minorTickMarks = new XAxisTickMarks();
			minorTickMarks.setLength(2.0F);
			minorTickMarks.setVisible(this.isVisible());
		}
	}

	/**
	 * Unlike getMaxTickExtent, this prefers the major marks whenever they exist, visible or not.
	 * It falls back to the minor marks only when no major marks are set, and returns 0 when
	 * neither is set.
	 */
	float getTickExtent(XAxisAnchorType anchorType)
	{
		if (majorTickMarks != null)
		{
			return majorTickMarks.anchorOffset(anchorType);
		}
		else if (minorTickMarks != null)
		{
			return minorTickMarks.anchorOffset(anchorType);
		}
		else 
		{
			return 0.0F;
		}
	}
	void drawGridLines(PageWriter pageWriter)
	{
		// Major grid lines are written before minor ones; both use the tickCount from the last
		// updateScale.
		if (majorGridLines != null && majorGridLines.getVisible())
		{
			majorGridLines.drawGridLines(pageWriter, this.getPlotArea(), this, tickCount, TickMarkType.MAJOR);
		}
		if (minorGridLines != null && minorGridLines.getVisible())
		{
			minorGridLines.drawGridLines(pageWriter, this.getPlotArea(), this, tickCount, TickMarkType.MINOR);
		}
	}

	void drawAxisLine(PageWriter pageWriter)
	{
		Enums[] enumCache = getEnumCache();
		// Only the line itself depends on axis visibility and on a line style other than none. The
		// tick marks further down follow their own visibility, even when the axis is hidden.
		if (this.isVisible())
		{
			pageWriter.setGraphicsMode();
			pageWriter.setLineWidth(this.getLineWidth());
			pageWriter.setStrokeColor(this.getLineColor());
			pageWriter.setLineStyle(this.getLineStyle());
			// Butt caps end the stroke exactly at the computed end points, which already include
			// the Y axes' left and right overhang.
			pageWriter.setLineCap(LineCap.BUTT);
			
			if (this.getLineStyle() != LineStyle.getNone())
			{
				drawLine:
				{
					if (anchorType == XAxisAnchorType.BOTTOM)
					{
						// The plot's bottom edge is getY() + getHeight(). The offset is
						// subtracted, so a positive offset moves the line toward getY().
						pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftAxisOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() - this.getOffset());
						pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightAxisOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() - this.getOffset());
						
						if (enumCache != null)
						{
							break drawLine; 
						}
					}
					if (anchorType == XAxisAnchorType.TOP)
					{
						// For a top anchor, the line is measured from getY(), and the offset is
						// subtracted in the same way.
						pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftAxisOverhang(), this.getPlotArea().getY() - this.getOffset());
						pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightAxisOverhang(), this.getPlotArea().getY() - this.getOffset());
						
						if (enumCache != null)
						{
							break drawLine; 
						}
					}
					if (anchorType == XAxisAnchorType.FLOATING)
					{
						// The floating line sits where the Y axis scale puts it: the bottom edge,
						// minus zeroOffset and crossPosition in interval lengths, minus the offset
						// scaled by intervalLength / interval2. Example: bottom 500, zeroOffset 2,
						// intervalLength 30, crossPosition 0 and offset 0 give y = 440.
						// isAtBottomEdge, isAtTopEdge, getExcessBelow and getFloatingOffsetY use
						// the same terms.
						pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftAxisOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() - (this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength()) - (this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition()) - (this.getOffset() * (this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2())));
						pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightAxisOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() - (this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength()) - (this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition()) - ( this.getOffset() * ( this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2() )));
					}
				}
				// Strokes the path built above, using the width, colour, style and cap set before
				// it.
				pageWriter.write_S();
			}
		}
		// Ticks use tickCount from updateScale, like the grid lines.
		if ( majorTickMarks != null && majorTickMarks.getVisible() )
		{
			majorTickMarks.drawTickMarks(pageWriter, this.getPlotArea(), this, tickCount, TickMarkType.MAJOR);
		}
		if ( minorTickMarks != null && minorTickMarks.getVisible() )
		{
			minorTickMarks.drawTickMarks(pageWriter, this.getPlotArea(), this, tickCount, TickMarkType.MINOR);
		}
	}
	
	void drawLabels(PageWriter pageWriter)
	{
		if (labels.isVisible())
		{
			// labelExtent is recomputed just before the label list draws, so it reflects the
			// current anchor, position, offset and tick settings.
			computeLabelExtent();			
			((XAxisLabelList) labels).drawLabels(pageWriter, this.getPlotArea(), this);
		}
		// Titles are drawn even when the labels are hidden.
		if (titles != null)
		{
			titles.drawXAxisTitles(pageWriter, this.getPlotArea(), this);
		}
	}

	private void computeLabelExtent()
	{
		Enums[] enumCache = getEnumCache();
		// Labels on the side opposite the anchor use the tick extent measured as if the axis were
		// anchored there: labels below a top axis take the BOTTOM measure, and labels above a
		// bottom or floating axis take the TOP measure.
		if (labelPosition == XAxisLabelPosition.BELOW_XAXIS && anchorType == XAxisAnchorType.TOP)
		{
			labelExtent = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
			if (enumCache != null)
			{
				return; 
			}
		}
		if (labelPosition == XAxisLabelPosition.ABOVE_XAXIS && (anchorType == XAxisAnchorType.BOTTOM || anchorType == XAxisAnchorType.FLOATING))
		{
			labelExtent = this.getMaxTickExtent(XAxisAnchorType.TOP);
			if (enumCache != null)
			{
				return; 
			}
		}
		// A floating axis with labels above the plot counts its ticks only when its line lies on
		// the plot's top edge; otherwise the extent is 0.
		if (labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && anchorType == XAxisAnchorType.FLOATING)
		{
			if (this.isAtTopEdge())
			{
				labelExtent = this.getMaxTickExtent(XAxisAnchorType.TOP);
				
				if (enumCache != null)
				{
					return; 
				} 
			}
			labelExtent = 0.0F;
			if (enumCache != null)
			{
				return; 
			} 
		}
		if (labelPosition == XAxisLabelPosition.BELOW_PLOTAREA || labelPosition == XAxisLabelPosition.AUTOMATIC)
		{
			// For a floating axis with labels below the plot, the full tick extent counts at the
			// bottom edge. Elsewhere only the part of the ticks that reaches past the plot bottom
			// counts, and 0 if none does.
			if (anchorType == XAxisAnchorType.FLOATING)
			{
				if (isAtBottomEdge())
				{
					labelExtent = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					if (enumCache != null)
					{
						return; 
					}
				} 
				if (this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) > 0.0F)
				{
					labelExtent = this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING));
					if (enumCache != null)
					{
						return; 
					}
				} 
				labelExtent = 0.0F;
				if (enumCache != null)
				{
					return; 
				} 
			} 
			// A top anchor returns here without assigning anything, so labelExtent keeps its
			// previous value. Only a bottom anchor goes on to adjustTickExtent.
			if (anchorType != XAxisAnchorType.BOTTOM)
			{
				return; 
			}
			adjustTickExtent();
			if (enumCache != null)
			{
				return; 
			} 
		}
		// A bottom anchor with AUTOMATIC labels takes the extent from adjustTickExtent, clamped by
		// the offset.
		if (labelPosition == XAxisLabelPosition.AUTOMATIC && anchorType == XAxisAnchorType.BOTTOM )
		{
			adjustTickExtent();
			if (enumCache != null)
			{
				return; 
			} 
		} 
		if (labelPosition == XAxisLabelPosition.AUTOMATIC && anchorType == XAxisAnchorType.TOP)
		{
			adjustTickExtent();
			if (enumCache != null)
			{
				return; 
			}
		}
		// A top axis with labels above the plot also takes the clamped extent from
		// adjustTickExtent.
		if (labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA  && anchorType == XAxisAnchorType.TOP)
		{
			adjustTickExtent();
			if (enumCache != null)
			{
				return; 
			} 
		} 
		
		// Every other combination, such as BELOW_XAXIS on a bottom axis, uses the larger visible
		// tick extent for the current anchor, with no clamping.
		labelExtent = this.getMaxTickExtent(anchorType);
	}

	private void adjustTickExtent()
	{
		// Restores default lengths on visible marks, then keeps the larger of the two extents for
		// the current anchor. Only the major marks overwrite labelExtent; if they are missing or
		// hidden, the minor comparison starts from whatever labelExtent already held.
		if ( majorTickMarks != null && majorTickMarks.getVisible())
		{
			if ( majorTickMarks.getLength() <= 0.0F )
			{
				majorTickMarks.setLength(4.0F);
			}
			labelExtent = majorTickMarks.anchorOffset(anchorType);
		}
		if ( minorTickMarks != null && minorTickMarks.getVisible())
		{
			if ( minorTickMarks.getLength() <= 0.0F )
			{
				minorTickMarks.setLength(2.0F);
			}
			if ( labelExtent < minorTickMarks.anchorOffset(anchorType))
			{
				labelExtent = minorTickMarks.anchorOffset(anchorType);
			}
		}
		// The offset clamp is skipped for the ABOVE_XAXIS and BELOW_XAXIS positions.
		if ( labelExtent != 0.0F )
		{
			if ( labelPosition != XAxisLabelPosition.ABOVE_XAXIS && labelPosition != XAxisLabelPosition.BELOW_XAXIS )
			{
				clampLabelExtent();	
			}
		}
	}

	/**
	 * A pure query: it sets no default lengths and writes no fields. Example: visible major marks
	 * giving 4 and visible minor marks giving 6 return 6. With no visible marks it returns 0.
	 */
	private float getMaxTickExtent(XAxisAnchorType anchorType)
	{
		float maxTickExtent = 0.0F;
		if ( majorTickMarks != null && majorTickMarks.getVisible() )
		{
			maxTickExtent = majorTickMarks.anchorOffset(anchorType);
		}
		if ( minorTickMarks != null && minorTickMarks.getVisible() )
		{
			if ( maxTickExtent < minorTickMarks.anchorOffset(anchorType))
			{
				maxTickExtent = minorTickMarks.anchorOffset(anchorType);
			}
		}
		return maxTickExtent;
	}	
	
	private void clampLabelExtent()
	{
		Enums[] enumCache = getEnumCache();
		// Removes the part of the extent covered by the axis offset. With labelExtent 4: an offset
		// of 5 or -5 gives 0, an offset of 3 gives 1, and an offset of 0 leaves 4, because both
		// tests require a nonzero offset.
		if ( Math.abs(this.getOffset()) >= labelExtent && Math.abs(this.getOffset()) > 0.0F )
		{
			labelExtent = 0.0F;
			
			if (enumCache != null)
			{
				return; 
			}
		}
		if ( Math.abs(this.getOffset()) < labelExtent && Math.abs(this.getOffset()) > 0.0F )
		{
			labelExtent -= Math.abs(this.getOffset());
		}
	}

	/**
	 * Gets the space (in points) needed above the plot area for the labels and tick marks.
	 * 
	 * @return The space needed above the plot area.
	 */
	public float getTopLabelSpace()
	{
		// Needs unitWidth from updateScale for label layout. Besides returning the space, this
		// method can change tick positions, tick lengths, labelExtent and titleOffset.
		float returnObject = 0.0F;
		Enums[] enumCache = getEnumCache();
		float labelSpace = 0.0F;

		if ( labels.isVisible() )
		{
			// Laid-out label size plus the label gap. It stays 0 when labels are hidden, leaving
			// only tick extent to contribute.
			labelSpace = ((XAxisLabelList) labels).layoutLabels(unitWidth) + this.getLabelOffset();
		}
		// a top anchored axis draws its automatically positioned ticks above the line
		if ( anchorType.getValue() == 1 )
		{
			// Only AUTOMATIC positions change. The change is stored on the tick mark objects, so
			// later drawing and later space queries see ABOVE.
			if ( majorTickMarks != null && majorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC)
			{
				majorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}	
			if ( minorTickMarks != null && minorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC)
			{
				minorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}  
		}
		// Refreshes labelExtent before any branch below reads it.
		adjustTickExtent();
		// The labelled blocks route each numeric label position. Value 0 passes through the anchor
		// switch after belowPlotArea and then the final one; 1 enters abovePlotArea; 2 goes
		// straight to the final anchor switch; 3 enters aboveXAxisAnchor; 4 is handled in place;
		// any other value returns 0.
		belowXAxis:
		{
			belowPlotArea:
			{
				aboveXAxis:
				{
					switch ( labelPosition.getValue() )
					{
						case 0:
							break belowPlotArea;
						case 1:
							break;
						case 2:
							break belowXAxis;
						case 3:
							break aboveXAxis;
						case 4:
							automatic:
							{
								// For automatic placement, anchor value 1 needs labels plus
								// labelExtent. Value 2 needs only the TOP tick extent, and only
								// when the floating line is on the top edge. Any other anchor
								// needs nothing above the plot.
								switch ( anchorType.getValue() )
								{
									case 1:
										returnObject = labelSpace + labelExtent;
										if ( enumCache == null )
										{
											break;
										}
										break automatic;
									case 2:
										break;
									default:
										break automatic;
								}
								if ( this.isAtTopEdge() )
								{
									returnObject = this.getMaxTickExtent(XAxisAnchorType.TOP);
								}
							}
							if ( enumCache == null )
							{
								break;
							}
							return returnObject;
						default:
							return returnObject;
					}
					// For labels above the plot, anchor 0 needs just the labels and anchor 1 needs
					// labels plus labelExtent. Anchor 2 needs labels plus the TOP tick extent when
					// the floating line is on the top edge, and just the labels otherwise.
					abovePlotArea:
					{
						abovePlotAreaFloating:
						{
							switch ( anchorType.getValue() )
							{
								case 0:
									break;
								case 1:
									returnObject = labelSpace + labelExtent;
									if ( enumCache == null )
									{
										break;
									}
									break abovePlotArea;
								case 2:
									break abovePlotAreaFloating;
								default:
									break abovePlotArea;
							}
							returnObject = labelSpace;
							if ( enumCache != null )
							{
								break abovePlotArea;
							}
						}
						if ( this.isAtTopEdge() )
						{
							returnObject = labelSpace + this.getMaxTickExtent(XAxisAnchorType.TOP);
							if ( enumCache == null )
							{
								returnObject = labelSpace;
							}
						}
						else
						{
							returnObject = labelSpace;
						}
					}
					if ( enumCache != null )
					{
						return returnObject;
					}
				}
				// For labels above the line on anchor 1, the label and tick band reaches past the
				// plot by its size less the absolute offset. Example: labelSpace 12, labelExtent 4
				// and offset 6 give 10; an offset above 16 gives 0. The band also sets titleOffset
				// for titles above the axis.
				aboveXAxisAnchor:
				{
					switch ( anchorType.getValue() )
					{
						case 1:
							if ( titlePosition == XAxisTitlePosition.ABOVE_XAXIS )
							{
								titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.TOP);
							}
							if ( Math.abs(this.getOffset()) == 0.0F )
							{
								returnObject = labelSpace + labelExtent;
								
								if (enumCache != null)
								{
									break aboveXAxisAnchor; 
								}
							}
							if ( Math.abs(this.getOffset()) <= labelSpace + labelExtent )
							{
								returnObject = labelSpace + labelExtent - Math.abs(this.getOffset());
								
								if (enumCache == null)
								{
									break; 
								}
							}
							break aboveXAxisAnchor;
						case 2:
							break;
						default:
							break aboveXAxisAnchor;
					}
					if ( this.isAtTopEdge() )
					{
						returnObject = labelSpace + this.getMaxTickExtent(XAxisAnchorType.TOP);
					}
				}
				if ( enumCache != null )
				{
					return returnObject;
				}
			}
			// Anchor 1 takes labelExtent and anchor 2 the TOP tick extent at the top edge; the
			// final switch below may then overwrite the result.
			switch ( anchorType.getValue() )
			{
				case 1:
					returnObject = labelExtent;
					if ( enumCache == null )
					{
						break;
					}
					break belowXAxis;
				case 2:
					break;
				default:
					break belowXAxis;
			}
			if ( this.isAtTopEdge() )
			{
				returnObject = this.getMaxTickExtent(XAxisAnchorType.TOP);
			}
		}
		// For anchor 1, only the tick extent counts here, reduced by the absolute offset. Example:
		// labelExtent 4 with offset 3 gives 1, and with offset 0 gives 4.
		switch ( anchorType.getValue() )
		{
			case 1:
				if ( Math.abs(this.getOffset()) == 0.0F )
				{
					returnObject = labelExtent;
					if ( enumCache != null )
					{
						return returnObject;
					}
				}
				if ( Math.abs(this.getOffset()) <= labelExtent )
				{
					returnObject = labelExtent - Math.abs(offset);
					if ( enumCache == null )
					{
						break;
					}
				}
				return returnObject;
			case 2:
				break;
			default:
				return returnObject;
		}
		if ( this.isAtTopEdge() )
		{
			returnObject = this.getMaxTickExtent(XAxisAnchorType.TOP);
		}
		return returnObject;
	}

	/**
	 * Gets the space (in points) needed above the plot area for the titles.
	 * 
	 * @return The space needed above the plot area for the titles.
	 */
	public float getTopTitleSpace()
	{
		float returnObject = 0.0F;
		Enums[] enumsCache = getEnumCache();
		float titleSpace = 0.0F;
		
		if ( titles != null )
		{
			// Applies the chart's defaults to each title before reading its outer height, so the
			// sum reflects those defaults. With a null cache, only the first title is counted.
			for (int i=0; i < titles.size(); i++)
			{
				Title title = titles.getTitle(i);
				title.applyChartDefaults(this.getPlotArea().getChart());
				titleSpace += title.getOuterHeight();
				
				if (enumsCache == null)
				{
					break; 
				}
			}
			aboveXAxis:
			{
				// Title position 1 reserves the full title height. Position 4 reserves it only for
				// anchor 1. Position 3 goes on to the anchor analysis below. Position 2 only
				// records titleOffset from the BOTTOM tick extent for anchor 1 and reserves
				// nothing. Other values reserve nothing.
				switch(titlePosition.getValue())
				{
					case 1:
						break;
					case 2:
						switch(anchorType.getValue())
						{
							case 1:
								titleOffset = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
								return returnObject;
							default:
								return returnObject;
						}
					case 3:
						break aboveXAxis;
					case 4:
						switch(anchorType.getValue())
						{
							case 1:
								returnObject = titleSpace;
								break;
							default:
								break;
						}
						if (enumsCache == null)
						{
							break;
						}
						return returnObject;
					default:
						return returnObject;
				}
				returnObject = titleSpace;
				if (enumsCache != null)
				{
					return returnObject;
				}
			}
			switch(anchorType.getValue())
			{
				case 1:
				{
					// With labels above the line on anchor 1, titles count in full when there is
					// no offset or when labels already need top space. Otherwise only the part of
					// the band from titleOffset to titleOffset + titleSpace that lies past the
					// absolute offset counts. Example: titleOffset 4, titleSpace 20 and offset 10
					// give 14. titleOffset is whatever earlier calls, including the
					// getTopLabelSpace call here, last stored.
					if ( labelPosition == XAxisLabelPosition.ABOVE_XAXIS )
					{
						if ( this.getOffset() == 0.0F )
						{
							returnObject = titleSpace;
							if (enumsCache != null)
							{
								return returnObject; 
							}
						}
						if ( !(Math.abs(this.getOffset()) > 0.0F) )
						{
							return returnObject;
						}
						if ( this.getTopLabelSpace() > 0.0F )
						{
							returnObject = titleSpace;
							if (enumsCache != null)
							{
								return returnObject; 
							}
						}
						if ( !(Math.abs(this.getOffset()) >= titleOffset) || !(Math.abs(this.getOffset()) <= titleOffset + titleSpace) )
						{
							return returnObject;
						}
						returnObject = (titleOffset + titleSpace) - Math.abs(this.getOffset());
						
						if (enumsCache != null)
						{
							return returnObject; 
						}
					}
					// For other label positions with no offset, titles start just past the top
					// label space and count in full. With an offset, titles start after the TOP
					// tick extent, and only what reaches past both the offset and the label space
					// counts. Example: titleSpace 20, tick extent 4, offset 10 and topLabelSpace 8
					// give 24 - 10 - 8 = 6.
					float topLabelSpace = this.getTopLabelSpace();
					if ( this.getOffset() == 0.0F )
					{
						returnObject = titleSpace;
						titleOffset = topLabelSpace;
						if (enumsCache != null)
						{
							return returnObject; 
						}
					}
					if ( Math.abs(this.getOffset()) > 0.0F )
					{
						titleOffset = this.getMaxTickExtent(XAxisAnchorType.TOP);
						if ( Math.abs(this.getOffset()) <= titleOffset + titleSpace && titleOffset + titleSpace - Math.abs(this.getOffset()) > topLabelSpace )
						{
							return (titleSpace + titleOffset - Math.abs(this.getOffset())) - topLabelSpace;
						}
					}
					return returnObject;
				}
				default:
					return returnObject;
			}
		}
		return returnObject;
	}
	
	/**
	 * Gets the space (in points) needed below the plot area for the labels and tick marks.
	 * 
	 * @return The space needed below the plot area.
	 */
	public float getBottomLabelSpace()
	{
		// Counterpart of getTopLabelSpace for the space below the plot. At the bottom edge it uses
		// the FLOATING tick extent. It also calls adjustTickExtent and can write titleOffset, but
		// it leaves tick positions alone.
		float returnObject = 0.0F;
		Enums[] enumCache = getEnumCache();
		float labelSpace = 0.0F;

		if ( labels.isVisible() )
		{
			labelSpace = ((XAxisLabelList) labels).layoutLabels(unitWidth) + this.getLabelOffset();
		}
		this.adjustTickExtent();
		// Label position 0 goes to belowPlotAreaAnchor. Value 1 runs the anchor switch after this
		// one and then aboveXAxisAnchor. Value 2 jumps to belowXAxisAnchor, 3 goes to
		// aboveXAxisAnchor, 4 is handled in place, and any other value returns 0.
		belowXAxis:
		{
			belowPlotArea:
			{
				aboveXAxis:
				{
					switch ( labelPosition.getValue() )
					{
						case 0:
							break belowPlotArea;
						case 1:
							break;
						case 2:
							break belowXAxis;
						case 3:
							break aboveXAxis;
						case 4:
							automatic:
							{
								// For automatic placement, anchor 0 needs labels plus labelExtent.
								// Anchor 2 needs labels plus the FLOATING tick extent at the
								// bottom edge; otherwise labels plus the ticks' excess below the
								// plot, or just the labels when there is no excess.
								switch ( anchorType.getValue() )
								{
									case 0:
										returnObject = labelSpace + labelExtent;
										if ( enumCache == null )
										{
											break;
										}
										break automatic;
									case 2:
										break;
									default:
										break automatic;
								}
								if ( this.isAtBottomEdge() )
								{
									returnObject = labelSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING);
									if (enumCache != null)
									{
										break automatic; 
									}
								}
								if ( this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING)) > 0.0F)
								{
									returnObject = labelSpace + this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING));
									if (enumCache == null)
									{
										returnObject = labelSpace;
									}
								}
								else
								{
									returnObject = labelSpace;
								}
							}
							if ( enumCache == null )
							{
								break;
							}
							return returnObject;
						default:
							return returnObject;
					}
					switch ( anchorType.getValue() )
					{
						case 0:
							returnObject = labelExtent;
							if ( enumCache == null )
							{
								break;
							}
							break aboveXAxis;
						case 2:
							break;
						default:
							break aboveXAxis;
					}
					if ( this.isAtBottomEdge() )
					{
						returnObject = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					}
				}
				// With labels above the line, only tick extent is left below. For anchor 0 that is
				// labelExtent less the signed offset: labelExtent 4 with offset 1 gives 3, and a
				// negative offset raises the result. For anchor 2, the FLOATING tick extent counts
				// only at the bottom edge.
				aboveXAxisAnchor:
				{
					switch ( anchorType.getValue() )
					{
						case 0:
							if ( titlePosition == XAxisTitlePosition.ABOVE_XAXIS )
							{
								titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.TOP);
							}
							if ( this.getOffset() == 0.0F )
							{
								returnObject = labelExtent;
								
								if (enumCache != null)
								{
									break aboveXAxisAnchor; 
								}
							}
							if ( this.getOffset() <= labelExtent )
							{
								returnObject = labelExtent - offset;
								
								if (enumCache == null)
								{
									break; 
								}
							}
							break aboveXAxisAnchor;
						case 2:
							break;
						default:
							break aboveXAxisAnchor;
					}
					if ( titlePosition == XAxisTitlePosition.ABOVE_XAXIS )
					{
						titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.TOP);
					} 
					if ( this.isAtBottomEdge() )
					{
						returnObject = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					}
				}
				if ( enumCache != null )
				{
					return returnObject;
				}
			}
			// For labels below the plot, anchor 0 needs labels plus labelExtent, and anchor 1
			// needs just the labels. Anchor 2 needs labels plus the full FLOATING tick extent at
			// the bottom edge, and otherwise labels plus the ticks' excess below the plot.
			belowPlotAreaAnchor:
			{
				belowPlotAreaFloating:
				{
					switch ( anchorType.getValue() )
					{
						case 0:
							returnObject = labelSpace + labelExtent;
							if ( enumCache == null )
							{
								break;
							}
							break belowPlotAreaAnchor;
						case 1:
							break;
						case 2:
							break belowPlotAreaFloating;
						default:
							break belowPlotAreaAnchor;
					}
					returnObject = labelSpace;
					if ( enumCache != null )
					{
						break belowPlotAreaAnchor;
					}
				}
				if ( this.isAtBottomEdge() )
				{
					returnObject = labelSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					if ( enumCache == null )
					{
						returnObject = labelSpace + this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING));
					}
				}
				else
				{
					returnObject = labelSpace + this.getExcessBelow(this.getMaxTickExtent(XAxisAnchorType.FLOATING));
				} 
			}
			if ( enumCache != null )
			{
				return returnObject;
			}
		}
		// For labels below the line on anchor 0, the label and tick band counts past the signed
		// offset. Example: labelSpace 12, labelExtent 4 and offset 5 give 11, and an offset above
		// 16 gives 0. Anchor 2 measures the band from the floating line: it counts in full at the
		// bottom edge and otherwise only as excess below the plot. Both set titleOffset to just
		// past the labels and ticks.
		belowXAxisAnchor:
		{
			switch ( anchorType.getValue() )
			{
				case 0:
					titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
					if ( this.getOffset() == 0.0F )
					{
						returnObject = labelSpace + labelExtent;
						
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					if ( this.getOffset() <= labelSpace + labelExtent )
					{
						returnObject = labelSpace + labelExtent - this.getOffset();
						
						if (enumCache == null)
						{
							break; 
						}
					}
					return returnObject;
				case 1:
					break belowXAxisAnchor;
				case 2:
					break;
				default:
					return returnObject;
			}
			titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING);
			if ( this.isAtBottomEdge() )
			{
				returnObject = labelSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING);
				if (enumCache != null)
				{
					return returnObject; 
				}
			}
			returnObject = this.getExcessBelow(labelSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING));
			if (enumCache != null)
			{
				return returnObject; 
			}
		}
		// Routes that leave belowXAxisAnchor without returning, such as anchor 1, reserve nothing.
		// They still record titleOffset when titles sit below the axis line.
		if ( titlePosition == XAxisTitlePosition.BELOW_XAXIS ) 
		{
			titleOffset = labelSpace + this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
		} 
			
		return returnObject;
	}

	/**
	 * Gets the space (in points) needed below the plot area for the titles.
	 * 
	 * @return The space needed below the plot area for the titles.
	 */
	public float getBottomTitleSpace()
	{
		float returnObject = 0.0F;
		Enums[] enumCache = getEnumCache();
		float titleSpace = 0.0F;
		
		if ( titles != null )
		{
			// Same title measurement as getTopTitleSpace.
			for (int i=0; i < titles.size(); i++)
			{
				Title title = titles.getTitle(i);
				title.applyChartDefaults(this.getPlotArea().getChart());
				titleSpace += title.getOuterHeight();
				if (enumCache == null)
				{
					break; 
				}  
			}
			belowXAxis:
			{
				// Title position 0 reserves the full height, and 4 reserves it for anchors 0 and
				// 2. Position 3 records titleOffset from the TOP tick extent for anchors 0 and 2,
				// unless labels are ABOVE_XAXIS, and reserves nothing. Position 2 goes on to the
				// anchor analysis. Other values reserve nothing.
				switch(titlePosition.getValue())
				{
					case 0:
						break;
					case 2:
						break belowXAxis;
					case 3:
						switch(anchorType.getValue())
						{
							case 0:
							case 2:
								if ( labelPosition != XAxisLabelPosition.ABOVE_XAXIS )
								{
									titleOffset = this.getMaxTickExtent(XAxisAnchorType.TOP);
								} 
								return returnObject;
							default:
								return returnObject;
						}
					case 4:
						switch(anchorType.getValue())
						{
							case 0:
							case 2:
								returnObject = titleSpace;
								break;
							default:
								break;
						}
						if (enumCache == null)
						{
							break;
						}
						return returnObject;
					default:
						return returnObject;
				}
				returnObject = titleSpace;
				if (enumCache != null)
				{
					return returnObject;
				}
			}
			switch(anchorType.getValue())
			{
				case 0:
				{
					// For anchor 0 with BELOW_XAXIS labels, titles count in full when there is no
					// offset or when labels already need bottom space. Otherwise only the part of
					// the title band past the offset counts. A negative offset reserves nothing.
					if ( labelPosition == XAxisLabelPosition.BELOW_XAXIS )
					{
						if ( this.getOffset() == 0.0F )
						{
							returnObject = titleSpace;
							if (enumCache != null)
							{
								return returnObject; 
							}
						}
						if ( !(this.getOffset() > 0.0F) )
						{
							return returnObject;
						}
						if ( this.getBottomLabelSpace() > 0.0F )
						{
							returnObject = titleSpace;
							if (enumCache != null)
							{
								return returnObject; 
							}
						} 
						if ( !(this.getOffset() >= titleOffset) || !(this.getOffset() <= (titleOffset + titleSpace)) )
						{
							return returnObject;
						}
						returnObject = (titleOffset + titleSpace) - this.getOffset();
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					// For other label positions with no offset, titles start after the bottom
					// label space and count in full. With a positive offset, they start after the
					// BOTTOM tick extent, and only the part past both the offset and the label
					// space counts. Example: titleSpace 20, tick extent 4, offset 10 and
					// bottomLabelSpace 6 give 14 - 6 = 8.
					float bottomLabelSpace = this.getBottomLabelSpace();
					if ( this.getOffset() == 0.0F )
					{
						returnObject = titleSpace;
						titleOffset = bottomLabelSpace;
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					if ( this.getOffset() > 0.0F )
					{
						titleOffset = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
						if ( offset <= titleOffset + titleSpace && (titleOffset + titleSpace) - this.offset > bottomLabelSpace )
						{
							return (titleSpace + titleOffset - this.getOffset()) - bottomLabelSpace;
						}
					}
					return returnObject;
				}

				// Anchor 1 reserves nothing below. It only records the BOTTOM tick extent as
				// titleOffset for AUTOMATIC or ABOVE_PLOTAREA labels.
				case 1:
					if ( labelPosition != XAxisLabelPosition.AUTOMATIC && labelPosition != XAxisLabelPosition.ABOVE_PLOTAREA )
					{
						return returnObject;
					}
					titleOffset = this.getMaxTickExtent(XAxisAnchorType.BOTTOM);
					return returnObject;
					
				case 2:
				{
					// Mirrors the anchor 0 case, but the title band is compared with
					// getFloatingOffsetY, the line's distance above the plot bottom, instead of
					// with the raw offset.
					if ( labelPosition == XAxisLabelPosition.BELOW_XAXIS )
					{
						if ( this.isAtBottomEdge() )
						{
							returnObject = titleSpace;
							if (enumCache != null)
							{
								return returnObject; 
							}
						}
						if ( !(this.getOffset() > 0.0F) )
						{
							return returnObject;
						}
						if ( this.getBottomLabelSpace() > 0.0F )
						{
							returnObject = titleSpace;
							if (enumCache != null)
							{
								return returnObject; 
							}
						} 
						if ( !(this.getFloatingOffsetY() >= titleOffset) || !(this.getFloatingOffsetY() <= titleOffset + titleSpace) )
						{
							return returnObject;
						}
						returnObject = (titleOffset + titleSpace) - this.getFloatingOffsetY();
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					float bottomLabelSpace = this.getBottomLabelSpace();
					if ( this.isAtBottomEdge() )
					{
						returnObject = titleSpace;
						titleOffset = bottomLabelSpace;
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					if ( this.getExcessBelow(titleSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) > bottomLabelSpace )
					{
						returnObject = this.getExcessBelow(titleSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) - bottomLabelSpace;
						titleOffset = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
						if (enumCache != null)
						{
							return returnObject; 
						}
					}
					if ( !(this.getExcessBelow(titleSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) < bottomLabelSpace) && this.getExcessBelow(titleSpace + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) != 0.0F )
					{
						return returnObject;
					}
					titleOffset = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
					return returnObject;
				}
				default:
					return returnObject;
			}
		}
		return returnObject;
	}
	
	/**
	 * Returns whatever the most recent space query stored, so call the space methods first. Each
	 * later call can change the value.
	 */
	public float getTitleOffset()
	{
		return titleOffset;
	}
	
	private boolean isAtBottomEdge()
	{
		// Both positions are truncated to int before comparing, so a plot bottom of 500.7 and a
		// line at 500.2 both give 500 and the result is true. A bottom of 500.1 and a line at
		// 499.9 give 500 and 499, so the result is false.
		int plotAreaOffsetY = new Float(this.getPlotArea().getY() + this.getPlotArea().getHeight()).intValue();		
		float actualYOffset = this.getPlotArea().getY() + this.getPlotArea().getHeight() 
								- this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength()
								- this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition()
								- this.getOffset() * this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2();
				
		if ( plotAreaOffsetY == new Float(actualYOffset).intValue() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns how far the given space reaches below the plot area when measured from the floating axis line.
	 */
	private float getExcessBelow(float labelSpace)
	{
		float offsetYAxisY = (this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength())
			+ (this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition())
			+ (this.getOffset() * this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2());
		if ( labelSpace > offsetYAxisY )
		{
			return labelSpace - offsetYAxisY;
		}	
		return 0.0F;
	}

	private float getFloatingOffsetY()
	{
		// The same distance as in getExcessBelow, returned without any comparison.
		return (this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength())
		+ (this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition())
		+ (this.getOffset() * this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2());
	}

	private boolean isAtTopEdge()
	{
		// Same truncated comparison as isAtBottomEdge, but against the plot top getY(). It is true
		// when the floating line falls in the same whole unit as the top edge.
		int plotAreaOffsetY = new Float(this.getPlotArea().getY()).intValue();
		float actualYOffset = this.getPlotArea().getY() + this.getPlotArea().getHeight() 
								- this.getPlotArea().getYAxis().getZeroOffset() * this.getPlotArea().getYAxis().getIntervalLength()
								- this.getPlotArea().getYAxis().getIntervalLength() * this.getPlotArea().getYAxis().getCrossPosition()
								- this.getOffset() * this.getPlotArea().getYAxis().getIntervalLength() / this.getPlotArea().getYAxis().getInterval2();
		if ( plotAreaOffsetY == new Float(actualYOffset).intValue() )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the cache shared by every XAxis; storing null changes which branches the layout
	 * methods follow.
	 */
	public static void setEnumCache(Enums[] enumCache)
	{
		XAxis.enumCache = enumCache;
	}
	
	public static Enums[] getEnumCache()
	{
		return enumCache;
	}
}
