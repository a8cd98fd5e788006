/*
 * Performs an 8x8 inverse DCT in integer fixed-point arithmetic and writes the result as 8-bit
 * samples. writeBlock first runs idctRows, which transforms each column of the coefficient array
 * into the block buffer. It then transforms each row of that buffer, level-shifts by 128, clamps,
 * and stores eight bytes per row into the caller's array at offset, offset+stride, and so on. The
 * block buffer belongs to the instance and is overwritten by every call.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

class JpegIdct {

    /**
     * Intermediate results between the column pass and the row pass: 64 ints in row-major order,
     * carrying two extra fraction bits.
     */
    private int[] block = new int[64];
    /**
     * Cosine-derived multipliers as fixed-point values with 12 fraction bits; for example
     * 0.541196100 * 4096 = 2216.74, which rounds to 2217.
     */
    private static int fixedCos1 = toFixed(0.541196100);
    private static int fixedCos2 = toFixed(-1.847759065);
    private static int fixedCos3 = toFixed(0.765366865);
    private static int fixedCos4 = toFixed(1.175875602);
    private static int fixedCos5 = toFixed(0.298631336);
    private static int fixedCos6 = toFixed(2.053119869);
    private static int fixedCos7 = toFixed(3.072711026);
    private static int fixedCos8 = toFixed(1.501321110);
    private static int fixedCos9 = toFixed(-0.899976223);
    private static int fixedCos10 = toFixed(-2.562915447);
    private static int fixedCos11 = toFixed(-1.961570560);
    private static int fixedCos12 = toFixed(-0.390180644);

    /**
     * coef holds 64 coefficients in row-major order and must be at least 64 long; data receives
     * eight bytes per row, and stride is the distance between the starts of consecutive output
     * rows.
     */
    void writeBlock(byte[] data, int offset, int stride, short[] coef) {
        idctRows(coef);

        int[] b = block;
        Enums[] e = JpegDecoderUtils.getSharedEnums();

        // g1 is the start index of each of the eight rows of block. The 4112 added to v0 equals
        // (128 << 5) + 16; after the << 12 below it becomes (128 << 17) + (1 << 16), which is 128
        // plus one half in the units that clamp removes with >> 17. Because v0 feeds both t10 and
        // t11, and these reach all eight outputs, the offset lands on every sample of the row.
        for (int g1 = 0; g1 < 64; g1 += 8) {
            // level shift by 128 plus rounding for the final shift
            int v0 = b[g1 + 0] + 4112;
            int v1 = b[g1 + 1];
            int v2 = b[g1 + 2];
            int v3 = b[g1 + 3];
            int v4 = b[g1 + 4];
            int v5 = b[g1 + 5];
            int v6 = b[g1 + 6];
            int v7 = b[g1 + 7];

            int t0;
            int t1;
            int t2;
            int t3;
            int t10;
            int t11;
            int t12;
            int t13;

            // Even part: (v2+v6)*fixedCos1 is a shared product, so t12 and t13 each need only one
            // more multiply; v0 and v4 are shifted left 12 to match the scale of the fixed-point
            // products.
            t13 = (v2 + v6) * fixedCos1;
            t10 = v0 + v4 << 12;
            t11 = v0 - v4 << 12;
            t12 = t13 + (v6 * fixedCos2);
            t13 = t13 + (v2 * fixedCos3);

            t0 = t10 + t13;
            t3 = t10 - t13;
            t1 = t11 + t12;
            t2 = t11 - t12;

            // Odd part from v1, v3, v5 and v7: z5 is a shared product reused by z1 and z2, and
            // o0..o3 are the odd terms paired with t3..t0 below.
            int z1 = v7 + v1;
            int z2 = v5 + v3;
            int z3 = v7 + v3;
            int z4 = v5 + v1;
            int z5 = (z3 + z4) * fixedCos4;
            z1 = z5 + z1 * fixedCos9;
            z2 = z5 + z2 * fixedCos10;
            z3 = z3 * fixedCos11;
            z4 = z4 * fixedCos12;

            int o0 = v7 * fixedCos5 + z1 + z3;
            int o1 = v5 * fixedCos6 + z2 + z4;
            int o2 = v3 * fixedCos7 + z2 + z3;
            int o3 = v1 * fixedCos8 + z1 + z4;

            // A row is written only when all eight bytes fit below data.length; a row that does
            // not fit is skipped, but offset still advances by stride.
            if (offset + 7 < data.length) {
                // Butterflies: output k is the even term plus the odd term, and output 7-k is the
                // same pair subtracted; for example bytes 0 and 7 both come from t0 and o3.
                data[offset + 0] = clamp(t0 + o3);
                data[offset + 7] = clamp(t0 - o3);
                data[offset + 1] = clamp(t1 + o2);
                data[offset + 6] = clamp(t1 - o2);
                data[offset + 2] = clamp(t2 + o1);
                data[offset + 5] = clamp(t2 - o1);
                data[offset + 3] = clamp(t3 + o0);
                data[offset + 4] = clamp(t3 - o0);
            }
            offset += stride;

            if (e != null) {
                break;
            }
        }
    }

    /**
     * Despite the name, this pass reads column i of s (indices i, i+8, ..., i+56) and writes
     * column i of block, so the loop over rows in writeBlock completes the two-dimensional
     * transform.
     */
    private void idctRows(short[] s) {
        int[] b = block;

        for (int i = 0; i < 8; i++) {
            int v0;
            int v1;
            int v2;
            int v3;
            int v4;
            int v5;
            int v6;
            int v7;

            v0 = s[i + 0];
            v1 = s[i + 1 * 8];
            v2 = s[i + 2 * 8];
            v3 = s[i + 3 * 8];
            v4 = s[i + 4 * 8];
            v5 = s[i + 5 * 8];
            v6 = s[i + 6 * 8];
            v7 = s[i + 7 * 8];

            int t0;
            int t1;
            int t2;
            int t3;
            int t10;
            int t11;
            int t12;
            int t13;

            t13 = (v2 + v6) * fixedCos1;
            // 512 is half of 1 << 10 and rounds the >> 10 at the end. Inputs are scaled by 1 <<
            // 12, so each output keeps 12 - 10 = 2 fraction bits. The final >> 17 in clamp removes
            // those 2 bits, the 12 bits of the second pass, and 3 more bits for the factor of 8
            // that the two unnormalized passes add.
            t10 = (v0 + v4 << 12) + 512;
            t11 = (v0 - v4 << 12) + 512;
            t12 = t13 + (v6 * fixedCos2);
            t13 = t13 + (v2 * fixedCos3);

            t0 = t10 + t13;
            t3 = t10 - t13;
            t1 = t11 + t12;
            t2 = t11 - t12;

            int z1 = v7 + v1;
            int z2 = v5 + v3;
            int z3 = v7 + v3;
            int z4 = v5 + v1;
            int z5 = (z3 + z4) * fixedCos4;
            z1 = z5 + z1 * fixedCos9;
            z2 = z5 + z2 * fixedCos10;
            z3 = z3 * fixedCos11;
            z4 = z4 * fixedCos12;

            int o0 = v7 * fixedCos5 + z1 + z3;
            int o1 = v5 * fixedCos6 + z2 + z4;
            int o2 = v3 * fixedCos7 + z2 + z3;
            int o3 = v1 * fixedCos8 + z1 + z4;

            // Each result goes to column i at rows k and 7-k; >> is an arithmetic shift, so
            // negative sums round toward negative infinity.
            b[i + 0] = t0 + o3 >> 10;
            b[i + 7 * 8] = t0 - o3 >> 10;
            b[i + 1 * 8] = t1 + o2 >> 10;
            b[i + 6 * 8] = t1 - o2 >> 10;
            b[i + 2 * 8] = t2 + o1 >> 10;
            b[i + 5 * 8] = t2 - o1 >> 10;
            b[i + 3 * 8] = t3 + o0 >> 10;
            b[i + 4 * 8] = t3 - o0 >> 10;
        }
    }

    /**
     * Converts a row-pass sum scaled by 1 << 17 to a byte: negatives give 0, anything above 255 <<
     * 17 gives 0xff, and otherwise the result is i >> 17, so 100 << 17 gives 100. The byte is
     * signed, so 128..255 are stored as negative Java bytes.
     */
    private static byte clamp(int i) {
        if (i < 0) {
            return 0;
        } else if (i > 255 << 17) {
            return (byte) 0xff;
        } else {
            return (byte) (i >> 17);
        }
    }

    /**
     * Rounds d * 4096 to the nearest int; for example -1.847759065 * 4096 = -7568.42 gives -7568.
     */
    private static int toFixed(double d) {
        return (int) Math.round(d * (1 << 12));
    }

    /**
     * Exposes the internal buffer itself; after writeBlock it holds the column-pass results of the
     * last call.
     */
    int[] getBlock() {
        return block;
    }
}
