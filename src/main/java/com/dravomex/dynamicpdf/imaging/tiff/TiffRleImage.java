/*
 * Writes a PDF image object for TIFF strip data read by TiffRasterImage, and reads no tags of its
 * own. The constructor lets the base class read the strips and keeps the TiffImageData source for
 * its width, height and interpolate setting. draw writes pieces from the tokens table in a fixed
 * order, inserting width and height. It adds one piece only when the source asks for interpolation
 * and another only when the photometric tag gave blackIsOne, and then writes the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Writes TIFF image data as a PDF image object.
 */
public class TiffRleImage
        extends TiffRasterImage {
    private TiffImageData imageSource;

    /**
     * Constructor for TiffRleImage.
     * @param source image the data belongs to
     * @param tags directory of the image
     */
    public TiffRleImage(TiffImageData source, TiffDirectory tags) {
        // The base constructor reads the strips and appends the 0x00 0x01 end marker before
        // imageSource is assigned.
        super(tags, source.getWidth(), source.getHeight());

        imageSource = source;
    }

    /**
     * draw
     *
     * @param writer DocumentWriter
     */
    public void draw(DocumentWriter writer) {

        writer.writeBeginObject();

        writer.write(tokens[0]);
        writer.write(tokens[3]);

        if (imageSource.getInterpolate()) {
            writer.write(tokens[12]);
        }

        writer.write(tokens[4] + imageSource.getWidth());
        writer.write(tokens[2] + imageSource.getHeight());

        writer.write(tokens[9]);
        writer.write(tokens[11]);
        writer.write(tokens[5]);
        // The width is written a second time here, after the pieces that follow the height.
        writer.write(tokens[1] + imageSource.getWidth());
        if (this.getBlackIsOne()) {
            writer.write(tokens[8]);
        }
        writer.write(tokens[7]);
        writer.write(tokens[10]);
        // The length is getData().length, which includes the two trailing marker bytes, and
        // matches the count passed to writeStream.
        writer.write(tokens[6] + getData().length + tokens[10]);

        writer.writeStream(getData(), getData().length, true);

        writer.writeEndObject();
    }

    /**
     * Each entry is built once, at class initialisation, through toChars and then decode.
     */
    private static String[] tokens = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Applies the single-character XOR step; longer strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] ch = s.toCharArray();

        // This 0x15 step comes before decode's per-position XOR, so one-character strings are
        // XORed twice.
        if (ch.length == 1) {
            ch[0] ^= 0x15;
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

            // The key repeats by x % 5, so characters at positions 0, 5 and 10 use the same key.
            switch (x % 5) {
            case 0:
                xor = '{';
                break;
            case 1:
                xor = 0x1c;
                break;
            case 2:
                xor = 'G';
                break;
            case 3:
                xor = 0x19;
                break;
            default:
                xor = 0x15;
                break;
            }
            c ^= xor;

            ch[x] = c;
        }

        // Interning returns the shared pooled instance for equal strings.
        return new String(ch).intern();
    }
}
