/*
 * Turns a grid of 48-bit RGB pixels into PNG scanline bytes and a transparency chunk, either for
 * the whole image or for one Adam7 interlace pass at a time. The constructor copies the caller's
 * grid into pixels. setPassData then fills passPixels, either with a pass-sized subgrid from
 * extractPass or with the full grid, and returns its row count. makePNGData packs one row of
 * passPixels into big-endian bytes, so setPassData must run first, because passPixels starts out
 * null. drawTrnsChunk does not touch pixel state and writes a length, type, data and CRC record
 * when the superclass holds transparency bytes.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * Keeps pixels at two bytes per channel and overrides only the data, transparency and width parts;
 * the header fields are passed to and held by the superclass.
 */
public class InterlacedPngImage2 extends PngImage {

    // 48-bit Rgb pixels data for entire image
    Rgb48Pixel[][] pixels;

    // 48-bit Rgb pixels data for single pass (not necessarily entire image)
    Rgb48Pixel[][] passPixels = null;

    public InterlacedPngImage2(int width, int height, byte bitDepth, byte colorType, byte compressionMethod,
                               byte filterMethod, byte interlaceMethod, Rgb48Pixel[][] pixels, byte[] trns) {

        super(width, height, bitDepth, colorType, compressionMethod, filterMethod, interlaceMethod, trns);

        // Copying the row structure means later changes to the caller's arrays do not alter this
        // image, while the Rgb48Pixel objects themselves are shared.
        this.pixels = copyPixels(pixels);
    }

    /**
     * Builds a new outer array and a new array for each row with that row's own length, so jagged
     * input keeps its shape. A null grid or null row makes the length reads throw
     * NullPointerException.
     */
    private Rgb48Pixel[][] copyPixels(Rgb48Pixel[][] p) {

        Rgb48Pixel[][] pixels = new Rgb48Pixel[p.length][];

        for (int i = pixels.length - 1; i >= 0; i--) {

            pixels[i] = new Rgb48Pixel[p[i].length];

            for (int j = pixels[i].length - 1; j >= 0; j--) {
                // Copies the reference only; the backward loop order has no effect on the result.
                pixels[i][j] = p[i][j];
            }
        }

        return pixels;
    }

    /**
     * Serializes the row passPixels[passNumber] as six bytes per pixel: red, green and blue, each
     * high byte first. The argument selects a row of the current passPixels, so valid values run
     * from 0 to the count setPassData returned minus one. The result holds only pixel bytes; for
     * example, a 3-pixel row yields 18 bytes.
     */
    @Override
    public byte[] makePNGData(int passNumber) {

        // Sized exactly, so index reaches result.length when the loop ends.
        byte[] result = new byte[this.passPixels[passNumber].length * 6];

        int index = 0;

        Rgb48Pixel p;
        for (int i = 0, len = this.passPixels[passNumber].length; i < len; i++) {

            p = this.passPixels[passNumber][i];

            // Shifting by eight and then casting keeps bits 8 to 15, and the plain cast keeps bits
            // 0 to 7, so a red of 0x12AB is written as 0x12 then 0xAB; any bits above 16 are
            // dropped.
            result[index++] = (byte) (p.getRed() >> 8);
            result[index++] = (byte) p.getRed();

            result[index++] = (byte) (p.getGreen() >> 8);
            result[index++] = (byte) p.getGreen();

            result[index++] = (byte) (p.getBlue() >> 8);
            result[index++] = (byte) p.getBlue();

        }

        return result;
    }

    /**
     * Writes nothing when the superclass has no transparency bytes. Otherwise it fills a 10-byte
     * buffer with four type bytes and six data bytes, then emits the length, the buffer and the
     * CRC in PNG chunk order.
     */
    @Override
    public void drawTrnsChunk(final ByteArrayOutputStream o) {

        if (super.getTrns() != null) {

            // Type and data share one buffer so that a single CRC call covers both, as PNG
            // requires; the length written before them counts only the six data bytes.
            byte[] trnsChunk = new byte[10];

            // The type bytes come from the first tag, but the number copied is the byte length of
            // the second tag. System.arraycopy throws IndexOutOfBoundsException if that count
            // exceeds the first tag's bytes or the buffer, and any type bytes left unfilled stay
            // zero.
            System.arraycopy(ByteUtils.getByteArray(scrambledTags[0].toCharArray()), 0, trnsChunk, 0,
                    ByteUtils.getByteArray(scrambledTags[1].toCharArray()).length);

            // getTrns() must hold at least six bytes. They are copied in order as three two-byte
            // samples, the layout PNG uses for a truecolour transparency key.
            trnsChunk[4] = this.getTrns()[0];
            trnsChunk[5] = this.getTrns()[1];

            trnsChunk[6] = this.getTrns()[2];
            trnsChunk[7] = this.getTrns()[3];

            trnsChunk[8] = this.getTrns()[4];
            trnsChunk[9] = this.getTrns()[5];

            // write the length
            o.write(ByteUtils.getByteArray(6L), 0, 4);

            // write the chunk type and data
            o.write(trnsChunk, 0, trnsChunk.length);

            // write a CRC
            o.write(Crc32.calculateCrc(trnsChunk, trnsChunk.length), 0, 4);
        }
    }

    /**
     * Chooses the rows that makePNGData will read and returns how many there are. With
     * performInterlace set, pass selects an Adam7 pass, and values outside 1 to 7 give 0. Without
     * it, pass is ignored and the full grid is used. Example: for a 1x1 image, pass 1 returns 1
     * and passes 2 to 7 each return 0.
     */
    @Override
    public int setPassData(int pass, boolean performInterlace) {

        if (performInterlace) {
            
            this.passPixels = this.extractPass(pass);
        } else {
            this.passPixels = this.pixels;
        }
        
        // A null grid means the pass has no pixels. The caller gets 0 rows, and calling
        // makePNGData now would throw, because passPixels is null.
        if (this.passPixels == null) {
            return 0;
        }
        
        return this.passPixels.length;
    }

    // collects the pixels belonging to the given Adam7 pass (1-7)
    private Rgb48Pixel[][] extractPass(int pass) {

        // Stays null when the pass has no pixels at this size or pass is not 1 to 7. Otherwise it
        // becomes a grid sized to the pass's row and column sample counts.
        Rgb48Pixel[][] results = null;

        int width = super.getWidth();
        int height = super.getHeight();

        int tempWidth = 0;
        int tempHeight = 0;

        switch (pass) {

            // Pass 1 samples every eighth row and column from (0,0), and each count is the
            // dimension divided by 8 rounded up; a width of 10 gives 2 columns, at 0 and 8.
            case 1:
                tempHeight = (height / 8) + (height % 8 >= 1 ? 1 : 0);
                tempWidth = (width / 8) + (width % 8 >= 1 ? 1 : 0);

                // A zero height or width yields a zero count, and the method then returns null
                // rather than an empty grid; each later pass has the same guard.
                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                for (int h = 0; h < tempHeight; h++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    for (int w = 0; w < tempWidth; w++) {

                        results[h][w] = this.pixels[h * 8][w * 8];
                    }
                }

                break;

            // Pass 2 keeps the rows of pass 1 but starts at column 4, so a partial block adds a
            // column only when its remainder is 5 or more. Width 13 gives 2 columns (4 and 12),
            // and width 12 gives 1.
            case 2:
                tempHeight = (height / 8) + (height % 8 >= 1 ? 1 : 0);
                tempWidth = (width / 8) + (width % 8 >= 5 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                for (int h = 0; h < tempHeight; h++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    for (int w = 0; w < tempWidth; w++) {

                        results[h][w] = this.pixels[h * 8][w * 8 + 4];
                    }
                }

                break;

            // Pass 3 samples rows 4, 12, ... and columns 0, 4, 8, ..., which is two columns per
            // full block. A partial block with remainder 5 to 7 holds both columns, while
            // remainder 1 to 4 holds only column 0. Width 10 gives 1*2 + 1 = 3 columns: 0, 4 and
            // 8.
            case 3:
                tempHeight = (height / 8) + (height % 8 >= 5 ? 1 : 0);
                tempWidth = ((width / 8) + (width % 8 >= 5 ? 1 : 0)) * 2;

                // add a column if necessary
                tempWidth += (width % 8 >= 1 && width % 8 < 5 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                for (int h = 0; h < tempHeight; h++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    // w counts output columns two at a time and w2 is the 8-column source block.
                    // The odd slot is filled only when it exists, which stops the last partial
                    // block from filling a slot beyond the count.
                    for (int w = 0, w2 = 0; w < tempWidth; w += 2, w2++) {

                        results[h][w] = this.pixels[h * 8 + 4][w2 * 8];

                        if (w + 1 <= tempWidth - 1) {
                            results[h][w + 1] = this.pixels[h * 8 + 4][w2 * 8 + 4];
                        }
                    }
                }

                break;

            // Pass 4 samples rows 0, 4, 8, ... and columns 2, 6, 10, ..., a 2x2 set per 8x8 block.
            // A column remainder of 7 fits both columns and 3 to 6 fits only column 2, so width 7
            // gives 2 columns and width 3 gives 1. Height 9 gives 1*2 + 1 = 3 rows: 0, 4 and 8.
            case 4:
                tempHeight = ((height / 8) + (height % 8 >= 5 ? 1 : 0)) * 2;
                tempWidth = ((width / 8) + (width % 8 >= 7 ? 1 : 0)) * 2;

                // add a row if necessary
                tempHeight += (height % 8 >= 1 && height % 8 < 5 ? 1 : 0);

                // add a column if necessary
                tempWidth += (width % 8 >= 3 && width % 8 < 7 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                // h walks output rows two at a time and h2 is the 8-row source block. The second
                // row array is allocated only when that row lies within tempHeight.
                for (int h = 0, h2 = 0; h < tempHeight; h += 2, h2++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    if (h + 1 <= tempHeight - 1) {
                        results[h + 1] = new Rgb48Pixel[tempWidth];
                    }

                    for (int w = 0, w2 = 0; w < tempWidth; w += 2, w2++) {

                        // Each guard below tests whether the output slot lies inside the counted
                        // size, which keeps partial blocks at the right and bottom edges from
                        // filling slots beyond it.
                        results[h][w] = this.pixels[h2 * 8][w2 * 8 + 2];

                        if (w + 1 <= tempWidth - 1) {
                            results[h][w + 1] = this.pixels[h2 * 8][w2 * 8 + 6];
                        }

                        if (h + 1 <= tempHeight - 1) {
                            results[h + 1][w] = this.pixels[h2 * 8 + 4][w2 * 8 + 2];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 1][w + 1] = this.pixels[h2 * 8 + 4][w2 * 8 + 6];
                        }
                    }
                }

                break;

            // Pass 5 samples rows 2, 6, 10, ... and every even column, a 2x4 set per 8x8 block.
            // Columns are width/2 rounded up: remainder 5 or 6 adds 3, 3 or 4 adds 2, 1 or 2 adds
            // 1, and 7 counts as a full block. Width 5 gives 3 columns: 0, 2 and 4.
            case 5:
                tempHeight = ((height / 8) + (height % 8 >= 7 ? 1 : 0)) * 2;
                tempWidth = ((width / 8) + (width % 8 >= 7 ? 1 : 0)) * 4;

                // add a row if necessary
                tempHeight += (height % 8 >= 3 && height % 8 < 7 ? 1 : 0);

                // add a column or two if necessary
                tempWidth += (width % 8 >= 5 && width % 8 < 7 ? 3 : 0);
                tempWidth += (width % 8 >= 3 && width % 8 < 5 ? 2 : 0);
                tempWidth += (width % 8 >= 1 && width % 8 < 3 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                for (int h = 0, h2 = 0; h < tempHeight; h += 2, h2++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    if (h + 1 <= tempHeight - 1) {
                        results[h + 1] = new Rgb48Pixel[tempWidth];
                    }

                    // w advances four output columns per source block, one for each of the even
                    // columns 0, 2, 4 and 6 within it.
                    for (int w = 0, w2 = 0; w < tempWidth; w += 4, w2++) {

                        results[h][w] = this.pixels[h2 * 8 + 2][w2 * 8];

                        if (w + 1 <= tempWidth - 1) {
                            results[h][w + 1] = this.pixels[h2 * 8 + 2][w2 * 8 + 2];
                        }

                        if (w + 2 <= tempWidth - 1) {
                            results[h][w + 2] = this.pixels[h2 * 8 + 2][w2 * 8 + 4];
                        }

                        if (w + 3 <= tempWidth - 1) {
                            results[h][w + 3] = this.pixels[h2 * 8 + 2][w2 * 8 + 6];
                        }

                        if (h + 1 <= tempHeight - 1) {
                            results[h + 1][w] = this.pixels[h2 * 8 + 6][w2 * 8];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 1][w + 1] = this.pixels[h2 * 8 + 6][w2 * 8 + 2];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 1][w + 2] = this.pixels[h2 * 8 + 6][w2 * 8 + 4];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 1][w + 3] = this.pixels[h2 * 8 + 6][w2 * 8 + 6];
                        }
                    }
                }

                break;

            // Pass 6 samples every even row and every odd column, a 4x4 set per block. Rows are
            // height/2 rounded up, so height 7 gives 4 rows (0, 2, 4, 6). Columns are width/2
            // rounded down, so width 7 gives 3 columns (1, 3, 5).
            case 6:
                tempHeight = ((height / 8) + (height % 8 >= 7 ? 1 : 0)) * 4;
                tempWidth = ((width / 8) + (width % 8 >= 8 ? 1 : 0)) * 4;

                // add a row or two if necessary
                tempHeight += (height % 8 >= 5 && height % 8 < 7 ? 3 : 0);
                tempHeight += (height % 8 >= 3 && height % 8 < 5 ? 2 : 0);
                tempHeight += (height % 8 >= 1 && height % 8 < 3 ? 1 : 0);

                // add a column or two if necessary
                tempWidth += (width % 8 >= 6 && width % 8 < 8 ? 3 : 0);
                tempWidth += (width % 8 >= 4 && width % 8 < 6 ? 2 : 0);
                tempWidth += (width % 8 >= 2 && width % 8 < 4 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                // Output row h+k reads source row h2*8 + 2k, and output column w+k reads source
                // column w2*8 + 2k + 1.
                for (int h = 0, h2 = 0; h < tempHeight; h += 4, h2++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    if (h + 1 <= tempHeight - 1) {
                        results[h + 1] = new Rgb48Pixel[tempWidth];
                    }

                    if (h + 2 <= tempHeight - 1) {
                        results[h + 2] = new Rgb48Pixel[tempWidth];
                    }

                    if (h + 3 <= tempHeight - 1) {
                        results[h + 3] = new Rgb48Pixel[tempWidth];
                    }

                    for (int w = 0, w2 = 0; w < tempWidth; w += 4, w2++) {

                        results[h][w] = this.pixels[h2 * 8][w2 * 8 + 1];

                        if (w + 1 <= tempWidth - 1) {
                            results[h][w + 1] = this.pixels[h2 * 8][w2 * 8 + 3];
                        }

                        if (w + 2 <= tempWidth - 1) {
                            results[h][w + 2] = this.pixels[h2 * 8][w2 * 8 + 5];
                        }

                        if (w + 3 <= tempWidth - 1) {
                            results[h][w + 3] = this.pixels[h2 * 8][w2 * 8 + 7];
                        }

                        if (h + 1 <= tempHeight - 1) {
                            results[h + 1][w] = this.pixels[h2 * 8 + 2][w2 * 8 + 1];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 1][w + 1] = this.pixels[h2 * 8 + 2][w2 * 8 + 3];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 1][w + 2] = this.pixels[h2 * 8 + 2][w2 * 8 + 5];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 1][w + 3] = this.pixels[h2 * 8 + 2][w2 * 8 + 7];
                        }

                        if (h + 2 <= tempHeight - 1) {
                            results[h + 2][w] = this.pixels[h2 * 8 + 4][w2 * 8 + 1];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 2][w + 1] = this.pixels[h2 * 8 + 4][w2 * 8 + 3];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 2][w + 2] = this.pixels[h2 * 8 + 4][w2 * 8 + 5];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 2][w + 3] = this.pixels[h2 * 8 + 4][w2 * 8 + 7];
                        }

                        if (h + 3 <= tempHeight - 1) {
                            results[h + 3][w] = this.pixels[h2 * 8 + 6][w2 * 8 + 1];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 3][w + 1] = this.pixels[h2 * 8 + 6][w2 * 8 + 3];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 3][w + 2] = this.pixels[h2 * 8 + 6][w2 * 8 + 5];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 3][w + 3] = this.pixels[h2 * 8 + 6][w2 * 8 + 7];
                        }
                    }
                }

                break;

            // Pass 7 samples every odd row and every column, so its width equals the image width
            // and its height is height/2 rounded down. Height 7 gives 3 rows: 1, 3 and 5.
            case 7:
                tempHeight = ((height / 8) + (height % 8 == 8 ? 1 : 0)) * 4;
                tempWidth = ((width / 8) + (width % 8 == 8 ? 1 : 0)) * 8;

                // add a row or two if necessary
                tempHeight += (height % 8 >= 6 && height % 8 < 8 ? 3 : 0);
                tempHeight += (height % 8 >= 4 && height % 8 < 6 ? 2 : 0);
                tempHeight += (height % 8 >= 2 && height % 8 < 4 ? 1 : 0);

                // add a column or two if necessary
                tempWidth += (width % 8 == 7 ? 7 : 0);
                tempWidth += (width % 8 == 6 ? 6 : 0);
                tempWidth += (width % 8 == 5 ? 5 : 0);
                tempWidth += (width % 8 == 4 ? 4 : 0);
                tempWidth += (width % 8 == 3 ? 3 : 0);
                tempWidth += (width % 8 == 2 ? 2 : 0);
                tempWidth += (width % 8 == 1 ? 1 : 0);

                if (tempHeight == 0 || tempWidth == 0) {
                    return results;
                }

                results = new Rgb48Pixel[tempHeight][];

                for (int h = 0, h2 = 0; h < tempHeight; h += 4, h2++) {

                    results[h] = new Rgb48Pixel[tempWidth];

                    if (h + 1 <= tempHeight - 1) {
                        results[h + 1] = new Rgb48Pixel[tempWidth];
                    }

                    if (h + 2 <= tempHeight - 1) {
                        results[h + 2] = new Rgb48Pixel[tempWidth];
                    }

                    if (h + 3 <= tempHeight - 1) {
                        results[h + 3] = new Rgb48Pixel[tempWidth];
                    }

                    // Output row h+k reads source row h2*8 + 2k + 1, and output column w+k reads
                    // source column w2*8 + k, so each row is copied as whole runs of eight pixels.
                    for (int w = 0, w2 = 0; w < tempWidth; w += 8, w2++) {

                        results[h][w] = this.pixels[h2 * 8 + 1][w2 * 8];

                        if (w + 1 <= tempWidth - 1) {
                            results[h][w + 1] = this.pixels[h2 * 8 + 1][w2 * 8 + 1];
                        }

                        if (w + 2 <= tempWidth - 1) {
                            results[h][w + 2] = this.pixels[h2 * 8 + 1][w2 * 8 + 2];
                        }

                        if (w + 3 <= tempWidth - 1) {
                            results[h][w + 3] = this.pixels[h2 * 8 + 1][w2 * 8 + 3];
                        }

                        if (w + 4 <= tempWidth - 1) {
                            results[h][w + 4] = this.pixels[h2 * 8 + 1][w2 * 8 + 4];
                        }

                        if (w + 5 <= tempWidth - 1) {
                            results[h][w + 5] = this.pixels[h2 * 8 + 1][w2 * 8 + 5];
                        }

                        if (w + 6 <= tempWidth - 1) {
                            results[h][w + 6] = this.pixels[h2 * 8 + 1][w2 * 8 + 6];
                        }

                        if (w + 7 <= tempWidth - 1) {
                            results[h][w + 7] = this.pixels[h2 * 8 + 1][w2 * 8 + 7];
                        }

                        if (h + 1 <= tempHeight - 1) {
                            results[h + 1][w] = this.pixels[h2 * 8 + 3][w2 * 8];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 1][w + 1] = this.pixels[h2 * 8 + 3][w2 * 8 + 1];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 1][w + 2] = this.pixels[h2 * 8 + 3][w2 * 8 + 2];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 1][w + 3] = this.pixels[h2 * 8 + 3][w2 * 8 + 3];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 4 <= tempWidth - 1) {
                            results[h + 1][w + 4] = this.pixels[h2 * 8 + 3][w2 * 8 + 4];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 5 <= tempWidth - 1) {
                            results[h + 1][w + 5] = this.pixels[h2 * 8 + 3][w2 * 8 + 5];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 6 <= tempWidth - 1) {
                            results[h + 1][w + 6] = this.pixels[h2 * 8 + 3][w2 * 8 + 6];
                        }

                        if (h + 1 <= tempHeight - 1 && w + 7 <= tempWidth - 1) {
                            results[h + 1][w + 7] = this.pixels[h2 * 8 + 3][w2 * 8 + 7];
                        }

                        if (h + 2 <= tempHeight - 1) {
                            results[h + 2][w] = this.pixels[h2 * 8 + 5][w2 * 8];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 2][w + 1] = this.pixels[h2 * 8 + 5][w2 * 8 + 1];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 2][w + 2] = this.pixels[h2 * 8 + 5][w2 * 8 + 2];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 2][w + 3] = this.pixels[h2 * 8 + 5][w2 * 8 + 3];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 4 <= tempWidth - 1) {
                            results[h + 2][w + 4] = this.pixels[h2 * 8 + 5][w2 * 8 + 4];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 5 <= tempWidth - 1) {
                            results[h + 2][w + 5] = this.pixels[h2 * 8 + 5][w2 * 8 + 5];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 6 <= tempWidth - 1) {
                            results[h + 2][w + 6] = this.pixels[h2 * 8 + 5][w2 * 8 + 6];
                        }

                        if (h + 2 <= tempHeight - 1 && w + 7 <= tempWidth - 1) {
                            results[h + 2][w + 7] = this.pixels[h2 * 8 + 5][w2 * 8 + 7];
                        }

                        if (h + 3 <= tempHeight - 1) {
                            results[h + 3][w] = this.pixels[h2 * 8 + 7][w2 * 8];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 1 <= tempWidth - 1) {
                            results[h + 3][w + 1] = this.pixels[h2 * 8 + 7][w2 * 8 + 1];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 2 <= tempWidth - 1) {
                            results[h + 3][w + 2] = this.pixels[h2 * 8 + 7][w2 * 8 + 2];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 3 <= tempWidth - 1) {
                            results[h + 3][w + 3] = this.pixels[h2 * 8 + 7][w2 * 8 + 3];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 4 <= tempWidth - 1) {
                            results[h + 3][w + 4] = this.pixels[h2 * 8 + 7][w2 * 8 + 4];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 5 <= tempWidth - 1) {
                            results[h + 3][w + 5] = this.pixels[h2 * 8 + 7][w2 * 8 + 5];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 6 <= tempWidth - 1) {
                            results[h + 3][w + 6] = this.pixels[h2 * 8 + 7][w2 * 8 + 6];
                        }

                        if (h + 3 <= tempHeight - 1 && w + 7 <= tempWidth - 1) {
                            results[h + 3][w + 7] = this.pixels[h2 * 8 + 7][w2 * 8 + 7];
                        }
                    }
                }

                break;
            // Any other pass number leaves results null, which setPassData reports as 0 rows.
            default:
                break;
        }

        return results;
    }

    /**
     * Reports the full image width from the superclass, even while passPixels holds a narrower
     * pass grid.
     */
    @Override
    public int getActualWidth() {
        return super.getWidth();
    }

    /**
     * A two-entry array filled once by the static initializer. drawTrnsChunk takes its type bytes
     * from entry 0 and its copy length from entry 1.
     */
    private static final String[] scrambledTags;

    /**
     * Returns a fresh char array, so decodeString can change it in place without touching s. Only
     * a one-character segment is XORed with 0x30; longer segments pass through unchanged.
     */
    private static char[] toXorChars(final String s) {

        char[] result = s.toCharArray();

        if (result.length == 1) {

            result[0] ^= 0x30;
        }

        return result;
    }

    /**
     * XORs each char in place with key combined with a value chosen by position modulo seven, so
     * index 0 and index 7 use the same value. The result is interned, so equal decoded strings
     * share one instance.
     */
    private static String decodeString(final int key, char[] chars) {

        int keyLen = 7;

        for (int i = 0, charsLen = chars.length; i < charsLen; i++) {

            int b = 0;

            switch (i % keyLen) {

                case 0:
                    b = 0x58;
                    break;
                case 1:
                    b = 0x1;
                    break;
                case 2:
                    b = 0x18;
                    break;
                case 3:
                    b = 0x1;
                    break;
                case 4:
                    b = 0x3A;
                    break;
                case 5:
                    b = 0x2F;
                    break;
                default:
                    b = 0x30;
                    break;
            }

            chars[i] ^= key ^ b;
        }

        return (new String(chars)).intern();
    }

    static {

        // Splits str into segments and decodes each one into the next scrambledTags entry. The
        // first segment is four chars long, and after each segment the next char gives the length
        // of the one that follows.
        String str = "";

        int endIndex = str.length();
        int beginIndex = -1;
        int sep = 4;
        int index = 0;

        scrambledTags = new String[2];
        // Filling first means any entry no segment reaches is an empty string rather than null, so
        // drawTrnsChunk can call toCharArray on it.
        java.util.Arrays.fill(scrambledTags, "");

        // each segment is preceded by a char holding its length
        while (!str.isEmpty()) {

            // ++beginIndex steps past the previous length char, or from -1 to 0 the first time,
            // and beginIndex += sep then marks the end, so the substring runs from start to
            // start+sep. A third segment would index past the two-entry array and throw.
            scrambledTags[index++] = decodeString(92, toXorChars(str.substring(++beginIndex, (beginIndex += sep))));

            // str never changes inside the loop, so this break is the loop's only exit. It fires
            // once a segment ends at or beyond the end of str.
            if (beginIndex >= endIndex) {
                break;
            }

            // The char just after a segment is not decoded; its numeric value becomes the next
            // segment's length.
            sep = str.charAt(beginIndex);
        }
    }

}
