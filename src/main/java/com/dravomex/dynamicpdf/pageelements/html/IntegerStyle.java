/*
 * Parses an integer-valued property into an IndexedFlagHolder, which getValue and getRenderer
 * return; the parser constructor runs parse at once, and each path through parse stores a holder
 * before it returns. A token starting with a number is tested against two regular expressions from
 * the keyword table and yields either 0 or the parsed integer. Other text is lowercased and
 * compared with two keywords that set the holder's flag or its important marker.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.regex.Pattern;

public class IntegerStyle extends CssValue {
    private IndexedFlagHolder value;
    private static final String[] keywords;

    // Pattern and keyword table, decoded at class initialisation.
    static {
        // All four slots start as empty strings; count carries on across both loops, so the second
        // packed string fills the slots after the first one's.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\f';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String part = decode(44, mask(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        String packedTail = "";
        int tailLength = "".length();
        char tailPartLength = '\f';
        int tailPos = -1;
        while (!packedTail.isEmpty()) {
            tailPos++;
            String part = decode(107, mask(packedTail.substring(tailPos, tailPos + tailPartLength)));
            decoded[count++] = part;
            if ((tailPos += tailPartLength) >= tailLength) {
                break;
            }
            tailPartLength = packedTail.charAt(tailPos);
        }
        keywords = decoded;
    }
    
    public IntegerStyle(StyleParser parser) {
        super();
        this.parse(parser);
    }

    public IndexedFlagHolder getValue() {
        return this.value;
    }
    
    /**
     * Return the hash identifying the CSS property.
     */
    @Override
    public int getHashName2() {
        return 898954496;
    }

    @Override
    StyleBase getRenderer() {
        return this.value;
    }
    
    @Override
    void parse(StyleParser parser) {
        String lvalue;
        // True whenever the global mode is nonzero, because getAltMode returns 0 then; in that
        // case each branch returns once it has stored a holder.
        boolean lflag = StyleBase.getAltMode() == 0;
        int number = 0;
        if (parser.startsWithNumber()) {
            lvalue = parser.readWordValue();
            lvalue = lvalue.trim();
            // keywords[0] is used as a regular expression, and find() accepts a match anywhere in
            // the trimmed token; a hit stores 0.
            if (Pattern.compile(IntegerStyle.keywords[0]).matcher(lvalue).find()) {
                this.value = new IndexedFlagHolder(0);
                if (lflag) {
                    return;
                }
            }
            // A token matching keywords[2] is read as a decimal int: "12" gives 12 and "-3" gives
            // -3, while "3.5" makes parseInt throw and leaves number at 0.
            if (Pattern.compile(IntegerStyle.keywords[2]).matcher(lvalue).find()) {
                try {
                    number = Integer.parseInt(lvalue);
                } catch (NumberFormatException ignored) {
                    // values outside the int range stay 0
                }
                this.value = new IndexedFlagHolder(number);
                if (lflag) {
                    return;
                }
            }
            this.value = new IndexedFlagHolder(0);
            if (lflag) {
                return;
            }
        }
        // Non-numeric path: the holder starts at 0 and the lowercased word decides which marker is
        // set.
        lvalue = parser.readValue();
        this.value = new IndexedFlagHolder(0);
        if (lvalue != null) {
            String lname = lvalue.toLowerCase();
            try {
                checked: {
                    // keywords[3] sets the flag, keywords[1] sets the important marker instead,
                    // and any other word also sets the flag.
                    if (lname.equals(IntegerStyle.keywords[3])) {
                        this.value.setFlag(true);
                        if (lflag) {
                            break checked;
                        }
                    }
                    if (lname.equals(IntegerStyle.keywords[1])) {
                        this.value.setImportant(true);
                        if (lflag) {
                            break checked;
                        }
                    }
                    this.value.setFlag(true);
                }
            } catch (NumberFormatException ex) {
                throw wrapError(ex);
            }
            if (lflag) {
                return;
            }
        }
        // Reached when readValue returns null, so the holder keeps 0 with its flag set.
        this.value.setFlag(true);
    }
    
    private static NumberFormatException wrapError(NumberFormatException ex) {
        return ex;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key combined with one of seven fixed values chosen by position
     * modulo 7; the result is interned, so equal keywords share one String.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 120;
                    break;
                case 1:
                    k = 62;
                    break;
                case 2:
                    k = 29;
                    break;
                case 3:
                    k = 88;
                    break;
                case 4:
                    k = 84;
                    break;
                case 5:
                    k = 79;
                    break;
                default:
                    k = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
        }
        return new String(chars).intern();
    }
    
}
