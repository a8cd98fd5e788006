package com.dravomex.dynamicpdf.pageelements.html;

class HtmlMarqueeElement extends BaseHtmlElement {
   private LineStyle2 display;
   private String label;
   private TargetHolder width;
   private TargetHolder height;
   private TargetHolder top;
   private TargetHolder bottom;
   private Direction position;
   private static final String[] strings;

   static {
      // The packed tables hold length-prefixed parts, each decoded on its own.
      String[] decoded = new String[8];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0005';
      int position = -1;

      while (!packed.isEmpty()) {
         ++position;
         decoded[count++] = decodeString(68, decodeChars(packed.substring(position, position + partLength)));
         if ((position += partLength) >= packedLength) {
            break;
         }

         partLength = packed.charAt(position);
      }

      String packed2 = "";
      int packedLength2 = "".length();
      char partLength2 = '\u0006';
      int position2 = -1;

      while (!packed2.isEmpty()) {
         ++position2;
         decoded[count++] = decodeString(120, decodeChars(packed2.substring(position2, position2 + partLength2)));
         if ((position2 += partLength2) >= packedLength2) {
            break;
         }

         partLength2 = packed2.charAt(position2);
      }

      strings = decoded;
   }

   HtmlMarqueeElement(HtmlReader reader, HtmlOptions options) {
      int flag = BaseHtmlElement.getFlag();
      this.display = LineStyle2.NONE;
      this.label = null;
      this.width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
      this.height = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
      this.top = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
      this.bottom = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
      this.position = Direction.None;

      while(!reader.isEndOfAttributes()) {
         toUnknownAttribute: {
            toPosition: {
               toLabel: {
                  toBottom: {
                     toTop: {
                        toHeight: {
                           toWidth: {
                              toDisplay: {
                                 toContent: {
                                    switch (reader.readAttributeKey()) {
                                       case 3407:
                                          if (super.getName() == null) {
                                             super.setName(reader.readNameValue());
                                             if (flag != 0) {
                                                break;
                                             }
                                          }

                                          continue;
                                       case 67814465:
                                          break toPosition;
                                       case 84285447:
                                          break toBottom;
                                       case 84285503:
                                          break toTop;
                                       case 144877216:
                                          break toContent;
                                       case 545266181:
                                          break;
                                       case 623704577:
                                          break toDisplay;
                                       case 677666251:
                                          break toLabel;
                                       case 791474715:
                                          break toHeight;
                                       case 795562982:
                                          break toWidth;
                                       default:
                                          break toUnknownAttribute;
                                    }

                                    if (super.getAttributes() != null) {
                                       continue;
                                    }

                                    super.setAttributes(reader.readAttributesValue());
                                    if (flag == 0) {
                                       continue;
                                    }
                                 }

                                 if (super.getContent() != null) {
                                    continue;
                                 }

                                 String content = reader.readRawValue();
                                 if (content != null) {
                                    super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
                                 }

                                 if (flag == 0) {
                                    continue;
                                 }
                              }

                              if (this.display != LineStyle2.NONE) {
                                 continue;
                              }

                              String displayValue = reader.readValue().toLowerCase();
                              if (displayValue.equals(strings[0])) {
                                 this.display = LineStyle2.DASHED;
                              } else if (displayValue.equals(strings[6])) {
                                 this.display = LineStyle2.SOLID;
                              } else if (displayValue.equals(strings[1])) {
                                 this.display = LineStyle2.RIDGE;
                                 if (flag != 0) {
                                    this.display = LineStyle2.DOTTED;
                                 }
                              } else {
                                 this.display = LineStyle2.DOTTED;
                              }

                              if (flag == 0) {
                                 continue;
                              }
                           }

                           if (this.width.getTarget().getIndent() != 0.0F) {
                              continue;
                           }

                           String widthValue = reader.readValue();
                           if (widthValue != null && widthValue.length() > 0) {
                              this.width = new TargetHolder(options.getTokenizer().parseLength(widthValue.toLowerCase()));
                              if (this.width.getTarget().getElement() != CssUnit.Pixel && this.width.getTarget().getElement() != CssUnit.Percentage) {
                                 this.width = new TargetHolder(new IndentedElement(CssUnit.Pixel, this.width.getTarget().getIndent()));
                              }
                           }

                           if (flag == 0) {
                              continue;
                           }
                        }

                        if (this.height.getTarget().getIndent() != 0.0F) {
                           continue;
                        }

                        String heightValue = reader.readValue();
                        if (heightValue != null && heightValue.length() > 0) {
                           this.height = new TargetHolder(options.getTokenizer().parseLength(heightValue.toLowerCase()));
                           if (this.height.getTarget().getElement() != CssUnit.Pixel) {
                              this.height = new TargetHolder(new IndentedElement(CssUnit.Pixel, this.height.getTarget().getIndent()));
                           }
                        }

                        if (flag == 0) {
                           continue;
                        }
                     }

                     if (this.top.getTarget().getIndent() != 0.0F) {
                        continue;
                     }

                     String topValue = reader.readValue();
                     if (topValue != null && topValue.length() > 0) {
                        this.top = new TargetHolder(options.getTokenizer().parseLength(topValue));
                     }

                     if (flag == 0) {
                        continue;
                     }
                  }

                  if (this.bottom.getTarget().getIndent() != 0.0F) {
                     continue;
                  }

                  String bottomValue = reader.readValue();
                  if (bottomValue != null && bottomValue.length() > 0) {
                     this.bottom = new TargetHolder(options.getTokenizer().parseLength(bottomValue));
                  }

                  if (flag == 0) {
                     continue;
                  }
               }

               if (this.label != null) {
                  continue;
               }

               this.label = reader.readValue();
               if (flag == 0) {
                  continue;
               }
            }

            if (this.position != Direction.None) {
               continue;
            }

            String positionValue = reader.readValue().toLowerCase();
            if (positionValue.equals(strings[4])) {
               this.position = Direction.Left;
            }

            if (positionValue.equals(strings[7])) {
               this.position = Direction.Right;
            }

            if (positionValue.equals(strings[5])) {
               this.position = Direction.Up;
            }

            if (positionValue.equals(strings[2])) {
               this.position = Direction.Down;
            }

            if (flag == 0) {
               continue;
            }
         }

         reader.skipValue();
         if (flag != 0) {
            break;
         }
      }

      reader.finishElement();
   }

   LineStyle2 getDisplay() {
      return this.display;
   }

   TargetHolder getWidth() {
      return this.width;
   }

   TargetHolder getHeight() {
      return this.height;
   }

   TargetHolder getTop() {
      return this.top;
   }

   TargetHolder getBottom() {
      return this.bottom;
   }

   String getLabelValue() {
      return this.label;
   }

   Direction getPosition() {
      return this.position;
   }

   @Override
   public int getKind() {
      return 594666565;
   }

   @Override
   public String getLabel() {
      return strings[3];
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '~';
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 117 : (index % 7 == 1 ? 123 : (index % 7 == 2 ? 25 : (index % 7 == 3 ? 2 : (index % 7 == 4 ? 83 : (index % 7 == 5 ? 40 : 126))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
