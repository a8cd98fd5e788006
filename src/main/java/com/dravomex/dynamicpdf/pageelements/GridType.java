package com.dravomex.dynamicpdf.pageelements;

/**
 * GridType is an enumeration of grid types.
 */
public class GridType
{
    /**
     * Decimal grid type.
     */
    public static final int VAR_DECIMAL = 0;
    /**
     * Standard grid type.
     */
    public static final int VAR_STANDARD = 1;
    /**
     * Metric grid type.
     */
    public static final int VAR_METRIC = 2;
    /**
     * Print grid type.
     */
    public static final int VAR_PRINT = 3;

    /**
     * Decimal grid type.
     */
    public static final GridType DECIMAL = new GridType(VAR_DECIMAL);
    /**
     * Standard grid type.
     */
    public static final GridType STANDARD = new GridType(VAR_STANDARD);
    /**
     * Metric grid type.
     */
    public static final GridType METRIC = new GridType(VAR_METRIC);
    /**
     * Print grid type.
     */
    public static final GridType PRINT = new GridType(VAR_PRINT);

    // The current grid type.
    private int value;

    private GridType(int value)
    {
        this.value = value;
    }
    /**
     * Gets the grid type.
     * @return The current grid type.
     */
    public int getType()
    {
        return getValue();
    }

    /**
     * Gets the grid type value.
     * @return The current grid type value.
     */
    public int getValue()
    {
        return value;
    }
}
