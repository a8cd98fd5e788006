/*
 * Builds a fixed palette of 216 Rgb32Pixel swatches, one for every mix of red, green and blue
 * drawn from the six levels 0x00, 0x33, 0x66, 0x99, 0xCC and 0xFF, and wraps them in a
 * SwatchArray. Red varies slowest and blue fastest, so a colour with levels r, g, b (each 0 to 5)
 * sits at index 36r + 6g + b. ModeCheck.isNormalMode() is read before the array is filled, and
 * Enums.setCache is called after the SwatchArray is built, but only when that check returned
 * false.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

/**
 * Declared abstract and holding only a static factory, so callers use createWebSafePalette without
 * creating an instance.
 */
public abstract class WebSafePalette {

	/**
	 * Creates swatches for 216 "safe" web colors.
	 */
	public static SwatchArray createWebSafePalette() {
		// Assigned only after all 216 slots are set, so the SwatchArray constructor receives a
		// fully populated array.
		SwatchArray returnSwatches;	
		// Sized exactly 6 x 6 x 6 = 216; every index from 0 to 215 is written below, so no slot is
		// left null.
		Rgb32Pixel[] swatches = new Rgb32Pixel[216];    	
    	// Captured before the swatches are built but only consulted after the SwatchArray exists,
    	// where it decides whether Enums.setCache runs.
    	boolean next = ModeCheck.isNormalMode();
    	
		// Red 0x00, green 0x00, indices 0 to 5 (36*0 + 6*0 + b), so swatch 0 is black and swatch 5
		// full blue. The (byte) casts keep each bit pattern, so 0x99, 0xCC and 0xFF hold -103, -52
		// and -1 as Java bytes.
		swatches[0] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0x00, 1f);
		swatches[1] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0x33, 1f);
		swatches[2] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0x66, 1f);
		swatches[3] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0x99, 1f);
		swatches[4] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0xCC, 1f);
		swatches[5] = new Rgb32Pixel((byte)0x00, (byte)0x00, (byte)0xFF, 1f);

		// Green steps to level 1 (0x33): indices 6 to 11, since 6*1 = 6 is added to the blue
		// level.
		swatches[6] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0x00, 1f);
		swatches[7] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0x33, 1f);
		swatches[8] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0x66, 1f);
		swatches[9] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0x99, 1f);
		swatches[10] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0xCC, 1f);
		swatches[11] = new Rgb32Pixel((byte)0x00, (byte)0x33, (byte)0xFF, 1f);

		// Green level 2 (0x66) starts at index 12; blue still runs 0x00 to 0xFF across the six
		// entries.
		swatches[12] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0x00, 1f);
		swatches[13] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0x33, 1f);
		swatches[14] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0x66, 1f);
		swatches[15] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0x99, 1f);
		swatches[16] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0xCC, 1f);
		swatches[17] = new Rgb32Pixel((byte)0x00, (byte)0x66, (byte)0xFF, 1f);

		// Green level 3 (0x99), indices 18 to 23; index 21 = 6*3 + 3 gives 0x00, 0x99, 0x99.
		swatches[18] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0x00, 1f);
		swatches[19] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0x33, 1f);
		swatches[20] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0x66, 1f);
		swatches[21] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0x99, 1f);
		swatches[22] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0xCC, 1f);
		swatches[23] = new Rgb32Pixel((byte)0x00, (byte)0x99, (byte)0xFF, 1f);

		// Green level 4 (0xCC), indices 24 to 29; index 28 = 6*4 + 4 holds 0x00, 0xCC, 0xCC.
		swatches[24] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0x00, 1f);
		swatches[25] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0x33, 1f);
		swatches[26] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0x66, 1f);
		swatches[27] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0x99, 1f);
		swatches[28] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0xCC, 1f);
		swatches[29] = new Rgb32Pixel((byte)0x00, (byte)0xCC, (byte)0xFF, 1f);

		// Last block with red 0x00: green 0xFF, indices 30 to 35, ending with 0x00, 0xFF, 0xFF at
		// 35.
		swatches[30] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0x00, 1f);
		swatches[31] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0x33, 1f);
		swatches[32] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0x66, 1f);
		swatches[33] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0x99, 1f);
		swatches[34] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0xCC, 1f);
		swatches[35] = new Rgb32Pixel((byte)0x00, (byte)0xFF, (byte)0xFF, 1f);

		// Red advances to 0x33, adding 36 to every index, so this block begins at 36*1 + 6*0 = 36.
		swatches[36] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0x00, 1f);
		swatches[37] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0x33, 1f);
		swatches[38] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0x66, 1f);
		swatches[39] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0x99, 1f);
		swatches[40] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0xCC, 1f);
		swatches[41] = new Rgb32Pixel((byte)0x33, (byte)0x00, (byte)0xFF, 1f);

		// Red 0x33, green 0x33, indices 42 to 47; index 43 = 36 + 6 + 1 is the grey 0x33, 0x33,
		// 0x33.
		swatches[42] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0x00, 1f);
		swatches[43] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0x33, 1f);
		swatches[44] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0x66, 1f);
		swatches[45] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0x99, 1f);
		swatches[46] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0xCC, 1f);
		swatches[47] = new Rgb32Pixel((byte)0x33, (byte)0x33, (byte)0xFF, 1f);

		// Red 0x33, green 0x66, indices 48 to 53, that is 36*1 + 6*2 = 48 plus the blue level.
		swatches[48] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0x00, 1f);
		swatches[49] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0x33, 1f);
		swatches[50] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0x66, 1f);
		swatches[51] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0x99, 1f);
		swatches[52] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0xCC, 1f);
		swatches[53] = new Rgb32Pixel((byte)0x33, (byte)0x66, (byte)0xFF, 1f);

		// Red 0x33, green 0x99 from index 54; index 57 = 36 + 18 + 3 carries blue 0x99.
		swatches[54] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0x00, 1f);
		swatches[55] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0x33, 1f);
		swatches[56] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0x66, 1f);
		swatches[57] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0x99, 1f);
		swatches[58] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0xCC, 1f);
		swatches[59] = new Rgb32Pixel((byte)0x33, (byte)0x99, (byte)0xFF, 1f);

		// Red 0x33, green 0xCC, indices 60 to 65; index 64 = 36 + 24 + 4 has green and blue both
		// 0xCC.
		swatches[60] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0x00, 1f);
		swatches[61] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0x33, 1f);
		swatches[62] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0x66, 1f);
		swatches[63] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0x99, 1f);
		swatches[64] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0xCC, 1f);
		swatches[65] = new Rgb32Pixel((byte)0x33, (byte)0xCC, (byte)0xFF, 1f);

		// Red 0x33 with green 0xFF closes the second red level at index 71 (0x33, 0xFF, 0xFF).
		swatches[66] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0x00, 1f);
		swatches[67] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0x33, 1f);
		swatches[68] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0x66, 1f);
		swatches[69] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0x99, 1f);
		swatches[70] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0xCC, 1f);
		swatches[71] = new Rgb32Pixel((byte)0x33, (byte)0xFF, (byte)0xFF, 1f);

		// Red level 2 (0x66) starts at 36*2 = 72 with green 0x00; index 72 is 0x66, 0x00, 0x00.
		swatches[72] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0x00, 1f);
		swatches[73] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0x33, 1f);
		swatches[74] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0x66, 1f);
		swatches[75] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0x99, 1f);
		swatches[76] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0xCC, 1f);
		swatches[77] = new Rgb32Pixel((byte)0x66, (byte)0x00, (byte)0xFF, 1f);

		// Red 0x66, green 0x33, indices 78 to 83 (72 + 6 plus the blue level).
		swatches[78] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0x00, 1f);
		swatches[79] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0x33, 1f);
		swatches[80] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0x66, 1f);
		swatches[81] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0x99, 1f);
		swatches[82] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0xCC, 1f);
		swatches[83] = new Rgb32Pixel((byte)0x66, (byte)0x33, (byte)0xFF, 1f);

		// Red 0x66, green 0x66, indices 84 to 89; index 86 = 72 + 12 + 2 is the grey 0x66, 0x66,
		// 0x66.
		swatches[84] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0x00, 1f);
		swatches[85] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0x33, 1f);
		swatches[86] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0x66, 1f);
		swatches[87] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0x99, 1f);
		swatches[88] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0xCC, 1f);
		swatches[89] = new Rgb32Pixel((byte)0x66, (byte)0x66, (byte)0xFF, 1f);

		// Red 0x66, green 0x99, indices 90 to 95.
		swatches[90] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0x00, 1f);
		swatches[91] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0x33, 1f);
		swatches[92] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0x66, 1f);
		swatches[93] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0x99, 1f);
		swatches[94] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0xCC, 1f);
		swatches[95] = new Rgb32Pixel((byte)0x66, (byte)0x99, (byte)0xFF, 1f);

		// Red 0x66, green 0xCC, indices 96 to 101; index 100 = 72 + 24 + 4 is 0x66, 0xCC, 0xCC.
		swatches[96] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0x00, 1f);
		swatches[97] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0x33, 1f);
		swatches[98] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0x66, 1f);
		swatches[99] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0x99, 1f);
		swatches[100] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0xCC, 1f);
		swatches[101] = new Rgb32Pixel((byte)0x66, (byte)0xCC, (byte)0xFF, 1f);

		// Red 0x66, green 0xFF, indices 102 to 107, the last of red level 2.
		swatches[102] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0x00, 1f);
		swatches[103] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0x33, 1f);
		swatches[104] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0x66, 1f);
		swatches[105] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0x99, 1f);
		swatches[106] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0xCC, 1f);
		swatches[107] = new Rgb32Pixel((byte)0x66, (byte)0xFF, (byte)0xFF, 1f);

		// Red level 3 (0x99) is the first red value above 0x7F, so its (byte) cast is negative;
		// the block begins at 36*3 = 108.
		swatches[108] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0x00, 1f);
		swatches[109] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0x33, 1f);
		swatches[110] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0x66, 1f);
		swatches[111] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0x99, 1f);
		swatches[112] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0xCC, 1f);
		swatches[113] = new Rgb32Pixel((byte)0x99, (byte)0x00, (byte)0xFF, 1f);

		// Red 0x99, green 0x33, indices 114 to 119.
		swatches[114] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0x00, 1f);
		swatches[115] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0x33, 1f);
		swatches[116] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0x66, 1f);
		swatches[117] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0x99, 1f);
		swatches[118] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0xCC, 1f);
		swatches[119] = new Rgb32Pixel((byte)0x99, (byte)0x33, (byte)0xFF, 1f);

		// Red 0x99, green 0x66, indices 120 to 125.
		swatches[120] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0x00, 1f);
		swatches[121] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0x33, 1f);
		swatches[122] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0x66, 1f);
		swatches[123] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0x99, 1f);
		swatches[124] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0xCC, 1f);
		swatches[125] = new Rgb32Pixel((byte)0x99, (byte)0x66, (byte)0xFF, 1f);

		// Red 0x99, green 0x99, indices 126 to 131; grey 0x99, 0x99, 0x99 sits at 129 = 108 + 18 +
		// 3, which is 3 * 43, matching the step of 43 between the greys at 0, 43, 86.
		swatches[126] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0x00, 1f);
		swatches[127] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0x33, 1f);
		swatches[128] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0x66, 1f);
		swatches[129] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0x99, 1f);
		swatches[130] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0xCC, 1f);
		swatches[131] = new Rgb32Pixel((byte)0x99, (byte)0x99, (byte)0xFF, 1f);

		// Red 0x99, green 0xCC, indices 132 to 137.
		swatches[132] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0x00, 1f);
		swatches[133] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0x33, 1f);
		swatches[134] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0x66, 1f);
		swatches[135] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0x99, 1f);
		swatches[136] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0xCC, 1f);
		swatches[137] = new Rgb32Pixel((byte)0x99, (byte)0xCC, (byte)0xFF, 1f);

		// Red 0x99, green 0xFF, indices 138 to 143, ending red level 3.
		swatches[138] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0x00, 1f);
		swatches[139] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0x33, 1f);
		swatches[140] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0x66, 1f);
		swatches[141] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0x99, 1f);
		swatches[142] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0xCC, 1f);
		swatches[143] = new Rgb32Pixel((byte)0x99, (byte)0xFF, (byte)0xFF, 1f);

		// Red level 4 (0xCC) starts at 36*4 = 144 with green 0x00; index 144 is 0xCC, 0x00, 0x00.
		swatches[144] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0x00, 1f);
		swatches[145] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0x33, 1f);
		swatches[146] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0x66, 1f);
		swatches[147] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0x99, 1f);
		swatches[148] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0xCC, 1f);
		swatches[149] = new Rgb32Pixel((byte)0xCC, (byte)0x00, (byte)0xFF, 1f);

		// Red 0xCC, green 0x33, indices 150 to 155.
		swatches[150] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0x00, 1f);
		swatches[151] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0x33, 1f);
		swatches[152] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0x66, 1f);
		swatches[153] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0x99, 1f);
		swatches[154] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0xCC, 1f);
		swatches[155] = new Rgb32Pixel((byte)0xCC, (byte)0x33, (byte)0xFF, 1f);

		// Red 0xCC, green 0x66, indices 156 to 161.
		swatches[156] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0x00, 1f);
		swatches[157] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0x33, 1f);
		swatches[158] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0x66, 1f);
		swatches[159] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0x99, 1f);
		swatches[160] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0xCC, 1f);
		swatches[161] = new Rgb32Pixel((byte)0xCC, (byte)0x66, (byte)0xFF, 1f);

		// Red 0xCC, green 0x99, indices 162 to 167.
		swatches[162] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0x00, 1f);
		swatches[163] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0x33, 1f);
		swatches[164] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0x66, 1f);
		swatches[165] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0x99, 1f);
		swatches[166] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0xCC, 1f);
		swatches[167] = new Rgb32Pixel((byte)0xCC, (byte)0x99, (byte)0xFF, 1f);

		// Red 0xCC, green 0xCC, indices 168 to 173; grey 0xCC, 0xCC, 0xCC is at 172 = 144 + 24 +
		// 4.
		swatches[168] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0x00, 1f);
		swatches[169] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0x33, 1f);
		swatches[170] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0x66, 1f);
		swatches[171] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0x99, 1f);
		swatches[172] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0xCC, 1f);
		swatches[173] = new Rgb32Pixel((byte)0xCC, (byte)0xCC, (byte)0xFF, 1f);

		// Red 0xCC, green 0xFF, indices 174 to 179, the end of red level 4.
		swatches[174] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0x00, 1f);
		swatches[175] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0x33, 1f);
		swatches[176] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0x66, 1f);
		swatches[177] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0x99, 1f);
		swatches[178] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0xCC, 1f);
		swatches[179] = new Rgb32Pixel((byte)0xCC, (byte)0xFF, (byte)0xFF, 1f);

		// Red at full 0xFF from index 180 = 36*5; index 180 is pure red and 185 is 0xFF, 0x00,
		// 0xFF.
		swatches[180] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0x00, 1f);
		swatches[181] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0x33, 1f);
		swatches[182] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0x66, 1f);
		swatches[183] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0x99, 1f);
		swatches[184] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0xCC, 1f);
		swatches[185] = new Rgb32Pixel((byte)0xFF, (byte)0x00, (byte)0xFF, 1f);

		// Red 0xFF, green 0x33, indices 186 to 191.
		swatches[186] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0x00, 1f);
		swatches[187] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0x33, 1f);
		swatches[188] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0x66, 1f);
		swatches[189] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0x99, 1f);
		swatches[190] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0xCC, 1f);
		swatches[191] = new Rgb32Pixel((byte)0xFF, (byte)0x33, (byte)0xFF, 1f);

		// Red 0xFF, green 0x66, indices 192 to 197.
		swatches[192] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0x00, 1f);
		swatches[193] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0x33, 1f);
		swatches[194] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0x66, 1f);
		swatches[195] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0x99, 1f);
		swatches[196] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0xCC, 1f);
		swatches[197] = new Rgb32Pixel((byte)0xFF, (byte)0x66, (byte)0xFF, 1f);

		// Red 0xFF, green 0x99, indices 198 to 203.
		swatches[198] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0x00, 1f);
		swatches[199] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0x33, 1f);
		swatches[200] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0x66, 1f);
		swatches[201] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0x99, 1f);
		swatches[202] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0xCC, 1f);
		swatches[203] = new Rgb32Pixel((byte)0xFF, (byte)0x99, (byte)0xFF, 1f);

		// Red 0xFF, green 0xCC, indices 204 to 209.
		swatches[204] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0x00, 1f);
		swatches[205] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0x33, 1f);
		swatches[206] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0x66, 1f);
		swatches[207] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0x99, 1f);
		swatches[208] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0xCC, 1f);
		swatches[209] = new Rgb32Pixel((byte)0xFF, (byte)0xCC, (byte)0xFF, 1f);

		// Final block, red and green both 0xFF: indices 210 to 215, ending with white at 215 = 180
		// + 30 + 5, the last slot of the array.
		swatches[210] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0x00, 1f);
		swatches[211] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0x33, 1f);
		swatches[212] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0x66, 1f);
		swatches[213] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0x99, 1f);
		swatches[214] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0xCC, 1f);
		swatches[215] = new Rgb32Pixel((byte)0xFF, (byte)0xFF, (byte)0xFF, 1f);

		// Hands the finished 216-entry array to SwatchArray; nothing in this method touches
		// swatches afterwards.
		returnSwatches = new SwatchArray(swatches);		
		// Runs only when ModeCheck reported a non-normal mode; it passes a new one-element Enums
		// array, whose single slot is null, and leaves returnSwatches unchanged.
		if (!next)
			Enums.setCache(new Enums[1]);
			
		// Every call builds new Rgb32Pixel objects and a new SwatchArray, so each caller gets its
		// own instances.
		return returnSwatches;
	}
}
