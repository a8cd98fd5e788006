package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the different border thicknesses of a form element.
 */
public final class BorderThickness 
    extends Enums 
{

  // region Constants
  public static final int VAR_THIN = 1;
  public static final int VAR_MEDIUM = 2;
  public static final int VAR_THICK = 3;
  
  public static final BorderThickness THIN = new BorderThickness(VAR_THIN);
  public static final BorderThickness MEDIUM = new BorderThickness(VAR_MEDIUM);
  public static final BorderThickness THICK = new BorderThickness(VAR_THICK);
  // endregion
  
  // region Static area
  
  // names
  private static final String[] names;
  static {
    String[] _names = new String[3];
    java.util.Arrays.fill(_names, "");
    int _nameCount = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u0005';
    int index = -1;
    // Each part is preceded by its length
    while (!packed.isEmpty()) {
      index++;
      String part = decode(6, unmask(packed.substring(index, index + partLength)));
      _names[_nameCount++] = part;
      if ((index += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(index);
    }
    names = _names;    
  }  
  // endregion
  
  private BorderThickness(int value) 
  {
    super(value);
  }
  
  @Override
  public String getName() {
    switch (this.getValue()) {
      case VAR_THIN:
        return names[1];
      case VAR_MEDIUM:
        return names[2];
      case VAR_THICK:
        return names[0];
      default:
        return String.valueOf(this.getValue());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BorderThickness) {
      return (((BorderThickness)obj).getValue() == this.getValue());
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return this.getName();
  }

  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x72;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 37;
          break;
        case 4:
          mask = 52;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 114;
          break;
      }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
}
