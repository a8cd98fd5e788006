/*
 * Declares the int ids of the style properties the HTML layout works with and groups them into
 * four lists: box, text, replaced and table. Each list is built on first request and then cached
 * in a static field. Subclasses report the ids they handle through getPropertyIds and take values
 * one id at a time through applyProperty. A static counter, set to 63 when the class loads, drives
 * the fallback code. The fragment classes read that counter, or its fallback code, to decide
 * whether a loop runs to its end or stops after one pass.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public abstract class CssProperties
{

    /**
     * Each cache stays null until its getter first runs. After that the getter returns the same
     * array every time, so a caller that writes into it changes the list for every later caller.
     */
    private static int[] textPropertyIds = (int[]) null;
    private static int[] replacedPropertyIds = (int[]) null;
    private static int[] boxPropertyIds = (int[]) null;
    private static int[] tablePropertyIds = (int[]) null;

    /**
     * The package-level group getters below return ready-made lists of such ids.
     */
    public abstract int[] getPropertyIds();

    /**
     * The id is one of the int constants declared in this class; ids are matched by value only.
     */
    public abstract void applyProperty(int id, CssValue value);

    /**
     * Builds the box group once. Its entries mix named constants with literals equal to constants
     * declared below, for example 136794 is TOP and 148235845 is BORDER.
     */
    static int[] getBoxProperties()
    {
        if (CssProperties.boxPropertyIds == null)
        {
            // BACKGROUND's value 1617181893 appears here and in the other three groups, so one id
            // can belong to several groups.
            CssProperties.boxPropertyIds = new int[]{136794,
                CssProperties.LEFT,
                8714757,
                148235845,
                254664735,
                265770411,
                426354259,
                445130693,
                445330501,
                436574770,
                448574430,
                440052479,
                CssProperties.CLEAR,
                663292235,
                CssProperties.MAXWIDTH,
                679876343,
                791474715,
                CssProperties.WIDTH,
                898954496,
                1617181893,
                1844443081};
        }
        return CssProperties.boxPropertyIds;
    }

    /**
     * The text group is also built once, and it lists COLSPAN, ROWSPAN and NOWRAP by their literal
     * values 562205895, 562197724 and 24798759.
     */
    static int[] getTextProperties()
    {
        if (CssProperties.textPropertyIds == null)
        {
            CssProperties.textPropertyIds = new int[]{6947816,
                6968946,
                31536467,
                40160150,
                67814465,
                136941815,
                189525969,
                202920309,
                272801619,
                CssProperties.COLOR,
                587060291,
                633671921,
                1617181893,
                1652275116,
                CssProperties.FONTSIZEADJUST,
                1982853278,
                CssProperties.TEXTALIGN,
                CssProperties.TEXTTRANSFORM,
                562205895,
                562197724,
                24798759};
        }
        return CssProperties.textPropertyIds;
    }

    /**
     * The replaced group holds SRC (written as 22432) and ALT, plus the values of BORDER,
     * VERTICALALIGN, COLOR, ALIGN, DISPLAY and BACKGROUND.
     */
    static int[] getReplacedProperties()
    {
        if (CssProperties.replacedPropertyIds == null)
        {
            CssProperties.replacedPropertyIds = new int[]{22432,
                CssProperties.ALT,
                148235845,
                202920309,
                CssProperties.COLOR,
                623704577,
                679876343,
                1617181893};
        }
        return CssProperties.replacedPropertyIds;
    }

    /**
     * The table group starts with FRAME (139728818) and the table-specific ids, then adds BORDER,
     * BACKGROUND, PADDING and WIDTH by value.
     */
    static int[] getTableProperties()
    {
        if (CssProperties.tablePropertyIds == null)
        {
            CssProperties.tablePropertyIds = new int[]{139728818,
                CssProperties.RULES,
                CssProperties.BORDERSPACING,
                CssProperties.BORDERCOLLAPSE,
                CssProperties.ALIGN,
                CssProperties.TABLELAYOUT,
                CssProperties.EMPTYCELLS,
                CssProperties.CAPTIONSIDE,
                148235845,
                1617181893,
                265770411,
                CssProperties.WIDTH};
        }
        return CssProperties.tablePropertyIds;
    }

    public static final int WIDTH = 795562982;
    public static final int HEIGHT = 791474715;
    public static final int BORDER = 148235845;
    public static final int MARGIN = 254664735;
    public static final int PADDING = 265770411;
    public static final int BACKGROUND = 1617181893;
    public static final int DISPLAY = 679876343;
    public static final int VISIBILITY = 1844443081;
    public static final int TOP = 136794;
    public static final int BOTTOM = 426354259;
    public static final int LEFT = 7021096;
    public static final int RIGHT = 448574430;
    public static final int POSITION = 440052479;
    public static final int CLEAR = 503613957;
    public static final int CLIP = 8714757;
    public static final int MINWIDTH = 663292235;
    public static final int MAXWIDTH = 663362251;
    public static final int MINHEIGHT = 445330501;
    public static final int MAXHEIGHT = 445130693;
    public static final int ZINDEX = 898954496;
    public static final int LIST = 6947816;
    public static final int FONT = 6968946;
    public static final int PAGEBREAKBEFORE = 31536467;
    public static final int WHITESPACE = 40160150;
    public static final int DIRECTION = 67814465;
    public static final int FONTSTRETCH = 136941815;
    public static final int LETTERSPACING = 189525969;
    public static final int VERTICALALIGN = 202920309;
    public static final int PAGEBREAKAFTER = 272801619;
    /**
     * TEXTCOLOR has the same value as COLOR below, so any id comparison treats the two names as
     * one property.
     */
    public static final int TEXTCOLOR = 510035525;
    public static final int WORDSPACING = 587060291;
    public static final int TEXTDECORATION = 633671921;
    public static final int LINEHEIGHT = 1652275116;
    public static final int FONTSIZEADJUST = 1688661191;
    public static final int TEXTINDENT = 1982853278;
    public static final int TEXTALIGN = 1982903832;
    public static final int TEXTTRANSFORM = 2098498396;
    public static final int SRC = 22432;
    public static final int ALT = 109057;
    public static final int ALIGN = 623704577;
    public static final int TOPCOLOR = 83960424;
    public static final int TOPSTYLE = 548864878;
    public static final int TOPWIDTH = 663309508;
    public static final int FLOAT = 436574770;
    public static final int RIGHTCOLOR = 704614712;
    public static final int RIGHTSTYLE = 1274012590;
    public static final int RIGHTWIDTH = 789921929;
    public static final int BOTTOMCOLOR = 1235296202;
    public static final int BOTTOMSTYLE = 1304279675;
    public static final int BOTTOMWIDTH = 1930785673;
    public static final int LEFTCOLOR = 10890914;
    public static final int LEFTSTYLE = 758017896;
    public static final int LEFTWIDTH = 1656587748;
    public static final int STYLE = 144877216;
    public static final int COLOR = 510035525;
    public static final int IMAGE = 137106767;
    public static final int REPEAT = 19010090;
    public static final int ATTACHMENT = 808234079;
    public static final int VARIANT = 20835613;
    public static final int WEIGHT = 791474706;
    public static final int FONTSIZE = 2163680;
    public static final int FONTFAMILY = 675106854;
    public static final int LISTSTYLEIMAGE = 514326864;
    public static final int LISTSTYLEPOSITION = 389285250;
    public static final int LISTSTYLETYPE = 430959576;
    public static final int FRAME = 139728818;
    public static final int RULES = 539134174;
    public static final int BORDERSPACING = 200780672;
    public static final int BORDERCOLLAPSE = 1352615981;
    public static final int TABLELAYOUT = 1005822593;
    public static final int EMPTYCELLS = 2066421648;
    public static final int CAPTIONSIDE = 275611842;
    public static final int COLSPAN = 562205895;
    public static final int ROWSPAN = 562197724;
    public static final int NOWRAP = 24798759;

    /**
     * Static, so one value serves every user of the class. When it is zero the fallback code is
     * 74, and for any other value the fallback code is 0.
     */
    private static int globalCounter = 0;

    static
    {
        // Runs once when the class loads, so the counter starts at 63 and the fallback code at 0
        // until setGlobalCounter changes the counter.
        setGlobalCounter(63);
    }

    /**
     * Produces another instance of the same properties; how much it shares with the source is up
     * to the subclass.
     */
    public abstract CssProperties copy();


    /**
     * Public, so any code can change it. HtmlTextFragment reads the counter on each construction
     * and layout, and FragmentList.clone reads the fallback code on each call, so a change takes
     * effect on the next such call.
     */
    public static void setGlobalCounter(int value)
    {
        CssProperties.globalCounter = value;
    }

    public static int getGlobalCounter()
    {
        return CssProperties.globalCounter;
    }

    /**
     * Inverts the counter into a code: a counter of 63 gives 0, a counter of 0 gives 74, and every
     * nonzero counter gives 0.
     */
    public static int getFallbackCode()
    {
        if (getGlobalCounter() == 0)
            return 74;
        else
            return 0;
    }


    // The layout classes read the counter and the fallback code under these names: the first
    // group is nonzero, the second zero while the counter is set.
    static int getFlag()
    {
        return getGlobalCounter();
    }

    static int getFlags()
    {
        return getGlobalCounter();
    }

    static int getPrimaryFlag()
    {
        return getGlobalCounter();
    }

    static int getFlagCode()
    {
        return getFallbackCode();
    }

    static int getSecondaryFlag()
    {
        return getFallbackCode();
    }

    static int getBranchFlag()
    {
        return getFallbackCode();
    }

    static int getControlFlag()
    {
        return getFallbackCode();
    }

    static int getLayoutFlags()
    {
        return getFallbackCode();
    }

    static int getStateFlags()
    {
        return getFallbackCode();
    }
}
