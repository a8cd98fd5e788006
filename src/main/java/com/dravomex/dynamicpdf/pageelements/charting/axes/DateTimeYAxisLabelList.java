package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

import java.util.Calendar;

/**
	* Contains the collection of axis labels for an axis.
	* 
	* The DateTimeYAxisLabelList class is used with {@link YAxis} to control
	* Y axis label values.
	*/
public class DateTimeYAxisLabelList extends YAxisLabelList
{
    /**
     * Creates a new instance of the DateTimeYAxisLabelList class.
     */
	DateTimeYAxisLabelList()
    {
        super();
    }
	/**
     * Adds a label to the collection.
     * @param value The label to add.
     */
	public void add(DateTimeYAxisLabel value)
	{
		super.addLabel(value);
	}
    /**
     * Returns the label whose value matches the given calendar value.
     * @param value The label value.
     * @return Returns the matching label, or null if none matches.
     */
	public DateTimeYAxisLabel getAxisLabel(Calendar value)
	{
		// A label matches if its Calendar equals value or lies less than 1000 ms away in either
		// direction. For example, 12:00:00.400 matches 12:00:00.999. The first match in list order
		// wins and is marked unused. A null value, or a label with a null value, throws a
		// NullPointerException.
		DateTimeYAxisLabel					lbl;
        Enums[] e = XAxis.getEnumCache();
        Object t = null;
        for (int i = 0; i < this.size(); i++)
		{
			if(this.getLabel(i) instanceof DateTimeYAxisLabel)
			{
				lbl = (DateTimeYAxisLabel)this.getLabel(i);
			
				// Calendar.equals also compares settings such as the time zone, so the same
				// instant with different settings falls through to the millisecond check.
				if(lbl.getValue().equals(value))
				{
					lbl.setUsed( false );
					return lbl;
				}

				if( Math.abs( lbl.getValue().getTimeInMillis() - value.getTimeInMillis() ) < 1000 ) {
					// Values less than a second apart count as a match
					lbl.setUsed( false );
					return lbl;
				}
			}
            if (e == null)
                return null;
        }
		return null;
	}


}
