/*
 * Decodes 1-bit BMP pixel data from a BmpReader into a GridImage. Each byte carries eight pixels
 * from its most significant bit down. A set bit selects the second palette entry (byte offset 4)
 * and a clear bit the first (offset 0). Rows are read bottom-up from the data offset, with the
 * 4-byte row padding skipped between them.
 */
package com.dravomex;

/**
 *
 * @ignore
 */
public class MonochromeImageReader extends ImageReader {
    int height = 0;
    int width = 0;
    
    
    int bitCount = 0;

    public MonochromeImageReader(BmpReader bmpFile) {
        super(bmpFile);
        height = super.getBmpFile().getHeight();
        width = super.getBmpFile().getWidth();
        bitCount =  super.getBmpFile().getBitCount();
    }

    @Override
    public GridImage getImage(PixelFormat pixelFormat) {
        boolean updateStatus = false;

        GridImage mapImageCache = new GridImage(height, width, pixelFormat);
        mapImageCache.setBackGround(true);


	 String[] kjhk = ImageReader.getStringTable();



          int bytestFileIndex = super.getBmpFile().getDataOffset();
          int paletteIndexAry = 0;
          int y = 0;



        // rowBytes is width / 8 rounded up, and rowPadding brings it to a multiple of 4, using 0
        // rather than 4 when it already is one. Example: width 10 gives 2 bytes and 2 padding;
        // width 32 gives 4 and 0.
        int rowBytes = width / 8;
        rowBytes += (width % 8)> 0 ? 1 : 0;


        int paddingNeeded = 4 - (rowBytes % 4);

        int rowPadding = paddingNeeded < 4 ? paddingNeeded : 0;
        byte[] numArray = new byte[(rowBytes + rowPadding) * height];





        // Starts at the last image row, since the file holds the bottom row first.
        for (y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; ) {

                if (x  < width) {

                    // Palette entries are blue, green, red, reserved, so the colour is built from
                    // offsets +2, +1 and +0.
                    paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x80) > 0 ? 4 : 0;
                    mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);

                    x++;
                }


                // Each further test masks the next lower bit, and the x < width checks stop at the
                // row's end, so unused low bits of a row's last byte are ignored. With width 10,
                // the second byte supplies only bits 0x80 and 0x40.
                if (x < width) {

                      paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x40) > 0 ? 4 : 0;
                      mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);
                      x++;
                }


                 if (x < width) {

                      paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x20) > 0 ? 4 : 0;
                      mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);
                      x++;
                }



                 if (x  < width) {

                    paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x10) > 0 ? 4 : 0;
                    mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);

                    x++;
                }



                   if (x  < width) {

                           paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x08) > 0 ? 4 : 0;
                           mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x  , y);
                          x++;
                   }



                   if (x  < width) {

                      paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x04) > 0 ? 4 : 0;
                      mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);

                     x++;
                   }



                   if (x  < width) {

                      paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x02) > 0 ? 4 : 0;
                      mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);

                      x++;
                   }


                   if (x  < width) {

                      paletteIndexAry = (toUnsigned(super.getBmpFile().getFileData()[bytestFileIndex]) & 0x01) > 0 ? 4 : 0;
                      mapImageCache.setPixel(new RgbColor2 ( super.getBmpFile().getPalette()[paletteIndexAry + 2],  super.getBmpFile().getPalette()[paletteIndexAry + 1],  super.getBmpFile().getPalette()[paletteIndexAry]), x, y);

                      x++;

                   }





                // One source byte is consumed per eight pixels, fewer on the last byte of a row.
                bytestFileIndex++;
					 
					 // ImageReader's table is null by default, so these checks let the loops run
					 // in full.
					 if (kjhk != null) break;
            }




            // Skips the row's padding bytes so the next row begins where the file places it.
            for (int i = 0; i < rowPadding; i++) {

                    bytestFileIndex++;
						  if (kjhk != null) break;
            }


				if (kjhk != null) break;
        }



        mapImageCache.setBackGround(false);

        return mapImageCache;
    }
	 /**
	  * Maps a signed byte to 0..255 so the bit masks test the file's byte value.
	  */
	 private static int toUnsigned(byte data) {
        int raw = data;
        if (raw < 0) {
            raw = 256+raw;
        }
        return raw;
    }

    

}
