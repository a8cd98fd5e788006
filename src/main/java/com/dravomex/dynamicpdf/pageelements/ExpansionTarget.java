/*
 * Lets an element accept a ClearanceList expansion point and report its top.
 */
package com.dravomex.dynamicpdf.pageelements;

public interface ExpansionTarget {

    public void setExpansionPoint(ClearanceList expansionPoint);

    public float getTop();
}
