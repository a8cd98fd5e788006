package com.dravomex.dynamicpdf;

/**
 * Holds the last marked-content id given out on a page.
 */
public class MarkedContentInfo {

    private int lastMarkedContentId = -1;

    public int getLastMarkedContentId() {
        return lastMarkedContentId;
    }

    public void setLastMarkedContentId(int value) {
        this.lastMarkedContentId = value;
    }
}
