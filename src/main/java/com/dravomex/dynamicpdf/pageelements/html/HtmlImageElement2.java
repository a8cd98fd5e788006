/*
 * Parses an image element's attributes from an HtmlReader into fields for source, spacing, border
 * width, border spacing, margin, alignment and alternate text, then closes the element with
 * endElement. The constructor sets defaults first, then loops over attribute keys through one
 * switch. Shared keys (name, attribute set, content, horizontal alignment) go to AlignedElement,
 * and unknown keys go to addAttribute. Getters expose the parsed fields, and getBorderSpacing
 * substitutes a default when no value was read.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlImageElement2 extends AlignedElement {
  private String source;
  private int spacing;
  private TargetHolder borderWidth;
  private int borderSpacing;
  private TargetHolder margin;
  private String align;
  private String valign;
  private String altText;
  private static final String tagName = decodeTagName(17, toXorChars(""));

  HtmlImageElement2(HtmlReader reader, HtmlOptions options) {
    // When the flag is nonzero, each break leaves only the switch and the loop goes on. When it is
    // zero, cases fall through and the loop ends after one pass.
    int flag = BaseHtmlElement.getNegatedFlag();
    source = null;
    // Integer.MIN_VALUE marks spacing and borderSpacing as not yet read.
    spacing = Integer.MIN_VALUE;
    // Border width starts at one pixel, and margin starts at zero with no unit.
    borderWidth = new TargetHolder(new IndentedElement(CssUnit.Pixel, 1.0f));
    borderSpacing = Integer.MIN_VALUE;
    margin = new TargetHolder(new IndentedElement(CssUnit.None, 0.0f));
    align = null;
    valign = null;
    altText = null;

    while (!reader.isAtEnd()) {
      // Each case either leaves the switch or, depending on the flag, falls through to the next case.
      switch (reader.nextAttributeKey()) {
        case 3407:
          // The name, attribute set, content, source, align, valign and alt text each keep their
          // first occurrence.
          if (super.getName() != null) {
            break;
          }
          super.setName(reader.readName());
          if (flag != 0) {
            break;
          }
        case 545266181:
          if (super.getAttributes() != null) {
            break;
          }
          super.setAttributes(reader.readAttributes());
          if (flag != 0) {
            break;
          }
        case 144877216:
          if (super.getContent() != null) {
            break;
          }
          String value = reader.readContent();
          // A null content string leaves content unset, so a later content attribute can still
          // fill it.
          if (value != null) {
            super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
          }
          if (flag != 0) {
            break;
          }
        case 623704577:
          super.parseHorizontalAlign(reader);
          if (flag != 0) {
            break;
          }
        case 677666251:
          if (source != null) {
            break;
          }
          source = reader.readValue();
          if (flag != 0) {
            break;
          }
        case 148235845:
          // Every spacing attribute overwrites the last one. A read of Integer.MAX_VALUE is
          // replaced by 1.
          spacing = reader.readInt();
          if (spacing != Integer.MAX_VALUE) {
            break;
          }
          spacing = 1;
          if (flag != 0) {
            break;
          }
        case 1809594508:
          // Each non-empty border width replaces the previous one, while a null or empty value
          // keeps it. A length in any unit other than Pixel is rebuilt as Pixel with the same
          // number, so 3 in another unit becomes 3 pixels.
          String widthValue = reader.readValue();
          if (widthValue == null || widthValue.length() <= 0) {
            break;
          }
          borderWidth = new TargetHolder(options.getTokenizer().parseLength(widthValue));
          if (borderWidth.getTarget().getElement() == CssUnit.Pixel) {
            break;
          }
          borderWidth = new TargetHolder(new IndentedElement(CssUnit.Pixel, borderWidth.getTarget().getIndent()));
          if (flag != 0) {
            break;
          }
        case 1792680652:
          // Border spacing is read only while it is still Integer.MIN_VALUE. The cast drops any
          // fraction, so 2.7 becomes 2. An empty value leaves it unread, and getBorderSpacing then
          // reports 2.
          if (borderSpacing == Integer.MIN_VALUE) {
            String spacingValue = reader.readValue();
            if (spacingValue != null && spacingValue.length() > 0) {
              borderSpacing = (int)new TargetHolder(options.getTokenizer().parseLength(spacingValue))
                  .getTarget()
                  .getIndent();
            }
          }
          // A result of Integer.MAX_VALUE is replaced by 0.
          if (borderSpacing != Integer.MAX_VALUE) {
            break;
          }
          borderSpacing = 0;
          if (flag != 0) {
            break;
          }
        case 539134174:
          if (align != null) {
            break;
          }
          // Stored in lowercase.
          align = reader.readValue().toLowerCase();
          if (flag != 0) {
            break;
          }
        case 139728818:
          if (valign != null) {
            break;
          }
          valign = reader.readValue().toLowerCase();
          if (flag != 0) {
            break;
          }
        case 795562982:
          // The margin is read only while it converts to zero points, so the first nonzero margin
          // is kept. Pixel and Percentage units stay as they are; any other unit becomes pixels
          // with the same number.
          if (UnitConverter.toPoints(margin) != 0.0f) {
            break;
          }
          String marginValue = reader.readValue();
          if (marginValue != null && marginValue.length() > 0) {
            margin = new TargetHolder(options.getTokenizer().parseLength(marginValue));
            if (margin.getTarget().getElement() != CssUnit.Pixel &&
                margin.getTarget().getElement() != CssUnit.Percentage) {
              margin = new TargetHolder(new IndentedElement(CssUnit.Pixel, margin.getTarget().getIndent()));
            }
          }
          if (flag != 0) {
            break;
          }
        case 1617181893:
          if (altText != null) {
            break;
          }
          altText = reader.readValue();
          if (flag != 0) {
            break;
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

  int getSpacing() {
    // Returns Integer.MIN_VALUE when no spacing was read, with no default substituted.
    return spacing;
  }

  TargetHolder getBorderWidth() {
    return borderWidth;
  }

  int getBorderSpacing() {
    // Reports 2 when nothing was read; any read value, including 0, is returned as is.
    return borderSpacing == Integer.MIN_VALUE ? 2 : borderSpacing;
  }

  String getAltText() {
    return altText;
  }

  String getValign() {
    return valign;
  }

  String getAlign() {
    return align;
  }

  TargetHolder getMargin() {
    return margin;
  }

  @Override
  public int getKind() {
    // A fixed constant that differs from the one returned by each other element class shown.
    return 144937050;
  }

  @Override
  public String getLabel() {
    return tagName;
  }

  private boolean startsWithDigit(String value) {
    // Trims the string, casts its first character to a byte and returns true for '0' through '9'
    // (0x30 to 0x39). A blank string makes charAt(0) throw StringIndexOutOfBoundsException.
    byte c = (byte) (value.trim().charAt(0));
    return c > 0x2f && c < 0x3a;
  }

  // XORs every char with the key and a mask that repeats every seven positions.
  private static String decodeTagName(int key, char[] chars) {
    for (int i = 0, n = chars.length; i < n; i ++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 101;
          break;
        case 3:
          mask = 102;
          break;
        case 4:
          mask = 125;
          break;
        case 5:
          mask = 69;
          break;
        default:
          mask = 22;
          break;
      }
      // Example: with key 17, index 0 uses mask 63, so the char is XORed with 17 ^ 63 = 46.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String src) {
    char[] chars = src.toCharArray();
    // Only a one-character source is changed here; longer ones pass to decodeTagName unchanged.
    if (chars.length == 1) { chars[0] = (char) (chars[0] ^ 0x16); }
    return chars;
  }
}
