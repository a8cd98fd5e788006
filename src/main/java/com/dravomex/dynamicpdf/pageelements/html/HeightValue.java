package com.dravomex.dynamicpdf.pageelements.html;

public class HeightValue extends CssValue
{
    private SpacingValue length;

    public HeightValue (StyleParser parser)
    {
        parse(parser);
    }

    @Override
    void parse(StyleParser parser)
    {
        String value;
        IndentedElement indentedElement;
        int altMode = StyleBase.getAltMode();

        if (parser.startsWithNumber())
        {

            value = parser.readWordValue().trim();
            indentedElement = parser.parseLength(value);
            length = new SpacingValue(UnitConverter.toPoints(new TargetHolder(indentedElement)));

checkUnit:
            {
                switch (indentedElement.getElement().getValue())
                {
                    case 1:
                        break;
                    case 5:
                    case 7:
                        length.setUnit(indentedElement.getElement());

                        if (altMode != 0)
                        {
                            break;
                        }
                        return;
                    default:
                        break checkUnit;
                }

                length.setHidden(true);
                length.setUnit(indentedElement.getElement());

                if (altMode == 0)
                {
                    return;
                }
            }

            length.setUnit(CssUnit.Points);
        }
        else
        {
            value = parser.readValue();

            length = new SpacingValue( 0f);

            if (value != null)
            {
                value = value.toLowerCase();

checkKeyword:
                {
                    if (value.equals(names[1]))
                    {
                         length.setEnabled( true);

                        if (altMode == 0)
                        {
                            break checkKeyword;
                        }
                    }

                    if (value.equals(names[0]))
                    {
                        length.setImportant( true);

                        if (altMode != 0)
                        {
                            length.setEnabled( true);
                        }
                    }
                    else
                    {
                        length.setEnabled( true);
                    }
                }

                if (altMode == 0)
                {
                    return;
                }
            }

            length.setEnabled( true);
        }
    }

    public SpacingValue getLength()
    {
        return length;
    }

    public void setLength(SpacingValue length)
    {
        this.length = length;
    }

    @Override
    public int getHashName2()
    {
        return 663362251;
    }

    @Override
    StyleBase getRenderer()
    {
        return length;
    }

    private static final String[] names;

    static
    {
        String[] nameSet = new String[2];
        java.util.Arrays.fill(nameSet, "");
        int stored = 0;
        String encoded = "";
        int length = encoded.length();
        char size = '\u0007';
        int index = -1;

        // Each entry is preceded by its length, except the first one.
        while (!encoded.isEmpty())
        {
            index++;
            String name2 = decodeString(26, decodeChars(encoded.substring(index, index + size)));
            nameSet[stored++] = name2;

            if ((index += size) >= length)
            {
                break;
            }
            size = encoded.charAt(index);
        }

        names = nameSet;
    }

    private static char[] decodeChars(String value)
    {
        char[] chars = value.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
