/*
 * Holds 32-bit RGB pixels, and through createPixelData every indexed format, as a
 * [scanline][pixel] grid of Rgb32Pixel that a PixelWriter fills through setPixel.
 */
package com.dravomex;

public class Rgb32Data extends PixelData {

    Rgb32Pixel[][] pixels;

    Rgb32Data(int height, int width) {
        super(height, width);
        boolean disabled = isDisabled();
        pixels = (Rgb32Pixel[][]) null;
        pixels = new Rgb32Pixel[height][];
        for (int i = 0; i < height; i++) {
            pixels[i] = new Rgb32Pixel[width];
            if (!disabled) {
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Coordinates are checked on both axes before the writer is called; out-of-range calls do
        // nothing.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setRgb32Pixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    /**
     * Returns the grid itself.
     */
    public Rgb32Pixel[][] getImageData() {
        return pixels;
    }
}
