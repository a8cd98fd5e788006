/*
 * Maps one parsed token to a font stretch setting: the token's hash picks a FontStretch, which is
 * wrapped in a Node that getValue and getRenderer return. Unknown hashes fall back to Normal.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FontStretchProperty extends CssValue {

    private Node value;

    public FontStretchProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {
        // A matching case returns early only when the alt mode is 0; any other mode lets control
        // fall through every later case to the default below.
        int flag = StyleBase.getAltMode();

        // The hash of the next token is compared, not its text, so any token with the same hash
        // takes the same case.
        switch (styleParser.readTokenHash()) {
            case 159335951: {
                value = new Node(FontStretch.Condensed);
                if (flag == 0)
                    return;
            }
            case 620802402: {
                value = new Node(FontStretch.Expanded);
                if (flag == 0)
                    return;
            }
            case 1601212088: {
                value = new Node(FontStretch.ExtraCondensed);
                if (flag == 0)
                    return;
            }
            case 44542997: {
                value = new Node(FontStretch.ExtraExpanded);
                if (flag == 0)
                    return;
            }
            case 427435049: {
                value = new Node(FontStretch.Narrower);
                if (flag == 0)
                    return;
            }
            case 22406709: {
                value = new Node(FontStretch.Normal);
                if (flag == 0)
                    return;
            }
            case 759527055: {
                value = new Node(FontStretch.SemiCondensed);
                if (flag == 0)
                    return;
            }
            case 1982999045: {
                value = new Node(FontStretch.SemiExpanded);
                if (flag == 0)
                    return;
            }
            case 1601208723: {
                value = new Node(FontStretch.UltraCondensed);
                if (flag == 0)
                    return;
            }
            case 44540734: {
                value = new Node(FontStretch.UltraExpanded);
                if (flag == 0)
                    return;
            }
            case 505631718: {
                value = new Node(FontStretch.Wider);
                if (flag == 0)
                    return;
            }
            // The same hash appears in the float and visibility parsers, where it likewise marks
            // the value important; here the stretch itself stays Normal.
            case 505607249: {
                value = new Node(FontStretch.Normal);
                value.setImportant(true);
                if (flag == 0)
                    return;
            }
        }

        // Reached for unknown hashes and, when the alt mode is nonzero, after any match, so that
        // mode always ends at Normal without the important mark.
        value = new Node(FontStretch.Normal);
    }

    public Node getValue() {
        return value;
    }

    @Override
    public int getHashName2() {
        return 136941815;
    }

    @Override
    StyleBase getRenderer() {
        return value;
    }
}
