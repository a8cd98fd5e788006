package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;

/**
 * Defines line styles for drawing operations.
 */
public class LineStyle {
	private byte[] bytes;
	private static LineStyle solid, dots, dashSmall, dash, dashLarge, none;

	private static DecimalFormatSymbols symbols;
	private static String[] encodedStrings = {
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble(""))};

	static {
		symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
	}
	
    /**
     * Constructs a line style consisting of dashes.
     * @param pattern The pattern of dashes.
     * @param phase The phase of the dash pattern.
     */
    public LineStyle(float[] pattern, float phase) {
		DecimalFormat f1 = new DecimalFormat(encodedStrings[2], symbols);
		f1.setDecimalSeparatorAlwaysShown(true);
		String newValue = "";
		for (int i=0,n=pattern.length;i<n;i++) {
			StringBuffer sb = f1.format(pattern[i], new StringBuffer(), new FieldPosition(0));
			newValue = newValue + sb.toString() + " ";
		}
		StringBuffer sb = f1.format(phase, new StringBuffer(), new FieldPosition(0));
		newValue = newValue + encodedStrings[3] + sb.toString() + encodedStrings[4];
		try {
			bytes = encodedStrings[1].isEmpty() ? newValue.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : newValue.getBytes(encodedStrings[1]);
		} catch(UnsupportedEncodingException uee) { 
			System.err.println(uee); 
		}
    }
    
    /**
     * Constructs a line style consisting of dashes.
     * @param pattern The pattern of dashes.
     */
    public LineStyle(float[] pattern) { this(pattern, 0.0f); }
    
    protected LineStyle(String value) {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append(value);
		sb.append(encodedStrings[8]);
		try {
			bytes = encodedStrings[1].isEmpty() ? sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : sb.toString().getBytes(encodedStrings[1]);
		} catch(UnsupportedEncodingException uee) { 
			System.err.println(uee); 
		}
    }

    public void draw(OperatorWriter writer) { writer.write(bytes); }

    /**
     * Gets the border style of tagged content drawn with this line style.
     * @return NONE, SOLID or DOTTED for those styles, DASHED for the others.
     */
    public BorderStyleAttribute getBorderStyleAttribute() {
    	if (this == none) return BorderStyleAttribute.NONE;
    	if (this == solid) return BorderStyleAttribute.SOLID;
    	if (this == dots) return BorderStyleAttribute.DOTTED;
    	return BorderStyleAttribute.DASHED;
    }
    
    /**
     * Gets a solid line style.
     * @return The <code>LineStyle</code> for solid lines.
     */
    public static LineStyle getSolid() {
    	if (solid == null) solid = new LineStyle("");
		return solid;
    }
	
    /**
     * Gets the line style that draws no line.
     * @return The <code>LineStyle</code> for no line.
     */
    public static LineStyle getNone() {
    	if (none == null) none = new LineStyle("");
		return none;
    }

    /**
     * Gets a dotted line style.
     * @return The <code>LineStyle</code> for dotted lines.
     */
    public static LineStyle getDots() { 
    	if (dots == null) dots = new LineStyle(encodedStrings[5]);
		return dots; 
    }

    /**
     * Gets a small dashed line style.
     * @return The <code>LineStyle</code> for small dashed lines.
     */
    public static LineStyle getDashSmall() { 
    	if (dashSmall == null) dashSmall = new LineStyle(encodedStrings[6]);
		return dashSmall; 
    }

    /**
     * Gets a dashed line style.
     * @return The <code>LineStyle</code> for dashed lines.
     */
    public static LineStyle getDash() { 
    	if (dash == null) dash = new LineStyle(encodedStrings[7]);
		return dash; 
    }

    /**
     * Gets a large dashed line style.
     * @return The <code>LineStyle</code> for large dashed lines.
     */
    public static LineStyle getDashLarge() { 
    	if (dashLarge == null)  dashLarge = new LineStyle(encodedStrings[0]);
		return dashLarge; 
    }

	private static char[] scramble(String encoded) {
		char[] data = encoded.toCharArray();
		if (data.length == 1) {
			data[0] ^= 64;
		}
		return data;
	}
	
	private static String unscramble(char[] encoded) {
		for (int i = 0, n = encoded.length; i < n; i++) {
			int key;
			switch (i % 5) {
			case 0 :
				key = 92;
				break;
			case 1 :
				key = 114;
				break;
			case 2 :
				key = 104;
				break;
			case 3 :
				key = 108;
				break;
			default :
				key = 64;
				break;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}
}
