/*
 * Plain mutable holder for a glyph's height, width and x and y bearings.
 */
package com.dravomex.dynamicpdf.text;

public class GlyphMetrics3 {
    public int height;
    public int width;
    public int x_bearing;
    public int y_bearing;
}
