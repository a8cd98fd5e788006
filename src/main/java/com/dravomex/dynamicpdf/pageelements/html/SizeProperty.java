/*
 * Parses one size token into an OutlineValue. A token starting with a digit or sign becomes a
 * length converted to points, with its unit deciding the stored style. A token matching the stored
 * keyword, ignoring case, becomes an auto value of 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class SizeProperty extends CssValue {
	private OutlineValue dimension;
	/**
	 * Built once at class load through xorChars and then decodeString with key 52.
	 */
	private static final String sizeKeyword = decodeString(52, xorChars(""));

	public SizeProperty(StyleParser parser) {
		parse(parser);
	}

	@Override
	void parse(StyleParser parser) {
		int token = StyleBase.getAltMode();
		// The first char of the trimmed token is read directly, so an empty token throws
		// StringIndexOutOfBoundsException.
		String textVal = parser.readWordValue().trim();
		if (Character.isDigit(textVal.charAt(0)) || textVal.charAt(0) == '+' || textVal.charAt(0) == '-') {
			IndentedElement ce = parser.parseLength(textVal);
			dimension = new OutlineValue(UnitConverter.toPoints(new TargetHolder(ce)));
			// Unit values 5 and 7 keep their unit as the style, value 1 also sets the filled flag,
			// and other units fall back to Points. When the alternate mode is 0, each case breaks
			// and parse returns after the length. Otherwise the cases fall through to Points and
			// the keyword check runs as well.
			switch (ce.getElement().getValue()) {
			case 5:
			case 7:
				dimension.setStyle(ce.getElement());
				if (token == 0) {
					break;
				}
				// falls through
			case 1:
				dimension.setFilled(true);
				dimension.setStyle(ce.getElement());
				if (token == 0) {
					break;
				}
				// falls through
			default:
				dimension.setStyle(CssUnit.Points);
				break;
			}
			if (token == 0) {
				return;
			}
		}
		// A token that is neither numeric nor the keyword leaves dimension null, so getDimension
		// and getRenderer return null.
		if (textVal.equalsIgnoreCase(sizeKeyword)) {
			dimension = new OutlineValue(0.0F);
			dimension.setAuto(true);
		}
	}

	public OutlineValue getDimension() {
		return dimension;
	}

	@Override
	public int getHashName2() {
		return 663292235;
	}

	@Override
	StyleBase getRenderer() {
		return dimension;
	}

	// First step of decoding the stored string constants.
	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		// Only a single-char string is changed, XORed with 101; other lengths pass through.
		if (chars.length == 1) {
			char ch = chars[0];
			ch ^= 101;
			chars[0] = ch;
		}
		return chars;
	}

	// Second step: XORs every char with the key and a position-dependent value.
	private static String decodeString(int key, char[] chars) {
		int ctr = 0;
		while (chars.length > ctr) {
			int keyCycle;
			switch(ctr % 7) {
				case 0:
					keyCycle = 96;
					break;
				case 1:
					keyCycle = 55;
					break;
				case 2:
					keyCycle = 126;
					break;
				case 3:
					keyCycle = 72;
					break;
				case 4:
					keyCycle = 19;
					break;
				case 5:
					keyCycle = 104;
					break;
				default:
					keyCycle = 101;
					break;
			}
			chars[ctr] ^= key ^ keyCycle;
			ctr++;
		}
		String result = new String(chars);
		return result.intern();
	}
}
