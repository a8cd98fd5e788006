package com.dravomex.dynamicpdf.pageelements.html;

public class AutoLengthStyle extends CssValue {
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
            String part = decode(21, mask(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keywords = decoded;
    }
    
    public AutoLengthStyle() {
        super();
    }
    
    public AutoLengthStyle(StyleParser parser) {
        super();
        this.parse(parser);
    }
    
    @Override
    void parse(StyleParser parser) {
        String lvalue = null;
        boolean lflag = StyleBase.getAltMode() == 0;
        lvalue = parser.readWordValue();
        if (lvalue != null) {
            lvalue = lvalue.trim();
            if (Character.isDigit(lvalue.charAt(0)) || lvalue.charAt(0) == '+' || lvalue.charAt(0) == '-') {
                IndentedElement parsed = parser.parseLength(lvalue);
                this.value = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(parsed)));
                switch (parsed.getElement().getValue()) {
                    case 5:
                    case 7:
                            this.value.setAlignment(parsed.getElement());
                            if (lflag) {
                                return;
                            }
                    case 1:
                        this.value.setVisible(true);
                        this.value.setAlignment(parsed.getElement());
                        if (lflag) {
                            return;
                        }
                    default:
                            this.value.setAlignment(CssUnit.Points);
                }
                if (lflag) {
                    return;
                }
            }
            lvalue = lvalue.toLowerCase();
            if (lvalue.equals(keywords[0])) {
                this.value = new TableCellStyle(0);
                this.value.setCollapsed(true);
                if (lflag) {
                    return;
                }
            }
            if (lvalue.equals(keywords[1])) {
                this.value = new TableCellStyle(0);
                this.value.setImportant(true);
            }
        }
    }
    
    public TableCellStyle getValue3() {
        return value;
    }
    
    public void setValue(TableCellStyle value) {
        this.value = value;
    }
    
    @Override
    public int getHashName2() {
        return 795562982;
    }
    
    @Override
    StyleBase getRenderer() {
        return this.value;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 40;
                    break;
                case 1:
                    k = 74;
                    break;
                case 2:
                    k = 32;
                    break;
                case 3:
                    k = 37;
                    break;
                case 4:
                    k = 42;
                    break;
                case 5:
                    k = 126;
                    break;
                default:
                    k = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
        }
        return new String(chars).intern();
    }
}
