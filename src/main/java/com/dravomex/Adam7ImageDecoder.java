/*
 * Decodes zlib-compressed PNG image data with two bytes per pixel, a value byte followed by an
 * alpha byte, into a GridImage. getImage inflates the whole stream into one buffer. For a
 * non-interlaced image it then unfilters rows from top to bottom; otherwise it calls decodePass
 * for Adam7 passes 1 through 7 in order. The passes share one IntHolder position that holds the
 * number of rows already consumed, so each pass must run after the one before it. Error text for
 * inflate failures comes from a static table built once when the class loads.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Adam7ImageDecoder extends PngDecoder {

	int height = 0;
	int width = 0;
	/**
	 * Bytes per pixel: every pixel loop reads the value byte at index i and alpha at i + 1, and
	 * bufferSize multiplies by this count.
	 */
	int channels = 2;
	/**
	 * Holds two entries, one per inflate failure path: index 0 for non-interlaced data and index 1
	 * for interlaced data.
	 */
	private static final String[] errorMessages;

	// Unpacks the encoded error message table
	static {
		// Splits packed into chunks. The first chunk is 20 chars long, and the char right after
		// each chunk gives the next chunk's length, which offset++ then skips. Each chunk goes
		// through unmask and decode with key 12 and fills the next table slot.
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0014';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			String message = decode(12, unmask(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = message;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		errorMessages = decoded;
	}
	
	/**
	 * Width and height are cached from the image here, so bufferSize and the pass size arithmetic
	 * read these fields rather than the image.
	 */
	public Adam7ImageDecoder(PngImage2 pImage){
		super(pImage);
		height = getPngImage().getHeight();
		width = getPngImage().getWidth();
	}
	
	@Override
	public GridImage getImage(PixelFormat pixelFormat){
		byte[] previousRow = null;
		Inflater inflater = new Inflater();
		
		boolean disabled = isDisabled();
		// The Inflater is given the full image data once; each branch below calls inflate a single
		// time, which fills at most the target array's length.
		inflater.setInput(getPngImage().getImageData());
		IntHolder filterType = new IntHolder(0);
		GridImage graphic = null;
		int bytesPerRow = 0;
		if(getPngImage().getInterlace() == 0){
			// bufferSize(0) is the pixel bytes alone: 100 wide by 50 high gives 100 * 50 * 2 =
			// 10000.
			bytesPerRow = bufferSize(0);
			// Adds one extra byte per row for that row's filter type, so the same 100x50 image
			// needs 10000 + 50 = 10050 bytes.
			byte[] uncompressedData = new byte[bufferSize(this.height)];
			byte[] pixelData = new byte[bytesPerRow];
			try {
				inflater.inflate(uncompressedData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(Adam7ImageDecoder.errorMessages[0] + e);
			}

			// The constructor takes height before width, the reverse of setPixel's (x, y) argument
			// order.
			graphic = new GridImage(this.height, this.width, pixelFormat);
				graphic.setBackGround(true);
				byte[] currentRow = null;
					for(int i = 0; i < this.height; i++){
						int pixelPosition = 0;

						// The previous unfiltered row is passed because PNG filters such as Up and
						// Paeth predict from the row above; it is null for row 0.
						currentRow = this.unfilterRow(uncompressedData, i, this.channels, previousRow, this.width, filterType);
							for(int j = 0; j < currentRow.length;){
								byte redChannel = currentRow[j++];
								// Masking with 0xFF reads the byte as unsigned before scaling, so
								// byte -1 becomes 255 and alpha 1.0f, and byte 0x80 gives about
								// 0.502f. The value byte is passed on signed and unscaled.
								float alphaChannel = ((currentRow[j++] & 0xFF) / 255f);
								graphic.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), pixelPosition++, i);//x, y
								if(!disabled)break;
							}
						previousRow = currentRow;
						if(!disabled)break;
					}
				graphic.setBackGround(false);
		}else{
			// The extra byte count comes from bytesPerRow for the image height and is added to the
			// pixel byte count for the interlaced layout.
			bytesPerRow = bufferSize(bytesPerRow(this.height));
			byte[] uncompressedData = new byte[bytesPerRow];
			byte[] pixelData = new byte[bufferSize(0)];
			try {
				inflater.inflate(uncompressedData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(Adam7ImageDecoder.errorMessages[1] + e);
			}
			
			graphic = new GridImage(this.height, this.width, pixelFormat);
			
			graphic.setBackGround(true);
				// Acts as a shared row cursor: decodePass reads rows starting at position.value
				// and advances it by its pass's row count, which is why the passes run in order
				// from 1 to 7.
				IntHolder position = new IntHolder(0);
				for(int i = 1; i <= 7; i++){
					decodePass(i, uncompressedData, graphic, position, filterType);
					if(!disabled)break;
				}
			graphic.setBackGround(false);
		}

		return graphic;
	}

	// Size of the pixel data plus the given number of extra bytes
	private int bufferSize(int extra){
		// Multiplying in long keeps a large width times height from wrapping before the
		// Integer.MAX_VALUE check; 50000 x 50000 x 2 is 5e9, which is rejected instead of becoming
		// a negative int.
		long size = (long) this.height * this.width * this.channels + extra;
		if(this.height < 0 || this.width < 0 || extra < 0 || size > Integer.MAX_VALUE){
			throw new ImageParsingException("Invalid image dimensions: " + this.width + "x" + this.height);
		}
		return (int) size;
	}
	
	// Decodes one interlace pass and advances position past the rows it consumed
	private void decodePass(int pass, byte[] uncompressed, GridImage img, IntHolder position, IntHolder filterType){
		byte[] previousRow = null;
		byte[] currentRow = null;
		int j = 0;
		int count = 0;
		boolean disabled = PngDecoder.isEnabled();
		switch(pass){
			case 1:
				// Pass 1 covers x and y multiples of 8, so both counts round up: width 10 gives 2
				// columns, at x = 0 and 8.
				int passHeight = (this.height / 8) + (this.height % 8 > 0? 1 : 0);
				int passWidth = (this.width / 8) + (this.width % 8 > 0? 1 : 0);
				// count is the global row number across all passes and is handed to unfilterRow; j
				// counts rows within the pass and sets y.
				count = position.value;

				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), k * 8, j * 8);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					j++;
					count++;
					if(disabled)break;
				}
				// Advancing the shared cursor makes the next pass start reading at the row after
				// this pass's last row.
				position.value = position.value + passHeight;
				return;
			case 2:
				passHeight = (this.height / 8) + (this.height % 8 > 0? 1 : 0);
				// Pass 2 columns sit at x = 4, 12, 20..., so a partial block adds a column only
				// when width % 8 is at least 5: width 10 gives 1 column.
				passWidth = (this.width / 8) + (this.width % 8 >= 5? 1 : 0);
				if(passWidth == 0) passHeight = 0; // a pass with no columns holds no rows, not even their filter bytes
				count = position.value;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), (k * 8) + 4, j * 8);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					j++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			case 3:
				// Pass 3 rows start at y = 4 and repeat every 8 rows; columns are every 4th x from
				// 0, so width 10 gives (1 + 0) * 2 + 1 = 3 columns at x = 0, 4, 8.
				passHeight = (this.height / 8) + (this.height % 8 >= 5? 1 : 0);
				passWidth = (this.width / 8) + (this.width % 8 >= 5? 1 : 0);
				passWidth *= 2;
				passWidth += (this.width % 8 >= 1 && this.width % 8 < 5? 1 : 0);
				count = position.value;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), k * 4, (j * 8) + 4);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					j++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			case 4:
				// Pass 4 rows are every 4th y from 0 and its columns sit at x = 2, 6, 10...:
				// height 10 gives 2 + 1 = 3 rows at y = 0, 4, 8, and width 10 gives 2 columns.
				passHeight = ((this.height / 8) + (this.height % 8 >= 5? 1 : 0)) * 2;
				passWidth = (this.width / 8) + (this.width % 8 >= 7? 1 : 0);
				passWidth *= 2;
				passHeight += (this.height % 8 >= 1 && this.height % 8 < 5? 1 : 0);
				passWidth += (this.width % 8 >= 3 && this.width % 8 < 7? 1 : 0);
				// Pass 4 has no columns only when width is 1 or 2.
				if(passWidth == 0) passHeight = 0;
				count = position.value;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), (k * 4) + 2, j * 4);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					j++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			case 5:
				// Pass 5 rows are y = 2, 6, 10... and its columns are every even x: width 10 gives
				// 1 * 4 + 1 = 5 columns, and height 10 gives 2 rows.
				passHeight = ((this.height / 8) + (this.height % 8 >= 7? 1 : 0)) * 2;
				passWidth = ((this.width / 8) + (this.width % 8 >= 7? 1 : 0)) * 4;
				passHeight += (this.height % 8 >= 3 && this.height % 8 < 7? 1 : 0);
				passWidth += (this.width % 8 >= 5 && this.width % 8 < 7? 3 : 0);
				passWidth += (this.width % 8 >= 3 && this.width % 8 < 5? 2 : 0);
				passWidth += (this.width % 8 >= 1 && this.width % 8 < 3? 1 : 0);
				count = position.value;
				int x = 0;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), k * 2, (x * 4) + 2);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					x++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			case 6:
				// Pass 6 covers odd x on even rows, so it has ceil(height / 2) rows and
				// floor(width / 2) columns: width 10 gives 5 columns at x = 1 to 9.
				passHeight = ((this.height / 8) + (this.height % 8 >= 7? 1 : 0)) * 4;
				passWidth = ((this.width / 8) + (this.width % 8 >= 8? 1 : 0)) * 4;
				passHeight += (this.height % 8 >= 5 && this.height % 8 < 7? 3 : 0);
				passHeight += (this.height % 8 >= 3 && this.height % 8 < 5? 2 : 0);
				passHeight += (this.height % 8 >= 1 && this.height % 8 < 3? 1 : 0);
				passWidth += (this.width % 8 >= 6 && this.width % 8 < 8? 3 : 0);
				passWidth += (this.width % 8 >= 4 && this.width % 8 < 6? 2 : 0);
				passWidth += (this.width % 8 >= 2 && this.width % 8 < 4? 1 : 0);
				// Width 1 is the only width that leaves pass 6 with no columns.
				if(passWidth == 0) passHeight = 0;
				count = position.value;
				x = 0;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), (k * 2) + 1, x * 2);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					x++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			case 7:
				// Pass 7 fills every x on odd rows, giving floor(height / 2) rows and width
				// columns, so height 10 gives 4 + 1 = 5 rows.
				passHeight = ((this.height / 8) + (this.height % 8 == 8? 1 : 0)) * 4;
				passWidth = ((this.width / 8) + (this.width % 8 == 8? 1 : 0)) * 8;
				passHeight += (this.height % 8 >= 6 && this.height % 8 < 8? 3 : 0);
				passHeight += (this.height % 8 >= 4 && this.height % 8 < 6? 2 : 0);
				passHeight += (this.height % 8 >= 2 && this.height % 8 < 4? 1 : 0);
				passWidth += (this.width % 8 == 7? 7 : 0);
				passWidth += (this.width % 8 == 6? 6 : 0);
				passWidth += (this.width % 8 == 5? 5 : 0);
				passWidth += (this.width % 8 == 4? 4 : 0);
				passWidth += (this.width % 8 == 3? 3 : 0);
				passWidth += (this.width % 8 == 2? 2 : 0);
				passWidth += (this.width % 8 == 1? 1 : 0);
				count = position.value;
				x = 0;
				while(count < position.value + passHeight){
					currentRow = unfilterRow(uncompressed, count, this.channels, previousRow, passWidth, filterType);
					for(int k = 0, i = 0; k < passWidth; i += this.channels, k++){
						byte redChannel = currentRow[i];
						float alphaChannel = ((currentRow[i + 1] & 0xFF) / 255f);
						
						img.setPixel(new AlphaPixelWriter(redChannel, alphaChannel), k, (x * 2) + 1);//x, y
						if(disabled)break;
					}
					previousRow = currentRow;
					x++;
					count++;
					if(disabled)break;
				}
				position.value = position.value + passHeight;
				return;
			default:
				return;
		}
	}

	/**
	 * Flips bit 0x10 only for a one-char input; longer inputs come back as their chars unchanged.
	 */
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where mask repeats over a cycle of 7 positions; the result
	 * is interned so equal strings share one instance.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
