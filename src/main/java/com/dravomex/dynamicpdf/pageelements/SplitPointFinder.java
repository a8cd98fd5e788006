/*
 * Chooses a vertical position at which to split content near a requested split point. Callers feed
 * ranges through the add methods, each shifted by the current offset; these store every interval,
 * flag whether any range straddles the split point, and keep running values: the largest position
 * fixed before the split, the furthest end reached and the start tracked alongside it.
 * computeSplit reads all of this, so it must come after the ranges are added; with no ranges it
 * returns the requested point unchanged.
 */
package com.dravomex.dynamicpdf.pageelements;

public class SplitPointFinder {

    /**
     * Intervals starting within this distance of the smallest start all compete in
     * findBestCandidate.
     */
    private static float TOLERANCE = 2.0F;

    private float splitPoint;
    private float offset;
    private float minStart;
    private float lastStart;
    private float maxEnd;
    /**
     * Largest position recorded as fixed before the split point; computeSplit prefers it when it
     * is at least the candidate.
     */
    private float maxFixed;
    private boolean crossesSplit;
    private Interval[] intervals;
    private int count;

    public SplitPointFinder(float splitPoint) {
        this.offset = 0.0F;
        this.intervals = new Interval[8];
        this.count = 0;
        // Starts at Float.MAX_VALUE so the first stored start becomes the minimum.
        this.minStart = Float.MAX_VALUE;
        this.lastStart = 0.0F;
        this.maxEnd = 0.0F;
        this.maxFixed = 0.0F;
        this.crossesSplit = false;
        this.splitPoint = splitPoint;
    }

    public float getDesiredSplitPoint() {
        return this.splitPoint + this.offset;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float value) {
        this.offset = value;
    }

    public void addRange(float left, float top) {
        int checkState = TaggablePageElement.getCheckState();
        if (this.offset != 0.0F) {
            left += this.offset;
            top += this.offset;
        }

        // Comparisons are strict: a range starting or ending exactly at the split point does not
        // cross it.
        if (this.splitPoint > left && this.splitPoint < top) {
            this.crossesSplit = true;
        }

        this.storeInterval(left, top);
        // A range wholly before the split is fixed up to its end; one that only starts before the
        // split is fixed up to its start.
        if (top < this.splitPoint) {
            this.updateMaxFixed(top);
            if (checkState == 0) {
                this.updateMaxEnd(left, top);
                return;
            }
        }

        if (left < this.splitPoint) {
            this.updateMaxFixed(left);
        }

        this.updateMaxEnd(left, top);
    }

    public void addRangeWithSplit(float left, float top, float middle, float start, float end) {
        if (this.offset != 0.0F) {
            left += this.offset;
            top += this.offset;
            middle += this.offset;
            start += this.offset;
            end += this.offset;
        }

        // Crossing is judged against end, the last argument, while the stored interval runs from
        // left to top and maxEnd follows start to end.
        if (this.splitPoint > left && this.splitPoint < end) {
            this.crossesSplit = true;
        }

        this.storeInterval(left, top);
        if (middle < this.splitPoint) {
            this.updateMaxFixed(middle);
        }

        this.updateMaxEnd(start, end);
    }

    public void addPairedRange(float first, float second, float third, float fourth) {
        if (this.offset != 0.0F) {
            first += this.offset;
            second += this.offset;
            third += this.offset;
            fourth += this.offset;
        }

        if (this.splitPoint > first && this.splitPoint < fourth) {
            this.crossesSplit = true;
        }

        // Never updates maxFixed, so these ranges affect only crossing, the candidate and maxEnd.
        this.storeInterval(first, second);
        this.updateMaxEnd(third, fourth);
    }

    private void storeInterval(float start, float end) {
        if (start < this.minStart) {
            this.minStart = start;
        }

        if (this.count == this.intervals.length) {
            Interval[] newIntervals = new Interval[this.count * 2];

            System.arraycopy(this.intervals, 0, newIntervals, 0, this.intervals.length);
            this.intervals = newIntervals;
        }

        this.intervals[this.count++] = new Interval(this, start, end);
    }

    private void updateMaxFixed(float start) {
        if (start > this.maxFixed) {
            this.maxFixed = start;
        }

    }

    private void updateMaxEnd(float start, float end) {
        int checkCode = TaggablePageElement.getCheckCode();
        // When checkCode is nonzero, a range starting beyond maxEnd sets lastStart to its own
        // start, otherwise to the old maxEnd; a range that does not extend maxEnd only raises
        // lastStart.
        if (end > this.maxEnd) {
            if (start > this.maxEnd) {
                this.lastStart = start;
                this.maxEnd = end;
                if (checkCode != 0) {
                    return;
                }
            }

            this.lastStart = this.maxEnd;
            this.maxEnd = end;
            if (checkCode != 0) {
                return;
            }
        }

        if (start > this.lastStart) {
            this.lastStart = start;
        }

    }

    private float findBestCandidate() {
        float bestEnd = Float.MIN_VALUE;
        float threshold = this.minStart + SplitPointFinder.TOLERANCE;
        int checkState = TaggablePageElement.getCheckState();
        int i = 0;

        while(true) {
            if (i < this.count) {
                if (this.intervals[i].start <= threshold && this.intervals[i].end > bestEnd) {
                    bestEnd = this.intervals[i].end;
                }

                ++i;
                if (checkState == 0) {
                    continue;
                }
            }

            return bestEnd;
        }
    }

    /**
     * Example with split 100 and ranges 10 to 50 and 60 to 120, no offset: the second crosses,
     * maxFixed is 60 and the candidate from start 10 is 50, so the smaller of maxFixed and
     * lastStart, 60, is returned. With atBestPoint false, the cases that would return the
     * candidate return 0 instead.
     */
    public float computeSplit(boolean atBestPoint) {
        if (this.count == 0) {
            return this.splitPoint;
        } else {
            float candidate = this.findBestCandidate();
            if (this.crossesSplit) {
                if (this.maxFixed < candidate) {
                    if (!atBestPoint) {
                        return 0.0F;
                    }

                    if (!(this.lastStart >= candidate)) {
                        return Float.MAX_VALUE;
                    }

                    if (this.splitPoint <= candidate) {
                        return candidate;
                    }

                    return this.lastStart <= this.splitPoint ? this.lastStart : 0.0F;
                } else {
                    return this.maxFixed > this.lastStart ? this.lastStart : this.maxFixed;
                }
            } else if (this.splitPoint < candidate) {
                return atBestPoint ? candidate : 0.0F;
            } else {
                return this.splitPoint < this.lastStart ? this.splitPoint : this.lastStart;
            }
        }
    }
}
