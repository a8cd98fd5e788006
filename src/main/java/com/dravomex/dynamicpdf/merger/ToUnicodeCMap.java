package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.ToUnicodeCMapBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ToUnicodeCMap extends Resource
{
    private HashMap<Integer, Long> mappings = new HashMap<Integer, Long>();  
    private int mappingCount = 0;
    private byte[] buffer = new byte[2048];
    private int writePos = 0;
    private int capacity = 2048;
    private boolean[] usedChars;
    private long[] glyphValues;
    private static int digitBase = 242;
    private ArrayList<String> names3;
    
    private boolean oneByteCodes = true;
    private HashMap<Integer, String> multiCharMappings;

    ToUnicodeCMap(byte[] stream) throws UnsupportedEncodingException
    {
        parseCMap(stream);
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return 2;
    }

    private void parseCMap(byte[] stream) throws UnsupportedEncodingException
    { 
        String streamContent = "";
   
            try
            {
                streamContent = new String(stream, strings[7].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[7]);
            }
            catch (UnsupportedEncodingException e)
            { 
                // the content stays empty
            }

            // Parse the name list, if present
            int indexStartNameList = streamContent.indexOf(strings[4]); 
            int indexEndNameList = streamContent.indexOf(strings[3]); 
 
            if (indexStartNameList != -1 && indexEndNameList != -1)
            { 
                parseNameList(streamContent, indexStartNameList, indexEndNameList);
            }

            int currentIndex1 = -1;
            int endIndex1 = -1;
 
            while (true)
            {
                currentIndex1 = streamContent.indexOf(strings[6], currentIndex1 + 1);
                endIndex1 = streamContent.indexOf(strings[8], endIndex1 + 1); 

                if (currentIndex1 != -1 && endIndex1 != -1)
                {
                    parseRangeMappings(currentIndex1, endIndex1, streamContent);
                }

                if (currentIndex1 == -1)
                {
                    break;
                }
            }  

            currentIndex1 = -1; 
            endIndex1 = -1;
 
            do
            {
                currentIndex1 = streamContent.indexOf(strings[9], currentIndex1 + 1); 
                endIndex1 = streamContent.indexOf(strings[1], endIndex1 + 1); 

                if (currentIndex1 != -1 && endIndex1 != -1)
                {
                    parseSingleMappings(currentIndex1, endIndex1, streamContent);
                }
            } 
            while (currentIndex1 != -1);
        
    }

 
    private void parseNameList(String streamContent, int indexStartNameList, int indexEndNameList)
    { 
        String[] stringTable = PdfDocument.getStringTable();
      
        String nameList; 

        if (names3 == null)
        {
            names3 = new ArrayList<String>();
        }

        nameList = streamContent.substring(indexStartNameList + 19, indexStartNameList + 19 + indexEndNameList - (indexStartNameList + 19)).trim();

        String[] namesArray = nameList.split(strings[0]);

        for (int n = 0; n < namesArray.length; n++)
        {
            String name1 = namesArray[n];
            names3.add(name1);

            if (stringTable == null)
            {
                break;
            }
        } 
    }

    private void parseSingleMappings(int currentIndex1, int endIndex1, String streamContent)
    { 
        String[] stringTable = PdfDocument.getStringTable();
        
        String singleMappings; 

        String entry = "";
        currentIndex1 += 11;

        singleMappings = streamContent.substring(currentIndex1, currentIndex1 + endIndex1 - currentIndex1 - 1);

        if (singleMappings.equals(""))
        {
            // nothing to parse
        } 
        else
        {
            String allMappings = singleMappings.trim();
            ArrayList<String> mappingsList = new ArrayList<String>();

            mappingsList = splitEntries(allMappings);

            if (glyphValues == null)
            {
                glyphValues = new long[65536];
            }

            for (int i = 0; i < mappingsList.size(); i++)
            {
                int startChar;
                long endChar;

                mappingsList.set(i, mappingsList.get(i).trim());

                entry = mappingsList.get(i); 
           
                String[] entrySplit = splitKeyValue(entry);

                String code = entrySplit[0].substring(1, 1 + (entrySplit[0].length() - 2));
 
                //test to see if original CMap is using 2 byte or 1 byte char codes

                String mapping = "";

                if (code.length() > 2)
                {
                    if (i == mappingsList.size() - 1 && oneByteCodes)
                    {
                        if (code.charAt(0) != '0' || code.charAt(1) != '0')
                        {
                            oneByteCodes = false;
                        }
                    }
                    else
                    {
                        oneByteCodes = false;
                    }
      
                }
                               

                if (entrySplit.length >= 2)
                {
                    startChar = Integer.parseInt(entrySplit[0].substring(1, 1 + (entrySplit[0].length() - 2)), 16);

                    if (entrySplit[1].startsWith(""))
                    {
                        mapping = unwrapHex(entrySplit[1]);

                        if (mapping.length() < 5)
                        {
                            endChar = Long.parseLong(mapping, 16);
                        }
                        else
                        { 
                            if (multiCharMappings == null)
                            {
                                multiCharMappings = new HashMap<Integer, String>();
                            }

                            if (Integer.parseInt(mapping.substring(0, 4), 16) > 55296) //Codes < 55296 have no high/low surrogate, 2 entries necessary.  
                            {
                                continue;
                            }

                            String highAndLow = Integer.toString(Integer.parseInt(mapping.substring(0, 4), 16)) + Integer.toString(Integer.parseInt(mapping.substring(4, 8), 16));

                            if (mapping.length() > 8)
                            {
                                highAndLow += Integer.toString(Integer.parseInt(mapping.substring(8, 12), 16));
                            }

                            if (mapping.length() > 13)
                            {
                                highAndLow += Integer.toString(Integer.parseInt(mapping.substring(12, 16), 16));
                            }

                            multiCharMappings.put(startChar, mapping);

                            endChar = Long.parseLong(highAndLow);
                        }
                    }
                    else if (entrySplit[1].startsWith("") || entrySplit[1].startsWith(""))
                    {
                        CharacterMap map = new CharacterMap();

                        if (entrySplit[1].startsWith(""))
                        {
                            endChar = map.getCode(entrySplit[1].substring(1, 1 + (entrySplit[1].lastIndexOf("") - 1)));
                        }
                        else
                        {
                            endChar = map.getCode(entrySplit[1].substring(1));
                        }
                    }
                    else
                    {
                        endChar = Long.parseLong(entrySplit[1]);
                    }

                    if (startChar >= 0 && startChar < glyphValues.length)
                    {
                        glyphValues[startChar] = endChar;
                        mappings.put(startChar, endChar);
                    }
                }

                if (stringTable == null)
                {
                    break;
                }
            }
        }
    }

    private void parseRangeMappings(int currentIndex1, int endIndex1, String streamContent)
    { 
        String[] stringTable = PdfDocument.getStringTable();
        int startChar;
        int endChar;
        String allMappings;
        String[] mappingsArr;
        String[] endArr;

        CharacterMap map = null;

        if (glyphValues == null)
        {
            glyphValues = new long[65536];
        }

        allMappings = streamContent.substring(currentIndex1 + 12, currentIndex1 + 12 + endIndex1 - (currentIndex1 + 12)).trim();

        allMappings = normalizeHex(allMappings);

        if (allMappings != null)
        {
            mappingsArr = allMappings.split(strings[5]);

            if (mappingsArr == null || mappingsArr.length == 1)
            {
                mappingsArr = allMappings.split(strings[2]);
            }

            for (int i = 0; i < mappingsArr.length; i++)
            {
                endArr = null;

                mappingsArr[i] = mappingsArr[i].trim();

                int firstIndexChar = 32;

                if (mappingsArr[i].contains(" ") && !mappingsArr[i].contains(""))
                {
                    endArr = mappingsArr[i].split(" ");
                }
                else
                { 
                    endArr = new String[3];

                    String endStr = mappingsArr[i].trim();

                    if (endStr.substring(0, 1).equals(""))
                    {
                        firstIndexChar = 41;
                    }
                    else if (endStr.substring(0, 1).equals(""))
                    {
                        firstIndexChar = 62; // > 
                    }

                    endArr[0] = endStr.substring(0, endStr.indexOf((char)firstIndexChar) + 1);

                    if (endArr[0].length() > 4)
                    {
                        oneByteCodes = false;
                    }

                    endArr[1] = endStr.substring(endStr.indexOf((char)firstIndexChar) + 1, endStr.indexOf((char)firstIndexChar) + 1 + endStr.indexOf((char)firstIndexChar, endStr.indexOf((char)firstIndexChar) + 1) + 1 - (endStr.indexOf((char)firstIndexChar) + 1));
                    endArr[2] = endStr.substring(endStr.indexOf((char)firstIndexChar, endStr.indexOf((char)firstIndexChar) + 1) + 1);

                } 

                if (endArr.length > 1)
                {

                    for (int z = 0; z < endArr.length; z++)
                    {

                        endArr[z] = endArr[z].trim();

                        if (stringTable == null)
                        {
                            break;
                        }
                    }

                    if (endArr[0].length() > 4)
                    {
                        oneByteCodes = false;  //test to see if original CMap is using 2 byte or 1 byte char codes
                    }

                    String start = unwrapHex(endArr[0]);
                    String end = unwrapHex(endArr[1]);

                    startChar = Integer.parseInt(start, 16);
                    endChar = Integer.parseInt(end, 16);

                    if (startChar < 0 || startChar >= glyphValues.length)
                    {
                        continue;
                    }

                    if (endChar >= glyphValues.length)
                    {
                        endChar = glyphValues.length - 1;
                    }
 
                    endArr[2] = endArr[2].trim();

                    if (endArr[2].startsWith(""))
                    {
                        String[] hex;
                         
                        if (!endArr[2].contains(" "))
                        {
                            String multiCharRange = unwrapArray(endArr[2]);

                            StringBuffer multiCharRangeSb = new StringBuffer(multiCharRange);

                            for (int ii = 0; ii < multiCharRangeSb.length(); ii++)
                            {
                                if (multiCharRangeSb.charAt(ii) == (char)62 && ii != multiCharRangeSb.length() - 1)
                                {
                                    multiCharRangeSb.insert(ii + 1, (char)32);
                                }

                                if (stringTable == null)
                                {
                                    break;
                                }
                            }

                            hex = multiCharRangeSb.toString().split(" ");
                        }
                        else
                        {
                            String multiCharRange = unwrapArray(endArr[2]).trim();
                            hex = multiCharRange.split(" ");
                        }

                        for (int j = 0, k = startChar; k <= endChar && j < hex.length; k++, j++)
                        {
                            int keyCharCode = k;
                            String mapping = hex[j].substring(1, 5);

                            mapping = Integer.toString(Integer.parseInt(mapping, 16));

                            if (hex[j].length() > 6 && Integer.parseInt(hex[j].substring(1, 1 + 4), 16) < 55296)
                            {
                                if (multiCharMappings == null)
                                {
                                    multiCharMappings = new HashMap<Integer, String>();
                                }

                                if (hex[j].length() > 6 && hex[j].length() < 11)
                                {
                                    mapping += Integer.toString(Integer.parseInt(hex[j].substring(5, 9), 16));
                                }
                                else if (hex[j].length() > 10)
                                {
                                    mapping += Integer.toString(Integer.parseInt(hex[j].substring(9, 13), 16));
                                }

                                multiCharMappings.put(keyCharCode, mapping);
                            }

                            glyphValues[keyCharCode] = Integer.parseInt(mapping);

                            if (stringTable == null)
                            {
                                break;
                            }
                        }

                    }
                    else if (endArr[2].startsWith(""))
                    {
                        long value = Long.parseLong(unwrapHex(endArr[2]), 16);

                        for (int k = startChar; k <= endChar; k++, value++)
                        {
                            glyphValues[k] = value;
                            
                            if (stringTable == null)
                            {
                                break;
                            }
                        }
                    }
                    else if (endArr[2].startsWith("") || endArr[2].startsWith(""))
                    {
  
                        if (map == null)
                        {
                            map = new CharacterMap();
                        }

                        long value;

                        if (endArr[2].startsWith(""))
                        {
                            value = map.getCode(endArr[2].substring(1));
                        }
                        else
                        {
                            value = map.getCode(endArr[2].substring(1, 1 + (endArr[2].lastIndexOf("") - 1)));
                        }

                        long hexValue = value;

                        // every code in the range gets the same value
                        for (int k = startChar; k <= endChar; k++)
                        {
                           int keyCharCode = k; 

                            glyphValues[keyCharCode] = hexValue;
                            
                            if (stringTable == null)
                            {
                                break;
                            }
                        }  
                    }
                    else
                    {
                        long value = Long.parseLong(endArr[2]);

                        for (int k = startChar; k <= endChar; k++, value++)
                        {
                            glyphValues[k] = value;

                            if (stringTable == null)
                            {
                                break;
                            }
                        }
                    }
                }

                if (stringTable == null)
                {
                    break;
                }
            }
        }
    }

  
    private ArrayList<String> splitEntries(String allMappings)
    {
        int startIndex = 0;
        int mapCount = 0;

        ArrayList<String> returnList = new ArrayList<String>();
        String[] stringTable = PdfDocument.getStringTable();

        int endChar = 62; // >

        int index2 = 0;


        for (int i = 0; i < allMappings.length(); i++)
        {
            if (allMappings.charAt(i) == endChar)
            {
                index2++;

                if (index2 % 2 == 0)//every second occurence should appear <  ><  >
                {
                    returnList.add(allMappings.substring(startIndex, startIndex + i + 1 - startIndex));
                    startIndex = i + 1;
                    mapCount++;
                }
            }

            if (stringTable == null)
            {
                break;
            }
        }

       
        return returnList;
    }

    private String[] splitKeyValue(String mapping)
    {
        String[] returnValues = new String[2];

       returnValues[0] = mapping.substring(0, mapping.indexOf((char)62) + 1);
       returnValues[1] = mapping.substring(mapping.indexOf((char)62) + 1).trim();
       returnValues[1] = returnValues[1].replace(" ", "");

        return returnValues;
    }
  

    // Removes line breaks and spaces inside <...> and [...] groups
    private String normalizeHex(String allMappings)
    {
        int i = 0;

        String[] stringTable = PdfDocument.getStringTable();

        String returnVal = "";

        while (i < allMappings.length() - 1)
        {
            char current = allMappings.charAt(i);
            int firstIndexChar = 32;

            if (current == (char)60)
            {
                firstIndexChar = 62;
            }
            else if (current == (char)91)
            {
                firstIndexChar = 93;
            }
 
            if (firstIndexChar != 32)
            {
                while (allMappings.charAt(i) != (char)firstIndexChar)
                {
                    if (!(allMappings.charAt(i) == (char)13 || allMappings.charAt(i) == (char)10 || allMappings.charAt(i) == (char)32))
                    {
                        returnVal += allMappings.charAt(i);
                    }

                    i++;
                    if (stringTable == null)
                    {
                        break;
                    }
                }

                if (allMappings.charAt(i) == (char)firstIndexChar)
                {
                    returnVal += allMappings.charAt(i);
                    i++;
                }

            }
            else if (current == (char)47 && allMappings.charAt(i + 1) == (char)32 && allMappings.charAt(i + 1) == (char)13 && allMappings.charAt(2) == (char)10)
            {
                i++;
            }
            else
            {
                returnVal += allMappings.charAt(i);
                i++;
            }

            if (stringTable == null)
            {
                break;
            }
        }

        return returnVal.isEmpty() ? null : returnVal;
    }

    public HashMap<Integer, Long> getMappings()
    {
        return mappings;
    }

    // Writes the mapping count as decimal digits into the buffer, last digit first
    void writeCount()
    {

        int charCount = mappingCount;

        writeDigit(digitBase, charCount);

        charCount /= 10;

        if (charCount == 0)
        {
            return;
        }

        writeDigit(digitBase - 1, charCount);

        charCount /= 10;

        if (charCount == 0)
        {
            return;
        }

        writeDigit(digitBase - 2, charCount);

        charCount /= 10;

        if (charCount == 0)
        {
            return;
        }

        writeDigit(digitBase - 3, charCount);

        charCount /= 10;

        if (charCount == 0)
        {
            return;
        }

        writeDigit(digitBase - 4, charCount);
    }

    private void writeDigit(int base, int value)
    {
        value %= (char)10;
        buffer[base] = (byte)('0' + value);
    }

    void writeCharMappings(char[] lookup)
    {
        writeBytes(ToUnicodeCMapBuilder.s_CMapBegin);
       
        String[] stringTable = PdfDocument.getStringTable();

        for (char c = 1; c < usedChars.length; c++)//this loop does not write out the zero mapping
        {
            if (usedChars[c])
            {
                writeMapping(c, lookup[c]);
            }

            if (stringTable == null)
            {
                break;
            }
        }

        writeCount();

        writeBytes(ToUnicodeCMapBuilder.s_CMapEnd);
    }

    void writeLongMappings(long[] lookupLong)
    {
        writeBytes(ToUnicodeCMapBuilder.s_CMapBegin);
       
        String[] stringTable = PdfDocument.getStringTable();
        int c = 0;

        for (c = 0; c < lookupLong.length; c++)
        {
            if (lookupLong[c] != 0)
            {
                writeMapping((char)c, (char)lookupLong[c]);
            }

            if (stringTable == null)
            {
                break;
            }
        }

        writeCount();

        writeBytes(ToUnicodeCMapBuilder.s_CMapEnd);
    }

    void writeMapping(char a, char b)
    {
        mappingCount++;
        ensureCapacity(14);
        writeHex4(a);
        buffer[writePos++] = (byte)' ';
        writeHex4(b);
        buffer[writePos++] = (byte)'\n';
    }


    void writeHexDigit(int v)
    {
        String[] stringTable = PdfDocument.getStringTable();

        if ((v &= 0xf) < 10)
        {
            buffer[writePos++] = (byte)(v + '0');

            if (stringTable != null)
            {
                return;
            }
        }

        buffer[writePos++] = (byte)(v + 'A' - 10);
    }


    void writeHex4(char c)
    {
        buffer[writePos++] = (byte)'<';
        writeHexDigit(c >> 12);
        writeHexDigit(c >> 8);
        writeHexDigit(c >> 4);
        writeHexDigit(c);
        buffer[writePos++] = (byte)'>';
    }

    public void setMappings(HashMap<Integer, Long> hashMap)
    { 
        String[] stringTable = PdfDocument.getStringTable();

        Set<Integer> keys = hashMap.keySet();
        Iterator<Integer> it = keys.iterator();

        Integer keyInt;
        Long value;

        while (it.hasNext())
        {
            keyInt = it.next();
            value = hashMap.get(keyInt);

            if (glyphValues != null && keyInt.intValue() >= 0 && keyInt.intValue() < glyphValues.length)
            {
                glyphValues[keyInt.intValue()] = value;
            }

            if (stringTable == null)
            {
                break;
            }
        }
    }

    private void grow()
    {
        capacity *= 4;
        byte[] newBuffer = new byte[capacity];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        buffer = newBuffer;
    }

    void writeBytes(byte[] bytes)
    {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buffer, writePos, bytes.length);
        writePos += bytes.length;
    }

    void ensureCapacity(int amount)
    {

        String[] stringTable = PdfDocument.getStringTable();
        
        while (capacity - amount < writePos)
        {
            grow();

            if (stringTable == null)
            {
                break;
            }
            
        }
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        if (glyphValues != null)
        {
            writeLongMappings(glyphValues);
        }

        writer.writeBeginObject(); 
            writer.writeDictionaryOpen();  
                writer.writeName(text_Length);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeName(text_Filter);
                writer.writeName(text_FlateDecode); 
            writer.writeDictionaryClose();
            int length = writer.writeStreamWithCompression(buffer, writePos); 
        writer.writeEndObject();

        writer.writeBeginObject(); 
            writer.writeNumber(length);
        writer.writeEndObject();
    }

    String unwrapHex(String hexString)
    {
        hexString = hexString.substring(hexString.indexOf((char)60) + 1, hexString.indexOf((char)62));
        return hexString;
    }

    String unwrapArray(String arrayString)
    {
        arrayString = arrayString.substring(arrayString.indexOf((char)91) + 1, arrayString.indexOf((char)93));
        return arrayString;
    }

    private final static String[] strings;

    static
    {
        String[] sArrays = new String[10];
        java.util.Arrays.fill(sArrays, "");

        int temp4 = 0;

        // each chunk after the first is prefixed by its length
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;

        while (!encoded.isEmpty())
        {
            position++;
            sArrays[temp4++] = xorDecode(71, stringToChars(encoded.substring(position, position + chunkLength)));

            if ((position += chunkLength) >= length)
            {
                break;
            }

            chunkLength = encoded.charAt(position);
        }

        String encoded2 = "";
        int length2 = "".length();
        char chunkLength2 = '\n';
        int position2 = -1;

        while (!encoded2.isEmpty())
        {
            position2++;
            sArrays[temp4++] = xorDecode(16, stringToChars(encoded2.substring(position2, position2 + chunkLength2)));

            if ((position2 += chunkLength2) >= length2)
            {
                break;
            }

            chunkLength2 = encoded2.charAt(position2);
        }

        strings = sArrays;
    }

	private static UnsupportedEncodingException rethrow(UnsupportedEncodingException e) {
        // Returns the given exception unchanged.
        return e;
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        // A single character gets an extra xor with 0x66.
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int k;
            switch (i%7) {
                case 0: k = 0x39; break;
                case 1: k = 0x7f; break;
                case 2: k = 0x74; break;
                case 3: k = 0x5d; break;
                case 4: k = 0x7f; break;
                case 5: k = 0x4b; break;
                default: k = 0x66; break;
            }
            chars[i] ^= k ^ key;
        }
        return new String(chars).intern();
    }
}
