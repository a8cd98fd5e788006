package com.dravomex;

import java.io.ByteArrayOutputStream;

/** Writes image data as a 2-bit indexed PNG, using a quantized palette of at most four colors. */
public class IndexedPngWriter extends PngImage {
    //{{{  Variables
	//Rows of the current pass and the full grid of palette indices
	byte[][] passData = null;
	byte[][] indexedPixels;
	//Settings
	QuantOptions quantizeSettings = null;
    //}}}

	//{{{  Constructor
	/** Constructor. Loads the quantization settings before applying them to the image */
	public IndexedPngWriter(int width, int height, byte bitDepth, byte colorType, byte compressionMethod,
                               byte filterMethod, byte interlaceMethod, Rgb32Pixel[][] dataGrid, byte[] byteBuffer,
                               QuantOptions quantizeSettings){
		//Init
		super(width, height, bitDepth, colorType, compressionMethod, filterMethod, interlaceMethod, byteBuffer);
		//Set the options
		this.quantizeSettings = quantizeSettings;
		//Copy grid
		Rgb32Pixel[][] grid = copyGrid(dataGrid);
		//Assign pixel-based values
		byte[] paletteBuffer = buildPalette(grid);
		//Attach the palette
		super.setPalteIndex(paletteBuffer);
    }

	private Rgb32Pixel[][] copyGrid(Rgb32Pixel[][] dataGrid) {
	    Rgb32Pixel[][] grid = new Rgb32Pixel[dataGrid.length][];
		for (int a = dataGrid.length - 1; a >= 0; a--) {
		    grid[a] = new Rgb32Pixel[dataGrid[a].length];
			for (int b = dataGrid[a].length - 1; b >= 0; b--) {
			    grid[a][b] = dataGrid[a][b];
            }
        }
		return grid;
    }
	//}}}

	/** Builds the image data of a pass, packing four 2-bit palette indices into each byte. */
	@Override
	public byte[] makePNGData(int passIndex) {
	    byte[] temp = new byte[passData[passIndex].length / 4 + (passData[passIndex].length % 4 > 0 ? 1 : 0)];
		int index = 0;
	    for (int a = passData[passIndex].length, i = 0; i < a; index++) {
			if (i < a) {
			    temp[index] = (byte)((temp[index] & 0x3F) | (passData[passIndex][i++] << 6));
            }
			if (i < a) {
			    temp[index] = (byte)((temp[index] & 0xCF) | (passData[passIndex][i++] << 4));
            }
			if (i < a) {
			    temp[index] = (byte)((temp[index] & 0xF3) | (passData[passIndex][i++] << 2));
            }
			if (i < a) {
			    temp[index] = (byte)((temp[index] & 0xFC) | passData[passIndex][i++]);
            }
		}
		return temp;
	}

	/** Writes the transparency values of the palette as a chunk. */
	@Override
	public void drawTrnsChunk(ByteArrayOutputStream writeChunkBytes) {
		if (getTrns() != null) {
			byte[] byteArray = getTrns();
			byte[] currentChunkData = new byte[byteArray.length + 4];
			System.arraycopy(ByteUtils.getByteArray(lookupTable[1].toCharArray()), 0, currentChunkData, 0,
                    ByteUtils.getByteArray(lookupTable[0].toCharArray()).length);
			System.arraycopy(byteArray, 0, currentChunkData, 4, byteArray.length);
			writeChunkBytes.write(ByteUtils.getByteArray(byteArray.length), 0, 4);
			writeChunkBytes.write(currentChunkData, 0, currentChunkData.length);
			writeChunkBytes.write(Crc32.calculateCrc(currentChunkData, currentChunkData.length), 0, 4);
		}
	}

	/** Select the data and datatype for the compression pass. */
	@Override
	public int setPassData(int passIndex, boolean interlaceFlag) {
	    //Interlace this
	    if (interlaceFlag) {
			passData = interlacePass(passIndex);
		} else {
		    passData = indexedPixels;
        }
		if (passData == null) {
		    return 0;
        }
		return passData.length;
	}

	/** Quantizes the image to at most four colors, fills the index grid and returns the RGB palette. */
	private byte[] buildPalette(Rgb32Pixel[][] dataGrid) {
	    byte rC; /* Resulting Color Index */
		indexedPixels = new byte[super.getHeight()][];
		for (int y = 0; y < super.getHeight(); y++) {
		    indexedPixels[y] = new byte[getWidth()];
        }
		//If the swatch is empty, we need to build it, for this image alone and not kept in the settings
		SwatchArray customPalette = quantizeSettings.getCustomPalette();
		if (customPalette == null) {
			if (!quantizeSettings.getAlphaMask()) {
			    //Colors without alpha values
				OctreeQuantizerRgb octQuantRgba = new OctreeQuantizerRgb();
				customPalette =
                        new SwatchArray(octQuantRgba.quantizeImage(dataGrid,
                                quantizeSettings.getPaletteCount() < 4 ? quantizeSettings.getPaletteCount() : 4));
			} else {
			    //Build the swatch + alpha values
				OctreeQuantizerRgba octQuantRgba = new OctreeQuantizerRgba();
				customPalette =
                        new SwatchArray(octQuantRgba.quantizeImage(dataGrid,
                                quantizeSettings.getPaletteCount() < 4 ? quantizeSettings.getPaletteCount() : 4));
			}
		}
        Rgb32Pixel[] basePalette;
		//Can't be more than 4 colors!
		if (customPalette.getItems().length > 4) {
		    basePalette = new Rgb32Pixel[4];
			for (int a = 0; a < 4; a++) {
			    basePalette[a] = customPalette.getItems()[a];
            }
		} else {
            basePalette = customPalette.getItems();
		}
		//Set up these values
	    int v1Locked = 0;
		int v1;
		float v2 = 1.0f, v3 = 0.1f;
		//Dithering step settings
		if (quantizeSettings.getDitheringPercentage() == 0) {
			v2 = 1.5f; v3 = 0.0f; v1 = (int)v2;
		} else {
			if (quantizeSettings.getDitheringPercentage() == 100) {
			    v2 = 1; v3 = 1; v1 = 0;
			} else {
			    v1 = 0;
				v2 = 1;
				v3 = quantizeSettings.getDitheringPercentage() / (float)100;
			}
		}
		//Rows alternate direction, the first one runs left to right
		for (int y = 0; y < super.getHeight(); y++) {
			if (v1Locked == 1) {
			    v1Locked = 0;
			} else {
			    v1Locked = 1;
            }
			if (v1Locked == 1) {
				//Traverse line left to right
				for (int x = 0; x < super.getWidth(); x++) {
					//Grab nearest color
					rC = Dither.findNearestColor(dataGrid[y][x], basePalette, quantizeSettings.getAlphaMask());
					//Store the palette index
					indexedPixels[y][x] = rC;
					if (v1 < (int)v2) {
						Dither.computeDisperse(dataGrid, basePalette[rC], x, y, v1Locked == 1,
                                super.getWidth(), super.getHeight());
					}
					v1 = (int)v2;
					v2 = v2 + v3;
				}
			} else {
				//Traverse line right to left
				for (int x = super.getWidth() - 1; x >= 0; x--) {
					//Grab nearest color
					rC = Dither.findNearestColor(dataGrid[y][x], basePalette, quantizeSettings.getAlphaMask());
					//Store the palette index
					indexedPixels[y][x] = rC;
					if (v1 < (int)v2) {
						Dither.computeDisperse(dataGrid, basePalette[rC], x, y, v1Locked == 1,
                                super.getWidth(), super.getHeight());
					}
					v1 = (int)v2;
					v2 = v2 + v3;
				}
			}
		}
		//Build the RGB palette and the alpha values
	    byte[] cIndex = new byte[basePalette.length * 3];
		int cI = 0;
		setTrns(new byte[basePalette.length]);
		//Loop colors
		for (int a = 0; a < basePalette.length; a++) {
			cIndex[cI ++] = basePalette[a].getRed();
			cIndex[cI ++] = basePalette[a].getGreen();
			cIndex[cI ++] = basePalette[a].getBlue();
			getTrns()[a] = (byte)(basePalette[a].getAlphaValue() * 255);
		}
		return cIndex;
	}

	/** Extracts the pixels of one of the seven interlace passes. */
	private byte[][] interlacePass(int currentPass) {
	    byte[][] indexed = indexedPixels;
		byte[][] bitMap = null;
		int dsX = super.getHeight(), dsY = super.getWidth();
		switch (currentPass) {
		    case 1:
                dsX = dsX / 8 + (dsX % 8 >= 1 ? 1 : 0);
                dsY = dsY / 8 + (dsY % 8 >= 1 ? 1 : 0);
                if (dsX == 0 || dsY == 0) {
                    break;
                }
                bitMap = new byte[dsX][];
	    		for (int Y = 0; Y < dsX; Y++) {
                    bitMap[Y] = new byte[dsY];
                    for (int X = 0; X < dsY; X++) {
                        bitMap[Y][X] = indexed[Y * 8][X * 8];
                    }
                }
                break;
            case 2:
                dsX = dsX / 8 + (dsX % 8 >= 1 ? 1 : 0);
                dsY = dsY / 8 + (dsY % 8 >= 5 ? 1 : 0);
                if (dsX == 0 || dsY == 0) {
                    break;
                }
                bitMap = new byte[dsX][];
                for (int Y = 0; Y < dsX; Y++) {
                    bitMap[Y] = new byte[dsY];
                    for (int X = 0; X < dsY; X++) {
                        bitMap[Y][X] = indexed[Y * 8][X * 8 + 4];
                    }
                }
                break;
		    case 3:
                dsX = dsX / 8 + (dsX % 8 >= 5 ? 1 : 0);
                dsY = (dsY / 8 + (dsY % 8 >= 5 ? 1 : 0)) * 2
                		+ (dsY % 8 >= 1 && dsY % 8 < 5 ? 1 : 0);
                if (dsX == 0 || dsY == 0) {
                    break;
                }
                bitMap = new byte[dsX][];
                for (int Y = 0; Y < dsX; Y++) {
                    bitMap[Y] = new byte[dsY];
                    for (int X = 0, i = 0; X < dsY; X += 2, i++) {
                        bitMap[Y][X] = indexed[Y * 8 + 4][i * 8];
                        if (X + 1 <= dsY - 1) {
                            bitMap[Y][X + 1] = indexed[Y * 8 + 4][i * 8 + 4];
                        }
                    }
                }
                break;
		    case 4:
                dsX = (dsX / 8 + (dsX % 8 >= 5 ? 1 : 0)) * 2 + (dsX % 8 >= 1 && dsX % 8 < 5 ? 1 : 0);
                dsY = (dsY / 8 + (dsY % 8 >= 7 ? 1 : 0)) * 2 + (dsY % 8 >= 3 && dsY % 8 < 7 ? 1 : 0);
                if (dsX == 0 || dsY == 0) {
                    break;
                }
                bitMap = new byte[dsX][];
	    		for (int Y = 0, i = 0; Y < dsX; Y += 2, i++) {
                    bitMap[Y] = new byte[dsY];
                    if (Y + 1 <= dsX - 1) {
                        bitMap[Y + 1] = new byte[dsY];
                    }
                    for (int X = 0, j = 0; X < dsY; X += 2, j++) {
                        bitMap[Y][X] = indexed[i * 8][j * 8 + 2];
                        if (X + 1 <= dsY - 1) {
                            bitMap[Y][X + 1] = indexed[i * 8][j * 8 + 6];
                        }
                        if (Y + 1 <= dsX - 1) {
                            bitMap[Y + 1][X] = indexed[i * 8 + 4][j * 8 + 2];
                        }
                        if (Y + 1 <= dsX - 1 && X + 1 <= dsY - 1) {
                            bitMap[Y + 1][X + 1] = indexed[i * 8 + 4][j * 8 + 6];
                        }
                    }
                }
                break;
                case 5:
                    dsX = (dsX / 8 + (dsX % 8 >= 7 ? 1 : 0)) * 2 + (dsX % 8 >= 3 && dsX % 8 < 7 ? 1 : 0);
                    dsY = (dsY / 8 + (dsY % 8 >= 7 ? 1 : 0)) * 4 + (dsY % 8 >= 5 && dsY % 8 < 7 ? 3 : 0)
                    		+ ((dsY % 8 >= 3 && dsY % 8 < 5) ? 2 : 0) + (dsY % 8 >= 1 && dsY % 8 < 3 ? 1 : 0);
                    if (dsX == 0 || dsY == 0) {
                        break;
                    }
                    bitMap = new byte[dsX][];
                    for (int Y = 0, i = 0; Y < dsX; Y += 2, i++) {
                        bitMap[Y] = new byte[dsY];
                        if (Y + 1 <= dsX - 1) {
                            bitMap[Y + 1] = new byte[dsY];
                        }
                        for (int X = 0, j = 0; X < dsY; X += 4, j++) {
                            bitMap[Y][X] = indexed[i * 8 + 2][j * 8];
                            if (X + 1 <= dsY - 1) {
                                bitMap[Y][X + 1] = indexed[i * 8 + 2][j * 8 + 2];
                            }
                            if (X + 2 <= dsY - 1) {
                                bitMap[Y][X + 2] = indexed[i * 8 + 2][j * 8 + 4];
                            }
                            if (X + 3 <= dsY - 1) {
                                bitMap[Y][X + 3] = indexed[i * 8 + 2][j * 8 + 6];
                            }
                            if (Y + 1 <= dsX - 1) {
                                bitMap[Y + 1][X] = indexed[i * 8 + 6][j * 8];
                            }
                            if (Y + 1 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 1][X + 1] = indexed[i * 8 + 6][j * 8 + 2];
                            }
                            if (Y + 1 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 1][X + 2] = indexed[i * 8 + 6][j * 8 + 4];
                            }
                            if (Y + 1 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 1][X + 3] = indexed[i * 8 + 6][j * 8 + 6];
                            }
                        }
                    }
                    break;
                case 6:
                    dsX = (dsX / 8 + (dsX % 8 >= 7 ? 1 : 0)) * 4 + (dsX % 8 >= 5 && dsX % 8 < 7 ? 3 : 0)
                    		+ (dsX % 8 >= 3 && dsX % 8 < 5 ? 2 : 0) + (dsX % 8 >= 1 && dsX % 8 < 3 ? 1 : 0);
                    dsY = (dsY / 8 + (dsY % 8 >= 8 ? 1 : 0)) * 4 + (dsY % 8 >= 6 && dsY % 8 < 8 ? 3 : 0)
                    		+ (dsY % 8 >= 4 && dsY % 8 < 6 ? 2 : 0) + (dsY % 8 >= 2 && dsY % 8 < 4 ? 1 : 0);
                    if (dsX == 0 || dsY == 0) {
                        break;
                    }
                    bitMap = new byte[dsX][];
                    for (int Y = 0, i = 0; Y < dsX; Y += 4, i++) {
                        bitMap[Y] = new byte[dsY];
                        if(Y + 1 <= dsX - 1) {
                            bitMap[Y + 1] = new byte[dsY];
                        }
                        if ((Y + 2) <= dsX - 1) {
                            bitMap[Y + 2] = new byte[dsY];
                        }
                        if ((Y + 3) <= dsX - 1) {
                            bitMap[Y + 3] = new byte[dsY];
                        }
                        for (int X = 0, j = 0; X < dsY; X += 4, j++) {
                            bitMap[Y][X] = indexed[i * 8][j * 8 + 1];
                            if (X + 1 <= dsY - 1) {
                                bitMap[Y][X + 1] = indexed[i * 8][j * 8 + 3];
                            }
                            if (X + 2 <= dsY - 1) {
                                bitMap[Y][X + 2] = indexed[i * 8][j * 8 + 5];
                            }
                            if (X + 3 <= dsY - 1) {
                                bitMap[Y][X + 3] = indexed[i * 8][j * 8 + 7];
                            }
                            if (Y + 1 <= dsX - 1) {
                                bitMap[Y + 1][X] = indexed[i * 8 + 2][j * 8 + 1];
                            }
                            if (Y + 1 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 1][X + 1] = indexed[i * 8 + 2][j * 8 + 3];
                            }
                            if (Y + 1 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 1][X + 2] = indexed[i * 8 + 2][j * 8 + 5];
                            }
                            if (Y + 1 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 1][X + 3] = indexed[i * 8 + 2][j * 8 + 7];
                            }
                            if (Y + 2 <= dsX - 1) {
                                bitMap[Y + 2][X] = indexed[i * 8 + 4][j * 8 + 1];
                            }
                            if (Y + 2 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 2][X + 1] = indexed[i * 8 + 4][j * 8 + 3];
                            }
                            if (Y + 2 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 2][X + 2] = indexed[i * 8 + 4][j * 8 + 5];
                            }
                            if (Y + 2 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 2][X + 3] = indexed[i * 8 + 4][j * 8 + 7];
                            }
                            if (Y + 3 <= dsX - 1) {
                                bitMap[Y + 3][X] = indexed[i * 8 + 6][j * 8 + 1];
                            }
                            if (Y + 3 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 3][X + 1] = indexed[i * 8 + 6][j * 8 + 3];
                            }
                            if (Y + 3 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 3][X + 2] = indexed[i * 8 + 6][j * 8 + 5];
                            }
                            if (Y + 3 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 3][X + 3] = indexed[i * 8 + 6][j * 8 + 7];
                            }
                        }
                    }
                    break;
                case 7:
                    dsX = (dsX / 8 + (dsX % 8 == 8 ? 1 : 0)) * 4 + (dsX % 8 >= 6 && dsX % 8 < 8 ? 3 : 0)
                    		+ (dsX % 8 >= 4 && dsX % 8 < 6 ? 2 : 0) + (dsX % 8 >= 2 && dsX % 8 < 4 ? 1 : 0);
                    dsY = (dsY / 8 + (dsY % 8 == 8 ? 1 : 0)) * 8 + (dsY % 8 == 7 ? 7 : 0) + (dsY % 8 == 6 ? 6 : 0)
                    		+ (dsY % 8 == 5 ? 5 : 0) + (dsY % 8 == 4 ? 4 : 0) + (dsY % 8 == 3 ? 3 : 0)
                    		+ (dsY % 8 == 2 ? 2 : 0) + (dsY % 8 == 1 ? 1 : 0);
                    if (dsX == 0 || dsY == 0) {
                        break;
                    }
                    bitMap = new byte[dsX][];
                    for (int Y = 0, i = 0; Y < dsX; Y += 4, i++) {
                        bitMap[Y] = new byte[dsY];
                        if(Y + 1 <= dsX - 1) {
                            bitMap[Y + 1] = new byte[dsY];
                        }
                        if ((Y + 2) <= dsX - 1) {
                            bitMap[Y + 2] = new byte[dsY];
                        }
                        if ((Y + 3) <= dsX - 1) {
                            bitMap[Y + 3] = new byte[dsY];
                        }
                        for (int X = 0, j = 0; X < dsY; X += 8, j++) {
                            bitMap[Y][X] = indexed[i * 8 + 1][j * 8];
                            if (X + 1 <= dsY - 1) {
                                bitMap[Y][X + 1] = indexed[i * 8 + 1][j * 8 + 1];
                            }
                            if (X + 2 <= dsY - 1) {
                                bitMap[Y][X + 2] = indexed[i * 8 + 1][j * 8 + 2];
                            }
                            if (X + 3 <= dsY - 1) {
                                bitMap[Y][X + 3] = indexed[i * 8 + 1][j * 8 + 3];
                            }
                            if (X + 4 <= dsY - 1) {
                                bitMap[Y][X + 4] = indexed[i * 8 + 1][j * 8 + 4];
                            }
                            if (X + 5 <= dsY - 1) {
                                bitMap[Y][X + 5] = indexed[i * 8 + 1][j * 8 + 5];
                            }
                            if (X + 6 <= dsY - 1) {
                                bitMap[Y][X + 6] = indexed[i * 8 + 1][j * 8 + 6];
                            }
                            if (X + 7 <= dsY - 1) {
                                bitMap[Y][X + 7] = indexed[i * 8 + 1][j * 8 + 7];
                            }
                            if (Y + 1 <= dsX - 1) {
                                bitMap[Y + 1][X] = indexed[i * 8 + 3][j * 8];
                            }
                            if (Y + 1 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 1][X + 1] = indexed[i * 8 + 3][j * 8 + 1];
                            }
                            if (Y + 1 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 1][X + 2] = indexed[i * 8 + 3][j * 8 + 2];
                            }
                            if (Y + 1 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 1][X + 3] = indexed[i * 8 + 3][j * 8 + 3];
                            }
                            if (Y + 1 <= dsX - 1 && X + 4 <= dsY - 1) {
                                bitMap[Y + 1][X + 4] = indexed[i * 8 + 3][j * 8 + 4];
                            }
                            if (Y + 1 <= dsX - 1 && X + 5 <= dsY - 1) {
                                bitMap[Y + 1][X + 5] = indexed[i * 8 + 3][j * 8 + 5];
                            }
                            if (Y + 1 <= dsX - 1 && X + 6 <= dsY - 1) {
                                bitMap[Y + 1][X + 6] = indexed[i * 8 + 3][j * 8 + 6];
                            }
                            if (Y + 1 <= dsX - 1 && X + 7 <= dsY - 1) {
                                bitMap[Y + 1][X + 7] = indexed[i * 8 + 3][j * 8 + 7];
                            }
                            if (Y + 2 <= dsX - 1) {
                                bitMap[Y + 2][X] = indexed[i * 8 + 5][j * 8];
                            }
                            if (Y + 2 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 2][X + 1] = indexed[i * 8 + 5][j * 8 + 1];
                            }
                            if (Y + 2 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 2][X + 2] = indexed[i * 8 + 5][j * 8 + 2];
                            }
                            if (Y + 2 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 2][X + 3] = indexed[i * 8 + 5][j * 8 + 3];
                            }
                            if (Y + 2 <= dsX - 1 && X + 4 <= dsY - 1) {
                                bitMap[Y + 2][X + 4] = indexed[i * 8 + 5][j * 8 + 4];
                            }
                            if (Y + 2 <= dsX - 1 && X + 5 <= dsY - 1) {
                                bitMap[Y + 2][X + 5] = indexed[i * 8 + 5][j * 8 + 5];
                            }
                            if (Y + 2 <= dsX - 1 && X + 6 <= dsY - 1) {
                                bitMap[Y + 2][X + 6] = indexed[i * 8 + 5][j * 8 + 6];
                            }
                            if (Y + 2 <= dsX - 1 && X + 7 <= dsY - 1) {
                                bitMap[Y + 2][X + 7] = indexed[i * 8 + 5][j * 8 + 7];
                            }
                            if (Y + 3 <= dsX - 1) {
                                bitMap[Y + 3][X] = indexed[i * 8 + 7][j * 8];
                            }
                            if (Y + 3 <= dsX - 1 && X + 1 <= dsY - 1) {
                                bitMap[Y + 3][X + 1] = indexed[i * 8 + 7][j * 8 + 1];
                            }
                            if (Y + 3 <= dsX - 1 && X + 2 <= dsY - 1) {
                                bitMap[Y + 3][X + 2] = indexed[i * 8 + 7][j * 8 + 2];
                            }
                            if (Y + 3 <= dsX - 1 && X + 3 <= dsY - 1) {
                                bitMap[Y + 3][X + 3] = indexed[i * 8 + 7][j * 8 + 3];
                            }
                            if (Y + 3 <= dsX - 1 && X + 4 <= dsY - 1) {
                                bitMap[Y + 3][X + 4] = indexed[i * 8 + 7][j * 8 + 4];
                            }
                            if (Y + 3 <= dsX - 1 && X + 5 <= dsY - 1) {
                                bitMap[Y + 3][X + 5] = indexed[i * 8 + 7][j * 8 + 5];
                            }
                            if (Y + 3 <= dsX - 1 && X + 6 <= dsY - 1) {
                                bitMap[Y + 3][X + 6] = indexed[i * 8 + 7][j * 8 + 6];
                            }
                            if (Y + 3 <= dsX - 1 && X + 7 <= dsY - 1) {
                                bitMap[Y + 3][X + 7] = indexed[i * 8 + 7][j * 8 + 7];
                            }
                        }
                    }
                    break;
            }
        return bitMap;
		}

    @Override
    public int getActualWidth() {
        return (int)(getWidth() * 0.25f + ( getWidth() % 4 == 0 ? 0 : 1));
    }

    //{{{  Encrypted lookup table
	private static final String[] lookupTable;
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0004';
		int startPos = -1;
		//Decode each length-prefixed chunk
		while (!encoded.isEmpty()) {
			startPos++;
			String value = decodeString(56, decodeChars(encoded.substring(startPos, startPos + chunkLength)));
			decoded[index++] = value;
			//Exit loop
			if ((startPos += chunkLength) >= length) {
                break;
            }
			chunkLength = encoded.charAt(startPos);
		}
		lookupTable = decoded;
	}

	private static char[] decodeChars(String string) {
		char[] c = string.toCharArray();
		if (c.length == 1) {
		    c[0] ^= 'y';
        }
		return c;
	}

	private static String decodeString(int anInt, char[] string) {
		char[] chars = string;
		int l = chars.length;
		for (int i = 0; i < l; i++) {
		    int ni = (anInt);
			switch (i % 7) {
			    case 0:  ni ^= 68; break;
			    case 1:  ni ^= 113; break;
			    case 2:  ni ^= 1; break;
			    case 3:  ni ^= 22; break;
			    case 4:  ni ^= 42; break;
			    case 5:  ni ^= 49; break;
			    default: ni ^= 121; break;
			}
			chars[i] ^= ni;
		}
		return (new String(chars)).intern();
	}
	//}}}
}
