/*
 * Stores jobs as id, name and URL text triples in one flat array and writes them through an
 * XmpWriter. draw wraps all entries in templates 7 and 8, and writeEntries walks the triples,
 * writing each field between templates. size reports whole triples, not raw slots. The static
 * block builds the eleven-slot template table once from length-prefixed, XOR-encoded parts.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

public class XmpJob extends XmpCollection {
  /**
   * Flat layout: slots 3k, 3k+1 and 3k+2 hold the id, name and URL text of job k.
   */
  private String[] values;
  private int count = 0;

  private static final String[] templates;

  // unpacks the length-prefixed encoded template strings
  static {
    String[] decoded = new String[11];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    // The first packed part spans 18 chars; each later length is read from the char that follows
    // the previous part.
    char partLength = '\u0012';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      String part = decodeString(41, toXorChars(packed.substring(pos, pos + partLength)));
      decoded[index++] = part;
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char partLength2 = '\u0018';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      String part = decodeString(49, toXorChars(packed2.substring(pos2, pos2 + partLength2)));
      decoded[index++] = part;
      if ((pos2 += partLength2) >= packedLength2) {
        break;
      }
      partLength2 = packed2.charAt(pos2);
    }
    templates = decoded;
  }

  XmpJob() {
  }

  /**
   * add a job to the XmpJob
   * 
   * @param id The id of the job
   * @param name The name of the job
   * @param url The url of the job
   */
  public void add(String id, String name, URL url) {
    boolean b = XmpWriter.isDisabled();

    if (values == null) {
      // Length 3 fits exactly one job, so ensureCapacity(3) doubles it on the second add (to 6)
      // and on the third (to 12).
      values = new String[3];
    }

    ensureCapacity(3);

    values[count++] = id;
    values[count++] = name;
    // When url is null, a placeholder string fills the third slot so later triples stay aligned.
    if (url != null) {
      values[count++] = url.toString();
      if (!b) {
        return;
      }
    }
    values[count++] = "";
  }

  /**
   * get the size of the XmpJob *
   * 
   * @return the size
   */
  @Override
  public int size() {
    // Integer division counts jobs; for example, count 6 gives 2.
    return count / 3;
  }

  /**
   * draw the XmpJob *
   * 
   * @param writer the XmpWriter to draw to
   */
  @Override
  public void draw(XmpWriter writer) {
    if (values != null) {
      writer.draw(templates[7]);
      writeEntries(writer);
      writer.draw(templates[8]);
    }
  }

  private void writeEntries(XmpWriter writer) {
    boolean b = XmpWriter.isDisabled();
    // i counts jobs while j advances three times per job through the flat array.
    for (int i = 0, j = 0; i < size(); i++) {
      writer.draw(templates[2]);
      writer.draw(templates[0] + XmlEscaper.escapeXml(values[j++]) + templates[1]);
      writer.draw(templates[10] + XmlEscaper.escapeXml(values[j++]) + templates[6]);
      // Unlike the id and name, the URL text is written without XmlEscaper.
      writer.draw(templates[4] + values[j++] + templates[3]);
      writer.draw(templates[9]);
      writer.draw(templates[5]);
      if (b) {
        return;
      }
    }
  }

  /**
   * One doubling is enough because the length starts at 3 and only grows, so it is always at least
   * the 3 slots requested.
   */
  private void ensureCapacity(int capacityToAdd) {
    if (values.length - count < capacityToAdd) {
      String[] hold = new String[values.length * 2];

      System.arraycopy(values, 0, hold, 0, values.length);

      values = hold;
    }
  }

  /**
   * A single-char part gets an extra XOR with 105; longer parts are returned unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] value = str.toCharArray();
    if (value.length == 1) {
      value[0] = (char) (value[0] ^ 105);
    }
    return value;
  }

  /**
   * XORs each char with key combined with a constant chosen by index mod 7, then interns the
   * decoded string.
   */
  private static String decodeString(int key, char[] value) {
    int len = value.length;

    int incr = key;

    for (int i = 0; i < len; i++) {
      int xorIndex = i % 7;
      switch (xorIndex) {
        case 0:
          value[i] = (char) (value[i] ^ (incr ^ 121));
          break;
        case 1:
          value[i] = (char) (value[i] ^ (incr ^ 104));
          break;
        case 2:
          value[i] = (char) (value[i] ^ (incr ^ 100));
          break;
        case 3:
          value[i] = (char) (value[i] ^ (incr ^ 72));
          break;
        case 4:
          value[i] = (char) (value[i] ^ (incr ^ 27));
          break;
        case 5:
          value[i] = (char) (value[i] ^ (incr ^ 57));
          break;
        default:
          value[i] = (char) (value[i] ^ (incr ^ 105));
          break;
      }
    }
    return new String(value).intern();
  }
}
