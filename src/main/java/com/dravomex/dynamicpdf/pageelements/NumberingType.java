package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class NumberingType extends Enums
{
  public static final int VAR_NUMERIC = 0;
  public static final int VAR_ALPHABETIC_LOWER_CASE = 1;
  public static final int VAR_ALPHABETIC_UPPER_CASE = 2;
  public static final int VAR_SHORTENED_ALPHABETIC_LOWER_CASE = 3;
  public static final int VAR_SHORTENED_ALPHABETIC_UPPER_CASE = 4;
  public static final int VAR_ROMAN_LOWER_CASE = 5;
  public static final int VAR_ROMAN_UPPER_CASE = 6;
  public static final int VAR_NONE = 7;
  public static final NumberingType NUMERIC;
  public static final NumberingType ALPHABETIC_LOWER_CASE;
  public static final NumberingType ALPHABETIC_UPPER_CASE;
  public static final NumberingType SHORTENED_ALPHABETIC_LOWER_CASE;
  public static final NumberingType SHORTENED_ALPHABETIC_UPPER_CASE;
  public static final NumberingType ROMAN_LOWER_CASE;
  public static final NumberingType ROMAN_UPPER_CASE;
  public static final NumberingType NONE;
  private static final String[] names;

  private NumberingType(int value)
  {
    super(value);
  }

  @Override
  public String getName() {
    switch (getValue())
    {
    case 0:
      return names[3];
    case 1:
      return names[7];
    case 2:
      return names[4];
    case 3:
      return names[5];
    case 4:
      return names[6];
    case 5:
      return names[1];
    case 6:
      return names[2];
    case 7:
      return names[0];
    }

    return String.valueOf(getValue());
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof NumberingType)) {
      return (((NumberingType)obj).getValue() == getValue());
    }
    return false;
  }

  @Override
  public String toString()
  {
    return getName();
  }

  // each cargo holds encoded names, every block preceded by its length
  static {
    String[] decoded = new String[8];
    java.util.Arrays.fill(decoded, "");
    int namesIndex = 0;
    String cargo = "";
    int cargoLength = "".length();
    char blockLength = '\u0004';
    int blockIndex = -1;
    while (!cargo.isEmpty()) {
      blockIndex++;
      String name = decodeString(69, decodeChars(cargo.substring(blockIndex, blockIndex + blockLength)));
      decoded[namesIndex++] = name;
      if ((blockIndex += blockLength) >= cargoLength) {
        break;
      }
      blockLength = cargo.charAt(blockIndex);
    }
    String secondCargo = "";
    int secondCargoLength = "".length();
    char secondBlockLength = '\u001c';
    int secondBlockIndex = -1;
    while (!secondCargo.isEmpty()) {
      secondBlockIndex++;
      String name = decodeString(100, decodeChars(secondCargo.substring(secondBlockIndex, secondBlockIndex + secondBlockLength)));
      decoded[namesIndex++] = name;
      if ((secondBlockIndex += secondBlockLength) >= secondCargoLength) {
        break;
      }
      secondBlockLength = secondCargo.charAt(secondBlockIndex);
    }
    names = decoded;
    NUMERIC = new NumberingType(0);

    ALPHABETIC_LOWER_CASE = new NumberingType(1);

    ALPHABETIC_UPPER_CASE = new NumberingType(2);

    SHORTENED_ALPHABETIC_LOWER_CASE = new NumberingType(3);

    SHORTENED_ALPHABETIC_UPPER_CASE = new NumberingType(4);

    ROMAN_LOWER_CASE = new NumberingType(5);

    ROMAN_UPPER_CASE = new NumberingType(6);

    NONE = new NumberingType(7);
  }

  private static char[] decodeChars(String cargo) {
    char[] key = cargo.toCharArray();
    if (key.length == 1)
      key[0] = (char)(key[0] ^ 0x7B);
    return key;
  }

  // XORs each char with keyBy and a mask picked by its position
  private static String decodeString(int keyBy, char[] keyCargo) {
    for (int index = 0; index < keyCargo.length; index++) {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 123;
        break;
      case 1:
        mask = 93;
        break;
      case 2:
        mask = 74;
        break;
      case 3:
        mask = 47;
        break;
      case 4:
        mask = 112;
        break;
      case 5:
        mask = 101;
        break;
      default:
        mask = 123;
      }
      keyCargo[index] = (char)(keyCargo[index] ^ (keyBy ^ mask));
    }
    return new String(keyCargo).intern();
  }
}
