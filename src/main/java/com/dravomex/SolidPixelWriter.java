/*
 * Writes one opaque gray fill into a pixel grid in any of eight formats, replacing the cell's
 * colour outright. The fill is a 16-bit gray value. The 16-bit formats take it whole and the 8-bit
 * formats take its high byte. Formats that carry alpha get alpha 1.0. isDummyColor and the
 * inverted mode are never read, so each call gives the same result for a given fill.
 */
package com.dravomex;

public class SolidPixelWriter extends PixelWriter {
    /**
     * The fill colour; it carries no alpha, so every pixel this writer sets is opaque.
     */
    IntColor fillPixel = new IntColor(0);

    public SolidPixelWriter(byte source)
    {
        // Repeats the byte in both halves: 0x40 becomes 0x4040, whose high byte gives 0x40 back to
        // the 8-bit formats.
        fillPixel.setColor(((source & 0xFF) << 8) + (source & 0xFF));
    }

    public SolidPixelWriter(int source)
    {
        fillPixel.setColor(source);
    }

    SolidPixelWriter(AlphaPixelWriter source)
    {
        // Copies only the colour of an AlphaPixelWriter's fill; its alpha is dropped.
        fillPixel.setColor(source.getFillPixel().getColor());
    }

    SolidPixelWriter(RgbColor2 source)
    {
        // The luminance weights 0.3, 0.59 and 0.11 are applied to the source channels and the sum
        // is truncated, as in AlphaPixelWriter.
        fillPixel.setColor((int) ((0.3 * source.getPixelData().getRed()) + (0.59 * source.getPixelData().getGreen()) + (0.11 * source.getPixelData().getBlue())));
    }

    SolidPixelWriter(AlphaColor source)
    {
        fillPixel.setColor((int) ((0.3 * source.getPixelData().getRed()) + (0.59 * source.getPixelData().getGreen()) + (0.11 * source.getPixelData().getBlue())));
    }

    @Override
    public void setGrayscale8Pixel(Gray8Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Gray8Pixel((byte) 0);
        // Only the high byte of the 16-bit fill is kept: fill 0x8040 writes 0x80.
        pixelData[y][x].setColor((byte)(fillPixel.getColor()>>8));
    }

    @Override
    public void setGrayscale16Pixel(IntColor[][] pixelData, int x, int y, boolean isDummyColor)
    {
        // Each cell keeps its own IntColor and only takes the fill's value.
        if (pixelData[y][x] == null) pixelData[y][x] = new IntColor(0);
        pixelData[y][x].setColor(fillPixel.getColor());
    }

    @Override
    public void setGrayscale8AlphaPixel(Gray8Alpha[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Gray8Alpha((byte) 0, 0f);
        pixelData[y][x].setColor((byte)(fillPixel.getColor()>>8));
        // Alpha is forced to fully opaque, whatever the cell held before.
        pixelData[y][x].setAlphaValue(1.0F);
    }

    @Override
    public void setGrayscale16AlphaPixel(AlphaIntColor[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new AlphaIntColor(0, 0f);
        pixelData[y][x].setColor(fillPixel.getColor());
        pixelData[y][x].setAlphaValue(1.0F);
    }

    @Override
    public void setRgb24Pixel(Rgb24Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Rgb24Pixel((byte) 0, (byte) 0, (byte) 0);
        pixelData[y][x].setRed((byte)(fillPixel.getColor()>>8));
        pixelData[y][x].setGreen((byte)(fillPixel.getColor()>>8));
        pixelData[y][x].setBlue((byte)(fillPixel.getColor()>>8));
    }

    @Override
    public void setRgb32Pixel(Rgb32Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 0f);
        pixelData[y][x].setRed((byte)(fillPixel.getColor()>>8));
        pixelData[y][x].setGreen((byte)(fillPixel.getColor()>>8));
        pixelData[y][x].setBlue((byte)(fillPixel.getColor()>>8));
        pixelData[y][x].setAlphaValue(1.0F);
    }

    @Override
    public void setRgb48Pixel(Rgb48Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Rgb48Pixel(0, 0, 0);
        // All three 16-bit channels get the same fill value, so the result is always gray.
        pixelData[y][x].setRed(fillPixel.getColor());
        pixelData[y][x].setGreen(fillPixel.getColor());
        pixelData[y][x].setBlue(fillPixel.getColor());
    }

    @Override
    public void setRgb64Pixel(Rgb48AlphaPixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        if (pixelData[y][x] == null) pixelData[y][x] = new Rgb48AlphaPixel(0, 0, 0, 0f);
        pixelData[y][x].setRed(fillPixel.getColor());
        pixelData[y][x].setGreen(fillPixel.getColor());
        pixelData[y][x].setBlue(fillPixel.getColor());
        pixelData[y][x].setAlphaValue(1.0F);
    }

    /**
     * Returns the field itself, which AlphaPixelWriter reads when it is built from this writer.
     */
    IntColor getFillPixel(){
        return fillPixel;
    }
}
