package com.dravomex.dynamicpdf.pageelements.html;

public class LengthProperty extends CssValue {

    private BorderSpec m_d;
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
            String keyword = decode(33, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = keyword;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        options = decoded;
    }

    public LengthProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {
        int i = StyleBase.getGlobalMode();
        String l;
        String g;
        if (styleParser.startsWithDigit()) {
            g = styleParser.readWordValue();
            g = g.trim();
            IndentedElement lengthValue = styleParser.parseLength(g);
            float lengthPts = UnitConverter.toPoints(new TargetHolder(lengthValue));
            m_d = new BorderSpec(lengthPts);
        } else {
            l = styleParser.readValue();
            m_d = new BorderSpec(0.0f);
            if (l != null) {
                l = l.toLowerCase();
                if (l.equals(options[1])) {
                    m_d.setFlag(true);
                    if (i != 0)
                        return;
                }
                if (l.equals(options[0])) {
                    m_d.setImportant(true);
                    if (i == 0)
                        m_d.setFlag(true);
                } else {
                    m_d.setFlag(true);
                }
                if (i != 0)
                    return;
            }
            m_d.setFlag(true);
        }

    }

    /**
     * @return Returns the value.
     */
    public BorderSpec getValue() {
        return m_d;
    }

    @Override
    public int getHashName2() {
        return 1688661191;
    }

    @Override
    StyleBase getRenderer() {
        return m_d;
    }

    /**
     * Decodes a masked string.
     */
    private static String decode(int t, char chars[]) {
        int m = chars.length;
        for (int u = 0; m > u; u++) {
            switch (u % 7) {
                case 0:
                    chars[u] = (char) ((chars[u] ^ t ^ 95));
                    break;
                case 1:
                    chars[u] = (char) ((chars[u] ^ t ^ 114));
                    break;
                case 2:
                    chars[u] = (char) ((chars[u] ^ t ^ 93));
                    break;
                case 3:
                    chars[u] = (char) ((chars[u] ^ t ^ 65));
                    break;
                case 4:
                    chars[u] = (char) ((chars[u] ^ t ^ 41));
                    break;
                case 5:
                    chars[u] = (char) ((chars[u] ^ t ^ 108));
                    break;
                default:
                    chars[u] = (char) ((chars[u] ^ t ^ 73));
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String v) {
        char chars[] = v.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (73 ^ chars[0]);
        return chars;
    }
}
