package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.ArrayList;

public class HtmlSpacing extends CssValue {
   private ArrayList<EntryValue<TableCellStyle>> entries;
   private int count;
   private boolean parsed;

   public HtmlSpacing() {
      this.count = 0;
      this.parsed = false;
      this.entries = this.createEntries();
   }

   public HtmlSpacing(StyleParser p) {
      this.count = 0;
      this.parsed = false;
      this.entries = this.createEntries();
      this.parse(p);
   }

   public ArrayList<EntryValue<TableCellStyle>> getEntries() {
      return this.entries;
   }

   public void replaceEntry(int index, EntryValue<TableCellStyle> property) {
      this.entries.set(index, property);
   }

   void setEntries(ArrayList<EntryValue<TableCellStyle>> value) {
      this.entries = value;
   }

   @Override
   public int getHashName2() {
      return 254664735;
   }

   @Override
   public boolean isBlock() {
      return this.parsed;
   }

   public void setParsed(boolean value) {
      this.parsed = value;
   }

   @Override
   StyleBase getRenderer() {
      throw new GeneratorException(labels[2]);
   }

   private void readValues(StyleParser p) {
      String[] valueList = new String[4];
      int mode = StyleBase.getGlobalMode();
      int i = 0;

      try {
         if(p.hasValueStart()) {
            valueList[i] = p.readValue().trim().toLowerCase();
            ++i;

            while(p.isValueStart()) {
               if(!p.hasValueStart()) {
                  break;
               }

               valueList[i] = p.readValue().trim().toLowerCase();
               ++i;

               if(mode == 0) {
                  break;
               }
            }
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      i = i > 4?4:i;
      this.applyValues(i, valueList, p);
   }

   private void applySide(StyleParser p, int v) {
      int mode = StyleBase.getGlobalMode();

      try {
         // while the mode flag is zero each side falls through to the next ones
         switch(v) {
         case 136794:
            this.applyValue(136794, p.readWordValue(), p);
            if(mode != 0) {
               return;
            }
         case 448574430:
            this.applyValue(448574430, p.readWordValue(), p);
            if(mode != 0) {
               return;
            }
         case 426354259:
            this.applyValue(426354259, p.readWordValue(), p);
            if(mode != 0) {
               return;
            }
         case 7021096:
            this.applyValue(7021096, p.readWordValue(), p);
            if(mode != 0) {
               return;
            }
         default:
            p.skipValue();
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void applyValues(int vcount, String[] valueList, StyleParser p) {
      int mode = StyleBase.getGlobalMode();

      try {
         // while the mode flag is zero each count falls through to the next larger one
         switch(vcount) {
         case 1:
            this.applyValue(136794, valueList[0], p);
            this.applyValue(448574430, valueList[0], p);
            this.applyValue(426354259, valueList[0], p);
            this.applyValue(7021096, valueList[0], p);
            if(mode != 0) {
               return;
            }
         case 2:
            this.applyValue(136794, valueList[0], p);
            this.applyValue(448574430, valueList[1], p);
            this.applyValue(426354259, valueList[0], p);
            this.applyValue(7021096, valueList[1], p);
            if(mode != 0) {
               return;
            }
         case 3:
            this.applyValue(136794, valueList[0], p);
            this.applyValue(448574430, valueList[1], p);
            this.applyValue(426354259, valueList[2], p);
            this.applyValue(7021096, valueList[1], p);
            if(mode != 0) {
               return;
            }
         case 4:
            this.applyValue(136794, valueList[0], p);
            this.applyValue(448574430, valueList[1], p);
            this.applyValue(426354259, valueList[2], p);
            this.applyValue(7021096, valueList[3], p);
            break;
         default:
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void applyValue(int valueId, String value, StyleParser p) {
      int mode = StyleBase.getAltMode();
      int index = -1;
      TableCellStyle style = null;

      try {
         if(value == null) {
            return;
         }

         boolean done = false;

         if(Character.isDigit(value.charAt(0)) || value.startsWith("") || value.startsWith("")) {
            index = this.findIndex(valueId);
            IndentedElement length = p.parseLength(value);
            style = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(length)));
            style.setAlignment(length.getElement());
            if(length.getElement() == CssUnit.Percentage) {
               style.setVisible(true);
            }

            done = mode == 0;
         }

         if(!done) {
            index = this.findIndex(valueId);
            style = new TableCellStyle(0.0F);
            String keyword = value.toLowerCase();
            boolean matched = false;

            if(keyword.equals(labels[1])) {
               style.setCollapsed(true);
               matched = mode == 0;
            }

            if(!matched && keyword.equals(labels[0])) {
               style.setImportant(true);
            }
         }

         if(index < 0) {
            this.entries.set(this.count++, new EntryValue<>(valueId, style));
            if(mode == 0) {
               return;
            }
         }

         this.entries.get(index).setHashName(valueId);
         this.entries.get(index).setPropertyValue(style);
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private int findIndex(int valueId) {
      int mode = StyleBase.getAltMode();
      int i = 0;

      try {
         while(i < this.entries.size()) {
            if(this.entries.get(i).getHashName() == valueId) {
               return i;
            }

            ++i;
            if(mode != 0) {
               break;
            }
         }

         return -1;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void copyEntry(EntryValue<TableCellStyle> property, HtmlSpacing spacing, IntHolder index) {
      try {
         if(!this.containsHash(property.getHashName(), spacing.getEntries())) {
            spacing.getEntries().get(index.value).setHashName(property.getHashName());
            spacing.getEntries().get(index.value).setPropertyValue(property.getPropertyValue());
            spacing.getEntries().get(index.value).getPropertyValue().setImportant(property.getPropertyValue().isImportant());
            ++index.value;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private boolean containsHash(int valueId, ArrayList<EntryValue<TableCellStyle>> list) {
      int mode = StyleBase.getGlobalMode();

      try {
         int i = 0;

         while(i < list.size()) {
            if(list.get(i).getHashName() == valueId) {
               return true;
            }

            ++i;
            if(mode == 0) {
               break;
            }
         }

         return false;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private boolean findFrom(int valueId, ArrayList<EntryValue<TableCellStyle>> list, IntHolder index) {
      int mode = StyleBase.getAltMode();

      try {
         while(index.value < list.size()) {
            if(list.get(index.value).getHashName() != 0 && list.get(index.value).getHashName() == valueId) {
               return true;
            }

            // an empty slot ends the search, leaving the index on it
            if(list.get(index.value).getHashName() == 0) {
               return false;
            }

            ++index.value;
            if(mode != 0) {
               break;
            }
         }

         return false;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   @Override
   void parse(StyleParser p) {
      int mode = StyleBase.getAltMode();

      try {
         if(p.startsWithDash()) {
            int v = p.readIdentifier();
            if(v == 0) {
               return;
            }

            this.applySide(p, v);
            if(mode == 0) {
               return;
            }
         }

         this.entries = this.createEntries();
         this.count = 0;
         this.readValues(p);
         this.parsed = true;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   public boolean hasImportant() {
      boolean result = false;
      int mode = StyleBase.getAltMode();
      int i = 0;

      try {
         while(i < this.getEntries().size()) {
            if(this.getEntries().get(i).getHashName() != 0 && this.getEntries().get(i).getPropertyValue().isImportant()) {
               result = true;
               i = this.getEntries().size();
               if(mode == 0) {
                  return result;
               }
            }

            ++i;
            if(mode != 0) {
               return result;
            }
         }

         return result;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   public HtmlSpacing mergeFrom(HtmlSpacing spacing) {
      ArrayList<EntryValue<TableCellStyle>> list = spacing.getEntries();
      int mode = StyleBase.getAltMode();
      int i = 0;

      while(i < this.getEntries().size()) {
         if(this.getEntries().get(i).getHashName() != 0) {
            int j = 0;

            while(j < list.size()) {
               try {
                  if(this.getEntries().get(i).getHashName() == list.get(j).getHashName()) {
                     if(!this.getEntries().get(i).getPropertyValue().isImportant()) {
                        break;
                     }

                     if(list.get(j).getPropertyValue().isImportant()) {
                        break;
                     }

                     this.getEntries().get(i).setPropertyValue(list.get(j).getPropertyValue());
                     this.getEntries().get(i).getPropertyValue().setImportant(false);
                     if(mode == 0) {
                        break;
                     }
                  }
               } catch (GeneratorException e) {
                  throw unwrap(e);
               }

               ++j;
               if(mode != 0) {
                  break;
               }
            }
         }

         ++i;
         if(mode != 0) {
            break;
         }
      }

      return this;
   }

   public HtmlSpacing intersect(HtmlSpacing first, HtmlSpacing second) {
      HtmlSpacing result = new HtmlSpacing();
      int mode = StyleBase.getAltMode();
      ArrayList<EntryValue<TableCellStyle>> list1 = first.getEntries();
      ArrayList<EntryValue<TableCellStyle>> list2 = second.getEntries();
      IntHolder start = new IntHolder(0);

      int i = 0;

      while(i < list2.size()) {
         try {
            if(!this.findFrom(list2.get(i).getHashName(), list1, start) && list2.get(i).getHashName() != 0) {
               list1.get(start.value).setHashName(list2.get(i).getHashName());
               list1.get(start.value).setPropertyValue(list2.get(i).getPropertyValue());
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         start.value = 0;
         ++i;
         if(mode != 0) {
            break;
         }
      }

      result.setEntries(list1);
      return result;
   }

   public HtmlSpacing combined(HtmlSpacing spacing2) {
      HtmlSpacing result = new HtmlSpacing();
      int mode = StyleBase.getAltMode();
      int pos = 0;
      ArrayList<EntryValue<TableCellStyle>> list2 = spacing2.getEntries();
      int i = 0;

      while(i < this.getEntries().size()) {
         try {
            if(this.getEntries().get(i).getHashName() != 0) {
               result.getEntries().get(i).setHashName(this.getEntries().get(i).getHashName());
               result.getEntries().get(i).setPropertyValue(this.getEntries().get(i).getPropertyValue());
               ++pos;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         ++i;
         if(mode != 0) {
            break;
         }
      }

      i = 0;

      while(i < list2.size()) {
         boolean entryFound = false;

         if(list2.get(i).getHashName() != 0) {
            int j = 0;

            while(j < this.getEntries().size()) {
               if(this.getEntries().get(j).getHashName() == list2.get(i).getHashName()) {
                  entryFound = true;
                  if(mode == 0) {
                     break;
                  }
               }

               ++j;
               if(mode != 0) {
                  break;
               }
            }

            if(!entryFound) {
               IntHolder index = new IntHolder(pos);
               this.copyEntry(list2.get(i), result, index);
               pos = index.value;
            }
         }

         ++i;
         if(mode != 0) {
            break;
         }
      }

      return result;
   }

   private ArrayList createEntries() {
      this.entries = new ArrayList(4);
      this.entries.add(0, new EntryValue(0, null));
      this.entries.add(1, new EntryValue(0, null));
      this.entries.add(2, new EntryValue(0, null));
      this.entries.add(3, new EntryValue(0, null));
      return this.entries;
   }

   private static GeneratorException unwrap(GeneratorException e) {
      return e;
   }

   private static char[] toCharArrayXor(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 'G';
      return chars;
   }

   private static String xorDecode(int key, char[] chars) {
      int x = key;
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         char mask = 71;
         switch(i % 7) {
         case 0:
            mask = 70;
            break;
         case 1:
            mask = 114;
            break;
         case 2:
            mask = 16;
            break;
         case 3:
            mask = 107;
            break;
         case 4:
            mask = 26;
            break;
         case 5:
            mask = 87;
         }

         char original = chars[i];
         chars[i] = (char)(original ^ x ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static final String[] labels;

   // decodes the packed label strings; each part is prefixed by its length
   static {
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int length = "".length();
      char partLength = '\u0007';
      int pos = -1;

      while (!packed.isEmpty()) {
         ++pos;
         String part = xorDecode(98, toCharArrayXor(packed.substring(pos, pos + partLength)));
         decoded[index++] = part;
         if((pos += partLength) >= length) {
            break;
         }

         partLength = packed.charAt(pos);
      }

      labels = decoded;
   }
}
