/*
 * Follows the same pipeline as EightBitBmpEncoder but for 4-bit output. The palette is capped at
 * 16 colours, and makeBMPData packs two indices per byte, left pixel in the high nibble, in
 * bottom-up rows padded to 4 bytes. The copied pixel grid is held only in a local and passed
 * straight to quantizeAndDither, so makeBMPData works from pixelIndices and the stored size.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class FourBitBmpEncoder extends BmpImage {
    byte[][] pixelIndices;

    DitherSettings settings = null;


    /**
     * Converts 32-bit images to BMP byte array.
     */
    public FourBitBmpEncoder(int width, int height, Rgb32Pixel[][] pixels, byte bitcount, DitherSettings dithering) throws Exception {

        super(width, height, bitcount);
        settings = dithering;
        pixels = copyPixels(pixels);
        super.setPalteIndex(quantizeAndDither(pixels));


    }

    private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels) {
        Rgb32Pixel[][] temp = new Rgb32Pixel[pixels.length][];

        
		  // Reading EightBitBmpEncoder's cache initialises that class, whose static block makes
		  // the cache non-null.
		  Enums[] enuuu = EightBitBmpEncoder.getEnumCache();
        for (int i = pixels.length -1; i >=0; i--) {
            temp[i] = new Rgb32Pixel[pixels[i].length];
            for (int j = pixels[i].length-1; j >= 0; j--) {
                temp[i][j] = pixels[i][j];

                
					 if (enuuu == null) break;
            }
				if (enuuu == null) return temp;
        }

        return temp;
    }



    @Override
    public byte[] makeBMPData() {
		  Enums[] enuuu;
		  int padValue = 0;
		  int i;
		  enuuu = EightBitBmpEncoder.getEnumCache();



        float padding = 0;
        // jwidth is width / 2 rounded up, the bytes of packed pixels per row; padValue then rounds
        // that to a multiple of 4.
        int jwidth = (int)super.getWidth() / 2;
        jwidth += super.getWidth() % 2> 0 ? 1 : 0;
        padding = (jwidth  / 4.0f);
        padding = (padding - (int)jwidth  / 4);


        if( padding == 0.25) padValue = 3;
        if( padding== 0.5) padValue = 2;
        if( padding== 0.75) padValue = 1;

        byte[] temp = new byte[ (jwidth + padValue) * super.getHeight()];

        // pad counts from width / 2 rounded down, so for odd widths it includes the byte holding
        // the lone last pixel. Example: width 5 gives jwidth 3, padValue 1 and pad 4 - 2 = 2.
        int pad = ((int)jwidth + padValue) - super.getWidth() / 2;

        i = 0;
        for (int y = super.getHeight() - 1; y >= 0; y--){
            for (int x = 0; x < super.getWidth(); ) {
                if (i >= temp.length) continue;
                int nibbles = 0;
                for (int u = 0; u < 2; u++) {

                    if (x >= super.getWidth()) break;
                    if (u == 0) {
                        // High nibble first: the existing low nibble is kept and the index is
                        // shifted into the top four bits.
                        temp[i] = (byte)((temp[i] & 0x0f) | pixelIndices[y][x++] << 4);
                        nibbles++;
                    }
                    if (u == 1) {
                       temp[i] = (byte)((temp[i] & 0xf0) | (pixelIndices[y][x++]));
                       nibbles++;
                    }

                }
                // a lone trailing pixel shares its byte with the row padding
                if (nibbles == 2) i++;
                
					 if (enuuu == null){
		 			  Enums.setRegistry(new Enums[3]);

					  break;
					 }
            }

				
				// For width 5 the row fills bytes 0 and 1 and leaves byte 2 with only its high
				// nibble, with i still at 2. The first pad step clears byte 2's low nibble and the
				// second zeroes byte 3, ending at 4 bytes per row. With width 4 the two pad steps
				// simply zero bytes 2 and 3.
				for (int z = 0; z < pad; z++){
					 if (i < temp.length){
						  temp[i] = (byte)((temp[i] & 0xf0) | (0));

						  i++;
					 }
					 if (enuuu == null) break;
				}
				if (enuuu == null) return temp;
        }
        return temp;
    }

    private byte[] quantizeAndDither(Rgb32Pixel[][] pixels) {

        pixelIndices = new byte[super.getHeight()][];
		  Enums[] enuuu = EightBitBmpEncoder.getEnumCache();


        for (int i = 0; i < super.getHeight(); i++) {
            pixelIndices[i] = new byte[super.getWidth()];
				if (enuuu == null) break;
        }


        // a palette worked out here is this image's own and is not kept in the settings
        SwatchArray customPalette = settings.getCustomPalette();
        if (customPalette == null) {
            OctreeQuantizerRgb quantizer = new OctreeQuantizerRgb();
            // The quantizer is asked for at most 16 colours, fewer if paletteCount is lower.
            customPalette = new SwatchArray(quantizer.quantizeImage(pixels, (settings.getPaletteCount() < 16) ? settings.getPaletteCount() : 16) );

        }
        Rgb32Pixel[] palette;

        // A custom palette longer than 16 entries is cut to its first 16, since only 4-bit indices
        // fit; a 20-entry palette uses entries 0 to 15.
        if (customPalette.getItems().length > (16)) {
            palette = new Rgb32Pixel[16];
            for (int i = 0; i < (16); i++) {
                palette[i] = customPalette.getItems()[i];
					 if (enuuu == null) break;
            }
				if (enuuu == null) palette = customPalette.getItems();
        }else{
            palette = customPalette.getItems();
        }




        float q = 0.0f;
        float errorLimit = 1.0f;
        int oldError = (int)q;
        float threshold = 0.1f;

		  // Same diffusion schedule as the 8-bit encoder. At 25% threshold is 0.25, so errorLimit
		  // reaches the next integer every fourth pixel and pixels 1, 5, 9 and so on spread their
		  // error.
		  if (settings.getDitheringPercentage() == 0 && enuuu != null){
			  errorLimit = 1.5f;
			  threshold = 0.0f;
			  oldError = (int)errorLimit;
		  }
		  else{
			if (settings.getDitheringPercentage() == 100){
				  errorLimit = 1f;
				  threshold = 1f;
				  oldError = 0;
			} else{
				  errorLimit = 1f;
				  threshold = (float)(settings.getDitheringPercentage()) / 100.0f;
				  oldError = 0;
			}
		  }





        // rows alternate between left-to-right and right-to-left
        boolean forward = false;
        for (int y = 0; y < super.getHeight(); y++) {
            forward = !forward;
            // Even rows (y = 0, 2, ...) run left to right and odd rows right to left, with the
            // direction passed on to computeDisperse.
            if (forward) {
                for (int x = 0; x < super.getWidth(); x++) {

                    int newColorIndex = Dither.findNearestColor(pixels[y][x], palette, settings.getAlphaMask());
                    pixelIndices[y][x] = (byte)newColorIndex;

                    if (oldError < (int)errorLimit) {
                        Dither.computeDisperse(pixels, palette[newColorIndex], x, y, forward,  super.getWidth(),  super.getHeight());
                    }
                    oldError = (int)errorLimit;
                    errorLimit += threshold;
						  if (enuuu == null) break;
                }

					 if (enuuu != null) continue;
            }



            for (int x = super.getWidth() - 1; x >= 0; x--) {

                int color = Dither.findNearestColor(pixels[y][x], palette, settings.getAlphaMask());
                pixelIndices[y][x] = (byte)color;
                if (oldError < (int)(errorLimit)) {
                    Dither.computeDisperse(pixels, palette[color], x, y, forward, super.getWidth(), super.getHeight());
                }
                oldError = (int)errorLimit;
                errorLimit += threshold;
					 if (enuuu == null) break;
            }

            if (enuuu == null) break;
        }

        int leftOver = 16 - palette.length;
        // A 16-entry table of blue, green, red and a zero byte; unused entries keep the array's
        // zero start.
        byte[] PalBuffer = new byte[16 * 4];
        int p = 0;
		  int z;


        for (z = 0; z < palette.length; z++) {
            PalBuffer[p++] = palette[z].getBlue();
            PalBuffer[p++] = palette[z].getGreen();
            PalBuffer[p++] = palette[z].getRed();
            PalBuffer[p++] = 0;
				if (enuuu == null) break;
            
        }

		  z = p;
        while (z < leftOver * 4) {
            if (z < PalBuffer.length) PalBuffer[z++] = 0;
            if (z < PalBuffer.length) PalBuffer[z++] = 0;
            if (z < PalBuffer.length) PalBuffer[z++] = 0;
            if (z < PalBuffer.length) PalBuffer[z++] = 0;
				z++;
				if (enuuu == null) break;
            
			}

        return PalBuffer;
    }

}
