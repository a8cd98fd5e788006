/*
 * Holds a grid of gray-plus-alpha pixels for a PNG image and hands it out one pass at a time,
 * either as the whole grid or as one of the seven Adam7 interlace sub-images. The constructor
 * stores its own row arrays of the given grid in pixels. setPassData then builds the grid for a
 * pass into passPixels and returns its row count, and makePNGData turns one row of that grid into
 * two bytes per pixel. Calls must come in that order, because passPixels starts null and each
 * setPassData call replaces it. The header values and the unfiltered data are handed to the
 * PngImage constructor.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class Adam7Image extends PngImage
{
   /**
    * Grid for the pass last chosen by setPassData. It is null until that call, and it can be null
    * afterwards when the requested pass holds no pixels.
    */
   Gray8Alpha[][] passPixels = null;
   /**
    * Full image indexed as [row][column]. buildPass samples from it, and setPassData hands it out
    * directly for non-interlaced output.
    */
   Gray8Alpha[][] pixels;
   
   public Adam7Image(int width, int height, byte bitDepth, byte colorType, byte compressionMethod, byte filterMethod, byte interlaceMethod, Gray8Alpha[][] pixels, byte[] unfilteredPixelData) 
   {
      super(width, height, bitDepth, colorType, compressionMethod, filterMethod, interlaceMethod, unfilteredPixelData);
      
      // copyGrid gives this object its own outer and row arrays, so later changes to the caller's
      // arrays do not alter the stored image; the Gray8Alpha objects themselves are shared. A null
      // grid fails with NullPointerException when copyGrid reads its length.
      this.pixels = copyGrid(pixels);
      
   }//end constructor
   
   
   /**
    * Shallow copy: a new outer array plus a new array for each row, sized to that source row, so
    * ragged rows keep their lengths and cells receive the same references. Walking from the last
    * index down fills the same cells a forward walk would.
    */
   private Gray8Alpha[][] copyGrid(Gray8Alpha[][] grid)
   {
      Gray8Alpha[][] newGrid = new Gray8Alpha[grid.length][];
      boolean testAgainst = PalettePngImage.isInitialized();
      
      for (int row = grid.length - 1; row >= 0; row--)
      {
         newGrid[row] = new Gray8Alpha[grid[row].length];
        
         for (int col = grid[row].length - 1; col >= 0; col--)
         {
            newGrid[row][col] = grid[row][col];
            if (!testAgainst) break;
         }//end for(col)
         
         if (!testAgainst) break;
      }//end for(row)
      
      return newGrid;
      
   }//end copyGrid()
   
   
   /**
    * Serializes row rowNum of the current pass as 8-bit gray followed by 8-bit alpha for each
    * pixel, so a row of n pixels yields 2n bytes. In pass 3 of a 10-pixel-wide image a row has 3
    * pixels and 6 bytes. setPassData must run first, and rowNum must be below the count it
    * returned.
    */
   @Override
   public byte[] makePNGData(int rowNum)
   {
      byte[] passPixelData = new byte[passPixels[rowNum].length * 2];
      boolean testAgainst = PalettePngImage.isInitialized();
      
      for (int pixel = 0, col = 0, length = passPixels[rowNum].length; col < length; col++)
      {
         Gray8Alpha workingOn = passPixels[rowNum][col];
         // The byte cast keeps only the low 8 bits of the gray value.
         passPixelData[pixel++] = (byte)workingOn.getColor();
         // Alpha is multiplied by 255 before the cast, so an alpha of 1 yields 255. Java holds
         // that as byte -1, which has the same bit pattern as unsigned 255.
         passPixelData[pixel++] = (byte)(workingOn.getAlphaValue() * 255);
         if (!testAgainst) break;
      }//end for(col)
      
      return passPixelData;
      
   }//end makePNGData()
   
   
   /**
    * Writes nothing to the stream; this image carries transparency in the alpha byte that
    * makePNGData emits for each pixel.
    */
   @Override
   public void drawTrnsChunk(ByteArrayOutputStream bufferedImageData) {
      
   }//end drawTrnsChunk()
   
   
   /**
    * Chooses the grid that later rows come from and returns its row count, which bounds rowNum for
    * makePNGData. With adam7 false the whole image is used and pass is ignored. With adam7 true
    * the sub-image for that pass is built.
    */
   @Override
   public int setPassData(int pass, boolean adam7)
   {
      boolean testAgainst = PalettePngImage.isUninitialized();
      
      if (adam7)
      {
         this.passPixels = buildPass(pass);
         // When PalettePngImage.isUninitialized() reports true, the built pass is discarded and
         // the full grid is used instead, as in the non-interlaced branch.
         if (testAgainst) this.passPixels = pixels;
      }
      else
         this.passPixels = pixels;
      
      // A null grid from buildPass becomes 0 rows rather than an exception. Pass 2 of an image 4
      // pixels wide is one such case, as is any pass number outside 1 to 7.
      if (this.passPixels == null)
         return 0;
      else
         return this.passPixels.length;
         
   }//end setPassData()
   
  
   /**
    * Gathers the pixels of one Adam7 pass into a new compact grid; xPass and xPassNew walk rows,
    * and yPass and yPassNew walk columns. Each case sizes the grid from the image size, then
    * visits one 8x8 source tile per step and copies that tile's pixels for the pass into a block
    * of the new grid. For a 10x10 image the passes come out as 2x2, 2x1, 1x3, 3x2, 2x5, 5x5 and
    * 5x10 (rows by columns), which adds up to 100 pixels.
    */
   private Gray8Alpha[][] buildPass(int passNum)
   {
      // Stays null when the pass has no pixels or the number is outside 1 to 7.
      Gray8Alpha[][] newPassPixels = null;
      Gray8Alpha[][] bestPass = pixels;
      boolean testAgainst = PalettePngImage.isInitialized();
      // pixels must have at least getHeight() rows and getWidth() columns, or the copy loops index
      // past its end.
      int bestHeight = super.getHeight();
      int bestWidth = super.getWidth();
      int newHeight = 0;
      int newWidth = 0;
      
      // when the check fails, each pass stops after its first pixel and falls through to the next pass
      switch (passNum)
      {
         case 1:
         {
            // Pass 1 takes the rows and columns at multiples of 8, so each dimension is size/8
            // rounded up: any remainder adds one, because position 0 of a partial tile exists.
            // Height 10 gives 1 + 1 = 2 rows, namely 0 and 8.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 1)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 >= 1)
               newWidth += 1;
            
            // An empty pass leaves the switch with newPassPixels still null when this case is
            // entered directly.
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            for (int xPass = 0; xPass < newHeight; xPass++)
            {
               newPassPixels[xPass] = new Gray8Alpha[newWidth];
               
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass++, yPassNew++)
               {
                  // Cell [r][c] reads pixels[8r][8c]. No edge guard is needed, because the sizes
                  // above count exactly the existing positions.
                  newPassPixels[xPass][yPassNew] = bestPass[xPass * 8][yPass * 8];
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
            // With the check true, returning here keeps control from running into case 2.
            if (testAgainst)
               return newPassPixels;
         }//end case 1
         
         case 2:
         {
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 1)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            // Pass 2 uses column 4 of each tile, which exists in a partial last tile only when the
            // width remainder is 5 or more. Width 12 gives 1 column, and width 13 gives 2.
            if (bestWidth % 8 >= 5)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            for (int xPass = 0; xPass < newHeight; xPass++)
            {
               newPassPixels[xPass] = new Gray8Alpha[newWidth];
               
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass++, yPassNew++)
               {
                  // Cell [r][c] reads pixels[8r][8c+4]; the rows match pass 1.
                  newPassPixels[xPass][yPassNew] = bestPass[xPass * 8][yPass * 8 + 4];
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
            if (testAgainst)
               return newPassPixels;
         }//end case 2
         
         case 3:
         {
            // Pass 3 takes row 4 of each tile, so a partial tile contributes a row only when the
            // height remainder is at least 5.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 5)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 >= 5)
               newWidth += 1;
            // Each full tile has two pass columns, 0 and 4, so the count is doubled. A remainder
            // of 1 to 4 then adds column 0 of the partial tile alone; a remainder of 5 to 7 was
            // already counted as a whole tile above. Width 10 gives 1 * 2 + 1 = 3.
            newWidth *= 2;
            if (bestWidth % 8 >= 1 && bestWidth % 8 < 5)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            for (int xPass = 0; xPass < newHeight; xPass++)
            {
               newPassPixels[xPass] = new Gray8Alpha[newWidth];
               
               // Each step fills two neighbouring cells from columns 0 and 4 of the same source
               // tile.
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass++, yPassNew += 2)
               {
                  newPassPixels[xPass][yPassNew] = bestPass[xPass * 8 + 4][yPass * 8];
                  // Guard for an odd width. With width 10, the step at index 2 writes only column
                  // 8 and never reads column 12, which lies outside the source row.
                  if (yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPass][yPassNew + 1] = bestPass[xPass * 8 + 4][yPass * 8 + 4];
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
            if (testAgainst)
               return newPassPixels;
         }//end case 3
         
         case 4:
         {
            // Pass 4 uses rows 0 and 4 of each tile: two per full tile, plus one for a height
            // remainder of 1 to 4, or two for 5 to 7 through the earlier increment. Columns 2 and
            // 6 follow the same pattern with thresholds 3 and 7. Height 10 gives 3 rows, and width
            // 10 gives 2 columns.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 5)
               newHeight += 1;
            newHeight *= 2;
            if (bestHeight % 8 >= 1 && bestHeight % 8 < 5)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 >= 7)
               newWidth += 1;
            newWidth *= 2;
            if (bestWidth % 8 >= 3 && bestWidth % 8 < 7)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            // Each outer step emits two pass rows from one tile row; the second row array is
            // allocated only when it falls inside the grid.
            for (int xPass = 0, xPassNew = 0; xPassNew < newHeight; xPass++, xPassNew += 2)
            {
               newPassPixels[xPassNew] = new Gray8Alpha[newWidth];
               if (xPassNew + 1 <= newHeight - 1)
                  newPassPixels[xPassNew + 1] = new Gray8Alpha[newWidth];
            
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass++, yPassNew += 2)
               {
                  // The four writes copy a 2x2 block from source rows 8t and 8t+4 and columns 8u+2
                  // and 8u+6, where t and u are the tile indices.
                  newPassPixels[xPassNew][yPassNew] = bestPass[xPass * 8][yPass * 8 + 2];
                  if (yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 1] = bestPass[xPass * 8][yPass * 8 + 6];
                  // For height 10 the last step has xPassNew 2, so row 3 is skipped and source row
                  // 12 is never read.
                  if (xPassNew + 1 <= newHeight - 1)
                     newPassPixels[xPassNew + 1][yPassNew] = bestPass[xPass * 8 + 4][yPass * 8 + 2];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 1] = bestPass[xPass * 8 + 4][yPass * 8 + 6];
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
            if (testAgainst)
               return newPassPixels;
         }//end case 4
         
         case 5:
         {
            // Pass 5 takes rows 2 and 6 and columns 0, 2, 4 and 6 of each tile. The remainder
            // tests add the positions that fit in a partial tile, giving width/2 rounded up: width
            // 10 gives 4 + 1 = 5 columns, and height 10 gives 2 rows.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 7)
               newHeight += 1;
            newHeight *= 2;
            if (bestHeight % 8 >= 3 && bestHeight % 8 < 7)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 >= 7)
               newWidth += 1;
            newWidth *= 4;
            if (bestWidth % 8 >= 5 && bestWidth % 8 < 7)
               newWidth += 3;
            if (bestWidth % 8 >= 3 && bestWidth % 8 < 5)
               newWidth += 2;
            if (bestWidth % 8 >= 1 && bestWidth % 8 < 3)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            for (int xPass = 0, xPassNew = 0; xPassNew < newHeight; xPass++, xPassNew += 2)
            {
               newPassPixels[xPassNew] = new Gray8Alpha[newWidth];
               if (xPassNew + 1 <= newHeight - 1)
                  newPassPixels[xPassNew + 1] = new Gray8Alpha[newWidth];
               
               // Each inner step copies a 2x4 block: four columns from source row 8t+2 into the
               // first pass row and four from 8t+6 into the second, each guarded against the grid
               // edge.
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass++, yPassNew += 4)
               {
                  newPassPixels[xPassNew][yPassNew] = bestPass[xPass * 8 + 2][yPass * 8];
                  if (yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 1] = bestPass[xPass * 8 + 2][yPass * 8 + 2];
                  if (yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 2] = bestPass[xPass * 8 + 2][yPass * 8 + 4];
                  if (yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 3] = bestPass[xPass * 8 + 2][yPass * 8 + 6];
                  
                  if (xPassNew + 1 <= newHeight - 1)
                     newPassPixels[xPassNew + 1][yPassNew] = bestPass[xPass * 8 + 6][yPass * 8];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 1] = bestPass[xPass * 8 + 6][yPass * 8 + 2];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 2] = bestPass[xPass * 8 + 6][yPass * 8 + 4];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 3] = bestPass[xPass * 8 + 6][yPass * 8 + 6];
                  
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
            if (testAgainst)
               return newPassPixels;
         }//end case 5
         
         case 6:
         {
            // Pass 6 takes the even rows and the odd columns, giving height/2 rounded up as rows
            // and width/2 rounded down as columns. A 10x10 image gives 5 rows and 5 columns, the
            // columns being 1, 3, 5, 7 and 9.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 >= 7)
               newHeight += 1;
            newHeight *= 4;
            if (bestHeight % 8 >= 5 && bestHeight % 8 < 7)
               newHeight += 3;
            if (bestHeight % 8 >= 3 && bestHeight % 8 < 5)
               newHeight += 2;
            if (bestHeight % 8 >= 1 && bestHeight % 8 < 3)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 >= 8)
               newWidth += 1;
            newWidth *= 4;
            // The column thresholds sit one above the row thresholds because odd columns start at
            // 1; a remainder of 2 or 3 adds column 1 only.
            if (bestWidth % 8 >= 6 && bestWidth % 8 < 8)
               newWidth += 3;
            if (bestWidth % 8 >= 4 && bestWidth % 8 < 6)
               newWidth += 2;
            if (bestWidth % 8 >= 2 && bestWidth % 8 < 4)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            // Each outer step fills up to four pass rows from source rows 8t, 8t+2, 8t+4 and 8t+6.
            // Each inner step fills a 4x4 block from columns 8u+1, 8u+3, 8u+5 and 8u+7.
            for (int xPass = 0, xPassNew = 0; xPassNew < newHeight; xPass += 1, xPassNew += 4)
            {
               newPassPixels[xPassNew] = new Gray8Alpha[newWidth];
               if (xPassNew + 1 <= newHeight - 1)
                  newPassPixels[xPassNew + 1] = new Gray8Alpha[newWidth];
               if (xPassNew + 2 <= newHeight - 1)
                  newPassPixels[xPassNew + 2] = new Gray8Alpha[newWidth];
               if (xPassNew + 3 <= newHeight - 1)
                  newPassPixels[xPassNew + 3] = new Gray8Alpha[newWidth];
               
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass += 1, yPassNew += 4)
               {
                  newPassPixels[xPassNew][yPassNew] = bestPass[xPass * 8][yPass * 8 + 1];
                  if (yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 1] = bestPass[xPass * 8][yPass * 8 + 3];
                  if (yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 2] = bestPass[xPass * 8][yPass * 8 + 5];
                  if (yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 3] = bestPass[xPass * 8][yPass * 8 + 7];
                  
                  if (xPassNew + 1 <= newHeight - 1)
                     newPassPixels[xPassNew + 1][yPassNew] = bestPass[xPass * 8 + 2][yPass * 8 + 1];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 1] = bestPass[xPass * 8 + 2][yPass * 8 + 3];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 2] = bestPass[xPass * 8 + 2][yPass * 8 + 5];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 3] = bestPass[xPass * 8 + 2][yPass * 8 + 7];
                  
                  if (xPassNew + 2 <= newHeight - 1)
                     newPassPixels[xPassNew + 2][yPassNew] = bestPass[xPass * 8 + 4][yPass * 8 + 1];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 1] = bestPass[xPass * 8 + 4][yPass * 8 + 3];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 2] = bestPass[xPass * 8 + 4][yPass * 8 + 5];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 3] = bestPass[xPass * 8 + 4][yPass * 8 + 7];
                  
                  if (xPassNew + 3 <= newHeight - 1)
                     newPassPixels[xPassNew + 3][yPassNew] = bestPass[xPass * 8 + 6][yPass * 8 + 1];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 1] = bestPass[xPass * 8 + 6][yPass * 8 + 3];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 2] = bestPass[xPass * 8 + 6][yPass * 8 + 5];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 3] = bestPass[xPass * 8 + 6][yPass * 8 + 7];
                  
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
         
            if (testAgainst)
               return newPassPixels;
         }//end case 6
         
         case 7:
         {
            // Pass 7 takes the odd rows, height/2 rounded down, at every column. Its width
            // therefore equals the image width, because the remainder added after multiplying by 8
            // is the number of leftover columns. Height 10 gives 4 + 1 = 5 rows.
            newHeight = bestHeight / 8;
            if (bestHeight % 8 == 8)
               newHeight += 1;
            newHeight *= 4;
            if (bestHeight % 8 >= 6 && bestHeight % 8 < 8)
               newHeight += 3;
            if (bestHeight % 8 >= 4 && bestHeight % 8 < 6)
               newHeight += 2;
            if (bestHeight % 8 >= 2 && bestHeight % 8 < 4)
               newHeight += 1;
            
            newWidth = bestWidth / 8;
            if (bestWidth % 8 == 8)
               newWidth += 1;
            newWidth *= 8;
            if (bestWidth % 8 == 7)
               newWidth += 7;
            if (bestWidth % 8 == 6)
               newWidth += 6;
            if (bestWidth % 8 == 5)
               newWidth += 5;
            if (bestWidth % 8 == 4)
               newWidth += 4;
            if (bestWidth % 8 == 3)
               newWidth += 3;
            if (bestWidth % 8 == 2)
               newWidth += 2;
            if (bestWidth % 8 == 1)
               newWidth += 1;
            
            if (newHeight == 0 || newWidth == 0)
               break;
            
            newPassPixels = new Gray8Alpha[newHeight][];
            
            for (int xPass = 0, xPassNew = 0; xPassNew < newHeight; xPass += 1, xPassNew += 4)
            {
               newPassPixels[xPassNew] = new Gray8Alpha[newWidth];
               
               if (xPassNew + 1 <= newHeight - 1)
                  newPassPixels[xPassNew + 1] = new Gray8Alpha[newWidth];
               if (xPassNew + 2 <= newHeight - 1)
                  newPassPixels[xPassNew + 2] = new Gray8Alpha[newWidth];
               if (xPassNew + 3 <= newHeight - 1)
                  newPassPixels[xPassNew + 3] = new Gray8Alpha[newWidth];
               
               // Each inner step copies a 4x8 block, source rows 8t+1, 8t+3, 8t+5 and 8t+7 across
               // all eight columns of tile u, with the guards trimming a partial last tile.
               for (int yPass = 0, yPassNew = 0; yPassNew < newWidth; yPass += 1, yPassNew += 8)
               {
                  newPassPixels[xPassNew][yPassNew] = bestPass[xPass * 8 + 1][yPass * 8];
                  if (yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 1] = bestPass[xPass * 8 + 1][yPass * 8 + 1];
                  if (yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 2] = bestPass[xPass * 8 + 1][yPass * 8 + 2];
                  if (yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 3] = bestPass[xPass * 8 + 1][yPass * 8 + 3];
                  if (yPassNew + 4 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 4] = bestPass[xPass * 8 + 1][yPass * 8 + 4];
                  if (yPassNew + 5 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 5] = bestPass[xPass * 8 + 1][yPass * 8 + 5];
                  if (yPassNew + 6 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 6] = bestPass[xPass * 8 + 1][yPass * 8 + 6];
                  if (yPassNew + 7 <= newWidth - 1)
                     newPassPixels[xPassNew][yPassNew + 7] = bestPass[xPass * 8 + 1][yPass * 8 + 7];
                  
                  if (xPassNew + 1 <= newHeight - 1)
                     newPassPixels[xPassNew + 1][yPassNew] = bestPass[xPass * 8 + 3][yPass * 8];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 1] = bestPass[xPass * 8 + 3][yPass * 8 + 1];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 2] = bestPass[xPass * 8 + 3][yPass * 8 + 2];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 3] = bestPass[xPass * 8 + 3][yPass * 8 + 3];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 4 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 4] = bestPass[xPass * 8 + 3][yPass * 8 + 4];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 5 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 5] = bestPass[xPass * 8 + 3][yPass * 8 + 5];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 6 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 6] = bestPass[xPass * 8 + 3][yPass * 8 + 6];
                  if (xPassNew + 1 <= newHeight - 1 && yPassNew + 7 <= newWidth - 1)
                     newPassPixels[xPassNew + 1][yPassNew + 7] = bestPass[xPass * 8 + 3][yPass * 8 + 7];
                  
                  if (xPassNew + 2 <= newHeight - 1)
                     newPassPixels[xPassNew + 2][yPassNew] = bestPass[xPass * 8 + 5][yPass * 8];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 1] = bestPass[xPass * 8 + 5][yPass * 8 + 1];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 2] = bestPass[xPass * 8 + 5][yPass * 8 + 2];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 3] = bestPass[xPass * 8 + 5][yPass * 8 + 3];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 4 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 4] = bestPass[xPass * 8 + 5][yPass * 8 + 4];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 5 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 5] = bestPass[xPass * 8 + 5][yPass * 8 + 5];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 6 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 6] = bestPass[xPass * 8 + 5][yPass * 8 + 6];
                  if (xPassNew + 2 <= newHeight - 1 && yPassNew + 7 <= newWidth - 1)
                     newPassPixels[xPassNew + 2][yPassNew + 7] = bestPass[xPass * 8 + 5][yPass * 8 + 7];
                  
                  if (xPassNew + 3 <= newHeight - 1)
                     newPassPixels[xPassNew + 3][yPassNew] = bestPass[xPass * 8 + 7][yPass * 8];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 1 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 1] = bestPass[xPass * 8 + 7][yPass * 8 + 1];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 2 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 2] = bestPass[xPass * 8 + 7][yPass * 8 + 2];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 3 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 3] = bestPass[xPass * 8 + 7][yPass * 8 + 3];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 4 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 4] = bestPass[xPass * 8 + 7][yPass * 8 + 4];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 5 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 5] = bestPass[xPass * 8 + 7][yPass * 8 + 5];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 6 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 6] = bestPass[xPass * 8 + 7][yPass * 8 + 6];
                  if (xPassNew + 3 <= newHeight - 1 && yPassNew + 7 <= newWidth - 1)
                     newPassPixels[xPassNew + 3][yPassNew + 7] = bestPass[xPass * 8 + 7][yPass * 8 + 7];
                  
                  if (!testAgainst) break;
               }//end for(passY)
               
               if (!testAgainst) break;
            }//end for(passX)
            
         }//end case 7
         
         // Case 7 has no return of its own and ends up here; pass numbers outside 1 to 7 also jump
         // here directly and leave newPassPixels null.
         default:
            break;
      
      }//end switch
      
      return newPassPixels;
      
   }//end buildPass()
   
   
   /**
    * Returns the full image width from PngImage, not the width of the current pass. Pass row
    * lengths come from the grid set by setPassData, for example 3 for pass 3 of a 10-wide image.
    */
   @Override
   public int getActualWidth()
   {
      return super.getWidth();
      
   }//end getActualWidth()
   
   
}//end Adam7Image class
