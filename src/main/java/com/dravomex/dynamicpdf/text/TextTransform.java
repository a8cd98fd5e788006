/*
 * Defines thirteen TextTransform constants, codes 0 through 6 and 16 through 21, each named
 * through the NAMES table. The static initializer decodes packed strings into NAMES and only then
 * builds the constants. getName maps every known code to a distinct slot and falls back to the
 * decimal code.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class TextTransform extends Enums {

  public static final int CODE_0 = 0;

  public static final int CODE_1 = 1;

  public static final int CODE_2 = 2;

  public static final int CODE_3 = 3;

  public static final int CODE_4 = 4;

  public static final int CODE_5 = 5;

  public static final int CODE_6 = 6;

  public static final int CODE_16 = 16;

  public static final int CODE_17 = 17;

  public static final int CODE_18 = 18;

  public static final int CODE_19 = 19;

  public static final int CODE_20 = 20;

  public static final int CODE_21 = 21;

  public static final TextTransform TYPE_0;

  public static final TextTransform TYPE_1;

  public static final TextTransform TYPE_2;

  public static final TextTransform TYPE_3;

  public static final TextTransform TYPE_4;

  public static final TextTransform TYPE_5;

  public static final TextTransform TYPE_6;

  public static final TextTransform TYPE_16;

  public static final TextTransform TYPE_17;

  public static final TextTransform TYPE_18;

  public static final TextTransform TYPE_19;

  public static final TextTransform TYPE_20;

  public static final TextTransform TYPE_21;

  private static final String[] NAMES;

  static {
    // Names are stored encoded in chunks; each chunk is followed by the length of the next one.
    String[] names = new String[13];
    // Every slot starts as an empty string, so getName never returns null for a known code even
    // when no chunk fills its slot.
    java.util.Arrays.fill(names, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk's length is given here; later lengths are read from the packed string
    // itself.
    char chunkLength = '\u0011';
    // pos starts at -1 so the first increment lands on index 0; after each chunk pos sits on the
    // length character, which the next increment skips.
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      names[count++] = decodeName(10, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '\f';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      // The second packed string uses its own key and continues from the shared count, so its
      // names follow the first string's in NAMES.
      names[count++] = decodeName(24, toXorChars(packed2.substring(pos2, pos2 + chunkLength2)));
      if ((pos2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(pos2);
    }
    NAMES = names;
    TYPE_0 = new TextTransform(CODE_0);
    TYPE_1 = new TextTransform(CODE_1);
    TYPE_2 = new TextTransform(CODE_2);
    TYPE_3 = new TextTransform(CODE_3);
    TYPE_4 = new TextTransform(CODE_4);
    TYPE_5 = new TextTransform(CODE_5);
    TYPE_6 = new TextTransform(CODE_6);
    TYPE_16 = new TextTransform(CODE_16);
    TYPE_17 = new TextTransform(CODE_17);
    TYPE_18 = new TextTransform(CODE_18);
    TYPE_19 = new TextTransform(CODE_19);
    TYPE_20 = new TextTransform(CODE_20);
    TYPE_21 = new TextTransform(CODE_21);
  }

  public TextTransform(int value) {
    super(value);
  }

  @Override
  public String getName() {
    // The thirteen codes map onto all thirteen slots with no repeats; e.g. CODE_18 returns
    // NAMES[12], and an undefined code such as 7 returns "7".
    switch (getValue()) {
      case CODE_0:
        return NAMES[5];
      case CODE_1:
        return NAMES[3];
      case CODE_2:
        return NAMES[6];
      case CODE_3:
        return NAMES[7];
      case CODE_4:
        return NAMES[2];
      case CODE_5:
        return NAMES[10];
      case CODE_6:
        return NAMES[9];
      case CODE_16:
        return NAMES[1];
      case CODE_17:
        return NAMES[4];
      case CODE_18:
        return NAMES[12];
      case CODE_19:
        return NAMES[11];
      case CODE_20:
        return NAMES[0];
      case CODE_21:
        return NAMES[8];
      default:
        return String.valueOf(getValue());
    }
  }

  private static char[] toXorChars(String clearString) {
    char[] chars = clearString.toCharArray();

      // Only single-character chunks get this extra mask; longer chunks reach decodeName
      // unchanged.
      if (chars.length == 1) {
        chars[0] ^= (char) 4;
      }

    return chars;
  }

  private static String decodeName(int key, char[] chars) {

    for ( int i = 0, len = chars.length; i < len; i++) {

      // Each character is XORed with the key combined with a seven-entry table chosen by position,
      // so the pattern repeats every seven characters.
      chars[i] ^= ((char) (key ^  switch (i % 7) {
        case 0: yield (int) 40;
        case 1: yield (int) 52;
        case 2: yield (int) 106;
        case 3: yield (int) 67;
        case 4: yield (int) 113;
        case 5: yield (int) 78;
        default: yield (int) 4;
      }));

    }

    // Interning lets equal decoded names share one String instance.
    return new String(chars).intern();
  }
}
