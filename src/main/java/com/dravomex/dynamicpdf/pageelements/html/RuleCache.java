/*
 * Declares keyed storage for parsed elements: add under an int key, and fetch the list for a key.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

abstract class RuleCache {
    abstract ArrayList<ParsedElement> getEntries(int i);

    abstract ArrayList<ParsedElement> lookupLower(int i);

    abstract void addEntry(int i, ParsedElement parsedElement);
}
