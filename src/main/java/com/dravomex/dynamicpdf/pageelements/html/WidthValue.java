/*
 * Parses a CSS width from the parser's next word into an OutlineValue, which getRenderer returns.
 * A word starting with a digit, plus or minus is read as a length, converted to points and tagged
 * with a unit. Any other word is compared with a single keyword, and a match gives a zero value
 * marked important. The keyword is built once, when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class WidthValue extends CssValue
{
    private OutlineValue length;

    public WidthValue (StyleParser parser)
    {
        parse(parser);
    }



    @Override
    void parse(StyleParser parser)
    {
        IndentedElement indentedElement;
        String value;
        int altMode = StyleBase.getAltMode();

        value = parser.readWordValue().trim();

        // charAt(0) throws StringIndexOutOfBoundsException if the trimmed word is empty.
        if (Character.isDigit(value.charAt(0))
                || value.charAt(0) == '+'
                || value.charAt(0) == '-')
        {

            indentedElement = parser.parseLength(value);
            length = new OutlineValue(UnitConverter.toPoints(new TargetHolder(indentedElement)));

checkUnit:
            {
pointUnit:
                {
                    // With altMode 0, unit code 1 sets filled and keeps its unit, codes 5 and 7
                    // keep their unit without setting filled, and any other code is replaced by
                    // Points.
                    switch (indentedElement.getElement().getValue())
                    {
                        case 1:
                            break;
                        case 5:
                        case 7:
                             length.setStyle( indentedElement.getElement());
                            if (altMode != 0)
                            {
                                break;
                            }
                            break checkUnit;
                        default:
                            break pointUnit;
                    }

                    length.setFilled( true);
                    length.setStyle( indentedElement.getElement());

                    if (altMode == 0)
                    {
                        break checkUnit;
                    }
                }

                length.setStyle( CssUnit.Points);
            }
            // With altMode 0, a numeric word ends here and never reaches the keyword test.
            if (altMode == 0)
            {
                return;
            }
        }

        // If the word matches neither form, length keeps its old value, which is null on a newly
        // constructed object, so getLength and getRenderer then return null.
        if (value.equalsIgnoreCase(keyword))
        {
            length = new OutlineValue( 0F);
            length.setImportant( true);
        }
    }

    public OutlineValue getLength()
    {
        return length;
    }

    @Override
    public int getHashName2()
    {

        return 445330501;
    }

    @Override
    StyleBase getRenderer()
    {
        return length;
    }

    /**
     * Built when the class loads, with the one-char XOR and the seven-position mask cycle below.
     */
    private static final String keyword = decodeString(99, decodeChars(""));

    private static char[] decodeChars(String value)
    {
        char[] chars = value.toCharArray();

        // Only a one-char string gets this extra XOR with 0x4e.
        if (chars.length == 1)
        {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(int key, char[] chars)
    {
        // The mask repeats every seven chars, so index 7 reuses index 0's mask; it is XORed with
        // the key before being applied to each char.
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
