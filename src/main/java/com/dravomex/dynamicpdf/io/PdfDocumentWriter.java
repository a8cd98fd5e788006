/*
 * Turns a Document into PDF bytes. The draw method runs the whole pass: it numbers the pages,
 * writes the version header, picks a resource list, then writes the catalog, page tree, pages,
 * info dictionary, resources and optional security object, and finally builds an index from the
 * object table and writes it to the output stream. Every token writer appends to one growable byte
 * buffer, and the bytes of each indirect object are held as a list of segments: raw buffer ranges,
 * references to other objects, stream byte ranges and encrypted or wrapped content. Token writers
 * that append segments need an open object, so they must run between writeBeginObject and
 * writeEndObject, and the shared needsSeparator flag decides whether a space goes before the next
 * token.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.zip.Deflater;

import org.xml.sax.SAXException;

/**
 * Object numbers are handed out in the order objects are begun, and objects are filled from the
 * buffer through segments. The class therefore relies on one rule: bytes between flushedPos and
 * bufferPos still belong to the current object and must be captured by addRawSegment before the
 * buffer is replaced or another segment is added.
 */
public class PdfDocumentWriter extends DocumentWriter {

   private static final int BUFFER_SIZE = 4 * 1024;
   private static final int BUFFER_GROWTH = 4 * 1024;
   /**
    * Pages take consecutive numbers starting here, directly after the page tree nodes.
    */
   private int firstPageObject; // includes page tree
   /**
    * Number the next writeBeginObject will use; only writeEndObject advances it.
    */
   private int objectNumber = 0;

   private ObjectTable objectTable;
   private OutputStream output;
   private PageResourceList resourceList;
   Security security;
   private Encrypter encrypter;
   /**
    * Set after a token that needs a space before the next one, such as a name, number or
    * reference. Cleared after a delimiter such as a bracket, a dictionary mark or a closing
    * parenthesis.
    */
   boolean needsSeparator = false;
   /**
    * Object whose segments the writers are filling; it is null between writeEndObject and the next
    * writeBeginObject.
    */
   IndirectObject currentObject = null;
   /**
    * Last object ended; writePages records it in the page index after each page.
    */
   private IndirectObject previousObject = null;
   /**
    * Stamped onto each object begun, through setPageOrder; draw changes it between phases, so all
    * objects of one phase share the same value.
    */
   private int objectFlags = Integer.MIN_VALUE;
   private byte objectType = 0;

   private String idString = messages[5] + System.currentTimeMillis(); // time-based identifier passed to the encrypter
   /**
    * Passed to the encrypter and returned by getIdBytes, so both use the same bytes.
    */
   private byte[] idBytes = idString.getBytes();
   /**
    * Buffers retired by ensureCapacity, kept in order together with how many bytes each one held.
    */
   private byte[][] segmentBuffers = new byte[3][];
   private int[] segmentLengths = new int[3];
   /**
    * Number of retired buffers stored so far in segmentBuffers and segmentLengths.
    */
   private int segmentCount = 0;
   byte[] buffer = new byte[BUFFER_SIZE];
   /**
    * Size of the next buffer ensureCapacity allocates; it grows by BUFFER_GROWTH on each
    * replacement.
    */
   private int bufferCapacity = 2 * BUFFER_SIZE;
   int bufferPos;
   /**
    * Start of the buffer bytes not yet captured in a segment of the current object.
    */
   int flushedPos;
   /**
    * Bytes held outside the buffer, in stream, encrypted or wrapped segments, counted so getLength
    * can include them.
    */
   long streamBytes = 0;
   /**
    * Starts at the first buffer's size and is raised by each new buffer's length, so it counts
    * allocated buffer space, not bytes written.
    */
   private int flushedBytes = BUFFER_SIZE;
   /**
    * Created by writePages, with one entry added per page.
    */
   private XrefTable pageIndex = null;

   private static final String[] messages;

   // the message table is stored in packed, encoded chunks
   static {
      String[] strings = new String[6];
      java.util.Arrays.fill(strings, "");
      int index = 0;
      String firstPart = "";
      int length = "".length();
      char chunkLength = '\u0016';
      int pos = -1;
      while (!firstPart.isEmpty()) {
         pos++;
         String decoded = decodeString(118, unpackChars(firstPart.substring(pos, pos + chunkLength)));
         strings[index++] = decoded;
         if ((pos += chunkLength) >= length) {
            break;
         }
         chunkLength = firstPart.charAt(pos);
      }
      String secondPart = "";
      int length2 = "".length();
      char chunkLength2 = '\u001f';
      int pos2 = -1;
      while (!secondPart.isEmpty()) {
         pos2++;
         String decoded = decodeString(78, unpackChars(secondPart.substring(pos2, pos2 + chunkLength2)));
         strings[index++] = decoded;
         if ((pos2 += chunkLength2) >= length2) {
            break;
         }
         chunkLength2 = secondPart.charAt(pos2);
      }
      messages = strings;
   }

   /**
    * Only stores the stream and security settings and sizes the object table by page count;
    * nothing is written until draw is called.
    */
   public PdfDocumentWriter(OutputStream out,
               Document document) {
      super(document);
      this.output = out;
      this.security = document.getSecurity();
      objectTable = new ObjectTable(getDocument().getPages().size());
   }

   @Override
   public DocumentResourceList getResources() {
      return resourceList;
   }

   @Override
   public void draw() throws IOException, ParseException, SAXException {
      boolean lenient = IndirectObject.isLenient();
      if (security != null) {
         getDocument().requireLicense(3);
         // The encrypter is made from idBytes, so getIdBytes and the encryption share the same
         // identifier.
         encrypter = security.getEncrypter(idBytes);
      }

      PageList pages = getDocument().getPages();

      // Object numbers up to the page tree node count go to the catalog and the tree nodes. For
      // example, with 2 tree nodes the first page gets object 3.
      firstPageObject = pages.getPageTreeNodeCount() + 1;

      for (int i = 0; i < pages.size(); i++) {

         if (pages.getPage(i).getPdfPage() != null) {
            // A page whose PDF page is null is not registered here, but it still takes its slot in
            // the numbering.
            registerPage(pages.getPage(i), firstPageObject + i);
         }
         if (lenient) {

            break;
         }
      }

      try {
         // in lenient mode each header falls through to the next one
         switch (getDocument().getPdfVersion().getValue()) {
            case 14:
               output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
               if (!lenient) {
                  break;
               }

            case 13:
               output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
               if (!lenient) {
                  break;
               }

            case 15:
               output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
               if (!lenient) {
                  break;
               }

            case 16:
               output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
               if (!lenient) {
                  break;
               }

            case 17:
               output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
               if (!lenient) {
                  break;
               }

            case 20:
               output.write(text_pdf_2_0_header, 0, text_pdf_2_0_header.length);
               if (!lenient) {
                  break;
               }
            default:
               output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
         }

      } catch (IOException e) {
         // Wraps the write failure in a GeneratorException whose message includes the text of the
         // IOException.
         throw new GeneratorException(messages[4]
                  + e);
      }

      // Example: firstPageObject 3 and 3 pages give pages 3, 4 and 5, a first resource object of
      // 7, and 5 passed to drawPageTree as firstResourceObject - 2. This leaves object 6 between
      // the last page and the resources.
      int firstResourceObject = firstPageObject +
               getDocument().getPages().size() + 1;

      boolean usePageResources = true;
      if (getDocument().getOptimization() != null) {
         getDocument().requireLicense(3);
         // A document with optimization settings needs license level 3 and gets the deduplicating
         // list; every other document gets a PageResourceList.
         resourceList = new DeduplicatingResourceList(firstResourceObject, getDocument()
                  .getPages().size());
         resourceList.setWriter(this);
         usePageResources = lenient;
      }
      if (usePageResources) {
         resourceList = new PageResourceList(firstResourceObject, getDocument().getPages()
                  .size());
         resourceList.setWriter(this);
      }
      // Catalog and page tree objects are stamped with this value; pages later get their own order
      // from writePages.
      objectFlags = 2147483645;

      getDocument().writeCatalog(this);
      pages.drawPageTree(this, firstPageObject,
               firstResourceObject - 2);
      objectFlags = 2147483645;

      writePages(firstResourceObject);

      objectFlags = 2147483646;
      // Records where the info dictionary begins, and getCurrentXrefEntry later looks up that
      // object.
      setCurrentPageObject(objectNumber);

      getDocument().writeInfoDictionary(this);
      prepareResources(resourceList);
      objectFlags = 2147483645;
      resourceList.draw(this);
      // Page index numbers are assigned only after the resources are drawn, so every object they
      // refer to has been begun.
      pageIndex.assignNumbers();

      objectFlags = 2147483646;
      writeSecurity();
      // The security object must already be written here, since buildIndex reads the finished
      // object table.
      PdfDocument2 document = objectTable.buildIndex(this);

      if (getXrefEntries() != null && getXrefEntries().length > 0) {
         // Signature offsets depend on the positions that buildIndex gave the objects, so they are
         // computed after it.
         updateOffsets();
      }

      document.writeTo(output);
   }

   /**
    * For each signature setting, finds the object whose number is given by getSize. Its time value
    * is set to that object's position plus the digits of its number plus 18, and its expiry time
    * to that value plus the estimated size plus 10. Example: position 1000, object 42 and
    * estimated size 8192 give 1020 and 9222.
    */
   private void updateOffsets() {
      SignatureSettings[] settings = getXrefEntries();
      boolean strict = IndirectObject.isStrictChecks();
      for (int i = 0; i < settings.length; i++) {
         IndirectObject entry = objectTable.getEntry(settings[i].getSize());
         long signatureOffset = entry.getPosition()
                  + Integer.toString(entry.getObjectNumber()).length() + 18L;
         settings[i].setTime(signatureOffset);
         signatureOffset += settings[i].getEstimatedSize() + 10;
         settings[i].setExpiryTime(signatureOffset);
         if (!strict) {
            break;
         }
      }
   }

   /**
    * Writes the pages in order and passes each page a table index, its 1-based position and its
    * displayed page number. The table index starts at 1, or at 2 when there are more than 16
    * pages, and rises by one after every 16th page. The displayed number restarts at a section's
    * starting page number whenever advanceSection reports a new section, and otherwise counts up
    * by one per page.
    */
   private void writePages(final int firstResourceObject) throws IOException, ParseException, SAXException {
      int numPages = getDocument().getPages().size();
      boolean lenient = IndirectObject.isLenient();

      this.pageIndex = new XrefTable(numPages);

      int pageNumber = 0;
      boolean hasSections = getDocument().getSections().getSectionCount() != 0;

      int pageCount = 1;
      int pageObjectNumber = firstPageObject;
      int pageOrder = Integer.MIN_VALUE;
      int tableIndex = 1;
      if (getDocument().getPages().size() > 16) {
         tableIndex++;
      }

      while (pageNumber < getDocument().getPages().size()) {
         if (hasSections && advanceSection(pageNumber)) {
            pageCount = getCurrentSection().getStartingPageNumber();
         }
         pageNumber++;
         getDocument().getPages().getPage(pageNumber - 1).writePage(this, tableIndex, pageNumber, pageCount);


         // previousObject is the last object that writePage ended, which becomes this page's index
         // entry.
         pageIndex.addEntry(previousObject);

         // The first page object gets the largest order value; later pages count up from
         // Integer.MIN_VALUE, so their values stay below it.
         if (pageNumber == 1) {
            IndirectObject entry =
                     objectTable.getEntry(pageObjectNumber++);

            entry.setPageOrder(Integer.MAX_VALUE);
         }
         if (pageNumber != 1 || lenient) {
            IndirectObject entry =
                     objectTable.getEntry(pageObjectNumber++);

            entry.setPageOrder(pageOrder++);
         }
         // Lets the resource list close its per-page state before the next page starts.
         resourceList.finalizePage();
         pageCount++;

         if (pageNumber % 16 == 0) {
            tableIndex++;
            if (lenient) {
               break;
            }
         }
      }
   }

   @Override
   public int getObjectNumber() {
      return objectNumber;
   }

   @Override
   public int getObjectNumber(int relativeNumber) {
      // Gives the number an object will have if it is begun relativeNumber objects after the next
      // one. Example: objectNumber 10 and relativeNumber 2 give 12.
      return objectNumber + relativeNumber;
   }

   /**
    * Maps a 1-based page position to its object number. Example: firstPageObject 3 and number 2
    * give 4. Any position outside 1 to the page count throws, with EmptyDocumentException used
    * when the document has no pages.
    */
   @Override
   public int getPageObject(int number) {
      if (number <= getDocument().getPages().size() && number >= 1) {
         return firstPageObject + number - 1;
      } else if (getDocument().getPages().size() > 0) {
         throw new GeneratorException(
            messages[3]);
      } else {
         throw new EmptyDocumentException(messages[0]);
      }
   }

   @Override
   public void write(byte[] string) {
      // Room is reserved before the copy because ensureCapacity may swap in a new buffer and reset
      // bufferPos to 0.
      ensureCapacity(string.length);
      System.arraycopy(string, 0, buffer, bufferPos, string.length);
      bufferPos += string.length;
   }

   @Override
   public void write(byte[] string, final int size) {
      ensureCapacity(size);
      System.arraycopy(string, 0, buffer, bufferPos, size);
      bufferPos += size;
   }

   @Override
   public void write(byte[] string, final int offset, final int size) {
      ensureCapacity(size);
      System.arraycopy(string, offset, buffer, bufferPos, size);
      bufferPos += size;
   }

   @Override
   public void writeArrayClose() {
      ensureCapacity(1);
      buffer[bufferPos++] = ']';
      needsSeparator = false;
   }

   @Override
   public void writeArrayOpen() {
      ensureCapacity(1);
      buffer[bufferPos++] = '[';
      needsSeparator = false;
   }

   @Override
   public int writeBeginObject() {
      // getOrCreate reuses an entry that an earlier forward reference already created for this
      // number, so references written before the object still point to it.
      currentObject = objectTable.getOrCreate(objectNumber);
      currentObject.setPageOrder(objectFlags);
      currentObject.setPriority(objectType);
      needsSeparator = false;
      return objectNumber;
   }

   /**
    * Captures the uncaptured buffer bytes as a range segment of the current object and moves
    * flushedPos past them. If nothing is pending, no empty segment is added.
    */
   public void addRawSegment() {
      if (flushedPos != bufferPos) {
         currentObject.getSegments().add(
            new PlainRangeSegment(buffer, flushedPos, bufferPos
                     - flushedPos));
         flushedPos = bufferPos;
      }
   }

   @Override
   public void writeBoolean(final boolean bool) {
      boolean lenient = IndirectObject.isLenient();
      writeSeparatorIfNeeded();
      if (bool) {
         // The fixed advances of 4 and 5 assume text_true and text_false hold exactly "true" and
         // "false".
         ensureCapacity(4);
         System.arraycopy(text_true, 0, buffer, bufferPos,
                  text_true.length);
         bufferPos += 4;
      }
      if (!bool || lenient) {
         ensureCapacity(5);
         System.arraycopy(text_false, 0, buffer, bufferPos,
                  text_false.length);
         bufferPos += 5;
      }
      needsSeparator = true;
   }

   @Override
   public void writeDictionaryClose() {
      ensureCapacity(2);
      buffer[bufferPos++] = '>';
      buffer[bufferPos++] = '>';
      needsSeparator = false;
   }

   @Override
   public void writeDictionaryOpen() {
      ensureCapacity(2);
      buffer[bufferPos++] = '<';
      buffer[bufferPos++] = '<';
      needsSeparator = false;
   }

   @Override
   public void writeEndObject() {
      // Pending raw bytes must be captured before currentObject is cleared; otherwise they would
      // be left out of every object.
      addRawSegment();

      previousObject = currentObject;
      currentObject = null;
      ++objectNumber;
   }

   @Override
   public void writeName(String name) {
      ensureCapacity(1);
      buffer[bufferPos++] = '/';

      writeAsciiString(name);
      needsSeparator = true;
   }

   @Override
   public void writeName(byte[] name) {
      ensureCapacity(1);
      buffer[bufferPos++] = '/';
      write(name);
      needsSeparator = true;
   }

   @Override
   public void writeName(final byte[] prefix, final String suffix) {
      ensureCapacity(1);
      buffer[bufferPos++] = '/';
      write(prefix);
      writeAsciiString(suffix);
      needsSeparator = true;
   }

   @Override
   public void writeName(final byte b) {
      ensureCapacity(2);
      buffer[bufferPos++] = '/';
      buffer[bufferPos++] = b;
      needsSeparator = true;
   }

   @Override
   public void writeName(final byte prefix, int value) {
      // Room for the slash, the prefix byte and up to eight digits, with two bytes spare.
      ensureCapacity(12);
      boolean strict = IndirectObject.isStrictChecks();
      buffer[bufferPos++] = '/';
      buffer[bufferPos++] = prefix;

      int write = 0;
      int div = 100000000;
      byte digit;
      // Only values up to 99,999,999 fit in eight digits; larger values throw.
      if (value >= div) {
         throw new GeneratorException(messages[1]);
      } else {
         div /= 10;
         while (div >= 1) {
            digit = (byte) (value / div);
            // Leading zeros are skipped until the first nonzero digit. Example: prefix byte F and
            // value 305 give /F305, and value 0 falls through to the single '0' below.
            if (!(write == 0 && digit <= 0)) {
               buffer[bufferPos++] = (byte) (digit + '0');
               write = 1;
            }
            value -= digit * div;
            div /= 10;
            if (!strict) {
               break;
            }
         }
      }
      if (write == 0) {
         buffer[bufferPos++] = '0';
      }
      needsSeparator = true;
   }

   @Override
   public void writeName(final byte[] prefix, final int offset,
            final int size) {
      write(prefix, offset, size);
      needsSeparator = true;
   }

   @Override
   public void writeNull() {
      writeSeparatorIfNeeded();
      ensureCapacity(4);
      System.arraycopy(text_null, 0, buffer, bufferPos, text_null.length);
      bufferPos += 4;
      needsSeparator = true;
   }

   @Override
   public void writeNumber(int value) {
      writeSeparatorIfNeeded();
      boolean lenient = IndirectObject.isLenient();
      // Room for a minus sign and up to ten digits.
      ensureCapacity(11);
      if (value < 0) {
         value = -value;
         buffer[bufferPos++] = '-';
      }
      int div;

      // The starting divisor is the largest power of ten not above the value. Values from 10,000
      // up start at 100,000, and values from 1,000,000 up start at 1,000,000,000; in both cases
      // leading-zero suppression removes the extra zeros. Example: 4567 starts at 1000 and writes
      // 4, 5, 6 and 7.
      if (value < 10 && !lenient) {
         div = 1;
      } else if (value < 100 && !lenient) {
         div = 10;
      } else if (value < 1000 && !lenient) {
         div = 100;
      } else if (value < 10000 && !lenient) {
         div = 1000;
      } else if (value < 1000000 && !lenient) {
         div = 100000;
      } else {
         div = 1000000000;
      }

      byte digit, i = 0;

      while (div >= 1) {
         digit = (byte) (value / div);

         if (!(i == 0 && digit <= 0)) {
            buffer[bufferPos++] = (byte) (digit + '0');
            i = 1;
         }
         value -= digit * div;

         div /= 10;
         if (lenient) {
            break;
         }
      }

      if (i == 0) {
         buffer[bufferPos++] = '0';
      }
      needsSeparator = true;
   }

   @Override
   public void writeNumber(short v) {
      writeSeparatorIfNeeded();
      boolean lenient = IndirectObject.isLenient();
      ensureCapacity(11);
      // Widened to int so negating a short minimum does not overflow, and five digits always
      // suffice.
      int value = v;
      if (value < 0) {
         value = -value;
         buffer[bufferPos++] = '-';
      }
      int div;

      if (value < 10 && !lenient) {
         div = 1;
      } else if (value < 100 && !lenient) {
         div = 10;
      } else if (value < 1000 && !lenient) {
         div = 100;
      } else if (value < 10000 && !lenient) {
         div = 1000;
      } else {
         div = 10000;
      }

      byte digit, i = 0;

      while (div >= 1) {
         digit = (byte) (value / div);

         if (!(i == 0 && digit <= 0)) {
            buffer[bufferPos++] = (byte) (digit + '0');
            i = 1;
         }
         value -= digit * div;

         div /= 10;
         if (lenient) {
            break;
         }
      }

      if (i == 0) {
         buffer[bufferPos++] = '0';
      }
      needsSeparator = true;
   }

   @Override
   public void writeNumber(final byte[] integer, final int offset,
            final int size) {
      writeSeparatorIfNeeded();
      write(integer, offset, size);
      needsSeparator = true;
   }

   @Override
   public void writeNumber(float v) {
      writeSeparatorIfNeeded();
      boolean strict = IndirectObject.isStrictChecks();
      ensureCapacity(10);
      // Truncates to hundredths, so at most two decimals are written. Example: 12.5 becomes 1250
      // and starts at divisor 1000, writing 1 and 2 as the whole part; the remaining 50 then gives
      // ".5", and the result is "12.5".
      int value = (int) (v * 100);
      boolean write = false;
      if (value < 0) {
         value = -value;
         buffer[bufferPos++] = '-';
      }
      int div;

      // the value is in hundredths, so below 10 the first digit is still in the tenths place
      if (value < 10 && strict) {
         div = 10;
      } else if (value < 100 && strict) {
         div = 10;
      } else if (value < 1000 && strict) {
         div = 100;
      } else if (value < 10000 && strict) {
         div = 1000;
      } else if (value < 100000 && strict) {
         div = 10000;
      } else if (value < 1000000 && strict) {
         div = 100000;
      } else if (value < 10000000 && strict) {
         div = 1000000;
      } else if (value < 100000000 && strict) {
         div = 10000000;
      } else if (value < 1000000000 && strict) {
         div = 100000000;
      } else {
         // Values of 1,000,000,000 hundredths or more, that is ten million and up, are rejected
         // instead of written.
         throw new GeneratorException(messages[2]);
      }

      int digit;

      // Digits with a divisor of 100 or more form the whole part; the fractional part follows only
      // when a remainder is left, so trailing zeros are never written.
      while (div >= 100) {
         digit = value / div;
         if (!(!write && digit <= 0)) {
            buffer[bufferPos++] = (byte) (digit + '0');
            write = true;
         }
         value -= digit * div;
         div /= 10;
         if (!strict) {
            break;
         }
      }
      if (value > 0) {
         buffer[bufferPos++] = '.';
      }
      while (value > 0) {

         digit = value / div;
         buffer[bufferPos++] = (byte) (digit + '0');
         write = true;

         value -= digit * div;
         div /= 10;
         if (!strict) {
            break;
         }
      }

      if (!write) {
         buffer[bufferPos++] = '0';
      }
      needsSeparator = true;
   }

   @Override
   public void writeNumber0() {
      writeSeparatorIfNeeded();
      ensureCapacity(1);
      buffer[bufferPos++] = '0';
      needsSeparator = true;
   }

   @Override
   public void writeNumber1() {
      writeSeparatorIfNeeded();
      ensureCapacity(1);
      buffer[bufferPos++] = '1';
      needsSeparator = true;
   }

   @Override
   public void writeNumberColor(final float v) {
      writeSeparatorIfNeeded();
      boolean strict = IndirectObject.isStrictChecks();
      // Scales a 0 to 1 component to ten-thousandths. Values at or below 0 write "0", values at or
      // above 1 write "1", and anything else writes a leading dot with up to four digits, without
      // trailing zeros. Example: 0.25 becomes 2500, which is written as ".25".
      int value = (int) (v * 10000);
      ensureCapacity(5);
      boolean done = false;
      if (value <= 0) {
         buffer[bufferPos++] = '0';
         done = strict;
      }
      if (!done && value >= 10000) {
         buffer[bufferPos++] = '1';
         done = strict;
      }
      if (!done) {
         int digit;

         int div = 1000;
         buffer[bufferPos++] = '.';
         boolean write = false;
         while (value > 0) {
            digit = value / div;
            buffer[bufferPos++] = (byte) (digit + '0');
            write = true;
            value -= digit * div;
            div /= 10;
            if (!strict) {
               break;
            }
         }
         if (!write) {
            // If no digit follows the dot, the dot is overwritten with '0'.
            --bufferPos;

            buffer[bufferPos++] = '0';
         }
      }

      needsSeparator = true;
   }

   @Override
   public void writeNumberNeg1() {
      writeSeparatorIfNeeded();
      ensureCapacity(2);
      buffer[bufferPos++] = '-';
      buffer[bufferPos++] = '1';
      needsSeparator = true;
   }

   @Override
   public void writeReference(final int ref) {
      writeSeparatorIfNeeded();
      // Raw bytes written so far are captured first, so the reference segment keeps its place
      // between the surrounding raw ranges.
      addRawSegment();

      currentObject.getSegments().add(
         new ObjectSegment(objectTable.getOrCreate(ref)));
      needsSeparator = true;
   }

   @Override
   public void writeReferenceShallow(final int ref) {
      writeSeparatorIfNeeded();
      addRawSegment();

      currentObject.getSegments().addShallow(
         new ObjectSegment(objectTable.getOrCreate(ref)));
      needsSeparator = true;
   }

   @Override
   public void writeStream(final byte[] stream,
            final int size) {
      writeStream(stream, 0, size);
   }

   @Override
   public void onRawWrite(final byte[] stream,
            final int size) {
      onRawWriteRange(stream, 0, size);
   }

   @Override
   public void writeStream(final byte[] stream,
            final int offset, final int size) {
      // 0x80 marks the object as containing a stream
      currentObject
               .setPriority((byte) (currentObject.getPriority() | 0x80));
      // Counted in streamBytes because these bytes are held by the segment, not in the buffer, and
      // getLength must still include them.
      streamBytes += size;
      addRawSegment();
      currentObject.getSegments().add(
         new ByteRange(stream, offset, size));
   }

   @Override
   public void onRawWriteRange(final byte[] stream,
            final int offset, final int size) {
      currentObject
               .setPriority((byte) (currentObject.getPriority() | 0x80));
      streamBytes += size;
      addRawSegment();
      currentObject.getSegments().add(
         new ByteRange(stream, offset, size));
   }

   @Override
   public void onTextWrite(byte[] text, final int size) {
      onTextWriteRange(text, 0, size);
   }

   @Override
   public void onTextWriteRange(byte[] text, final int offset,
            final int size) {
      currentObject
               .setPriority((byte) (currentObject.getPriority() | 0x80));
// get size if encrypted and include padding
      streamBytes += size + 16 + (16 - size % 16);
      addRawSegment();
      currentObject.getSegments().add(
         new EncryptedRangeSegment(text, offset, size));
   }

   @Override
   public void writeElement(final ContentSource el) {
      currentObject
               .setPriority((byte) (currentObject.getPriority() | 0x80));
      streamBytes += el.getLength();
      addRawSegment();
      currentObject.getSegments().add((new WrappedContent(el)));
   }

   @Override
   public int writeStreamWithCompression(byte[] stream,
            final int size) {
      currentObject
               .setPriority((byte) (currentObject.getPriority() | 0x80));
      addRawSegment();

// deflate compressor - output size can be a little larger than input

      final int maxCompressedSize = (int) ((size * 1.002f) + 12.0f);
      ensureCapacity(maxCompressedSize);

      Deflater deflater = new Deflater();
      deflater.setInput(stream, 0, size);
      deflater.finish();
      // Compresses straight into the buffer at bufferPos, so no separate array is needed.
      int available = deflater.deflate(buffer, bufferPos,
         maxCompressedSize);
      currentObject.getSegments().add(
         new ByteRange(buffer, bufferPos, available));
      bufferPos += available;
      // The compressed bytes already have their own segment; moving flushedPos past them keeps
      // addRawSegment from adding them a second time.
      flushedPos = bufferPos;
      streamBytes += available;
      return available;
   }

   @Override
   public void writeText(String string) {
      // Each character can take two bytes and each byte can escape to two, so 4 per character plus
      // room for the parentheses and the byte order mark.
      ensureCapacity(4 * string.length() + 4);

      byte c;

      buffer[bufferPos++] = '(';
      boolean strict = IndirectObject.isStrictChecks();
      boolean write = false;
      int offset = bufferPos;

      for (int i = 0; i < string.length(); i++) {
         c = encodeChar(string.charAt(i));
         // An encodeChar result of 0 means the character has no single-byte form, so the whole
         // text is rewritten in the two-byte form below.
         if (c == 0) {
            write = true;
            if (strict) {
               break;
            }
         }

         writeEscapedByte(c);
         if (!strict) {
            break;
         }
      }
      if (write) {
         // restart as UTF-16BE with a byte order mark
         bufferPos = offset;
         buffer[bufferPos++] = (byte) 0xfe;
         buffer[bufferPos++] = (byte) 0xff;

         for (int i = 0; i < string.length(); i++) {
            writeEscapedByte((byte) (string.charAt(i) >> 8));
            writeEscapedByte((byte) string.charAt(i));
            if (!strict) {
               break;
            }
         }
      }
      buffer[bufferPos++] = ')';
      // The closing parenthesis delimits the string, so no space is needed before the next token.
      needsSeparator = false;
   }

   @Override
   public void writeRawBytes(byte[] string, final boolean escaped) {

      // Reserves 4 bytes per input byte, because each one produces two escapable bytes.
      ensureCapacity(4 * string.length + 4);

      buffer[bufferPos++] = '(';
      boolean strict = IndirectObject.isStrictChecks();
      buffer[bufferPos++] = (byte) 0xfe;
      buffer[bufferPos++] = (byte) 0xff;

      for (int i = 0; i < string.length; i++) {
         writeEscapedByte((byte) (string[i] >> 8));
         writeEscapedByte(string[i]);
         if (!strict) {
            break;
         }

      }
      buffer[bufferPos++] = ')';
      needsSeparator = false;
   }

   @Override
   public void writeText(byte[] string) {
      // Each byte escapes to at most two bytes, plus two for the parentheses.
      ensureCapacity(2 * string.length + 2);
      buffer[bufferPos++] = '(';
      boolean strict = IndirectObject.isStrictChecks();

      for (int i = 0; i < string.length; i++) {
         writeEscapedByte(string[i]);
         if (!strict) {
            break;
         }

      }
      buffer[bufferPos++] = ')';
      needsSeparator = false;
   }

   @Override
   public void writeTextRawWithoutEncryption(byte[] string, final int offset,
            final int size) {
      write(string, offset, size);
      needsSeparator = false;
   }

   @Override
   public void writeTextWithoutEncryption(byte[] string) {
      ensureCapacity(2 * string.length + 2);
      boolean lenient = IndirectObject.isLenient();
      buffer[bufferPos++] = '(';

      for (int i = 0; i < string.length; i++) {
         writeEscapedByte(string[i]);
         if (lenient) {
            break;
         }
      }
      buffer[bufferPos++] = ')';
      needsSeparator = false;
   }

   public void writeSpace() {
      ensureCapacity(1);
      buffer[bufferPos++] = ' ';
   }

   private void writeEscapedString(final String string) {
      // Reserves two bytes per character, enough for every escape that this method writes.
      ensureCapacity(string.length() * 2);
      boolean lenient = IndirectObject.isLenient();
      byte c;

      for (int i = 0; i < string.length(); i++) {
         c = (byte) string.charAt(i);

         switch (c) {
            case '\r':
               buffer[bufferPos++] = '\\';
               buffer[bufferPos++] = 'r';
               if (!lenient) {
                  break;
               }
            case '(':
            case ')':
            case '\\':
               buffer[bufferPos++] = '\\';
               buffer[bufferPos++] = c;
               if (!lenient) {
                  break;
               }
            default:
               buffer[bufferPos++] = c;
         }

         if (lenient) {
            break;
         }
      }
   }

   private void writeNewline() {
      ensureCapacity(1);
      buffer[bufferPos++] = '\n';
   }

   /**
    * Writes only the low byte of each character, so characters above 255 lose their high byte.
    */
   private void writeAsciiString(String string) {
      ensureCapacity(string.length());

      boolean lenient = IndirectObject.isLenient();
      for (int i = 0; i < string.length(); i++) {
         buffer[bufferPos++] = (byte) string.charAt(i);
         if (lenient) {
            break;
         }
      }
   }

   private void writeSeparatorIfNeeded() {
      if (needsSeparator) {
         writeSpace();
      }
   }

   /**
    * When the request does not fit, the pending bytes are first captured into the current object,
    * because those segments keep a reference to the old array. The full buffer is then stored in
    * segmentBuffers, and writing resumes in a new buffer. Example: bufferPos 4000 in the first
    * 4096-byte buffer with 200 bytes required retires it and allocates 8192 bytes, after which
    * bufferCapacity becomes 12288.
    */
   void ensureCapacity(int availableRequired) {
      boolean strict = IndirectObject.isStrictChecks();
      if (bufferPos + availableRequired > buffer.length) {
         if (currentObject != null) {
            addRawSegment();
         }

         // The retired-buffer arrays triple in size whenever they fill: 3, then 9, then 27.
         if (segmentCount == segmentBuffers.length) {
            byte[][] newBuffers = new byte[segmentBuffers.length * 3][];
            int[] newSegmentSizes = new int[segmentBuffers.length * 3];
            System.arraycopy(segmentBuffers, 0, newBuffers, 0,
                     segmentBuffers.length);
            System.arraycopy(segmentLengths, 0, newSegmentSizes, 0,
                     segmentLengths.length);
            segmentBuffers = newBuffers;
            segmentLengths = newSegmentSizes;
         }

         segmentBuffers[segmentCount] = buffer;
         segmentLengths[segmentCount++] = bufferPos;

         // A request larger than the planned size gets a buffer of exactly the requested size.
         if (bufferCapacity < availableRequired && strict) {
            buffer = new byte[availableRequired];
         } else {
            buffer = new byte[bufferCapacity];
         }
         // Both positions restart at 0, since the new buffer holds no uncaptured bytes.
         flushedPos = 0;
         bufferPos = 0;
         flushedBytes += buffer.length;

         bufferCapacity += BUFFER_GROWTH;
      }
   }

   /**
    * Writes a non-negative value as plain digits with leading zeros dropped, choosing its starting
    * divisor the same way as writeNumber, but without a sign or separator.
    */
   void writeInteger(int value) throws Exception {
      boolean strict = IndirectObject.isStrictChecks();
      ensureCapacity(10);

      int write = 0;

      int div;

      if (value < 10 && strict) {
         div = 1;
      } else if (value < 100 && strict) {
         div = 10;
      } else if (value < 1000 && strict) {
         div = 100;
      } else if (value < 10000 && strict) {
         div = 1000;
      } else if (value < 1000000 && strict) {
         div = 100000;
      } else {
         div = 1000000000;
      }

      byte digit;
      while (div >= 1) {
         digit = (byte) (value / div);
         if (!(write == 0 && digit <= 0)) {
            buffer[bufferPos++] = (byte) (digit + '0');
            write = 1;
         }
         value -= digit * div;

         div /= 10;
         if (!strict) {
            break;
         }
      }
   }

   int getPosition() {
      return bufferPos;
   }

   byte[] getBuffer() {
      return buffer;
   }

   /**
    * The security object takes the next object number, and setPagesObject records it;
    * getPreviousXrefEntry later returns it, or null when the recorded number is negative.
    */
   private void writeSecurity() throws IOException, ParseException, SAXException {
      if (this.security != null) {
         setPagesObject(objectNumber);
         writeBeginObject();
         security.draw(this, encrypter);
         writeEndObject();
      }
   }

   private byte[] toBytes(String string) {
      byte[] output = new byte[string.length()];
      boolean lenient = IndirectObject.isLenient();
      for (int i = 0; i < output.length; i++) {
         output[i] = (byte) string.charAt(i);
         if (lenient) {
            break;
         }
      }
      return output;
   }

   /**
    * Writes one byte of a literal string, escaping parentheses, backslash and the newline, return,
    * tab, backspace and form-feed controls with a backslash; every other byte is copied as is.
    * Callers must already have reserved two bytes per call, since no capacity check is done here.
    */
   void writeEscapedByte(byte b) {
      boolean strict = IndirectObject.isStrictChecks();
      switch (b) {
         case '(':
         case ')':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = b;
            if (strict) {
               return;
            }
         case '\n':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = 'n';
            if (strict) {
               return;
            }
         case '\r':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = 'r';
            if (strict) {
               return;
            }
         case '\t':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = 't';
            if (strict) {
               return;
            }
         case (byte) 0x08:
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = 'b';
            if (strict) {
               return;
            }
         case '\f':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = 'f';
            if (strict) {
               return;
            }
         case '\\':
            buffer[bufferPos++] = '\\';
            buffer[bufferPos++] = '\\';
            if (strict) {
               return;
            }
         default:
            buffer[bufferPos++] = b;
      }
   }

   /**
    * No capacity check here either; the caller must have reserved the byte.
    */
   void writeRawByte(byte value) {
      buffer[bufferPos++] = value;
   }

   /**
    * Buffer space counted by flushedBytes plus the bytes held in stream segments.
    */
   long getLength() {
      return flushedBytes + streamBytes;
   }

   @Override
   public void writeByte(byte c) {
      ensureCapacity(1);
      buffer[bufferPos++] = c;
   }

   Encrypter getEncrypter() {
      return encrypter;
   }

   public void setObjectFlags(int flags) {
      objectFlags = flags;
   }

   public void setObjectType(byte type) {
      this.objectType = type;
   }

   IndirectObject getCurrentXrefEntry() {
      return objectTable.getEntry(getCurrentPageObject());
   }

   IndirectObject getFirstXrefEntry() {
      return objectTable.getEntry(0);
   }

   IndirectObject getPreviousXrefEntry() throws Exception {
      return getPagesObject() < 0 ? null
               : objectTable
                        .getEntry(getPagesObject());
   }

   byte[] getIdBytes() {
      return idBytes;
   }

   /**
    * Recovers the millisecond time used in idString by dropping the prefix taken from messages[5].
    */
   long getFileId() {
      return Long.parseLong(idString.substring(messages[5].length()));
   }

   XrefTable getPageIndex2() {
      return pageIndex;
   }

   public ObjectTable getXrefTable() {
      return objectTable;
   }

   @Override
   public int getXrefSize() {
      return 1;
   }

   @Override
   public int getStartXrefOffset() {
      // When output is not null it must be a ByteArrayOutputStream, otherwise the cast throws
      // ClassCastException; the offset is the bytes already in that stream plus the current buffer
      // position.
      return bufferPos + (output != null ? ((ByteArrayOutputStream) output).size() : 0);
   }

   @Override
   public void onStringWrite(String string) {
      ensureCapacity(1);
      buffer[bufferPos++] = '(';
      // writeEscapedString reserves its own space, so capacity is checked again before the closing
      // parenthesis.
      writeEscapedString(string);
      ensureCapacity(1);
      buffer[bufferPos++] = ')';
      needsSeparator = true;

   }

   @Override
   public void onBytesWrite(byte[] bytes) {
      // The bytes are copied without escaping, so they must not contain unbalanced parentheses or
      // backslashes.
      ensureCapacity(bytes.length + 2);
      buffer[bufferPos++] = '(';
      System.arraycopy(bytes, 0, buffer, bufferPos, bytes.length);
      bufferPos += bytes.length;
      buffer[bufferPos++] = ')';
      needsSeparator = true;
   }

   @Override
   public void onPrepare() {
      // Writes "true" without checking or setting needsSeparator.
      ensureCapacity(4);
      buffer[bufferPos++] = 't';
      buffer[bufferPos++] = 'r';
      buffer[bufferPos++] = 'u';
      buffer[bufferPos++] = 'e';
   }

   @Override
   public void onObjectStart(int objectStart) {
      boolean lenient = IndirectObject.isLenient();
      if (security != null
               && security.getStreamCompression() == EncryptionMethod.AES) {
         if (security.getAllowHighQualityPrint()) {
            writeNumber(objectStart);
            if (!lenient) {
               return;
            }
         }
         // AES adds an initialization vector and pads to the next block
         writeNumber(objectStart + 16 + 16 - objectStart % 16);
         if (!lenient) {
            return;
         }
      }
      writeNumber(objectStart);
   }

   /**
    * Changes the character only when the string has length one.
    */
   private static char[] unpackChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x4a;
      }
      return chars;
   }

   /**
    * XORs each character with the key combined with a mask taken from a cycle of seven values by
    * position, then interns the result.
    */
   private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 18;
               break;
            case 1:
               mask = 11;
               break;
            case 2:
               mask = 40;
               break;
            case 3:
               mask = 111;
               break;
            case 4:
               mask = 119;
               break;
            case 5:
               mask = 38;
               break;
            default:
               mask = 74;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

}
