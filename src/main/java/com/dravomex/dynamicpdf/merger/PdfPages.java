/*
 * Lazily reads one node of a page tree into resources, a page count and an array of stream
 * references. A child node starts from its parent's values, and the parent getters load the parent
 * first, so loading climbs the chain of ancestors. The node's own dictionary entries then replace
 * or extend what it inherited. Every getter calls load first, and the resolved flag limits the
 * reading to once per node.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfPages {
    private PdfDocument document;
    private PdfDictionary source;
    private PdfPages parent;
    /**
     * Set only at the end of load, so a load that throws part way is run again on the next getter
     * call.
     */
    private boolean resolved = false;
    private PdfResources resources;
    private PdfArray entries;
    private int pageCount = 0;

    PdfPages(PdfDocument document, PdfDictionary source, PdfPages parent) {
        this.document = document;
        this.source = source;
        this.parent = parent;
    }

    private void load(ResolverContext context) {
        if (resolved) return;

        // A root node starts with an empty entries array, null resources and a page count of zero;
        // a child takes all three from its parent before its own keys are read.
        if (parent == null) {
            entries = new PdfArray();
            if (PdfDocument.controlFlag) {
                resources = parent.getResources(context);
                pageCount = parent.getPageCount(context);
                entries = parent.getEntries(context);
            }
        } else {
            resources = parent.getResources(context);
            pageCount = parent.getPageCount(context);
            entries = parent.getEntries(context);
        }

        PdfStream stream;
        DictionaryEntry entry = source.getFirstEntry();
        // with the control flag set, the first entry is read before the end check
        boolean skipCheck = PdfDocument.controlFlag;

        while (true) {
            if (!skipCheck && entry == null) break;
            skipCheck = false;

            // with the control flag set, each case continues into the next one
            switch (entry.getKey().getId()) {
                case 308085382:
                    resources = new PdfResources((PdfDictionary) entry.getValue().resolve(
                            context), context);
                    if (!PdfDocument.controlFlag) break;
                case 314525777:
                    pageCount = ((PdfInteger) entry.getValue()).getValue();
                    if (!PdfDocument.controlFlag) break;
                case 227959193:
                    stream = (PdfStream)entry.getValue().resolve(context);
                    if (stream == null) break;
                    entries.append(new StreamReference(stream));
                    if (!PdfDocument.controlFlag) break;
                case 63633402:
                    stream = (PdfStream)entry.getValue().resolve(context);
                    if (stream != null)
                        entries.insert(new StreamReference(stream));
                    break;
            }
            entry = entry.getNext();
        }
        resolved = true;
    }

    PdfResources getResources(ResolverContext context) {
        load(context);
        if (resources == null) return null;
        return resources;
    }

    PdfArray getEntries(ResolverContext context) {
        load(context);
        if (entries == null) return null;
        // Hands back entries.copy() rather than the field, so a child's load appends to and
        // inserts into what copy() yields, not into this node's array.
        return entries.copy();
    }

    int getPageCount(ResolverContext context) {
        load(context);
        return pageCount;
    }
}
