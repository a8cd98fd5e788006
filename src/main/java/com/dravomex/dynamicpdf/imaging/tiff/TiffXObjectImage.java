/*
 * Reads one TIFF image directory into memory and writes it out as a PDF image XObject. The
 * constructor takes the fill order, strip offsets and byte counts, color map, ICC profile and a
 * predictor value from the TiffIfd, then joins every strip into one byte array and reverses its
 * bit order when needed. draw later writes the image dictionary, picking a color space from the
 * photometric value and the stored profile. It then writes the pixel stream and, when a color map
 * was read, a second object holding it. Checked exceptions from both phases are rethrown unchecked
 * through sneakyThrow.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.InputStream;

public class TiffXObjectImage extends TiffImageBase 
{
    /**
     * Source image that draw reads for photometric, size, bits per sample and interpolate flag;
     * the constructor also tells it how many PDF objects are needed.
     */
    private TiffImageData tiffImage;
    /**
     * Strip data in offset order, filled once by the constructor, returned by getImageData and
     * written as the main stream.
     */
    private byte[] imageBytes = null;
    /**
     * Color map read as interleaved bytes; when non-null, draw writes it as a separate stream
     * object, and its length divided by three gives the palette size.
     */
    private byte[] colorTable = null;
    private IccProfileInfo iccProfile = null;
    /**
     * Stays 0 unless the directory referenced by tag 34665 yields a value; draw only tests it for
     * 1, in the RGB case.
     */
    private int predictor = 0;
	private static final String[] errorMessages;
	private static byte[] emptyBytes;
	
    public TiffXObjectImage(TiffImageData tiffImage, TiffIfd ifd) 
    {
      try
      {
        this.tiffImage = tiffImage;
        
        boolean fillOrder = false;
        int[] offsets = null;
        int[] byteCounts = null;
        int colorTableOffset = 0;
        byte[] iccProfile = null;
        
        // Get the photometric interpretation and determine pdf objects
        try
        {
            int photo = tiffImage.getPhotometric();
            
            // Palette images need a second PDF object for the color table written at the end of
            // draw.
            if (photo == 3) tiffImage.setRequiredPdfObjects(2);
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
        
        // Get the fill order for the image
        try
        {
            // fillOrder is set only when tag 266 holds 2; any other value keeps the bytes as
            // stored.
            if (ifd.moveTo(266)) 

                if (ifd.readShort() == 2) fillOrder = true;
            
        }
        catch (GeneratorException ex) 
        {
            throw wrapException(ex);
        }

        // Get the strip offsets for the image
        if (ifd.moveTo(273)) 
        {
			offsets = ifd.readIntArray();
        }
        
        // Get the strip byte counts for the image
        if (ifd.moveTo(279)) 
        {
			byteCounts = ifd.readIntArray();
        }
        
        // Get the color table if it exists
        try
        {
            if (ifd.moveTo(320)) 
            {
                colorTable = ifd.readInterleavedBytes();
            }
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
        
        // Get the offset of the directory referenced by tag 34665 if present
        if (ifd.moveTo(34665)) 
        {
            // Despite the variable name this is a directory offset, not a color table position; 0
            // later means no predictor lookup.
            colorTableOffset = ifd.readLong();
        }
        
        // Get the icc profile if present
        if (ifd.moveTo(34675)) 
        {
            iccProfile = ifd.readByteValues();
        }
        
        // Collect all the image data
        long totalByteCounts = 0;
        
        for (int i = 0; i < byteCounts.length; i++) 
        {
            // Negative counts are rejected before summing so they cannot shrink the total below
            // what the copy loop writes.
            if (byteCounts[i] < 0)
            {
                throw new ImageParsingException("Invalid strip byte count in TIFF image.");
            }
            totalByteCounts += byteCounts[i];
            // The running sum is a long so it can be tested before narrowing: two strips of
            // 1,073,741,824 bytes total 2,147,483,648, one more than Integer.MAX_VALUE, and throw
            // here.
            if (totalByteCounts > Integer.MAX_VALUE)
            {
                throw new ImageParsingException("Strip byte counts in TIFF image are too large.");
            }
        }
        
        // More offsets than counts would index past byteCounts in the copy loop; fewer offsets are
        // accepted and leave the buffer tail zero-filled.
        if (offsets.length > byteCounts.length)
        {
            throw new ImageParsingException("Strip offsets and byte counts in TIFF image do not match.");
        }
        
        // The two checks above guarantee this cast cannot truncate.
        int byteCountsLength = (int) totalByteCounts;
        
        this.imageBytes = new byte[byteCountsLength];
        int imageBytesPos = 0;
        
        for (int z = 0; z < offsets.length; z++) 
        {
			// Strips are packed back to back, so imageBytesPos ends equal to the sum of the copied
			// counts.
			ifd.readBytesAt(offsets[z], this.imageBytes, imageBytesPos, byteCounts[z]);
            imageBytesPos += byteCounts[z];
        }
        
        // Reverse the bit order if fill order is specified
        try
        {
            // Runs after all strips are copied, so the whole buffer is reversed in one pass.
            if (fillOrder == true) super.reverseBitOrder(this.imageBytes);        
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
        
        // Process an icc profile if present
        try
        {
            if (iccProfile != null) this.iccProfile = new IccProfileInfo(iccProfile);
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
        
        // Read the predictor value from that directory if present
        try
        {
            // Without tag 34665 the offset stays 0 and predictor keeps its default of 0.
            if (colorTableOffset != 0) this.predictor = ifd.findTagPairValue(colorTableOffset);
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
      }
      catch (Throwable thrown)
      {
        // Exceptions are rethrown unchanged and undeclared, so callers see the original checked
        // type.
        throw sneakyThrow(thrown);
      }
    }
    
    @Override
    public byte[] getImageData() 
    {
        return this.imageBytes;
    }
    
    @Override
    public void draw(DocumentWriter document) 
    {
	  try
	  {
		document.writeBeginObject();
		document.writeDictionaryOpen();
		document.writeName(TiffImageBase.text_Type);
		document.writeName(TiffImageBase.text_XObject);
		document.writeName(TiffImageBase.text_Subtype);
		try
		{
			document.writeName(TiffImageBase.text_Image);
			
			if (this.tiffImage.getInterpolate())
			{
				document.writeName(TiffImageBase.text_Interpolate);
				document.writeBoolean(true);
			}
		}
		catch (Exception ex)
		{
			throw wrapException(ex);
		}
		
		try
		{
			document.writeName(TiffImageBase.text_Width);
			document.writeNumber(this.tiffImage.getWidth());
			document.writeName(TiffImageBase.text_Height);
			document.writeNumber(this.tiffImage.getHeight());
			document.writeName(TiffImageBase.text_BitsPerComponent);
			// Only the first sample's bit depth is written, so every component is described with
			// that depth.
			document.writeNumber(this.tiffImage.getBitsPerSample()[0]);
			
			switch(this.tiffImage.getPhotometric())
			{
				// Writes Decode [1 0] to invert the samples, then falls through to case 1 to get
				// the same gray color space.
				case 0:
					document.writeName(TiffImageBase.text_Decode);
					document.writeArrayOpen();
					document.writeNumber1();
					document.writeNumber0();
					document.writeArrayClose();
				case 1:
					document.writeName(TiffImageBase.text_ColorSpace);
					// An attached profile is used only when it has one component; otherwise
					// DeviceGray.
					if (this.iccProfile == null || this.iccProfile.getComponents() != 1)
					{
						document.writeName(TiffImageBase.text_DeviceGray);
						break;
					}
					document.writeArrayOpen();
					document.writeName(TiffImageBase.text_ICCBased);
					document.writeReference(this.iccProfile.getProfile());
					document.writeArrayClose();
					break;
				case 2:
					document.writeName(TiffImageBase.text_ColorSpace);
					// A three-component profile wins; otherwise the bundled resource profile is
					// used when predictor is 1, else DeviceRGB.
					if (this.iccProfile != null && this.iccProfile.getComponents() == 3)
					{
						document.writeArrayOpen();
						document.writeName(TiffImageBase.text_ICCBased);		            
						document.writeReference(this.iccProfile.getProfile());
						document.writeArrayClose();
						break;
					}

					// A predictor value of 1 selects the profile bundled as a resource
					if (this.predictor == 1)
					{
						InputStream inputStream = null;
						byte[] arr = null;
						IccProfile resourceProfile;
						String resourceName = TiffXObjectImage.errorMessages[3];
						inputStream = TiffXObjectImage.class.getResourceAsStream(resourceName);
						try
						{
						// The whole resource is read into an array sized from available() and
						// wrapped as an IccProfile that the ColorSpace array references.
						arr = new byte[inputStream.available()];
						inputStream.read(arr, 0, arr.length);
						}
						catch (Exception ex)
						{
							throw new GeneratorException(TiffXObjectImage.errorMessages[1] + ex);
						}
						resourceProfile = new IccProfile(arr);
						document.writeArrayOpen();
						document.writeName(TiffImageBase.text_ICCBased);
						document.writeReference(resourceProfile);
						document.writeArrayClose();
						break;
					}
					document.writeName(TiffImageBase.text_DeviceRGB);
					break;
				case 3:
					document.writeName(TiffImageBase.text_ColorSpace);
					document.writeArrayOpen();
					document.writeName(TiffImageBase.text_Indexed);
					// The palette's base space is the attached profile when it has three
					// components, else DeviceRGB.
					if (this.iccProfile != null && this.iccProfile.getComponents() == 3)
					{
						document.writeArrayOpen();
						document.writeName(TiffImageBase.text_ICCBased);
						document.writeReference(this.iccProfile.getProfile());
						document.writeArrayClose();
					}
					else
					{
						document.writeName(TiffImageBase.text_DeviceRGB);
					}
					// Highest palette index: a 768-byte table holds 256 RGB entries, so 768 / 3 -
					// 1 = 255 is written.
					document.writeNumber(this.colorTable.length / 3 - 1);
					// Points to the second object requested in the constructor, which the color
					// table stream written at the end of this method fills.
					document.writeReference(document.getObjectNumber(1));
					document.writeArrayClose();
					break;
				case 4:
					throw new ImageParsingException(TiffXObjectImage.errorMessages[4]);
				case 5:
					document.writeName(TiffImageBase.text_ColorSpace);
					// A four-component profile replaces DeviceCMYK; any other profile is ignored.
					if (this.iccProfile != null && this.iccProfile.getComponents() == 4)
					{
						document.writeArrayOpen();
						document.writeName(TiffImageBase.text_ICCBased);
						document.writeReference(this.iccProfile.getProfile());
						document.writeArrayClose();
					}
					else
					{
						document.writeName(TiffImageBase.text_DeviceCMYK);
					}
					break;
				case 6:
					throw new ImageParsingException(TiffXObjectImage.errorMessages[0]);
				case 8:
					document.writeName(TiffImageBase.text_ColorSpace);
					document.writeName(TiffImageBase.text_Lab);
					break;
				// Photometric values not listed, such as 7, stop drawing with an
				// ImageParsingException, as do 4 and 6.
				default:
					throw new ImageParsingException(TiffXObjectImage.errorMessages[2]);
			}
		}
		catch (Exception ex)
		{
			throw wrapException(ex);
		}
		document.writeName(TiffImageBase.text_Filter);
		document.writeArrayOpen();
		document.writeName(TiffXObjectImage.emptyBytes);
		document.writeArrayClose();
		document.writeName(TiffImageBase.text_Length);
		// The Length entry comes from the full strip buffer size.
		document.onObjectStart(this.imageBytes.length);
		document.writeDictionaryClose();
		document.writeStream(this.imageBytes, this.imageBytes.length);
		document.writeEndObject();
		
		// Written after the image object ends, so the table becomes its own indirect object.
		if (this.colorTable != null)
		{
			document.writeBeginObject();
			document.writeDictionaryOpen();
			document.writeName(TiffImageBase.text_Length);
			document.onObjectStart(this.colorTable.length);
			document.writeDictionaryClose();
			document.writeStream(this.colorTable, this.colorTable.length);
			document.writeEndObject();
		}            
	  }
	  catch (Throwable thrown)
	  {
		throw sneakyThrow(thrown);
	  }
	}
	
	/**
	 * Returns the argument unchanged; callers throw it and the enclosing catch hands it to
	 * sneakyThrow.
	 */
	private static Exception wrapException(Exception ex)
	{
		return ex;
	}

	// Flips the low bits of a single-character part before it is decoded
	private static char[] decodeChars(String text)
	{
		// Only single-character input changes: its one char is XORed with 0x72, and longer text is
		// returned as is.
		char[] ch = text.toCharArray();
		
		if (ch.length == 1)

			ch[0] ^= 0x72;
		
		return ch;
	}
	
	private static String decodeString(int key, char[] chars)
	{
		// Each char is XORed with key and with one of seven fixed values chosen by index mod 7, so
		// index 7 reuses the value for index 0; applying the same key twice restores the input.
		// The result is interned.
		int len = chars.length;
		int p;
		char toRep;
		int i = 0;
		while (len > i)
		{
			switch (i % 7)
			{
				case 0:
					p = 51;
					break;
				case 1:
					p = 57;
					break;
				case 2:
					p = 79;
					break;
				case 3:
					p = 112;
					break;
				case 4:
					p = 90;
					break;
				case 5:
					p = 103;
					break;
				default:
					p = 114;
					break;
			}
			toRep = chars[i];
			toRep ^= p ^ key;
			chars[i] = toRep;
			i++;
		}
		String newString = new String(chars);
		return newString.intern();		
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call, so checked throwables escape without a
		// throws clause; the RuntimeException return type lets callers write throw
		// sneakyThrow(...) so the compiler treats the path as ending.
		throw (T) thrown;
	}
	
	static
	{
		// Five slots, indexed 0 to 4 by draw.
		String[] messages = new String[5];
		java.util.Arrays.fill(messages, "");
		int count = 0;

		// Each part is prefixed by its length, the first length is given
		String str = "";
		int len = str.length();
		// Each pass skips a one-character length prefix, decodes the next partLength characters
		// with key 89 and stores them in the next slot; the character after the part becomes the
		// next length, and the loop stops once pos reaches the end.
		char partLength = '#';
		int pos = -1;
		while (!str.isEmpty())
		{
			pos++;
			messages[count++] = decodeString(89, decodeChars(str.substring(pos, pos + partLength)));
			if ((pos += partLength) >= len)
			{
				break;
			}
			partLength = str.charAt(pos);
		}

		str = "";
		len = str.length();
		// The second group keeps filling slots from the current count, using key 49.
		partLength = 'D';
		pos = -1;
		while (!str.isEmpty())
		{
			pos++;
			messages[count++] = decodeString(49, decodeChars(str.substring(pos, pos + partLength)));
			if ((pos += partLength) >= len)
			{
				break;
			}
			partLength = str.charAt(pos);
		}

		// Assigned once, after both groups, so the final field is set when the class initializes.
		errorMessages = messages;
	
		// Passed to writeName as the Filter array entry in draw.
		emptyBytes = new byte[]{};
	}
}
