/*
 * Resolves the value of one CSS property group for an HTML element by searching and merging the
 * style declarations that apply to it. Matched rule queries are kept as a linked list of
 * CursorState nodes, newest first, each stamped with the depth current when it was added, while
 * the element's own declarations sit in the array given to the constructor. Each such
 * HtmlAttribute array may end with a marker attribute (hash 1210592242) whose FixedIntAttribute
 * value splits it into a part before that index and a part from it on, and each search looks in
 * one of those parts. resolveProperty(int, HtmlElement) sends the groups in isMergeable through
 * the merging resolvers, which build the shared result field from the expandedStyles and
 * orderedStyles accumulators, and every other group through a single-value lookup;
 * resolveProperty(int, int) and resolveStyle read the parent cascade instead. Many searches share
 * the sheetCursor field, so their call order decides where each one resumes.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import java.util.ArrayList;

/// <summary>
/// This class is create for each html element to store the style sheets associated with that html element.
/// </summary>
public class StyleCascade
{
    /**
     * Head of the singly linked list of matched rule queries. addEntry and addEntryWithBounds
     * prepend, so a walk from here starts at the newest node, and each node carries the depth that
     * was current when it was added.
     */
    private CursorState entry;
    /**
     * Scratch reference used only while prepending a node.
     */
    private CursorState newEntry;
    /**
     * Current depth. It is stamped on every new node and is the lower bound most searches use:
     * walking from the head, they stop at the first node whose position is below it.
     */
    private int position;
    /**
     * The element's own declarations as given to the constructor; may be null. When the last slot
     * holds the marker attribute, its value splits the array into the part before that index and
     * the part from it on.
     */
    private HtmlAttribute[] sheets;
    /**
     * Accumulator for matches from the part before the marker. Only slot 0 is read as the combined
     * value; slot 1 receives each later match just before it is folded into slot 0.
     */
    private HtmlAttribute[] orderedStyles;
    /**
     * The same accumulator for matches from the part from the marker on.
     */
    private HtmlAttribute[] expandedStyles;
    /**
     * The attribute being built by the merging path. mergeInto and mergeResult read and replace
     * its value, so it has to be non-null before either runs.
     */
    private HtmlAttribute result;
    /**
     * Number of live slots in expandedStyles after the last collect; each collector resets its own
     * count to zero before it starts.
     */
    private int expandedCount;
    private int orderedCount;
    private StyleCascade parent;
    /**
     * Set through setStrict and read only by needsMerge for group 1617181893.
     */
    private boolean parentIsTableCell;
    private BorderCollapse borderCollapse;
    /**
     * Shared search cursor. The find and collect methods that take no start node begin here and
     * move it past the node that gave their match, so a following call resumes there; callers
     * reset it to entry when a search must start over.
     */
    CursorState sheetCursor;

    /**
     * Both accumulators start with two slots. That suffices because, with a zero alt mode, a
     * collector never lets its count pass 1: a second match goes to slot 1 and is at once combined
     * into slot 0.
     */
    public StyleCascade(HtmlAttribute[] draft)
    {
        this.entry = null;
        this.newEntry = null;
        this.position = 0;
        this.sheets = null;
        this.orderedStyles = null;
        this.expandedStyles = new HtmlAttribute[2];
        this.orderedStyles = new HtmlAttribute[2];
        this.result = null;
        this.expandedCount = 0;
        this.orderedCount = 0;
        this.parentIsTableCell = false;
        this.borderCollapse = BorderCollapse.Separate;
        this.sheetCursor = null;
        // The array reference is kept as given; this class only ever reads from it.
        sheets = draft;
    }

    // Returns the depth of the element.
    public int getDepth()
    {
        return position;
    }

    /**
     * Only nodes added after this call get the new depth; nodes already in the list keep the
     * position they were stamped with.
     */
    public void setDepth(int newPosition)
    {
        position = newPosition;
    }

    // The names the layout elements use for the depth and for removeEntry.
    public int size()
    {
        return position;
    }

    /**
     * Like getDepth and size, getCount and getLevel return the same depth field, and setCount,
     * setLevel and setSize all overwrite it.
     */
    public int getCount()
    {
        return position;
    }

    public int getLevel()
    {
        return position;
    }

    public void setCount(int newPosition)
    {
        position = newPosition;
    }

    public void setLevel(int newPosition)
    {
        position = newPosition;
    }

    public void setSize(int newPosition)
    {
        position = newPosition;
    }

    /**
     * None of these seven methods stores its argument; each one unlinks the nodes stamped with
     * that depth through removeEntry.
     */
    public void setIndex(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void setMark(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void setTop(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void clearLevel(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void removeLevel(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void release(int groupKey)
    {
        removeEntry(groupKey);
    }

    public void resetLevel(int groupKey)
    {
        removeEntry(groupKey);
    }

    // Returns the css attribute linked to the html element.
    CursorState getEntries()
    {
        // The parent-based resolvers read the parent cascade's list through this method.
        return entry;
    }

    StyleCascade getParent()
    {
        return parent;
    }

    /**
     * Needed before resolveStyle or resolveProperty(int, int) runs, since both dereference the
     * parent and read its entries.
     */
    void setParent(StyleCascade value)
    {
        parent = value;
    }

    BorderCollapse getMode()
    {
        return borderCollapse;
    }

    void setMode(BorderCollapse newMode)
    {
        borderCollapse = newMode;
    }

    /**
     * Stored as parentIsTableCell, which decides whether group 1617181893 gets the extra combine
     * steps chosen by needsMerge.
     */
    void setStrict(boolean value)
    {
        parentIsTableCell = value;
    }

    // Adds css attribute in the list for html element.
    void addEntry(int key, ParsedElement value)
    {
        // The key goes into the node's count and the value into its query; nodes with a null query
        // are passed over by the property searches and collectors.
        int localKey = StyleBase.getAltMode();
        // With an empty list the first node is created here; with a zero alt mode the call ends
        // right after it.
        if (entry == null)
        {
            entry = new CursorState();
            entry.setQuery(value);
            entry.setPosition(position);
            entry.setCount(key);
            entry.setNext(null);
            if (localKey == 0)
                return;
        }
        // Linked list implementation.
        newEntry = new CursorState();
        newEntry.setQuery(value);
        newEntry.setPosition(position);
        newEntry.setCount(key);
        // Prepending keeps the newest node at the head, which the depth cutoffs of the searches
        // depend on when they walk from the head.
        newEntry.setNext(entry);
        entry = newEntry;
    }

    /**
     * Same as addEntry, but also records marker1 as the node's depth and marker2 as its marker;
     * the parent-based searches match nodes by that marker against the level chosen by
     * findMatchingLevel.
     */
    void addEntryWithBounds(int key, ParsedElement value, int marker1, int marker2)
    {
        int localKey = StyleBase.getAltMode();
        if (entry == null)
        {
            entry = new CursorState();
            entry.setQuery(value);
            entry.setPosition(position);
            entry.setCount(key);
            entry.setDepth(marker1);
            entry.setMarker(marker2);
            entry.setNext(null);
            if (localKey == 0)
                return;
        }
        // Linked list implementation.
        newEntry = new CursorState();
        newEntry.setQuery(value);
        newEntry.setPosition(position);
        newEntry.setCount(key);
        newEntry.setDepth(marker1);
        newEntry.setMarker(marker2);
        newEntry.setNext(entry);
        entry = newEntry;
    }

    /// <summary>
    /// Checks whether an entry with the given position is present in the list or not.
    /// </summary>
    private boolean containsHash(int countKey)
    {
        // Compares node positions, not counts, starting at the head; with a zero global mode only
        // the head node is checked.
        int localKey = StyleBase.getGlobalMode();
        CursorState temp = entry;
        while (temp != null)
        {
            if(temp.getPosition() == countKey)
                return true;

            temp = temp.getNext();
            if (localKey == 0)
                break;
        }

        return false;
    }

    // Apply html element own styles.
    boolean applyElement(HtmlElement value)
    {
        // A match needs the head's count to equal the element type and then a node at the current
        // depth that has a query. With a zero alt mode the do-while walks the list; otherwise only
        // the head is checked. Example: head count 7, element type 7, positions 2 then 1, depth 1
        // gives true from the second node. The matched flag is set on either outcome.
        int localKey = StyleBase.getAltMode();
        CursorState temp = entry;
        if (temp != null)
        {
            if (temp.getCount() == value.getElementType())
            {
                do
                {
                    if (temp == null)
                        break;

                    if (temp.getPosition() == position)
                    {
                        if (temp.getQuery() != null)
                        {
                            value.setMatched(true);
                            return true;
                        }
                    }
                    temp = temp.getNext();
                } while (localKey == 0);
            }
        }

        value.setMatched(false);
        return false;
    }

    /**
     * Only keys 6968946, 1617181893 and 1652275116 set anything; other keys return without
     * touching the element. For 1617181893 the element must be an CssTableElement, or the cast throws.
     * Each flag is true when a match at this depth is found in the after-marker part, failing that
     * in the before-marker part.
     */
    void applyHash(int key, HtmlElement value)
    {
        int localKey = StyleBase.getAltMode();
        // With a zero alt mode each key reaches exactly one setter: 6968946 jumps out of the
        // labelled block straight to the block flag, 1617181893 leaves the switch for the
        // auto-width setter and returns, and 1652275116 sets the inline flag and returns.
        blockFlag:
        {
            switch (key)
            {
                case 6968946:
                    break blockFlag;
                case 1617181893:
                    break;
                case 1652275116:
                {
                    // hasDeclaredValue searches the part from the marker on and hasNonDefault the
                    // part before it; both stop at nodes below the current depth and reset
                    // sheetCursor to the head.
                    boolean hasInline = hasDeclaredValue(key);
                    if (hasInline == false) hasInline = hasNonDefault(key);
                    value.setInlineFlag(hasInline);
                    if (localKey != 0)
                        break;
                    return;
                }
                default:
                    return;
            }
            boolean hasInline = hasConflict(key);
            if (hasInline == false) hasInline = hasOverride(key);
            ((CssTableElement)value).setAutoWidth(hasInline);
            if (localKey == 0)
                return;
        }
        boolean hasInline = hasConflict(key);
        if (hasInline == false) hasInline = hasOverride(key);
        value.setBlockFlag(hasInline);
    }

    // Finds the first entry with the given position.
    CursorState findEntry(int countKey)
    {
        // Returns null when no node matches; with a non-zero alt mode only the head is tested.
        int localKey = StyleBase.getAltMode();
        CursorState temp = entry;
        CursorState sharedEntry = null;
        while(temp != null)
        {
            if(temp.getPosition() == countKey)
                return temp;

            temp = temp.getNext();
            if (localKey != 0)
                break;
        }

        return sharedEntry;
    }

    /// <summary>
    /// Trims out the entries with the given position from the List.
    /// </summary>
    public void removeEntry(int groupKey)
    {
        // Nothing happens unless containsHash finds the depth. Example with a zero alt mode and
        // positions 3, 3, 2 from the head: removing 3 drops both leading nodes and returns with
        // the head on the node at 2.
        int localKey = StyleBase.getAltMode();
        if (containsHash(groupKey))
        {
            // In case; if first position have required property value.
            if (entry.getPosition() == groupKey)
            {
                // With a zero alt mode this loop only ends through its return, so the branch below
                // runs only when the head's position differs from the key.
                do
                {
                    if (entry == null || entry.getPosition() != groupKey)
                        return;
                    entry = entry.getNext();
                } while (localKey == 0);
            }

            // Example with positions 5, 4, 4, 3 and key 4: the first node at 4 is found, the scan
            // skips the second one and stops at 3, and the head's next link is set to that node,
            // leaving 5, 3.
            CursorState localCursorState = findEntry(groupKey);

            CursorState currentEntry = localCursorState.getNext();
            while(currentEntry != null && currentEntry.getPosition() == groupKey)
            {
                currentEntry = currentEntry.getNext();
                if (localKey != 0)
                    break;
            }

            entry.setNext(currentEntry);
        }
    }

    // Combines the styles of a property group into one property value.
    HtmlAttribute resolveProperty(int groupKey, HtmlElement htmlElement)
    {
        // Clearing result matters because resolveOrdered tests it for null to decide whether a
        // found value starts the result.
        result = null;
        if(isMergeable(groupKey))
            return resolveWithInheritance(groupKey, htmlElement);
        else
            return resolveLocal(groupKey, htmlElement);
    }

    /**
     * tableWidth is passed on as the depth that findMatchingLevel matches against the parent's
     * markers. The found value must hold an AutoLengthStyle or the cast throws; a fresh
     * AutoLengthStyle carrying its getValue3 is returned, or null when the parent has nothing or
     * the value's renderer is flagged important.
     */
    AutoLengthStyle resolveStyle(int groupKey, int tableWidth)
    {
        HtmlAttribute attribute = resolveFinal(groupKey, tableWidth);
        AutoLengthStyle value = null;
        if (attribute != null)
        {
            value = new AutoLengthStyle();
            value.setValue(((AutoLengthStyle) (attribute.getPropertyValue())).getValue3());
        }

        return value;
    }

    // Gives value for the property taken from the parent's entries.
    HtmlAttribute resolveProperty(int groupKey, int cellPadding)
    {
        // Works only on the parent's list, with cellPadding as the depth used to pick the parent's
        // marker level. The part from the marker on is read first; when its last match was a block
        // value, that combined value is returned without merging.
        boolean blockFirst = false, blockLast = false;
        result = null;

        blockFirst = collectPrimary(groupKey, cellPadding);
        if (expandedCount > 0 && blockFirst == true)
            return expandedStyles[0];

        blockLast = collectSecondary(groupKey, cellPadding);

        // A new HtmlAttribute is made so that setPropertyValue in mergeInto replaces the value on
        // result and not on the attribute held in the parent's query.
        if (expandedCount > 0)
            result = new HtmlAttribute(expandedStyles[0].getHashName(), expandedStyles[0].getPropertyValue());
        if (this.orderedCount > 0)
        {
            // A block value from the part before the marker also ends the search and is returned
            // as stored.
            if (blockLast == true)
                return orderedStyles[0];

            if (result == null)
                result = new HtmlAttribute(orderedStyles[0].getHashName(), orderedStyles[0].getPropertyValue());

            // The before-marker value is applied with override and then the after-marker value is
            // combined on top, so when both exist result starts from the after-marker value and
            // both are folded into it.
            mergeInto(orderedStyles[0], true);
            if (expandedCount > 0)
                mergeInto(expandedStyles[0], false);
        }

        // mergeResult casts result's value, so it only runs once something was found.
        if (result != null)
            mergeResult();
        return result;
    }

    /**
     * Single-value lookup for groups outside isMergeable. Search order: the after-marker part of
     * nodes at the current depth, the element's own after-marker part, the before-marker part of
     * nodes at the current depth, then the own before-marker part. A hit whose renderer is flagged
     * important does not end the search; later steps look for another hit over all depths.
     */
    private HtmlAttribute resolveLocal(int countKey, HtmlElement draft)
    {
        sheetCursor = entry;
        CursorState sharedEntry = entry;
        int loopKey = StyleBase.getAltMode();
        HtmlAttribute val = null;

        // findInEntries takes its start node as an argument and leaves sheetCursor where it is.
        val = findInEntries(countKey, position, sharedEntry);

        search:
        {
            if(val == null)
            {
                // Reset so that the before-marker walk starts at the head again.
                sheetCursor = entry;
                // Find in the element's own styles.
                val = findInDeclared(countKey);
                if(val != null)
                    break search;

                val = findInCursorList(countKey, position);
                if(val == null)
                {
                    val = findInArray(countKey);
                    // Stops here with a found value whose renderer is not flagged important, or
                    // with null when nothing was found and needsMerge gives false for the group.
                    // An important hit, or a miss on a group that needs merging, goes on to
                    // findFallback.
                    if ((val != null || needsMerge(countKey, draft.getElementType()) == false)
                            && (val == null || val.getPropertyValue().getRenderer().isImportant() == false))
                        break search;

                    // findFallback widens the search to every depth, starting from wherever
                    // sheetCursor stopped.
                    val = findFallback(countKey);
                    if(loopKey == 0)
                        break search;
                }

                // Reached with the value from the before-marker walk at the current depth; a value
                // with no renderer, or with an unflagged renderer, is kept.
                if(val.getPropertyValue() == null || val.getPropertyValue().getRenderer() == null
                        || val.getPropertyValue().getRenderer().isImportant() == false)
                    break search;

                // The cursor has already moved past the important hit, so this continues down the
                // list at every depth.
                val = findInCursorList(countKey, 0);
                if(val != null && val.getPropertyValue().getRenderer().isImportant() == false)
                    break search;

                val = findInArray(countKey);
                if(loopKey == 0)
                    break search;
            }

            // Any path that ended on an important value gets one more search: cursor nodes at all
            // depths from the marker on, then the own after-marker part, then cursor nodes before
            // the marker, then the own before-marker part. For 633671921 the important value found
            // earlier is kept instead.
            if(val != null && val.getPropertyValue().getRenderer() != null && val.getPropertyValue().getRenderer().isImportant())
            {
                HtmlAttribute callOut = val;
                val = findInCursor(countKey, 0);
                if(val == null)
                {
                    val = findInDeclared(countKey);
                    if(val == null)
                    {
                        val = findInCursorList(countKey, 0);
                        if(val == null)
                            val = findInArray(countKey);
                    }
                }
                if (countKey == 633671921)
                    val = callOut;
            }
        }

        // An important value yields null instead, except for group 633671921.
        if(val != null && val.getPropertyValue() != null && val.getPropertyValue().getRenderer() != null
                && val.getPropertyValue().getRenderer().isImportant() && countKey != 633671921)
            return null;

        return val;
    }

    /**
     * Returns the first match in the after-marker part, walking from the given node and giving up
     * at the first node below pos; a node without a trailing marker has no such part. Example:
     * five selectors whose marker holds 2 compare indices 2, 3 and 4. With a zero global mode only
     * the given node and only the first index of its part are checked.
     */
    private HtmlAttribute findInEntries(int countKey, int pos, CursorState sharedEntry)
    {
        int localKey = StyleBase.getGlobalMode();

        while(sharedEntry != null)
        {
            if(sharedEntry.getQuery() != null)
            {
                if(sharedEntry.getPosition() < pos)
                    return null;

                HtmlAttribute[] part = sharedEntry.getQuery().getSelectors();

                // Get start of style attributes in query.
                if(part.length > 0 && part[part.length - 1].getHashName() == 1210592242)
                {
                    int i = ((FixedIntAttribute)(part[part.length - 1].getPropertyValue())).getValue2();
                    do
                    {
                        if (i >= part.length)
                            break;
                        if (part[i].getHashName() == countKey)
                        {
                            sharedEntry.getNext();
                            return part[i];
                        }
                        i++;
                    } while (localKey != 0);
                }
            }

            sharedEntry = sharedEntry.getNext();
            if(localKey == 0)
                break;
        }

        return null;
    }

    /**
     * Like findInEntries but walks sheetCursor and leaves it on the node after the match, so
     * repeated calls return successive matches; a node with no trailing marker has an empty
     * after-marker part. With a non-zero alt mode only the current node and only the first index
     * from the marker are checked.
     */
    private HtmlAttribute findInCursor(int countKey, int pos)
    {
        int localKey = StyleBase.getAltMode();
        int versionId = 0;
        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < pos)
                    return null;

                HtmlAttribute[] part = sheetCursor.getQuery().getSelectors();

                versionId = part.length;
                if(part.length > 0)
                {
                    // Get start of style attributes in query.
                    if(part[part.length - 1].getHashName() == 1210592242)
                        versionId = ((FixedIntAttribute)(part[part.length - 1].getPropertyValue())).getValue2();

                    int i = versionId;
                    do
                    {
                        if (i >= part.length)
                            break;
                        if (part[i].getHashName() == countKey)
                        {
                            sheetCursor = sheetCursor.getNext();
                            return part[i];
                        }
                        i++;
                    } while (localKey == 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey != 0)
                break;
        }
        return null;
    }

    // Finds property value in the own styles after the start marker.
    private HtmlAttribute findInDeclared(int countKey)
    {
        // Needs at least two slots and a trailing marker; the scan runs from the marker's index up
        // to but not including the marker slot. Example: five slots with a marker holding 2 check
        // slots 2 and 3. Without a marker null is returned. With a non-zero alt mode only the
        // first index is checked.
        int localKey = StyleBase.getAltMode();
        if(sheets != null && sheets.length > 1 && sheets[sheets.length - 1] != null
                && sheets[sheets.length - 1].getHashName() == 1210592242)
        {
            int i = ((FixedIntAttribute)(sheets[sheets.length - 1].getPropertyValue())).getValue2();
            do
            {
                if (i >= sheets.length - 1)
                    return null;
                if(sheets[i].getHashName() == countKey)
                    return sheets[i];
                i++;
            } while (localKey == 0);
        }

        return null;
    }

    // Finds property value in the cursor entries before the start marker.
    private HtmlAttribute findInCursorList(int countKey, int pos)
    {
        // Same walk as findInCursor but over indices below the marker value; a node without a
        // marker is searched whole. Example: four selectors without a marker are all compared,
        // while five with a marker holding 2 compare only 0 and 1.
        int localKey = StyleBase.getAltMode();
        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < pos)
                    return null;

                HtmlAttribute[] part = sheetCursor.getQuery().getSelectors();

                int versionId = part.length;

                if(part.length > 0)
                {
                    // Get start of style attributes in query.
                    if(part[part.length - 1].getHashName() == 1210592242)
                        versionId = ((FixedIntAttribute)(part[part.length - 1].getPropertyValue())).getValue2();

                    int i = 0;
                    do
                    {
                        if (i >= versionId)
                            break;
                        if (part[i].getHashName() == countKey)
                        {
                            sheetCursor = sheetCursor.getNext();
                            return part[i];
                        }
                        i++;
                    } while (localKey == 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey != 0)
                break;
        }

        return null;
    }

    // Finds property value in the own styles before the start marker.
    private HtmlAttribute findInArray(int countKey)
    {
        // Searches the own declarations below the marker value, or the whole array without a
        // marker, passing over null slots. With a zero global mode only slot 0 is compared.
        int localKey = StyleBase.getGlobalMode();
        if(sheets != null)
        {
            int versionId = sheets.length;

            if(sheets.length > 0 && sheets[sheets.length - 1] != null
                    && sheets[sheets.length - 1].getHashName() == 1210592242)
                versionId = ((FixedIntAttribute)(sheets[sheets.length - 1].getPropertyValue())).getValue2();

            int i = 0;
            do
            {
                if (i >= versionId)
                    return null;
                if(sheets[i] != null && sheets[i].getHashName() == countKey)
                    return sheets[i];
                i++;
            } while (localKey != 0);
        }

        return null;
    }

    /**
     * Widens the search to every depth from the current cursor: first the after-marker parts
     * without moving the cursor, then the before-marker parts. Important hits are skipped by
     * calling again, each call resuming past the last match; with a non-zero alt mode only one
     * retry is made. The own before-marker part is the last resort.
     */
    private HtmlAttribute findFallback(int countKey)
    {
        CursorState tempCursorState = sheetCursor;
        int localKey = StyleBase.getAltMode();
        HtmlAttribute value = findInEntries(countKey, 0, tempCursorState);
        if(value == null)
        {
            value = findInCursorList(countKey, 0);
            // Skip values whose renderer is empty.
            while(value != null && value.getPropertyValue().getRenderer() != null
                    && value.getPropertyValue().getRenderer().isImportant())
            {
                value = findInCursorList(countKey, 0);
                if(localKey != 0)
                    break;
            }

            if(value == null)
                value = findInArray(countKey);

            return value;
        }

        return value;
    }

    /**
     * Merging path. The after-marker matches at the current depth are collected; if there are
     * none, resolveOwn takes over. If the collect ended on a block value, that value is returned
     * alone when isDefined is false for it; otherwise the own after-marker value and the
     * after-marker matches further down the list, at any depth, are overlaid on it. Without a
     * block, resolveAlternate builds the value.
     */
    private HtmlAttribute resolveWithInheritance(int groupKey, HtmlElement element)
    {
        orderedCount = 0;
        expandedCount = 0;
        HtmlAttribute first = null;
        boolean blockFirst = false, blockLast = false;
        sheetCursor = entry;
        blockLast = false;
        boolean blockMerge = true;

        BooleanHolder hasBlock = new BooleanHolder(blockLast);
        // collectEntries returns the node where it stopped, which becomes the cursor for the
        // follow-up collect below.
        sheetCursor = collectEntries(groupKey, position, sheetCursor, hasBlock);
        blockFirst = hasBlock.value;
        if (expandedCount > 0)
        {
            // result has to exist before any mergeInto call; resolveAlternate relies on it being
            // set here.
            result = new HtmlAttribute(expandedStyles[0].getHashName(), expandedStyles[0].getPropertyValue());
            if(blockFirst)
            {
                if(isDefined(expandedStyles[0]) == false)
                    return expandedStyles[0];

                first = findInDeclared(groupKey);
                if(first != null)
                {
                    mergeInto(first, blockMerge);
                    // A block own value with isDefined false is returned itself, not the merged
                    // result.
                    if(first.getPropertyValue().isBlock() && isDefined(first) == false)
                        return first;
                }

                BooleanHolder secondInBlock = new BooleanHolder(false);
                // Resumes after the block node at any depth; the collector resets the count, so
                // only the new matches are merged.
                sheetCursor = collectEntries(groupKey, 0, sheetCursor, secondInBlock);
                if (expandedCount > 0)
                    mergeInto(expandedStyles[0], blockMerge);
                mergeResult();
                return result;
            }

            result = resolveAlternate(groupKey, element.getElementType());
            if (result != null)
                mergeResult();

            return result;
        }

        result = resolveOwn(groupKey, element.getElementType());
        if (result != null)
            mergeResult();
        return result;
    }

    /**
     * Called with result already built from the after-marker match at the current depth. It
     * layers, in order: after-marker matches at all depths (override), the own after-marker value
     * (override, then combine), before-marker matches at the current depth (combine), the own
     * before-marker value (combine), and before-marker matches at all depths (override, plus
     * combines of both accumulators when needsMerge holds).
     */
    private HtmlAttribute resolveAlternate(int groupKey, int elementType)
    {
        sheetCursor = entry;
        boolean blockMerge = true;
        boolean blockLast = false;

        // Keeps the head so the final before-marker collect can restart from it after sheetCursor
        // has moved.
        CursorState temp = sheetCursor;
        BooleanHolder firstPosition = new BooleanHolder(blockLast);
        sheetCursor = collectEntries(groupKey, 0, sheetCursor, firstPosition);
        if (expandedCount > 0)
            mergeInto(expandedStyles[0], blockMerge);

        HtmlAttribute local = findInDeclared(groupKey);
        if(local != null)
        {
            mergeInto(local, blockMerge);
            mergeInto(local, false);
        }

        sheetCursor = entry;
        BooleanHolder secondPosition = new BooleanHolder(blockLast);
        sheetCursor = collectSecondaryEntries(groupKey, position, sheetCursor, secondPosition);
        if (orderedCount > 0)
            mergeInto(orderedStyles[0], false);

        HtmlAttribute script = findInArray(groupKey);
        if(script != null)
            mergeInto(script, false);

        // Search again from the start of the list.
        secondPosition.value = false;
        sheetCursor = collectSecondaryEntries(groupKey, 0, temp, secondPosition);
        if(orderedCount > 0)
        {
            mergeInto(orderedStyles[0], blockMerge);
            if(needsMerge(groupKey, elementType) == true)
            {
                if (expandedCount > 0)
                    mergeInto(expandedStyles[0], false);

                mergeInto(orderedStyles[0], false);
            }
        }
        return result;
    }

    /**
     * Used when no node at the current depth has an after-marker match. It starts from the
     * element's own after-marker value; without one, resolveFallbackChain takes over. A block own
     * value is returned as is when isDefined is false; otherwise it is overlaid with after-marker
     * matches from all depths, and null is returned when there are none or when the merged
     * accumulator reports isDefined.
     */
    private HtmlAttribute resolveOwn(int groupKey, int elementType)
    {
        HtmlAttribute first = null;
        sheetCursor = entry;
        boolean bMerge = false;
        boolean blockSingle = true;

        first = findInDeclared(groupKey);
        if(first != null)
        {
            result = new HtmlAttribute(first.getHashName(), first.getPropertyValue());
            boolean isBlock = first.getPropertyValue().isBlock();

            if(isBlock)
            {
                if(isDefined(first) == false)
                    return first;

                BooleanHolder hasPropertyValueBlock = new BooleanHolder(bMerge);
                sheetCursor = collectEntries(groupKey, 0, sheetCursor, hasPropertyValueBlock);

                if (expandedCount > 0)
                {
                    mergeInto(expandedStyles[0], blockSingle);
                    if (isBlock && isDefined(expandedStyles[0]))
                        return null;
                    else
                        return result;
                }

                return null;
            }

            // For a non-block own value: overlay after-marker matches from all depths, then
            // before-marker matches at the current depth (override, then combine), where a block
            // one with isDefined false ends with the result so far. Then the own before-marker
            // value is combined, and groups that need merging get the after-marker accumulator
            // combined again plus before-marker matches further down.
            BooleanHolder hasPropertyValueBlock = new BooleanHolder(bMerge);
            sheetCursor = collectEntries(groupKey, 0, sheetCursor, hasPropertyValueBlock);
            if (expandedCount > 0)
                mergeInto(expandedStyles[0], blockSingle);

            sheetCursor = entry;
            hasPropertyValueBlock = new BooleanHolder(bMerge);
            sheetCursor = collectSecondaryEntries(groupKey, position, sheetCursor, hasPropertyValueBlock);
            boolean blockLast = hasPropertyValueBlock.value;
            if (orderedCount > 0)
            {
                mergeInto(orderedStyles[0], blockSingle);
                mergeInto(orderedStyles[0], false);
                if (blockLast && isDefined(orderedStyles[0]) == false)
                    return result;
            }

            HtmlAttribute root = findInArray(groupKey);
            if(root != null)
            {
                mergeInto(root, false);
            }

            if (needsMerge(groupKey, elementType))
            {
                if (expandedCount > 0)
                    mergeInto(expandedStyles[0], false);
                BooleanHolder hasPropertyValue = new BooleanHolder(bMerge);
                // Continues from where the previous before-marker collect stopped, not from the
                // head.
                sheetCursor = collectSecondaryEntries(groupKey, 0, sheetCursor, hasPropertyValue);
                if (orderedCount > 0)
                    mergeInto(orderedStyles[0], bMerge);
            }
            return result;
        }

        return resolveFallbackChain(groupKey, elementType);
    }

    /**
     * Used when the element has no own after-marker value. Before-marker matches at the current
     * depth come first; a block one with isDefined false, or any one with isDefined false for a
     * group that needs no merge, is returned alone. With no match at the current depth,
     * resolveOrdered takes over.
     */
    private HtmlAttribute resolveFallbackChain(int groupKey, int elementType)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getGlobalMode();
        BooleanHolder hasSelections = new BooleanHolder(false);
        sheetCursor = collectSecondaryEntries(groupKey, position, sheetCursor, hasSelections);
        boolean TempBlock = hasSelections.value;
        if(orderedCount > 0)
        {
            result = new HtmlAttribute(orderedStyles[0].getHashName(), orderedStyles[0].getPropertyValue());
            if(TempBlock && isDefined(orderedStyles[0]) == false)
                return orderedStyles[0];

            if(isDefined(orderedStyles[0]) == false && needsMerge(groupKey, elementType) == false)
                return orderedStyles[0];

            // Store the cursor to the current entry
            CursorState savedCursor = sheetCursor;
            BooleanHolder hasSelectionBlank = new BooleanHolder(false);
            sheetCursor = collectEntries(groupKey, 0, sheetCursor, hasSelectionBlank);

            if (expandedCount > 0)
            {
                mergeInto(expandedStyles[0], true);
                if (needsMerge(groupKey, elementType))
                {
                    mergeInto(expandedStyles[0], false);
                }
            }

            // Return the cursor to the current position
            sheetCursor = savedCursor;

            secondary:
            {
                if(sheetCursor != null)
                {
                    // Group 148235845 only collects from nodes at one below the current depth or
                    // higher; at depth 3 that is positions 2 and up. Other groups collect at any
                    // depth, and with a zero global mode the narrower collect then runs as well;
                    // since each collect resets orderedCount, its matches replace the earlier
                    // ones.
                    if (groupKey != 148235845)
                    {
                        BooleanHolder hasSelectionsAlt = new BooleanHolder(false);
                        sheetCursor = collectSecondaryEntries(groupKey, 0, sheetCursor, hasSelectionsAlt);
                        if (localKey != 0)
                            break secondary;
                    }
                    BooleanHolder hasSelectionBlank1 = new BooleanHolder(false);
                    sheetCursor = collectSecondaryEntries(groupKey, position - 1, sheetCursor, hasSelectionBlank1);
                }
            }

            if (orderedCount > 0)
            {
                mergeInto(orderedStyles[0], true);
                if (needsMerge(groupKey, elementType))
                {
                    mergeInto(orderedStyles[0], false);
                }
            }

            // The own before-marker value is applied last, with override and then combine.
            HtmlAttribute root = findInArray(groupKey);
            if(root != null)
            {
                mergeInto(root, true);
                mergeInto(root, false);
            }
            return result;
        }

        return resolveOrdered(groupKey, elementType);
    }

    // Combines styles from both first and last position.
    private HtmlAttribute resolveOrdered(int groupKey, int elementType)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getGlobalMode();
        BooleanHolder hasSelections;

        HtmlAttribute root = findInArray(groupKey);
        if(root != null)
        {
            result = new HtmlAttribute(groupKey, root.getPropertyValue());
            if(root.getPropertyValue().isBlock() && isDefined(root) == false)
                return root;

            hasSelections = new BooleanHolder(false);
            sheetCursor = collectEntries(groupKey, 0, sheetCursor, hasSelections);
            if(expandedCount > 0)
            {
                mergeInto(expandedStyles[0], true);
            }

            sheetCursor = entry;
            hasSelections = new BooleanHolder(false);
            sheetCursor = collectSecondaryEntries(groupKey, 0, sheetCursor, hasSelections);
            if(orderedCount > 0)
            {
                mergeInto(orderedStyles[0], true);
            }
        }

        if(needsMerge(groupKey, elementType) == true)
        {
            sheetCursor = entry;
            hasSelections = new BooleanHolder(false);
            sheetCursor = collectEntries(groupKey, 0, sheetCursor, hasSelections);
            if(expandedCount > 0)
            {
                if (result == null)
                {
                    result = new HtmlAttribute(expandedStyles[0].getHashName(), expandedStyles[0].getPropertyValue());
                    if (localKey == 0)
                    {
                        mergeInto(expandedStyles[0], false);
                    }
                }
                else
                {
                    mergeInto(expandedStyles[0], false);
                }
            }

            sheetCursor = entry;
            hasSelections = new BooleanHolder(false);
            sheetCursor = collectSecondaryEntries(groupKey, 0, sheetCursor, hasSelections);
            if(orderedCount > 0)
            {
                if (result == null)
                {
                    result = new HtmlAttribute(orderedStyles[0].getHashName(), orderedStyles[0].getPropertyValue());
                    if (localKey == 0)
                    {
                        mergeInto(orderedStyles[0], true);
                        mergeInto(orderedStyles[0], false);
                    }
                }
                else
                {
                    mergeInto(orderedStyles[0], true);
                    mergeInto(orderedStyles[0], false);
                }
            }
        }

        return result;
    }

    // Finds the attribute value in the parent's entries; an empty renderer gives no value.
    private HtmlAttribute resolveFinal(int countKey, int depth)
    {
        HtmlAttribute value = findLast(countKey, depth);
        if(value == null)
            value = findFirst(countKey, depth);
        if(value != null && value.getPropertyValue().getRenderer() != null)
        {
            if(value.getPropertyValue().getRenderer().isImportant())
                return null;
        }

        return value;
    }

    // Collects the parent's styles before the start marker at the matching level into orderedStyles.
    private boolean collectSecondary(int countKey, int depth)
    {
        orderedCount = 0;
        boolean lDefined = false;
        int localKey = StyleBase.getAltMode();
        int mapStartLevel = findMatchingLevel(depth);
        // sheetCursor now walks the parent's nodes, so it is no longer on this cascade's own list
        // after the call.
        sheetCursor = parent.getEntries();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < 0)
                    return lDefined;

                if(sheetCursor.getMarker() == mapStartLevel
                        && (countKey != 148235845 || sheetCursor.getPosition() == parent.getEntries().getPosition()))
                {
                    HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                    int value = styles.length;
                    if(styles.length > 0)
                    {
                        if(styles[styles.length - 1].getHashName() == 1210592242)
                            value = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();

                        int i = 0;
                        while (i < value)
                        {
                            if (styles[i].getHashName() == countKey)
                            {
                                orderedStyles[orderedCount] = styles[i];
                                if(orderedCount > 0)
                                {
                                    // Combine with the previous element.
                                    orderedStyles[orderedCount - 1] = combine(orderedStyles[orderedCount - 1], orderedStyles[orderedCount]);
                                    if(localKey != 0)
                                        orderedCount++;
                                }
                                else
                                    orderedCount++;

                                // Only the block flag of the latest match is kept; a block match
                                // returns at once with the cursor moved past its node.
                                lDefined = styles[i].getPropertyValue().isBlock();
                                if(lDefined == true)
                                {
                                    sheetCursor = sheetCursor.getNext();
                                    return lDefined;
                                }
                            }
                            i++;
                            if(localKey != 0)
                                break;
                        }

                        if(localKey != 0)
                            return lDefined;
                    }
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(lDefined == true)
                return lDefined;
        }

        return lDefined;
    }

    // Collects the parent's styles after the start marker at the matching level into expandedStyles.
    private boolean collectPrimary(int countKey, int depth)
    {
        expandedCount = 0;
        int localKey = StyleBase.getGlobalMode();
        boolean lDefined = false;
        int mapStartLevel = findMatchingLevel(depth);
        sheetCursor = parent.getEntries();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < 0)
                    return lDefined;

                if(sheetCursor.getMarker() == mapStartLevel
                        && (countKey != 148235845 || sheetCursor.getCount() == parent.getEntries().getCount()))
                {
                    HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                    if(styles.length > 0 && styles[styles.length - 1].getHashName() == 1210592242)
                    {
                        int i = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();
                        while (i < styles.length)
                        {
                            if (styles[i].getHashName() == countKey)
                            {
                                expandedStyles[expandedCount] = styles[i];
                                if(expandedCount > 0)
                                {
                                    // Combine with the previous element.
                                    expandedStyles[expandedCount - 1] = combine(expandedStyles[expandedCount - 1], expandedStyles[expandedCount]);
                                    if(localKey == 0)
                                        expandedCount++;
                                }
                                else
                                {
                                    expandedCount++;
                                }

                                lDefined = styles[i].getPropertyValue().isBlock();
                                if(lDefined)
                                {
                                    sheetCursor = sheetCursor.getNext();
                                    return lDefined;
                                }
                            }
                            i++;
                            if(localKey == 0)
                                break;
                        }

                        if(localKey == 0)
                            return lDefined;
                    }
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(lDefined == true)
                return lDefined;
        }

        return lDefined;
    }

    // Finds the first parent entry at the matching level with the attribute after the start marker.
    private HtmlAttribute findLast(int countKey, int depth)
    {
        int localKey = StyleBase.getAltMode();
        int mapStartLevel = findMatchingLevel(depth);
        sheetCursor = parent.getEntries();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < 0)
                    return null;

                if(sheetCursor.getMarker() == mapStartLevel)
                {
                    HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                    if(styles.length > 0 && styles[styles.length - 1].getHashName() == 1210592242)
                    {
                        int i = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();
                        do
                        {
                            if (i >= styles.length)
                                break;
                            if (styles[i].getHashName() == countKey)
                            {
                                sheetCursor = sheetCursor.getNext();
                                return styles[i];
                            }
                            i++;
                        } while (localKey == 0);
                    }
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey != 0)
                break;
        }

        return null;
    }

    // Finds the first parent entry at the matching level with the attribute before the start marker.
    private HtmlAttribute findFirst(int countKey, int depth)
    {
        int localKey = StyleBase.getGlobalMode();
        int mapStartLevel = findMatchingLevel(depth);
        sheetCursor = parent.getEntries();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < 0)
                    return null;

                if(sheetCursor.getMarker() == mapStartLevel)
                {
                    HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                    int mask = styles.length;
                    if(styles.length > 0)
                    {
                        if(styles[styles.length - 1].getHashName() == 1210592242)
                            mask = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();

                        int i = 0;
                        do
                        {
                            if (i >= mask)
                                break;
                            if (styles[i].getHashName() == countKey)
                            {
                                sheetCursor = sheetCursor.getNext();
                                return styles[i];
                            }
                            i++;
                        } while (localKey != 0);
                    }
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey == 0)
                break;
        }

        return null;
    }

    // Finds the marker level of the parent's entries that matches the given depth, -1 or 0 when none does.
    private int findMatchingLevel(int depth)
    {
        CursorState tempCursorState = parent.getEntries();
        int currentLevel = depth;
        int procureLevel = 0;
        int localKey = StyleBase.getGlobalMode();

        while(tempCursorState != null)
        {
            if(tempCursorState.getQuery() != null)
            {
                if (tempCursorState.getMarker() > currentLevel)
                    currentLevel = tempCursorState.getMarker();

                if (tempCursorState.getMarker() == depth)
                {
                    procureLevel = depth;
                    break;
                }
                else
                {
                    if (tempCursorState.getMarker() >= 0 && tempCursorState.getMarker() < depth)
                    {
                        if (currentLevel > depth)
                        {
                            procureLevel = tempCursorState.getMarker();
                        }
                        else
                        {
                            procureLevel = -1;
                        }

                        break;
                    }
                }
            }
            tempCursorState = tempCursorState.getNext();
            if(localKey == 0)
                break;
        }

        return procureLevel;
    }

    // Clears the hash name of the empty values in the result's entries.
    private void mergeResult()
    {
        int localKey = StyleBase.getGlobalMode();
        switch (result.getHashName())
        {
            case 6968946:
            {
                SelectorList mapping = (SelectorList)result.getPropertyValue();
                ArrayList value = mapping.getProperties();
                for (int counter = 0; counter < value.size(); counter++)
                {
                    if(((EntryValue)value.get(counter)).getHashName() != 0
                            && ((StyleValue)((EntryValue)value.get(counter)).getPropertyValue()).isImportant())
                        ((EntryValue)value.get(counter)).setHashName(0);

                    if(localKey == 0)
                        break;
                }

                result.setPropertyValue(mapping);
                if (localKey != 0)
                    return;
            }
            case 254664735:
            {
                HtmlSpacing mapping = (HtmlSpacing)(result.getPropertyValue());
                ArrayList value = mapping.getEntries();
                for (int counter = 0; counter < value.size(); counter++)
                {
                    if(((EntryValue)value.get(counter)).getHashName() != 0
                            && ((TableCellStyle)((EntryValue)value.get(counter)).getPropertyValue()).isImportant())
                        ((EntryValue)value.get(counter)).setHashName(0);

                    if(localKey == 0)
                        break;
                }

                result.setPropertyValue(mapping);
                if (localKey != 0)
                    return;
            }
            case 148235845:
            {
                HtmlStyleList mapping = (HtmlStyleList)(result.getPropertyValue());
                ArrayList value = mapping.getProperties();
                for (int counter = 0; counter < value.size(); counter++)
                {
                    if(((EntryValue)value.get(counter)).getHashName() != 0
                            && ((AttributeValue)((EntryValue)value.get(counter)).getPropertyValue()).isImportant())
                        ((EntryValue)value.get(counter)).setHashName(0);

                    if(localKey == 0)
                        break;
                }

                result.setPropertyValue(mapping);
                if (localKey != 0)
                    return;
            }
            case 265770411:
            {
                BoxProperty mapping = (BoxProperty)(result.getPropertyValue());
                ArrayList value = mapping.getProperties();
                for (int counter = 0; counter < value.size(); counter++)
                {
                    if(((EntryValue)value.get(counter)).getHashName() != 0
                            && ((TextAlignmentValue)((EntryValue)value.get(counter)).getPropertyValue()).isImportant())
                        ((EntryValue)value.get(counter)).setHashName(0);

                    if(localKey == 0)
                        break;
                }

                result.setPropertyValue(mapping);
                if (localKey != 0)
                    return;
            }
            case 1617181893:
            {
                HtmlStyle mapping = (HtmlStyle)(result.getPropertyValue());
                ArrayList value = mapping.getProperties();
                for (int counter = 0; counter < value.size(); counter++)
                {
                    if(((EntryValue)value.get(counter)).getHashName() != 0
                            && ((StyleHolder)((EntryValue)value.get(counter)).getPropertyValue()).isImportant())
                        ((EntryValue)value.get(counter)).setHashName(0);

                    if(localKey == 0)
                        break;
                }

                result.setPropertyValue(mapping);
                break;
            }
            default:
                break;
        }
    }

    // Merges the target into the result; useOverride picks override or combine.
    private void mergeInto(HtmlAttribute target, boolean useOverride)
    {
        int localKey = StyleBase.getGlobalMode();
        switch (target.getHashName())
        {
            case 6968946:
            {
                SelectorList workStorage = (SelectorList)result.getPropertyValue();
                if(useOverride == false)
                    workStorage = workStorage.combine((SelectorList)target.getPropertyValue());
                else
                    workStorage = workStorage.overrideWith((SelectorList)target.getPropertyValue());

                result.setPropertyValue(workStorage);
                if (localKey != 0)
                    return;
            }
            case 254664735:
            {
                HtmlSpacing workStorage = (HtmlSpacing)result.getPropertyValue();
                if (useOverride == false)
                    workStorage = workStorage.combined((HtmlSpacing)target.getPropertyValue());
                else
                    workStorage = workStorage.mergeFrom((HtmlSpacing)target.getPropertyValue());

                result.setPropertyValue(workStorage);
                if (localKey != 0)
                    return;
            }
            case 148235845:
            {
                HtmlStyleList workStorage = (HtmlStyleList)result.getPropertyValue();
                if (useOverride == false)
                    workStorage = workStorage.mergeWith((HtmlStyleList)target.getPropertyValue());
                else
                    workStorage = workStorage.overrideWith((HtmlStyleList)target.getPropertyValue());

                result.setPropertyValue(workStorage);
                if (localKey != 0)
                    return;
            }
            case 265770411:
            {
                BoxProperty workStorage = (BoxProperty)result.getPropertyValue();
                if(useOverride == false)
                    workStorage = workStorage.combine(workStorage, (BoxProperty)target.getPropertyValue());
                else
                    workStorage = workStorage.overrideWith((BoxProperty)target.getPropertyValue());

                result.setPropertyValue(workStorage);
                if (localKey != 0)
                    return;
            }
            case 1617181893:
            {
                HtmlStyle workStorage = (HtmlStyle)result.getPropertyValue();
                if(useOverride == false)
                    workStorage = workStorage.combine(workStorage, (HtmlStyle)target.getPropertyValue());
                else
                    workStorage = workStorage.overrideWith((HtmlStyle)target.getPropertyValue());

                result.setPropertyValue(workStorage);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks the group's value, each type through its own method, whether any of its parts is set;
     * other groups give false. The resolvers return a block value alone only when this is false.
     */
    private boolean isDefined(HtmlAttribute current)
    {
        switch (current.getHashName())
        {
            case 6947816:
                return ((ListStyleAttributes)current.getPropertyValue()).hasImportant();
            case 6968946:
                return ((SelectorList)current.getPropertyValue()).hasAnyValue();
            case 254664735:
                return ((HtmlSpacing)current.getPropertyValue()).hasImportant();
            case 148235845:
                return ((HtmlStyleList)current.getPropertyValue()).hasEnabledProperty();
            case 265770411:
                return ((BoxProperty)current.getPropertyValue()).anyFlagSet();
            case 1617181893:
                return ((HtmlStyle)current.getPropertyValue()).hasImportant();
            default:
                return false;
        }
    }

    // Collects the styles after the start marker into expandedStyles, from the given entry on.
    private CursorState collectEntries(int countKey, int depth, CursorState sharedEntry, BooleanHolder booleanHolder)
    {
        expandedCount = 0;
        int localKey = StyleBase.getAltMode();

        while(sharedEntry != null)
        {
            if(sharedEntry.getQuery() != null)
            {
                if(sharedEntry.getPosition() < depth)
                    return sharedEntry;

                HtmlAttribute[] part = sharedEntry.getQuery().getSelectors();

                // Get start of style attributes in query.
                if(part.length > 0 && part[part.length - 1].getHashName() == 1210592242)
                {
                    int i = ((FixedIntAttribute)(part[part.length - 1].getPropertyValue())).getValue2();
                    while (i < part.length)
                    {
                        if (part[i].getHashName() == countKey && part[i].getPropertyValue() != null)
                        {
                            expandedStyles[expandedCount] = part[i];
                            if(expandedCount > 0)
                            {
                                // Combine with the previous element.
                                expandedStyles[expandedCount - 1] = combine(expandedStyles[expandedCount - 1], expandedStyles[expandedCount]);
                                if (localKey != 0)
                                    expandedCount++;
                            }
                            else
                                expandedCount++;

                            // With a non-zero alt mode only the first index of the first node with
                            // a marker is compared before the method returns that node.
                            booleanHolder.value = part[i].getPropertyValue().isBlock();
                            if (booleanHolder.value == true)
                                return sharedEntry.getNext();
                        }
                        i++;
                        if(localKey != 0)
                            break;
                    }

                    if(localKey != 0)
                        return sharedEntry;
                }
            }

            sharedEntry = sharedEntry.getNext();
            if(booleanHolder.value == true)
                return sharedEntry;
        }

        return sharedEntry;
    }

    // Collects the styles before the start marker into orderedStyles, from the given entry on.
    private CursorState collectSecondaryEntries(int countKey, int depth, CursorState sharedEntry, BooleanHolder booleanHolder)
    {
        orderedCount = 0;
        int localKey = StyleBase.getAltMode();

        while(sharedEntry != null)
        {
            if(sharedEntry.getQuery() != null)
            {
                if(sharedEntry.getPosition() < depth)
                    return sharedEntry;

                HtmlAttribute[] part = sharedEntry.getQuery().getSelectors();

                int versionId = part.length;

                if(part.length > 0)
                {
                    // Get start of style attributes in query.
                    if(part[part.length - 1].getHashName() == 1210592242)
                        versionId = ((FixedIntAttribute)(part[part.length - 1].getPropertyValue())).getValue2();

                    int i = 0;
                    while (i < versionId)
                    {
                        if (part[i].getHashName() == countKey && part[i].getPropertyValue() != null)
                        {
                            orderedStyles[orderedCount] = part[i];
                            if(orderedCount > 0)
                            {
                                // Combine with the previous element.
                                orderedStyles[orderedCount - 1] = combine(orderedStyles[orderedCount - 1], orderedStyles[orderedCount]);
                                if (localKey != 0)
                                    orderedCount++;
                            }
                            else
                                orderedCount++;

                            booleanHolder.value = part[i].getPropertyValue().isBlock();
                            if (booleanHolder.value == true)
                                return sharedEntry.getNext();
                        }
                        i++;
                        if(localKey != 0)
                            break;
                    }

                    if(localKey != 0)
                        return sharedEntry;
                }
            }

            sharedEntry = sharedEntry.getNext();
            if(booleanHolder.value == true)
                return sharedEntry;
        }

        return sharedEntry;
    }

    /**
     * Builds a new attribute with styleA's hash and the group's combination of styleA, the value
     * gathered so far, and styleB, the match found after it; keys with no case get a null value.
     */
    private HtmlAttribute combine(HtmlAttribute styleA, HtmlAttribute styleB)
    {
        int localKey = StyleBase.getAltMode();
        HtmlAttribute combinedValue = new HtmlAttribute(styleA.getHashName(), null);

        switch (styleA.getHashName())
        {
            case 6947816:
                combinedValue.setPropertyValue(new ListStyleAttributes().combine((ListStyleAttributes)styleA.getPropertyValue(), (ListStyleAttributes)styleB.getPropertyValue()));
                if (localKey == 0)
                    return combinedValue;
            case 6968946:
                combinedValue.setPropertyValue(((SelectorList)styleA.getPropertyValue()).combine((SelectorList)styleB.getPropertyValue()));
                if (localKey == 0)
                    return combinedValue;
            case 254664735:
                combinedValue.setPropertyValue(((HtmlSpacing)styleA.getPropertyValue()).combined((HtmlSpacing)styleB.getPropertyValue()));
                if (localKey == 0)
                    return combinedValue;
            case 148235845:
                combinedValue.setPropertyValue(new HtmlStyleList().mergeWith((HtmlStyleList)styleA.getPropertyValue(), (HtmlStyleList)styleB.getPropertyValue()));
                if (localKey == 0)
                    return combinedValue;
            case 265770411:
                combinedValue.setPropertyValue(new BoxProperty().combine((BoxProperty)styleA.getPropertyValue(), (BoxProperty)styleB.getPropertyValue()));
                if (localKey == 0)
                    return combinedValue;
            case 1617181893:
                combinedValue.setPropertyValue(new HtmlStyle().combine((HtmlStyle)styleA.getPropertyValue(), (HtmlStyle)styleB.getPropertyValue()));
                break;
            default:
                break;
        }

        return combinedValue;
    }

    /**
     * True when a node at a position not below the current depth has a matching after-marker
     * attribute whose renderer is not flagged important; the renderer has to be non-null. With a
     * zero global mode only the head and only its first index are checked.
     */
    private boolean hasDeclaredValue(int countKey)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getGlobalMode();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < position)
                    return false;

                HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                if(styles.length > 0 && styles[styles.length - 1].getHashName() == 1210592242)
                {
                    int i = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();
                    do
                    {
                        if (i >= styles.length)
                            break;
                        if(styles[i].getHashName() == countKey && !styles[i].getPropertyValue().getRenderer().isImportant())
                            return true;
                        i++;
                    } while (localKey != 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey == 0)
                break;
        }

        return false;
    }

    /**
     * Before-marker counterpart of hasDeclaredValue; a node without a marker is searched whole,
     * and with a non-zero alt mode only the head and its first index are tested.
     */
    private boolean hasNonDefault(int countKey)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getAltMode();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < position)
                    return false;

                HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                int value = styles.length;
                if(styles.length > 0)
                {
                    if(styles[styles.length - 1].getHashName() == 1210592242)
                        value = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();

                    int i = 0;
                    do
                    {
                        if (i >= value)
                            break;
                        if (styles[i].getHashName() == countKey && styles[i].getPropertyValue().getRenderer().isImportant() == false)
                            return true;
                        i++;
                    } while (localKey == 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey != 0)
                break;
        }

        return false;
    }

    /**
     * Tests a group-specific condition on after-marker matches at the current depth: for 6968946,
     * property 2163680 is listed but hasPropertyValue says it has no value; for 1617181893, both
     * containsHash and isPropertyEmpty say no for 137106767. Other groups never give true. A block
     * match that fails the test ends the search with false. With a zero global mode only the head
     * and its first index are checked.
     */
    private boolean hasConflict(int countKey)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getGlobalMode();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < position)
                    return false;

                HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                if(styles.length > 0 && styles[styles.length - 1].getHashName() == 1210592242)
                {
                    int i = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();
                    do
                    {
                        if (i >= styles.length)
                            break;
                        if(styles[i].getHashName() == countKey)
                        {
                            boolean blockCheck = styles[i].getPropertyValue().isBlock();

                            switch(countKey)
                            {
                                case 6968946:
                                    if(((SelectorList)styles[i].getPropertyValue()).containsProperty(2163680, ((SelectorList)styles[i].getPropertyValue()).getProperties())
                                            && !((SelectorList)styles[i].getPropertyValue()).hasPropertyValue(2163680))
                                        return true;
                                    break;
                                case 1617181893:
                                    if(!((HtmlStyle)styles[i].getPropertyValue()).containsHash(137106767, ((HtmlStyle)styles[i].getPropertyValue()).getProperties())
                                            && !((HtmlStyle)styles[i].getPropertyValue()).isPropertyEmpty(137106767))
                                        return true;
                                    break;
                                default:
                                    break;
                            }

                            if (blockCheck)
                                return false;
                        }
                        i++;
                    } while (localKey != 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey == 0)
                break;
        }

        return false;
    }

    /**
     * Before-marker counterpart of hasConflict; a node without a marker is searched whole, and
     * with a non-zero alt mode only the head and its first index are checked.
     */
    private boolean hasOverride(int countKey)
    {
        sheetCursor = entry;
        int localKey = StyleBase.getAltMode();

        while(sheetCursor != null)
        {
            if(sheetCursor.getQuery() != null)
            {
                if(sheetCursor.getPosition() < position)
                    return false;

                HtmlAttribute[] styles = sheetCursor.getQuery().getSelectors();
                int value = styles.length;
                if(styles.length > 0)
                {
                    if(styles[styles.length - 1].getHashName() == 1210592242)
                        value = ((FixedIntAttribute)(styles[styles.length - 1].getPropertyValue())).getValue2();

                    int i = 0;
                    do
                    {
                        if (i >= value)
                            break;
                        if(styles[i].getHashName() == countKey)
                        {
                            boolean blockCheck = styles[i].getPropertyValue().isBlock();
                            switch(countKey)
                            {
                                case 6968946:
                                    if(((SelectorList)styles[i].getPropertyValue()).containsProperty(2163680, ((SelectorList)styles[i].getPropertyValue()).getProperties())
                                            && !((SelectorList)styles[i].getPropertyValue()).hasPropertyValue(2163680))
                                        return true;
                                    break;
                                case 1617181893:
                                    if(!((HtmlStyle)styles[i].getPropertyValue()).containsHash(137106767, ((HtmlStyle)styles[i].getPropertyValue()).getProperties())
                                            && !((HtmlStyle)styles[i].getPropertyValue()).isPropertyEmpty(137106767))
                                        return true;
                                    break;
                                default:
                                    break;
                            }

                            if (blockCheck)
                                return false;
                        }
                        i++;
                    } while (localKey == 0);
                }
            }

            sheetCursor = sheetCursor.getNext();
            if(localKey != 0)
                break;
        }

        return false;
    }

    /**
     * Decides whether the resolvers add the extra combine steps for a group. Ten groups always do;
     * 510035525 does unless the element type is 1; 1617181893 follows the value set by setStrict;
     * 1982903832 does except for element types 144937050 and 445520207; every other key does not.
     */
    private boolean needsMerge(int propertyName, int elementType)
    {
        switch(propertyName)
        {
            case 6968946:
            case 40160150:
            case 189525969:
            case 587060291:
            case 633671921:
            case 758075048:
            case 1652275116:
            case 1844443081:
            case 1982853278:
            case 2098498396:
                return true;

            case 510035525:
                if (elementType == 1)
                    return false;
                else
                    return true;

            case 1617181893:
                if(parentIsTableCell)
                    return true;
                else
                    return false;

            case 1982903832:
                switch (elementType)
                {
                    case 144937050:
                    case 445520207:
                        return false;
                    default:
                        return true;
                }

            default:
                return false;
        }
    }

    /**
     * The seven listed keys go through resolveWithInheritance; any other key takes the
     * single-value lookup in resolveLocal.
     */
    private boolean isMergeable(int groupKey)
    {
        switch (groupKey)
        {
            case 6947816:
            case 6968946:
            case 8714757:
            case 148235845:
            case 254664735:
            case 265770411:
            case 1617181893:
                return true;
        }

        return false;
    }
}
