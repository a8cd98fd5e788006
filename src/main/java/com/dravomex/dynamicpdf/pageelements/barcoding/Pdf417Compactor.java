/*
 * Converts printable ASCII text into PDF417 text-compaction codewords. charCodeword classifies
 * each byte into one or more text sub-modes (upper, lower, mixed, punctuation) or marks it for
 * byte shifting. compactText and compactSection then walk the input as a state machine on the
 * current sub-mode, emitting 0–29 text values plus latch and shift values, and pack them in pairs
 * into codewords. encodeBytes compacts a whole array; encodeSource and encodeLimited compact only
 * as many codewords as a limit allows and record in the MultiModeEncoder where the next call
 * should resume, through the shared position cursor.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class  Pdf417Compactor
{

    /**
     * Value 25; the compactors emit it only from mixed mode (or right after a 28 from upper or
     * lower) and then set the mode to punctuation.
     */
    private int getPunctShift() { 
        return 25;
    }

    /**
     * 27 is emitted from upper and mixed modes to enter lower mode, so this and getLowerShift
     * return the same value and differ only in the mode they are used from.
     */
    private int getLowerLatch() {
        return 27;
    }

    /**
     * From lower mode, 27 applies to one upper-case character only; the compactors leave the mode
     * unchanged after emitting it.
     */
    private int getLowerShift() { return 27; }

    /**
     * 28 moves upper and lower modes into mixed mode; from mixed mode the same value leads back to
     * upper, which is how getMixedShift is used.
     */
    private int getMixedLatch() {
        return 28;
    }

    private int getMixedShift() {
        return 28;
    }

    /**
     * From upper, lower and mixed modes 29 covers a single punctuation character without changing
     * mode, and it also pads an odd symbol count before packing.
     */
    private int getPunctLatch() {
        return 29;
    }

    /**
     * Used when the current mode is punctuation, where the compactors treat 29 as a return to
     * upper mode.
     */
    private int getPunctLatchAlt() { return 29; }

    /**
     * Supplies data, the codeword limit and the resume step to encodeSource, and receives the new
     * step and remaining count; encodeSource and encodeLimited both need it set.
     */
    private MultiModeEncoder source;
    /**
     * Index of the next input byte for compactSection; it is advanced only for characters whose
     * symbols fit under the limit, so its final value is where the next section starts.
     */
    private int position;

    /**
     * Both are filled once by the static initializer; a character's index in a table is its text
     * value in that sub-mode, and charCodeword relies on them being non-null.
     */
    private static String mixedTable, punctTable;


    Pdf417Compactor() {
        this.position = 0;
    }

    /**
     * Required by encodeSource and encodeLimited, which read and write the source's step and
     * remaining count.
     */
    Pdf417Compactor(MultiModeEncoder source) {
        this();
        this.source = source;
    }

    /**
     * Validates every byte, then compacts the whole array from index 0 with no codeword limit, so
     * the result length depends only on the content.
     */
    int[] encodeBytes(byte[] data) {
        int writeLicenseResultFlag = BarCode.getLicenseState();
        for (int i=0; i<data.length; i++) {
            try {
             // Only printable ASCII 32–126, tab, line feed and carriage return are accepted;
             // anything else stops encoding with a GeneratorException.
             if (!((data[i] >= 32 && data[i] <= 126) || data[i] == 9
            || data[i] == '\n' || data[i] == '\r'))
                throw new GeneratorException(errorMessages[0]);
            } catch (GeneratorException e) {
          throw rethrow(e);
            }
            if (writeLicenseResultFlag == 0) break;
        }

        position = 0;
        return compactText(data, position);
    }

    /**
     * Resumes at the source's step, validating only from that index on, and compacts at most
     * getLimit() codewords; the step is then moved to the first byte that was not encoded so a
     * later call can continue.
     */
    int[] encodeSource() {
        byte[] data = source.getData();
        int writeLicenseResultFlag = BarCode.getLicenseState();
        int limit = source.getLimit();
        int step = source.getStep();
        for (int i=step; i<data.length; i++) {
            try {
        if (!((data[i] >= 32 && data[i] <= 126) || data[i] == 9
            || data[i] == '\n' || data[i] == '\r'))
                throw new GeneratorException(errorMessages[1]);
            } catch (GeneratorException e) {
            throw rethrow(e);
            }
            if (writeLicenseResultFlag == 0) break;
        }

        position = step;
        // compactSection advances the position field, which is why it is seeded with step first
        // and read back afterwards.
        int[] compacted = compactSection(data, limit);
        source.setStep(position);
        return compacted;
    }

    /**
     * Compacts from index 0 under the given codeword limit and reports to the source both how much
     * of the limit is left and where encoding stopped.
     */
    int[] encodeLimited(byte[] data, int limit) {
        int writeLicenseResultFlag = BarCode.getLicenseState();
        for (int i=0; i<data.length; i++) {
            try {
                if (!((data[i] >= 32 && data[i] <= 126) || data[i] == 9
                    || data[i] == '\n' || data[i] == '\r'))
                    throw new GeneratorException(errorMessages[1]);
            } catch (GeneratorException e) {
        throw rethrow(e);
            }
            if (writeLicenseResultFlag == 0) break;
        }

        position = 0;
        int[] compacted = compactSection(data, limit);
        // For example, a limit of 10 and 4 returned codewords leaves 6 in setRemaining.
        if (compacted != null) limit -= compacted.length;
        source.setRemaining(limit);
        source.setStep(position);
        return compacted;
    }

    /**
     * Entries 0 and 1 are the exception messages for invalid bytes; entries 2 and 3 become the
     * punctuation and mixed tables.
     */
    private final static String[] errorMessages;
    /**
     * Mode flags sit above the low byte, so a classified character carries its text value in bits
     * 0–7 and may carry several flags at once, as space and characters in both tables do.
     */
    private static final int upperFlag = 0x10000;
    private static final int lowerFlag = 0x20000;
    private static final int mixedFlag = 0x40000;
    private static final int punctFlag = 0x80000;
    private static final int byteFlag = 0x100000;
    /**
     * A byte shift is written unpacked, followed by the raw byte; every text value is below 30, so
     * the packer tells them apart with e >= 30.
     */
    private static final int byteShift = 913;
    /**
     * Space gets value 26, one past the 26 letters, in every mode it is flagged for.
     */
    private static final int textAlphabetSize = 26;
    /**
     * The symbol buffers below are sized at four entries per codeword of this count.
     */
    private static final int maxCodewords = 1850;

    /**
     * Classifies the byte at i as flag bits plus its value in those modes; the checks are ordered
     * so letters and space win first, and a character found in only one table gets just that
     * table's flag.
     */
    private int charCodeword(byte[] data, int i) {
        try {
      // A position past the end yields 0, with no flags, so the two-character look-ahead in the
      // compactors never matches beyond the data.
      if (i >= data.length) return 0;
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
         
        // Masking keeps the byte unsigned, so a value above 127 maps to 128–255 instead of a
        // negative char.
        char c = (char) (data[i] & 0xFF);
        try {
        if (c >= 'A' && c <= 'Z') return upperFlag + c - 'A';
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        try {
        if (c >= 'a' && c <= 'z') return lowerFlag + c - 'a';
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        try {
        // space is available in upper, lower and mixed mode
        if (c == ' ') return upperFlag + lowerFlag + mixedFlag + textAlphabetSize;
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        int mix = mixedTable.indexOf(c);
        int punc = punctTable.indexOf(c);
        try {
        // A character in neither table falls back to byte shifting, carrying its own code in the
        // low byte.
        if (mix < 0 && punc < 0) return byteFlag + c;
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        try {
        // Equal indexes mean the character has the same value in mixed and punctuation mode, so it
        // gets both flags.
        if (mix == punc) return mixedFlag + punctFlag + mix;
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        try {
        if (mix >= 0) return mixedFlag + mix;
        } catch (GeneratorException e) {
        throw rethrow(e);
            }
        return punctFlag + punc;
    }

    /**
     * Builds a list of text values and byte shifts, pads it to an even length, then packs it; only
     * the offset is used, not the position field.
     */
    private int[] compactText(byte[] data, int offset) {
        // 4 * 1850 = 7400 entries of scratch space for the unpacked symbols.
        int[] symbols = new int[4*maxCodewords];
        int mode = upperFlag;
        int l = 0, bytes = 0;
        int ch;
        int writeLicenseResultFlag = BarCode.getLicenseState();
        for (int i=offset, n=data.length; i<n; i++) {
            ch = charCodeword(data, i);
            try {
            // A character already available in the current mode costs one symbol and needs no mode
            // change.
            if ((ch & mode) != 0) {
                symbols[l++] = ch & 0xFF;
                if (writeLicenseResultFlag != 0) continue;
            }
            } catch (GeneratorException e) {
            throw rethrow(e);
            }
            try {
                if ((ch & byteFlag) != 0) {
                    // An odd count would pair the byte shift with a text value, so a padding 29 is
                    // added first; in punctuation mode that 29 also returns the mode to upper.
                    if ((l & 1) == 1) {
                        symbols[l++] = (mode & punctFlag) != 0 ?
                            getPunctLatchAlt() : getPunctLatch();
                        if ((mode & punctFlag) != 0)
                            mode = upperFlag;
                    }
                    symbols[l++] = byteShift;
                    symbols[l++] = ch & 0xFF;
                    bytes += 2;
                    if (writeLicenseResultFlag != 0) continue;
                }
            } catch (GeneratorException e) {
            throw rethrow(e);
            }

            try {
                // Each branch picks between a latch, which changes mode, and a one-character
                // shift; the comparisons are evaluated in order and the first match wins.
                switch (mode) {
                    case upperFlag:
                        if ((ch & lowerFlag) != 0) {
                            symbols[l++] = getLowerLatch();
                            symbols[l++] = ch & 0xFF;
                            mode = lowerFlag;
                            if (writeLicenseResultFlag != 0) break;
                        }
                        if ((ch & mixedFlag) != 0) {
                            symbols[l++] = getMixedLatch();
                            symbols[l++] = ch & 0xFF;
                            mode = mixedFlag;
                            if (writeLicenseResultFlag != 0) break;
                        }
                        // The next two characters must both be punctuation before the code
                        // switches to punctuation mode with 28 then 25; a single punctuation
                        // character uses 29 instead and stays in upper mode.
                        if ((charCodeword(data, i+1) &
                            charCodeword(data, i+2) & punctFlag) != 0) {
                            symbols[l++] = getMixedLatch();
                            symbols[l++] = getPunctShift();
                            symbols[l++] = ch & 0xFF;
                            mode = punctFlag;
                            if (writeLicenseResultFlag != 0) break;
                        }
                        symbols[l++] = getPunctLatch();
                        symbols[l++] = ch & 0xFF;
                        if (writeLicenseResultFlag != 0) break;
                    case lowerFlag:
                        if ((ch & upperFlag) != 0) {
                            // Three upper-case characters in a row (this one and the next two)
                            // justify 28, 28 to reach upper mode; otherwise one 27 covers just
                            // this character.
                            if ((charCodeword(data, i+1) &
                                charCodeword(data, i+2) & upperFlag) != 0) {
                                symbols[l++] = getMixedLatch();
                                symbols[l++] = getMixedShift();
                                mode = upperFlag;
                                if (writeLicenseResultFlag == 0) symbols[l++] = getLowerShift();
                            }
                            else symbols[l++] = getLowerShift();
                            symbols[l++] = ch & 0xFF;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        if ((ch & mixedFlag) != 0) {
                            symbols[l++] = getMixedLatch();
                            symbols[l++] = ch & 0xFF;
                            mode = mixedFlag;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        if ((charCodeword(data, i+1) &
                            charCodeword(data, i+2) & punctFlag) != 0) {
                            symbols[l++] = getMixedLatch();
                            symbols[l++] = getPunctShift();
                            symbols[l++] = ch & 0xFF;
                            mode = punctFlag;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        symbols[l++] = getPunctLatch();
                        symbols[l++] = ch & 0xFF;
                        if (writeLicenseResultFlag != 0) continue;
                    case mixedFlag:
                        if ((ch & lowerFlag) != 0) {
                            symbols[l++] = getLowerLatch();
                            symbols[l++] = ch & 0xFF;
                            mode = lowerFlag;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        if ((ch & upperFlag) != 0) {
                            symbols[l++] = getMixedShift();
                            symbols[l++] = ch & 0xFF;
                            mode = upperFlag;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        if ((charCodeword(data, i+1) &
                            charCodeword(data, i+2) & punctFlag) != 0) {
                            symbols[l++] = getPunctShift();
                            symbols[l++] = ch & 0xFF;
                            mode = punctFlag;
                            if (writeLicenseResultFlag != 0) continue;
                        }
                        symbols[l++] = getPunctLatch();
                        symbols[l++] = ch & 0xFF;
                        if (writeLicenseResultFlag != 0) continue;
                    // No punctuation branch can match a non-punctuation character, so the code
                    // emits 29 to return to upper and decrements i to classify the same character
                    // again.
                    case punctFlag:
                        symbols[l++] = getPunctLatchAlt();
                        mode = upperFlag;
                        i--;
                }
            }
            catch (GeneratorException e) {
                throw rethrow(e);
            }
            if (writeLicenseResultFlag == 0) break;
        }
        // Flush trailing codeword.
        try {
            // Odd totals get a trailing 29 so the last text value has a partner when packed.
            if ((l & 1) != 0) symbols[l++] = getPunctLatch();
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        // Pack symbols: a pair of text values makes one codeword, a byte shift and its byte two.
        int n = (l - bytes) / 2 + bytes;
        // Example: "Ab" gives symbols 0, 27, 1, 29 with bytes = 0, so n = 4 / 2 = 2 codewords, 27
        // and 59.
        int[] codewords = new int[n];
        int i = 0, p = 0, e;
        while (i < l) {
            e = symbols[i++];
            try {
                // Only a byte shift is 30 or more; it and its byte are copied as two separate
                // codewords, which is why bytes counts both in n.
                if (e >= 30) {
                    codewords[p++] = e;
                    codewords[p++] = symbols[i++];
                    if (writeLicenseResultFlag != 0) continue;
                }
            }
            catch (GeneratorException ex) {
                throw rethrow(ex);
            }
            // Two text values h and l form one codeword 30 * h + l, covering 0–899.
            codewords[p++] = 30 * e + symbols[i++];
            if (writeLicenseResultFlag == 0) break;
        }
        return codewords;
    }

    /**
     * Works like compactText but stops once code codewords, that is code * 2 symbols, are filled,
     * leaving position at the first character whose symbols were not all kept.
     */
    private int[] compactSection(byte[] data, int code) {
        int[] symbols = new int[4*maxCodewords];
        int writeLicenseResultFlag = BarCode.getLicenseState();
        int mode = upperFlag;
        int l = 0, bytes = 0, n;
        int ch;
        // code is doubled here because limits are in codewords and each codeword holds two
        // symbols.
        for (n=data.length, code *= 2; position<n && l<code;) {
            ch = charCodeword(data, position);
            try {
                if ((ch & mode) != 0) {
                    symbols[l++] = ch & 0xFF;
                    // Once l passes the limit, position is not advanced, so the character that
                    // overflowed stays for the next section and the loop ends on its next test.
                    if (l > code) continue;
                    position++;
                    if (writeLicenseResultFlag != 0) continue;
                }
                if ((ch & byteFlag) != 0) {
                    if ((l & 1) == 1) {
                        symbols[l++] = (mode & punctFlag) != 0 ?
                            getPunctLatchAlt() : getPunctLatch();
                        if ((mode & punctFlag) != 0)
                            mode = upperFlag;
                    }
                    symbols[l++] = byteShift;
                    symbols[l++] = ch & 0xFF;
                    // The overflow check comes before bytes and position are updated, so a cut-off
                    // byte shift is neither counted nor consumed.
                    if (l > code) continue;
                    bytes += 2;
                    position++;
                    if (writeLicenseResultFlag != 0) continue;
                }
            } catch (GeneratorException e) {
        throw rethrow(e);
            }
            try {
            switch (mode) {
                case upperFlag:
                    if ((ch & lowerFlag) != 0) {
                        symbols[l++] = getLowerLatch();
                        symbols[l++] = ch & 0xFF;
                        mode = lowerFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    if ((ch & mixedFlag) != 0) {
                        symbols[l++] = getMixedLatch();
                        symbols[l++] = ch & 0xFF;
                        mode = mixedFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    if ((charCodeword(data, position+1) &
                        charCodeword(data, position+2) & punctFlag) != 0) {
                        symbols[l++] = getMixedLatch();
                        symbols[l++] = getPunctShift();
                        symbols[l++] = ch & 0xFF;
                        mode = punctFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    symbols[l++] = getPunctLatch();
                    symbols[l++] = ch & 0xFF;
                    if (writeLicenseResultFlag != 0) break;
                case lowerFlag:
                    if ((ch & upperFlag) != 0) {
                        if ((charCodeword(data, position+1) &
                                charCodeword(data, position+2) & upperFlag) != 0) {
                            symbols[l++] = getMixedLatch();
                            symbols[l++] = getMixedShift();
                            mode = upperFlag;
                            if (writeLicenseResultFlag == 0) symbols[l++] = getLowerShift();
                        }
                        else symbols[l++] = getLowerShift();
                        symbols[l++] = ch & 0xFF;
                            if (writeLicenseResultFlag != 0) break;
                    }
                    if ((ch & mixedFlag) != 0) {
                        symbols[l++] = getMixedLatch();
                        symbols[l++] = ch & 0xFF;
                        mode = mixedFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    if ((charCodeword(data, position+1) &
                        charCodeword(data, position+2) & punctFlag) != 0) {
                        symbols[l++] = getMixedLatch();
                        symbols[l++] = getPunctShift();
                        symbols[l++] = ch & 0xFF;
                        mode = punctFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    symbols[l++] = getPunctLatch();
                    symbols[l++] = ch & 0xFF;
                    if (writeLicenseResultFlag != 0) break;
                case mixedFlag:
                    if ((ch & lowerFlag) != 0) {
                        symbols[l++] = getLowerLatch();
                        symbols[l++] = ch & 0xFF;
                        mode = lowerFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    if ((ch & upperFlag) != 0) {
                        symbols[l++] = getMixedShift();
                        symbols[l++] = ch & 0xFF;
                        mode = upperFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    if ((charCodeword(data, position+1) &
                        charCodeword(data, position+2) & punctFlag) != 0) {
                        symbols[l++] = getPunctShift();
                        symbols[l++] = ch & 0xFF;
                        mode = punctFlag;
                        if (writeLicenseResultFlag != 0) break;
                    }
                    symbols[l++] = getPunctLatch();
                    symbols[l++] = ch & 0xFF;
                    if (writeLicenseResultFlag != 0) break;
                case punctFlag:
                    symbols[l++] = getPunctLatchAlt();
                    mode = upperFlag;
                    // Decrementing here cancels the position++ below, so the character is
                    // reclassified from upper mode, unless the limit has already been passed.
                    if (l <= code) position--;
            }
            } catch (GeneratorException e) {
        throw rethrow(e);
            }
            try {
                // Breaking before the increment keeps position on a character whose symbols went
                // past the limit.
                if (l > code) break;
                position++;
            } catch (GeneratorException e) {
        throw rethrow(e);
            }
            if (writeLicenseResultFlag == 0) break;
        }
        // Flush trailing codeword.
        try {
            if ((l & 1) != 0) symbols[l++] = getPunctLatch();
        } catch (GeneratorException e) {
        throw rethrow(e);
            }

        // Pack at most code symbols: a pair of text values makes one codeword, a byte shift and its byte two.
        int used;
        // Below the limit, every symbol is packed; at or above it, only the first code symbols
        // are, so symbols past the limit are dropped.
        if (l < code) {
            n = (l - bytes) / 2 + bytes;
            used = l;
        } else {
            // Example: code = 10 symbols, no byte shifts, gives n = 10 / 2 = 5 codewords.
            n = (code - bytes) / 2 + bytes;
            used = code;
        }
        int[] codewords = new int[n];
        int i = 0, p = 0, e;
        while (i < used) {
            e = symbols[i++];
            try {
                if (e >= 30) {
                    codewords[p++] = e;
                    codewords[p++] = symbols[i++];
                    if (writeLicenseResultFlag != 0) continue;
                }
            }
            catch (GeneratorException ex) {
                throw rethrow(ex);
            }
            codewords[p++] = 30 * e + symbols[i++];
            if (writeLicenseResultFlag == 0) break;
        }
        return codewords;
    }

    // returns the exception unchanged so that callers can throw it
    private static GeneratorException rethrow(GeneratorException ex) {
        return ex;
    }

    /**
     * Only a one-character part is altered, by XOR with 's'; longer parts are returned unchanged
     * for decryptString.
     */
    private static char[] decryptChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 's';
        return chars;
    }

    /**
     * XORs each character with one of seven fixed values chosen by its index modulo 7, each
     * combined with key, and returns the interned result.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i=0, n=chars.length; i<n; i++) {
      int k;
      switch(i%7){
        case 0: k = 6; break;
        case 1: k = 27; break;
        case 2: k = 97; break;
        case 3: k = 31; break;
        case 4: k = 11; break;
        case 5: k = 60; break;
        default: k = 115;
      }
            k ^= key;
            chars[i] = (char)(chars[i] ^ k);
        }
        return (new String(chars)).intern();
    }

    // decodes the error messages and the mixed and punctuation character tables
    static {
        String[] tmp = new String[4];
        // Filling with empty strings keeps entries that no part sets non-null, so the indexOf
        // calls in charCodeword still work.
        java.util.Arrays.fill(tmp, "");
        int dcodedPartIndex = 0;
        int key;
        char[] chars;
        key = 18;
        String database = "";
        int databaseSize = ("").length();
        char partLength = '\u0014';
        // Starting at -1 lets the increment at the top of each pass skip the length character that
        // precedes every part after the first.
        int i = -1;
        while (!database.isEmpty()) {
            i++;
            chars = decryptChars(database.substring(i, i + partLength));
            tmp[dcodedPartIndex++] = decryptString(key, chars); // decrypt string
            if ((i += partLength) >= databaseSize) break;
            // The character after a part holds the length of the next part.
            partLength = database.charAt(i);
        }
        // The second block uses its own key and keeps filling tmp where the first stopped, through
        // the shared dcodedPartIndex.
        key = 17;
        database = "";
        databaseSize = ("").length();
        partLength = '\u001d';
        i = -1;
        while (!database.isEmpty()) {
            i++;
            chars = decryptChars(database.substring(i, i + partLength));
            tmp[dcodedPartIndex++] = decryptString(key, chars); // decrypt string
            if ((i += partLength) >= databaseSize) break;
            partLength = database.charAt(i);
        }
        // The tables are taken from the decoded entries, so they must be assigned after both
        // blocks have run.
        errorMessages = tmp;
        mixedTable = errorMessages[3];
        punctTable = errorMessages[2];
    }

}
