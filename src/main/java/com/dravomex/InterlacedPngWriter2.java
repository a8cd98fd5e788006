/*
 * Holds a 24-bit RGB image as a grid of Rgb24Pixel references and feeds it to the PngImage base
 * class one pass and one row at a time, including the seven Adam7 interlace passes. A caller first
 * calls setPassData with a pass number. That stores in passPixels either the whole image or the
 * sub-grid that pass samples, and returns its row count. makePNGData then turns one row of that
 * stored grid into packed red, green and blue bytes. drawTrnsChunk writes a PNG transparency chunk
 * from the trns bytes, framed by length, type and CRC, and a static initializer fills the
 * two-entry STRINGS table through a pair of XOR helpers.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * Overrides four PngImage methods: two supply row data, one writes the transparency chunk and one
 * reports the width.
 */
public class InterlacedPngWriter2 extends PngImage {
    /**
     * Grid for the pass chosen by the last setPassData call; makePNGData reads its rows, so
     * setPassData must run first, and the field stays null before then or when the chosen pass has
     * no pixels. In non-interlaced mode it is the same array object as pixels rather than a new
     * grid.
     */
    Rgb24Pixel[][] passPixels = (Rgb24Pixel[][]) null;

    /**
     * Row-major image: the first index is the row (y) and the second the column (x), since every
     * pass sampler reads pixels[y][x]. Set once by the constructor from copyRows.
     */
    Rgb24Pixel[][] pixels;

    /**
     * Two-entry table filled by the static initializer; drawTrnsChunk copies bytes of entry 0 into
     * the chunk type field, using the byte length of entry 1 as the count.
     */
    private static final String[] STRINGS;

    /**
     * Passes the header values and trns bytes to PngImage unchanged and keeps its own copy of the
     * row arrays, so later changes to the caller's outer or row arrays do not change what gets
     * written.
     */
    public InterlacedPngWriter2(final int width, final int height, final byte bitDepth, final byte colorType, final byte compression, final byte filter, final byte interlace, final Rgb24Pixel[][] pixels, final byte[] trns) {
        super(width, height, bitDepth, colorType, compression, filter, interlace, trns);
        this.pixels = this.copyRows(pixels);
    }

    /**
     * Builds new outer and row arrays of the same shapes, walking rows and columns from the last
     * index down, so ragged input stays ragged. Only the array structure is new; each Rgb24Pixel
     * object is the same reference as in the source. The flag is read once up front, and when
     * isUninitialized() returns true both loops stop after their first element.
     */
    private Rgb24Pixel[][] copyRows(final Rgb24Pixel[][] source) {
        final Rgb24Pixel[][] copy = new Rgb24Pixel[source.length][];
        final boolean uninitialized = PalettePngImage.isUninitialized();
        for (int i = source.length - 1; i >= 0; --i) {
            copy[i] = new Rgb24Pixel[source[i].length];
            for (int j = source[i].length - 1; j >= 0; --j) {
                copy[i][j] = source[i][j];
                if (uninitialized) {
                    break;
                }
            }
            if (uninitialized) {
                break;
            }
        }
        return copy;
    }

    @Override
    public byte[] makePNGData(final int row) {
        final byte[] data = new byte[this.passPixels[row].length * 3];
        final int length = this.passPixels[row].length;
        final boolean initialized = PalettePngImage.isInitialized();
        int column = 0;
        int offset = 0;
        while (column < length) {
            final Rgb24Pixel rgb24Pixel = this.passPixels[row][column];
            data[offset++] = rgb24Pixel.getRed();
            data[offset++] = rgb24Pixel.getGreen();
            data[offset++] = rgb24Pixel.getBlue();
            ++column;
            // When isInitialized() returns false the loop stops after the first pixel, so the rest
            // of the array keeps its zero bytes.
            if (!initialized) {
                break;
            }
        }
        return data;
    }

    @Override
    public void drawTrnsChunk(final ByteArrayOutputStream byteArrayOutputStream) {
        if (super.getTrns() != null) {
            // Bytes 0 to 3 hold the chunk type and bytes 4 to 9 the data, so trns needs at least
            // six entries or the reads below throw.
            final byte[] chunk = new byte[10];
            // The source is the byte form of STRINGS[0], but the count is taken from STRINGS[1].
            // That count must fit within both the source and the 10-byte chunk, or arraycopy
            // throws.
            System.arraycopy(ByteUtils.getByteArray(InterlacedPngWriter2.STRINGS[0].toCharArray()), 0, chunk, 0, ByteUtils.getByteArray(InterlacedPngWriter2.STRINGS[1].toCharArray()).length);
            chunk[4] = super.getTrns()[0];
            chunk[5] = super.getTrns()[1];
            chunk[6] = super.getTrns()[2];
            chunk[7] = super.getTrns()[3];
            chunk[8] = super.getTrns()[4];
            chunk[9] = super.getTrns()[5];
            // Writes only the first four bytes of what ByteUtils.getByteArray returns for 6, the
            // number of data bytes that follow the type.
            byteArrayOutputStream.write(ByteUtils.getByteArray(6L), 0, 4);
            byteArrayOutputStream.write(chunk, 0, chunk.length);
            // The CRC is taken over all 10 bytes of chunk, type included, and only its first four
            // bytes are written.
            byteArrayOutputStream.write(Crc32.calculateCrc(chunk, chunk.length), 0, 4);
        }
    }

    @Override
    public int setPassData(final int pass, final boolean interlaced) {
        final boolean initialized = PalettePngImage.isInitialized();
        if (interlaced) {
            this.passPixels = this.getPassPixels(pass);
            // When isInitialized() returns false, the full image replaces the sub-grid just built.
            if (!initialized) {
                this.passPixels = this.pixels;
            }
        }
        else {
            this.passPixels = this.pixels;
        }
        if (this.passPixels == null) {
            return 0;
        }
        return this.passPixels.length;
    }

    /**
     * Builds the Adam7 sub-grid for one pass by sampling pixels at that pass's start offsets and
     * steps. It returns null for a pass outside 1 to 7, or when the pass has no rows or no
     * columns. Each case counts whole 8-pixel blocks, adds the samples that fall inside the
     * partial last block, and copies references into a grid of exactly that size. Later passes
     * fill several cells per 8x8 block, and each write is checked so a partial block never writes
     * past the grid.
     */
    private Rgb24Pixel[][] getPassPixels(final int pass) {
        final Rgb24Pixel[][] pixels = this.pixels;
        Rgb24Pixel[][] result = (Rgb24Pixel[][])null;
        final boolean uninitialized = PalettePngImage.isUninitialized();
        final int height = super.getHeight();
        final int width = super.getWidth();
        // While the guard flag is set, each pass falls through into the next one.
        switch (pass) {
            // Pass 1 takes every eighth row and column from (0,0), so rows and cols are height and
            // width divided by 8, rounded up. A 10x10 image gives a 2x2 grid sampled at rows and
            // columns 0 and 8.
            case 1: {
                final int rows = height / 8 + ((height % 8 >= 1) ? 1 : 0);
                final int cols = width / 8 + ((width % 8 >= 1) ? 1 : 0);
                // An image with zero height or width returns null here.
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    for (int col = 0; col < cols; ++col) {
                        grid[row][col] = pixels[row * 8][col * 8];
                        if (uninitialized) {
                            break;
                        }
                    }
                    ++row;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 2 uses the same rows as pass 1 but starts at column 4 of each block, so the
            // partial block adds a column only if it reaches column 4. Width 13 gives 1 + 1 = 2
            // columns, at 4 and 12, while width 12 gives just column 4.
            case 2: {
                final int rows = height / 8 + ((height % 8 >= 1) ? 1 : 0);
                final int cols = width / 8 + ((width % 8 >= 5) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    for (int col = 0; col < cols; ++col) {
                        grid[row][col] = pixels[row * 8][col * 8 + 4];
                        if (uninitialized) {
                            break;
                        }
                    }
                    ++row;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 3 takes rows 4, 12, 20 and onward, and every fourth column from 0. The column
            // count doubles the whole-block count, for the samples at offsets 0 and 4, and adds
            // one when the partial block reaches column 0 but not column 4. Width 10 gives (1 + 0)
            // * 2 + 1 = 3 columns, at 0, 4 and 8.
            case 3: {
                final int rows = height / 8 + ((height % 8 >= 5) ? 1 : 0);
                final int cols = (width / 8 + ((width % 8 >= 5) ? 1 : 0) << 1) + ((width % 8 >= 1 && width % 8 < 5) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    int col = 0;
                    int blockCol = 0;
                    while (col < cols) {
                        grid[row][col] = pixels[row * 8 + 4][blockCol * 8];
                        // With an odd column count the final block writes only its offset-0
                        // sample, since offset 4 lies past the image edge.
                        if (col + 1 <= cols - 1) {
                            grid[row][col + 1] = pixels[row * 8 + 4][blockCol * 8 + 4];
                        }
                        col += 2;
                        ++blockCol;
                        if (uninitialized) {
                            break;
                        }
                    }
                    ++row;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 4 takes rows 0, 4, 8 and onward and columns 2, 6, 10 and onward, so each 8x8
            // block yields a 2x2 patch of the grid. Height 10 gives (1 + 0) * 2 + 1 = 3 rows, at
            // 0, 4 and 8. Width 10 gives (1 + 0) * 2 + 0 = 2 columns, at 2 and 6, because column
            // 10 is past the edge.
            case 4: {
                final int baseRows = height / 8 + ((height % 8 >= 5) ? 1 : 0) << 1;
                final int baseCols = width / 8 + ((width % 8 >= 7) ? 1 : 0) << 1;
                final int rows = baseRows + ((height % 8 >= 1 && height % 8 < 5) ? 1 : 0);
                final int cols = baseCols + ((width % 8 >= 3 && width % 8 < 7) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                int blockRow = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    // Grid rows are allocated two per block; the second is made only when it lies
                    // inside the row count, which matters when that count is odd.
                    if (row + 1 <= rows - 1) {
                        grid[row + 1] = new Rgb24Pixel[cols];
                    }
                    int col = 0;
                    int blockCol = 0;
                    while (col < cols) {
                        grid[row][col] = pixels[blockRow * 8][blockCol * 8 + 2];
                        if (col + 1 <= cols - 1) {
                            grid[row][col + 1] = pixels[blockRow * 8][blockCol * 8 + 6];
                        }
                        if (row + 1 <= rows - 1) {
                            grid[row + 1][col] = pixels[blockRow * 8 + 4][blockCol * 8 + 2];
                        }
                        if (row + 1 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 1][col + 1] = pixels[blockRow * 8 + 4][blockCol * 8 + 6];
                        }
                        col += 2;
                        ++blockCol;
                        if (uninitialized) {
                            break;
                        }
                    }
                    row += 2;
                    ++blockRow;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 5 takes rows 2, 6, 10 and onward and every second column from 0, giving up to 2
            // rows by 4 columns per block. The partial block adds 1, 2 or 3 columns for 1 to 2, 3
            // to 4 or 5 to 6 leftover pixels. Width 10 gives 4 + 1 = 5 columns, at 0, 2, 4, 6 and
            // 8, and height 10 gives 2 rows, at 2 and 6.
            case 5: {
                final int baseRows = height / 8 + ((height % 8 >= 7) ? 1 : 0) << 1;
                final int baseCols = width / 8 + ((width % 8 >= 7) ? 1 : 0) << 2;
                final int rows = baseRows + ((height % 8 >= 3 && height % 8 < 7) ? 1 : 0);
                final int cols = baseCols + ((width % 8 >= 5 && width % 8 < 7) ? 3 : 0) + ((width % 8 >= 3 && width % 8 < 5) ? 2 : 0) + ((width % 8 >= 1 && width % 8 < 3) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                int blockRow = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    if (row + 1 <= rows - 1) {
                        grid[row + 1] = new Rgb24Pixel[cols];
                    }
                    int col = 0;
                    int blockCol = 0;
                    while (col < cols) {
                        grid[row][col] = pixels[blockRow * 8 + 2][blockCol * 8];
                        if (col + 1 <= cols - 1) {
                            grid[row][col + 1] = pixels[blockRow * 8 + 2][blockCol * 8 + 2];
                        }
                        if (col + 2 <= cols - 1) {
                            grid[row][col + 2] = pixels[blockRow * 8 + 2][blockCol * 8 + 4];
                        }
                        if (col + 3 <= cols - 1) {
                            grid[row][col + 3] = pixels[blockRow * 8 + 2][blockCol * 8 + 6];
                        }
                        if (row + 1 <= rows - 1) {
                            grid[row + 1][col] = pixels[blockRow * 8 + 6][blockCol * 8];
                        }
                        if (row + 1 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 1][col + 1] = pixels[blockRow * 8 + 6][blockCol * 8 + 2];
                        }
                        if (row + 1 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 1][col + 2] = pixels[blockRow * 8 + 6][blockCol * 8 + 4];
                        }
                        if (row + 1 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 1][col + 3] = pixels[blockRow * 8 + 6][blockCol * 8 + 6];
                        }
                        col += 4;
                        ++blockCol;
                        if (uninitialized) {
                            break;
                        }
                    }
                    row += 2;
                    ++blockRow;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 6 takes every second row from 0 and every second column from 1, giving a 4x4
            // patch per block. Width 10 gives 4 + 1 = 5 columns, at 1, 3, 5, 7 and 9. Height 10
            // gives 4 + 1 = 5 rows, at 0, 2, 4, 6 and 8.
            case 6: {
                final int baseRows = height / 8 + ((height % 8 >= 7) ? 1 : 0) << 2;
                final int baseCols = width / 8 + ((width % 8 >= 8) ? 1 : 0) << 2;
                final int rows = baseRows + ((height % 8 >= 5 && height % 8 < 7) ? 3 : 0) + ((height % 8 >= 3 && height % 8 < 5) ? 2 : 0) + ((height % 8 >= 1 && height % 8 < 3) ? 1 : 0);
                final int cols = baseCols + ((width % 8 >= 6 && width % 8 < 8) ? 3 : 0) + ((width % 8 >= 4 && width % 8 < 6) ? 2 : 0) + ((width % 8 >= 2 && width % 8 < 4) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                int blockRow = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    // Up to four grid rows per block are allocated, each only if it lies inside
                    // the row count; every write below is checked the same way against rows and
                    // cols.
                    if (row + 1 <= rows - 1) {
                        grid[row + 1] = new Rgb24Pixel[cols];
                    }
                    if (row + 2 <= rows - 1) {
                        grid[row + 2] = new Rgb24Pixel[cols];
                    }
                    if (row + 3 <= rows - 1) {
                        grid[row + 3] = new Rgb24Pixel[cols];
                    }
                    int col = 0;
                    int blockCol = 0;
                    while (col < cols) {
                        grid[row][col] = pixels[blockRow * 8][blockCol * 8 + 1];
                        if (col + 1 <= cols - 1) {
                            grid[row][col + 1] = pixels[blockRow * 8][blockCol * 8 + 3];
                        }
                        if (col + 2 <= cols - 1) {
                            grid[row][col + 2] = pixels[blockRow * 8][blockCol * 8 + 5];
                        }
                        if (col + 3 <= cols - 1) {
                            grid[row][col + 3] = pixels[blockRow * 8][blockCol * 8 + 7];
                        }
                        if (row + 1 <= rows - 1) {
                            grid[row + 1][col] = pixels[blockRow * 8 + 2][blockCol * 8 + 1];
                        }
                        if (row + 1 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 1][col + 1] = pixels[blockRow * 8 + 2][blockCol * 8 + 3];
                        }
                        if (row + 1 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 1][col + 2] = pixels[blockRow * 8 + 2][blockCol * 8 + 5];
                        }
                        if (row + 1 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 1][col + 3] = pixels[blockRow * 8 + 2][blockCol * 8 + 7];
                        }
                        if (row + 2 <= rows - 1) {
                            grid[row + 2][col] = pixels[blockRow * 8 + 4][blockCol * 8 + 1];
                        }
                        if (row + 2 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 2][col + 1] = pixels[blockRow * 8 + 4][blockCol * 8 + 3];
                        }
                        if (row + 2 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 2][col + 2] = pixels[blockRow * 8 + 4][blockCol * 8 + 5];
                        }
                        if (row + 2 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 2][col + 3] = pixels[blockRow * 8 + 4][blockCol * 8 + 7];
                        }
                        if (row + 3 <= rows - 1) {
                            grid[row + 3][col] = pixels[blockRow * 8 + 6][blockCol * 8 + 1];
                        }
                        if (row + 3 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 3][col + 1] = pixels[blockRow * 8 + 6][blockCol * 8 + 3];
                        }
                        if (row + 3 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 3][col + 2] = pixels[blockRow * 8 + 6][blockCol * 8 + 5];
                        }
                        if (row + 3 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 3][col + 3] = pixels[blockRow * 8 + 6][blockCol * 8 + 7];
                        }
                        col += 4;
                        ++blockCol;
                        if (uninitialized) {
                            break;
                        }
                    }
                    row += 4;
                    ++blockRow;
                    if (uninitialized) {
                        break;
                    }
                }
                result = grid;
                if (!uninitialized) {
                    return result;
                }
            }
            // Pass 7 takes every second row from 1 and every column, giving a 4x8 patch per block.
            // The leftover terms make cols equal to width, and rows equal to height halved and
            // rounded down. Height 10 gives 4 + 1 = 5 rows, at 1, 3, 5, 7 and 9.
            case 7: {
                final int baseRows = height / 8 + ((height % 8 == 8) ? 1 : 0) << 2;
                final int baseCols = width / 8 + ((width % 8 == 8) ? 1 : 0) << 3;
                final int rows = baseRows + ((height % 8 >= 6 && height % 8 < 8) ? 3 : 0) + ((height % 8 >= 4 && height % 8 < 6) ? 2 : 0) + ((height % 8 >= 2 && height % 8 < 4) ? 1 : 0);
                final int cols = baseCols + ((width % 8 == 7) ? 7 : 0) + ((width % 8 == 6) ? 6 : 0) + ((width % 8 == 5) ? 5 : 0) + ((width % 8 == 4) ? 4 : 0) + ((width % 8 == 3) ? 3 : 0) + ((width % 8 == 2) ? 2 : 0) + ((width % 8 == 1) ? 1 : 0);
                if (rows == 0 || cols == 0) {
                    return result;
                }
                final Rgb24Pixel[][] grid = new Rgb24Pixel[rows][];
                int row = 0;
                int blockRow = 0;
                while (row < rows) {
                    grid[row] = new Rgb24Pixel[cols];
                    if (row + 1 <= rows - 1) {
                        grid[row + 1] = new Rgb24Pixel[cols];
                    }
                    if (row + 2 <= rows - 1) {
                        grid[row + 2] = new Rgb24Pixel[cols];
                    }
                    if (row + 3 <= rows - 1) {
                        grid[row + 3] = new Rgb24Pixel[cols];
                    }
                    int col = 0;
                    int blockCol = 0;
                    while (col < cols) {
                        grid[row][col] = pixels[blockRow * 8 + 1][blockCol * 8];
                        if (col + 1 <= cols - 1) {
                            grid[row][col + 1] = pixels[blockRow * 8 + 1][blockCol * 8 + 1];
                        }
                        if (col + 2 <= cols - 1) {
                            grid[row][col + 2] = pixels[blockRow * 8 + 1][blockCol * 8 + 2];
                        }
                        if (col + 3 <= cols - 1) {
                            grid[row][col + 3] = pixels[blockRow * 8 + 1][blockCol * 8 + 3];
                        }
                        if (col + 4 <= cols - 1) {
                            grid[row][col + 4] = pixels[blockRow * 8 + 1][blockCol * 8 + 4];
                        }
                        if (col + 5 <= cols - 1) {
                            grid[row][col + 5] = pixels[blockRow * 8 + 1][blockCol * 8 + 5];
                        }
                        if (col + 6 <= cols - 1) {
                            grid[row][col + 6] = pixels[blockRow * 8 + 1][blockCol * 8 + 6];
                        }
                        if (col + 7 <= cols - 1) {
                            grid[row][col + 7] = pixels[blockRow * 8 + 1][blockCol * 8 + 7];
                        }
                        if (row + 1 <= rows - 1) {
                            grid[row + 1][col] = pixels[blockRow * 8 + 3][blockCol * 8];
                        }
                        if (row + 1 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 1][col + 1] = pixels[blockRow * 8 + 3][blockCol * 8 + 1];
                        }
                        if (row + 1 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 1][col + 2] = pixels[blockRow * 8 + 3][blockCol * 8 + 2];
                        }
                        if (row + 1 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 1][col + 3] = pixels[blockRow * 8 + 3][blockCol * 8 + 3];
                        }
                        if (row + 1 <= rows - 1 && col + 4 <= cols - 1) {
                            grid[row + 1][col + 4] = pixels[blockRow * 8 + 3][blockCol * 8 + 4];
                        }
                        if (row + 1 <= rows - 1 && col + 5 <= cols - 1) {
                            grid[row + 1][col + 5] = pixels[blockRow * 8 + 3][blockCol * 8 + 5];
                        }
                        if (row + 1 <= rows - 1 && col + 6 <= cols - 1) {
                            grid[row + 1][col + 6] = pixels[blockRow * 8 + 3][blockCol * 8 + 6];
                        }
                        if (row + 1 <= rows - 1 && col + 7 <= cols - 1) {
                            grid[row + 1][col + 7] = pixels[blockRow * 8 + 3][blockCol * 8 + 7];
                        }
                        if (row + 2 <= rows - 1) {
                            grid[row + 2][col] = pixels[blockRow * 8 + 5][blockCol * 8];
                        }
                        if (row + 2 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 2][col + 1] = pixels[blockRow * 8 + 5][blockCol * 8 + 1];
                        }
                        if (row + 2 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 2][col + 2] = pixels[blockRow * 8 + 5][blockCol * 8 + 2];
                        }
                        if (row + 2 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 2][col + 3] = pixels[blockRow * 8 + 5][blockCol * 8 + 3];
                        }
                        if (row + 2 <= rows - 1 && col + 4 <= cols - 1) {
                            grid[row + 2][col + 4] = pixels[blockRow * 8 + 5][blockCol * 8 + 4];
                        }
                        if (row + 2 <= rows - 1 && col + 5 <= cols - 1) {
                            grid[row + 2][col + 5] = pixels[blockRow * 8 + 5][blockCol * 8 + 5];
                        }
                        if (row + 2 <= rows - 1 && col + 6 <= cols - 1) {
                            grid[row + 2][col + 6] = pixels[blockRow * 8 + 5][blockCol * 8 + 6];
                        }
                        if (row + 2 <= rows - 1 && col + 7 <= cols - 1) {
                            grid[row + 2][col + 7] = pixels[blockRow * 8 + 5][blockCol * 8 + 7];
                        }
                        if (row + 3 <= rows - 1) {
                            grid[row + 3][col] = pixels[blockRow * 8 + 7][blockCol * 8];
                        }
                        if (row + 3 <= rows - 1 && col + 1 <= cols - 1) {
                            grid[row + 3][col + 1] = pixels[blockRow * 8 + 7][blockCol * 8 + 1];
                        }
                        if (row + 3 <= rows - 1 && col + 2 <= cols - 1) {
                            grid[row + 3][col + 2] = pixels[blockRow * 8 + 7][blockCol * 8 + 2];
                        }
                        if (row + 3 <= rows - 1 && col + 3 <= cols - 1) {
                            grid[row + 3][col + 3] = pixels[blockRow * 8 + 7][blockCol * 8 + 3];
                        }
                        if (row + 3 <= rows - 1 && col + 4 <= cols - 1) {
                            grid[row + 3][col + 4] = pixels[blockRow * 8 + 7][blockCol * 8 + 4];
                        }
                        if (row + 3 <= rows - 1 && col + 5 <= cols - 1) {
                            grid[row + 3][col + 5] = pixels[blockRow * 8 + 7][blockCol * 8 + 5];
                        }
                        if (row + 3 <= rows - 1 && col + 6 <= cols - 1) {
                            grid[row + 3][col + 6] = pixels[blockRow * 8 + 7][blockCol * 8 + 6];
                        }
                        if (row + 3 <= rows - 1 && col + 7 <= cols - 1) {
                            grid[row + 3][col + 7] = pixels[blockRow * 8 + 7][blockCol * 8 + 7];
                        }
                        col += 8;
                        ++blockCol;
                        if (uninitialized) {
                            break;
                        }
                    }
                    row += 4;
                    ++blockRow;
                    if (uninitialized) {
                        break;
                    }
                }
                // Returned whatever the flag says, since there is no later case to fall into.
                return grid;
            }
            // Pass numbers outside 1 to 7 land here and give null, which setPassData reports as 0
            // rows.
            default: {
                return result;
            }
        }
    }

    @Override
    public int getActualWidth() {
        return super.getWidth();
    }

    /**
     * Returns the string's characters as a new array; only a one-character input is changed, by
     * XOR with 'C', and longer inputs come back as they were.
     */
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 'C';
        }
        return charArray;
    }

    /**
     * XORs each character in place with key XOR a mask chosen by its index modulo 7, so the masks
     * repeat every seven characters; index 9 uses the same mask as index 2. Returns the interned
     * string, and the array passed in is left modified.
     */
    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 51;
                    break;
                }
                case 1: {
                    mask = 65;
                    break;
                }
                case 2: {
                    mask = 119;
                    break;
                }
                case 3: {
                    mask = 32;
                    break;
                }
                case 4: {
                    mask = 9;
                    break;
                }
                case 5: {
                    mask = 97;
                    break;
                }
                default: {
                    mask = 67;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // Both slots start as empty strings, so neither entry is null even if fewer than two
        // chunks are decoded; drawTrnsChunk calls toCharArray on both.
        final String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        final String encoded = "";
        final int length = "".length();
        // The first chunk is 4 characters long; each later chunk's length is the value of the
        // character stored just after the previous chunk.
        int chunkLength = 4;
        // Starts at -1 so the pre-increment puts the first chunk at index 0; on later rounds the
        // same increment steps over the length character. In a trace, chunk 1 is substring(0, 4),
        // position becomes 4, the next length is read at index 4, and chunk 2 starts at 5.
        int position = -1;
        while (!encoded.isEmpty()) {
            ++position;
            // Each chunk passes through decodeChars, then decodeString with key 35, and fills the
            // next slot; a third chunk would overflow the two-entry array.
            final String decoded = decodeString(35, decodeChars(encoded.substring(position, position + chunkLength)));
            strings[count++] = decoded;
            // Leaves the loop once position reaches length, before charAt would read the next
            // length character.
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = strings;
    }
}
