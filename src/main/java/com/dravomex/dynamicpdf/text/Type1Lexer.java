/*
 * Provides a byte cursor over font data with tokenizing and number reading for subclasses such as
 * Type1EncodingParser. Each read starts at position and advances past what it consumed. It then
 * skips any following bytes whose toUnsigned value is 32 or less, so consecutive calls line up on
 * the next token. Tokens are not returned as text but folded into an int hash that callers compare
 * against constants. readFloat, readInt and peek index data[position] without a bounds check, so
 * callers must test hasMore first.
 */
package com.dravomex.dynamicpdf.text;

abstract class Type1Lexer {
    private final Type1Font font;
    private byte[] data;
    private int position;

    Type1Lexer(Type1Font font, byte[] data) {
        this.font = font;
        this.data = data;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getPosition() {
        return this.position;
    }

    byte[] getData() {
        return this.data;
    }

    boolean hasMore() {
        return this.position < this.data.length;
    }

    // Reads a token up to a delimiter and folds its characters into an int hash.
    int readToken() {
        int hash = 0;
        int chunk = 0;
        int count = 0;
        // Delimiters are bytes whose toUnsigned value is 32 or less and the bytes ( / < > [ ] { }.
        // A token that starts on a bracket or slash yields 0 and leaves position unchanged.
        while (this.position < this.data.length && Type1Font.toUnsigned(this.font, this.data[this.position]) > 32 && this.data[this.position] != 40 && this.data[this.position] != 47 && this.data[this.position] != 60 && this.data[this.position] != 62 && this.data[this.position] != 91 && this.data[this.position] != 93 && this.data[this.position] != 123 && this.data[this.position] != 125) {
            // Each char adds its low 6 bits, and every fifth char the 30-bit chunk is XORed into
            // hash and restarted. Example: ASCII "ab" (97, 98) gives (33 << 6) | 34 = 2146.
            chunk = (chunk << 6) | (Type1Font.toUnsigned(this.font, this.data[this.position]) % 64);
            if (count % 5 == 4) {
                hash ^= chunk;
                chunk = 0;
            }
            this.position++;
            count++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        // A partly filled last chunk is folded in here. When count is a multiple of 5, the last
        // chunk was already folded and reset inside the loop.
        if (count % 5 != 0) {
            hash ^= chunk;
        }
        skipWhitespace();
        return hash;
    }

    void skipWhitespace() {
        while (this.position < this.data.length && Type1Font.toUnsigned(this.font, this.data[this.position]) <= 32) {
            this.position++;
            if (Encoder.alternateFlow) {
                return;
            }
        }
    }

    float readFloat() {
        boolean negative;
        float f = 0.0f;
        // Only '-' makes the result negative, while a leading '+' is simply skipped.
        switch (this.data[this.position]) {
            case '-':
                negative = true;
                break;
            default:
                negative = false;
                break;
        }
        switch (this.data[this.position]) {
            case '+':
            case '-':
                this.position++;
                break;
            default:
                break;
        }
        while (this.position < this.data.length && this.data[this.position] == 48) {
            this.position++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        while (this.position < this.data.length && isDigit(this.data[this.position])) {
            f = f * 10.0f + Type1Font.toUnsigned(this.font, this.data[this.position]) - 48.0f;
            this.position++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        if (this.position < this.data.length && this.data[this.position] == 46) {
            this.position++;
            // Each fraction digit weighs a tenth of the one before, so "12.5" gives 12 + 0.1 × 5 =
            // 12.5. No exponent is read.
            float f2 = 0.1f;
            do {
                if (this.position >= this.data.length || !isDigit(this.data[this.position])) {
                    break;
                }
                f += f2 * ((float) (Type1Font.toUnsigned(this.font, this.data[this.position]) - 48));
                f2 /= 10.0f;
                this.position++;
            } while (!Encoder.alternateFlow);
        }
        skipWhitespace();
        return negative ? -f : f;
    }

    int readInt() {
        boolean negative = false;
        int i = 0;
        // A leading '-' or '+' is consumed before the digits are read, while a leading '.' skips
        // the whole number and returns 0.
        if (isSignOrDot(this.data[this.position])) {
            switch (this.data[this.position++]) {
                case '-':
                    negative = true;
                    if (!Encoder.alternateFlow) {
                        break;
                    }
                    // fall through
                case '.':
                    while (this.position < this.data.length && isNumberChar(this.data[this.position])) {
                        this.position++;
                        if (Encoder.alternateFlow) {
                            break;
                        }
                    }
                    return 0;
                default:
                    break;
            }
        }
        while (this.position < this.data.length && this.data[this.position] == 48) {
            this.position++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        while (this.position < this.data.length && isDigit(this.data[this.position])) {
            // There is no overflow check, so a value past the int range wraps.
            int next = ((i * 10) + Type1Font.toUnsigned(this.font, this.data[this.position])) - 48;
            this.position++;
            i = next;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        // Trailing digits, signs or dots are consumed without effect, so "12.75" reads as 12 and
        // "-0042" reads as -42.
        while (this.position < this.data.length && isNumberChar(this.data[this.position])) {
            this.position++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        skipWhitespace();
        return negative ? -i : i;
    }

    private boolean isDigit(byte b) {
        int value = Type1Font.toUnsigned(this.font, b);
        return value >= 48 && value <= 57;
    }

    private boolean isSignOrDot(byte b) {
        int value = Type1Font.toUnsigned(this.font, b);
        return value == 43 || value == 45 || value == 46;
    }

    private boolean isNumberChar(byte b) {
        return isDigit(b) || isSignOrDot(b);
    }

    byte peek() {
        return this.data[this.position];
    }
}
