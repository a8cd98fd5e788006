/*
 * Reads 48-bit RGB data, six bytes per pixel in row order, into a GridImage, keeping one byte of
 * each 16-bit sample as the 8-bit channel value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class Rgb48ImageDecoder extends ImageFilterBase {
	private GridImage bitmap;
	private byte[] data;
	private int width;
	private int height;
	private int predictor;

	@Override void applyImageInformation( ImageInformation imgInfo ) {
		width = imgInfo.getWidth();
		height = imgInfo.getHeight();
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		data = imgInfo.getRawData();
		predictor = imgInfo.getPredictor();

		bitmap = new GridImage( height, width, PixelFormat.Rgb48Bpp );

		int i = 0;
		for( int x = 0; x < bitmap.getHeight(); x++ ) {
			for( int y = 0; y < bitmap.getWidth(); y++ ) {
				// uses the high byte of each 16-bit sample
				if( i+5 < data.length )
				bitmap.setPixel( new RgbColor2( data[i], data[i+2], data[i+4] ), y, x );
				i+=6;
				if (names == null) break;
			}
			if (names == null) break;
		}
	}

	@Override GridImage getImageDecoder() {
		return bitmap;
	}

	@Override ExtractorType getStreamDecoder() {
		return ExtractorType._48BitImageExtractor;
	}
}
