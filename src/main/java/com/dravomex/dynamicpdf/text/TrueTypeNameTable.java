/*
 * Reads the names of a TrueType or OpenType font from its 'name' table. Each constructor hands its
 * source to FontData and then calls parse. parse makes one scan of the 12-byte name records for
 * each wanted name, keeping Windows-platform records that match on encoding, language and name id.
 * It decodes the string bytes from the storage area and strips every space from them. A name stays
 * "" when no record yields it. The static block fills the encodings array that parse reads, before
 * any instance exists. draw copies the raw table bytes into a font file stream.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.io.UnsupportedEncodingException;

public class TrueTypeNameTable extends FontData {
    private String postScriptName;
    private String fullName;
    private String typographicFamily;
    private String family;
    private String typographicSubfamily;
    private String subfamily;
    private static final String[] encodings;

    public TrueTypeNameTable(RandomAccessSource randomAccessSource, byte[] bytes, int offset) throws UnsupportedEncodingException {
        super(randomAccessSource, bytes, offset);
        parse();
    }

    /** Reads the table from the font's table directory, or from data when the caller already holds it. */
    TrueTypeNameTable(RandomAccessSource randomAccessSource, byte[] bytes, int offset, byte[] data) throws UnsupportedEncodingException {
        super(randomAccessSource, bytes, offset);
        if (data != null)
            setData(data);
        parse();
    }

    TrueTypeNameTable(BigEndianTiffReader reader, byte[] bytes, int offset) throws UnsupportedEncodingException {
        super(reader, bytes, offset);
        parse();
    }

    TrueTypeNameTable(RandomAccessSource randomAccessSource, byte[] bytes, int offset, int length) throws UnsupportedEncodingException {
        super(randomAccessSource, bytes, offset, length);
        parse();
    }

    private void parse() throws UnsupportedEncodingException {
        this.postScriptName = "";
        this.fullName = "";
        this.typographicFamily = "";
        this.family = "";
        this.typographicSubfamily = "";
        this.subfamily = "";
        String cachedName = FontData.getCachedName();
        // The record count is at offset 2 and the storage area offset is at offset 4. Each
        // record's string offset, at record + 10, counts from the start of that storage area.
        int storageOffset = this.readUShort(4);

        // Name records are 12 bytes each: platform, encoding, language, name id, length, offset.
        int postScriptRecord = 6;

        for(int postScriptEnd = postScriptRecord + 12 * this.readUShort(2); postScriptRecord < postScriptEnd; postScriptRecord += 12) {
            // Name id 6 is the PostScript name. This pass takes only platform 3 with encoding 1
            // and language 1033.
            if (this.readUShort(postScriptRecord + 6) == 6 && this.readUShort(postScriptRecord) == 3 && this.readUShort(postScriptRecord + 2) == 1 && this.readUShort(postScriptRecord + 4) == 1033) {
                try {
                    // The string is decoded with encodings[1], or with UTF-16BE when that entry is
                    // empty, then trimmed and stripped of all spaces, so "Sans Bold" becomes
                    // "SansBold".
                    this.postScriptName = (new String(super.getData(), storageOffset + this.readUShort(postScriptRecord + 10), this.readUShort(postScriptRecord + 8), encodings[1].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[1])).trim().replace(" ", "");
                } catch (UnsupportedEncodingException ignored) {
                }

                this.postScriptName = this.postScriptName.replace("", "");

                // When a cached name is present, the scan stops at the first matching record.
                if (cachedName != null) {
                    break;
                }
            }

            if (cachedName == null) {
                break;
            }
        }

        // Falls back to encoding 0 records when no encoding 1 record produced a PostScript name.
        // This pass decodes with encodings[0] rather than encodings[1].
        if (this.postScriptName.length() == 0) {
            int symbolPostScriptRecord = 6;

            for(int symbolPostScriptEnd = symbolPostScriptRecord + 12 * this.readUShort(2); symbolPostScriptRecord < symbolPostScriptEnd; symbolPostScriptRecord += 12) {
                if (this.readUShort(symbolPostScriptRecord + 6) == 6 && this.readUShort(symbolPostScriptRecord) == 3 && this.readUShort(symbolPostScriptRecord + 2) == 0 && this.readUShort(symbolPostScriptRecord + 4) == 1033) {
                    try {
                        // If the charset name is not supported, the exception is swallowed and
                        // postScriptName keeps its earlier value.
                        this.postScriptName = (new String(super.getData(), storageOffset + this.readUShort(symbolPostScriptRecord + 10), this.readUShort(symbolPostScriptRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                    } catch (UnsupportedEncodingException ignored) {
                    }

                    this.postScriptName = this.postScriptName.replace("", "");

                    if (cachedName != null) {
                        break;
                    }
                }

                if (cachedName == null) {
                    break;
                }
            }
        }

        // Name id 4 is the full name. It uses the same two passes, encoding 1 first and then
        // encoding 0 when the result is empty, but both passes decode with encodings[0].
        int fullNameRecord = 6;

        for(int fullNameEnd = fullNameRecord + 12 * this.readUShort(2); fullNameRecord < fullNameEnd; fullNameRecord += 12) {
            if (this.readUShort(fullNameRecord + 6) == 4 && this.readUShort(fullNameRecord) == 3 && this.readUShort(fullNameRecord + 2) == 1 && this.readUShort(fullNameRecord + 4) == 1033) {
                try {
                    this.fullName = (new String(super.getData(), storageOffset + this.readUShort(fullNameRecord + 10), this.readUShort(fullNameRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                } catch (UnsupportedEncodingException ignored) {
                }

                this.fullName = this.fullName.replace("", "");

                if (cachedName != null) {
                    break;
                }
            }

            if (cachedName == null) {
                break;
            }
        }

        if (this.fullName.length() == 0) {
            int symbolFullNameRecord = 6;

            for(int symbolFullNameEnd = symbolFullNameRecord + 12 * this.readUShort(2); symbolFullNameRecord < symbolFullNameEnd; symbolFullNameRecord += 12) {
                if (this.readUShort(symbolFullNameRecord + 6) == 4 && this.readUShort(symbolFullNameRecord) == 3 && this.readUShort(symbolFullNameRecord + 2) == 0 && this.readUShort(symbolFullNameRecord + 4) == 1033) {
                    try {
                        this.fullName = (new String(super.getData(), storageOffset + this.readUShort(symbolFullNameRecord + 10), this.readUShort(symbolFullNameRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                    } catch (UnsupportedEncodingException ignored) {
                    }

                    this.fullName = this.fullName.replace("", "");

                    if (cachedName != null) {
                        break;
                    }
                }

                if (cachedName == null) {
                    break;
                }
            }
        }

        int typoFamilyRecord = 6;

        // Name id 16 is the typographic family, and it has no encoding 0 fallback. After a record
        // decodes, the scan stops whether or not a cached name is present. A charset failure stops
        // the scan only when a cached name is set.
        for(int typoFamilyEnd = typoFamilyRecord + 12 * this.readUShort(2); typoFamilyRecord < typoFamilyEnd; typoFamilyRecord += 12) {
            if (this.readUShort(typoFamilyRecord + 6) == 16 && this.readUShort(typoFamilyRecord) == 3 && this.readUShort(typoFamilyRecord + 2) == 1 && this.readUShort(typoFamilyRecord + 4) == 1033) {
                try {
                    this.typographicFamily = (new String(super.getData(), storageOffset + this.readUShort(typoFamilyRecord + 10), this.readUShort(typoFamilyRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                    break;
                } catch (UnsupportedEncodingException e) {
                    if (cachedName != null) {
                        break;
                    }
                }
            }

            if (cachedName == null) {
                break;
            }
        }

        int familyRecord = 6;

        // Name id 1 is the family, searched with the same rules as the typographic family above.
        for(int familyEnd = familyRecord + 12 * this.readUShort(2); familyRecord < familyEnd; familyRecord += 12) {
            if (this.readUShort(familyRecord + 6) == 1 && this.readUShort(familyRecord) == 3 && this.readUShort(familyRecord + 2) == 1 && this.readUShort(familyRecord + 4) == 1033) {
                try {
                    this.family = (new String(super.getData(), storageOffset + this.readUShort(familyRecord + 10), this.readUShort(familyRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                    break;
                } catch (UnsupportedEncodingException e) {
                    if (cachedName != null) {
                        break;
                    }
                }
            }

            if (cachedName == null) {
                break;
            }
        }

        // The typographic subfamily accepts any language.
        int typoSubfamilyRecord = 6;

        for(int typoSubfamilyEnd = typoSubfamilyRecord + 12 * this.readUShort(2); typoSubfamilyRecord < typoSubfamilyEnd; typoSubfamilyRecord += 12) {
            if (this.readUShort(typoSubfamilyRecord + 6) == 17 && this.readUShort(typoSubfamilyRecord) == 3 && this.readUShort(typoSubfamilyRecord + 2) == 1) {
                try {
                    this.typographicSubfamily = (new String(super.getData(), storageOffset + this.readUShort(typoSubfamilyRecord + 10), this.readUShort(typoSubfamilyRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                    break;
                } catch (UnsupportedEncodingException e) {
                    if (cachedName != null) {
                        break;
                    }
                }
            }

            if (cachedName == null) {
                break;
            }
        }

        // Every matching subfamily record is read; the last one wins.
        int subfamilyRecord = 6;

        for(int subfamilyEnd = subfamilyRecord + 12 * this.readUShort(2); subfamilyRecord < subfamilyEnd; subfamilyRecord += 12) {
            // This test checks the same fields as the other passes, only in a different order.
            // Because nothing breaks out of the loop on a match, a later matching record replaces
            // an earlier one.
            if (this.readUShort(subfamilyRecord + 6) == 2 && this.readUShort(subfamilyRecord + 4) == 1033 && this.readUShort(subfamilyRecord) == 3 && this.readUShort(subfamilyRecord + 2) == 1) {
                try {
                    this.subfamily = (new String(super.getData(), storageOffset + this.readUShort(subfamilyRecord + 10), this.readUShort(subfamilyRecord + 8), encodings[0].isEmpty() ? java.nio.charset.StandardCharsets.UTF_16BE.name() : encodings[0])).trim().replace(" ", "");
                } catch (UnsupportedEncodingException ignored) {
                }
            }

            if (cachedName == null) {
                break;
            }
        }
    }

    /** The font's PostScript name, as the PDF font name. */
    String getBytes() {
        return postScriptName;
    }

    /** Writes the table as read into the font program being built. */
    void draw(FontFileStream stream, int tableIndex) {
        // The record holds the table index and its byte length, and the raw bytes follow it. The
        // table is written exactly as it was read, so the parsed name fields have no effect on the
        // output.
        stream.setNextWord();
        stream.writeRecord(tableIndex, getData().length, new byte[0]);
        stream.write(getData());
    }

    /**
     * These getters return "" for any name that parse did not find.
     */
    public String getPostScriptName() {
        return this.postScriptName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getTypographicFamily() {
        return this.typographicFamily;
    }

    public String getFamily() {
        return this.family;
    }

    private static UnsupportedEncodingException passThrough(UnsupportedEncodingException e) {
        return e;
    }

    /**
     * The result is a copy of the string's chars. A one-char string also has its only char XORed
     * with 121 before it goes to xorDecode.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)121;
        }

        return chars;
    }

    /**
     * Each char is XORed with the key combined with one of seven constants, chosen by the char's
     * index mod 7; index 0 and index 7 use the same constant. The result is interned, so equal
     * results share a single String instance.
     */
    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;

        int i;
        for(i = 0; i < length; ++i) {
            switch(i % 7) {
                case 0:
                    chars[i] ^= (char)(key ^ 86);
                    break;
                case 1:
                    chars[i] ^= (char)(key ^ 72);
                    break;
                case 2:
                    chars[i] ^= (char)(key ^ 93);
                    break;
                case 3:
                    chars[i] ^= (char)(key ^ 91);
                    break;
                case 4:
                    chars[i] ^= (char)(key ^ 92);
                    break;
                case 5:
                    chars[i] ^= (char)(key ^ 33);
                    break;
                default:
                    chars[i] ^= (char)(key ^ 121);
            }
        }

        return (new String(chars)).intern();
    }

    // Decodes the encoding names used for the name records.
    static {
        // Reads the packed string as chunks, each preceded by a length char, with the first length
        // fixed at 8. Each chunk is decoded and stored in order. Entries that receive no chunk
        // keep the "" set by Arrays.fill.
        String packed = "";
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int index = 0;

        while (!packed.isEmpty()) {
            ++position;
            String entry = xorDecode('5', toXorChars(packed.substring(position, position + chunkLength)));
            decoded[index++] = entry;
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }

            // The char just after a chunk gives the next chunk's length. The increment at the top
            // of the loop then steps past that char.
            chunkLength = packed.charAt(position);
        }

        // encodings is assigned once here, before any constructor can call parse.
        encodings = decoded;
    }
}
