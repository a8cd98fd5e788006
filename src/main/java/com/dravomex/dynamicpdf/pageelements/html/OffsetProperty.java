package com.dravomex.dynamicpdf.pageelements.html;

public class OffsetProperty extends CssValue {

    private TableCellStyle value;

    public OffsetProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    public OffsetProperty() {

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
            String keyword = decode(21, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = keyword;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        options = decoded;
    }

    @Override
    void parse(StyleParser styleParser) {
        int flag = StyleBase.getAltMode();

        String propValue = styleParser.readWordValue();
        String keyword;

        if (null != propValue) {
            propValue = propValue.trim();
            if ((Character.isDigit(propValue.charAt(0))) || (propValue.charAt(0) == '+') || (propValue.charAt(0) == '-')) {

                IndentedElement v = styleParser.parseLength(propValue);
                value = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(v)));
                switch (v.getElement().getValue()) {
                    case 5:
                    case 7:
                        value.setAlignment(v.getElement());
                        if (flag == 0)
                            break;
                    case 1:
                        value.setVisible(true);
                        value.setAlignment(v.getElement());
                        if (flag == 0)
                            break;
                    default:
                        value.setAlignment(CssUnit.Points);
                }

                if (flag == 0)
                    return;
            }


            keyword = propValue.toLowerCase();
            if (keyword.equals(options[1])) {
                value = new TableCellStyle(0.0f);
                value.setCollapsed(true);
                if (flag == 0)
                    return;
            }

            if (keyword.equals(options[0])) {
                value = new TableCellStyle(0.0f);
                value.setImportant(true);
            }

        }
    }

    public TableCellStyle getValue() {
        return value;
    }

    public void setValue(TableCellStyle value) {
        this.value = value;
    }

    @Override
    public int getHashName2() {
        return 791474715;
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
                    chars[u] = (char) ((chars[u] ^ t ^ 86));
                    break;
                case 1:
                    chars[u] = (char) ((chars[u] ^ t ^ 106));
                    break;
                case 2:
                    chars[u] = (char) ((chars[u] ^ t ^ 9));
                    break;
                case 3:
                    chars[u] = (char) ((chars[u] ^ t ^ 115));
                    break;
                case 4:
                    chars[u] = (char) ((chars[u] ^ t ^ 84));
                    break;
                case 5:
                    chars[u] = (char) ((chars[u] ^ t ^ 50));
                    break;
                default:
                    chars[u] = (char) ((chars[u] ^ t ^ 107));
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String v) {
        char chars[] = v.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (107 ^ chars[0]);
        return chars;
    }
}
