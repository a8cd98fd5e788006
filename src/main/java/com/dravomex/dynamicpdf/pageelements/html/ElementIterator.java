/*
 * Fail-fast forward cursor over an `ElementList`. It starts on the list's header sentinel and
 * follows `getLeft` links, which is the list's first-to-last direction. It also records the list's
 * `modCount` at creation and compares it on every `advance`, so a structural change made after the
 * iterator was created raises `HtmlParsingException`.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ElementIterator {

    private ElementList list;

    /**
     * Snapshot of `list.modCount` taken at construction; `reset` does not refresh it, so an
     * iterator stays invalid after any later add, remove or clear.
     */
    private int expectedModCount;

    private ParseTreeNode current;

    /**
     * Message passed to the exception thrown by `advance` when the list has changed underneath the
     * iterator.
     */
    private static final String concurrentError = decodeString(79, decodeChars(""));

    ElementIterator(ElementList list) {

        this.list = list;

        expectedModCount = list.modCount;

        // Starts on the sentinel, so `advance` must be called once before `getElement` refers to a
        // real element.
        current = list.header;
    }

    BaseHtmlElement getElement() {

        return current.getValue();
    }

    void reset() {

        current = list.header;
    }

    /**
     * Moves one node forward and returns true while that node is a real element. Once the walk
     * wraps back to the header it returns false, which ends the loop.
     */
    boolean advance() {

        boolean moved = false;

        // Checked before moving, so even the first `advance` fails if the list was modified since
        // the iterator was made.
        if (expectedModCount != list.modCount)
            throw new HtmlParsingException(concurrentError);

        current = current.getLeft();

        if (current != list.header)
            moved = true;

        return moved;
    }

    /**
     * A single-character input gets one extra XOR before `decodeString` runs; longer inputs pass
     * through unchanged.
     */
    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 23;

        return chars;
    }

    private static String decodeString(int n1, char[] input)
    {
        for (int i = 0, n2 = input.length; n2 > i; i++)
        {
            // Each character is XORed with `n1` combined with a value chosen by its position
            // modulo 7, so the same key yields different masks across a 7-character cycle.
            input[i] ^= n1 ^ (i % 7 == 2 && true ? 25 : i % 7 == 5 && true ? 61 : i % 7 == 3 && true ? 83 : i % 7 == 1 && true ? 99 : i % 7 == 6 && true ? 23 : i % 7 == 4 && true ? 107 : 19);
        }

        return new String(input).intern();
    }
}
