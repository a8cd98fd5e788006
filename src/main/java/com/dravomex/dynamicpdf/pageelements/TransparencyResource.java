/*
 * Stores a fill alpha, a stroke alpha and a blend mode for a TransparencyGroup and writes them as
 * one object through a DocumentWriter. The constructor keeps the alphas as passed and falls back
 * to BlendMode.NORMAL when the mode is null. draw writes fixed entries from literals around the
 * two alpha numbers and the blend mode.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Resource holding the alpha and blend mode settings of a transparency group.
 */
class TransparencyResource extends Resource {
	private float fillAlpha ;
	private float strokeAlpha ;
	private BlendMode blendMode ;
	private final TransparencyGroup group ;	
	TransparencyResource(TransparencyGroup group, float constantFillAlpha, float constantStrokeAlpha, BlendMode blendMode) {
		// Both alpha defaults are overwritten below; only the blend-mode default survives, and
		// only when null is passed.
		fillAlpha = 1.0f ;
		strokeAlpha = 1.0f ;
		this.blendMode = BlendMode.NORMAL ;
		this.group = group ;
		fillAlpha = constantFillAlpha ;
		strokeAlpha = constantStrokeAlpha ;
		if (blendMode != null) {
			this.blendMode = blendMode ;
		}
	}

	/**
	 * One object, matching the single begin/end pair that draw writes.
	 */
	public int getRequiredPdfObjects() {
		return 1 ;
	}
	
	public void draw(DocumentWriter writer) {		
		writer.writeBeginObject() ;	
		writer.write(literals[1]) ;
		writer.write(literals[0]) ;
		// Stroke alpha is written before fill alpha; the blend mode is appended through string
		// concatenation with literals[2].
		writer.writeNumber(strokeAlpha) ;	
		writer.write(literals[3]) ;
		writer.writeNumber(fillAlpha) ;
		writer.write(literals[2] + blendMode) ;
		writer.write(literals[4]) ;
		writer.writeEndObject() ;		
	}
	
	private static char[] decodeChars(String in) {
		char[] out = in.toCharArray();
		if (out.length == 1) {
			out[0] ^= 0x4D;
		}
		return out;
	}
	
	private static String decodeString(char[] in) {
		for (int i = 0; i < in.length; i++) {
			char c = in[i];
			switch (i % 5) {
				case 0:
					c ^= 0x18;
					break;
				case 1:
					c ^= 0x1D;
					break;
				case 2:
					c ^= 0x37;
					break;
				case 3:
					c ^= 0x1E;
					break;
				default:
					c ^= 0x4D;
					break;
			}
			in[i] = c;
		}
		return new String(in).intern();
	}
	/**
	 * Built once at class load with this class's own XOR keys; draw uses each entry by its index.
	 */
	private static String[] literals = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
}
