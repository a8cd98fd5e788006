package com.dravomex.dynamicpdf.pageelements.html;

public class DimensionProperty extends CssValue {

    private TableCellStyle value;

    public DimensionProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {
        int i = StyleBase.getGlobalMode();

        String l;
        IndentedElement lengthValue;
        if (styleParser.startsWithNumber()) {
            lengthValue = styleParser.parseLength(styleParser.readWordValue().trim());
            value = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(lengthValue)));
            value.setAlignment(lengthValue.getElement());
            if (lengthValue.getElement() == CssUnit.Percentage) {
                value.setVisible(true);
            }
        } else {
            l = styleParser.readValue();

            value = new TableCellStyle(0.0f);
            if (l != null) {
                l = l.toLowerCase();
                if (l.equals(options[1])) {
                    value.setImportant(true);
                    if (i != 0)
                        return;
                }

                if (l.equals(options[0])) {
                    value.setCollapsed(true);
                    if (i == 0)
                        value.setCollapsed(true);
                } else {
                    value.setCollapsed(true);
                }
                if (i != 0)
                    return;

            }
            value.setCollapsed(true);
        }
    }

    public TableCellStyle getValue() {
        return value;
    }

    @Override
    public int getHashName2() {
        return 7021096;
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
                    chars[u] = (char) ((chars[u] ^ t ^ 91));
                    break;
                case 1:
                    chars[u] = (char) ((chars[u] ^ t ^ 23));
                    break;
                case 2:
                    chars[u] = (char) ((chars[u] ^ t ^ 74));
                    break;
                case 3:
                    chars[u] = (char) ((chars[u] ^ t ^ 66));
                    break;
                case 4:
                    chars[u] = (char) ((chars[u] ^ t ^ 75));
                    break;
                case 5:
                    chars[u] = (char) ((chars[u] ^ t ^ 109));
                    break;
                default:
                    chars[u] = (char) ((chars[u] ^ t ^ 38));
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String v) {
        char chars[] = v.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (38 ^ chars[0]);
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
        char chunkLength = '\u0004';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String keyword = decode(109, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = keyword;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        options = decoded;
    }
}
