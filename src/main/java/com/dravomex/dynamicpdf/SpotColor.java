/*
 * Represents a color as a tint of a named spot ink. Drawing first selects the ink as the stroke or
 * fill color space and then writes the color operator with this tint. toRgbColor approximates the
 * color by scaling the ink's CMYK alternate by the tint. Two spot colors are equal when their
 * tint, ink name and alternate color match.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColor extends Color
{
    private float tint;
    private SpotColorInk ink;

    public SpotColor(float tint, SpotColorInk ink)
    {
        this.tint = tint;
        this.ink = ink;
    }

    @Override
    public ColorSpace getColorSpace()
    {
        return ink;
    }

    public float getTint()
    {
        return tint;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SpotColor)) return false;
        SpotColor other = (SpotColor)obj;
        if (tint != other.tint) return false;
        if ((ink.getName() != other.ink.getName())) return false;
        return (ink.getAlternateColor().equals(
            other.ink.getAlternateColor()));
    }

    @Override
    public int hashCode()
    {
        return new Float(tint).hashCode() ^ ink.hashCode();
    }

    @Override
    public void drawStroke(PageWriter writer)
    {
        // The color space is set first because the following color operator is read in the current
        // color space.
        writer.setStrokeColorSpace(ink);
        writer.write_SCN(this);
    }

    @Override
    public void drawFill(PageWriter writer)
    {
        writer.setFillColorSpace(ink);
        writer.write_scn_(this);
    }

    @Override
    public RgbColor toRgbColor()
    {
        float cyan = ink.getAlternateColor().getC();
        float magenta = ink.getAlternateColor().getM();
        Resource.getNames();
        float yellow = ink.getAlternateColor().getY();
        float black = ink.getAlternateColor().getK();
        float tintValue = tint;
        // Clamp the tint to the range 0..1.
        if (tintValue <= (float)0) tintValue = (float)0;
        else if (tintValue >= (float)1) tintValue = (float)1;
        // For example, an alternate of (0.2, 1, 0, 0) at tint 0.5 gives CMYK (0.1, 0.5, 0, 0)
        // before the RGB conversion, and a tint of 1.5 clamps to 1 and yields the alternate
        // unchanged.
        return (new CmykColor(cyan * tintValue, magenta *
            tintValue, yellow * tintValue, black * tintValue)).toRgbColor();
    }
}
