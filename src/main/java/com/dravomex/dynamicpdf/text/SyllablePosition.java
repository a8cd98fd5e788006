/*
 * Enumerates sixteen ordered syllable positions, each an int constant from 0 to 15 paired with a
 * shared instance that wraps the value through the Enums base. getName maps a value to an entry of
 * a names table filled once by the static block, and falls back to the number's decimal text for
 * any other value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class SyllablePosition extends Enums {

	public SyllablePosition(int value) {
		super(value);
	}
	
	/**
	 * getName's switch depends on these exact numbers, so adding or renumbering a constant also
	 * means changing its cases.
	 */
	public static final int VAR_POS_START                = 0;
	public static final int VAR_POS_RA_TO_BECOME_REPH    = 1;
	public static final int VAR_POS_PRE_M                = 2;
	public static final int VAR_POS_PRE_C                = 3;
	public static final int VAR_POS_BASE_C               = 4;
	public static final int VAR_POS_AFTER_MAIN           = 5;
	public static final int VAR_POS_ABOVE_C              = 6;
	public static final int VAR_POS_BEFORE_SUB           = 7;
	public static final int VAR_POS_BELOW_C              = 8;
	public static final int VAR_POS_AFTER_SUB            = 9;
	public static final int VAR_POS_BEFORE_POST          = 10;
	public static final int VAR_POS_POST_C               = 11;
	public static final int VAR_POS_AFTER_POST           = 12;
	public static final int VAR_POS_FINAL_C              = 13;
	public static final int VAR_POS_SMVD                 = 14;
	public static final int VAR_POS_END                  = 15;

	/**
	 * The constructor stays public, so other instances with any int can still be made; getName
	 * covers those through its fallback.
	 */
	public static final SyllablePosition POS_START               = new SyllablePosition(VAR_POS_START);
	public static final SyllablePosition POS_RA_TO_BECOME_REPH   = new SyllablePosition(VAR_POS_RA_TO_BECOME_REPH);
	public static final SyllablePosition POS_PRE_M               = new SyllablePosition(VAR_POS_PRE_M);
	public static final SyllablePosition POS_PRE_C               = new SyllablePosition(VAR_POS_PRE_C);
	public static final SyllablePosition POS_BASE_C              = new SyllablePosition(VAR_POS_BASE_C);
	public static final SyllablePosition POS_AFTER_MAIN          = new SyllablePosition(VAR_POS_AFTER_MAIN);
	public static final SyllablePosition POS_ABOVE_C             = new SyllablePosition(VAR_POS_ABOVE_C);
	public static final SyllablePosition POS_BEFORE_SUB          = new SyllablePosition(VAR_POS_BEFORE_SUB);
	public static final SyllablePosition POS_BELOW_C             = new SyllablePosition(VAR_POS_BELOW_C);
	public static final SyllablePosition POS_AFTER_SUB           = new SyllablePosition(VAR_POS_AFTER_SUB);
	public static final SyllablePosition POS_BEFORE_POST         = new SyllablePosition(VAR_POS_BEFORE_POST);
	public static final SyllablePosition POS_POST_C              = new SyllablePosition(VAR_POS_POST_C);
	public static final SyllablePosition POS_AFTER_POST          = new SyllablePosition(VAR_POS_AFTER_POST);
	public static final SyllablePosition POS_FINAL_C             = new SyllablePosition(VAR_POS_FINAL_C);
	public static final SyllablePosition POS_SMVD                = new SyllablePosition(VAR_POS_SMVD);
	public static final SyllablePosition POS_END                 = new SyllablePosition(VAR_POS_END);
	
	
	private static final String[] names;

	static
	{
		// each packed entry is followed by the length of the next one
		String[] decoded = new String[16];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0015';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			// pos starts at -1 so that the increment steps over the length char before each entry.
			decoded[count++] = cro(packed.substring(pos, pos + partLength), 67);
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char partLength2 = '\r';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			// This pass decodes with key 83 instead of 67.
			decoded[count++] = cro(packed2.substring(pos2, pos2 + partLength2), 83);
			if ((pos2 += partLength2) >= length2)
				break;
			partLength2 = packed2.charAt(pos2);
		}
		names = decoded;
	}
	
	@Override
	public String getName() 
	{ 
		// Table order differs from value order: value 0 reads names[8] and value 1 reads names[0],
		// so reordering names means rewriting the cases.
		switch (getValue())
		{
		  case 0:  return names[8];
		  case 1:  return names[0];
		  case 2:  return names[10];
		  case 3:  return names[2];
		  case 4:  return names[3];
		  case 5:  return names[11];
		  case 6:  return names[13];
		  case 7:  return names[4];
		  case 8:  return names[7]; 
		  case 9:  return names[14];
		  case 10:  return names[15];
		  case 11:  return names[9];
		  case 12:  return names[6];
		  case 13:  return names[12];
		  case 14:  return names[1];
		  case 15:  return names[5];
		}
		// Reached for values outside 0 to 15; new SyllablePosition(20) gives "20".
		return String.valueOf(getValue());
	}
	
	/**
	 * One-char inputs get an extra XOR here before cro applies k and the cycled 7-char key; cro
	 * interns its result, so equal names share one instance.
	 */
	private static char[] toKeyedChars(String b) { char c[] = b.toCharArray();
		if(c.length == 1)c[0]^='w'; return c; }
		private static String cro(String b, int k) { char c[] = toKeyedChars(b); int l=c.length;for(int i=0;i<l; ++ i)c[i]^=(char)(k^("h)DIcew".charAt(i%7)));return new String(c).intern(); }}
