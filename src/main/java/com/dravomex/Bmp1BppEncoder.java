/*
 * Turns a grid of 32-bit pixels into the body of a 1-bit bitmap. The constructor copies the pixel
 * grid. quantizeDithered then maps each pixel to one of two palette colours, dispersing error in a
 * serpentine scan, and hands the resulting 8-byte palette to BmpImage. makeBMPData later packs the
 * stored indexedPixels eight to a byte, bottom row first, padding each row to four bytes. Whenever
 * EightBitBmpEncoder.getEnumCache() returns null, the loops here stop after their first step.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Bmp1BppEncoder extends BmpImage{
   
   /**
    * The two colours that pixels are matched against; the values 0 and 1 in indexedPixels refer to
    * its entries.
    */
   Rgb32Pixel[] palette2;
   /**
    * Palette indices indexed [row][column], written by quantizeDithered during construction and
    * read by makeBMPData, so encoding needs a fully constructed object.
    */
   byte[][] indexedPixels;
   DitherSettings options = null;

   /**
    * options is assigned before quantizeDithered runs because the dithering reads the custom
    * palette, percentage and alpha mask from it, so it must not be null. The returned palette is
    * stored in BmpImage before encode, which needs its length for the data offset.
    */
   public Bmp1BppEncoder(int height, int width, Rgb32Pixel[][] pixels, byte backGround,DitherSettings options) throws Exception{      
      super(height, width, backGround);
      this.options = options;
      super.setPalteIndex(this.quantizeDithered(copyPixels(pixels)));      
   }
   /**
    * Builds new row arrays that hold the same Rgb32Pixel references, so the grid structure is
    * private while the pixel objects stay shared with the caller's array. Each copied row takes
    * the length of its source row.
    */
   private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels){
      Rgb32Pixel[][] pixels2 = new Rgb32Pixel[pixels.length][];
      Enums[] enumCache = EightBitBmpEncoder.getEnumCache();
      for(int y=pixels.length -1; y>=0; y--){
         pixels2[y] = new Rgb32Pixel[pixels[y].length];
         for(int x=pixels[y].length -1;x >=0;x--){
            pixels2[y][x] = pixels[y][x];
            
            if( enumCache == null ){
               break;
            }
         }  
         
         if( enumCache == null ){
            break ;
         }
      }
      return pixels2;
   }
   /**
    * Produces the pixel array that BmpImage.writePixelData appends after the palette. Its length,
    * (row bytes + padding) * height, matches computeImageSize at one bit per pixel.
    */
   @Override
   public byte[] makeBMPData() {
     Enums[] enumCache = EightBitBmpEncoder.getEnumCache();
     int pixelSize = 0;
     byte[] buffer = null;
      
   
     // Bytes per row are width / 8 rounded up. For width 10 that is 1 + 1 = 2; filter is then 4 -
     // 2 = 2, so padding is 2 and each row takes 4 bytes. When the byte count is already a
     // multiple of four, filter is 4 and padding drops to 0.
     pixelSize =  super.getWidth() / 8 
     +  ((super.getWidth() % 8 > 0) ? 1 : 0);
     int rowSize = pixelSize;
     int filter = 4 - pixelSize % 4;
     int padding = (filter < 4)  ? filter : 0;
     int offset ;
         
     // The new array starts zero-filled, so bits after the last pixel of a partial byte stay 0.
     buffer = new byte[ (rowSize + padding) * super.getHeight() ];
     offset = 0;
      
     // BMP rows are stored bottom-up, so the last row of indexedPixels is written first.
     for (int row = super.getHeight()-1; row >= 0; row--) {
          
         int col = 0;
             
         // Each pass fills one output byte with up to eight pixels, with the leftmost pixel in bit
         // 7. Each step checks col again, so a width not divisible by 8 stops mid-byte; for width
         // 10 the second byte holds pixels 8 and 9 in bits 7 and 6. Each mask clears only its
         // target bit, and indices of 0 or 1 make each shift set just that bit.
         while (col < super.getWidth()) {
            // MSB = Most Significant Bit, LSB = Least Significant Bit

            if(col < super.getWidth() ){
               buffer[offset] = (byte) (buffer[offset]                 
                    & 0x7f | indexedPixels[row][col++] << 7 //force MSB
                 );                 
            }            
             
            if(col < super.getWidth() ){
               buffer[offset] = (byte)( buffer[offset]
                    &  0xbf | indexedPixels[row][col++] << 6 //force 6th bit
                 );
            }             
             
            if(col < super.getWidth() ){
               buffer[offset] = (byte)( buffer[offset]
                    & 0xdf | indexedPixels[row][col++] << 5 //force 5th bit
                 );
            }
            if(col < super.getWidth() ){
               buffer[offset] = (byte) (buffer[offset]
                    & 0xef | indexedPixels[row][col++] << 4  //force 4th bit
                 );
            }          
            if(col < super.getWidth() ){
               buffer[offset] = (byte) (buffer[offset]
                    & 0xf7 | indexedPixels[row][col++] << 3  //force 3rd bit
                 );
            }
             
            if(col < super.getWidth() ){
               buffer[offset] = (byte) (buffer[offset]
                    & 0xfb | indexedPixels[row][col++] << 2  //force 2nd bit
                 );
            }
             
            if(col < super.getWidth() ){
               buffer[offset] = (byte)( buffer[offset]
                    & 0xfd | indexedPixels[row][col++] << 1 //force 1st bit
                 );
            }
                        
            if(col < super.getWidth() ){
               buffer[offset] = (byte) (buffer[offset]
                    & 0xfe | indexedPixels[row][col++]  //force LSB bit
                 );
            }
            
            // Moves to the next byte after each group of up to eight pixels, including a partial
            // last group.
            offset++;
            
            if(enumCache == null){
               break;
            }
         }   
         
         // Zero bytes close each row so that the next row starts on a four-byte boundary.
         for (int idx =0; idx < padding; idx++) {
            buffer[offset++] = 0;
            
            if( enumCache == null){
               break;
            }
         }         
         
         if( enumCache == null){
            break;
         }
      }
      
      return buffer;
   }   
   
   /**
    * Maps every pixel to the nearest color of the two-color palette, dispersing
    * the error to the neighbouring pixels while the row direction alternates.
    * @param pixels2 2D array containing color values(ImageData)
    * @return the palette entries of the bitmap
    */
   private byte[] quantizeDithered(Rgb32Pixel[][] pixels2){      
      float startTerm;
      float rate;
      int baseTerm ;
      

      indexedPixels = new byte[super.getHeight()][];
      Enums[] enumCache = EightBitBmpEncoder.getEnumCache();
               
      for(int y=0; y < super.getHeight();y++ ){
         indexedPixels[y] = new byte[super.getWidth()];
         
         if( enumCache == null ){
            break;
         }
      }   
                  
      // the black and white default is this image's own and is not kept in the options
      SwatchArray swathes = this.options.getCustomPalette();
      // With no custom palette, index 0 is black and index 1 is white.
      if (swathes == null) {
         swathes = new SwatchArray( new 
               Rgb32Pixel[]{
                  new Rgb32Pixel((byte)0,(byte)0,(byte)0,0f) ,
                  new Rgb32Pixel((byte)255,(byte)255,(byte)255,0f) ,                  
               }
         ) ;         
      }
           
      
      // Only the first two swatches of a larger palette are used, since one bit addresses just two
      // entries.
      if( swathes.getItems().length > 2){
         this.palette2 = new Rgb32Pixel[2];
         
         for(int i=0; i < 2 ;i++){
            this.palette2[i] = swathes.getItems()[i];            
            
            if( enumCache == null ){
               break;
            }
         }
         
         if( enumCache == null ){
            this.palette2 = swathes.getItems();      
         }
         
      }else{
         // A palette of one or two entries is used as it is; with one entry, the second half of
         // the returned palette bytes stays zero.
         this.palette2 = swathes.getItems();      
      }
      
      boolean leftToRight = false;
  
  
      // A pixel disperses error only when the integer part of startTerm is above baseTerm. At 0
      // percent, startTerm is 1.5 and rate is 0, so (int)startTerm and baseTerm both stay at 1 and
      // no pixel disperses.
      if( options.getDitheringPercentage() == 0 && enumCache != null ){
         startTerm = 1.5f;
         baseTerm = (int) startTerm;
         rate = 0;
      }else if( options.getDitheringPercentage() == 100 ){
         startTerm = 1f;
         rate = (float)1; 
         baseTerm = 0;
      }else{            
         startTerm = 1f;            
         rate = (float)options.getDitheringPercentage() / 100f; 
         baseTerm = 0;            
      }
               
      // Rows alternate direction: rows 0, 2, 4 scan left to right and odd rows scan right to left.
      // The direction is passed to computeDisperse together with the pixel position.
      for (int y = 0; y < super.getHeight(); y++) {
         leftToRight = !leftToRight;
         
         if(leftToRight){
            for (int x = 0; x < super.getWidth(); x++) {
            // Calc distance to the pixel using color of the
            // palette's nearest color.
            byte index = Dither.findNearestColor(
                  pixels2[y][x], this.palette2,
                  this.options.getAlphaMask());

            indexedPixels[y][x] = index;
                                    
            // calculate the error
            // and spread it to the surrounding pixels
            if( (baseTerm) < ((int)startTerm) ){
               Dither.computeDisperse(pixels2,
                     this.palette2[index], x,y,leftToRight,
                     super.getWidth(), super.getHeight());
            }
            
            // baseTerm follows startTerm after every pixel, whether or not that pixel dispersed,
            // so only rate sets the spacing between dispersing pixels.
            baseTerm = (int)startTerm;
            startTerm += rate;

            if( enumCache == null ){
               break;
            }
            
          }
            
            // After a left-to-right row, the right-to-left loop below is skipped.
            if( enumCache != null ){
               continue;    
            }   
         }
         for (int x = super.getWidth() - 1; x >= 0; x--) {
            // Calc distance to the pixel using color of the
            // palette's nearest color.
            byte index = Dither.findNearestColor(pixels2[y][x],this.palette2,
                  this.options.getAlphaMask());

            indexedPixels[y][x] = index;

            // calculate the error
            // and spread it to the surrounding pixels
            if( (baseTerm) < ((int)startTerm) ){
               Dither.computeDisperse(pixels2,
                     this.palette2[index], x,y,leftToRight,
                     super.getWidth(), super.getHeight());
            }
            
            baseTerm = (int)startTerm;

            startTerm += rate;

            
            if( enumCache == null ){
               break;
            }   
         }            
             
         if( enumCache == null ){
               break;    
         }         
           
      }
      
      // each entry is written blue, green, red and a zero byte
      byte[] byteArray = new byte[8];
      // Entries are four bytes apart, so the default black and white palette becomes
      // 0,0,0,0,255,255,255,0. The fourth byte of each entry keeps its initial 0.
      for (int i = 0; i < this.palette2.length; i++) {
         byteArray[i * 4] = this.palette2[i].getBlue();
         byteArray[i * 4 + 1] = this.palette2[i].getGreen();
         byteArray[i * 4 + 2] = this.palette2[i].getRed();
      }
         
      return byteArray;
   } 
}
