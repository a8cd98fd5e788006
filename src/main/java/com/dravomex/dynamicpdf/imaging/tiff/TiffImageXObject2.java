/*
 * Turns one TIFF image directory into a PDF image XObject. The constructor reads tags from the
 * TiffIfd, copies one contiguous run of file bytes into imageBytes, and keeps any embedded ICC
 * profile plus a value found through the Exif directory. draw later writes these as the image
 * dictionary and stream, choosing the color space from the photometric value. The constructor must
 * complete before draw, which reads imageBytes, colorProfile and colorMode. Message and
 * resource-name text comes from the strings table, filled once by the static initializer through
 * the two decode helpers.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.InputStream;

/**
 * Represents a xobject that is created from the image data of a native TIFF file.
 */
public class TiffImageXObject2 extends TiffImageBase {

    /**
     * Five entries: slot 2 is used as a resource path, and slots 0, 1, 3 and 4 as exception text.
     */
    private final static String[] strings;
    
    static {
        strings = new String[5];
        // Pre-filling guarantees every slot holds a non-null string even when the loops store
        // fewer than five values.
        java.util.Arrays.fill(strings, "");
        // Shared by both loops, so values from the second loop land in the slots after those of
        // the first.
        int index = 0;
        
        String sz = "";
        int offset = -1;
        int length = sz.length();
        int chars_length = 40;      
        // Walks the packed string in chunks: the first chunk is 40 chars, and the char right after
        // each chunk gives the next chunk's length; offset++ skips that length char. E.g. chunk
        // 0..39, then char 40 holds L, so the next chunk is 41..40+L.
        while (!sz.isEmpty()) {

            offset++;
            char[] chars = decodeChars(sz.substring(offset, offset + chars_length));
            // The key 116 is mixed into every position's XOR in decodeString.
            String value = decodeString(116, chars);
            strings[index++] = value;
            offset += chars_length;
            if (offset < length) {
                chars_length = sz.charAt(offset);
            } else break;
        }
        
        sz = "";
        offset = -1;
        length = sz.length();
        chars_length = 20;      
        // Same chunk scheme, with a first chunk of 20 chars and key 50.
        while (!sz.isEmpty()) {

            offset++;
            char[] chars = decodeChars(sz.substring(offset, offset + chars_length));
            String value = decodeString(50, chars);
            strings[index++] = value;
            offset += chars_length;
            if (offset < length) {
                chars_length = sz.charAt(offset);
            } else break;
        }
    }

    /**
     * Bytes of the single name that draw writes inside the /Filter array.
     */
    private static byte[] filterName = {};

    private byte[] imageBytes = null;
    private TiffImageData imageData;
    private IccProfileInfo colorProfile = null;
    /**
     * Stays zero unless the Exif lookup sets it; draw only tests for the value 1.
     */
    private int colorMode = 0;

    /**
     * Creates an instance of the TiffImageXObject2 class.
     * @param image The image data read from a native TIFF file.
     * @param stream The TIFF file stream currently configured for reading of the image data associated with this TiffImageBase instance.
     */
    public TiffImageXObject2(TiffImageData image, TiffIfd stream) {
        super();
        
        this.imageData = image;

        int tiffFile_stripOffsets = 0;
        int tiffFile_stripByteCounts = 0;
        int[] imageLengths = null;
        
        int exifIfdOffset = 0; // get the exif ifd
        
        byte[] iccProfileData = null; // get the icc profile data

        // Tag 279 yields an array of lengths, which are added to the tag 514 value below to size
        // the buffer.
        if (stream.moveTo(279)) {
            
            imageLengths = stream.readLongArray();
        }
        // The short read here is discarded.
        if (stream.moveTo(512)) {
            
            stream.readShort();
        }
        // Tag 513 supplies the absolute file offset where the copied bytes begin.
        if (stream.moveTo(513)) {
            
            tiffFile_stripOffsets = stream.readLong();
        }
        if (stream.moveTo(514)) {
            
            tiffFile_stripByteCounts = stream.readLong();
        }
        // Offset of the Exif directory, later searched for colorMode.
        if (stream.moveTo(34665)) {
            
            exifIfdOffset = stream.readLong();
        }
        // Raw embedded ICC profile bytes, parsed after the image data is read.
        if (stream.moveTo(34675)) {
            
            iccProfileData = stream.readByteValues();
        }
        
        // The following adds up the byte counts of all strips 
        // and combines them into one byte array.
        if (tiffFile_stripOffsets <= 0) {
            
            // A zero or negative offset leaves nothing to copy, so parsing fails with strings[4].
            throw new ImageParsingException(strings[4]);
        }

        {
            
            // Summed as a long so the total can be checked against Integer.MAX_VALUE before the
            // int cast; negative counts are rejected. E.g. a tag 514 value of 1000 plus lengths
            // {500, 700} gives a 2200-byte buffer.
            long totalByteCount = tiffFile_stripByteCounts;
            if (totalByteCount < 0) {
                throw new ImageParsingException("Invalid TIFF strip byte count.");
            }
            for (int cnt = 0; cnt < imageLengths.length; cnt++) {
                if (imageLengths[cnt] < 0) {
                    throw new ImageParsingException("Invalid TIFF strip byte count.");
                }
                totalByteCount += imageLengths[cnt];
                if (totalByteCount > Integer.MAX_VALUE) {
                    throw new ImageParsingException("Invalid TIFF strip byte count.");
                }
            }
            tiffFile_stripByteCounts = (int) totalByteCount;
            this.imageBytes = new byte[tiffFile_stripByteCounts];
            
            // One read fills the whole buffer, so the data is taken as a single contiguous run
            // starting at the tag 513 offset.
            stream.readBytesAt(tiffFile_stripOffsets, this.imageBytes, 0, this.imageBytes.length);

            if (iccProfileData != null) {
                
                // Its component count is compared in draw against what each photometric case
                // needs.
                this.colorProfile = new IccProfileInfo(iccProfileData);
            }
            
            if (exifIfdOffset != 0) {
                
                // Looks up a value inside the Exif directory at the stored offset.
                this.colorMode = stream.findTagPairValue(exifIfdOffset);
            }
        }

    }

    @Override
    public byte[] getImageData() {
        
        // Returns the internal buffer itself, not a copy.
        return this.imageBytes;
    }
    
    @Override
    public void draw(DocumentWriter writer) {
        
        // The dictionary must be fully written and closed before the raw stream bytes follow.
        writer.writeBeginObject();

        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        if (this.imageData.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(this.imageData.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(this.imageData.getHeight());
        writer.writeName(text_BitsPerComponent);
        // Only the first channel's bit depth is written, since PDF takes one BitsPerComponent for
        // all components.
        writer.writeNumber(this.imageData.getBitsPerSample()[0]);

        switch (this.imageData.getPhotometric()) {
        case 2: //RGB
            writer.writeName(text_ColorSpace);
            // The embedded profile is used only when it has exactly 3 components; otherwise the
            // code falls back.
            if (colorProfile != null && colorProfile.getComponents() == 3)
            {
                writer.writeArrayOpen();
                writer.writeName(text_ICCBased); ;
                writer.writeReference(colorProfile.getProfile());
                writer.writeArrayClose();
            }
            else
            {
                if (colorMode == 1)
                {
                	// When colorMode is 1, a bundled profile resource named by strings[2] is
                	// loaded and embedded as a new IccProfile.
                	String colorProfileResourceName = (strings[2]);
                    byte[] colorProfileBytes = null;

                    InputStream rs = TiffImageXObject2.class.getResourceAsStream(colorProfileResourceName);
                    
                    try 
                    {
                        colorProfileBytes = new byte[rs.available()];
                        rs.read(colorProfileBytes, 0, colorProfileBytes.length);
                    }
                    catch (Exception ex) {
                        // Any read failure is rethrown as a GeneratorException whose message is
                        // strings[3] followed by the exception text.
                        throw new GeneratorException(strings[3]
                            + ex);
                    }
                    IccProfile iccProfile = new IccProfile(colorProfileBytes);
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(iccProfile);
                    writer.writeArrayClose();
                }
                else
                {
                    writer.writeName(text_DeviceRGB);
                }
            }
            break;
        case 5: // CMYK
            writer.writeName(text_ColorSpace);
            // CMYK accepts only a 4-component embedded profile, else DeviceCMYK.
            if (colorProfile != null && colorProfile.getComponents() == 4)
            {
                writer.writeArrayOpen();
                writer.writeName(text_ICCBased); ;
                writer.writeReference(colorProfile.getProfile());
                writer.writeArrayClose();
            }
            else 
            {
                writer.writeName(text_DeviceCMYK);
            }
            break;
        case 1: // B&W
            writer.writeName(text_ColorSpace);
            // Gray accepts only a 1-component embedded profile, else DeviceGray.
            if ((colorProfile != null) && (colorProfile.getComponents() == 1))
            {
                writer.writeArrayOpen();
                writer.writeName(text_ICCBased); ;
                writer.writeReference(colorProfile.getProfile());
                writer.writeArrayClose();
            }
            else 
            {
                writer.writeName(text_DeviceGray);
            }
            break;
        case 0: // Inverse B&W
            // Decode [1 0] maps sample 0 to the maximum and the maximum to 0, inverting gray so
            // that zero shows as white.
            writer.writeName(text_Decode);
            writer.writeArrayOpen();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeArrayClose();
            writer.writeName(text_ColorSpace);
            if ((colorProfile != null) && (colorProfile.getComponents() == 1))
            {
                writer.writeArrayOpen();
                writer.writeName(text_ICCBased); ;
                writer.writeReference(colorProfile.getProfile());
                writer.writeArrayClose();
            }
            else 
            {
                writer.writeName(text_DeviceGray);
            }
            break;
        case 4: // Transparency mask
            // Mask images are rejected with strings[0] rather than drawn.
            throw new ImageParsingException(strings[0]);
        case 6: // YCBCR
            // YCbCr is labelled with a 3-component profile or DeviceRGB; the bytes themselves are
            // not converted here.
            writer.writeName(text_ColorSpace);
            if (colorProfile != null && colorProfile.getComponents() == 3)
            {
                writer.writeArrayOpen();
                writer.writeName(text_ICCBased);
                writer.writeReference(colorProfile.getProfile());
                writer.writeArrayClose();
            }
            else
            {
                writer.writeName(text_DeviceRGB);
            }
            break;
        default:
            // Any other photometric value fails with strings[1].
            throw new ImageParsingException(strings[1]);
        }
        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(filterName);
        writer.writeArrayClose();
        
        writer.writeName(text_Length);
        // The Length value is produced by this call from the byte count, before the dictionary
        // closes.
        writer.onObjectStart(imageBytes.length);
        writer.writeDictionaryClose();
        // The bytes are written as read from the file, so they must already be encoded as the
        // named filter expects.
        writer.writeStream(imageBytes, imageBytes.length);
        
        writer.writeEndObject();
    }

    /**
     * Only a single-char input is XORed with 0x76; longer input comes back unchanged as a fresh
     * char array.
     */
    private static char[] decodeChars(final String sChars) {
        char[] chars = sChars.toCharArray();

        if (chars.length == 1) {
            int xx = 0x76;
            chars[0] ^= xx;
        }
        return chars;
    }

    /**
     * Each char is XORed with (x ^ i), where x is picked by position modulo 7; e.g. q = 8 gives q
     * % 7 = 1, so x = 0x6C and the char is XORed with 0x6C ^ i. Cases 0 and 3 both use 0x23.
     */
    private static String decodeString(
        int i, char[] chars) {

        for (int count = chars.length, q = 0; q < count; q++) {
            int j = q;
            int x = 0x23;
            switch (q % 7) {
            case 1:
                x = 0x6C;
                break;
            case 2:
                x = 0x6A;
                break;
            case 3:
                x = 0x23;
                break;
            case 4:
                x = 0x7C;
                break;
            case 5:
                x = 0x1D;
                break;
            case 6:
                x = 0x76;
                break;
            }
            chars[j] ^= (char)(x ^ i);
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }
}
