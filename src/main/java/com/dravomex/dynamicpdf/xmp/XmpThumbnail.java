/*
 * Holds thumbnails in four parallel arrays (width, height, format, Base64 text) that share one
 * count and grow together. add stores an entry only when both dimensions are positive and the
 * format and data are non-null. draw writes an outer template pair, and for each thumbnail opens a
 * description through XmpWriter.beginDescription and writes the height, width, format and data
 * between templates. The static block builds the fifteen-slot template table from length-prefixed,
 * XOR-encoded parts.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base64;

public class XmpThumbnail extends XmpDataType {
  /**
   * Index i in widths, heights, names and data describes the same thumbnail; only indexes below
   * count are valid.
   */
  private int[] widths;
  private int[] heights;
  private String[] names;
  private String[] data;
  private int count = 0;

  private static final String[] templates;

  // unpacks the length-prefixed encoded template strings
  static {
    String[] decoded = new String[15];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0012';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      String part = decodeString(17, toXorChars(packed.substring(pos, pos + partLength)));
      decoded[index++] = part;
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    // The first part of the second sequence spans '"' (34) chars.
    char partLength2 = '"';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      String part = decodeString(85, toXorChars(packed2.substring(pos2, pos2 + partLength2)));
      decoded[index++] = part;
      if ((pos2 += partLength2) >= packedLength2) {
        break;
      }
      partLength2 = packed2.charAt(pos2);
    }
    templates = decoded;
  }

  XmpThumbnail() {
  }

  /**
   * add a thumbnail to the XmpThumbnail
   * 
   * @param width the width of the thumbnail
   * @param height the height of the thumbnail
   * @param format the format of the thumbnail
   * @param data the binary data of the thumbnail
   */
  public void add(int width, int height, String format, byte[] data) {
    // All four arrays are allocated together on the first call, keyed on data being null, even
    // when the entry is then rejected.
    if (this.data == null) {
      this.widths = new int[1];
      this.heights = new int[1];
      this.names = new String[1];
      this.data = new String[1];
    }

    // Rejected input, such as width 0, stores nothing and leaves count unchanged.
    if (width > 0 && height > 0 && format != null && data != null) {
      ensureCapacity(1);

      this.widths[count] = width;
      this.heights[count] = height;
      this.names[count] = format;
      // The bytes are Base64-encoded at add time, so draw only writes text.
      this.data[count] = Base64.encode(data);

      count++;
    }
  }

  /**
   * draw the XmpThumbnail *
   * 
   * @param writer the XmpWriter to draw to
   */
  @Override
  public void draw(XmpWriter writer) {
    boolean b = XmpWriter.isDisabled();

    // Nothing is written until add has run at least once; if every add was rejected, only
    // templates 11 and 12 are written, with no entries between them.
    if (data != null && names != null) {
      writer.draw(templates[11]);
      for (int i = 0; i < count; i++) {
        writer.draw(templates[14]);
        writer.beginDescription(templates[13], templates[5]);
        // Height comes before width; the ints are appended in decimal by string concatenation.
        writer.draw(templates[7] + heights[i] + templates[0]);
        writer.draw(templates[9] + widths[i] + templates[6]);
        writer.draw(templates[3] + names[i] + templates[4]);
        writer.draw(templates[10] + data[i] + templates[8]);
        writer.draw(templates[1]);
        writer.draw(templates[2]);
        if (b) {
          break;
        }
      }
      writer.draw(templates[12]);
    }
  }

  private void ensureCapacity(int capacityToAdd) {
    // Only widths is checked because all four arrays always share one length; for example, lengths
    // grow 1, then 2, then 4.
    if (widths.length - count < capacityToAdd) {
      int[] hold = new int[widths.length * 2];
      int[] hold1 = new int[heights.length * 2];
      String[] hold2 = new String[names.length * 2];
      String[] hold3 = new String[data.length * 2];

      System.arraycopy(widths, 0, hold, 0, widths.length);
      System.arraycopy(heights, 0, hold1, 0, heights.length);
      System.arraycopy(names, 0, hold2, 0, names.length);
      System.arraycopy(data, 0, hold3, 0, data.length);

      widths = hold;
      heights = hold1;
      names = hold2;
      data = hold3;
    }
  }

  /**
   * A single-char part gets an extra XOR with 90 before decodeString; longer parts are unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] value = str.toCharArray();
    if (value.length == 1) {
      value[0] = (char) (value[0] ^ 90);
    }
    return value;
  }

  /**
   * XORs each char with key combined with one of seven constants chosen by position mod 7, then
   * interns the decoded template.
   */
  private static String decodeString(int key, char[] value) {
    int len = value.length;

    int incr = key;

    for (int i = 0; i < len; i++) {
      int xorIndex = i % 7;
      switch (xorIndex) {
        case 0:
          value[i] = (char) (value[i] ^ (incr ^ 54));
          break;
        case 1:
          value[i] = (char) (value[i] ^ (incr ^ 12));
          break;
        case 2:
          value[i] = (char) (value[i] ^ (incr ^ 92));
          break;
        case 3:
          value[i] = (char) (value[i] ^ (incr ^ 2));
          break;
        case 4:
          value[i] = (char) (value[i] ^ (incr ^ 90));
          break;
        case 5:
          value[i] = (char) (value[i] ^ (incr ^ 51));
          break;
        default:
          value[i] = (char) (value[i] ^ (incr ^ 90));
          break;
      }
    }
    return new String(value).intern();
  }
}
