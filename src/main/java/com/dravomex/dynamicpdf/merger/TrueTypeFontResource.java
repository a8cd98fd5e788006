/*
 * Parses a simple TrueType font dictionary from a source document. It reads the name, subtype,
 * descriptor, widths and first and last character codes. When the subtype equals lookupStrings[0]
 * and the descriptor's embedded program loads with a maxp count above 300, the resource marks
 * itself visited and builds its glyph width map. draw then writes a new font dictionary that
 * references the descriptor. Otherwise the resource stays unvisited, and drawReference falls back
 * to the source stream. updateGlyphRange merges widths coming from other uses of the font and
 * widens the character range, so the rewritten Widths array covers all of them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.OutLineType;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class TrueTypeFontResource extends FontResource
{
    /**
     * Font name with any subset prefix removed, used when computing the index hash.
     */
    private String baseName;
    private String fontName;
    private String subtypeName;
    private PdfArray widths;
    private int firstChar;
    private int lastChar;
    private boolean subset = false;
    private FontDescriptor descriptor2;
    private static byte[] trueTypeValue;
    private static byte[] nameKey;
    private static byte[] firstCharKey;
    private static byte[] lastCharKey;
    private static final byte[] fontDescriptorKey;
    private static final byte[] widthsKey;
    private static final byte[] encodingKey;
    private static final byte[] baseFontKey;
    private static final String[] lookupStrings;
    
    TrueTypeFontResource(PdfDictionary dictionary, PdfDocument document, InputSource2 lds)
    {
        super(dictionary);

        // A null dictionary leaves every field at its default and the resource unvisited.
        if (dictionary == null) return;

        ObjectEntry entry = dictionary.getFirstEntry();
        PdfDictionary descriptor1 = null;

        while (entry != null)
        {
            // Keys are matched by name hash in the same way as in FontDescriptor.
            switch (entry.getHeader().getNameHash())
            {
                case 42320626:
                    fontName = ((NameObject)entry.getValue().resolve(lds)).getName();
                    if (fontName.contains(""))
                    {
                        this.subset = true;
                        int separatorIndex = fontName.indexOf("");
                        this.baseName = fontName.substring(separatorIndex + 1);
                        // Subset fonts hash the base name with lookupStrings[1] as suffix, and
                        // other fonts use lookupStrings[2]; the hash becomes the priority.
                        super.setIndex((this.baseName + lookupStrings[1]).hashCode());
                        break;
                    }

                    this.baseName = this.fontName;
                    super.setIndex((this.baseName + lookupStrings[2]).hashCode());
                    break;
                case 95985731:
                    PdfObject subtypeObj = (entry.getValue()).resolve(lds);
                    // A subtype that is not a name is ignored, which leaves subtypeName null, so
                    // no descriptor is built.
                    if (subtypeObj.getType() != PdfObjectType.NAMEOBJECT)
                    {
                        break;
                    }

                    this.subtypeName = ((NameObject)subtypeObj).getName();
                    break;
                case 598973023:
                    descriptor1 = (PdfDictionary)entry.getValue().resolve(lds);
                    break;
                case 396774683:
                    this.widths = (PdfArray)entry.getValue().resolve(lds);
                    break;
                case 111780998:
                    this.firstChar = ((NumberObject)entry.getValue().resolve(lds)).getInt();
                    break;
                case 210089329:
                    this.lastChar = ((NumberObject)entry.getValue().resolve(lds)).getInt();
                    break;
            }

            entry = entry.getNext();
        }

        if (descriptor1 != null && this.subtypeName != null && this.subtypeName.equals(lookupStrings[0]))
        {
            // The descriptor is parsed with a null offset map.
            descriptor2 = new FontDescriptor(descriptor1, null, document, lds);
            // With no font program, the constructor returns with the resource unvisited, so
            // drawReference writes the source stream.
            if (descriptor2.getFontProgram() == null)
                return;

            // A maxp count of 300 or fewer takes the same unvisited fallback.
            if (descriptor2.getFontProgram().getMaxpTable().getCount() <= 300)
                return;

            descriptor2.setSubset(this.subset);
            if (descriptor2.isLoaded())
            {
                // getDescriptor returns descriptor2 here, so the descriptor takes the full font
                // name, including any subset prefix.
                getDescriptor().setFontName(this.fontName);
                super.setVisited(true);
                // Widths are applied only on this path, so the glyph map stays null for unvisited
                // fonts.
                applyWidths(this.widths);
            }
        }
    }

    @Override
    public FontType getMergeSource()
    {
        return FontType.TrueType;
    }

    @Override
    public FontDescriptor getDescriptor()
    {
        return this.descriptor2;
    }

    @Override
    void setDescriptor(FontDescriptor fontDescriptor)
    {
        this.descriptor2 = fontDescriptor;
    }

    /**
     * Builds the glyph width map from a widths array, starting at the first character.
     * @param widths the widths definition to apply.
     */
    void applyWidths(PdfArray widths)
    {
        // An existing map is reused, so a later call overlays new codes onto earlier ones.
        TreeMap<Integer, Integer> temp = super.getGlyphWidths();
        if (super.getGlyphWidths() == null)
        {
            temp = new TreeMap<>();
        }

        // Codes are consecutive from firstChar: firstChar 32 with widths [250, 333, 408] gives
        // {32:250, 33:333, 34:408}.
        int character = this.firstChar;
        for (int i = 0; i < widths.size(); i++)
        {
            temp.put(character++, ((NumberObject)widths.getItem(i)).getInt());
        }

        super.setGlyphWidths(temp);
    }

    @Override
    public OutLineType getOutlineType()
    {
        return descriptor2.getOutlineType2();
    }

    @Override
    public String getLabel2()
    {
        return this.subtypeName;
    }

    public TreeMap<Integer, Integer> getWidthMap()
    {
        return super.getGlyphWidths();
    }

    PdfArray getWidths()
    {
        return this.widths;
    }

    @Override
    public void updateGlyphRange(TreeMap<Integer, Integer> map, int min, int max)
    {
        // Uses the same merge rule as mergeGlyphWidths: codes missing from the map are added and
        // zero widths replaced, and the merge is skipped while the map is null.
        TreeMap<Integer, Integer> temp = super.getGlyphWidths();

        if (temp != null)
        {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext())
            {
                int key = (int)iterator.next();
                int width = (int)map.get(key);

                if (!temp.containsKey(key))
                {
                    temp.put(key, width);
                    continue;
                }

                int glyphWidth = temp.get(key);
                if (glyphWidth == 0)
                {
                    temp.put(key, map.get(key));
                }
            }
        }

        super.setGlyphWidths(temp);

        // The range only grows. From 32..90, an update with min 20 and max 126 gives 20..126,
        // while min 40 and max 80 leaves it unchanged.
        if (this.firstChar > min)
            this.firstChar = min;

        if (this.lastChar < max)
            this.lastChar = max;
    }

    @Override
    public int getPriority()
    {
        return super.getPriority();
    }

    @Override
    public boolean isSubsetFont()
    {
        return this.subset;
    }

    public int getLastChar()
    {
        return this.lastChar;
    }

    public int getFirstChar()
    {
        return this.firstChar;
    }

    /**
     * Returns a shared resource type.
     *
     * @return a shared resource type.
     */
    @Override
    public ResourceType getResourceType()
    {
        return ResourceType.FONT;
    }

    @Override
    public void drawReference(DocumentWriter writer)
    {
        // A merged font is referenced as the new object that draw writes; otherwise the source
        // stream is written in its place.
        if (super.isMerged())
        {
            writer.writeReference(this);
            return;
        }

        super.getStream().draw(writer);
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // Only merged resources write a dictionary.
        if (!super.isMerged()) return;

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Type);
        writer.writeName(Font.text_Font);
        writer.writeName(Font.text_SubType);
        writer.writeName(trueTypeValue);
        writer.writeName(baseFontKey);
        writer.writeName(fontName);
        writer.writeName(encodingKey);
        writer.writeName(nameKey);

        if (descriptor2 != null)
        {
            writer.writeName(fontDescriptorKey);
            writer.writeReference(descriptor2);
        }

        writer.writeName(firstCharKey);
        writer.writeNumber(firstChar);

        writer.writeName(lastCharKey);
        writer.writeNumber(lastChar);

        writer.writeName(widthsKey);
        writer.writeArrayOpen();

        // TreeMap iteration yields ascending character codes and only the values are written, so
        // array positions line up with FirstChar only when the keys run without gaps.
        TreeMap<Integer, Integer> glyphMap = super.getGlyphWidths();
        Set keys = glyphMap.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext())
        {
            writer.writeNumber(glyphMap.get(iterator.next()));
        }

        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * A one-character string gets one extra XOR before the general decoding step.
     */
    private static char[] toCharArrayAdjusted(String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    /**
     * Each character is XORed with the seed combined with one of seven masks chosen by its
     * position mod 7, and the result is interned.
     */
    private static String xorDecodeString(int seed, char[] chars) {
        int i = 0;
        while (i < chars.length) {
            final int mod = i % 7;
            int mask;
            switch (mod) {
                case 0: mask = 0x55; break;
                case 1: mask = 0x46; break;
                case 2: mask = 0x3A; break;
                case 3: mask = 0x7A; break;
                case 4: mask = 0x3F; break;
                case 5: mask = 0x3E; break;
                default: mask = 0x56; break;
            }
            chars[i] ^= (char)(seed ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Decodes the lookup strings; each segment's length is read from the character that follows the previous one.
        String[] tmp = new String[3];
        java.util.Arrays.fill(tmp, "");
        int idx = 0;
        String enc = "";
        final int total = enc.length();
        // The first segment is 15 characters long, and each later length is read from the
        // character after the previous segment.
        int offset = -1, len = 15, key = 53;
        while (!enc.isEmpty()) {
            offset++;
            String out = xorDecodeString(key, toCharArrayAdjusted(enc.substring(offset, offset + len)));
            tmp[idx++] = out;
            // Decoding stops once the offset reaches the end of the encoded text.
            if ((offset += len) >= total) {
                break;
            }
            len = enc.charAt(offset);
        }
        lookupStrings = tmp;

        // Name tokens that draw writes for the subtype value and the dictionary keys.
        trueTypeValue = new byte[] {  };
        nameKey = new byte[] {  };
        firstCharKey = new byte[] {  };
        lastCharKey = new byte[] {  };
        fontDescriptorKey = new byte[] {  };
        widthsKey = new byte[] {  };
        encodingKey = new byte[] {  };
        baseFontKey = new byte[] {  };
    }
}
