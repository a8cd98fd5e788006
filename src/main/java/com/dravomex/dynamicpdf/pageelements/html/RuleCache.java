package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

abstract class RuleCache {
    abstract ArrayList<ParsedElement> lookupHigher(int i);

    abstract ArrayList<ParsedElement> lookupLower(int i);

    abstract void put(int i, ParsedElement parsedElement);
}
