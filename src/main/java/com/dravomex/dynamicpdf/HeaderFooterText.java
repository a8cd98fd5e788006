package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class HeaderFooterText
{
  private String text;
  private Font font = Font.getTimesRoman();
  private float fontSize = 12.0F;
  private TextLineList textLines;
  private Color color = Grayscale.getBlack();
  private boolean hasSpecialText = false;
  private boolean drawn = false;
  private static final String[] strings;

  static
  {
    // Each packed chunk is prefixed by its length and decoded separately
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int position = -1;
    while (!packed.isEmpty())
    {
      position++;
      String value = decode(96, prepare(packed.substring(position, position + chunkLength)));
      decoded[count++] = value;
      if ((position += chunkLength) >= packedLength)
        break;
      chunkLength = packed.charAt(position);
    }
    String packedSecond = "";
    int packedSecondLength = "".length();
    char secondChunkLength = '\u0004';
    int secondPosition = -1;
    while (!packedSecond.isEmpty())
    {
      secondPosition++;
      String value = decode(59, prepare(packedSecond.substring(secondPosition, secondPosition + secondChunkLength)));
      decoded[count++] = value;
      if ((secondPosition += secondChunkLength) >= packedSecondLength)
        break;
      secondChunkLength = packedSecond.charAt(secondPosition);
    }
    strings = decoded;
  }

  public HeaderFooterText()
  {
  }

  public HeaderFooterText(HeaderFooterText source)
  {
    this.text = source.getText();
    this.font = source.getFont();
    this.fontSize = source.getFontSize();
    this.hasSpecialText = source.hasSpecialText();
    this.drawn = source.isDrawn();
  }

  public HeaderFooterText(String text)
  {
    this.text = text;
    this.hasSpecialText = containsSpecialText(text);
  }

  public HeaderFooterText(String text, Font font, float fontSize)
  {
    this.text = text;
    this.font = font;
    this.fontSize = fontSize;
    this.hasSpecialText = containsSpecialText(text);
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String text)
  {
    this.text = text;
    this.hasSpecialText = containsSpecialText(this.text);
  }

  public Font getFont()
  {
    return this.font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  public float getFontSize()
  {
    return this.fontSize;
  }

  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
  }

  boolean hasSpecialText()
  {
    return this.hasSpecialText;
  }

  void setHasSpecialText(boolean hasSpecialText)
  {
    this.hasSpecialText = hasSpecialText;
  }

  boolean isDrawn()
  {
    return this.drawn;
  }

  void setDrawn(boolean drawn)
  {
    this.drawn = drawn;
  }

  void draw(PageWriter pageWriter, PageDimensions pageDimensions, boolean header, TextAlign align)
  {
    float topMargin = pageDimensions.getTopMargin();
    float leftMargin = pageDimensions.getLeftMargin();
    float rightMargin = pageDimensions.getRightMargin();
    float bottomMargin = pageDimensions.getBottomMargin();
    String[] names = Resource.getNames();
    float height = pageDimensions.getHeight();
    float width = pageDimensions.getWidth();
    this.textLines = this.font.getTextLines(this.text.toCharArray(), width, this.fontSize);
    this.textLines.prepare();
    float textHeight = this.textLines.getTextHeight();
    float x = 0.0F;
    float y = 0.0F;
    positioned:
    {
      centered:
      {
        switch (align.getValue())
        {
        case 1:
          if (header)
          {
            x -= leftMargin / 2.0F;
            y = y - topMargin / 2.0F - textHeight;
            if (names != null)
              break positioned;
          }
          x -= leftMargin / 2.0F;
          y = height - (topMargin + bottomMargin) + bottomMargin / 2.0F;
          if (names != null)
            break positioned;
          break;
        case 2:
          break centered;
        case 3:
          break;
        default:
          break positioned;
        }
        this.textLines.setWidth(width - (leftMargin + rightMargin));
        if (header)
        {
          x = rightMargin / 2.0F;
          y = y - topMargin / 2.0F - textHeight;
          if (names != null)
            break positioned;
        }
        x = rightMargin / 2.0F;
        y = height - (topMargin + bottomMargin) + bottomMargin / 2.0F;
        if (names != null)
          break positioned;
      }
      if (header)
      {
        y = y - topMargin / 2.0F - textHeight;
        if (names == null)
          y = height - (topMargin + bottomMargin) + bottomMargin / 2.0F;
      }
      else
      {
        y = height - (topMargin + bottomMargin) + bottomMargin / 2.0F;
      }
      this.textLines.setWidth(width - (leftMargin + rightMargin));
    }
    this.textLines.draw(pageWriter, x, y, align, this.color, false, false);
  }

  HeaderFooterText copy()
  {
    return new HeaderFooterText(this);
  }

  private boolean containsSpecialText(String value)
  {
    if (value != null)
      return (value.contains(strings[2])) || (value.contains(strings[0])) || (value.contains(strings[3])) || (value.contains(strings[4])) || (value.contains(strings[1]));
    return false;
  }

  private static char[] prepare(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x66;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int index = 0; index < chars.length; index++)
    {
      int mask;
      switch (index % 7)
      {
      case 0:
        mask = 98;
        break;
      case 1:
        mask = 102;
        break;
      case 2:
        mask = 111;
        break;
      case 3:
        mask = 92;
        break;
      case 4:
        mask = 110;
        break;
      case 5:
        mask = 81;
        break;
      default:
        mask = 102;
        break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
