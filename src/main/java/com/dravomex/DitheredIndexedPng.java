/*
 * Turns a full-colour pixel grid into an 8-bit palette image and serves its rows to the PNG
 * writing in PngImage. The constructor copies the grid. quantizeAndDither then picks or builds a
 * palette, maps pixels to their nearest entry in a serpentine scan while passing each chosen
 * colour to Dither for error spreading, and hands the RGB palette to the superclass. Per-entry
 * alpha is kept as transparency bytes for drawTrnsChunk. setPassData must run for a pass before
 * makePNGData is asked for its rows, since passRows stays null until then; with interlacing,
 * extractPass builds the smaller grid for each pass from indexedPixels.
 */
package com.dravomex;

import java.io.ByteArrayOutputStream;

public class DitheredIndexedPng extends PngImage {

	/**
	 * Rows of the pass chosen by the last setPassData call: the whole of indexedPixels when not
	 * interlaced, otherwise the grid from extractPass. It is null before the first call and when a
	 * pass holds no pixels.
	 */
	byte[][] passRows = null;
	/**
	 * Working copy of the input colours; this grid, not the caller's, is what the quantizers and
	 * Dither.computeDisperse receive during the scan.
	 */
	Rgb32Pixel[][] colorMatrix;
	/**
	 * One palette index per pixel, getHeight() rows of getWidth() bytes each. Indexes are stored
	 * as their low 8 bits, so entries above 127 read back as negative Java bytes but keep the same
	 * unsigned bit pattern.
	 */
	byte [][] indexedPixels;
	/**
	 * Supplies the custom palette, palette size, alpha-mask flag and dithering percentage that
	 * quantizeAndDither reads.
	 */
	QuantOptions settings = null;
	
	public DitheredIndexedPng(int w, int h, byte pngbit, byte colourtype,
			byte compression, byte filter, byte interlace, Rgb32Pixel[][] dm, byte[] info, QuantOptions settings) {
		super(w, h, pngbit, colourtype, compression, filter, interlace, info);
			// Has to be assigned before quantizeAndDither runs below, because that method reads it
			// straight away; a null settings fails there with a NullPointerException.
			this.settings = settings;
		// The copy must exist before quantizing, as both the octree quantizer and the dithering
		// read colorMatrix.
		colorMatrix = copyGrid(dm);
		// quantizeAndDither returns the RGB palette, three bytes per entry, and as side effects
		// fills indexedPixels and the transparency bytes.
		super.setPalteIndex(quantizeAndDither());
	}
	
	/**
	 * Builds new row arrays, walking rows and cells from the end, but fills them with the same
	 * Rgb32Pixel references. Reassigning a cell of colorMatrix therefore leaves the caller's
	 * arrays alone, while the pixel objects stay shared. Each copied row has the length of its
	 * source row.
	 */
	private Rgb32Pixel[][] copyGrid(Rgb32Pixel[][] grid) {
		Rgb32Pixel[][] copy = new Rgb32Pixel[grid.length][];
		boolean stop = FlowControl.stopEarly();
		
		for (int i = grid.length - 1; i >= 0; i--){
			copy[i] = new Rgb32Pixel[grid[i].length];
			for (int o = grid[i].length - 1; o >=0; o--){
				copy[i][o] = grid[i][o];
				if (stop)
					break;
			}
			if (stop)
				return copy;
		}
		
		return copy;
    }

	
	@Override
	public byte[] makePNGData(int row) {
		// Returns a fresh array holding row `row` of the current pass, so the caller can change it
		// without touching passRows. row must be below the count returned by the last setPassData.
		byte[] con = new byte[passRows[row].length];
		boolean stop = FlowControl.stopEarly();
		for (int i = 0, o = passRows[row].length ; i < o ; i++){
			con[i] = passRows[row][i];
			if (stop) 
				break;
		}
		
		return con;
	}

	private static final String[] chunkTags;
	

	@Override
	public void drawTrnsChunk(ByteArrayOutputStream byteOut){
		// Writes nothing until quantizeAndDither has set transparency data. The chunk is laid out
		// as a four-byte length of the data alone, then the type tag and data, then a CRC over tag
		// and data but not the length, as the PNG chunk format requires.
		if(getTrns() != null) {
			byte[] data = getTrns();
			// The four extra bytes at the front hold the chunk type tag taken from chunkTags.
			byte[] chunk = new byte[data.length + 4];
	        System.arraycopy(ByteUtils.getByteArray(chunkTags[0].toCharArray()), 0, chunk, 0,
	                        ByteUtils.getByteArray(chunkTags[1].toCharArray()).length);
	        System.arraycopy(data, 0, chunk, 4, data.length);
	        // Only the first four bytes of ByteUtils.getByteArray(data.length) are written, as the
	        // length field.
	        byteOut.write(ByteUtils.getByteArray(data.length), 0, 4);
	        byteOut.write(chunk, 0, chunk.length);
	        byteOut.write(Crc32.calculateCrc(chunk, chunk.length), 0, 4);
		}
	}
	
	@Override
	public int setPassData(int pass, boolean interlace) {
		boolean stop = FlowControl.stopEarly();
		if (interlace){
			// Pass numbers 1 to 7 select a sub-image. extractPass returns null when the image has
			// no pixels in that pass, which the return below turns into a row count of 0.
			passRows = extractPass(pass);
			if (stop)
				passRows = indexedPixels;
		}
		else {
			passRows = indexedPixels;
		}
		
		// The row count tells the caller how many rows makePNGData can return for this pass. For
		// example, a 13-pixel-high image gives 13 rows without interlacing and 2 rows for pass 1.
		return passRows == null ? 0 : passRows.length;		
	}
	
	private byte[] quantizeAndDither(){
		int pixel;
		// Rows are allocated up front so that both scan directions below can write into any row.
		indexedPixels = new byte[super.getHeight()][];
		boolean stop = FlowControl.stopEarly();
		for (int i=0, o = super.getHeight(); i < o; i++){
			indexedPixels[i] = new byte[super.getWidth()];
			if (stop) break;
		}
		
		// a palette worked out here is this image's own and is not kept in the settings
		SwatchArray customPalette = settings.getCustomPalette();
		// Without a custom palette, an octree quantizer is asked for getPaletteCount() colours
		// from colorMatrix. The RGBA variant is used when the alpha-mask setting is off and the
		// RGB variant when it is on.
		if (customPalette == null){
			if (!settings.getAlphaMask()) {
				OctreeQuantizerRgba ctQuant = new OctreeQuantizerRgba();
				customPalette = new SwatchArray(ctQuant.quantizeImage(colorMatrix, settings.getPaletteCount()));	
			}
			else {
				OctreeQuantizerRgb ctQuant = new OctreeQuantizerRgb();
				customPalette = new SwatchArray(ctQuant.quantizeImage(colorMatrix, settings.getPaletteCount()));				
			}
		}
	
		Rgb32Pixel[] workPal = customPalette.getItems();
		int ditherBoundry = 0;
		boolean leftToRight = false;
		float ditheringSetpoint = 1;
		float ditheringIncrement = .1F;
		// ditheringSetpoint grows by ditheringIncrement after each pixel, and error is spread only
		// when its integer part has moved past ditherBoundry, the integer part seen at the
		// previous pixel. At 25% the setpoint runs 1, 1.25, 1.5, 1.75, 2, and so on, so the 1st,
		// 5th and 9th pixels diffuse, one in four. At 100% every pixel diffuses. At 0% the
		// setpoint stays at 1.5 against a boundary of 1, so 1 < 1 never holds and no error is
		// spread.
		if (settings.getDitheringPercentage() == 0 && !stop){
			ditheringSetpoint = 1.5F;
			ditheringIncrement = 0F;
			ditherBoundry = (int)ditheringSetpoint;
		}
		else if (settings.getDitheringPercentage() == 100){
			ditheringSetpoint = 1F;
			ditheringIncrement = 1F;
			ditherBoundry = 0;
		}
		else {
			ditheringSetpoint = 1F;
			ditheringIncrement = settings.getDitheringPercentage() / 100.0F;
			ditherBoundry = 0;
		}
		
		// Rows alternate direction: row 0 runs left to right, row 1 right to left, and so on. The
		// setpoint counter is not reset between rows, so the diffusion rhythm carries on from the
		// end of one row into the start of the next.
		for (int i = 0, o = super.getHeight(); i < o; i++){
			leftToRight = !leftToRight;
			if (leftToRight) {
				for (int p = 0, k = super.getWidth(); p < k; p++){
					//Calculate inticies and dither
					pixel = Dither.findNearestColor(colorMatrix[i][p], workPal, settings.getAlphaMask());
					
					// The nearest palette index is narrowed to a byte, as described for
					// indexedPixels.
					indexedPixels[i][p] = (byte) pixel;
					
					// The chosen palette colour, position, scan direction and image size go to
					// Dither.computeDisperse together with colorMatrix. Pixels not yet visited are
					// then matched against whatever values it leaves in that grid.
					if (ditherBoundry < (int)ditheringSetpoint)
							Dither.computeDisperse(colorMatrix, workPal[pixel], p, i, leftToRight, super.getWidth(), super.getHeight());
					ditherBoundry = (int)ditheringSetpoint;
					ditheringSetpoint += ditheringIncrement;
					if (stop) break;
				}
			}
			// when stopping early the backward scan also runs after the forward one
			if (!leftToRight || stop) {
				// Odd rows take the mirror scan, from the last column down to 0, using the same
				// setpoint rule.
				for(int p = super.getWidth() - 1; p >= 0; p--){
					//Calculate inticies and dither
					pixel = Dither.findNearestColor(colorMatrix[i][p], workPal, settings.getAlphaMask());
					indexedPixels[i][p] = (byte) pixel;
					
					if (ditherBoundry < (int)ditheringSetpoint)
							Dither.computeDisperse(colorMatrix, workPal[pixel], p, i, leftToRight, super.getWidth(), super.getHeight());
					ditherBoundry = (int) ditheringSetpoint;
					ditheringSetpoint += ditheringIncrement;
					if (stop) break;
				}
			}
			if (stop) break;
		}
		// Three bytes per entry in red, green, blue order, so a 16-colour palette gives 48 bytes.
		// The transparency array gets one byte per entry at the same index.
		byte [] palette = new byte[workPal.length * 3];
		setTrns( new byte[workPal.length]);

		for (int i = 0, p = 0; i < workPal.length; i++){
			palette[p++] = workPal[i].getRed();
			palette[p++] = workPal[i].getGreen();
			palette[p++] = workPal[i].getBlue();			
			// The entry's alpha value is multiplied by 255 and narrowed to a byte.
			getTrns()[i] = (byte)(workPal[i].getAlphaValue() * 255);
			if (stop) break;
		}
		
		return palette;
	}
	
	// Collects the pixels of the given Adam7 interlace pass from the indexed image.
	private byte[][] extractPass(int pass){
		
		byte[][] currPass = indexedPixels;
		byte[][] conv = null;
		
		boolean runFull = FlowControl.runFull();
		
		int woverflow = 0, hoverflow = 0;
		// when the loops stop early, each pass falls through to the next one
		switch (pass){
		case 1 :
			// Pass 1 takes every eighth pixel of every eighth row, starting at (0,0), and both
			// counts round up. Width 13 gives 13/8 = 1, plus 1 for the remainder 5, so columns 0
			// and 8.
			woverflow =  super.getWidth() % 8 >= 1 ? 1 : 0;
			hoverflow =  super.getHeight() % 8 >= 1 ? 1 : 0;
			
			woverflow += (super.getWidth() / 8); 
			hoverflow += (super.getHeight()/ 8);
			
			// A zero count means the pass is empty, and null is returned; setPassData turns that
			// into 0 rows.
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
	
			for (int y = 0; y < hoverflow; y++){
				conv[y] = new byte[woverflow];
				
				for (int x = 0, k = 0; x < woverflow; x++, k+=8){
					conv[y][x] = currPass[y*8][k];
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 2 :
			// Pass 2 starts at column 4 of rows 0, 8, and so on, so leftover columns add one only
			// when the remainder is at least 5. Width 13 gives columns 4 and 12; width 3 gives
			// none, and the pass returns null.
			woverflow =  super.getWidth() % 8 >= 5 ? 1 : 0;
			hoverflow =  super.getHeight() % 8 >= 1 ? 1 : 0;
			
			woverflow += (super.getWidth() / 8); 
			hoverflow += (super.getHeight()/ 8);
			
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
	
			for (int y = 0; y < hoverflow; y++){
				conv[y] = new byte[woverflow];
				
				for (int x = 0, k = 0; x < woverflow; x++, k+=8){
					conv[y][x] = currPass[y*8][k+4];
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 3:
			// Pass 3 takes rows 4, 12, and so on, with every fourth column from 0. The column
			// count doubles the blocks that reach column 4, plus one when the remainder reaches
			// column 0 but not column 4. Width 13 gives (1+1)*2 = 4 columns: 0, 4, 8 and 12.
			woverflow =  super.getWidth() % 8 >= 5 ? 1 : 0;
			hoverflow =  super.getHeight() % 8 >= 5 ? 1 : 0;
			
			woverflow += (super.getWidth() / 8); 
			hoverflow += (super.getHeight()/ 8);
			woverflow = woverflow * 2 + (super.getWidth() % 8 >= 1 && super.getWidth() % 8 < 5 ? 1 : 0);
			
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
			
			for (int y = 0; y < hoverflow; y++){
				conv[y] = new byte[woverflow];
				// Each step covers one 8-column block, writing its column 0 and, if the row has
				// room, its column 4. The room check stops a trailing half block from reading or
				// writing past the end.
				for (int x = 0, j = 0; x < woverflow; x+=2, j+=8){
					conv[y][x] = currPass[y*8+4][j];
					
					if (x+1 <= woverflow-1)
						conv[y][x+1] = currPass[y*8+4][j+4];
					
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 4:
			// Pass 4 takes columns 2 and 6 of each block, on rows 0 and 4 of each block. Width 13
			// gives (1+0)*2 + 1 = 3 columns (2, 6, 10), and height 13 gives (1+1)*2 = 4 rows (0,
			// 4, 8, 12).
			woverflow = (super.getWidth() / 8 + (super.getWidth() % 8 >= 7 ? 1 : 0)) * 2;
			woverflow += super.getWidth() % 8 >= 3 && super.getWidth() % 8 < 7 ? 1 : 0;
			hoverflow = (super.getHeight() / 8 + (super.getHeight() % 8 >= 5 ? 1 : 0)) * 2;
			hoverflow += super.getHeight() % 8 >= 1 && super.getHeight() % 8 < 5 ? 1 : 0;

			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
			
			// Each step of y fills two output rows from one 8-row source block counted by r.
			// conv[y+1] exists only when the row count leaves room, and each write below checks
			// the same bounds.
			for (int y = 0, r = 0; y < hoverflow; y+=2, r++){
				conv[y] = new byte[woverflow];
				if (y+1 <= hoverflow-1)
					conv[y+1] = new byte[woverflow];
				
				for (int x = 0, j = 0; x < woverflow; x+=2, j++){
					conv[y][x] = currPass[r*8][j*8+2];
					if (x+1 <= woverflow-1)
						conv[y][x+1] = currPass[r*8][j*8+6];
					if (y+1 <= hoverflow-1)
						conv[y+1][x] = currPass[r*8+4][j*8+2];
					if (y+1 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+1][x+1] = currPass[r*8+4][j*8+6];
					
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 5:	
			// Pass 5 takes columns 0, 2, 4 and 6 of rows 2 and 6 of each block. Width 13 gives 1*4
			// + 3 = 7 columns, and height 13 gives (1+0)*2 + 1 = 3 rows (2, 6, 10).
			woverflow = (super.getWidth() / 8 + (super.getWidth() % 8 >= 7 ? 1 : 0)) * 4;
			woverflow += (super.getWidth() % 8 >= 5 && super.getWidth() % 8 < 7 ? 3 : 0)
					+ (super.getWidth() % 8 >= 3 && super.getWidth() % 8 < 5 ? 2 : 0)
					+ (super.getWidth() % 8 >= 1 && super.getWidth() % 8 < 3 ? 1 : 0);
			hoverflow = (super.getHeight() / 8 + (super.getHeight() % 8 >= 7 ? 1 : 0)) * 2;
			hoverflow += super.getHeight() % 8 >= 3 && super.getHeight() % 8 < 7 ? 1 : 0;
			
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
			
			for (int y = 0, r = 0; y < hoverflow; y+=2, r++){
				conv[y] = new byte[woverflow];
				
				if (y+1 <= hoverflow-1)
					conv[y+1] = new byte[woverflow];
				
				// Four output columns come from each 8-column block, and each is written only if
				// it is within woverflow.
				for (int x = 0, j = 0; x < woverflow; x+=4, j++){
					conv[y][x] = currPass[r*8+2][j*8];
					if (x+1 <= woverflow-1)
						conv[y][x+1] = currPass[r*8+2][j*8+2];
					if (x+2 <= woverflow-1)
						conv[y][x+2] = currPass[r*8+2][j*8+4];
					if (x+3 <= woverflow-1)
						conv[y][x+3] = currPass[r*8+2][j*8+6];
					
					if (y+1 <= hoverflow-1)
						conv[y+1][x] = currPass[r*8+6][j*8];
					if (y+1 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+1][x+1] = currPass[r*8+6][j*8+2];
					if (y+1 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+1][x+2] = currPass[r*8+6][j*8+4];
					if (y+1 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+1][x+3] = currPass[r*8+6][j*8+6];

					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 6:
			// Pass 6 takes the odd columns of rows 0, 2, 4 and 6 of each block. Width 13 gives 4 +
			// 2 = 6 columns (1 to 11), and height 13 gives 4 + 3 = 7 rows (0 to 12).
			woverflow = (super.getWidth() / 8 + (super.getWidth() % 8 >= 8 ? 1 : 0)) * 4;
			woverflow += (super.getWidth() % 8 >= 6 && super.getWidth() % 8 < 8 ? 3 : 0)
					+ (super.getWidth() % 8 >= 4 && super.getWidth() % 8 < 6 ? 2 : 0)
					+ (super.getWidth() % 8 >= 2 && super.getWidth() % 8 < 4 ? 1 : 0);
			hoverflow = (super.getHeight() / 8 + (super.getHeight() % 8 >= 7 ? 1 : 0)) * 4;
			hoverflow += (super.getHeight() % 8 >= 5 && super.getHeight() % 8 < 7 ? 3 : 0)
					+ (super.getHeight() % 8 >= 3 && super.getHeight() % 8 < 5 ? 2 : 0)
					+ (super.getHeight() % 8 >= 1 && super.getHeight() % 8 < 3 ? 1 : 0);
			
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
			
			// Four output rows come from each source block, so y steps by 4 while r steps by 1.
			for (int y = 0, r = 0; y < hoverflow; y+=4, r++){
				conv[y] = new byte[woverflow];
				if (y+1 <= hoverflow-1)
					conv[y+1] = new byte[woverflow];
				if (y+2 <= hoverflow-1)
					conv[y+2] = new byte[woverflow];
				if (y+3 <= hoverflow-1)
					conv[y+3] = new byte[woverflow];
				
				for (int x = 0, j = 0; x < woverflow; x+=4, j++){
					conv[y][x] = currPass[r*8][j*8+1];
					if (x+1 <= woverflow-1)
						conv[y][x+1] = currPass[r*8][j*8+3];
					if (x+2 <= woverflow-1)
						conv[y][x+2] = currPass[r*8][j*8+5];
					if (x+3 <= woverflow-1)
						conv[y][x+3] = currPass[r*8][j*8+7];
					
					if (y+1 <= hoverflow-1)
						conv[y+1][x] = currPass[r*8+2][j*8+1];
					if (y+1 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+1][x+1] = currPass[r*8+2][j*8+3];
					if (y+1 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+1][x+2] = currPass[r*8+2][j*8+5];
					if (y+1 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+1][x+3] = currPass[r*8+2][j*8+7];
					
					if (y+2 <= hoverflow-1)
						conv[y+2][x] = currPass[r*8+4][j*8+1];
					if (y+2 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+2][x+1] = currPass[r*8+4][j*8+3];
					if (y+2 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+2][x+2] = currPass[r*8+4][j*8+5];
					if (y+2 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+2][x+3] = currPass[r*8+4][j*8+7];
					
					if (y+3 <= hoverflow-1)
						conv[y+3][x] = currPass[r*8+6][j*8+1];
					if (y+3 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+3][x+1] = currPass[r*8+6][j*8+3];
					if (y+3 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+3][x+2] = currPass[r*8+6][j*8+5];
					if (y+3 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+3][x+3] = currPass[r*8+6][j*8+7];
										
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			if (runFull)
				return conv;
		case 7:
			// Pass 7 takes every column of the odd rows. The column count works out to w/8*8 plus
			// the remainder, which is the full width, and height 13 gives 4 + 2 = 6 rows (1 to
			// 11).
			woverflow = (super.getWidth() / 8 + (super.getWidth() % 8 == 8 ? 1 : 0)) * 8;
			woverflow +=  super.getWidth() % 8 == 7 ? 7 : 0;
			woverflow +=  super.getWidth() % 8 == 6 ? 6 : 0;
			woverflow +=  super.getWidth() % 8 == 5 ? 5 : 0;
			woverflow +=  super.getWidth() % 8 == 4 ? 4 : 0;
			woverflow +=  super.getWidth() % 8 == 3 ? 3 : 0;
			woverflow +=  super.getWidth() % 8 == 2 ? 2 : 0;
			woverflow +=  super.getWidth() % 8 == 1 ? 1 : 0;
			
			hoverflow = (super.getHeight() / 8 + (super.getHeight() % 8 == 8 ? 1 : 0)) * 4;
			hoverflow += (super.getHeight() % 8 >= 6 && super.getHeight() % 8 < 8 ? 3 : 0)
					+ (super.getHeight() % 8 >= 4 && super.getHeight() % 8 < 6 ? 2 : 0)
					+ (super.getHeight() % 8 >= 2 && super.getHeight() % 8 < 4 ? 1 : 0);
			
			if (woverflow == 0 || hoverflow == 0) 
				return conv;
			
			conv = new byte[hoverflow][];
			
			for (int y = 0, r = 0; y < hoverflow; y+=4, r++){
				conv[y] = new byte[woverflow];
				if (y+1 <= hoverflow-1)
					conv[y+1] = new byte[woverflow];
				if (y+2 <= hoverflow-1)
					conv[y+2] = new byte[woverflow];
				if (y+3 <= hoverflow-1)
					conv[y+3] = new byte[woverflow];
				
				// Each step copies one full 8-column block into eight output columns, trimming the
				// last block to the remaining width.
				for (int x = 0, j = 0; x < woverflow; x+=8, j++){
					conv[y][x] = currPass[r*8+1][j*8];
					if (x+1 <= woverflow-1)
						conv[y][x+1] = currPass[r*8+1][j*8+1];
					if (x+2 <= woverflow-1)
						conv[y][x+2] = currPass[r*8+1][j*8+2];
					if (x+3 <= woverflow-1)
						conv[y][x+3] = currPass[r*8+1][j*8+3];
					if (x+4 <= woverflow-1)
						conv[y][x+4] = currPass[r*8+1][j*8+4];
					if (x+5 <= woverflow-1)
						conv[y][x+5] = currPass[r*8+1][j*8+5];
					if (x+6 <= woverflow-1)
						conv[y][x+6] = currPass[r*8+1][j*8+6];
					if (x+7 <= woverflow-1)
						conv[y][x+7] = currPass[r*8+1][j*8+7];
					
					if (y+1 <= hoverflow-1)
						conv[y+1][x] = currPass[r*8+3][j*8];
					if (y+1 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+1][x+1] = currPass[r*8+3][j*8+1];
					if (y+1 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+1][x+2] = currPass[r*8+3][j*8+2];
					if (y+1 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+1][x+3] = currPass[r*8+3][j*8+3];
					if (y+1 <= hoverflow-1 && x+4 <= woverflow-1)
						conv[y+1][x+4] = currPass[r*8+3][j*8+4];
					if (y+1 <= hoverflow-1 && x+5 <= woverflow-1)
						conv[y+1][x+5] = currPass[r*8+3][j*8+5];
					if (y+1 <= hoverflow-1 && x+6 <= woverflow-1)
						conv[y+1][x+6] = currPass[r*8+3][j*8+6];
					if (y+1 <= hoverflow-1 && x+7 <= woverflow-1)
						conv[y+1][x+7] = currPass[r*8+3][j*8+7];
					
					if (y+2 <= hoverflow-1)
						conv[y+2][x] = currPass[r*8+5][j*8];
					if (y+2 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+2][x+1] = currPass[r*8+5][j*8+1];
					if (y+2 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+2][x+2] = currPass[r*8+5][j*8+2];
					if (y+2 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+2][x+3] = currPass[r*8+5][j*8+3];
					if (y+2 <= hoverflow-1 && x+4 <= woverflow-1)
						conv[y+2][x+4] = currPass[r*8+5][j*8+4];
					if (y+2 <= hoverflow-1 && x+5 <= woverflow-1)
						conv[y+2][x+5] = currPass[r*8+5][j*8+5];
					if (y+2 <= hoverflow-1 && x+6 <= woverflow-1)
						conv[y+2][x+6] = currPass[r*8+5][j*8+6];
					if (y+2 <= hoverflow-1 && x+7 <= woverflow-1)
						conv[y+2][x+7] = currPass[r*8+5][j*8+7];
					
					if (y+3 <= hoverflow-1)
						conv[y+3][x] = currPass[r*8+7][j*8];
					if (y+3 <= hoverflow-1 && x+1 <= woverflow-1)
						conv[y+3][x+1] = currPass[r*8+7][j*8+1];
					if (y+3 <= hoverflow-1 && x+2 <= woverflow-1)
						conv[y+3][x+2] = currPass[r*8+7][j*8+2];
					if (y+3 <= hoverflow-1 && x+3 <= woverflow-1)
						conv[y+3][x+3] = currPass[r*8+7][j*8+3];
					if (y+3 <= hoverflow-1 && x+4 <= woverflow-1)
						conv[y+3][x+4] = currPass[r*8+7][j*8+4];
					if (y+3 <= hoverflow-1 && x+5 <= woverflow-1)
						conv[y+3][x+5] = currPass[r*8+7][j*8+5];
					if (y+3 <= hoverflow-1 && x+6 <= woverflow-1)
						conv[y+3][x+6] = currPass[r*8+7][j*8+6];
					if (y+3 <= hoverflow-1 && x+7 <= woverflow-1)
						conv[y+3][x+7] = currPass[r*8+7][j*8+7];
										
					if (!runFull)
						break;
				}
				if (!runFull)
					break;
			}
			break;
		}
		

		// A pass number outside 1 to 7 matches no case and leaves conv null.
		return conv;
	}
	
	@Override
	public int getActualWidth(){
		
		// Indexed rows hold one byte per pixel, so the pixel width is reported unchanged.
		return super.getWidth();
	}

	static {
		// Fills chunkTags, whose first two entries drawTrnsChunk uses, from a packed string.
		// Segments are read one after another, the first of length 4. Each character is XORed with
		// keyValue ^ key, then the result is interned and stored in str, which has room for two
		// strings.
		String encoded = "";
		String[] str = new String[2];
		String buffer;
		int endy = encoded.length();
		int keyValue = 98;
		int currentIndex = 4;
		int stringIndex = 0;
		int i = -1;
		int stringLength;
		int count;
		char[] input;
		String segment;
		while (true) {
		    i++;
		    // The increment at the top of the loop skips the length character of the previous
		    // segment; on the first pass it moves i from -1 to 0.
		    segment = encoded.substring(i, i + currentIndex);
		    input = decodeChars(segment);
		    stringLength = input.length;
		    count = 0;
		    while (true) {
		        if (stringLength <= count) break;
		        char val = input[count];
		        int key;
		        // The key cycles through seven values by the character's position within its
		        // segment.
		        switch (count % 7) {
		            case 0:
		                key = 15;
		                break;
		            case 1:
		                key = 90;
		                break;
		            case 2:
		                key = 7;
		                break;
		            case 3:
		                key = 98;
		                break;
		            case 4:
		                key = 55;
		                break;
		            case 5:
		                key = 28;
		                break;
		            default:
		                key = 63;
		                break;
		        }
		        input[count] = (char) (val ^ (keyValue ^ key));
		        count++;
		    }
		    String result = new String(input);
		    buffer = result.intern();
		    str[stringIndex++] = buffer;
		    i += currentIndex;
		    // The character just after a segment gives the next segment's length; the loop ends
		    // once that position reaches the end of encoded.
		    if (i < endy) currentIndex = encoded.charAt(i);
		    else break;
		}
		chunkTags = str;
		}
		/**
		 * One-character segments get an extra XOR with 63 before the key loop; longer segments are
		 * returned as plain character arrays.
		 */
		private static char[] decodeChars(String s) {
		    char[] seq = s.toCharArray();
		    if ( seq.length == 1) seq[0] ^= 63;
		    return seq;
	}
}
