package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.PdfNames;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.merger.MergerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.xml.sax.SAXException;

/** Writes a PDF document to an output stream.
 */
public class PdfWriter extends DocumentWriter {
  /**
   * Specifies how many bytes of the PDF stream have been written.
   */
  long bytesWritten = 0;

  /**
   * Specifies the object number of the first page.
   */
  private int firstPageObject;

  /**
   * Specifies the number of the next object.
   */
  int nextObjectNumber = 1;

  /**
   * Specifies the offset of the cross-reference table.
   */
  private long xrefOffset = 0;

  /**
   * Specifies a list of object offsets.
   */
  private ArrayList offsets = new ArrayList();

  /**
   * Specifies the target output stream.
   */
  OutputStream out;

  /**
   * Specifies a DocumentResourceList instance.
   */
  private DocumentResourceList resources;
  private int encryptObjectNumber;

  /**
   * Specifies a Security instance.
   */
  Security security;

  /**
   * Specifies an Encrypter instance.
   */
  Encrypter encrypter;

  /**
   * Specifies whether or not a space is pending.
   */
  boolean spacePending = false;

  /**
   * Specifies the document identifier.
   */
  private String documentId = messages[7] + System.currentTimeMillis();

  /**
   * Specifies the document identifier as bytes.
   */
  private byte[] documentIdBytes = documentId.getBytes();

  /**
   * Specifies the buffer.
   */
  byte[] buffer = new byte[0x400];

  /**
   * Specifies the current position in the buffer.
   */
  int bufferPos;

  /**
   * Specifies a list of messages.
   */
  private static final String[] messages;

  static {
    String[] decoded = new String[9];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\u001f';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      String value = getMessage(123, getChars(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = value;
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packedLength2 = ""
        .length();
    char chunkLength2 = '\u0003';
    int pos2 = -1;
    while (!packed2.isEmpty()) {
      pos2++;
      String value = getMessage(35, getChars(packed2.substring(pos2, pos2 + chunkLength2)));
      decoded[count++] = value;
      if ((pos2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(pos2);
    }
    messages = decoded;
  }

  /**
   * Initializes a new instance of the PdfWriter class.
   * @param stream The stream.
   * @param document The document.
   */
  public PdfWriter(OutputStream stream, Document document) {
    super(document);
    out = stream;
    security = document.getSecurity();
  }

  /**
   * Gets the DocumentResourceList instance.
   * @return DocumentResourceList instance.
   */
  @Override
  public DocumentResourceList getResources() {
    return resources;
  }

  /**
   * Draws the document.
   * @throws ParseException Thrown when drawing fails to parse data.
   * @throws SAXException Thrown when drawing fails to parse data.
   */
  @Override
  public void draw() throws ParseException, SAXException {
    Enums[] enumsCache = getEnumCache();

    // Allow the security to initialize.
    try {
      if (security != null) {
        getDocument().requireLicense(3);
        encrypter = security.getEncrypter(documentIdBytes);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    PageList pages = getDocument().getPages();

    // Page objects follow the page tree nodes.
    firstPageObject = 2 + pages.getPageTreeNodeCount();

    // Pre-assign page objects.
    try {
      for (int i = 0; i < pages.size(); i++) {
        if (pages.getPage(i).getPdfPage() != null) {
          registerPage(pages.getPage(i), firstPageObject + i);
        }

        if (enumsCache != null) {
          break;
        }
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Write the header block.
    try {
      switch (getDocument().getPdfVersion().getValue()) {
      case 14:
        write(text_pdf_1_4_header);
        break;
      case 13:
        write(text_pdf_1_3_header);
        break;
      case 15:
        write(text_pdf_1_5_header);
        break;
      case 16:
        write(text_pdf_1_6_header);
        break;
      case 17:
        write(text_pdf_1_7_header);
        break;
      case 20:
        write(text_pdf_2_0_header);
        break;
      default:
        write(text_pdf_1_4_header);
        break;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // The info dictionary is object 1 (the trailer's /Info).
    getDocument().writeInfoDictionary(this);

    int objectMapCapacity = firstPageObject + getDocument().getPages().size() + 1;
    // Does this document have any advanced optimization options?
    try {
      if (getDocument().getOptimization() != null) {
        // A license is required to use advanced optimization options.
        getDocument().requireLicense(3);
        resources = new DeduplicatingResourceList(objectMapCapacity);
        resources.setWriter(this);
      } else {
        resources = new DocumentResourceList(objectMapCapacity);
        resources.setWriter(this);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Draw the pages and resources.
    try {
      pages.drawPageTree(this, firstPageObject, objectMapCapacity - 2);
      drawPages(objectMapCapacity);
      getDocument().writeCatalog(this);
      prepareResources(resources);
      resources.drawResources(this);

      // Write the security object prior to writing the xref table or
      // an xref stream.
      writeSecurity();

      if (getDocument().getPdfVersion().getValue() >= 15) {
        // Cross-reference stream, which includes the trailer entries.
        writeCrossReferenceTable();
      } else {
        // Classic cross-reference table.
        writeClassicXrefTable();
        // Write the trailer dictionary.
        writeTrailer();
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    try {
      if (Enums.getRegistry() == null) {
        DocumentWriter.setRegistry(new Enums[2]);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Writes the pages to the stream.
   * @param pageNumber Not used.
   */
  private void drawPages(int pageNumber) {
    Enums[] enumsCache = getEnumCache();

    int startingNumber;
    boolean useLabeled;
    int nextPage;
    // Does this document have any sections?
    try {
      useLabeled = getDocument().getSections().getSectionCount() != 0;
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    startingNumber = 1;
    nextPage = 2;
    try {
      if (getDocument().getPages().size() > 16) {
        nextPage++;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    for (int pageIndex = 0; pageIndex < getDocument().getPages().size(); pageIndex++) {
      // Restart the numbering at the start of each section.
      try {
        if (useLabeled && advanceSection(pageIndex)) {
          startingNumber = getCurrentSection().getStartingPageNumber();
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      getDocument().getPages().getPage(pageIndex).writePage(this, nextPage, pageIndex + 1, startingNumber);
      startingNumber++;

      // Every sixteen pages move on to the next parent node.
      if ((pageIndex + 1) % 16 == 0) {
        nextPage++;

        if (enumsCache != null) {
          break;
        }
      }
    }
  }

  /**
   * Gets the object number.
   * @return The object number.
   */
  @Override
  public int getObjectNumber() {
    return this.nextObjectNumber;
  }

  /**
   * Gets the object number.
   * @param offset The offset.
   * @return The object number.
   */
  @Override
  public int getObjectNumber(int offset) {
    return this.nextObjectNumber + offset;
  }

  /**
   * Gets the page object.
   * @param pageNumber The page number.
   * @return The object.
   */
  @Override
  public int getPageObject(int pageNumber) {
    try {
      if (pageNumber > getDocument().getPages().size() || pageNumber < 1) {
        try {
          if (getDocument().getPages().size() <= 0) {
            throw new EmptyDocumentException(messages[1]);
          }
        } catch (GeneratorException ex) {
          throw wrapException(ex);
        }

        throw new GeneratorException(messages[2]);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    return firstPageObject + pageNumber - 1;
  }

  /**
   * Writes bytes to the stream.
   * @param data The data to write.
   */
  @Override
  public void write(byte[] data) {
    try {
      if (data.length > 256) {
        flushBuffer();
        bytesWritten += data.length;
        try {
          out.write(data, 0, data.length);
        } catch (IOException ex) {
          throw new GeneratorException(messages[6] + ex);
        }
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    ensureCapacity(data.length);
    System.arraycopy(data, 0, buffer, bufferPos, data.length);
    bufferPos += data.length;
  }

  /**
   * Writes bytes to the stream.
   * @param data The data to write.
   * @param length The number of bytes to write.
   */
  @Override
  public void write(byte[] data, int length) {
    try {
      if (length > 256) {
        flushBuffer();
        bytesWritten += length;
        try {
          out.write(data, 0, length);
        } catch (IOException ex) {
          throw new GeneratorException(messages[6] + ex);
        }
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    ensureCapacity(length);
    System.arraycopy(data, 0, buffer, bufferPos, length);
    bufferPos += length;
  }

  /**
   * Writes bytes to the stream.
   * @param data The data to write.
   * @param pos The pos.
   * @param length The number of bytes to write.
   */
  @Override
  public void write(byte[] data, int pos, int length) {
    try {
      if (length > 256) {
        flushBuffer();
        bytesWritten += length;
        try {
          out.write(data, pos, length);
        } catch (IOException ex) {
          throw new GeneratorException(messages[6] + ex);
        }
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    ensureCapacity(length);
    System.arraycopy(data, pos, buffer, bufferPos, length);
    bufferPos += length;
  }

  /**
   * Writes the array open character to the stream.
   */
  @Override
  public void writeArrayOpen() {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '[';

    spacePending = false;
  }

  /**
   * Writes the array close character to the stream.
   */
  @Override
  public void writeArrayClose() {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) ']';

    spacePending = false;
  }

  /**
   * Writes indication that a new object is starting.
   * @return The object number.
   */
  @Override
  public int writeBeginObject() {
    offsets.add(new Long((long) bytesWritten + bufferPos));

    ensureCapacity(17);
    writeFixedInt(nextObjectNumber);
    System.arraycopy(objectOpenBytes, 0, buffer, bufferPos, objectOpenBytes.length);
    bufferPos += 7;

    // No space required between the object open keyword and any object data.
    spacePending = false;
    return nextObjectNumber;
  }

  /**
   * Writes a Boolean to the stream.
   * @param b Boolean.
   */
  @Override
  public void writeBoolean(boolean b) {
    try {
      writeSpaceIfNeeded();

      if (b) {
        ensureCapacity(4);
        System.arraycopy(text_true, 0, buffer, bufferPos, text_true.length);
        bufferPos += 4;
      } else {
        ensureCapacity(5);
        System.arraycopy(text_false, 0, buffer, bufferPos, text_false.length);
        bufferPos += 5;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    spacePending = true;
  }

  /**
   * Writes the dictionary open characters to the stream.
   */
  @Override
  public void writeDictionaryOpen() {
    ensureCapacity(2);
    buffer[bufferPos++] = (byte) '<';
    buffer[bufferPos++] = (byte) '<';

    spacePending = false;
  }

  /**
   * Writes the dictionary close characters to the stream.
   */
  @Override
  public void writeDictionaryClose() {
    ensureCapacity(2);
    buffer[bufferPos++] = (byte) '>';
    buffer[bufferPos++] = (byte) '>';

    spacePending = false;
  }

  /**
   * Writes indication that an object is finished.
   */
  @Override
  public void writeEndObject() {
    ensureCapacity(8);
    System.arraycopy(objectCloseBytes, 0, buffer, bufferPos, objectCloseBytes.length);
    bufferPos += 8;

    // No space required between the object close keyword and any object data.
    spacePending = false;
    nextObjectNumber++;
  }

  /**
   * Writes a name to the stream.
   * @param suffix Suffix as a string.
   */
  @Override
  public void writeName(String suffix) {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '/';
    writeRawString(suffix);

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes a name to the stream.
   * @param data Data to write.
   */
  @Override
  public void writeName(byte[] data) {
    ensureCapacity(data.length + 1);
    buffer[bufferPos++] = (byte) '/';
    System.arraycopy(data, 0, buffer, bufferPos, data.length);
    bufferPos += data.length;

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes a name to the stream.
   * @param data Data to write.
   * @param i The suffix.
   */
  @Override
  public void writeName(byte[] data, String i) {
    ensureCapacity(data.length + 1);
    buffer[bufferPos++] = (byte) '/';
    System.arraycopy(data, 0, buffer, bufferPos, data.length);
    bufferPos += data.length;
    writeRawString(i);

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes a name to the stream.
   * @param data Data to write.
   */
  @Override
  public void writeName(byte data) {
    ensureCapacity(2);
    buffer[bufferPos++] = (byte) '/';
    buffer[bufferPos++] = data;

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes a name to the stream.
   * @param prefix Prefix in bytes.
   * @param suffix The suffix.
   */
  @Override
  public void writeName(byte prefix, int suffix) {
    ensureCapacity(12);
    buffer[bufferPos++] = (byte) '/';
    buffer[bufferPos++] = prefix;

    int divisor = 100000000;
    boolean leadingZero = false;
    Enums[] enumsCache = getEnumCache();
    byte element;

    try {
      if (suffix >= divisor) {
        throw new GeneratorException(messages[0]);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    for (int divisorIndex = divisor / 10; divisorIndex >= 1;
      divisorIndex /= 10) {
      element = (byte) (suffix / divisorIndex);

      try {
        if (leadingZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);
          leadingZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      suffix -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!leadingZero) {
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes a name to the stream.
   * @param data Data to write.
   * @param pos The pos.
   * @param length The number of bytes to write.
   */
  @Override
  public void writeName(byte[] data, int pos, int length) {
    write(data, pos, length);

    // Does a space need to be written after this name?
    spacePending = true;
  }

  /**
   * Writes the null keyword to the stream.
   */
  @Override
  public void writeNull() {
    writeSpaceIfNeeded();

    ensureCapacity(4);
    System.arraycopy(text_null, 0, buffer, bufferPos, text_null.length);
    bufferPos += 4;

    spacePending = true;
  }

  /**
   * Writes a number to the stream.
   * @param i Integer.
   */
  @Override
  public void writeNumber(int i) {
    writeSpaceIfNeeded();
    Enums[] enumsCache = getEnumCache();

    // Write output directly into byte array
    ensureCapacity(11);

    if (i < 0) {
      // Write the minus sign to the buffer.
      i = -i;
      buffer[bufferPos++] = (byte) '-';
    }

    int divisorIndex = 1;

    if (i >= 10) {
      try {
        if (i >= 100) {
          try {
            if (i >= 1000) {
              try {
                if (i >= 10000) {
                  try {
                    if (i >= 1000000) {
                      divisorIndex = 1000000000;
                    } else {
                      divisorIndex = 100000;
                    }
                  } catch (GeneratorException ex) {
                    throw wrapException(ex);
                  }
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    boolean nonZero = false;
    byte element;

    for (; divisorIndex >= 1; divisorIndex /= 10) {
      element = (byte) (i / divisorIndex);

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      i -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes a number to the stream.
   * @param i Integer.
   */
  private void writeLong(long i) {
    writeSpaceIfNeeded();
    Enums[] enumsCache = getEnumCache();

    // Write output directly into byte array
    ensureCapacity(20);

    if (i < 0) {
      // Write the minus sign to the buffer.
      i = -i;
      buffer[bufferPos++] = (byte) '-';
    }

    long divisorIndex = 1;

    if (i >= 10) {
      try {
        if (i >= 100) {
          try {
            if (i >= 1000) {
              try {
                if (i >= 10000) {
                  try {
                    if (i >= 100000) {
                      try {
                        if (i >= 1000000) {
                          try {
                            if (i >= 10000000000l) {
                              try {
                                if (i >= 100000000000l) {
                                  divisorIndex =
                                    1000000000000000000L;
                                } else {
                                  divisorIndex = 10000000000L;
                                }
                              } catch (GeneratorException ex) {
                                throw wrapException(ex);
                              }
                            } else {
                              divisorIndex = 1000000000;
                            }
                          } catch (GeneratorException ex) {
                            throw wrapException(ex);
                          }
                        } else {
                          divisorIndex = 100000;
                        }
                      } catch (GeneratorException ex) {
                        throw wrapException(ex);
                      }
                    } else {
                      divisorIndex = 10000;
                    }
                  } catch (GeneratorException ex) {
                    throw wrapException(ex);
                  }
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    boolean nonZero = false;
    byte element;

    for (; divisorIndex >= 1l; divisorIndex /= 10l) {
      element = (byte) (i / divisorIndex);

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      i -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes a number to the stream.
   * @param i Number.
   */
  @Override
  public void writeNumber(short i) {
    writeSpaceIfNeeded();
    Enums[] enumsCache = getEnumCache();

    // Write output directly into byte array
    ensureCapacity(11);
    int num = i;

    if (num < 0) {
      // Write the minus sign to the buffer.
      num = -num;
      buffer[bufferPos++] = (byte) '-';
    }

    int divisorIndex = 1;

    if (num >= 10) {
      try {
        if (num >= 100) {
          try {
            if (num >= 1000) {
              try {
                if (num >= 10000) {
                  divisorIndex = 10000;
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    boolean nonZero = false;
    byte element;

    for (; divisorIndex >= 1; divisorIndex /= 10) {
      element = (byte) (num / divisorIndex);

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      num -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes a number to the stream.
   * @param data Data to write.
   * @param pos The pos.
   * @param length The number of bytes to write.
   */
  @Override
  public void writeNumber(byte[] data, int pos, int length) {
    writeSpaceIfNeeded();
    write(data, pos, length);

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes a number to the stream.
   * @param f Float.
   */
  @Override
  public void writeNumber(float f) {
    writeSpaceIfNeeded();
    Enums[] enumsCache = getEnumCache();

    // Write output directly into byte array
    ensureCapacity(10);
    int value = (int) (f * 100);

    boolean nonZero = false;

    if (value < 0) {
      // Write the minus sign to the buffer.
      value = -value;
      buffer[bufferPos++] = (byte) '-';
    }

    // Values below ten still need both digits after the decimal point.
    int divisorIndex = 10;

    if (value >= 10) {
      try {
        if (value >= 100) {
          try {
            if (value >= 1000) {
              try {
                if (value >= 10000) {
                  try {
                    if (value >= 100000) {
                      try {
                        if (value >= 1000000) {
                          try {
                            if (value >= 10000000) {
                              try {
                                if (value >= 100000000) {
                                  try {
                                    if (value >= 1000000000) {
                                      throw new GeneratorException(messages[4]);
                                    } else {
                                      divisorIndex = 100000000;
                                    }
                                  } catch (GeneratorException ex) {
                                    throw wrapException(ex);
                                  }

                                } else {
                                  divisorIndex = 10000000;
                                }
                              } catch (GeneratorException ex) {
                                throw wrapException(ex);
                              }
                            } else {
                              divisorIndex = 1000000;
                            }
                          } catch (GeneratorException ex) {
                            throw wrapException(ex);
                          }
                        } else {
                          divisorIndex = 100000;
                        }
                      } catch (GeneratorException ex) {
                        throw wrapException(ex);
                      }
                    } else {
                      divisorIndex = 10000;
                    }
                  } catch (GeneratorException ex) {
                    throw wrapException(ex);
                  }
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    int element;
    // Write whole numbers before the decimal point.
    for (; divisorIndex >= 100; divisorIndex /= 10) {
      element = value / divisorIndex;

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      value -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (value > 0) {
        // Write the decimal point.
        buffer[bufferPos++] = (byte) '.';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Write the digits after the decimal point.
    for (; value > 0; divisorIndex /= 10) {
      element = value / divisorIndex;
      buffer[bufferPos++] = (byte) ('0' + element);

      // Indicate that all future digits should be written.
      nonZero = true;

      value -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        // Write zero.
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes 0 to the stream.
   */
  @Override
  public void writeNumber0() {
    writeSpaceIfNeeded();

    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '0';

    spacePending = true;
  }

  /**
   * Writes 1 to the stream.
   */
  @Override
  public void writeNumber1() {
    writeSpaceIfNeeded();

    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '1';

    spacePending = true;
  }

  /**
   * Writes a color number to the stream.
   * @param color Color value.
   */
  @Override
  public void writeNumberColor(float color) {
    writeSpaceIfNeeded();
    int i = (int) (color * 10000);
    Enums[] enumsCache = getEnumCache();

    ensureCapacity(5);

    // Values at or below zero print as 0, values at or above one print as 1,
    // all others print as a fraction with up to four digits.
    try {
      if (i <= 0) {
        // Write zero.
        buffer[bufferPos++] = (byte) '0';
        spacePending = true;
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    try {
      if (i >= 10000) {
        // Write one.
        buffer[bufferPos++] = (byte) '1';
        spacePending = true;
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    boolean nonZero = false;
    buffer[bufferPos++] = (byte) '.';
    for (int tempIndex = 1000; i > 0; tempIndex /= 10) {
      byte element = (byte) (i / tempIndex);
      buffer[bufferPos++] = (byte) ('0' + element);
      // Indicate that all future digits should be written.
      nonZero = true;
      i -= element * tempIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        // Replace the decimal point with zero.
        bufferPos--;
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Is a space required after this number?
    spacePending = true;
  }

  /**
   * Writes -1 to the stream.
   */
  @Override
  public void writeNumberNeg1() {
    writeSpaceIfNeeded();

    ensureCapacity(2);
    buffer[bufferPos++] = (byte) '-';
    buffer[bufferPos++] = (byte) '1';

    spacePending = true;
  }

  /**
   * Writes a reference shallow to the stream.
   * @param i Reference number.
   */
  @Override
  public void writeReferenceShallow(int i) {
    writeReference(i);
  }

  /**
   * Writes a reference to the stream.
   * @param objectNumber The object number.
   */
  @Override
  public void writeReference(int objectNumber) {
    writeSpaceIfNeeded();
    Enums[] enumsCache = getEnumCache();

    ensureCapacity(18);

    int divisorIndex = 1;

    if (objectNumber >= 10) {
      try {
        if (objectNumber >= 100) {
          try {
            if (objectNumber >= 1000) {
              try {
                if (objectNumber >= 10000) {
                  try {
                    if (objectNumber >= 100000) {
                      try {
                        if (objectNumber >= 1000000) {
                          divisorIndex = 1000000000;
                        } else {
                          divisorIndex = 100000;
                        }
                      } catch (GeneratorException ex) {
                        throw wrapException(ex);
                      }
                    } else {
                      divisorIndex = 10000;
                    }
                  } catch (GeneratorException ex) {
                    throw wrapException(ex);
                  }
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    boolean nonZero = false;
    byte element;

    for (int i = objectNumber; divisorIndex >= 1; divisorIndex /= 10) {
      element = (byte) (i / divisorIndex);

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      i -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }

    try {
      if (!nonZero) {
        buffer[bufferPos++] = (byte) '0';
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    System.arraycopy(referenceSuffixBytes, 0,
    buffer, bufferPos, referenceSuffixBytes.length);
    bufferPos += 4;

    // Does a space need to be written after this number?
    spacePending = true;
  }

  /**
   * Writes a stream to the stream.
   * @param data The data to write.
   * @param dataLength The (uncompressed) data length.
   */
  @Override
  public void writeStream(byte[] data, int dataLength) {
    writeStream(data, 0, dataLength);
  }

  /**
   * Writes a stream to the stream.
   * @param data The data to write.
   * @param pos The pos.
   * @param dataLength The (uncompressed) data length.
   */
  @Override
  public void writeStream(byte[] data, int pos, int dataLength) {
    ensureCapacity(7);
    System.arraycopy(streamKeywordBytes, 0,
    buffer, bufferPos, streamKeywordBytes.length);
    bufferPos += 7;

    flushBuffer();

    write(data, pos, dataLength);

    ensureCapacity(10);
    System.arraycopy(endStreamBytes, 0, buffer,
    bufferPos, endStreamBytes.length);
    bufferPos += 10;
  }

  /**
   * Writes a stream to the stream.
   * @param element The element.
   */
  @Override
  public void writeElement(ContentSource element) {
    ensureCapacity(7);
    System.arraycopy(streamKeywordBytes, 0, buffer, bufferPos,
    streamKeywordBytes.length);
    bufferPos += 7;

    flushBuffer();

    element.writeTo(out);
    bytesWritten += element.getLength();

    // Buffer the endstream keyword.
    System.arraycopy(endStreamBytes, 0, buffer, 0, endStreamBytes.length);

    bufferPos = 10;
  }

  /**
   * Writes an encrypted stream to the stream.
   * @param data The data to write.
   * @param dataLength The (uncompressed) data length.
   */
  public void writeRawBytes(byte[] data, int dataLength) {
    writeRawBytes(data, 0, dataLength);
  }

  /**
   * Writes an encrypted stream to the stream.
   * @param data The data to write.
   * @param pos The pos.
   * @param dataLength The (uncompressed) data length.
   */
  public void writeRawBytes(byte[] data, int pos, int dataLength) {
    ensureCapacity(7);
    System.arraycopy(streamKeywordBytes, 0, buffer,
    bufferPos, streamKeywordBytes.length);
    bufferPos += 7;

    flushBuffer();

    encrypter.reset(nextObjectNumber);
    encrypter.encrypt(out, data, pos, dataLength);

    // Account for the bytes the encrypter adds to the data.
    bytesWritten += dataLength + 16 + 16 - (dataLength % 16);

    ensureCapacity(10);
    System.arraycopy(endStreamBytes, 0,
    buffer, bufferPos, endStreamBytes.length);
    bufferPos += 10;
  }

  /**
   * Writes a stream to the stream without encryption.
   * @param data The raw content.
   * @param length The length.
   */
  @Override
  public void onRawWrite(byte[] data, int length) {
    onRawWriteRange(data, 0, length);
  }

  /**
   * Writes a stream to the stream without encryption.
   * @param data The raw content.
   * @param pos The pos.
   * @param length The length.
   */
  @Override
  public void onRawWriteRange(byte[] data, int pos, int length) {
    ensureCapacity(7);
    System.arraycopy(streamKeywordBytes, 0, buffer,
    bufferPos, streamKeywordBytes.length);
    bufferPos += 7;

    flushBuffer();

    write(data, pos, length);

    ensureCapacity(10);
    System.arraycopy(endStreamBytes, 0,
    buffer, bufferPos, endStreamBytes.length);
    bufferPos += 10;
  }

  /**
   * Writes a stream to the stream.
   * @param data The data to write.
   * @param length The (uncompressed) data length.
   * @return The actual data length.
   */
  @Override
  public int writeStreamWithCompression(byte[] data, int length) {
    ensureCapacity(7);
    System.arraycopy(streamKeywordBytes, 0, buffer,
    bufferPos, streamKeywordBytes.length);
    bufferPos += 7;

    flushBuffer();

    Deflater deflater = new Deflater();
    deflater.setInput(data, 0, length);

    DeflaterOutputStream stream = new DeflaterOutputStream(out, deflater);

    try {
      stream.finish();
    } catch (IOException ex) {
      throw new GeneratorException(messages[3] + ex);
    }

    int dataLength = deflater.getTotalOut();

    bytesWritten += dataLength;

    System.arraycopy(endStreamBytes, 0, buffer, 0, endStreamBytes.length);
    bufferPos = 10;

    return dataLength;
  }

  /**
   * Writes text to the stream.
   * @param text Text to write.
   */
  @Override
  public void writeText(String text) {
    ensureCapacity(text.length() * 4 + 4);
    Enums[] enumsCache = getEnumCache();

    buffer[bufferPos++] = (byte) '(';
    int begin = bufferPos;
    boolean useUTF16BE = false;
    byte b;
    int charIndex;

    Enums[] e = enumsCache;

    for (charIndex = 0; charIndex < text.length(); charIndex++) {
      b = encodeChar(text.charAt(charIndex));

      if (b == 0) {
        useUTF16BE = true;

        // A character without a single-byte form switches the text to UTF-16BE.
        try {
          if (e == null) {
            break;
          }
        } catch (GeneratorException ex) {
          throw wrapException(ex);
        }
      }

      writeEscapedByte(b);

      try {
        if (e != null) {
          break;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    if (useUTF16BE) {
      bufferPos = begin;

      // Write the byte order mark.
      buffer[bufferPos++] = (byte) 0xFE;
      buffer[bufferPos++] = (byte) 0xFF;

      for (charIndex = 0; charIndex < text.length(); charIndex++) {
        writeEscapedByte((byte) (text.charAt(charIndex) >> 8));
        writeEscapedByte((byte) text.charAt(charIndex));

        if (e != null) {
          break;
        }
      }
    }

    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = false;
  }

  /**
   * Gets an unsigned value.
   * @param f Byte value.
   * @return Integer value.
   */
  private static int unsignedValue(byte f) {
    int i = f;

    if (i < 0) {
      i += 256;
    }

    return i;
  }

  /**
   * Writes bytes as a UTF-16BE text string.
   * @param data The data to write.
   * @param nonPrintableBytes Not used.
   */
  @Override
  public void writeRawBytes(byte[] data, boolean nonPrintableBytes) {
    ensureCapacity(data.length * 4 + 4);
    Enums[] enumsCache = getEnumCache();

    Enums[] e = enumsCache;

    buffer[bufferPos++] = (byte) '(';

    buffer[bufferPos++] = (byte) 0xFE;
    buffer[bufferPos++] = (byte) 0xFF;

    for (int charIndex = 0; charIndex < data.length; charIndex++) {
      writeEscapedByte((byte) (data[charIndex] >> 8));
      writeEscapedByte(data[charIndex]);

      if (e != null) {
        break;
      }
    }

    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = false;
  }

  /**
   * Writes a number to the stream.
   * @param i The number.
   */
  @Override
  public void onObjectStart(int i) {
    writeNumber(i);
  }

  /**
   * Writes bytes to the stream.
   * @param data The data to write.
   */
  @Override
  public void writeText(byte[] data) {
    ensureCapacity(data.length * 2 + 2);
    Enums[] enumsCache = getEnumCache();

    buffer[bufferPos++] = (byte) '(';

    Enums[] e = enumsCache;

    for (int charIndex = 0; charIndex < data.length; charIndex++) {
      writeEscapedByte(data[charIndex]);

      if (e != null) {
        break;
      }
    }

    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = false;
  }

  /**
   * Writes text to the stream without encryption.
   * @param data The data to write.
   * @param pos The pos.
   * @param length The number of bytes to write.
   */
  @Override
  public void writeTextRawWithoutEncryption(byte[] data, int pos, int length) {
    write(data, pos, length);
    spacePending = false;
  }

  /**
   * Writes bytes to the stream.
   * @param data The data to write.
   */
  @Override
  public void writeTextWithoutEncryption(byte[] data) {
    ensureCapacity(data.length * 2 + 2);
    Enums[] enumsCache = getEnumCache();

    buffer[bufferPos++] = (byte) '(';

    Enums[] e = enumsCache;

    for (int charIndex = 0; charIndex < data.length; charIndex++) {
      writeEscapedByte(data[charIndex]);

      if (e != null) {
        break;
      }
    }

    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = false;
  }

  /**
   * Flushes the buffer.
   */
  @Override
  public void onFinish() {
    flushBuffer();
  }

  /**
   * Writes a byte to this stream's position and advances the position
   * @param b The byte to write to the underlying device.
   */
  @Override
  public void writeByte(byte b) {
    ensureCapacity(1);
    buffer[bufferPos++] = b;
  }

  /**
   * Gets the xref size.
   * @return The xref size.
   */
  @Override
  public int getXrefSize() {
    return 2;
  }

  /**
   * Writes a space to the stream.
   */
  public void writeSpace() {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) ' ';
  }

  /**
   * Writes a newline to the stream.
   */
  private void writeNewline() {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '\n';
  }

  /**
   * Writes a raw string to the stream.
   * @param suffix Suffix as a string.
   */
  private void writeRawString(String suffix) {
    ensureCapacity(suffix.length());
    Enums[] enumsCache = getEnumCache();

    Enums[] e = enumsCache;

    for (int charIndex = 0; charIndex < suffix.length(); charIndex++) {
      buffer[bufferPos++] = (byte) suffix.charAt(charIndex);

      if (e != null) {
        break;
      }
    }
  }

  /**
   * Writes a space to the stream if needed.
   */
  private void writeSpaceIfNeeded() {
    try {
      if (spacePending) {
        writeSpace();
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Ensures capacity.
   * @param newCapacity Capacity.
   */
  void ensureCapacity(int newCapacity) {
    try {
      // Return immediately if the buffer is large enough.
      if (newCapacity + bufferPos <= buffer.length) {
        return;
      }

      flushBuffer();

      if (newCapacity <= buffer.length) {
        return;
      }

      buffer = new byte[newCapacity];
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Flushes the buffer.
   */
  void flushBuffer() {
    bytesWritten += bufferPos;
    try {
      out.write(buffer, 0, bufferPos);
    } catch (IOException ex) {
      throw new GeneratorException(messages[5] + ex);
    }
    bufferPos = 0;
  }

  /**
   * Writes the cross-reference stream to the stream.
   */
  private void writeCrossReferenceTable() {
    xrefOffset = bytesWritten + bufferPos;
    writeBeginObject();

    // Number of bytes needed for the largest offset.
    int tableSize = super.offsetWidth(((Long) offsets.get(offsets.size() - 1)).longValue());

    writeDictionaryOpen();
    writeName(PdfNames.Type);
    writeName(PdfNames.XRef);
    // The "W" name.
    writeName((byte) 0x57);
    writeArrayOpen();
    writeNumber1();
    writeNumber(tableSize);
    writeNumber0();
    writeArrayClose();

    byte[] crossReferenceTableData;

    // Compress only tables with at least 14 entries and when compression is enabled.
    try {
      if (offsets.size() >= 14
      && getDocument().getCompressionLevel() != 0) {
        crossReferenceTableData = predictXrefRows(tableSize);
        writeName(PdfNames.DecodeParms);
        writeDictionaryOpen();
        writeName(PdfNames.Columns);
        // The type byte plus the offset bytes.
        writeNumber(tableSize + 1);
        writeName(PdfNames.Predictor);
        writeNumber(12);
        writeDictionaryClose();
        writeName(PdfNames.Filter);
        writeName(PdfNames.FlateDecode);
      } else {
        crossReferenceTableData = buildXrefRows(tableSize);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    writeName(PdfNames.Length);
    writeNumber(crossReferenceTableData.length);
    writeTrailerDictionary();
    writeDictionaryClose();
    onRawWrite(crossReferenceTableData, crossReferenceTableData.length);
    writeEndObject();

    write(startXrefBytes);

    writeLong(xrefOffset);

    write(eofMarkerBytes);

    // Flush the buffer.
    flushBuffer();
  }

  /**
   * Creates the prediction xref rows.
   * @param rowLength Length of the row.
   * @return The prediction xref rows.
   */
  private byte[] predictXrefRows(int rowLength) {
    // One row per object plus one for object zero; each row holds the
    // predictor tag, the type byte and the offset bytes.
    byte[] data = new byte[(nextObjectNumber + 1) * (rowLength + 2)];

    Enums[] enumsCache = getEnumCache();

    byte[] offsetBytes;

    // The first offset is predicted against zeros.
    byte[] previousOffsetData = new byte[8];

    // Predictor tag of the row for object zero.
    data[0] = 2;
    int dataPos = rowLength + 2;
    boolean firstObject = false;
    long offset;

    // Write the in-use object offsets.
    for (int offsetsIndex = 0; offsetsIndex < offsets.size(); offsetsIndex++) {
      offset =  ((Long) offsets.get(offsetsIndex)).longValue();

      data[dataPos++] = 2;

      if (firstObject) {
        // The type matches the previous row, so its difference stays zero.
        dataPos++;
      } else {
        data[dataPos++] = 1;

        firstObject = true;
      }

      // Encode the offset into bytes.
      offsetBytes = longToBytes(offset);

      // Write the difference to the previous row, most significant byte first.
      switch (rowLength) {
      case 8:
        data[dataPos++] = (byte) (offsetBytes[7] - previousOffsetData[7]);
        data[dataPos++] = (byte) (offsetBytes[6] - previousOffsetData[6]);
        data[dataPos++] = (byte) (offsetBytes[5] - previousOffsetData[5]);
        data[dataPos++] = (byte) (offsetBytes[4] - previousOffsetData[4]);
        data[dataPos++] = (byte) (offsetBytes[3] - previousOffsetData[3]);
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 7:
        data[dataPos++] = (byte) (offsetBytes[6] - previousOffsetData[6]);
        data[dataPos++] = (byte) (offsetBytes[5] - previousOffsetData[5]);
        data[dataPos++] = (byte) (offsetBytes[4] - previousOffsetData[4]);
        data[dataPos++] = (byte) (offsetBytes[3] - previousOffsetData[3]);
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 6:
        data[dataPos++] = (byte) (offsetBytes[5] - previousOffsetData[5]);
        data[dataPos++] = (byte) (offsetBytes[4] - previousOffsetData[4]);
        data[dataPos++] = (byte) (offsetBytes[3] - previousOffsetData[3]);
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 5:
        data[dataPos++] = (byte) (offsetBytes[4] - previousOffsetData[4]);
        data[dataPos++] = (byte) (offsetBytes[3] - previousOffsetData[3]);
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 4:
        data[dataPos++] = (byte) (offsetBytes[3] - previousOffsetData[3]);
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 3:
        data[dataPos++] = (byte) (offsetBytes[2] - previousOffsetData[2]);
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      case 2:
        data[dataPos++] = (byte) (offsetBytes[1] - previousOffsetData[1]);
        data[dataPos++] = (byte) (offsetBytes[0] - previousOffsetData[0]);
        break;
      }

      // Set the offset data as the prior offset data for
      // the next iteration.
      previousOffsetData = offsetBytes;

      if (enumsCache != null) {
        break;
      }
    }

    // Compress the cross reference table data.
    return compress(data, 0, data.length);
  }

  /**
   * Creates the xref rows.
   * @param rowLength Length of the row.
   * @return The xref rows.
   */
  private byte[] buildXrefRows(int rowLength) {
    byte[] data = new byte[(nextObjectNumber + 1) * (rowLength + 1)];

    // The row for object zero stays all zeros.
    int dataPos = rowLength + 1;

    Enums[] enumsCache = getEnumCache();

    long offset;

    // Write the in-use object offsets.
    for (int offsetsIndex = 0; offsetsIndex < offsets.size(); offsetsIndex++) {
      offset = (Long) offsets.get(offsetsIndex);

      data[dataPos++] = 1;

      // Encode the offset into bytes.
      byte[] offsetBytes = longToBytes(offset);

      switch (rowLength) {
      case 8:
        data[dataPos++] = offsetBytes[7];
        data[dataPos++] = offsetBytes[6];
        data[dataPos++] = offsetBytes[5];
        data[dataPos++] = offsetBytes[4];
        data[dataPos++] = offsetBytes[3];
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 7:
        data[dataPos++] = offsetBytes[6];
        data[dataPos++] = offsetBytes[5];
        data[dataPos++] = offsetBytes[4];
        data[dataPos++] = offsetBytes[3];
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 6:
        data[dataPos++] = offsetBytes[5];
        data[dataPos++] = offsetBytes[4];
        data[dataPos++] = offsetBytes[3];
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 5:
        data[dataPos++] = offsetBytes[4];
        data[dataPos++] = offsetBytes[3];
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 4:
        data[dataPos++] = offsetBytes[3];
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 3:
        data[dataPos++] = offsetBytes[2];
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      case 2:
        data[dataPos++] = offsetBytes[1];
        data[dataPos++] = offsetBytes[0];
        break;
      }

      if (enumsCache != null) {
        break;
      }
    }

    return data;
  }

  /**
   * Writes a classic cross reference table to the stream.
   */
  private void writeClassicXrefTable() {
    xrefOffset = bytesWritten + bufferPos;
    Enums[] enumsCache = getEnumCache();

    write(xrefHeaderBytes);

    writeFixedInt(nextObjectNumber);
    write(xrefFreeEntryBytes);

    Enums[] e = enumsCache;
    long offset;

    for (int offsetIndex = 0; offsetIndex < offsets.size(); offsetIndex++) {
      offset = ((Long) offsets.get(offsetIndex)).longValue();
      writeTenDigitOffset(offset);

      if (e != null) {
        break;
      }
    }
  }

  /**
   * Writes the offset to the stream.
   * @param offset The offset.
   */
  private void writeTenDigitOffset(long offset) {
    long divisor;
    byte element;

    Enums[] enumsCache = getEnumCache();

    try {
      if (offset > 9999999999l) {
        throw new MergerException(messages[8]);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    ensureCapacity(10);

    divisor = 1000000000L;

    Enums[] e = enumsCache;

    // Always write ten digits, padded with zeros.
    for (; divisor >= 1; divisor /= 10) {
      element = (byte) (offset / divisor);
      buffer[bufferPos++] = (byte) ('0' + element);
      offset -= element * divisor;

      if (e != null) {
        break;
      }
    }

    write(text__00000_n_);
  }

  /**
   * Writes the trailer to the stream.
   */
  private void writeTrailer() {
    write(trailerKeywordBytes);
    writeDictionaryOpen();
    writeTrailerDictionary();
    writeDictionaryClose();
    write(startXrefBytes);

    writeLong(xrefOffset);

    write(eofMarkerBytes);

    // Flush the buffer.
    flushBuffer();
  }

  /**
   * Writes the trailer dictionary to the stream.
   */
  private void writeTrailerDictionary() {
    try {
      writeName(sizeKeyBytes);
      writeNumber(getObjectNumber(0));
      writeName(rootKeyBytes);
      writeReference(getRootObject());
      writeName(infoKeyBytes);
      // The info object is object 1.
      writeReference(1);
      // Is the document encrypted?
      if (security != null) {
        writeName(encryptKeyBytes);
        writeReference(encryptObjectNumber);
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    writeName(idKeyBytes);
    // Both identifier entries use the same document identifier.
    writeArrayOpen();
    writeHexString(documentIdBytes);
    writeHexString(documentIdBytes);
    writeArrayClose();
  }

  /**
   * Writes an integer to the stream.
   * @param i Integer to write to the stream.
   */
  private void writeFixedInt(int i) {
    Enums[] enumsCache = getEnumCache();

    // Write output directly into byte array
    ensureCapacity(10);

    int divisorIndex = 1;

    if (i >= 10) {
      try {
        if (i >= 100) {
          try {
            if (i >= 1000) {
              try {
                if (i >= 10000) {
                  try {
                    if (i >= 1000000) {
                      divisorIndex = 1000000000;
                    } else {
                      divisorIndex = 100000;
                    }
                  } catch (GeneratorException ex) {
                    throw wrapException(ex);
                  }
                } else {
                  divisorIndex = 1000;
                }
              } catch (GeneratorException ex) {
                throw wrapException(ex);
              }
            } else {
              divisorIndex = 100;
            }
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }
        } else {
          divisorIndex = 10;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }
    }

    byte element;
    boolean nonZero = false;

    for (int value = i; divisorIndex >= 1; divisorIndex /= 10) {
      element = (byte) (value / divisorIndex);

      try {
        if (nonZero || element > 0) {
          buffer[bufferPos++] = (byte) ('0' + element);

          // Indicate that all future digits should be written.
          nonZero = true;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      value -= element * divisorIndex;

      if (enumsCache != null) {
        break;
      }
    }
  }

  /**
   * Writes the security block.
   */
  private void writeSecurity() {
    try {
      if (security != null) {
        // A reference to this object is written in
        // the trailer dictionary.
        encryptObjectNumber = writeBeginObject();
        security.draw(this, encrypter);
        writeEndObject();
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Writes the hex string to the stream.
   * @param data Data.
   */
  private void writeHexString(byte[] data) {
    // Two fixed characters ('<','>') plus two characters per byte.
    ensureCapacity(data.length * 2 + 2);
    Enums[] enumsCache = getEnumCache();

    // Write the open bracket.
    buffer[bufferPos++] = (byte) 60;

    Enums[] e = enumsCache;

    // Walk each byte in the array and write the two digit hex value.
    for (int dataIndex = 0; dataIndex < data.length; dataIndex++) {
      writeHexByte(data[dataIndex]);

      if (e != null) {
        break;
      }
    }

    // Write the closing bracket.
    buffer[bufferPos++] = (byte) 62;

    spacePending = false;
  }

  /**
   * Writes a byte to the stream.
   * @param b Byte value to write to the stream.
   */
  private void writeHexByte(byte b) {
    int value = unsignedValue(b);
    writeHexDigit((byte) (value / 16));
    writeHexDigit((byte) (value % 16));
  }

  /**
   * Writes a hex digit to the stream.
   * @param b Byte value to write to the stream.
   */
  private void writeHexDigit(byte b) {
    int value = unsignedValue(b);

    try {
      if (value < 10) {
        // Add the base for a number.
        buffer[bufferPos++] = (byte) (value + '0');
        return;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }

    // Lower-case letter: 'W' plus 10 is 'a'.
    buffer[bufferPos++] = (byte) (value + 'W');
  }

  /**
   * Gets the number of bytes written so far, including the buffer.
   * @return The number of bytes written so far.
   */
  @Override
  public int getStartXrefOffset() {
    try {
      return bufferPos + (out != null ? ((ByteArrayOutputStream) out).size()
      : 0);
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Converts a string to an ASCII byte array.
   * @param s Converts a string to an ASCII byte array.
   * @return Byte array.
   */
  private byte[] toBytes(String s) {
    byte[] bytes = new byte[s.length()];

    Enums[] enumsCache = getEnumCache();

    Enums[] e = enumsCache;

    for (int charIndex = 0; charIndex < bytes.length; charIndex++) {
      bytes[charIndex] = (byte) s.charAt(charIndex);

      if (e != null) {
        break;
      }
    }

    return bytes;
  }

  /**
   * Writes an escaped byte to the stream.
   * @param b Byte to write to the stream.
   */
  public void writeEscapedByte(byte b) {
    try {
      switch (b) {
        case 0x5C: // Backslash.
          try {
            buffer[bufferPos++] = (byte) '\\';
            buffer[bufferPos++] = (byte) '\\';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0x28: // Open parenthesis.
        case 0x29: // Close parenthesis.
          // Escape the character with a backslash.
          try {
            buffer[bufferPos++] = (byte) '\\';
            buffer[bufferPos++] = b;
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0xA: // New line.
          try {
            buffer[bufferPos++] = (byte) '\\';
            // Replace the newline with the newline escape sequence.
            buffer[bufferPos++] = (byte) 'n';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0xD: // Carriage return.
          try {
            buffer[bufferPos++] = (byte) '\\';
            // Replace with the return escape sequence.
            buffer[bufferPos++] = (byte) 'r';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0x9: // Horizontal tab.
          try {
            buffer[bufferPos++] = (byte) '\\';
            // use the tab escape sequence.
            buffer[bufferPos++] = (byte) 't';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0x8: // Backspace.
          try {
            buffer[bufferPos++] = (byte) '\\';
            // use the backspace escape sequence.
            buffer[bufferPos++] = (byte) 'b';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        case 0xC: // Form feed.
          try {
            buffer[bufferPos++] = (byte) '\\';
            // use the form feed escape sequence.
            buffer[bufferPos++] = (byte) 'f';
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
        default:
          try {
            buffer[bufferPos++] = b;
          } catch (GeneratorException ex) {
            throw wrapException(ex);
          }

          break;
      }
    } catch (GeneratorException ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Writes a string to the stream.
   * @param suffix Suffix.
   */
  public void writeString(String suffix) {
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) '(';
    writeEscapedString(suffix);
    ensureCapacity(1);
    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = true;
  }

  /**
   * Writes a string to the stream.
   * @param data Data.
   */
  public void writeString(byte[] data) {
    ensureCapacity(data.length + 2);
    buffer[bufferPos++] = (byte) '(';
    System.arraycopy(data, 0, buffer, bufferPos, data.length);
    bufferPos += data.length;
    buffer[bufferPos++] = (byte) ')';

    // Is a space required between this string and any other object data?
    spacePending = true;
  }

  /**
   * Writes the true keyword to the stream.
   */
  @Override
  public void onPrepare() {
    ensureCapacity(4);
    buffer[bufferPos++] = (byte) 't';
    buffer[bufferPos++] = (byte) 'r';
    buffer[bufferPos++] = (byte) 'u';
    buffer[bufferPos++] = (byte) 'e';
  }

  /**
   * Writes an escaped string to the stream.
   * @param s String to write to the stream.
   */
  private void writeEscapedString(String s) {
    // Double the length to accommodate for all escaped characters.
    ensureCapacity(s.length() * 2);
    Enums[] enumsCache = getEnumCache();

    Enums[] e = enumsCache;

    // Walk each character, escaping characters as necessary.
    for (int index = 0; index < s.length(); index++) {
      byte b = (byte) s.charAt(index);

      try {
        switch (b) {
          case 0x5C: // Backslash.
          case 0x28: // Open parenthesis.
          case 0x29: // Close parenthesis.
            // Escape the character with a backslash.
            try {
              buffer[bufferPos++] = (byte) '\\';
              buffer[bufferPos++] = b;
            } catch (GeneratorException ex) {
              throw wrapException(ex);
            }

            break;
          case 0xD: // Carriage return.
            try {
              buffer[bufferPos++] = (byte) '\\';
              // Replace with the return escape sequence.
              buffer[bufferPos++] = (byte) 'r';
            } catch (GeneratorException ex) {
              throw wrapException(ex);
            }

            break;
          default:
            try {
              buffer[bufferPos++] = b;
            } catch (GeneratorException ex) {
              throw wrapException(ex);
            }

            break;
        }
      } catch (GeneratorException ex) {
        throw wrapException(ex);
      }

      if (e != null) {
        break;
      }
    }
  }

  /**
   * Compresses the data.
   * @param data Data.
   * @param pos The pos.
   * @param length The number of bytes to write.
   * @return Compressed data.
   */
  private static byte[] compress(byte[] data, int pos, int length) {
    Deflater deflater = new Deflater();
    deflater.setInput(data, pos, length);

    // Finish the compression.
    deflater.finish();

    // Allow 0.2% plus 12 bytes for the compressed output.
    byte[] cBytes = new byte[(int) (length * 1.002f + 12)];
    int cLength = deflater.deflate(cBytes);
    // Copy only the bytes actually written.
    byte[] returnBytes = new byte[cLength];
    System.arraycopy(cBytes, 0, returnBytes, 0, cLength);
    return returnBytes;
  }

  /**
   * Converts a long value to a byte array.
   * @param l Long value.
   * @return Byte array, least significant byte first.
   */
  private byte[] longToBytes(long l) {
    byte[] offsetBytes = new byte[8];

    Enums[] enumsCache = getEnumCache();

    byte b;

    Enums[] e = enumsCache;

    for (int offsetIndex = 7, rShift = 56; offsetIndex >= 0;
      offsetIndex--, rShift -= 8) {
      b = (byte) (0xFF & (l >> rShift));
      offsetBytes[offsetIndex] = b;

      if (e != null) {
        break;
      }
    }

    return offsetBytes;
  }

  /**
   * Wraps the generator exception.
   * @param ex Exception from generator.
   * @return Wrapped pdf generator exception.
   */
  private static GeneratorException wrapException(GeneratorException ex) {
    return ex;
  }

  private static char[] getChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 45;
    }
    return chars;
  }

  private static String getMessage(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 77;
          break;

        case 1:
          mask = 75;
          break;

        case 2:
          mask = 19;
          break;

        case 3:
          mask = 26;
          break;

        case 4:
          mask = 5;
          break;

        case 5:
          mask = 40;
          break;

        default:
          mask = 45;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
