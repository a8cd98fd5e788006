package com.dravomex.dynamicpdf.xmp;

public class PageSize extends XmpDataType {
    private float width;
    private float height;
    private String unit;

    PageSize() {
    }

    PageSize(float width, float height, String unit) {
        this.width = width;
        this.height = height;
        this.unit = unit;
    }

    public float getWidth() {
        return width;
    }

    void setWidth(float newWidth) {
        width = newWidth;
    }

    public float getHeight() {
        return height;
    }

    void setHeight(float newHeight) {
        height = newHeight;
    }

    public String getUnit() {
        return unit;
    }

    void setUnit(String newUnit) {
        unit = newUnit;
    }

    @Override
    public void draw(XmpWriter xmpWriter) {
        xmpWriter.beginDescription(strings[7], strings[1]);

        xmpWriter.draw(strings[8] + width + strings[6]);
        xmpWriter.draw(strings[3] + height + strings[0]);
        xmpWriter.draw(strings[2] + unit + strings[5]);
        xmpWriter.draw(strings[4]);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u000b';
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(30, decodeChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '+';
        int index2 = -1;
        while (!packed2.isEmpty()) {
            index2++;
            decoded[count++] = decodeString(27, decodeChars(packed2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 82;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char ki;
            switch (i % 7) {
                case 0:
                    ki = 1;
                    break;
                case 1:
                    ki = 52;
                    break;
                case 2:
                    ki = 22;
                    break;
                case 3:
                    ki = 62;
                    break;
                case 4:
                    ki = 127;
                    break;
                case 5:
                    ki = 100;
                    break;
                default:
                    ki = 82;
                    break;
            }
            chars[i] ^= (ki ^ key);
        }
        return new String(chars).intern();
    }
}
