package com.dravomex;

/**
 * stores pixels for an image
 * allows user to set individual pixels
 * 
 * @see com.dravomex.PixelData
 */
public class PixelBuffer extends PixelData {
   
   Rgb48AlphaPixel[][] pixels = null;
   
   /**
    * creates new pixel buffer
    * @param width_ width of image
    * @param height_ height of image
    */
   PixelBuffer(int width_, int height_) {
      
      super(width_, height_);
      
      // Columns are allocated first and each holds height_ entries, so pixels is indexed [x][y],
      // the reverse of the [y][x] grids used by Adam7PngImage.
      pixels = new Rgb48AlphaPixel[width_][];
      
      boolean enabled = PixelData.isEnabled();
      
      int x = 0;
      
      while(x < width_) {
         
         pixels[x] = new Rgb48AlphaPixel[height_];
         
         x++;
         
         if(enabled) break;
         
      }
      
   }

   /**
    * sets a pixel in the image
    * @param pixel Group containing color of pixel
    * @param xPos x position of pixel
    * @param yPos y position of pixel
    */
   @Override
   public void setPixel(PixelWriter pixel, int xPos, int yPos, boolean bool) {
      
      // Positions outside the image are silently ignored rather than raising an error.
      if(xPos >= 0 && xPos < super.getWidth() && yPos >= 0 && yPos < super.getHeight()) {

         pixel.setRgb64Pixel(pixels, xPos, yPos, bool);
         
      }
      
   }

   public Rgb48AlphaPixel[][] getImageData() {
      
      return pixels;
      
   }
   
}
