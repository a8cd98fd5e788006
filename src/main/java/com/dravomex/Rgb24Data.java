/*
 * Stores 24-bit RGB pixels as a [scanline][pixel] grid of Rgb24Pixel; setPixel checks coordinates
 * against height and width and lets the PixelWriter fill the grid that getImageData returns.
 */
package com.dravomex;

public class Rgb24Data extends PixelData {

    Rgb24Pixel[][] pixels = (Rgb24Pixel[][]) null;

    Rgb24Data(int height, int width) {
        super(height, width);
        boolean enabled = isEnabled();
        pixels = new Rgb24Pixel[height][];
        for (int i = 0; i < height; i++) {
            pixels[i] = new Rgb24Pixel[width];
            if (enabled) {
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Any coordinate outside the grid makes the call a no-op.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setRgb24Pixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    /**
     * The returned array is the same one the writer fills.
     */
    public Rgb24Pixel[][] getImageData() {
        return pixels;
    }
}
