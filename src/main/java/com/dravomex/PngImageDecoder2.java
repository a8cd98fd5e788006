/*
 * Decodes zlib-compressed image data into a GridImage, reading each pixel as four 16-bit
 * big-endian samples (three colour samples, then alpha) taking 8 bytes. getImage inflates the
 * whole stream into one buffer, then either unfilters scanlines top to bottom or calls decodePass
 * once per pass, 1 through 7, to scatter interlaced pixels onto their grid positions. Both paths
 * share one filterSeek holder across every unfilterRow call, so filter state carries from row to
 * row and from pass to pass. The constructor caches width and height, which every size and loop
 * bound relies on.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngImageDecoder2 extends PngDecoder {
	/**
	 * Two-slot message table filled once at class load; slot 0 prefixes inflate errors in the
	 * non-interlaced path and slot 1 those in the interlaced path.
	 */
	private static final String[] errorMessages = new String[2];
	
	// Decodes the error message table from its encoded form.
	static {
		java.util.Arrays.fill(errorMessages, "");
		String str = "";
		int n = str.length();
		int m = 20;
		int index = 0;
		// Segments are laid out back to back: the first is 20 chars long, and each later segment's
		// length is read from the single char just before it, which is why i is advanced one extra
		// step before each substring.
		for (int i = -1; !str.isEmpty(); m = str.charAt(i)) {
			i++;
			char[] in = decodeInput(str.substring(i, i + m));
			errorMessages[index++] = decodeString(15, in);
			if ((i += m) >= n) {
				break;
			}
		}
	}

	
    int height = 0;
    int width = 0;
    /**
     * Eight bytes per pixel, matching the four two-byte samples consumed for every pixel below.
     */
    int bytesPerPixel = 8;

	/**
	 * Dimensions are read from the image once here, so they must be valid before decoding starts.
	 */
	public PngImageDecoder2(PngImage2 image) {
		super(image);
		height = getPngImage().getHeight();
        width = getPngImage().getWidth();
	}

	/**
	 * Inflates the image data in one call, fills a new GridImage and returns it.
	 */
	@Override
	public GridImage getImage(PixelFormat pFormat) {
		GridImage image = null;
		
		Inflater inflater = new Inflater();
		inflater.setInput(getPngImage().getImageData());
		// One holder is shared by every unfilterRow call in either path, so its value advances
		// across rows and passes.
		IntHolder filterSeek = new IntHolder(0);
		int row;
		int col;
		int seekScanline;
		AlphaColor colour;
		// When this is false, every pixel and row loop stops after its first iteration, so at most
		// one pixel per row loop is written.
		boolean disabled = isDisabled();
		if (getPngImage().getInterlace() == 0) {
			// One filter byte per row plus 8 bytes per pixel; a 10x4 image needs 40*8 + 4 = 324
			// bytes.
			byte[] rawData = new byte[checkedDataSize(height)];
			byte[] correctData = new byte[checkedDataSize(0)];

			try {
				inflater.inflate(rawData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(errorMessages[0] + e);
			}

			byte[] thisRow;
			// Null for the first row, then the previous unfiltered row, handed to unfilterRow for
			// filters that refer to the row above.
			byte[] lastRow = null;
			image = new GridImage(height, width, pFormat);
			image.setBackGround(true);
out:
			for (row = 0; row < height; row++) {
				thisRow = unfilterRow(rawData, row, bytesPerPixel, lastRow, width, filterSeek);

				seekScanline = 0;
				col = 0;
				while (seekScanline < thisRow.length) {
					// Each sample is high byte << 8 plus low byte, so bytes 0x12 0x34 give 4660;
					// alpha uses only its high byte scaled by 1/255, so 0xFF gives 1.0.
					colour = new AlphaColor((((thisRow[seekScanline++] & 0xFF) << 8) + (thisRow[seekScanline++] & 0xFF)),
							(((thisRow[seekScanline++] & 0xFF) << 8) + (thisRow[seekScanline++] & 0xFF)), (((thisRow[seekScanline++] & 0xFF) << 8) + (thisRow[seekScanline++] & 0xFF)),
							((thisRow[seekScanline++] & 0xFF) / 255f));
					// the low byte of the 16-bit alpha sample is skipped
					seekScanline++;
					image.setPixel(colour, col, row);
					col++;
					if(!disabled){
						break;
					}
				} 
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			image.setBackGround(false);
		} else{
			// Same 8 bytes per pixel, with bytesPerRow(height) added as the extra room.
			byte[] rawData = new byte[checkedDataSize(bytesPerRow(height))];
			byte[] correctData = new byte[checkedDataSize(0)];

			try {
				inflater.inflate(rawData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(errorMessages[1] + e);
			}
			image = new GridImage(height, width, pFormat);
			image.setBackGround(true);
			// Running index of the next row to unfilter in the inflated data; each pass advances
			// it by its own row count.
			IntHolder startingRow = new IntHolder(0);
out:
			for (int pass = 1; pass <= 7; pass++) {
				decodePass(pass, rawData, image, startingRow, filterSeek);
				if(!disabled){
					break out;
				}
			}
			image.setBackGround(false);
		}

		return image;
		
	}
	
	 // Decodes one Adam7 interlace pass; startingRow holds the first scanline of the pass in the inflated data.
	 private void decodePass(int pass, byte[] input, GridImage output, IntHolder startingRow, IntHolder filterSeek) {
		 int inputPos = 0,
		        pixels = 0,
		        w = 0,
		        h = 0;
		 AlphaColor colour;
		 boolean disabled = isDisabled();
		 byte[] lastRow = null,
		         thisRow;
		 // Computes the pass's column count w and row count h from where the pass starts on each
		 // 8x8 tile and its step. For width 10, pass 3 (every 4th column from 0) gives 1*2 + 1 = 3
		 // columns: 0, 4 and 8.
		 switch (pass) {
		 case 1:
			// Ceiling of width/8: width 10 gives 1 + 1 = 2 columns, 0 and 8.
			w = width / 8 + ((width % 8) < 1 ? 0 : 1);
			h = height / 8 + ((height % 8) < 1 ? 0 : 1);
			break;
		 case 2:
			w = width / 8 + ((width % 8) < 5 ? 0 : 1);
			h = height / 8 + ((height % 8) < 1 ? 0 : 1);
			break;
		 case 3:
			w = width / 8 + ((width % 8) < 5 ? 0 : 1);
			w *= 2;
			w += (width % 8) >= 1 && (width % 8) < 5 ? 1 : 0;
			h = height / 8 + ((height % 8) < 5 ? 0 : 1);
			break;
		 case 4:
			w = width / 8 + ((width % 8) < 7 ? 0 : 1);
			w *= 2;
			w += (width % 8) >= 3 && (width % 8) < 7 ? 1 : 0;
			h = height / 8 + ((height % 8) < 5 ? 0 : 1);
			h *= 2;
			h += (height % 8) >= 1 && (height % 8) < 5 ? 1 : 0;
			break;
		 case 5:
			w = width / 8 + ((width % 8) < 7 ? 0 : 1);
			w *= 4;
			w += (width % 8) >= 5 && (width % 8) < 7 ? 3 : 0;
			w += (width % 8) >= 3 && (width % 8) < 5 ? 2 : 0;
			w += (width % 8) >= 1 && (width % 8) < 3 ? 1 : 0;
			h = height / 8 + ((height % 8) < 7 ? 0 : 1);
			h *= 2;
			h += (height % 8) >= 3 && (height % 8) < 7 ? 1 : 0;
			break;
		 case 6:
			w = width / 8 + ((width % 8) < 8 ? 0 : 1);
			w *= 4;
			w += (width % 8) >= 6 && (width % 8) < 8 ? 3 : 0;
			w += (width % 8) >= 4 && (width % 8) < 6 ? 2 : 0;
			w += (width % 8) >= 2 && (width % 8) < 4 ? 1 : 0;
			h = height / 8 + ((height % 8) < 7 ? 0 : 1);
			h *= 4;
			h += (height % 8) >= 5 && (height % 8) < 7 ? 3 : 0;
			h += (height % 8) >= 3 && (height % 8) < 5 ? 2 : 0;
			h += (height % 8) >= 1 && (height % 8) < 3 ? 1 : 0;
			break;
		 case 7:
			// The result always equals width, since pass 7 fills every column of its rows.
			w = width / 8 + ((width % 8) == 8 ? 1 : 0);
			w *= 8;
			w += (width % 8) == 7 ? 7 : 0;
			w += (width % 8) == 6 ? 6 : 0;
			w += (width % 8) == 5 ? 5 : 0;
			w += (width % 8) == 4 ? 4 : 0;
			w += (width % 8) == 3 ? 3 : 0;
			w += (width % 8) == 2 ? 2 : 0;
			w += (width % 8) == 1 ? 1 : 0;

			// Rows 1, 3, 5 and so on: height 10 gives 4 + 1 = 5 rows, 1 through 9.
			h = height / 8 + ((height % 8) == 8 ? 1 : 0);
			h *= 4;
			h += (height % 8) >= 6 && (height % 8) < 8 ? 3 : 0;
			h += (height % 8) >= 4 && (height % 8) < 6 ? 2 : 0;
			h += (height % 8) >= 2 && (height % 8) < 4 ? 1 : 0;
			break;
		 }
		 if (w == 0) h = 0; // a pass with no columns holds no rows, not even their filter bytes
		 switch (pass) {
		 case 1:
out:
			for (int j = startingRow.value; j < h; j++) {
				thisRow = unfilterRow(input, j, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
		        while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
			            ((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF), (thisRow[inputPos + 6] & 0xFF) / 255f);
			        // Pass 1 places pixels at every 8th column and every 8th row from the origin.
			        output.setPixel(colour, pixels*8, j*8);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}

				}
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			// Moves the input row cursor past this pass; for a 10x10 image pass 1 has 2 rows, so
			// pass 2 starts at row 2.
			startingRow.value += h;
			break;
		 case 2:
			 out:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
				while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
						((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF), (thisRow[inputPos + 6] & 0xFF) / 255f);
					// Pass 2 starts 4 columns right of pass 1, with the same 8-step spacing.
					output.setPixel(colour, pixels*8 + 4, j*8);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}
				}
				
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			startingRow.value += h;  
			break;
		 case 3:
out:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
				while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
					    ((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF),  (thisRow[inputPos + 6] & 0xFF) / 255f);
			        // Pass 3 covers every 4th column on rows 4, 12, 20 and so on.
			        output.setPixel(colour, pixels*4, j*8+4);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}
				}
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			startingRow.value += h;
			break;
		 case 4:
out:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
				while (pixels < w) {
			        colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
			            ((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF),  (thisRow[inputPos + 6] & 0xFF) / 255f);
					// Pass 4 starts at column 2 with a step of 4, on every 4th row from row 0.
					output.setPixel(colour, pixels*4+2, j*4);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}
				}
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			startingRow.value += h;
			break;
		 case 5:
out:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
				while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
						((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF),  (thisRow[inputPos + 6] & 0xFF) / 255f);
					// Pass 5 covers even columns on rows 2, 6, 10 and so on.
					output.setPixel(colour, pixels*2, j*4+2);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}
				}
				lastRow = thisRow;
				if(!disabled){
					break out;
				}
			}
			startingRow.value += h;
			break;
		 case 6:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
out:
				while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
						((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF),  (thisRow[inputPos + 6] & 0xFF) / 255f);
					// Pass 6 fills odd columns on even rows; the label here is on the pixel loop,
					// so the plain break below ends the row loop.
					output.setPixel(colour,pixels*2+1,j*2);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break out;
					}
				}
				lastRow = thisRow;
				if(!disabled){
					break;
				}
			}
			startingRow.value += h;
			break;
		 case 7:
			for (int r = startingRow.value, j = 0; r < (startingRow.value + h); r++, j++) {
				thisRow = unfilterRow(input, r, bytesPerPixel, lastRow, w, filterSeek);
				inputPos = 0;
				pixels = 0;
				while (pixels < w) {
					colour = new AlphaColor(((thisRow[inputPos] & 0xFF) << 8) + (thisRow[inputPos + 1] & 0xFF), ((thisRow[inputPos + 2] & 0xFF) << 8) + (thisRow[inputPos + 3] & 0xFF),
						((thisRow[inputPos + 4] & 0xFF) << 8) + (thisRow[inputPos + 5] & 0xFF), (thisRow[inputPos + 6] & 0xFF) / 255f);
					// Pass 7 fills every column of the odd rows.
					output.setPixel(colour,pixels,j*2+1);
					inputPos += bytesPerPixel;
					pixels++;
					if(!disabled){
						break;
					}
				}
				lastRow = thisRow;
				if(!disabled){
					break;
				}
			}
			startingRow.value += h;  
			break;
		 }
	 }
	/**
	 * Returns height*width*8 + extra, computed in long so overflow is caught before the int cast;
	 * a 20000x20000 image passes the first check (4e8) but fails the second (3.2e9).
	 */
	private int checkedDataSize(long extra) {
		long pixels = (long) height * width;
		if (height < 0 || width < 0 || extra < 0 || pixels > Integer.MAX_VALUE
				|| pixels * bytesPerPixel + extra > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions: " + width + "x" + height);
		}
		return (int) (pixels * bytesPerPixel + extra);
	}

	/**
	 * A one-char segment is XORed with 'u'; longer segments pass through unchanged.
	 */
	private static char[] decodeInput(String str) {
		char[] dest = str.toCharArray();
		if (dest.length == 1) {
            dest[0] = (char) (dest[0] ^ 'u');
		}
		return dest;
	}

	/**
	 * XORs each char in place with n XOR a key chosen by its position modulo 7, so the key cycles
	 * every seven chars; the array passed in is modified.
	 */
	private static String decodeString(int n, char[] str) {
		for (int i = 0; i < str.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 42;
				break;
			case 4:
				key = 104;
				break;
			case 5:
				key = 40;
				break;
			default:
				key = 117;
				break;
			}
			str[i] ^= (n ^ key);
		}
		// Interned so repeated equal messages share one String instance.
		return (new String(str)).intern();
		
	}

}
