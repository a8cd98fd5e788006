/*
 * Builds a hyperlink element from an `HtmlReader` by dispatching on each token's integer type.
 * Name and attributes go to the base element, and inline content is parsed into a `SelectorQuery`
 * through the `RenderContext`. One token type only sets a boolean, another supplies `text`, and
 * anything else becomes a generic attribute. The constructor closes the reader when it finishes.
 * `getKind` returns a fixed key that `ElementList` uses to find or remove hyperlinks by kind.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class Hyperlink extends BaseHtmlElement {

    /**
     * Set when the matching token type appears in the input; it carries no value.
     */
    private boolean flagged;

    /**
     * Raw value from `readValue`, kept as read without trimming or case changes.
     */
    private String text;

    private static final String tagName = decodeString(80, decodeChars(""));

    Hyperlink(HtmlReader htmlRead, RenderContext context) {
        int flag = BaseHtmlElement.getNegatedFlag();
        flagged = false;
        text = null;
        while (!htmlRead.atEnd())
        {
            // when the flag is zero each case falls through into the next one
            switch (htmlRead.nextType())
            {
                case 3407:
                    // Name, attributes and content each accept only their first occurrence; a
                    // later token of the same type skips straight to the next loop pass.
                    if (super.getName() != null)
                        continue;
                    super.setName(htmlRead.readName());
                    if (flag != 0)
                        continue;

                case 545266181:

                    if (super.getAttributes() != null)
                        continue;

                    super.setAttributes(htmlRead.readAttributes());
                    if (flag != 0)
                        continue;

                case 144877216:

                    if (super.getContent() != null)
                        continue;
                    String value = htmlRead.readText();

                    // The whole string, from offset 0 to its length, is handed to the selector
                    // parser, and content stays null when `readText` returns null.
                    if (value != null)
                        super.setContent(new SelectorQuery(context.parseSelector(value.toCharArray(), 0, value.length())));

                    if (flag != 0)
                        continue;

                case 956344229:

                    // Presence of the token is enough; no value is read for it.
                    flagged = true;
                    if (flag != 0)
                        continue;
                case 673419368:
                    text = htmlRead.readValue();
                    if (flag != 0)
                        continue;
                default:

                    // Token types not listed above are recorded through the base element's generic
                    // attribute handling.
                    super.addAttribute(htmlRead);
            }
            // With the flag at zero, the loop ends after a single pass.
            if (flag == 0)
                break;
        } htmlRead.close();
    }

    /**
     * Fixed kind key compared by `ElementList.removeByHashName` and `containsHashName` to pick out
     * hyperlinks.
     */
    @Override
    public int getKind()
    {
        return 506042859;
    }

    @Override
    public String getLabel() {
        return tagName;
    }

    boolean isFlagged() {
        return flagged;
    }

    String getText() {
        return text;
    }

    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();

        // A single-character input gets an extra XOR before decoding.
        if (chars.length == 1)
            chars[0] ^= 13;

        return chars;
    }

    private static String decodeString(int n1, char[] input)
    {
        for (int i = 0, n2 = input.length; n2 > i; i++)
        {
            // XOR mask per character combines `n1` with a value chosen by position modulo 7.
            input[i] ^= n1 ^ (i % 7 == 4 && true ? 118 : i % 7 == 1 && true ? 78 : i % 7 == 0 && true ? 49 : i % 7 == 3 && true ? 52 : i % 7 == 5 && true ? 79 : i % 7 == 6 && true ? 13 : 115);
        }

        return new String(input).intern();
    }

}
