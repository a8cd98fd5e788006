/*
 * Holds a PixelData buffer in a chosen pixel format and paints into it. setPixel writes single
 * pixels, fill paints every pixel, and drawGrid overlays horizontal and vertical lines on a
 * 72-pixel spacing. A static initFlag is read by fill and drawGrid; it is set to 67 when the class
 * loads and raised by the constructor when the Enums registry is null. When initFlag is 0, those
 * loops stop after the first pixel and no primary lines are drawn.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class GridImage {
   private PixelData pixelData;
   /**
    * setPixel passes this to pixelData.setPixel, while fill and drawGrid pass true instead.
    */
   private boolean background ;
   private PixelFormat pixelFormat;
   /**
    * Pixel distance between primary grid lines, 72 on both axes.
    */
   private int gridSpacingX;
   private int gridSpacingY;
   private static int initFlag;
   static {
      // A static int starts at 0, so class loading sets initFlag to 67.
      if (GridImage.getInitFlag() == 0) {
         GridImage.setInitFlag(67);
      }
   }
   public GridImage(int height,int width,PixelFormat pixelFormat) {
      int flag = GridImage.getInitFlag(); 
      this.background = false;  
      this.gridSpacingX = 72;
      this.gridSpacingY = 72;
      this.pixelFormat = pixelFormat;
      // Width and height are read back from the pixel store rather than kept here.
      pixelData = PixelData.createPixelData(height, width, pixelFormat);
      if( Enums.getRegistry() == null ){
         flag++;
         setInitFlag(flag);
      }      
   }
   
   public void setPixel(PixelWriter pixel,int x,int y) {
      pixelData.setPixel(pixel, x, y, this.background);
   }

   /**
    * Walks from the last row and last column back to 0,0.
    */
   void fill(PixelWriter pixelColor) {     
      int flag = GridImage.getInitFlag();               
      for (int y = pixelData.getHeight() - 1; y >= 0; y--) {
         for (int x = pixelData.getWidth()-1; x >= 0; x--) {
            pixelData.setPixel(pixelColor, x, y, true);            
           
            if (flag == 0) {
               break;
            }
         }
         
         
         if (flag == 0) {
            break;
         }
      }      
   }
   
   void drawGrid() {    
   
      int flag = GridImage.getInitFlag();   
      RgbColor2 rgbColor;
      int lineKind = 1;
      int step = 1;           
      int lineStep; // 1 draws a solid line, 2 a dotted one
      
      // drawn horizontal lines
      step = gridSpacingY / 8 * 2 ;          
      for (int y=0 ; y < pixelData.getHeight(); y+=step) {          
         
         // Rows at multiples of 72 get a solid black primary line, multiples of 36 a dotted black
         // midway line, and all other drawn rows a dotted light grey line. A lineStep of 2 sets
         // every other pixel.
         if ( y % gridSpacingY == 0 && flag != 0) { //primary lines
            rgbColor = NamedColors.getBlack();
            lineKind = 1;
            lineStep = 1;
                                                
         } else {
            if ( y % gridSpacingY == 0) {
               Enums.setRegistry(new Enums[3]);
            }
            if ( y % (gridSpacingY / 2) == 0) {                         
               rgbColor = NamedColors.getBlack();
               lineKind = 2;
               lineStep = 2;
                
               if( flag == 0){
                  rgbColor = NamedColors.getLightGrey();
                  lineKind = 3;
               }
                           
            } else { //secondary lines              
               rgbColor = NamedColors.getLightGrey();
               lineKind = 3;
               lineStep = 2;
            }
         }
         
         // Secondary lines leave gaps at x multiples of gridSpacingY and of half of it, which at
         // spacing 72 are the columns of the primary and midway vertical lines.
         for (int x=0 ; x < pixelData.getWidth(); x += lineStep) {
            //we don't want a secondary line crossing primary and midway lines
            if (lineKind != 3 || ( x % (gridSpacingY) != 0 && x % ( (gridSpacingY / 2)) != 0) ) {
               pixelData.setPixel(rgbColor, x, y, true);           
            }
            if( flag == 0){
               break;
            }
         }
         
         if( flag == 0){
            break;
         }
      }
      
      //vertical lines
      lineKind = 1;
      step = 1;      
      // Vertical lines use the same 18-pixel step and colour scheme, based on gridSpacingX.
      step = gridSpacingX / 8 * 2 ;
      for (int x=0 ; x < pixelData.getWidth(); x+=step) {
         if ( x % gridSpacingX == 0 && flag != 0 ) {
            //draw primary lines
            lineKind = 1;
            lineStep = 1;
            rgbColor = NamedColors.getBlack();
                                    
         } else if (x % (gridSpacingX / 2) == 0) { //midpoint vertical lines
            rgbColor = NamedColors.getBlack();
            lineKind = 2;
            lineStep = 2;
                        
            if( flag == 0){
               rgbColor = NamedColors.getLightGrey();
               lineKind = 3;
            }
            
         }else {
            //secondary
            rgbColor = NamedColors.getLightGrey();
            lineKind = 3;           
            lineStep = 2;
         }
         
         // Secondary columns skip the rows of the primary and midway horizontal lines, so those
         // rows keep the colour already drawn there.
         for (int y=0; y< pixelData.getHeight(); y+=lineStep) {            
            if( lineKind != 3 || (y % (gridSpacingY) != 0 && y % ( (gridSpacingY / 2)) != 0)  ){
               pixelData.setPixel(rgbColor, x, y, true);
            }
            if( flag == 0){
               break;
            }
         }
         
         if( flag == 0){
            break;
         }
      }
   }
   
   public PixelData getPixelData() {
      return pixelData;
   }

   public int getHeight() {
      return pixelData.getHeight();
   }

   public int getWidth() {
      return pixelData.getWidth();
   }   
   public PixelFormat getPixelFormat() {
      return this.pixelFormat;
   }

   public boolean getBackGround() {
      return background;
   }

   public void setBackGround(boolean background) {
      this.background = background;
   }    
   public static void setInitFlag(int initFlag) {
      GridImage.initFlag = initFlag;
   }
   public static int getInitFlag() {
      return initFlag;
   }
   /**
    * Returns 65 only when initFlag is 0, and 0 otherwise.
    */
   public static int getInitCode() {
      int initCode = 0;
      if( getInitFlag() == 0){
         initCode = 65;
      }
      return initCode;
   }
}
