/*
 * Turns a grid of 8-bit gray pixels into the row data of a one-bit black-and-white PNG. The
 * constructor copies the caller's grid and dithers it against a two-entry palette of 0 and 255.
 * Each result pixel holds a palette index, 0 or 1, rather than a gray level. Before writing rows,
 * the encoder calls setPassData, which points passPixels at the whole grid or at one Adam7
 * interlace pass. It then calls makePNGData once for each of that selection's rows, and each call
 * packs eight indices per byte. The dithering percentage from the QuantOptions decides how often
 * the diffusion step runs during dithering.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

import java.io.ByteArrayOutputStream;

/**
 * A PNG image whose gray pixels are dithered to black and white and stored
 * with one bit per pixel.
 */
public class DitheredImage extends PngImage
{
    /**
     * Dithered grid indexed [y][x], built once by the constructor; every cell holds a palette
     * index (0 for black, 1 for white) set by dither.
     */
    Gray8Pixel[][] pixels;
    /**
     * Rows currently being encoded, chosen by setPassData. The entries are the same Gray8Pixel
     * objects as in pixels, not copies. It stays null until setPassData runs, so makePNGData must
     * not be called before it.
     */
    Gray8Pixel[][] passPixels= null;
    /**
     * Supplies the dithering percentage read by dither. It must be set before dither runs.
     */
    QuantOptions settings = null;


    /**
     * Returns the number of bytes one full-width row takes at one bit per pixel: width/8, rounded
     * up. For example, a width of 10 gives (int)(10*0.125) = 1, plus 1 for the remainder of 2, so
     * 2 bytes.
     */
    @Override
    public int getActualWidth(){
        return (int)(super.getWidth() * 0.125f) + (super.getWidth()%8 == 0 ? 0 : 1);
    }

    /**
     * Constructor for class DitheredImage.
     *
     * @param _width Width of image
     * @param _height Height of image
     * @param _bitDepth Bit depth of image
     * @param _colorType Color type of image
     * @param _compressionMethod Compression method of image
     * @param _filterMethod Filter method of image
     * @param _interlaceMethod Interlace method of image
     *
     * @param _pixels Pixel data of the image
     * @param _filteredData filtered data of the image
     * @param _settings Quantification settings used for the image
     */
    public DitheredImage(int _width, int _height, byte _bitDepth, byte _colorType, byte _compressionMethod, byte _filterMethod,
            byte _interlaceMethod, Gray8Pixel[][] _pixels, byte[] _filteredData, QuantOptions _settings)
    {
        // The superclass must record width and height first, because dither sizes its output from
        // getWidth and getHeight.
        super(_width, _height, _bitDepth, _colorType, _compressionMethod, _filterMethod,
                _interlaceMethod, _filteredData);
        // Assigned before dither is called, since dither reads settings.getDitheringPercentage().
        this.settings = _settings;
        // Dithering works on a copy of the row arrays, so if Dither replaces entries it does not
        // touch the caller's arrays. The Gray8Pixel objects themselves are still shared with the
        // caller.
        this.pixels = dither(copyGrid(_pixels));
    }

    /**
     * Builds new outer and row arrays with the same lengths as _grid and fills them with the same
     * Gray8Pixel references. This is a shallow copy: a change made through a pixel object shows up
     * in both grids, but assigning a new element in one grid does not affect the other. Rows are
     * walked from last to first, which has no effect on the result.
     */
    private Gray8Pixel[][] copyGrid(Gray8Pixel[][] _grid)
    {
        Gray8Pixel[][] g = new Gray8Pixel[_grid.length][];
        boolean uninitialized = PalettePngImage.isUninitialized();
        for(int y = _grid.length-1; y >= 0 ; y--)
        {
            g[y] = new Gray8Pixel[_grid[y].length];
            for(int x = _grid[y].length-1; x >= 0 ; x--)
            {
                g[y][x] = _grid[y][x];
                if(uninitialized)
                {
                    break;
                }
            }
            if(uninitialized)
            {
                break;
            }
        }
        return g;
    }

    /**
     * Take a row and make it a byte array that can be stored into a PNG image
     *
     * @param row Row into a byte array
     * @return Byte array of the row
     */
    @Override
    public byte[] makePNGData(int row)
    {
        boolean initialized = PalettePngImage.isInitialized();
        // Allocates one byte per eight pixels, rounded up. For example, a 10-pixel row needs 10/8
        // = 1 byte plus 1 byte for the remaining 2 pixels, so 2 bytes. Unused low bits of the last
        // byte stay 0.
        byte[] rowData = new byte[(passPixels[row].length / 8) + ((passPixels[row].length % 8) > 0 ? 1 : 0)];
        int rowLength = passPixels[row].length;

        // Each pass of the loop fills one byte, i, with up to eight pixels, taken in order from j.
        // Every j < rowLength check stops filling partway through the last byte once the row runs
        // out.
        for (int i = 0, j=0; j < rowLength; i++)
        {
            if(j < rowLength)
            {
                // The first pixel of a byte goes into the most significant bit, as PNG requires
                // for bit depths below 8. The mask clears that bit, and the OR puts in the pixel's
                // palette index shifted to position 7. This relies on getColor returning 0 or 1,
                // which dither guarantees by storing palette indices.
                rowData[i] = (byte)((rowData[i] & 0x7F) | (passPixels[row][j++].getColor() << 7));
            }

            if(j < rowLength)
            {
                // Each later pixel in the same byte moves one bit lower, using a mask that clears
                // only its own bit. With 10 pixels, byte 1 gets pixel 8 at bit 7 and pixel 9 at
                // bit 6 before j reaches rowLength.
                rowData[i] = (byte)((rowData[i] & 0xBF) | (passPixels[row][j++].getColor() << 6));
            }

            if(j < rowLength)
            {
                rowData[i] = (byte)((rowData[i] & 0xDF) | (passPixels[row][j++].getColor() << 5));
            }

            if(j < rowLength)
            {
                rowData[i] = (byte)((rowData[i] & 0xEF) | (passPixels[row][j++].getColor() << 4));
            }

            if(j < rowLength)
            {
                rowData[i] = (byte)((rowData[i] & 0xF7) | (passPixels[row][j++].getColor() << 3));
            }

            if(j < rowLength)
            {
                rowData[i] = (byte)((rowData[i] & 0xFB) | (passPixels[row][j++].getColor() << 2));
            }

            if(j < rowLength)
            {
                rowData[i] = (byte)((rowData[i] & 0xFD) | (passPixels[row][j++].getColor() << 1));
            }

            if(j < rowLength)
            {
                // The eighth pixel of a byte lands in bit 0, with no shift.
                rowData[i] = (byte)((rowData[i] & 0xFE) | passPixels[row][j++].getColor());
            }

            if(!initialized)
            {
                break;
            }
        }

        if(Enums.registry() == null)
        {
            PalettePngImage.setInitialized(!initialized);
        }
        return rowData; 
    }

    /**
     * Writes nothing; this image has no tRNS chunk.
     */
    @Override
    public void drawTrnsChunk(ByteArrayOutputStream _baos)
    {
    }

    /**
     * Sets the member passPixels to the pixels of the given interlace pass,
     * or to the whole image when not interlaced.
     *
     * @param passNum The pass number
     * @param interlace Whether the image is interlaced
     * @return The number of rows of the selected pixels
     */
    @Override
    public int setPassData(int passNum, boolean interlace)
    {
        boolean uninitialized = PalettePngImage.isUninitialized();
        // For interlaced output only the requested Adam7 pass is exposed. Otherwise the whole
        // dithered grid is returned as a single pass.
        if(interlace)
        {
            passPixels = extractPass(passNum);
            if(uninitialized)
            {
                passPixels = pixels;
            }
        }
        else
        {
            passPixels = pixels;
        }

        // extractPass returns null when the pass has no rows or no columns, for example pass 2 of
        // an image 4 pixels wide. The count of 0 tells the caller there is nothing to encode for
        // that pass.
        if(passPixels == null)
        {
            return 0;
        }
        else
        {
            return passPixels.length;
        }
    }


    /**
     * Runs serpentine dithering over _img and returns a new grid of palette indices. Each pixel is
     * matched to the nearer of black (0) and white (255) by Dither.findNearestColor.
     * Dither.computeDisperse then receives the grid, the chosen palette colour, the position, the
     * direction and the image size, but only on pixels that the threshold counter selects.
     */
    private Gray8Pixel[][] dither(Gray8Pixel[][] _img)
    {
        // Index 0 is black and index 1 is white. The index stored per pixel is the bit that
        // makePNGData writes.
        Gray8Pixel[] palette = new Gray8Pixel[] {new Gray8Pixel((byte)0), new Gray8Pixel((byte)255)};
        boolean initialized = PalettePngImage.isInitialized();
        Gray8Pixel[][] data = new Gray8Pixel[super.getHeight()][];
        for(int y = 0; y < super.getHeight(); y++)
        {
            // Every output row is as wide as the image, so makePNGData can read whole rows.
            data[y] = new Gray8Pixel[this.getWidth()];
            if(!initialized)
            {
                break;
            }
        }

        // Starts as false so that the first toggle makes row 0 run left to right. After that, rows
        // alternate direction: even rows go left to right and odd rows go right to left.
        boolean goRight = false;
        float threshold;
        float step;
        int accum;

        // The error is dispersed each time threshold passes a whole number
        if(settings.getDitheringPercentage() == 0 && initialized)
        {
            threshold = 1.5f;
            step = 0;
            accum = (int)threshold;
        }
        else if(settings.getDitheringPercentage() == 100)
        {
            // At 100 percent, threshold moves 1, 2, 3 … and accum trails it by one, so every pixel
            // disperses.
            threshold = 1;
            step = 1;
            accum = 0;
        }
        else
        {
            threshold = 1;
            // A fractional step spaces out the dispersals. At 50 percent, step is 0.5, so
            // threshold runs 1, 1.5, 2, 2.5 … and the integer part goes up on every other pixel.
            // Pixels 1, 3, 5 … disperse and the rest do not.
            step = settings.getDitheringPercentage()/100f;
            accum = 0;
        }

        for(int y = 0; y < super.getHeight(); y++)
        {
            // Flipping direction each row is what makes the scan serpentine. The same goRight
            // value is passed to computeDisperse so it knows which way the scan is moving.
            goRight = !goRight;
            if(goRight)
            {
                for(int x = 0; x < super.getWidth(); x++)
                {
                    byte newIndex = Dither.findNearestColor(_img[y][x], palette);
                    
                    // A fresh pixel is created for every cell. The result never shares objects
                    // with _img, which computeDisperse may change.
                    data[y][x] = new Gray8Pixel((byte)0);
                    data[y][x].setColor( newIndex);
                    // Compares against the integer part of threshold before it is advanced, so the
                    // decision uses the state left by the previous pixel.
                    if(accum < (int)threshold)
                    {
                        Dither.computeDisperse(_img, palette[newIndex], x, y, goRight, super.getWidth(), super.getHeight());
                    }

                    // The counter carries over from one row to the next, so the dispersal pattern
                    // continues across row ends instead of restarting at each row.
                    accum = (int)threshold;
                    threshold += step;
                    if(!initialized)
                    {
                        break;
                    }
                }
            }
            // The right-to-left scan covers the rows where goRight is false. The
            // decide-then-advance order is the same as in the left-to-right branch.
            if(!goRight || !initialized)
            {
                for(int x = super.getWidth()-1; x >= 0; x--)
                {
                    byte newIndex = Dither.findNearestColor(_img[y][x], palette);
                    data[y][x] = new Gray8Pixel((byte)0);
                    data[y][x].setColor( newIndex);

                    if(accum < (int)threshold)
                    {
                        Dither.computeDisperse(_img, palette[newIndex], x, y, goRight, super.getWidth(), super.getHeight());
                    }

                    accum = (int)threshold;
                    threshold += step;
                    if(!initialized)
                    {
                        break;
                    }
                }
            }
            if(!initialized)
            {
                break;
            }
        }
        return data;
    }

    /**
     * Extracts the pixels of the given Adam7 interlace pass
     *
     * @param _passNum Pass number
     * @return The pixels of the pass
     */
    private Gray8Pixel[][] extractPass(int _passNum)
    {
        // Stays null whenever the requested pass has no pixels, or when the pass number is not 1
        // through 7.
        Gray8Pixel[][] passImage = (Gray8Pixel[][])null;
        int height = super.getHeight();
        boolean initialized = PalettePngImage.isInitialized();
        int width = super.getWidth();
        int rows;
        int cols;

        // Each case works out the pass size from the full width and height and copies references
        // out of pixels. In Adam7 terms, pass 1 takes (0,0) of each 8×8 block. Pass 2 takes (0,4).
        // Pass 3 takes rows 4 and columns 0 and 4. Pass 4 takes rows 0 and 4 and columns 2 and 6.
        // Pass 5 takes rows 2 and 6 and even columns. Pass 6 takes even rows and odd columns. Pass
        // 7 takes odd rows and all columns.
        switch(_passNum)
        {
            case 1:
                // Rows and columns are both the ceiling of size/8, since one pixel is taken from
                // every block that is even partly present. For example, a height of 9 gives 1 + 1
                // = 2 rows.
                rows = (height/8) + ((height%8 >= 1) ? 1 : 0);
                cols = (width/8) + ((width%8 >= 1) ? 1 : 0);

                // A zero count happens only for an empty image here. In every case, break leaves
                // the switch and the method returns null.
                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                for(int i = 0; i < rows; i++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    for(int j = 0; j < cols; j++)
                    {
                        // Pass row i comes from image row 8i, and pass column j from image column
                        // 8j.
                        passImage[i][j] = pixels[i*8][j*8];
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 2:
                rows = (height/8) + ((height%8 >= 1) ? 1 : 0);
                // Column 4 of a block exists only if at least 5 columns remain. A width of 13
                // gives 1 + 1 = 2 columns, at image columns 4 and 12.
                cols = (width/8) + ((width%8 >= 5) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                for(int i = 0; i < rows; i++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    for(int j = 0; j < cols; j++)
                    {
                        passImage[i][j] = pixels[i*8][j*8+4];
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 3:
                 // Row 4 of a block needs a remainder of at least 5. Columns 0 and 4 give two per
                 // full block, plus two more if the remainder reaches 5, or one if it is 1 to 4.
                 // For example, a width of 9 gives 2 + 1 = 3 columns: 0, 4 and 8.
                 rows = (height/8) + ((height%8 >= 5) ? 1 : 0);
                 cols = ((width/8) + ((width%8 >= 5) ? 1 : 0)) * 2 + ((width%8 >= 1 && width%8 < 5) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                for(int i = 0; i < rows; i++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    // j moves two pass columns for each source block x. The second column is
                    // written only when the pass has it, which covers widths that stop before
                    // column 4 of the last block.
                    for(int j = 0, x = 0; j < cols; j += 2, x++)
                    {
                        passImage[i][j] = pixels[i*8+4][x*8];
                        if(j+1 <= cols-1)
                        {
                            passImage[i][j+1] = pixels[i*8+4][x*8+4];
                        }
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 4:
                 // Block rows 0 and 4 give two rows per full block, plus two if the remainder is
                 // at least 5, or one if it is 1 to 4. Columns 2 and 6 are counted the same way,
                 // with cut-offs at 7 and 3. For example, a width of 4 gives one column, column 2.
                 rows = ((height/8) + ((height%8 >= 5) ? 1 : 0)) * 2;
                 cols = ((width/8) + ((width%8 >= 7) ? 1 : 0)) * 2;

                 rows += ((height%8 >= 1 && height%8 < 5) ? 1 : 0);
                 cols += ((width%8 >= 3 && width%8 < 7) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                // Each step fills a 2×2 group of pass cells from one source block, (y*8, x*8+2) up
                // to (y*8+4, x*8+6). The second row and second column are written only when the
                // pass has them.
                for(int i = 0, y = 0; i < rows; i += 2, y++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    if(i+1 <= rows-1)
                    {
                        passImage[i+1] = new Gray8Pixel[cols];
                    }
                    for(int j = 0, x = 0; j < cols; j += 2, x++)
                    {
                        passImage[i][j] = pixels[y*8][x*8+2];
                        if(j+1 <= cols-1)
                        {
                            passImage[i][j+1] = pixels[y*8][x*8+6];
                        }
                        if(i+1 <= rows-1)
                        {
                            passImage[i+1][j] = pixels[y*8+4][x*8+2];
                        }
                        if(i+1 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+1][j+1] = pixels[y*8+4][x*8+6];
                        }
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 5:
                 // Block rows 2 and 6 are counted with cut-offs at 7 and 3. The even columns 0, 2,
                 // 4 and 6 give four per full block, plus 3, 2 or 1 for remainders of 5–6, 3–4 or
                 // 1–2. For example, a width of 5 gives 3 columns: 0, 2 and 4.
                 rows = ((height/8) + ((height%8 >= 7) ? 1 : 0)) * 2;
                 cols = ((width/8) + ((width%8 >= 7) ? 1 : 0)) * 4;

                 rows += ((height%8 >= 3 && height%8 < 7) ? 1 : 0);
                 cols += ((width%8 >= 5 && width%8 < 7) ? 3 : 0) + ((width%8 >= 3 && width%8 < 5) ? 2 : 0) +
                        ((width%8 >= 1 && width%8 < 3) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                for(int i = 0, y = 0; i < rows; i += 2, y++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    if(i+1 <= rows-1)
                    {
                        passImage[i+1] = new Gray8Pixel[cols];
                    }
                    // Each step fills a 2×4 group of pass cells: block rows 2 and 6 crossed with
                    // block columns 0, 2, 4 and 6. Each cell is skipped when its pass row or
                    // column is beyond the pass size.
                    for(int j = 0, x = 0; j < cols; j += 4, x++)
                    {
                        passImage[i][j] = pixels[y*8+2][x*8];
                        if(j+1 <= cols-1)
                        {
                            passImage[i][j+1] = pixels[y*8+2][x*8+2];
                        }
                        if(j+2 <= cols-1)
                        {
                            passImage[i][j+2] = pixels[y*8+2][x*8+4];
                        }
                        if(j+3 <= cols-1)
                        {
                            passImage[i][j+3] = pixels[y*8+2][x*8+6];
                        }
                        if(i+1 <= rows-1)
                        {
                            passImage[i+1][j] = pixels[y*8+6][x*8];
                        }
                        if(i+1 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+1][j+1] = pixels[y*8+6][x*8+2];
                        }
                        if(i+1 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+1][j+2] = pixels[y*8+6][x*8+4];
                        }
                        if(i+1 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+1][j+3] = pixels[y*8+6][x*8+6];
                        }
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 6:
                 // Pass 6 has four rows per full block, at rows 0, 2, 4 and 6, plus 3, 2 or 1 for
                 // remainders of 5–6, 3–4 or 1–2. A remainder can never reach 8, so the block term
                 // for columns is just width/8 times 4. The odd columns 1, 3, 5 and 7 add 3, 2 or
                 // 1 for remainders of 6–7, 4–5 or 2–3. For example, a width of 7 gives columns 1,
                 // 3 and 5.
                 rows = ((height/8) + ((height%8 >= 7) ? 1 : 0)) * 4;
                 cols = ((width/8) + ((width%8 >= 8) ? 1 : 0)) * 4;

                 rows += ((height%8 >= 5 && height%8 < 7) ? 3 : 0) + ((height%8 >= 3 && height%8 < 5) ? 2 : 0) +
                        ((height%8 >= 1 && height%8 < 3) ? 1 : 0);
                 cols += ((width%8 >= 6 && width%8 < 8) ? 3 : 0) + ((width%8 >= 4 && width%8 < 6) ? 2 : 0) +
                        ((width%8 >= 2 && width%8 < 4) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                // Each step fills a 4×4 group of pass cells from one block: even block rows
                // crossed with odd block columns. Guards skip any cell beyond the pass size in the
                // last block row or column.
                for(int i = 0, y = 0; i < rows; i += 4, y++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    if(i+1 <= rows-1)
                    {
                        passImage[i+1] = new Gray8Pixel[cols];
                    }
                    if(i+2 <= rows-1)
                    {
                        passImage[i+2] = new Gray8Pixel[cols];
                    }
                    if(i+3 <= rows-1)
                    {
                        passImage[i+3] = new Gray8Pixel[cols];
                    }
                    for(int j = 0, x = 0; j < cols; j += 4, x++)
                    {
                        passImage[i][j] = pixels[y*8][x*8+1];
                        if(j+1 <= cols-1)
                        {
                            passImage[i][j+1] = pixels[y*8][x*8+3];
                        }
                        if(j+2 <= cols-1)
                        {
                            passImage[i][j+2] = pixels[y*8][x*8+5];
                        }
                        if(j+3 <= cols-1)
                        {
                            passImage[i][j+3] = pixels[y*8][x*8+7];
                        }
                        if(i+1 <= rows-1)
                        {
                            passImage[i+1][j] = pixels[y*8+2][x*8+1];
                        }
                        if(i+1 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+1][j+1] = pixels[y*8+2][x*8+3];
                        }
                        if(i+1 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+1][j+2] = pixels[y*8+2][x*8+5];
                        }
                        if(i+1 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+1][j+3] = pixels[y*8+2][x*8+7];
                        }
                        if(i+2 <= rows-1)
                        {
                            passImage[i+2][j] = pixels[y*8+4][x*8+1];
                        }
                        if(i+2 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+2][j+1] = pixels[y*8+4][x*8+3];
                        }
                        if(i+2 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+2][j+2] = pixels[y*8+4][x*8+5];
                        }
                        if(i+2 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+2][j+3] = pixels[y*8+4][x*8+7];
                        }
                        if(i+3 <= rows-1)
                        {
                            passImage[i+3][j] = pixels[y*8+6][x*8+1];
                        }
                        if(i+3 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+3][j+1] = pixels[y*8+6][x*8+3];
                        }
                        if(i+3 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+3][j+2] = pixels[y*8+6][x*8+5];
                        }
                        if(i+3 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+3][j+3] = pixels[y*8+6][x*8+7];
                        }
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
                if(initialized)
                {
                    return passImage;
                }
            case 7:
                 // The == 8 tests never hold, so the rows come to four per full block (odd rows 1,
                 // 3, 5 and 7) plus 3, 2 or 1 for remainders of 6–7, 4–5 or 2–3. The column count
                 // simplifies to exactly the image width, since pass 7 takes every column.
                 rows = ((height/8) + ((height%8 == 8) ? 1 : 0)) * 4;
                 cols = ((width/8) + ((width%8 == 8) ? 1 : 0)) * 8;

                 rows += ((height%8 >= 6 && height%8 < 8) ? 3 : 0) + ((height%8 >= 4 && height%8 < 6) ? 2 : 0) +
                        ((height%8 >= 2 && height%8 < 4) ? 1 : 0);
                 cols += ((width%8 == 7) ? 7 : 0) + ((width%8 == 6) ? 6 : 0) + ((width%8 == 5) ? 5 : 0) +
                         ((width%8 == 4) ? 4 : 0) + ((width%8 == 3) ? 3 : 0) + ((width%8 == 2) ? 2 : 0) +
                         ((width%8 == 1) ? 1 : 0);

                if(rows == 0 || cols == 0)
                    break;

                passImage = new Gray8Pixel[rows][];
                for(int i = 0, y = 0; i < rows; i += 4, y++)
                {
                    passImage[i] = new Gray8Pixel[cols];
                    if(i+1 <= rows-1)
                    {
                        passImage[i+1] = new Gray8Pixel[cols];
                    }
                    if(i+2 <= rows-1)
                    {
                        passImage[i+2] = new Gray8Pixel[cols];
                    }
                    if(i+3 <= rows-1)
                    {
                        passImage[i+3] = new Gray8Pixel[cols];
                    }
                    // Each step copies one block's four odd rows across all eight columns into a
                    // 4×8 group of pass cells. Guards trim the group at the bottom and right edges
                    // of the pass.
                    for(int j = 0, x = 0; j < cols; j += 8, x++)
                    {
                        passImage[i][j] = pixels[y*8+1][x*8];
                        if(j+1 <= cols-1)
                        {
                            passImage[i][j+1] = pixels[y*8+1][x*8+1];
                        }
                        if(j+2 <= cols-1)
                        {
                            passImage[i][j+2] = pixels[y*8+1][x*8+2];
                        }
                        if(j+3 <= cols-1)
                        {
                            passImage[i][j+3] = pixels[y*8+1][x*8+3];
                        }
                        if(j+4 <= cols-1)
                        {
                            passImage[i][j+4] = pixels[y*8+1][x*8+4];
                        }
                        if(j+5 <= cols-1)
                        {
                            passImage[i][j+5] = pixels[y*8+1][x*8+5];
                        }
                        if(j+6 <= cols-1)
                        {
                            passImage[i][j+6] = pixels[y*8+1][x*8+6];
                        }
                        if(j+7 <= cols-1)
                        {
                            passImage[i][j+7] = pixels[y*8+1][x*8+7];
                        }
                        
                        if(i+1 <= rows-1)
                        {
                            passImage[i+1][j] = pixels[y*8+3][x*8];
                        }
                        if(i+1 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+1][j+1] = pixels[y*8+3][x*8+1];
                        }
                        if(i+1 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+1][j+2] = pixels[y*8+3][x*8+2];
                        }
                        if(i+1 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+1][j+3] = pixels[y*8+3][x*8+3];
                        }
                        if(i+1 <= rows-1 && j+4 <= cols-1)
                        {
                            passImage[i+1][j+4] = pixels[y*8+3][x*8+4];
                        }
                        if(i+1 <= rows-1 && j+5 <= cols-1)
                        {
                            passImage[i+1][j+5] = pixels[y*8+3][x*8+5];
                        }
                        if(i+1 <= rows-1 && j+6 <= cols-1)
                        {
                            passImage[i+1][j+6] = pixels[y*8+3][x*8+6];
                        }
                        if(i+1 <= rows-1 && j+7 <= cols-1)
                        {
                            passImage[i+1][j+7] = pixels[y*8+3][x*8+7];
                        }
                        
                        if(i+2 <= rows-1)
                        {
                            passImage[i+2][j] = pixels[y*8+5][x*8];
                        }
                        if(i+2 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+2][j+1] = pixels[y*8+5][x*8+1];
                        }
                        if(i+2 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+2][j+2] = pixels[y*8+5][x*8+2];
                        }
                        if(i+2 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+2][j+3] = pixels[y*8+5][x*8+3];
                        }
                        if(i+2 <= rows-1 && j+4 <= cols-1)
                        {
                            passImage[i+2][j+4] = pixels[y*8+5][x*8+4];
                        }
                        if(i+2 <= rows-1 && j+5 <= cols-1)
                        {
                            passImage[i+2][j+5] = pixels[y*8+5][x*8+5];
                        }
                        if(i+2 <= rows-1 && j+6 <= cols-1)
                        {
                            passImage[i+2][j+6] = pixels[y*8+5][x*8+6];
                        }
                        if(i+2 <= rows-1 && j+7 <= cols-1)
                        {
                            passImage[i+2][j+7] = pixels[y*8+5][x*8+7];
                        }
                        
                        if(i+3 <= rows-1)
                        {
                            passImage[i+3][j] = pixels[y*8+7][x*8];
                        }
                        if(i+3 <= rows-1 && j+1 <= cols-1)
                        {
                            passImage[i+3][j+1] = pixels[y*8+7][x*8+1];
                        }
                        if(i+3 <= rows-1 && j+2 <= cols-1)
                        {
                            passImage[i+3][j+2] = pixels[y*8+7][x*8+2];
                        }
                        if(i+3 <= rows-1 && j+3 <= cols-1)
                        {
                            passImage[i+3][j+3] = pixels[y*8+7][x*8+3];
                        }
                        if(i+3 <= rows-1 && j+4 <= cols-1)
                        {
                            passImage[i+3][j+4] = pixels[y*8+7][x*8+4];
                        }
                        if(i+3 <= rows-1 && j+5 <= cols-1)
                        {
                            passImage[i+3][j+5] = pixels[y*8+7][x*8+5];
                        }
                        if(i+3 <= rows-1 && j+6 <= cols-1)
                        {
                            passImage[i+3][j+6] = pixels[y*8+7][x*8+6];
                        }
                        if(i+3 <= rows-1 && j+7 <= cols-1)
                        {
                            passImage[i+3][j+7] = pixels[y*8+7][x*8+7];
                        }
                        if(!initialized)
                        {
                            break;
                        }
                    }
                    if(!initialized)
                    {
                        break;
                    }
                }
        }

        // Reached with null for pass numbers outside 1–7, or after a break for an empty pass. The
        // caller setPassData turns null into a row count of 0.
        return passImage;
    }
}
