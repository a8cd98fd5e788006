/*
 * Writes one gray fill with a fractional alpha into a pixel grid in any of eight formats, blending
 * it over what the cell already held. The fill is kept as a 16-bit gray value in fillPixel. The
 * 16-bit formats use it whole, and the 8-bit formats use its high byte through blend. Each set
 * method creates a missing cell and mixes colour linearly by the fill's alpha. Formats that carry
 * alpha then compose it "over" the old alpha. When the cell is a dummy colour, or PixelWriter's
 * shared inverted mode is on, the result is replaced by the plain fill instead.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class AlphaPixelWriter extends PixelWriter {
    /**
     * The fill colour and alpha that every set method reads; getFillPixel hands out this same
     * object.
     */
    AlphaIntColor fillPixel = new AlphaIntColor(0, 0);

    public AlphaPixelWriter(int grayscale, float v)
    {
        fillPixel.setColor(grayscale);
        fillPixel.setAlphaValue(v);
    }

    AlphaPixelWriter(byte grayscale, float v)
    {
        // The byte is repeated into both halves of the 16-bit value, so its high byte is the
        // original byte again: 0x80 becomes 0x8080.
        fillPixel.setColor(((grayscale & 0xFF) << 8) + (grayscale & 0xFF));
        fillPixel.setAlphaValue(v);
    }

    AlphaPixelWriter(SolidPixelWriter source, float alphaValue)
    {
        fillPixel.setColor(source.getFillPixel().getColor());
        fillPixel.setAlphaValue(alphaValue);
    }

    AlphaPixelWriter(RgbColor2 source, float alphaValue)
    {
        // Weighted luminance of the three channels, truncated to int; the weights sum to 1, so
        // three equal channels of 100 give about 100.
        fillPixel.setColor((int) ((0.3 * source.getPixelData().getRed()) + (0.59 * source.getPixelData().getGreen()) + (0.11 * source.getPixelData().getBlue())));
        fillPixel.setAlphaValue(alphaValue);
    }

    AlphaPixelWriter(AlphaColor source)
    {
        // Same luminance as above, but the alpha comes from the source colour instead of a
        // parameter.
        fillPixel.setColor((int) ((0.3 * source.getPixelData().getRed()) + (0.59 * source.getPixelData().getGreen()) + (0.11 * source.getPixelData().getBlue())));
        fillPixel.setAlphaValue(source.getPixelData().getAlphaValue());
    }

    @Override
    public void setGrayscale8Pixel(Gray8Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        boolean invertedMode = PixelWriter.isInvertedMode();
        Gray8Pixel p = pixelData[y][x];
        // A missing cell starts as black so the blend has an old value to work from; the store
        // back at the end is what puts a new cell into the grid.
        if (p == null) p = new Gray8Pixel((byte) 0);
        if (!isDummyColor){
            // Blending runs first; in inverted mode its result is then overwritten with the plain
            // fill high byte.
            p.setColor(blend(p.getColor()));
            if (invertedMode) p.setColor((byte) (fillPixel.getColor() >> 8));
        }
        else {
            p.setColor((byte) (fillPixel.getColor() >> 8));
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setGrayscale16Pixel(IntColor[][] pixelData, int x, int y, boolean isDummyColor)
    {
        boolean invertedMode = PixelWriter.isInvertedMode();
        IntColor p = pixelData[y][x];
        if (p == null) p = new IntColor(0);
        if (!isDummyColor){
            // Linear mix at 16 bits: old 1000, fill 3000, alpha 0.25 gives 1000 + 2000 * 0.25 =
            // 1500.
            p.setColor((int) ( (fillPixel.getColor() - p.getColor()) * fillPixel.getAlphaValue() + p.getColor()));
            if (invertedMode) p.setColor(fillPixel.getColor());
        }
        else {
            p.setColor((int)fillPixel.getColor());
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setGrayscale8AlphaPixel(Gray8Alpha[][] pixelData, int x, int y, boolean isDummyColor)
    {
        boolean normalMode = PixelWriter.isNormalMode();
        Gray8Alpha p = pixelData[y][x];
        if (p == null) p = new Gray8Alpha((byte) 0, 0f);

        if (!isDummyColor){
            p.setColor(blend(p.getColor()));
            // Alpha is composed "over": fill 0.5 over an old 0.5 gives 0.5 + 0.5 * 0.5 = 0.75. The
            // colour mix above uses only the fill's alpha, not the old one.
            p.setAlphaValue(fillPixel.getAlphaValue() + (p.getAlphaValue()*( 1.0F - fillPixel.getAlphaValue())));
            // !normalMode is the same shared flag the other methods read as inverted mode.
            if (!normalMode) {
                p.setColor((byte) (fillPixel.getColor() >> 8));
                p.setAlphaValue(fillPixel.getAlphaValue());
            }
        }
        else {
            p.setColor((byte) (fillPixel.getColor() >> 8));
            p.setAlphaValue(fillPixel.getAlphaValue());
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setGrayscale16AlphaPixel(AlphaIntColor[][] pixelData, int x, int y, boolean isDummyColor)
    {
        boolean invertedMode = PixelWriter.isInvertedMode();
        AlphaIntColor p = pixelData[y][x];
        if (p == null) p = new AlphaIntColor(0, 0f);

        if (!isDummyColor){
            p.setColor((int) ((fillPixel.getColor() - p.getColor()) * fillPixel.getAlphaValue() + p.getColor()));
            p.setAlphaValue(fillPixel.getAlphaValue() + (p.getAlphaValue() * (1.0F - fillPixel.getAlphaValue())));
            if (invertedMode) {
                p.setColor(fillPixel.getColor());
                p.setAlphaValue(fillPixel.getAlphaValue());
            }
        }
        else {
            p.setColor(fillPixel.getColor());
            p.setAlphaValue(fillPixel.getAlphaValue());
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setRgb24Pixel(Rgb24Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        Rgb24Pixel p = pixelData[y][x];
        if (p == null) p = new Rgb24Pixel((byte) 0, (byte) 0, (byte) 0);
        boolean normalMode = PixelWriter.isNormalMode();

        // p1 holds the gray fill's high byte in all three channels, the value used when the blend
        // is replaced.
        Rgb24Pixel p1 = new Rgb24Pixel((byte)((fillPixel.getColor())>>8),(byte)((fillPixel.getColor())>>8),(byte)((fillPixel.getColor())>>8));
        if (!isDummyColor){
            // Every channel moves toward the same gray, so the differences between the channels
            // shrink by the factor (1 - fill alpha).
            p.setRed(blend(p.getRed()));
            p.setGreen(blend(p.getGreen()));
            p.setBlue(blend(p.getBlue()));

            if (!normalMode) {
                p.setRed(p1.getRed());
                p.setGreen(p1.getGreen());
                p.setBlue(p1.getBlue());
            }
        }
        else {
            p.setRed(p1.getRed());
            p.setGreen(p1.getGreen());
            p.setBlue(p1.getBlue());
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setRgb32Pixel(Rgb32Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        Rgb32Pixel p = pixelData[y][x];
        if (p == null) p = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 0f);
        boolean normalMode = PixelWriter.isNormalMode();

        Rgb32Pixel p1 = new Rgb32Pixel((byte)((fillPixel.getColor())>>8),(byte)((fillPixel.getColor())>>8),(byte)((fillPixel.getColor())>>8), fillPixel.getAlphaValue());
        if (!isDummyColor){
            p.setRed(blend(p.getRed()));
            p.setGreen(blend(p.getGreen()));
            p.setBlue(blend(p.getBlue()));

            p.setAlphaValue(fillPixel.getAlphaValue() + (p.getAlphaValue()*( 1.0F - fillPixel.getAlphaValue())));

            if (!normalMode) {
                p.setRed(p1.getRed());
                p.setGreen(p1.getGreen());
                p.setBlue(p1.getBlue());
                p.setAlphaValue(fillPixel.getAlphaValue());
            }
        }
        else {
            p.setRed(p1.getRed());
            p.setGreen(p1.getGreen());
            p.setBlue(p1.getBlue());
            p.setAlphaValue(fillPixel.getAlphaValue());
        }

        pixelData[y][x] = p;

        if (Enums.getRegistry() == null) PixelWriter.setInvertedMode(!normalMode);
    }

    @Override
    public void setRgb48Pixel(Rgb48Pixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        Rgb48Pixel p = pixelData[y][x];
        if (p == null) p = new Rgb48Pixel(0, 0, 0);
        boolean normalMode = PixelWriter.isNormalMode();

        // The 16-bit channels take the whole fill value, with no shift down to a byte.
        Rgb48Pixel p1 = new Rgb48Pixel(fillPixel.getColor(), fillPixel.getColor(), fillPixel.getColor());
        if (!isDummyColor){
            // Same linear mix as setGrayscale16Pixel, per channel: old 0, fill 40000, alpha 0.5
            // gives 20000.
            p.setRed((int) ((p1.getRed() - p.getRed()) * fillPixel.getAlphaValue() + p.getRed()));
            p.setGreen((int) ((p1.getGreen() - p.getGreen()) * fillPixel.getAlphaValue() + p.getGreen()));
            p.setBlue((int) ((p1.getBlue() - p.getBlue()) * fillPixel.getAlphaValue() + p.getBlue()));

            if (!normalMode) {
                p.setRed(p1.getRed());
                p.setGreen(p1.getGreen());
                p.setBlue(p1.getBlue());
            }
        }
        else {
            p.setRed(p1.getRed());
            p.setGreen(p1.getGreen());
            p.setBlue(p1.getBlue());
        }

        pixelData[y][x] = p;
    }

    @Override
    public void setRgb64Pixel(Rgb48AlphaPixel[][] pixelData, int x, int y, boolean isDummyColor)
    {
        Rgb48AlphaPixel p = pixelData[y][x];
        if (p == null) p = new Rgb48AlphaPixel(0, 0, 0, 0f);
        boolean normalMode = PixelWriter.isNormalMode();

        // Like setRgb48Pixel, plus the same alpha composition as the 8-bit alpha formats.
        Rgb48AlphaPixel p1 = new Rgb48AlphaPixel(fillPixel.getColor(), fillPixel.getColor(), fillPixel.getColor(), fillPixel.getAlphaValue());
        if (!isDummyColor){
            p.setRed((int) ((p1.getRed() - p.getRed()) * fillPixel.getAlphaValue() + p.getRed()));
            p.setGreen((int) ((p1.getGreen() - p.getGreen()) * fillPixel.getAlphaValue()) + p.getGreen());
            p.setBlue((int) ((p1.getBlue() - p.getBlue()) * fillPixel.getAlphaValue() + p.getBlue()));

            p.setAlphaValue(fillPixel.getAlphaValue() + (p.getAlphaValue() * (1.0F - fillPixel.getAlphaValue())));

            if (!normalMode) {
                p.setRed(p1.getRed());
                p.setGreen(p1.getGreen());
                p.setBlue(p1.getBlue());
                p.setAlphaValue(fillPixel.getAlphaValue());

                pixelData[y][x] = p;
            }
        }
        else {
            p.setRed(p1.getRed());
            p.setGreen(p1.getGreen());
            p.setBlue(p1.getBlue());
            p.setAlphaValue(fillPixel.getAlphaValue());

            pixelData[y][x] = p;
        }

        pixelData[y][x] = p;
    }

    // The fill's high byte over an 8-bit channel, both unsigned: old 100, fill 200, alpha 0.5 gives 150.
    private byte blend(int old)
    {
        // Masking with 0xFF keeps bytes above 127 from turning negative before the arithmetic; the
        // cast back keeps only the low 8 bits, so 150 is stored as the byte -106.
        return (byte) ((((fillPixel.getColor() >> 8) & 0xFF) - (old & 0xFF)) * fillPixel.getAlphaValue() + (old & 0xFF));
    }

    /**
     * Returns the field itself, so a change made through it alters this writer's fill;
     * SolidPixelWriter reads only its colour.
     */
    AlphaIntColor getFillPixel(){
        return fillPixel;
    }
}
