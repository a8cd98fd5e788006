package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class Type1FontParser extends Type1Scanner
{
    private String fontName;
    private int length1;
    private int length3;
    private int length4;
    private int length2;
    private int subrCount;
    private int charStringCount;
    private float fontScale;
    private int encryptedStart = -1;
    private int encryptedLength = -1;
    final Type1Font font3;

    Type1FontParser(final Type1Font font3, final byte[] data) throws Exception {
        super(font3, data);
        this.font3 = font3;
        this.parse();
    }
    
    String getFontName() {
        return this.fontName;
    }
    
    int getLength1() {
        return this.length1;
    }
    
    int getLength3() {
        return this.length3;
    }
    
    int getLength4() {
        return this.length4;
    }
    
    int getLength2() {
        return this.length2;
    }
    
    float getFontScale() {
        return this.fontScale;
    }
    
    int getEncryptedStart() {
        return this.encryptedStart;
    }
    
    int getEncryptedLength() {
        return this.encryptedLength;
    }
    
    private void parse() throws Exception {
        final String[] strings = TextLineList.getState();
        // skip ahead to the first '%'
        while (this.hasMore() && this.peek() != 37) {
            this.setPos(this.getPos() + 1);
            if (strings == null) {
                break;
            }
        }
        while (this.hasMore()) {
            if (this.encryptedStart != -1) {
                break;
            }
            // each case falls through to the next one when the state array is null
            switch (this.peek()) {
                case 47: // '/'
                    switch (this.readNextToken()) {
                        case 113047147: {
                            this.setPos(this.getPos() + 1);
                            final int pos = this.getPos();
                            // read up to whitespace or a delimiter
                            while (this.hasMore() && Type1Font.toUnsigned(this.font3, this.peek()) > 32) {
                                if (this.peek() != 40 && this.peek() != 60 && this.peek() != 91 && this.peek() != 123 && this.peek() != 47 && this.peek() != 37) {
                                    this.setPos(this.getPos() + 1);
                                    if (strings != null) {
                                        continue;
                                    }
                                }
                                break;
                            }
                            try {
                                this.fontName = new String(this.getData(), pos, this.getPos() - pos, Type1FontParser.strings[0]);
                            }
                            catch (UnsupportedEncodingException ex) {
                                throw new GeneratorException(Type1FontParser.strings[1] + ex);
                            }
                            this.skipWhitespace();
                            if (strings != null) {
                                break;
                            }
                        }
                        case 382875365:
                            this.subrCount = this.readInt();
                            if (strings != null) {
                                break;
                            }
                        case 297322043:
                            this.charStringCount = this.readInt();
                            if (strings != null) {
                                break;
                            }
                        case 718598880:
                            this.fontScale = this.readFloat();
                            if (strings != null) {
                                break;
                            }
                        case 113166074:
                            this.setPos(this.getPos() + 1);
                            this.skipWhitespace();
                            this.length1 = this.readInt();
                            this.length2 = this.readInt();
                            this.length3 = this.readInt();
                            this.length4 = this.readInt();
                            this.setPos(this.getPos() + 1);
                            break;
                        default:
                            break;
                    }
                    if (strings != null) {
                        break;
                    }
                case 37: // '%'
                    this.skipLine();
                    if (strings != null) {
                        break;
                    }
                case 40: // '('
                    this.skipString();
                    if (strings != null) {
                        break;
                    }
                case 101: // 'e', checks for "eexec"
                    if (this.getData()[this.getPos() + 1] == 101
                            && this.getData()[this.getPos() + 2] == 120
                            && this.getData()[this.getPos() + 3] == 101
                            && this.getData()[this.getPos() + 4] == 99) {
                        this.setPos(this.getPos() + 5);
                        if (this.peek() == 13) {
                            this.setPos(this.getPos() + 1);
                        }
                        if (this.peek() == 10) {
                            this.setPos(this.getPos() + 1);
                        }
                        this.encryptedStart = this.getPos();
                        if (strings != null) {
                            break;
                        }
                    }
                default:
                    this.setPos(this.getPos() + 1);
            }
            if (strings == null) {
                break;
            }
        }
        // walk back from the end until 512 '0' characters have been seen
        this.setPos(this.getData().length - 11);
        int zeroCount = 0;
        while (this.getPos() > this.getData().length - 1040) {
            if (this.peek() == 48) {
                ++zeroCount;
            }
            if (zeroCount == 512) {
                this.encryptedLength = this.getPos() - this.encryptedStart;
                if (strings != null) {
                    return;
                }
            }
            this.setPos(this.getPos() - 1);
            if (strings == null) {
                return;
            }
        }
    }
    
    private void skipLine() throws Exception {
        final String[] strings = TextLineList.getState();
        while (this.hasMore() && this.peek() != 10 && this.peek() != 13) {
            this.setPos(this.getPos() + 1);
            if (strings == null) {
                break;
            }
        }
        this.skipWhitespace();
    }
    
    int readNextToken() {
        this.setPos(this.getPos() + 1);
        return this.readEncodedInt();
    }
    
    private void skipString() throws Exception {
        final String[] strings = TextLineList.getState();
        skip: {
            if (this.peek() == 40) {
                // parenthesized string, nested parentheses unless escaped
                int depth = 1;
                this.setPos(this.getPos() + 1);
                while (this.hasMore() && depth > 0) {
                    if (this.peek() == 40 && this.getData()[this.getPos() - 1] != 92) {
                        ++depth;
                    }
                    else if (this.peek() == 41 && this.getData()[this.getPos() - 1] != 92) {
                        --depth;
                    }
                    this.setPos(this.getPos() + 1);
                    if (strings == null) {
                        break;
                    }
                }
                if (strings != null) {
                    break skip;
                }
            }
            while (this.hasMore()) {
                if (this.peek() == 62) {
                    break;
                }
                this.setPos(this.getPos() + 1);
                if (strings == null) {
                    break;
                }
            }
        }
        this.setPos(this.getPos() + 1);
        this.skipWhitespace();
    }

    private static char[] toCharArrayWithXor(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 's';
                    break;
                }
                case 1: {
                    mask = 'J';
                    break;
                }
                case 2: {
                    mask = 'N';
                    break;
                }
                case 3: {
                    mask = ' ';
                    break;
                }
                case 4: {
                    mask = 'A';
                    break;
                }
                case 5: {
                    mask = 'U';
                    break;
                }
                default: {
                    mask = 12;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        final String[] result = new String[2];
        java.util.Arrays.fill(result, "");
        int index = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (!encoded.isEmpty()) {
            pos++;
            final String decoded = decodeString(3, toCharArrayWithXor(encoded.substring(pos, pos + chunkLength)));
            result[index++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = result;
    }
}
