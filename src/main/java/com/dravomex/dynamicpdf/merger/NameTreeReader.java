/*
 * Reads a name tree from a source PDF dictionary into a Hashtable mapping names to page numbers
 * stored as strings. The constructor keeps one of two arrays found by key hash: entriesArray,
 * whose referenced items are child dictionaries, or alternateArray, a flat run of name and
 * destination items. buildNameMap reads the children's name/destination pairs, or descends one
 * more level through addNameEntries when a child has children of its own. It reaches
 * alternateArray when entriesArray is absent. An array destination is turned into a page through
 * the page of the object its first item references, and a dictionary destination through
 * PageTreeLocator.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

public class NameTreeReader {

    /**
     * Resolves indirect values met while reading.
     */
    InputSource2 resolver;
    /**
     * Array under the first key hash the constructor checks; its referenced items are read as
     * child dictionaries.
     */
    PdfArray entriesArray;
    /**
     * Array under the second key hash, read as alternating name and destination items.
     */
    PdfArray alternateArray;

    /**
     * A matching entry ends the scan, and one entry can match only one hash, so at most one of the
     * two arrays is set.
     */
    NameTreeReader(InputSource2 resolver, PdfDictionary dict)
    {
        String[] stringTable = PdfDocument.getStringTable();
        this.resolver = resolver;

        ObjectEntry entry = dict.getFirstEntry();
        while (entry != null)
        {
            if (entry.getHeader().getNameHash() == 3053875)
            {
                entriesArray = (PdfArray)entry.getValue().resolve(resolver);
                if (stringTable != null)
                {
                    break;
                }
            }

            if (entry.getHeader().getNameHash() == 243718515)
            {
                alternateArray = (PdfArray)entry.getValue().resolve(resolver);
                if (stringTable != null)
                {
                    break;
                }
            }

            entry = entry.getNext();
            if (stringTable == null)
            {
                break;
            }
        }
    }

    /**
     * Values are page numbers converted with Integer.toString; a later duplicate name overwrites
     * the earlier one in the Hashtable.
     */
    Hashtable buildNameMap(PdfDocument sourceDoc)
    {
        String[] stringTable = PdfDocument.getStringTable();
        Hashtable table = new Hashtable();
        if (entriesArray != null)
        {
            int i = 0;
            while (i < entriesArray.size())
            {
                PdfDictionary dict;
                // Only referenced items are read; direct dictionaries in the array are ignored.
                if (entriesArray.getItem(i) instanceof ReferenceObject)
                {
                    dict = (PdfDictionary)entriesArray.getItem(i).resolve(resolver);
                    ObjectEntry entry = dict.getFirstEntry();

                    PdfArray names = null;
                    PdfArray kids = null;

                    while (entry != null)
                    {
                        // Inside a child, the same two hashes mark its own children and its
                        // name/destination pairs.
                        switch (entry.getHeader().getNameHash())
                        {
                            case 3053875:
                                kids = (PdfArray)entry.getValue().resolve(resolver);
                                break;
                            case 243718515:
                                names = (PdfArray)entry.getValue().resolve(resolver);
                                if (stringTable == null)
                                {
                                    kids = (PdfArray)entry.getValue().resolve(resolver);
                                }
                                break;
                        }

                        entry = entry.getNext();
                        if (stringTable == null)
                        {
                            break;
                        }
                    }

                    collect:
                    {
                        // When the child has children, those are passed to addNameEntries and the
                        // child's own pairs are not read.
                        if (kids != null)
                        {
                            int k = 0;
                            while (k < kids.size())
                            {
                                dict = (PdfDictionary)kids.getItem(k).resolve(resolver);
                                addNameEntries(dict, table, sourceDoc);
                                ++k;
                                if (stringTable == null)
                                {
                                    break;
                                }
                            }
                            if (stringTable != null)
                            {
                                break collect;
                            }
                        }

                        String name = null;
                        int page = 0;

                        if (names != null)
                        {
                            // j points at the destination: item j-1 is the name string and item j
                            // the destination dictionary. Example: a pairs array of size 4 gives j
                            // = 1 and 3, reading names at 0 and 2.
                            int j = 1;
                            while (j < names.size())
                            {
                                name = ((PdfStringObject)names.getItem(j - 1)).getValue();

                                dict = (PdfDictionary)names.getItem(j).resolve(resolver);

                                PageTreeLocator locator = new PageTreeLocator(resolver, dict);
                                page = locator.getPageNumber(sourceDoc);

                                // A pair whose name value is null is dropped, since a Hashtable
                                // rejects null keys.
                                if (name != null)
                                {
                                    table.put(name, Integer.toString(page));
                                }
                                j += 2;
                                if (stringTable == null)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                ++i;
                if (stringTable == null)
                {
                    break;
                }
            }
            if (stringTable != null)
            {
                return table;
            }
        }
        if (alternateArray != null)
        {
            int i = 0;
            while (i < alternateArray.size())
            {
                String name = null;
                int page = 0;

                // Here i advances by one and only referenced items are handled, with the name
                // taken from the item just before the reference.
                if (alternateArray.getItem(i) instanceof ReferenceObject)
                {
                    PdfObject odd = alternateArray.getItem(i).resolve(resolver);
                    resolvePage:
                    {
                        // An array destination gives the page index of the object its first item
                        // references, plus one; a dictionary destination goes through
                        // PageTreeLocator.
                        if (odd.getType() == PdfObjectType.ARRAYOBJECT)
                        {
                            PdfArray odds = (PdfArray)alternateArray.getItem(i).resolve(resolver);
                            ReferenceObject ref = (ReferenceObject)odds.getItem(0);
                            page = sourceDoc.getXrefTable().getIndirectObject(ref).getPage().getPageIndex() + 1;
                            if (stringTable != null)
                            {
                                break resolvePage;
                            }
                        }

                        if (odd.getType() == PdfObjectType.DICTIONARYOBJECT)
                        {
                            PageTreeLocator locator = new PageTreeLocator(resolver, (PdfDictionary)alternateArray.getItem(i).resolve(resolver));
                            page = locator.getPageNumber(sourceDoc);
                        }
                    }

                    name = ((PdfStringObject)alternateArray.getItem(i - 1)).getValue();

                    if (name != null)
                    {
                        table.put(name, Integer.toString(page));
                    }
                }
                i++;
                if (stringTable == null)
                {
                    break;
                }
            }
        }
        return table;
    }

    /**
     * Reads the name/destination pairs of a leaf dictionary into the table, resolving array
     * destinations through the source document's xref table and dictionary destinations through
     * PageTreeLocator.
     */
    private void addNameEntries(PdfDictionary dict, Hashtable table, PdfDocument sourceDoc)
    {
        String[] stringTable = PdfDocument.getStringTable();
        PdfArray names = null;

        ObjectEntry entry = dict.getFirstEntry();
        while (entry != null)
        {
            if (entry.getHeader().getNameHash() == 243718515)
            {
                names = (PdfArray)entry.getValue().resolve(resolver);
                // Only the first entry with the pairs hash is used.
                break;
            }

            entry = entry.getNext();
        }

        String name = null;
        int page = 0;

        if (names != null)
        {
            int j = 1;
            while (j < names.size())
            {
                name = ((PdfStringObject)names.getItem(j - 1)).getValue();

                PdfObject odd = names.getItem(j).resolve(resolver);

                resolvePage:
                {
                    if (odd.getType() == PdfObjectType.ARRAYOBJECT)
                    {
                        PdfArray odds = (PdfArray)odd;
                        ReferenceObject ref = (ReferenceObject)odds.getItem(0);
                        page = sourceDoc.getXrefTable().getIndirectObject(ref).getPage().getPageIndex() + 1;
                        if (stringTable != null)
                        {
                            break resolvePage;
                        }
                    }

                    if (odd.getType() == PdfObjectType.DICTIONARYOBJECT)
                    {
                        PageTreeLocator locator = new PageTreeLocator(resolver, (PdfDictionary)names.getItem(j).resolve(resolver));
                        page = locator.getPageNumber(sourceDoc);
                    }
                }

                if (name != null)
                {
                    table.put(name, Integer.toString(page));
                }

                j += 2;
                if (stringTable == null)
                {
                    break;
                }
            }
        }
    }
}
