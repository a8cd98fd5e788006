package com.dravomex.dynamicpdf;

/**
 * Defines the style of a border.
 */
public class BorderStyleAttribute extends Enums{
	private BorderStyleAttribute(int value){
		super(value);
	}
	public static final int VAR_NONE=0;
	public static final int VAR_HIDDEN=1;
	public static final int VAR_DOTTED=2;
	public static final int VAR_DASHED=3;
	public static final int VAR_SOLID=4;
	public static final int VAR_DOUBLE=5;
	public static final int VAR_GROOVE=6;
	public static final int VAR_RIDGE=7;
	public static final int VAR_INSET=8;
	public static final int VAR_OUTSET=9;
	public static final BorderStyleAttribute NONE=new BorderStyleAttribute(VAR_NONE);
	public static final BorderStyleAttribute HIDDEN=new BorderStyleAttribute(VAR_HIDDEN);
	public static final BorderStyleAttribute DOTTED=new BorderStyleAttribute(VAR_DOTTED);
	public static final BorderStyleAttribute DASHED=new BorderStyleAttribute(VAR_DASHED);
	public static final BorderStyleAttribute SOLID=new BorderStyleAttribute(VAR_SOLID);
	public static final BorderStyleAttribute DOUBLE=new BorderStyleAttribute(VAR_DOUBLE);
	public static final BorderStyleAttribute GROOVE=new BorderStyleAttribute(VAR_GROOVE);
	public static final BorderStyleAttribute RIDGE=new BorderStyleAttribute(VAR_RIDGE);
	public static final BorderStyleAttribute INSET=new BorderStyleAttribute(VAR_INSET);
	public static final BorderStyleAttribute OUTSET=new BorderStyleAttribute(VAR_OUTSET);
	private static final String[] nameArray;
	static {
		String[] names = new String[10];
		java.util.Arrays.fill(names, "");
		int count = 0;
		// each packed string holds masked names; every name after the first is preceded by a char giving its length
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0006';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			names[count++] = unmaskString(77, toMaskedChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		partLength = '\u0006';
		pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			names[count++] = unmaskString(26, toMaskedChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		nameArray = names;
	}
	@Override
	public String getName(){
		switch(getValue()) {
			case VAR_NONE:
				return nameArray[5];
			case VAR_HIDDEN:
				return nameArray[0];
			case VAR_DOTTED:
				return nameArray[2];
			case VAR_DASHED:
				return nameArray[4];
			case VAR_SOLID:
				return nameArray[1];
			case VAR_DOUBLE:
				return nameArray[6];
			case VAR_GROOVE:
				return nameArray[3];
			case VAR_RIDGE:
				return nameArray[7];
			case VAR_INSET:
				return nameArray[9];
			case VAR_OUTSET:
				return nameArray[8];
			default:
				return String.valueOf(getValue());
		}
    }
	@Override
	public boolean equals(Object obj){
		return (obj instanceof BorderStyleAttribute) ? ((BorderStyleAttribute)obj).getValue()==getValue() : false;
	}	
	@Override
	public String toString(){
		return getName();
	}
	private static char[] toMaskedChars(String str) {
		char[] maskedChars = str.toCharArray();
		if (maskedChars.length == 1) {
			maskedChars[0] ^= 13;
		}
		return maskedChars;
	}
	private static String unmaskString(int seed, char[] maskedChars) {
		for (int i = 0, length = maskedChars.length; i < length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 49;
					break;
				case 5:
					key = 18;
					break;
				default:
					key = 13;
			}
			maskedChars[i] ^= seed ^ key;
		}
		return new String(maskedChars).intern();
	}
}
