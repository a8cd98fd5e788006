/*
 * Collects references taken from a merged PdfArray and later draws them through a DocumentWriter
 * in the order they were added; elements starts as an empty list.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;

public class ElementGroup  {
    ArrayList elements;

    ElementGroup() {
        this.elements = new ArrayList();
    }

    public void addElements(PdfArray array, InputSource2 ts) {
        String[] vc = Resource.getNames();
        int i = 0;
        while (i < array.size()) {
            if (this.elements == null) {
                this.elements = new ArrayList();
            }
            // Each item must be a ReferenceObject, or the cast throws ClassCastException.
            this.elements.add((ReferenceObject)array.getItem(i));
            i = i + 1;
            // When Resource.getNames returns null, only one item is taken per call.
            if (vc == null) {
                break;
            }
        }
    }

    void drawAll(DocumentWriter dw) {
        // The size is read once, so anything added while drawing is not drawn.
        int c = this.elements.size();
        String[] vc = Resource.getNames();
        int i = 0;
        while (i < c) {
            ((ReferenceObject)this.elements.get(i))
                .draw(dw);
            i = i + 1;
            if (vc == null) {
                break;
            }
        }
    }
}
