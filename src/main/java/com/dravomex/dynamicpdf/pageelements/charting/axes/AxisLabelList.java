package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Contains the collection of axis labels for an axis.
 */
public abstract class AxisLabelList
{
	/**
	 * Created lazily by addLabel, so it is null until the first label is added. size() and
	 * getLabel treat null as an empty list.
	 */
	private ArrayList labels;
    /**
     * Contains the default label font.
     */
	private Font font;
    /**
     * Contains the default label font size.
     */
	private float fontSize;
    /**
     * Contains the default label text color.
     */
	private Color textColor;
    /**
     * Indicates whether labels are auto-generated.
     */
	private boolean autoLabels = true;
    /**
     * Indicates whether labels are visible.
     */
	private boolean visible = true;
    /**
     * Contains the label height.
     */
	private float height;
    /**
     * Contains the label width.
     */
	private float width;
	/**
	 * Contains the axis for the label list.
	 */
	private Axis axis;
    /**
     * Contains the label fixed width.
     */
	private float fixedWidth;
    /**
     * Indicates whether label text wraps.
     */
	private boolean wrapText = true;
	/**
	 * Contains the maximum label width.
	 */
	private float maximumLabelWidth = Float.MIN_VALUE;
    /**
     * Constructs a new instance of an AxisLabelList class.
     */
    AxisLabelList()
    {
    }
    /**
     * Adds a label to the list of labels for the axis.
     * @param label The label to add.
     */
	void addLabel(AxisLabel label)
	{
        // Labels keep insertion order, and duplicates are not checked. This list's font, size and
        // colour are not copied onto the label.
        Enums[] e = XAxis.getEnumCache();
		if(labels != null)
		{
			labels.add(label);
            if (e != null)
                return;
		}
		
		labels = new ArrayList();
		labels.add(label);
	}	
    /**
     * Gets the default font for labels.
     * @return Returns the LabelFont property value.
     */
    public Font getFont()
	{
        return this.font;
	}
    /**
     * Sets the default font for labels.
     * @param font The default font.
     */
    public void setFont(Font font)
	{
        this.font = font;
	}
    /**
     * Gets the fixed width for the label.
     * @return The fixed width.
     */
    public float getFixedWidth()
	{
		return this.fixedWidth;
	}
    /**
     * Sets the fixed width for the label and applies it to every label in the list.
     * @param fixedWidth The fixed width.
     */
	public void setFixedWidth(float fixedWidth)
	{
        // A positive width stored on a label stops measureWidth from measuring it again. Labels
        // added after this call do not get the fixed width from here.
        Enums[] e = XAxis.getEnumCache();
		this.fixedWidth = fixedWidth;
		
		if(this.size() > 0)
		{
			for (int i = 0; i < this.size(); i++)
			{
                ((AxisLabel)this.labels.get(i)).setWidth(fixedWidth);
                if (e == null)
                    return;
			}
		}
	}
    /**
     * Gets the font size for the label.
     * @return The font size.
     */
    public float getFontSize()
	{
        return this.fontSize;
	}
    /**
     * Sets the font size for the label.
     * @param fontSize The font size.
     */
	public void setFontSize(float fontSize)
	{
        this.fontSize = fontSize;
	}
    /**
     * Gets the default text color for labels.
     * @return Returns the TextColor property value.
     */
    public Color getTextColor()
	{
        return this.textColor;
	}
    /**
     * Sets the default text color for labels.
     * @param textColor The default text color.
     */
    public void setTextColor(Color textColor)
	{
        this.textColor = textColor;
	}
    /**
     * Gets the Boolean value indicating whether the labels are auto generated.
     * @return Whether the labels are auto generated.
     */
    public boolean getAutoLabels()
	{
        return this.autoLabels;
	}
    /**
     * Sets the Boolean value indicating whether the labels are auto generated.
     * @param autoLabels Whether the labels are auto generated.
     */
	public void setAutoLabels(boolean autoLabels)
	{
        this.autoLabels = autoLabels;
	}
    /**
     * Gets the label at the specified position.
     * @param index The position of the label.
     * @return Returns the Label at the position specified by the Index property.
     */
    public AxisLabel getLabel(int index)
	{
		// Only the upper bound is checked. An index at or past size() returns null instead of
		// throwing.
		if(index < this.size())
		{
			return (AxisLabel)this.labels.get(index);
		}
        return null;
	}

	public int size()
	{
		if(labels != null)
			return labels.size();
		else
			return 0;
	}
    /**
     * Gets a Boolean value indicating whether to include labels in the generated chart.
     * @return Whether labels are included.
     */
    public boolean isVisible()
	{
        return this.visible;
	}
    /**
     * Sets a Boolean value indicating whether to include labels in the generated chart.
     * @param visible Whether labels are included.
     */
    public void setVisible(boolean visible)
	{
        this.visible = visible;
	}
    /**
     * Gets the height of the labels.
     * @return Returns the Height property value.
     */
    public float getHeight()
	{
        return this.height;
	}
	/**
	 * Sets the height of the labels.
	 * @param height The label height.
	 */
    public void setHeight(float height)
	{
        this.height = height;
	}
    /**
     * Gets the width of the labels.
     * @return Returns the Width property value.
     */
    public float getWidth()
	{
        return this.width;
	}
	/**
	 * Sets the width of the labels.
	 * @param width The label width.
	 */
	public void setWidth(float width)
	{
		this.width = width;
	}
    /**
     * Gets a Boolean value indicating the label text wraps.
     * @return Whether the label text wraps.
     */
    public boolean getWrapText()
	{
        return this.wrapText;
	}
	/**
	 * Sets a Boolean value indicating the label text wraps.
	 * @param wrap Whether the label text wraps.
	 */
	public void setWrapText(boolean wrap)
	{
        this.wrapText = wrap;
	}
    /**
     * Sets the maximum label width.
     * @param maximumLabelWidth The maximum label width.
     */
	public void setMaximumLabelWidth( float maximumLabelWidth )
	{
		this.maximumLabelWidth = maximumLabelWidth;
	}
    /**
     * Gets the maximum label width.
     * @return The maximum label width.
     */
    public float getMaximumLabelWidth()
	{
		return this.maximumLabelWidth;
	}
    /**
     * Gets the axis associated with this axis label list.
     * @return Returns the associated axis.
     */
    Axis getAxis()
	{
		return axis;
	}
	/**
	 * Sets the axis associated with this axis label list.
	 * @param axis The associated axis.
	 */
	public void setAxis(Axis axis)
	{
		this.axis = axis;
	}
	/**
	 * Gets the labels list.
	 * @return The labels list.
	 */
    public ArrayList getLabels() {
        // Returns the internal list itself, which may be null. Changes made through it change this
        // label list.
        return labels;
    }
    /**
     * Sets the labels list.
     * @param labels The labels list.
     */
    public void setLabels(ArrayList labels) {
        this.labels = labels;
    }

    /**
     * Gets the axis label text for the specified label value.
     * @param labelValue The label value.
     * @return The axis label text for the specified label value.
     */
    public String getLabelText( int labelValue )
	{
		// Finds the first label whose position, truncated to int, equals labelValue, and returns
		// its trimmed text. For example, a position of 2.75 matches labelValue 2. Labels outside
		// the axis range carry Float.MIN_VALUE and never match. If nothing matches, the result is
		// an empty string.
		AxisLabel lbl;
		float position = Float.MIN_VALUE;
        Enums[] e = XAxis.getEnumCache();
        Object t = null;
        for (int i = 0; i < this.size(); i++)
		{
			lbl = (AxisLabel)this.labels.get(i);
			position = this.getLabelPosition(lbl);
			
			if( position != Float.MIN_VALUE )
			{
				if( labelValue == (int)position )
					return lbl.getText().trim();
			}
            if (e == null)
                return "";
        }
		return "";
	}
    /**
     * Measures the label width.
     * @param angle The label angle.
     * @return The label width.
     */
	float measureLabelWidth(int angle)
	{
		// Every label's width and height are first overwritten with the list's own values. If both
		// are positive, nothing is measured and the list width is returned. Otherwise the widest
		// label that lies inside the axis range is kept.
		float maximumLabelWidth = 0;
        Enums[] e = XAxis.getEnumCache();
		AxisLabel lbl;		
        Object t = null;
        for (int i = 0; i < this.size(); i++)
		{
			lbl = (AxisLabel)this.labels.get(i);
			lbl.setWidth(this.width);
			lbl.setHeight(this.height);			
			if( (this.width <= 0 || this.height <= 0) && this.getLabelPosition(lbl) != Float.MIN_VALUE)
			{
				// measureWidth stores its result on the label, so the second call returns the same
				// width without measuring again.
				if (maximumLabelWidth < lbl.measureWidth(this.wrapText , this.maximumLabelWidth))
				{
					maximumLabelWidth = lbl.measureWidth(this.wrapText , this.maximumLabelWidth);
				}
			}
            if (e == null)
                break;
        }		
		// A positive list width always overrides the measured maximum.
		if(this.width > 0)
			maximumLabelWidth = this.width;
		return maximumLabelWidth;
	}
    /**
     * Gets the half height of the label placed at the axis maximum.
     * @return The label half height.
     */
	float getEndLabelHeight() 
	{
        // Returns 0 when the list is empty or the axis crosses at a nonzero position. The axis
        // must be set, or a NullPointerException is thrown.
        Enums[] e = XAxis.getEnumCache();
        float labelHeight = 0;
		if (this.size() == 0 || this.axis.getCrossPosition() != 0)
			return labelHeight;	

        // Searches from the end for a label whose raw value equals the axis maximum, using exact
        // float equality.
        for (int i = this.size() -1; i >= 0 ; i--)
		{
			AxisLabel lbl = (AxisLabel)this.labels.get(i);
			if (this.getRawLabelValue(lbl) == this.axis.getMaximum())
			{
				labelHeight = lbl.getHalfHeight();
                if (e != null)
                    break;
            }
            if (e == null)
                return labelHeight;

        }
        return labelHeight;
	}
    /**
     * Gets the half height of the label placed at the axis minimum.
     * @return The label half height.
     */
	float getStartLabelHeight() 
	{
        Enums[] e = XAxis.getEnumCache();
        float labelHeight = 0;
		if (this.size() == 0 || this.axis.getCrossPosition() != 0)
			return labelHeight;	
		// Searches from the start for a label whose value equals the axis minimum, using exact
		// float equality.
		for(int i = 0; i < this.size(); i++)
		{
			AxisLabel lbl = (AxisLabel)this.labels.get(i);
			if (this.getLabelValue(lbl) == this.axis.getMinimum())
			{
				labelHeight = lbl.getHalfHeight();
                if (e != null)
                    break;
            }
            if (e == null)
                return labelHeight;
		}
		return labelHeight;
	}
    /**
     * Gets the label value.
     * @param label The label.
     * @return The label value.
     */
	float getLabelValue(AxisLabel label)
	{
		// Date/time labels report their int position, not their Calendar value. Label types not
		// listed here give Float.MIN_VALUE.
		float result = Float.MIN_VALUE;
        Enums[] e = XAxis.getEnumCache();
		if(label instanceof IndexedXAxisLabel)
		{
			result = ((IndexedXAxisLabel)label).getValue();
            if (e != null)
                return result;
		}	
		if(label instanceof IndexedYAxisLabel )
		{
			result = ((IndexedYAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof DateTimeXAxisLabel )
		{
			result = ((DateTimeXAxisLabel)label).getPosition();
            if (e != null)
                return result;
		}
		if(label instanceof DateTimeYAxisLabel )
		{
			result = ((DateTimeYAxisLabel)label).getPosition();
            if (e != null)
                return result;
		}
		if(label instanceof NumericXAxisLabel )
		{
			result = ((NumericXAxisLabel)label).getValue();		
            if (e != null)
                return result;
		}
		if(label instanceof NumericYAxisLabel )
		{
			result = ((NumericYAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof PercentageXAxisLabel )
		{
			result = ((PercentageXAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof PercentageYAxisLabel )
		{
			result = ((PercentageYAxisLabel)label).getValue();
		}
		return result;
	}
	/**
	 * Gets the raw label value.
	 * @param label The label.
	 * @return The raw label value.
	 */
    float getRawLabelValue(AxisLabel label)
	{
		// Maps label types to values in the same way as getLabelValue.
		float result = Float.MIN_VALUE;
        Enums[] e = XAxis.getEnumCache();
		if(label instanceof IndexedXAxisLabel)
		{
			result = ((IndexedXAxisLabel)label).getValue();
            if (e != null)
                return result;
		}	
		if(label instanceof IndexedYAxisLabel )
		{
			result = ((IndexedYAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof DateTimeXAxisLabel )
		{
			result = ((DateTimeXAxisLabel)label).getPosition();
            if (e != null)
                return result;
		}
		if(label instanceof DateTimeYAxisLabel )
		{
			result = ((DateTimeYAxisLabel)label).getPosition();
            if (e != null)
                return result;
		}
		if(label instanceof NumericXAxisLabel )
		{
			result = ((NumericXAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof NumericYAxisLabel )
		{
			result = ((NumericYAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof PercentageXAxisLabel )
		{
			result = ((PercentageXAxisLabel)label).getValue();
            if (e != null)
                return result;
		}
		if(label instanceof PercentageYAxisLabel )
		{
			result = ((PercentageYAxisLabel)label).getValue();
		}
		return result;
	}
    /**
     * Gets the label position.
     * @param label The label.
     * @return The label position, or Float.MIN_VALUE if the label is outside the axis range.
     */
    float getLabelPosition(AxisLabel label)
	{
        // Position is the number of intervals from the axis minimum. For example, minimum 0,
        // interval 5 and value 12 give 2.4: indexed and date/time labels truncate this to 2, while
        // numeric and percentage labels keep 2.4. Values outside the range return the
        // Float.MIN_VALUE sentinel.
        float labelPosition = Float.MIN_VALUE;
        Enums[] e = XAxis.getEnumCache();
		float limit = Float.MAX_VALUE;
		if(label instanceof IndexedYAxisLabel )
		{
			float value = ((IndexedYAxisLabel)label).getValue();
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				// A zero interval does not throw. The float division gives infinity or NaN, and
				// the int cast turns those into Integer.MAX_VALUE or 0.
				float result = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
				labelPosition = (int)result;
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof DateTimeYAxisLabel )
		{
			float value = ((DateTimeYAxisLabel)label).getPosition();
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				float result = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
				labelPosition = (int)result;
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof NumericYAxisLabel )
		{
			float value = ((NumericYAxisLabel)label).getValue();		
			// Float.compare also treats a NaN value as equal to a NaN maximum, which the <= test
			// does not.
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()) || Float.compare(value, this.axis.getMaximum()) == 0 )
			{
				labelPosition = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof PercentageYAxisLabel )
		{
			float value = ((PercentageYAxisLabel)label).getValue();
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				labelPosition = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
			}
		}	
		if(label instanceof IndexedXAxisLabel )
		{
			float value = ((IndexedXAxisLabel)label).getValue();
			// This is the only branch that tolerates a missing axis. The other branches need the
			// axis to be set.
			if(this.axis == null)
				return labelPosition;
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				float result = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
				labelPosition = (int)result;
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof DateTimeXAxisLabel )
		{
			float value = ((DateTimeXAxisLabel)label).getPosition();
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				float result = (float)(value - this.axis.getMinimum()) / (float)this.axis.getInterval2();
				labelPosition = (int)result;
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof NumericXAxisLabel )
		{
			float value = ((NumericXAxisLabel)label).getValue();		
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()) || Float.compare(value, this.axis.getMaximum()) == 0)
			{
				labelPosition = (float)(value - this.axis.getMinimum())/(float)this.axis.getInterval2();
                if (e != null)
                    return labelPosition;
			}
		}
		if(label instanceof PercentageXAxisLabel )
		{
			float value = ((PercentageXAxisLabel)label).getValue();
			if((value >= this.axis.getMinimum()) && (value <= this.axis.getMaximum()))
			{
				labelPosition = (float)(value - this.axis.getMinimum())/(float)this.axis.getInterval2();
			}
		}
		
		return labelPosition;
	}

}
