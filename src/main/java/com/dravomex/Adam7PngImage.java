/*
 * Keeps a copy of an image's pixel grid and hands it out one pass at a time, so a PNG writer can
 * emit either the whole image or one of the seven Adam7 interlace sub-images. A caller first calls
 * setPassData with a pass number; that fills passPixels from sourcePixels and returns the row
 * count. It then calls makePNGData once for each row index below that count and gets the row as
 * two bytes per pixel. selectPass builds each pass grid by sampling sourcePixels at that pass's
 * fixed row and column offsets inside 8-by-8 blocks. Most loops check ControlFlags.isEnabled(),
 * which decides whether they run to completion.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class Adam7PngImage extends PngImage {

   /**
    * Grid for the pass chosen by the last setPassData call, read row by row by makePNGData. It
    * stays null until setPassData runs, and setPassData also sets it to null when the chosen pass
    * has no pixels, so makePNGData needs a prior call that returned a non-zero count.
    */
   IntColor[][] passPixels = null;
   /**
    * Copy of the constructor's data, indexed [row][column]; selectPass reads it as source[y][x],
    * so it needs at least getHeight() rows of at least getWidth() entries or sampling goes out of
    * bounds.
    */
   IntColor[][] sourcePixels;
   
   public Adam7PngImage(int width, int height, byte bitDepth, byte colorType, byte compressionMethod, byte filterMethod, byte interlaceMethod,
         IntColor[][] data, byte[] palette) {

      super(width, height, bitDepth, colorType, compressionMethod, filterMethod, interlaceMethod, palette);
      
      // The grid is copied row by row here, so replacing cells in the caller's array later does
      // not change what gets encoded; the IntColor objects themselves are shared, since only
      // references are copied.
      sourcePixels = copyPixels(data);
      
   }
   
   /**
    * Builds a new outer array and new row arrays of matching lengths and copies each element
    * reference, so rows of different lengths keep their lengths. Both loops walk backwards from
    * the last index; the order has no effect on the result.
    */
   private IntColor[][] copyPixels(IntColor[][] source) {
      
      IntColor[][] copy = new IntColor[source.length][];
      
      // Read once per call; when false, each loop below stops after its first step, so only the
      // last row is allocated and only its last entry is filled.
      boolean enabled = ControlFlags.isEnabled();
      
      int y = source.length - 1;
      
      while(y >= 0) {
         
         copy[y] = new IntColor[source[y].length];
         
         int x = source[y].length - 1;
         
         while(x >= 0) {
            
            // Plain reference assignment: a null cell in the source stays null in the copy.
            copy[y][x] = source[y][x];
            
            x--;
            
            if(!enabled) break;
            
         }
         
         y--;
         
         if(!enabled) break;
         
      }
      
      return copy;
      
   }

   /**
    * Empty override: nothing is written to the given stream, so this class adds no transparency
    * chunk.
    */
   @Override
   public void drawTrnsChunk(ByteArrayOutputStream outputFile2) {
      
   }

   /**
    * Chooses the grid that makePNGData will read and returns its row count, which the caller uses
    * as the number of scanlines for this pass. A pass number outside 1 to 7 makes selectPass
    * return null, so the result is 0.
    */
   @Override
   public int setPassData(int pass, boolean useAdam7) {
      
      boolean enabled = ControlFlags.isEnabled();
      
      // With interlacing on, the grid is the sub-image for the requested pass; otherwise the pass
      // number is ignored and the full copied image is used.
      if(useAdam7) {
         
         passPixels = selectPass(pass);
         
         // When the flag is off, whatever selectPass returned is replaced by the full image, so
         // the pass grid is discarded.
         if(!enabled) {
            
            passPixels = sourcePixels;
            
         }
         
      } else {
         
         passPixels = sourcePixels;
         
      }
      
      // Null means the pass had zero rows or zero columns, for example pass 2 of an image 4 pixels
      // wide; returning 0 tells the caller to emit no scanlines for it.
      if(passPixels == null) {
         
         return 0;
         
      } else {
      
         return passPixels.length;
         
      }
      
   }
   
   /**
    * collects the source pixels belonging to the given Adam7 pass (1 to 7)
    */
   private IntColor[][] selectPass(int pass) {
      
      // Worked example for a 10 by 10 image: the passes come out as 2x2, 2x1, 1x3, 3x2, 2x5, 5x5
      // and 5x10 (rows x columns), 4+2+3+6+10+25+50 = 100 pixels, so each source pixel lands in
      // exactly one pass.
      IntColor[][] source = sourcePixels;
      IntColor[][] pixels = null;
      
      boolean enabled = ControlFlags.isEnabled();
      
      // Dimensions come from the superclass, not from sourcePixels, so the two must agree.
      int height = super.getHeight();
      int width = super.getWidth();
      
      // Each case first computes the pass size from height and width split as 8*q + r, returns
      // null if either is zero, then fills the grid with do-while loops. Those loops always run
      // their body once, which is why the zero check has to come before them.
      switch(pass) {
         case 1:
            {
               // Pass 1 takes one pixel per started 8-pixel block: rows = ceil(height / 8); for
               // height 10 that is 1 + 1 = 2, meaning source rows 0 and 8.
               int rows = (height / 8) + ((height % 8) >= 1 ? 1 : 0);
               int cols = (width / 8) + ((width % 8) >= 1 ? 1 : 0);
               
               // Leaves pixels null, which setPassData turns into a count of 0.
               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
      
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  int x = 0;
               
                  do{
                     
                     // Output cell (y, x) comes from source row 8y, column 8x.
                     pixels[y][x] = source[y * 8][x * 8];
                     
                  } while(++x < cols && enabled);
                  
               } while(++y < rows && enabled);
               
               // With the flag on, each case returns here; with it off, control runs on into the
               // next case and builds that grid too, until case 7 ends the switch.
               if(enabled) return pixels;
            }
         case 2:
            {
               int rows = (height / 8) + ((height % 8) >= 1 ? 1 : 0);
               // Pass 2 samples column 4 of each block, so a partial last block adds a column only
               // if it is at least 5 wide: width 10 gives 1 + 0 = 1 column (column 4), width 13
               // gives 2 (columns 4 and 12).
               int cols = (width / 8) + ((width % 8) >= 5 ? 1 : 0);
               
               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
      
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  int x = 0;
               
                  do{
                     
                     // Rows are shared with pass 1 (8y); columns are offset by 4 (8x + 4).
                     pixels[y][x] = source[(y * 8)][((x * 8) + 4)];
                     
                  } while(++x < cols && enabled);
                  
               } while(++y < rows && enabled);
               
               if(enabled) return pixels;
            }
         case 3:
            {
               // Pass 3 samples row 4 of each block, so a partial last block counts only if its
               // height is at least 5.
               int rows = (height / 8) + ((height % 8) >= 5 ? 1 : 0);
               // Columns 0 and 4 of every block, which is ceil(width / 4): two per full block, two
               // more if the remainder is 5 to 7, one if it is 1 to 4. Width 10 gives 1*2 + 1 = 3
               // (columns 0, 4, 8).
               int cols = ((width / 8) + ((width % 8) >= 5 ? 1 : 0)) * 2 + ((width % 8) >= 1 && (width % 8) < 5 ? 1 : 0);
               
               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
               int startY = 0;
      
               // Output indexes (y, x) move in steps matching how many samples one block yields,
               // while startY and startX count source blocks; each inner step fills up to two
               // output columns from one block.
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  int x = 0;
                  int startX = 0;
               
                  do{
                     
                     pixels[y][x] = source[(startY * 8) + 4][startX * 8];
                     
                     // The length check skips the second sample in a partial last block; since
                     // cols counts exactly the existing pixels, a passing check also means the
                     // source column exists. For width 10 the second step writes column 8 and
                     // skips the missing column 12.
                     if(x + 1 <= pixels[y].length - 1) {
                        
                        pixels[y][x + 1] = source[(startY * 8) + 4][(startX * 8) + 4];
                        
                     }
                     
                     x += 2;
                     startX++;
                     
                  } while(x < cols && enabled);
                  
                  y++;
                  startY++;
                  
               } while(y < rows && enabled);
               
               if(enabled) return pixels;
            }
         case 4:
            {
               // Pass 4 samples rows 0 and 4 of every block, which is ceil(height / 4): height 10
               // gives 1*2, then 1 more below, = 3 (rows 0, 4, 8).
               int rows = ((height / 8) + ((height % 8) >= 5 ? 1 : 0)) * 2;
               int cols = ((width / 8) + ((width % 8) >= 7 ? 1 : 0)) * 2;
               
               rows += ((height % 8) >= 1 && (height % 8) < 5 ? 1 : 0);
               // Columns 2 and 6 of every block: width 10 gives 1*2 + 0 = 2 (columns 2 and 6),
               // since the remainder 2 does not reach column 2 of the next block.
               cols += ((width % 8) >= 3 && (width % 8) < 7 ? 1 : 0);
               
               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
               int startY = 0;
      
               do{
                  
                  // Each outer step fills two output rows, the second only if it exists, so both
                  // are allocated first.
                  pixels[y] = new IntColor[cols];
                  
                  if(y + 1 <= pixels.length - 1) {
                     
                     pixels[y + 1] = new IntColor[cols];
                     
                  }
                  
                  int x = 0;
                  int startX = 0;
               
                  do{
                     
                     // Each block gives a 2x2 group: source rows +0 and +4 by columns +2 and +6;
                     // the checks below drop the group's cells beyond the last output row or
                     // column.
                     pixels[(y)][(x)] = source[(startY * 8)][(startX * 8) + 2];
                     
                     if(x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 1)] = source[(startY * 8)][(startX * 8) + 6];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1) {
                        
                        pixels[(y + 1)][(x)] = source[(startY * 8) + 4][(startX * 8) + 2];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 1)] = source[(startY * 8) + 4][(startX * 8) + 6];
                        
                     }
                     
                     x += 2;
                     startX++;
                     
                  } while(x < cols && enabled);
                  
                  // Two output rows per block row, so y advances by 2 while startY advances by one
                  // block.
                  y += 2;
                  startY++;
                  
               } while(y < rows && enabled);
               
               if(enabled) return pixels;
            }
         case 5:
            {
               // Pass 5 samples rows 2 and 6 of each block, giving ceil((height - 2) / 4) rows:
               // height 10 gives 1*2 + 0 = 2 (rows 2 and 6).
               int rows = ((height / 8) + ((height % 8) >= 7 ? 1 : 0)) * 2;
               int cols = ((width / 8) + ((width % 8) >= 7 ? 1 : 0)) * 4;
               
               rows += ((height % 8) >= 3 && (height % 8) < 7 ? 1 : 0);
               // Columns 0, 2, 4 and 6 of each block, which is ceil(width / 2): a remainder of 5
               // or 6 adds 3, 3 or 4 adds 2, 1 or 2 adds 1, and 7 is counted as a whole block.
               // Width 10 gives 4 + 1 = 5.
               cols += ((width % 8) >= 5 && (width % 8) < 7 ? 3 : 0) + ((width % 8) >= 3 && (width % 8) < 5 ? 2 : 0) + ((width % 8) >= 1 && (width % 8) < 3 ? 1 : 0);
               
               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
               int startY = 0;
      
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  if(y + 1 <= pixels.length - 1) {
                     
                     pixels[y + 1] = new IntColor[cols];
                     
                  }
                  
                  int x = 0;
                  int startX = 0;
               
                  do{
                     
                     // Each block gives a 2x4 group: source rows +2 and +6 by columns +0, +2, +4,
                     // +6, placed at output rows y, y+1 and columns x to x+3.
                     pixels[(y)][(x)] = source[(startY * 8) + 2][(startX * 8)];
                     
                     if(x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 1)] = source[(startY * 8) + 2][(startX * 8) + 2];
                        
                     }
                     
                     if(x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 2)] = source[(startY * 8) + 2][(startX * 8) + 4];
                        
                     }
                     
                     if(x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 3)] = source[(startY * 8) + 2][(startX * 8) + 6];
                        
                     }
                     
                     // The second output row of the group exists only when rows leaves room, for
                     // example not for the last block row when the height remainder is 3 to 6.
                     if(y + 1 <= pixels.length - 1) {
                        
                        pixels[(y + 1)][(x)] = source[(startY * 8) + 6][(startX * 8)];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 1)] = source[(startY * 8) + 6][(startX * 8) + 2];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 2)] = source[(startY * 8) + 6][(startX * 8) + 4];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 3)] = source[(startY * 8) + 6][(startX * 8) + 6];
                        
                     }
                     
                     // Four output columns per block, so x moves by 4 while startX moves one
                     // block.
                     x += 4;
                     startX++;
                     
                  } while(x < cols && enabled);
                  
                  y += 2;
                  startY++;
                  
               } while(y < rows && enabled);
               
               if(enabled) return pixels;
            }
         case 6:
            {
               // Pass 6 samples the even rows, so rows = ceil(height / 2): 4 per full block and 1
               // to 3 more for the remainder, or a whole extra 4 when the remainder is 7. Height
               // 10 gives 4 + 1 = 5.
               int rows = ((height / 8) + ((height % 8) >= 7 ? 1 : 0)) * 4;
               int cols = ((width / 8) + ((width % 8) >= 8 ? 1 : 0)) * 4;
               
               rows += ((height % 8) >= 5 && (height % 8) < 7 ? 3 : 0) + ((height % 8) >= 3 && (height % 8) < 5 ? 2 : 0) + ((height % 8) >= 1 && (height % 8) < 3 ? 1 : 0);
               // Odd columns 1, 3, 5, 7 of each block, floor(width / 2) in all: width 10 gives 4 +
               // 1 = 5 (columns 1 to 9).
               cols += ((width % 8) >= 6 && (width % 8) < 8 ? 3 : 0) + ((width % 8) >= 4 && (width % 8) < 6 ? 2 : 0) + ((width % 8) >= 2 && (width % 8) < 4 ? 1 : 0);

               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
               int startY = 0;
      
               // Each outer step covers one block row, so up to four output rows are allocated
               // before the inner loop writes a 4x4 group into them.
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  if(y + 1 <= pixels.length - 1) {
                     
                     pixels[y + 1] = new IntColor[cols];
                     
                  }
                     
                  if(y + 2 <= pixels.length - 1) {
                     
                     pixels[y + 2] = new IntColor[cols];
                     
                  }
                  
                  if(y + 3 <= pixels.length - 1) {
                     
                     pixels[y + 3] = new IntColor[cols];
                     
                  }
                  
                  int x = 0;
                  int startX = 0;
               
                  do{
                     
                     // Source rows +0, +2, +4, +6 map to output rows y to y+3, and columns +1, +3,
                     // +5, +7 to output columns x to x+3.
                     pixels[(y)][(x)] = source[(startY * 8)][(startX * 8) + 1];
                     
                     if(x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 1)] = source[(startY * 8)][(startX * 8) + 3];
                        
                     }
                     
                     if(x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 2)] = source[(startY * 8)][(startX * 8) + 5];
                        
                     }
                     
                     if(x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 3)] = source[(startY * 8)][(startX * 8) + 7];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1) {
                        
                        pixels[(y + 1)][(x)] = source[(startY * 8) + 2][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 1)] = source[(startY * 8) + 2][(startX * 8) + 3];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 2)] = source[(startY * 8) + 2][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 3)] = source[(startY * 8) + 2][(startX * 8) + 7];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1) {
                        
                        pixels[(y + 2)][(x)] = source[(startY * 8) + 4][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 1)] = source[(startY * 8) + 4][(startX * 8) + 3];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 2)] = source[(startY * 8) + 4][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 3)] = source[(startY * 8) + 4][(startX * 8) + 7];
                        
                     }
                     
                     // The fourth row of the group, from source row +6, is kept only when the
                     // output has that many rows.
                     if(y + 3 <= pixels.length - 1) {
                        
                        pixels[(y + 3)][(x)] = source[(startY * 8) + 6][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 1)] = source[(startY * 8) + 6][(startX * 8) + 3];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 2)] = source[(startY * 8) + 6][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 3)] = source[(startY * 8) + 6][(startX * 8) + 7];
                        
                     }
                     
                     // Group size is 4x4, so x and y both advance by 4 per block.
                     x += 4;
                     startX++;
                     
                  } while(x < cols && enabled);
                  
                  y += 4;
                  startY++;
                  
               } while(y < rows && enabled);
               
               if(enabled) return pixels;
            }
         case 7:
            {
               // Pass 7 samples the odd rows, floor(height / 2) in all: height 10 gives 4 + 1 = 5
               // (rows 1, 3, 5, 7, 9).
               int rows = ((height / 8) + ((height % 8) == 8 ? 1 : 0)) * 4;
               int cols = ((width / 8) + ((width % 8) == 8 ? 1 : 0)) * 8;
               
               rows += ((height % 8) >= 6 && (height % 8) < 8 ? 3 : 0) + ((height % 8) >= 4 && (height % 8) < 6 ? 2 : 0) + ((height % 8) >= 2 && (height % 8) < 4 ? 1 : 0);
               // Every column is sampled, so cols equals width: 8 per full block plus the
               // remainder, e.g. width 10 gives 8 + 2 = 10.
               cols += ((width % 8) == 7 ? 7 : 0) + ((width % 8) == 6 ? 6 : 0) + ((width % 8) == 5 ? 5 : 0) + ((width % 8) == 4 ? 4 : 0) +
                     ((width % 8) == 3 ? 3 : 0) + ((width % 8) == 2 ? 2 : 0) + ((width % 8) == 1 ? 1 : 0);

               if(rows == 0 || cols == 0)return pixels;
               
               pixels = new IntColor[rows][];
               
               int y = 0;
               int startY = 0;
      
               do{
                  
                  pixels[y] = new IntColor[cols];
                  
                  if(y + 1 <= pixels.length - 1) {
                     
                     pixels[y + 1] = new IntColor[cols];
                     
                  }
                     
                  if(y + 2 <= pixels.length - 1) {
                     
                     pixels[y + 2] = new IntColor[cols];
                     
                  }
                  
                  if(y + 3 <= pixels.length - 1) {
                     
                     pixels[y + 3] = new IntColor[cols];
                     
                  }
                  
                  int x = 0;
                  int startX = 0;
               
                  do{
                     
                     // Each block gives a 4x8 group: source rows +1, +3, +5, +7 by all eight
                     // columns; the checks drop cells past the grid's last row or column.
                     pixels[(y)][(x)] = source[(startY * 8) + 1][(startX * 8)];
                     
                     if(x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 1)] = source[(startY * 8) + 1][(startX * 8) + 1];
                        
                     }
                     
                     if(x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 2)] = source[(startY * 8) + 1][(startX * 8) + 2];
                        
                     }
                     
                     if(x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 3)] = source[(startY * 8) + 1][(startX * 8) + 3];
                        
                     }
                     
                     if(x + 4 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 4)] = source[(startY * 8) + 1][(startX * 8) + 4];
                        
                     }
                     
                     if(x + 5 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 5)] = source[(startY * 8) + 1][(startX * 8) + 5];
                        
                     }
                     
                     if(x + 6 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 6)] = source[(startY * 8) + 1][(startX * 8) + 6];
                        
                     }
                     
                     if(x + 7 <= pixels[y].length - 1) {
                        
                        pixels[(y)][(x + 7)] = source[(startY * 8) + 1][(startX * 8) + 7];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1) {
                        
                        pixels[(y + 1)][(x)] = source[(startY * 8) + 3][(startX * 8)];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 1)] = source[(startY * 8) + 3][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 2)] = source[(startY * 8) + 3][(startX * 8) + 2];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 3)] = source[(startY * 8) + 3][(startX * 8) + 3];

                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 4 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 4)] = source[(startY * 8) + 3][(startX * 8) + 4];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 5 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 5)] = source[(startY * 8) + 3][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 6 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 6)] = source[(startY * 8) + 3][(startX * 8) + 6];
                        
                     }
                     
                     if(y + 1 <= pixels.length - 1 && x + 7 <= pixels[y].length - 1) {
                        
                        pixels[(y + 1)][(x + 7)] = source[(startY * 8) + 3][(startX * 8) + 7];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1) {
                        
                        pixels[(y + 2)][(x)] = source[(startY * 8) + 5][(startX * 8)];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 1)] = source[(startY * 8) + 5][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 2)] = source[(startY * 8) + 5][(startX * 8) + 2];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 3)] = source[(startY * 8) + 5][(startX * 8) + 3];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 4 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 4)] = source[(startY * 8) + 5][(startX * 8) + 4];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 5 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 5)] = source[(startY * 8) + 5][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 6 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 6)] = source[(startY * 8) + 5][(startX * 8) + 6];
                        
                     }
                     
                     if(y + 2 <= pixels.length - 1 && x + 7 <= pixels[y].length - 1) {
                        
                        pixels[(y + 2)][(x + 7)] = source[(startY * 8) + 5][(startX * 8) + 7];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1) {
                        
                        pixels[(y + 3)][(x)] = source[(startY * 8) + 7][(startX * 8)];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 1 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 1)] = source[(startY * 8) + 7][(startX * 8) + 1];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 2 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 2)] = source[(startY * 8) + 7][(startX * 8) + 2];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 3 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 3)] = source[(startY * 8) + 7][(startX * 8) + 3];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 4 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 4)] = source[(startY * 8) + 7][(startX * 8) + 4];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 5 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 5)] = source[(startY * 8) + 7][(startX * 8) + 5];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 6 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 6)] = source[(startY * 8) + 7][(startX * 8) + 6];
                        
                     }
                     
                     if(y + 3 <= pixels.length - 1 && x + 7 <= pixels[y].length - 1) {
                        
                        pixels[(y + 3)][(x + 7)] = source[(startY * 8) + 7][(startX * 8) + 7];
                        
                     }
                     
                     // A whole 8-column block is consumed per step, so x moves by 8 while startX
                     // moves one block.
                     x += 8;
                     startX++;
                     
                  } while(x < cols && enabled);
                  
                  y += 4;
                  startY++;
                  
               } while(y < rows && enabled);
            }
            // Ends the switch for pass 7 and, with the flag off, for the cases that ran on into
            // it; pass numbers outside 1 to 7 also reach the return below with pixels still null.
            break;
         }
         
         return pixels;
      
   }

   @Override
   public byte[] makePNGData(int scan) {
      
      // The row buffer is sized as two bytes per pixel: a 5-pixel row yields 10 bytes. Calling
      // this with a scan index not below setPassData's last count, or before that call, fails on
      // the array access.
      byte[] output = new byte[passPixels[scan].length * 2];
      
      int length = passPixels[scan].length;
      
      boolean enabled = ControlFlags.isEnabled();
      
      int x = 0;
      int dataPos = 0;
      
      while(x < length) {
         
         IntColor rgb = passPixels[scan][x];
         
         // The low 16 bits of getColor() are written high byte first; a color value of 0x1234
         // gives bytes 0x12, 0x34.
         output[dataPos++] = (byte)(rgb.getColor() >> 8);
         output[dataPos++] = (byte)(rgb.getColor());
         
         x++;
         
         // With the flag off only the first pixel is written and the remaining bytes of the buffer
         // stay zero.
         if(!enabled) break;
         
      }
      
      return output;
      
   }

   /**
    * Returns the full image width even while a narrower pass is selected; the current pass width
    * is passPixels[scan].length.
    */
   @Override
   public int getActualWidth() {
      
      return super.getWidth();
      
   }
   
}
