/*
 * Parses the declaration blocks of matched style rules on demand, and turns an HTML element into
 * the int hashes used to look those rules up. resolve calls collectHashes, which builds the hashes
 * and caches them on the element. resolveList then fetches each hash's entries from the RuleCache
 * that context supplies. registerMatch parses any entry whose selectors are still unset, through
 * parseElement, parseAttributes and emitAttributes. The attrs and pendingAttrs buffers and their
 * counts are shared state reset for each element, so one element must be emitted before the next
 * is parsed.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class StyleSheetParser {


    /**
     * Source of property names and values; parseElement moves it to each element's cursor before
     * parseAttributes reads from it.
     */
    private com.dravomex.dynamicpdf.pageelements.html.StyleParser reader;

    /**
     * Normal declarations of the element being parsed. Only the first attrCount slots are live,
     * and the array doubles through grow when it is full.
     */
    private com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] attrs = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[1];


    /**
     * Declarations for which reader.hasImportant() was true, kept apart from attrs; pendingCount
     * marks the live prefix.
     */
    private com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] pendingAttrs = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[1];


    private int attrCount;


    private int pendingCount;


    /**
     * Rule lookup source. It stays null until findElements or resolve fetches it from context, and
     * resolveList returns null while it is null.
     */
    private com.dravomex.dynamicpdf.pageelements.html.RuleCache cache = null;


    /**
     * Three strings built once by the static block. collectHashes puts prefixes[0] before the
     * element name and prefixes[2] before each attribute, and adds prefixes[1] on its own.
     */
    private static final String[] prefixes;

    // Decodes the lookup prefixes from the packed buffer
    static {
        String buffer = "";
        int bufferLen = buffer.length();

        // Pre-filled so that a slot not reached by the loop holds a non-null string.
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int index = 0;
        int chunkLen = 3;
        // pos starts at -1 because each pass increments it before reading, so the first
        // 3-character chunk starts at index 0. After a chunk, the character just past it gives the
        // next chunk's length, and the next increment steps over that length character.
        int pos = -1;

        while (!buffer.isEmpty())
        {
            pos++;
            // Each chunk goes through toCharsXor and then decodeString with 66, and the results
            // fill result in order.
            String part = decodeString(66, toCharsXor(buffer.substring(pos, pos + chunkLen)));
            result[index++] = part;

            if ((pos += chunkLen) >= bufferLen)
            {
                break;
            }

            chunkLen = buffer.charAt(pos);
        }

        prefixes = result;
    }



    /**
     * Supplies the root rule cache, the switches that enable each kind of label in collectHashes,
     * and the style registry depth.
     */
    private com.dravomex.dynamicpdf.pageelements.html.HtmlOptions context;

    public StyleSheetParser(com.dravomex.dynamicpdf.pageelements.html.HtmlOptions context, com.dravomex.dynamicpdf.pageelements.html.StyleParser reader)
    {
        this.context = context;
        this.reader = reader;
    }

    /**
     * Returns the cached entries for iLabel after making sure each has been parsed. A single entry
     * is returned only if registerMatch leaves its selectors set; otherwise the result is null.
     * With several entries, any whose selectors stay null is removed from the list that getEntries
     * returned. A null cache or no entries gives null. With a nonzero StyleBase.getAltMode(), the
     * several-entries path stops after the first entry and returns null.
     */
    private java.util.ArrayList resolveList(int iLabel)
    {
        java.util.ArrayList items;
        int aFlag = StyleBase.getAltMode();

        if (cache != null)
        {
            items = cache.getEntries(iLabel);

            if (items == null)
            {
                return items;
            }

            if (items.size() == 1)
            {
                this.registerMatch(((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)items.get(0)));

                if (((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)items.get(0)).getSelectors() == null)
                {
                    items = null;
                }

                return items;
            }

            for (int i = 0; i < items.size(); i++)
            {
                this.registerMatch(((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)items.get(i)));

                if (((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)items.get(i)).getSelectors() == null)
                {
                    items.remove(((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)items.get(i)));
                }

                if (aFlag != 0)
                {
                    break;
                }
            }

            if (aFlag == 0)
            {
                return items;
            }
        }

        items = null;

        return items;
    }

    // Appends the concatenation of each label with every other label
    private void addCombinations(java.util.ArrayList items)
    {
        // Pairs come in order of i and then j, and size is read once, so the appended strings are
        // never combined again. With a zero alt mode, ["a","b","c"] gains
        // "ab","ac","bc","ba","ca","cb" and ends with 9 entries; a list of one entry or none gains
        // nothing.
        int size = items.size();
        int aFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getAltMode();

        for (int count = items.size() - 1, i = 0; i < size; i++)
        {
            int j = i + 1;

            do
            {
                // Wraps j to 0 past the last original entry. In a do-while, continue jumps to the
                // j != i test, which ends the pass at once when i is 0.
                if (j > count)
                {
                    j = 0;

                    if (aFlag == 0)
                    {
                        continue;
                    }
                }

                items.add(((String)items.get(i)) + ((String)items.get(j)));
                j++;
            }
            while (j != i);

            if (aFlag != 0)
            {
                break;
            }
        }
    }

    /**
     * Clears both counts without shrinking the buffers, points the reader at the element's cursor
     * and parses its declarations into attrs and pendingAttrs; emitAttributes must follow before
     * another element is parsed.
     */
    private void parseElement(com.dravomex.dynamicpdf.pageelements.html.ParsedElement element)
    {
        attrCount = 0;
        pendingCount = 0;

        reader.setSourceRange(element.getCursor());

        this.parseAttributes();
    }

    /**
     * Copies the live declarations into an exactly sized array and stores it as the element's
     * selectors, so they are non-null afterwards. With pending declarations, the layout is the
     * attrs, then the pending ones, then one extra attribute under hash 1210592242. That extra
     * attribute holds attrCount, the index where the pending block starts. For example, 2 normal
     * and 1 pending declarations give length 4, and the last entry holds 2.
     */
    private void emitAttributes(com.dravomex.dynamicpdf.pageelements.html.ParsedElement element)
    {
        com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] items = null;

        if (pendingCount > 0)
        {
            items = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[attrCount + pendingCount + 1];

            System.arraycopy(attrs, 0, items, 0, attrCount);
            System.arraycopy(pendingAttrs, 0, items, attrCount, pendingCount);

            items[items.length - 1] = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(1210592242, new com.dravomex.dynamicpdf.pageelements.html.FixedIntAttribute(attrCount));

            element.setSelectors(items);
        }
        else
        {
            items = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[attrCount];

            System.arraycopy(attrs, 0, items, 0, attrCount);

            element.setSelectors(items);
        }
    }

    /**
     * Reads declarations until reader.hasMoreBlocks() is false. A name that is not a standard
     * property, or that has no value start, has its value skipped. Declarations with hasImportant
     * go to pendingAttrs and the rest go to attrs. A repeated property reparses into the existing
     * attribute, so the later declaration wins and no duplicate is added. Each kept attribute then
     * passes through mergeAttribute with the matching pending flag.
     */
    private void parseAttributes()
    {
        int attrHash;
        com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute attr = null;
        int aFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getAltMode();

        while (reader.hasMoreBlocks())
        {
            attrHash = reader.readPropertyName();

            if (
                    !reader.isStandardProperty(attrHash) ||
                            !reader.hasValueStart()
            )
            {
                reader.skipValue();
                if (aFlag != 0)
                {
                    break;
                }

                continue;
            }

            // With a zero alt mode this branch ends in continue, so an important declaration never
            // reaches attrs.
            if (reader.hasImportant())
            {
                attr = com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute.findByHashName(pendingAttrs, pendingCount, attrHash);

                if (attr != null)
                {
                    attr.getPropertyValue().parse(reader);
                }
                else
                {
                    switch (attrHash)
                    {
                        case 510035525:
                        {
                            // For hash 510035525 the new value is cast to ColorProperty and stored
                            // only if isValid() is true; otherwise attr stays null and the null
                            // check below drops the declaration.
                            com.dravomex.dynamicpdf.pageelements.html.ColorProperty newVal = (com.dravomex.dynamicpdf.pageelements.html.ColorProperty)com.dravomex.dynamicpdf.pageelements.html.CssValue.create(attrHash, reader);

                            if (newVal.isValid())
                            {
                                attr = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(attrHash, newVal);
                                this.addPendingAttribute(attr);

                                if (aFlag == 0)
                                {
                                    break;
                                }
                            }
                            else
                            {
                                break;
                            }
                        }
                        default:
                        {
                            attr = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(attrHash, com.dravomex.dynamicpdf.pageelements.html.CssValue.create(attrHash, reader));
                            this.addPendingAttribute(attr);
                            break;
                        }
                    }

                    if (aFlag != 0)
                    {
                        attr.getPropertyValue().parse(reader);
                    }
                }

                // attr is null here only when a value was rejected as invalid above.
                if (attr == null)
                {
                    continue;
                }

                this.mergeAttribute(true, attr);

                if (aFlag == 0)
                {
                    continue;
                }
            }

            attr = com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute.findByHashName(attrs, attrCount, attrHash);

            if (attr != null)
            {
                attr.getPropertyValue().parse(reader);
            }
            else
            {
                switch (attrHash)
                {
                    case 510035525:
                    {
                        // The same validity rule as for important declarations: an invalid value
                        // is never added to attrs.
                        com.dravomex.dynamicpdf.pageelements.html.ColorProperty newVal = (com.dravomex.dynamicpdf.pageelements.html.ColorProperty)com.dravomex.dynamicpdf.pageelements.html.CssValue.create(attrHash, reader);

                        if (newVal.isValid())
                        {
                            attr = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(attrHash, newVal);
                            this.addAttribute(attr);

                            if (aFlag == 0)
                            {
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }

                    default:
                    {
                        attr = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(attrHash, com.dravomex.dynamicpdf.pageelements.html.CssValue.create(attrHash, reader));
                        this.addAttribute(attr);
                        break;
                    }
                }

                if (aFlag != 0)
                {
                    attr.getPropertyValue().parse(reader);
                }
            }

            if (attr == null)
            {
                continue;
            }

            this.mergeAttribute(false, attr);

            if (aFlag != 0)
            {
                reader.skipValue();
                break;
            }
        }
    }

    /**
     * Keeps two attributes in the same buffer in step: the one under hash 1652275116, an
     * IndentProperty, and the entry at indexOfSize() in the SelectorList under hash 6968946.
     * pending chooses pendingAttrs or attrs. Seeing 1652275116 writes its value into an existing
     * 6968946 list. Seeing 6968946 copies that list entry into the 1652275116 attribute, creating
     * and appending it if absent. So the one declared later sets the shared value. Every other
     * hash returns without change.
     */
    private void mergeAttribute(boolean pending, com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute attr)
    {
        int aFlag = StyleBase.getAltMode();
        com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute relatedAttr = null;
        int index;

        switch (attr.getHashName())
        {
            case 1652275116:
            {
                relatedAttr = null;

                if (pending)
                {
                    relatedAttr = HtmlAttribute.findByHashName(pendingAttrs, pendingAttrs.length, 6968946);
                }
                else
                {
                    relatedAttr = HtmlAttribute.findByHashName(attrs, attrs.length, 6968946);
                }

                if (relatedAttr != null)
                {
                    // indexOfSize() gives the slot in the list that setSizeProperty overwrites
                    // with this attribute's value.
                    index = ((com.dravomex.dynamicpdf.pageelements.html.SelectorList)relatedAttr.getPropertyValue()).indexOfSize();
                    ((com.dravomex.dynamicpdf.pageelements.html.SelectorList)relatedAttr.getPropertyValue()).setSizeProperty(index, ((com.dravomex.dynamicpdf.pageelements.html.IndentProperty)attr.getPropertyValue()).getValue());

                    if (aFlag != 0)
                    {
                        break;
                    }
                }

                return;
            }

            case 6968946:
            {
                break;
            }

            default:
            {
                return;
            }
        }

        index = ((com.dravomex.dynamicpdf.pageelements.html.SelectorList)attr.getPropertyValue()).indexOfSize();

        // A result of -1 means the list has no such entry, and nothing is linked.
        if (index > -1)
        {
            relatedAttr = null;

            if (pending)
            {
                relatedAttr = HtmlAttribute.findByHashName(pendingAttrs, pendingAttrs.length, 1652275116);
            }
            else
            {
                relatedAttr = HtmlAttribute.findByHashName(attrs, attrs.length, 1652275116);
            }

            // A created attribute is appended even though no declaration for it was read, so it
            // appears in the selectors that emitAttributes stores.
            if (relatedAttr == null)
            {
                com.dravomex.dynamicpdf.pageelements.html.IndentProperty prop = new com.dravomex.dynamicpdf.pageelements.html.IndentProperty();
                prop.setValue((com.dravomex.dynamicpdf.pageelements.html.ShorthandValue)((com.dravomex.dynamicpdf.pageelements.html.SelectorList)attr.getPropertyValue()).getProperties().get(index).getPropertyValue());

                relatedAttr = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute(1652275116, prop);

                if (pending)
                {
                    this.addPendingAttribute(relatedAttr);

                    if (aFlag != 0)
                    {
                        this.addAttribute(relatedAttr);
                    }
                }
                else
                {
                    this.addAttribute(relatedAttr);
                }

                if (aFlag == 0)
                {
                    return;
                }
            }

            ((com.dravomex.dynamicpdf.pageelements.html.IndentProperty)relatedAttr.getPropertyValue()).setValue((com.dravomex.dynamicpdf.pageelements.html.ShorthandValue)((com.dravomex.dynamicpdf.pageelements.html.SelectorList)attr.getPropertyValue()).getProperties().get(index).getPropertyValue());
        }
    }

    /**
     * Appends to attrs, doubling capacity first when it is full; from the initial single slot,
     * capacity goes 1, 2, 4, 8 as declarations arrive.
     */
    private void addAttribute(com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute attr)
    {
        if (attrCount == attrs.length)
        {
            attrs = grow(attrs);
        }

        attrs[attrCount] = attr;
        attrCount++;
    }

    /**
     * Same as addAttribute, for pendingAttrs and pendingCount.
     */
    private void addPendingAttribute(com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute pendingAttr)
    {
        if (pendingCount == pendingAttrs.length)
        {
            pendingAttrs = grow(pendingAttrs);
        }

        pendingAttrs[pendingCount] = pendingAttr;
        pendingCount++;
    }

    /**
     * Returns a copy twice as long with the old entries at the front and null in the new slots;
     * both buffers start at length 1, so doubling always adds room.
     */
    private com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] grow(com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] currentAttrs)
    {
        com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] items = new com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[currentAttrs.length * 2];

        System.arraycopy(currentAttrs, 0, items, 0, currentAttrs.length);

        return items;
    }

    /**
     * Scans for the first entry whose hash equals hash. When none matches, it returns items.length
     * rather than -1. A nonzero alt mode ends the scan after index 0, so a miss there returns 1.
     */
    private int indexOfHash(com.dravomex.dynamicpdf.pageelements.html.HtmlAttribute[] items, int hash)
    {
        int aFlag = StyleBase.getAltMode();
        int i = 0;

        while (i < items.length)
        {
            if (items[i].getHashName() == hash)
            {
                return i;
            }

            i++;

            if (aFlag != 0)
            {
                break;
            }
        }

        return i;
    }

    /**
     * Uses a fresh HashAccumulator on each call, so no hashing state carries over between calls.
     */
    private int hashOf(String name)
    {
        com.dravomex.dynamicpdf.pageelements.html.HashAccumulator acc = new com.dravomex.dynamicpdf.pageelements.html.HashAccumulator();

        appendChars(name, acc);

        int result = acc.getResult();

        acc.reset();

        return result;
    }

    /**
     * Feeds pre and then suf into one accumulator, so the result depends on their order;
     * collectHashes uses it to tie a label to the element's own label.
     */
    private int hashOfPair(String pre, String suf)
    {
        com.dravomex.dynamicpdf.pageelements.html.HashAccumulator acc = new com.dravomex.dynamicpdf.pageelements.html.HashAccumulator();
        appendChars(pre, acc);
        appendChars(suf, acc);

        int result = acc.getResult();

        acc.reset();

        return result;
    }

    /**
     * Feeds the characters of name to acc in order, and how many depends on the global mode. When
     * the mode is nonzero, a one-character name stops after its single accept, and a longer name
     * is fed in full. When it is zero, the loop stops after its first accept. An empty name feeds
     * nothing.
     */
    private static void appendChars(String name, com.dravomex.dynamicpdf.pageelements.html.HashAccumulator acc)
    {
        int gFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getGlobalMode();

        if (name.length() == 1)
        {
            acc.accept(name.charAt(0));
            if (gFlag != 0)
            {
                return;
            }
        }

        for (int i = 0; i < name.length(); i++)
        {
            acc.accept(name.charAt(i));

            if (gFlag == 0)
            {
                break;
            }
        }
    }

    /**
     * Feeds c and then chars; a nonzero alt mode stops after the first element of chars.
     */
    private int hashOfCharAndChars(char c, char[] chars)
    {
        com.dravomex.dynamicpdf.pageelements.html.HashAccumulator acc = new com.dravomex.dynamicpdf.pageelements.html.HashAccumulator();
        int aFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getAltMode();

        acc.accept(c);
        for (int i = 0; i < chars.length; i++)
        {
            acc.accept(chars[i]);

            if (aFlag != 0)
            {
                break;
            }
        }

        int result = acc.getResult();

        acc.reset();

        return result;
    }

    /**
     * Feeds left, then the separator, then right into one accumulator. A nonzero alt mode feeds
     * only the first character of each array, while the separator is fed in every case.
     */
    private int hashOfSplit(char[] left, char separator, char[] right)
    {
        com.dravomex.dynamicpdf.pageelements.html.HashAccumulator acc = new com.dravomex.dynamicpdf.pageelements.html.HashAccumulator();

        int aFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getAltMode();

        for (int i = 0; i < left.length; i++)
        {
            acc.accept(left[i]);

            if (aFlag != 0)
            {
                break;
            }
        }

        acc.accept(separator);

        for (int i = 0; i < right.length; i++)
        {
            acc.accept(right[i]);

            if (aFlag != 0)
            {
                break;
            }
        }

        int result = acc.getResult();

        acc.reset();

        return result;
    }

    /**
     * Refreshes cache from context before each lookup, so a rule cache replaced in the context is
     * used on the next call.
     */
    java.util.ArrayList findElements(int iLabel)
    {
        this.cache = context.getRootNode();

        return resolveList(iLabel);
    }

    /**
     * Builds parallel lists in which labels.get(k) is the hash under which scripts.get(k) was
     * found. A hash that matches several entries is repeated once per entry, and a hash with no
     * entries adds nothing. With a nonzero alt mode the loop stops after the first hash.
     */
    com.dravomex.dynamicpdf.pageelements.html.ResolvedSelectors resolve(BaseHtmlElement node)
    {
        java.util.ArrayList<com.dravomex.dynamicpdf.pageelements.html.ParsedElement> scripts = new java.util.ArrayList<com.dravomex.dynamicpdf.pageelements.html.ParsedElement>();
        java.util.ArrayList<Integer> labels = new java.util.ArrayList<Integer>();

        int aFlag = StyleBase.getAltMode();

        java.util.ArrayList<Integer> keys = this.collectHashes(node);

        this.cache = context.getRootNode();

        for (int i = 0; i < keys.size(); i++)
        {
            java.util.ArrayList sheet = resolveList(keys.get(i));

            if (sheet != null)
            {
                if (sheet.size() == 1)
                {
                    scripts.add((com.dravomex.dynamicpdf.pageelements.html.ParsedElement)sheet.get(0));
                    labels.add(keys.get(i));

                    if (aFlag == 0)
                    {
                        continue;
                    }
                }

                java.util.Iterator sheetIt = sheet.iterator();

                while (sheetIt.hasNext())
                {
                    com.dravomex.dynamicpdf.pageelements.html.ParsedElement sheetObj = (com.dravomex.dynamicpdf.pageelements.html.ParsedElement)sheetIt.next();
                    scripts.add(sheetObj);
                    labels.add(keys.get(i));

                    if (aFlag != 0)
                    {
                        break;
                    }
                }
            }

            if (aFlag != 0)
            {
                break;
            }
        }

        return new com.dravomex.dynamicpdf.pageelements.html.ResolvedSelectors(labels, scripts);
    }

    /**
     * Parses an element at most once. It parses and emits only when the selectors are unset and a
     * cursor exists, then calls resetCursor; since emitAttributes always stores a non-null array,
     * later calls skip the element. A null element, or one without a cursor, is left unchanged.
     */
    void registerMatch(com.dravomex.dynamicpdf.pageelements.html.ParsedElement element)
    {
        if ((element != null) && (element.getSelectors() == null))
        {
            if (element.getCursor() != null)
            {
                this.parseElement(element);
                this.emitAttributes(element);
                element.resetCursor();
            }
        }
    }

    /**
     * Computes the element's lookup hashes once, stores them with node.setChildren and returns
     * that stored list on later calls. Labels come from the name and from each attribute, each
     * only when its context switch is on. They also come from the prefixed forms gathered in
     * values when getHasImportant() is true, and from prefixes[1]. addCombinations then adds every
     * ordered pair. Each label yields two hashes, one paired with node.getLabel() and one alone,
     * and node.getKind() comes last. With every loop running fully, 2 labels grow to 4 and give 9
     * entries.
     */
    java.util.ArrayList collectHashes(BaseHtmlElement node)
    {
        int markerFlag = com.dravomex.dynamicpdf.pageelements.html.StyleBase.getGlobalMode();
        java.util.ArrayList result;

        if (node.getChildren() == null)
        {
            java.util.ArrayList labels = new java.util.ArrayList();
            result = new java.util.ArrayList();
            // Prefixed strings are added to whatever list getItems returned, or to a new list when
            // it returned null.
            java.util.List values = node.getItems();

            if (node.getName() != null)
            {
                if (context.getHasMargin())
                {
                    labels.add("" + node.getName());
                }

                if (values == null)
                {
                    values = new java.util.ArrayList();
                }

                values.add(prefixes[0] + node.getName());
            }

            if ((node.getAttributes() != null) && (node.getAttributes().length > 0))
            {
                if (values == null)
                {
                    values = new java.util.ArrayList();
                }

                for (String name : node.getAttributes())
                {
                    if (context.getHasBorder())
                    {
                        labels.add("" + name);
                    }

                    values.add(prefixes[2] + name);
                    if (markerFlag == 0)
                    {
                        break;
                    }
                }
            }

            if ((values != null) && context.getHasImportant())
            {
                java.util.Iterator valuesIt = values.iterator();

                while (valuesIt.hasNext())
                {
                    String valuesObj = (String)valuesIt.next();
                    labels.add("" + valuesObj + "");
                    // For a value containing '=', the text before '=' is also added as a label; a
                    // value a=b also contributes a.
                    int pos = valuesObj.indexOf('=');

                    if (pos != -1)
                    {
                        String partial = valuesObj.substring(0, pos + 1);
                        String partialEnd = partial + "" + valuesObj.substring(pos + 1) + "" ;
                        labels.add("" + partialEnd + "" );
                        labels.add("" + valuesObj.substring(0, pos) + "");
                    }

                    if (markerFlag == 0)
                    {
                        break;
                    }
                }
            }

            // prefixes[1] is added only when getSomePadding() is true and isNewLevel accepts the
            // registry's current depth.
            boolean checkState = (context.getSomePadding() && context.isNewLevel(context.getStyleRegistry().getDepth()));

            if (checkState)
            {
                labels.add(prefixes[1]);
            }

            addCombinations(labels);

            java.util.Iterator labelsIt = labels.iterator();
            while (labelsIt.hasNext())
            {
                String labelsObj = (String)labelsIt.next();
                result.add(hashOfPair(node.getLabel(), labelsObj));
                result.add(hashOf(labelsObj));

                if (markerFlag == 0)
                {
                    break;
                }
            }

            // The kind hash goes after all label hashes, as the last entry.
            result.add(node.getKind());
            node.setChildren(result);
        }

        return node.getChildren();
    }

    /**
     * Returns the characters of name, applying XOR 6 only when name has a single character; longer
     * names come back unchanged.
     */
    private static char[] toCharsXor(String name)
    {
        char[] name2 = name.toCharArray();

        if (name2.length == 1)
        {
            name2[0] ^= 6;
        }

        return name2;
    }

    /**
     * XORs each character in place with input XOR a constant chosen by its position modulo 7, then
     * returns the interned result, so equal outputs share one String instance.
     */
    private static String decodeString(int input, char[] name2)
    {
        int len = name2.length;

        for (int i = 0; i < len; i++)
        {
            int transform;

            switch (i % 7)
            {
                case 0:
                {
                    transform = 0x0C;
                    break;
                }
                case 1:
                {
                    transform = 0x25;
                    break;
                }
                case 2:
                {
                    transform = 0x20;
                    break;
                }
                case 3:
                {
                    transform = 0x5E;
                    break;
                }
                case 4:
                {
                    transform = 0x07;
                    break;
                }
                case 5:
                {
                    transform = 0x38;
                    break;
                }
                default:
                {
                    transform = 0x06;
                    break;
                }
            }

            name2[i] = (char)(name2[i] ^ (input ^ transform));
        }

        return new String(name2).intern();
    }
}
