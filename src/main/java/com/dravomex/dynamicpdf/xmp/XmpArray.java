/*
 * Collects string values, and dates turned into W3C text by DateUtil, in a growable array, then
 * writes them through an XmpWriter between an opening and a closing template chosen by the XmpMode
 * given to the constructor. The static block builds the template table once by splitting packed
 * text into length-prefixed parts and XOR-decoding each one. draw calls writeItems, which
 * XML-escapes each stored value and wraps it in per-item templates. If nothing was ever added,
 * draw writes nothing.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

public class XmpArray extends XmpCollection {
  /**
   * Backing store, created on the first add with length 1 and grown by ensureCapacity; only the
   * first count slots hold values.
   */
  private String[] values;
  private int count = 0;
  private XmpMode arrayForm;

  private static final String[] templates;

  // unpacks the length-prefixed encoded template strings
  static {
    // Every slot is prefilled so an index the loops never reach still holds a non-null string.
    String[] decoded = new String[8];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\r';
    int pos = -1;
    // pos starts at -1 so the first pos++ lands on index 0; later, pos++ steps past the length
    // char read at the end of the previous pass. For example, the first part spans '\r' (13)
    // chars, so substring(0, 13) is taken, pos becomes 13, the char at 13 gives the next length,
    // and the next part starts at 14.
    while (!packed.isEmpty()) {
      pos++;
      String part = decodeString(16, toXorChars(packed.substring(pos, pos + partLength)));
      decoded[index++] = part;
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    // The second packed sequence is decoded with a different key and keeps filling slots from the
    // current index.
    String packed2 = "";
    int packedLength2 = "".length();
    char partLength2 = '\r';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      String part = decodeString(33, toXorChars(packed2.substring(pos2, pos2 + partLength2)));
      decoded[index++] = part;
      if ((pos2 += partLength2) >= packedLength2) {
        break;
      }
      partLength2 = packed2.charAt(pos2);
    }
    templates = decoded;
  }

  XmpArray(XmpMode arrayForm) {
    this.arrayForm = arrayForm;
  }

  /**
   * add a String value to the XmpArray
   * 
   * @param value the value to add
   */
  public void add(String value) {
    if (values == null) {
      values = new String[1];
    }

    // Example: the first add keeps length 1, the second finds 1 - 1 = 0 free and grows to 2, and
    // the third grows to 4.
    ensureCapacity(1);

    values[count++] = value;
  }

  /**
   * add a Date value to the XmpArray
   * 
   * @param value the value to add
   */
  public void add(Date value) {
    if (values == null) {
      values = new String[1];
    }

    ensureCapacity(1);

    // The date is stored as text, so writeItems handles every entry the same way.
    values[count++] = DateUtil.w3cDate(value);
  }

  /**
   * get the size of the XmpArray *
   * 
   * @return the size
   */
  @Override
  public int size() {
    return count;
  }

  /**
   * draws the XmpArray *
   * 
   * @param writer the XmpWriter to write to
   */
  @Override
  public void draw(XmpWriter writer) {
    boolean b = XmpWriter.isEnabled();

    if (values != null) {
      // The mode value picks the template pair around the items: 0 uses slots 0 and 5, 1 uses 1
      // and 4, and 2 uses 6 and 2; any other value writes nothing.
      switch (arrayForm.getValue()) {
        case 0:
          writer.draw(templates[0]);
          writeItems(writer);
          writer.draw(templates[5]);
          if (b) {
            return;
          }
        case 1:
          writer.draw(templates[1]);
          writeItems(writer);
          writer.draw(templates[4]);

          if (b) {
            return;
          }
        case 2:
          writer.draw(templates[6]);
          writeItems(writer);
          writer.draw(templates[2]);
          break;
      }
    }
  }

  /**
   * Writes each of the first count values, XML-escaped, between templates 3 and 7.
   */
  private void writeItems(XmpWriter writer) {
    boolean b = XmpWriter.isDisabled();

    for (int i = 0; i < count; i++) {
      writer.draw(templates[3]);
      writer.draw(XmlEscaper.escapeXml(values[i]));
      writer.draw(templates[7]);
      if (b) {
        return;
      }
    }
  }

  /**
   * Doubles once, which is enough because both callers ask for a single slot.
   */
  private void ensureCapacity(int capacityToAdd) {
    if (values.length - count < capacityToAdd) {
      String[] hold = new String[values.length * 2];

      System.arraycopy(values, 0, hold, 0, values.length);

      values = hold;
    }
  }

  /**
   * A part of exactly one char gets an extra XOR with 49 before decodeString; longer parts pass
   * through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] value = str.toCharArray();
    if (value.length == 1) {
      value[0] = (char) (value[0] ^ 49);
    }
    return value;
  }

  /**
   * XORs each char in place with key combined with one of seven constants picked by position mod 7
   * (index 8 uses case 1), then interns the result.
   */
  private static String decodeString(int key, char[] value) {
    int len = value.length;

    int incr = key;

    for (int i = 0; i < len; i++) {
      int xorIndex = i % 7;
      switch (xorIndex) {
        case 0:
          value[i] = (char) (value[i] ^ (incr ^ 116));
          break;
        case 1:
          value[i] = (char) (value[i] ^ (incr ^ 98));
          break;
        case 2:
          value[i] = (char) (value[i] ^ (incr ^ 48));
          break;
        case 3:
          value[i] = (char) (value[i] ^ (incr ^ 67));
          break;
        case 4:
          value[i] = (char) (value[i] ^ (incr ^ 109));
          break;
        case 5:
          value[i] = (char) (value[i] ^ (incr ^ 29));
          break;
        default:
          value[i] = (char) (value[i] ^ (incr ^ 49));
          break;
      }
    }
    return new String(value).intern();
  }
}
