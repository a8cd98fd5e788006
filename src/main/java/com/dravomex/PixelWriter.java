/*
 * Declares one write method per pixel format and holds a static inverted-mode flag that every
 * writer shares. Each abstract method writes one cell, pixelData[y][x], of a grid in its format,
 * and the caller passes isDummyColor.
 */
package com.dravomex;

public abstract class PixelWriter
{
    /**
     * Static, so setting it through any writer changes the mode seen by all of them; isNormalMode
     * returns its negation.
     */
    private static boolean invertedMode;

    static
    {
        if (isInvertedMode()) PixelWriter.setInvertedMode(true);
    }

    public abstract void setGrayscale8Pixel(Gray8Pixel[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setGrayscale16Pixel(IntColor[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setGrayscale8AlphaPixel(Gray8Alpha[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setGrayscale16AlphaPixel(AlphaIntColor[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setRgb24Pixel(Rgb24Pixel[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setRgb32Pixel(Rgb32Pixel[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setRgb48Pixel(Rgb48Pixel[][] pixelData, int x, int y, boolean isDummyColor);
    public abstract void setRgb64Pixel(Rgb48AlphaPixel[][] pixelData, int x, int y, boolean isDummyColor);

    public static void setInvertedMode(boolean invertedMode) { PixelWriter.invertedMode = invertedMode; }

    public static boolean isInvertedMode() { return invertedMode; }

    public static boolean isNormalMode() {
        if (!isInvertedMode()) return true;
        return false;
    }
}
