package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * Represents the appearance state of a button widget.
 */
public class AppearanceState {

    /**
     * Represents the normal appearance state.
     */
    public static final int NORMAL = 11;

    /**
     * Represents the mouse button down appearance state.
     */
    public static final int DOWN = 22;

    /**
     * Represents the mouse over appearance state.
     */
    public static final int ROLLOVER = 33;

    /**
     * Represents the normal/yes appearance state.
     */
    public static final int NORMAL_YES = 1;

    /**
     * Represents the normal/off appearance state.
     */
    public static final int NORMAL_OFF = 2;

    /**
     * Represents the down/yes appearance state.
     */
    public static final int DOWN_YES = 3;

    /**
     * Represents the down/off appearance state.
     */
    public static final int DOWN_OFF = 4;
}
