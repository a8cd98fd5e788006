/*
 * Builds a ToUnicode CMap body in a growable byte buffer at construction time. It writes the
 * header bytes, then one "<glyph> <unicode>" line per used glyph from index 1 upward. It then
 * patches the entry count into the header at countStart and appends the footer. draw wraps the
 * buffer in a dictionary object with the three static name keys and writes it as a compressed
 * stream. Header, footer and keys come from the static block.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Generate a embedded ToUnicodeCMap for a font.
 */
public class ToUnicodeCMap {   
    private static byte[] headerBytes;
    private static byte[] footerBytes; 
    private int entryCount;
    private byte[] buffer;
    private int position;
    private int capacity;
    private boolean[] usedGlyphs;
    /**
     * Buffer index of the count's last digit inside the header bytes.
     */
    private static int countStart;

    private static byte[] typeKey;
    private static byte[] subtypeKey;
    private static byte[] encodingKey;

    /**
     * Instantiates a class as per given parameters.
     * 
     * @param usedGlyphs used glyphs.
     * @param unicodes Unicodes.
     */  
     public ToUnicodeCMap (boolean[] usedGlyphs,char[] unicodes) {
        String sharedString;
        String temp = FontFileStream.getSharedString();
        entryCount = 0;
        buffer = new byte[2048];
        position = 0;
        capacity = 2048;
        this.usedGlyphs = usedGlyphs;        
        writeBytes(headerBytes);
        sharedString = temp;
        // Glyph 0 is skipped; unicodes is indexed by glyph, so it must be at least as long as
        // usedGlyphs.
        for (char c = 1; c < usedGlyphs.length; c++) {
            if (usedGlyphs[c]) {
                writeEntry(c, unicodes[c]);
            }
            if (sharedString == null)
                break;
        } 
        // The count is patched in only now, once every entry has been counted.
        writeCount();
        writeBytes(footerBytes);
    }

    // Writes the entry count as decimal digits backwards from countStart in the header.
    private void writeCount() {
        // For 137 entries this writes '7' at countStart, '3' one byte before and '1' two before;
        // at most five digits are written, and 0 writes a single '0'.
        int num = entryCount;
        writeDigit(countStart, num);
        num /= 10;
        if (num != 0) {
            writeDigit(countStart - 1, num);
            num /= 10;
            if (num != 0) {
                writeDigit(countStart - 2, num);
                num /= 10;
                if (num != 0) {
                    writeDigit(countStart - 3, num);
                    num /= 10;
                    if (num != 0)
                        writeDigit(countStart - 4, num);
                }
            }
        }
    }



    private void writeDigit(int destination, int n) {
        int digit = n % 10;
        buffer[destination] = (byte)(48 + digit);
    }


    private void writeEntry(char glyph, char unicode) {
        entryCount++;
        // Each entry is <XXXX>, a space, <XXXX> and a newline: 14 bytes.
        ensureCapacity(14); // <XXXX> <XXXX>\n
        writeHexChar(glyph);
        buffer[position++] = 32;
        writeHexChar(unicode);
        buffer[position++] = 10;
    }

    /**
     * Writes '<', four uppercase hex digits from high nibble to low, and '>', so 0x00E9 becomes
     * <00E9>.
     */
    private void writeHexChar(char c) {
        buffer[position++] = 60;
        writeHexDigit(c >> 12);
        writeHexDigit(c >> 8);
        writeHexDigit(c >> 4);
        writeHexDigit(c);
        buffer[position++] = 62;
    }


    private void writeHexDigit(int digit) {
        String sharedString = FontFileStream.getSharedString();
        // Only the low nibble is kept; 55 plus 10 to 15 yields 'A' to 'F', so 11 gives 'B'.
        digit = digit & 15;
        if (digit < 10) {
            buffer[position++] = (byte)(48 + digit);
            if (sharedString != null) {
                return;
            }
        }
        buffer[position++] = (byte)(55 + digit);
    }

    
    /**
     * Writes the CMap stream to the document.
     * @param doc document writer.
     */
    public void draw(DocumentWriter doc) {
        doc.writeBeginObject();
        doc.writeDictionaryOpen();
        doc.writeName(typeKey);
        doc.writeReference(doc.getObjectNumber(1));
        doc.writeName(subtypeKey);
        doc.writeName(encodingKey);
        doc.writeDictionaryClose();
        // Only the first position bytes are written, not the spare capacity.
        int n = doc.writeStreamWithCompression(buffer, position);
        doc.writeEndObject();
        doc.writeBeginObject();
        doc.onObjectStart(n);
        doc.writeEndObject();
    }
  
    void grow() {

        // Capacity quadruples, 2048 to 8192, and the whole old buffer is copied.
        capacity *= 4;

        byte[] temp = new byte[capacity];

        System.arraycopy(buffer, 0, temp, 0, buffer.length);


        buffer = temp;
    }

    void ensureCapacity(int i) {
        String sharedString = FontFileStream.getSharedString();
        // Grows until the requested bytes fit after position.
        while (capacity - position < i) {
            grow();
            if (sharedString == null)
                break;
        }
    }

    void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position = position + bytes.length;
    }
    
    int getPosition ()
    {      
        return position;
    }

    static {
        typeKey = new byte[] {};
        subtypeKey = new byte[] {};
        encodingKey = new byte[] {  };

        // Fixed offset; the header bytes must keep room for the count digits just before and at
        // this index.
        countStart = 242;
        headerBytes = (new byte[] {  });
        footerBytes = (new byte[] {});
    }
}
