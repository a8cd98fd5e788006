package com.dravomex.dynamicpdf;

/**
 * The Placement class defines possible values for the placement of an element.
 */
public class Placement extends Enums {

  public static final int VAR_BLOCK = 0;
  public static final int VAR_INLINE = 1;
  public static final int VAR_BEFORE = 2;
  public static final int VAR_START = 3;
  public static final int VAR_END = 4;

  public static final Placement BLOCK;
  public static final Placement INLINE;
  public static final Placement BEFORE;
  public static final Placement START;
  public static final Placement END;

  private static final int signature1 = 43;
  private static final int[] offsets = new int[]{56, 14, 64, 115, 82, 4, 43};

  private static final String[] names;

  static {

    // Encoded enumerator names; every chunk after the first is preceded by its length
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String noname = "";
    int l = noname.length();
    int ss = 6, sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(45, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    noname = "";
    l = noname.length();
    ss = 5;
    sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(20, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    names = decoded;
  }

  static {
    BLOCK = new Placement(0);
    INLINE = new Placement(1);
    BEFORE = new Placement(2);
    START = new Placement(3);
    END = new Placement(4);
  }

  private Placement(int value) {
    super(value);
  }

  /**
   * Returns the name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String getName() {
    switch(getValue()) {
      case 0:
        return names[3];
      case 1:
        return names[0];
      case 2:
        return names[2];
      case 3:
        return names[4];
      case 4:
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
    if (obj instanceof Placement) {
      return ( ( (Placement) obj).getValue() == getValue());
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
