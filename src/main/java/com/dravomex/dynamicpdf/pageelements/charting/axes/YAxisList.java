/*
 * Holds the Y axes of one plot area in insertion order and binds newly added axes to that plot
 * area. Default axes for the numeric, indexed, date-time and percentage kinds are cached in fields
 * and filled lazily through the findOrCreate methods, which reuse the first matching axis in the
 * list or create and add one. Before an axis is added, the chart's other plot areas are scanned so
 * that one axis cannot belong to two plot areas. Package methods report edge and overhang widths
 * from each axis's anchor, offset and line width, and the public layout and draw methods forward
 * to every axis in list order.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class YAxisList
{
    /**
     * Raw list of YAxis in insertion order; index 0 is what getFirstAxis returns and what
     * getDefaultAxis falls back to. It is handed out live by getAxes for other lists' sharing
     * checks.
     */
    private ArrayList axes;
    /**
     * Cached default numeric axis, filled by the first getDefaultNumericAxis call or by its
     * setter; the other three default fields follow the same pattern and also set the priority
     * used by getDefaultAxis.
     */
    private NumericYAxis defaultNumericAxis;
    private IndexedYAxis defaultIndexedAxis;
    private DateTimeYAxis defaultDateTimeAxis;
    private PercentageYAxis defaultPercentageAxis;
    /**
     * Owning plot area; given to added axes that have none and used to reach the chart for the
     * sharing check, so it and its chart must be non-null before add is called.
     */
    private PlotArea plotArea;

    public YAxisList(PlotArea plotArea)
    {
        axes = new ArrayList();
        this.plotArea = plotArea;
    }

    public void add(YAxis axis)
    {
        // The sharing check runs before the duplicate test, so re-adding an axis already in this
        // list still throws if another plot area also holds it.
        checkAxisNotShared(axis);

        // contains uses equals, so adding the same axis a second time is ignored without error.
        if (!axes.contains(axis))
        {
            axes.add(axis);

            // An axis that already has a plot area keeps it; only unbound axes are attached to
            // this one.
            if (axis.getPlotArea() == null)
            {
                axis.setPlotArea(plotArea);
            }
        }
    }

    public YAxis getYAxis(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (YAxis) axes.get(index);
    }

    public int size()
    {
        return axes.size();
    }

    public NumericYAxis getDefaultNumericAxis()
    {
        // Once filled, the cache returns the same object on later calls even if other axes are
        // added before it.
        if (defaultNumericAxis == null)
        {
            defaultNumericAxis = findOrCreateNumericAxis();
        }
        return defaultNumericAxis;
    }

    public void setDefaultNumericAxis(NumericYAxis numericAxis)
    {
        // The field is assigned before add, so if the sharing check throws, the field still holds
        // the rejected axis; passing an axis already in the list only updates the field.
        defaultNumericAxis = numericAxis;
        add(defaultNumericAxis);
    }

    public IndexedYAxis getDefaultIndexedAxis()
    {
        if (defaultIndexedAxis == null)
        {
            defaultIndexedAxis = findOrCreateIndexedAxis();
        }
        return defaultIndexedAxis;
    }

    public void setDefaultIndexedAxis(IndexedYAxis indexedAxis)
    {
        defaultIndexedAxis = indexedAxis;
        add(defaultIndexedAxis);
    }

    public DateTimeYAxis getDefaultDateTimeAxis()
    {
        if (defaultDateTimeAxis == null)
        {
            defaultDateTimeAxis = findOrCreateDateTimeAxis();
        }
        return defaultDateTimeAxis;
    }

    public void setDefaultDateTimeAxis(DateTimeYAxis dateTimeAxis)
    {
        defaultDateTimeAxis = dateTimeAxis;
        add(defaultDateTimeAxis);
    }

    public PercentageYAxis getDefaultPercentageAxis()
    {
        if (defaultPercentageAxis == null)
            defaultPercentageAxis = findOrCreatePercentageAxis();
        return defaultPercentageAxis;
    }

    public void setDefaultPercentageAxis(PercentageYAxis percentageAxis)
    {
        defaultPercentageAxis = percentageAxis;
        add(defaultPercentageAxis);
    }

    public YAxis getFirstAxis()
    {
        YAxis firstAxis = null;
        // An empty list yields null.
        if (axes.size() > 0)
        {
            firstAxis = (YAxis) axes.get(0);
        }
        return firstAxis;
    }

    ArrayList getAxes()
    {
        return axes;
    }

    /**
     * True when at least one visible left-anchored axis has an offset no larger than half its line
     * width; negative offsets also qualify. Example: line width 2 and offset 1 gives 1 <= 1, so
     * true, while offset 2 gives false.
     */
    boolean hasLeftAxisOnEdge()
    {
    	boolean hasLeftAxisOnEdge = false;
        for (int x = 0; x < axes.size(); x++)
        {
            YAxis tempAxis = (YAxis) axes.get(x);
            if ((tempAxis.isVisible() == true) && (tempAxis.getAnchorType() == YAxisAnchorType.LEFT) &&
                (tempAxis.getOffset() <= ((float) tempAxis.getLineWidth() / 2)))
            {
                hasLeftAxisOnEdge = true;
            }
        }

        return hasLeftAxisOnEdge;
    }
    
    /**
     * Right-side counterpart that compares the absolute offset, so with line width 2 an offset of
     * -1 qualifies but 3 or -3 does not.
     */
    boolean hasRightAxisOnEdge()
	{
    	boolean hasRightAxisOnEdge = false;
        for (int x = 0; x < axes.size(); x++)
        {
            YAxis tempAxis = (YAxis) axes.get(x);
            if ((tempAxis.isVisible() == true) && (tempAxis.getAnchorType() == YAxisAnchorType.RIGHT) &&
                    (Math.abs(tempAxis.getOffset()) <= ((float) tempAxis.getLineWidth() / 2)))
            {
                hasRightAxisOnEdge = true;
            }
        }

        return hasRightAxisOnEdge;
	}

    /**
     * Returns the largest amount any left-anchored axis line reaches past the edge, half the line
     * width minus the offset, counting only offsets below half the width; visibility is not
     * checked. Example: line width 4 gives 2 at offset 0, 1 at offset 1, 3 at offset -1, and
     * nothing at offset 2 or more. An empty list gives 0.
     */
    float getLeftAxisOverhang()
    {
        float leftAxisOverhang = 0;
        for (int x = 0; x < axes.size(); x++)
        {
            YAxis tempAxis = (YAxis) axes.get(x);
            if (tempAxis.getAnchorType() == YAxisAnchorType.LEFT)
            {
                // Offset zero gives half the line width, the same value the second branch would
                // compute.
                if ((tempAxis.getOffset() == 0) && (leftAxisOverhang < ((float) tempAxis.getLineWidth() / 2)))
                {
                    leftAxisOverhang = (float) tempAxis.getLineWidth() / 2;
                }
                else if ((tempAxis.getOffset() < ((float) tempAxis.getLineWidth() / 2)) &&
                         (leftAxisOverhang < ((float) tempAxis.getLineWidth() / 2) - tempAxis.getOffset()))
                {
                    leftAxisOverhang = ((float) tempAxis.getLineWidth() / 2) - tempAxis.getOffset();
                }
            }
        }

        return leftAxisOverhang;
    }

    /**
     * Same as the left side but with the absolute offset; line width 6 and offset -2 give 3 - 2 =
     * 1, and offsets of magnitude 3 or more add nothing.
     */
    float getRightAxisOverhang()
    {
        float rightAxisOverhang = 0;
        for (int x = 0; x < axes.size(); x++)
        {
            YAxis tempAxis = (YAxis) axes.get(x);
            if (tempAxis.getAnchorType() == YAxisAnchorType.RIGHT)
            {
                if ((tempAxis.getOffset() == 0) && (rightAxisOverhang < ((float) tempAxis.getLineWidth() / 2)))
                {
                    rightAxisOverhang = (float) tempAxis.getLineWidth() / 2;
                }
                else if ((Math.abs(tempAxis.getOffset()) < ((float) tempAxis.getLineWidth() / 2)) &&
                         (rightAxisOverhang < ((float) tempAxis.getLineWidth() / 2) - Math.abs(tempAxis.getOffset())))
                {
                    rightAxisOverhang = ((float) tempAxis.getLineWidth() / 2) - Math.abs(tempAxis.getOffset());
                }
            }
        }

        return rightAxisOverhang;
    }

    public void layoutAxes()
    {
        YAxis tempAxis;
        for (int x = 0; x < axes.size(); x++)
        {
            tempAxis = (YAxis) axes.get(x);
            // Each axis is refreshed before its intervals are computed, one axis at a time in list
            // order.
            tempAxis.refresh();
            tempAxis.computeIntervals();
        }
    }

    /**
     * Returns 0 for an empty list; each axis's getLabels2 result must be a YAxisLabelList, or the
     * cast throws ClassCastException. getMaxLabelHeight works the same way with heights.
     */
    public float getMaxLabelWidth()
    {
        float maxLabelWidth = 0;
        for (int x = 0; x < axes.size(); x++)
        {
            float labelWidth = ((YAxisLabelList) ((YAxis) axes.get(x)).getLabels2()).getWidth();
            if (maxLabelWidth < labelWidth)
            {
                maxLabelWidth = labelWidth;
            }
        }

        return maxLabelWidth;
    }

    public float getMaxLabelHeight()
    {
        float maxLabelHeight = 0;
        for (int x = 0; x < axes.size(); x++)
        {
            float labelHeight = ((YAxisLabelList) ((YAxis) axes.get(x)).getLabels2()).getHeight();
            if (maxLabelHeight < labelHeight)
            {
                maxLabelHeight = labelHeight;
            }
        }

        return maxLabelHeight;
    }

    /**
     * Unlike the getDefault getters, this never creates an axis: it returns the first cached
     * default in the order numeric, indexed, date-time, percentage, then the first listed axis,
     * else null. Example: with only a date-time default cached and a numeric axis first in the
     * list, the date-time default is returned.
     */
    public YAxis getDefaultAxis()
    {
        YAxis defaultAxis = null;
        if (defaultNumericAxis != null)
        {
            defaultAxis = defaultNumericAxis;
        }
        else if (defaultIndexedAxis != null)
        {
            defaultAxis = defaultIndexedAxis;
        }
        else if (defaultDateTimeAxis != null)
        {
            defaultAxis = defaultDateTimeAxis;
        }
        else if (defaultPercentageAxis != null)
        {
            defaultAxis = defaultPercentageAxis;
        }
        else if (axes.size() != 0)
        {
            defaultAxis = (YAxis) axes.get(0);
        }
        return defaultAxis;
    }

    /**
     * Returns the cached default if set, else the first NumericYAxis in list order; when none
     * exists, a new one is created and passed to add, which runs the sharing check and binds it to
     * this plot area. The result is not stored in the default field here; getDefaultNumericAxis
     * does that. The other three findOrCreate methods follow the same steps for their types.
     */
    public NumericYAxis findOrCreateNumericAxis()
    {
        if (defaultNumericAxis != null)
        {
            return defaultNumericAxis;
        }
        YAxis axis = null;
        for (int x = 0; x < axes.size(); x++)
        {
            axis = (YAxis) axes.get(x);
            if (axis instanceof NumericYAxis)
            {
                return (NumericYAxis) axis;
            }
        }
        NumericYAxis newAxis = null;
        if (!(axis instanceof NumericYAxis))
        {
            newAxis = new NumericYAxis();
            add(newAxis);
        }
        return newAxis;
    }

    public IndexedYAxis findOrCreateIndexedAxis()
    {
        if (defaultIndexedAxis != null)
        {
            return defaultIndexedAxis;
        }
        YAxis axis = null;
        for (int x = 0; x < axes.size(); x++)
        {
            axis = (YAxis) axes.get(x);
            if (axis instanceof IndexedYAxis)
            {
                return (IndexedYAxis) axis;
            }
        }
        IndexedYAxis newAxis = null;
        if (!(axis instanceof IndexedYAxis))
        {
            newAxis = new IndexedYAxis();
            add(newAxis);
        }
        return newAxis;
    }

    public DateTimeYAxis findOrCreateDateTimeAxis()
    {
        if (defaultDateTimeAxis != null)
        {
            return defaultDateTimeAxis;
        }
        YAxis axis = null;
        for (int x = 0; x < axes.size(); x++)
        {
            axis = (YAxis) axes.get(x);
            if (axis instanceof DateTimeYAxis)
            {
                return (DateTimeYAxis) axis;
            }
        }
        DateTimeYAxis newAxis = null;
        if (!(axis instanceof DateTimeYAxis))
        {
            newAxis = new DateTimeYAxis();
            add(newAxis);
        }
        return newAxis;
    }

    public PercentageYAxis findOrCreatePercentageAxis()
    {
        if (defaultPercentageAxis != null)
        {
            return defaultPercentageAxis;
        }

        YAxis axis = null;
        for (int i = 0; i < axes.size(); i++)
        {
            axis = (YAxis) axes.get(i);
            if (axis instanceof PercentageYAxis)
            {
                return (PercentageYAxis) axis;
            }
        }

        PercentageYAxis newAxis = null;
        if (!(axis instanceof PercentageYAxis))
        {
            newAxis = new PercentageYAxis();
            add(newAxis);
        }
        return newAxis;
    }

    /**
     * Checks every plot area of the owning chart except this one (compared with equals) for the
     * axis in its Y axis list, without stopping at the first match; any hit throws
     * GeneratorException and nothing is added.
     */
    private void checkAxisNotShared(YAxis axis)
    {
        PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();
        boolean sharing = false;

        for (int i = 0; i < plotAreas.size(); i++)
        {
            PlotArea temp = plotAreas.getPlotArea(i);

            if (!temp.equals(plotArea) && temp.getYAxes().getAxes().contains(axis))
            {
                sharing = true;
            }
        }

        if (sharing)
        {
            throw new GeneratorException(exceptionMessage);
        }
    }

    /**
     * Calls drawGridLines on each axis in list order; what is drawn depends on YAxis.
     */
    public void drawLines(PageWriter writer)
    {
        YAxis axis;
        for (int i = 0; i < axes.size(); i++)
        {
            axis = (YAxis) axes.get(i);
            axis.drawGridLines(writer);
        }
    }

    /**
     * Forwards to drawAxis on each axis in list order.
     */
    public void drawLabels(PageWriter writer)
    {
        YAxis axis;
        for (int i = 0; i < axes.size(); i++)
        {
            axis = (YAxis) axes.get(i);
            axis.drawAxis(writer);
        }
    }

    /**
     * Forwards to drawLabelsAndTitles on each axis in list order.
     */
    public void drawTitles(PageWriter writer)
    {
        YAxis axis;
        for (int i = 0; i < axes.size(); i++)
        {
            axis = (YAxis) axes.get(i);
            axis.drawLabelsAndTitles(writer);
        }
    }

    // Prepares the encoded characters for decoding
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            // Only a one-character input is changed here, by XOR with 0x4e; any other length comes
            // back as its plain char array.
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Decodes an encoded string constant using the given key
    private static String decode(int key, char[] chars)
    {
        // Each char is XORed with the key combined with a mask picked by position modulo 7, so the
        // masks repeat every seven chars; the array is changed in place.
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the canonical String instance for equal contents.
        return new String(chars).intern();
    }

    /**
     * Built once when the class initializes and used as the message of the sharing exception in
     * checkAxisNotShared.
     */
    private static final String exceptionMessage = decode(19, toChars(""));
}
