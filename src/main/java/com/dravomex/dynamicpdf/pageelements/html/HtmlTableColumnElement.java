/*
 * Parses a table column's attributes from an HtmlReader, then closes the element with endElement.
 * The attributes are source, span, width, a collapsed marker, column count, vertical alignment and
 * height. Defaults are set first: Integer.MIN_VALUE marks integers not yet read, and zero lengths
 * with no unit mark lengths not yet set. One switch then dispatches each key, sending shared keys
 * to AlignedElement and unknown ones to addAttribute. The getters report 1 for a span or column
 * count that was never read.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTableColumnElement extends AlignedElement {
  private String source;
  private int span;
  private TargetHolder width;
  private boolean collapsed;
  private int columnCount;
  private TargetHolder height;
  private static final String tagName = decodeTagName(107, toXorChars(""));

  HtmlTableColumnElement(HtmlReader reader, HtmlOptions options) {
    // When the flag is nonzero, each handled case goes on to the next attribute. When it is zero,
    // the cases fall through to the default and the loop stops after one pass.
    int flag = BaseHtmlElement.getNegatedFlag();
    source = null;
    span = Integer.MIN_VALUE;
    width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0f));
    collapsed = false;
    columnCount = Integer.MIN_VALUE;
    height = new TargetHolder(new IndentedElement(CssUnit.None, 0.0f));

    while (!reader.isAtEnd()) {
      // Each case either continues with the next attribute or, depending on the flag, falls through to the next case.
      switch (reader.nextAttributeKey()) {
        case 3407:
          // The name, attribute set, content and source keep their first occurrence.
          if (super.getName() != null) {
            continue;
          }
          super.setName(reader.readName());
          if (flag != 0) {
            continue;
          }
        case 545266181:
          if (super.getAttributes() != null) {
            continue;
          }
          super.setAttributes(reader.readAttributes());
          if (flag != 0) {
            continue;
          }
        case 144877216:
          if (super.getContent() != null) {
            continue;
          }
          String value = reader.readContent();
          if (value != null) {
            // A null content string leaves content unset, so a later content attribute can still
            // fill it.
            super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
          }
          if (flag != 0) {
            continue;
          }
        case 623704577:
          super.parseHorizontalAlign(reader);
          if (flag != 0) {
            continue;
          }
        case 677666251:
          if (source != null) {
            continue;
          }
          source = reader.readValue();
          if (flag != 0) {
            continue;
          }
        case 562205895:
          // Span is read only while it is still Integer.MIN_VALUE, and a read of Integer.MAX_VALUE
          // becomes 0. Column count below follows the same rule.
          if (span == Integer.MIN_VALUE) {
            span = reader.readInt();
          }
          if (span != Integer.MAX_VALUE) {
            continue;
          }
          span = 0;
          if (flag != 0) {
            continue;
          }
        case 791474715:
          // Width is read only while it converts to zero points, so the first nonzero width is
          // kept. The value is lowercased before parsing. Pixel and Percentage units stay; any
          // other unit becomes pixels with the same number, so 2 in another unit becomes 2 pixels.
          if (UnitConverter.toPoints(width) != 0.0f) {
            continue;
          }
          String widthValue = reader.readValue();
          if (widthValue != null && widthValue.length() > 0) {
            width = new TargetHolder(options.getTokenizer().parseLength(widthValue.toLowerCase()));
            if (width.getTarget().getElement() != CssUnit.Pixel && width.getTarget().getElement() != CssUnit.Percentage) {
              width = new TargetHolder(new IndentedElement(CssUnit.Pixel, width.getTarget().getIndent()));
            }
          }
          if (flag != 0) {
            continue;
          }
        case 24798759:
          // The value is read and discarded. The attribute's presence alone sets collapsed, and
          // later occurrences are skipped.
          if (collapsed) {
            continue;
          }
          reader.readValue();
          collapsed = true;
          if (flag != 0) {
            continue;
          }
        case 562197724:
          if (columnCount == Integer.MIN_VALUE) {
            columnCount = reader.readInt();
          }
          if (columnCount != Integer.MAX_VALUE) {
            continue;
          }
          columnCount = 0;
          if (flag != 0) {
            continue;
          }
        case 188645405:
          super.parseVerticalAlign(reader);
          if (flag != 0) {
            continue;
          }
        case 795562982:
          // Height follows the width rules, except that a value containing "*" is ignored and
          // height stays zero with no unit.
          if (UnitConverter.toPoints(height) != 0.0f) {
            continue;
          }
          String heightValue = reader.readValue();
          if (heightValue != null && heightValue.length() > 0 && !heightValue.contains("*")) {
            height = new TargetHolder(options.getTokenizer().parseLength(heightValue.toLowerCase()));
            if (height.getTarget().getElement() != CssUnit.Pixel && height.getTarget().getElement() != CssUnit.Percentage) {
              height = new TargetHolder(new IndentedElement(CssUnit.Pixel, height.getTarget().getIndent()));
            }
          }
          if (flag != 0) {
            continue;
          }
        default:
          super.addAttribute(reader);
      }
      if (flag == 0) {
        break;
      }
    }
    reader.endElement();
  }

  String getSource() {
    return source;
  }

  int getSpan() {
    // An unread span reports 1; a read value such as 0 is returned as is.
    return span == Integer.MIN_VALUE ? 1 : span;
  }

  void setSpan(int span) {
    // Setting Integer.MIN_VALUE makes getSpan report 1 again.
    this.span = span;
  }

  TargetHolder getWidth() {
    return width;
  }

  boolean isCollapsed() {
    return collapsed;
  }

  int getColumnCount() {
    // An unread column count reports 1, in the same way as getSpan.
    return columnCount == Integer.MIN_VALUE ? 1 : columnCount;
  }

  TargetHolder getHeight() {
    return height;
  }

  @Override
  public int getKind() {
    // A fixed constant that differs from the one returned by each other element class shown.
    return 3418;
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
          mask = 76;
          break;
        case 1:
          mask = 97;
          break;
        case 2:
          mask = 87;
          break;
        case 3:
          mask = 104;
          break;
        case 4:
          mask = 92;
          break;
        case 5:
          mask = 112;
          break;
        default:
          mask = 90;
          break;
      }
      // Example: with key 107, index 4 uses mask 92, so the char is XORed with 107 ^ 92 = 55.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String src) {
    char[] chars = src.toCharArray();
    // Only a one-character source is changed; longer ones pass through to decodeTagName unchanged.
    if (chars.length == 1) { chars[0] = (char) (chars[0] ^ 0x5a); }
    return chars;
  }
}
