/*
 * Reverses PNG row filtering on zlib-compressed image rows and separates interleaved pixels into
 * colour bytes and an alpha soft mask. The five-argument constructor picks one of four unfiltering
 * routines by colour-sample count and sample width. Each routine inflates one row at a time and
 * undoes that row's filter (None, Sub, Up, Average or Paeth) directly in the output arrays,
 * reading neighbours that are already decoded; results stay in data and softMask for getData and
 * getSoftMask. The no-argument constructor is used with decodeRgb16Image instead, which inflates
 * the whole stream at once and walks its rows through readFilteredRow with a shared cursor.
 * paethPredictor and toUnsigned are the byte-arithmetic helpers that every path relies on.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngPredictorDecoder {

    /**
     * Unfiltered colour samples in row-major order, with one, three or six bytes per pixel
     * depending on the routine that filled it. It is null until a constructor routine or
     * decodeRgb16Image runs, and each routine reads earlier rows from this same array as
     * prediction input.
     */
    private byte[] data;
    /**
     * Alpha samples. Every constructor routine ends with exactly one byte per pixel here, because
     * the 16-bit routines shrink the array as their last step. decodeRgb16Image never writes it.
     */
    private byte[] softMask;
    /**
     * Prefixes for GeneratorException messages. Index 0 is used by three routines and index 1 by
     * unfilterSixChannel; the static initializer sets the array once.
     */
    private static final String[] messages;

    // Unpacks the encoded message strings.
    static {
        // Both slots are pre-filled, so any slot the loop does not reach still holds a non-null
        // string when the array is published.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first chunk has this fixed length. Each later chunk's length is the character that
        // sits just past the previous chunk (read at the bottom of the loop).
        char chunkLength = '\u0014';
        int pos = -1;
        while (!packed.isEmpty()) {
            // pos is incremented before each read, so the first chunk starts at index 0 and each
            // later chunk starts one past its length character.
            pos++;
            String text = decode(36, unpack(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = text;
            // pos moves onto the length character of the next chunk. Reaching or passing the end
            // of packed stops the loop before that character is read.
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    /**
     * Dispatches on the two flags. samplesHaveAlpha true gives one colour sample per pixel, and
     * false gives three. fill equal to 1 gives one byte per sample, and any other value gives two.
     * Every layout also carries one alpha sample per pixel, so softMask is always produced. For
     * example, samplesHaveAlpha false with fill 2 reaches unfilterSixChannel, which reads 8 bytes
     * per pixel. Work happens inside the constructor, so a failed inflate surfaces as a
     * GeneratorException from new.
     */
    public PngPredictorDecoder(byte[] data, int width, int height, boolean samplesHaveAlpha, int fill) {
        if (samplesHaveAlpha) {
            if (fill == 1) {
                this.unfilterTwoChannel(data, width, height);
            } else {
                this.unfilterPlanarSplit(data, width, height);
            }
        } else if (fill == 1) {
            this.unfilterThreeChannel(data, width, height);
        } else {
            this.unfilterSixChannel(data, width, height);
        }
    }

    /**
     * Leaves data and softMask null. Callers then use decodeRgb16Image, which fills data itself.
     */
    public PngPredictorDecoder() {}

    /**
     * Decodes 4 bytes per pixel, laid out as a two-byte colour sample followed by a two-byte alpha
     * sample, so each row is 4w+1 bytes including the leading filter byte. Each output array gets
     * 2 bytes per pixel. Within an array the left neighbour is therefore 2 bytes back and the one
     * above is 2w back. Example: width 3 gives rowLength 13 and stride 6.
     */
    private void unfilterPlanarSplit(byte[] data, int width, int height) {
        int dataPos = 0;
        int maskPos = 0;
        int stride = width * 2;
        int rowLength = width * 4 + 1;
        this.data = new byte[width * height * 2];
        this.softMask = new byte[width * height * 2];
        // One Inflater serves every row, so each inflate call resumes where the previous row
        // ended. Rows must be read strictly in order.
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);
        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            // A fresh row buffer starts zeroed. Prediction never reads from it, only from the
            // already-decoded output arrays.
            byte[] row = new byte[rowLength];

            try {
                // The returned byte count is not checked, so bytes the stream does not supply
                // remain zero in row.
                inflater.inflate(row, 0, rowLength);
            } catch (DataFormatException e) {
                throw new GeneratorException(messages[0] + e);
            }

            // The first byte of each row selects the PNG filter. A value outside 0–4 matches no
            // case: nothing is written for that row, and neither output position advances.
            switch (row[0]) {
                case 0:
                    // Each pass of the loop consumes four raw bytes, sending two to data and two
                    // to softMask.
                    int rawPos = 1;
                    while (rawPos < rowLength) {
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos++];
                    }
                    break;
                case 1:
                    // The first pixel has no left neighbour, so its bytes are copied unchanged
                    // before the loop.
                    this.data[dataPos++] = row[1];
                    this.data[dataPos++] = row[2];
                    this.softMask[maskPos++] = row[3];
                    this.softMask[maskPos++] = row[4];

                    for (int subPos = 5; subPos < rowLength; ++subPos) {
                        // Java fixes the target index before evaluating the right side. The
                        // post-increment therefore moves dataPos only after the write slot is
                        // chosen, and dataPos-2 still names the same byte of the previous pixel.
                        // The byte cast wraps modulo 256: for example 250 + 10 = 260 is stored as
                        // 4.
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 2]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 2]));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.softMask[maskPos++ - 2]));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos]) + toUnsigned(this.softMask[maskPos++ - 2]));
                    }
                    break;
                case 2:
                    int upPos;
                    // On the first row the row above counts as zeros, so Up reduces to a plain
                    // copy.
                    if (rowIndex == 0) {
                        for (upPos = 1; upPos < rowLength; ++upPos) {
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos];
                        }
                    } else {
                        for (upPos = 1; upPos < rowLength; ++upPos) {
                            // Adds the byte one row above, which lies stride bytes back in the
                            // same output array and was written during the previous row.
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.softMask[maskPos++ - stride]));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos]) + toUnsigned(this.softMask[maskPos++ - stride]));
                        }
                    }
                    break;
                case 3:
                    int avgPos;
                    // On the first row the above neighbour is zero, so the Average predictor is
                    // just left/2. The first pixel has neither neighbour and is copied.
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.softMask[maskPos++] = row[3];
                        this.softMask[maskPos++] = row[4];

                        for (avgPos = 5; avgPos < rowLength; ++avgPos) {
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 2]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 2]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.softMask[maskPos++ - 2]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + toUnsigned(this.softMask[maskPos++ - 2]) / 2);
                        }
                    } else {
                        // The first pixel of a later row has no left neighbour, so the predictor
                        // is the above byte halved.
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.softMask[maskPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.softMask[maskPos++ - stride]) / 2);
                        this.softMask[maskPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.softMask[maskPos++ - stride]) / 2);

                        for (avgPos = 5; avgPos < rowLength; ++avgPos) {
                            // The predictor is the floor of the mean of left and above. For
                            // example, left 200 and above 101 give 150, and a raw byte of 10
                            // yields 160.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 2])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 2])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.softMask[maskPos - stride]) + toUnsigned(this.softMask[maskPos++ - 2])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + (toUnsigned(this.softMask[maskPos - stride]) + toUnsigned(this.softMask[maskPos++ - 2])) / 2);
                        }
                    }
                    break;
                case 4:
                    int paethPos;
                    // With zero passed as above and upper-left, the Paeth estimate equals the left
                    // value, so paethPredictor returns left. This row then behaves like Sub.
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.softMask[maskPos++] = row[3];
                        this.softMask[maskPos++] = row[4];

                        for (paethPos = 5; paethPos < rowLength; ++paethPos) {
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 2], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 2], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 2], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 2], (byte)0, (byte)0)));
                        }
                    } else {
                        // With left and upper-left zero, the estimate equals the above value, so
                        // the predictor returns the above byte.
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - stride], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - stride], (byte)0)));

                        for (paethPos = 5; paethPos < rowLength; ++paethPos) {
                            // Full Paeth, using left (2 back), above (stride back) and upper-left
                            // (stride+2 back). The third argument is evaluated last, so its
                            // post-increment cannot shift the other two reads.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 2], this.data[dataPos - stride], this.data[dataPos++ - stride - 2])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 2], this.data[dataPos - stride], this.data[dataPos++ - stride - 2])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 2], this.softMask[maskPos - stride], this.softMask[maskPos++ - stride - 2])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 2], this.softMask[maskPos - stride], this.softMask[maskPos++ - stride - 2])));
                        }
                    }
            }
        }

        // Shrinks the alpha plane to one byte per pixel by keeping the first byte of each pair. In
        // PNG's big-endian samples that is the high-order byte, so a pair of 0xAB and 0xCD keeps
        // 0xAB. data keeps both bytes of every colour sample.
        byte[] mask = new byte[width * height];

        for (int i = 0; i < mask.length; ++i) {
            mask[i] = this.softMask[i * 2];
        }

        this.softMask = mask;
    }

    /**
     * Decodes 2 bytes per pixel, one colour byte then one alpha byte. Each output array holds one
     * byte per pixel, so the left neighbour is 1 back and the one above is width back. Example:
     * width 4 gives rowLength 9.
     */
    private void unfilterTwoChannel(byte[] data, int width, int height) {
        int dataPos = 0;
        int maskPos = 0;
        int rowLength = width * 2 + 1;
        this.data = new byte[width * height];
        this.softMask = new byte[width * height];
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);

        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            byte[] row = new byte[rowLength];

            try {
                inflater.inflate(row, 0, rowLength);
            } catch (DataFormatException e) {
                throw new GeneratorException(messages[0] + e);
            }

            switch (row[0]) {
                case 0:
                    // Each pass consumes two raw bytes, one through the inner increment and one
                    // through the loop's own increment.
                    for (int rawPos = 1; rawPos < rowLength; ++rawPos) {
                        this.data[dataPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos];
                    }
                    break;
                case 1:
                    // The first pixel has no left neighbour and is copied as is.
                    this.data[dataPos++] = row[1];
                    this.softMask[maskPos++] = row[2];

                    for (int subPos = 3; subPos < rowLength; ++subPos) {
                        // Sub adds the previous pixel's byte in the same array, with wraparound
                        // modulo 256 from the byte cast.
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 1]));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos]) + toUnsigned(this.softMask[maskPos++ - 1]));
                    }
                    break;
                case 2:
                    if (rowIndex == 0) {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            this.data[dataPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos];
                        }
                    } else {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            // Up reads the previous row's value width bytes back, because each
                            // array stores a single byte per pixel.
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - width]));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos]) + toUnsigned(this.softMask[maskPos++ - width]));
                        }
                    }
                    break;
                case 3:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.softMask[maskPos++] = row[2];

                        for (int avgPos = 3; avgPos < rowLength; ++avgPos) {
                            // First-row Average: the above neighbour is zero, so only half of the
                            // left value is added, using integer division.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 1]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + toUnsigned(this.softMask[maskPos++ - 1]) / 2);
                        }
                    } else {
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.data[dataPos++ - width]) / 2);
                        this.softMask[maskPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.softMask[maskPos++ - width]) / 2);

                        for (int avgPos = 3; avgPos < rowLength; ++avgPos) {
                            // The sum of above and left is halved before adding, so 255 + 255
                            // yields a predictor of 255 without any byte overflow in between.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - width]) + toUnsigned(this.data[dataPos++ - 1])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + (toUnsigned(this.softMask[maskPos - width]) + toUnsigned(this.softMask[maskPos++ - 1])) / 2);
                        }
                    }
                    break;
                case 4:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.softMask[maskPos++] = row[2];

                        for (int paethPos = 3; paethPos < rowLength; ++paethPos) {
                            // Paeth on the first row returns the left byte, as explained for
                            // paethPredictor with two zero arguments.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 1], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 1], (byte)0, (byte)0)));
                        }
                    } else {
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - width], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - width], (byte)0)));

                        for (int paethPos = 3; paethPos < rowLength; ++paethPos) {
                            // Left is 1 back, above is width back and upper-left is width+1 back.
                            // All three are read before dataPos advances.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 1], this.data[dataPos - width], this.data[dataPos++ - width - 1])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 1], this.softMask[maskPos - width], this.softMask[maskPos++ - width - 1])));
                        }
                    }
            }
        }

    }

    /**
     * Decodes 4 bytes per pixel: three colour bytes, then one alpha byte. data holds 3 bytes per
     * pixel, so its left offset is 3 and its above offset is stride (3w). softMask holds 1 byte
     * per pixel and uses offsets 1 and width. Example: width 2 gives rowLength 9 and stride 6.
     */
    private void unfilterThreeChannel(byte[] data, int width, int height) {
        int dataPos = 0;
        int maskPos = 0;
        int stride = width * 3;
        int rowLength = width * 4 + 1;
        this.data = new byte[width * height * 3];
        this.softMask = new byte[width * height];
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);

        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            byte[] row = new byte[rowLength];

            try {
                inflater.inflate(row, 0, rowLength);
            } catch (DataFormatException e) {
                throw new GeneratorException(messages[0] + e);
            }

            switch (row[0]) {
                case 0:
                    // Each pass consumes four raw bytes: three through inner increments and the
                    // fourth through the loop increment.
                    for (int rawPos = 1; rawPos < rowLength; ++rawPos) {
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos];
                    }
                    break;
                case 1:
                    this.data[dataPos++] = row[1];
                    this.data[dataPos++] = row[2];
                    this.data[dataPos++] = row[3];
                    this.softMask[maskPos++] = row[4];

                    for (int subPos = 5; subPos < rowLength; ++subPos) {
                        // Each colour byte is predicted from the same channel of the previous
                        // pixel, three bytes back.
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 3]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 3]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 3]));
                        // The alpha byte uses the mask array's own offset of 1, not the colour
                        // offset.
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos]) + toUnsigned(this.softMask[maskPos++ - 1]));
                    }
                    break;
                case 2:
                    if (rowIndex == 0) {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos];
                        }
                    } else {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            // Colour bytes read the previous row stride bytes back.
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            // The alpha byte looks width bytes back because softMask is one byte
                            // per pixel.
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos]) + toUnsigned(this.softMask[maskPos++ - width]));
                        }
                    }
                    break;
                case 3:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.data[dataPos++] = row[3];
                        this.softMask[maskPos++] = row[4];

                        for (int avgPos = 5; avgPos < rowLength; ++avgPos) {
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 3]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 3]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 3]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + toUnsigned(this.softMask[maskPos++ - 1]) / 2);
                        }
                    } else {
                        // The first pixel of a later row averages only with the row above, halving
                        // it.
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.softMask[maskPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.softMask[maskPos++ - width]) / 2);

                        for (int avgPos = 5; avgPos < rowLength; ++avgPos) {
                            // Example with stride 6 at dataPos 9: above is index 3 and left is
                            // index 6, both written before this byte.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 3])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 3])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 3])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + (toUnsigned(this.softMask[maskPos - width]) + toUnsigned(this.softMask[maskPos++ - 1])) / 2);
                        }
                    }
                    break;
                case 4:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.data[dataPos++] = row[3];
                        this.softMask[maskPos++] = row[4];

                        for (int paethPos = 5; paethPos < rowLength; ++paethPos) {
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 3], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 3], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 3], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 1], (byte)0, (byte)0)));
                        }
                    } else {
                        // For the first pixel, only the above value is non-zero, so the predictor
                        // returns it.
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - width], (byte)0)));

                        for (int paethPos = 5; paethPos < rowLength; ++paethPos) {
                            // Upper-left sits stride+3 back in data. For the alpha byte it sits
                            // width+1 back in softMask.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos++ - stride - 3])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos++ - stride - 3])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 3], this.data[dataPos - stride], this.data[dataPos++ - stride - 3])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 1], this.softMask[maskPos - width], this.softMask[maskPos++ - width - 1])));
                        }
                    }
            }
        }

    }

    /**
     * Decodes 8 bytes per pixel: three two-byte colour samples followed by a two-byte alpha
     * sample. data gets 6 bytes per pixel (offsets 6 and stride 6w), and softMask gets 2 (offsets
     * 2 and maskStride 2w). Example: width 10 gives rowLength 81, stride 60 and maskStride 20.
     */
    private void unfilterSixChannel(byte[] data, int width, int height) {
        int dataPos = 0;
        int maskPos = 0;
        int stride = width * 6;
        int maskStride = width * 2;
        int rowLength = width * 8 + 1;
        this.data = new byte[width * height * 6];
        this.softMask = new byte[width * height * 2];
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);

        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            byte[] row = new byte[rowLength];

            try {
                inflater.inflate(row, 0, rowLength);
            } catch (DataFormatException e) {
                // This routine reports inflate failures with the second message prefix, unlike the
                // other three.
                throw new GeneratorException(messages[1] + e);
            }

            switch (row[0]) {
                case 0:
                    // Each pass consumes eight raw bytes, seven through inner increments and the
                    // last through the loop increment.
                    for (int rawPos = 1; rawPos < rowLength; ++rawPos) {
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.data[dataPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos++];
                        this.softMask[maskPos++] = row[rawPos];
                    }
                    break;
                case 1:
                    this.data[dataPos++] = row[1];
                    this.data[dataPos++] = row[2];
                    this.data[dataPos++] = row[3];
                    this.data[dataPos++] = row[4];
                    this.data[dataPos++] = row[5];
                    this.data[dataPos++] = row[6];
                    this.softMask[maskPos++] = row[7];
                    this.softMask[maskPos++] = row[8];

                    for (int subPos = 9; subPos < rowLength; ++subPos) {
                        // PNG filters work per byte, so the high and low bytes of each 16-bit
                        // sample are unfiltered separately, each against the same byte six
                        // positions back.
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        this.data[dataPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.data[dataPos++ - 6]));
                        // Alpha bytes step back 2 within softMask, matching its two bytes per
                        // pixel.
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos++]) + toUnsigned(this.softMask[maskPos++ - 2]));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[subPos]) + toUnsigned(this.softMask[maskPos++ - 2]));
                    }
                    break;
                case 2:
                    if (rowIndex == 0) {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.data[dataPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos++];
                            this.softMask[maskPos++] = row[upPos];
                        }
                    } else {
                        for (int upPos = 1; upPos < rowLength; ++upPos) {
                            // Each colour byte adds the byte stride positions back, which is the
                            // same byte of the pixel directly above.
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            this.data[dataPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.data[dataPos++ - stride]));
                            // The alpha pair uses maskStride, because the mask row is only 2w
                            // bytes long.
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos++]) + toUnsigned(this.softMask[maskPos++ - maskStride]));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[upPos]) + toUnsigned(this.softMask[maskPos++ - maskStride]));
                        }
                    }
                    break;
                case 3:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.data[dataPos++] = row[3];
                        this.data[dataPos++] = row[4];
                        this.data[dataPos++] = row[5];
                        this.data[dataPos++] = row[6];
                        this.softMask[maskPos++] = row[7];
                        this.softMask[maskPos++] = row[8];

                        for (int avgPos = 9; avgPos < rowLength; ++avgPos) {
                            // On the first row, only left/2 contributes, since the above neighbour
                            // counts as zero.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.data[dataPos++ - 6]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos++]) + toUnsigned(this.softMask[maskPos++ - 2]) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + toUnsigned(this.softMask[maskPos++ - 2]) / 2);
                        }
                    } else {
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[5]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        this.data[dataPos] = (byte)(toUnsigned(row[6]) + toUnsigned(this.data[dataPos++ - stride]) / 2);
                        // The first pixel of later rows halves the mask value maskStride back.
                        this.softMask[maskPos] = (byte)(toUnsigned(row[7]) + toUnsigned(this.softMask[maskPos++ - maskStride]) / 2);
                        this.softMask[maskPos] = (byte)(toUnsigned(row[8]) + toUnsigned(this.softMask[maskPos++ - maskStride]) / 2);

                        for (int avgPos = 9; avgPos < rowLength; ++avgPos) {
                            // The floor of (above + left)/2 is computed in int arithmetic, so the
                            // sum can reach 510 before halving.
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.data[dataPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.data[dataPos - stride]) + toUnsigned(this.data[dataPos++ - 6])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos++]) + (toUnsigned(this.softMask[maskPos - maskStride]) + toUnsigned(this.softMask[maskPos++ - 2])) / 2);
                            this.softMask[maskPos] = (byte)(toUnsigned(row[avgPos]) + (toUnsigned(this.softMask[maskPos - maskStride]) + toUnsigned(this.softMask[maskPos++ - 2])) / 2);
                        }
                    }
                    break;
                case 4:
                    if (rowIndex == 0) {
                        this.data[dataPos++] = row[1];
                        this.data[dataPos++] = row[2];
                        this.data[dataPos++] = row[3];
                        this.data[dataPos++] = row[4];
                        this.data[dataPos++] = row[5];
                        this.data[dataPos++] = row[6];
                        this.softMask[maskPos++] = row[7];
                        this.softMask[maskPos++] = row[8];

                        for (int paethPos = 9; paethPos < rowLength; ++paethPos) {
                            // First-row Paeth picks the left byte, because the zero above and
                            // upper-left make the estimate equal left.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos++ - 6], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 2], (byte)0, (byte)0)));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos++ - 2], (byte)0, (byte)0)));
                        }
                    } else {
                        this.data[dataPos] = (byte)(toUnsigned(row[1]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[2]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[3]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[4]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[5]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.data[dataPos] = (byte)(toUnsigned(row[6]) + toUnsigned(this.paethPredictor((byte)0, this.data[dataPos++ - stride], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[7]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - maskStride], (byte)0)));
                        this.softMask[maskPos] = (byte)(toUnsigned(row[8]) + toUnsigned(this.paethPredictor((byte)0, this.softMask[maskPos++ - maskStride], (byte)0)));

                        for (int paethPos = 9; paethPos < rowLength; ++paethPos) {
                            // Upper-left for colour bytes is stride+6 back. For mask bytes (below)
                            // it is maskStride+2 back.
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.data[dataPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.data[dataPos - 6], this.data[dataPos - stride], this.data[dataPos++ - stride - 6])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos++]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 2], this.softMask[maskPos - maskStride], this.softMask[maskPos++ - maskStride - 2])));
                            this.softMask[maskPos] = (byte)(toUnsigned(row[paethPos]) + toUnsigned(this.paethPredictor(this.softMask[maskPos - 2], this.softMask[maskPos - maskStride], this.softMask[maskPos++ - maskStride - 2])));
                        }
                    }
            }
        }

        // As in the planar routine, only the first (high-order) byte of each alpha pair is kept,
        // so softMask ends at one byte per pixel.
        byte[] mask = new byte[width * height];

        for (int i = 0; i < mask.length; ++i) {
            mask[i] = this.softMask[i * 2];
        }

        this.softMask = mask;
    }

    /**
     * Unfilters a whole image of 6 bytes per pixel in one pass. The buffer is sized for height
     * rows, each a filter byte plus width*6 data bytes; for example width 2 and height 3 give 39
     * bytes. Rows are reconstructed one at a time by readFilteredRow, each using the previous
     * result as its above row, and their bytes are copied into pixels. The method sets data,
     * returns it and leaves softMask unchanged.
     */
    public byte[] decodeRgb16Image(byte[] iPredictionData, int iImageWidth, int iImageHeight) {
        Inflater inflater = new Inflater();
        inflater.setInput(iPredictionData);
        byte[] inflated = new byte[iImageHeight * iImageWidth * 6 + iImageHeight];
        // A shared cursor into inflated. readFilteredRow advances it across calls, so rows must be
        // requested in order.
        IntHolder charPos = new IntHolder(0);

        try {
            // A single inflate call. Its return count is not checked, so any bytes it does not
            // fill stay zero.
            inflater.inflate(inflated);
        } catch (DataFormatException e) {
            // The format error is printed to standard error and is not rethrown. Decoding then
            // continues over the same buffer.
            e.printStackTrace(System.err);
        }

        byte[] pixels = new byte[iImageWidth * iImageHeight * 6];
        // Null on the first iteration, which tells readFilteredRow that there is no row above.
        byte[] row = null;
        int outPos = 0;

        for (int rowIndex = 0; rowIndex < iImageHeight; ++rowIndex) {
            // The row just returned becomes the above row for the next call.
            row = this.readFilteredRow(inflated, rowIndex, 6, row, iImageWidth, charPos);
            int pos = 0;

            while (pos < row.length) {
                // Joins big-endian byte pairs into 16-bit values. For example, 0x12 and 0x34
                // become 0x1234.
                int red = (toUnsigned(row[pos++]) << 8) + toUnsigned(row[pos++]);
                int green = (toUnsigned(row[pos++]) << 8) + toUnsigned(row[pos++]);
                int blue = (toUnsigned(row[pos++]) << 8) + toUnsigned(row[pos++]);
                // Writes each value back high byte first, so the output bytes follow the same
                // order as the unfiltered row.
                pixels[outPos++] = (byte)(red >> 8 & 255);
                pixels[outPos++] = (byte)(red & 255);
                pixels[outPos++] = (byte)(green >> 8 & 255);
                pixels[outPos++] = (byte)(green & 255);
                pixels[outPos++] = (byte)(blue >> 8 & 255);
                pixels[outPos++] = (byte)(blue & 255);
            }
        }

        this.data = pixels;
        return this.data;
    }

    /**
     * Reads one filter byte at the cursor, then rowBytes filtered bytes, and returns a freshly
     * built row. The cursor is left on the next row's filter byte. iPerPixel is the distance to a
     * byte's left neighbour, and a null iPreviousRow means the first row.
     */
    private byte[] readFilteredRow(byte[] iPredictionData, int iRowNumber, int iPerPixel, byte[] iPreviousRow, int iWidth, IntHolder charPos) {
        int rowBytes = iWidth * iPerPixel;
        byte[] row = new byte[rowBytes];
        int sum = 0;
        int index = 0;
        // The cursor advances before the switch, so the filter byte is read at index value-1.
        charPos.value++;
        switch (iPredictionData[charPos.value - 1]) {
            case 0:
                for (index = 0; index < row.length; ++index) {
                    row[index] = iPredictionData[charPos.value++];
                }

                return row;
            case 1:
                for (index = 0; index < row.length; ++index) {
                    // Bytes of the first pixel have no left neighbour and are copied unchanged.
                    if (index < iPerPixel) {
                        row[index] = iPredictionData[charPos.value++];
                    } else {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(row[index - iPerPixel]);
                        // The sum is never negative, so % 256 followed by the cast keeps the low
                        // eight bits: 200 + 100 gives 44.
                        row[index] = (byte)(sum % 256);
                    }
                }

                return row;
            case 2:
                for (index = 0; index < row.length; ++index) {
                    // With no previous row, Up adds zero, so bytes are copied.
                    if (iPreviousRow == null) {
                        row[index] = iPredictionData[charPos.value++];
                    } else {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(iPreviousRow[index]);
                        row[index] = (byte)(sum % 256);
                    }
                }

                return row;
            case 3:
                for (index = 0; index < row.length; ++index) {
                    // First-row Average uses only left/2. The first pixel's bytes are copied.
                    if (iPreviousRow == null) {
                        if (index < iPerPixel) {
                            row[index] = iPredictionData[charPos.value++];
                        } else {
                            sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(row[index - iPerPixel]) / 2;
                            row[index] = (byte)(sum % 256);
                        }
                    } else if (index < iPerPixel) {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(iPreviousRow[index]) / 2;
                        row[index] = (byte)(sum % 256);
                    } else {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + (toUnsigned(row[index - iPerPixel]) + toUnsigned(iPreviousRow[index])) / 2;
                        row[index] = (byte)(sum % 256);
                    }
                }

                return row;
            case 4:
                for (index = 0; index < row.length; ++index) {
                    // First-row Paeth reduces to Sub, because paethPredictor with zero above and
                    // upper-left returns left.
                    if (iPreviousRow == null) {
                        if (index < iPerPixel) {
                            row[index] = iPredictionData[charPos.value++];
                        } else {
                            sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(row[index - iPerPixel]);
                            row[index] = (byte)(sum % 256);
                        }
                    } else if (index < iPerPixel) {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(iPreviousRow[index]);
                        row[index] = (byte)(sum % 256);
                    } else {
                        sum = toUnsigned(iPredictionData[charPos.value++]) + toUnsigned(this.paethPredictor(row[index - iPerPixel], iPreviousRow[index], iPreviousRow[index - iPerPixel]));
                        row[index] = (byte)(sum % 256);
                    }
                }
            // Case 4 has no return of its own and falls through to this one. An unknown filter
            // type returns a zero-filled row having consumed only the filter byte.
            default:
                return row;
        }
    }

    /**
     * Returns the internal array itself, which is null if no decode has run.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns the internal alpha array: one byte per pixel after a constructor routine, and null
     * after the no-argument constructor.
     */
    public byte[] getSoftMask() {
        return this.softMask;
    }

    /**
     * Standard PNG Paeth: estimate a + b - c, then return whichever neighbour lies closest to the
     * estimate, preferring a, then b, then c on ties. Example: a 100, b 120, c 90 give an estimate
     * of 130 and distances 30, 10 and 40, so b is returned. Comparison uses unsigned values, but
     * the original signed byte is returned.
     */
    private byte paethPredictor(byte iA, byte iB, byte iC) {
        int a = toUnsigned(iA);
        int b = toUnsigned(iB);
        int c = toUnsigned(iC);
        int estimate = a + b - c;
        int distA = Math.abs(estimate - a);
        int distB = Math.abs(estimate - b);
        int distC = Math.abs(estimate - c);
        return distA <= distB && distA <= distC ? iA : (distB <= distC ? iB : iC);
    }

    /**
     * Maps a signed byte to 0–255, so -56 becomes 200 and -1 becomes 255.
     */
    private static int toUnsigned(byte iB) {
        int value = iB;
        if (value < 0) {
            value = 256 + value;
        }

        return value;
    }

    /**
     * Converts to a char array. A single-character input has that character XORed with a fixed
     * value, and longer inputs pass through unchanged.
     */
    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each character with key XOR a mask chosen by its position modulo 7, so the mask pattern
     * repeats every seven characters. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 6;
                    break;
            }
            // XOR is its own inverse, so applying the same key and position pattern again restores
            // the input characters.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
