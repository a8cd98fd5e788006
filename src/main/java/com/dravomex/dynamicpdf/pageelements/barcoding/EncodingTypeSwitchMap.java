/*
 * Maps each AustraliaPostEncodingType ordinal to a small case number, 1 to 3, so a switch can
 * branch on ints. The array is sized from values(), so any constant without an entry keeps 0. Each
 * store is guarded by a NoSuchFieldError catch, so a missing constant leaves its slot at 0 instead
 * of failing class initialization.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class EncodingTypeSwitchMap
{
	static final int[] switchMap;
	static {
		switchMap = new int[AustraliaPostEncodingType.values().length];
		try {
			switchMap[AustraliaPostEncodingType.N.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}
		try {
			switchMap[AustraliaPostEncodingType.C.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}
		try {
			switchMap[AustraliaPostEncodingType.CUSTOM.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{}
	}
}
