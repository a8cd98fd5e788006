package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the text layout acculator class.</p> 
 */
class TextLayout {
    private ElementList lines[] = null;
    private String pageKeys[] = null;
    private Hashtable fontHandlers;
    private Hashtable fontKeys;
    private int sourceIndex;
    private static final String fontTypeKeys[];

    // Builds the font type keys from their encoded form.
    static {
        String keys[] = new String[5];
        java.util.Arrays.fill(keys, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0005';
        int pos = -1;
        while (!encoded.isEmpty()){
            pos++;
            keys[count++] = decodeString(54, toKeyChars(encoded.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length){
                break;
            }
            partLength = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        partLength = '\u0007';
        pos = -1;
        while (!encoded.isEmpty()){
            pos++;
            keys[count++] = decodeString(74, toKeyChars(encoded.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length){
                break;
            }
            partLength = encoded.charAt(pos);
        }
        fontTypeKeys = keys;
    }


    TextLayout(int lineCount){
        String table[] = PdfDocument.getStringTable();
        fontHandlers = new Hashtable();
        fontKeys = new Hashtable();
        sourceIndex = 0;
        lines = new ElementList[lineCount];
        for (int i=0; i<lineCount; i++){
            lines[i] = new ElementList();
            if (table == null){
                break;
            }
        }
    }

    void initialize(String keys[], PdfDictionary resources,
                    InputSource2 source, int index) throws Exception {
        if (resources != null){
            sourceIndex = index;
            loadFonts(resources, source, keys);
        }
        pageKeys = keys;
    }

    String getLineText(int index){
        float lastBaseline = 0;
        float lastHeight = 0;
        float lastDescent = 0;
        float lastOffset = Float.MIN_VALUE;
        StringBuffer textBuilder = new StringBuffer();
        String table[] = PdfDocument.getStringTable();

        for (int i=0; i<lines[index].getItems().size(); i++){
            String builderHelper = null;
            StyleProperties item = (StyleProperties)lines[index].getItems().get(i);
            float offset = Float.MIN_VALUE;
            float baseline = 0;
            float height = 0;
            float descent = 0;
            String fontKey = item.getName() + "" + String.valueOf(index);

            if (fontKeys.get(fontKey) != null){
                float fontSize = 12;
                if (item.getLineSpacing() > 1){
                    fontSize = item.getLineSpacing();
                }
                if (fontHandlers.get(fontKeys.get(fontKey)) != null){
                    Font font = ((ByteDecoder)fontHandlers.get(fontKeys.get(fontKey))).getFont();
                    baseline = font.getAscender(fontSize);
                    height = font.getDescender(fontSize);
                    descent = font.getDefaultLeading(fontSize);
                    builderHelper = ((ByteDecoder)fontHandlers.get(fontKeys.get(fontKey) )).decodeText(item);
                }
            }
            offset = computeOffset(item.getWidthValue(), lastBaseline,
                                   descent, item);
            separator:
            {
                if (item.getInheritable() != InheritableBoolean.INHERIT){
                    if (item.getInheritable() == InheritableBoolean.TRUE){
                        offset = lastBaseline - descent;
                        textBuilder.append("\n");
                        if (table != null){
                            break separator;
                        }
                    }
                    textBuilder.append(' ');
                    if (table != null){
                        break separator;
                    }
                }
                if (i > 0){
                    if (offset == Float.MIN_VALUE || lastBaseline == offset){
                        textBuilder.append(' ');
                    }
                    else{
                        if (fontKeys.get(fontKey) != null){
                            if (fontHandlers.get(fontKeys.get(fontKey)) != null){
                                appendSeparator(offset, builderHelper,
                                                lastBaseline, lastHeight,
                                                lastDescent, item, fontKey,
                                                textBuilder);
                                if (table == null){
                                    textBuilder.append(' ');
                                }
                            }
                        }
                    }
                }
            }
            if (fontKeys.get(fontKey) != null){
                if (fontHandlers.get(fontKeys.get(fontKey)) != null){
                    textBuilder.append(builderHelper);
                    if (!builderHelper.equals("")){
                        if (offset != Float.MIN_VALUE &&
                            offset != 0){
                            lastBaseline = offset;
                        }
                        lastHeight = baseline;
                        lastDescent = height;
                    }
                }
            }
            if (table == null){
                break;
            }
        }
        return textBuilder.toString();
    }

    ElementList getLine(int index){
        return lines[index];
    }

    private float computeOffset(float offset, float lastBaseline,
                                float descent,
                                StyleProperties textState){
        String table[] = PdfDocument.getStringTable();
        adjust:
        {
            if (textState.getBold()){
                if (textState.getMaxWidth() != Float.MIN_VALUE){
                    if (offset > 0 && textState.getMaxWidth() == -1){
                        if (offset==Float.MIN_VALUE)return offset;
                        offset -= descent;
                        if (table != null)break adjust;
                    }
                    if (offset==Float.MIN_VALUE)return offset;
                    offset -= textState.getMaxWidth();
                    if (table != null)break adjust;
                }
                if (offset < 0){
                    if (offset==Float.MIN_VALUE)return offset;
                    offset -= descent;
                    if (table != null)break adjust;
                }
                if (offset==Float.MIN_VALUE)return offset;
                offset += descent;
            }
        }
        if (textState.getItalic()){
            if (textState.getWidthValue() != Float.MIN_VALUE){
                offset += lastBaseline;
            }
            else{
                offset = lastBaseline;
            }
        }
        return offset;
    }

    private void appendSeparator(float offset, String text,
                                 float lastOffset, float last,
                                 float lastBaseline, StyleProperties textState,
                                 String fontKey, StringBuffer textBuilder){
        String table[] = PdfDocument.getStringTable();
        float fontSize = 12;
        if (textState.getLineSpacing() > 1){
            fontSize = textState.getLineSpacing();
        }
        float baseline = ((ByteDecoder)fontHandlers.get(fontKeys.get(fontKey))).getFont().getAscender(fontSize);
        float lineHeight = ((ByteDecoder)fontHandlers.get(fontKeys.get(fontKey))).getFont().getDescender(fontSize);

        float position = offset + baseline * .45f;
        if (offset == 0 || (int)offset == (int)lastOffset){
            if (textBuilder.length() != 0 && textBuilder.charAt(textBuilder.length()-1) == ' ')return;
            textBuilder.append(' ');
            if (table != null)return;
        }
        if (textBuilder.length() != 0){
            if (baseline > last &&
                (int)(lastOffset + lineHeight) <= Math.round(position) &&
                position - (lastOffset + lineHeight) <= baseline){
                if (textBuilder.charAt(textBuilder.length()-1) == ' ')return;
                textBuilder.append(' ');
                if (table != null)return;
            }
            if (lastOffset < offset &&
                (int)(lastOffset + last) >= (int)offset &&
                (int)(offset + lineHeight) <=
                (int) (lastOffset + last)){
                if (textBuilder.charAt(textBuilder.length()-1) == ' ')return;
                textBuilder.append(' ');
                if (table != null)return;
            }
            if (lastOffset > offset && ((int)(lastOffset + lastBaseline/2) <= (int)offset ||
                (int)(offset + baseline/2) >= (int)lastOffset)){
                if (textBuilder.charAt(textBuilder.length()-1) == ' ')return;
                textBuilder.append(' ');
                if (table != null)return;
            }
            if (!text.equals("") || text.equals(" ") && textState.getText() != null){
                textBuilder.append("\n");
            }
        }
    }

    private void loadFonts(PdfDictionary resources, InputSource2 source,
                           String pageKeys[]) throws Exception {
        ObjectEntry entry = resources.getFirstEntry();
        String table[] = PdfDocument.getStringTable();
        PdfDictionary fontDict = null;
        String KEY = null;
        int fontIndex = 0;
        String subtype = null;
        while (entry != null){
            fontDict = null;
            if (entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT){
                fontDict = (PdfDictionary)entry.getValue().resolve(source);
                KEY = pageKeys[fontIndex];
                fontIndex++;
            }
            if (fontDict != null){
                if (!fontHandlers.containsKey(KEY)){
                    subtype = null;
                    ObjectEntry fontEntry = fontDict.getFirstEntry();
                    while (fontEntry != null){
                        switch (fontEntry.getHeader().getNameHash()){
                        case 332800284:
                            subtype = ((NameObject)fontEntry.getValue()).getName();break;
                        }
                        fontEntry = fontEntry.getNext();
                        if (subtype != null){
                            break;
                        }
                    }
                    fontType:
                    {
                        if (subtype.equals(fontTypeKeys[0]) ||
                            subtype.equals(fontTypeKeys[3])){
                            PdfFontEncoding encoding = new PdfFontEncoding();
                            encoding.loadEncoding(source, entry);
                            fontHandlers.put(KEY, encoding);
                            if (table != null){
                                break fontType;
                            }
                        }
                        if (subtype.equals(fontTypeKeys[4])){
                            FontTextDecoder decoder = new FontTextDecoder();
                            decoder.readFontResources(source, entry);
                            fontHandlers.put(KEY, decoder);
                            if (table != null){
                                break fontType;
                            }
                        }
                        if (subtype.equals(fontTypeKeys[2])){
                            FontEncodingDecoder decoder = new FontEncodingDecoder();
                            decoder.readEncodingEntries(source, entry);
                            fontHandlers.put(KEY, decoder);
                            if (table != null){
                                break fontType;
                            }
                        }
                        if (subtype.equals(fontTypeKeys[1])){
                            FontEncoding decoder = new FontEncoding();
                            decoder.readEncoding(source, entry);
                            fontHandlers.put(KEY, decoder);
                        }
                    }
                }
                if (!fontKeys.containsKey(entry.getHeader().getName() + "" + String.valueOf(sourceIndex))){
                    fontKeys.put(entry.getHeader().getName() + "" + String.valueOf(sourceIndex), KEY );
                }
            }
            entry = entry.getNext();
            if (table == null){
                break;
            }
        }
    }

    private static String decodeString(int key, char chars[]){
        for (int i=0; i<chars.length; i++){
            int mask;
            switch (i % 7){
            case 0: mask = 31; break;
            case 1: mask = 96; break;
            case 2: mask = 103; break;
            case 3: mask = 19; break;
            case 4: mask = 49; break;
            case 5: mask = 108; break;
            default: mask = 47; break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String str){
        char chars[] = str.toCharArray();
        if (chars.length == 1)chars[0] ^= 0x2f;
        return chars;
    }
}
