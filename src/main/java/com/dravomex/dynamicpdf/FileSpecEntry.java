/*
 * Holds a name, an optional file and a flag, and writes them through a DocumentWriter as
 * dictionary entries in the order N, F, H.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FileSpecEntry {

  private String name = "";
  /**
   * Null makes writeTo leave out the F entry.
   */
  private String file = null;
  private boolean flag = false;

  FileSpecEntry(String name, String file, boolean flag) {
    this.name = name;
    this.file = file;
    this.flag = flag;
  }

  // Opens a dictionary and writes the N, optional F and optional H entries
  void writeTo(DocumentWriter writer) {
    writer.writeDictionaryOpen();
    writer.writeName((byte) 'N');
    writer.writeText(this.name);
    if(file != null) {
      writer.writeName((byte) 'F');
      writer.writeText(this.file);
    }
    if(flag) {
      writer.writeName((byte) 'H');
      // The H entry gets only a space byte before onPrepare runs.
      writer.writeByte((byte)' ');
      writer.onPrepare();
    }
  }
}
