package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.ArrayList;

public class XmpLangAltList extends XmpCollection {
  private ArrayList entries;
  private String defaultText = "";

  private static final String[] templates;

  // unpacks the length-prefixed encoded template strings
  static {
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0002';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      String part = decodeString(95, toXorChars(packed.substring(pos, pos + partLength)));
      decoded[index++] = part;
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char partLength2 = '\u000e';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      String part = decodeString(71, toXorChars(packed2.substring(pos2, pos2 + partLength2)));
      decoded[index++] = part;
      if ((pos2 += partLength2) >= packedLength2) {
        break;
      }
      partLength2 = packed2.charAt(pos2);
    }
    templates = decoded;
  }

  XmpLangAltList() {
  }

  /**
   * add a lang to the LangAltList
   * 
   * @param lang The language
   * @param altText The text to express in the lang
   */
  public void addLang(String lang, String altText) {
    if (entries == null) {
      entries = new ArrayList();
    }

    entries.add(new LangAltEntry(lang, altText));
  }

  /**
   * set the default text of the LangAltList
   * 
   * @param text the default text
   */
  public void setDefault(String text) {
    defaultText = text;
  }

  /**
   * returns the size of the LangAltList *
   * 
   * @return the size
   */
  @Override
  public int size() {
    return entries.size();
  }

  /**
   * draws the LangAltList *
   * 
   * @param writer the XmpWriter to draw to
   */
  @Override
  public void draw(XmpWriter writer) {
    boolean b = XmpWriter.isDisabled();

    writer.draw(templates[2]);

    if (defaultText.equals("") && writer.getTitle() != null) {
      defaultText = writer.getTitle();
    }

    writer.draw(templates[1] + XmlEscaper.escapeXml(defaultText) + templates[3]);

    LangAltEntry entry;

    if (entries != null) {
      for (int i = 0; i < entries.size(); i++) {
        entry = (LangAltEntry) entries.get(i);
        writer.draw(templates[4] + entry.getLang() + templates[0]
            + XmlEscaper.escapeXml(entry.getText()) + templates[6]);
        if (b) {
          break;
        }
      }
    }

    writer.draw(templates[5]);
  }

  private static char[] toXorChars(String str) {
    char[] value = str.toCharArray();
    if (value.length == 1) {
      value[0] = (char) (value[0] ^ 88);
    }
    return value;
  }

  private static String decodeString(int key, char[] value) {
    int len = value.length;

    int incr = key;

    for (int i = 0; i < len; i++) {
      int xorIndex = i % 7;
      switch (xorIndex) {
        case 0:
          value[i] = (char) (value[i] ^ (incr ^ 75));
          break;
        case 1:
          value[i] = (char) (value[i] ^ (incr ^ 60));
          break;
        case 2:
          value[i] = (char) (value[i] ^ (incr ^ 77));
          break;
        case 3:
          value[i] = (char) (value[i] ^ (incr ^ 92));
          break;
        case 4:
          value[i] = (char) (value[i] ^ (incr ^ 97));
          break;
        case 5:
          value[i] = (char) (value[i] ^ (incr ^ 48));
          break;
        default:
          value[i] = (char) (value[i] ^ (incr ^ 88));
          break;
      }
    }
    return new String(value).intern();
  }
}
