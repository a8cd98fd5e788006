package com.dravomex.dynamicpdf.merger;

/**
 * An image found on a page of a PDF document: its size, color space and decoded samples.
 */
public class ImageInformation
{
    private int width;
    private int height;
    private String colorSpaceName;
    private byte[] rawData;
    private byte[] imageData2;
    private byte[] colorTable;
    private int predictor;

    ImageInformation( int width, int height, String colorSpaceName, byte[] rawData, byte[] softMask, byte[] colorTable, int predictor )
    {
        this.width = width;
        this.height = height;
        this.colorSpaceName = colorSpaceName;
        this.rawData = rawData;
        this.imageData2 = softMask;
        this.colorTable = colorTable;
        this.predictor = predictor;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /** The name of the image's color space, or null for an array color space. */
    public String getColorSpaceName()
    {
        return colorSpaceName;
    }

    /** The image's samples with the stream's filters undone (still DCT coded for a JPEG). */
    public byte[] getRawData()
    {
        return rawData;
    }

    /** The samples of the image's soft mask, or null. */
    byte[] getImageData2()
    {
        return imageData2;
    }

    /** The lookup table of an indexed color space, or null. */
    byte[] getColorTable()
    {
        return colorTable;
    }

    /** The predictor of the image's decode parameters (1 for none). */
    int getPredictor()
    {
        return predictor;
    }
}
