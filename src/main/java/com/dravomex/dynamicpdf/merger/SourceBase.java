/*
 * Abstract base for sources that hand out an InputSource2 through createReader. It owns a static
 * string-array lookup table that is shared with other classes through its static getter and
 * setter.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the source base class</p> 
 */
public abstract class SourceBase {
	static {
		// Runs once at class load and installs a four-slot array only if no table has been set
		// yet.
		if (getLookupTable() == null) {
			setLookupTable(new String[4]);
		}
	}

	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	SourceBase() {
	}

	public abstract InputSource2 createReader();

	private static String[] lookupTable;

	public static void setLookupTable(String[] table) {
		lookupTable = table;
	}

	public static String[] getLookupTable() {
		return lookupTable;
	}
}
