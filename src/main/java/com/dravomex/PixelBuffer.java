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
    * @param height_ height of image
    * @param width_ width of image
    */
   PixelBuffer(int height_, int width_) {
      
      super(height_, width_);
      
      // Rows are allocated first and each holds width_ entries, so pixels is indexed [y][x],
      // like the grids used by Adam7PngImage.
      pixels = new Rgb48AlphaPixel[height_][];
      
      boolean enabled = PixelData.isEnabled();
      
      int y = 0;
      
      while(y < height_) {
         
         pixels[y] = new Rgb48AlphaPixel[width_];
         
         y++;
         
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
