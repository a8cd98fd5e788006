package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Represents the X axes of a given PlotArea.
 * </p>
 * 
 */

public class XAxisList {

    
    private ArrayList axes = new ArrayList();
    private NumericXAxis defaultNumericAxis;
    
    private IndexedXAxis defaultIndexedAxis;
    
    private DateTimeXAxis defaultDateTimeAxis;
    
    private PercentageXAxis defaultPercentageAxis;

    private PlotArea plotArea;

    /**
     * Initializes a new instance of the XAxisList class.
     * @param plotArea plotArea
     */
    public XAxisList(PlotArea plotArea) {
        this.plotArea = plotArea;
    }
    
    /**
     * <p>
     * Adds an XAxis object to the chart.
     * </p>
     * @param axis axis
     */
    public void add(XAxis axis)
    {
        this.ensureNotSharedWithOtherPlotArea(axis);
        // Each axis can only be added once to the plot area
        if(this.axes.contains(axis))
            return;
        
        this.axes.add(axis);
        // An axis that already has a plot area keeps it
        if(axis.getPlotArea() != null)            
            return;
        
        axis.setPlotArea(this.plotArea);
    }

    /**
     * <p>
     * Returns a chart X axis by index value.
     * </p>
     * @param index index
     * @return XAxis
     */
    public XAxis getXAxis(int index)
    {
        return (XAxis)this.axes.get(index);
    }
    
    /**
     * <p>
     * Gets the number of item in the collection.
     * </p>
     * @return a int value.
     */
    public int size()
    {
        return this.axes.size();
    }

    /**
     * <p>
     * The default numeric X axis.
     * </p>
     * @return NumericXAxis
     */
    public NumericXAxis getDefaultNumericAxis()
    {
        if (defaultNumericAxis == null)
            this.defaultNumericAxis = this.findOrCreateNumericAxis();
        
        return this.defaultNumericAxis;
        
    }
    
    /**
     * <p>
     * Sets the default numeric X axis.
     * </p>
     * @param defaultNumericAxis defaultNumericAxis
     */
    public void setDefaultNumericAxis(NumericXAxis defaultNumericAxis)
    {
        this.defaultNumericAxis = defaultNumericAxis;
        this.add(defaultNumericAxis);
    }

    /**
     * <p>
     * The default indexed X axis.
     * </p>
     * @return IndexedXAxis
     */
    public IndexedXAxis getDefaultIndexedAxis()
    {
        if (this.defaultIndexedAxis == null)
            this.defaultIndexedAxis = this.findOrCreateIndexedAxis();
        
        return this.defaultIndexedAxis;
        
    }
    
    /**
     * <p>
     * Sets the default indexed X axis.
     * </p>
     * @param defaultIndexedAxis defaultIndexedAxis
     */
    public void setDefaultIndexedAxis(IndexedXAxis defaultIndexedAxis)
    {
        this.defaultIndexedAxis = defaultIndexedAxis;
        add(this.defaultIndexedAxis);
    }

    /**
     * <p>
     * The default date time X axis.
     * </p>
     * @return DateTimeXAxis
     */
    public DateTimeXAxis getDefaultDateTimeAxis()
    {
        if (this.defaultDateTimeAxis == null)
            this.defaultDateTimeAxis = this.findOrCreateDateTimeAxis();
        
        return this.defaultDateTimeAxis;
        
    }
    
    /**
     * <p>
     * Sets the default date time X axis.
     * </p>
     * @param defaultDateTimeAxis defaultDateTimeAxis
     */
    public void setDefaultDateTimeAxis(DateTimeXAxis defaultDateTimeAxis)
    {
        this.defaultDateTimeAxis = defaultDateTimeAxis;
        add(this.defaultDateTimeAxis);
    }


    /**
     * <p>
     * The default percentage X axis.
     * </p>
     * @return PercentageXAxis
     */
    public PercentageXAxis getDefaultPercentageAxis()
    {
        if (this.defaultPercentageAxis == null)
            this.defaultPercentageAxis = this.findOrCreatePercentageAxis();
        
        return this.defaultPercentageAxis;
    }

    
    /**
     * Sets the default percentage X axis.
     * @param defaultPercentageAxis defaultPercentageAxis
     */
    public void setDefaultPercentageAxis(PercentageXAxis defaultPercentageAxis) {
        this.defaultPercentageAxis = defaultPercentageAxis;
        add(this.defaultPercentageAxis);
    }

    /**
     * <p>
     * Gets the first axis of the collection.
     * </p>
     * @return XAxis
     */
    public XAxis getFirstAxis()
    {
        if (this.axes.size() > 0)
            return (XAxis)this.axes.get(0);
        return null;
    }

    /**
     * Returns all X axes for this PlotArea.
     * @return All axes.
     */
    ArrayList getAxes() {
        return this.axes;
    }

    /**
     * <p>
     * Determines whether the bottom axis should be drawn on the origin.
     * </p>
     * @return boolean
     */
    boolean isBottomAxisOnOrigin()
    {
        for (int i = 0; i < this.axes.size(); i++)
        {
            XAxis axis = (XAxis)this.axes.get(i);
            if (axis.isVisible() && 
                axis.getAnchorType() == XAxisAnchorType.BOTTOM &&
                axis.getOffset() <= axis.getLineWidth()/2)
                return true;
        }
        return false;

    }
    

    /**
     * <p>
     * Determines whether the top axis should be drawn on the origin.
     * </p>
     * @return boolean
     */
    boolean isTopAxisOnOrigin()
    {
        for (int i = 0; i < this.axes.size(); i++)
        {
            XAxis axis = (XAxis)this.axes.get(i);
            if (axis.isVisible() && 
                axis.getAnchorType() == XAxisAnchorType.TOP &&
                Math.abs(axis.getOffset()) <= axis.getLineWidth()/2)
                return true;
        }
        return false;

    }
    
    /**
     * <p>
     * Refreshes and rescales each axis.
     * </p>
     */
    public void layoutAxes() {
        for (Iterator it = this.axes.iterator(); it.hasNext();) {
            XAxis axis = (XAxis)it.next();
            axis.refresh();
            axis.updateScale();
        }
    }
    
    /**
     * <p>
     * Returns the maximum label height of all series.
     * </p>
     * @return float
     */
    public float getMaxLabelHeight()
    {
        float max = 0;
        for (int i = 0; i < this.axes.size(); i++)
        {
            float current = ((XAxisLabelList)((XAxis)this.axes.get(i)).getLabels2()).getLeadingLabelExtentChecked();
            if (max < current)
                max = current;
        }
        
        return max;
    }
    
    /**
     * <p>
     * Returns the maximum label width.
     * </p>
     * @return float
     * 
     */
    public float getMaxLabelWidth()
    {
        float max = 0.0f;
        for (int i = 0; i < this.axes.size(); i++)
        {
            float current = ((XAxisLabelList)((XAxis)this.axes.get(i)).getLabels2()).getTrailingLabelOffset();
            if (max < current)
                max = current;
        }
        return max;
    }
    
    /**
     * <p>
     * Attempts to return an existing default XAxis, if one exists.
     * </p>
     * @return XAxis
     */
    public XAxis getDefaultAxis()
    {
        XAxis defaultAxis = null;
        if(this.defaultNumericAxis != null)
            defaultAxis = this.defaultNumericAxis;
        else if(this.defaultIndexedAxis != null)
            defaultAxis = this.defaultIndexedAxis;
        else if(this.defaultDateTimeAxis != null)
            defaultAxis = this.defaultDateTimeAxis;
        else if(this.defaultPercentageAxis != null)
            defaultAxis = this.defaultPercentageAxis;
        else if(this.axes.size() != 0)
            defaultAxis = (XAxis)this.axes.get(0);        
        
        return defaultAxis;
    }

    /**
     * <p>
     * Finds and returns a NumericXAxis in the axis collection.  If one does
     * not exist, it will be created.
     * </p>
     * <p>
     * Does not create a default axis.
     * </p>
     * @return NumericXAxis
     */
    public NumericXAxis findOrCreateNumericAxis()
    {
        XAxis existing = null;
        if(this.defaultNumericAxis != null)
            return this.defaultNumericAxis;
        else
        {// Attempt to find an existing numeric axis
            for(int i = 0; i < this.axes.size(); i++)
            {
                existing = (XAxis)this.axes.get(i);
                if(existing instanceof NumericXAxis)
                    return (NumericXAxis) existing;
            }
            if(!(existing instanceof NumericXAxis))                            
            {
                NumericXAxis newNumeric = new NumericXAxis();
                this.add(newNumeric);
                return newNumeric;
            }
        }
        
        return null;
    }

    /**
     * <p>
     * Finds and returns a IndexedXAxis in the axis collection.  If one does
     * not exist, it will be created.
     * <p/>
     * <p>
     * Does not create a default axis.
     * </p>
     * @return IndexedXAxis
     */
    public IndexedXAxis findOrCreateIndexedAxis()
    {
        XAxis existing = null;
        if(this.defaultIndexedAxis != null)
            return this.defaultIndexedAxis;
        else
        {// Attempt to find an existing indexed axis
            for(int i = 0; i < this.axes.size(); i++)
            {
                existing = (XAxis)this.axes.get(i);
                if(existing instanceof IndexedXAxis)
                    return (IndexedXAxis) existing;
            }
            if(!(existing instanceof IndexedXAxis))                            
            {
                IndexedXAxis newIndexed = new IndexedXAxis();
                this.add(newIndexed);
                return newIndexed;
            }
        }
        
        return null;
    }

    /**
     * <p>
     * Finds and returns a PercentageXAxis in the axis collection.  If one does
     * not exist, it will be created.
     * </p>
     * <p>
     * Does not create a default axis.
     * </p>
     * @return PercentageXAxis
     */
    public PercentageXAxis findOrCreatePercentageAxis()
    {
        XAxis existing = null;
        if(this.defaultPercentageAxis != null)
            return this.defaultPercentageAxis;
        else
        {// Attempt to find an existing percentage axis
            for(int i = 0; i < this.axes.size(); i++)
            {
                existing = (XAxis)this.axes.get(i);
                if(existing instanceof PercentageXAxis)
                    return (PercentageXAxis) existing;
            }
            if(!(existing instanceof PercentageXAxis))                            
            {
                PercentageXAxis newPercentage = new PercentageXAxis();
                this.add(newPercentage);
                return newPercentage;
            }
        }
        
        return null;
    }

    /**
     * <p>
     * Finds and returns a DateTimeXAxis in the axis collection.  If one does
     * not exist, it will be created.
     * </p>
     * <p>
     * Does not create a default axis.
     * </p>
     * @return DateTimeXAxis
     */
    public DateTimeXAxis findOrCreateDateTimeAxis()
    {
        XAxis existing = null;
        if(this.defaultDateTimeAxis != null)
            return this.defaultDateTimeAxis;
        else
        {// Attempt to find an existing date time axis
            for(int i = 0; i < this.axes.size(); i++)
            {
                existing = (XAxis)this.axes.get(i);
                if(existing instanceof DateTimeXAxis)
                    return (DateTimeXAxis) existing;
            }
            if(!(existing instanceof DateTimeXAxis))                            
            {
                DateTimeXAxis newDateTime = new DateTimeXAxis();
                this.add(newDateTime);
                return newDateTime;
            }
        }
        
        return null;
    }
    private final static String axisConflictMessage = decode(51, toKeyedChars(""));
    /**
     * <p>
     * Checks to make sure that the passed axis is not already used by a different
     * PlotArea.
     * </p>
     * <p>
     * Throws an exception if an axis is shared.
     * </p>
     * @param axis axis
     */
    private void ensureNotSharedWithOtherPlotArea(XAxis axis)
    {
        boolean conflict = false;

        PlotAreaList areas = this.plotArea.getChart().getPlotAreas();
        for (int sourceIndex = 0; sourceIndex < areas.size(); sourceIndex++)
        {
            PlotArea existing = areas.getPlotArea(sourceIndex);
            if (!existing.equals(this.plotArea) && existing.getXAxes().getAxes().contains(axis))
            {
                conflict = true;
            }
        }

        if(conflict)
            throw new GeneratorException(axisConflictMessage);
    }
    
    /**
     * <p>
     * Calls the draw grid lines method on all x axes.
     * </p>
     * @param writer writer
     */
    public void writeAxes(PageWriter writer)
    {
        for (int i = 0; i < this.axes.size(); i++)
        {   
            XAxis axis = (XAxis)this.axes.get(i);
            axis.drawGridLines(writer);
        }
    } 

    /**
     * <p>
     * Calls the draw axis line method on all x axes.
     * </p>
     * @param writer writer
     */
    public void writeGrid(PageWriter writer)
    {
        for (int i = 0; i < this.axes.size(); i++)
            ((XAxis)this.axes.get(i)).drawAxisLine(writer);
    }

    
    /**
     * <p>
     * Calls the draw labels method on each axis.
     * </p>
     * @param writer writer
     */
    public void writeLabels(PageWriter writer)
    {
        for (int i = 0; i < this.axes.size(); i++)
        {
            XAxis axis = (XAxis)this.axes.get(i);
            axis.drawLabels(writer);
        }
    }

    private static char[] toKeyedChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x24;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
