package com.dravomex.dynamicpdf;

public class ResourceType extends Enums {

  public static final int VAR_PAGECONTENTS = 0;
  public static final int VAR_ANNOTATION = 32;
  public static final int VAR_DEFAULT = 64;
  public static final int VAR_XOBJECT = 96;
  public static final int VAR_FONT = 112;
  public static final int VAR_MERGERFONT = 128;

  public static final ResourceType PAGECONTENTS;
  public static final ResourceType ANNOTATION;
  public static final ResourceType DEFAULT;
  public static final ResourceType XOBJECT;
  public static final ResourceType FONT;
  public static final ResourceType MERGERFONT;

  private static final int signature1 = 123;
  private static final int[] offsets = new int[]{62, 121, 61, 18, 95, 96, 123};

  private static final String[] names;

  static {

    // Encoded enumerator names; every chunk after the first is preceded by its length
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String noname = "";
    int l = noname.length();
    int ss = 10, sn = -1;
    while (!noname.isEmpty()) {
      sn = sn + 1;
      decoded[count++] = decodeString(68, decodeChars(noname.substring(sn, sn + ss)));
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
      decoded[count++] = decodeString(43, decodeChars(noname.substring(sn, sn + ss)));
      if ((sn += ss) >= l) {
        break;
      }
      ss = noname.charAt(sn);
    }
    names = decoded;
  }

  static {
    PAGECONTENTS = new ResourceType(0);
    ANNOTATION = new ResourceType(32);
    DEFAULT = new ResourceType(64);
    XOBJECT = new ResourceType(96);
    FONT = new ResourceType(112);
    MERGERFONT = new ResourceType(128);
  }

  private ResourceType(int value) {
    super(value);
  }

  /**
   * Returns the name of the enumerator.
   * @return String containing the name of the enumerator.
   */
  public String getName() {
    switch(getValue()) {
      case 64:
        return names[2];
      case 112:
        return names[4];
      case 0:
        return names[5];
      case 32:
        return names[0];
      case 128:
        return names[1];
      case 96:
        return names[3];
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
    if (obj instanceof ResourceType) {
      return ( ( (ResourceType) obj).getValue() == getValue());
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
