package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;

public class CompressedEntryHeader {

    private IntHolder origLength;
    private byte flags;
    private IntHolder transformLength;

    private static final String[] nameTable;
    private String name;
    private int start;
    private int preprocessing;
    private byte[] data;
    private static final String[] suffixTable;
    private static final String[] stringPool;
    
    static {
        String[] pool = new String[83];
        java.util.Arrays.fill(pool, "");
        int poolIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            pool[poolIndex++] = decode(29, toChars(encoded.substring(position, position + chunkLength)));
            position += chunkLength;
            if(position >= encodedLength) {
                break;
            }

            chunkLength = encoded.charAt(position);
        }

        String encodedRest = "";
        int encodedRestLength = "".length();
        char restChunkLength = '\u0004';
        int restPosition = -1;
        while (!encodedRest.isEmpty()) {
            restPosition++;
            pool[poolIndex++] = decode(65, toChars(encodedRest.substring(restPosition, restPosition + restChunkLength)));
            restPosition += restChunkLength;
            if(restPosition >= encodedRestLength) {
                break;
            }

            restChunkLength = encodedRest.charAt(restPosition);
        }

        stringPool = pool;
        String[] names = new String[64];
        names[0] = CompressedEntryHeader.stringPool[43];
        names[1] = CompressedEntryHeader.stringPool[36];
        names[2] = CompressedEntryHeader.stringPool[18];
        names[3] = CompressedEntryHeader.stringPool[4];
        names[4] = CompressedEntryHeader.stringPool[40];
        names[5] = CompressedEntryHeader.stringPool[54];
        names[6] = CompressedEntryHeader.stringPool[44];
        names[7] = CompressedEntryHeader.stringPool[17];
        names[8] = CompressedEntryHeader.stringPool[13];
        names[9] = CompressedEntryHeader.stringPool[23];
        names[10] = CompressedEntryHeader.stringPool[72];
        names[11] = CompressedEntryHeader.stringPool[7];
        names[12] = CompressedEntryHeader.stringPool[73];
        names[13] = CompressedEntryHeader.stringPool[65];
        names[14] = CompressedEntryHeader.stringPool[51];
        names[15] = CompressedEntryHeader.stringPool[66];
        names[16] = CompressedEntryHeader.stringPool[52];
        names[17] = CompressedEntryHeader.stringPool[27];
        names[18] = CompressedEntryHeader.stringPool[58];
        names[19] = CompressedEntryHeader.stringPool[29];
        names[20] = CompressedEntryHeader.stringPool[3];
        names[21] = CompressedEntryHeader.stringPool[30];
        names[22] = CompressedEntryHeader.stringPool[46];
        names[23] = CompressedEntryHeader.stringPool[80];
        names[24] = CompressedEntryHeader.stringPool[64];
        names[25] = CompressedEntryHeader.stringPool[33];
        names[26] = CompressedEntryHeader.stringPool[31];
        names[27] = CompressedEntryHeader.stringPool[28];
        names[28] = CompressedEntryHeader.stringPool[41];
        names[29] = CompressedEntryHeader.stringPool[6];
        names[30] = CompressedEntryHeader.stringPool[8];
        names[31] = CompressedEntryHeader.stringPool[78];
        names[32] = CompressedEntryHeader.stringPool[81];
        names[33] = CompressedEntryHeader.stringPool[79];
        names[34] = CompressedEntryHeader.stringPool[5];
        names[35] = CompressedEntryHeader.stringPool[62];
        names[36] = CompressedEntryHeader.stringPool[38];
        names[37] = CompressedEntryHeader.stringPool[49];
        names[38] = CompressedEntryHeader.stringPool[20];
        names[39] = CompressedEntryHeader.stringPool[42];
        names[40] = CompressedEntryHeader.stringPool[25];
        names[41] = CompressedEntryHeader.stringPool[12];
        names[42] = CompressedEntryHeader.stringPool[24];
        names[43] = CompressedEntryHeader.stringPool[45];
        names[44] = CompressedEntryHeader.stringPool[19];
        names[45] = CompressedEntryHeader.stringPool[71];
        names[46] = CompressedEntryHeader.stringPool[69];
        names[47] = CompressedEntryHeader.stringPool[1];
        names[48] = CompressedEntryHeader.stringPool[37];
        names[49] = CompressedEntryHeader.stringPool[67];
        names[50] = CompressedEntryHeader.stringPool[50];
        names[51] = CompressedEntryHeader.stringPool[47];
        names[52] = CompressedEntryHeader.stringPool[9];
        names[53] = CompressedEntryHeader.stringPool[26];
        names[54] = CompressedEntryHeader.stringPool[74];
        names[55] = CompressedEntryHeader.stringPool[39];
        names[56] = CompressedEntryHeader.stringPool[55];
        names[57] = CompressedEntryHeader.stringPool[2];
        names[58] = CompressedEntryHeader.stringPool[21];
        names[59] = CompressedEntryHeader.stringPool[82];
        names[60] = CompressedEntryHeader.stringPool[56];
        names[61] = CompressedEntryHeader.stringPool[61];
        names[62] = CompressedEntryHeader.stringPool[14];
        names[63] = CompressedEntryHeader.stringPool[68];
        nameTable = names;
        String[] suffixes = new String[19];
        suffixes[0] = CompressedEntryHeader.stringPool[11];
        suffixes[1] = CompressedEntryHeader.stringPool[63];
        suffixes[2] = CompressedEntryHeader.stringPool[34];
        suffixes[3] = CompressedEntryHeader.stringPool[59];
        suffixes[4] = CompressedEntryHeader.stringPool[15];
        suffixes[5] = CompressedEntryHeader.stringPool[76];
        suffixes[6] = CompressedEntryHeader.stringPool[32];
        suffixes[7] = CompressedEntryHeader.stringPool[60];
        suffixes[8] = CompressedEntryHeader.stringPool[70];
        suffixes[9] = CompressedEntryHeader.stringPool[48];
        suffixes[10] = CompressedEntryHeader.stringPool[72];
        suffixes[11] = CompressedEntryHeader.stringPool[7];
        suffixes[12] = CompressedEntryHeader.stringPool[53];
        suffixes[13] = CompressedEntryHeader.stringPool[57];
        suffixes[14] = CompressedEntryHeader.stringPool[16];
        suffixes[15] = CompressedEntryHeader.stringPool[75];
        suffixes[16] = CompressedEntryHeader.stringPool[22];
        suffixes[17] = CompressedEntryHeader.stringPool[35];
        suffixes[18] = CompressedEntryHeader.stringPool[0];
        suffixTable = suffixes;
    }

    public CompressedEntryHeader(BigEndianTiffReader reader) {
        super();
        this.start = 0;
        this.data = null;
        this.origLength = new IntHolder(0);
        this.transformLength = new IntHolder(0);
        byte[] header = reader.readByteArray(reader.getFile().getFilePointer(), 1);
        this.name = this.lookupName(header[0] & 63);
        this.preprocessing = header[0] >> 5 & 3;
        this.readVarInt(reader, this.origLength);
        if(this.preprocessing == 0) {
            // Names come from the interned string pool, so identity comparison suffices.
            if(this.name == CompressedEntryHeader.stringPool[10] || this.name == CompressedEntryHeader.stringPool[77]) {
                this.readVarInt(reader, this.transformLength);
            }
        }
    }

    byte getFlags() {
        return this.flags;
    }

    void setFlags(byte value) {
        this.flags = value;
    }

    public int getTransformLength() {
        return this.transformLength.value;
    }

    public int getPreprocessingTransformation() {
        return this.preprocessing;
    }

    public String getName() {
        return this.name;
    }

    public int getOrigLength() {
        return this.origLength.value;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int value) {
        this.start = value;
    }

    byte[] getData() {
        return this.data;
    }

    void setData(byte[] value) {
        this.data = value;
    }

    String lookupName(int index) {
        if(index < 63) {
            return CompressedEntryHeader.nameTable[index];
        }
        return "";
    }

    // Reads a base-128 variable-length integer of at most five bytes; fails on a leading 0x80 byte or overflow.
    private boolean readVarInt(BigEndianTiffReader reader, IntHolder result) {
        int accumulator = 0;
        result.value = 0;
        int position = reader.getFile().getFilePointer();
        String[] cachedNames = TextLineList.getState();
        int index = 0;
        while(index < 5) {
            byte[] current = reader.readByteArray(position, 1);
            if(index == 0 && (current[0] & 0xff) == 128) {
                return false;
            }

            if((accumulator & 0xfe000000) != 0) {
                return false;
            }

            accumulator = accumulator << 7 | current[0] & 0x7f;
            if((current[0] & 0x80) == 0) {
                position++;
                result.value = accumulator;
                return true;
            }

            position++;
            index++;
            if(cachedNames == null) {
                break;
            }
        }

        return false;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
