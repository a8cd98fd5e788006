/*
 * Holds the text and graphics settings in effect while a page is written. The no-argument
 * constructor sets the starting values: spacing, leading and rise zero, horizontal scaling 100,
 * line width 1, butt caps, miter joins, miter limit 10, and black in DeviceGray for both stroke
 * and fill. The copy constructor takes each field from another state, so a snapshot can be saved
 * and restored later.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextRenderingMode;

public class PageWriterState
{
    //Fields
    public float characterSpacing;
    public float wordSpacing;
    public float horizontalScaling;
    public float leading;
    public Font font;
    public float fontSize;
    public TextRenderingMode textRenderingMode;
    public float textRise;
    public float lineWidth;
    public LineCap lineCap;
    public LineJoin lineJoin;
    public float miterLimit;
    public LineStyle lineStyle;
    public Color strokeColor;
    public Color fillColor;
    public ColorSpace strokeColorSpace;
    public ColorSpace fillColorSpace;

    //Construtors
    public PageWriterState(PageWriterState other)
    {
        // Numbers are copied by value, but font, colors, color spaces and line style are the same
        // objects the other state refers to.
        this.characterSpacing = other.characterSpacing;
        this.wordSpacing = other.wordSpacing;
        this.horizontalScaling = other.horizontalScaling;
        this.leading = other.leading;
        this.font = other.font;
        this.fontSize = other.fontSize;
        this.textRenderingMode = other.textRenderingMode;
        this.textRise = other.textRise;
        this.lineWidth = other.lineWidth;
        this.lineCap = other.lineCap;
        this.lineJoin = other.lineJoin;
        this.miterLimit = other.miterLimit;
        this.lineStyle = other.lineStyle;
        this.strokeColor = other.strokeColor;
        this.fillColor = other.fillColor;
        this.strokeColorSpace = other.strokeColorSpace;
        this.fillColorSpace = other.fillColorSpace;
    }

    public PageWriterState()
    {
        this.characterSpacing = 0;
        this.wordSpacing = 0;
        this.horizontalScaling = 100;
        this.leading = 0;
        this.font = null;
        // A null font and a size of -1 differ from any real font and size, so the first font a
        // page sets never matches this state.
        this.fontSize = -1;
        this.textRenderingMode = TextRenderingMode.FILL;
        this.textRise = 0;
        this.lineWidth = 1;
        this.lineCap = LineCap.BUTT;
        this.lineJoin = LineJoin.MITER;
        this.miterLimit = 10.0f;
        this.lineStyle = LineStyle.getSolid();
        this.strokeColor = Grayscale.getBlack();
        this.fillColor = Grayscale.getBlack();
        this.strokeColorSpace = ColorSpace.getDeviceGray();
        this.fillColorSpace = ColorSpace.getDeviceGray();
    }
}
