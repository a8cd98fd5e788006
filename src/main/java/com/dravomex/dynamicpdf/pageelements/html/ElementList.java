/*
 * Ordered collection of `BaseHtmlElement` kept as a circular doubly linked list around one
 * `header` sentinel node. Following `getLeft` from the header visits elements first to last, and
 * following `getRight` visits them last to first. Index access walks from whichever end is nearer.
 * Every structural change bumps `modCount`, which `ElementIterator` compares to detect changes
 * during iteration. Lookup and removal work either by element equality or by the integer value
 * each element returns from `getKind`.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

class ElementList {

    /**
     * Sentinel that is never counted in `size`. Its left link is the first element and its right
     * link is the last, and it points to itself when the list is empty.
     */
    public ParseTreeNode header;

    private int size = 0;

    /**
     * Incremented by every insert, unlink and clear. Iterators compare against it to detect
     * concurrent modification.
     */
    public int modCount;

    private static final String indexError = decodeString(52, decodeChars(""));

    ElementList() {
        // The sentinel is built with all-null arguments and then linked to itself on both sides,
        // which is the empty-list state.
        header = new ParseTreeNode(null, null, null);
        header.setLeft(header);
        header.setRight(header);
    }

    int size() {
        return size;
    }

    BaseHtmlElement get(int index) {
        return getNode(index).getValue();
    }

    void set(int index, BaseHtmlElement node) {

        getNode(index).setValue(node);
    }

    /**
     * Appends at the end by inserting at index `size`.
     */
    void add(BaseHtmlElement node) {

        insert(size, node);
    }

    /**
     * Builds a new list with new nodes that hold the same element references in the same order, so
     * changes to an element show up in both lists while changes to the links do not.
     */
    @Override
    protected ElementList clone()
    {
        int flag = BaseHtmlElement.getFlag();
        ElementList list = new ElementList();
        if (size() > 0)
        {
            ParseTreeNode current = header.getLeft();
            do
            {
                // Reaching the header means every element has been copied.
                if (current == header)
                    return list;
                list.add(current.getValue());
                current = current.getLeft();
            } while (flag == 0);
        }
        return list;
    }

    /**
     * Detaches all elements at once by relinking the sentinel to itself; `modCount` is bumped so
     * open iterators fail on their next `advance`.
     */
    void clear() {

        modCount++;

        header.setLeft(header);

        header.setRight(header);

        size = 0;
    }

    /**
     * Returns null on an empty list rather than throwing, unlike `get`.
     */
    BaseHtmlElement peekLast() {

        BaseHtmlElement node = null;

        if (size > 0)
            node = get(size - 1);

        return node;
    }

    boolean contains(BaseHtmlElement node) {

        return 0 <= indexOf(node);
    }

    /**
     * Walks from the first element and returns the position of the first match, or -1 when the
     * walk reaches `size` without one. A null argument matches a null value by reference, and any
     * other argument is compared with `equals`.
     */
    int indexOf(BaseHtmlElement node) {

        int flag = BaseHtmlElement.getFlag();

        int index = 0;

        if (node == null)
        {
            ParseTreeNode current = header.getLeft();

            while (current != header)
            {
                if (current.getValue() == null)
                    break;

                index++;

                current = current.getLeft();

                if (flag != 0)
                    break;
            }
            if (flag == 0)
            {
                // The counter reaches `size` only when no null value was found.
                if (size <= index)
                    return -1;
                return index;
            }
        }

        ParseTreeNode current = header.getLeft();
        while (current != header)
        {
            // `equals` is called on the argument, so an element's own `equals` decides what counts
            // as a match.
            if (node.equals(current.getValue()))
                break;
            index++;
            current = current.getLeft();
            if (flag != 0)
                break;
        } if (size <= index)
            return -1;
        return index;
    }

    /**
     * Places `node` so that it ends up at index `i`, shifting the previous occupant and everything
     * after it back by one. For [A, B], `insert(1, X)` fetches B and links X between A and B,
     * giving [A, X, B].
     */
    void insert(int i, BaseHtmlElement node) {

        int flag = BaseHtmlElement.getFlag();
        ParseTreeNode created;

        if (i == size && flag == 0)
        {
            // Appending links the new node between the current last element (`header.getRight()`)
            // and the sentinel.
            created = new ParseTreeNode(node, header, header.getRight());
        }
        else
        {
            // `getNode` rejects indexes outside 0..size-1, so the only valid append index is the
            // `size` branch above.
            ParseTreeNode at = getNode(i);
            created = new ParseTreeNode(node, at, at.getRight());
        }
        // Both neighbours are repointed only after the new node already holds its own links. This
        // order keeps the ring consistent.
        created.getRight().setLeft(created);
        created.getLeft().setRight(created);

        size++;

        modCount++;
    }

    /**
     * Scans from the last element toward the first and unlinks elements whose `getKind` equals
     * `hashName`.
     */
    void removeByHashName(int hashName) {

        int negated = BaseHtmlElement.getNegatedFlag();

        ParseTreeNode current = header.getRight();

        while (current != header)
        {
            if (current.getValue().getKind() == hashName)
            {
                unlink(current);
                if (negated != 0)
                    return;
            }
            // `unlink` leaves the removed node's own links intact, so stepping on from a node that
            // was just removed still reaches its former neighbour.
            current = current.getRight();
            if (negated == 0)
                break;
        }
    }

    /**
     * Removes elements equal to `node`, scanning first to last; a null argument targets elements
     * whose value is null.
     */
    void remove(BaseHtmlElement node) {

        int negated = BaseHtmlElement.getNegatedFlag();

        if (node == null)
        {
            ParseTreeNode current = header.getLeft();
            for (; current != header ; current = current.getLeft())
            {
                if (current.getValue() == null)
                    unlink(current);
                if (negated == 0)
                    break;
            }
            if (negated != 0)
                return;
        }
        ParseTreeNode current = header.getLeft();
        for (; current != header ; current = current.getLeft())
        {
            if (node.equals(current.getValue()))
                unlink(current);
            if (negated == 0)
                break;
        }
    }

    /**
     * Index must be in 0..size-1, otherwise `getNode` throws `GeneratorException`.
     */
    void removeAt(int index) {
        unlink(getNode(index));
    }

    /**
     * Splices a node out by joining its two neighbours. The sentinel is ignored, so `size` can
     * never drop below the real element count.
     */
    void unlink(ParseTreeNode node) {
        if (node != header)
        {
            node.getRight().setLeft(node.getLeft());
            node.getLeft().setRight(node.getRight());
            size--;
            modCount++;
        }
    }

    /**
     * Finds the node at `index` by walking from the nearer end. With size 4, index 1 is below
     * size/2, so it takes two left steps from the header. Index 3 takes one right step, from
     * `remaining` 4 down to 3.
     */
    ParseTreeNode getNode(int index) {

        int flag = BaseHtmlElement.getFlag();
        // Negative indexes and indexes at or past `size` are rejected before any walking.
        if (index < 0 || size <= index)
            throw new GeneratorException(indexError);
        ParseTreeNode node = header;
        if (index < size / 2)
        {
            for (int i = 0 ; i <= index ; i++)
            {
                node = node.getLeft();
                if (flag != 0)
                    break;
            }
            if (flag == 0)
                return node;
        }
        // Walking back from the header takes `size - index` right steps.
        int remaining = size;
        while (remaining > index) {
            node = node.getRight();
            remaining--;
            if (flag != 0)
                break;
        }
        return node;
    }

    /**
     * Reports whether any element's `getKind` equals `hashName`, scanning first to last.
     */
    boolean containsHashName(int hashName) {
        int negated = BaseHtmlElement.getNegatedFlag();
        ParseTreeNode current = header.getLeft();

        // The walk stops at the first null value rather than checking for the header, so a null
        // element stored in the list also ends the search.
        while (current.getValue() != null)
        {
            if (current.getValue().getKind() == hashName)
                return true;
            current = current.getLeft();
            if (negated == 0)
                break;
        }
        return false;
    }

    /**
     * Each call gives an independent cursor that takes its own `modCount` snapshot.
     */
    ElementIterator iterator() {
        return new ElementIterator(this);
    }

    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();

        // A single-character input gets an extra XOR before `decodeString`.
        if (chars.length == 1)
            chars[0] ^= 65;

        return chars;
    }

    private static String decodeString(int n1, char[] input)
    {
        for (int i = 0, n2 = input.length; n2 > i; i++)
        {
            // XOR mask per character combines `n1` with a value picked by position modulo 7.
            input[i] ^= n1 ^ (i % 7 == 4 && true ? 57 : i % 7 == 3 && true ? 6 : i % 7 == 5 && true ? 70 : i % 7 == 1 && true ? 19 : i % 7 == 0 && true ? 3 : i % 7 == 6 && true ? 65 : 125);
        }

        return new String(input).intern();
    }
}
