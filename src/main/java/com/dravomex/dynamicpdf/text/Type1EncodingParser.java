/*
 * Parses token-based font data into three integer header values and a table of widths per char
 * code. The constructor runs parseHeader at once, so the getters hold final values as soon as the
 * object exists. parseHeader reads the data line by line until it meets the token that opens the
 * width section. It then hands over to parseEncoding, which reads entries separated by ';' until
 * an end token or the announced entry count is reached.
 */
package com.dravomex.dynamicpdf.text;

class Type1EncodingParser extends Type1Lexer {
    private int[] widths;
    private int startOffset;
    private int endOffset;
    private int count;
    private byte[] sourceData;
    private final Type1Font font;

    Type1EncodingParser(Type1Font font, byte[] data, byte[] sourceData) {
        super(font, data);
        this.font = font;
        // Indexed by char code 0..255; codes outside that range are ignored, and codes never seen
        // keep width 0.
        this.widths = new int[256];
        this.sourceData = sourceData;
        parseHeader();
    }

    // Tokens are compared by the hash that readToken returns.
    private void parseHeader() {
        int token = readToken();
        while (hasMore()) {
            switch (token) {
                // Each recognised header token is followed by its integer value, while an unknown
                // token has the rest of its line skipped.
                case 52525073:
                    this.startOffset = readInt();
                    if (!Encoder.alternateFlow) {
                        break;
                    }
                    // fall through
                case 70087063:
                    this.count = readInt();
                    if (!Encoder.alternateFlow) {
                        break;
                    }
                    // fall through
                case 30175260:
                    this.endOffset = readInt();
                    if (!Encoder.alternateFlow) {
                        break;
                    }
                    // fall through
                case 899885673:
                    // The int after this token caps how many width entries parseEncoding accepts,
                    // and header parsing ends for good once it returns.
                    parseEncoding(readInt());
                    return;
                default:
                    skipLine();
                    break;
            }
            token = readToken();
            if (Encoder.alternateFlow) {
                return;
            }
        }
    }

    private void parseEncoding(int limit) {
        int token = readToken();
        int entries = 0;
        // The value -1 means no code has been seen yet, so a width that comes before any code is
        // not stored, though it still counts as an entry.
        int code = -1;
        while (token != 616038767 && entries < limit) {
            switch (token) {
                case 3:
                    code = readInt();
                    if (!Encoder.alternateFlow) {
                        break;
                    }
                    // fall through
                case 1496:
                    if (code >= 0 && code < this.widths.length) {
                        this.widths[code] = readInt();
                    }
                    // Only width tokens count toward limit; code tokens and other tokens never use
                    // up the cap.
                    entries++;
                    break;
                default:
                    break;
            }
            // Every token, matched or not, is followed by a move past the next ';' and the
            // whitespace after it, so each pass consumes one entry.
            skipEntry();
            token = readToken();
            if (Encoder.alternateFlow) {
                break;
            }
        }
    }

    private void skipLine() {
        // Stops at a line feed or carriage return (bytes 10 and 13), and skipWhitespace then moves
        // past the line break.
        while (hasMore() && peek() != (byte) 10 && peek() != (byte) 13) {
            setPosition(getPosition() + 1);
            if (Encoder.alternateFlow) {
                break;
            }
        }
        skipWhitespace();
    }

    private void skipEntry() {
        while (hasMore() && peek() != (byte) 59) {
            setPosition(getPosition() + 1);
            if (Encoder.alternateFlow) {
                break;
            }
        }
        if (hasMore() && peek() == (byte) 59) {
            setPosition(getPosition() + 1);
        }
        while (hasMore() && Type1Font.toUnsigned(this.font, peek()) < 33) {
            setPosition(getPosition() + 1);
            if (Encoder.alternateFlow) {
                return;
            }
        }
    }

    int[] getWidths() {
        return this.widths;
    }

    int getStartOffset() {
        return this.startOffset;
    }

    int getEndOffset() {
        return this.endOffset;
    }

    int getCount() {
        return this.count;
    }
}
