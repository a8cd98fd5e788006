/*
 * Streams a Document to an OutputStream as PDF in one forward pass, recording each object's byte
 * offset when it begins so the cross-reference table can be written at the end without seeking
 * back. draw() fixes the order: pending page content, the version header, document preparation,
 * the page tree, the page objects, the catalog, the shared resources, the optional encrypt
 * dictionary, the xref table and the trailer. The token writers append into a reusable byte buffer
 * and use the needsSeparator flag to put a space only between tokens that would otherwise run
 * together. The running file offset is always writtenBytes plus bufferLength. When the document
 * carries Security, strings and stream data pass through an Encrypter that is reset to the current
 * object number first.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class SinglePassDocumentWriter extends DocumentWriter {
    /**
     * Count of bytes already handed to outputStream, including direct writes that bypass the
     * buffer; with bufferLength it gives the current file offset used for object offsets and
     * startxref.
     */
    private int writtenBytes = 0;
    /**
     * Object number of page 1; page n is pageObjectBase + n - 1, and getPageObject and the
     * page-tree drawing depend on this layout.
     */
    private int pageObjectBase;
    /**
     * Object number that resources.add returns for the document form in registerForm; stays 0 when
     * the document has no form.
     */
    private int formObject = 0;
    /**
     * Number of the encrypt dictionary object, taken in writeEncryptDictionary just before that
     * object is begun.
     */
    private int encryptObject;
    /**
     * Number the next writeBeginObject will use. It starts at 1 and only writeEndObject advances
     * it, so every begin must be matched by an end before the next begin. Stream and string
     * encryption are also keyed on this value.
     */
    private int nextObject = 1;
    /**
     * File offset of the xref section, set when the table starts and printed after startxref in
     * the trailer.
     */
    private int xrefOffset = 0;
    /**
     * Integer offsets in the order objects were begun; the xref writes them in list order, so the
     * nth recorded offset is listed for object n.
     */
    private ArrayList objectOffsets = new ArrayList();
    private OutputStream outputStream;
    private DocumentResourceList resources;
    private Security security;
    private Encrypter encrypter;
    /**
     * True after a token such as a number, name or keyword that would merge with a following
     * number or keyword. Delimiter writers clear it, so no space follows '[', '<<' or ')'.
     */
    private boolean needsSeparator = false;
    /**
     * Seed built from a fixed message string and the current time. Its bytes serve both as the
     * encrypter seed and, in hex, as both entries of the trailer /ID array.
     */
    private String idSeed = new StringBuffer().append(encodedStrings[3]).append(System.currentTimeMillis()).toString();
    private byte[] seedBytes = idSeed.getBytes();
    /**
     * Output staging area. It starts at 1024 bytes and is replaced with a larger array only when a
     * single request is bigger than the whole buffer.
     */
    private byte[] buffer = new byte[1024];
    /**
     * Number of bytes in buffer not yet written to outputStream.
     */
    private int bufferLength;
    // Masked message strings, unmasked when the class is loaded.
    private static String[] encodedStrings = {decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))};

    /**
     * Only stores the stream and the document's Security. Nothing is written until draw(), and
     * encryption is chosen by whether that Security is non-null.
     */
    public SinglePassDocumentWriter(OutputStream stream, Document document) {
        super(document);
        outputStream = stream;
        security = document.getSecurity();
    }

    /**
     * Returns null until draw() has finished document preparation and created the list, so code
     * run by prepare() cannot reach it through this getter.
     */
    public DocumentResourceList getResources() {
        return resources;
    }

    /**
     * Writes the whole document in a fixed order. Each later stage relies on the object numbers
     * and offsets fixed by the earlier ones, so the steps cannot be reordered.
     */
    public void draw() {
        boolean flag = DocumentWriter.controlFlag;
        if (security != null) {
            // The license check runs before the encrypter is created, so an encrypted document
            // never gets an encrypter without passing it.
            getDocument().requireLicense(3);
            encrypter = security.getEncrypter(seedBytes);
        }
        PageList pages = getDocument().getPages();
        // Numbers from 2 up to pageObjectBase - 1 are left for page tree nodes; the page objects
        // name parents starting at 2. Object 1 is the one the trailer lists as Info. Example:
        // three tree nodes give pageObjectBase 5, so page 1 is object 5.
        pageObjectBase = 2 + pages.getTreeNodeCount();
        int i = 0;
        int check;
        if (flag) {
            Resource.controlFlag = !Resource.controlFlag;
            check = 0;
        } else {
            check = 1;
        }
        // Walks every page before any output, preparing the ones with pending content under the
        // object number each page will finally have.
        while (true) {
            if (check != 0) {
                if (i >= pages.getSize()) {
                    headerWritten: {
                        toDefaultHeader: {
                            toVersion17: {
                                toVersion16: {
                                    toVersion15: {
                                        // Selects the header from the PDF version value: 13, 14,
                                        // 15, 16 and 17 write the matching header, and any other
                                        // value falls to the 1.4 header. For example, 15 leaves
                                        // the toVersion15 block and writes only the 1.5 header.
                                        switch (getDocument().getPdfVersion().getValue()) {
                                            case 13:
                                                break;
                                            case 14:
                                                write(DocumentWriter.text_pdf_1_4_header);
                                                if (flag) {
                                                    break;
                                                }
                                                break headerWritten;
                                            case 15:
                                                break toVersion15;
                                            case 16:
                                                break toVersion16;
                                            case 17:
                                                break toVersion17;
                                            default:
                                                break toDefaultHeader;
                                        }
                                        write(DocumentWriter.text_pdf_1_3_header);
                                        if (!flag) {
                                            break headerWritten;
                                        }
                                    }
                                    write(DocumentWriter.text_pdf_1_5_header);
                                    if (!flag) {
                                        break headerWritten;
                                    }
                                }
                                write(DocumentWriter.text_pdf_1_6_header);
                                if (!flag) {
                                    break headerWritten;
                                }
                            }
                            write(DocumentWriter.text_pdf_1_7_header);
                            if (!flag) {
                                break headerWritten;
                            }
                        }
                        write(DocumentWriter.text_pdf_1_4_header);
                    }
                    // Preparation runs after the header and before the resource list exists, and
                    // the page tree is sized only after it, so it may still change the pages.
                    getDocument().prepare(this);
                    // One past the last page object number. Example: pageObjectBase 5 and 20 pages
                    // give 26, so pages are objects 5 to 24 and drawPageTree receives 5 and 24.
                    int objectMapCapacity = (pageObjectBase + getDocument().getPages().getSize()) + 1;
                    resources = new DocumentResourceList(objectMapCapacity);
                    pages.drawPageTree(this, pageObjectBase, objectMapCapacity - 2);
                    writePageObjects(objectMapCapacity);
                    // The catalog number is taken from nextObject before drawCatalog runs, so the
                    // catalog must be the first object drawCatalog begins.
                    setCatalogObject(nextObject);
                    getDocument().drawCatalog(this);
                    // Shared resources are written after the pages and catalog that referred to
                    // them, under the numbers assigned as they were added.
                    resources.drawAll(this);
                    // The encrypt dictionary comes after all content, and the xref after every
                    // object, so that all offsets are known when the table is written.
                    writeEncryptDictionary();
                    writeCrossReferenceTable();
                    writeTrailer();
                    return;
                }
                check = 0;
                continue;
            }
            if (pages.getPage(i).getPendingContent() != null) {
                preparePage(pages.getPage(i), pageObjectBase + i);
            }
            i++;
            check = 1;
        }
    }

    /**
     * Draws each page in order and gives it its parent tree node, its 1-based index and its
     * displayed page number. Pages are grouped 16 to a parent. With at most 16 pages the parent is
     * object 2; otherwise parents start at 3. Example with 40 pages: pages 1 to 16 get parent 3,
     * 17 to 32 get 4, and 33 to 40 get 5.
     */
    private void writePageObjects(int i) {
        boolean hasSections = getDocument().getSections().getSectionCount() != 0;
        int i1 = i;
        int l = 0;
        int k = 1;
        int j1 = 2;
        int check;
        if (getDocument().getPages().getSize() > 16) {
            j1++;
            if (DocumentWriter.controlFlag) {
                check = 0;
            } else {
                check = 1;
            }
        } else {
            check = 1;
        }
        while (true) {
            if (check != 0) {
                if (l >= getDocument().getPages().getSize()) {
                    return;
                }
                check = 0;
                continue;
            }
            // startsSection is asked with the zero-based index l. When it reports a section start,
            // the displayed number k restarts at that section's starting page number instead of
            // continuing from the previous page.
            if (hasSections && startsSection(l)) {
                k = getCurrentSection().getStartingPageNumber();
            }
            ++l;
            getDocument().getPages().getPage(l - 1).draw(this, j1, l, k);
            ++k;
            // a new page tree node begins every 16 pages
            if (l % 16 == 0) {
                j1++;
            }
            check = 1;
        }
    }

    /**
     * Number the next object will receive, which is also the number of the object currently open
     * between writeBeginObject and writeEndObject.
     */
    public int getObjectNumber() {
        return nextObject;
    }

    /**
     * Number i places after the next object; the trailer uses getObjectNumber(1) for /Size.
     */
    public int getObjectNumber(int i) {
        return nextObject + i;
    }

    /**
     * Maps a 1-based page index to its object number. Example: pageObjectBase 6 and page 3 give 8.
     * An index outside 1 to the page count throws GeneratorException, or EmptyDocumentException
     * when the document has no pages.
     */
    public int getPageObject(int i) {
        if (i > getDocument().getPages().getSize() || i < 1) {
            if (getDocument().getPages().getSize() > 0) {
                throw new GeneratorException(encodedStrings[6]);
            } else {
                throw new EmptyDocumentException(encodedStrings[5]);
            }
        } else {
            return pageObjectBase + (i - 1);
        }
    }

    /**
     * Blocks over 256 bytes are written straight to the stream after flushing the buffer, which
     * keeps the byte order intact. Smaller blocks are copied into the buffer. A failed direct
     * write is reported on standard error and the method returns; the bytes stay counted in
     * writtenBytes.
     */
    public void write(byte[] data) {
        if (data.length > 256) {
            flushBuffer();
            writtenBytes += data.length;
            try {
                outputStream.write(data, 0, data.length);
                return;
            } catch (IOException e) {
                System.err.println(new StringBuffer().append(encodedStrings[0]).append(e).toString());
                if (!DocumentWriter.controlFlag) {
                    return;
                }
            }
        }
        ensureCapacity(data.length);
        System.arraycopy(data, 0, buffer, bufferLength, data.length);
        bufferLength += data.length;
    }

    /**
     * Same as write(byte[]) but takes only the first length bytes of data.
     */
    public void write(byte[] data, int length) {
        if (length > 256) {
            flushBuffer();
            writtenBytes += length;
            try {
                outputStream.write(data, 0, length);
                return;
            } catch (IOException e) {
                System.err.println(new StringBuffer().append(encodedStrings[0]).append(e).toString());
                if (!DocumentWriter.controlFlag) {
                    return;
                }
            }
        }
        ensureCapacity(length);
        System.arraycopy(data, 0, buffer, bufferLength, length);
        bufferLength += length;
    }

    /**
     * Same buffering rule as the other write overloads, for the slice data[offset, offset +
     * length).
     */
    public void write(byte[] data, int offset, int length) {
        if (length > 256) {
            flushBuffer();
            writtenBytes += length;
            try {
                outputStream.write(data, offset, length);
                return;
            } catch (IOException e) {
                System.err.println(new StringBuffer().append(encodedStrings[0]).append(e).toString());
                if (!DocumentWriter.controlFlag) {
                    return;
                }
            }
        }
        ensureCapacity(length);
        System.arraycopy(data, offset, buffer, bufferLength, length);
        bufferLength += length;
    }

    /**
     * Brackets are delimiters in PDF syntax, so the next token needs no leading space.
     */
    public void writeArrayOpen() {
        ensureCapacity(1);
        buffer[bufferLength++] = 91;
        needsSeparator = false;
    }

    public void writeArrayClose() {
        ensureCapacity(1);
        buffer[bufferLength++] = 93;
        needsSeparator = false;
    }

    /**
     * Records the current offset before anything is written, because that offset is what the xref
     * lists for this object. Then it writes the object number and objectOpenBytes, advancing by 6,
     * the length this code relies on for objectOpenBytes. Objects cannot be nested, since the
     * number only advances in writeEndObject.
     */
    public int writeBeginObject() {
        objectOffsets.add(new Integer(writtenBytes + bufferLength));
        ensureCapacity(17);
        writeInt(nextObject);
        System.arraycopy(DocumentWriter.objectOpenBytes, 0, buffer, bufferLength, DocumentWriter.objectOpenBytes.length);
        bufferLength += 6;
        needsSeparator = true;
        return nextObject;
    }

    /**
     * Writes the keyword true or false, preceded by a space when the previous token needs one.
     */
    public void writeBoolean(boolean condition) {
        writeSeparatorIfNeeded();
        if (condition) {
            ensureCapacity(4);
            System.arraycopy(DocumentWriter.text_true, 0, buffer, bufferLength, DocumentWriter.text_true.length);
            bufferLength += 4;
            if (DocumentWriter.controlFlag) {
                ensureCapacity(5);
                System.arraycopy(DocumentWriter.text_false, 0, buffer, bufferLength, DocumentWriter.text_false.length);
                bufferLength += 5;
            }
        } else {
            ensureCapacity(5);
            System.arraycopy(DocumentWriter.text_false, 0, buffer, bufferLength, DocumentWriter.text_false.length);
            bufferLength += 5;
        }
        needsSeparator = true;
    }

    /**
     * Writes the two-byte dictionary opener '<<'; no space is needed before or after it.
     */
    public void writeDictionaryOpen() {
        ensureCapacity(2);
        buffer[bufferLength++] = 60;
        buffer[bufferLength++] = 60;
        needsSeparator = false;
    }

    /**
     * Writes the two-byte dictionary closer '>>' and clears the separator flag.
     */
    public void writeDictionaryClose() {
        ensureCapacity(2);
        buffer[bufferLength++] = 62;
        buffer[bufferLength++] = 62;
        needsSeparator = false;
    }

    /**
     * Closes the open object with the 8 bytes of objectCloseBytes and advances nextObject. That
     * gives the next writeBeginObject a fresh number and moves encryption on to the next object's
     * key.
     */
    public void writeEndObject() {
        ensureCapacity(8);
        System.arraycopy(DocumentWriter.objectCloseBytes, 0, buffer, bufferLength, DocumentWriter.objectCloseBytes.length);
        bufferLength += 8;
        needsSeparator = false;
        nextObject++;
    }

    /**
     * Writes '/' followed by the low 8 bits of each character, with no escaping. No space is
     * written before it, because '/' itself separates it from the previous token.
     */
    public void writeName(String name) {
        ensureCapacity(name.length() + 1);
        buffer[bufferLength++] = 47;
        writeAscii(name);
        needsSeparator = true;
    }

    public void writeName(byte[] nameBytes) {
        ensureCapacity(nameBytes.length + 1);
        buffer[bufferLength++] = 47;
        System.arraycopy(nameBytes, 0, buffer, bufferLength, nameBytes.length);
        bufferLength += nameBytes.length;
        needsSeparator = true;
    }

    /**
     * Reserves room only for '/' and the prefix; writeAscii reserves room for the suffix itself.
     * It may flush in between, which keeps the bytes in order.
     */
    public void writeName(byte[] prefix, String suffix) {
        ensureCapacity(prefix.length + 1);
        buffer[bufferLength++] = 47;
        System.arraycopy(prefix, 0, buffer, bufferLength, prefix.length);
        bufferLength += prefix.length;
        writeAscii(suffix);
        needsSeparator = true;
    }

    /**
     * Writes a one-letter name, '/' plus the given byte.
     */
    public void writeName(byte letter) {
        ensureCapacity(2);
        buffer[bufferLength++] = 47;
        buffer[bufferLength++] = letter;
        needsSeparator = true;
    }

    /**
     * Writes '/', the letter, then the value in decimal with no leading zeros, for values 0 to
     * 99999999. Example: letter 'F' with 205 gives /F205, and 0 gives /F0. Values of 100000000 or
     * more throw GeneratorException. The first digit is tested against 10000000, the largest place
     * that fits.
     */
    public void writeName(byte letter, int value) {
        ensureCapacity(12);
        buffer[bufferLength++] = 47;
        buffer[bufferLength++] = letter;
        int divisor = 100000000;
        int firstDigit = 0;
        if (value >= divisor) {
            throw new GeneratorException(encodedStrings[4]);
        }
        divisor /= 10;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (divisor < 1) {
                    if (firstDigit == 0) {
                        buffer[bufferLength++] = 48;
                    }
                    needsSeparator = true;
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (value / divisor);
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            value -= digit * divisor;
            divisor /= 10;
            check = 1;
        }
    }

    /**
     * Copies the bytes exactly as given; unlike the other overloads it adds no '/'.
     */
    public void writeName(byte[] data, int offset, int length) {
        ensureCapacity(length);
        write(data, offset, length);
        needsSeparator = true;
    }

    /**
     * Writes the keyword null, with a space first when the previous token needs one.
     */
    public void writeNull() {
        writeSeparatorIfNeeded();
        ensureCapacity(4);
        System.arraycopy(DocumentWriter.text_null, 0, buffer, bufferLength, DocumentWriter.text_null.length);
        bufferLength += 4;
        needsSeparator = true;
    }

    /**
     * Writes a signed decimal with no leading zeros. The starting place value is picked from the
     * size of the value. Values from 10000 to 999999 start at the 100000 place, where the leading
     * zero is skipped. Example: -407 writes '-', then starts at 100 and gives 407. Zero produces
     * no digits in the loop and gets the fallback '0'.
     */
    public void writeNumber(int value) {
        boolean flag = DocumentWriter.controlFlag;
        writeSeparatorIfNeeded();
        ensureCapacity(11);
        if (value < 0) {
            value = -value;
            buffer[bufferLength++] = 45;
        }
        int divisor;
        chooseDivisor: {
            if (value < 10) {
                divisor = 1;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (value < 100) {
                divisor = 10;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (value < 1000) {
                divisor = 100;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (value < 10000) {
                divisor = 1000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (value < 1000000) {
                divisor = 100000;
                if (flag) {
                    divisor = 1000000000;
                }
            } else {
                divisor = 1000000000;
            }
        }
        int firstDigit = 0;
        int check = flag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (divisor < 1) {
                    if (firstDigit == 0) {
                        buffer[bufferLength++] = 48;
                    }
                    needsSeparator = true;
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (value / divisor);
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            value -= digit * divisor;
            divisor /= 10;
            check = 1;
        }
    }

    /**
     * Same scheme as writeNumber(int), widened to int first so that negating -32768 cannot
     * overflow a short. Example: 30000 starts at the 10000 place and gives 30000.
     */
    public void writeNumber(short value) {
        boolean flag = DocumentWriter.controlFlag;
        writeSeparatorIfNeeded();
        ensureCapacity(11);
        int position = value;
        if (value < 0) {
            position = -position;
            buffer[bufferLength++] = 45;
        }
        int divisor;
        chooseDivisor: {
            if (position < 10) {
                divisor = 1;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (position < 100) {
                divisor = 10;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (position < 1000) {
                divisor = 100;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (position < 10000) {
                divisor = 1000;
                if (flag) {
                    divisor = 10000;
                }
            } else {
                divisor = 10000;
            }
        }
        int firstDigit = 0;
        int check = flag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (divisor < 1) {
                    if (firstDigit == 0) {
                        buffer[bufferLength++] = 48;
                    }
                    needsSeparator = true;
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (position / divisor);
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            position -= digit * divisor;
            divisor /= 10;
            check = 1;
        }
    }

    /**
     * Writes digits the caller has already formatted, with the usual separator before them.
     */
    public void writeNumber(byte[] data, int offset, int length) {
        writeSeparatorIfNeeded();
        write(data, offset, length);
        needsSeparator = true;
    }

    // Writes the value rounded toward zero to two decimal places.
    public void writeNumber(float value) {
        boolean flag = DocumentWriter.controlFlag;
        writeSeparatorIfNeeded();
        ensureCapacity(10);
        // The value is scaled by 100 and truncated toward zero. Example: 12.345 gives 1234. The
        // loop over places of 100 and up writes 12, then '.', then 34, giving 12.34. Trailing
        // zeros and a leading zero are dropped: 1.5 gives 1.5, 0.5 gives .5, 0.05 gives .05, and
        // 3.0 gives 3. A scaled magnitude of 1000000000 or more throws GeneratorException.
        int leftSide = (int) (value * 100.0F);
        int firstDigit = 0;
        if (leftSide < 0) {
            leftSide = -leftSide;
            buffer[bufferLength++] = 45;
        }
        int divisor;
        chooseDivisor: {
            if (leftSide < 10) {
                divisor = 10;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 100) {
                divisor = 10;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 1000) {
                divisor = 100;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 10000) {
                divisor = 1000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 100000) {
                divisor = 10000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 1000000) {
                divisor = 100000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 10000000) {
                divisor = 1000000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 100000000) {
                divisor = 10000000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (leftSide < 1000000000) {
                divisor = 100000000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            throw new GeneratorException(encodedStrings[1]);
        }
        // Writes the integer part, the places from 100 up; what stays in leftSide is the
        // hundredths, and divisor ends at 10.
        for (; divisor >= 100; divisor /= 10) {
            int digit = leftSide / divisor;
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            leftSide -= digit * divisor;
        }
        int check;
        // A decimal point is written only when there is a fractional part left, and fraction
        // digits stop once it reaches 0, so no trailing zeros appear.
        if (leftSide > 0) {
            buffer[bufferLength++] = 46;
            check = flag ? 0 : 1;
        } else {
            check = 1;
        }
        while (true) {
            if (check != 0) {
                if (leftSide <= 0) {
                    if (firstDigit == 0) {
                        buffer[bufferLength++] = 48;
                    }
                    needsSeparator = true;
                    return;
                }
                check = 0;
                continue;
            }
            int digit = leftSide / divisor;
            buffer[bufferLength++] = (byte) (digit + 48);
            firstDigit = 1;
            leftSide -= digit * divisor;
            divisor /= 10;
            check = 1;
        }
    }

    /**
     * Fast path for the constant 0, with the usual separator handling.
     */
    public void writeNumber0() {
        writeSeparatorIfNeeded();
        ensureCapacity(1);
        buffer[bufferLength++] = 48;
        needsSeparator = true;
    }

    /**
     * Fast path for the constant 1, with the usual separator handling.
     */
    public void writeNumber1() {
        writeSeparatorIfNeeded();
        ensureCapacity(1);
        buffer[bufferLength++] = 49;
        needsSeparator = true;
    }

    /**
     * Writes a colour component in the 0 to 1 range with up to four decimals, truncated. Example:
     * 0.25 gives .25 and 0.0005 gives .0005. Scaled values of 0 or below write 0, and 10000 or
     * above write 1, so out-of-range inputs are clamped. Five bytes cover '.' plus four digits.
     */
    public void writeNumberColor(float colorValue) {
        boolean flag = DocumentWriter.controlFlag;
        writeSeparatorIfNeeded();
        int colorInt = (int) (colorValue * 10000.0F);
        ensureCapacity(5);
        if (colorInt <= 0) {
            buffer[bufferLength++] = 48;
            if (!flag) {
                needsSeparator = true;
                return;
            }
        }
        if (colorInt >= 10000) {
            buffer[bufferLength++] = 49;
            if (!flag) {
                needsSeparator = true;
                return;
            }
        }
        int firstDigit = 0;
        int divisor = 1000;
        buffer[bufferLength++] = 46;
        int check = flag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (colorInt <= 0) {
                    if (firstDigit == 0) {
                        bufferLength--;
                        buffer[bufferLength++] = 48;
                    }
                    break;
                }
                check = 0;
            } else {
                byte digit = (byte) (colorInt / divisor);
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
                colorInt -= digit * divisor;
                divisor /= 10;
                check = 1;
            }
        }
        needsSeparator = true;
    }

    /**
     * Fast path for the constant -1.
     */
    public void writeNumberNeg1() {
        writeSeparatorIfNeeded();
        ensureCapacity(2);
        buffer[bufferLength++] = 45;
        buffer[bufferLength++] = 49;
        needsSeparator = true;
    }

    /**
     * Writes the same reference bytes as writeReference.
     */
    public void writeReferenceShallow(int objectRef) {
        writeReference(objectRef);
    }

    /**
     * Writes the object number in decimal, then the four bytes of referenceSuffixBytes. The
     * starting place is chosen as in writeNumber; 0 falls back to writing '0'.
     */
    public void writeReference(int objectRef) {
        boolean flag = DocumentWriter.controlFlag;
        writeSeparatorIfNeeded();
        ensureCapacity(18);
        int divisor;
        chooseDivisor: {
            if (objectRef < 10) {
                divisor = 1;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (objectRef < 100) {
                divisor = 10;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (objectRef < 1000) {
                divisor = 100;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (objectRef < 10000) {
                divisor = 1000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (objectRef < 100000) {
                divisor = 10000;
                if (!flag) {
                    break chooseDivisor;
                }
            }
            if (objectRef < 1000000) {
                divisor = 100000;
                if (flag) {
                    divisor = 1000000000;
                }
            } else {
                divisor = 1000000000;
            }
        }
        int firstDigit = 0;
        int check = flag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (divisor < 1) {
                    if (firstDigit == 0) {
                        buffer[bufferLength++] = 48;
                    }
                    System.arraycopy(DocumentWriter.referenceSuffixBytes, 0, buffer, bufferLength, DocumentWriter.referenceSuffixBytes.length);
                    bufferLength += 4;
                    needsSeparator = true;
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (objectRef / divisor);
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            objectRef -= digit * divisor;
            divisor /= 10;
            check = 1;
        }
    }

    /**
     * Delegates with offset 0.
     */
    public void writeStream(byte[] data, int length) {
        writeStream(data, 0, length);
    }

    /**
     * Writes the stream keyword into the buffer, then flushes, so it reaches the output before the
     * raw data, which goes straight to outputStream. When Security is set, the data is encrypted
     * with the key of the currently open object. The endstream bytes are buffered afterwards. No
     * /Length is written here.
     */
    public void writeStream(byte[] data, int offset, int length) {
        ensureCapacity(7);
        System.arraycopy(DocumentWriter.streamKeywordBytes, 0, buffer, bufferLength, DocumentWriter.streamKeywordBytes.length);
        bufferLength += 7;
        flushBuffer();
        if (security == null) {
            write(data, offset, length);
            if (DocumentWriter.controlFlag) {
                encrypter.reset(nextObject);
                encrypter.encrypt(outputStream, data, offset, length);
                writtenBytes += length;
            }
        } else {
            encrypter.reset(nextObject);
            encrypter.encrypt(outputStream, data, offset, length);
            writtenBytes += length;
        }

        ensureCapacity(9);
        System.arraycopy(DocumentWriter.endStreamBytes, 0, buffer, bufferLength, DocumentWriter.endStreamBytes.length);
        bufferLength += 9;
    }

    /**
     * The Buffer writes its own bytes directly, through the encrypter when one exists.
     * writtenBytes is advanced by the caller's totalLength rather than by a count, so totalLength
     * must match what the Buffer wrote or every later xref offset is wrong. The endstream bytes
     * can go at buffer[0] because the flush just emptied the buffer.
     */
    public void writeStream(Buffer streamBuffer, int offset, int length, int yesEncode, int yesBypass, int totalLength) {
        ensureCapacity(7);
        System.arraycopy(DocumentWriter.streamKeywordBytes, 0, buffer, bufferLength, DocumentWriter.streamKeywordBytes.length);
        bufferLength += 7;
        flushBuffer();
        if (encrypter != null) {
            encrypter.reset(nextObject);
            streamBuffer.write(outputStream, offset, length, yesEncode, yesBypass, encrypter);

            if (DocumentWriter.controlFlag) {
                streamBuffer.write(outputStream, offset, length, yesEncode, yesBypass);
            }
        } else {
            streamBuffer.write(outputStream, offset, length, yesEncode, yesBypass);
        }

        writtenBytes += totalLength;
        System.arraycopy(DocumentWriter.endStreamBytes, 0, buffer, 0, DocumentWriter.endStreamBytes.length);
        bufferLength = 9;
    }

    /**
     * Deflates the data as stream content and returns the compressed length for the caller's use.
     */
    public int writeStreamWithCompression(byte[] data, int length) {
        int compressedLength;
        ensureCapacity(7);
        System.arraycopy(DocumentWriter.streamKeywordBytes, 0, buffer, bufferLength, DocumentWriter.streamKeywordBytes.length);
        bufferLength += 7;
        flushBuffer();
        if (security == null) {
            // Unencrypted: finish() pushes all input through the deflater into outputStream
            // without closing outputStream, and getTotalOut then gives the number of bytes
            // written. A failure is only reported on standard error.
            Deflater deflater = new Deflater();
            deflater.setInput(data, 0, length);
            DeflaterOutputStream deflatedOut = new DeflaterOutputStream(outputStream, deflater);
            try {
                deflatedOut.finish();
            } catch (IOException e) {
                System.err.println(new StringBuffer().append(encodedStrings[2]).append(e).toString());
            }

            int compressedLen = deflater.getTotalOut();
            writtenBytes += compressedLen;
            if (!DocumentWriter.controlFlag) {
                compressedLength = compressedLen;
                System.arraycopy(DocumentWriter.endStreamBytes, 0, buffer, 0, DocumentWriter.endStreamBytes.length);
                bufferLength = 9;
                return compressedLength;
            }
        }

        // Encrypted: the data is compressed in one deflate call into an array of 1.002 × length +
        // 12 bytes (1014 for 1000 input bytes). Only the bytes produced are encrypted and counted.
        Deflater deflater = new Deflater();
        deflater.setInput(data, 0, length);
        deflater.finish();
        byte[] compressed = new byte[(int) ((1.002F * length) + 12.0F)];
        int compressedLen = deflater.deflate(compressed);
        encrypter.reset(nextObject);
        encrypter.encrypt(outputStream, compressed, 0, compressedLen);
        writtenBytes += compressedLen;
        System.arraycopy(DocumentWriter.endStreamBytes, 0, buffer, 0, DocumentWriter.endStreamBytes.length);
        bufferLength = 9;
        compressedLength = compressedLen;
        return compressedLength;
    }

    /**
     * Writes a parenthesised literal string. Each character is first tried as the single byte from
     * encodeChar, where 0 marks a character with no single-byte code. The capacity of 4 bytes per
     * character plus 6 is reserved once at the start. writeTextByte never flushes, so rewinding to
     * textStart for the UTF-16 retry is always possible. Example: A(b is written as (A\(b).
     */
    public void writeText(String text) {
        boolean flag = DocumentWriter.controlFlag;
        ensureCapacity((text.length() * 4) + 6);
        buffer[bufferLength++] = 40;
        int textStart = bufferLength;
        boolean containsNonAscii = false;
        if (security == null) {
            int i = 0;
            int check = flag ? 0 : 1;
            while (true) {
                if (check != 0) {
                    if (i >= text.length()) {
                        break;
                    }
                    check = 0;
                } else {
                    byte b = encodeChar(text.charAt(i));
                    if (b == 0) {
                        containsNonAscii = true;
                        if (!flag) {
                            break;
                        }
                    }
                    writeTextByte(b);
                    i++;
                    check = 1;
                }
            }
        } else {
            // The encrypter is reset to the open object's number. Escaping is applied to the
            // encrypted bytes, because a cipher byte can equal a parenthesis or a backslash.
            encrypter.reset(nextObject);
            int i = 0;
            int check = flag ? 0 : 1;
            while (true) {
                if (check != 0) {
                    if (i >= text.length()) {
                        break;
                    }
                    check = 0;
                } else {
                    byte b = encodeChar(text.charAt(i));
                    if (b == 0) {
                        containsNonAscii = true;
                        if (!flag) {
                            break;
                        }
                    }
                    writeTextByte(encrypter.encrypt(b));
                    i++;
                    check = 1;
                }
            }
        }

        // Characters without a single-byte form: rewrite the text as UTF-16BE with a byte order mark.
        if (containsNonAscii) {
            // Discards the partial single-byte attempt. The encrypter is reset again below so that
            // the UTF-16 bytes are encrypted from the start of the key stream.
            bufferLength = textStart;
            if (security == null) {
                buffer[bufferLength++] = -2;
                buffer[bufferLength++] = -1;
                int i = 0;
                int check = flag ? 0 : 1;
                while (true) {
                    if (check != 0) {
                        if (i >= text.length()) {
                            buffer[bufferLength++] = 41;
                            needsSeparator = false;
                            return;
                        }
                        check = 0;
                    } else {
                        writeTextByte((byte) (text.charAt(i) >> 8));
                        writeTextByte((byte) text.charAt(i));
                        i++;
                        check = 1;
                    }
                }
            }
            encrypter.reset(nextObject);
            writeTextByte(encrypter.encrypt((byte) -2));
            writeTextByte(encrypter.encrypt((byte) -1));
            int i = 0;
            int check = flag ? 0 : 1;
            while (true) {
                if (check != 0) {
                    if (i >= text.length()) {
                        break;
                    }
                    check = 0;
                } else {
                    writeTextByte(encrypter.encrypt((byte) (text.charAt(i) >> 8)));
                    writeTextByte(encrypter.encrypt((byte) text.charAt(i)));
                    i++;
                    check = 1;
                }
            }
        }

        buffer[bufferLength++] = 41;
        needsSeparator = false;
    }

    /**
     * Writes the bytes as a literal string, encrypting each one when Security is set and escaping
     * afterwards. Room for two bytes per input byte covers the worst case where every byte is
     * escaped.
     */
    public void writeText(byte[] rawBytes) {
        boolean flag = DocumentWriter.controlFlag;
        ensureCapacity((rawBytes.length * 2) + 2);
        buffer[bufferLength++] = 40;
        if (security == null) {
            int i = 0;
            int check = flag ? 0 : 1;
            while (true) {
                if (check != 0) {
                    if (i >= rawBytes.length) {
                        break;
                    }
                    check = 0;
                } else {
                    writeTextByte(rawBytes[i]);
                    i++;
                    check = 1;
                }
            }
        } else {
            encrypter.reset(nextObject);
            int i = 0;
            int check = flag ? 0 : 1;
            while (true) {
                if (check != 0) {
                    if (i >= rawBytes.length) {
                        break;
                    }
                    check = 0;
                } else {
                    writeTextByte(encrypter.encrypt(rawBytes[i]));
                    i++;
                    check = 1;
                }
            }
        }

        buffer[bufferLength++] = 41;
        needsSeparator = false;
    }

    /**
     * Copies data[offset, offset + maxLength) unchanged, with no parentheses, escaping or
     * encryption, and clears the separator flag.
     */
    public void writeTextRawWithoutEncryption(byte[] data, int offset, int maxLength) {
        ensureCapacity((data.length * 2) + 2);
        write(data, offset, maxLength);
        needsSeparator = false;
    }

    /**
     * Same escaping as writeText(byte[]), but it never encrypts, even when Security is set.
     */
    public void writeTextWithoutEncryption(byte[] rawBytes) {
        ensureCapacity((rawBytes.length * 2) + 2);
        buffer[bufferLength++] = 40;
        int i = 0;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (i >= rawBytes.length) {
                    buffer[bufferLength++] = 41;
                    needsSeparator = false;
                    return;
                }
                check = 0;
                continue;
            }
            writeTextByte(rawBytes[i]);
            i++;
            check = 1;
        }
    }

    /**
     * Always 2 for this writer.
     */
    public int getReservedObjectCount() {
        return 2;
    }

    /**
     * Writes one space; needsSeparator is left for the caller to set.
     */
    public void writeSpace() {
        ensureCapacity(1);
        buffer[bufferLength++] = 32;
    }

    /**
     * Writes a single line-feed byte.
     */
    private void writeNewline() {
        ensureCapacity(1);
        buffer[bufferLength++] = 10;
    }

    /**
     * Copies the low 8 bits of each character into the buffer; characters above 255 lose their
     * high bits.
     */
    private void writeAscii(String value) {
        ensureCapacity(value.length());
        int index = 0;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (index >= value.length()) {
                    return;
                }
                check = 0;
                continue;
            }
            buffer[bufferLength++] = (byte) value.charAt(index);
            index++;
            check = 1;
        }
    }

    /**
     * Emits the pending space and leaves needsSeparator set; each caller resets it after its own
     * token.
     */
    private void writeSeparatorIfNeeded() {
        if (needsSeparator) {
            writeSpace();
        }
    }

    /**
     * Guarantees that required bytes are free, so callers can then index buffer directly. Example:
     * with 1024 bytes and bufferLength 1000, a request for 40 flushes first, and a request for
     * 3000 flushes and then swaps in a 3000-byte array. Flushing before replacing means no
     * buffered bytes are lost, and the buffer never shrinks.
     */
    private void ensureCapacity(int required) {
        if (required + bufferLength > buffer.length) {
            flushBuffer();
            if (required > buffer.length) {
                buffer = new byte[required];
            }
        }
    }

    /**
     * Counts the bytes as written even when the stream write fails, which is reported only on
     * standard error, and empties the buffer in either case.
     */
    private void flushBuffer() {
        writtenBytes += bufferLength;
        try {
            outputStream.write(buffer, 0, bufferLength);
        } catch (IOException e) {
            System.err.println(new StringBuffer().append(encodedStrings[0]).append(e).toString());
        }
        bufferLength = 0;
    }

    /**
     * The offset is captured before the table header. The entry count printed is nextObject, one
     * more than the objects written, which makes room for the free entry of object 0. Example:
     * three objects give a count of 4.
     */
    private void writeCrossReferenceTable() {
        xrefOffset = writtenBytes + bufferLength;
        write(DocumentWriter.xrefHeaderBytes);
        writeInt(nextObject);
        write(DocumentWriter.xrefFreeEntryBytes);
        Object entry = null;
        for (int index = 0; index < objectOffsets.size(); index++) {
            writeXrefEntry(((Integer) objectOffsets.get(index)).intValue());
        }
    }

    // Writes the offset as ten zero-padded digits followed by the in-use entry suffix.
    private void writeXrefEntry(int fileOffset) {
        // Example: offset 1234 becomes 0000001234; leading zeros are kept because every entry has
        // a fixed width.
        ensureCapacity(10);
        int place = 1000000000;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (place < 1) {
                    write(DocumentWriter.text__00000_n_);
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (fileOffset / place);
            buffer[bufferLength++] = (byte) (digit + 48);
            fileOffset -= digit * place;
            place /= 10;
            check = 1;
        }
    }

    /**
     * Writes a non-negative decimal with no separator and no leading zeros, using the same choice
     * of starting place as writeNumber. Example: 12345 starts at the 100000 place, skips the
     * leading 0, and writes 12345. Zero writes nothing.
     */
    private void writeInt(int absolute) {
        boolean flag = DocumentWriter.controlFlag;
        ensureCapacity(10);
        int place;
        choosePlace: {
            if (absolute < 10) {
                place = 1;
                if (!flag) {
                    break choosePlace;
                }
            }
            if (absolute < 100) {
                place = 10;
                if (!flag) {
                    break choosePlace;
                }
            }
            if (absolute < 1000) {
                place = 100;
                if (!flag) {
                    break choosePlace;
                }
            }
            if (absolute < 10000) {
                place = 1000;
                if (!flag) {
                    break choosePlace;
                }
            }
            if (absolute < 1000000) {
                place = 100000;
                if (flag) {
                    place = 1000000000;
                }
            } else {
                place = 1000000000;
            }
        }
        int firstDigit = 0;
        int check = flag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (place < 1) {
                    return;
                }
                check = 0;
                continue;
            }
            byte digit = (byte) (absolute / place);
            if (firstDigit != 0 || digit > 0) {
                buffer[bufferLength++] = (byte) (digit + 48);
                firstDigit = 1;
            }
            absolute -= digit * place;
            place /= 10;
            check = 1;
        }
    }

    /**
     * Adds the document form to the resource list and keeps the number returned; it must run after
     * resources has been created.
     */
    private void registerForm() {
        if (getDocument().getForm() != null) {
            formObject = resources.add(getDocument().getForm());
        }
    }

    /**
     * Writes the encrypt dictionary as the last object and stores its number for the trailer's
     * /Encrypt entry.
     */
    private void writeEncryptDictionary() {
        if (security != null) {
            encryptObject = nextObject;
            setEncryptionObject(writeBeginObject());
            security.draw(this, encrypter);
            writeEndObject();
        }
    }

    /**
     * Writes the trailer dictionary: /Size, /Root set to the catalog, /Info set to object 1,
     * /Encrypt when Security is set, and /ID as two copies of seedBytes in hex. Then it writes
     * startxref with the saved offset and the end marker. The final flush is the only one after
     * the xref, so nothing may be written after this method. The output stream is not closed here.
     */
    private void writeTrailer() {
        write(DocumentWriter.trailerKeywordBytes);
        writeDictionaryOpen();
        writeName(DocumentWriter.sizeKeyBytes);
        writeNumber(getObjectNumber(1));
        writeName(DocumentWriter.rootKeyBytes);
        writeReference(getCatalogObject());
        writeName(DocumentWriter.infoKeyBytes);
        writeReference(1);
        if (security != null) {
            writeName(DocumentWriter.encryptKeyBytes);
            writeReference(getEncryptionObject());
        }

        writeName(DocumentWriter.idKeyBytes);
        writeArrayOpen();
        writeHexBytes(seedBytes);
        writeHexBytes(seedBytes);
        writeArrayClose();
        writeDictionaryClose();
        write(DocumentWriter.startXrefBytes);
        writeNumber(xrefOffset);
        write(DocumentWriter.eofMarkerBytes);
        flushBuffer();
    }

    /**
     * Writes data as a '<...>' hex string, two digits per byte; a closing '>' needs no following
     * space.
     */
    private void writeHexBytes(byte[] data) {
        ensureCapacity((data.length * 2) + 2);
        buffer[bufferLength++] = 60;
        int byteIndex = 0;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (byteIndex >= data.length) {
                    buffer[bufferLength++] = 62;
                    needsSeparator = false;
                    return;
                }
                check = 0;
                continue;
            }
            writeHexByte(data[byteIndex]);
            byteIndex++;
            check = 1;
        }
    }

    /**
     * Splits a byte into high and low digits by /16 and %16. Example: 74 gives 4 and 10, written
     * as 4a. This holds for byte values from 0 to 127.
     */
    private void writeHexByte(byte value) {
        writeHexDigit((byte) (value / 16));
        writeHexDigit((byte) (value % 16));
    }

    /**
     * Digits 0 to 9 map to '0' to '9'. Larger digits get 87 added, which is 'a' minus 10, so 11
     * becomes 'b'.
     */
    private void writeHexDigit(byte digit) {
        if (digit < 10) {
            buffer[bufferLength++] = (byte) (digit + 48);
            if (!DocumentWriter.controlFlag) {
                return;
            }
        }
        buffer[bufferLength++] = (byte) (digit + 87);
    }

    /**
     * Builds an array holding the low 8 bits of each character.
     */
    private byte[] toBytes(String text) {
        byte[] result = new byte[text.length()];
        int index = 0;
        int check = DocumentWriter.controlFlag ? 0 : 1;
        while (true) {
            if (check != 0) {
                if (index >= result.length) {
                    return result;
                }
                check = 0;
                continue;
            }
            result[index] = (byte) text.charAt(index);
            index++;
            check = 1;
        }
    }

    // Writes one byte of a literal string, escaping parentheses, backslashes and control characters.
    private void writeTextByte(byte ch) {
        boolean flag = DocumentWriter.controlFlag;
        toBackslash: {
            toFormFeed: {
                toBackspace: {
                    toTab: {
                        toCarriageReturn: {
                            // Mapping: 8 becomes \b, 9 \t, 10 \n, 12 \f and 13 \r. Parentheses get
                            // a backslash in front, a backslash is doubled, and any other byte is
                            // copied as is. Each labelled break lands just before the block that
                            // writes its escape. Nothing here checks capacity, so callers reserve
                            // two bytes per input byte.
                            switch (ch) {
                                case 8:
                                    break toBackspace;
                                case 9:
                                    break toTab;
                                case 10:
                                    break;
                                case 12:
                                    break toFormFeed;
                                case 13:
                                    break toCarriageReturn;
                                case 40:
                                case 41:
                                    buffer[bufferLength++] = 92;
                                    buffer[bufferLength++] = ch;
                                    if (flag) {
                                        break;
                                    }
                                    return;
                                case 92:
                                    break toBackslash;
                                default:
                                    buffer[bufferLength++] = ch;
                                    return;
                            }
                            buffer[bufferLength++] = 92;
                            buffer[bufferLength++] = 110;
                            if (!flag) {
                                return;
                            }
                        }
                        buffer[bufferLength++] = 92;
                        buffer[bufferLength++] = 114;
                        if (!flag) {
                            return;
                        }
                    }
                    buffer[bufferLength++] = 92;
                    buffer[bufferLength++] = 116;
                    if (!flag) {
                        return;
                    }
                }
                buffer[bufferLength++] = 92;
                buffer[bufferLength++] = 98;
                if (!flag) {
                    return;
                }
            }
            buffer[bufferLength++] = 92;
            buffer[bufferLength++] = 102;
            if (!flag) {
                return;
            }
        }
        buffer[bufferLength++] = 92;
        buffer[bufferLength++] = 92;
        if (!flag) {
            return;
        }
        buffer[bufferLength++] = ch;
    }

    /**
     * Flips a one-character input with 0x7e and returns longer inputs unchanged, before
     * decodeChars applies its own key.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
