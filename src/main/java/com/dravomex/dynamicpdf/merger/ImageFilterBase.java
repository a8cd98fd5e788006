/*
 * Base for image filters. Subclasses supply the stream decoder type and the image decoder, and
 * copy their details into an ImageInformation; paethPredictor is a helper they share.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;

abstract class ImageFilterBase {

	/**
	 * Estimates p = a + b - c on unsigned values and returns the nearest neighbour, preferring a,
	 * then b, on ties: a=10, b=20, c=15 gives p=15, pa=5, pb=5, pc=0, so c.
	 */
	byte paethPredictor(byte a, byte b, byte c) {
		
				int p = ((int)toUnsigned(a) + (int)toUnsigned(b)) - (int)toUnsigned(c);
				int pa = Math.abs(p - (int)toUnsigned(a));
				int pb = Math.abs(p - (int)toUnsigned(b));
				int pc = Math.abs(p - (int)toUnsigned(c));
				if (pa <= pb && pa <= pc)
					return a;
				else if (pb <= pc)
					return b;
				else
					return c;
	}
	
	abstract ExtractorType getStreamDecoder();
	
	abstract GridImage getImageDecoder();
	
	abstract void applyImageInformation(ImageInformation ii);
		
	private static int toUnsigned(byte number) {
		// Maps a signed byte into 0..255, e.g. -1 becomes 255.
		return number < 0 ? (int)(256 + number) : (int)number;
	}

}
