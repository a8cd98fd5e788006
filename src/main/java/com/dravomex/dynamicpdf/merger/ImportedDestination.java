/*
 * Wraps a destination read from an imported document as an action: draw writes the name held in
 * text_Dest and then has the stored destination object write its own value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedDestination extends Action {

    private ImportedDestination() {

    }

    public ImportedDestination(PdfObject destination) {
        this.destination = destination;
        this.setFlags(237062808);
    }

    private PdfObject destination;

    protected static byte[] text_Dest = {};

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeName(text_Dest);
        destination.draw(writer);
    }

}
