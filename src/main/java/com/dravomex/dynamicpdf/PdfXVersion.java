package com.dravomex.dynamicpdf;

/**
 * Enumerator class used to indicate compatibility with specified versions of PDF/X.
 */

public class PdfXVersion extends Enums {

  public static final int VAR_PDF_X_1_1999 = 0;
  public static final int VAR_PDF_X_1_2001 = 1;
  public static final int VAR_PDF_X_1a_2001 = 2;
  public static final int VAR_PDF_X_1a_2003 = 3;
  public static final int VAR_PDF_X_2_2003 = 4;
  public static final int VAR_PDF_X_3_2002 = 5;
  public static final int VAR_PDF_X_3_2003 = 6;
  public static final int VAR_NONE = 7;

  public static final PdfXVersion NONE;

  public static final PdfXVersion PDF_X_1_1999;
  public static final PdfXVersion PDF_X_1_2001;
  public static final PdfXVersion PDF_X_1a_2001;
  public static final PdfXVersion PDF_X_1a_2003;
  public static final PdfXVersion PDF_X_2_2003;
  public static final PdfXVersion PDF_X_3_2003;
  public static final PdfXVersion PDF_X_3_2002;

  private static final int signature1 = 60;
  private static final int[] offsets = new int[]{95, 5, 30, 16, 71, 45, 60};

  private static final String[] names;

  static {

    // Encoded enumerator names; every chunk after the first is preceded by its length
    String[] decoded = new String[8];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String noname = "";
    int l = noname.length();
    int ss = 12, sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(64, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    noname = "";
    l = noname.length();
    ss = 4;
    sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(67, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    names = decoded;
  }

  static {
    NONE = new PdfXVersion(7);

    PDF_X_1_1999 = new PdfXVersion(0);
    PDF_X_1_2001 = new PdfXVersion(1);
    PDF_X_1a_2001 = new PdfXVersion(2);
    PDF_X_1a_2003 = new PdfXVersion(3);
    PDF_X_2_2003 = new PdfXVersion(4);
    PDF_X_3_2003 = new PdfXVersion(6);
    PDF_X_3_2002 = new PdfXVersion(5);
  }

  private PdfXVersion(int value) {
    super(value);
  }

  /**
   * Returns the name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String getName() {
    switch(getValue()) {
      case 1:
        return names[0];
      case 0:
        return names[4];
      case 4:
        return names[1];
      case 6:
        return names[2];
      case 2:
        return names[3];
      case 3:
        return names[5];
      case 5:
        return names[7];
      case 7:
        return names[6];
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
    if (obj instanceof PdfXVersion) {
      return ( ( (PdfXVersion) obj).getValue() == getValue());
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
