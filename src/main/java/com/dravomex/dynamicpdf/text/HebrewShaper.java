/*
 * Hebrew shaper whose constructor fixes the normalization mode, a 'hebr' precedence tag, late
 * GDEF-based zero-width marks and fallback. checkAt adds Hebrew compositions when the inherited
 * check finds none. It reports success through its boolean result and writes the composed code
 * point into substGid.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

public class HebrewShaper extends ComplexShaper {
    /**
     * Indexed by u - 1488 for u from 1488 to 1514, giving 27 entries; a 0 entry means that letter
     * has no dagesh form. For example, u = 1488 gives 0xfb30, while u = 1495 gives 0.
     */
    static int presentationForms[] = {0xfb30,0xfb31,0xfb32,0xfb33,0xfb34,0xfb35, 0xfb36, 0, 0xfb38,
            0xfb39,0xfb3a,0xfb3b,0xfb3c, 0, 0xfb3e, 0, 0xfb40,0xfb41, 0, 0xfb43, 0xfb44,
            0, 0xfb46,0xfb47,0xfb48,0xfb49,0xfb4a,
    };

    public HebrewShaper()
    {
        setNormalizationMode(ShapeNormalizationMode.HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT);
        setPrecedence(ComplexShaper.createTag('h','e','b','r'));
        setZeroWidthMarks(ZeroWidthMarksMode.HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE);
        setFallback(true);
    }

    @Override
    boolean checkAt(ShapeContext c, int u, int gid, IntHolder substGid)
    {
        // The inherited composition is tried first, and the cases below only fill the gaps it
        // leaves.
        boolean found = super.checkAt(c,u,gid,substGid);
        if(found)
            return true;

        // An empty plan stops here and returns false.
        if (c.getPlan().isEmpty())
        {
            return found;
        }

        // Each case matches gid against one value and u against the base values that compose with
        // it; any other gid returns false at once, and an unmatched u leaves found false.
        switch (gid)
        {
            case 1460: /* hiriq */
                if (u == 1497)
                {
                    substGid.value = 64285;
                    found = true;
                }
                break;
            case 1463: /* patah */
                if (u == 1522)
                {
                    substGid.value = 64287;
                    found = true;
                } else if (u == 1488)
                {
                    substGid.value = 64302;
                    found = true;
                }
                break;
            case 1464: /* qamats */
                if (u == 1488)
                {
                    substGid.value = 64303;
                    found = true;
                }
                break;
            case 1465: /* holam */
                if (u == 1493)
                {
                    substGid.value = 64331;
                    found = true;
                }
                break;
            case 1468: /* dagesh */
                if (u >= 1488 && u <= 1514)
                {
                    substGid.value = presentationForms[u - 1488];
                    // A 0 table entry leaves found false, even though substGid.value has already
                    // been written.
                    found = substGid.value != 0;
                } else if (u == 0xfb2a)
                {
                    substGid.value = 64300;
                    found = true;
                } else if (u == 0xfb2b)
                {
                    substGid.value = 64301;
                    found = true;
                }
                break;
            case 1471: /* rafe */
                if (u == 1489)
                {
                    substGid.value = 64332;
                    found = true;
                } else if (u == 1499)
                {
                    substGid.value = 64333;
                    found = true;
                } else if (u == 1508)
                {
                    substGid.value = 64334;
                    found = true;
                }
                break;
            case 1473: /* shin dot */
                if (u == 1513)
                {
                    substGid.value = 64298;
                    found = true;
                } else if (u == 0xfb49)
                {
                    substGid.value = 64300;
                    found = true;
                }
                break;
            case 1474: /* sin dot */
                if (u == 1513)
                {
                    substGid.value = 64299;
                    found = true;
                } else if (u == 0xfb49)
                {
                    substGid.value = 64301;
                    found = true;
                }
                break;
            default:
                return found;
        }

        return found;
    }
}
