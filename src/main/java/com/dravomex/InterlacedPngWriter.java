package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * Class to write PNG interlaced image data.
 */
public class InterlacedPngWriter extends PngImage {

    /**
     * Used as a reference to the current pass.
     */
    AlphaIntColor[][] currentPass = null;

    /**
     * All the pixels for the image being drawn.
     * Used to build a pass based image by 'pulling' required
     * pixel information from it.
     */
    AlphaIntColor[][] allPixels;

    /**
     * All the base constructor information needed by PNG image
     * data.
     * @see PngImage constructor for explanation.
     * @param width Width of the PNG image.
     * @param height Height of the PNG image.
     * @param bitDepth Number of bits in an image sample.
     * @param colorType Type of the image.
     * @param compressionMethod Method of compression used.
     * @param filterMethod Method of filter used.
     * @param interlaceMethod Interlace type.
     * @param pixels All the pixels contained in the image.
     * Used to create the specific sub images of each pass.
     * @param trns Transparency data passed on to the base image.
     */
    public InterlacedPngWriter(int width, int height, byte bitDepth,
    byte colorType, byte compressionMethod, byte filterMethod,
    byte interlaceMethod, AlphaIntColor[][] pixels, byte[] trns) {

        super(width, height, bitDepth, colorType, compressionMethod,
            filterMethod, interlaceMethod, trns);

        // When PalettePngImage.isInitialized() holds, the outer array and each row array are new. Later
        // changes to the caller's array slots then do not reach allPixels, while the pixel objects
        // themselves are shared.
        allPixels = copyGrid(pixels);
    }

    /**
     * Copies the 2D AlphaIntColor array.
     * @param grid 2D AlphaIntColor array to copy.
     * @return Copied 2D AlphaIntColor array as grid is referenced, a change to
     * grid passed to this method will cause the same change to the returned grid.
     */
    private AlphaIntColor[][] copyGrid(AlphaIntColor[][] grid) {
        AlphaIntColor[][] ret = new AlphaIntColor[grid.length][];
        boolean ready = PalettePngImage.isInitialized();

        for(int y = grid.length - 1; y >= 0; y--) {
            // Each row is copied at its own length, so ragged input stays ragged.
            ret[y] = new AlphaIntColor[grid[y].length];

            for(int x = grid[y].length - 1; x >= 0; x--) {
                ret[y][x] = grid[y][x];
                if(!ready) {
                    break;
                }
            }

            if(!ready) {
                return ret;
            }
        }

        return ret;
    }

    /**
     * Makes the image data for a given line of the image.
     * @param y The line of the current pass to read from and make data for.
     * @return Image data in PNG format from the image.
     */
    @Override
    public byte[] makePNGData(int y) {
        // Each pixel takes four bytes, and the buffer is sized from the current pass row, not the
        // full image width. currentPass is null until setPassData has run and stays null for an
        // empty pass, so y must be below the line count setPassData last returned.
        byte[] ret = new byte[currentPass[y].length * 4];

        int retPos = 0;
        boolean uninitialized = PalettePngImage.isUninitialized();
        for(AlphaIntColor pixel : currentPass[y]) {
            // Only the low 16 bits of the color are written, high byte first, so a color of 0x1234
            // gives the bytes 0x12 then 0x34.
            ret[retPos++] = (byte)(pixel.getColor() >> 8);
            ret[retPos++] = (byte)pixel.getColor();
            // The float product is narrowed to int and then to byte, so 255 keeps its low eight
            // bits and appears as 0xFF in the stream.
            ret[retPos++] = (byte)(255f * pixel.getAlphaValue());
            // The alpha byte is written twice so the two-byte sample equals the 8-bit value times
            // 257. Alpha 1.0 gives 255, stored as 0xFF 0xFF, and alpha 0.5 gives 127, stored as
            // 0x7F 0x7F.
            ret[retPos++] = (byte)(255f * pixel.getAlphaValue());

            if(uninitialized) {
                break;
            }
        }

        return ret;
    }

    /**
     * Interlacted png image's do not draw the tRNS chunk.
     * This is a place holder for compatibility with the PngImage class.
     * @param bw Byte array output stream to append the PNG chunk to
     */
    @Override
    public void drawTrnsChunk(ByteArrayOutputStream bw) { return; }

    /**
     * Sets the pass data for the pass specified.
     * This method builds the new pass information from the full pixel array.
     * @param pass Pass to set the pixel data for, 1 - 7.
     * @param firstPass Whether to build the pass grid; otherwise all pixels are used.
     * @return The number of lines that are created for the specified pass.
     */
    @Override
    public int setPassData(int pass, boolean firstPass) {
        boolean uninitialized = PalettePngImage.isUninitialized();

        // Only a first-pass call builds the Adam7 sub-image for the given pass. Any other call
        // uses the full pixel grid and ignores pass.
        if(firstPass) {
            currentPass = buildPassGrid(pass);

            if(uninitialized) {
                currentPass = allPixels;
            }
        }
        else {
            currentPass = allPixels;
        }

        // buildPassGrid returns null for a pass with no pixels, so the caller sees 0 lines rather
        // than a null grid.
        if(currentPass == null) {
            return 0;
        }

        // This is the number of rows in the current pass, which is the valid range of y for
        // makePNGData.
        return currentPass.length;
    }

    /**
     * Builds the pass grid for an Adam7 pass of an interlaced image of data taken from
     * full pixels array from this object.
     * @param pass Number of the pass image to build.
     * @return New AlphaIntColor 2D grid for the pass specified, null if the pass is empty.
     */
    private AlphaIntColor[][] buildPassGrid(int pass) {
        //pull pixels from the main PNG image
        AlphaIntColor[][] allPixels = this.allPixels;
        boolean ready = PalettePngImage.isInitialized();

        AlphaIntColor[][] ret = null;

        //actual height and width
        int height = super.getHeight();
        // This is the full image size, from which each pass below derives its own smaller
        // dimensions.
        int width = super.getWidth();

        //calculated from above to find the width and height of the pass image
        int localWidth = 0;
        int localHeight = 0;

        //when not ready, a pass continues into the following one
        switch(pass) {
            /**
             * 1st pass of Adam7.
             * Row 0, column 0 of each 8x8 block.
             */
            case 1 :
                // This rounds up, so height 13 gives 1 + 1 = 2 rows (0 and 8).
                localHeight = (height / 8) + (height % 8 >= 1 ? 1 : 0);
                localWidth = (width / 8) + (width % 8 >= 1 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0; passY < localHeight; passY++) {
                    ret[passY] = new AlphaIntColor[localWidth];

                    for(int passX = 0; passX < localWidth; passX++) {
                        // Pass cell (y, x) maps to image pixel (8y, 8x), so cell (1, 2) reads
                        // pixel (8, 16).
                        ret[passY][passX] = allPixels[passY * 8][passX * 8];
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 2nd pass of Adam7.
             * Row 0, column 4 of each 8x8 block.
             */
            case 2 :
                localHeight = (height / 8) + (height % 8 >= 1 ? 1 : 0);
                // Column 4 of a block exists only when the remainder reaches 5, so width 13 gives
                // 2 columns (4 and 12). A width under 5 gives 0 columns, and the pass is returned
                // as null.
                localWidth = (width / 8) + (width % 8 >= 5 ? 1 : 0);

                // A null result here makes setPassData report 0 lines for this pass.
                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0; passY < localHeight; passY++) {
                    ret[passY] = new AlphaIntColor[localWidth];

                    for(int passX = 0; passX < localWidth; passX++) {
                        ret[passY][passX] = allPixels[passY * 8][passX * 8 + 4];
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 3rd pass of Adam7.
             * Row 4, columns 0 and 4 of each 8x8 block.
             */
            case 3 :
                localHeight = (height / 8) + (height % 8 >= 5 ? 1 : 0);
                localWidth = (width / 8) + (width % 8 >= 5 ? 1 : 0);
                // Each full block gives columns 0 and 4, and a remainder of 1 to 4 adds only
                // column 0. Width 13 gives (1 + 1) * 2 = 4 columns (0, 4, 8, 12), while width 10
                // gives 1 * 2 + 1 = 3 (0, 4, 8).
                localWidth = (localWidth * 2) + (width % 8 >= 1 && width % 8 < 5 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0; passY < localHeight; passY++) {
                    ret[passY] = new AlphaIntColor[localWidth];

                    for(int passX = 0, blockX = 0; passX < localWidth; passX += 2, blockX++) {
                        ret[passY][passX] = allPixels[passY * 8 + 4][blockX * 8];

                        // The last block may hold only column 0 when the remainder is 1 to 4, so
                        // column 4 is written only if the pass row has room for it.
                        if(passX + 1 <= localWidth - 1) {
                            ret[passY][passX + 1] = allPixels[passY * 8 + 4][blockX * 8 + 4];
                        }
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 4th pass of Adam7.
             * Rows 0 and 4, columns 2 and 6 of each 8x8 block.
             */
            case 4 :
                // Each full block gives rows 0 and 4, and a remainder of 1 to 4 adds row 0 alone.
                // Height 13 gives (1 + 1) * 2 = 4 rows (0, 4, 8, 12).
                localHeight = ((height / 8) + (height % 8 >= 5 ? 1 : 0)) * 2;
                localWidth = ((width / 8) + (width % 8 >= 7 ? 1 : 0)) * 2;

                //add the extra lines from the mod 8
                localHeight += (height % 8 >= 1 && height % 8 < 5 ? 1 : 0);
                // Each block gives columns 2 and 6. Width 13 gives 1 * 2 + 1 = 3 columns (2, 6,
                // 10).
                localWidth += (width % 8 >= 3 && width % 8 < 7 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0, blockY = 0; passY < localHeight; passY += 2, blockY++) {
                    ret[passY] = new AlphaIntColor[localWidth];
                    // The second row of the last row pair is allocated only when it lies within
                    // the pass, so ret keeps exactly localHeight rows.
                    if(passY + 1 <= localHeight - 1) {
                        ret[passY + 1] = new AlphaIntColor[localWidth];
                    }

                    for(int passX = 0, blockX = 0; passX < localWidth; passX += 2, blockX++) {
                        //row 0
                        ret[passY][passX] = allPixels[blockY * 8][blockX * 8 + 2];
                        // These guards keep writes inside the pass row. With width 13 the second
                        // block has column 10 but not column 14, so the write at passX + 1 = 3 is
                        // skipped.
                        if(passX + 1 <= localWidth - 1) {
                            ret[passY][passX + 1] = allPixels[blockY * 8][blockX * 8 + 6];
                        }

                        //row 4
                        if(passY + 1 <= localHeight - 1) {
                            ret[passY + 1][passX] = allPixels[blockY * 8 + 4][blockX * 8 + 2];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 1][passX + 1] = allPixels[blockY * 8 + 4][blockX * 8 + 6];
                        }
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 5th pass of Adam7.
             * Rows 2 and 6, columns 0, 2, 4 and 6 of each 8x8 block.
             */
            case 5 :
                // Each block gives rows 2 and 6. Height 13 gives 1 * 2 + 1 = 3 rows (2, 6, 10).
                localHeight = ((height / 8) + (height % 8 >= 7 ? 1 : 0)) * 2;
                localWidth = ((width / 8) + (width % 8 >= 7 ? 1 : 0)) * 4;

                //add the extra lines from the mod 8
                localHeight += (height % 8 >= 3 && height % 8 < 7 ? 1 : 0);
                // Each block gives columns 0, 2, 4 and 6, and a partial block adds one column for
                // every even offset below the remainder. Width 13 gives 4 + 3 = 7 columns (0 to 12
                // in steps of 2).
                localWidth += (width % 8 >= 5 && width % 8 < 7 ? 3 : 0);
                localWidth += (width % 8 >= 3 && width % 8 < 5 ? 2 : 0);
                localWidth += (width % 8 >= 1 && width % 8 < 3 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0, blockY = 0; passY < localHeight; passY += 2, blockY++) {
                    ret[passY] = new AlphaIntColor[localWidth];
                    if(passY + 1 <= localHeight - 1) {
                        ret[passY + 1] = new AlphaIntColor[localWidth];
                    }

                    for(int passX = 0, blockX = 0; passX < localWidth; passX += 4, blockX++) {
                        //row 2
                        ret[passY][passX] = allPixels[blockY * 8 + 2][blockX * 8];
                        if(passX + 1 <= localWidth - 1) {
                            ret[passY][passX + 1] = allPixels[blockY * 8 + 2][blockX * 8 + 2];
                        }
                        if(passX + 2 <= localWidth - 1) {
                            ret[passY][passX + 2] = allPixels[blockY * 8 + 2][blockX * 8 + 4];
                        }
                        if(passX + 3 <= localWidth - 1) {
                            ret[passY][passX + 3] = allPixels[blockY * 8 + 2][blockX * 8 + 6];
                        }

                        //row 6
                        if(passY + 1 <= localHeight - 1) {
                            ret[passY + 1][passX] = allPixels[blockY * 8 + 6][blockX * 8];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 1][passX + 1] = allPixels[blockY * 8 + 6][blockX * 8 + 2];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 1][passX + 2] = allPixels[blockY * 8 + 6][blockX * 8 + 4];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 1][passX + 3] = allPixels[blockY * 8 + 6][blockX * 8 + 6];
                        }
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 6th pass of Adam7.
             * Rows 0, 2, 4 and 6, columns 1, 3, 5 and 7 of each 8x8 block.
             */
            case 6 :
                // Each block gives rows 0, 2, 4 and 6, and a remainder of 7 counts as a full block
                // of four rows. Height 13 gives 4 + 3 = 7 rows.
                localHeight = ((height / 8) + (height % 8 >= 7 ? 1 : 0)) * 4;
                // width % 8 never reaches 8, so this term adds nothing and a partial block is
                // counted only by the lines below. A remainder of 7 adds 3 columns (1, 3 and 5).
                localWidth = ((width / 8) + (width % 8 >= 8 ? 1 : 0)) * 4;

                //add the extra lines from the mod 8
                localHeight += (height % 8 >= 5 && height % 8 < 7 ? 3 : 0);
                localHeight += (height % 8 >= 3 && height % 8 < 5 ? 2 : 0);
                localHeight += (height % 8 >= 1 && height % 8 < 3 ? 1 : 0);
                localWidth += (width % 8 >= 6 && width % 8 < 8 ? 3 : 0);
                localWidth += (width % 8 >= 4 && width % 8 < 6 ? 2 : 0);
                localWidth += (width % 8 >= 2 && width % 8 < 4 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                // Each block gives four pass rows, taken from image rows 0, 2, 4 and 6. Rows past
                // localHeight are neither allocated nor filled.
                for(int passY = 0, blockY = 0; passY < localHeight; passY += 4, blockY++) {
                    ret[passY] = new AlphaIntColor[localWidth];
                    if(passY + 1 <= localHeight - 1) {
                        ret[passY + 1] = new AlphaIntColor[localWidth];
                    }
                    if(passY + 2 <= localHeight - 1) {
                        ret[passY + 2] = new AlphaIntColor[localWidth];
                    }
                    if(passY + 3 <= localHeight - 1) {
                        ret[passY + 3] = new AlphaIntColor[localWidth];
                    }

                    for(int passX = 0, blockX = 0; passX < localWidth; passX += 4, blockX++) {
                        //row 0
                        ret[passY][passX] = allPixels[blockY * 8][blockX * 8 + 1];
                        if(passX + 1 <= localWidth - 1) {
                            ret[passY][passX + 1] = allPixels[blockY * 8][blockX * 8 + 3];
                        }
                        if(passX + 2 <= localWidth - 1) {
                            ret[passY][passX + 2] = allPixels[blockY * 8][blockX * 8 + 5];
                        }
                        if(passX + 3 <= localWidth - 1) {
                            ret[passY][passX + 3] = allPixels[blockY * 8][blockX * 8 + 7];
                        }

                        //row 2
                        if(passY + 1 <= localHeight - 1) {
                            ret[passY + 1][passX] = allPixels[blockY * 8 + 2][blockX * 8 + 1];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 1][passX + 1] = allPixels[blockY * 8 + 2][blockX * 8 + 3];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 1][passX + 2] = allPixels[blockY * 8 + 2][blockX * 8 + 5];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 1][passX + 3] = allPixels[blockY * 8 + 2][blockX * 8 + 7];
                        }

                        //row 4
                        if(passY + 2 <= localHeight - 1) {
                            ret[passY + 2][passX] = allPixels[blockY * 8 + 4][blockX * 8 + 1];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 2][passX + 1] = allPixels[blockY * 8 + 4][blockX * 8 + 3];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 2][passX + 2] = allPixels[blockY * 8 + 4][blockX * 8 + 5];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 2][passX + 3] = allPixels[blockY * 8 + 4][blockX * 8 + 7];
                        }

                        //row 6
                        if(passY + 3 <= localHeight - 1) {
                            ret[passY + 3][passX] = allPixels[blockY * 8 + 6][blockX * 8 + 1];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 3][passX + 1] = allPixels[blockY * 8 + 6][blockX * 8 + 3];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 3][passX + 2] = allPixels[blockY * 8 + 6][blockX * 8 + 5];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 3][passX + 3] = allPixels[blockY * 8 + 6][blockX * 8 + 7];
                        }
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                if(ready) {
                    return ret;
                }

            /**
             * 7th pass of Adam7.
             * Rows 1, 3, 5 and 7, all columns of each 8x8 block.
             */
            case 7 :
                // Each block gives rows 1, 3, 5 and 7. Height 13 gives 4 + 2 = 6 rows (1, 3, 5, 7,
                // 9, 11).
                localHeight = ((height / 8) + (height % 8 == 8 ? 1 : 0)) * 4;
                // width % 8 never equals 8, but the lines below add the remainder, so the total
                // always equals width. For example, width 13 gives 8 + 5.
                localWidth = ((width / 8) + (width % 8 == 8 ? 1 : 0)) * 8;

                //add the extra lines from height mod 8
                localHeight += (height % 8 >= 6 && height % 8 < 8 ? 3 : 0);
                localHeight += (height % 8 >= 4 && height % 8 < 6 ? 2 : 0);
                localHeight += (height % 8 >= 2 && height % 8 < 4 ? 1 : 0);

                //add the extra lines from width mod 8
                localWidth += (width % 8 == 7 ? 7 : 0);
                localWidth += (width % 8 == 6 ? 6 : 0);
                localWidth += (width % 8 == 5 ? 5 : 0);
                localWidth += (width % 8 == 4 ? 4 : 0);
                localWidth += (width % 8 == 3 ? 3 : 0);
                localWidth += (width % 8 == 2 ? 2 : 0);
                localWidth += (width % 8 == 1 ? 1 : 0);

                if(localHeight == 0 || localWidth == 0) {
                    return ret;
                }

                ret = new AlphaIntColor[localHeight][];

                for(int passY = 0, blockY = 0; passY < localHeight; passY += 4, blockY++) {
                    //create the arrays for the investigated block
                    ret[passY] = new AlphaIntColor[localWidth];
                    if(passY + 1 <= localHeight - 1) {
                        ret[passY + 1] = new AlphaIntColor[localWidth];
                    }
                    if(passY + 2 <= localHeight - 1) {
                        ret[passY + 2] = new AlphaIntColor[localWidth];
                    }
                    if(passY + 3 <= localHeight - 1) {
                        ret[passY + 3] = new AlphaIntColor[localWidth];
                    }

                    // Each block gives eight pass columns, one per image column, so pass 7 rows
                    // match image rows column for column.
                    for(int passX = 0, blockX = 0; passX < localWidth; passX += 8, blockX++) {
                        //row 1
                        ret[passY][passX] = allPixels[blockY * 8 + 1][blockX * 8];
                        if(passX + 1 <= localWidth - 1) {
                            ret[passY][passX + 1] = allPixels[blockY * 8 + 1][blockX * 8 + 1];
                        }
                        if(passX + 2 <= localWidth - 1) {
                            ret[passY][passX + 2] = allPixels[blockY * 8 + 1][blockX * 8 + 2];
                        }
                        if(passX + 3 <= localWidth - 1) {
                            ret[passY][passX + 3] = allPixels[blockY * 8 + 1][blockX * 8 + 3];
                        }
                        if(passX + 4 <= localWidth - 1) {
                            ret[passY][passX + 4] = allPixels[blockY * 8 + 1][blockX * 8 + 4];
                        }
                        if(passX + 5 <= localWidth - 1) {
                            ret[passY][passX + 5] = allPixels[blockY * 8 + 1][blockX * 8 + 5];
                        }
                        if(passX + 6 <= localWidth - 1) {
                            ret[passY][passX + 6] = allPixels[blockY * 8 + 1][blockX * 8 + 6];
                        }
                        if(passX + 7 <= localWidth - 1) {
                            ret[passY][passX + 7] = allPixels[blockY * 8 + 1][blockX * 8 + 7];
                        }

                        //row 3
                        if(passY + 1 <= localHeight - 1) {
                            ret[passY + 1][passX] = allPixels[blockY * 8 + 3][blockX * 8];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 1][passX + 1] = allPixels[blockY * 8 + 3][blockX * 8 + 1];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 1][passX + 2] = allPixels[blockY * 8 + 3][blockX * 8 + 2];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 1][passX + 3] = allPixels[blockY * 8 + 3][blockX * 8 + 3];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 4 <= localWidth - 1) {
                            ret[passY + 1][passX + 4] = allPixels[blockY * 8 + 3][blockX * 8 + 4];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 5 <= localWidth - 1) {
                            ret[passY + 1][passX + 5] = allPixels[blockY * 8 + 3][blockX * 8 + 5];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 6 <= localWidth - 1) {
                            ret[passY + 1][passX + 6] = allPixels[blockY * 8 + 3][blockX * 8 + 6];
                        }
                        if(passY + 1 <= localHeight - 1 && passX + 7 <= localWidth - 1) {
                            ret[passY + 1][passX + 7] = allPixels[blockY * 8 + 3][blockX * 8 + 7];
                        }

                        //row 5
                        if(passY + 2 <= localHeight - 1) {
                            ret[passY + 2][passX] = allPixels[blockY * 8 + 5][blockX * 8];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 2][passX + 1] = allPixels[blockY * 8 + 5][blockX * 8 + 1];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 2][passX + 2] = allPixels[blockY * 8 + 5][blockX * 8 + 2];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 2][passX + 3] = allPixels[blockY * 8 + 5][blockX * 8 + 3];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 4 <= localWidth - 1) {
                            ret[passY + 2][passX + 4] = allPixels[blockY * 8 + 5][blockX * 8 + 4];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 5 <= localWidth - 1) {
                            ret[passY + 2][passX + 5] = allPixels[blockY * 8 + 5][blockX * 8 + 5];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 6 <= localWidth - 1) {
                            ret[passY + 2][passX + 6] = allPixels[blockY * 8 + 5][blockX * 8 + 6];
                        }
                        if(passY + 2 <= localHeight - 1 && passX + 7 <= localWidth - 1) {
                            ret[passY + 2][passX + 7] = allPixels[blockY * 8 + 5][blockX * 8 + 7];
                        }

                        //row 7
                        if(passY + 3 <= localHeight - 1) {
                            ret[passY + 3][passX] = allPixels[blockY * 8 + 7][blockX * 8];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 1 <= localWidth - 1) {
                            ret[passY + 3][passX + 1] = allPixels[blockY * 8 + 7][blockX * 8 + 1];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 2 <= localWidth - 1) {
                            ret[passY + 3][passX + 2] = allPixels[blockY * 8 + 7][blockX * 8 + 2];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 3 <= localWidth - 1) {
                            ret[passY + 3][passX + 3] = allPixels[blockY * 8 + 7][blockX * 8 + 3];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 4 <= localWidth - 1) {
                            ret[passY + 3][passX + 4] = allPixels[blockY * 8 + 7][blockX * 8 + 4];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 5 <= localWidth - 1) {
                            ret[passY + 3][passX + 5] = allPixels[blockY * 8 + 7][blockX * 8 + 5];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 6 <= localWidth - 1) {
                            ret[passY + 3][passX + 6] = allPixels[blockY * 8 + 7][blockX * 8 + 6];
                        }
                        if(passY + 3 <= localHeight - 1 && passX + 7 <= localWidth - 1) {
                            ret[passY + 3][passX + 7] = allPixels[blockY * 8 + 7][blockX * 8 + 7];
                        }
                        if(!ready) {
                            break;
                        }
                    }
                    if(!ready) {
                        break;
                    }
                }

                // This is the last pass, so no further case follows.
                return ret;

            default :
                // Any pass outside 1 to 7 yields null, which setPassData turns into 0 lines.
                return ret;
        }
    }

    /**
     * Actual width of the image.
     * @return Actual image width.
     */
    @Override
    public int getActualWidth() {
        // This is the full image width, unlike the row length of currentPass, which shrinks to the
        // pass width after setPassData.
        return super.getWidth();
    }
}
