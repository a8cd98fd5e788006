package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DestinationElement;
import com.dravomex.dynamicpdf.merger.FormFieldCollector;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class StructureTree extends Resource {

   private static byte[] typeKey;
   private static byte[] roleMapKey;
   private static byte[] dictionaryKeyHolder;
   private static byte[] classMapKey;
   private static byte[] parentTreeKey;
   private static byte[] idTreeKey;
   private static byte kidsKey;
   private static byte[] parentTreeNextKey;
   private static byte[] idNamesKey;
   private static byte[] pageKey;
   private static byte structParentsKey;
   private static byte[] structTypeKey;
   private static byte[] parentNumsKey;
   private static byte structParentKey;

   static {
      typeKey = new byte[]{};
      roleMapKey = new byte[]{};
      dictionaryKeyHolder = new byte[]{};
      classMapKey = new byte[]{};
      parentTreeKey = new byte[]{};
      idTreeKey = new byte[]{};
      kidsKey = 75;
      parentTreeNextKey = new byte[]{};
      idNamesKey = new byte[]{};
      pageKey = new byte[]{};
      structParentsKey = 83;
      structTypeKey = new byte[]{};
      parentNumsKey = new byte[]{};
      structParentKey = 80;
   }

   private ItemList pageList = new ItemList(10);
   private ObjectList elementSlots = new ObjectList(10);
   private Hashtable elementMap = new Hashtable();
   private Hashtable attributeClasses;
   private HashMap<String, Integer> nameCounts = new HashMap<>();
   private int objectNumber = -1;
   private boolean structureBuilt = false;
   private boolean finished = false;
   private FormFieldCollector contentElements = null;
   private ArrayList recordList = null;
   private int pendingKidCount = 0;
   private boolean hasIdentifiedElements = false;
   private ArrayList idElements = null;
   private Hashtable attributeMap = null;
   private boolean shared = false;
   private boolean pdfA1a = false;
   private int tagCounter = 1;
   private Object owner;
   private Object attachment;
   private Hashtable recordIndexMap = new Hashtable();
   private int recordCounter = 0;
   private Hashtable tagNames;
   private int parentTreeRef = -1;
   private final String typeName;
   private int lastRecordCount;
   private static final String[] STRINGS;

   public static PdfObject[] sortRecords(PdfObject[] records, int count) {
      String[] names = Resource.getNames();
      int index = 0;

      while (index < count) {
         int other = index + 1;

         while (other < count) {
            try {
               if (records[index].getNumber() != records[other].getNumber()) {
                  // records are already ordered by number, so no later record can match
                  other = count;
               } else if (records[index].getGeneration() > records[other].getGeneration()) {
                  PdfObject swap = records[index];
                  records[index] = records[other];
                  records[other] = swap;
                  if (names == null) {
                     other = count;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++other;
            if (names == null) {
               break;
            }
         }

         ++index;
         if (names == null) {
            return records;
         }
      }

      return records;
   }

   public StructureTree() {
      super(Resource.newUid());
      this.typeName = StructureTree.STRINGS[0];
      this.lastRecordCount = 0;
   }

   @Override
   public int getRequiredPdfObjects() {
      try {
         int classCount = 0;
         if (this.attributeClasses != null) {
            classCount = this.attributeClasses.size();
         }

         int count = 0;
         if (this.idElements != null) {
            count = 1;
         }

         count += classCount + 1;
         if (this.hasIdentifiedElements) {
            count += this.recordIndexMap.size() + 1;
         }

         return count;
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   public int getObjectNumber() {
      return this.objectNumber;
   }

   public Object getOwner() {
      return this.owner;
   }

   public void setOwner(Object owner) {
      this.owner = owner;
   }

   public Object getAttachment() {
      return this.attachment;
   }

   public void setAttachment(Object attachment) {
      this.attachment = attachment;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public void setFinished(boolean finished) {
      this.finished = finished;
   }

   public Hashtable getTagNames() {
      return this.tagNames;
   }

   public void setTagNames(Hashtable tagNames) {
      this.tagNames = tagNames;
   }

   public ObjectList getElementSlots() {
      return this.elementSlots;
   }

   public void setElementSlots(ObjectList elementSlots) {
      this.elementSlots = elementSlots;
   }

   public void addMarkedContent(int page, int value) {
      this.pageList.add(new ObjectSlot(this, value), page);
   }

   public void addMarkedContentFlagged(int page, int value, boolean flag) {
      this.pageList.add(new ObjectSlot(this, value, flag), page);
   }

   public int getMarkCount(int page) {
      return this.pageList.get(page).getValue();
   }

   public void addElementChild(int page, int index, StructureElement element) {
      this.pageList.get(page).getCache().setElement(index, element);
   }

   public StructureElement getStructureElement(int page, int index) {
      return this.pageList.get(page).getCache().getElement(index);
   }

   public Hashtable getElementMap() {
      return this.elementMap;
   }

   public ItemList getPageList() {
      return this.pageList;
   }

   public boolean isStructureBuilt() {
      return this.structureBuilt;
   }

   public void setStructureBuilt(boolean structureBuilt) {
      this.structureBuilt = structureBuilt;
   }

   public boolean isShared() {
      return this.shared;
   }

   public void setShared(boolean shared) {
      this.shared = shared;
   }

   public int getParentTreeRef() {
      return this.parentTreeRef;
   }

   public HashMap<String, Integer> getNameCounts() {
      return this.nameCounts;
   }

   public void addElement(StructureElement element) {
      String[] names = Resource.getNames();

      try {
         if (element.getIdentifier() != null && this.idElements == null) {
            this.idElements = new ArrayList();
         }

         if (element.getParent() == null) {
            if (this.elementMap.containsKey(element)) {
               return;
            }

            this.elementMap.put(element, new Integer(0));
            this.elementSlots.add(new StructureElementRef(element.getOrder(), this.elementSlots.size(), element));
            this.registerTagType(element);
            this.addAttributeClasses(element.peekClasses());
            if (names != null) {
               return;
            }
         }

         this.registerElement(element);
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   public void registerElement(StructureElement element) {
      StructureElement parent = element.getParent();

      try {
         if (!this.elementMap.containsKey(element)) {
            this.elementMap.put(element, new Integer(0));
            this.registerTagType(element);
            this.addAttributeClasses(element.peekClasses());
            parent.getContentRefs().add(new StructureElementRef(element.getOrder(), parent.getContentRefs().size(), element));
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         if (!this.elementMap.containsKey(parent)) {
            this.addElement(parent);
         }

      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void registerTagType(StructureElement element) {
      String[] names = Resource.getNames();
      NamedTagType tagType;

      try {
         if (element.getTagType() == null || !element.getTagType().allowsChildren()) {
            return;
         }

         if (this.tagNames == null) {
            this.tagNames = new Hashtable(3);
         }

         tagType = (NamedTagType) element.getTagType();
         Object existing = this.tagNames.get(tagType.getName());
         if (existing == null) {
            this.tagNames.put(tagType.getName(), tagType.getTagType());
            if (names != null) {
               return;
            }
         }

         if ((TagType) existing == tagType.getTagType()) {
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      // the name is already mapped to another tag type, so register it under a numbered name
      while (true) {
         String candidate = tagType.getName() + "" + ++this.tagCounter;

         try {
            if (!this.tagNames.contains(candidate)) {
               tagType.setName(candidate);
               element.setTagType(tagType);
               this.tagNames.put(candidate, tagType.getTagType());
               return;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }
      }
   }

   public void setPdfA1a(boolean value) {
      this.pdfA1a = value;
   }

   public void finalizeElements() {
      String[] names = Resource.getNames();

      Enumeration keys = this.elementMap.keys();

      do {
         if (!keys.hasMoreElements()) {
            break;
         }

         StructureElement element = (StructureElement) keys.nextElement();

         try {
            if (!element.isAttributesApplied()) {
               element.setIncludeDefaultAttributes(false);
               element.applyElementAttributes(null, null, this);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }
      } while (names != null);

   }

   @Override
   public void draw(DocumentWriter writer) {
      this.drawStructureTreeRoot(writer);
      this.writeClassMap(writer);
   }

   public void drawStructureTreeRoot(DocumentWriter writer) {
      String[] names = Resource.getNames();

      sorting:
      {
         try {
            if (this.hasIdentifiedElements) {
               this.pruneElements();
               if (names != null) {
                  break sorting;
               }
            }

            if (this.elementSlots.size() <= 1) {
               break sorting;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         PdfObject[] records = this.elementSlots.getItems();
         Arrays.sort(records, 0, this.elementSlots.size());
         this.elementSlots.setItems(sortRecords(records, this.elementSlots.size()));
      }

      writer.writeBeginObject();
      this.objectNumber = writer.getObjectNumber();
      Object[] elements = this.elementMap.keySet().toArray();
      int index = 0;

      while (index < elements.length) {
         StructureElement element = (StructureElement) elements[index];

         try {
            if (element.getIdentifier() != null) {
               if (this.idElements == null) {
                  this.idElements = new ArrayList();
               }

               this.idElements.add(element);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         ++index;
         if (names == null) {
            break;
         }
      }

      int slot = 0;

      while (slot < elements.length) {
         StructureElement element = (StructureElement) elements[slot];
         this.elementMap.put(element, new Integer(writer.getResources().add(element)));
         ++slot;
         if (names == null) {
            break;
         }
      }

      try {
         if (this.idElements != null) {
            Collections.sort(this.idElements, new StructureElementIdComparator());
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(typeKey);
      int next = this.objectNumber;

      try {
         if (this.idElements != null) {
            writer.writeName(idTreeKey);
            ++next;
            writer.writeReference(next);
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      writer.writeName(parentTreeKey);
      ReferenceArrayResource parentTree = new ReferenceArrayResource(this);
      int parentTreeObject = writer.getResources().add(parentTree);
      writer.writeReferenceShallow(parentTreeObject);

      classMap:
      {
         if (this.attributeClasses != null) {
            writer.writeName(dictionaryKeyHolder);
            writer.writeDictionaryOpen();
            int offset = 0;
            Enumeration keys = this.attributeClasses.keys();
            ++next;

            while (keys.hasMoreElements()) {
               writer.writeName(keys.nextElement().toString());
               writer.writeReferenceShallow(next + offset);
               ++offset;
               if (names == null) {
                  break;
               }
            }

            if (this.attributeMap != null) {
               Enumeration mapKeys = this.attributeMap.keys();

               do {
                  if (!mapKeys.hasMoreElements()) {
                     break;
                  }

                  Object key = mapKeys.nextElement();
                  writer.writeName(key.toString());
                  ((com.dravomex.dynamicpdf.merger.PdfObject) this.attributeMap.get(key)).draw(writer);
               } while (names != null);
            }

            try {
               writer.writeDictionaryClose();
               if (names != null) {
                  break classMap;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         try {
            if (this.attributeMap == null) {
               break classMap;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         writer.writeName(dictionaryKeyHolder);
         writer.writeDictionaryOpen();
         Enumeration mapKeys = this.attributeMap.keys();

         while (mapKeys.hasMoreElements()) {
            Object key = mapKeys.nextElement();
            writer.writeName(key.toString());
            ((com.dravomex.dynamicpdf.merger.PdfObject) this.attributeMap.get(key)).draw(writer);
            if (names == null) {
               break;
            }
         }

         writer.writeDictionaryClose();
      }

      try {
         writer.writeName(parentTreeNextKey);
         writer.writeNumber(writer.getDocument().getNextStructParent());

         kids:
         {
            parentTreeKids:
            {
               if (this.hasIdentifiedElements) {
                  break parentTreeKids;
               }

               writer.writeName(kidsKey);
               if (this.elementSlots.size() == 1) {
                  this.elementSlots.get(0).writeTo(writer, -1);
                  if (names != null) {
                     break kids;
                  }
               }

               writer.writeArrayOpen();
               int kid = 0;

               while (kid < this.elementSlots.size()) {
                  this.elementSlots.get(kid).writeTo(writer, -1);
                  ++kid;
                  if (names == null) {
                     break;
                  }
               }

               writer.writeArrayClose();
               if (names != null) {
                  break kids;
               }
            }

            // the kids are written later as a separate object
            writer.writeName(kidsKey);
            ++next;
            this.parentTreeRef = next;
            writer.writeReference(this.parentTreeRef);
         }

         this.writeRoleMap(writer);
         writer.writeDictionaryClose();
         writer.writeEndObject();
         if (this.idElements != null) {
            this.writeIdTree(writer, this.idElements);
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         if (this.hasIdentifiedElements) {
            this.writeParentTree(writer);
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void writeParentTree(DocumentWriter writer) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      String[] names = Resource.getNames();
      writer.writeName(structParentsKey);
      writer.writeName(structTypeKey);
      writer.writeName(structParentKey);
      writer.writeReference(this.objectNumber);
      writer.writeName(kidsKey);
      int reference = this.parentTreeRef;
      writer.writeArrayOpen();
      int index = 0;

      while (index < this.recordIndexMap.size()) {
         ++reference;
         writer.writeReference(reference);
         ++index;
         if (names == null) {
            break;
         }
      }

      Object[] elements = this.elementMap.keySet().toArray();
      int position = 0;

      while (position < elements.length) {
         boolean skip;

         try {
            skip = elements[position] instanceof DestinationElement;
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         if (!skip) {
            StructureElement element = (StructureElement) elements[position];

            try {
               if (element.isVisible()) {
                  writer.writeReference(Integer.parseInt(this.elementMap.get(elements[position]).toString()));
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         ++position;
         if (names == null) {
            break;
         }
      }

      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
      this.writePageStructParents(writer);
   }

   private void writePageStructParents(DocumentWriter writer) {
      int start = 0;
      String[] names = Resource.getNames();
      int index = 0;

      while (index < this.recordIndexMap.size()) {
         int last = (Integer) this.recordIndexMap.get(new Integer(index));

         single:
         {
            try {
               writer.writeBeginObject();
               writer.writeDictionaryOpen();
               writer.writeName(structParentsKey);
               writer.writeName(parentNumsKey);
               writer.writeName(structParentKey);
               writer.writeReference(this.parentTreeRef);

               if (last > start) {
                  writer.writeName(kidsKey);
                  writer.writeArrayOpen();
                  if (last > this.elementSlots.size() - 1) {
                     last = this.elementSlots.size() - 1;
                  }

                  int slot = start;

                  while (slot <= last) {
                     this.elementSlots.get(slot).writeTo(writer, -1);
                     ++slot;
                     if (names == null) {
                        break;
                     }
                  }

                  start = last + 1;
                  writer.writeArrayClose();
                  if (names != null) {
                     break single;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            try {
               if (this.elementSlots.get(start) != null) {
                  writer.writeName(kidsKey);
                  this.elementSlots.get(start).writeTo(writer, -1);
                  start = last + 1;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         writer.writeDictionaryClose();
         writer.writeEndObject();
         ++index;
         if (names == null) {
            break;
         }
      }

   }

   private void writeIdTree(DocumentWriter writer, ArrayList list) {
      writer.writeBeginObject();
      String[] names = Resource.getNames();
      writer.writeDictionaryOpen();
      writer.writeName(idNamesKey);
      writer.writeArrayOpen();
      int index = 0;

      while (index < list.size()) {
         writer.writeText(list.get(index).toString());
         writer.writeReferenceShallow(((Integer) this.elementMap.get(list.get(index))).intValue());
         ++index;
         if (names == null) {
            break;
         }
      }

      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
   }

   private void writeRoleMap(DocumentWriter writer) {
      String[] names = Resource.getNames();

      try {
         if (this.tagNames == null) {
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      writer.writeName(roleMapKey);
      writer.writeDictionaryOpen();
      Enumeration keys = this.tagNames.keys();

      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();

         mapped:
         {
            try {
               if (key != null) {
                  writer.writeName(key.toString());
                  writer.writeName(this.tagNames.get(key).toString());
                  if (names != null) {
                     break mapped;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            try {
               writer.writeName(key.toString() + STRINGS[1]);
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         if (names == null) {
            break;
         }
      }

      writer.writeDictionaryClose();
   }

   private void writeClassMap(DocumentWriter writer) {
      String[] names = Resource.getNames();

      try {
         if (this.attributeClasses == null) {
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      Enumeration classes = this.attributeClasses.elements();

      while (classes.hasMoreElements()) {
         ((AttributeClass) classes.nextElement()).writeTo(writer);
         if (names == null) {
            break;
         }
      }

   }

   private void addAttributeClasses(AttributeClassList list) {
      String[] names = Resource.getNames();

      try {
         if (list == null) {
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         if (this.attributeClasses == null) {
            this.attributeClasses = new Hashtable(list.size());
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      int index = 0;

      while (index < list.size()) {
         String name = list.getAttributeClass(index).getName();
         Object existing = this.attributeClasses.get(name);

         registered:
         {
            try {
               if (existing == null) {
                  this.attributeClasses.put(name, list.getAttributeClass(index));
                  if (names != null) {
                     break registered;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            try {
               if (list.getAttributeClass(index) == existing) {
                  break registered;
               }

               // another attribute class already uses this name
               throw new GeneratorException(StructureTree.STRINGS[2] + name + StructureTree.STRINGS[3]);
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         ++index;
         if (names == null) {
            break;
         }
      }

   }

   private void pruneElements() {
      Object[] elements = this.elementMap.keySet().toArray();
      String[] names = Resource.getNames();
      int index = 0;

      while (index < elements.length) {
         StructureElement element = (StructureElement) elements[index];

         try {
            if (element.allowsChildren()) {
               this.removeElement(element);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         ++index;
         if (names == null) {
            break;
         }
      }
   }

   private void removeElement(StructureElement element) {
      String[] names = Resource.getNames();

      try {
         if (element.getParent() == null) {
            if (!this.elementMap.containsKey(element)) {
               return;
            }

            if (!element.isLeafElement()) {
               return;
            }

            this.elementMap.remove(element);
            this.removeFromRecords(element);
            if (names != null) {
               return;
            }
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         this.detachElement(element);
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   void detachElement(StructureElement element) {
      String[] names = Resource.getNames();
      StructureElement parent = element.getParent();

      detach:
      {
         try {
            if (!this.elementMap.containsKey(element)) {
               break detach;
            }

            if (element.isLeafElement()) {
               this.elementMap.remove(element);
               parent.onChildAdded(element);
               if (names != null) {
                  break detach;
               }
            }

            if (element.getContentRefs() == null) {
               break detach;
            }

            if (element.getContentRefs().size() > 0) {
               break detach;
            }

            parent.onChildAdded(element);
         } catch (GeneratorException e) {
            throw unwrap(e);
         }
      }

      try {
         if (!this.elementMap.containsKey(parent)) {
            return;
         }

         if (parent.allowsContent()) {
            return;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         this.removeElement(parent);
      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void removeFromRecords(StructureElement element) {
      String[] names = Resource.getNames();
      int slot = 0;

      while (slot < this.elementSlots.size()) {
         try {
            if (!this.elementSlots.get(slot).isDirect() && ((StructureElementRef) this.elementSlots.get(slot)).getElement() == element) {
               this.elementSlots.remove(this.elementSlots.get(slot));
               int record = 0;

               // shift the recorded last indices that follow the removed slot
               while (record < this.recordIndexMap.size()) {
                  int value = (Integer) this.recordIndexMap.get(new Integer(record));
                  if (value >= slot) {
                     this.recordIndexMap.put(new Integer(record), new Integer(value - 1));
                     int later = record + 1;

                     while (later < this.recordIndexMap.size()) {
                        int laterValue = (Integer) this.recordIndexMap.get(new Integer(later));
                        this.recordIndexMap.put(new Integer(later), new Integer(laterValue - 1));
                        ++later;
                        if (names == null) {
                           break;
                        }
                     }

                     if (names != null) {
                        break;
                     }
                  }

                  ++record;
                  if (names == null) {
                     break;
                  }
               }
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         ++slot;
         if (names == null) {
            break;
         }
      }
   }

   public void loadContent(Document document, PdfDictionary dictionary, InputSource2 source, int pageStart, int pageCount) {
      this.hasIdentifiedElements = true;
      com.dravomex.dynamicpdf.merger.PdfObject contentRoot = null;
      String[] names = Resource.getNames();
      ObjectEntry entry = dictionary.getFirstEntry();

      while (entry != null) {
         try {
            switch (entry.getHeader().getNameHash()) {
            case 11:
               contentRoot = entry.getValue();
               entry.setEnabled(false);
               if (names != null) {
                  break;
               }
               // fall through
            case 152128640:
               entry.setEnabled(false);
               if (names != null) {
                  break;
               }
               // fall through
            case 617873419:
               this.collectAttributeArrays(entry.getValue(), source);
               entry.setEnabled(false);
               if (names != null) {
                  break;
               }
               // fall through
            case 314491197:
               PdfDictionary roleMap = (PdfDictionary) entry.getValue().resolve(source);
               this.collectTagTypes(roleMap);
               entry.setEnabled(false);
               if (names != null) {
                  break;
               }
               // fall through
            case 62047363:
               this.collectClassMap((PdfDictionary) entry.getValue().resolve(source), source);
               entry.setEnabled(false);
               break;
            default:
               break;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         entry = entry.getNext();
         if (names == null) {
            break;
         }
      }

      if (contentRoot != null) {
         this.elementSlots.size();
         this.contentElements = new FormFieldCollector();
         this.contentElements.setBaseLevel(this.recordIndexMap.size());
         this.contentElements.buildFieldList(contentRoot, source, this, pageStart, pageCount);
         int index = 0;

         while (index < this.contentElements.getElementCount()) {
            try {
               if (this.contentElements.getElement(index) != null) {
                  this.addElement(this.contentElements.getElement(index));
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
            if (names == null) {
               break;
            }
         }

         index = 0;

         while (index < this.contentElements.getElementCount()) {
            try {
               if (this.contentElements.getElement(index) != null && !this.contentElements.getElement(index).isPlaceholder()) {
                  this.removeElement(this.contentElements.getElement(index));
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
            if (names == null) {
               break;
            }
         }

         index = 0;

         while (!this.structureBuilt) {
            try {
               if (index >= this.contentElements.getElementCount()) {
                  break;
               }

               if (this.contentElements.getElement(index) != null && ((DestinationElement) this.contentElements.getElement(index)).isIndirect()) {
                  this.structureBuilt = true;
                  if (names != null) {
                     break;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
            if (names == null) {
               break;
            }
         }

         try {
            if (this.elementSlots.size() <= 0) {
               return;
            }

            if (this.elementSlots.size() == this.lastRecordCount) {
               return;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         try {
            this.recordIndexMap.put(new Integer(this.recordCounter), new Integer(this.elementSlots.size() - 1));
            ++this.recordCounter;
            this.lastRecordCount = this.elementSlots.size();
         } catch (GeneratorException e) {
            throw unwrap(e);
         }
      }
   }

   public static boolean containsStructure(com.dravomex.dynamicpdf.merger.PdfObject object, InputSource2 source) {
      String[] names = Resource.getNames();
      boolean found = false;

      if (object.getType() == PdfObjectType.DICTIONARYOBJECT) {
         found = hasMarkedContent(((PdfDictionary) object).getFirstEntry());
         if (names != null) {
            return found;
         }
      }

      try {
         if (object.getType() == PdfObjectType.ARRAYOBJECT) {
            int index = 0;

            while (!found && index < ((PdfArray) object).size()) {
               found = containsStructure(((PdfArray) object).getItem(index), source);
               ++index;
               if (names == null) {
                  break;
               }
            }

            if (names != null) {
               return found;
            }
         }

         if (object.getType() != PdfObjectType.REFERENCEOBJECT) {
            return found;
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      return containsStructure(object.resolve(source), source);
   }

   private static boolean hasMarkedContent(ObjectEntry entry) {
      boolean found = false;
      String[] names = Resource.getNames();
      boolean checked = false;

      do {
         try {
            if (found || entry == null) {
               return found;
            }

            if (entry.getHeader().getNameHash() == 15) {
               if (665046161 == ((NameObject) entry.getValue()).getNameHash()) {
                  found = true;
               }

               checked = true;
            }

            if (checked) {
               return found;
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         entry = entry.getNext();
      } while (names != null);

      return found;
   }

   private void collectClassMap(PdfDictionary dictionary, InputSource2 source) {
      String[] names = Resource.getNames();
      ObjectEntry entry = dictionary.getFirstEntry();

      try {
         if (this.attributeMap == null) {
            this.attributeMap = new Hashtable();
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      while (entry != null) {
         counted:
         {
            try {
               if (this.attributeMap.containsKey(entry.getHeader().getName())) {
                  break counted;
               }

               this.attributeMap.put(entry.getHeader().getName(), entry.getValue());
               if (entry.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
                  this.pendingKidCount += ((PdfArray) entry.getValue()).size();
                  if (names != null) {
                     break counted;
                  }
               }

               if (entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
                  ++this.pendingKidCount;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         try {
            if (this.shared && !this.structureBuilt) {
               this.structureBuilt = containsStructure(entry.getValue(), source);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         entry = entry.getNext();
         if (names == null) {
            break;
         }
      }
   }

   private void collectTagTypes(PdfDictionary dictionary) {
      String[] names = Resource.getNames();
      ObjectEntry entry = dictionary.getFirstEntry();

      try {
         if (this.tagNames == null) {
            this.tagNames = new Hashtable();
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      while (entry != null) {
         mapped:
         {
            if (this.tagNames.containsKey(entry.getHeader().getName())) {
               String name = entry.getHeader().getName();
               StandardTagType type = TagType.ofTagName(((NameObject) entry.getValue()).getName());
               if (this.tagNames.get(name) != type) {
                  // keep the existing mapping and add this one under a numbered name
                  while (true) {
                     String candidate = name + "" + ++this.tagCounter;

                     try {
                        if (!this.tagNames.containsKey(candidate)) {
                           this.tagNames.put(candidate, type);
                           break;
                        }
                     } catch (GeneratorException e) {
                        throw unwrap(e);
                     }
                  }
               }

               if (names != null) {
                  break mapped;
               }
            }

            try {
               if (entry.getValue().getType().equals(PdfObjectType.NULLOBJECT)) {
                  this.tagNames.put(entry.getHeader().getName(), STRINGS[1]);
                  if (names != null) {
                     break mapped;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            try {
               this.tagNames.put(entry.getHeader().getName(), TagType.ofTagName(((NameObject) entry.getValue()).getName()));
            } catch (GeneratorException e) {
               throw unwrap(e);
            }
         }

         entry = entry.getNext();
         if (names == null) {
            break;
         }
      }

   }

   private void collectAttributeArrays(com.dravomex.dynamicpdf.merger.PdfObject object, InputSource2 source) {
      PdfArray kids = null;
      String[] names = Resource.getNames();
      ObjectEntry entry = ((PdfDictionary) object.resolve(source)).getFirstEntry();
      PdfArray numbers = null;

      while (entry != null) {
         if (entry.getHeader().getNameHash() == 3890035) {
            numbers = (PdfArray) entry.getValue().resolve(source);
         }

         try {
            if (entry.getHeader().getNameHash() == 3053875 && entry.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
               kids = (PdfArray) entry.getValue();
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         entry = entry.getNext();
         if (names == null) {
            break;
         }
      }

      try {
         if (kids != null) {
            this.collectNestedArrays(kids, source);
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      try {
         if (numbers != null) {
            this.collectNumbers(numbers, source);
         }

      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private void collectNestedArrays(PdfArray array, InputSource2 source) {
      PdfArray kids = null;
      String[] names = Resource.getNames();
      int index = 0;

      while (index < array.size()) {
         ObjectEntry entry = ((PdfDictionary) array.getItem(index).resolve(source)).getFirstEntry();
         PdfArray numbers = null;

         while (entry != null) {
            if (entry.getHeader().getNameHash() == 3890035) {
               numbers = (PdfArray) entry.getValue();
            }

            try {
               if (entry.getHeader().getNameHash() == 3053875 && entry.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
                  kids = (PdfArray) entry.getValue();
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            entry = entry.getNext();
            if (names == null) {
               break;
            }
         }

         try {
            if (kids != null) {
               this.collectNestedArrays(kids, source);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         try {
            if (numbers != null) {
               this.collectNumbers(numbers, source);
            }
         } catch (GeneratorException e) {
            throw unwrap(e);
         }

         ++index;
         if (names == null) {
            return;
         }
      }

   }

   private void collectNumbers(PdfArray array, InputSource2 source) {
      String[] names = Resource.getNames();

      try {
         if (this.recordList == null) {
            this.recordList = new ArrayList();
         }
      } catch (GeneratorException e) {
         throw unwrap(e);
      }

      int index = 0;

      while (index < array.size()) {
         pair:
         {
            try {
               if (array.getItem(index).getType() == PdfObjectType.NUMBEROBJECT) {
                  if (array.getItem(index + 1) == null) {
                     break pair;
                  }

                  int key = ((NumberObject) array.getItem(index)).getInt();
                  ++index;
                  this.addRecord(key, array.getItem(index), source);
                  if (names != null) {
                     break pair;
                  }
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
         }

         ++index;
         if (names == null) {
            break;
         }
      }
   }

   public int[] findStructureIndices(int objectNumber) {
      int[] result = new int[2];
      String[] names = Resource.getNames();
      int count = 0;
      if (this.recordList != null) {
         int group = 0;

         while (group < this.recordList.size()) {
            ObjectGroup record = (ObjectGroup) this.recordList.get(group);
            int id = record.getId();
            ArrayList items = record.getItems();
            int item = 0;

            while (item < items.size()) {
               int[] references = (int[]) items.get(item);
               int position = 0;

               while (position < references.length) {
                  try {
                     if (references[position] == objectNumber) {
                        if (count >= result.length) {
                           int[] larger = new int[result.length * 2];
                           System.arraycopy(result, 0, larger, 0, result.length);
                           result = larger;
                        }

                        result[count++] = id;
                     }
                  } catch (GeneratorException e) {
                     throw unwrap(e);
                  }

                  ++position;
                  if (names == null) {
                     break;
                  }
               }

               ++item;
               if (names == null) {
                  break;
               }
            }

            ++group;
            if (names == null) {
               return result;
            }
         }
      }

      return result;
   }

   private void addRecord(int key, com.dravomex.dynamicpdf.merger.PdfObject value, InputSource2 source) {
      String[] names = Resource.getNames();
      int index = this.findRecordIndex(key);
      ObjectGroup group;
      if (index == -1) {
         group = new ObjectGroup(key);
      } else {
         group = (ObjectGroup) this.recordList.get(index);
      }

      if (value.getType() == PdfObjectType.REFERENCEOBJECT) {
         com.dravomex.dynamicpdf.merger.PdfObject resolved = value.resolve(source);
         if (resolved != null) {
            if (value.resolve(source).getType() == PdfObjectType.DICTIONARYOBJECT) {
               int[] references = new int[]{((ReferenceObject) value).getObjectNumber()};
               group.getItems().add(references);
            } else if (value.resolve(source).getType() == PdfObjectType.ARRAYOBJECT) {
               PdfArray array = (PdfArray) value.resolve(source);
               int[] references = new int[array.size()];
               int item = 0;

               while (item < array.size()) {
                  try {
                     if (array.getItem(item).getType() != PdfObjectType.NULLOBJECT) {
                        references[item] = ((ReferenceObject) array.getItem(item)).getObjectNumber();
                     }
                  } catch (GeneratorException e) {
                     throw unwrap(e);
                  }

                  ++item;
                  if (names == null) {
                     break;
                  }
               }

               group.getItems().add(references);
            }
         }
      } else if (value.getType() == PdfObjectType.ARRAYOBJECT) {
         PdfArray array = (PdfArray) value;
         int[] references = new int[array.size()];
         int item = 0;

         while (item < array.size()) {
            try {
               if (array.getItem(item).getType() != PdfObjectType.NULLOBJECT) {
                  references[item] = ((ReferenceObject) array.getItem(item)).getObjectNumber();
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++item;
            if (names == null) {
               break;
            }
         }

         group.getItems().add(references);
      }

      try {
         if (group != null && index == -1) {
            this.recordList.add(group);
         }

      } catch (GeneratorException e) {
         throw unwrap(e);
      }
   }

   private int findRecordIndex(int key) {
      String[] names = Resource.getNames();
      if (this.recordList != null) {
         int index = 0;

         do {
            if (index >= this.recordList.size()) {
               return -1;
            }

            ObjectGroup group = (ObjectGroup) this.recordList.get(index);

            try {
               if (group.getId() == key) {
                  return index;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
         } while (names != null);
      }

      return -1;
   }

   public StructureElement findElement(PdfPage page, int contentId) {
      String[] names = Resource.getNames();
      StructureElement found = null;
      if (this.contentElements != null) {
         int index = 0;

         while (true) {
            try {
               if (index >= this.contentElements.getElementCount()) {
                  break;
               }

               if (this.contentElements.getElement(index).acceptsPage(page, contentId)) {
                  found = this.contentElements.getElement(index);
                  break;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
         }
      }

      if (found == null) {
         Enumeration keys = this.elementMap.keys();

         while (keys.hasMoreElements()) {
            StructureElement element = (StructureElement) keys.nextElement();
            if (element.acceptsPage(page, contentId)) {
               found = element;
               if (names != null) {
                  return found;
               }
            }

            if (names == null) {
               return found;
            }
         }
      }

      return found;
   }

   public StructureElement findElementAt(PdfPage page, int contentId, int structParent) {
      String[] names = Resource.getNames();
      StructureElement found = null;
      if (this.contentElements != null) {
         int index = 0;

         while (true) {
            try {
               if (index >= this.contentElements.getElementCount()) {
                  break;
               }

               if (this.contentElements.getElement(index).acceptsPageRange(page, contentId, structParent)) {
                  found = this.contentElements.getElement(index);
                  break;
               }
            } catch (GeneratorException e) {
               throw unwrap(e);
            }

            ++index;
         }
      }

      if (found == null) {
         Enumeration keys = this.elementMap.keys();

         while (keys.hasMoreElements()) {
            StructureElement element = (StructureElement) keys.nextElement();
            if (element.acceptsPageRange(page, contentId, structParent)) {
               found = element;
               if (names != null) {
                  return found;
               }
            }

            if (names == null) {
               return found;
            }
         }
      }

      return found;
   }

   private static GeneratorException unwrap(GeneratorException e) {
      return e;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x7c;
      }

      return chars;
   }

   // XOR decoding of the string table with a seven-step key schedule
   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
         case 0:
            mask = 46;
            break;
         case 1:
            mask = 45;
            break;
         case 2:
            mask = 117;
            break;
         case 3:
            mask = 81;
            break;
         case 4:
            mask = 45;
            break;
         case 5:
            mask = 56;
            break;
         default:
            mask = 124;
            break;
         }

         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }

   static {
      String[] table = new String[4];
      java.util.Arrays.fill(table, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u0005';
      int position = -1;

      while (!packed.isEmpty()) {
         ++position;
         table[count++] = decode(74, toChars(packed.substring(position, position + chunkLength)));
         if ((position += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(position);
      }

      String packedSecond = "";
      int lengthSecond = "".length();
      char chunkLengthSecond = '\u0005';
      int positionSecond = -1;

      while (!packedSecond.isEmpty()) {
         ++positionSecond;
         table[count++] = decode(104, toChars(packedSecond.substring(positionSecond, positionSecond + chunkLengthSecond)));
         if ((positionSecond += chunkLengthSecond) >= lengthSecond) {
            break;
         }

         chunkLengthSecond = packedSecond.charAt(positionSecond);
      }

      STRINGS = table;
   }

}
