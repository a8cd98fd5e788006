/*
 * Declares one callback that hands an implementer a PdfDocumentWriter and an int id.
 */
package com.dravomex.dynamicpdf.io;

public interface EncrypterAware {
    void setEncrypter(PdfDocumentWriter owner, int id);
}
