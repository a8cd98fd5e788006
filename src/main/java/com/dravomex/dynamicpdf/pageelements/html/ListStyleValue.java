package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Three as* views on StyleBase that each return null here; TextValue, MarkerPositionValue and
 * MarkerTypeValue each override one of them to return itself.
 */
public abstract class ListStyleValue extends StyleBase
{
    public TextValue asTextValue()
    {
        return null;
    }

    public MarkerPositionValue asMarkerPosition()
    {
        return null;
    }

    public MarkerTypeValue asMarkerType()
    {
        return null;
    }
}
