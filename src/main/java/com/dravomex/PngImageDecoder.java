package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
  * Provides conversion from the PNG image format to the
  * GridImage format.
  *
  */
public class PngImageDecoder extends PngDecoder
{
    /**
     * Image height in pixels, copied from the wrapped PNG image in the constructor and used to
     * size buffers and to count rows in each interlace pass.
     */
    int height = 0;
    /**
     * Image width in pixels, copied from the wrapped PNG image in the constructor; with height it
     * fixes the pixel count and each pass's column count.
     */
    int width = 0;
    /**
     * Each decoded pixel is read as four consecutive bytes, the first three as colour channels and
     * the fourth as alpha, so buffer sizes and row strides here assume four bytes per pixel.
     */
    int bytesPerPixel = 4;

    /**
     * Message prefixes for inflate failures: index 0 is used for non-interlaced data and index 1
     * for interlaced data.
     */
    private static final String errorMessages[];

    // Decodes the packed error message table.
    static
    {
        // Two slots are allocated and prefilled so that a slot the loop below never writes still
        // holds a String rather than null when used in an exception message.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        // The first chunk is 20 characters long. Each later chunk's length is read from the single
        // character that follows the previous chunk.
        char chunkLength = '\u0014';
        int pos = -1;

        while (!packed.isEmpty())
        {
            // Advancing pos skips the length character. On the first pass it moves from -1 to 0,
            // so the first chunk covers characters 0 to 19 and its length character sits at 20.
            pos++;
            String message = decryptString( 42, toXorChars( packed.substring( pos, pos + chunkLength ) ) );
            decoded[index++] = message;

            // The loop stops once pos reaches the end of the packed text. Otherwise the character
            // at pos gives the next chunk's length, and the next iteration steps past it.
            if( ( pos += chunkLength ) >= length )
            {
                break;
            }

            chunkLength = packed.charAt( pos );
        }

        errorMessages = decoded;
    }

    /**
      * Constructs a PNG image decoder.
      */
    public PngImageDecoder( PngImage2 png )
    {
        super( png );
        height = super.getPngImage().getHeight();
        width = super.getPngImage().getWidth();
    }

  /**
   * Convert the PNG image to a GridImage and return it.
   */
    @Override
    public GridImage getImage( PixelFormat destcolormodel )
    {
        // The PNG image data is one zlib stream, so a single Inflater fed the whole data supplies
        // the raw filtered scanlines for either layout.
        Inflater decompresser = new Inflater();
        decompresser.setInput( getPngImage().getImageData() );
        byte[] result = null;
        IntHolder filterType = new IntHolder(0);
        byte[] unFilteredData;
        byte[] scanLine = null;
        GridImage image;

    if( getPngImage().getInterlace() == 0 )
    {
        // The buffer holds every pixel plus one filter byte per row. For a 10x3 image that is
        // 3*10*4 + 3 = 123 bytes.
        scanLine = new byte[ scanLineSize( height ) ];

        try
        {
            // One inflate call writes into the buffer sized for the whole image. A corrupt stream
            // surfaces as DataFormatException and is rethrown as ImageParsingException.
            decompresser.inflate( scanLine );
        }

        catch( DataFormatException e )
        {
            throw new ImageParsingException(errorMessages[0] + e);
        }

        // The background flag is set before any pixel is written and cleared after the last one,
        // bracketing all setPixel calls on this image.
        image = new GridImage( height, width, destcolormodel );
        image.setBackGround(true);

        for( int line = 0; line < height; line ++ )
        {
            // The previously unfiltered row is passed as the reference row. It is null for the
            // first line, so filters that look at the row above have nothing to read there. The
            // same filterType holder is shared across all rows.
            unFilteredData = unfilterRow( scanLine, line, bytesPerPixel,
                                          result, width, filterType );

            // col advances by four inside the argument list. Java evaluates arguments left to
            // right, so the bytes are taken in order as red, green, blue and alpha, while offset
            // counts the x coordinate.
            for( int col = 0, offset = 0; col < unFilteredData.length; )
            {
                // Alpha is scaled from an unsigned byte to 0..1. For example, 0x80 becomes
                // 128/255, about 0.502, and 0xFF becomes 1.0.
                image.setPixel( new AlphaColor( unFilteredData [col++],
                                                unFilteredData [col++],
                                                unFilteredData [col++],
                                                (float) (unFilteredData [col++] & 0xFF) / 255 ),
                                                offset++, line );
            }

            // The row just unfiltered becomes the reference row for the next line.
            result = unFilteredData;
        }

  image.setBackGround(false);
        return( image );
    }

  else
  {
        // Interlaced data carries one filter byte per row of each of the seven reduced images, so
        // the filter-byte count comes from bytesPerRow(height) in PngDecoder rather than from
        // height.
        scanLine = new byte[ scanLineSize( super.bytesPerRow( height ) ) ];

        try
        {
      decompresser.inflate( scanLine );
        }

        catch( DataFormatException e )
        {
            throw new ImageParsingException(errorMessages[1] + e);
        }

        image = new GridImage( height, width, destcolormodel );
        image.setBackGround(true);

        // Adam7 always has seven passes. They must run in order, because each pass's rows follow
        // the previous pass's rows in the inflated buffer.
        int pass = 1, numPasses = 7;
        // scanLineOffset accumulates the rows consumed by earlier passes and gives each pass its
        // starting row. fileOffset is passed to every unfilterRow call across all passes.
        IntHolder scanLineOffset = new IntHolder( 0 );
        IntHolder fileOffset = new IntHolder( 0 );

        for(; pass <= numPasses; pass++ )
        {
            decodeInterlacePass( pass, scanLine, image,
                                 scanLineOffset, fileOffset );
        }

        image.setBackGround(false);
        return( image );
        }
    }

    /**
      * Decodes one Adam7 interlace pass into the image, advancing
      * scanLineOffset by the number of lines the pass consumed.
      */
    private void decodeInterlacePass( int pass, byte[] scanLine,
                                      GridImage image, IntHolder scanLineOffset,
                                      IntHolder fileOffset )
    {
        byte[] unFilteredData;
        byte[] inputData = null;
        // endLine receives the number of rows in this pass and outputRowLen the number of pixels
        // in each of its rows. Both are derived from height and width modulo 8 according to the
        // Adam7 grid.
        int startLine, endLine=0, outputRowLen=0;

        switch( pass )
  {
            case 1:

                // Pass 1 takes rows 0, 8, 16 and so on. A height of 10 gives 1 + 10/8 = 2 rows, at
                // y = 0 and 8.
                endLine = (height % 8 >= 1 ? 1 : 0) + (height / 8);

                outputRowLen = (width % 8 >= 1 ? 1 : 0) +
                               (width / 8);
                break;

            case 2:

                endLine = (height % 8 >= 1 ? 1 : 0) +
                          (height / 8);

                // Pass 2 starts at x = 4 with step 8, so a partial block adds a column only when
                // width % 8 is at least 5. A width of 10 gives 1 column, at x = 4.
                outputRowLen = (width % 8 >= 5 ? 1 : 0) +
                               (width / 8);
                break;

            case 3:

                endLine = (height % 8 >= 5 ? 1 : 0) +
                          (height / 8);

                // Pass 3 uses columns 0, 4, 8 and so on. A width of 10 gives 1 + (0 + 1) * 2 = 3
                // columns, at x = 0, 4 and 8.
                outputRowLen = (width % 8 >= 1 && width % 8 < 5 ? 1 : 0) +
                               ((width % 8 >= 5 ? 1 : 0) +
                               (width / 8)) * 2;
                break;

            case 4:

                // Pass 4 uses rows 0, 4, 8 and so on. A height of 10 gives 1 + (0 + 1) * 2 = 3
                // rows.
                endLine = (height % 8 >= 1 && height % 8 < 5 ? 1 : 0) +
                          ((height % 8 >= 5 ? 1 : 0) +
                           (height / 8)) * 2;

                outputRowLen = (width % 8 >= 3 && width % 8 < 7 ? 1 : 0) +
                               ((width % 8 >= 7 ? 1 : 0) +
                                (width / 8)) * 2;
                break;

            case 5:

                endLine = (height % 8 >= 3 && height % 8 < 7 ? 1 : 0) +
                          ((height % 8 >= 7 ? 1 : 0) +
                           (height / 8)) * 2;

                outputRowLen = (width % 8 >= 1 && width % 8 < 3 ? 1 : 0) +
                               (width % 8 >= 3 && width % 8 < 5 ? 2 : 0) +
                               (width % 8 >= 5 && width % 8 < 7 ? 3 : 0) +
                               ((width % 8 >= 7 ? 1 : 0) +
                                (width / 8)) * 4;
                break;

            case 6:

                endLine = (height % 8 >= 1 && height % 8 < 3 ? 1 : 0) +
                          (height % 8 >= 3 && height % 8 < 5 ? 2 : 0) +
                          (height % 8 >= 5 && height % 8 < 7 ? 3 : 0) +
                          ((height % 8 >= 7 ? 1 : 0) +
                           (height / 8)) * 4;

                outputRowLen = (width % 8 >= 2 && width % 8 < 4 ? 1 : 0) +
                               (width % 8 >= 4 && width % 8 < 6 ? 2 : 0) +
                               (width % 8 >= 6 ? 3 : 0) +
                               (width / 8) * 4;
                break;

            case 7:

                endLine = (height % 8 >= 2 && height % 8 < 4 ? 1 : 0) +
                          (height % 8 >= 4 && height % 8 < 6 ? 2 : 0) +
                          (height % 8 >= 6 ? 3 : 0) +
                          (height / 8) * 4;

                // Pass 7 covers every column, so the sum reduces to width. Its rows are the odd
                // ones, and a height of 10 gives 1 + 4 = 5 rows, at y = 1, 3, 5, 7 and 9.
                outputRowLen = (width % 8 == 7 ? 7 : 0) +
                               (width % 8 == 6 ? 6 : 0) +
                               (width % 8 == 5 ? 5 : 0) +
                               (width % 8 == 4 ? 4 : 0) +
                               (width % 8 == 3 ? 3 : 0) +
                               (width % 8 == 2 ? 2 : 0) +
                               (width % 8 == 1 ? 1 : 0) +
                               (width / 8) * 8;

                break;

            default:
                // A pass number outside 1..7 writes nothing and leaves scanLineOffset unchanged.
                return;
        }

        if( outputRowLen == 0 ) endLine = 0; // a pass with no columns holds no rows, not even their filter bytes
        // line runs over absolute row indices in the inflated buffer, starting after the rows of
        // earlier passes, while rowCount restarts at zero for each pass's y coordinate.
        startLine = scanLineOffset.value;

  switch( pass )
        {
            case 1:
                // This loop bounds line by endLine rather than startLine + endLine and uses line
                // directly for y. That only matches the other passes because pass 1 runs first,
                // when scanLineOffset is still 0.
                for( int line = startLine; line < endLine;
                     line++ )
                {
                    // inputData starts as null in every call, so the first row of each pass is
                    // unfiltered with no row above it, as each Adam7 pass forms its own reduced
                    // image.
                    unFilteredData =
                             super.unfilterRow( scanLine, line,
                             bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

        for( int col = 0, offset = 0; col < outputRowLen; col++ )
                {
                    // Pass 1 pixels land on the 8x8 grid starting at (0,0). The stride of
                    // bytesPerPixel keeps offset on the first byte of each pixel.
                    image.setPixel( new AlphaColor( unFilteredData [offset],
                                          unFilteredData [offset + 1] ,
                                          unFilteredData [offset + 2],
                                          (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                          col * 8, line * 8 );
                    offset += bytesPerPixel;
                }

                inputData = unFilteredData;
            }

             scanLineOffset.value += endLine;
                     break;

                case 2:

                    for( int line = startLine, rowCount = 0; line < endLine +
                         startLine; line++ )
                {
                    unFilteredData =
                             unfilterRow( scanLine, line,
                             bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                        for( int col = 0, offset = 0; col < outputRowLen; col++ )
                   {
                            // Pass 2 pixels land at x = col*8 + 4 and y = rowCount*8.
                            image.setPixel(  new AlphaColor( unFilteredData [offset],
                                                             unFilteredData [offset + 1] ,
                                                             unFilteredData [offset + 2],
                                                             (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                                     col * 8 + 4, rowCount * 8 );
                        offset += bytesPerPixel;
            }

             inputData = unFilteredData;
             rowCount++ ;
         }

                scanLineOffset.value += endLine;
                break;

            case 3:

                for( int line = startLine, rowCount = 0; line < endLine +
                     startLine; line++ )
                {
                    unFilteredData =
                             unfilterRow( scanLine, line,
                             bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                    for( int col = 0, offset = 0; col < outputRowLen; col++ )
                    {
                        // Pass 3 pixels land at x = col*4 and y = rowCount*8 + 4, filling the
                        // lower half of each 8x8 block.
                        image.setPixel( new AlphaColor( unFilteredData [offset],
                                              unFilteredData [offset + 1] ,
                                              unFilteredData [offset + 2],
                                              (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                              col * 4,  rowCount * 8 + 4  );
                        offset += bytesPerPixel;
                    }

                    inputData = unFilteredData;
          rowCount++ ;
                }

                        scanLineOffset.value += endLine;
                        break;

          case 4:

            for( int line = startLine, rowCount = 0; line < endLine +
                 startLine; line++ )
                {
                    unFilteredData =
                             unfilterRow( scanLine, line,
                             bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                    for( int col = 0, offset = 0; col < outputRowLen; col++ )
                    {
                        // Pass 4 pixels land at x = col*4 + 2 and y = rowCount*4.
                        image.setPixel( new AlphaColor( unFilteredData [offset],
                                              unFilteredData [offset + 1] ,
                                              unFilteredData [offset + 2],
                                              (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                              col * 4 + 2, rowCount * 4);

                        offset += bytesPerPixel;
                    }

                    inputData = unFilteredData;
                    rowCount++ ;
                }

               scanLineOffset.value += endLine;
               break;

            case 5:

                for( int line = startLine, rowCount = 0; line < endLine +
                    startLine; line++ )
                  {
                    unFilteredData =
                             unfilterRow( scanLine, line, bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                    for( int col = 0, offset = 0; col < outputRowLen; col++ )
                    {
                        // Pass 5 pixels land at x = col*2 and y = rowCount*4 + 2.
                        image.setPixel( new AlphaColor( unFilteredData [offset],
                                              unFilteredData [offset + 1] ,
                                              unFilteredData [offset + 2],
                                              (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                              col * 2, rowCount * 4 + 2 );

                        offset += bytesPerPixel;
                    }

                    inputData = unFilteredData;
                    rowCount++ ;
                }

                       scanLineOffset.value += endLine;
                       break;

            case 6:

                for( int line = startLine, rowCount = 0; line < endLine +
                     startLine; line++ )
                {
                    unFilteredData =
                             unfilterRow( scanLine, line, bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                    for( int col = 0, offset = 0; col < outputRowLen; col++ )
                    {
                        // Pass 6 pixels land at x = col*2 + 1 and y = rowCount*2.
                        image.setPixel( new AlphaColor( unFilteredData [offset],
                                              unFilteredData [offset + 1] ,
                                              unFilteredData [offset + 2],
                                              (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                              col * 2 + 1,
                                              rowCount * 2);

                        offset += bytesPerPixel;
                    }

                    inputData = unFilteredData;
                    rowCount++ ;
                }

                       scanLineOffset.value += endLine;
                       break;

         case 7:

                for( int line = startLine, rowCount = 0; line < endLine +
                     startLine; line++ )
                {
                    unFilteredData =
                             unfilterRow( scanLine, line,
                             bytesPerPixel,
                             inputData,
                             outputRowLen, fileOffset );

                    for( int col = 0, offset = 0; col < outputRowLen;
                        col++  )
                    {
                        // Pass 7 fills every column of the odd rows, at y = rowCount*2 + 1.
                        image.setPixel( new AlphaColor( unFilteredData [offset],
                                              unFilteredData [offset + 1] ,
                                              unFilteredData [offset + 2],
                                              (float) (unFilteredData [offset + 3] & 0xFF) / 255 ),
                                              col,  rowCount * 2 + 1 );
                        offset += bytesPerPixel;
                    }

                    inputData = unFilteredData;
                    rowCount++ ;
                }

                      scanLineOffset.value += endLine;
                      break;
              }
    }

  /**
   * Returns the size of the pixel data plus the given number of
   * filter bytes, checked against the largest possible array.
   */
  private int scanLineSize( long filterBytes )
  {
    // The product is computed in long so that large dimensions cannot wrap. For example, 40000 x
    // 40000 x 4 is 6.4e9, above Integer.MAX_VALUE, and is rejected instead of yielding a wrong
    // positive or negative int.
    long size = ( (long) height * width * bytesPerPixel ) + filterBytes;

    // Negative dimensions or a negative filter count are rejected as well, so the returned value
    // is always a usable array length.
    if( height < 0 || width < 0 || filterBytes < 0 || size > Integer.MAX_VALUE )
    {
      throw new ImageParsingException( "Invalid image dimensions: " + width + "x" + height );
    }

    return (int) size;
  }

  private static char[] toXorChars(String s)
  {
    // Only a one-character string is altered, with its single character XORed with 52. Longer
    // strings come back as their plain character array.
    char c[] = s.toCharArray();

    if(c.length == 1)
    {
      c[0] = (char) (c[0] ^ 52);
    }

    return c;
  }

  private static String decryptString(int w, char ac[])
  {
    // Each character is XORed with w combined with one of seven constants, chosen by the
    // character's position modulo 7, and the result is interned.
    for(int x = 0; x < ac.length; x++)
      ac[x] = (char) (ac[x] ^ (w ^ (x % 7 == 1 ? 127 :
                  x % 7 == 2 ? 92 :
                  x % 7 == 5 ? 9 :
                  x % 7 == 0 ? 2 :
                  x % 7 == 3 ? 51 :
                  x % 7 == 4 ? 91 : 52)));

    return (new String(ac)).intern();
  }

  private static ImageParsingException rethrow(ImageParsingException ioexception)
  {
    return ioexception;
  }
}
