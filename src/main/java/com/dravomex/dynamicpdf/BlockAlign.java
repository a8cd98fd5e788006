package com.dravomex.dynamicpdf;

/**
	 * Specifies the alignment along the vertical axis of a block of text.
	 */
public class BlockAlign extends Enums{
	private BlockAlign(int value){
		super(value);
	}
	public static final int VAR_BEFORE=0;
	public static final int VAR_MIDDLE=1;
	public static final int VAR_AFTER=2;
	public static final int VAR_JUSTIFY=3;
	public static final BlockAlign BEFORE=new BlockAlign(VAR_BEFORE);
	public static final BlockAlign MIDDLE=new BlockAlign(VAR_MIDDLE);
	public static final BlockAlign AFTER=new BlockAlign(VAR_AFTER);
	public static final BlockAlign JUSTIFY=new BlockAlign(VAR_JUSTIFY);
	private static final String[] nameArray;
	static {
		String[] names = new String[4];
		java.util.Arrays.fill(names, "");
		int count = 0;
		// each packed string holds masked names; every name after the first is preceded by a char giving its length
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0005';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			names[count++] = unmaskString(73, toMaskedChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		partLength = '\u0007';
		pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			names[count++] = unmaskString(127, toMaskedChars(packed.substring(pos, pos + partLength)));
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
			case VAR_BEFORE:
				return nameArray[3];
			case VAR_MIDDLE:
				return nameArray[1];
			case VAR_AFTER:
				return nameArray[0];
			case VAR_JUSTIFY:
				return nameArray[2];
			default:
				return String.valueOf(getValue());
		}
    }
	@Override
	public boolean equals(Object obj){
		return (obj instanceof BlockAlign) ? ((BlockAlign)obj).getValue()==getValue() : false;
	}	
	@Override
	public String toString(){
		return getName();
	}
	private static char[] toMaskedChars(String str) {
		char[] maskedChars = str.toCharArray();
		if (maskedChars.length == 1) {
			maskedChars[0] ^= 12;
		}
		return maskedChars;
	}
	private static String unmaskString(int seed, char[] maskedChars) {
		for (int i = 0, length = maskedChars.length; i < length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 125;
					break;
				case 4:
					key = 21;
					break;
				case 5:
					key = 81;
					break;
				default:
					key = 12;
			}
			maskedChars[i] ^= seed ^ key;
		}
		return new String(maskedChars).intern();
	}
}
