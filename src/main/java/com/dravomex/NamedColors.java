/*
 * Builds named colours on demand: every static getter constructs a new RgbColor2 from three int
 * literals cast to byte, so no state is shared between calls and no call order matters. The cast
 * wraps any literal from 128 to 255 to that value minus 256, so 205 reaches the constructor as
 * -51, and turning such a byte back into 205 needs value & 0xFF. Since each call constructs
 * afresh, a change a caller makes to one returned object cannot reach the result of a later call.
 * The class is abstract and declares no instance members, so it cannot be instantiated directly
 * and is used through its static getters. Some different names return the same triple.
 */
package com.dravomex;

//----- NamedColors -----

/**
 * Defines instances of {@link RgbColor2} for the named colours,
 * exposed as static getters.
 */
public abstract class NamedColors
{
    /**
     * Reds run from here to getDarkRed. The cast leaves 0 to 127 unchanged and shifts 128 to 255
     * down by 256, so getIndianRed hands the constructor -51, 92, 92.
     */
    public static RgbColor2 getIndianRed()            { return new RgbColor2((byte) 205, (byte) 92, (byte) 92); }
    public static RgbColor2 getLightCoral()           { return new RgbColor2((byte) 240, (byte) 128, (byte) 128); }
    public static RgbColor2 getSalmon()               { return new RgbColor2((byte) 250, (byte) 128, (byte) 114); }
    public static RgbColor2 getDarkSalmon()           { return new RgbColor2((byte) 233, (byte) 150, (byte) 122); }
    /**
     * getCrimson passes 220, 20, 60, which arrive as -36, 20, 60; only the first literal crosses
     * 127.
     */
    public static RgbColor2 getCrimson()              { return new RgbColor2((byte) 220, (byte) 20, (byte) 60); }
    /**
     * 255 becomes -1, the byte with all eight bits set, so getRed passes -1, 0, 0; masking with
     * 0xFF gives back 255.
     */
    public static RgbColor2 getRed()                  { return new RgbColor2((byte) 255, (byte) 0, (byte) 0); }
    public static RgbColor2 getFireBrick()            { return new RgbColor2((byte) 178, (byte) 34, (byte) 34); }
    /**
     * 139 wraps to 139 - 256 = -117, so getDarkRed passes -117, 0, 0.
     */
    public static RgbColor2 getDarkRed()              { return new RgbColor2((byte) 139, (byte) 0, (byte) 0); }

    /**
     * In the pinks, the first four getters open with 255, so each passes -1 first, while
     * getMediumVioletRed opens with 199, which arrives as -57.
     */
    public static RgbColor2 getPink()                 { return new RgbColor2((byte) 255, (byte) 192, (byte) 203); }
    public static RgbColor2 getLightPink()            { return new RgbColor2((byte) 255, (byte) 182, (byte) 193); }
    public static RgbColor2 getHotPink()              { return new RgbColor2((byte) 255, (byte) 105, (byte) 180); }
    public static RgbColor2 getDeepPink()             { return new RgbColor2((byte) 255, (byte) 20, (byte) 147); }
    public static RgbColor2 getMediumVioletRed()      { return new RgbColor2((byte) 199, (byte) 21, (byte) 133); }
    public static RgbColor2 getPaleVioletRed()        { return new RgbColor2((byte) 219, (byte) 112, (byte) 147); }

    /**
     * All six getters in this orange run open with 255 and differ only in the last two literals,
     * e.g. getOrangeRed ends with 69, 0 and getOrange with 165, 0, where 165 arrives as -91.
     */
    public static RgbColor2 getLightSalmon()          { return new RgbColor2((byte) 255, (byte) 160, (byte) 122); }
    public static RgbColor2 getCoral()                { return new RgbColor2((byte) 255, (byte) 127, (byte) 80); }
    public static RgbColor2 getTomato()               { return new RgbColor2((byte) 255, (byte) 99, (byte) 71); }
    public static RgbColor2 getOrangeRed()            { return new RgbColor2((byte) 255, (byte) 69, (byte) 0); }
    public static RgbColor2 getDarkOrange()           { return new RgbColor2((byte) 255, (byte) 140, (byte) 0); }
    public static RgbColor2 getOrange()               { return new RgbColor2((byte) 255, (byte) 165, (byte) 0); }

    /**
     * Yellows and warm light tints: getYellow passes -1, -1, 0 after the cast, and seven of the
     * eleven getters in this run open with 255.
     */
    public static RgbColor2 getGold()                 { return new RgbColor2((byte) 255, (byte) 215, (byte) 0); }
    public static RgbColor2 getYellow()               { return new RgbColor2((byte) 255, (byte) 255, (byte) 0); }
    public static RgbColor2 getLightYellow()          { return new RgbColor2((byte) 255, (byte) 255, (byte) 224); }
    public static RgbColor2 getLemonChiffon()         { return new RgbColor2((byte) 255, (byte) 250, (byte) 205); }
    public static RgbColor2 getLightGoldenrodYellow() { return new RgbColor2((byte) 250, (byte) 250, (byte) 210); }
    public static RgbColor2 getPapayaWhip()           { return new RgbColor2((byte) 255, (byte) 239, (byte) 213); }
    public static RgbColor2 getMoccasin()             { return new RgbColor2((byte) 255, (byte) 228, (byte) 181); }
    public static RgbColor2 getPeachPuff()            { return new RgbColor2((byte) 255, (byte) 218, (byte) 185); }
    public static RgbColor2 getPaleGoldenrod()        { return new RgbColor2((byte) 238, (byte) 232, (byte) 170); }
    public static RgbColor2 getKhaki()                { return new RgbColor2((byte) 240, (byte) 230, (byte) 140); }
    /**
     * getDarkKhaki passes 189, 183, 107, which arrive as -67, -73, 107.
     */
    public static RgbColor2 getDarkKhaki()            { return new RgbColor2((byte) 189, (byte) 183, (byte) 107); }

    /**
     * Purples and violets run from here to getDarkSlateBlue; getLavender passes 230, 230, 250,
     * which arrive as -26, -26, -6.
     */
    public static RgbColor2 getLavender()             { return new RgbColor2((byte) 230, (byte) 230, (byte) 250); }
    public static RgbColor2 getThistle()              { return new RgbColor2((byte) 216, (byte) 191, (byte) 216); }
    public static RgbColor2 getPlum()                 { return new RgbColor2((byte) 221, (byte) 160, (byte) 221); }
    public static RgbColor2 getViolet()               { return new RgbColor2((byte) 238, (byte) 130, (byte) 238); }
    public static RgbColor2 getOrchid()               { return new RgbColor2((byte) 218, (byte) 112, (byte) 214); }
    /**
     * getFuchsia and getMagenta pass the same triple, 255, 0, 255. Each call still returns its own
     * new object, so their results are never identical under ==, and they compare equal only if
     * RgbColor2 compares by value.
     */
    public static RgbColor2 getFuchsia()              { return new RgbColor2((byte) 255, (byte) 0, (byte) 255); }
    public static RgbColor2 getMagenta()              { return new RgbColor2((byte) 255, (byte) 0, (byte) 255); }
    public static RgbColor2 getMediumOrchid()         { return new RgbColor2((byte) 186, (byte) 85, (byte) 211); }
    public static RgbColor2 getMediumPurple()         { return new RgbColor2((byte) 147, (byte) 112, (byte) 219); }
    public static RgbColor2 getBlueViolet()           { return new RgbColor2((byte) 138, (byte) 43, (byte) 226); }
    public static RgbColor2 getDarkViolet()           { return new RgbColor2((byte) 148, (byte) 0, (byte) 211); }
    public static RgbColor2 getDarkOrchid()           { return new RgbColor2((byte) 153, (byte) 50, (byte) 204); }
    public static RgbColor2 getDarkMagenta()          { return new RgbColor2((byte) 139, (byte) 0, (byte) 139); }
    /**
     * 128 is the smallest literal that changes sign: it becomes -128, the byte minimum, so
     * getPurple passes -128, 0, -128.
     */
    public static RgbColor2 getPurple()               { return new RgbColor2((byte) 128, (byte) 0, (byte) 128); }
    /**
     * getIndigo passes 75, 0, 130, which arrive as 75, 0, -126.
     */
    public static RgbColor2 getIndigo()               { return new RgbColor2((byte) 75, (byte) 0, (byte) 130); }
    public static RgbColor2 getSlateBlue()            { return new RgbColor2((byte) 106, (byte) 90, (byte) 205); }
    public static RgbColor2 getDarkSlateBlue()        { return new RgbColor2((byte) 72, (byte) 61, (byte) 139); }

    /**
     * Greens through teal run from here to getTeal; getGreenYellow passes 173, 255, 47, which
     * arrive as -83, -1, 47.
     */
    public static RgbColor2 getGreenYellow()          { return new RgbColor2((byte) 173, (byte) 255, (byte) 47); }
    /**
     * 127 is the largest literal that keeps its value, so getChartreuse passes 127, -1, 0, one
     * step below the wrap that getPurple shows at 128.
     */
    public static RgbColor2 getChartreuse()           { return new RgbColor2((byte) 127, (byte) 255, (byte) 0); }
    public static RgbColor2 getLawnGreen()            { return new RgbColor2((byte) 124, (byte) 252, (byte) 0); }
    public static RgbColor2 getLime()                 { return new RgbColor2((byte) 0, (byte) 255, (byte) 0); }
    public static RgbColor2 getLimeGreen()            { return new RgbColor2((byte) 50, (byte) 205, (byte) 50); }
    public static RgbColor2 getPaleGreen()            { return new RgbColor2((byte) 152, (byte) 251, (byte) 152); }
    public static RgbColor2 getLightGreen()           { return new RgbColor2((byte) 144, (byte) 238, (byte) 144); }
    public static RgbColor2 getMediumSpringGreen()    { return new RgbColor2((byte) 0, (byte) 250, (byte) 154); }
    public static RgbColor2 getSpringGreen()          { return new RgbColor2((byte) 0, (byte) 255, (byte) 127); }
    public static RgbColor2 getMediumSeaGreen()       { return new RgbColor2((byte) 60, (byte) 179, (byte) 113); }
    public static RgbColor2 getSeaGreen()             { return new RgbColor2((byte) 46, (byte) 139, (byte) 87); }
    public static RgbColor2 getForestGreen()          { return new RgbColor2((byte) 34, (byte) 139, (byte) 34); }
    /**
     * getGreen passes 0, 128, 0, which arrive as 0, -128, 0, while getLime with 0, 255, 0 arrives
     * as 0, -1, 0.
     */
    public static RgbColor2 getGreen()                { return new RgbColor2((byte) 0, (byte) 128, (byte) 0); }
    public static RgbColor2 getDarkGreen()            { return new RgbColor2((byte) 0, (byte) 100, (byte) 0); }
    public static RgbColor2 getYellowGreen()          { return new RgbColor2((byte) 154, (byte) 205, (byte) 50); }
    public static RgbColor2 getOliveDrab()            { return new RgbColor2((byte) 107, (byte) 142, (byte) 35); }
    public static RgbColor2 getOlive()                { return new RgbColor2((byte) 128, (byte) 128, (byte) 0); }
    public static RgbColor2 getDarkOliveGreen()       { return new RgbColor2((byte) 85, (byte) 107, (byte) 47); }
    public static RgbColor2 getMediumAquamarine()     { return new RgbColor2((byte) 102, (byte) 205, (byte) 170); }
    public static RgbColor2 getDarkSeaGreen()         { return new RgbColor2((byte) 143, (byte) 188, (byte) 143); }
    public static RgbColor2 getLightSeaGreen()        { return new RgbColor2((byte) 32, (byte) 178, (byte) 170); }
    public static RgbColor2 getDarkCyan()             { return new RgbColor2((byte) 0, (byte) 139, (byte) 139); }
    public static RgbColor2 getTeal()                 { return new RgbColor2((byte) 0, (byte) 128, (byte) 128); }

    /**
     * getAqua and getCyan pass the same triple, 0, 255, 255, as two separate new objects per pair
     * of calls; which name a caller uses makes no difference to the values passed.
     */
    public static RgbColor2 getAqua()                 { return new RgbColor2((byte) 0, (byte) 255, (byte) 255); }
    public static RgbColor2 getCyan()                 { return new RgbColor2((byte) 0, (byte) 255, (byte) 255); }
    public static RgbColor2 getLightCyan()            { return new RgbColor2((byte) 224, (byte) 255, (byte) 255); }
    public static RgbColor2 getPaleTurquoise()        { return new RgbColor2((byte) 175, (byte) 238, (byte) 238); }
    public static RgbColor2 getAquamarine()           { return new RgbColor2((byte) 127, (byte) 255, (byte) 212); }
    public static RgbColor2 getTurquoise()            { return new RgbColor2((byte) 64, (byte) 224, (byte) 208); }
    public static RgbColor2 getMediumTurquoise()      { return new RgbColor2((byte) 72, (byte) 209, (byte) 204); }
    public static RgbColor2 getDarkTurquoise()        { return new RgbColor2((byte) 0, (byte) 206, (byte) 209); }
    public static RgbColor2 getCadetBlue()            { return new RgbColor2((byte) 95, (byte) 158, (byte) 160); }
    public static RgbColor2 getSteelBlue()            { return new RgbColor2((byte) 70, (byte) 130, (byte) 180); }
    public static RgbColor2 getLightSteelBlue()       { return new RgbColor2((byte) 176, (byte) 196, (byte) 222); }
    public static RgbColor2 getPowderBlue()           { return new RgbColor2((byte) 176, (byte) 224, (byte) 230); }
    public static RgbColor2 getLightBlue()            { return new RgbColor2((byte) 173, (byte) 216, (byte) 230); }
    public static RgbColor2 getSkyBlue()              { return new RgbColor2((byte) 135, (byte) 206, (byte) 235); }
    public static RgbColor2 getLightSkyBlue()         { return new RgbColor2((byte) 135, (byte) 206, (byte) 250); }
    public static RgbColor2 getDeepSkyBlue()          { return new RgbColor2((byte) 0, (byte) 191, (byte) 255); }
    public static RgbColor2 getDodgerBlue()           { return new RgbColor2((byte) 30, (byte) 144, (byte) 255); }
    public static RgbColor2 getCornflowerBlue()       { return new RgbColor2((byte) 100, (byte) 149, (byte) 237); }
    public static RgbColor2 getMediumSlateBlue()      { return new RgbColor2((byte) 123, (byte) 104, (byte) 238); }
    public static RgbColor2 getRoyalBlue()            { return new RgbColor2((byte) 65, (byte) 105, (byte) 225); }
    /**
     * Blues: getBlue passes 0, 0, 255, the reverse of getRed's order, and arrives as 0, 0, -1.
     */
    public static RgbColor2 getBlue()                 { return new RgbColor2((byte) 0, (byte) 0, (byte) 255); }
    public static RgbColor2 getMediumBlue()           { return new RgbColor2((byte) 0, (byte) 0, (byte) 205); }
    public static RgbColor2 getDarkBlue()             { return new RgbColor2((byte) 0, (byte) 0, (byte) 139); }
    /**
     * getNavy passes 0, 0, 128, which arrive as 0, 0, -128.
     */
    public static RgbColor2 getNavy()                 { return new RgbColor2((byte) 0, (byte) 0, (byte) 128); }
    public static RgbColor2 getMidnightBlue()         { return new RgbColor2((byte) 25, (byte) 25, (byte) 112); }

    /**
     * Browns and tans run from here to getMaroon; getCornsilk passes 255, 248, 220, which arrive
     * as -1, -8, -36.
     */
    public static RgbColor2 getCornsilk()             { return new RgbColor2((byte) 255, (byte) 248, (byte) 220); }
    public static RgbColor2 getBlanchedAlmond()       { return new RgbColor2((byte) 255, (byte) 235, (byte) 205); }
    public static RgbColor2 getBisque()               { return new RgbColor2((byte) 255, (byte) 228, (byte) 196); }
    public static RgbColor2 getNavajoWhite()          { return new RgbColor2((byte) 255, (byte) 222, (byte) 173); }
    public static RgbColor2 getWheat()                { return new RgbColor2((byte) 245, (byte) 222, (byte) 179); }
    public static RgbColor2 getBurlyWood()            { return new RgbColor2((byte) 222, (byte) 184, (byte) 135); }
    public static RgbColor2 getTan()                  { return new RgbColor2((byte) 210, (byte) 180, (byte) 140); }
    public static RgbColor2 getRosyBrown()            { return new RgbColor2((byte) 188, (byte) 143, (byte) 143); }
    public static RgbColor2 getSandyBrown()           { return new RgbColor2((byte) 244, (byte) 164, (byte) 96); }
    public static RgbColor2 getGoldenrod()            { return new RgbColor2((byte) 218, (byte) 165, (byte) 32); }
    /**
     * getDarkGoldenrod passes 184, 134, 11, which arrive as -72, -122, 11.
     */
    public static RgbColor2 getDarkGoldenrod()        { return new RgbColor2((byte) 184, (byte) 134, (byte) 11); }
    public static RgbColor2 getPeru()                 { return new RgbColor2((byte) 205, (byte) 133, (byte) 63); }
    public static RgbColor2 getChocolate()            { return new RgbColor2((byte) 210, (byte) 105, (byte) 30); }
    public static RgbColor2 getSaddleBrown()          { return new RgbColor2((byte) 139, (byte) 69, (byte) 19); }
    public static RgbColor2 getSienna()               { return new RgbColor2((byte) 160, (byte) 82, (byte) 45); }
    public static RgbColor2 getBrown()                { return new RgbColor2((byte) 165, (byte) 42, (byte) 42); }
    /**
     * getMaroon passes 128, 0, 0, which arrive as -128, 0, 0.
     */
    public static RgbColor2 getMaroon()               { return new RgbColor2((byte) 128, (byte) 0, (byte) 0); }

    /**
     * Whites run from here to getMistyRose. Every literal in this run is at least 215, so all
     * three bytes of each getter arrive negative; getWhite passes -1 three times.
     */
    public static RgbColor2 getWhite()                { return new RgbColor2((byte) 255, (byte) 255, (byte) 255); }
    public static RgbColor2 getSnow()                 { return new RgbColor2((byte) 255, (byte) 250, (byte) 250); }
    public static RgbColor2 getHoneydew()             { return new RgbColor2((byte) 240, (byte) 255, (byte) 240); }
    public static RgbColor2 getMintCream()            { return new RgbColor2((byte) 245, (byte) 255, (byte) 250); }
    public static RgbColor2 getAzure()                { return new RgbColor2((byte) 240, (byte) 255, (byte) 255); }
    public static RgbColor2 getAliceBlue()            { return new RgbColor2((byte) 240, (byte) 248, (byte) 255); }
    public static RgbColor2 getGhostWhite()           { return new RgbColor2((byte) 248, (byte) 248, (byte) 255); }
    public static RgbColor2 getWhiteSmoke()           { return new RgbColor2((byte) 245, (byte) 245, (byte) 245); }
    public static RgbColor2 getSeashell()             { return new RgbColor2((byte) 255, (byte) 245, (byte) 238); }
    public static RgbColor2 getBeige()                { return new RgbColor2((byte) 245, (byte) 245, (byte) 220); }
    public static RgbColor2 getOldLace()              { return new RgbColor2((byte) 253, (byte) 245, (byte) 230); }
    public static RgbColor2 getFloralWhite()          { return new RgbColor2((byte) 255, (byte) 250, (byte) 240); }
    public static RgbColor2 getIvory()                { return new RgbColor2((byte) 255, (byte) 255, (byte) 240); }
    public static RgbColor2 getAntiqueWhite()         { return new RgbColor2((byte) 250, (byte) 235, (byte) 215); }
    public static RgbColor2 getLinen()                { return new RgbColor2((byte) 250, (byte) 240, (byte) 230); }
    public static RgbColor2 getLavenderBlush()        { return new RgbColor2((byte) 255, (byte) 240, (byte) 245); }
    public static RgbColor2 getMistyRose()            { return new RgbColor2((byte) 255, (byte) 228, (byte) 225); }

    /**
     * From getGainsboro to getDimGray each getter passes three equal literals; the slate grays
     * after that do not.
     */
    public static RgbColor2 getGainsboro()            { return new RgbColor2((byte) 220, (byte) 220, (byte) 220); }
    /**
     * This getter is spelled getLightGrey, while the other gray getters here use Gray, so callers
     * must use this exact name.
     */
    public static RgbColor2 getLightGrey()            { return new RgbColor2((byte) 211, (byte) 211, (byte) 211); }
    public static RgbColor2 getSilver()               { return new RgbColor2((byte) 192, (byte) 192, (byte) 192); }
    public static RgbColor2 getDarkGray()             { return new RgbColor2((byte) 169, (byte) 169, (byte) 169); }
    /**
     * getGray passes 128 three times, so each byte arrives as -128.
     */
    public static RgbColor2 getGray()                 { return new RgbColor2((byte) 128, (byte) 128, (byte) 128); }
    /**
     * 105 is the only one of the equal gray literals below 128, so getDimGray passes 105 three
     * times unchanged.
     */
    public static RgbColor2 getDimGray()              { return new RgbColor2((byte) 105, (byte) 105, (byte) 105); }
    public static RgbColor2 getLightSlateGray()       { return new RgbColor2((byte) 119, (byte) 136, (byte) 153); }
    public static RgbColor2 getSlateGray()            { return new RgbColor2((byte) 112, (byte) 128, (byte) 144); }
    public static RgbColor2 getDarkSlateGray()        { return new RgbColor2((byte) 47, (byte) 79, (byte) 79); }
    /**
     * getBlack passes 0 three times, the only triple in this class with every literal zero.
     */
    public static RgbColor2 getBlack()                { return new RgbColor2((byte) 0, (byte) 0, (byte) 0); }
}
//----- NamedColors -----
