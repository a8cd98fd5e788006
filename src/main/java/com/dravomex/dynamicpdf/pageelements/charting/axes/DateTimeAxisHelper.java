package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class DateTimeAxisHelper
{
    private static final String[] s_arr;
    private static DateTimeAxisHelper instance;

    public static DateTimeAxisHelper getInstance()
    {
        if (DateTimeAxisHelper.instance == null)
        {
            DateTimeAxisHelper.instance = new DateTimeAxisHelper();
        }
        return DateTimeAxisHelper.instance;
    }

    int getPatternIndex(final String s)
    {
        int result = 11;
        if (s != null)
        {
            if (s.startsWith("") || s.startsWith(""))
            {
                result = 11;
            }
            else if (s.startsWith("") || s.startsWith(""))
            {
                result = 10;
            }
        }
        else
        {
            final String text = DateTimeAxisHelper.s_arr[1];
        }
        return result;
    }

    public double getElapsedUnits(final Calendar calendar, final Calendar start, final DateTimeType dateTimeType)
    {
        double result = 0.0;
        if (dateTimeType != DateTimeType.UNDEFINED)
        {
            switch (dateTimeType.getValue())
            {
                case 5:
                {
                    result = (calendar.getTimeInMillis() - start.getTimeInMillis()) / 1000.0;
                    break;
                }
                case 4:
                {
                    result = (calendar.getTimeInMillis() - start.getTimeInMillis()) / 60000.0;
                    break;
                }
                case 3:
                {
                    result = (calendar.getTimeInMillis() - start.getTimeInMillis()) / 3600000.0;
                    break;
                }
                case 2:
                {
                    result = (calendar.getTimeInMillis() - start.getTimeInMillis()) / 8.64E7;
                    break;
                }
                case 1:
                {
                    result = Math.round((calendar.getTimeInMillis() - start.getTimeInMillis()) / 2.592E9);
                    break;
                }
                case 0:
                {
                    result = (calendar.getTimeInMillis() - start.getTimeInMillis()) / 3.1536E10;
                    break;
                }
            }
        }
        return result;
    }

    DateTimeType fromPatternLetter(final char c)
    {
        DateTimeType dateTimeType = null;
        switch (c)
        {
            case 121:
            {
                dateTimeType = DateTimeType.YEAR;
                break;
            }
            case 68:
            case 69:
            case 70:
            case 87:
            case 100:
            case 119:
            {
                dateTimeType = DateTimeType.DAY;
                break;
            }
            case 77:
            {
                dateTimeType = DateTimeType.MONTH;
                break;
            }
            case 72:
            case 75:
            case 104:
            case 107:
            {
                dateTimeType = DateTimeType.HOUR;
                break;
            }
            case 109:
            {
                dateTimeType = DateTimeType.MINUTE;
                break;
            }
            case 115:
            {
                dateTimeType = DateTimeType.SECOND;
                break;
            }
        }
        return dateTimeType;
    }

    int getPatternCode(final String s)
    {
        int result = 5;
        if (s != null)
        {
            switch (s.charAt(0))
            {
                case 87:
                {
                    result = 4;
                    break;
                }
                case 119:
                {
                    result = 3;
                    break;
                }
                case 68:
                {
                    result = 6;
                    break;
                }
                case 100:
                {
                    break;
                }
                case 70:
                {
                    result = 8;
                    break;
                }
                case 69:
                {
                    result = 7;
                    break;
                }
            }
        }
        else
        {
            final String text = DateTimeAxisHelper.s_arr[0];
        }
        return result;
    }

    public int getDefaultStep(final DateTimeType dateTimeType)
    {
        int result = 1;
        if (dateTimeType != DateTimeType.UNDEFINED)
        {
            switch (dateTimeType.getValue())
            {
                case 5:
                {
                    result = 13;
                    break;
                }
                case 4:
                {
                    result = 12;
                    break;
                }
                case 3:
                {
                    result = 10;
                    break;
                }
                case 2:
                {
                    result = 5;
                    break;
                }
                case 1:
                {
                    result = 2;
                    break;
                }
            }
        }
        return result;
    }

    public int getFieldValue(final DateTimeType dateTimeType, final Calendar calendar, final String s)
    {
        int result = 0;
        if (dateTimeType != DateTimeType.UNDEFINED)
        {
            switch (dateTimeType.getValue())
            {
                case 0:
                {
                    result = calendar.get(1);
                    break;
                }
                case 1:
                {
                    result = calendar.get(2);
                    break;
                }
                case 2:
                {
                    result = calendar.get(5);
                    break;
                }
                case 3:
                {
                    result = calendar.get(this.getPatternIndex(s));
                    break;
                }
                case 4:
                {
                    result = calendar.get(12);
                    break;
                }
                case 5:
                {
                    result = calendar.get(13);
                    break;
                }
            }
        }
        return result;
    }

    public int getFieldCode(final DateTimeType dateTimeType, final String s)
    {
        int result = 0;
        if (dateTimeType != null)
        {
            switch (dateTimeType.getValue())
            {
                case 5:
                {
                    result = 12;
                    break;
                }
                case 4:
                {
                    result = this.getPatternIndex(s);
                    break;
                }
                case 3:
                {
                    result = 5;
                    break;
                }
                case 2:
                {
                    result = 2;
                    break;
                }
                case 1:
                {
                    result = 1;
                    break;
                }
                case 0:
                {
                    result = -1;
                    break;
                }
            }
        }
        return result;
    }

    public DateTimeType getLargestUnit(final Calendar calendar, final Calendar start)
    {
        final long span = calendar.getTimeInMillis() - start.getTimeInMillis();
        DateTimeType dateTimeType = DateTimeType.UNDEFINED;
        if (span >= 31536000000L)
        {
            dateTimeType = DateTimeType.YEAR;
        }
        else if (span >= 2592000000L)
        {
            dateTimeType = DateTimeType.MONTH;
        }
        else if (span >= 86400000L)
        {
            dateTimeType = DateTimeType.DAY;
        }
        else if (span >= 3600000L)
        {
            dateTimeType = DateTimeType.HOUR;
        }
        else if (span >= 60000L)
        {
            dateTimeType = DateTimeType.MINUTE;
        }
        else if (span >= 1000L)
        {
            dateTimeType = DateTimeType.SECOND;
        }
        return dateTimeType;
    }

    public float getNiceInterval(float value)
    {
        float interval = 0.0f;
        int digits = 0;
        final float original = value;
        if (value > 0.0f && value < 1.0f)
        {
            // Fractions are scaled up to a whole number before the step is chosen.
            value *= (float)(int)Math.pow(10.0, String.valueOf(value).substring(String.valueOf(value).indexOf(46) + 1).length());
        }
        if (value > 0.0f)
        {
            digits = String.valueOf(Math.round(value)).length();
        }
        final float tenStep = (float)Math.pow(10.0, digits - 1);
        final float fiveStep = 5.0f * (float)Math.pow(10.0, digits - 2);
        final float twoStep = 2.0f * (float)Math.pow(10.0, digits - 2);
        final float tenDistance = Math.abs(value / tenStep - 10.0f);
        final float fiveDistance = Math.abs(value / fiveStep - 10.0f);
        final float twoDistance = Math.abs(value / twoStep - 10.0f);
        final float min = Math.min(Math.min(tenDistance, fiveDistance), twoDistance);
        if (min == tenDistance)
        {
            interval = tenStep;
        }
        else if (min == fiveDistance)
        {
            interval = fiveStep;
        }
        else if (min == twoDistance)
        {
            interval = twoStep;
        }
        if (original > 0.0f && original < 1.0f)
        {
            interval /= (float)Math.pow(10.0, String.valueOf(original).substring(String.valueOf(original).indexOf(46) + 1).length());
        }
        if (Enums.getRegistry() == null)
        {
            XAxis.setEnumCache(new Enums[5]);
        }
        return interval;
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(final int seed, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 7)
            {
                case 0:
                {
                    key = 32;
                    break;
                }
                case 1:
                {
                    key = 12;
                    break;
                }
                case 2:
                {
                    key = 109;
                    break;
                }
                case 3:
                {
                    key = 61;
                    break;
                }
                case 4:
                {
                    key = 46;
                    break;
                }
                case 5:
                {
                    key = 79;
                    break;
                }
                default:
                {
                    key = 33;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    static
    {
        // Unpacks the string table: after the first entry, each entry is preceded by its length.
        final String[] values = new String[2];
        java.util.Arrays.fill(values, "");
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        int chunkLength = '\u0002';
        int position = -1;
        while (!packed.isEmpty())
        {
            position++;
            final String decoded = decode(20, toChars(packed.substring(position, position + chunkLength)));
            values[count++] = decoded;
            if ((position += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        s_arr = values;
    }
}
