/*
 * Builds an embedded-media element from an `HtmlReader` using the same token dispatch as
 * `Hyperlink`. It shares the name, attributes and content cases, then adds width, height, source,
 * media type and one more string. Reading a source also sets `kind` through `detectKind`, which
 * compares the source's trailing characters against entries of `extensionTable`. Those comparisons
 * sort the source into `Audio`, `Video`, `Flash`, `Image` or `Other`. A static block fills that
 * 23-entry table once from length-prefixed records.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class MediaElement extends BaseHtmlElement {

    private String source;

    private String mediaType;

    /**
     * Starts as zero with `CssUnit.None`; a zero point value means no width has been read yet.
     */
    private TargetHolder width;

    private TargetHolder height;

    private String name3;

    /**
     * Defaults to `Other` and changes only when a non-null source is read or `setKind` is called.
     */
    private EmbedKind kind;

    /**
     * Shared lookup table. Fixed indexes pick the label (16) and the extension groups used by
     * `detectKind`.
     */
    private static final String[] extensionTable;

    /**
     * Entries that no record fills stay as empty strings from the `fill` call, so a lookup never
     * returns null.
     */
    static
    {
        String[] table = new String[23];
        java.util.Arrays.fill(table, "");
        int n = 0;
        String text = "";
        int textLength = text.length();
        // Records are length-prefixed. The first record is a fixed 4 characters, and each later
        // record's length is the character value just before it. With pos at -1 the first piece is
        // 0..3, the length character sits at 4, and the next piece starts at 5.
        char step = 4;
        int pos = -1;
        while (!text.isEmpty())
        {
            String piece = text.substring(++pos, pos + step);
            String decoded = decodeString(106, decodeChars(piece));
            table[n++] = decoded;
            pos = pos + step;
            // Stops once the position passes the end of the text, so a final record needs no
            // trailing length character.
            if (pos >= textLength)
                break;
            step = text.charAt(pos);
        }

        // Second record set is decoded with a different key and appended after the first,
        // continuing from `n`; the two sets together must not exceed 23 entries.
        String text2 = "";
        int text2Length = text2.length();
        char step2 = 4;
        int pos2 = -1;
        while (!text2.isEmpty())
        {
            String piece2 = text2.substring(++pos2, pos2 + step2);
            String decoded2 = decodeString(96, decodeChars(piece2));
            table[n++] = decoded2;
            pos2 = pos2 + step2;
            if (pos2 >= text2Length)
                break;
            step2 = text2.charAt(pos2);
        }

        extensionTable = table;
    }

    /**
     * Width and height start at zero in `CssUnit.None` so the size cases below can tell an unset
     * size from a read one.
     */
    MediaElement(HtmlReader htmlReader, RenderContext context) {
        int flag = BaseHtmlElement.getNegatedFlag();
        source = null;
        mediaType = null;
        width = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
        height = new TargetHolder(new IndentedElement(CssUnit.None, 0.0F));
        name3 = null;
        kind = EmbedKind.Other;
        while (!htmlReader.atEnd())
        {
            // when the flag is zero each case falls through into the next one
            switch (htmlReader.nextType())
            {
                case 3407:

                    if (super.getName() != null)
                        continue;
                    super.setName(htmlReader.readName());
                    if (flag != 0)
                        continue;

                case 545266181:

                    if (super.getAttributes() != null)
                        continue;
                    super.setAttributes(htmlReader.readAttributes());
                    if (flag != 0)
                        continue;

                case 144877216:

                    if (super.getContent() != null)
                        continue;
                    String text = htmlReader.readText();

                    if (text != null)
                        super.setContent(new SelectorQuery(context.parseSelector(text.toCharArray(), 0, text.length())));

                    if (flag != 0)
                        continue;

                case 795562982:

                    // Width is read only while it still converts to zero points, so the first
                    // nonzero width wins; an empty value leaves it unset.
                    if (UnitConverter.toPoints(width) != 0.0F)
                        continue;
                    String widthValue = htmlReader.readValue();

                    if (widthValue != null && widthValue.length() > 0)
                    {
                        // Parsed by the context's tokenizer as written, with no case change.
                        width = new TargetHolder(context.getTokenizer().parseLength(widthValue));
                        if (width.getTarget().getElement() == CssUnit.Pixel && width.getTarget().getElement() == CssUnit.Percentage)
                            width = new TargetHolder(new IndentedElement(CssUnit.Pixel, width.getTarget().getIndent()));
                    }

                    if (flag != 0)
                        continue;

                case 791474715:

                    // Same first-nonzero-wins rule as width; the height value is lowercased before
                    // parsing.
                    if (UnitConverter.toPoints(height) != 0.0F)
                        continue;
                    String heightValue = htmlReader.readValue();

                    if (heightValue != null && heightValue.length() > 0)
                    {
                        height = new TargetHolder(context.getTokenizer().parseLength(heightValue.toLowerCase()));
                        if (height.getTarget().getElement() == CssUnit.Pixel && height.getTarget().getElement() == CssUnit.Percentage)
                            height = new TargetHolder(new IndentedElement(CssUnit.Pixel, height.getTarget().getIndent()));
                    }

                    if (flag != 0)
                        continue;

                case 368757:
                    source = htmlReader.readValue();

                    // A null source skips kind detection, leaving `kind` at its previous value.
                    if (source == null)
                        continue;
                    // `detectKind` also rewrites `source` in place, so `getSource` afterwards
                    // returns the slash-normalised form.
                    kind = detectKind();
                    if (flag != 0)
                        continue;
                case 2235034:
                    // `toLowerCase` is applied directly, so `readValue` must return non-null for
                    // this token type.
                    mediaType = htmlReader.readValue().toLowerCase();
                    if (flag != 0)
                        continue;
                case 22317153:
                    name3 = htmlReader.readValue();

                    if (flag != 0)
                        continue;
                default:

                    // Unrecognised token types become generic attributes on the base element.
                    super.addAttribute(htmlReader);
            }
            if (flag == 0)
                break;
        } htmlReader.close();
    }

    @Override
    public int getKind()
    {
        return 86163053;
    }

    @Override
    public String getLabel() {
        // Label is the fixed table entry at index 16.
        return extensionTable[16];
    }

    String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }

    String getMediaType() {
        return mediaType;
    }

    TargetHolder getWidth() {
        return width;
    }

    TargetHolder getHeight() {
        return height;
    }

    String getName3() {
        return name3;
    }

    EmbedKind getKind3() {
        return kind;
    }

    /**
     * Lets callers override the kind that `detectKind` chose from the source.
     */
    void setKind(EmbedKind kind) {
        this.kind = kind;
    }

    /**
     * Normalises backslashes to forward slashes, then classifies the source by the first three
     * characters of its final split piece. Groups are tested in a fixed order, audio then video
     * then flash then image, and the first group containing the piece wins.
     */
    EmbedKind detectKind() {
        source = source.replace('\\', '/');

        // A source with no dot, or whose only last dot is at position 0, is `Other` without
        // further checks.
        if (source.lastIndexOf('.') > 0)
        {
            String[] parts = source.split("");
            String name = parts[parts.length - 1];

            parts = name.split("");
            // Pieces with three or fewer parts fall through to `Other`, which also keeps the
            // `substring(0, 3)` call below from running on too short a list.
            if (parts.length > 3)
            {
                String ext = "" + parts[parts.length - 1].substring(0, 3);
                if (ext.equals(extensionTable[10]) || ext.equals(extensionTable[13]) || ext.equals(extensionTable[7]) || ext.equals(extensionTable[3]) || ext.equals(extensionTable[11]))
                    return EmbedKind.Audio;
                if (ext.equals(extensionTable[5]) || ext.equals(extensionTable[8]) || ext.equals(extensionTable[9]) || ext.equals(extensionTable[18]) || ext.equals(extensionTable[0]))
                    return EmbedKind.Video;
                if (ext.equals(extensionTable[19]) || ext.equals(extensionTable[22]))
                    return EmbedKind.Flash;
                // Anything not matched by the earlier groups or this list is `Other`.
                if (ext.equals(extensionTable[15]) || ext.equals(extensionTable[6]) || ext.equals(extensionTable[4]) || ext.equals(extensionTable[2]) || ext.equals(extensionTable[12]) || ext.equals(extensionTable[1]) || ext.equals(extensionTable[14]) || ext.equals(extensionTable[21]) || ext.equals(extensionTable[17]) || ext.equals(extensionTable[20]))
                    return EmbedKind.Image;
                else
                    return EmbedKind.Other;
            }
            else
                return EmbedKind.Other;

        }
        else
            return EmbedKind.Other;
    }

    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();

        // A single-character input gets an extra XOR before decoding.
        if (chars.length == 1)
            chars[0] ^= 48;

        return chars;
    }

    private static String decodeString(int n1, char[] input)
    {
        for (int i = 0, n2 = input.length; n2 > i; i++)
        {
            // XOR mask per character combines `n1` with a value picked by position modulo 7.
            input[i] ^= n1 ^ (i % 7 == 5 && true ? 127 : i % 7 == 2 && true ? 71 : i % 7 == 6 && true ? 48 : i % 7 == 4 && true ? 11 : i % 7 == 3 && true ? 98 : i % 7 == 1 && true ? 1 : 114);
        }

        return new String(input).intern();
    }
}
