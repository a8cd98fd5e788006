/*
 * Holds 8-bit grayscale pixels as a [scanline][pixel] grid of Gray8Pixel; createPixelData also
 * uses it for 1, 2 and 4 bit grayscale, so narrower samples end up in these one-byte cells.
 */
package com.dravomex;

public class Gray8Data extends PixelData {

    Gray8Pixel[][] pixels;

    /**
     * Arguments are height first, then width, matching PixelData.
     */
    public Gray8Data(int height, int width) {
        super(height, width);
        boolean enabled = isEnabled();
        pixels = (Gray8Pixel[][]) null;
        pixels = new Gray8Pixel[height][];
        for (int i = 0; i < height; i++) {
            pixels[i] = new Gray8Pixel[width];
            if (enabled) {
                break;
            }
        }
    }

    @Override
    public void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels) {
        // Only in-range coordinates reach the PixelWriter.
        if (pixelIndex >= 0 && pixelIndex < super.getWidth() && scanlineIndex >= 0 && scanlineIndex < super.getHeight()) {
            pixelWriter.setGrayscale8Pixel(pixels, pixelIndex, scanlineIndex, reversePixels);
        }
    }

    public Gray8Pixel[][] getImageData() {
        return pixels;
    }
}
