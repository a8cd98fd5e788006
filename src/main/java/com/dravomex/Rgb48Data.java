/*
 * Stores RGB pixels with int channels as a [scanline][pixel] grid of Rgb48Pixel; createPixelData
 * creates it for Rgb48Bpp, and the PixelWriter fills it through setPixel once coordinates pass the
 * bounds check.
 */
package com.dravomex;

public class Rgb48Data extends PixelData {

    Rgb48Pixel[][] pixels = (Rgb48Pixel[][]) null;

    Rgb48Data(int height, int width) {
        super(height, width);
        boolean disabled = isDisabled();
        pixels = new Rgb48Pixel[height][];
        for (int i = 0; i < height; i++) {
            pixels[i] = new Rgb48Pixel[width];
            if (!disabled) {
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Indices outside 0..width-1 or 0..height-1 are ignored.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setRgb48Pixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    /**
     * Returns the live grid.
     */
    public Rgb48Pixel[][] getImageData() {
        return pixels;
    }
}
