package com.dravomex.dynamicpdf;

/**
 *  Enumerator class used to indicate compatibility with specified PDF
 *  versions (1.3 through 2.0).
 */
public final class PdfVersion extends Enums {

  public static final int VAR_v1_3 = 13;
  public static final int VAR_v1_4 = 14;
  public static final int VAR_v1_5 = 15;
  public static final int VAR_v1_6 = 16;
  public static final int VAR_v1_7 = 17;
  public static final int VAR_v2_0 = 20;

  public static final PdfVersion v1_3;
  public static final PdfVersion v1_4;
  public static final PdfVersion v1_5;
  public static final PdfVersion v1_6;
  public static final PdfVersion v1_7;
  public static final PdfVersion v2_0;

  private static final int signature1 = 23;
  private static final int[] offsets = new int[]{45, 11, 69, 30, 91, 14, 23};

  private static final String[] names;

  static {

    // Encoded enumerator names; every chunk after the first is preceded by its length
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String noname = "";
    int l = noname.length();
    int ss = 4, sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(27, decodeChars(noname.substring(sn, sn + ss)));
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
      decoded[count++] = decodeString(83, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    names = decoded;
  }

  static {
    v1_3 = new PdfVersion(13);
    v1_4 = new PdfVersion(14);
    v1_5 = new PdfVersion(15);
    v1_6 = new PdfVersion(16);
    v1_7 = new PdfVersion(17);
    v2_0 = new PdfVersion(20);
  }

  private PdfVersion(int value) {
    super(value);
  }

  /**
   * Returns the name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String getName() {
    switch(getValue()) {
      case 13:
        return names[1];
      case 14:
        return names[0];
      case 15:
        return names[2];
      case 16:
        return names[3];
      case 17:
        return names[5];
      case 20:
        return names[4];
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
    if (obj instanceof PdfVersion) {
      return ( ( (PdfVersion) obj).getValue() == getValue());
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
