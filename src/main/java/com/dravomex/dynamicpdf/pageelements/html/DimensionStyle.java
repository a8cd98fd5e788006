package com.dravomex.dynamicpdf.pageelements.html;

public class DimensionStyle extends CssValue {
    private TableCellStyle value;
    private static final String[] keywords;

    // Keyword table, decoded at class initialisation.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0004';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String part = decode(111, mask(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keywords = decoded;
    }
    
    public DimensionStyle(StyleParser parser) {
        super();
        this.parse(parser);
    }
    
    @Override
    void parse(StyleParser parser) {
        boolean uiFlag = StyleBase.getGlobalMode() != 0;
        String lname;
        if (parser.startsWithNumber()) {
            String lvalue = parser.readWordValue();
            lvalue = lvalue.trim();
            IndentedElement parsed = parser.parseLength(lvalue);
            this.value = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(parsed)));
            this.value.setAlignment(parsed.getElement());
            if (parsed.getElement() == CssUnit.Percentage) {
                this.value.setVisible(true);
            }
        } else {
            lname = parser.readValue();
            this.value = new TableCellStyle(0);
            if (lname != null) {
                lname = lname.toLowerCase();
                checked: {
                    if (lname.equals(keywords[1])) {
                        this.value.setImportant(true);
                        if (uiFlag) {
                            break checked;
                        }
                    }
                    if (lname.equals(keywords[0])) {
                        this.value.setCollapsed(true);
                        if (!uiFlag) {
                            this.value.setCollapsed(true);
                        }
                    }
                    else {
                        this.value.setCollapsed(true);
                    }
                }
                if (uiFlag) {
                    return;
                }
            }
            this.value.setCollapsed(true);
        }
    }
    
    public TableCellStyle getValue() {
        return value;
    }
    
    @Override
    public int getHashName2() {
        return 136794;
    }
    
    @Override
    StyleBase getRenderer() {
        return this.value;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 72;
                    break;
                case 1:
                    k = 84;
                    break;
                case 2:
                    k = 36;
                    break;
                case 3:
                    k = 36;
                    break;
                case 4:
                    k = 109;
                    break;
                case 5:
                    k = 19;
                    break;
                default:
                    k = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
        }
        return new String(chars).intern();
    }
}
