/*
 * Writes a PDF name dictionary as an indirect object. It holds references to the document's
 * JavaScript and embedded-file lists when they are present, plus any extra entries from a
 * PdfDictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

class NameDictionary extends Resource
{	


   private DocumentJavaScriptList javaScripts;
   /**
    * Name keys kept as raw bytes so the writer can write them directly: JavaScript here and
    * EmbeddedFiles below.
    */
   private static byte[] javaScriptKey = {(byte)'J',(byte)'a',(byte)'v',(byte)'a',(byte)'S',(byte)'c',(byte)'r',(byte)'i',(byte)'p', (byte) 't'};
   private static byte[] embeddedFilesKey =  
              { (byte) 'E',(byte) 'm',(byte) 'b',(byte) 'e',(byte) 'd',(byte) 'd',(byte) 'e',(byte) 'd',(byte) 'F',(byte) 'i',(byte) 'l',(byte)'e',(byte)'s' };
   private PdfDictionary extraEntries;
   private EmbeddedFileList embeddedFiles;

   NameDictionary(DocumentJavaScriptList javaScripts,PdfDictionary extraEntries,
                   EmbeddedFileList embeddedFiles)
   {
     this.javaScripts     = javaScripts;
     this.extraEntries = extraEntries;
     this.embeddedFiles = embeddedFiles;
   }

   /**
    * Entries are written only for non-null members, so an instance with all three null writes an
    * empty dictionary. Extra entries come last, inside the same dictionary.
    */
   @Override
   public void draw(DocumentWriter writer)
   {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();

      if (javaScripts != null)
      {
         writer.writeName(javaScriptKey);
         writer.writeReferenceUnique(this.javaScripts);
      }

      if(this.embeddedFiles != null)
      {
          writer.writeName( embeddedFilesKey);
          writer.writeReferenceUnique(this.embeddedFiles);
      }
      if(this.extraEntries != null)
      {
          this.extraEntries.drawEntries(writer);
      }

      writer.writeDictionaryClose();
      writer.writeEndObject();
   }
}
