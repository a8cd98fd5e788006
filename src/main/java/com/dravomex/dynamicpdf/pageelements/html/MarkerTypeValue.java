/*
 * Holds a ListStyleType2 and overrides asMarkerType to return itself. The Disc initializer is
 * always replaced by the constructor argument, so passing null leaves markerType null.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class MarkerTypeValue extends ListStyleValue
{
    private ListStyleType2 markerType = ListStyleType2.Disc;

    public MarkerTypeValue(ListStyleType2 markerType)
    {
        this.markerType = markerType;
    }

    public ListStyleType2 getMarkerType()
    {
        return markerType;
    }

    public void setMarkerType(ListStyleType2 value)
    {
        markerType = value;
    }

    @Override
    public MarkerTypeValue asMarkerType()
    {
        return this;
    }
}
