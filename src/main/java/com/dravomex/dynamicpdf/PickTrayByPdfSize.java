package com.dravomex.dynamicpdf;

/**
 * The PickTrayByPdfSize class contains possible values for picking the paper tray by PDF page size.
 */

public class PickTrayByPdfSize extends Enums {

  public static final int VAR_VIEWERDEFAULT = 1;
  public static final int VAR_YES = 2;
  public static final int VAR_NO = 3;

  public static final PickTrayByPdfSize VIEWERDEFAULT;
  public static final PickTrayByPdfSize YES;
  public static final PickTrayByPdfSize NO;

  private static final int signature1 = 50;
  private static final int[] offsets = new int[]{37, 52, 25, 54, 83, 90, 50};

  private static final String[] names;

  static {

    // Encoded enumerator names; every chunk after the first is preceded by its length
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String noname = "";
    int l = noname.length();
    int ss = 3, sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(93, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    names = decoded;
  }

  static {
    VIEWERDEFAULT = new PickTrayByPdfSize(1);
    YES = new PickTrayByPdfSize(2);
    NO = new PickTrayByPdfSize(3);
  }

  private PickTrayByPdfSize(int value) {
    super(value);
  }

  /**
   * Returns the name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String getName() {
    switch(getValue()) {
      case 2:
        return names[0];
      case 1:
        return names[2];
      case 3:
        return names[1];
      default:
        return String.valueOf(getValue());
    }
  }


  /**
   * Returns true when the specified object is the same type and value as this
   * enumerator.
   *
   * @param obj	The object to compare to this enumerator.
   * @return boolean true if the specified object is the same type and value as
   * this enumerator.
   */
  public boolean equals(Object obj) {
    if (obj instanceof PickTrayByPdfSize) {
      return ( ( (PickTrayByPdfSize) obj).getValue() == getValue());
    }
    return false;
  }

  /**
   * Returns a printable name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String toString() {
    return getName();
  }

	private static char[] decodeChars(final String text) {
	char[] cs = text.toCharArray();
	if (cs.length == 1) {
	  cs[0] ^= (char)signature1;
	}
	return cs;
	}

	private static String decodeString(final int seed, final char[] cs) {
	char[] olds=cs;
	for (int i = 0, n = olds.length; i < n; ++i) {
	  olds[i] ^= seed^offsets[i%7];
	}
	return new String(olds).intern();
	}
}
