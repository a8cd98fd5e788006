/*
 * Decodes a run-length bitstream into a 1-bit-per-pixel GridImage. applyImageInformation drives
 * the work: it reads the raw bytes, then repeatedly calls decodeHorizontal for a run whose pixels
 * are marked 1 and, unless that run ended a row, decodeVertical for a run left at 0, so the two
 * kinds of run alternate within a row. Both decoders pull bits through readBit and currentBit,
 * which share the bytePosition/bitPosition cursor. They hand lengths to addRunLength, which keeps
 * a pending make-up total, and to fillPixels, which consumes that total and moves pixelIndex. Rows
 * are found by pixelIndex reaching a multiple of columns, where an end-of-line pattern and byte
 * padding may be skipped, and at the end pixelMarks is copied into the image with 0 marks as black
 * and 1 marks as white.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

/**
 * Decoder state belongs to one instance and is used up by one decode: getImageDecoder returns null
 * until applyImageInformation has run, and the bit cursor is never rewound to the start, so a
 * second call would continue reading where the first stopped.
 */
class Group3FaxDecoder extends ImageFilterBase {

    /**
     * Output built by applyImageInformation and handed out by getImageDecoder.
     */
    private GridImage image;
    /**
     * Compressed bytes from ImageInformation.getRawData; bits are read from it only through
     * currentBit.
     */
    private byte[] data;
    /**
     * Bit cursor: bytePosition indexes data and bitPosition (0 to 7) picks a bit within that byte,
     * 0 being the most significant (mask 0x80); readBit moves the pair forward and skipEol can
     * move it back.
     */
    private int bytePosition = 0;
    private int bitPosition = 0;
    /**
     * Bits read since the last resetCode, stored first-read-lowest: bitMask doubles after each
     * readBit, so the n-th bit read lands at value 2^(n-1), and the decoders compare this value
     * with their case constants.
     */
    private int code = 0;
    private int bitCount = 0;
    private int bitMask = 1;  //0x00000001
    /**
     * Pixels per row for the row-end test; the constructor replaces this initial value, and
     * applyImageInformation turns 0 into the image width.
     */
    private int columns = 1728;
    /**
     * Sum of make-up lengths from addRunLength still waiting for a terminating length; fillPixels
     * adds it in and clears it, so if no terminating code follows it carries over to the next run.
     */
    private int runLength;
    /**
     * One byte per image pixel in row-major order: 1 where a horizontal-mode run covered it, 0
     * otherwise.
     */
    private byte[] pixelMarks;
    /**
     * Next position in pixelMarks; a multiple of columns marks a row end. Vertical-mode runs are
     * not bounds-checked, so this can pass pixelMarks.length.
     */
    private int pixelIndex = 0;
    /**
     * Decides what fillPixels does and which decoder addRunLength continues with: true writes 1s
     * and continues in decodeHorizontal, false only advances and continues in decodeVertical.
     */
    private boolean horizontalMode = true;
    private int width;
    private int height;
    /**
     * When set, a row that ends mid-byte resumes reading at the next byte boundary.
     */
    private boolean byteAlign;
    /**
     * When set, an end-of-line pattern is searched for and skipped before the first row and after
     * each row end.
     */
    private boolean hasEol;


    /**
     * A columns value of 0 stands for the image width, which is only known once
     * applyImageInformation runs.
     */
    Group3FaxDecoder(int columns, boolean byteAlign, boolean hasEol) {
        this.columns = columns;
        this.byteAlign = byteAlign;
        this.hasEol = hasEol;
    }

    @Override
    GridImage getImageDecoder() {
        return this.image;
    }

    @Override
    void applyImageInformation(ImageInformation iinf) {

        this.width = iinf.getWidth();
        String[] stringTable = PdfDocument.getStringTable();

        this.height = iinf.getHeight();

        this.data = iinf.getRawData();

        // Makes the pixelIndex % columns row test line up with the rows of pixelMarks when no
        // column count was given.
        if (this.columns == 0) {
            this.columns = this.width;
        }

        // Multiplied as long so the check sees the true product: 50000 x 50000 = 2,500,000,000,
        // which would wrap as an int, exceeds Integer.MAX_VALUE here and throws.
        long pixelCount = (long) this.width * this.height;
        if (this.width < 0 || this.height < 0 || pixelCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid image dimensions.");
        }

        // The constructor takes height first, then width.
        this.image = new GridImage(this.height, this.width, PixelFormat.Indexed1Bpp);

        // The check above keeps pixelCount within int range, so the cast keeps its value.
        this.pixelMarks = new byte[(int) pixelCount];

        // The stream may open with an end-of-line pattern before the first row.
        if (this.hasEol) {
            this.skipEol();
        }

        // decodeHorizontal reads at least four bits per call, so bytePosition keeps rising even
        // when no code matches or a run is rejected, which lets this loop end.
        while (this.bytePosition < this.data.length - 2) {
            this.decodeHorizontal();

            // Row-end test after the horizontal run: with columns 1728, runs totalling 1728 pixels
            // leave pixelIndex at 1728, and 1728 % 1728 == 0. The test also holds while pixelIndex
            // is still 0, for example when the first code matched nothing.
            if (this.pixelIndex % this.columns == 0) {
                if (this.hasEol) {
                    this.skipEol();
                }

                // With byteAlign, a row ending at bitPosition 5 skips the last three bits of that
                // byte, so the next row starts at bit 0 of the following byte.
                if (this.bitPosition != 0) {
                    if (this.byteAlign) {
                        this.bytePosition++;
                        this.bitPosition = 0;
                    }
                }

                // A run that ends the row skips the vertical step, so the next row starts again
                // with a horizontal run.
                this.horizontalMode = true;
                if (stringTable == null) {
                    this.horizontalMode = false;
                }
            } else {
                // Mid-row, the next run is decoded in vertical mode and fillPixels leaves its
                // pixels at 0.
                this.horizontalMode = false;
            }

            if (!this.horizontalMode) {
                this.decodeVertical();

                // Same row-end handling as after the horizontal run, since the vertical run can
                // also finish a row.
                if (this.pixelIndex % this.columns == 0) {
                    if (this.hasEol) {
                        this.skipEol();
                    }

                    if (this.bitPosition != 0) {
                        if (this.byteAlign) {
                            this.bytePosition++;
                            this.bitPosition = 0;
                        }
                    }
                }
            }

            // Restores horizontal mode for the next pass, which begins with decodeHorizontal.
            this.horizontalMode = true;
            if (stringTable == null) {
                break;
            }
        }

        // pixelIndex is reused as a read index over pixelMarks, in the same row-major order in
        // which the runs filled it.
        this.pixelIndex = 0;

        for (int y = 0; y < this.image.getHeight(); y++) {
            for (int x = 0; x < this.image.getWidth(); x++) {
                // Marks left at 0, whether by vertical-mode runs or because no run reached them,
                // are set black here; marks of 1 are set white in the else branch.
                if (this.pixelMarks[this.pixelIndex] == 0) {
                    this.image.setPixel(new RgbColor2((byte) 0, (byte) 0, (byte) 0), x, y);
                    if (stringTable == null) {
                        this.image.setPixel(new RgbColor2((byte) 255, (byte) 255, (byte) 255), x, y);
                    }
                } else {
                    this.image.setPixel(new RgbColor2((byte) 255, (byte) 255, (byte) 255), x, y);
                }

                this.pixelIndex++;
                if (stringTable == null) {
                    break;
                }
            }
            if (stringTable == null) {
                return;
            }
        }
    }

    /**
     * Searches bit by bit for the 12-bit window whose value in code is 0x0800 (eleven 0 bits, then
     * a 1, in stream order) and leaves the cursor just after it. On a mismatch it rewinds so that
     * the next window starts one bit later. Once fewer than three bytes remain the search stops,
     * and the cursor is left 12 bits past the last start it tried.
     */
    private void skipEol() {
        this.resetCode();
        this.readBit();
        String[] stringTable = PdfDocument.getStringTable();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();

        while (this.bytePosition < this.data.length - 2) {
            if (this.code == 0x0800) {
                break;
            }

            // step back and retry one bit further on
            this.bytePosition--;
            // Reading 12 bits moved the cursor one byte and four bits, so stepping back one byte
            // and three bits is a net move of one bit. From byte 0 bit 6 the reads end at byte 2
            // bit 2; the step back gives byte 1 bit -1, which the wrap below turns into byte 0 bit
            // 7.
            this.bitPosition -= 3;

            if (this.bitPosition < 0) {
                this.bitPosition += 8;
                this.bytePosition--;
            }

            // The window is read again from scratch rather than shifted, so code holds exactly the
            // 12 new bits.
            this.resetCode();

            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
            this.readBit();
if (stringTable == null) {
    return;
}
        }
    }

    /**
     * Matches one code of 4 to 12 bits and reads only as many bits as that needs. code is not
     * reset between the switches, so each switch tests the whole prefix read so far, one bit
     * longer than the last (two bits longer between the 9- and 11-bit tests, so no 10-bit value is
     * tried). A match calls either fillPixels with a terminating length or addRunLength with a
     * make-up length, which goes on to read the next code. With no match after 12 bits the method
     * returns having consumed those bits and changed no pixels.
     */
    private void decodeHorizontal() {
        this.resetCode();
        this.readBit();
        this.readBit();
        this.readBit();
        this.readBit();

        // Example: stream bits 1,0,1,1 give code 1 + 4 + 8 = 0x0d, so fillPixels(4) marks four
        // pixels.
        switch (this.code) {
            case 0x01:
                this.fillPixels(0x03);
                return;

            case 0x03:
                this.fillPixels(0x05);
                return;

            case 0x07:
                this.fillPixels(0x06);
                return;

            case 0x0d:
                this.fillPixels(0x04);
                return;

            case 0x0e:
                this.fillPixels(0x02);
                return;

            case 0x000f:
                this.fillPixels(0x07);
                return;
            
            default:
            
            }

        this.readBit();

        switch (this.code) {
            case 0x02:
                this.fillPixels(0x000b);
                return;

            case 0x05:
                this.fillPixels(0x0009);
                return;
                
            case 0x09:
                this.addRunLength(0x80);
                return;

            case 0x19:
                this.fillPixels(0x0008);
                return;

            case 0x1b:
                // Make-up values only add to runLength; the pixels are written once a terminating
                // code follows. For example, code 0x1b adds 64, then a following 0x03 calls
                // fillPixels(5), so 69 pixels are marked.
                this.addRunLength(0x40);
                return;

            case 0x1c:
                this.fillPixels(0x000a);
                return;
            
            default:
              
            }

        this.readBit();

        switch (this.code) {


            case 0x04:
                this.fillPixels(0x000c);
                return;

            case 0x06:
                this.addRunLength(0x0680);
                return;


            case 0x0b:
                this.fillPixels(0x000e);
                return;

            case 0x15:
                this.fillPixels(0x0010);
                return;

            case 0x2b:
                this.fillPixels(0x000f);
                return;

            case 0x30:
                this.fillPixels(0x000d);
                return;

            case 0x35:
                this.fillPixels(0x0011);
                return;


            case 0x38:
                this.fillPixels(0x0001);
                return;

            case 0x3a:
                this.addRunLength(0xc0);
                return;

            default:
              
            }

        this.readBit();

        switch (this.code) {

            case 0x08:
                this.fillPixels(0x14);
                return;

            case 0x0a:
                this.fillPixels(0x18);
                return;

            case 0x0c:
                this.fillPixels(0x1c);
                return;

            case 0x10:
                this.fillPixels(0x17);
                return;

            case 0x12:
                this.fillPixels(0x1b);
                return;


            case 0x18:
                this.fillPixels(0x13);
                return;

            case 0x60:
                this.fillPixels(0x16);
                return;

            case 0x64:
                this.fillPixels(0x1a);
                return;

            case 0x6a:
                this.fillPixels(0x19);
                return;

            case 0x72:
                this.fillPixels(0x12);
                return;

            case 0x74:
                this.fillPixels(0x15);
                return;

            case 0x76:
                this.addRunLength(0x0100);
                return;

            default:                
            }

        this.readBit();

        switch (this.code) {

            case 0x14:
                this.fillPixels(0x27);
                return;

            case 0x16:
                this.addRunLength(0x0240);
                return;

            case 0x1a:
                this.fillPixels(0x37);
                return;

            case 0x20:
                this.fillPixels(0x2d);
                return;

            case 0x24:
                this.fillPixels(0x35);
                return;

            case 0x26:
                this.addRunLength(0x01c0);
                return;

            case 0x28:
                this.fillPixels(0x23);
                return;

            case 0x2a:
                this.fillPixels(0x33);
                return;

            case 0x2c:
                this.fillPixels(0x3f);
                return;

            case 0x34:
                this.fillPixels(0x2b);
                return;

            case 0x40:
                this.fillPixels(0x1d);
                return;

            case 0x48:
                this.fillPixels(0x21);
                return;

            case 0x4a:
                this.fillPixels(0x31);
                return;


            case 0x4c:
                this.fillPixels(0x003d);
                return;

            case 0x50:
                this.fillPixels(0x002f);
                return;

            case 0x52:
                this.fillPixels(0x003b);
                return;

            case 0x54:
                this.fillPixels(0x0029);
                return;

            case 0x58:
                this.fillPixels(0x001f);
                return;

            case 0x5a:
                this.fillPixels(0x0039);
                return;

            case 0x68:
                this.fillPixels(0x0025);
                return;

            case 0x6c:
                this.addRunLength(0x0140);
                return;


            case 0x94:
                this.fillPixels(0x0028);
                return;

            case 0x9a:
                this.fillPixels(0x0038);
                return;

            case 0xa0:
                this.fillPixels(0x002e);
                return;

            case 0xa4:
                this.fillPixels(0x0036);
                return;

            case 0xa6:
                this.addRunLength(0x0200);
                return;

            case 0xa8:
                this.fillPixels(0x0024);
                return;

            case 0xaa:
                this.fillPixels(0x0034);
                return;

            case 0xac:
                this.fillPixels(0x0000);
                return;

            case 0xb4:
                this.fillPixels(0x002c);
                return;


            case 0xc0:
                this.fillPixels(0x001e);
                return;

            case 0xc8:
                this.fillPixels(0x0022);
                return;

            case 0xca:
                this.fillPixels(0x0032);
                return;

            case 0xcc:
                this.fillPixels(0x003e);
                return;

            case 0xd0:
                this.fillPixels(0x0030);
                return;

            case 0xd2:
                this.fillPixels(0x003c);
                return;

            case 0xd4:
                this.fillPixels(0x002a);
                return;

            case 0xd8:
                this.fillPixels(0x0020);
                return;

            case 0xda:
                this.fillPixels(0x003a);
                return;


            case 0xe6:
                this.addRunLength(0x0280);
                return;

            case 0xe8:
                this.fillPixels(0x0026);
                return;

            case 0xec:
                this.addRunLength(0x0180);
                return;

            default:

            }

        this.readBit();

        switch (this.code) {


            case 0x32:
                this.addRunLength(0x05c0);
                return;


            case 0x36:
                this.addRunLength(0x04c0);
                return;


            case 0x56:
                this.addRunLength(0x03c0);
                return;


            case 0x66:
                this.addRunLength(0x02c0);
                return;

            case 0x96:
                this.addRunLength(0x0340);
                return;


            case 0xb2:
                this.addRunLength(0x0640);
                return;

            case 0xb6:
                this.addRunLength(0x0540);
                return;

            case 0xd6:
                this.addRunLength(0x0440);
                return;

            case 0x132:
                this.addRunLength(0x0600);
                return;

            case 0x136:
                this.addRunLength(0x0500);
                return;

            case 0x156:
                this.addRunLength(0x0400);
                return;

            case 0x166:
                this.addRunLength(0x0300);
                return;

            case 0x196:
                this.addRunLength(0x0380);
                return;

            case 0x1b2:
                this.addRunLength(0x06c0);
                return;

            case 0x1b6:
                this.addRunLength(0x0580);
                return;

            case 0x1d6:
                this.addRunLength(0x0480);
                return;

            default:

            }

        this.readBit();
        this.readBit();

        // The 11- and 12-bit values below, with the same lengths, also appear in decodeVertical at
        // the same bit counts, so a change here should be mirrored there.
        switch (this.code) {
            case 0x80:
                this.addRunLength(0x0700);
                return;

            case 0x0180:
                this.addRunLength(0x0740);
                return;

            case 0x0580:
                this.addRunLength(0x0780);
                return;

            default:
            }

        this.readBit();

        switch (this.code) {

            case 0x0280:
                this.addRunLength(0x0840);
                return;

            case 0x0380:
                this.addRunLength(0x0940);
                return;

            case 0x0480:
                this.addRunLength(0x07c0);
                return;

            case 0x0680:
                this.addRunLength(0x08c0);
                return;

            case 0x0780:
                this.addRunLength(0x09c0);
                return;

            case 0x0a80:
                this.addRunLength(0x0880);
                return;

            case 0x0b80:
                this.addRunLength(0x0980);
                return;

            case 0x0c80:
                this.addRunLength(0x0800);
                return;

            case 0x0e80:
                this.addRunLength(0x0900);
                return;

            case 0x0f80:
                this.addRunLength(0x0a00);
                return;

            default:

            }
    }

    /**
     * Counterpart of decodeHorizontal for the other run in a row, with its own table of 2- to
     * 13-bit values, one bit longer per switch. Matched lengths reach fillPixels while
     * horizontalMode is false, so they only advance pixelIndex; make-up lengths go through
     * addRunLength, which continues decoding here. With no match after 13 bits those bits are
     * consumed and nothing moves.
     */
    private void decodeVertical() {
        this.resetCode();
        this.readBit();
        this.readBit();

        switch (this.code) {

            // Example: stream bits 1,1 give code 1 + 2 = 0x03, a run of 2 pixels.
            case 0x01:
                this.fillPixels(0x03);
                return;

            case 0x03:
                this.fillPixels(0x02);
                return;

            default:


            }

        this.readBit();

        switch (this.code) {

            case 0x02:
                this.fillPixels(0x01);
                return;

            case 0x06:
                this.fillPixels(0x04);
                return;

            default:

            }

        this.readBit();

        switch (this.code) {

            case 0x04:
                this.fillPixels(0x06);
                return;

            case 0x0c:
                this.fillPixels(0x05);
                return;

            default:

            }

        this.readBit();

        switch (this.code) {

            case 0x18:
                this.fillPixels(0x07);
                return;

            default:


            }

        this.readBit();

        switch (this.code) {

            case 0x08:
                this.fillPixels(0x09);
                return;

            case 0x28:
                this.fillPixels(0x08);
                return;

            default:


            }

        this.readBit();

        switch (this.code) {

            case 0x10:
                this.fillPixels(0x0a);
                return;

            case 0x50:
                this.fillPixels(0x0b);
                return;

            case 0x70:
                this.fillPixels(0x0c);
                return;

            default:

            }

        this.readBit();

        switch (this.code) {

            case 0x20:
                this.fillPixels(0x0d);
                return;


            case 0xe0:
                this.fillPixels(0x0e);
                return;

            default:
            }

        this.readBit();

        switch (this.code) {

            case 0x30:
                this.fillPixels(0x0f);
                return;


            default:
            }

        this.readBit();

        switch (this.code) {

            case 0x40:
                this.fillPixels(0x12);
                return;


            case 0x60:
                this.fillPixels(0x11);
                return;


            case 0x03a0:
                this.fillPixels(0x10);
                return;


            case 0x03b0:
                this.fillPixels(0x00);
                return;

            case 0x03c0:
                this.addRunLength(0x40);
                return;

            default:
            }

        this.readBit();

        switch (this.code) {

            case 0x0080:
                this.addRunLength(0x0700);
                return;

            case 0x00a0:
                this.fillPixels(0x17);
                return;


            case 0x00b0:
                this.fillPixels(0x14);
                return;

            case 0x00c0:
                this.fillPixels(0x19);
                return;


            case 0x0180:
                this.addRunLength(0x0740);
                return;


            case 0x01b0:
                this.fillPixels(0x15);
                return;


            case 0x0580:
                this.addRunLength(0x0780);
                return;


            case 0x0730:
                this.fillPixels(0x13);
                return;

            case 0x0740:
                this.fillPixels(0x18);
                return;

            case 0x0760:
                this.fillPixels(0x16);
                return;

            default:

            }

        this.readBit();

        switch (this.code) {

            case 0x0130:
                this.addRunLength(0x0080);
                return;

            case 0x0140:
                this.fillPixels(0x38);
                return;

            case 0x0160:
                this.fillPixels(0x1e);
                return;

            case 0x01a0:
                this.fillPixels(0x39);
                return;

            case 0x01c0:
                this.fillPixels(0x36);
                return;

            case 0x0240:
                this.fillPixels(0x34);
                return;

            case 0x0260:
                this.fillPixels(0x30);
                return;

            case 0x0280:
                this.addRunLength(0x0840);
                return;

            case 0x02a0:
                this.fillPixels(0x2c);
                return;

            case 0x02b0:
                this.fillPixels(0x24);
                return;

            case 0x02c0:
                this.addRunLength(0x0180);
                return;

            case 0x0330:
                this.fillPixels(0x1c);
                return;

            case 0x0340:
                this.fillPixels(0x3c);
                return;

            case 0x0360:
                this.fillPixels(0x28);
                return;

            case 0x0380:
                this.addRunLength(0x0940);
                return;

            case 0x0480:
                this.addRunLength(0x07c0);
                return;

            case 0x04a0:
                this.fillPixels(0x32);
                return;

            case 0x04b0:
                this.fillPixels(0x22);
                return;

            case 0x0530:
                this.fillPixels(0x1a);
                return;

            case 0x0560:
                this.fillPixels(0x20);
                return;

            case 0x05a0:
                this.fillPixels(0x3d);
                return;

            case 0x05b0:
                this.fillPixels(0x2a);
                return;

            case 0x0660:
                this.fillPixels(0x3e);
                return;

            case 0x0680:
                this.addRunLength(0x08c0);
                return;

            case 0x06a0:
                this.fillPixels(0x2e);
                return;

            case 0x06b0:
                this.fillPixels(0x26);
                return;

            case 0x0780:
                this.addRunLength(0x09c0);
                return;

            case 0x0930:
                this.addRunLength(0x00c0);
                return;

            case 0x0960:
                this.fillPixels(0x1f);
                return;

            case 0x09a0:
                this.fillPixels(0x3a);
                return;

            case 0x0a60:
                this.fillPixels(0x31);
                return;

            case 0x0a80:
                this.addRunLength(0x0880);
                return;

            case 0x0aa0:
                this.fillPixels(0x2d);
                return;

            case 0x0ab0:
                this.fillPixels(0x25);
                return;

            case 0x0ac0:
                this.addRunLength(0x01c0);
                return;

            case 0x0b30:
                this.fillPixels(0x1d);
                return;

            case 0x0b60:
                this.fillPixels(0x29);
                return;

            case 0x0b80:
                this.addRunLength(0x0980);
                return;

            case 0x0c80:
                this.addRunLength(0x0800);
                return;

            case 0x0ca0:
                this.fillPixels(0x33);
                return;

            case 0x0cb0:
                this.fillPixels(0x23);
                return;

            case 0x0cc0:
                this.addRunLength(0x0140);
                return;

            case 0x0d30:
                this.fillPixels(0x1b);
                return;

            case 0x0d40:
                this.fillPixels(0x3b);
                return;

            case 0x0d60:
                this.fillPixels(0x21);
                return;

            case 0x0da0:
                this.addRunLength(0x0100);
                return;

            case 0x0db0:
                this.fillPixels(0x2b);
                return;

            case 0x0e40:
                this.fillPixels(0x37);
                return;

            case 0x0e60:
                this.fillPixels(0x3f);
                return;

            case 0x0e80:
                this.addRunLength(0x0900);
                return;

            case 0x0ea0:
                this.fillPixels(0x2f);
                return;

            case 0x0eb0:
                this.fillPixels(0x27);
                return;

            case 0x0ec0:
                this.fillPixels(0x35);
                return;

            case 0x0f80:
                this.addRunLength(0x0a00);
                return;

            default:

            }

        this.readBit();

        // 13-bit step, the longest tried; only make-up lengths are listed here.
        switch (this.code) {

            case 0x04c0:
                this.addRunLength(0x0680);
                return;

            case 0x0540:
                this.addRunLength(0x0580);
                return;

            case 0x05c0:
                this.addRunLength(0x0400);
                return;

            case 0x0640:
                this.addRunLength(0x0300);
                return;

            case 0x06c0:
                this.addRunLength(0x0200);
                return;

            case 0x0940:
                this.addRunLength(0x0500);
                return;

            case 0x09c0:
                this.addRunLength(0x0380);
                return;

            case 0x0a40:
                this.addRunLength(0x0280);
                return;

            case 0x0b40:
                this.addRunLength(0x0600);
                return;

            case 0x0dc0:
                this.addRunLength(0x0480);
                return;

            case 0x14c0:
                this.addRunLength(0x06c0);
                return;

            case 0x1540:
                this.addRunLength(0x05c0);
                return;

            case 0x15c0:
                this.addRunLength(0x0440);
                return;

            case 0x1640:
                this.addRunLength(0x0340);
                return;

            case 0x16c0:
                this.addRunLength(0x0240);
                return;

            case 0x1940:
                this.addRunLength(0x0540);
                return;

            case 0x19c0:
                this.addRunLength(0x03c0);
                return;

            case 0x1a40:
                this.addRunLength(0x02c0);
                return;

            case 0x1b40:
                this.addRunLength(0x0640);
                return;

            case 0x1dc0:
                this.addRunLength(0x04c0);
                return;

            default:

            }
    }

    /**
     * Adds a make-up length to the pending total, then decodes the next code at once in the
     * current mode, recursing until a terminating code reaches fillPixels. A chain of make-up
     * codes adds up: two codes of 0x40 leave runLength at 128 before the terminating length is
     * added. If the follow-up matches nothing, runLength stays set for the next fillPixels call,
     * even one from the other mode.
     */
    private void addRunLength(int value) {
        this.runLength += value;
String[] sData = PdfDocument.getStringTable();
        this.resetCode();

        if (this.horizontalMode) {
            this.decodeHorizontal();
            if (sData != null) {
                return;
            }
        }
        this.decodeVertical();
    }

    /**
     * Consumes the pending make-up total. In horizontalMode the run is written as 1s; a run that
     * would run past the end of pixelMarks is not written and pixelIndex stays put. Otherwise the run
     * is stepped over and left as 0s.
     */
    private void fillPixels(int length) {
        length += this.runLength;
        this.runLength = 0;
String[] sData = PdfDocument.getStringTable();
        if (this.horizontalMode) {
            // With 100 marks and pixelIndex 98, a run of 5 is dropped entirely rather than writing
            // the 2 pixels that fit.
            if (this.pixelIndex + length > this.pixelMarks.length) {
                return;
            }

            for (int i = 0; i < length; i++) {
                this.pixelMarks[this.pixelIndex] = 1;
                this.pixelIndex++;
                if (sData == null) {
                    break;
                }
            }

            if (sData != null) {
                return;
            }

        }

        // Vertical-mode runs are not checked against pixelMarks.length; once pixelIndex passes the
        // end, later horizontal runs fail the check above.
        this.pixelIndex += length;
    }

    /**
     * Adds the bit under the cursor at bitMask, then advances: bitPosition wraps from 7 to 0 and
     * bytePosition moves on. Bits within a byte are therefore taken most significant first, while
     * code fills from its lowest bit up.
     */
    private void readBit() {
        if (this.currentBit()) {
            this.code += this.bitMask;
        }

        this.bitPosition++;

        if (this.bitPosition == 8) {
            this.bitPosition = 0;
            this.bytePosition++;
        }

        this.bitMask *= 2;

        this.bitCount++;
    }

    /**
     * Must run before each new code so that the first bit read lands at value 1; skipEol and both
     * decoders call it before their first readBit.
     */
    private void resetCode() {
        this.code = 0;
        this.bitCount = 0;
        this.bitMask = 1;
    }

    /**
     * Positions outside data read as 0, so a code that runs past the end of the buffer still
     * finishes without an exception. The main loop stops starting codes two bytes before the end,
     * but a long code can cross that point.
     */
    private boolean currentBit() {
        if (this.bytePosition < 0 || this.bytePosition >= this.data.length) {
            return false;
        }

        switch (this.bitPosition) {
            case 0:
                return (this.data[this.bytePosition] & 0x80) == 0x80;

            case 1:
                return (this.data[this.bytePosition] & 0x40) == 0x40;

            case 2:
                return (this.data[this.bytePosition] & 0x20) == 0x20;

            case 3:
                return (this.data[this.bytePosition] & 0x10) == 0x10;

            case 4:
                return (this.data[this.bytePosition] & 0x08) == 0x08;

            case 5:
                return (this.data[this.bytePosition] & 0x04) == 0x04;

            case 6:
                return (this.data[this.bytePosition] & 0x02) == 0x02;

            // bitPosition 7, the least significant bit.
            default:
                return (this.data[this.bytePosition] & 0x01) == 0x01;
        }
    }

    /**
     * Tells the caller which extractor kind handles this filter's stream.
     */
    @Override
    ExtractorType getStreamDecoder() {
        return ExtractorType.Group3FaxTiffExtractor;
    }
}
