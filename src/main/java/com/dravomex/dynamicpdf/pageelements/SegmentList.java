/*
 * Keeps one word's text segments in order and can mark the trailing ones as trimmed, so their
 * spaces stop counting.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

class SegmentList {
    private ArrayList segments;

    SegmentList(final FormattedTextArea outer) {
        this.segments = new ArrayList();
    }

    /**
     * Walks from the last segment back, setting trimmed on each, and returns true at the first one
     * with characters; for lengths 4 then 0, both are marked and true is returned. An empty list
     * returns false, and a nonzero checkState ends with false after one empty segment.
     */
    public boolean trimTrailingSpaces() {
        int checkState = TaggablePageElement.getCheckState();
        if (this.segments.size() > 0) {
            for(int i = this.segments.size() - 1; i >= 0; --i) {
                ((TextSegment)this.segments.get(i)).setTrimmed(true);
                if (((TextSegment)this.segments.get(i)).getLength() > 0) {
                    return true;
                }

                if (checkState != 0) {
                    return false;
                }
            }
        }

        return false;
    }

    public Iterator iterator() {
        return this.segments.iterator();
    }

    public TextSegment get(int index) {
        return (TextSegment)this.segments.get(index);
    }

    public void add(TextSegment segment) {
        this.segments.add(segment);
    }

    public int size() {
        return this.segments.size();
    }
}
