/*
 * Base for the per-format pixel grids. createPixelData picks a concrete subclass from a
 * PixelFormat and records the format the data is actually stored in, which for low-depth grayscale
 * and indexed input is wider than the one requested. Subclasses keep height and width here and
 * implement setPixel by bounds-checking and handing their grid to a PixelWriter. A transparency
 * byte array per instance and a static enabled flag, shared by every instance and subclass, are
 * also held here.
 */
package com.dravomex;

public abstract class PixelData {

    /**
     * Storage format, set by createPixelData after construction; it stays null when a subclass is
     * built directly with new.
     */
    PixelFormat pixelFormat;
    private int height;
    private int width;
    /**
     * Transparency bytes attached from outside; null until setTrns is called.
     */
    private byte[] trns = null;
    /**
     * Static, so one value is shared by all PixelData objects; it defaults to false.
     */
    private static boolean enabled;

    static {
        if (isEnabled()) {
            setEnabled(true);
        }
    }

    /**
     * Order is height, then width.
     */
    public PixelData(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /**
     * Returns null for Auto and for any value not in the switch, so callers must check the result.
     * For example, Indexed4Bpp yields an Rgb32Data whose getPixelFormat() is Rgb32Bpp, not
     * Indexed4Bpp.
     */
    public static PixelData createPixelData(int height, int width, PixelFormat pixelFormat) {
        PixelData pixelData = null;
        switch (pixelFormat.getValue()) {
            // Grayscale at 1, 2 or 4 bits is kept in the 8-bit grid, so the stored format is
            // reported as GrayScale8Bpp.
            case PixelFormat.VAR_GrayScale1Bpp:
                pixelData = new Gray8Data(height, width);
                pixelData.pixelFormat = PixelFormat.GrayScale8Bpp;
                break;
            case PixelFormat.VAR_GrayScale2Bpp:
                pixelData = new Gray8Data(height, width);
                pixelData.pixelFormat = PixelFormat.GrayScale8Bpp;
                break;
            case PixelFormat.VAR_GrayScale4Bpp:
                pixelData = new Gray8Data(height, width);
                pixelData.pixelFormat = PixelFormat.GrayScale8Bpp;
                break;
            case PixelFormat.VAR_GrayScale8Bpp:
                pixelData = new Gray8Data(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            case PixelFormat.VAR_GrayScale8BppAlpha:
                pixelData = new Gray8AlphaData(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            case PixelFormat.VAR_GrayScale16Bpp:
                pixelData = new Gray16Data(height, width, pixelFormat, 16);
                pixelData.pixelFormat = pixelFormat;
                break;
            case PixelFormat.VAR_GrayScale16BppAlpha:
                pixelData = new Gray16AlphaData(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            // Every indexed format is stored as 32-bit RGB cells.
            case PixelFormat.VAR_Indexed1Bpp:
                pixelData = new Rgb32Data(height, width);
                pixelData.pixelFormat = PixelFormat.Rgb32Bpp;
                break;
            case PixelFormat.VAR_Indexed2Bpp:
                pixelData = new Rgb32Data(height, width);
                pixelData.pixelFormat = PixelFormat.Rgb32Bpp;
                break;
            case PixelFormat.VAR_Indexed4Bpp:
                pixelData = new Rgb32Data(height, width);
                pixelData.pixelFormat = PixelFormat.Rgb32Bpp;
                break;
            case PixelFormat.VAR_Indexed8Bpp:
                pixelData = new Rgb32Data(height, width);
                pixelData.pixelFormat = PixelFormat.Rgb32Bpp;
                break;
            case PixelFormat.VAR_Rgb24Bpp:
                pixelData = new Rgb24Data(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            case PixelFormat.VAR_Rgb32Bpp:
                pixelData = new Rgb32Data(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            case PixelFormat.VAR_Rgb48Bpp:
                pixelData = new Rgb48Data(height, width);
                pixelData.pixelFormat = pixelFormat;
                break;
            // Last case; without a break it simply leaves the switch.
            case PixelFormat.VAR_Rgb64Bpp:
                pixelData = new PixelBuffer(height, width);
                pixelData.pixelFormat = pixelFormat;
        }
        return pixelData;
    }

    /**
     * pixelIndex is the column and scanlineIndex the row; reversePixels is passed to the writer
     * unchanged.
     */
    public abstract void setPixel(PixelWriter pixelWriter, int pixelIndex, int scanlineIndex, boolean reversePixels);

    /**
     * @return the pixelFormat
     */
    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the trns
     */
    public byte[] getTrns() {
        return trns;
    }

    /**
     * @param trns
     *            the trns to set
     */
    public void setTrns(byte[] trns) {
        // Keeps the given array reference; no copy is made.
        this.trns = trns;
    }

    /**
     * Changes the flag for all instances at once.
     */
    public static void setEnabled(boolean enabled) {
        PixelData.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Always the negation of isEnabled.
     */
    public static boolean isDisabled() {
        return !isEnabled();
    }
}
