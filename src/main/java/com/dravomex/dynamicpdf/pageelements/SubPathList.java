/*
 * An indexed, growable list of SubPath objects. add appends a path and returns its index.
 * getSubPath and setSubPath turn an IndexOutOfBoundsException into a GeneratorException whose text
 * starts with an entry of errorMessages. drawAll draws the stored paths in order to a PageWriter.
 * errorMessages is built once, when the class loads, by the static initializer using decrypt and
 * toCharsForDecode.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class SubPathList {

  private ArrayList paths = new ArrayList();

  /**
   * Two entries: index 1 prefixes read failures in getSubPath and drawAll, and index 0 prefixes
   * write failures in setSubPath.
   */
  private static final String[] errorMessages;

  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0015';
    int position = -1;
    // the encoded text holds length-prefixed chunks, one per message
    while (!encoded.isEmpty()) {
      position++;
      String message = decrypt(108, toCharsForDecode(encoded.substring(position, position + chunkLength)));
      decoded[index++] = message;
      // Each pass stores one decoded chunk in the next slot; the character after a chunk gives the
      // next chunk's length, and the loop ends once position reaches length.
      if ((position += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(position);
    }
    errorMessages = decoded;
  }

  public int size() {
    return this.paths.size();
  }

  public SubPath getSubPath(int index) {
    SubPath path = null;
    try {
      path = (SubPath) this.paths.get(index);
    } catch (IndexOutOfBoundsException ge) {
      throw new GeneratorException(errorMessages[1] + ge);
    }
    return path;
  }

  public void setSubPath(int index, SubPath value) {
    try {
      this.paths.set(index, value);
    } catch (IndexOutOfBoundsException ge) {
      throw new GeneratorException(errorMessages[0] + ge);
    }
  }

  /**
   * Returns the index of the appended path, so the first add returns 0.
   */
  public int add(SubPath subPath) {
    this.paths.add(subPath);
    return this.paths.size() - 1;
  }

  void drawAll(PageWriter pageWriter) {
    SubPath subPath = null;
    int flag = TaggablePageElement.getCheckState();
    for (int i = 0; i < this.paths.size(); i++) {
      try {
        subPath = (SubPath) this.paths.get(i);
      } catch (IndexOutOfBoundsException ge) {
        throw new GeneratorException(errorMessages[1] + ge);
      }
      subPath.draw(pageWriter);
      if (flag != 0) {
        break;
      }
    }
  }

  /**
   * Returns an iterator over the live backing list.
   */
  public Iterator getEnumerator() {
    return this.paths.iterator();
  }

  /**
   * XORs every character in place with the seed and a key chosen by its position modulo 7, so the
   * caller's array is overwritten; the result is interned.
   */
  private static final String decrypt(final int seed, final char[] chars) {
    final int l = chars.length;
    char[] result = chars;
    for (int i = 0, decodeSeed = seed; i < l; i++) {
      result[i] ^=
        decodeSeed ^
        (i % 7 == 0
          ? 9
          : (
              i % 7 == 1
                ? 39
                : (
                    i % 7 == 2
                      ? 103
                      : (
                          i % 7 == 3
                            ? 28
                            : (
                                i % 7 == 4
                                  ? 76
                                  : (i % 7 == 5 ? 14 : 75)))))
        );
    }
    return new String(result).intern();
  }

  private static final char[] toCharsForDecode(String string) {
    final char[] chars = string.toCharArray();
    // A single-character chunk gets an extra XOR with 75 before decrypt runs.
    if (chars.length == 1) chars[0] ^= 75;
    return chars;
  }
}
