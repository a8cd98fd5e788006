package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

public class AreaGroup extends Group implements IArea, ICoordinate{

    private float width;
    private float height;

    /**
     * Initializes a new instance of the AreaGroup class.
     * @param width The width associated with the new AreaGroup.
     * @param height The height associated with the new AreaGroup.
     */
    public AreaGroup(float width, float height) {
        this.width = width;
        this.height = height;
    }
    /**
     * Gets or sets the horizontal position of the AreaGroup on a page.
     * @return A Float specifying the horizontal position of the area on the page.
     */
    public float getX() {
        return 0.0F;
    }
    /**
     * @param value The horizontal position of the AreaGroup on a page.
     * @throws GeneratorException
     */
    public void setX(float value) { throw new GeneratorException(AreaGroup.strings[1]);}

    /**
     * Gets or sets the vertical position of the AreaGroup on a page.
     * @return A Float specifying the vertical position of the AreaGroup on the page.
     */
    public float getY() {
        return 0.0F;
    }
    /**
     * @param value The vertical position of the AreaGroup on a page.
     * @throws GeneratorException
     */
    public void setY(float value) {
        throw new GeneratorException(AreaGroup.strings[0]);
    }

    /**
     * Gets or sets the width of the AreaGroup on a page.
     * @return A Float specifying the width of the AreaGroup on the page.
     */
    public float getWidth() {
        return this.width;
    }
    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets or sets the height of the AreaGroup on a page.
     * @return A Float specifying the height of the AreaGroup on the page.
     */
    public float getHeight() {
        return this.height;
    }
    public void setHeight(float value) {
        this.height = value;
    }

    private static final String[] strings;
    static {
        // Decodes the class's string table.
        String[] strArr = new String[2];
        java.util.Arrays.fill(strArr, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char k = '!';
        int x = -1;
        while (!encoded.isEmpty()) {
            x++;
            String s = decryptString(120, xorChars(encoded.substring(x, x + k)));
            strArr[count++] = s;
            if ((x += k) >= length)
                break;
            k = encoded.charAt(x);
        }
        strings = strArr;
    }
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char) (chars[0] ^ 125));
        }
        return chars;
    }

    private static String decryptString(int cod, char[] chars)
    {
        for (int i = 0;  i < chars.length;  i++)
        {
            int key;
            switch (i % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 59;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = ((char) (chars[i] ^ (cod ^ key)));
        }
        return new String(chars).intern();
    }
}
