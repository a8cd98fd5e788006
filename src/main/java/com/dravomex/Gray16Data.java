/*
 * Stores a [scanline][pixel] grid of IntColor cells for 16-bit grayscale data and keeps the format
 * it was built with; setPixel forwards in-range coordinates to a PixelWriter, which writes into
 * the grid that getImageData returns.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Gray16Data extends PixelData {

    IntColor[][] pixels = (IntColor[][]) null;
    /**
     * Format passed to the constructor; PixelData.createPixelData also sets the inherited
     * pixelFormat to the same value.
     */
    PixelFormat format;

    Gray16Data(int height, int width, PixelFormat format, int defaultValue) {
        super(height, width);
        this.format = format;
        pixels = new IntColor[height][];
        boolean disabled = isDisabled();
        int i = 0;
        while (i < height) {
            pixels[i] = new IntColor[width];
            i++;
            if (!disabled) {
                Enums.setRegistry(new Enums[1]);
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Out-of-range coordinates are ignored instead of throwing.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setGrayscale16Pixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    /**
     * Returns the live grid, not a copy, so the caller sees every later write.
     */
    public IntColor[][] getImageData() {
        return pixels;
    }
}
