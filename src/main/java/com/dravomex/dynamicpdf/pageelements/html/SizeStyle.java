package com.dravomex.dynamicpdf.pageelements.html;

public class SizeStyle extends CssValue {
    private HtmlListNode value;
    private static final String[] keywords;

    // Keyword table, decoded at class initialisation.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0007';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            String part = decode(72, mask(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keywords = decoded;
    }
    
    public SizeStyle(StyleParser parser) {
        super();
        this.parse(parser);
    }
    
    @Override
    void parse(StyleParser parser) {
        boolean uiFlag = StyleBase.getGlobalMode() != 0;
        if (parser.startsWithNumber()) {
            String lvalue = parser.readWordValue();
            lvalue = lvalue.trim();
            IndentedElement parsed = parser.parseLength(lvalue);
            this.value = new HtmlListNode(UnitConverter.toPoints(new TargetHolder(parsed)));
            this.value.setOwner(parsed.getElement());
        } else {
            String lval;
            lval = parser.readValue();
            this.value = new HtmlListNode(0);
            if (lval != null) {
                String lname = lval.toLowerCase();
                checked: {
                    if (lname.equals(keywords[0])) {
                        this.value.setImportant(true);
                        if (uiFlag) {
                            break checked;
                        }
                    }
                    if (lname.equals(keywords[1])) {
                        this.value.setMarker(true);
                        if (!uiFlag) {
                            this.value.setMarker(true);
                        }
                    } else {
                        this.value.setMarker(true);
                    }
                }
                if (uiFlag) {
                    return;
                }
            }
            this.value.setMarker(true);
        }
    }
    
    public HtmlListNode getValue() {
        return this.value;
    }
    
    @Override
    public int getHashName2() {
        return 587060291;
    }
    
    @Override
    StyleBase getRenderer() {
        return this.value;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 53;
                    break;
                case 1:
                    k = 101;
                    break;
                case 2:
                    k = 123;
                    break;
                case 3:
                    k = 60;
                    break;
                case 4:
                    k = 10;
                    break;
                case 5:
                    k = 125;
                    break;
                default:
                    k = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
        }
        return new String(chars).intern();
    }
}
