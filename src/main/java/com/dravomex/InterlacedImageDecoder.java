/*
 * Turns the zlib-compressed data of a 2-bit-per-sample image into a GridImage of gray levels,
 * handling both plain row order and Adam7 interlacing. getImage inflates the whole stream into one
 * buffer, then either walks it row by row or calls decodePass for passes 1 to 7 in order. Each row
 * goes through unfilterRow together with the row before it. Every byte is split into four 2-bit
 * values, most significant pair first, and each value indexes a four-entry gray table. In the
 * interlaced path an IntHolder carries the count of rows already consumed from pass to pass, so
 * each pass finds its rows after those of the earlier passes.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes images with two bits per sample, both non-interlaced and Adam7 interlaced.
 */
public class InterlacedImageDecoder extends PngDecoder
{
    /**
     * Image size in pixels, copied from the PngImage once in the constructor; every buffer size
     * and pass geometry below is computed from these.
     */
    int height = 0;
    int width = 0;
    /**
     * Starts at 1; with that value one packed byte holds four pixels of a row, and bitSetter in
     * the passes moves one byte per four pixels.
     */
    int samplesPerPixel = 1;

    /**
     * Message prefixes for inflate failures: entry 1 is used by the non-interlaced path and entry
     * 0 by the interlaced path, each followed by the caught exception's text.
     */
    private static final String[] errorMessages;

    static {
        // Both slots are filled before the loop, so an index the loop never reaches still yields a
        // String rather than null.
        String[] messages = new String[2];
        java.util.Arrays.fill(messages, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int index = -1;
        while (!encoded.isEmpty()) {
            index++;
            String message = stringFromChars(42, toChars(encoded.substring(index, index + chunkLength)));
            messages[count++] = message;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        errorMessages = messages;
    }
	
	/**
	 * Creates a decoder for the given image.
	 * @param pngImage PngImage to be decoded
	 */
	public InterlacedImageDecoder(PngImage2 pngImage) {
        super(pngImage);
        // Width and height are captured here as ints, so later changes to the PngImage are not
        // seen by this decoder.
        height = super.getPngImage().getHeight();
        width = super.getPngImage().getWidth();
	}
	
	/**
	 * Returns GridImage representation of the image
	 * @param pixelFormat pixel format of the resulting grid image
	 * @return GridImage representation of the image
	 */
	@Override
	public GridImage getImage(PixelFormat pixelFormat) {
	    // One Inflater reads the whole compressed stream; each branch below fills a single buffer
	    // with one inflate call before any row is unfiltered.
	    Inflater decompresser = new Inflater();
	    // When processAll() is false the loops break early: the non-interlaced path unpacks only
	    // the first byte of the first row, and the interlaced path calls only pass 1.
	    boolean processAll = PngDecoder.processAll();
	    decompresser.setInput(getPngImage().getImageData());
	    byte[] pixels = null;
	    byte[] rdata = null;
	    byte[] previousRow = null;
	    byte[] workingRow = null;
	    // Gray level for each 2-bit value is the value times 85: 0, 85, 170, 255, so 3 maps to
	    // full white 0xFF.
	    byte[] colors = {0,(byte)0x55,(byte)0xAA,(byte)0xFF};
	    // Filter state shared by every unfilterRow call for this image, across rows and, when
	    // interlaced, across passes.
	    IntHolder filterByte = new IntHolder(0);
	    
	    int maxRowCount = 0;
	    int maxRowWidth = 0;
	    int i = 0;
	    
	    GridImage gridImage = null;
        
        // Interlace method 0 means rows are stored top to bottom; any other value falls through to
        // the Adam7 path.
        if (getPngImage().getInterlace() == 0)
        {
            // Each row is one filter byte plus bytesPerRow() data bytes. The product is done in
            // long so bufferSize can reject sizes past Integer.MAX_VALUE instead of wrapping.
            // Example: width 10, height 3 gives 3 * 3 + 3 = 12 bytes.
            pixels = new byte[bufferSize((long) samplesPerPixel * height * bytesPerRow() + height)];
            try {
                // The returned byte count is not checked; if the stream inflates to fewer bytes,
                // the rest of the new array keeps its zero fill.
                decompresser.inflate(pixels);
            } catch (DataFormatException e) {
                // DataFormatException is checked, so it is rethrown as the unchecked
                // ImageParsingException carrying the prefix and the cause's text.
                throw new ImageParsingException(errorMessages[1] + e);
            }
            
            gridImage = new GridImage(height, width, pixelFormat);
            // In both branches, pixel writes are bracketed by setBackGround(true) and
            // setBackGround(false), and the second call comes before the image is returned.
            gridImage.setBackGround(true);
            
            int bitSetter = 0;
            
            // Rows must be processed top to bottom, because each one is unfiltered against the one
            // before it.
            for ( int row = 0; row < height; row++ ){
                // previousRow is null for row 0 and afterwards holds the unfiltered bytes of the
                // row above, which unfilterRow receives for filters that depend on it.
                workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, bytesPerRow(), filterByte);
                // bitSetter is the x coordinate of the first of the four pixels packed in byte j,
                // so it restarts at 0 on each row and grows by 4 per byte.
                bitSetter = 0;
                // each byte holds four 2-bit samples, most significant first
                for ( int j= 0; j < workingRow.length; j++ ) {
                    // Masking before shifting keeps the index in 0..3 even though the byte is
                    // sign-extended when promoted to int. Example: byte 0xE4 (binary 11 10 01 00)
                    // yields 3, 2, 1, 0 for x, x+1, x+2, x+3.
                    gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[j] & 192) >> 6]), bitSetter,row);
                    gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[j] &  48) >> 4]), bitSetter + 1,row);
                    gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[j] &  12) >> 2]), bitSetter + 2,row);
                    gridImage.setPixel(new SolidPixelWriter(colors[workingRow[j] & 3]), bitSetter + 3,row);
                    bitSetter +=4;
                    if (!processAll) break;
                }
                // Assigned only after unpacking, so the next row is unfiltered against this row's
                // finished bytes.
                previousRow = workingRow;
                if (!processAll) break;
            }
        
            gridImage.setBackGround(false);
            return gridImage;
            
        }
        
        
        maxRowCount =  height;
        maxRowWidth = width;
        // Capacity is one byte per pixel per sample over the whole image, plus
        // bytesPerRow(maxRowCount). The product is computed in long so bufferSize can reject
        // overflow.
        pixels = new byte[bufferSize((long) maxRowCount * maxRowWidth * samplesPerPixel + bytesPerRow(maxRowCount))];
        rdata = new byte[bufferSize((long) maxRowCount * maxRowWidth * samplesPerPixel)];
        
        try {
            decompresser.inflate(pixels);
        } catch (DataFormatException e) {
            // Same wrapping as the non-interlaced branch, but with prefix entry 0.
            throw new ImageParsingException(errorMessages[0] + e);
        }
	    
	    gridImage = new GridImage(height, width, pixelFormat);
        gridImage.setBackGround(true);
        
        // cnt counts the rows consumed by earlier passes. decodePass reads its rows starting there
        // and then advances it, so the passes must run in order 1 to 7.
        IntHolder cnt = new IntHolder(0);
        for ( i = 1; i <= 7; i++ ){
            decodePass(i, pixels, gridImage, cnt, filterByte);
            if (!processAll) break;
        }
        
        gridImage.setBackGround(false);
        return gridImage;
	}
	
	/**
	 * Packed bytes in one non-interlaced row are ceil(width / 4), with four 2-bit pixels per byte.
	 * Width 10 gives 2.5 + 1 = 3.5, truncated to 3; width 8 gives 2 + 0 = 2.
	 */
	int bytesPerRow() {
	    try {
	        return (int)(( width*.25f ) + (( width % 4 == 0 )? 0:1 ));
	    }
	    catch (ImageParsingException ipe) { throw wrapException(ipe); }
	}	
	
	/**
	 * Decodes one Adam7 interlace pass into the grid image.
	 * 
	 * @param pass adam7 decoding pass
	 * @param rowOffset index of the first row of this pass; advanced by the pass's row count
	 * @param filterByte filter state handed on to the row unfiltering
	 */
	private void decodePass( int pass, byte[] pixels, GridImage gridImage, IntHolder rowOffset, IntHolder filterByte )	{
	    byte[] colors = {0, (byte)0x55, (byte)0xAA, (byte)0xFF};
	    // When stopAfterFirst() is true, each case unpacks only the first byte of its first row,
	    // but still advances rowOffset by its full row count.
	    boolean stopAfterFirst = PngDecoder.stopAfterFirst();
	    byte[]  previousRow = null;
	    byte[]  workingRow = null;
	    
	    try
	    {
	        // Pass numbers outside 1 to 7 reach default and return without touching rowOffset.
	        switch( pass )
            {
                case 1:
                {
                    // every 8th pixel of every 8th row, starting at (0, 0)
                    int maxRowCount = ((height / 8) + ((height % 8) > 0 ? 1: 0));
                    // Columns sit at x = 0, 8, 16..., giving ceil(width / 8); width 13 gives 1 + 1
                    // = 2 (x = 0 and 8). The row count above is ceil(height / 8) in the same way.
                    int maxRowWidth = (((width / 8 )) + ((width % 8) > 0?1:0));
                    int bitSetter = 0;
                    // Packed bytes per pass row are ceil(maxRowWidth / 4); width 13 needs 1 byte
                    // for its 2 pixels.
                    int rowBytes = ((maxRowWidth / 4) + ((maxRowWidth % 4) > 0?1:0));

                    // The bound and the y coordinate use row directly rather than a pass-relative
                    // counter, which holds only because rowOffset is 0 when pass 1 runs.
                    for ( int row = rowOffset.value; row < maxRowCount; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        // pix advances inside the four guarded writes, so a last byte with fewer
                        // than four pixels left stops at maxRowWidth and writes nothing past the
                        // pass's columns.
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // Pass pixel pix maps to image x = pix * 8, and row maps to y =
                                // row * 8.
                                gridImage.setPixel(new SolidPixelWriter(colors[((workingRow[bitSetter] & 192) >> 6)]), (pix * 8),(row * 8));
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[((workingRow[bitSetter] & 48) >> 4)]), (pix * 8),(row * 8));
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[((workingRow[bitSetter] & 12) >> 2)]), (pix * 8),(row * 8));
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[bitSetter] & 3)]), (pix * 8),(row * 8));
                                pix++;
                            }
                            // bitSetter indexes the packed byte; with samplesPerPixel at 1 it
                            // moves to the next byte after each group of four pixels.
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }                                
                        previousRow = workingRow;
                        if (stopAfterFirst) break;
                    }
                    
                    // Later passes start reading their rows after this pass's rows.
                    rowOffset.value += maxRowCount;
                    return;
                    
                }
                case 2:
                {
                    // every 8th pixel from x = 4 of every 8th row
                    int maxRowCount = ( height / 8 ) + ( ( height % 8 ) > 0 ? 1 : 0 );
                    // Columns sit at x = 4, 12, 20.... width / 8 gets one more when width % 8 >=
                    // 5, which reaches x = 4 of the last partial block. Width 13 gives 1 + 1 = 2
                    // (x = 4 and 12); width 4 gives 0.
                    int maxRowWidth = ( width  / 8 ) + ( ( width  % 8 ) >= 5 ? 1 : 0 );
                    if ( maxRowWidth == 0 ) maxRowCount = 0; // a pass with no columns holds no rows, not even their filter bytes
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    // passRow is the row within this pass and sets y, while row is the global
                    // index handed to unfilterRow. That is why the loop bound adds
                    // rowOffset.value.
                    int passRow = 0;
                    
                    for ( int row = rowOffset.value; row < maxRowCount + rowOffset.value; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // x = pix * 8 + 4, y = passRow * 8.
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 192 ) >> 6 ]), (pix * 8) + 4, passRow * 8);
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 48 ) >> 4 ]), (pix * 8) + 4, passRow * 8);
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 12 ) >> 2 ]), (pix * 8) + 4, passRow * 8);
                                pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ workingRow[bitSetter] & 3 ]), (pix * 8) + 4, passRow * 8);
                                pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    rowOffset.value += maxRowCount;
                    return;
                }
                case 3:
                {
                    // every 4th pixel of every 8th row from y = 4
                    int maxRowCount = ( height / 8 ) + ( ( height % 8 ) >= 5 ? 1 : 0 );
                    // Rows sit at y = 4, 12...: height / 8, plus one when height % 8 >= 5. Columns
                    // sit at x = 0, 4, 8... and number ceil(width / 4): two per full or nearly
                    // full 8-block, plus one when a remainder of 1..4 adds only x = 0 of the last
                    // block. Width 10 gives 1 * 2 + 1 = 3 (x = 0, 4, 8).
                    int maxRowWidth = (( ( width  / 8 ) + ( ( width  % 8 ) >= 5 ? 1 : 0 )) * 2 )
                                    + ((  ( width % 8 ) >= 1 &&  ( width % 8 ) < 5 ) ? 1 : 0 );
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    int passRow = 0;
                    
                    for ( int row = rowOffset.value; row < maxRowCount + rowOffset.value; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // x = pix * 4, y = passRow * 8 + 4.
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 192 ) >> 6 ]), (pix * 4),(passRow * 8) + 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 48 ) >> 4 ]), (pix * 4),(passRow * 8) + 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter]  & 12) >> 2 ]), (pix * 4),(passRow * 8) + 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[workingRow[bitSetter] & 3]), (pix * 4),(passRow * 8) + 4);pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    rowOffset.value += maxRowCount;
                    return;
                }
                case 4:
                {
                    // every 4th pixel from x = 2 of every 4th row
                    int maxRowCount = (( ( height / 8 ) + ( ( height % 8 ) >= 5 ? 1 : 0 )) * 2 )
                                    + ((  ( height % 8 ) >= 1 &&  ( height % 8 ) < 5 ) ? 1 : 0 );
                    // Rows sit at y = 0, 4, 8... and number ceil(height / 4), counted like pass
                    // 3's columns. Columns sit at x = 2, 6, 10... and number (width + 1) / 4: two
                    // per 8-block reaching 7, otherwise one for a remainder of 3..6. Width 10
                    // gives 2 (x = 2, 6); width 11 gives 3.
                    int maxRowWidth = (( ( width  / 8 ) + ( ( width  % 8 ) >= 7 ? 1 : 0 )) * 2 )
                                    + ((  ( width % 8 ) >= 3 &&  ( width % 8 ) < 7 ) ? 1 : 0 );
                    // Same zero-column rule as pass 2, reached here when width is below 3.
                    if ( maxRowWidth == 0 ) maxRowCount = 0;
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    int passRow = 0;
                    
                    for ( int row = rowOffset.value; row < maxRowCount + rowOffset.value; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // x = pix * 4 + 2, y = passRow * 4.
                                gridImage.setPixel(new SolidPixelWriter(colors[( workingRow[bitSetter] & 192 ) >> 6]), (pix * 4) + 2, passRow * 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[( workingRow[bitSetter]  & 48 ) >> 4]), (pix * 4) + 2, passRow * 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[( workingRow[bitSetter]  & 12 ) >> 2]), (pix * 4) + 2, passRow * 4);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[  workingRow[bitSetter]  &  3 ]), (pix * 4) + 2, passRow * 4);pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                         }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    rowOffset.value += maxRowCount;
                    return;
                }
                case 5:
                {
                    // every 2nd pixel of every 4th row from y = 2
                    int maxRowCount = (( ( height / 8 ) + ( ( height % 8 ) >= 7 ? 1 : 0 )) * 2 )
                                    + ((  ( height % 8 ) >= 3 &&  ( height % 8 ) < 7 ) ? 1 : 0 );
                    // Rows sit at y = 2, 6, 10... and number (height + 1) / 4. Columns sit at x =
                    // 0, 2, 4... and number ceil(width / 2): four per block reaching 7, otherwise
                    // 3, 2 or 1 by remainder range. Width 10 gives 1 * 4 + 1 = 5 (x = 0 to 8).
                    int maxRowWidth = (( ( width  / 8 ) + ( ( width  % 8 ) >= 7 ? 1 : 0 )) * 4 )
                                    + ((  ( width % 8 ) >= 5 &&  ( width % 8 ) < 7 ) ? 3 : 0 )
                                    + ((  ( width % 8 ) >= 3 &&  ( width % 8 ) < 5 ) ? 2 : 0 )
                                    + ((  ( width % 8 ) >= 1 &&  ( width % 8 ) < 3 ) ? 1 : 0 );
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    int passRow = 0;

                    for ( int row = rowOffset.value; row < maxRowCount + rowOffset.value; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte );
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {                             
                            if( pix < maxRowWidth  ){
                                // x = pix * 2, y = passRow * 4 + 2.
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 192 ) >> 6 ]), (pix * 2),(passRow * 4) + 2);pix++;
                            }
                            if( pix < maxRowWidth  ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 48 ) >> 4 ]), (pix * 2),(passRow * 4) + 2);pix++;
                            }
                            if( pix < maxRowWidth  ){
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter]  & 12) >> 2 ]), (pix * 2),(passRow * 4) + 2);pix++;
                            }
                            if( pix < maxRowWidth  ){
                                gridImage.setPixel(new SolidPixelWriter(colors[workingRow[bitSetter] & 3]), (pix * 2),(passRow * 4) + 2);pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    rowOffset.value += maxRowCount;
                    return;
                }
                case 6:
                {
                    // every 2nd pixel from x = 1 of every 2nd row
                    int maxRowCount = (( ( height / 8 ) + ( ( height % 8 ) >= 7 ? 1 : 0 )) * 4 )
                                    + ((  ( height % 8 ) >= 5 &&  ( height % 8 ) < 7 ) ? 3 : 0 )
                                    + ((  ( height % 8 ) >= 3 &&  ( height % 8 ) < 5 ) ? 2 : 0 )
                                    + ((  ( height % 8 ) >= 1 &&  ( height % 8 ) < 3 ) ? 1 : 0 );
                    // Rows sit at y = 0, 2, 4... and number ceil(height / 2). Columns sit at x =
                    // 1, 3, 5... and number width / 2. Since width % 8 never reaches 8, the first
                    // term is (width / 8) * 4 and the ranges add (width % 8) / 2; width 13 gives 4
                    // + 2 = 6.
                    int maxRowWidth = (( ( width  / 8 ) + ( ( width  % 8 ) >= 8 ? 1 : 0 )) * 4 )
                                    + ((  ( width % 8 ) >= 6 &&  ( width % 8 ) < 8 ) ? 3 : 0 )
                                    + ((  ( width % 8 ) >= 4 &&  ( width % 8 ) < 6 ) ? 2 : 0 )
                                    + ((  ( width % 8 ) >= 2 &&  ( width % 8 ) < 4 ) ? 1 : 0 );
                    // Width 1 leaves no columns, so this pass also holds no rows.
                    if ( maxRowWidth == 0 ) maxRowCount = 0;
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    int passRow = 0;
                    for ( int row = rowOffset.value; row < maxRowCount + rowOffset.value; row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // x = pix * 2 + 1, y = passRow * 2.
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 192 ) >> 6 ]), (pix * 2) + 1,(passRow * 2));pix++;
                            }
                            if( pix < maxRowWidth ){   
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter] & 48 ) >> 4 ]), (pix * 2) + 1,(passRow * 2));pix++;
                            }
                            if( pix < maxRowWidth ){   
                                gridImage.setPixel(new SolidPixelWriter(colors[ ( workingRow[bitSetter]  & 12 ) >> 2 ]), (pix * 2) + 1,(passRow * 2));pix++;                                
                            }
                            if( pix < maxRowWidth ){   
                                gridImage.setPixel(new SolidPixelWriter(colors[( workingRow[bitSetter]  & 3) ]), (pix * 2) + 1,(passRow * 2));pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    rowOffset.value += maxRowCount;
                    return;
                }
                case 7:
                {
                    // every pixel of every 2nd row from y = 1
                    int maxRowCount = (( ( height / 8 ) + ( ( height % 8 ) == 8 ? 1 : 0 )) * 4 )
                                    + ((  ( height % 8 ) >= 6 &&  ( height % 8 ) < 8 ) ? 3 : 0 )
                                    + ((  ( height % 8 ) >= 4 &&  ( height % 8 ) < 6 ) ? 2 : 0 )
                                    + ((  ( height % 8 ) >= 2 &&  ( height % 8 ) < 4 ) ? 1 : 0 );
                    // Rows sit at y = 1, 3, 5... and number height / 2, built like pass 6's
                    // columns because height % 8 is never 8. Columns cover every pixel: the terms
                    // add exactly width % 8 to (width / 8) * 8, so maxRowWidth equals width.
                    int maxRowWidth = (( ( width  / 8 ) + ( ( width  % 8 ) == 8 ? 1 : 0 )) * 8 )
                                    + ( ( width % 8 ) == 7 ? 7 : 0 )
                                    + ( ( width % 8 ) == 6 ? 6 : 0 )
                                    + ( ( width % 8 ) == 5 ? 5 : 0 )
                                    + ( ( width % 8 ) == 4 ? 4 : 0 )
                                    + ( ( width % 8 ) == 3 ? 3 : 0 )
                                    + ( ( width % 8 ) == 2 ? 2 : 0 )
                                    + ( ( width % 8 ) == 1 ? 1 : 0 );
                    int bitSetter = 0;
                    int rowBytes = ( maxRowWidth / 4 ) + ( maxRowWidth % 4 > 0 ? 1 : 0 );
                    int passRow = 0;
                    
                    for ( int row = rowOffset.value; row < ( maxRowCount + rowOffset.value); row++ )
                    {
                        workingRow = unfilterRow(pixels, row, samplesPerPixel, previousRow, rowBytes, filterByte);
                        bitSetter = 0;
                        for ( int pix = 0; pix < maxRowWidth; )
                        {
                            if( pix < maxRowWidth ){
                                // x = pix, y = passRow * 2 + 1.
                                gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[bitSetter] & 192) >> 6]), pix, (passRow * 2) + 1);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[bitSetter] & 48) >> 4]), pix, (passRow * 2) + 1);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[(workingRow[bitSetter] & 12) >> 2]), pix, (passRow * 2) + 1);pix++;
                            }
                            if( pix < maxRowWidth ){
                                gridImage.setPixel(new SolidPixelWriter(colors[workingRow[bitSetter] & 3]), pix, (passRow * 2) + 1);pix++;
                            }
                            bitSetter += samplesPerPixel;
                            if (stopAfterFirst) break;
                        }
                        previousRow = workingRow;
                        passRow++;
                        if (stopAfterFirst) break;
                    }
                    // After this pass, rowOffset holds the total row count of all seven passes.
                    rowOffset.value += maxRowCount;
                    return;
                }
                default:
                    return;
            }
        }
        catch (ImageParsingException ipe) { throw wrapException(ipe); }
    }

    /**
     * Hands back its argument unchanged, so each catch that calls it rethrows the same exception
     * object.
     */
    private static ImageParsingException wrapException(ImageParsingException m) {
        return m;
    }

    /**
     * Guards the long buffer sizes. A negative value or one above Integer.MAX_VALUE throws
     * ImageParsingException with the byte count; otherwise the value is narrowed to int without
     * loss.
     */
    private static int bufferSize(long size) {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new ImageParsingException("Image dimensions are too large: " + size + " bytes required.");
        }
        return (int) size;
    }

    /**
     * Copies text into a new char array and XORs the char when the text has exactly one character;
     * longer text is copied as is.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * XORs each char in place with key combined with a value chosen by the index modulo 7, then
     * returns the interned String built from the array; only the static initializer calls it.
     */
    private static String stringFromChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
	
}
