/*
 * Adds a percentage format string to a stacked series element. Each instance starts with a
 * class-wide default that setPercentageFormat can replace. The default is built once at class load
 * by passing key 30 and the chars from toKeyChars to decodeString.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

public class Stacked100PercentSeriesElement extends StackedSeriesElementBase
{
	private String percentageFormat = Stacked100PercentSeriesElement.defaultPercentageFormat;
	private static final String defaultPercentageFormat = decodeString(30, toKeyChars(""));

    Stacked100PercentSeriesElement(String legendLabel, Color color, Legend legend) {
        super(legendLabel, color, legend);
    }
	
	public String getPercentageFormat()
    {
        return percentageFormat;
    }

    public void setPercentageFormat(String value)
    {
        percentageFormat = value;
    }
    /**
     * Returns the string's chars and XORs the char with 109 only when the string has exactly one
     * char.
     */
    private static char[] toKeyChars(String arg)
    {
        char[] cArr = arg.toCharArray();
        if (cArr.length == 1)
        {
            cArr[0] ^= 109;
        }
        return cArr;
    }
    /**
     * XORs each char in place with the key XORed by a value chosen from the index modulo 7, so the
     * mask repeats every seven chars. Returns the interned result.
     */
    private static String decodeString(int key, char[] cArr)
    {
        for (int i = 0, len = cArr.length; i < len; i++)
        {
            char c = cArr[i];
            int i2 = (key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 109 : 69 : 79 : 36 : 126 : 2 : 31));
            cArr[i] = (char)(c ^ i2);
        }
        return new String(cArr).intern();
    }
	
}
