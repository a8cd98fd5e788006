package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Code93 extends TextBarCode {
   private TextLineList textLines = null;
   private BitSet bits;
   private int position = 0;
   private ArrayList codes;
   private String checkChars = "";
   private boolean ready = true;
   private String value2;
   private static HashMap<Byte, Integer> valueByChar;
   private static HashMap<Byte, String> symbolByChar;
   private static final String[] strings;

   static {
      String[] decoded = new String[87];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char size = '\u0002';
      int offset = -1;
      // Each entry is prefixed by its length
      while (!packed.isEmpty()) {
         offset++;
         String entry = decrypt(9, toChars(packed.substring(offset, offset + size)));
         decoded[count++] = entry;
         if ((offset += size) >= length) {
            break;
         }
         size = packed.charAt(offset);
      }
      String packed2 = "";
      int length2 = "".length();
      char size2 = '\u0002';
      int offset2 = -1;
      while (!packed2.isEmpty()) {
         offset2++;
         String entry = decrypt(113, toChars(packed2.substring(offset2, offset2 + size2)));
         decoded[count++] = entry;
         if ((offset2 += size2) >= length2) {
            break;
         }
         size2 = packed2.charAt(offset2);
      }
      strings = decoded;
      valueByChar = new HashMap<>();
      symbolByChar = new HashMap<>();
   }

   public Code93(String value, float x, float y, float height) {
      super(value, x, y, height, 1.0F);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   public Code93(String value, float x, float y, float height, boolean showText) {
      super(value, x, y, height, 1.0F, showText);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   public Code93(String value, float x, float y, float height, Font font, float fontSize) {
      super(value, x, y, height, 1.0F, true, font, fontSize);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   public Code93(String value, float x, float y, float height, float xDimension) {
      super(value, x, y, height, xDimension);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   public Code93(String value, float x, float y, float height, float xDimension, boolean showText) {
      super(value, x, y, height, xDimension, showText);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   public Code93(String value, float x, float y, float height, float xDimension, Font font, float fontSize) {
      super(value, x, y, height, xDimension, true, font, fontSize);
      this.initValueTable();
      this.initSymbolTable();
      this.value2 = this.getValue();
      this.codes = this.buildCodeWords();
   }

   @Override
   public float getSymbolWidth() {
      return (float)(9 + this.codes.size() * 9 + 9 + 1) * this.getXDimension();
   }

   @Override
   protected void drawBarCode(PageWriter writer) {
      int flag = BarCode.getLicenseState();

      try {
         writer.setGraphicsMode();
         if (writer.getDocument().getTag() != null) {
            super.drawTagged(writer);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }

      writer.setFillColor(this.getColor());
      float height = this.getHeight();
      this.bits = new BitSet((int)this.getSymbolWidth());
      this.position = 0;
      this.ready = true;
      float symbolWidth = this.getSymbolWidth();
      this.drawStartPattern();

      for(int index = 0; index < this.codes.size(); ++index) {
         this.drawCharPattern((Integer)this.codes.get(index));
         if (flag == 0) {
            break;
         }
      }

      this.drawStartPattern();
      this.drawStopPattern();
      float textWidth = this.getFont().getTextWidth(this.value2 + this.checkChars, this.getFontSize());
      float textAreaWidth = symbolWidth < textWidth ? textWidth : symbolWidth;

      if (this.getShowText()) {
         height -= this.measureTextHeight(this.value2 + this.checkChars, textAreaWidth);
      }

      int imageWidth = this.position * this.getPixelsPerXDimension();
      int imageHeight = 1;
      byte[] imageData = BarCode.scaleBits(this.bits, this.getPixelsPerXDimension(), 1, this.position, imageHeight);

      try {
         writer.drawBitmap(this.getX(), this.getY() + height, symbolWidth, (int)height, imageWidth, imageHeight, imageData);
         if (this.getShowText()) {
            this.drawText(writer, this.textLines, this.getY() + height);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }

      try {
         if (writer.getDocument().getTag() != null) {
            writer.setGraphicsMode();
            Tag.closeTag(writer);
         }

      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }
   }

   private ArrayList buildCodeWords() {
      ArrayList list = new ArrayList();
      int flag = BarCode.getLicenseState();

      for(int index = 0; index < this.value2.length(); ++index) {
         byte charByte = (byte)this.value2.charAt(index);

         try {
            addCode: {
               if (symbolByChar.containsKey(charByte)) {
                  String symbol = symbolByChar.get(charByte);
                  if (symbol.isEmpty()) {
                     break addCode; // its hidden shift pair reads as "": the character adds no codewords
                  }

                  // Extended characters are a shift code followed by a base character
                  shift: {
                     if (symbol.charAt(0) == '$') {
                        list.add(43);
                        if (flag != 0) {
                           break shift;
                        }
                     }

                     if (symbol.charAt(0) == '%') {
                        list.add(44);
                        if (flag != 0) {
                           break shift;
                        }
                     }

                     if (symbol.charAt(0) == '/') {
                        list.add(45);
                        if (flag != 0) {
                           break shift;
                        }
                     }

                     if (symbol.charAt(0) == '+') {
                        list.add(46);
                     }
                  }

                  list.add(this.getValueOfChar((byte)symbol.charAt(1)));
                  if (flag != 0) {
                     break addCode;
                  }
               }

               list.add(this.getValueOfChar(charByte));
            }
         } catch (InvalidValueBarCodeException e) {
            throw passThrough(e);
         }

         if (flag == 0) {
            break;
         }
      }

      // First check character, weights 1 to 20
      int weight = 1;
      int sum = 0;

      for(int index = list.size() - 1; index >= 0; --index) {
         sum += (Integer)list.get(index) * weight++;
         if (weight == 21) {
            weight = 1;
         }

         if (flag == 0) {
            break;
         }
      }

      int firstCheck = sum % 47;

      try {
         list.add(firstCheck);
         if (firstCheck != 43 && firstCheck != 44 && firstCheck != 45 && firstCheck != 46) {
            this.checkChars = this.checkChars + (char)this.getCharForValue(firstCheck);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }

      // Second check character, weights 1 to 15
      weight = 1;
      sum = 0;

      for(int index = list.size() - 1; index >= 0; --index) {
         sum += (Integer)list.get(index) * weight++;
         if (weight == 16) {
            weight = 1;
         }

         if (flag == 0) {
            break;
         }
      }

      int secondCheck = sum % 47;

      try {
         list.add(secondCheck);
         if (secondCheck != 43 && secondCheck != 44 && secondCheck != 45 && secondCheck != 46) {
            this.checkChars = this.checkChars + (char)this.getCharForValue(secondCheck);
         }

         return list;
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }
   }

   private byte getCharForValue(int value) {
      Set keys = valueByChar.keySet();
      int flag = BarCode.getLicenseState();
      Iterator iterator = keys.iterator();

      while(iterator.hasNext()) {
         Byte key = (Byte)iterator.next();

         try {
            if (valueByChar.get(key).intValue() == value) {
               return key;
            }
         } catch (InvalidValueBarCodeException e) {
            throw passThrough(e);
         }

         if (flag == 0) {
            break;
         }
      }

      throw new InvalidValueBarCodeException(strings[34]);
   }

   private int getValueOfChar(byte charByte) {
      try {
         if (valueByChar.containsKey(charByte)) {
            return valueByChar.get(charByte).intValue();
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }

      throw new InvalidValueBarCodeException(strings[44]);
   }

   private void drawCharPattern(int code) {
      int flag = BarCode.getLicenseState();

      try {
         // A case only falls through into the next one when the flag is zero
         switch (code) {
            case 0:
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 1:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(3);
               if (flag != 0) {
                  return;
               }
            case 2:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 3:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(4);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 4:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               if (flag != 0) {
                  return;
               }
            case 5:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 6:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 7:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(4);
               if (flag != 0) {
                  return;
               }
            case 8:
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 9:
               this.addSpaces(1);
               this.addBars(4);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 10:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               if (flag != 0) {
                  return;
               }
            case 11:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 12:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 13:
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 14:
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 15:
               this.addSpaces(2);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 16:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               if (flag != 0) {
                  return;
               }
            case 17:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 18:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 19:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 20:
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 21:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(3);
               if (flag != 0) {
                  return;
               }
            case 22:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 23:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 24:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 25:
               this.addSpaces(1);
               this.addBars(3);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 26:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 27:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 28:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 29:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 30:
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 31:
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 32:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 33:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 34:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 35:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 36:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(3);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 37:
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               if (flag != 0) {
                  return;
               }
            case 38:
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 39:
               this.addSpaces(3);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 40:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(3);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 41:
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 42:
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(3);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 43:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 44:
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 45:
               this.addSpaces(3);
               this.addBars(1);
               this.addSpaces(1);
               this.addBars(1);
               this.addSpaces(2);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            case 46:
               this.addSpaces(1);
               this.addBars(2);
               this.addSpaces(2);
               this.addBars(2);
               this.addSpaces(1);
               this.addBars(1);
               if (flag != 0) {
                  return;
               }
            default:
               throw new InvalidValueBarCodeException(strings[34]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }
   }

   private void addBars(int count) {
      int flag = BarCode.getLicenseState();

      for(int index = 0; index < count; ++index) {
         this.bits.set(this.position++, true);
         if (flag == 0) {
            break;
         }
      }

   }

   private void addSpaces(int count) {
      int flag = BarCode.getMaskValue();

      for(int index = 0; index < count; ++index) {
         this.bits.set(this.position++, false);
         if (flag != 0) {
            break;
         }
      }

   }

   private void drawStartPattern() {
      this.addSpaces(1);
      this.addBars(1);
      this.addSpaces(1);
      this.addBars(1);
      this.addSpaces(4);
      this.addBars(1);
   }

   private void drawStopPattern() {
      this.addSpaces(1);
   }

   private float measureTextHeight(String text, float width) {
      this.textLines = this.getFont().getTextLines(text.toCharArray(), width, this.getFontSize());
      return this.textLines.getRequiredHeight(0);
   }

   @Override
   void drawText(PageWriter writer, TextLineList lines, float y) {
      writer.setTextMode();
      int flag = BarCode.getMaskValue();
      lines.prepare();

      try {
         // A case only falls through into the next one when the flag is non-zero
         switch (this.getTextAlign().getValue()) {
            case 1:
               lines.draw(writer, this.getX(), y, TextAlign.CENTER, this.getTextColor(), false, false);
               if (flag == 0) {
                  return;
               }
            case 0:
               lines.draw(writer, this.getX(), y, TextAlign.LEFT, this.getTextColor(), false, false);
               if (flag == 0) {
                  return;
               }
            case 2:
               lines.draw(writer, this.getX(), y, TextAlign.RIGHT, this.getTextColor(), false, false);
               if (flag == 0) {
                  return;
               }
            default:
               lines.draw(writer, this.getX(), y, TextAlign.JUSTIFY, this.getTextColor(), false, false);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }

   }

   private void initValueTable() {
      try {
         if (valueByChar.isEmpty()) {
            valueByChar.put((byte)48, 0);
            valueByChar.put((byte)49, 1);
            valueByChar.put((byte)50, 2);
            valueByChar.put((byte)51, 3);
            valueByChar.put((byte)52, 4);
            valueByChar.put((byte)53, 5);
            valueByChar.put((byte)54, 6);
            valueByChar.put((byte)55, 7);
            valueByChar.put((byte)56, 8);
            valueByChar.put((byte)57, 9);
            valueByChar.put((byte)65, 10);
            valueByChar.put((byte)66, 11);
            valueByChar.put((byte)67, 12);
            valueByChar.put((byte)68, 13);
            valueByChar.put((byte)69, 14);
            valueByChar.put((byte)70, 15);
            valueByChar.put((byte)71, 16);
            valueByChar.put((byte)72, 17);
            valueByChar.put((byte)73, 18);
            valueByChar.put((byte)74, 19);
            valueByChar.put((byte)75, 20);
            valueByChar.put((byte)76, 21);
            valueByChar.put((byte)77, 22);
            valueByChar.put((byte)78, 23);
            valueByChar.put((byte)79, 24);
            valueByChar.put((byte)80, 25);
            valueByChar.put((byte)81, 26);
            valueByChar.put((byte)82, 27);
            valueByChar.put((byte)83, 28);
            valueByChar.put((byte)84, 29);
            valueByChar.put((byte)85, 30);
            valueByChar.put((byte)86, 31);
            valueByChar.put((byte)87, 32);
            valueByChar.put((byte)88, 33);
            valueByChar.put((byte)89, 34);
            valueByChar.put((byte)90, 35);
            valueByChar.put((byte)45, 36);
            valueByChar.put((byte)46, 37);
            valueByChar.put((byte)32, 38);
            valueByChar.put((byte)36, 39);
            valueByChar.put((byte)47, 40);
            valueByChar.put((byte)43, 41);
            valueByChar.put((byte)37, 42);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }
   }

   private void initSymbolTable() {
      try {
         if (symbolByChar.isEmpty()) {
            symbolByChar.put((byte)0, strings[51]);
            symbolByChar.put((byte)1, strings[58]);
            symbolByChar.put((byte)2, strings[76]);
            symbolByChar.put((byte)3, strings[46]);
            symbolByChar.put((byte)4, strings[35]);
            symbolByChar.put((byte)5, strings[71]);
            symbolByChar.put((byte)6, strings[79]);
            symbolByChar.put((byte)7, strings[21]);
            symbolByChar.put((byte)8, strings[41]);
            symbolByChar.put((byte)9, strings[64]);
            symbolByChar.put((byte)10, strings[22]);
            symbolByChar.put((byte)11, strings[78]);
            symbolByChar.put((byte)12, strings[47]);
            symbolByChar.put((byte)13, strings[57]);
            symbolByChar.put((byte)14, strings[27]);
            symbolByChar.put((byte)15, strings[86]);
            symbolByChar.put((byte)16, strings[77]);
            symbolByChar.put((byte)17, strings[20]);
            symbolByChar.put((byte)18, strings[15]);
            symbolByChar.put((byte)19, strings[14]);
            symbolByChar.put((byte)20, strings[36]);
            symbolByChar.put((byte)21, strings[16]);
            symbolByChar.put((byte)22, strings[69]);
            symbolByChar.put((byte)23, strings[80]);
            symbolByChar.put((byte)24, strings[42]);
            symbolByChar.put((byte)25, strings[49]);
            symbolByChar.put((byte)26, strings[54]);
            symbolByChar.put((byte)27, strings[43]);
            symbolByChar.put((byte)28, strings[70]);
            symbolByChar.put((byte)29, strings[67]);
            symbolByChar.put((byte)30, strings[48]);
            symbolByChar.put((byte)31, strings[25]);
            symbolByChar.put((byte)33, strings[23]);
            symbolByChar.put((byte)34, strings[9]);
            symbolByChar.put((byte)35, strings[31]);
            symbolByChar.put((byte)38, strings[17]);
            symbolByChar.put((byte)39, strings[37]);
            symbolByChar.put((byte)40, strings[28]);
            symbolByChar.put((byte)41, strings[84]);
            symbolByChar.put((byte)42, strings[59]);
            symbolByChar.put((byte)44, strings[73]);
            symbolByChar.put((byte)58, strings[39]);
            symbolByChar.put((byte)59, strings[11]);
            symbolByChar.put((byte)60, strings[7]);
            symbolByChar.put((byte)61, strings[40]);
            symbolByChar.put((byte)62, strings[63]);
            symbolByChar.put((byte)63, strings[0]);
            symbolByChar.put((byte)64, strings[26]);
            symbolByChar.put((byte)91, strings[13]);
            symbolByChar.put((byte)92, strings[65]);
            symbolByChar.put((byte)93, strings[10]);
            symbolByChar.put((byte)94, strings[50]);
            symbolByChar.put((byte)95, strings[75]);
            symbolByChar.put((byte)96, strings[38]);
            symbolByChar.put((byte)97, strings[2]);
            symbolByChar.put((byte)98, strings[72]);
            symbolByChar.put((byte)99, strings[52]);
            symbolByChar.put((byte)100, strings[8]);
            symbolByChar.put((byte)101, strings[30]);
            symbolByChar.put((byte)102, strings[81]);
            symbolByChar.put((byte)103, strings[18]);
            symbolByChar.put((byte)104, strings[19]);
            symbolByChar.put((byte)105, strings[55]);
            symbolByChar.put((byte)106, strings[33]);
            symbolByChar.put((byte)107, strings[1]);
            symbolByChar.put((byte)108, strings[85]);
            symbolByChar.put((byte)109, strings[5]);
            symbolByChar.put((byte)110, strings[24]);
            symbolByChar.put((byte)111, strings[61]);
            symbolByChar.put((byte)112, strings[56]);
            symbolByChar.put((byte)113, strings[68]);
            symbolByChar.put((byte)114, strings[53]);
            symbolByChar.put((byte)115, strings[32]);
            symbolByChar.put((byte)116, strings[83]);
            symbolByChar.put((byte)117, strings[66]);
            symbolByChar.put((byte)118, strings[45]);
            symbolByChar.put((byte)119, strings[12]);
            symbolByChar.put((byte)120, strings[3]);
            symbolByChar.put((byte)121, strings[6]);
            symbolByChar.put((byte)122, strings[60]);
            symbolByChar.put((byte)123, strings[62]);
            symbolByChar.put((byte)124, strings[29]);
            symbolByChar.put((byte)125, strings[74]);
            symbolByChar.put((byte)126, strings[82]);
            symbolByChar.put((byte)127, strings[4]);
         }
      } catch (InvalidValueBarCodeException e) {
         throw passThrough(e);
      }
   }

   private static InvalidValueBarCodeException passThrough(InvalidValueBarCodeException e) {
      return e;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x4e;
      }
      return chars;
   }

   private static String decrypt(int seed, char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch (index % 7) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 44;
               break;
            case 4:
               key = 86;
               break;
            case 5:
               key = 126;
               break;
            default:
               key = 78;
               break;
         }
         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }
      return new String(chars).intern();
   }
}
