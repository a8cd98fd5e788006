package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class VerticalAlignment extends Enums {

  public static final int CODE_0 = 0;

  public static final int CODE_1 = 1;

  public static final int CODE_2 = 2;

  public static final int CODE_3 = 3;

  public static final int CODE_4 = 4;

  public static final VerticalAlignment TYPE_0;

  public static final VerticalAlignment TYPE_1;

  public static final VerticalAlignment TYPE_2;

  public static final VerticalAlignment TYPE_3;

  public static final VerticalAlignment TYPE_4;

  private static final String[] NAMES;

  static {
    // Names are stored encoded in chunks; each chunk is followed by the length of the next one.
    String[] names = new String[5];
    java.util.Arrays.fill(names, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      names[count++] = decodeName(15, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '\u0002';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      names[count++] = decodeName(22, toXorChars(packed2.substring(pos2, pos2 + chunkLength2)));
      if ((pos2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(pos2);
    }
    NAMES = names;
    TYPE_0 = new VerticalAlignment(CODE_0);
    TYPE_1 = new VerticalAlignment(CODE_1);
    TYPE_2 = new VerticalAlignment(CODE_2);
    TYPE_3 = new VerticalAlignment(CODE_3);
    TYPE_4 = new VerticalAlignment(CODE_4);
  }

  public VerticalAlignment(int value) {
    super(value);
  }

  @Override
  public String getName() {
    switch (getValue()) {
      case CODE_0:
        return NAMES[2];
      case CODE_1:
        return NAMES[1];
      case CODE_2:
        return NAMES[3];
      case CODE_3:
        return NAMES[4];
      case CODE_4:
        return NAMES[0];
      default:
        return String.valueOf(getValue());
    }
  }

  private static char[] toXorChars(String clearString) {
    char[] chars = clearString.toCharArray();

      if (chars.length == 1) {
        chars[0] ^= (char) 59;
      }

    return chars;
  }

  private static String decodeName(int key, char[] chars) {

    for ( int i = 0, len = chars.length; i < len; i++) {

      chars[i] ^= ((char) (key ^  switch (i % 7) {
        case 0: yield (int) 11;
        case 1: yield (int) 102;
        case 2: yield (int) 57;
        case 3: yield (int) 114;
        case 4: yield (int) 63;
        case 5: yield (int) 68;
        default: yield (int) 59;
      }));

    }

    return new String(chars).intern();
  }
}
