package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

import java.io.ByteArrayOutputStream;

public class IndexedPngImage extends PngImage {

    byte[][] indexedPixels;
    byte[][] passRows = null;
    QuantOptions settings = null;

    public IndexedPngImage(int width, int height, byte bitDepth, byte colorType,
                            byte compression, byte filtering, byte interlace,
                            Rgb32Pixel[][] pixels, byte[] transparency, QuantOptions parms) {
        super(width, height, bitDepth, colorType, compression, filtering, interlace, transparency);

        settings = parms;
        byte[] palette = quantizeAndDither(copyPixels(pixels));
        super.setPalteIndex(palette);        
    }

    private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels) {
        Rgb32Pixel[][] originalPixels = new Rgb32Pixel[pixels.length][];
        boolean used = PalettePngImage.isUninitialized();
        for (int row = pixels.length - 1; row >= 0; row--) {
            originalPixels[row] = new Rgb32Pixel[pixels[row].length];
            for (int col = pixels[row].length - 1; col >= 0; col--) {
                originalPixels[row][col] = pixels[row][col];
                if (used)
                    break;
            }
            if (used)
                return originalPixels;
        }
        return originalPixels;
    }

    @Override
    public byte[] makePNGData(int row) {
        boolean initialized = PalettePngImage.isInitialized();
        byte[] data = new byte[passRows[row].length / 2 + ((passRows[row].length % 2 > 0) ? 1 : 0)];                                        

        // two palette indices per byte, the first one in the high nibble
        for (int pos = 0, count = passRows[row].length; pos < count;) {
            if (pos < count) {
                int tempRed = data[pos / 2] & 0xF;
                data[pos / 2] = (byte) (tempRed | (passRows[row][pos++] << 4));
            }

            if (pos < count) {
                int tempRed = data[pos / 2] & 0xF0;
                data[pos / 2] = (byte) (tempRed | passRows[row][pos++]);
            }

            if (!initialized) {
                Enums.setValues(new Enums[3]);
                break;
            }
        }
        return data;
    }

    @Override
    public void drawTrnsChunk(ByteArrayOutputStream output) {
        byte[] alphaValues = getTrns();
        if (alphaValues == null)
            return;

        byte[] data = new byte[4 + alphaValues.length];

        System.arraycopy(ByteConverter.getByteArray(strings[1].toCharArray()), 0, data, 0, ByteConverter.getByteArray(strings[0].toCharArray()).length);
        System.arraycopy(alphaValues, 0, data, 4, alphaValues.length);

        output.write(ByteConverter.getByteArray(alphaValues.length), 0, 4);
        output.write(data, 0, data.length);
        output.write(PngCrc.calculateCrc(data, data.length), 0, 4);
    }

    @Override
    public int setPassData(int pass, boolean isInterlaced) {
        boolean initialized = PalettePngImage.isInitialized();
        if (isInterlaced) {
            passRows = buildInterlacePass(pass);

            if (!initialized)
                passRows = indexedPixels;
        }
        else
            passRows = indexedPixels;

        return passRows == null ? 0 : passRows.length;
    }

    private byte[] quantizeAndDither (Rgb32Pixel[][] pixels) {
        indexedPixels = new byte[super.getHeight()][];
        boolean used = PalettePngImage.isUninitialized();
        for (int row = 0; row < super.getHeight(); ++row) {
            indexedPixels[row] = new byte[getWidth()];
            if (used)
                break;
        }

        OctreeQuantizerRgb quantmaskRGB;
        OctreeQuantizerRgba maskingColor;

        // a palette worked out here is this image's own and is not kept in the settings
        SwatchArray customPalette = settings.getCustomPalette();
        if (customPalette == null) {
            if(settings.getAlphaMask()) {
                maskingColor = new OctreeQuantizerRgba();
                customPalette = new SwatchArray(maskingColor.quantizeImage(
                        pixels, settings.getPaletteCount() < 16 ?
                        settings.getPaletteCount() : 16));
            }
            else {
                quantmaskRGB = new OctreeQuantizerRgb();
                customPalette = new SwatchArray(quantmaskRGB.quantizeImage(
                        pixels, settings.getPaletteCount() < 16 ?
                        settings.getPaletteCount() : 16));
            }
        }

        Rgb32Pixel[] palette;

        if (customPalette.getItems().length > 16) {
            palette = new Rgb32Pixel[16];

            for (int index = 0; index < 16; ++index) {
                palette[index] = customPalette.getItems()[index];
                if (used)
                    break;
            }

            if (used) palette = customPalette.getItems();
        }
        else
            palette = customPalette.getItems();

        boolean forward = false;
        // the error is spread only when the integer part of the running position advances
        float current;
        float step;
        int prev;
        dithering: {
            if (settings.getDitheringPercentage() == 0) {
                // Disable dithering
                current = 1.5f; step = 0; prev = (int) current;
                if (!used)
                    break dithering;
            }
            if (settings.getDitheringPercentage() == 100) {
                // Full dithering
                current = 1f; step = 1f; prev = 0;
                if (used) {
                    current = 1f;
                    step = settings.getDitheringPercentage() / 100f;
                    prev = 0;
                }
            } else {
                // Partial dithering
                current = 1f; step = settings.getDitheringPercentage() / 100f; prev = 0;
            }
        }

        for (int i = 0; i < super.getHeight(); i++) {
            // Reverse the scanning order
            forward = !forward;

            scan: {
                if (forward) {
                    for (int c = 0; c < super.getWidth(); c++) {
                        byte newColorIndex = Dither.findNearestColor(pixels[i][c], palette, settings.getAlphaMask());
                        indexedPixels[i][c] = newColorIndex;

                        // Pass the quantization error to neighbouring pixels in scanning direction
                        if (prev < (int) current)
                            Dither.computeDisperse(pixels, palette[newColorIndex], c, i, forward, super.getWidth(), super.getHeight());

                        prev = (int) current;
                        current += step;

                        if (used)
                            break;
                    }
                    if (!used)
                        break scan;
                }
                for (int c = super.getWidth() - 1; c >= 0; c--) {
                    byte newColorIndex = Dither.findNearestColor(pixels[i][c], palette, settings.getAlphaMask());
                    indexedPixels[i][c] = newColorIndex;

                    // Pass the quantization error to neighbouring pixels in scanning direction
                    if (prev < (int) current)
                        Dither.computeDisperse(pixels, palette[newColorIndex], c, i, forward, super.getWidth(), super.getHeight());

                    prev = (int) current;
                    current += step;

                    if (used)
                        break;
                }
            }

            if (used)
                break;
        }

        byte[] rgb = new byte[palette.length * 3];
        setTrns(new byte[palette.length]);

        for (int i = 0, offset = 0; i < palette.length; i++) {
            rgb[offset++]     = palette[i].getRed();
            rgb[offset++] = palette[i].getGreen();
            rgb[offset++]  = palette[i].getBlue();
            getTrns()[i]    = (byte)(palette[i].getAlphaValue() * 255f);
            if (used)
                break;
        }
        return rgb;
    }

    private byte[][] buildInterlacePass(int pass) {
        byte[][] data = indexedPixels;
        byte[][] rows = null;        
        int height = super.getHeight();
        boolean initialized = PalettePngImage.isInitialized();
        int width = super.getWidth();
        // unless the flag is set, each pass continues into the next one
        switch (pass) {
            case 1: {
                int h = height / 8 + (height % 8 >= 1 ? 1 : 0);
                int w = width / 8 + (width % 8 >= 1 ? 1 : 0);

                if (w == 0 || h == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0; y < h; y++) {
                    rows[y] = new byte[w];

                    for (int x = 0; x < w; x++) {
                        rows[y][x] = data[y * 8][x * 8];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 2: {
                int h = height / 8 + (height % 8 >= 1 ? 1 : 0);
                int w = width / 8 + (width % 8 >= 5 ? 1 : 0);

                if (w == 0 || h == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0; y < h; y++) {
                    rows[y] = new byte[w];

                    for (int x = 0; x < w; x++) {
                        rows[y][x] = data[y * 8][x * 8 + 4];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 3: {
                int h = height / 8 + (height % 8 >= 5 ? 1 : 0);
                int w = (width / 8 + (width % 8 >= 5 ? 1 : 0)) * 2;

                w += width % 8 >= 1 && width % 8 < 5 ? 1 : 0;

                if (w == 0 || h == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0; y < h; y++) {
                    rows[y] = new byte[w];

                    for (int x = 0, blockX = 0; x < w; x += 2, blockX++) {
                        rows[y][x] = data[y * 8 + 4][blockX * 8];
                        if (x + 1 <= w - 1)
                            rows[y][x + 1] = data[y * 8 + 4][blockX * 8 + 4];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 4: {
                int h = (height / 8 + (height % 8 >= 5 ? 1 : 0)) * 2;
                int w = (width / 8 + (width % 8 >= 7 ? 1 : 0)) * 2;

                h += height % 8 >= 1 && height % 8 < 5 ? 1 : 0;
                w += width % 8 >= 3 && width % 8 < 7 ? 1 : 0;

                if (h == 0 || w == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0, blockY = 0; y < h; y += 2, blockY++) {
                    rows[y] = new byte[w];
                    if (y + 1 <= h - 1)
                        rows[y + 1] = new byte[w];

                    for (int x = 0, blockX = 0; x < w; x += 2, blockX++) {
                        rows[y][x] = data[blockY * 8][blockX * 8 + 2];
                        if (x + 1 <= w - 1)
                            rows[y][x + 1] = data[blockY * 8][blockX * 8 + 6];
                        if (y + 1 <= h - 1)
                            rows[y + 1][x] = data[blockY * 8 + 4][blockX * 8 + 2];
                        if (y + 1 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 1][x + 1] = data[blockY * 8 + 4][blockX * 8 + 6];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 5: {
                int h = (height / 8 + (height % 8 >= 7 ? 1 : 0)) * 2;
                int w = (width / 8 + (width % 8 >= 7 ? 1 : 0)) * 4;

                h += height % 8 >= 3 && height % 8 < 7 ? 1 : 0;
                w += width % 8 >= 5 && width % 8 < 7 ? 3 : 0;
                w += width % 8 >= 3 && width % 8 < 5 ? 2 : 0;
                w += width % 8 >= 1 && width % 8 < 3 ? 1 : 0;

                if (h == 0 || w == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0, blockY = 0; y < h; y += 2, blockY++) {
                    rows[y] = new byte[w];
                    if (y + 1 <= h - 1)
                        rows[y + 1] = new byte[w];

                    for (int x = 0, blockX = 0; x < w; x += 4, blockX++) {
                        rows[y][x] = data[blockY * 8 + 2][blockX * 8];
                        if (x + 1 <= w - 1)
                            rows[y][x + 1] = data[blockY * 8 + 2][blockX * 8 + 2];
                        if (x + 2 <= w - 1)
                            rows[y][x + 2] = data[blockY * 8 + 2][blockX * 8 + 4];
                        if (x + 3 <= w - 1)
                            rows[y][x + 3] = data[blockY * 8 + 2][blockX * 8 + 6];
                        if (y + 1 <= h - 1)
                            rows[y + 1][x] = data[blockY * 8 + 6][blockX * 8];
                        if (y + 1 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 1][x + 1] = data[blockY * 8 + 6][blockX * 8 + 2];
                        if (y + 1 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 1][x + 2] = data[blockY * 8 + 6][blockX * 8 + 4];
                        if (y + 1 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 1][x + 3] = data[blockY * 8 + 6][blockX * 8 + 6];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 6: {
                int h = (height / 8 + (height % 8 >= 7 ? 1 : 0)) * 4;
                int w = (width / 8 + (width % 8 >= 8 ? 1 : 0)) * 4;

                h += height % 8 >= 5 && height % 8 < 7 ? 3 : 0;
                h += height % 8 >= 3 && height % 8 < 5 ? 2 : 0;
                h += height % 8 >= 1 && height % 8 < 3 ? 1 : 0;
                w += width % 8 >= 6 && width % 8 < 8 ? 3 : 0;
                w += width % 8 >= 4 && width % 8 < 6 ? 2 : 0;
                w += width % 8 >= 2 && width % 8 < 4 ? 1 : 0;

                if (h == 0 || w == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0, blockY = 0; y < h; y += 4, blockY++) {
                    rows[y] = new byte[w];
                    if (y + 1 <= h - 1)
                        rows[y + 1] = new byte[w];
                    if (y + 2 <= h - 1)
                        rows[y + 2] = new byte[w];
                    if (y + 3 <= h - 1)
                        rows[y + 3] = new byte[w];

                    for (int x = 0, blockX = 0; x < w; x += 4, blockX++) {
                        rows[y][x] = data[blockY * 8][blockX * 8 + 1];
                        if (x + 1 <= w - 1)
                            rows[y][x + 1] = data[blockY * 8][blockX * 8 + 3];
                        if (x + 2 <= w - 1)
                            rows[y][x + 2] = data[blockY * 8][blockX * 8 + 5];
                        if (x + 3 <= w - 1)
                            rows[y][x + 3] = data[blockY * 8][blockX * 8 + 7];
                        if (y + 1 <= h - 1)
                            rows[y + 1][x] = data[blockY * 8 + 2][blockX * 8 + 1];
                        if (y + 1 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 1][x + 1] = data[blockY * 8 + 2][blockX * 8 + 3];
                        if (y + 1 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 1][x + 2] = data[blockY * 8 + 2][blockX * 8 + 5];
                        if (y + 1 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 1][x + 3] = data[blockY * 8 + 2][blockX * 8 + 7];
                        if (y + 2 <= h - 1)
                            rows[y + 2][x] = data[blockY * 8 + 4][blockX * 8 + 1];
                        if (y + 2 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 2][x + 1] = data[blockY * 8 + 4][blockX * 8 + 3];
                        if (y + 2 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 2][x + 2] = data[blockY * 8 + 4][blockX * 8 + 5];
                        if (y + 2 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 2][x + 3] = data[blockY * 8 + 4][blockX * 8 + 7];
                        if (y + 3 <= h - 1)
                            rows[y + 3][x] = data[blockY * 8 + 6][blockX * 8 + 1];
                        if (y + 3 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 3][x + 1] = data[blockY * 8 + 6][blockX * 8 + 3];
                        if (y + 3 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 3][x + 2] = data[blockY * 8 + 6][blockX * 8 + 5];
                        if (y + 3 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 3][x + 3] = data[blockY * 8 + 6][blockX * 8 + 7];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }

                if (initialized)
                    return rows;
            }
            case 7: {
                int h = (height / 8 + (height % 8 == 8 ? 1 : 0)) * 4;
                int w = (width / 8 + (width % 8 == 8 ? 1 : 0)) * 8;

                h += height % 8 >= 6 && height % 8 < 8 ? 3 : 0;
                h += height % 8 >= 4 && height % 8 < 6 ? 2 : 0;
                h += height % 8 >= 2 && height % 8 < 4 ? 1 : 0;
                w += width % 8 == 7 ? 7 : 0;
                w += width % 8 == 6 ? 6 : 0;
                w += width % 8 == 5 ? 5 : 0;
                w += width % 8 == 4 ? 4 : 0;
                w += width % 8 == 3 ? 3 : 0;
                w += width % 8 == 2 ? 2 : 0;
                w += width % 8 == 1 ? 1 : 0;

                if (h == 0 || w == 0)
                    return rows;

                rows = new byte[h][];
                for (int y = 0, blockY = 0; y < h; y += 4, blockY++) {
                    rows[y] = new byte[w];
                    if (y + 1 <= h - 1)
                        rows[y + 1] = new byte[w];
                    if (y + 2 <= h - 1)
                        rows[y + 2] = new byte[w];
                    if (y + 3 <= h - 1)
                        rows[y + 3] = new byte[w];

                    for (int x = 0, blockX = 0; x < w; x += 8, blockX++) {
                        rows[y][x] = data[blockY * 8 + 1][blockX * 8];
                        if (x + 1 <= w - 1)
                            rows[y][x + 1] = data[blockY * 8 + 1][blockX * 8 + 1];
                        if (x + 2 <= w - 1)
                            rows[y][x + 2] = data[blockY * 8 + 1][blockX * 8 + 2];
                        if (x + 3 <= w - 1)
                            rows[y][x + 3] = data[blockY * 8 + 1][blockX * 8 + 3];
                        if (x + 4 <= w - 1)
                            rows[y][x + 4] = data[blockY * 8 + 1][blockX * 8 + 4];
                        if (x + 5 <= w - 1)
                            rows[y][x + 5] = data[blockY * 8 + 1][blockX * 8 + 5];
                        if (x + 6 <= w - 1)
                            rows[y][x + 6] = data[blockY * 8 + 1][blockX * 8 + 6];
                        if (x + 7 <= w - 1)
                            rows[y][x + 7] = data[blockY * 8 + 1][blockX * 8 + 7];
                        if (y + 1 <= h - 1)
                            rows[y + 1][x] = data[blockY * 8 + 3][blockX * 8];
                        if (y + 1 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 1][x + 1] = data[blockY * 8 + 3][blockX * 8 + 1];
                        if (y + 1 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 1][x + 2] = data[blockY * 8 + 3][blockX * 8 + 2];
                        if (y + 1 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 1][x + 3] = data[blockY * 8 + 3][blockX * 8 + 3];
                        if (y + 1 <= h - 1 && x + 4 <= w - 1)
                            rows[y + 1][x + 4] = data[blockY * 8 + 3][blockX * 8 + 4];
                        if (y + 1 <= h - 1 && x + 5 <= w - 1)
                            rows[y + 1][x + 5] = data[blockY * 8 + 3][blockX * 8 + 5];
                        if (y + 1 <= h - 1 && x + 6 <= w - 1)
                            rows[y + 1][x + 6] = data[blockY * 8 + 3][blockX * 8 + 6];
                        if (y + 1 <= h - 1 && x + 7 <= w - 1)
                            rows[y + 1][x + 7] = data[blockY * 8 + 3][blockX * 8 + 7];
                        if (y + 2 <= h - 1)
                            rows[y + 2][x] = data[blockY * 8 + 5][blockX * 8];
                        if (y + 2 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 2][x + 1] = data[blockY * 8 + 5][blockX * 8 + 1];
                        if (y + 2 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 2][x + 2] = data[blockY * 8 + 5][blockX * 8 + 2];
                        if (y + 2 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 2][x + 3] = data[blockY * 8 + 5][blockX * 8 + 3];
                        if (y + 2 <= h - 1 && x + 4 <= w - 1)
                            rows[y + 2][x + 4] = data[blockY * 8 + 5][blockX * 8 + 4];
                        if (y + 2 <= h - 1 && x + 5 <= w - 1)
                            rows[y + 2][x + 5] = data[blockY * 8 + 5][blockX * 8 + 5];
                        if (y + 2 <= h - 1 && x + 6 <= w - 1)
                            rows[y + 2][x + 6] = data[blockY * 8 + 5][blockX * 8 + 6];
                        if (y + 2 <= h - 1 && x + 7 <= w - 1)
                            rows[y + 2][x + 7] = data[blockY * 8 + 5][blockX * 8 + 7];
                        if (y + 3 <= h - 1)
                            rows[y + 3][x] = data[blockY * 8 + 7][blockX * 8];
                        if (y + 3 <= h - 1 && x + 1 <= w - 1)
                            rows[y + 3][x + 1] = data[blockY * 8 + 7][blockX * 8 + 1];
                        if (y + 3 <= h - 1 && x + 2 <= w - 1)
                            rows[y + 3][x + 2] = data[blockY * 8 + 7][blockX * 8 + 2];
                        if (y + 3 <= h - 1 && x + 3 <= w - 1)
                            rows[y + 3][x + 3] = data[blockY * 8 + 7][blockX * 8 + 3];
                        if (y + 3 <= h - 1 && x + 4 <= w - 1)
                            rows[y + 3][x + 4] = data[blockY * 8 + 7][blockX * 8 + 4];
                        if (y + 3 <= h - 1 && x + 5 <= w - 1)
                            rows[y + 3][x + 5] = data[blockY * 8 + 7][blockX * 8 + 5];
                        if (y + 3 <= h - 1 && x + 6 <= w - 1)
                            rows[y + 3][x + 6] = data[blockY * 8 + 7][blockX * 8 + 6];
                        if (y + 3 <= h - 1 && x + 7 <= w - 1)
                            rows[y + 3][x + 7] = data[blockY * 8 + 7][blockX * 8 + 7];

                        if (!initialized)
                            break;
                    }

                    if (!initialized)
                        break;
                }
            }
        }
        return rows;
    }
    
	@Override
	public int getActualWidth() {
		return (int)(getWidth() * 0.5f + (getWidth() % 2 == 0 ? 0 : 1));
	}

    private static final String[] strings;
    static {
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            table[index++] = decodeString(57, unmaskChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(pos);
        }
        strings = table;
    }
    private static char[] unmaskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 35;
        return chars;
    }
    private static String decodeString(int seed, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 59;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[pos] ^= seed ^ key;
        }
        return new String(chars).intern();
    }

}
