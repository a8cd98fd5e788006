package com.dravomex;

import java.io.ByteArrayOutputStream;

public class PalettedPngImage extends PngImage {
	byte[][] passData = null;
	byte[][] indexMap;
	QuantOptions options = null;
	private static final String[] chunkTypes;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0004';
		int pos = -1;

		// 長さ付きで連結された文字列を順に復号する
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decryptString(98, decryptChars(packed.substring(pos, pos + partLength)));

			if ((pos += partLength) >= packedLength)
				break;

			partLength = packed.charAt(pos);
		}

		chunkTypes = decoded;
	}
		
	public PalettedPngImage(
				int width, 
				int height, 
				byte bitDepth, 
				byte colorType, 
				byte compression, 
				byte filter, 
				byte interlace,
				Rgb32Pixel[][] pixels,
				byte[] imageData,
				QuantOptions options
			) {
		super(width, height, bitDepth, colorType, compression, filter, interlace, imageData);
		this.options = options;
		super.setPalteIndex(this.quantizeAndDither(this.copyPixels(pixels)));
	}
	
	private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels) {
		Rgb32Pixel[][] copyPixels = new Rgb32Pixel[pixels.length][];
		
		for (int i = pixels.length - 1; i >= 0; i--) {
			copyPixels[i] = new Rgb32Pixel[pixels[i].length];
			
			for (int j = pixels[i].length - 1; j >= 0; j--) {
				copyPixels[i][j] = pixels[i][j];
			}
		}
		
		return copyPixels;
	}
	
	@Override
	public byte[] makePNGData(int pass) {
		byte[] pixelsByteArray = new byte[(passData[pass].length / 8) + ((passData[pass].length % 8 > 0) ? 1 : 0)];
		int numPixels = passData[pass].length;		
		int pixelIndex = 0;
		int byteIndex = 0;
		
		while (pixelIndex < numPixels) {
			// 2色パレットのため、1ビットに1ピクセルずつ上位ビットから格納する
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0x7F) | (((byte)passData[pass][pixelIndex++]) << 7));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xBF) | (((byte)passData[pass][pixelIndex++]) << 6));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xDF) | (((byte)passData[pass][pixelIndex++]) << 5));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xEF) | (((byte)passData[pass][pixelIndex++]) << 4));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xF7) | (((byte)passData[pass][pixelIndex++]) << 3));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xFB) | (((byte)passData[pass][pixelIndex++]) << 2));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xFD) | (((byte)passData[pass][pixelIndex++]) << 1));
			if (pixelIndex < numPixels) pixelsByteArray[byteIndex] = (byte)((pixelsByteArray[byteIndex] & 0xFE) | (((byte)passData[pass][pixelIndex++])));

			byteIndex++;
		}
	
		return pixelsByteArray;		
	}
	
	@Override
	public void drawTrnsChunk(ByteArrayOutputStream rawData) {
		if (super.getTrns() != null) {
			byte[] trECData = super.getTrns();			
			byte[] bytes = new byte[4 + trECData.length];
			
			System.arraycopy(
				ByteUtils.getByteArray(chunkTypes[0].toCharArray()), 0,
				bytes, 0,
				ByteUtils.getByteArray(chunkTypes[1].toCharArray()).length
			);

			System.arraycopy(trECData, 0, bytes, 4, trECData.length);

			rawData.write(ByteUtils.getByteArray(trECData.length), 0, 4);
			rawData.write(bytes, 0, bytes.length);
			rawData.write(Crc32.calculateCrc(bytes, bytes.length), 0, 4);
		}
	}
	
	@Override
	public int setPassData(int passNo, boolean interlace) {
		if (interlace) {
			this.passData = this.extractPass(passNo);
		} else {
			this.passData = this.indexMap;
		}
		
		return (passData == null) ? 0 : passData.length;
	}
	
	private byte[] quantizeAndDither(Rgb32Pixel[][] pixels) {
		indexMap = new byte[super.getHeight()][];
		
		//インデックスマップの作成
		for (int y = 0; y < super.getHeight(); y++)
			indexMap[y] = new byte[super.getWidth()];

		Rgb32Pixel[] palette;
		int newPIndex = 0;

		// a palette worked out here is this image's own and is not kept in the options
		SwatchArray customPalette = options.getCustomPalette();
		if (customPalette == null)
			if (!options.getAlphaMask()) {
				OctreeQuantizerRgba quantizer = new OctreeQuantizerRgba();
				customPalette = new SwatchArray(quantizer.quantizeImage(pixels, 2));
			} else {
				OctreeQuantizerRgb quantizer = new OctreeQuantizerRgb();
				customPalette = new SwatchArray(quantizer.quantizeImage(pixels, 2));
			}

		if (customPalette.getItems().length > 2) {
			palette = new Rgb32Pixel[2];
			
			for (int i = 0; i < 2; i++) {
				palette[i] = customPalette.getItems()[i];
			}
		} else {
			palette = customPalette.getItems();
		}

		int lastIndex;
		boolean whichDirection = false;
		float d;
		float dp;

		if (options.getDitheringPercentage() == 0)
		{
			d = 1.5f;
			dp = 0.0f;
			lastIndex = (int)d;
		} else if (options.getDitheringPercentage() == 100) {
			d = 1.0f;
			dp = 1.0f;
			lastIndex = 0;
		} else {
			d = 1.0f;
			dp = options.getDitheringPercentage() / 100.0f;
			lastIndex = 0;
		}
		
		int j = 0;
		
		//ハーフトーン処理
		for (; j < super.getHeight(); j++) {
			whichDirection = !whichDirection;

			if (whichDirection) {
				for (int x = 0; x < super.getWidth(); x++) {
					newPIndex = Dither.findNearestColor(
						pixels[j][x], 
						palette, 
						options.getAlphaMask()
					);
					indexMap[j][x] = (byte)newPIndex;

					if (lastIndex < (int)d)
						Dither.computeDisperse(
							pixels, 
							palette[newPIndex], 
							x, 
							j, 
							whichDirection, 
							super.getWidth(),
							super.getHeight()
					);
					
					lastIndex = (int) d;
					d = d + dp;
				}
			} else {
				for (int x = super.getWidth() - 1; x >= 0; x--) {
					newPIndex = Dither.findNearestColor(
						pixels[j][x], 
						palette, 
						options.getAlphaMask()
					);
					indexMap[j][x] = (byte)newPIndex;

					if (lastIndex < (int)d)
						Dither.computeDisperse(
							pixels, 
							palette[newPIndex], 
							x, 
							j, 
							whichDirection,
							super.getWidth(),
							super.getHeight()
						);
					
					lastIndex = (int)d;
					d = d + dp;
				}
			}
						
		}

		byte[] paletteEncodedData = new byte[palette.length * 3];
		this.setTrns(new byte[palette.length]);

		for (int k = 0, pp = 0; k < palette.length; k++) {
			paletteEncodedData[pp++] = palette[k].getRed();
			paletteEncodedData[pp++] = palette[k].getGreen();
			paletteEncodedData[pp++] = palette[k].getBlue();

			this.getTrns()[k] = (byte)(palette[k].getAlphaValue() * 255);
		}
		
		return paletteEncodedData;
	}	
	
	private byte[][] extractPass(int passNo) {
		byte[][] arrayData = this.indexMap;
		byte[][] passData = null;
		int passW, passH;
		int pDataW = 0, pDataH = 0;

		switch (passNo) {
			case 1:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 1 ? 1 : 0));
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 1 ? 1 : 0));
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];

				for (int py = 0; py < pDataH; py++) {
					passData[py] = new byte[pDataW];

					for (int px = 0; px < pDataW; px++)
						passData[py][px] = arrayData[py * 8][px * 8];
				} 

				break;
			case 2:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 5 ? 1 : 0));
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 1 ? 1 : 0));
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];

				for (int py = 0; py < pDataH; py++) {
					passData[py] = new byte[pDataW];

					for (int px = 0; px < pDataW; px++)
						passData[py][px] = arrayData[py * 8][px * 8 + 4];
				}
				
				break;
			case 3:
				passW = (((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 5 ? 1 : 0)) * 2) + (int)((super.getWidth() % 8) < 5 && (super.getWidth() % 8) >= 1 ? 1 : 0);
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 5 ? 1 : 0));
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];

				for (int py = 0, y = 0; py < pDataH; py++, y++) {
					passData[py] = new byte[pDataW];

					for (int px = 0, x = 0; px < pDataW; px++, x++) {
						passData[py][px] = arrayData[y * 8 + 4][x * 8];
						if (px + 1 <= pDataW - 1) passData[py][px + 1] = arrayData[y * 8 + 4][x * 8 + 4];
						px++;
					}
				}

				break;
			case 4:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 7 ? 1 : 0)) * 2;
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 5 ? 1 : 0)) * 2;
				passW += (int)((super.getWidth() % 8) >= 3 && (super.getWidth() % 8) < 7 ? 1 : 0);
				passH += (int)((super.getHeight() % 8) >= 1 && (super.getHeight() % 8) < 5 ? 1 : 0);
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];
				
				for (int y = 0, py = 0; py < pDataH; py++, y++) {
					passData[py] = new byte[pDataW];
					
					if (py + 1 <= pDataH - 1) 
						passData[py + 1] = new byte[pDataW];
					
					for (int x = 0, px = 0; px < pDataW; px++, x++) {
						passData[py][px] = arrayData[y * 8][x * 8 + 2];
						if (px + 1 <= pDataW - 1) passData[py][px + 1] = arrayData[y * 8][x * 8 + 6];
						if (py + 1 <= pDataH - 1) passData[py + 1][px] = arrayData[y * 8 + 4][x * 8 + 2];
						if (py + 1 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 1][px + 1] = arrayData[y * 8 + 4][x * 8 + 6];
						px++;
					}
					py++;
				} 

				break;
			case 5:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 7 ? 1 : 0)) * 4;
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 7 ? 1 : 0)) * 2;
				passW += (int)(((super.getWidth() % 8) >= 5 && (super.getWidth() % 8) < 7) ? 3 : 0);
				passW += (int)(((super.getWidth() % 8) >= 3 && (super.getWidth() % 8) < 5) ? 2 : 0);
				passW += (int)(((super.getWidth() % 8) >= 1 && (super.getWidth() % 8) < 3) ? 1 : 0);
				passH += (int)(((super.getHeight() % 8) >= 3 && (super.getHeight() % 8) < 7) ? 1 : 0);
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];
				
				for (int y = 0, py = 0; py < pDataH; py++, y++) {
					passData[py] = new byte[pDataW];
					
					if (py + 1 <= pDataH - 1) 
						passData[py + 1] = new byte[pDataW];
					
					for (int x = 0, px = 0; px < pDataW; px++, x++) {
						passData[py][px] = arrayData[y * 8 + 2][x * 8];
						if (px + 1 <= pDataW - 1) passData[py][px + 1] = arrayData[y * 8 + 2][x * 8 + 2];
						if (px + 2 <= pDataW - 1) passData[py][px + 2] = arrayData[y * 8 + 2][x * 8 + 4];
						if (px + 3 <= pDataW - 1) passData[py][px + 3] = arrayData[y * 8 + 2][x * 8 + 6];
						
						if (py + 1 <= pDataH - 1) passData[py + 1][px] = arrayData[y * 8 + 6][x * 8];
						if (py + 1 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 1][px + 1] = arrayData[y * 8 + 6][x * 8 + 2];
						if (py + 1 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 1][px + 2] = arrayData[y * 8 + 6][x * 8 + 4];
						if (py + 1 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 1][px + 3] = arrayData[y * 8 + 6][x * 8 + 6];
						px += 3;
					}
					py++;
				} 

				break;
			case 6:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) >= 8 ? 1 : 0)) * 4;
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 7 ? 1 : 0)) * 4;
				passW += (int)(((super.getWidth() % 8) >= 6 && (super.getWidth() % 8) < 8) ? 3 : 0);
				passW += (int)(((super.getWidth() % 8) >= 4 && (super.getWidth() % 8) < 6) ? 2 : 0);
				passW += (int)(((super.getWidth() % 8) >= 2 && (super.getWidth() % 8) < 4) ? 1 : 0);
				passH += (int)(((super.getHeight() % 8) >= 5 && (super.getHeight() % 8) < 7) ? 3 : 0);
				passH += (int)(((super.getHeight() % 8) >= 3 && (super.getHeight() % 8) < 5) ? 2 : 0);
				passH += (int)(((super.getHeight() % 8) >= 1 && (super.getHeight() % 8) < 3) ? 1 : 0);
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];
				
				for (int y = 0, py = 0; py < pDataH; py++, y++) {
					passData[py] = new byte[pDataW];
					
					if (py + 1 <= pDataH - 1) 
						passData[py + 1] = new byte[pDataW];
					
					if (py + 2 <= pDataH - 1) 
						passData[py + 2] = new byte[pDataW];
					
					if (py + 3 <= pDataH - 1) 
						passData[py + 3] = new byte[pDataW];
					
					for (int x = 0, px = 0; px < pDataW; px++, x++) {
						passData[py][px] = arrayData[y * 8][x * 8 + 1];
						if (px + 1 <= pDataW - 1) passData[py][px + 1] = arrayData[y * 8][x * 8 + 3];
						if (px + 2 <= pDataW - 1) passData[py][px + 2] = arrayData[y * 8][x * 8 + 5];
						if (px + 3 <= pDataW - 1) passData[py][px + 3] = arrayData[y * 8][x * 8 + 7];
						
						if (py + 1 <= pDataH - 1) passData[py + 1][px] = arrayData[y * 8 + 2][x * 8 + 1];
						if (py + 1 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 1][px + 1] = arrayData[y * 8 + 2][x * 8 + 3];
						if (py + 1 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 1][px + 2] = arrayData[y * 8 + 2][x * 8 + 5];
						if (py + 1 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 1][px + 3] = arrayData[y * 8 + 2][x * 8 + 7];

						if (py + 2 <= pDataH - 1) passData[py + 2][px] = arrayData[y * 8 + 4][x * 8 + 1];
						if (py + 2 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 2][px + 1] = arrayData[y * 8 + 4][x * 8 + 3];
						if (py + 2 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 2][px + 2] = arrayData[y * 8 + 4][x * 8 + 5];
						if (py + 2 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 2][px + 3] = arrayData[y * 8 + 4][x * 8 + 7];
						
						if (py + 3 <= pDataH - 1) passData[py + 3][px] = arrayData[y * 8 + 6][x * 8 + 1];
						if (py + 3 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 3][px + 1] = arrayData[y * 8 + 6][x * 8 + 3];
						if (py + 3 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 3][px + 2] = arrayData[y * 8 + 6][x * 8 + 5];
						if (py + 3 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 3][px + 3] = arrayData[y * 8 + 6][x * 8 + 7];
						px += 3;
					}
					py += 3;
				} 

				break;
			case 7:
				passW = ((super.getWidth() / 8) + (int)((super.getWidth() % 8) == 8 ? 1 : 0)) * 8;
				passH = ((super.getHeight() / 8) + (int)((super.getHeight() % 8) >= 8 ? 1 : 0)) * 4;
				passW += ((super.getWidth() % 8) == 7 ? 7 : 0);
				passW += ((super.getWidth() % 8) == 6 ? 6 : 0);
				passW += ((super.getWidth() % 8) == 5 ? 5 : 0);
				passW += ((super.getWidth() % 8) == 4 ? 4 : 0);
				passW += ((super.getWidth() % 8) == 3 ? 3 : 0);
				passW += ((super.getWidth() % 8) == 2 ? 2 : 0);
				passW += ((super.getWidth() % 8) == 1 ? 1 : 0);
				
				passH += (int)(((super.getHeight() % 8) >= 6 && (super.getHeight() % 8) < 8) ? 3 : 0);
				passH += (int)((((super.getHeight() % 8) >= 4) && (super.getHeight() % 8) < 6) ? 2 : 0);
				passH += (int)((((super.getHeight() % 8) >= 2) &&(super.getHeight() % 8) < 4) ? 1 : 0);
				
				pDataW = passW;
				pDataH = passH;

				if (pDataW == 0 || pDataH == 0)
					break;

				passData = new byte[pDataH][];
				
				for (int y = 0, py = 0; py < pDataH; py++, y++) {
					passData[py] = new byte[pDataW];
					
					if (py + 1 <= pDataH - 1) 
						passData[py + 1] = new byte[pDataW];
					
					if (py + 2 <= pDataH - 1) 
						passData[py + 2] = new byte[pDataW];
					
					if (py + 3 <= pDataH - 1) 
						passData[py + 3] = new byte[pDataW];
					
					for (int x = 0, px = 0; px < pDataW; px++, x++) {
						passData[py][px] = arrayData[y * 8 + 1][x * 8];
						if (px + 1 <= pDataW - 1) passData[py][px + 1] = arrayData[y * 8 + 1][x * 8 + 1];
						if (px + 2 <= pDataW - 1) passData[py][px + 2] = arrayData[y * 8 + 1][x * 8 + 2];
						if (px + 3 <= pDataW - 1) passData[py][px + 3] = arrayData[y * 8 + 1][x * 8 + 3];
						if (px + 4 <= pDataW - 1) passData[py][px + 4] = arrayData[y * 8 + 1][x * 8 + 4];
						if (px + 5 <= pDataW - 1) passData[py][px + 5] = arrayData[y * 8 + 1][x * 8 + 5];
						if (px + 6 <= pDataW - 1) passData[py][px + 6] = arrayData[y * 8 + 1][x * 8 + 6];
						if (px + 7 <= pDataW - 1) passData[py][px + 7] = arrayData[y * 8 + 1][x * 8 + 7];
						
						if (py + 1 <= pDataH - 1) passData[py + 1][px] = arrayData[y * 8 + 3][x * 8];
						if (py + 1 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 1][px + 1] = arrayData[y * 8 + 3][x * 8 + 1];
						if (py + 1 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 1][px + 2] = arrayData[y * 8 + 3][x * 8 + 2];
						if (py + 1 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 1][px + 3] = arrayData[y * 8 + 3][x * 8 + 3];
						if (py + 1 <= pDataH - 1 && px + 4 <= pDataW - 1) passData[py + 1][px + 4] = arrayData[y * 8 + 3][x * 8 + 4];
						if (py + 1 <= pDataH - 1 && px + 5 <= pDataW - 1) passData[py + 1][px + 5] = arrayData[y * 8 + 3][x * 8 + 5];
						if (py + 1 <= pDataH - 1 && px + 6 <= pDataW - 1) passData[py + 1][px + 6] = arrayData[y * 8 + 3][x * 8 + 6];
						if (py + 1 <= pDataH - 1 && px + 7 <= pDataW - 1) passData[py + 1][px + 7] = arrayData[y * 8 + 3][x * 8 + 7];
						
						if (py + 2 <= pDataH - 1) passData[py + 2][px] = arrayData[y * 8 + 5][x * 8];
						if (py + 2 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 2][px + 1] = arrayData[y * 8 + 5][x * 8 + 1];
						if (py + 2 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 2][px + 2] = arrayData[y * 8 + 5][x * 8 + 2];
						if (py + 2 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 2][px + 3] = arrayData[y * 8 + 5][x * 8 + 3];
						if (py + 2 <= pDataH - 1 && px + 4 <= pDataW - 1) passData[py + 2][px + 4] = arrayData[y * 8 + 5][x * 8 + 4];
						if (py + 2 <= pDataH - 1 && px + 5 <= pDataW - 1) passData[py + 2][px + 5] = arrayData[y * 8 + 5][x * 8 + 5];
						if (py + 2 <= pDataH - 1 && px + 6 <= pDataW - 1) passData[py + 2][px + 6] = arrayData[y * 8 + 5][x * 8 + 6];
						if (py + 2 <= pDataH - 1 && px + 7 <= pDataW - 1) passData[py + 2][px + 7] = arrayData[y * 8 + 5][x * 8 + 7];
						
						if (py + 3 <= pDataH - 1) passData[py + 3][px] = arrayData[y * 8 + 7][x * 8];
						if (py + 3 <= pDataH - 1 && px + 1 <= pDataW - 1) passData[py + 3][px + 1] = arrayData[y * 8 + 7][x * 8 + 1];
						if (py + 3 <= pDataH - 1 && px + 2 <= pDataW - 1) passData[py + 3][px + 2] = arrayData[y * 8 + 7][x * 8 + 2];
						if (py + 3 <= pDataH - 1 && px + 3 <= pDataW - 1) passData[py + 3][px + 3] = arrayData[y * 8 + 7][x * 8 + 3];
						if (py + 3 <= pDataH - 1 && px + 4 <= pDataW - 1) passData[py + 3][px + 4] = arrayData[y * 8 + 7][x * 8 + 4];
						if (py + 3 <= pDataH - 1 && px + 5 <= pDataW - 1) passData[py + 3][px + 5] = arrayData[y * 8 + 7][x * 8 + 5];
						if (py + 3 <= pDataH - 1 && px + 6 <= pDataW - 1) passData[py + 3][px + 6] = arrayData[y * 8 + 7][x * 8 + 6];
						if (py + 3 <= pDataH - 1 && px + 7 <= pDataW - 1) passData[py + 3][px + 7] = arrayData[y * 8 + 7][x * 8 + 7];
						px += 7;
					}
					py += 3;
				}

				break;
		}

		return passData;
	}
	
	@Override
	public int getActualWidth() {
		return (int)(super.getWidth() * 0.125f) + (int)((super.getWidth() % 8 == 0) ? 0 : 1);
	}
	
	private static char[] decryptChars(String p) {
	  	char[] chars = p.toCharArray();
	  	if (chars.length == 1)
	  		chars[0] = (char)(chars[0] ^ 0x72);
	  	
	  	return chars;
	}
	  
	private static String decryptString(int key, char[] subkeys) {
	  	for (int i = 0; i < subkeys.length; i++) {
	  		int k1 = i % 7;
	  		int k2 = (k1 == 0) ? 19 : 
	  			((k1 == 1) ? 100 : 
	  				((k1 == 2) ? 71 : 
	  					((k1 == 3) ? 56 : 
	  						((k1 == 4) ? 3 : 
	  							((k1 == 5) ? 46 : 114)
	  						)
	  					)
	  				)
	  			);
	  		
	  		subkeys[i] = (char)(subkeys[i] ^ key ^ k2);
	  	}
	 
	  	return new String(subkeys).intern();
	} 
}
