/*
 * Keeps the style of a text run: text, font, a size with its VerticalAlign unit, an underline
 * switch and a color. applyProperty handles two ids, one for size and one for color, and a color
 * text starting with a table prefix is split into components scaled from 0 to 255 down to 0 to 1
 * before Color.parse. The string table used for the default color and this parsing is built once
 * when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

public class HtmlTextStyle extends CssProperties
{
    private boolean underlined = false;
    private String text;
    private Font font;
    private VerticalAlign sizeUnit;
    private float size;
    private Color color;
    private static final String[] strings;

    public HtmlTextStyle()
    {
        this.text = null;
        this.font = null;
        this.sizeUnit = VerticalAlign.None;
        this.size = 0;
        // The default color comes from slot 0 of the static table.
        this.color = Color.parse(strings[0]);
    }

    @Override
    public int[] getPropertyIds()
    {
        // Supplies the id list CssProperties keeps for this kind of style.
        return CssProperties.getReplacedProperties();
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String value)
    {
        this.text = value;
    }

    Font getFont()
    {
        return this.font;
    }

    public void setFont(Font value)
    {
        this.font = value;
    }

    public VerticalAlign getSizeUnit()
    {
        return this.sizeUnit;
    }

    public void setSizeUnit(VerticalAlign value)
    {
        this.sizeUnit = value;
    }

    public float getSize()
    {
        return this.size;
    }

    public void setSize(float value)
    {
        this.size = value;
    }

    boolean isUnderlined()
    {
        return this.underlined;
    }

    void setUnderlined(boolean value)
    {
        this.underlined = value;
    }

    public Color getColor()
    {
        return this.color;
    }

    public void setColor(Color value)
    {
        this.color = value;
    }

    /**
     * Unlike HtmlBlockStyle, the size case stores the unit and the weight together with no unit
     * check. With zero flags the size case stops there; with non-zero flags it falls into the
     * color case and casts the same value to ColorProperty.
     */
    @Override
    public void applyProperty(int id, CssValue value)
    {
        done: {
            int flags = CssProperties.getFlagCode();
            switch (id)
            {
                case 202920309:
                    this.sizeUnit = ((VerticalAlignStyle) value).getValue().getTarget();
                    this.size = ((VerticalAlignStyle) value).getValue().getWeight();
                    if (flags == 0)
                    {
                        break done;
                    }
                case 510035525:
                    // A missing name object leaves the color unchanged.
                    if (((ColorProperty) value).getName() != null)
                    {
                        String colorText = ((ColorProperty) value).getName().getName();
                        if (!strings[2].isEmpty() && colorText.startsWith(strings[2]))
                        {
                            // Takes the text after the first '(' up to but not including its last
                            // character; with '(' at index 3 in a 12-character text that covers
                            // indexes 4 to 10. Components 0 to 2 are read below, so fewer than
                            // three parts throws ArrayIndexOutOfBoundsException.
                            String[] parts = colorText.substring(colorText.indexOf(40) + 1, colorText.length() - 1).split("");
                            float[] components = new float[parts.length];

                            for (int index = 0; index < parts.length; ++index)
                            {
                                // Scales each part to the 0 to 1 range: 255 becomes 1.0 and 51
                                // becomes 0.2. With non-zero flags only the first part is
                                // converted and the rest stay 0.
                                components[index] = Float.parseFloat(parts[index].trim()) / 255.0F;
                                if (flags != 0)
                                {
                                    break;
                                }
                            }

                            // With zero flags this rebuilt color is kept; with non-zero flags the
                            // plain parse below replaces it.
                            this.color = Color.parse(strings[1] + components[0] + "" + components[1] + "" + components[2] + "");
                            if (flags == 0)
                            {
                                break done;
                            }
                        }

                        // Texts without the prefix are parsed whole.
                        this.color = Color.parse(colorText);
                    }
            }
        }

    }

    /**
     * color is not transferred, so the copy gets the constructor's default color rather than this
     * instance's.
     */
    @Override
    public CssProperties copy()
    {
        HtmlTextStyle result = new HtmlTextStyle();
        result.setText(this.getText());
        result.setFont(this.getFont());
        result.setSizeUnit(this.getSizeUnit());
        result.setSize(this.getSize());
        result.setUnderlined(this.isUnderlined());
        return result;
    }

    /**
     * One-character inputs get XOR 108 before decoding; other inputs pass through unchanged.
     */
    private static char[] charsOf(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 108);
        }

        return chars;
    }

    // XORs each character with the seed and a key that repeats every seven characters.
    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;

        for (int index = 0; length > index; ++index)
        {
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 28;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 108;
            }

            // The mask is seed ^ key; for seed 78 and the first key 96 it is 46.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        // Interned, so equal table entries share one String instance.
        return (new String(chars)).intern();
    }

    // Builds the string table from length-prefixed encoded parts.
    static
    {
        // Three slots, each starting as an empty string so none stays null if the loop does not
        // reach it.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first part; each later length is read from the char just after the
        // previous part, which the pre-increment then steps over.
        char partLength = 5;
        int offset = -1;

        while (!packed.isEmpty())
        {
            ++offset;
            decoded[count++] = decode(78, charsOf(packed.substring(offset, offset + partLength)));
            // Stops once the offset reaches or passes the end of the packed text.
            if ((offset += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(offset);
        }

        // The table is assigned only after the loop finishes, before any instance reads slot 0.
        strings = decoded;
    }
}
