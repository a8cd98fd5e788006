package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageFontList;

public class PdfDictionary extends PdfObject {

    private DocumentDecryptor document;
    private int startOffset;
    private int headerLength;
    private int contentEnd;
    private int endOffset;
    private ObjectEntry firstEntry;
    private FontResource resolved;
    private boolean parsed;
    private NameObject typeEntry;
    private NameObject subtypeEntry;

    private static final String[] KEYS;

    static
    {
        // each packed key after the first is preceded by its length
        String[] keys = new String[2];
        java.util.Arrays.fill(keys, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0004';
        int pos = -1;
        while (!packed.isEmpty())
        {
            pos++;
            keys[count++] = unscrambleString(40, unscrambleChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
            {
                break;
            }
            partLength = packed.charAt(pos);
        }
        KEYS = keys;
    }

    PdfDictionary(DocumentDecryptor document, byte[] data, int offset)
    {
        super(data);

        Enums[] enums = PdfObject.getEnums();
        firstEntry = null;
        resolved = null;
        parsed = false;
        typeEntry = null;
        subtypeEntry = null;
        this.document = document;
        this.startOffset = offset;

        int index = skipWhiteSpace(offset + 2);
        headerLength = (index - offset);

        ObjectEntry lastEntry = null;

        while (data[index] != '>')
        {
            ObjectEntry newEntry = new ObjectEntry(document, getData(), index);

            if (lastEntry == null)
            {
                lastEntry = newEntry;
                firstEntry = newEntry;
                if (enums == null)
                {
                    lastEntry.setNext(newEntry);
                }
            }
            else
            {
                lastEntry.setNext(newEntry);
                lastEntry = newEntry;
            }

            index = newEntry.getValue().getEnd();

            if (enums == null)
            {
                break;
            }
        }

        contentEnd = index;
        endOffset = skipTrailingWhiteSpace(index + 2);
    }

    PdfDictionary(DocumentDecryptor document, byte[] data, int offset, boolean parsedOnly)
    {
        super(data);
        Enums[] enums = PdfObject.getEnums();
        firstEntry = null;
        resolved = null;
        parsed = false;
        typeEntry = null;
        subtypeEntry = null;

        this.document = document;
        this.startOffset = offset;

        int index = skipWhiteSpace(offset + 2);
        headerLength = (index - offset);

        ObjectEntry lastEntry = null;

        while (data[index] != '>')
        {
            ObjectEntry newEntry = new ObjectEntry(document, getData(), index);
            if (newEntry.getHeader().getName().equals("") && newEntry.getValue().getType() == PdfObjectType.NAMEOBJECT 
                    && (((NameObject)newEntry.getValue()).getName().equals("") || ((NameObject)newEntry.getValue()).getName().equals(KEYS[1])))
            {
                index = newEntry.getValue().getStart();
                newEntry = new ObjectEntry(document, getData(), index);
            }

            if (lastEntry == null)
            {
                lastEntry = newEntry;
                firstEntry = newEntry;
                if (enums == null)
                {
                    lastEntry.setNext(newEntry);
                }
            }
            else
            {
                lastEntry.setNext(newEntry);
                lastEntry = newEntry;
            }

            index = newEntry.getValue().getEnd();

            if (enums == null)
            {
                break;
            }
        }

        contentEnd = index;
        endOffset = skipTrailingWhiteSpace(index + 2);
    }

    protected PdfDictionary(PdfDictionary copy)
    {
        super(copy.getData());
        firstEntry = null;
        resolved = null;
        parsed = false;
        typeEntry = null;
        subtypeEntry = null;

        document = copy.document;
        startOffset = copy.startOffset;
        headerLength = copy.headerLength;
        contentEnd = copy.contentEnd;
        endOffset = copy.endOffset;
        firstEntry = copy.firstEntry;
    }

    public FontResource getResolved()
    {
        return resolved;
    }

    public void setResolved(FontResource value)
    {
        resolved = value;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.DICTIONARYOBJECT;
    }

    public boolean isStream()
    {
        return getData()[endOffset] == 's';
    }

    public ObjectEntry getFirstEntry()
    {
        return firstEntry;
    }

    @Override
    public int getStart()
    {
        return startOffset;
    }

    @Override
    public int getEnd()
    {
        return endOffset;
    }

    public DocumentDecryptor getDocument()
    {
        return document;
    }

    public int translateOffset(int sourceOffset)
    {
        Enums[] enums = PdfObject.getEnums();
        int offset = sourceOffset;
        ObjectEntry entry = firstEntry;
        while (entry != null)
        {
            offset = entry.getHeader().maxWith(offset);
            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }

        return offset;
    }

    public void drawEntries(DocumentWriter writer)
    {
        Enums[] enums = PdfObject.getEnums();
        ObjectEntry entry = firstEntry;

        while (entry != null)
        {
            entry.draw(writer);
            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        if (isEnabled())
        {
            writer.writeDictionaryOpen();
            drawEntries(writer);
            writer.writeDictionaryClose();    
        }
    }

    public void writeWithFonts(DocumentWriter writer, FontResourceMap fonts, PageFontList context)
    {
        if (isEnabled())
        {
            writer.writeDictionaryOpen();
            fonts.writeTo(writer, context);
            drawEntries(writer);    
            writer.writeDictionaryClose();    
        }
    }

    public PdfDictionary getDictionaryByKey(int key)
    {
        Enums[] enums = PdfObject.getEnums();
        ObjectEntry entry = getFirstEntry();
        while (entry != null)
        {
            if (entry.getHeader().getNameHash() == key)
            {
                if (entry.getValue().getType() == PdfObjectType.DICTIONARYOBJECT)
                {
                    return (PdfDictionary)entry.getValue();
                }

                return null;
            }

            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }
        return null;
    }

    public ReferenceObject getReferenceByKey(int key)
    {
        Enums[] enums = PdfObject.getEnums();
        ObjectEntry entry = getFirstEntry();
        while (entry != null)
        {
            if (entry.getHeader().getNameHash() == key)
            {
                if (entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT)
                {
                    return (ReferenceObject)entry.getValue();
                }

                return null;
            }

            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }
        return null;
    }

    public String getDictType()
    {
        parseTypeEntries();
        if (typeEntry == null)
        {
            return null;
        }

        return typeEntry.getName();
    }

    public String getDictSubType()
    {
        parseTypeEntries();
        if (subtypeEntry == null)
        {
            return "";
        }

        return subtypeEntry.getName();
    }

    private void parseTypeEntries()
    {
        Enums[] enums = PdfObject.getEnums();
        if (parsed)
        {
            return;
        }

        ObjectEntry entry = getFirstEntry();
        while (entry != null)
        {
            switch (entry.getHeader().getNameHash())
            {
                case 5479461:
                    typeEntry = (NameObject)entry.getValue();
                    if (enums == null)
                    {
                        subtypeEntry = (NameObject)entry.getValue();
                    }
                    break;
                case 332800284:
                    subtypeEntry = (NameObject)entry.getValue();
                    break;
            }

            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }

        parsed = true;
    }

    String getStringFromArray()
    {
        Enums[] enums = PdfObject.getEnums();
        ObjectEntry entry = getFirstEntry();
        while (entry != null)
        {
            switch (entry.getHeader().getNameHash())
            {
                case 567551866:
                    if (entry.getValue().getType() == PdfObjectType.ARRAYOBJECT)
                    {
                        PdfArray array = (PdfArray)entry.getValue();
                        int j = 0;
                        while (j < array.getitems().length)
                        {
                            if (array.getitems()[j].getType() == PdfObjectType.DICTIONARYOBJECT)
                            {
                                PdfDictionary dict = (PdfDictionary)array.getitems()[j];
                                ObjectEntry sub = dict.getFirstEntry();
                                while (sub != null)
                                {
                                    if (sub.getHeader().getName().equals(KEYS[0]))
                                    {
                                        return ((NameObject)sub.getValue()).getName();
                                    }
                                    sub = sub.getNext();
                                    if (enums == null)
                                    {
                                        break;
                                    }
                                }
                            }
                            ++j;
                            if (enums == null)
                            {
                                break;
                            }
                        }
                    }
                    break;
            }
            entry = entry.getNext();
            if (enums == null)
            {
                break;
            }
        }

        return null;
    }

    private static char[] unscrambleChars(String input)
    {
        char[] result = input.toCharArray();
        if (result.length == 1)
        {
            result[0] = (char)(result[0] ^ 0x55);
        }

        return result;
    }

    private static String unscrambleString(int key, char[] scrambled) 
    {
        int length = scrambled.length;
        char[] output = scrambled;
        for (int i = 0; length > i; ++i) 
        {
            int mask;
            switch (i % 7) {
                case 0: mask = 0x69; break;
                case 1: mask = 0x09; break;
                case 2: mask = 0x41; break;
                case 3: mask = 0x5F; break;
                case 4: mask = 0x7F; break;
                case 5: mask = 0x34; break;
                default: mask = 0x55; break;
            }
            output[i] = (char) (output[i] ^ (key ^ mask));
        }
        return new String(output).intern();
    }
}
