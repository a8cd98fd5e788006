/*
 * Holds a grid of AlphaIntColor cells, indexed [scanline][pixel], for 16-bit grayscale images with
 * alpha; a PixelWriter fills the cells through setPixel, and readers take the grid from
 * getImageData.
 */
package com.dravomex;

public class Gray16AlphaData extends PixelData {

    AlphaIntColor[][] pixels = (AlphaIntColor[][]) null;

    Gray16AlphaData(int height, int width) {
        super(height, width);
        boolean enabled = isEnabled();
        pixels = new AlphaIntColor[height][];
        for (int i = 0; i < height; i++) {
            pixels[i] = new AlphaIntColor[width];
            if (enabled) {
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Coordinates outside width or height are dropped without error, so the writer only ever
        // sees in-range indices.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setGrayscale16AlphaPixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    public AlphaIntColor[][] getImageData() {
        return pixels;
    }
}
