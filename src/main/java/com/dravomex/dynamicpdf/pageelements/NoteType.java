package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public final class NoteType extends Enums
{
  public static final int VAR_COMMENT = 0;
  public static final int VAR_HELP = 1;
  public static final int VAR_INSERT = 2;
  public static final int VAR_KEY = 3;
  public static final int VAR_NEW_PARAGRAPH = 4;
  public static final int VAR_NOTE = 5;
  public static final int VAR_PARAGRAPH = 6;
  public static final int VAR_NONE = 7;
  public static final NoteType COMMENT;
  public static final NoteType HELP;
  public static final NoteType INSERT;
  public static final NoteType KEY;
  public static final NoteType NEW_PARAGRAPH;
  public static final NoteType NOTE;
  public static final NoteType PARAGRAPH;
  public static final NoteType NONE;
  private static final String[] names;

  private NoteType(int value)
  {
    super(value);
  }

  @Override
  public String getName() {
    switch (getValue())
    {
    case 0:
      return names[7];
    case 1:
      return names[2];
    case 2:
      return names[4];
    case 3:
      return names[3];
    case 4:
      return names[6];
    case 5:
      return names[1];
    case 6:
      return names[5];
    case 7:
      return names[0];
    }

    return String.valueOf(getValue());
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof NoteType)) {
      return (((NoteType)obj).getValue() == getValue());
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
      String name = decodeString(42, decodeChars(cargo.substring(blockIndex, blockIndex + blockLength)));
      decoded[namesIndex++] = name;
      if ((blockIndex += blockLength) >= cargoLength) {
        break;
      }
      blockLength = cargo.charAt(blockIndex);
    }
    String secondCargo = "";
    int secondCargoLength = "".length();
    char secondBlockLength = '\f';
    int secondBlockIndex = -1;
    while (!secondCargo.isEmpty()) {
      secondBlockIndex++;
      String name = decodeString(26, decodeChars(secondCargo.substring(secondBlockIndex, secondBlockIndex + secondBlockLength)));
      decoded[namesIndex++] = name;
      if ((secondBlockIndex += secondBlockLength) >= secondCargoLength) {
        break;
      }
      secondBlockLength = secondCargo.charAt(secondBlockIndex);
    }
    names = decoded;
    COMMENT = new NoteType(0);

    HELP = new NoteType(1);

    INSERT = new NoteType(2);

    KEY = new NoteType(3);

    NEW_PARAGRAPH = new NoteType(4);

    NOTE = new NoteType(5);

    PARAGRAPH = new NoteType(6);

    NONE = new NoteType(7);
  }

  private static char[] decodeChars(String cargo) {
    char[] key = cargo.toCharArray();
    if (key.length == 1)
      key[0] = (char)(key[0] ^ 0x46);
    return key;
  }

  // XORs each char with keyBy and a mask picked by its position
  private static String decodeString(int keyBy, char[] keyCargo) {
    for (int index = 0; index < keyCargo.length; index++) {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 29;
        break;
      case 1:
        mask = 54;
        break;
      case 2:
        mask = 42;
        break;
      case 3:
        mask = 86;
        break;
      case 4:
        mask = 101;
        break;
      case 5:
        mask = 94;
        break;
      default:
        mask = 70;
      }
      keyCargo[index] = (char)(keyCargo[index] ^ (keyBy ^ mask));
    }
    return new String(keyCargo).intern();
  }
}
