/*
 * Orders StructureElement objects by comparing their identifiers; passing any other type throws
 * ClassCastException.
 */
package com.dravomex.dynamicpdf;

import java.util.Comparator;

class StructureElementIdComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        //types casted to StructureElement via implementation
        return ((StructureElement)o1).getIdentifier().compareTo(((StructureElement)o2).getIdentifier());
    }
}
