/*
 * Holds a line's words in order and trims trailing spaces from the end of the line.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

class WordList {
    private ArrayList words;

    WordList(final FormattedTextArea outer) {
        this.words = new ArrayList();
    }

    /**
     * Asks the last word's segments to trim and stops once one reports a segment with characters;
     * a zero checkCode ends after the last word, and an empty list does nothing.
     */
    public void trimTrailingSpaces() {
        int checkCode = TaggablePageElement.getCheckCode();
        if (this.words.size() > 0) {
            for(int i = this.words.size() - 1; i >= 0; --i) {
                if (i < 0 || ((TextWord)this.words.get(i)).getSegments().trimTrailingSpaces()) {
                    return;
                }

                if (checkCode == 0) {
                    break;
                }
            }
        }

    }

    public Iterator iterator() {
        return this.words.iterator();
    }

    public TextWord get(int index) {
        return (TextWord)this.words.get(index);
    }

    public void add(TextWord word) {
        this.words.add(word);
    }

    public int size() {
        return this.words.size();
    }
}
