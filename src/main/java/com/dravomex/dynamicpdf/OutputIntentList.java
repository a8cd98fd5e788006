/*
 * Collects output intents, either added one by one or read from a parsed array, and writes them as
 * a named array. The list stays null until the first add or a non-empty parsed array, which is why
 * size and writeTo check for null.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

import java.util.ArrayList;

public class OutputIntentList {

    private static byte[] outputIntentsKey = {};

    private ArrayList intents;
    private boolean hasPdfA;

    OutputIntentList() {
        intents = null;
        hasPdfA = false;
    }
    
    /**
     * Each array item is resolved against the source before wrapping; when Resource.getNames()
     * returns null only the first item is kept, and hasPdfA stays false here.
     */
    OutputIntentList(InputSource2 source, PdfArray list) {
        String[] names = Resource.getNames();
        intents = null;
        hasPdfA = false;

        if (list.size() > 0) {
            intents = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                PdfDictionary dict = (PdfDictionary) list.getItem(i).resolve(source);
                intents.add(new OutputIntentDictionary(dict));
                if (names == null) {
                    break;
                }
                
            }
        }
    
    }

    public int size() {
        if (intents == null) {
            return 0;
        }
        return intents.size();
    }

    /**
     * Throws NullPointerException while nothing has been added, since intents is still null.
     */
    public OutputIntent getOutputIntent(int index) {
        return (OutputIntent)intents.get(index);
    }

    public void add(OutputIntent intent) {
        // The OR keeps hasPdfA true once any PDF/A intent is added.
        hasPdfA |= (intent.getVersion() == OutputIntentVersion.PDF_A ? true : false);

        if (intents == null) {
            intents = new ArrayList();
        }

        intents.add(intent);
    }

    void writeTo(DocumentWriter writer) {
        String[] names = Resource.getNames();
        // Returning before the key is written means an empty list adds nothing to the output.
        if (intents == null) {
            return;
        }
        writer.writeName(outputIntentsKey);
        writer.writeArrayOpen();

        for (int i = 0; i < intents.size(); i++) {
            getOutputIntent(i).writeTo(writer);
            if (names == null) {
                break;
            }
            
        }
        writer.writeArrayClose();
        
    }

    
    /**
     * One PDF/A intent among several PDF/X ones still yields 3.
     */
    int getPdfAFlag() {
        if (hasPdfA) {
            return 3;
        }
        else {
            return 0;
        }
    }

}
