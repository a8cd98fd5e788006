package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class XmpWriter {
    private DocumentWriter documentWriter;
    private int position = 0;
    private byte[] buffer = new byte[1024];
    private int capacity = 1024;

    public XmpWriter(DocumentWriter documentWriter) {
        super();

        this.documentWriter = documentWriter;
    }

    public String getProducer() {
        return documentWriter.getDocument().getProducer();
    }

    public String getAuthor() {
        return documentWriter.getDocument().getAuthor();
    }

    public String getTitle() {
        return documentWriter.getDocument().getTitle();
    }

    public String getKeywords() {
        return documentWriter.getDocument().getKeywords();
    }

    public float getPdfVersion() {
        return ((float)documentWriter.getDocument().getPdfVersion().getValue()) / 10;
    }

    public Date getDate() {
        return documentWriter.getCreationDate();
    }

    public String getCreator2() {
        return documentWriter.getDocument().getCreator();
    }

    public int getTotalPages() {
        return documentWriter.getDocument().getPages().size();
    }

    private static byte[] nameEmpty1 = new byte[] {
}
;

    private static byte[] nameEmpty2 = new byte[] {
}
;
    private static byte[] nameEmpty3 = new byte[] {
}
;
    private static byte[] nameEmpty4 = new byte[] {
}
;
    private static byte[] nameLength = new byte[] {
}
;
    private static byte[] nameEmpty5 = new byte[] {
}
;
    private static byte[] nameEmpty6 = new byte[] {
}
;

    // Finds the dimensions of the page with the largest area.
    PageSize computePageSize() {
        int count = 0;
        PageList pages = documentWriter.getDocument().getPages();

        float pageWidth = 0;
        float pageHeight = 0;
        float pageSize = 0;

        do {
            if (count >= pages.size())
                break;
            PageDimensions pageDimensions = pages.getPage(count).getDimensions();

            if (pageSize < (pageDimensions.getWidth() * pageDimensions.getHeight()))
            {
                pageWidth = pageDimensions.getWidth();
                pageHeight = pageDimensions.getHeight();
                pageSize = pageWidth * pageHeight;
            }

            count++;

        }
        while (!XmpWriter.isDisabled());

        PageSize pageSizeObject = new PageSize(pageWidth, pageHeight, strings[18]);

        return pageSizeObject;
    }

    public void beginDescription(String ns, String nsPrefix, String about) {
        draw(strings[14] + about + strings[10] + nsPrefix + strings[2] + ns + strings[12]);
    }

    public void beginDescription(String nsAbout, String ns) {
        draw(strings[9] + ns + strings[7] + nsAbout + strings[6]);
    }

    public void beginDescription() {
        draw(strings[5]);
    }

    public void endDescription() {
        draw(strings[0]);
        writeNewline();
    }

    void beginXmpPacket() {
        draw(strings[3]);
        draw(strings[4]);
        draw(strings[8]);

    }

    void endXmpPacket() {
        draw(strings[11]);
        draw(strings[13]);

        writePadding();

        draw(strings[15]);
    }

    public byte[] getUtf8(String str) {
        byte[] utf8Bytes = null;

        try {
            //getBytes method returns byte array.
            utf8Bytes = str.getBytes(strings[17].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[17]);
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(System.err);
        }

        return utf8Bytes;
    }

    private void writePadding() {
        int count = 2 * 1024;

        ensureCapacity(count);
        for (int index = 0; index < count; index++) {
            if (index % 101 == 0) {
                writeNewline();
                if (XmpWriter.isDisabled())
                    buffer[position++] = 0x20;
            }
            else {
                buffer[position++] = 0x20;
            }

            if (XmpWriter.isDisabled())
                break;
        }
    }

    private void ensureCapacity(int requiredCapacity) {
        do {
            if (capacity - position >= requiredCapacity)
                break;
            growBuffer();

        } while (XmpWriter.isEnabled());
    }

    private void growBuffer() {
        byte[] buffer = null;

        capacity *= 2;
        buffer = new byte[capacity];
        System.arraycopy(this.buffer, 0, buffer, 0, this.buffer.length);
        this.buffer = buffer;
    }

    private void writeNewline() {
        ensureCapacity(1);
        buffer[position++] = 0x0A;
    }

    public void draw(String line) {
        int length = 0;
        byte[] bytes = getUtf8(line);

        length = bytes.length;

        ensureCapacity(length);
        System.arraycopy(bytes, 0, buffer, position, length);
        position += length;
    }

    public void draw(boolean value) {
        if (value)
        {
            draw(strings[1]);

            if (XmpWriter.isEnabled())
                return;
        }

        draw(strings[16]);
    }

    public void draw(Date value) {
        draw(DateUtil.w3cDate(value));
    }

    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        boolean flag = XmpWriter.isEnabled();
        documentWriter.writeName(nameEmpty1);

        documentWriter.writeName(nameEmpty2);
        documentWriter.writeName(nameEmpty3);
        documentWriter.writeName(nameEmpty4);
        if (documentWriter.getDocument().getSecurity() != null) {

            if (documentWriter.getDocument().getSecurity().getEncryptMetadata() == false) {

                documentWriter.writeName(nameEmpty6);
                documentWriter.writeArrayOpen();
                documentWriter.writeName(nameEmpty5);
                documentWriter.writeArrayClose();
            }
        }
        if ((documentWriter.getDocument().getSecurity() == null) || (documentWriter.getDocument().getSecurity().getEncryptMetadata() == true))
        {
            documentWriter.writeName(nameLength);
            documentWriter.onObjectStart(position);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(buffer, position);

            if (flag)
            {
                documentWriter.writeEndObject();
                return;
            }
        }
        documentWriter.writeName(nameLength);

        documentWriter.writeNumber(position);
        documentWriter.writeDictionaryClose();

        documentWriter.onRawWrite(buffer, position);
        
        documentWriter.writeEndObject();
    }

    DocumentWriter getDocumentWriter() {
        return this.documentWriter;
    }

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        XmpWriter.enabled = enabled;
    }

    public static boolean isEnabled() {
        return XmpWriter.enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        setEnabled(true);
        char partLength = '\u0014';
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(69, decodeChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '\u0005';
        int index2 = -1;
        while (!packed2.isEmpty()) {
            index2++;
            decoded[count++] = decodeString(84, decodeChars(packed2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 76;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char ki;
            switch (i % 7) {
                case 0:
                    ki = 58;
                    break;
                case 1:
                    ki = 51;
                    break;
                case 2:
                    ki = 71;
                    break;
                case 3:
                    ki = 113;
                    break;
                case 4:
                    ki = 72;
                    break;
                case 5:
                    ki = 42;
                    break;
                default:
                    ki = 76;
                    break;
            }
            chars[i] ^= (ki ^ key);
        }
        return new String(chars).intern();
    }
}
