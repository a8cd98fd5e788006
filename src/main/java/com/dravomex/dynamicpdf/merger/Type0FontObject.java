package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.FontContainer;

import java.util.TreeMap;

public class Type0FontObject extends FontResource {

   private static String[] lookupNames;

   private String baseFontName;

   private String baseFont2;

   private String encodingName;

   private PdfObject toUnicodeDictionary;

   private ToUnicodeCMap toUnicodeMap;

   private boolean vertical;

   private CidFontResource cidFont;

   static {
      // unpacks the lookup names from length-prefixed chunks
      final String[] _system_array = new String[3];
      java.util.Arrays.fill(_system_array, "");
      int arrayIndex = 0;
      String packed = "";
      int length = packed.length();
      char chunkLength = '\u0005';
      int position = -1;
      while (!packed.isEmpty()) {
         position++;
         _system_array[arrayIndex++] = decodeString(126,
                  toXorChars(packed.substring(position, position + chunkLength)));
         if ((position += chunkLength) >= length) {
            break;
         }
         chunkLength = packed.charAt(position);
      }
      Type0FontObject.lookupNames = _system_array;
   }

   Type0FontObject(PdfDictionary dictionary, PdfDocument doc, InputSource2 source)
            throws Exception {
      super(dictionary);

      final String[] _system_array = PdfDocument.getStringTable();
      vertical = false;
      if (dictionary != null)

      {
         PdfArray desendants = null;
         for (ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            forLoop_ne_0: for (;;) {
               try {
                  switch (entry.getHeader().getNameHash()) {
                     case 338928268: // ToUnicode entry
                        toUnicodeDictionary = entry.getValue().resolve(source);
                        if (toUnicodeDictionary.getType() != PdfObjectType.DICTIONARYOBJECT)
                           break forLoop_ne_0;
                        try {
                           toUnicodeMap = new ToUnicodeCMap(
                                    ((PdfStreamObject) toUnicodeDictionary).getDecodedBytes());
                        } catch (Exception ex) {
                           // an unreadable ToUnicode map is ignored
                        }
                        break forLoop_ne_0;
                     case 750505570: // descendant fonts entry
                        desendants = (PdfArray) entry.getValue().resolve(source);
                        break forLoop_ne_0;
                     case 42320626: // base font entry
                        baseFont2 = ((NameObject) entry.getValue().resolve(source)).getName();
                        if (baseFont2.contains("")) {
                           vertical = true;
                           baseFontName = baseFont2
                                    .substring(baseFont2.indexOf("") + 1);
                           super.setIndex((baseFontName + lookupNames[2]).hashCode());
                        } else {
                           baseFontName = baseFont2;
                           super.setIndex((baseFontName + lookupNames[0]).hashCode());
                        }
                        break forLoop_ne_0;
                     case 95985731: // encoding entry
                        PdfObject encodingObject = entry.getValue().resolve(source);
                        if (encodingObject.getType() != PdfObjectType.NAMEOBJECT)
                           break forLoop_ne_0;
                        encodingName = ((NameObject) encodingObject).getName();
                        break forLoop_ne_0;
                     default:
                        break forLoop_ne_0;
                  }
               } catch (Exception ex) {
                  throw wrapException(ex);
               }
            }
            if (_system_array == null) break;
         }

         if (desendants == null || toUnicodeMap == null) {
            return;
         }
         if (encodingName == null) {
            return;
         }
         if (!encodingName.equals(lookupNames[1])) {
            return;
         }

         cidFont = new CidFontResource(desendants, toUnicodeMap.getMappings(), doc,
                  source);
         cidFont.setVertical(vertical);
         if (cidFont.isMerged()) {
            super.setVisited(true);
            super.setGlyphWidths(cidFont.getWidths());
         } else {
            super.setVisited(false);
         }
      }
   }

   @Override
   public FontDescriptor getDescriptor() {
      return cidFont.getFontDescriptor();
   }

   @Override
   public FontType getMergeSource() {
      return FontType.Type0;
   }

   @Override
   public boolean isSubsetFont() {
      return vertical;
   }

   void parseWidths(PdfArray widths, InputSource2 source) {
      final String[] _system_array = PdfDocument.getStringTable();

      PdfObject wObject;
      PdfArray subArray;
      int idx;
      int first;
      int last;
      int charWidth;
      TreeMap<Integer, Integer> map = super.getGlyphWidths();

      if (super.getGlyphWidths() == null) {
         map = new TreeMap<Integer, Integer>();
      }

      int ix = 0;
      while (ix <= widths.size() - 2) {
         idx = ((NumberObject) widths.getItem(ix).resolve(source)).getInt();
         wObject = widths.getItem(ix + 1).resolve(source);

         if ((wObject.getType() == PdfObjectType.ARRAYOBJECT)) {
            // c [w1 w2 ... wn]
            subArray = (PdfArray) wObject;
            ((NumberObject) subArray.getItem(0).resolve(source)).getInt();
            for (int i = 0; i < subArray.size(); i++) {
               map.put(idx++, ((NumberObject) subArray.getItem(i).resolve(source)).getInt());
               if (_system_array == null) {
                  break;
               }
            }
            ix += 2;
         } else if ((wObject.getType() == PdfObjectType.NUMBEROBJECT)) {
            // c_first c_last w
            // CIDs range from 0 to 65535
            first = Math.max(idx, 0);
            last = Math.min(((NumberObject) wObject).getInt(), 0xFFFF);
            charWidth = ((NumberObject) widths.getItem(ix + 2).resolve(source)).getInt();

            for (int i = first; i <= last; i++) {
               map.put(i, charWidth);
               if (_system_array == null) {
                  break;
               }
            }
            ix += 3;
         }

         if (_system_array == null) {
            break;
         }
      }

      super.setGlyphWidths(map);
   }

   @Override
   public ToUnicodeCMap getToUnicode() {
      return toUnicodeMap;
   }

   @Override
   public CidFontResource getDescendant() {
      return cidFont;
   }

   @Override
   public void drawReference(DocumentWriter writer) {
      final String[] _system_array = PdfDocument.getStringTable();

      if (super.isMerged()) {
         writer.writeReference(this);
         if (_system_array != null) {
            return;
         }
      }

      super.getStream().draw(writer);
   }

   @Override
   public void draw(DocumentWriter writer) {
      writer.writeBeginObject();

      writer.writeDictionaryOpen();

      writer.writeName(Font.text_Type);
      writer.writeName(Font.text_Font);
      writer.writeName(Font.text_SubType);
      writer.writeName(Font.getType0Key());
      writer.writeName(Font.getBaseFontKey());
      writer.writeName(baseFont2);
      writer.writeName(Font.getEncodingKey());
      writer.writeName(FontContainer.text_Identity_H);

      // write the to_unicode if we have one.
      if (toUnicodeMap != null) {
         writer.writeName(FontContainer.text_ToUnicode);
         writer.writeReference(toUnicodeMap);
      }

      if (cidFont != null) {
         writer.writeName(Font.getDescendantFontsKey());
         writer.writeArrayOpen();
         writer.writeReference(cidFont);
         writer.writeArrayClose();
      }

      writer.writeDictionaryClose();

      writer.writeEndObject();
   }

   private static Exception wrapException(final Exception foo) {
      return foo;
   }

   private static char[] toXorChars(String foo) {
      char[] array = foo.toCharArray();
      if (array.length == 1)
         array[0] = (char) (array[0] ^ 62);
      return array;
   }

   private static String decodeString(int tmp, char[] foo) {

      char key = 0;

      int len = foo.length;
      for (int i = 0; i < len; ++i) {
         switch (i % 7) {
            case 0:
               key = 'R'; // 0x52
               break;

            case 1:
               key = '*'; // 0x2a
               break;

            case 2:
               key = 'H'; // 0x48
               break;

            case 3:
               key = 'v'; // 0x76
               break;

            case 4:
               key = '<'; // 0x3c
               break;

            case 5:
               key = ' '; // 0x20
               break;

            default:
               key = '>'; // 0x3e
               break;
         }
         foo[i] = (char) (foo[i] ^ (tmp ^ key));
      }
      return (new String(foo)).intern();
   }
}
