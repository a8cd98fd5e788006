/*
 * Builds a PDF image object from CCITT Group 3 strip data held in a TIFF directory. The
 * constructor passes the directory to TiffRasterImage, which reads the strips through the
 * overridable readImageData, and then reads the TIFF T4Options tag (292) to set the
 * two-dimensional, byte-aligned and EOL padding flags. draw later writes the object: pieces from
 * the fragments table, width and height from the TiffImageData source, optional pieces chosen by
 * the interpolate setting and these flags, and then the stored bytes as the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Stores TIFF CCITT Group 3 encoded image data for generating PDF image output.
 */
public class TiffGroup3Image
        extends TiffRasterImage {
    private TiffImageData imageSource;
    private boolean byteAligned = false;
    private boolean eolPadding = false;
    private boolean twoDimensional = false;

    /**
     * Constructor for TiffGroup3Image.
     * @param source image the data belongs to
     * @param tags directory of the image
     */
    public TiffGroup3Image(TiffImageData source, TiffDirectory tags) {
        // The superclass constructor reads the photometric, fill order and strip tags and fills
        // the data returned by getData.
        super(tags, source.getWidth(), source.getHeight());

        imageSource = source;

        // Stays zero when tag 292 is absent, so every flag stays false and the image is treated as
        // one-dimensional.
        int compressionOptions = 0;

        if (tags.moveTo(292)) {
            compressionOptions = tags.readLong();
        }

        //If the least significant bit is 1 then group 3 2D
        if ((compressionOptions & 1) == 1) {
            twoDimensional = true;
        }

        //If bit 1 is 1, then uncompressed data is allowed
        if ((compressionOptions & 2) == 2) {
            // Bit 1 (value 2) is rejected outright; for example, an option value of 3 sets
            // twoDimensional and then throws here.
            throw new ImageParsingException(fragments[15]);
        }

        //If bit 2 is 1, then data is aligned to byte boundary
        if ((compressionOptions & 4) == 4) {
            byteAligned = true;
        }

        // Both byteAligned and eolPadding follow bit 2 (value 4); for example, an option value of
        // 5 sets twoDimensional, byteAligned and eolPadding.
        if ((compressionOptions & 4) == 4) {
            eolPadding = true;
        }
    }

    /**
     * readImageData
     *
     * @param tags TiffDirectory
     * @param offsets int[]
     * @param lengths int[]
     * @return byte[]
     */
    protected byte[] readImageData(TiffDirectory tags,
                                   int[] offsets,
                                   int[] lengths,
                                   boolean reverseBitOrder) {
        // When byteAligned is false, the base class reads the strips and always appends the end
        // marker.
        if (!byteAligned) {
            return super.readImageData(tags, offsets, lengths, reverseBitOrder);
        }

        // Every offset needs a matching byte count, because lengths[x] is read for each index of
        // offsets.
        if (offsets == null || lengths == null || offsets.length > lengths.length) {
            throw new ImageParsingException("Invalid TIFF strip data.");
        }

        // The sum is kept as a long and capped at Integer.MAX_VALUE - 2 so that the buffer size
        // dataLength + 2 cannot overflow an int; a negative count also throws.
        long totalLength = 0;
        for (int x = 0; x < lengths.length; x += 1) {
            if (lengths[x] < 0) {
                throw new ImageParsingException("Invalid TIFF strip data.");
            }
            totalLength += lengths[x];
            if (totalLength > Integer.MAX_VALUE - 2) {
                throw new ImageParsingException("Invalid TIFF strip data.");
            }
            if (TiffCodecBase.controlFlag != 0) {
                break;
            }
        }
        int dataLength = (int) totalLength;

        // The two spare bytes after the strip data hold the end marker; Java zero-fills new
        // arrays, so if no marker is written they stay 0x00 0x00.
        byte[] imageData = new byte[dataLength + 2];
        int bufferOffset = 0;
        for (int x = 0; x < offsets.length; x += 1) {
            // Strips are copied back to back in offset order, each one at the running
            // bufferOffset.
            tags.readBytes(offsets[x], imageData, bufferOffset, lengths[x]);
            bufferOffset += lengths[x];
            if (TiffCodecBase.controlFlag != 0) {
                break;
            }
        }

        // The 0x00 0x01 marker is written when the data is shorter than two bytes, or when the
        // last byte is not 1 and the low four bits of the byte before it are not zero. For
        // example, data ending 0x13 0x05 gets the marker (5 is not 1, and 0x13 & 0x0f = 3), while
        // data ending 0x20 0x05 or 0x40 0x01 does not.
        if (dataLength < 2 ||
            (toUnsigned(imageData[dataLength - 1]) != 1 &&
             (toUnsigned(imageData[dataLength - 2]) & 0x0f) != 0)) {
            //Place EOD marker for PDF
            imageData[dataLength] = 0x00;
            imageData[dataLength + 1] = 0x01;
        }

        // reverseBitOrder receives the whole buffer, including the two spare bytes.
        if (reverseBitOrder) {
            super.reverseBitOrder(imageData);
        }
        return imageData;
    }

    /**
     * draw
     *
     * @param writer DocumentWriter
     */
    public void draw(DocumentWriter writer) {
        // The order of writes is fixed: begin object, width and height pieces, flag-dependent
        // pieces, the length piece, then the stream and end object.
        writer.writeBeginObject();

        writer.write(fragments[3]);

        writer.write(fragments[6]);
        if (imageSource.getInterpolate()) {
            writer.write(fragments[2]);
        }

        writer.write(fragments[4] + imageSource.getWidth());
        writer.write(fragments[7] + imageSource.getHeight());

        writer.write(fragments[9]);

        writer.write(fragments[1]);
        writer.write(fragments[12]);
        writer.write(fragments[13]);

        if (twoDimensional) {
            writer.write("");
            if (TiffCodecBase.controlFlag != 0) {
                writer.write("");
            }

        } else {
            writer.write("");
        }

        writer.write(fragments[0] + imageSource.getWidth());
        // getBlackIsOne reflects tag 262, which the base constructor read.
        if (this.getBlackIsOne()) {
            writer.write(fragments[5]);
        }
        if (byteAligned) {
            writer.write(fragments[10]);
        }
        if (eolPadding) {
            writer.write(fragments[8]);
        }

        writer.write(fragments[11]);

        // The length comes from getData().length, which counts the two trailing bytes, and matches
        // the count passed to writeStream below.
        writer.write(fragments[14] + this.getData().length + fragments[11]);

        writer.writeStream(this.getData(), this.getData().length, true);

        writer.writeEndObject();
    }

    /**
     * Maps a signed byte to 0..255; for example, (byte) 0xF3, which is -13, becomes 243.
     */
    private static int toUnsigned(byte b) {
        return (b < 0) ? (b + 0x100) : b;
    }

    /**
     * Each entry is built once, at class initialisation, by running toChars and then decode.
     */
    private static String[] fragments = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Applies the single-character XOR step; longer strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] ch = s.toCharArray();

        // This 0x30 step comes before decode's own per-position XOR, so a one-character string is
        // XORed twice.
        if (ch.length == 1) {
            ch[0] ^= 0x30;
        }

        return ch;
    }

    /**
     * XOR-decodes the characters and interns the result.
     */
    private static String decode(char[] ch) {

        for (int x = 0, length = ch.length; x < length; x += 1) {
            int xor;
            char c = ch[x];

            // The key repeats every five characters, chosen by x % 5, so positions 0, 5 and 10
            // share a key.
            switch (x % 5) {
            case 0:
                xor = 'r';
                break;
            case 1:
                xor = 'S';
                break;
            case 2:
                xor = '%';
                break;
            case 3:
                xor = 'r';
                break;
            default:
                xor = '0';
                break;
            }
            c ^= xor;

            ch[x] = c;
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(ch).intern();
    }
}
