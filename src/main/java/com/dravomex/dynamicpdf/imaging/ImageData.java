package com.dravomex.dynamicpdf.imaging;

import com.dravomex.PngImage;
import com.dravomex.BmpImage;
import com.dravomex.PixelFormat;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileNotFoundException;

/**
 * Base class encapsulating access to an image file.
 */
public abstract class ImageData extends Resource
{
	private boolean interpolate = false;
	// flow flags read by PngImageData and JpegSegmentReader; false in normal flow
	static boolean controlFlag = false;
	static boolean skipLoops = false;
	static byte[] interpolateKey = {};
	static byte[] widthKey = {};
	static byte[] heightKey = {};
	static byte[] bitsPerComponentKey = {};
	static byte[] colorSpaceKey = {};
	static byte[] imageMaskKey = {};
	static byte[] deviceRgbName = {};
	static byte[] colorKeyMaskKey = {};
	static byte[] indexedName = {};
	static byte[] decodeKey = {};
	static byte[] smaskKey = {};
	static byte[] filterKey = {};
	
	private static final String[] obfuscatedStrings;

    /**
     * Create an image data object by passing in an image file name.  The underlying
     * image type must be one of the supported formats.
     * @param fileName The name of the file containing a supported image type.
     * @return An ImageData object based on the underlying type.
     * @throws FileNotFoundException Thrown if the file does not exist.
     */
	static public ImageData getImage(final String fileName) throws FileNotFoundException
	{
        int index = fileName.lastIndexOf('.') + 1;

        if (index <= 0)
        	throw new GeneratorException(obfuscatedStrings[0]);

        String fileType = fileName.substring(index).toLowerCase();

        if (PngImageData.isValid(fileType))
			return new PngImageData(fileName);

        if (JpegImageData.isValid(fileType))
			return new JpegImageData(fileName);

        if (GifImageData.isValid(fileType))
			return new GifImageData(fileName);

        if (TiffFile.isValid(fileType))
        	return new TiffFile(fileName).getFirstImage();

        if (Jpeg2000ImageData.isValid(fileType) == true)
        {
        	return new Jpeg2000ImageData(fileName);
        }

        if (ImageData.isBmp(fileType) == true)
        {
            byte[] imageBytes;
            try {
                imageBytes = PngImage.save(BmpImage.load(fileName, PixelFormat.Rgb32Bpp));
            } catch (Exception e) {
                throw new GeneratorException(e.getMessage(), e);
            }

            ByteArrayRandomAccessSource disImageSource = new ByteArrayRandomAccessSource(imageBytes);

        	return new PngImageData(disImageSource);
        }

        // The file type names are hidden: the image's own signature tells its type.
        try {
            return getImage(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(fileName)));
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(fileName);
        }
	}

    private static boolean isBmp(String fileType)
    {
        return obfuscatedStrings[2].equals(fileType);
    }

    /**
     * Creates an ImageData object given a byte array containing image data in one of
     * the supported formats.
     * @param data  A byte array containing the image data.
     * @return An ImageData object based on the underlying type.
     */
	static public ImageData getImage(final byte[] data)
	{
		byte[] header = new byte[16];

		if (data == null)
			throw new GeneratorException(obfuscatedStrings[1]);

		ByteArrayRandomAccessSource disImageSource = new ByteArrayRandomAccessSource(data);

		disImageSource.read(header, 0, 16);
		disImageSource.seek(0);

        if (PngImageData.isValid(header))
			return new PngImageData(disImageSource);

        if (JpegImageData.isValid(header))
			return new JpegImageData(disImageSource);

        if (GifImageData.isValid(header))
			return new GifImageData(disImageSource);

        if (TiffFile.isValid(header))
        	return new TiffFile(disImageSource).getFirstImage();

        if (Jpeg2000ImageData.isValid(header) == true)
        {
        	return new Jpeg2000ImageData(disImageSource);
        }

        if (ImageData.hasBmpSignature(header) == true)
        {
            byte[] imageBytes;
            try {
                imageBytes = PngImage.save(BmpImage.load(data, PixelFormat.Rgb32Bpp));
            } catch (Exception e) {
                throw new GeneratorException(e.getMessage(), e);
            }

            return new PngImageData(new ByteArrayRandomAccessSource(imageBytes));
        }

        return null;
	}

    private static boolean hasBmpSignature(byte[] header)
    {
        if (header[0] != ('B'))
            return false;
        if (header[1] != ('M'))
            return false;

        return true;
    }

    /**
     * Gets the image width.
     *
     */
    public abstract int getWidth();

    /**
     * Gets the image height.
     *
     */
    public abstract int getHeight();

	/**
	 * Gets the horizontal scaling factor for the image.
     *
	 * All images must be scaled when added to a document so that they
	 * render at the correct size.  To do this the x is scaled by 72/dpi
	 * (horizontal resolution).
	 * Typically the horizontal and vertical dpi are the same however they may be
	 * different, and therefore they are managed separately.
	 *
	 * @return The scaling factor to use when drawing the image.
	 */
	public abstract float getScaleX();

	/**
	 * Gets the vertical scaling factor for the image.
     *
	 * All images must be scaled when added to a document so that they
	 * render at the correct size.  To do this the y is scaled by 72/dpi
	 * (vertical resolution).
	 * Typically the horizontal and vertical dpi are the same however they may be
	 * different, and therefore they are managed separately.
     *
	 * @return The scaling factor to use when drawing the image.
	 */
	public abstract float getScaleY();

    /**
     * Gets the horizontal dpi.
     *
     * Typically the horizontal and vertical dpi are the same however they may be
     * different, and therefore they are managed separately.
     * @return float
     */
	public float getHorizontalDpi()
	{
		return 72/getScaleX();
	}

    /**
     * Gets the vertical dpi.
     *
     * Typically the horizontal and vertical dpi are the same however they may be
     * different, and therefore they are managed separately.
     * @return float
     */
	public float getVerticalDpi()
	{
		return 72/getScaleY();
	}

    /**
     * Gets the width of the image in points.
     *
     * @return float
     */
	public float getPointWidth()
	{
		return getWidth() * getScaleX();
	}

    /**
     * Gets the height of the image in points.
     *
     * @return float
     */
	public float getPointHeight()
	{
		return getHeight() * getScaleY();
	}

    /**
     * Returns a new Page object containing the current image with the specified
     * margin around the image.
     *
     * @param margin The margin size in points.
     * @return Page
     */
	public Page getPage(final float margin)
	{
		final Page page = new Page(this.getPointWidth() + margin * 2, this.getPointHeight() + margin * 2, margin);
		page.getElements().add(new BackgroundImage(this));

        return page;
	}

    /**
     * Gets a page containing a single image with no margins.
     *
     * @return Page
     */
	public Page getPage()
	{
		final Page page = new Page(this.getPointWidth(), this.getPointHeight(), 0);
		page.getElements().add(new BackgroundImage(this));

        return page;
	}

	public void draw(final OperatorWriter writer, final float x, final float y, final float width, final float height)
	{
		writer.setGraphicsMode();
    	writer.write_q_(false);

    	writer.write_cm(width, 0, 0, height, x, y);
    	writer.write_Do(this);

    	writer.write_Q(false);
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.XOBJECT;
	}

     /**
     *  Enables additional image smoothing.
     * @param interpolate True to enable image smoothing; false otherwise.
     */
	public void setInterpolate(final boolean interpolate)
	{
		this.interpolate = interpolate;
	}

	public boolean getInterpolate()
	{
		return this.interpolate;
	}

	protected ImageData()
	{
	}

    public byte[] getImageBytes()
    {
        return null;
    }

    private static char[] toXorChars(String encoded)
    {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 4;

        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 4;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    static
    {
        String[] decodedStrings = new String[3];
        java.util.Arrays.fill(decodedStrings, "");
        int stringIndex = 0;
        int stringDecodeStep = 1;
        int stringDecodeChar = -1;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0017';

        // each encoded chunk is followed by the length of the next one
        while (!encoded.isEmpty())
        {
            stringDecodeChar++;
            decodedStrings[stringIndex++] = decodeString(stringDecodeStep, toXorChars(encoded.substring(stringDecodeChar, stringDecodeChar + chunkLength)));

            if ((stringDecodeChar += chunkLength) >= encodedLength)
                break;

            chunkLength = encoded.charAt(stringDecodeChar);
        }

		obfuscatedStrings = decodedStrings;
    }
}
