/*
 * Writes the outline root dictionary, which points at the first and last entries of an
 * OutlineList, and then has the list write its own entries. With a LinearizedWriter, it also
 * assigns these objects to linearization sections and categories.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.ObjectReference;
import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.linearization.LinearizedWriter;

public class OutlinesResource extends Resource
{
    public OutlinesResource(OutlineList outlineList, int numObjects)
    {
        super();
        this.outlineList = outlineList;
        // The total number of outline entries, counting the list's own and all descendants. It is
        // written as the Count value, and getRequiredPdfObjects adds one more object for this
        // dictionary.
        objectNumber = outlineList.getDescendantCount() + outlineList.getCount();
        // The entries receive numObjects as their parent reference.
        outlineList.setParentReference(new ObjectReference(numObjects));
    }

    public int getRequiredPdfObjects()
    {
        return objectNumber + 1;
    }

    public void draw(DocumentWriter writer)
    {
        LinearizedWriter lw = null;
        if ((writer instanceof LinearizedWriter))
        {
            lw = (LinearizedWriter) writer;
            // In SHOW_OUTLINES or AUTO page mode these objects are written into section
            // Integer.MAX_VALUE, and object category 17 applies to all of them.
            if ((((lw.getDocument().getInitialPageMode() == PageMode.SHOW_OUTLINES)) || (lw.getDocument().getInitialPageMode() == PageMode.AUTO)))
            {
                lw.setCurrentSection(Integer.MAX_VALUE);
            }
            lw.setObjectCategory((byte) 17);
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(OUTLINES_TYPE);
        writer.writeName(FIRST_KEY);
        writer.writeReference(outlineList.getOutline(0).getObjectNumber());
        writer.writeName(LAST_KEY);
        writer.writeReference(outlineList.getOutline(outlineList.getCount() - 1).getObjectNumber());
        writer.writeName(COUNT_KEY);
        writer.writeNumber(objectNumber);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        outlineList.draw(writer);

        if (lw != null)
        {
            // Afterwards, the list's own object-table category is lowered by one, the list is
            // added to linearization, and the section is set to Integer.MAX_VALUE - 2.
            lw.getObjectTable().getEntry(outlineList.getObjectNumber()).setCategory((byte) (lw.getObjectTable().getEntry(outlineList.getObjectNumber()).getCategory() - 1));
            outlineList.addToLinearization(lw);
            lw.setCurrentSection(Integer.MAX_VALUE - 2);
        }
    }

    private OutlineList outlineList;
    private int objectNumber;
    private static byte[] FIRST_KEY = {};
    private static byte[] LAST_KEY = {};
    private static byte[] COUNT_KEY = {};
    private static byte[] OUTLINES_TYPE = {};
}
