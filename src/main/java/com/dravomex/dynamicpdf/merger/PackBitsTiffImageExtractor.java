/*
 * Expands a PackBits-compressed image stream into a 32-bit RGB GridImage. applyImageInformation
 * first unpacks every run into a buffer sized for three bytes per pixel. It then reads that buffer
 * three bytes at a time in row-major order into the bitmap, which getImageDecoder returns.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class PackBitsTiffImageExtractor extends ImageFilterBase {

    private byte[] imageData;

    private int width;

    private int height;

    private GridImage bitmap;

    @Override
    void applyImageInformation(ImageInformation imageInfo) {
        this.width = imageInfo.getWidth();
        this.height = imageInfo.getHeight();
        String[] stringTable = PdfDocument.getStringTable();
        this.imageData = imageInfo.getRawData();
        this.bitmap = new GridImage(this.height, this.width,
                PixelFormat.Rgb32Bpp);
        // Sized exactly for width times height RGB triples; output beyond that is dropped, and
        // positions never written stay 0.
        byte[] buffer = new byte[((this.width * this.height) * 3)];
        int i = 0;
        int count = 0;
        while (i < this.imageData.length) {
            run: {
                // A header of 0 to 127 copies the next header + 1 bytes, so a header of 2 copies
                // three bytes; the copy stops early at the end of the input or when the buffer is
                // full.
                if (this.imageData[i] >= 0 && this.imageData[i] < 128) {
                    // literal run: copy the following n + 1 bytes
                    byte literalCount = this.imageData[i];
                    int k = 0;
                    while (k < literalCount + 1) {
                        if (i + 1 >= this.imageData.length || count >= buffer.length) {
                            break;
                        }
                        // Pre-increment leaves i on the last copied byte, and the increment at the
                        // end of the outer loop moves it to the next header.
                        buffer[count] = this.imageData[++i];
                        count++;
                        k++;
                        if (stringTable == null) {
                            break;
                        }
                    }
                    if (stringTable != null) {
                        break run;
                    }
                }
                if (this.imageData[i] >= 0) {
                    break;
                }
                // repeated run: copy the next byte several times
                int numberOfTimesToRepeatNextByte = 257 - toUnsignedByte(this.imageData[i]);
                // i now points at the byte to repeat; the increment at the end of the outer loop
                // then skips past it to the next header.
                i++;
                int j = 0;
                do {
                    if (j >= numberOfTimesToRepeatNextByte
                            || i >= this.imageData.length
                            || count >= buffer.length) {
                        break;
                    }
                    buffer[count] = this.imageData[i];
                    count++;
                    j++;
                } while (stringTable != null);
            }
            i++;
            if (stringTable == null) {
                break;
            }
        }
        int pixelIndex = 0;
        int y = 0;
        while (y < this.bitmap.getHeight()) {
            int x = 0;
            while (x < this.bitmap.getWidth()) {
                // A pixel whose three bytes would run past the buffer end is left unset.
                if (pixelIndex + 2 < buffer.length) {
                    this.bitmap.setPixel(new RgbColor2(buffer[pixelIndex],
                            buffer[pixelIndex + 1], buffer[pixelIndex + 2]), x, y);
                }
                pixelIndex += 3;
                x++;
                if (stringTable == null) {
                    break;
                }
            }
            y++;
            if (stringTable == null) {
                return;
            }
        }
    }

    @Override
    GridImage getImageDecoder() {
        return this.bitmap;
    }

    @Override
    ExtractorType getStreamDecoder() {
        return ExtractorType.PackBitsTiffImageExtractor;
    }

    /**
     * Maps a signed byte to 0..255, so -2 becomes 254.
     */
    private static int toUnsignedByte(byte inputByte) {
        int i = inputByte;
        if (i < 0) {
            i += 256;
        }
        return i;
    }

}
