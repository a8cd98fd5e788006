/*
 * Defines six TextDecoration constants for codes 1, 5, 7, 9, 10 and 12 and gives each a display
 * name from the NAMES table. The static initializer fills NAMES by XOR-decoding packed strings
 * before it builds the constants. getName maps each known code to its own slot and returns the
 * decimal code for any other value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class TextDecoration extends Enums {

  public static final int CODE_5 = 5;

  public static final int CODE_7 = 7;

  public static final int CODE_9 = 9;

  public static final int CODE_10 = 10;

  public static final int CODE_12 = 12;

  public static final int CODE_1 = 1;

  public static final TextDecoration TYPE_5;

  public static final TextDecoration TYPE_7;

  public static final TextDecoration TYPE_9;

  public static final TextDecoration TYPE_10;

  public static final TextDecoration TYPE_12;

  public static final TextDecoration TYPE_1;

  private static final String[] NAMES;

  static {
    // Names are stored encoded in chunks; each chunk is followed by the length of the next one.
    String[] names = new String[6];
    // Every slot starts as an empty string, so any slot that no chunk fills still gives getName a
    // non-null value.
    java.util.Arrays.fill(names, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk's length is given here; later lengths are read from the packed string
    // itself.
    char chunkLength = '\u0012';
    // pos starts at -1 so the first increment lands on index 0; after each chunk pos sits on the
    // next length character, which the following increment skips.
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      names[count++] = decodeName(32, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '\u0013';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      // The second packed string uses its own key and keeps filling slots from the shared count.
      names[count++] = decodeName(109, toXorChars(packed2.substring(pos2, pos2 + chunkLength2)));
      if ((pos2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(pos2);
    }
    NAMES = names;
    TYPE_5 = new TextDecoration(CODE_5);
    TYPE_7 = new TextDecoration(CODE_7);
    TYPE_9 = new TextDecoration(CODE_9);
    TYPE_10 = new TextDecoration(CODE_10);
    TYPE_12 = new TextDecoration(CODE_12);
    TYPE_1 = new TextDecoration(CODE_1);
  }

  public TextDecoration(int value) {
    super(value);
  }

  @Override
  public String getName() {
    // Each of the six codes maps to a distinct slot, e.g. CODE_9 to NAMES[0], while a code such as
    // 2 returns "2".
    switch (getValue()) {
      case CODE_5:
        return NAMES[1];
      case CODE_7:
        return NAMES[2];
      case CODE_9:
        return NAMES[0];
      case CODE_10:
        return NAMES[3];
      case CODE_12:
        return NAMES[4];
      case CODE_1:
        return NAMES[5];
      default:
        return String.valueOf(getValue());
    }
  }

  private static char[] toXorChars(String clearString) {
    char[] chars = clearString.toCharArray();

      // Only single-character chunks are flipped with an extra mask; longer chunks pass through
      // unchanged.
      if (chars.length == 1) {
        chars[0] ^= (char) 2;
      }

    return chars;
  }

  private static String decodeName(int key, char[] chars) {

    for ( int i = 0, len = chars.length; i < len; i++) {

      // Each character is XORed with the key combined with a seven-entry table chosen by position,
      // so the pattern repeats every seven characters.
      chars[i] ^= ((char) (key ^  switch (i % 7) {
        case 0: yield (int) 115;
        case 1: yield (int) 25;
        case 2: yield (int) 70;
        case 3: yield (int) 125;
        case 4: yield (int) 49;
        case 5: yield (int) 85;
        default: yield (int) 2;
      }));

    }

    // Interning makes equal names share one String instance.
    return new String(chars).intern();
  }
}
