/*
 * Parses list-related CSS declarations into up to three entries (image, marker position, marker
 * type) kept in a fixed three-slot list, and merges such sets with each other. The StyleParser
 * constructor allocates the slots and then calls parse. Parse reads one dash-prefixed identifier,
 * which parseElement maps by hash either to a single longhand or to the shorthand. The shorthand
 * resets the slots and passes each following value word to parseStyleWord. Entries are written
 * through putProperty, which reuses the slot with the same hash or fills the next free one; a hash
 * of 0 marks an empty slot, which hasImportant, applyOverrides and combine skip. Keyword strings
 * come from a static table built once when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.ArrayList;

/*
 * Holds the list-style properties (image, position and type) of a style.
 */
public class ListStyleAttributes extends CssValue
{
    /** List of CSS properties and values */
    private ArrayList<EntryValue<ListStyleValue>> properties;

    /** Count of elements in list of properties */
    private int count = 0;

    /**
     * Set to true only after the shorthand branch of parseElement has run, and reported through
     * isBlock.
     */
    private boolean flagged = false;

    /*
     * Creates a new ListStyleAttributes
     */
    public ListStyleAttributes()
    {}

    /**
     * The slots are created before parsing because putProperty writes into existing slots with set
     * and findIndex scans them; parsing without them would have no list to search.
     */
    public ListStyleAttributes(StyleParser reader)
    {
        properties = createProperties();
        parse(reader);
    }

    @Override
    void parse(StyleParser reader)
    {
        // Only a dash-prefixed token is consumed; otherwise nothing is read from the reader and
        // the slots stay empty.
        if (reader.startsWithDash())
        {
            // readIdentifier yields an int hash, which parseElement compares with the HASH_
            // constants.
            parseElement(reader, reader.readIdentifier());
        }
    }

    /*
     * Gets the list of CSS properties.
     */
    public ArrayList<EntryValue<ListStyleValue>> getProperties()
    {
        return properties;
    }

    /**
     * Sets the list of properties
     * 
     * @param properties
     */
    public void setProperties(ArrayList<EntryValue<ListStyleValue>> properties)
    {
        this.properties = properties;
    }

    /*
     * Gets the hashed name by which the style may be identified
     */
    @Override
    public int getHashName2()
    {
        // A fixed identifying hash for this style kind, returned regardless of the stored
        // properties.
        return 6947816;
    }

    /*
     * Not supported for this style; always throws.
     */
    @Override
    StyleBase getRenderer()
    {
        // The message text is taken from the keyword table entry at index 27.
        throw new GeneratorException(KEYWORDS[27]);
    }

    /**
     * Reports the flag rather than anything about the stored values, so it is true only for
     * instances filled from the shorthand.
     */
    @Override
    public boolean isBlock()
    {
        return flagged;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    /**
     * Perform the actual parse
     * 
     * @param c
     *            StyleParser
     * @param hashName
     *            Hashname of current parameter
     */
    private void parseElement(StyleParser c, int hashName)
    {
        // Each longhand branch reads exactly one value; the shorthand branch reads values for as
        // long as the reader reports another value start.
        switch (hashName)
        {
        case HASH_LIST_STYLE_IMAGE:
        {
            String imageValue = c.readValue();
            TextValue imageEntry;

            // The value is lowercased before comparison. Two special keywords both produce an
            // image entry with a null value: one marks it visible and the other marks it
            // important. Any other text is stored unchanged as the image value.
            if (imageValue.toLowerCase().equals(KEYWORDS[45]))
            {
                imageEntry = new TextValue(null);
                imageEntry.setVisible(true);
            }
            else if (imageValue.toLowerCase().equals(KEYWORDS[46]))
            {
                imageEntry = new TextValue(null);
                imageEntry.setImportant(true);
            }
            else
                imageEntry = new TextValue(imageValue);

            putProperty(HASH_LIST_STYLE_IMAGE, imageEntry);
            return;
        }
        case HASH_LIST_STYLE_POSITION:
        {
            String mprov = c.readValue();
            MarkerPositionValue markerPosition;

            // One keyword yields Inside marked important. Every other value goes through
            // parsePosition, which also falls back to Inside when nothing matches.
            if (mprov.toLowerCase().equals(KEYWORDS[38]))
            {
                markerPosition =
                    new MarkerPositionValue(ListMarkerPosition.Inside);
                markerPosition.setImportant(true);
            }
            else
                markerPosition = new MarkerPositionValue(parsePosition(mprov));

            putProperty(HASH_LIST_STYLE_POSITION, markerPosition);
            return;
        }
        case HASH_LIST_STYLE_TYPE:
        {
            String tprov = c.readValue();
            MarkerTypeValue markerType;

            // The same keyword that marks the position important here yields the Default type
            // marked important.
            if (tprov.toLowerCase().equals(KEYWORDS[38]))
            {
                markerType = new MarkerTypeValue(ListStyleType2.Default);
                markerType.setImportant(true);
            }
            else
                markerType = new MarkerTypeValue(parseType(tprov));

            putProperty(HASH_LIST_STYLE_TYPE, markerType);
            return;
        }
        case HASH_LIST:
        {
            // Replacing the list and resetting count makes the shorthand discard any longhand
            // values set earlier, so putProperty starts filling from slot 0 again.
            properties = createProperties();
            count = 0;
            // The first value is read unconditionally, so the shorthand always consumes at least
            // one word even when the loop below consumes none.
            parseStyleWord(c.readValue());

            while (c.isValueStart())
                parseStyleWord(c.readValue());

            flagged = true;
            return;
        }
        default:
        {
            // Unknown properties still have their value skipped, which keeps the reader positioned
            // past this declaration.
            c.skipValue();
        }
        }
    }

    /*
     * Parse a word in the "list" style property.
     */
    private void parseStyleWord(String s)
    {
        // One keyword fills all three slots at once with important defaults (null image, Inside,
        // Default), overwriting whatever earlier words set. For example, if two words come before
        // it, both entries are replaced. The other words are routed by which keyword group they
        // match, tested in order: type keywords, then position keywords, then image-like words
        // matched by their endings.
        if (s.equalsIgnoreCase(KEYWORDS[38]))
        {
            TextValue imageEntry = new TextValue(null);
            MarkerPositionValue positionEntry = new MarkerPositionValue(
                ListMarkerPosition.Inside);
            MarkerTypeValue typeValue = new MarkerTypeValue(
                ListStyleType2.Default);
            imageEntry.setImportant(true);
            positionEntry.setImportant(true);
            typeValue.setImportant(true);
            putProperty(HASH_LIST_STYLE_IMAGE, imageEntry);
            putProperty(HASH_LIST_STYLE_POSITION, positionEntry);
            putProperty(HASH_LIST_STYLE_TYPE, typeValue);
        }
        else if (isListStyleKeyword(s))
            putProperty(HASH_LIST_STYLE_TYPE, new MarkerTypeValue(parseType(s)));
        else if (isNumberKeyword(s))
            putProperty(HASH_LIST_STYLE_POSITION, new MarkerPositionValue(
                parsePosition(s)));
        else if (s.toLowerCase().endsWith(KEYWORDS[18])
            || s.toLowerCase().endsWith(KEYWORDS[16])
            || s.toLowerCase().endsWith(KEYWORDS[47])
            || s.toLowerCase().endsWith(KEYWORDS[52])
            || s.equalsIgnoreCase(KEYWORDS[12]))
            putProperty(HASH_LIST_STYLE_IMAGE, new TextValue(s));
    }

    /*
     * Find if word is of the list-style type.
     */
    private boolean isListStyleKeyword(String s)
    {
        // The word is lowercased once and tested against 21 keyword entries; a match sends the
        // word to parseType as a marker type.
        String v1 = s.toLowerCase();

        if (v1.equals(KEYWORDS[21]) || v1.equals(KEYWORDS[8])
            || v1.equals(KEYWORDS[26]) || v1.equals(KEYWORDS[10])
            || v1.equals(KEYWORDS[6]) || v1.equals(KEYWORDS[48])
            || v1.equals(KEYWORDS[30]) || v1.equals(KEYWORDS[44])
            || v1.equals(KEYWORDS[24]) || v1.equals(KEYWORDS[29])
            || v1.equals(KEYWORDS[7]) || v1.equals(KEYWORDS[49])
            || v1.equals(KEYWORDS[28]) || v1.equals(KEYWORDS[32])
            || v1.equals(KEYWORDS[25]) || v1.equals(KEYWORDS[50])
            || v1.equals(KEYWORDS[12]) || v1.equals(KEYWORDS[35])
            || v1.equals(KEYWORDS[36]) || v1.equals(KEYWORDS[15])
            || v1.equals(KEYWORDS[37]))
            return true;

        return false;
    }

    /*
     * Find if the word is a list-style position keyword.
     */
    private boolean isNumberKeyword(String s)
    {
        // Only two keyword entries count as position words here; parsePosition then maps the word
        // independently and returns Inside for anything it does not recognise.
        String word = s.toLowerCase();

        if (word.equals(KEYWORDS[13]) || word.equals(KEYWORDS[43]))
            return true;

        return false;
    }

    /*
     * Find the corresponding enumeration for the keyword, and return the proper
     * ListMarkerPosition.
     */
    private ListMarkerPosition parsePosition(String s)
    {
        // Comparison is on the lowercased word; a word matching neither keyword falls through to
        // Inside.
        String word = s.toLowerCase();

        if (word.equals(KEYWORDS[39]))
            return ListMarkerPosition.Inside;
        if (word.equals(KEYWORDS[4]))
            return ListMarkerPosition.Outside;

        return ListMarkerPosition.Inside;
    }

    /*
     * Find the corresponding enumeration for the keyword, and return the proper
     * ListStyleType.
     */
    private ListStyleType2 parseType(String s)
    {
        // Tests run in order and the first match wins; a word matching none of the entries yields
        // Default instead of failing.
        String word = s.toLowerCase();

        if (word.equals(KEYWORDS[0]))
            return ListStyleType2.Armenian;
        if (word.equals(KEYWORDS[34]))
            return ListStyleType2.Circle;
        if (word.equals(KEYWORDS[40]))
            return ListStyleType2.CjkIdeographic;
        if (word.equals(KEYWORDS[31]))
            return ListStyleType2.Numeric;
        if (word.equals(KEYWORDS[51]))
            return ListStyleType2.DecimalLeadingZero;
        if (word.equals(KEYWORDS[14]))
            return ListStyleType2.Disc;
        if (word.equals(KEYWORDS[9]))
            return ListStyleType2.Georgian;
        if (word.equals(KEYWORDS[23]))
            return ListStyleType2.Hebrew;
        if (word.equals(KEYWORDS[20]))
            return ListStyleType2.Hiragana;
        if (word.equals(KEYWORDS[33]))
            return ListStyleType2.HiraganaIroha;
        if (word.equals(KEYWORDS[19]))
            return ListStyleType2.Katakana;
        if (word.equals(KEYWORDS[1]))
            return ListStyleType2.KatakanaIroha;
        if (word.equals(KEYWORDS[17]))
            return ListStyleType2.AlphabeticLowercase;
        if (word.equals(KEYWORDS[41]))
            return ListStyleType2.LowerGreek;
        if (word.equals(KEYWORDS[2]))
            return ListStyleType2.LowerLatin;
        if (word.equals(KEYWORDS[3]))
            return ListStyleType2.RomanLowercase;
        if (word.equals(KEYWORDS[12]))
            return ListStyleType2.None;
        if (word.equals(KEYWORDS[5]))
            return ListStyleType2.Square;
        if (word.equals(KEYWORDS[42]))
            return ListStyleType2.AlphabeticUppercase;
        if (word.equals(KEYWORDS[11]))
            return ListStyleType2.UpperLatin;
        if (word.equals(KEYWORDS[22]))
            return ListStyleType2.RomanUppercase;

        return ListStyleType2.Default;
    }

    /*
     * Puts a list-style property identified by hashName and value
     */
    private void putProperty(int hashName, ListStyleValue value)
    {
        // With three slots and only three distinct hashes ever stored, a new hash always finds a
        // free slot at count. A repeated hash overwrites its existing entry in place, so a later
        // word wins over an earlier one.
        int index = findIndex(hashName);

        if (index < 0)
        {
            properties.set(count++, new EntryValue<ListStyleValue>(hashName,
                value));
        }
        else
        {
            properties.get(index).setHashName(hashName);
            properties.get(index).setPropertyValue(value);
        }
    }

    /*
     * Returns the index in properties array where the given hashName can be
     * found.
     */
    private int findIndex(int hashName)
    {
        // Empty slots carry hash 0, so a search for a real hash passes over them without matching.
        for (int i = 0; i < properties.size(); i++)
        {
            if (properties.get(i).getHashName() == hashName)
            {
                return i;
            }
        }

        return -1;
    }

    /*
     * Returns true if the hashName exists among the hashnames in the given
     * properties, searching from index. Sets index to the appropriate location.
     */
    private boolean findFromCursor(int hashName,
        ArrayList<EntryValue<ListStyleValue>> properties, IntHolder index)
    {
        // Slots are filled from the front, so the first slot with hash 0 ends the search. It
        // returns false and leaves index.value on that free slot, which the caller then writes
        // into. If the list holds no free slot and no match, index.value ends equal to the size.
        while (index.value < properties.size())
        {
            if (properties.get(index.value).getHashName() == 0)
                return false;
            if (properties.get(index.value).getHashName() == hashName)
                return true;

            index.value++;
        }

        return false;
    }

    /*
     * Copies property into style at index if style does not contain it
     * already.
     */
    private void copyProperty(EntryValue<ListStyleValue> property,
        ListStyleAttributes style, IntHolder index)
    {
        // Does not contain it yet
        if (!containsHash(property.getHashName(), style.getProperties()))
        {
            // The hash, value and important flag are written into the slot at index, and index
            // advances only when a copy happened, so consecutive copies fill consecutive slots.
            style.getProperties().get(index.value)
                .setHashName(property.getHashName());
            style.getProperties().get(index.value)
                .setPropertyValue(property.getPropertyValue());
            style.getProperties().get(index.value).getPropertyValue()
                .setImportant(property.getPropertyValue().isImportant());

            index.value++;
        }
    }

    /*
     * Check if this ListStyleAttributes contains any important attributes.
     */
    boolean hasImportant()
    {
        boolean important = false;

        // Empty slots (hash 0) hold a null value, so they are skipped before isImportant is
        // called.
        for (int i = 0; i < getProperties().size(); i++)
        {
            if (getProperties().get(i).getHashName() != 0)
            {
                if (getProperties().get(i).getPropertyValue().isImportant())
                {
                    important = true;
                    // Setting i to the size ends the loop after the first important entry is
                    // found.
                    i = getProperties().size(); // exit loop
                }
            }
        }

        return important;
    }

    /*
     * Apply style overrides from another ListStyleAttributes to this
     * ListStyleAttributes
     */
    ListStyleAttributes applyOverrides(ListStyleAttributes override)
    {
        // Changes this object in place and returns it. Entries in this object with no matching
        // hash in the override are left as they are.
        ArrayList<EntryValue<ListStyleValue>> overrides = override
            .getProperties();

        for (int i = 0; i < getProperties().size(); i++)
        {
            if (getProperties().get(i).getHashName() != 0)
            {
                for (int j = 0; j < overrides.size(); j++)
                {
                    // only an important value that is not important in the
                    // other object gets replaced; the search stops at the
                    // first matching hash name
                    if (getProperties().get(i).getHashName() == overrides.get(j)
                        .getHashName())
                    {
                        if (!getProperties().get(i).getPropertyValue().isImportant()
                            || overrides.get(j).getPropertyValue().isImportant())
                            break;
                        else
                        {
                            // The override's value takes the slot and its important flag is then
                            // cleared, so a further override pass does not replace it again.
                            getProperties()
                                .get(i)
                                .setPropertyValue(
                                    overrides.get(j).getPropertyValue());
                            getProperties().get(i).getPropertyValue()
                                .setImportant(false);
                            break;
                        }
                    }
                }
            }
        }

        return this;
    }

    /*
     * Takes style1 that overrides style2 and copies any properties not appearing
     * in style1, but appearing in style2, to a new ListStyleAttributes object
     */
    ListStyleAttributes combine(ListStyleAttributes style1,
        ListStyleAttributes style2)
    {
        // The result is given style1's own list, so every property added here also appears in
        // style1.
        ListStyleAttributes result = new ListStyleAttributes();

        ArrayList<EntryValue<ListStyleValue>> output = style1.getProperties();
        ArrayList<EntryValue<ListStyleValue>> input = style2.getProperties();

        IntHolder index = new IntHolder(0);

        for (int i = 0; i < input.size(); i++)
        {
            // The search starts from slot 0 for each input entry, because index is reset after
            // every iteration. Example: output holds [A, empty, empty] and input holds [B, A,
            // empty]. For B the search passes A and stops at slot 1, where B is written. For A it
            // finds slot 0 and nothing is copied. The empty input entry is skipped by the hash
            // check.
            if (!findFromCursor(input.get(i).getHashName(), output, index)
                && input.get(i).getHashName() != 0)
            {
                // add the property to the styles
                output.get(index.value).setHashName(input.get(i).getHashName());
                output.get(index.value).setPropertyValue(
                    input.get(i).getPropertyValue());
            }
            // Resetting the cursor makes each input entry search the whole output list from the
            // start.
            index.value = 0;
        }

        result.setProperties(output);
        return result;
    }

    /*
     * Returns true if a property with the specified hashName exists in the
     * given list.
     */
    boolean containsHash(int hashName,
        ArrayList<EntryValue<ListStyleValue>> list)
    {
        // A linear scan. Searching for hash 0 returns true whenever an empty slot exists.
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getHashName() == hashName)
                return true;
        }

        return false;
    }

    /** Creates the three empty property slots */
    private ArrayList createProperties()
    {
        // Also assigns the field, so callers get the same list that the field now refers to. Each
        // slot starts with hash 0 and a null value, meaning empty.
        properties = new ArrayList(3);
        properties.add(0, new EntryValue(0, null));
        properties.add(1, new EntryValue(0, null));
        properties.add(2, new EntryValue(0, null));
        return properties;
    }

    /** Keywords */
    private static final String[] KEYWORDS;

    /**
     * Builds the 53-entry keyword table once at class load. Every entry is first filled so that
     * none is null. Entries are then read in chunks whose first lengths are fixed; after each
     * chunk, the character at the new position gives the next chunk's length. The second loop
     * continues writing at the index where the first stopped.
     */
    static
    {
        String[] decoded = new String[53];
        java.util.Arrays.fill(decoded, "");
        int next = 0;
        String packed = "";
        int length = ""
            .length();
        char chunkLength = '\b';
        int pos = -1;
        while (!packed.isEmpty())
        {
            pos++;
            String value = decode(65, toChars(packed.substring(pos, pos
                + chunkLength)));
            decoded[next++] = value;
            if ((pos += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int length2 = "".length();
        char chunkLength2 = '\u0014';
        int pos2 = -1;
        while (!packed2.isEmpty())
        {
            pos2++;
            String value = decode(61, toChars(packed2.substring(pos2, pos2
                + chunkLength2)));
            decoded[next++] = value;
            if ((pos2 += chunkLength2) >= length2)
            {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        KEYWORDS = decoded;
    }

    /**
     * A single-character chunk gets one extra XOR with 0x4d before decode is applied; longer
     * chunks are passed through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /*
     * XORs every character with the key and a mask that repeats every seven
     * characters.
     */
    private static String decode(int key, char[] chars)
    {
        // The mask depends only on the position modulo 7, so the same character at positions 0 and
        // 7 is transformed the same way.
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
            case 0:
                mask = 102;
                break;
            case 1:
                mask = 7;
                break;
            case 2:
                mask = 88;
                break;
            case 3:
                mask = 54;
                break;
            case 4:
                mask = 28;
                break;
            case 5:
                mask = 98;
                break;
            default:
                mask = 77;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal keywords share one String instance.
        return new String(chars).intern();
    }

    // constants
    private static final int HASH_LIST_STYLE_IMAGE = 514326864;

    /**
     * Each HASH_ constant is compared with the int from StyleParser.readIdentifier in parseElement
     * and is stored as an entry's hash; 0 is reserved to mean an empty slot.
     */
    private static final int HASH_LIST_STYLE_POSITION = 389285250;

    private static final int HASH_LIST_STYLE_TYPE = 430959576;

    private static final int HASH_LIST = 144877216;

}
