/*
 * Builds a PDF417 two-dimensional barcode and draws it on a page as a bitmap. A constructor or
 * setValue stores the data as bytes in value. encodeCodeWords runs lazily from draw,
 * getSymbolWidth or getSymbolHeight. It turns the bytes into data codewords with MultiModeEncoder,
 * settles the error-correction level, and fixes the row and column grid with one of three layout
 * methods. It then prepends a length descriptor, pads with 900, and appends Reed-Solomon
 * codewords. The draw methods then turn each row into module bits through writeDigitBars and pass
 * them to the PageWriter, in full or compact form.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Represents a PDF417 barcode symbology.
 *
 */
public class Pdf417 extends Dim2Barcode
{
   protected Pdf417Encoder pdf417Encoder;
   /**
    * -1 means no row count has been given; encodeCodeWords tests cols against -1 to choose
    * layoutFixedColumns.
    */
   protected int rows = -1;
protected int cols = -1;
   protected byte[] value;
   protected int[] codeWords = new int[0];
   /**
    * Replaced by encodeCodeWords with the descriptor, data, 900 padding and error-correction
    * codewords, in the order the draw methods read them row by row.
    */
   protected int[] paddedCodeWords = new int[1024];
   /**
    * -1 means unset; any other value makes encodeCodeWords size the grid with
    * calculateColumnsAndRows, which requires a value below 1.
    */
   protected float aspectRatio = -1;
   protected float height;
   protected float originX;
   protected float originY;
   protected float width;
   protected float yDimension;
   /**
    * While AUTO, encodeCodeWords picks a level from the data codeword count and stores that level
    * here, so later encodes use the picked level.
    */
   protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;
   protected int errorCorrectionValue;
   protected int errorCodewordCount;
   protected int codeWordCount;
   protected int symbolLengthDescriptor;
   /**
    * Number of 900 codewords needed so that descriptor, data, padding and error codewords exactly
    * fill rows times cols.
    */
   protected int paddingCodewords;
   protected int[] errorCorrections;
   /**
    * Selects the narrower width formula (35 instead of 69 extra modules) and the compact stop
    * pattern, with no right row indicator.
    */
   private boolean compactPdf417 = false;
   protected Compaction compaction = Compaction.AUTOMATIC;
   private String text;
   private boolean built = false;
   /**
    * Fixes both rows and columns and sets dimensionsSet, so encodeCodeWords checks the grid with
    * validateLayout instead of deriving it, unless an aspect ratio is set.
    */
   Pdf417( String text, float x, float y, int columns, int rows, float xDimension )
   { super( x, y );
      this.text = text;
      try
      {
         // If the messages entry is empty, the platform default charset is used; otherwise the
         // entry names the charset, and an unknown name becomes a GeneratorException.
         value = (messages[ 16 ].isEmpty() ? text.getBytes() : text.getBytes(messages[ 16 ]));
      }
      catch ( UnsupportedEncodingException ex )
      { 
         throw new GeneratorException( messages[ 4 ] + ex );
      }
      
      cols = columns;
      this.rows = rows;
      dimensionsSet = true;
      super.setXDimension( xDimension );
   }

   /**
    * The bytes are encoded as given, with no charset conversion.
    */
   Pdf417( byte[] value, float x, float y, int columns, int rows, float xDimension )
   { super( x, y );
      this.value = value;
         
      cols = columns;
      this.rows = rows;
      dimensionsSet = true;
      super.setXDimension( xDimension );
   }

   /**
    * Only the column count is fixed; rows stays -1 and dimensionsSet false, so layoutFixedColumns
    * derives the rows.
    */
   public Pdf417( String text, float x, float y, int columns, float xDimension )
   { super( x, y );
      this.text = text;

      try
      {
         value = (messages[ 16 ].isEmpty() ? text.getBytes() : text.getBytes(messages[ 16 ]));
      }
      catch ( UnsupportedEncodingException ex )
      { 
         throw new GeneratorException( messages[ 2 ] + ex );
      }
         
      cols = columns;
      super.setXDimension( xDimension );
   }

   public Pdf417( byte[] value, float x, float y, int columns, float xDimension )
   { super( x, y );
      this.value = value;
         
      cols = columns;
      super.setXDimension( xDimension );
   }

   public ErrorCorrection getErrorCorrectionLevel
   (  )
   { return errorCorrectionLevel;
   }

   /**
    * codeWords is empty until encodeCodeWords has run, so these limits can only reject a level
    * after an encode, for example after getSymbolWidth. At 415 or more data codewords LEVEL8 is
    * refused, at 671 LEVEL7 as well, and at 799 LEVEL6 as well.
    */
   public void setErrorCorrection( ErrorCorrection level )
   {
      if ( codeWords.length >= 415 && level == ErrorCorrection.LEVEL8 )
      {
         throw new GeneratorException( messages[ 15 ] );
      }
      
      if ( codeWords.length >= 671 && ( level == ErrorCorrection.LEVEL7 || level == ErrorCorrection.LEVEL8 ) )
      {
         throw new GeneratorException( messages[ 10 ] );
      }
      
      if ( codeWords.length >= 799 && ( level == ErrorCorrection.LEVEL6 || level == ErrorCorrection.LEVEL7 || level == ErrorCorrection.LEVEL8 ) )
      {
         throw new GeneratorException( messages[ 3 ] );
      }
       
      errorCorrectionLevel = level;
   }

   /**
    * Maps the data codeword count to a level; for example 50 gives LEVEL3. A count of 0 or above
    * 863 falls through to LEVEL1.
    */
   ErrorCorrection selectErrorCorrectionLevel( int count )
   {
      if ( count >= 1 && count <= 10 )
         return ErrorCorrection.LEVEL1;
      else if ( count >= 11 && count <= 40 )
         return ErrorCorrection.LEVEL2;
      else if ( count >= 41 && count <= 160 )
         return ErrorCorrection.LEVEL3;
      else if ( count >= 161 && count <= 320 )
         return ErrorCorrection.LEVEL4;
      else if ( count >= 321 && count <= 863 )
         return ErrorCorrection.LEVEL5;
      else
         return ErrorCorrection.LEVEL1;
   }

   void calculateColumnsAndRows(  )
   { 
      // Rows are always three modules tall, so yDimension / xDimension inside the formula below is
      // 3.
      yDimension = 3 * this.getXDimension(  );
      if ( aspectRatio >= 1 )
      {
         throw new GeneratorException( messages[ 6 ] );
      }
      
      // Solve the quadratic for the column count that matches the aspect ratio.
      float root = ( float )Math.pow( ( ( 4 * ( 17 * aspectRatio ) * ( float )( ( codeWordCount + 1 + errorCodewordCount ) * ( yDimension / this.getXDimension(  ) ) ) ) + ( float )Math.pow( ( ( 73 * aspectRatio - 4 ) ), 2 ) ), 0.5f );
      // Worked case: aspect 0.5 and n = codeWordCount + 1 + errorCodewordCount = 100 gives root =
      // sqrt(4*8.5*300 + 32.5^2) ≈ 106.1, numerator ≈ 73.6, denominator 17, so cols = 4.
      float numerator = ( -1 * ( 73 * aspectRatio - 4 ) ) + root;
      float denominator = ( 2 * ( 17 * aspectRatio ) );
      float quietZoneWidth = ( 2 * this.getXDimension(  ) );
      float quietZoneHeight = ( 2 * this.getXDimension(  ) );
      cols = ( int )( numerator / denominator );
      // rows is n / cols + 1, lowered by one when n divides evenly, giving the ceiling of n /
      // cols: n=100 and cols=4 give 26, then 25; n=101 keeps 26.
      rows = ( ( codeWordCount + 1 + errorCodewordCount ) / cols ) + 1;
      if ( ( cols * rows ) >= ( codeWordCount + 1 + errorCodewordCount + cols ) )
      {
         rows--;
      }
      
      // When the grid does not fit or reaches 929 cells, paddingCodewords keeps whatever value it
      // already had.
      if ( codeWordCount + 1 + errorCodewordCount <= cols * rows && cols * rows < 929 )
      {
         paddingCodewords = ( cols * rows ) - ( codeWordCount + 1 + errorCodewordCount );
      }
      
      if ( compactPdf417 )
      {
         // Each codeword column is 17 modules wide; for example 4 columns give 35 + 68 = 103
         // modules compact or 137 full, times the x-dimension.
         width = ( 35 + ( 17 * cols ) ) * this.getXDimension(  );
      }
      else
      {
         width = ( 69 + ( 17 * cols ) ) * this.getXDimension(  );
      }
      
      height = ( yDimension ) * ( rows );
      // The limits of 30 columns and 90 rows are checked only after the sizes are computed, so
      // width and height are already overwritten when these throw.
      if ( cols > 30 )
      {
         throw new GeneratorException( messages[ 0 ] );
      }
      
      if ( rows > 90 )
      {
         throw new GeneratorException( messages[ 17 ] );
      }
      
   }

   /**
    * Derives the row count from a fixed column count, with at least 3 rows. For example cols=5
    * with n=10 gives 3, then 2 because 10 divides evenly, then back to 3, leaving 5 padding
    * codewords.
    */
   void layoutFixedColumns(  )
   {
      yDimension = 3 * this.getXDimension(  );
      float quietZoneWidth = ( 2 * this.getXDimension(  ) );
      float quietZoneHeight = ( 2 * this.getXDimension(  ) );
      if ( cols > 30 )
      {
         throw new GeneratorException( messages[ 14 ] );
      }
      
      rows = ( codeWordCount + 1 + errorCodewordCount ) / cols + 1;
      if ( ( cols * rows ) >= ( codeWordCount + 1 + errorCodewordCount + cols ) )
      {
         rows--;
      }
      
      if ( rows < 3 )
         rows = 3;
   
      if ( codeWordCount + 1 + errorCodewordCount <= cols * rows && cols * rows < 929 )
      {
         paddingCodewords = ( cols * rows ) - ( codeWordCount + 1 + errorCodewordCount );
      }
      
      if ( compactPdf417 )
      {
         width = ( 35 + ( 17 * cols ) ) * this.getXDimension(  );
      }
      else
      {
         width = ( 69 + ( 17 * cols ) ) * this.getXDimension(  );
      }
      
      height = ( yDimension ) * ( rows );
      if ( rows > 90 )
      {
         throw new GeneratorException( messages[ 13 ] );
      }
      
   }

   /**
    * Checks a grid given by the caller: rows at least 3, cols at most 30, rows at most 90, and at
    * most 929 cells. It must also have strictly more cells than n, and under AUTOMATIC compaction
    * more than n + 2. For example 4×10 = 40 cells reject n = 38 only under AUTOMATIC and leave 3
    * padding codewords for n = 37.
    */
   void validateLayout(  )
   { 
      if ( rows < 3 )
         throw new GeneratorException( messages[ 8 ] );
   
      yDimension = 3 * this.getXDimension(  );
      float quietZoneWidth = ( 2 * this.getXDimension(  ) );
      float quietZoneHeight = ( 2 * this.getXDimension(  ) );
      if ( cols > 30 || rows > 90 )
      {
         throw new GeneratorException( messages[ 12 ] );
      }
          
      if ( cols * rows > 929 )
         throw new GeneratorException( messages[ 5 ] );
      
      if ( compaction == Compaction.AUTOMATIC )
      {
         if ( cols * rows <= ( codeWordCount + 1 + errorCodewordCount + 2 ) )
         {
            throw new GeneratorException( messages[ 1 ] );
         }
      }
      
      if ( cols * rows <= ( codeWordCount + 1 + errorCodewordCount ) )
      {
         throw new GeneratorException( messages[ 9 ] );
      }
      
      paddingCodewords = ( cols * rows ) - ( codeWordCount + 1 + errorCodewordCount );
      if ( compactPdf417 )
      {
         width = ( 35 + ( 17 * cols ) ) * this.getXDimension(  );
      }
      else
      {
         width = ( 69 + ( 17 * cols ) ) * this.getXDimension(  );
      }
            
      height = ( yDimension ) * ( rows );
      dimensionsSet = true;
   }

   boolean isBuilt(  )
   {
      return built;
   }

   void setBuilt( boolean built )
   {
      this.built = built;
   }

   /**
    * Set by the rows-and-columns constructors and by validateLayout; while true and no aspect
    * ratio is set, encodeCodeWords validates rather than derives the grid.
    */
   private boolean dimensionsSet = false;
   boolean isDimensionsSet(  )
   {
      return dimensionsSet;
   }

   void setDimensionsSet( boolean dimensionsSet )
   {
      this.dimensionsSet = dimensionsSet;
   }

   /**
    * One bit per module, true for a bar; moduleIndex is the write cursor shared by all
    * writeDigitBars calls and reset by each draw method.
    */
   private BitSet modules;
   private int moduleIndex = 0;
   // Digits alternate between space widths (even positions) and bar widths (odd positions).
   private void writeDigitBars( String widths )
   { 
      // Each character is read as a decimal width and that many modules are appended, so "3112"
      // appends three spaces, one bar, one space and two bars.
      int bar;
      int barWidth;
      int position = 0;
   
      for ( ; position < widths.length(  ); position++ )
      {
         barWidth = Character.digit( widths.charAt( position ), 10 );
         if ( position % 2 == 0 )
         {
            for ( bar = 0; bar < barWidth; bar++ )
            {
               modules.set( moduleIndex,false );
               moduleIndex++;
            }
            
            
         }
         else
         {
            for ( bar = 0; bar < barWidth; bar++ )
            {
               modules.set( moduleIndex,true );
               moduleIndex++;
            }
            
         }
          
      }
       
   }

   private void drawFullBitmap( PageWriter writer )
   { 
      int codeWordIndex = 0;
      int column;
      int row = 1;
      moduleIndex = 0;
      writer.setGraphicsMode(  );
      writer.setFillColor( super.getColor(  ) );
      // Sized for 69 + 17·cols modules per row as a starting capacity; the BitSet grows if more
      // bits are set.
      modules = new BitSet( ( 69 + ( cols * 17 ) ) * ( rows ) );
      float symbolWidth = this.getSymbolWidth( );
    
   
      // Each row is start pattern, left row indicator, cols codewords taken in order from
      // paddedCodeWords, right row indicator and stop pattern. This reads rows × cols entries,
      // which encodeCodeWords makes the array length when padding was computed.
      for ( row = 1; row <= rows; row++ )
      {
         writeDigitBars( LatchCode.startPattern(  ) );
         writeDigitBars( getStartPattern( row ) );
         for ( column = 1; column <= cols; column++ )
         {
            writeDigitBars( LatchCode.codewordPattern( paddedCodeWords[ codeWordIndex++ ], row ) );
         }
          
         writeDigitBars( getEndPattern( row ) );
         writeDigitBars( LatchCode.stopPattern(  ) );
      }
       
   
      // A module row is three modules tall, so each row becomes three times the pixels per
      // x-dimension.
      int rowHeight = 3 * this.getPixelsPerXDimension(  );
  
      // moduleIndex / rows is the module count of one row; scaleBits widens each module and
      // heightens each row to the pixel sizes given.
      byte[] bits = BarCode.scaleBits( modules, this.getPixelsPerXDimension(  ), rowHeight, moduleIndex / ( rows ), rows );
      writer.drawBitmap( this.getX(  ), this.getY(  ) + this.getSymbolHeight(  ), symbolWidth, this.getSymbolHeight(  ), ( moduleIndex / ( rows ) * this.getPixelsPerXDimension(  ) ), ( ( rows ) * rowHeight ), bits );
   }

   /**
    * Same row layout but without the right row indicator, and packs one pixel per module with no
    * scaling.
    */
   private void drawBitmap( PageWriter writer )
   { 
      int codeWordIndex = 0;
      int column;
      int row = 1;
      moduleIndex = 0;
      writer.setGraphicsMode(  );
      writer.setFillColor(super.getColor(  ) );
      modules = new BitSet( ( 69 + ( cols * 17 ) ) * ( rows ) );

 
      float symbolWidth = this.getSymbolWidth(  );

   
      for ( row = 1; row <= rows; row++ )
      {
         writeDigitBars( LatchCode.startPattern(  ) );
         writeDigitBars( getStartPattern( row ) );
         for ( column = 1; column <= cols; column++ )
         {
            writeDigitBars( LatchCode.codewordPattern( paddedCodeWords[ codeWordIndex++ ], row ) );
         }
          
         writeDigitBars( LatchCode.stopPattern(  ) );
      }
       
   
      byte[] bits = BarCode.packBits( modules, moduleIndex, moduleIndex / ( rows ), rows );
      writer.drawBitmap( this.getX(  ), this.getY(  ) + this.getSymbolHeight(  ), symbolWidth, this.getSymbolHeight(  ), moduleIndex / ( rows ), rows, bits );
   }

   /**
    *Returns whether the compact PDF417 symbology should be used.
    */
   public boolean getCompactPdf417
   (  )
   {
      return compactPdf417;
   }

   /**
    *Sets whether the compact PDF417 symbology should be used.
    */
   public void setCompactPdf417( boolean compactPdf417 )
   {
      this.compactPdf417 = compactPdf417;
   }

   /** 
    *Draws the PDF417 symbol.
    *
    */
   public void drawSymbol( PageWriter writer )
   { 
   
      // When the document carries a tag, tagged content is opened before the bitmap and closed
      // after it.
      try
      {
         if ( writer.getDocument().getTag(  ) != null )
         {
            writer.setGraphicsMode(  );
            super.writeTagged( writer );
         }
         
      }
      catch ( GeneratorException ex )
      { 
         throw ex;
      }
      
   
      if ( !compactPdf417 )
      {
         drawFullBitmap( writer );
      }
      else
      {
         drawCompactBitmap( writer );
      }
      
   
      if ( writer.getDocument().getTag(  ) != null )
         Tag.closeTag( writer );
   }

   private void drawCompactBitmap( PageWriter writer )
   { 
  
      int codeWordIndex = 0;
      int column;
      int row = 1;
      moduleIndex = 0;
      writer.setGraphicsMode(  );
      writer.setFillColor(super.getColor(  ) );
      // The capacity uses the full-width 69, though compact rows omit the right indicator and use
      // the compact stop pattern, matching the 35-module width set during layout.
      modules = new BitSet( ( 69 + ( cols * 17 ) ) * ( rows ) );
      float symbolWidth = this.getSymbolWidth( );
 
   
      for ( row = 1; row <= rows; row++ )
      {
         writeDigitBars( LatchCode.startPattern(  ) );
         writeDigitBars( getStartPattern( row ) );
         for ( column = 1; column <= cols; column++ )
         {
            writeDigitBars( LatchCode.codewordPattern( paddedCodeWords[ codeWordIndex++ ], row ) );
         }
          
         writeDigitBars( LatchCode.compactStopPattern(  ) );
      }
       
      int rowHeight = 3 * this.getPixelsPerXDimension(  );
  
      byte[] bits = BarCode.scaleBits( modules, this.getPixelsPerXDimension(  ), rowHeight, moduleIndex / ( rows ), rows );
      writer.drawBitmap( this.getX(  ), this.getY(  ) + this.getSymbolHeight(  ), symbolWidth, this.getSymbolHeight(  ), ( ( moduleIndex / ( rows ) * this.getPixelsPerXDimension(  ) ) ), ( ( rows ) * rowHeight ), bits );
   }

   void drawRotated( PageWriter writer )
   {
      
      // A nonzero angle rotates the drawing around the barcode's x and y; resetDimensions restores
      // the previous state afterwards.
      if ( this.getAngle(  ) != 0 )
      {
         writer.setDimensionsSimpleRotate( this.getX(  ), this.getY(  ), this.getAngle(  ) );
         drawSymbol( writer );
         writer.resetDimensions( );
      }
      else
      {
         drawSymbol( writer );
      }
      
   }

   /**
    *Draws a Pdf417 on a Page.
    *
    */
   @Override
  public void draw( PageWriter writer )
   {
      try
      {
         // The relative-position state is set before encoding so that drawRotated and drawSymbol
         // place the bitmap against it.
         writer.setRelativeToState( super.getRelativeTo(  ), super.getIgnoreMargins(  ) );
         // encodeCodeWords sets built to true here, so the getSymbolWidth and getSymbolHeight
         // calls made while drawing reuse this encode.
         if ( !built )
            encodeCodeWords(  );   
      }
      catch ( GeneratorException ex )
      { 
         throw ex;
      }
      drawRotated( writer );
   }

   /**
    *Returns the compaction mode.
    *
    */
   public Compaction getCompaction
   (  )
   {
      return compaction;
   }

   /**
    *Sets the compaction mode.
    *
    */
   public void setCompaction( Compaction compaction )
   {
      this.compaction = compaction;
   }

   /**
    * Row cluster for the current row, cycling 0, 3, 6 over every three rows; it is recomputed by
    * each pattern lookup.
    */
   private int clusterIndex;
   /**
    * Picks the left row indicator. The table index is 30 per group of three rows, plus (rows-1)/3
    * in cluster 0, errorCorrectionValue*3 + (rows-1)%3 in cluster 3, or cols-1 in cluster 6. With
    * rows=10, cols=4 and value 2, rows 1, 2, 3 and 4 use indices 3, 6, 3 and 33.
    */
   private String getStartPattern( int row )
   {
      
      clusterIndex = ( ( row - 1 ) % 3 ) * 3;
      String pattern = "";
      if ( clusterIndex == 0 )
      {
         int index = ( ( 30 * ( ( row - 1 ) / 3 ) ) + ( ( rows - 1 ) / 3 ) );
         pattern = String.valueOf( LatchCode.cluster0Indicators[ index ] );
      }
      else if ( clusterIndex == 3 )
      {
         int index = ( ( ( 30 * ( ( row - 1 ) / 3 ) ) + errorCorrectionValue * 3 ) + ( ( rows - 1 ) % 3 ) );
         pattern = String.valueOf( LatchCode.cluster3Indicators[ index ] );
      }
      else if ( clusterIndex == 6 )
      {
         int index = ( 30 * ( ( row - 1 ) / 3 ) ) + ( cols - 1 );
         pattern = String.valueOf( LatchCode.cluster6Indicators[ index ] );
      }
          
   
      return pattern;
   }

   /**
    * Same indexing as getStartPattern with the three quantities rotated: cluster 0 uses cols-1,
    * cluster 3 uses (rows-1)/3, and cluster 6 uses the error-correction term.
    */
   private String getEndPattern( int row )
   {
      
      clusterIndex = ( ( row - 1 ) % 3 ) * 3;
      String pattern = "";
      if ( clusterIndex == 0 )
      {
         int index = ( ( 30 * ( ( row - 1 ) / 3 ) ) + ( cols - 1 ) );
         pattern = String.valueOf( LatchCode.cluster0Indicators[ index ] );
      }
      else if ( clusterIndex == 3 )
      {
         int index = ( 30 * ( ( row - 1 ) / 3 ) ) + ( ( rows - 1 ) / 3 );
         pattern = String.valueOf( LatchCode.cluster3Indicators[ index ] );
      }
      else if ( clusterIndex == 6 )
      {
         int index = ( ( ( 30 * ( ( row - 1 ) / 3 ) ) + errorCorrectionValue * 3 ) + ( ( rows - 1 ) % 3 ) );
         pattern = String.valueOf( LatchCode.cluster6Indicators[ index ] );
      }
          
   
      return pattern;
   }

   private void encodeCodeWords(  )
   { 
      
      MultiModeEncoder encoder = new MultiModeEncoder( value, compaction );
 
      codeWords = encoder.encode(  );
      codeWordCount = codeWords.length;
      
      if ( errorCorrectionLevel != ErrorCorrection.AUTO )
      {
         errorCorrectionValue = errorCorrectionLevel.getValue(  );
         // A level whose getValue is v adds 2^(v+1) error codewords, so v=1 adds 4 and v=2 adds 8.
         errorCodewordCount = ( int )( Math.pow( 2, ( errorCorrectionValue + 1 ) ) ); 
      }
      else
      {
         errorCorrectionLevel = selectErrorCorrectionLevel( codeWords.length );
         errorCorrectionValue = errorCorrectionLevel.getValue(  );
         errorCodewordCount = ( int )( Math.pow( 2, ( errorCorrectionValue + 1 ) ) );
      }			
      
      // Precedence: an aspect ratio overrides given dimensions, and given dimensions override a
      // bare column count.
      if ( aspectRatio != -1 )
         calculateColumnsAndRows(  );
      else if ( dimensionsSet )
         validateLayout(  );
      else if ( cols != -1 )
         layoutFixedColumns(  );
      
      built = true;
   
      // Worked case: 30 data codewords, 4 error codewords and cols=4 give 35 codewords in total, 9
      // rows and 1 pad codeword. The descriptor is then 32, the array 32 long, and 36 = 4×9 after
      // error correction is appended.
      symbolLengthDescriptor = 1 + codeWordCount + paddingCodewords;
      paddedCodeWords = new int[ 1 + codeWords.length + paddingCodewords ];
      paddedCodeWords[ 0 ] = symbolLengthDescriptor;
      System.arraycopy( codeWords, 0, paddedCodeWords, 1, codeWords.length );
      // Fill the remaining slots with pad codewords.
      for ( int index = 1 + codeWords.length; index < paddedCodeWords.length; index++ )
         paddedCodeWords[ index ] = 900;
   
      
      // Reed-Solomon runs over descriptor, data and padding together, so they must be final before
      // this call.
      errorCorrections = ReedSolomonEncoder.encode( paddedCodeWords, errorCorrectionLevel );
      int[] combined = new int[ paddedCodeWords.length + errorCorrections.length ];
      System.arraycopy( paddedCodeWords, 0, combined, 0, paddedCodeWords.length );
      // Error correction codewords are appended in reverse order.
      for ( int index = paddedCodeWords.length; index < combined.length; index++ )
         combined[ index ] = errorCorrections[ errorCorrections.length - ( index - paddedCodeWords.length + 1 ) ];   
   
      
      // Leaves paddedCodeWords as the full rows × cols sequence the draw methods consume.
      paddedCodeWords = new int[ combined.length ];
      System.arraycopy( combined, 0, paddedCodeWords, 0, combined.length );
   }

  @Override
  public float getSymbolHeight()
   {
      try
      {
         // Encodes only to compute height, then clears built, so the next draw encodes again and
         // uses settings changed since.
         if ( !built )
         {
            encodeCodeWords(  );
            built = false;
         }
         
      }
      catch ( GeneratorException ex )
      {
         throw ex;
      }
      
      return height;
   }

   @Override
   public float getSymbolWidth()
   {  
      // Same as getSymbolHeight: the width comes from the layout run inside encodeCodeWords, and
      // built is cleared again afterwards.
      try
      {
         if ( !built )
         {
            encodeCodeWords(  );
            built = false;
         }
         
      }
      catch ( GeneratorException ex )
      {
         throw ex;
      }
      
      return width;
   }

   /**
    *The value to encode in the PDF417 representation.
    *
    */
   public String getValue(  )
   {
      return text;
   }

  public void setValue( String text )
      
   {
      this.text = text;
      try
      {
         // The charset rule is the same as in the constructors but reads a different messages
         // entry.
         value = (messages[ 7 ].isEmpty() ? text.getBytes() : text.getBytes(messages[ 7 ]));
      }
      catch ( UnsupportedEncodingException ex )
      {  
         throw new GeneratorException( messages[ 11 ] + ex );
      }
      
   }

   @Override
   public float getXDimensionMils(  )
   {
      // A point is 1/72 inch, which is 13.888889 thousandths of an inch, so an x-dimension of 1
      // point gives about 13.89 mils.
      return this.getXDimension(  ) * 13.888889f;
   }

   @Override
   public void setXDimensionMils( float mils )
   {
      this.setXDimension( mils / 13.888889f );
   }

   @Override
   public float getXDimensionMilliMeters(  )
   {
      // 25.4 mm / 72 = 0.35277778 mm per point.
      return this.getXDimension(  ) * 0.35277778f;
   }

   @Override
   public void setXDimensionMilliMeters( float milliMeters )
   {
      this.setXDimension( milliMeters / 0.35277778f );
   }

   /**
    *Height of a row in a PDF417 barcode expressed in Points.
    */
   public float getYDimension(  )
   {
      return yDimension;
   }

   /**
    * Keeps the x-dimension at one third of the row height, so 6 points gives an x-dimension of 2.
    * The layout methods later reset yDimension to 3 × x-dimension.
    */
   public void setYDimension( float yDimension )
   {
      this.yDimension = yDimension;
      this.setXDimension( this.yDimension / 3 );
   }

   public float getYDimensionsPerInch(  )
   {
      // Multiplies the stored point value by 72; the setter divides by 72 and also keeps the
      // x-dimension at one third.
      return yDimension * 72;
   }

   public void setYDimensionsPerInch( float yDimension )
   {
      this.yDimension = yDimension / 72;
      this.setXDimension( this.yDimension / 3 );
   }

   public float getYDimensionsPerCentiMeter(  )
   {
      // 28.346457 is 72 / 2.54, the points in one centimeter.
      return yDimension * 28.346457f;
   }

  public void setYDimensionsPerCentiMeter( float perCentiMeter )
   {
      yDimension = perCentiMeter / 28.346457f;
      this.setXDimension( yDimension / 3 );
   }

   /**
    *Height of a row in a PDF417 barcode expressed in mils.
    *
    */
   public float getYDimensionMils(  )
   {
      return this.getYDimension(  ) * 13.888889f;
   }

   public void setYDimensionMils( float mils )
   {
      this.setYDimension( mils / 13.888889f );
   }

   /**
    *Height of a row in a PDF417 barcodes expressed in millimeters.
    *
    */
   public float getYDimensionMilliMeters(  )
   {
      return this.getYDimension(  ) * 0.35277778f;
   }

   public void setYDimensionMilliMeters( float milliMeters )
   {
      this.setYDimension( milliMeters / 0.35277778f );
   }

   private static GeneratorException unwrapException(GeneratorException e){
      return e;
  }

/**
 * Table of 18 exception texts used throughout the class, each defaulting to empty and filled at
 * class load.
 */
private static final String[] messages;
static{
  String[] ms = new String[18];
  java.util.Arrays.fill(ms, "");
  int i = 0;
  String m = "";
  int ml = m.length();
  char k = '#';
  int j = -1;
  // Splits the packed string into pieces: the first piece length is k, and each later length is
  // read from the character that follows the previous piece. Each piece is decoded with seed 24.
  while ( !m.isEmpty() ) {
     j++;
     ms[i++] = decodeString (24,toKeyedChars (m.substring (j,j+k)));
     if ( (j += k) >= ml ) {
        break;
     }
     k = m.charAt (j);
  }
  m = "";
  ml = m.length();
  k = (char)6;
  j = -1;
  // A second packed string is split the same way, starting at length 6 and decoded with seed 59,
  // filling the entries that follow.
  while ( !m.isEmpty() ) {
     j++;
     ms[i++] = decodeString (59,toKeyedChars (m.substring (j,j+k)));
     if ( (j += k) >= ml ) {
        break;
     }
     k = m.charAt (j);
  }
  messages = ms;
}
/**
 * Single-character pieces are XORed with '\023' before decoding; longer pieces pass through
 * unchanged.
 */
private static char[] toKeyedChars(String source){
        char[] chars = source.toCharArray();
        if(chars.length == 1){
        chars[0] ^= '\023';}
        return chars;
}
/**
 * XORs each character in place with the seed combined with a key chosen by position modulo 7, then
 * returns the interned string built from the modified array.
 */
private static String decodeString(int seed,char[] chars){
        int length = chars.length,
            position = 0;
        char[] result = chars;
        int currentSeed = seed;
        for(;length > position;result = chars,currentSeed = seed){
        char[] target = chars;
        int mask = seed;
        int index = position++;
        int key = '\023';
        switch(index % 7){
         case 0:
            key = 'M';
            break;
         case 1:
            key = '@';
            break;
         case 2:
            key = '\n';
            break;
         case 3:
            key = '0';
            break;
         case 4:
            key = 'g';
            break;
         case 5:
            key = 'c';
            break;
         default:
            break;
        }
        target[index] = (char)(target[index] ^ (mask ^ key));}
        return new String(result).intern();
}
}
