package com.dravomex.dynamicpdf.pageelements.html;

public class IndentProperty extends CssValue {

    private ShorthandValue value;

    public IndentProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    public IndentProperty() {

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
            String keyword = decode(36, toChars(packed.substring(pos, pos + chunkLength)));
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
                if (v.getIndent() < 0.0F) {
                    value = new ShorthandValue(0.0f);
                    if (flag == 0)
                        return;
                }
                // 3em 2em 1pt 20%
                if ((CssUnit.None != v.getElement())) {
                    value = new ShorthandValue(UnitConverter.toPoints(new TargetHolder(v)));
                    if (v.getElement() == CssUnit.Percentage) {
                        value.setLeftEdge(true);
                    }
                    value.setMode(v.getElement());
                    if (flag == 0)
                        return;
                }
                value = new ShorthandValue(v.getIndent());
                value.setRightEdge(true);
                if (flag == 0)
                    return;
            }
            keyword = propValue;
            if (null == keyword)
                return;
            value = new ShorthandValue(0.0f);
            keyword = keyword.toLowerCase();
            if (keyword.equals(options[1])) {
                value = new ShorthandValue(1.0f);
                value.setEnabled(true);
                if (flag == 0)
                    return;
            }

            if (keyword.equals(options[0])) {
                value = new ShorthandValue(1.0f);
                value.setImportant(true);
                if (flag != 0)
                    value.setEnabled(true);
            } else {
                value.setEnabled(true);
            }
            if (flag == 0)
                return;

        }

        value = new ShorthandValue(0.0f);
        value.setEnabled(true);
    }

    public ShorthandValue getValue() {
        return value;
    }

    public void setValue(ShorthandValue value) {
        this.value = value;
    }

    @Override
    public int getHashName2() {
        return 1652275116;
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
                    chars[u] = (char) ((chars[u] ^ t ^ 92));
                    break;
                case 1:
                    chars[u] = (char) ((chars[u] ^ t ^ 19));
                    break;
                case 2:
                    chars[u] = (char) ((chars[u] ^ t ^ 109));
                    break;
                case 3:
                    chars[u] = (char) ((chars[u] ^ t ^ 51));
                    break;
                case 4:
                    chars[u] = (char) ((chars[u] ^ t ^ 30));
                    break;
                case 5:
                    chars[u] = (char) ((chars[u] ^ t ^ 99));
                    break;
                default:
                    chars[u] = (char) ((chars[u] ^ t ^ 2));
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String v) {
        char chars[] = v.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (2 ^ chars[0]);
        return chars;
    }
}
