package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

import java.util.Calendar;

/**
 * Contains the collection of axis labels for an axis.
 * 
 * The DateTimeXAxisLabelList class is used with {@link XAxis} to control X axis
 * label values.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList
{
    /**
     * Creates a new instance of the DateTimeXAxisLabelList class.
     */
    DateTimeXAxisLabelList()
    {
        super();
    }
    /**
     * Adds a label to the collection.
     * @param label The label to add.
     */
    public void add(DateTimeXAxisLabel label)
	{
    	super.addLabel(label);
	}
    /**
     * Returns the label whose value matches the given calendar value.
     * @param value The Label value.
     * @return Returns the matching label, or null if none matches.
     */
    public DateTimeXAxisLabel getAxisLabel(Calendar value)
	{
        // A label matches if its Calendar equals value or lies less than 1000 ms away in either
        // direction. For example, 12:00:00.400 matches 12:00:00.999. The first match in list order
        // wins and is marked unused. A null value, or a label with a null value, throws a
        // NullPointerException.
        DateTimeXAxisLabel					lbl;
        Enums[] e = XAxis.getEnumCache();
        Object t = null;
        for (int i = 0; i < this.size(); i++)
		{
			if(this.getLabel(i) instanceof DateTimeXAxisLabel)
			{
				lbl = (DateTimeXAxisLabel)this.getLabel(i);
				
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
