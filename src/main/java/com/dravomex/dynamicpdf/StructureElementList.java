/*
 * A growable array of StructureElement slots addressed by index, with elementCount tracking the
 * highest index set plus one.
 */
package com.dravomex.dynamicpdf;

public class StructureElementList
{
    protected StructureElement[] strElementList = null;

    private int elementCount = 0;

    // CONSTRUCTOR
    public StructureElementList()
    {
        strElementList = new StructureElement[1];
    }


    public StructureElementList(int count)
    {
        strElementList = new StructureElement[count];
    }

    public void setElement(int index, StructureElement strElement)
    {
        if (index >= strElementList.length)
        {
            // Grows to index + 5 slots and copies the old ones. For example, a length of 1 and an
            // index of 3 give 8 slots.
            StructureElement[] newStrElements = new StructureElement[index + 5];
            System.arraycopy(strElementList, 0, newStrElements, 0, strElementList.length);
            strElementList = newStrElements;
        }
        strElementList[index] = strElement;
        // Gaps stay null. Setting index 4 on an empty list gives a count of 5.
        if (elementCount <= index)
        {
            elementCount = index + 1;
        }
    }

    public StructureElement getElement(int index)
    {
        return strElementList[index];
    }

    public int getElementCount()
    {
        return elementCount;
    }

    public StructureElement[] getElements()
    {
        if (strElementList == null)
        {
            return null;
        }
        // This is the backing array itself, whose length can exceed elementCount.
        return strElementList;
    }
}
