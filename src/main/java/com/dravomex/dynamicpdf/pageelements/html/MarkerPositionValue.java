/*
 * Holds a ListMarkerPosition and overrides asMarkerPosition to return itself. The Outside
 * initializer is always replaced by the constructor argument, so passing null leaves position
 * null.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class MarkerPositionValue extends ListStyleValue
{
    private ListMarkerPosition position = ListMarkerPosition.Outside;

    public MarkerPositionValue(ListMarkerPosition position)
    {
        this.position = position;
    }

    public ListMarkerPosition getPosition()
    {
        return position;
    }

    public void setPosition(ListMarkerPosition value)
    {
        position = value;
    }

    @Override
    public MarkerPositionValue asMarkerPosition()
    {
        return this;
    }
}
