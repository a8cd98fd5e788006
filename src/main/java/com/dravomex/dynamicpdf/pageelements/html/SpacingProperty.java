package com.dravomex.dynamicpdf.pageelements.html;

public class SpacingProperty extends CssValue {

    private HtmlListNode value;

    public SpacingProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {
        int flag = StyleBase.getAltMode();
        String l;
        IndentedElement lengthValue;
        if (styleParser.startsWithNumber()) {
            lengthValue = styleParser.parseLength(styleParser.readWordValue().trim());
            float spacing = UnitConverter.toPoints(new TargetHolder(lengthValue));
            value = new HtmlListNode(spacing);
            value.setOwner(lengthValue.getElement());
        } else {
            l = styleParser.readValue();
            value = new HtmlListNode(0.0f);

            if (l != null) {
                l = l.toLowerCase();
                if (l.equals(options[0])) {
                    value.setImportant(true);
                    if (flag == 0)
                        return;
                }
                if (l.equals(options[1])) {
                    value.setOrdered(true);
                    if (flag != 0)
                        value.setOrdered(true);
                } else {
                    value.setOrdered(true);
                }
                if (flag == 0)
                    return;
            }
            value.setOrdered(true);
        }
    }

    public HtmlListNode getValue() {
        return value;
    }

     @Override
    public int getHashName2() {
        return 587060291;
    }

    @Override
    StyleBase getRenderer() {
        return value;
    }

    /**
     * Decodes a masked string.
     */
    private static String decode(int t, char chars[]) {
        int m = chars.length;
        for (int u = 0; m > u; u++) {
            switch (u % 7) {
                case 0:
                    chars[u] = (char) ((chars[u] ^ t ^ 62));
                    break;
                case 1:
                    chars[u] = (char) ((chars[u] ^ t ^ 63));
                    break;
                case 2:
                    chars[u] = (char) ((chars[u] ^ t ^ 31));
                    break;
                case 3:
                    chars[u] = (char) ((chars[u] ^ t ^ 84));
                    break;
                case 4:
                    chars[u] = (char) ((chars[u] ^ t ^ 120));
                    break;
                case 5:
                    chars[u] = (char) ((chars[u] ^ t ^ 113));
                    break;
                default:
                    chars[u] = (char) ((chars[u] ^ t ^ 102));
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String v) {
        char chars[] = v.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (102 ^ chars[0]);
        return chars;
    }

    private static final String[] options;

    // Unpacks the masked keyword table.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String keyword = decode(37, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = keyword;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        options = decoded;
    }
}
