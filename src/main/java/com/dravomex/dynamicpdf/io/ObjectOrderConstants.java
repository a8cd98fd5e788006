/*
 * Page-order markers: UNSET sorts first, and values above ORDERED_LIMIT sort after every
 * page-numbered object.
 */
package com.dravomex.dynamicpdf.io;

public class ObjectOrderConstants {
	static final int UNSET_ORDER = Integer.MIN_VALUE;
    static final int ORDERED_LIMIT = 2147483544;
    public static final int UNASSOCIATED_OBJECTSORDER = 2147483645;
    static final int LAST_ORDER = 2147483646;
    public static final int FIRST_PAGEORDER = 2147483647;
}
