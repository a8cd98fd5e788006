/*
 * Lets an element apply graphics using a given ClearanceList of points.
 */
package com.dravomex.dynamicpdf.pageelements;

interface GraphicsTarget {

    public void applyGraphics(ClearanceList points);
}
