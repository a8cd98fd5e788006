/*
 * Decodes RGB image data into a GridImage, choosing the path from the value getPredictor returns.
 * Value 2 undoes horizontal differencing on separate channel planes. Values 10 to 15 undo PNG row
 * filters in place in the raw buffer, where each row starts with a filter type byte. Any other
 * value copies raw triples and attaches per-pixel alpha from getImageData2. getImageDecoder
 * returns the bitmap from the last applyImageInformation call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.AlphaColor;
import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class PngRgba32ImageDecoder extends ImageFilterBase {
	private GridImage bitmap;
	private byte[] data;
	private byte[] alpha;
	private int width;
	private int height;
	private int colorType;

	@Override void applyImageInformation( ImageInformation imgInfo ) {
		width = imgInfo.getWidth();
		height = imgInfo.getHeight();
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		data = imgInfo.getRawData();
		alpha=imgInfo.getImageData2();
		colorType = imgInfo.getPredictor();

		bitmap = new GridImage( height, width, PixelFormat.Rgb32Bpp );

		int i = 0;
		int i2=0;
		if( colorType == 2 ) {
			// The planes hold bytes, so the accumulation below wraps modulo 256.
			byte[][] red = new byte[height][width];
			byte[][] green = new byte[height][width];
			byte[][] blue = new byte[height][width];
			for( int x = 0; x < bitmap.getHeight(); x++ ) {
				for( int y = 0; y < bitmap.getWidth(); y++ ) {
					red[x][y] = data[i++];
					green[x][y] = data[i++];
					blue[x][y] = data[i++];

					if (names == null) break;
				}
				if (names == null) break;
			}

			for( int x = 0; x < bitmap.getHeight(); x++ ) {
				for( int y = 0; y < bitmap.getWidth()-1; y++ ) {
					// Each sample adds its already restored left neighbour. Deltas 10, 5, 250
					// become 10, 15, 9, since 15 + 250 = 265 wraps to 9.
					red[x][y + 1] += red[x][y];
					green[x][y + 1] += green[x][y];
					blue[x][y + 1] += blue[x][y];

					if (names == null) break;
				}
				if (names == null) break;
			}

			for( int x = 0; x < bitmap.getHeight(); x++ ) {
				for( int y = 0; y < bitmap.getWidth(); y++ ) {
					bitmap.setPixel( new RgbColor2( red[x][y] , green[x][y], blue[x][y] ), y, x );

					if (names == null) break;
				}
				if (names == null) break;
			}if (names != null) { return; }}

		if( colorType >= 10 && colorType <= 15 ) {			
			// PNG row filters: each row starts with its filter type byte
			for( int x = 0; x < bitmap.getHeight(); x++ ) {//for each row
				// a, b and c hold the reconstructed red, green and blue of the current pixel, not
				// the PNG predictor neighbours.
				int a=0,b=0,c=0;
				rowFilter: {
				if( data[i] == 0 ) {//no prediction algorithm
					i++;
					for( int y = 0; y < bitmap.getWidth(); y++ ) {
						if( i+2 <= data.length )
							bitmap.setPixel( new RgbColor2( data[i] , data[i+1], data[i+2] ), y, x );
						i+=3;
						if (names == null) break;
					}
					// Leaving rowFilter after a row matters because i now points at the next row's
					// filter byte. Without leaving, the following tests would decode that row in
					// the same pass.
					if (names != null) { break rowFilter; }}
				if( data[i] == 1 ) {//sub prediction algorithm (recon(x) + Recon(a))
					i++;
					for( int y = 0; y < bitmap.getWidth(); y++ ) {
						pixel: {
						// The first pixel of a row has no left neighbour, so its bytes are used as
						// they are.
						if(y==0){
							a=data[i++];
							b=data[i++];
							c=data[i++];
							if (names != null) { break pixel; }}
						// Reconstructed values are written back into data, so later pixels and the
						// next row predict from restored bytes. data[i - 3] is the same channel of
						// the left pixel, and the byte cast keeps the sum modulo 256.
						a=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3]));
						i++;
						b=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3]));
						i++;
						c=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3]));
						i++;
						}
						
						bitmap.setPixel( new RgbColor2( (byte)a , (byte)b, (byte)c ), y, x );

						if (names == null) break;
					}
					if (names != null) { break rowFilter; }}
				if( data[i] == 2 ) {//up prediction algorithm (recon(x) + Recon(b))
					i++;
					for( int y = 0; y < bitmap.getWidth(); y++ ) {
						pixel: {
						// The first row has no row above it, so it is taken raw.
						if(x==0){
							a=data[i++];
							b=data[i++];
							c=data[i++];
							if (names != null) { break pixel; }}
						// A row takes width * 3 + 1 bytes: three per pixel plus the filter byte.
						// Subtracting that reaches the same channel one row up; for width 2 the
						// step is 7.
						a=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)]));
						i++;
						b=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)]));
						i++;
						c=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)]));
						i++;
						}
						
						bitmap.setPixel( new RgbColor2( (byte)a , (byte)b, (byte)c ), y, x );

						if (names == null) break;
					}
					if (names != null) { break rowFilter; }}
				if( data[i] == 3 ) {//average prediction algorithm (recon(x) + (Recon(a) + Recon(b)) / 2)
					i++;
					for( int y = 0; y < bitmap.getWidth(); y++ ) {
						pixel: {
						// The first row adds half the left value, as if the pixel above were zero,
						// and its first pixel is taken raw.
						if(x==0){
							if(y==0){
								a=data[i++];
								b=data[i++];
								c=data[i++];
								if (names != null) { break pixel; }}
							a=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3])/2);
							i++;
							b=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3])/2);
							i++;
							c=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-3])/2);
							i++;
							if (names != null) { break pixel; }}
						// The first pixel of each later row adds half the pixel above, as if the
						// left neighbour were zero.
						if(y==0){
							a=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)])/2);
							i++;
							b=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)])/2);
							i++;
							c=data[i]=(byte)(unsignedByte(data[i])+unsignedByte(data[i-(width*3+1)])/2);
							i++;
							if (names != null) { break pixel; }}
						// Everywhere else the prediction is the floor of (left + above) / 2, so
						// left 100 and above 51 give 75.
						a=data[i]=(byte)(unsignedByte(data[i])+(unsignedByte(data[i-(width*3+1)])+unsignedByte(data[i-3]))/2);
						i++;
						b=data[i]=(byte)(unsignedByte(data[i])+(unsignedByte(data[i-(width*3+1)])+unsignedByte(data[i-3]))/2);
						i++;
						c=data[i]=(byte)(unsignedByte(data[i])+(unsignedByte(data[i-(width*3+1)])+unsignedByte(data[i-3]))/2);
						i++;
						}
						
						bitmap.setPixel( new RgbColor2((byte)a , (byte)b, (byte)c), y, x );

						if (names == null) break;
					}
					if (names != null) { break rowFilter; }}
				if( data[i] == 4 ) {//paeth predictor
					i++;
					for( int y = 0; y < bitmap.getWidth(); y++ ) {
						pixel: {
						// On the first row, paethPredictor gets zero for the above and upper-left
						// neighbours, and the first pixel is taken raw. In the first column it
						// gets zero for left and upper-left.
						if(x==0){
							if(y==0){
								a=data[i++];
								b=data[i++];
								c=data[i++];
								if (names != null) { break pixel; }}
							a=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],(byte)0,(byte)0));
							i++;
							b=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],(byte)0,(byte)0));
							i++;
							c=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],(byte)0,(byte)0));
							i++;
							if (names != null) { break pixel; }}
						if(y==0){
							a=data[i]=(byte)(unsignedByte(data[i])+paethPredictor((byte)0,data[i-(width*3+1)],(byte)0));
							i++;
							b=data[i]=(byte)(unsignedByte(data[i])+paethPredictor((byte)0, data[i-(width*3+1)], (byte)0));
							i++;
							c=data[i]=(byte)(unsignedByte(data[i])+paethPredictor((byte)0, data[i-(width*3+1)], (byte)0));
							i++;
							if (names != null) { break pixel; }}
						// Interior pixels pass left, above and upper-left, the last at i - (width
						// * 3 + 1) - 3.
						a=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],data[i-(width*3+1)],data[i-(width*3+1)-3]));
						i++;
						b=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],data[i-(width*3+1)],data[i-(width*3+1)-3]));
						i++;
						c=data[i]=(byte)(unsignedByte(data[i])+paethPredictor(data[i-3],data[i-(width*3+1)],data[i-(width*3+1)-3]));
						i++;
						}
						
						bitmap.setPixel( new RgbColor2((byte)a , (byte)b, (byte)c), y, x );

						if (names == null) break;
					}
				}
				}
				if (names == null) break;
			}
			if (names != null) { return; }}

		// mismatch equals height when the buffer carries one extra byte per row, and that byte is
		// then skipped at the start of each row.
		int mismatch = data.length - ( 3 * width * height );
		for( int x = 0; x < bitmap.getHeight(); x++ ) {
			// skip one extra byte per row when the data carries a byte per row
			if( mismatch == height ) {
				i++;
			}
			for( int y = 0; y < bitmap.getWidth(); y++ ) {
				int a = 255;
				// Alpha is read one byte per pixel with its own counter, i2. When alpha is absent
				// or used up, pixels are opaque at 255; a byte of 128 maps to about 0.502.
				if( alpha != null ) {
					if( i2 < alpha.length ) {
						a = unsignedByte( alpha[i2] );
						i2++;
					}
				}
				if( i+2 <= data.length )
				bitmap.setPixel( new AlphaColor( data[i] , data[i+1], data[i+2], (float) ( a ) / 255F ), y, x );
				i+=3;
				if (names == null) break;
			}
			if (names == null) break;
		}
	}

	@Override GridImage getImageDecoder() {
		return bitmap;
	}

	@Override ExtractorType getStreamDecoder() {
		return ExtractorType._32BitImageExtractor;
	}

	/**
	 * Maps a signed byte to 0 to 255: -1 becomes 255 and -128 becomes 128.
	 */
	private static int unsignedByte(byte b) {
		return b < 0 ? b + 0x100 : b;
	}
}
