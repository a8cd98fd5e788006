/*
 * Decodes the compressed image data of a PNG whose pixels hold three 16-bit samples into a
 * GridImage in the requested pixel format. getImage inflates the whole stream into one buffer
 * sized from the image dimensions. It then either walks the rows in order (interlace method 0) or
 * runs decodePass once for each Adam7 pass, from 1 to 7. Each row is unfiltered by the inherited
 * unfilterRow, which is given the previous unfiltered row, and each pair of bytes becomes one
 * big-endian channel value. The grid's background flag is set to true before any pixel is written
 * and set back to false at the end.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InterlacedDeflateDecoder extends PngDecoder {
	int height = 0;
    int width = 0;
    // 16-bit RGB: two bytes per sample, three samples per pixel
    int bytesPerPixel = 6;
    
    /**
     * Holds two prefixes for the inflate-failure exceptions, each joined with the
     * DataFormatException text: index 1 is used when the image is not interlaced, index 0 when it
     * is.
     */
    private static final String[] messages;
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0014';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decryptString(35, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		messages = decoded;
	}
	
    /**
     * Copies height and width from the wrapped image once, so every buffer size and pass count
     * below works from these cached values.
     */
    public InterlacedDeflateDecoder(PngImage2 pngImage) {

    	super(pngImage);
    	this.height = super.getPngImage().getHeight();
        this.width = super.getPngImage().getWidth();
    	
    }

    /**
     * Process the deflated imagedata.
     */
    @Override
    public GridImage getImage(PixelFormat pixelFormat) {
		int x = 0;
		int y = 0;
		byte[] temp = null;
		int i = 0; // index into the unfiltered row
		boolean hack = PngDecoder.isDisabled();
		
		Inflater inflater = new Inflater();
		// The whole compressed stream is handed to the Inflater at once and is read by a single
		// inflate call in either branch.
		inflater.setInput(this.getPngImage().getImageData());
		byte[] uncompressed = null;
		byte[] prevRow = null;
		GridImage gridImage;
		// Shared row counter: the non-interlaced path passes it straight to unfilterRow, while
		// decodePass adds each pass's row count to it so the next pass's rows are indexed after
		// the previous ones.
		IntHolder offsetHolder = new IntHolder(0);
		
		// interlace method 0: rows are stored one after another
		if (getPngImage().getInterlace() == 0) {

		    // One filter byte precedes each row, hence height extra bytes: a 4-wide, 3-high image
		    // needs 3 * 4 * 6 + 3 = 75 bytes.
		    uncompressed = new byte[pixelBufferSize(height)];
		    final byte[] rawData = new byte[pixelBufferSize(0)];
		    try {
		        inflater.inflate(uncompressed);
		    } catch (DataFormatException e) {
				throw new ImageParsingException(messages[1] + e);
		    }
		    
		    gridImage = new GridImage(height, width, pixelFormat);
		    gridImage.setBackGround(true);
		    
		    // prevRow is null for the first row, so unfilterRow has no row above to reference;
		    // after that it is the previous unfiltered row.
		    for (y = 0; y < height; y++) {
		    	temp = unfilterRow(uncompressed, y,
				    			   this.bytesPerPixel,
				    			   prevRow, 
				    			   width,
				    			   offsetHolder);
		    	i = 0;
			    // x advances once per six bytes consumed, and the loop ends on the byte length of
			    // the unfiltered row rather than on width.
			    for (x = 0; i < temp.length; x++) {

			    	// Each channel is the high byte shifted left by 8 plus the low byte, both
			    	// masked to avoid sign extension: bytes 0x12, 0x34 give 0x1234 = 4660. Java
			    	// evaluates arguments left to right, so the i++ reads take red, green and blue
			    	// in stream order.
			    	gridImage.setPixel(new RgbColor2(
			    								(((temp[i++] & 0xFF) << 8) + (temp[i++] & 0xFF)),  // RED
			    								(((temp[i++] & 0xFF) << 8) + (temp[i++] & 0xFF)),  // GREEN
			    								(((temp[i++] & 0xFF) << 8) + (temp[i++] & 0xFF))   // BLUE
			    								
			    		),x,y);
				     if(!hack) break;	
			    }		    
			    prevRow = temp;
				if(!hack) break;
		    }
		    gridImage.setBackGround(false);
		    
		} else {

		    // The extra bytes beyond the pixel data come from bytesPerRow(height) in PngDecoder;
		    // the seven reduced images together hold more rows, and so more filter bytes, than
		    // height.
		    uncompressed = new byte[pixelBufferSize(super.bytesPerRow(height))];
		    
		    final byte[] rawData = new byte[pixelBufferSize(0)];
		
		    try {
		        inflater.inflate(uncompressed);
		    } catch (DataFormatException e) {
		        	throw new ImageParsingException(messages[0] + e);
		    }
			
		    gridImage = new GridImage(height, width, pixelFormat);
		    gridImage.setBackGround(true);

			// constOffset is one holder shared by all seven passes and is handed to unfilterRow in
			// place of offsetHolder.
			IntHolder constOffset = new IntHolder(0);
			byte offset = 1;
		    // Passes must run in order from 1 to 7, because each one adds its row count to
		    // offsetHolder, which places the first row of the next pass.
		    while(offset <= 7) {
					decodePass(offset++,uncompressed,gridImage,offsetHolder,constOffset);
					if (!hack) break;
		    }
		    //Last step, reset gridImage background again
		    gridImage.setBackGround(false);
		}
		return gridImage;
    }
    
    /**
     * Handle decoding, for each pixel on current pass of image.
     */
	private void decodePass(int pass,byte[] uncompressed,GridImage gridImage,IntHolder offsetHolder,IntHolder constOffset) {
		byte[] prevRow = null;
		int x;
		int y;
		int i;
		byte[] temp = null;
		boolean hack = PngDecoder.isDisabled();
		int rowsInPass;
		int columnsInPass;
		// pass selects the Adam7 grid. Each case counts the rows and columns of its reduced image
		// from height and width, unfilters rowsInPass rows offset by offsetHolder.value, and
		// writes each pixel at the pass start position plus the pass step. A pass outside 1 to 7
		// does nothing.
		switch(pass) {

			case 1: { 

				// Pass 1 covers every 8th row and column from 0, so the counts are ceilings of
				// division by 8: width 10 gives 1 + 1 = 2 columns, at x = 0 and 8.
				rowsInPass = (height / 8) + ((height % 8) > 0 ? 1 : 0);
				columnsInPass = (width / 8) + ((width % 8) > 0 ? 1 : 0);
	
				// Unlike the later passes, y itself starts at offsetHolder.value, which is 0 when
				// getImage makes its first call.
				for (y = offsetHolder.value; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y, this.bytesPerPixel, prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						// Reduced pixel (x, y) lands at (x * 8, y * 8) in the full grid, and i
						// moves on by 6 bytes per pixel.
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
			    								),x*8,y*8);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				// Advancing the shared counter makes pass 2 read its rows right after those of
				// pass 1.
				offsetHolder.value += rowsInPass;
			}
			break;
	
			case 2: {
				
				rowsInPass = (height / 8) + ((height % 8) > 0 ? 1 : 0);
				// Columns start at 4 with step 8, so a remainder of at least 5 adds one: width 13
				// gives 1 + 1 = 2 columns, at x = 4 and 12.
				columnsInPass = (width / 8) + ((width % 8) >= 5 ? 1 : 0);
				if (columnsInPass == 0) rowsInPass = 0; // a pass with no columns holds no rows, not even their filter bytes
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, (y + offsetHolder.value), this.bytesPerPixel, prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
								),x*8+4,y*8);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;
			}
			break;
			
			case 3: {
				
				rowsInPass = (height / 8) + ((height % 8) >= 5 ? 1 : 0);
				columnsInPass = (width / 8) + ((width % 8) >= 5 ? 1 : 0);
				
				// Rows start at 4 with step 8. Columns start at 0 with step 4, giving ceil(width /
				// 4): width 10 gives 2 * 1 + 1 = 3 columns, at x = 0, 4 and 8.
				columnsInPass *= 2;
				columnsInPass += ((width % 8) >= 1  && (width % 8) < 5) ? 1 : 0;
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y + offsetHolder.value, this.bytesPerPixel, prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
								),x*4,y*8+4);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;
			}
			break;
			
			case 4: {
				
				rowsInPass = (height / 8) + ((height % 8) >= 5 ? 1 : 0);
				columnsInPass = (width / 8) + ((width % 8) >= 7 ? 1 : 0);
	
				// Rows every 4th from 0 give ceil(height / 4). Columns start at 2 with step 4:
				// width 10 gives 2 * 1 + 0 = 2 columns, at x = 2 and 6.
				rowsInPass *= 2;
				rowsInPass += ((height % 8) >= 1  && (height % 8) < 5) ? 1 : 0;
				
				columnsInPass *= 2;
				columnsInPass += ((width % 8) >= 3  && (width % 8) < 7) ? 1 : 0;
				// Same rule as pass 2; for example, width 1 or 2 leaves no columns.
				if (columnsInPass == 0) rowsInPass = 0;
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y  + offsetHolder.value, this.bytesPerPixel, prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
								),x*4+2,y*4);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;	
			}
			break;
			
			case 5: {
				
				rowsInPass = (height / 8) + ((height % 8) >= 7 ? 1 : 0);
				columnsInPass = (width / 8) + ((width % 8) >= 7 ? 1 : 0);
					
				rowsInPass *= 2;
				rowsInPass += ((height % 8) >= 3  && (height % 8) < 7) ? 1 : 0;
				
				// Columns are every other one from 0, that is ceil(width / 2): width 7 gives 4 * 1
				// = 4 columns, at x = 0, 2, 4 and 6. Rows start at 2 with step 4.
				columnsInPass *= 4;
				columnsInPass += ((width % 8) >= 5  && (width % 8) < 7) ? 3 : 0;
				columnsInPass += ((width % 8) >= 3  && (width % 8) < 5) ? 2 : 0;
				columnsInPass += ((width % 8) >= 1  && (width % 8) < 3) ? 1 : 0;
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y + offsetHolder.value, this.bytesPerPixel,prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
								),x*2,y*4+2);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;
			}
			break;
			
			case 6: {
				
				rowsInPass = (height / 8) + ((height % 8) >= 7 ? 1 : 0);			
				// width % 8 is never 8, so this term adds nothing. The remainder terms below give
				// floor(width / 2) columns starting at 1; for example, width 7 gives 3 columns, at
				// x = 1, 3 and 5.
				columnsInPass = (width / 8) + ((width % 8) >= 8 ? 1 : 0);
				
				rowsInPass *= 4;
				rowsInPass += ((height % 8) >= 5  && (height % 8) < 7) ? 3 : 0;
				rowsInPass += ((height % 8) >= 3  && (height % 8) < 5) ? 2 : 0;
				rowsInPass += ((height % 8) >= 1  && (height % 8) < 3) ? 1 : 0;
				
				columnsInPass *= 4;
				columnsInPass += ((width % 8) >= 6  && (width % 8) < 8) ? 3 : 0;
				columnsInPass += ((width % 8) >= 4  && (width % 8) < 6) ? 2 : 0;
				columnsInPass += ((width % 8) >= 2  && (width % 8) < 4) ? 1 : 0;
				// Width 1 yields no columns, so no rows are read for this pass.
				if (columnsInPass == 0) rowsInPass = 0;
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y + offsetHolder.value, this.bytesPerPixel, prevRow, columnsInPass, constOffset);
				    i = 0;
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
							   	),x*2+1,y*2);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;
			}
			break;
			
			case 7: {
				// This term likewise adds nothing. Pass 7 fills the odd rows at full width, so
				// rows come to floor(height / 2) and columns to width: height 5 gives 0 + 2 = 2
				// rows, at y = 1 and 3.
				rowsInPass = (height / 8) + ((height % 8) == 8 ? 1 : 0);
				columnsInPass = (width / 8) + ((width % 8) == 8 ? 1 : 0);
				
				rowsInPass *= 4;
				rowsInPass += ((height % 8) >= 6  && (height % 8) < 8) ? 3 : 0;
				rowsInPass += ((height % 8) >= 4  && (height % 8) < 6) ? 2 : 0;
				rowsInPass += ((height % 8) >= 2  && (height % 8) < 4) ? 1 : 0;
				
				columnsInPass *= 8;
				columnsInPass += ((width % 8) == 7) ? 7 : 0;
				columnsInPass += ((width % 8) == 6) ? 6 : 0;
				columnsInPass += ((width % 8) == 5) ? 5 : 0;
				columnsInPass += ((width % 8) == 4) ? 4 : 0;
				columnsInPass += ((width % 8) == 3) ? 3 : 0;
				columnsInPass += ((width % 8) == 2) ? 2 : 0;
				columnsInPass += ((width % 8) == 1) ? 1 : 0;
				
				for (y = 0; y < rowsInPass; y++) {
				    temp = unfilterRow(uncompressed, y + offsetHolder.value, this.bytesPerPixel, prevRow,  columnsInPass, constOffset);
				    i = 0;					
					for (x = 0; x < columnsInPass; x++) {
						gridImage.setPixel(new RgbColor2(
			    								(((temp[i] & 0xFF) << 8) + (temp[i + 1] & 0xFF)),      // RED
			    								(((temp[i + 2] & 0xFF) << 8) + (temp[i + 3] & 0xFF)),  // GREEN
			    								(((temp[i + 4] & 0xFF) << 8) + (temp[i + 5] & 0xFF))   // BLUE
							   	),x,y*2+1);
						i += this.bytesPerPixel;
						if (!hack) break;
					}
				    prevRow = temp;
					if (!hack) break;
				}
				offsetHolder.value += rowsInPass;
			}
			break;
			
		}
		
	}

private static ImageParsingException rethrow(ImageParsingException e) {
	return e;
	}

	/**
	 * Computes height * width * bytesPerPixel + extra in long arithmetic so that a large image
	 * cannot wrap around int. Negative inputs, or a total above Integer.MAX_VALUE, throw
	 * ImageParsingException naming the dimensions. For a 100 by 100 image with extra 100, the
	 * result is 60100.
	 */
	private int pixelBufferSize(long extra) {
		long size = (long) height * width * this.bytesPerPixel + extra;
		if (height < 0 || width < 0 || extra < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions: " + width + "x" + height);
		}
		return (int) size;
	}


	/**
	 * Applies a fixed XOR to a string of one character; longer strings come back as their
	 * characters unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] s2 = s.toCharArray();
		if (s2.length == 1) s2[0] = (char)((int)s2[0] ^ 86);
		return s2; }


	/**
	 * XORs each character in place with i combined with one of seven constants, chosen by the
	 * index modulo 7, and then interns the result.
	 */
	private static String decryptString(int i, char[] cs) {
	       for(int k=cs.length,j=0;k>j;cs[j] = ((char) (((int)cs[j]) ^ (i ^ (((j % 7) == 0 ? 108 : (((j % 7) == 1 ? (int)23 : (((j % 7) == 2 ? (int)19 : (((j % 7) == 3 ? (int)124 : (((j % 7) == 4 ? (int)34 : (((j % 7) == 5 ? (int)15 : (int)86))))))))))))))),j++) {}
	           return new String(cs).intern();}

	
}
