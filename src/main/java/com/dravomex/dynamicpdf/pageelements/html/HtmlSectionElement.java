/*
 * Builds a section-style element by reading attributes from an HtmlReader until its end, then
 * closes it with endElement. A switch stores the name, attribute set and content through
 * AlignedElement, passes alignment keys to the parent's parsers, and sends unknown keys to
 * addAttribute. The label is a static string decoded once at class load.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlSectionElement extends AlignedElement {
  private static final String tagName = decodeTagName(19, toXorChars(""));

  HtmlSectionElement(HtmlReader reader, HtmlOptions options) {
    super();
    // The flag comes from getFlag, and the tests below are the reverse of those in the classes
    // that use getNegatedFlag. A zero flag goes on to the next attribute, while a nonzero flag
    // falls through the cases and ends the loop after one pass.
    int flag = BaseHtmlElement.getFlag();
    while (!reader.isAtEnd()) {
      // Each case either continues with the next attribute or, depending on the flag, falls through to the next case.
      switch (reader.nextAttributeKey()) {
        case 3407:
          // The name, attribute set and content are each taken from their first occurrence only.
          if (super.getName() != null) {
            continue;
          }
          super.setName(reader.readName());
          if (flag == 0) {
            continue;
          }
        case 545266181:
          if (super.getAttributes() != null) {
            continue;
          }
          super.setAttributes(reader.readAttributes());
          if (flag == 0) {
            continue;
          }
        case 144877216:
          if (super.getContent() != null) {
            continue;
          }
          String value = reader.readContent();
          // A null content string leaves content unset, so a later content attribute can still
          // supply it.
          if (value != null) {
            super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
          }
          if (flag == 0) {
            continue;
          }
        case 623704577:
          super.parseHorizontalAlign(reader);
          if (flag == 0) {
            continue;
          }
        case 188645405:
          super.parseVerticalAlign(reader);
          if (flag == 0) {
            continue;
          }
        default:
          super.addAttribute(reader);
      }
      if (flag != 0) {
        break;
      }
    }
    // Called once, however the loop ended.
    reader.endElement();
  }

  @Override
  public int getKind() {
    return 718642778;
  }

  @Override
  public String getLabel() {
    return tagName;
  }

  // XORs every char with the key and a mask that repeats every seven positions.
  private static String decodeTagName(int key, char[] chars) {
    for (int i = 0, n = chars.length; i < n; i ++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 37;
          break;
        case 1:
          mask = 49;
          break;
        case 2:
          mask = 119;
          break;
        case 3:
          mask = 70;
          break;
        case 4:
          mask = 24;
          break;
        case 5:
          mask = 13;
          break;
        default:
          mask = 10;
          break;
      }
      // Example: with key 19, index 3 uses mask 70, so the char is XORed with 19 ^ 70 = 85.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String src) {
    char[] chars = src.toCharArray();
    // Only a one-character source is changed; longer ones pass through to decodeTagName unchanged.
    if (chars.length == 1) { chars[0] = (char) (chars[0] ^ 0xa); }
    return chars;
  }
}
