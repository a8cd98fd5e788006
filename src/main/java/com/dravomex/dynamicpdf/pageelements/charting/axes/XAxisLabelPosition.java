/*
 * Defines a closed set of five x-axis label positions, each an instance of this final class
 * holding an int code passed to the Enums base. The static block builds the name table from
 * length-prefixed chunks via decode and toKeyedChars. It sits above the constant fields, so the
 * table exists before any instance is made. getName and toString read the table by code, and
 * equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * <p>
 * Specifies the position of a set of series labels.
 * </p>
 * 
 * <seealso cref="XAxisLabelList"/>
 * 
 */
public final class XAxisLabelPosition extends Enums {
    /**
     * These codes are what getValue returns and what getName switches on; they run from 0 to 4.
     */
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;

    /**
     * Five names indexed by slot rather than by code; getName maps between the two.
     */
    private static final String[] labelTexts;

    // Decodes the packed label names
    static {
        String[] names = new String[5];
        // Prefilling means any slot that no chunk reaches yields an empty string rather than null.
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is given here; each later length is the char just after the
        // previous chunk, so a chunk of length n starting at s is followed by its successor's
        // length at s+n.
        char chunkLength = '\n';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // pos is pre-incremented to step past the length char before slicing.
            names[count++] = decode(95, toKeyedChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\r';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            // Same length-prefixed walk as above, with key 104, continuing to fill slots from
            // where count stopped.
            names[count++] = decode(104, toKeyedChars(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2)
                break;
            chunkLength2 = packed2.charAt(pos2);
        }
        labelTexts = names;
    }

    /**
     * <p>
     * The labels are below the chart plot area.
     * </p>
     */
    public static final XAxisLabelPosition BELOW_PLOTAREA = new XAxisLabelPosition(VAR_BELOW_PLOTAREA);
    /**
     * <p>
     * The labels are above the chart plot area.
     * </p>
     */
    public static final XAxisLabelPosition ABOVE_PLOTAREA = new XAxisLabelPosition(VAR_ABOVE_PLOTAREA);
    /**
     * <p>
     * The labels are below the chart axis.
     * </p>
     */
    public static final XAxisLabelPosition BELOW_XAXIS = new XAxisLabelPosition(VAR_BELOW_XAXIS);
    /**
     * <p>
     * The labels are above the chart axis.
     * </p>
     */
    public static final XAxisLabelPosition ABOVE_XAXIS = new XAxisLabelPosition(VAR_ABOVE_XAXIS);
    /**
     * <p>
     * The labels are automatically placed at the best position.
     * </p>
     */
    public static final XAxisLabelPosition AUTOMATIC = new XAxisLabelPosition(VAR_AUTOMATIC);

    /**
     * Private, so the five constants below are the only instances.
     */
    private XAxisLabelPosition(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        // Slots are not in code order: code 0 reads slot 1, 1 reads slot 3, 2 reads slot 2, 3
        // reads slot 0, and 4 reads slot 4.
        switch (this.getValue())
        {
            case VAR_BELOW_PLOTAREA:
                return labelTexts[1];
            case VAR_ABOVE_PLOTAREA:
                return labelTexts[3];
            case VAR_BELOW_XAXIS:
                return labelTexts[2];
            case VAR_ABOVE_XAXIS:
                return labelTexts[0];
            case VAR_AUTOMATIC:
                return labelTexts[4];
            // None of the five constants reach this branch; it returns the raw code as text.
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
	public boolean equals(Object enumeration)
	{
        // Equality rests on the int code alone; any other type gives false.
        if(enumeration instanceof XAxisLabelPosition)
        {
            return ((XAxisLabelPosition) enumeration).getValue() == this.getValue();
        }
        return false;
	}

    @Override
    public String toString()
    {
        return getName();
    }

    private static char[] toKeyedChars(String text)
    {
        char[] chars = text.toCharArray();
        // Only a one-char chunk gets this extra XOR with 0x33 before decode.
        if (chars.length == 1)
            chars[0] ^= 0x33;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask repeats every seven chars, so position 8 uses the same mask as position 1.
            switch (i % 7)
            {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 51;
                    break;
            }
            // Each char is XORed with key ^ mask; for key 95 at position 1, that is 95 ^ 54 = 105.
            // Applying the same XOR twice restores the char.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // intern returns the pooled String for equal contents.
        return new String(chars).intern();
    }
}
