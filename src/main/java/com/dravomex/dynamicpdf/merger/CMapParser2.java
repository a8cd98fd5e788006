/*
 * Builds a table from character codes to Unicode values out of a PDF CMap stream, then uses it to
 * turn the bytes of a text string back into text. The constructor decodes the stream into a string
 * and reads the codespace lines into lines. It then scans range sections and char sections, found
 * by marker strings held in keywords, filling the 65536-slot codeMap and, for targets with more
 * than one unit, unicodeMap. decode picks decodeText for raw code bytes or decodeCodes for ASCII
 * hex digits; both take the code width from codeLength and narrowCodes, and try unicodeMap, then
 * codeMap, then the ByteDecoder, then a space. Most loops read PdfDocument.getStringTable() and
 * stop after one step when it returns null.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instances are filled once by the constructor through parse; decode and its helpers only read the
 * fields afterwards.
 */
class CMapParser2 {
    /**
     * Eight strings built by the static initializer. parse uses indexes 6/7, 4/3 and 0/2 as start
     * and end markers of sections, 5 as a charset name, and 1 as the exception message.
     */
    private static final String[] keywords;
    static int state;
    // Lines of the codespace range section
    private ArrayList lines;
    /**
     * Indexed by code value, so codes must lie in 0..65535. A stored 0 reads as unmapped in
     * lookup, so a mapping to value 0 cannot be told apart from no mapping. Allocated by the first
     * range or char section that is parsed.
     */
    private long[] codeMap;
    // Cleared once a source code wider than one byte is found
    private boolean narrowCodes;
    // Codes that map to more than one character
    private Hashtable unicodeMap;

    static {
        // Prefilled with empty strings so that any slot the loops below do not reach holds ""
        // instead of null.
        String[] result = new String[8];
        java.util.Arrays.fill(result, "");
        int i = 0;

        // Each packed string is read as chunks: the first chunk is keyLen0 characters long, and
        // every later chunk is preceded by one character whose value gives its length. Each chunk
        // passes through decryptChars and then decryptString with key0, and lands in the next free
        // slot of result. The isEmpty guard keeps an empty packed string from adding slots.
        String encrypted0 = "";
        int length0 = encrypted0.length();
        int keyLen0 = 11;
        int offset0 = -1;
        int key0 = 106;
        while (!encrypted0.isEmpty()) {
            offset0++;
            result[i++] = decryptString(key0, decryptChars(encrypted0.substring(offset0, offset0 + keyLen0)));
            if ((offset0 += keyLen0) >= length0) {
                break;
            }
            keyLen0 = encrypted0.charAt(offset0);
        }

        // Same chunk layout as the loop above, with its own key and first length; i carries on
        // from where that loop stopped.
        String encrypted1 = "";
        int length1 = encrypted1.length();
        int keyLen1 = 19;
        int offset1 = -1;
        int key1 = 31;
        while (!encrypted1.isEmpty()) {
            offset1++;
            result[i++] = decryptString(key1, decryptChars(encrypted1.substring(offset1, offset1 + keyLen1)));
            if ((offset1 += keyLen1) >= length1) {
                break;
            }
            keyLen1 = encrypted1.charAt(offset1);
        }

        keywords = result;
        state = 0;
    }

    /**
     * narrowCodes starts true and only the parsing steps clear it; lines stays null unless parse
     * finds a codespace section.
     */
    CMapParser2(byte[] bytes) throws Exception {
        this.lines = null;
        this.narrowCodes = true;
        parse(bytes);
    }

    /**
     * getVisible false means the image data holds raw code bytes, which decodeText handles; true
     * means it holds ASCII hex digits, which decodeCodes handles.
     */
    String decode(StyleProperties value, ByteDecoder decoder) throws Exception {
        if (!value.getVisible()) {
            return decodeText(value.getImageData(), decoder);
        }
        return decodeCodes(value.getImageData(), decoder);
    }

    /**
     * Any failure while turning the bytes into a string is rethrown as MergerException carrying
     * keywords[1].
     */
    private void parse(byte[] cmap) throws Exception {
        String cmapString = null;
        try {
            // ISO-8859-1 maps every byte to one char, so indexes into cmapString match byte
            // offsets in the stream.
            cmapString = keywords[5].isEmpty() ? new String(cmap, java.nio.charset.StandardCharsets.ISO_8859_1) : new String(cmap, keywords[5]);
        } catch (Exception e) {
            throw new MergerException(keywords[1]);
        }

        // Only the first codespace start marker and the first end marker are used; if either is
        // missing, lines stays null.
        int startPos = cmapString.indexOf(keywords[6]);
        int endPos = cmapString.indexOf(keywords[7]);

        if (startPos != -1 && endPos != -1) {
            readCodespace(cmapString, startPos, endPos);
        }

        startPos = -1;
        endPos = -1;
        // Each pass searches on from the previous hit of both markers, so the n-th start marker is
        // paired with the n-th end marker. The loop ends when no start marker is left. All range
        // sections are read before any char section, so a char entry for the same code overwrites
        // the range value.
        do {
            startPos = cmapString.indexOf(keywords[4], startPos + 1);
            endPos = cmapString.indexOf(keywords[3], endPos + 1);

            if (startPos != -1 && endPos != -1) {
                parseBfRange(startPos, endPos, cmapString);
            }
        } while (startPos != -1);
        startPos = -1;
        endPos = -1;
        do {
            startPos = cmapString.indexOf(keywords[0], startPos + 1);
            endPos = cmapString.indexOf(keywords[2], endPos + 1);

            if (startPos != -1 && endPos != -1) {
                parseBfChar(startPos, endPos, cmapString);
            }
        } while (startPos != -1);
    }

    /**
     * Stores each line of the codespace body in lines, where codeLength later reads the width of
     * each range.
     */
    private void readCodespace(String cmapData, int startPos, int endPos) throws Exception {
        boolean tableMissing = PdfDocument.getStringTable() == null;
        if (this.lines == null) {
            this.lines = new ArrayList();
        }

        // The body is taken from 19 characters past the marker's index up to one character before
        // the end marker, then trimmed.
        startPos += 19;
        endPos = startPos + (endPos - startPos);

        String cMap = cmapData.substring(startPos, endPos - 1).trim();
        // Each line is expected to hold one range pair; when the string table is missing only the
        // first line is kept.
        String[] codeLines = cMap.split("\n");
        int j = 0;
        while (j < codeLines.length) {
            this.lines.add(codeLines[j]);
            j++;
            if (tableMissing) {
                break;
            }
        }
    }

    /**
     * Reads the char section between startPos and endPos: each line pairs a source code in angle
     * brackets with a target, and the result goes into codeMap and, for long hex targets, into
     * unicodeMap.
     */
    private void parseBfChar(int startPos, int endPos, String cmapData) throws Exception {
        boolean tableMissing = PdfDocument.getStringTable() == null;
        // The body starts 11 characters past the marker's index and ends one character before the
        // end marker.
        startPos += 11;
        endPos = startPos + (endPos - startPos);

        String listData = cmapData.substring(startPos, endPos - 1);
        String[] pairs = null;
        if (!listData.equals("")) {
            pairs = listData.trim().split("\n");
            if (this.codeMap == null) {
                this.codeMap = new long[65536];
            }

            // When splitting on "\n" gave a single line, the data may use bare carriage returns,
            // so it is split again on "\r".
            if (pairs == null || pairs.length == 1) {
                pairs[0] = pairs[0].trim();
                if (pairs[0].indexOf("\r") >= 0) {
                    pairs = pairs[0].split("\r");
                }
            }

            int i = 0;
            do {
                if (i >= pairs.length) {
                    return;
                }
                String[] destAndSource;
                pairs[i] = pairs[i].trim();
                destAndSource = splitMapping(pairs[i]);
                // Strips the first and last character of the source token, keeping the hex digits,
                // e.g. "<01A5>" gives "01A5".
                String code = destAndSource[0].substring(1, 1 + destAndSource[0].length() - 2);
                // Worked cases for the check below: pairs "<20> ..." then a last "<0041> ..."
                // leave narrowCodes true, while "<0141>" anywhere, or "<0041>" before the last
                // pair, clears it.
                if (code.length() > 2) {
                    // Only a trailing "00.." code keeps the one-byte assumption
                    if (i != pairs.length - 1 || !this.narrowCodes || code.charAt(0) != '0' || code.charAt(1) != '0') {
                        this.narrowCodes = false;
                    }
                }
                if (destAndSource.length >= 2) {
                    // endPos is reused to hold the source code, e.g. "01A5" becomes 421, which is
                    // the codeMap index written below.
                    endPos = Integer.valueOf(destAndSource[0].substring(1, 1 + destAndSource[0].length() - 2), 16);
                    long unicode = 0;
                    boolean resolved = false;
                    if (destAndSource[1].startsWith("")) {
                        // A target of at most four hex digits is a single value, e.g. "0041" gives
                        // 65.
                        String unicodeHex = extractHex(destAndSource[1]);
                        if (unicodeHex.length() < 5) {
                            unicode = Long.parseLong(unicodeHex, 16);
                        }
                        // Longer targets are read in four-digit groups, each turned into a decimal
                        // string and joined, e.g. "00410042" gives "65" + "66", so codeMap gets
                        // 6566. The raw hex goes into unicodeMap, which decode checks before
                        // codeMap, so expandCode rebuilds the characters from it.
                        if (unicodeHex.length() >= 5 || tableMissing) {
                            if (this.unicodeMap == null) {
                                this.unicodeMap = new Hashtable();
                            }
                            String first = Integer.valueOf(unicodeHex.substring(0, 4), 16).toString();
                            String last = Integer.valueOf(unicodeHex.substring(4, 8), 16).toString();
                            String unicodeStr = first + last;
                            if (unicodeHex.length() > 8) {
                                String more = Integer.valueOf(unicodeHex.substring(8, 12), 16).toString();
                                unicodeStr = unicodeStr + more;
                            }
                            // A fourth group is added only for targets longer than 13 digits, i.e.
                            // 16 digits holding four code units.
                            if (unicodeHex.length() > 13) {
                                String more2 = Integer.valueOf(unicodeHex.substring(12, 16), 16).toString();
                                unicodeStr = unicodeStr + more2;
                            }
                            this.unicodeMap.put(new Integer(endPos), unicodeHex);
                            unicode = Long.parseLong(unicodeStr);
                        }
                        resolved = !tableMissing;
                    }
                    // Targets not resolved as hex are handed to NameDecoder, without their first
                    // character; its result becomes the code's value.
                    if (!resolved && (destAndSource[1].startsWith("") || destAndSource[1].startsWith(""))) {
                        NameDecoder dec = new NameDecoder();
                        if (destAndSource[1].startsWith("")) {
                            String first = destAndSource[1].substring(1, 1 + destAndSource[1].lastIndexOf("") - 1);
                            unicode = dec.decode(first);
                            if (tableMissing) {
                                unicode = dec.decode(destAndSource[1].substring(1));
                            }
                        } else {
                            unicode = dec.decode(destAndSource[1].substring(1));
                        }
                        resolved = !tableMissing;
                    }
                    // Anything still unresolved is parsed as a decimal number, so a target that is
                    // not numeric throws NumberFormatException out of the constructor.
                    if (!resolved) {
                        unicode = Long.parseLong(destAndSource[1]);
                    }
                    // A later entry for the same code replaces an earlier one.
                    this.codeMap[endPos] = unicode;
                }
                i++;
            } while (!tableMissing);
        }
    }

    /**
     * Reads the range section between startPos and endPos: each line gives a start code, an end
     * code and a target, and every code in the inclusive range gets a value in codeMap.
     */
    private void parseBfRange(int startPos, int endPos, String cmapData) throws Exception {
        boolean tableMissing = PdfDocument.getStringTable() == null;
        NameDecoder dec = null;
        if (this.codeMap == null) {
            this.codeMap = new long[65536];
        }
        // The body starts 12 characters past the marker's index. readToken drops whitespace inside
        // hex strings and arrays, so each line then holds exactly three tokens.
        startPos += 12;
        endPos = startPos + (endPos - startPos);
        String listData = readToken(cmapData.substring(startPos, endPos - 1).trim());
        String[] rangeCodes = null;
        if (listData != null) {
            // Falls back to splitting on "\r" when "\n" produced a single line.
            rangeCodes = listData.split("\n");
            if (rangeCodes == null || rangeCodes.length == 1) {
                rangeCodes = listData.split("\r");
            }

            int i = 0;
            do {
                if (i >= rangeCodes.length) {
                    return;
                }
                String[] toks = null;
                rangeCodes[i] = rangeCodes[i].trim();
                if (rangeCodes[i].indexOf(" ") < 0 || rangeCodes[i].indexOf("") >= 0) {
                    // Split the line on the closing delimiter of its first token
                    toks = new String[3];
                    // endPos now holds the delimiter character: 32 is a space, 41 is ')' and 62 is
                    // '>'.
                    endPos = 32;
                    String tok = rangeCodes[i].trim();
                    String firstChar = tok.substring(0, 1);
                    boolean parenthesized = firstChar.equals("");
                    if (parenthesized) {
                        endPos = 41;
                    }
                    if ((!parenthesized || tableMissing) && firstChar.equals("")) {
                        endPos = 62;
                    }
                    // With '>' as the delimiter, "<0020><007E><0020>" splits into "<0020>",
                    // "<007E>" and "<0020>": the first ends at the first '>', the second at the
                    // next '>', and the third is the rest.
                    toks[0] = tok.substring(0, tok.indexOf(endPos) + 1);
                    startPos = toks[0].length();
                    // A start token longer than four characters, such as "<0020>", holds a code
                    // wider than one byte; "<20>" keeps narrowCodes set.
                    if (startPos > 4) {
                        this.narrowCodes = false;
                    }
                    startPos = tok.indexOf(endPos) + 1;
                    toks[1] = tok.substring(startPos, startPos + tok.indexOf(endPos, startPos) + 1 - startPos);
                    toks[2] = tok.substring(tok.indexOf(endPos, tok.indexOf(endPos) + 1) + 1);
                } else {
                    // Lines that contain spaces and no bracket are split on single spaces.
                    toks = rangeCodes[i].split(" ");
                }

                if (toks.length > 1) {
                    int tokIdx = 0;
                    while (tokIdx < toks.length) {
                        toks[tokIdx] = toks[tokIdx].trim();
                        tokIdx++;
                        if (tableMissing) {
                            break;
                        }
                    }
                    if (toks[0].length() > 4) {
                        this.narrowCodes = false;
                    }
                    // Both ends of the range are hex and inclusive, e.g. "<0020>" and "<0022>"
                    // cover three codes.
                    String strCode1 = extractHex(toks[0]);
                    String strCode2 = extractHex(toks[1]);
                    int startCode = Integer.valueOf(strCode1, 16);
                    int endCode = Integer.valueOf(strCode2, 16);
                    toks[2] = toks[2].trim();
                    boolean handled = false;
                    // Array target: each code in the range takes the next element of refs in
                    // order.
                    if (toks[2].startsWith("")) {
                        String[] refs;
                        if (toks[2].indexOf(" ") >= 0) {
                            refs = extractArray(toks[2]);
                        } else {
                            // Adjacent hex strings are split by putting a space after every '>'
                            // except the last, e.g. "<0041><0042>" becomes "<0041> <0042>".
                            StringBuffer addBuf = new StringBuffer(extractBracketed(toks[2]));
                            int offset = 0;
                            // Separate adjacent hex strings with spaces
                            while (offset < addBuf.length()) {
                                if (addBuf.charAt(offset) == '>' && offset != addBuf.length() - 1) {
                                    addBuf.insert(offset + 1, ' ');
                                }
                                offset++;
                                if (tableMissing) {
                                    break;
                                }
                            }
                            refs = addBuf.toString().split(" ");
                        }
                        int refIdx = 0;
                        for (int currCode = startCode; currCode <= endCode; currCode++) {
                            // Digits 1 to 4 of the element are read as hex and kept as a decimal
                            // string, e.g. "<0041>" gives "65".
                            String value = Integer.valueOf(refs[refIdx].substring(1, 5), 16).toString();
                            // Elements holding more than one code unit get further four-digit
                            // groups joined as decimal strings, and the joined string is stored in
                            // unicodeMap for the code.
                            if (refs[refIdx].length() > 6) {
                                if (this.unicodeMap == null) {
                                    this.unicodeMap = new Hashtable();
                                }
                                boolean twoUnits = refs[refIdx].length() > 6 && refs[refIdx].length() < 11;
                                if (twoUnits) {
                                    String encoding = Integer.valueOf(refs[refIdx].substring(5, 9), 16).toString();
                                    value = value + encoding;
                                }
                                if ((!twoUnits || tableMissing) && refs[refIdx].length() > 10) {
                                    String encoding = Integer.valueOf(refs[refIdx].substring(9, 13), 16).toString();
                                    value = value + encoding;
                                }
                                this.unicodeMap.put(new Integer(currCode), value);
                            }
                            // The decimal string is also stored as a number, so "65" becomes 65;
                            // joined strings past the int range throw NumberFormatException.
                            this.codeMap[currCode] = Integer.valueOf(value).longValue();
                            refIdx++;
                            if (tableMissing) {
                                break;
                            }
                        }
                        handled = !tableMissing;
                    }
                    // Hex start value: consecutive codes get consecutive values, e.g. <0020>
                    // <0022> <0041> maps 0x20, 0x21 and 0x22 to 65, 66 and 67.
                    if (!handled && toks[2].startsWith("")) {
                        long currValue = Long.parseLong(extractHex(toks[2]), 16);
                        for (int currCode = startCode; currCode <= endCode; currCode++) {
                            this.codeMap[currCode] = currValue;
                            currValue++;
                            if (tableMissing) {
                                break;
                            }
                        }
                        handled = !tableMissing;
                    }
                    // Name target: NameDecoder gives one value and every code in the range gets
                    // that same value, with no increment.
                    if (!handled && (toks[2].startsWith("") || toks[2].startsWith(""))) {
                        if (dec == null) {
                            dec = new NameDecoder();
                        }

                        String name;
                        if (toks[2].startsWith("")) {
                            name = toks[2].substring(1);
                        } else {
                            name = toks[2].substring(1, toks[2].lastIndexOf("") - 1);
                        }

                        long encValue = dec.decode(name);

                        for (int currCode = startCode; currCode <= endCode; currCode++) {
                            this.codeMap[currCode] = encValue;
                            if (tableMissing) {
                                break;
                            }
                        }
                        handled = !tableMissing;
                    }
                    // Decimal start value, incremented for each code in the same way as the hex
                    // case.
                    if (!handled) {
                        long currValue = Long.parseLong(toks[2]);
                        for (int currCode = startCode; currCode <= endCode; currCode++) {
                            this.codeMap[currCode] = currValue;
                            currValue++;
                            if (tableMissing) {
                                break;
                            }
                        }
                    }
                }

                i++;
            } while (!tableMissing);
        }
    }

    /**
     * Splits a char entry at its first '>' (62): "<0041> <0061>" gives "<0041>" and "<0061>". All
     * spaces are removed from the second part; with no '>' the first part is empty and the second
     * is the whole entry.
     */
    private String[] splitMapping(String mapping) {
        int eIndex = mapping.indexOf(62);
        String[] tokens = new String[2];
        tokens[0] = mapping.substring(0, eIndex + 1);
        tokens[1] = mapping.substring(eIndex + 1).trim();
        mapping = tokens[1].replaceAll(" ", "");
        tokens[1] = mapping;

        return tokens;
    }

    // Copies the data, dropping whitespace inside hex strings and arrays
    private String readToken(String cmap) throws Exception {
        // The loop runs while currChar is below length - 1, so the last character of the input is
        // never copied.
        boolean tableMissing = PdfDocument.getStringTable() == null;
        int currChar = 0;
        String token = "";
        while (currChar < cmap.length() - 1) {
            char c = cmap.charAt(currChar);
            char endChar = ' ';
            // A '<' or '[' starts a run copied up to its matching '>' or ']' without newlines,
            // carriage returns or spaces, e.g. "[<0041> <0042>]" becomes "[<0041><0042>]".
            // Brackets are not nested: a '[' run ends at its first ']', and a run with no closing
            // character runs off the end and throws.
            if (c == '<') {
                endChar = '>';
            } else if (c == '[') {
                endChar = ']';
            }

            boolean copyPlain = true;
            if (endChar != ' ') {
                copyPlain = false;
                while (true) {
                    char ch = cmap.charAt(currChar);
                    if (ch == endChar) {
                        break;
                    }
                    if (ch != '\n' && ch != '\r' && ch != ' ') {
                        token = token + ch;
                    }
                    currChar++;
                    if (tableMissing) {
                        break;
                    }
                }
                if (cmap.charAt(currChar) == endChar) {
                    token = token + cmap.charAt(currChar);
                    currChar++;
                    if (tableMissing) {
                        copyPlain = true;
                    }
                }
            }

            if (copyPlain) {
                boolean skipped = false;
                if (c == '/' && cmap.charAt(currChar + 1) == ' ' && cmap.charAt(currChar + 1) == '\r'
                        && cmap.charAt(2) == '\n') {
                    currChar++;
                    skipped = !tableMissing;
                }
                // Characters outside brackets are copied as they are, keeping the spaces and line
                // breaks that parseBfRange splits on.
                if (!skipped) {
                    token = token + cmap.charAt(currChar);
                    currChar++;
                }
            }
            if (tableMissing) {
                break;
            }
        }

        return token;
    }

    /**
     * Decodes raw bytes in codes of cl bytes each. Each code tries expandCode when unicodeMap
     * holds it, then lookup in codeMap, then decr.decodeByte on the first byte, and appends a
     * space when all of these fail.
     */
    private String decodeText(byte[] text, ByteDecoder decr) throws Exception {
        boolean tableMissing = PdfDocument.getStringTable() == null;
        StringBuffer sb = new StringBuffer();
        int cl = codeLength();
        // narrowCodes set means every mapped code fit in one byte, so the text is read one byte at
        // a time whatever the codespace says.
        if (cl > 1 && this.narrowCodes) {
            cl = 1;
        }
        switch (cl) {
            case 1:
                if (this.unicodeMap == null) {
                    for (int i = 0; i < text.length; i++) {
                        if (lookup(ByteDecoder.toCode(text[i])) != Integer.MIN_VALUE) {
                            sb.append((char) lookup(ByteDecoder.toCode(text[i])));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (decr.decodeByte(text[i]) != ' ') {
                            sb.append(decr.decodeByte(text[i]));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        sb.append(' ');
                        if (tableMissing) {
                            break;
                        }
                    }
                    // Once the loop without unicodeMap has run, this leaves the switch, so the
                    // loop below runs only when unicodeMap exists.
                    if (!tableMissing) {
                        break;
                    }
                }
                for (int i = 0; i < text.length; i++) {
                    // The hex form has no padding, e.g. byte 0x0A gives "a"; expandCode parses it
                    // back with radix 16.
                    String currCode = Integer.toHexString(toUnsigned(text[i]));
                    if (this.unicodeMap.containsKey(new Integer(text[i]))) {
                        sb.append(expandCode(currCode));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (lookup(ByteDecoder.toCode(text[i])) != Integer.MIN_VALUE) {
                        sb.append((char) lookup(ByteDecoder.toCode(text[i])));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (decr.decodeByte(text[i]) != ' ') {
                        sb.append(decr.decodeByte(text[i]));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    sb.append(' ');
                    if (tableMissing) {
                        break;
                    }
                }
                break;
            case 2:
                if (this.unicodeMap == null) {
                    for (int i = 0; i < text.length; i += 2) {
                        String temp;
                        // Two bytes form one big-endian code, e.g. 0x01, 0x41 gives "0141", which
                        // is 321. A trailing odd byte is used alone.
                        if (i + 1 < text.length) {
                            temp = String.format("%02x", toUnsigned(text[i])) + String.format("%02x", toUnsigned(text[i + 1]));
                            if (tableMissing) {
                                temp = Integer.toHexString(toUnsigned(text[i]));
                            }
                        } else {
                            temp = Integer.toHexString(toUnsigned(text[i]));
                        }
                        int intCode = parseHex(temp);
                        if (lookup(intCode) != Integer.MIN_VALUE) {
                            sb.append((char) lookup(intCode));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        // When no map knows the code, the first byte is decoded alone and i steps
                        // back one, so the loop moves on by one byte and the second byte starts
                        // the next code.
                        if (decr.decodeByte(text[i]) != ' ') {
                            sb.append(decr.decodeByte(text[i]));
                            i--;
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        sb.append(' ');
                        if (tableMissing) {
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < text.length; i += 2) {
                        String currCode;
                        if (i + 1 < text.length) {
                            currCode = String.format("%02x", toUnsigned(text[i])) + String.format("%02x", toUnsigned(text[i + 1]));
                            if (tableMissing) {
                                currCode = Integer.toHexString(toUnsigned(text[i]));
                            }
                        } else {
                            currCode = Integer.toHexString(toUnsigned(text[i]));
                        }
                        int intCode = parseHex(currCode);
                        if (this.unicodeMap.containsKey(new Integer(intCode))) {
                            sb.append(expandCode(currCode));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (lookup(intCode) != Integer.MIN_VALUE) {
                            sb.append((char) lookup(intCode));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (decr.decodeByte(text[i]) != ' ') {
                            sb.append(decr.decodeByte(text[i]));
                            i--;
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        sb.append(' ');
                        if (tableMissing) {
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (this.unicodeMap == null) {
                    // Three bytes form one code, so the text length must be a multiple of three or
                    // text[i + 1] or text[i + 2] throws.
                    for (int i = 0; i < text.length; i += 3) {
                        int intCode = parseHex(String.format("%02x", toUnsigned(text[i])) + String.format("%02x", toUnsigned(text[i + 1]))
                                + String.format("%02x", toUnsigned(text[i + 2])));
                        if (lookup(intCode) != Integer.MIN_VALUE) {
                            sb.append((char) lookup(intCode));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (decr.decodeByte(text[i]) != ' ') {
                            sb.append(decr.decodeByte(text[i]));
                            // As in the two-byte case, a fallback moves on by a single byte: i -=
                            // 2 followed by i += 3.
                            i -= 2;
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        sb.append(' ');
                        if (tableMissing) {
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < text.length; i += 3) {
                        String code = String.format("%02x", toUnsigned(text[i])) + String.format("%02x", toUnsigned(text[i + 1]))
                                + String.format("%02x", toUnsigned(text[i + 2]));
                        int intCode = parseHex(code);
                        if (this.unicodeMap.containsKey(new Integer(intCode))) {
                            sb.append(expandCode(code));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (lookup(intCode) != Integer.MIN_VALUE) {
                            sb.append((char) lookup(intCode));
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        if (decr.decodeByte(text[i]) != ' ') {
                            sb.append(decr.decodeByte(text[i]));
                            i -= 2;
                            if (!tableMissing) {
                                continue;
                            }
                        }
                        sb.append(' ');
                        if (tableMissing) {
                            break;
                        }
                    }
                }
                break;
        }
        return sb.toString();
    }

    // Smallest code width in bytes over the codespace ranges, at most 4
    private int codeLength() {
        // Starting at 4 means an empty list returns 4, a width that decodeText's switch has no
        // case for, so nothing is appended.
        int length = 4;
        boolean tableMissing = PdfDocument.getStringTable() == null;
        int i = 0;
        while (i < this.lines.size()) {
            String code;
            // A spaced line like "<0000> <FFFF>" takes the digits of the second token: "FFFF" is 4
            // digits, so the width is 2 bytes.
            if (this.lines.get(i).toString().indexOf(" ") > -1) {
                String[] ranges = this.lines.get(i).toString().split(" ");
                extractHex(ranges[0]);
                code = extractHex(ranges[1]);
            } else {
                int spIndex = this.lines.get(i).toString().indexOf(60);
                this.lines.get(i).toString().substring(spIndex + 1, spIndex + 1
                        + (this.lines.get(i).toString().length() - this.lines.get(i).toString().indexOf(62) - 3));
                // An unspaced line like "<00><FF>" takes the text from two characters past the
                // first '>' up to the last character, here "FF", a width of 1.
                spIndex = this.lines.get(i).toString().indexOf(62);
                code = this.lines.get(i).toString().substring(spIndex + 2,
                        spIndex + 2 + this.lines.get(i).toString().length() - spIndex - 3);
            }

            if (code.length() / 2 < length) {
                length = code.length() / 2;
            }
            i++;
            if (tableMissing) {
                break;
            }
        }
        return length;
    }

    /**
     * Decodes ASCII hex digits: each code is four digits when cl is not 1 and two digits when it
     * is, so widths 3 and 4 also read four digits. The input length must be a multiple of that
     * count or readBytes throws. Each code tries unicodeMap, then codeMap, then
     * decr.decodeHexChar, then a space, e.g. "00410042" gives codes 0x0041 and 0x0042.
     */
    private String decodeCodes(byte[] bytes, ByteDecoder decr) throws Exception {
        String cString = "";
        boolean tableMissing = PdfDocument.getStringTable() == null;
        StringBuffer sb = new StringBuffer();
        int cl = codeLength();
        if (cl > 1 && this.narrowCodes) {
            cl = 1;
        }

        // finished is set after a loop has run over the input, so the blocks below skip it:
        // without unicodeMap one of the next two loops runs, otherwise one of the two after them.
        boolean finished = false;
        if (this.unicodeMap == null) {
            if (cl != 1) {
                for (int i = 0; i < bytes.length; i += 4) {
                    cString = readBytes(bytes, i, 4);
                    int cc = parseHex(cString);
                    if (lookup(cc) != Integer.MIN_VALUE) {
                        sb.append((char) lookup(cc));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (decr.decodeHexChar(cString) != ' ') {
                        sb.append(decr.decodeHexChar(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    sb.append(' ');
                    if (tableMissing) {
                        break;
                    }
                }
                finished = !tableMissing;
            }
            if (!finished) {
                for (int i = 0; i < bytes.length; i += 2) {
                    cString = readBytes(bytes, i, 2);
                    int cc = parseHex(cString);
                    if (lookup(cc) != Integer.MIN_VALUE) {
                        sb.append((char) lookup(cc));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (decr.decodeHexChar(cString) != ' ') {
                        sb.append(decr.decodeHexChar(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    sb.append(' ');
                    if (tableMissing) {
                        break;
                    }
                }
                finished = !tableMissing;
            }
        }

        // These loops check unicodeMap first, so codes with several code units expand through
        // expandCode before codeMap is tried.
        if (!finished) {
            if (cl != 1) {
                for (int i = 0; i < bytes.length; i += 4) {
                    cString = readBytes(bytes, i, 4);
                    int cc = parseHex(cString);
                    if (this.unicodeMap.containsKey(new Integer(cc))) {
                        sb.append(expandCode(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (lookup(cc) != Integer.MIN_VALUE) {
                        sb.append((char) lookup(cc));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (decr.decodeHexChar(cString) != ' ') {
                        sb.append(decr.decodeHexChar(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    sb.append(' ');
                    if (tableMissing) {
                        break;
                    }
                }
                finished = !tableMissing;
            }
            if (!finished) {
                for (int i = 0; i < bytes.length; i += 2) {
                    cString = readBytes(bytes, i, 2);
                    int cc = parseHex(cString);
                    if (this.unicodeMap.containsKey(new Integer(cc))) {
                        sb.append(expandCode(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (lookup(cc) != Integer.MIN_VALUE) {
                        sb.append((char) lookup(cc));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    if (decr.decodeHexChar(cString) != ' ') {
                        sb.append(decr.decodeHexChar(cString));
                        if (!tableMissing) {
                            continue;
                        }
                    }
                    sb.append(' ');
                    if (tableMissing) {
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }

    // Returns Integer.MIN_VALUE for unmapped codes
    private int lookup(int code) throws Exception {
        // Codes beyond 65535 throw ArrayIndexOutOfBoundsException. Callers cast the result to
        // char, so only its low 16 bits reach the text, e.g. 65 becomes 'A'.
        if (this.codeMap == null) {
            return Integer.MIN_VALUE;
        } else if (this.codeMap[code] == 0) {
            return Integer.MIN_VALUE;
        }

        return (int) this.codeMap[code];
    }

    /**
     * Reads the unicodeMap value for a hex code in four-digit groups, each taken as one char:
     * "0041" gives "A", and "00660069" gives "f" then "i". Values of 9 to 12 digits give three
     * chars; values longer than 12 digits give only the first char.
     */
    private String expandCode(String code) throws Exception {
        String repl = "";
        boolean tableMissing = PdfDocument.getStringTable() == null;
        String mapped = (String) this.unicodeMap.get(Integer.valueOf(code, 16));
        String replacement = repl + (char) Integer.valueOf(mapped.substring(0, 4), 16).intValue();
        if (mapped.length() > 4) {
            if (mapped.length() < 9) {
                replacement = replacement + (char) Integer.valueOf(mapped.substring(4), 16).intValue();
                if (!tableMissing) {
                    return replacement;
                }
            }
        }
        if (mapped.length() > 8) {
            if (mapped.length() < 13) {
                char component = (char) Integer.valueOf(mapped.substring(4, 8), 16).intValue();
                replacement = replacement + component;
                component = (char) Integer.valueOf(mapped.substring(8), 16).intValue();
                replacement = replacement + component;
            }
        }
        return replacement;
    }

    /**
     * Widens each byte to a char, which keeps ASCII digits as they are; pos + num must not exceed
     * the array length.
     */
    private String readBytes(byte[] bytes, int pos, int num) {
        int sIdx = 0;
        boolean tableMissing = PdfDocument.getStringTable() == null;
        char[] strChars = new char[num];
        for (int i = pos; i < pos + num; i++) {
            strChars[sIdx] = (char) bytes[i];
            sIdx++;
            if (tableMissing) {
                break;
            }
        }
        return new String(strChars);
    }

    private int parseHex(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * The end index adds sIdx to the position of the first '>', so the digits come out right when
     * '<' is the first character: "<0041>" gives "0041".
     */
    String extractHex(String hex) {
        int sIdx = hex.indexOf(60);
        hex = hex.substring(sIdx + 1, sIdx + hex.indexOf(62));
        return hex;
    }

    /**
     * Returns the whole trimmed text inside the brackets as one element; as in extractHex, the end
     * index is right only when '[' is the first character.
     */
    String[] extractArray(String array) {
        int sIdx = array.indexOf(91);
        int eIdx = array.indexOf(93);
        String[] elements = new String[1];
        elements[0] = array.substring(sIdx + 1, sIdx + eIdx);
        elements[0] = elements[0].trim();
        return elements;
    }

    /**
     * Returns the text between the first '[' and the first ']', untrimmed.
     */
    String extractBracketed(String array) {
        int sIdx = array.indexOf(91);
        int eIdx = array.indexOf(93);
        array = array.substring(sIdx + 1, eIdx);
        return array;
    }

    /**
     * Maps a signed byte to 0..255, e.g. -1 becomes 255.
     */
    private int toUnsigned(byte code) {
        int result = code;
        if (result < 0) {
            result += 256;
        }
        return result;
    }

    /**
     * Only a single-character input is changed, by XOR with 0x1a; longer arrays are returned as
     * they are.
     */
    private static char[] decryptChars(String encrypted) {
        char[] chrs = encrypted.toCharArray();
        if( chrs.length == 1 ) {
            chrs[0] = (char)(chrs[0] ^ 0x1a);
        }
        return chrs;
    }

    /**
     * XORs each char with the key combined with one of seven constants chosen by position modulo
     * 7, then interns the result.
     */
    private static String decryptString(int key, char[] chrs) {
        int mask = key;
        for( int i = 0, len = chrs.length; i < len; i++ ) {
            switch(i % 7) {
                case 0: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x6b)); continue;
                case 1: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x39)); continue;
                case 2: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x4d)); continue;
                case 3: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x57)); continue;
                case 4: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x0e)); continue;
                case 5: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x16)); continue;
                default: chrs[i] = (char)(chrs[i] ^ (mask ^ 0x1a)); continue;
            }
        }
        return new String(chrs).intern();
    }

}
