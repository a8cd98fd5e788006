/*
 * Decodes a PNG image's compressed data into a GridImage by inflating it once with
 * java.util.zip.Inflater and passing each stored row through unfilterRow. A non-interlaced image
 * is read row by row in getImage. An interlaced image goes through decodePass seven times, and
 * each pass dispatches to one setupLevel method that holds that Adam7 pass's row and column counts
 * and where its pixels land in the grid. The passes share two IntHolder counters: colTotal, the
 * running count of stored rows already read, which means the passes must run in order, and
 * filterByte, which is handed to every unfilterRow call. Each pixel takes four stored bytes, and
 * only the first three set its value.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
   <overview>
   InterlacedImageDecoder5 decodes PNG image data stored with
   four bytes per pixel, either non-interlaced or Adam7
   interlaced, into a GridImage.

   </overview>
*/

public class InterlacedImageDecoder5 extends PngDecoder
{
	int height = 0;
	int width = 0;
	/**
	 * Bytes per pixel in the inflated stream. Every buffer size and row offset below is scaled by
	 * it, and only the first three bytes of each pixel are read.
	 */
	int bytesPerSample = 4;


	public InterlacedImageDecoder5(PngImage2 image)
	{
		super(image);
		// Height and width are cached once, so every size and pass count below uses these values.
		height = super.getPngImage().getHeight();
		width = super.getPngImage().getWidth();		
	}
	
	@Override
	public GridImage getImage(PixelFormat pixelFormat)
	{
		boolean policyOff = PngDecoder.isDisabled();
		Inflater inf = new Inflater();
		inf.setInput(super.getPngImage().getImageData());
		byte[] previousRow;
		previousRow = null;
		// colTotal tells each interlace pass which stored row to start from, and each pass adds
		// its own row count to it when it finishes.
		final IntHolder colTotal = new IntHolder( 0 );
		final IntHolder filterByte = new IntHolder( 0 );
		GridImage gridImage;

		if (super.getPngImage().getInterlace() == 0){
		
			// This holds one byte per row on top of the pixel bytes, the room PNG gives each row's
			// filter-type byte. A 3x2 image needs 3*2*4+2 = 26 bytes.
			byte[] imageData = new byte[dataLength(height)];
			byte[] outData = new byte[dataLength(0)];
		
			try {
				// One inflate call fills imageData from the stream. A malformed stream becomes an
				// ImageParsingException carrying the inflater's message.
				inf.inflate(imageData);
			} catch (DataFormatException e) {
				throw new ImageParsingException
				(__messages[1]+e);
			}
		
			gridImage = new GridImage(height, width, pixelFormat);
			// Background mode is switched on before any pixel is written and switched off once
			// every row is placed.
			gridImage.setBackGround(true);
		
		
			for(int i = 0;i<height;i++){
				byte[] row = unfilterRow(imageData,i,bytesPerSample,previousRow,width, filterByte);
				// n moves four bytes per pixel (three reads plus the skip below), while j counts
				// the pixel column.
				for(int n=0, j=0;n<row.length;j++){
					// The first two bytes form a big-endian 16-bit value and the third is scaled
					// to 0..1. Bytes 0x01, 0x02, 0xFF give 258 and 1.0.
					Border border = new Border(((row[n++] & 0xFF)<<8)+(row[n++] & 0xFF)
					                                             ,(row[n++] & 0xFF)/255.0f);
					++n;
					gridImage.setPixel(border,j,i);
					if (!policyOff) break;
				}
				// The unfiltered row becomes the reference row for the next unfilterRow call. It
				// is null for row 0.
				previousRow = row;
				if (!policyOff) break;
			}
		
			gridImage.setBackGround(false);
	 }else
	 {
		 	byte[] imageData = new byte[dataLength(bytesPerRow(height))];
		 	byte[] outData = new byte[dataLength(0)];
		 
		 	try {
		 		inf.inflate(imageData);
		 	} catch (DataFormatException e) {
		 		throw new ImageParsingException
		 		(__messages[0]+e);
		 	}
		 
		 	gridImage = new GridImage(height, width, 
		 			pixelFormat);
		 
		 	gridImage.setBackGround(true);
		 
		 	// Passes must run in order 1 to 7 because each one reads from colTotal, which the
		 	// previous pass has moved forward.
		 	for(int i = 1;i <= 7;i++){
		 		decodePass(i,imageData,gridImage,colTotal,filterByte);
		 		if (!policyOff) break;
		 	}
		 
		 	gridImage.setBackGround(false);
		 }
		 return gridImage;
	}

	private int dataLength(long extra)
	{
		// The size is computed in long so that a large width times height cannot wrap around. For
		// example, 30000x30000x4 = 3,600,000,000 exceeds Integer.MAX_VALUE and is rejected instead
		// of being cast to a negative int.
		long length = (long) height * width * bytesPerSample + extra;
		if (height < 0 || width < 0 || extra < 0 || length > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions: " + width + "x" + height);
		}
		return (int) length;
	}

	private void decodePass(final int pass, final byte[] imageData, final GridImage gridImage, 
			final IntHolder colTotal, final IntHolder filterByte) 
	{
		boolean policyOn = PngDecoder.isEnabled();
		byte[] previousRow;
		// This is reset for every pass, since a pass's first row has no earlier row of the same
		// pass to refer to.
		previousRow = null;
		// Pass numbers map to setupLevel methods out of name order. Each method's pixel spacing
		// matches its pass: pass 2 writes at (8x+4, 8y) and pass 7 at (x, 2y+1).
		switch(pass)
		{
		case 1:
			setupLevel1(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 2:
			setupLevel7(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 3:
			setupLevel6(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 4:
			setupLevel5(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 5:
			setupLevel4(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 6:
			setupLevel3(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		case 7:
			setupLevel2(imageData, gridImage,colTotal, filterByte, policyOn,
					previousRow);
			break;
		}
	}

	private void setupLevel1(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		int yStart;
		int startX;
		int YMax;
		int XMax;
		// Pass 1 loops y from colTotal up to YMax, not up to colTotal plus YMax, and places pixels
		// at y*8 using that same y. It therefore relies on colTotal still being 0 when it runs.
		yStart = colTotal.value;
		startX = 0;
		// These are the ceilings of height/8 and width/8. A 13-wide, 10-high image gives 2 columns
		// and 2 rows, at pixels 0 and 8.
		YMax = height/8+((height%8)>0?1:0);
		XMax = width/8+((width%8)>0?1:0);
		Border border;
		for(int y = yStart; y<YMax; y++)
		{
			// XMax here is the pixel count of one pass row, not the image width.
			final byte[] row = unfilterRow(imageData, y, bytesPerSample, previousRow, XMax, filterByte);

			for(int x = startX;x<XMax;x++){
				int idx = x*bytesPerSample;
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF)
				                                                 ,(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*8,y*8);
				if (policyOn) break;
			}
			previousRow = row;
			if (policyOn)break;
		}
		colTotal.value += YMax;
	}
	
	private void setupLevel2(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// Counts the odd rows 1, 3, 5 and so on: four per full block of eight, plus 1 to 3 for the
		// remainder. Height 13 gives 4+2 = 6 rows (1 to 11).
		int YMax = (4*(height/8+((height%8)==8?1:0)))+
		(((height%8)>=6 && (height%8)<8)?3:0)+
		(((height%8)>=4 && (height%8)<6)?2:0)+
		(((height%8)>=2 && (height%8)<4)?1:0);
		// Each remainder from 1 to 7 is added back, so XMax equals width. Width 13 gives 8+5 = 13.
		int XMax = (8*(width/8+((width%8)==8?1:0)))
		+((width%8)==7?7:0)+((width%8)==6?6:0)
		+((width%8)==5?5:0)+((width%8)==4?4:0)
		+((width%8)==3?3:0)+((width%8)==2?2:0)
		+((width%8)==1?1:0);
		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value +
			YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);

			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF)
				                                                 ,(row[idx+2] & 0xFF)/255.0f);
				// Row yCount of this pass lands on image row 2*yCount+1, with every column filled.
				gridImage.setPixel(border,x,yCount*2+1);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}

		colTotal.value += YMax;
	}

	private void setupLevel3(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// Counts the even rows 0, 2, 4 and so on. Height 13 gives 4+3 = 7 rows (0 to 12).
		int YMax = (4*(height/8+((height%8)>=7?1:0)))+
		(((height%8)>=5 && (height%8)<7)?3:0)+
		(((height%8)>=3 && (height%8)<5)?2:0)+
		(((height%8)>=1 && (height%8)<3)?1:0);
		// This is floor(width/2) odd columns. Width 13 gives 4+2 = 6 (1 to 11).
		int XMax = (4*(width/8+((width%8)>=8?1:0)))+
		(((width%8)>=6 && (width%8)<8)?3:0)+
		(((width%8)>=4 && (width%8)<6)?2:0)+
		(((width%8)>=2 && (width%8)<4)?1:0);
		if (XMax == 0) YMax = 0; // a pass with no columns holds no rows, not even their filter bytes
		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value + 
		YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);

			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF)
				                                                 ,(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*2+1,yCount*2);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}
		colTotal.value += YMax;
	}
	
	private void setupLevel4(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// Counts rows 2, 6, 10 and so on. Height 13 gives 2+1 = 3.
		int YMax = (2*(height/8+((height%8)>=7?1:0)))+
		(((height%8)>=3 && (height%8)<7)?1:0);
		// This is ceil(width/2) even columns. Width 13 gives 4+3 = 7.
		int XMax = (4*(width/8+((width%8)>=7?1:0)))+
		(((width%8)>=5 && (width%8)<7)?3:0)+
		(((width%8)>=3 && (width%8)<5)?2:0)+
		(((width%8)>=1 && (width%8)<3)?1:0);
		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value + 
		YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);

			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF)
				                                                 ,(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*2,yCount*4+2);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}
		colTotal.value += YMax;
	}
	
	private void setupLevel5(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// Counts rows 0, 4, 8 and so on. Height 13 gives 2*(1+1) = 4 rows.
		int YMax = (2*(height/8+((height%8)>=5?1:0)))+
		(((height%8)>=1 && (height%8)<5)?1:0);
		// Counts columns 2, 6, 10 and so on. Width 13 gives 2+1 = 3. Widths 1 and 2 give 0, which
		// the next check turns into zero rows.
		int XMax = (2*(width/8+((width%8)>=7?1:0)))+
		(((width%8)>=3 && (width%8)<7)?1:0);
		if (XMax == 0) YMax = 0;
		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value + 
		YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);

			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF)
				                                                 ,(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*4+2,yCount*4);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}
		colTotal.value += YMax;
	}
	
	private void setupLevel6(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// Counts rows 4, 12, 20 and so on. Height 13 gives 1+1 = 2, and heights up to 4 give none.
		int YMax = height/8+((height%8)>=5?1:0);
		// Counts columns 0, 4, 8 and so on. Width 13 gives 2*(1+1) = 4, and any width of 1 or more
		// gives at least one.
		int XMax = (2*(width/8+((width%8)>=5?1:0)))+
		(((width%8)>=1 && (width%8)<5)?1:0);

		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value + 
		YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);

			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF),
						(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*4,yCount*8+4);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}
		colTotal.value += YMax;
	}
	
	private void setupLevel7(byte[] imageData, GridImage gridImage, 
			IntHolder colTotal, IntHolder filterByte, 
			boolean policyOn, byte[] previousRow)
	{
		// This is the same row count as pass 1, since both passes start at row 0 and step by 8.
		int YMax = height/8+((height%8)>0?1:0);
		// Counts columns 4, 12, 20 and so on. Width 13 gives 1+1 = 2. Widths up to 4 give none,
		// and the next line then skips the pass.
		int XMax = (width/8) + (((width%8)>=5)?1:0);
		if (XMax == 0) YMax = 0;
		Border border;
		int yCount=0, xCount=0;
		for(int y = colTotal.value; y<colTotal.value + 
		YMax; y++, yCount++)
		{
			byte[] row = unfilterRow(imageData,y,bytesPerSample, previousRow, XMax, filterByte);
			for(int x = xCount,idx=0;x<XMax;x++,idx+=bytesPerSample){
				border = new Border(((row[idx] & 0xFF)<<8)+(row[idx+1] & 0xFF),
						(row[idx+2] & 0xFF)/255.0f);
				gridImage.setPixel(border,x*8+4,yCount*8);
				if (policyOn) break;
			}

			previousRow = row;
			if (policyOn) break;
		}
		colTotal.value += YMax;
	}

	/**
	 * Error texts for failed inflation: index 0 prefixes interlaced failures and index 1
	 * non-interlaced ones.
	 */
	private final static String[] __messages;

	// The messages are stored masked and unmasked when the class is loaded.
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// The first chunk is 20 chars long. After each chunk, the next char gives the next chunk's
		// length, and the pos++ at the top of the loop skips that char.
		char chunkLength = '\u0014';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			String message = unmask(37, prepareChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = message;
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		__messages = decoded;
	}

	private static char[] prepareChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-char chunk gets an extra XOR with 3 before it is unmasked.
		if (chars.length == 1) {
			chars[0] ^= 3;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars)
	{
		// Each char is XORed with the key combined with a mask that cycles through seven values by
		// index mod 7, so index 7 reuses the mask of index 0. The resulting string is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 11;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 58;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
