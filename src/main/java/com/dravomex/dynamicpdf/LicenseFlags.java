package com.dravomex.dynamicpdf;

/**
 * Defines flags used for determining features available in a package.
 */
public class LicenseFlags {

	/**
	 * Unlicensed.
	 */
	static public final int GENERATOR_COMMUNITY = 0;

	/**
	 * Generator Professional edition.
	 */
	static public final int GENERATOR_PROFESSIONAL = 1;

	/**
	 * Generator Enterprise edition.
	 */
	static public final int GENERATOR_ENTERPRISE = 3;

	/**
	 * Merger Standard edition.
	 */
	static public final int MERGER_STANDARD = 4;
	
	/**
	 * Merger Professional edition.
	 */
	static public final int MERGER_PROFESSIONAL = 13;
	
	/**
	 * Merger Enterprise edition.
	 */
	static public final int MERGER_ENTERPRISE = 31;
	
	static private int[] flags;
	static {
		if (LicenseFlags.getFlags() != null)
			LicenseFlags.setFlags(new int[1]);
	}
	
	static public void setFlags(int[] flags) {
		LicenseFlags.flags = flags;
	}
	
	static public int[] getFlags() {
		return flags;
	}

}
