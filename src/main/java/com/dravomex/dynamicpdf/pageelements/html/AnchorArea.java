/*
 * Creates a clickable rectangle on a page whose action jumps to a named position inside HTML
 * content. The placeAnnotation overloads convert an element's layout position and size into PDF
 * coordinates on the current page. Each then registers an Annotation that refers back to this
 * object. When drawAnnotation runs later, it looks the anchor name up in the HtmlArea's table and
 * takes the target coordinates and target area from the stored metrics. It reads the page the
 * writer recorded for that area and writes the entries, then the destination through draw. If the
 * name or the area's page is not found, nothing is written.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

public class AnchorArea
extends Action
implements IAnnotation {
    private byte[] typeName;
    private byte[] subtypeName;
    private byte[] borderName;
    /**
     * Stays null until a placeAnnotation overload builds it from the converted rectangle and adds
     * it to the page writer's annotation list.
     */
    private Annotation annotationData;
    /**
     * PDF-space edges computed in placeAnnotation, each through the page dimensions with the
     * writer's relative-to and ignore-margins settings.
     */
    private float pdfLeft;
    private float pdfRight;
    private float pdfBottom;
    private float pdfTop;
    /**
     * Target coordinates in layout units, copied in drawAnnotation from the getWidth and getHeight
     * values of the anchor's metrics; draw converts them to PDF space on the target page.
     */
    private float targetX;
    private float targetY;
    /**
     * One-based page number; stays 1 until drawAnnotation replaces it with the page the writer
     * recorded for the target area.
     */
    private int pageNumber;
    private byte[] annotationType;
    private byte[] subtype;
    private String anchorName;
    /**
     * Starts as the area whose table holds the anchor names; drawAnnotation overwrites it with the
     * target area from the metrics, so a second call looks the name up in that area's table
     * instead.
     */
    private HtmlArea htmlArea;
    /**
     * Name written in the destination array between the page reference and the coordinates; it is
     * computed once, when the class loads, by passing the result of decodeChars to decodeString.
     */
    private static final String destKey = AnchorArea.decodeString(69, AnchorArea.decodeChars(""));

    /**
     * With no anchor name and no area, drawAnnotation writes nothing for this instance because
     * htmlArea is null.
     */
    public AnchorArea() {
        this.typeName = new byte[0];
        this.subtypeName = new byte[0];
        this.borderName = new byte[0];
        this.annotationData = null;
        this.pageNumber = 1;
        this.annotationType = new byte[0];
        this.subtype = new byte[0];
    }

    /**
     * The string is the anchor name; it is only looked up in the area's table when drawAnnotation
     * runs, so the name may be added to the table after construction.
     */
    public AnchorArea(String string, HtmlArea htmlArea) {
        this.typeName = new byte[0];
        this.subtypeName = new byte[0];
        this.borderName = new byte[0];
        this.annotationData = null;
        this.pageNumber = 1;
        this.annotationType = new byte[0];
        this.subtype = new byte[0];
        this.anchorName = string;
        this.htmlArea = htmlArea;
    }

    /**
     * Both corners are converted separately, left/bottom from (f, f2) and right/top from (f +
     * width, f2 + height), and the Annotation is built from the edges of the rectangle returned by
     * getRectangle rather than from the four raw values.
     */
    void placeAnnotation(PageWriter pageWriter, float f, float f2, HtmlAnchorElement box) {
        this.pdfLeft = pageWriter.getDimensions().getPdfX(f, pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfBottom = pageWriter.getDimensions().getPdfY(f2, pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfRight = pageWriter.getDimensions().getPdfX(f + box.getWidth(), pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfTop = pageWriter.getDimensions().getPdfY(f2 + box.getHeight(), pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        PdfRectangle pdfRectangle = pageWriter.getDimensions().getRectangle(this.pdfLeft, this.pdfBottom, this.pdfRight, this.pdfTop);
        this.annotationData = new Annotation(pdfRectangle.getLeft(), pdfRectangle.getBottom(), pdfRectangle.getRight(), pdfRectangle.getTop(), this);
        pageWriter.getAnnotations().add(this.annotationData);
    }

    /**
     * Same conversion as the HtmlAnchorElement overload, with the size taken from the
     * HtmlLinkElement2.
     */
    void placeAnnotation(PageWriter pageWriter, float f, float f2, HtmlLinkElement2 inlineBox) {
        this.pdfLeft = pageWriter.getDimensions().getPdfX(f, pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfBottom = pageWriter.getDimensions().getPdfY(f2, pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfRight = pageWriter.getDimensions().getPdfX(f + inlineBox.getWidth(), pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        this.pdfTop = pageWriter.getDimensions().getPdfY(f2 + inlineBox.getHeight(), pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins());
        PdfRectangle pdfRectangle = pageWriter.getDimensions().getRectangle(this.pdfLeft, this.pdfBottom, this.pdfRight, this.pdfTop);
        this.annotationData = new Annotation(pdfRectangle.getLeft(), pdfRectangle.getBottom(), pdfRectangle.getRight(), pdfRectangle.getTop(), this);
        pageWriter.getAnnotations().add(this.annotationData);
    }

    /**
     * Output is written only when both lookups succeed: the anchor name is in the area's table,
     * and the writer has a page number recorded for the target area.
     */
    @Override
    public void drawAnnotation(DocumentWriter documentWriter) {
        if (this.htmlArea != null && this.htmlArea.getTable().containsKey(this.anchorName)) {
            this.targetX = ((HtmlAreaMetrics)this.htmlArea.getTable().get(this.anchorName)).getWidth();
            this.targetY = ((HtmlAreaMetrics)this.htmlArea.getTable().get(this.anchorName)).getHeight();
            this.htmlArea = ((HtmlAreaMetrics)this.htmlArea.getTable().get(this.anchorName)).getArea();
            // An area that has no recorded position leaves the annotation without these entries.
            if (this.htmlArea != null && documentWriter.getHtmlAreaPositions().containsKey(this.htmlArea)) {
                documentWriter.writeName(this.typeName);
                documentWriter.writeName(this.subtypeName);
                documentWriter.writeName(this.borderName);
                documentWriter.writeArrayOpen();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeArrayClose();
                // pageNumber must be set before draw, because draw uses it both for the page
                // reference and for the dimensions that convert the target coordinates.
                this.pageNumber = (Integer)documentWriter.getHtmlAreaPositions().get(this.htmlArea);
                this.draw(documentWriter);
            }
        }
    }

    /**
     * Writes the stored name and then an array holding the page reference, destKey, the converted
     * x and y and a final 0. getPageObject takes pageNumber as it is, but getPage is indexed from
     * zero, so pageNumber 3 reads the dimensions at index 2.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeName(this.annotationType);
        documentWriter.writeArrayOpen();
        documentWriter.writeReference(documentWriter.getPageObject(this.pageNumber));
        documentWriter.writeName(destKey);
        documentWriter.writeNumber(documentWriter.getDocument().getPages().getPage(this.pageNumber - 1).getDimensions().getPdfX(this.targetX));
        documentWriter.writeNumber(documentWriter.getDocument().getPages().getPage(this.pageNumber - 1).getDimensions().getPdfY(this.targetY));
        documentWriter.writeNumber(0);
        documentWriter.writeArrayClose();
    }

    /**
     * Only a one-character string is changed, by XOR with 115; an empty or longer string comes
     * back unchanged as a char array.
     */
    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char)(cArray[0] ^ 115);
        }
        return cArray;
    }

    /**
     * Each character is XORed with n XOR a key chosen by its position modulo 7, so positions 1 and
     * 8 both use key 40. The resulting string is interned, so equal results share one instance.
     */
    private static String decodeString(int n, char[] cArray) {
        for (int i = 0; i < cArray.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 115;
                    break;
            }
            cArray[i] = (char)(cArray[i] ^ (n ^ key));
        }
        return new String(cArray).intern();
    }
}
