/*
 * One start and end pair that SplitPointFinder stores and scans for candidates.
 */
package com.dravomex.dynamicpdf.pageelements;

class Interval {
    public float start;
    public float end;

    public Interval(final SplitPointFinder outer, float start, float end) {
        this.start = start;
        this.end = end;
    }
}
