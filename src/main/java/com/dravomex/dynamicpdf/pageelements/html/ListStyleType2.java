package com.dravomex.dynamicpdf.pageelements.html;

public class ListStyleType2 extends com.dravomex.dynamicpdf.Enums
{
	public final static int VAR_AlphabeticUppercase = 0;
	
	public final static int VAR_AlphabeticLowercase = 1;
	
	public final static int VAR_RomanUppercase = 2;
	
	public final static int VAR_RomanLowercase = 3;
	
	public final static int VAR_Numeric = 4;
	
	public final static int VAR_Disc = 5;
	
	public final static int VAR_Square = 6;
	
	public final static int VAR_Circle = 7;
	
	public final static int VAR_None = 8;
	
	public final static int VAR_DecimalLeadingZero = 9;
	
	public final static int VAR_LowerGreek = 10;
	
	public final static int VAR_LowerLatin = 11;
	
	public final static int VAR_UpperLatin = 12;
	
	public final static int VAR_Hebrew = 13;
	
	public final static int VAR_Armenian = 14;
	
	public final static int VAR_Georgian = 15;
	
	public final static int VAR_CjkIdeographic = 16;
	
	public final static int VAR_Hiragana = 17;
	
	public final static int VAR_Katakana = 18;
	
	public final static int VAR_HiraganaIroha = 19;
	
	public final static int VAR_KatakanaIroha = 20;
	
	public final static int VAR_Default = 21;

	public final static ListStyleType2 AlphabeticUppercase = new ListStyleType2(VAR_AlphabeticUppercase);
	
	public final static ListStyleType2 AlphabeticLowercase = new ListStyleType2(VAR_AlphabeticLowercase);
	
	public final static ListStyleType2 RomanUppercase = new ListStyleType2(VAR_RomanUppercase);
	
	public final static ListStyleType2 RomanLowercase = new ListStyleType2(VAR_RomanLowercase);
	
	public final static ListStyleType2 Numeric = new ListStyleType2(VAR_Numeric);
	
	public final static ListStyleType2 Disc = new ListStyleType2(VAR_Disc);
	
	public final static ListStyleType2 Square = new ListStyleType2(VAR_Square);
	
	public final static ListStyleType2 Circle = new ListStyleType2(VAR_Circle);
	
	public final static ListStyleType2 None = new ListStyleType2(VAR_None);
	
	public final static ListStyleType2 DecimalLeadingZero = new ListStyleType2(VAR_DecimalLeadingZero);
	
	public final static ListStyleType2 LowerGreek = new ListStyleType2(VAR_LowerGreek);
	
	public final static ListStyleType2 LowerLatin = new ListStyleType2(VAR_LowerLatin);
	
	public final static ListStyleType2 UpperLatin = new ListStyleType2(VAR_UpperLatin);
	
	public final static ListStyleType2 Hebrew = new ListStyleType2(VAR_Hebrew);
	
	public final static ListStyleType2 Armenian = new ListStyleType2(VAR_Armenian);
	
	public final static ListStyleType2 Georgian = new ListStyleType2(VAR_Georgian);
	
	public final static ListStyleType2 CjkIdeographic = new ListStyleType2(VAR_CjkIdeographic);
	
	public final static ListStyleType2 Hiragana = new ListStyleType2(VAR_Hiragana);
	
	public final static ListStyleType2 Katakana = new ListStyleType2(VAR_Katakana);
	
	public final static ListStyleType2 HiraganaIroha = new ListStyleType2(VAR_HiraganaIroha);
	
	public final static ListStyleType2 KatakanaIroha = new ListStyleType2(VAR_KatakanaIroha);
	
	public final static ListStyleType2 Default = new ListStyleType2(VAR_Default);

	/**
	 * Private, so the static instances above are the only ones; the value is passed to the Enums
	 * base constructor.
	 */
	private ListStyleType2(int value)
	{
		super(value);
	}
	

	@Override
	public String getName()
	{
		// Table indices do not follow constant order. Numeric (value 4) reads entry 3, and
		// AlphabeticUppercase (value 0) reads entry 20. The 22 cases use 22 distinct indices
		// covering 0 to 21. Any other value returns its decimal string, for example "42".
		switch (getValue())
		{
			case ListStyleType2.VAR_AlphabeticUppercase:
				return (decodedNames[20]);
				
			case ListStyleType2.VAR_AlphabeticLowercase:
				return (decodedNames[1]);
				
			case ListStyleType2.VAR_RomanUppercase:
				return (decodedNames[6]);
				
			case ListStyleType2.VAR_RomanLowercase:
				return (decodedNames[4]);
				
			case ListStyleType2.VAR_UpperLatin:
				return (decodedNames[12]);
				
			case ListStyleType2.VAR_LowerLatin:
				return (decodedNames[19]);
				
			case ListStyleType2.VAR_Numeric:
				return (decodedNames[3]);
				
			case ListStyleType2.VAR_Disc:
				return (decodedNames[18]);
				
			case ListStyleType2.VAR_Square:
				return (decodedNames[8]);
				
			case ListStyleType2.VAR_Circle:
				return (decodedNames[17]);
				
			case ListStyleType2.VAR_DecimalLeadingZero:
				return (decodedNames[10]);
				
			case ListStyleType2.VAR_Katakana:
				return (decodedNames[0]);
				
			case ListStyleType2.VAR_Hiragana:
				return (decodedNames[16]);
				
			case ListStyleType2.VAR_CjkIdeographic:
				return (decodedNames[2]);
				
			case ListStyleType2.VAR_Georgian:
				return (decodedNames[21]);
				
			case ListStyleType2.VAR_Hebrew:
				return (decodedNames[7]);
				
			case ListStyleType2.VAR_None:
				return (decodedNames[13]);
				
			case ListStyleType2.VAR_KatakanaIroha:
				return (decodedNames[5]);
				
			case ListStyleType2.VAR_Armenian:
				return (decodedNames[14]);
				
			case ListStyleType2.VAR_HiraganaIroha:
				return (decodedNames[11]);
				
			case ListStyleType2.VAR_LowerGreek:
				return (decodedNames[9]);
				
			case ListStyleType2.VAR_Default:
				return (decodedNames[15]);
				
			default:
				return (String.valueOf(this.getValue()));
		}
		
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality rests only on the int value, so distinct objects with the same value are equal;
		// null or any other type is unequal.
		if (obj instanceof ListStyleType2)
		{
			return ((ListStyleType2) obj).getValue() == getValue();
		} 
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Only one-character input is altered, by XORing its single char with 0x4d; longer input comes
	 * back as its plain char array.
	 */
	private static char[] toXorChars(String text)
	{
		char[] retVal = text.toCharArray();
		if(retVal.length == 1)
			retVal[0] ^= 0x4d;
		return retVal;
	}
	
	/**
	 * XORs each character with the seed and with one of seven fixed values chosen by position
	 * modulo 7, so the pattern repeats every seven characters. Example: with seed 99, position 8
	 * uses 99 ^ 113. The passed array is modified in place, and the result is interned.
	 */
	private static String decrypt(int dcSeed, char[] resourceChars)
	{
		char[] chars = resourceChars;
		int dcSeedBackup = dcSeed;
		int charsLen = chars.length;
		for (int i = 0; i < charsLen; i++)
		{
			int val = chars[i];
			// Resetting from the backup each pass keeps the seed identical for every character.
			dcSeed = dcSeedBackup;
			switch (i % 7)
			{
				case 0:
					val ^= dcSeed ^ 5;
					break;
				case 1:
					val ^= dcSeed ^ 113;
					break;
				case 2:
					val ^= dcSeed ^ 3;
					break;
				case 3:
					val ^= dcSeed ^ 106;
					break;
				case 4:
					val ^= dcSeed ^ 119;
					break;
				case 5:
					val ^= dcSeed ^ 98;
					break;
				case 6:
					val ^= dcSeed ^ 77;
					break;
			}
			chars[i] = (char) val;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Runs during class initialisation, after the static instances above are created; getName
	 * reads the table only when called.
	 */
	private static final String[] decodedNames = decode();
	private static String[] decode()
	{
		String[] names = new String[22];
		// Pre-filling means a slot that no part writes to never holds null.
		java.util.Arrays.fill(names, "");
		int count = 0;
		String first = "";
		int firstLength = "".length();
		// The first part's length comes from this initial value rather than from the string.
		// Example: length 8 takes characters 0 to 7, index moves to 8, the char there gives the
		// next length, and the next part starts at 9.
		char partLength = '\b';
		int index = -1;
		while (!first.isEmpty())
		{
			index++;
			// count runs across both loops, so names from the second string fill the slots after
			// the first string's names. More than 22 parts in total would throw
			// ArrayIndexOutOfBoundsException.
			names[count++] = decrypt(99, toXorChars(first.substring(index, index + partLength)));
			// Stops once index reaches or passes the source length, so the last part needs no
			// trailing length character.
			if ((index += partLength) >= firstLength)
				break;
			// the length of the next part is stored in the character before it
			partLength = first.charAt(index);
		}
		String second = "";
		int secondLength = "".length();
		// The second string uses its own first-part length and seed 107 instead of 99.
		partLength = '\u0013';
		index = -1;
		while (!second.isEmpty())
		{
			index++;
			names[count++] = decrypt(107, toXorChars(second.substring(index, index + partLength)));
			if ((index += partLength) >= secondLength)
				break;
			partLength = second.charAt(index);
		}
		return names;
	}

}
