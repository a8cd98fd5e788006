package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

public class TextAnnotationAction extends Action implements IAnnotation
{
	/**
	 * Creates the action with the given text.
	 * 
	 * @param value the text of the action
	 */
    public TextAnnotationAction(String value)
    {
    	super();
    	
    	this.text = value;
    }

	/**
	 * Creates the action without text.
	 */
    public TextAnnotationAction()
    {
    	super();
    }

	/**
	 * Returns the text.
	 * 
	 * @return String
	 */
    String getText()
    {
        return this.text;
    }

	/**
	 * Sets the text.
     * 
     * @param value the new text
	 */
    void setText(String value)
    {
        this.text = value;
    }

	/**
	 * Writes the action dictionary to the PDF document.
	 * 
	 * @param dw the document writer
	 */
    @Override
    public void draw(DocumentWriter dw)
    {
        dw.writeName((byte) 65);

        dw.writeDictionaryOpen();

        dw.writeName(text_Type);
        dw.writeName(this.typeValue);
        dw.writeName((byte) 83);

        dw.writeName(this.subtypeValue);
        dw.writeName(this.subtypeValue);
        dw.writeText(this.text);

        dw.writeDictionaryClose();
    }

	/**
	 * Computes the annotation bounds from the element's position and size and adds the annotation to the page.
	 * 
	 * @param pw the page writer
	 * @param top the x position
	 * @param left the y position
	 * @param element the element that supplies width and height
	 */
    void setBounds(PageWriter pw, float top, float left, HtmlLinkElement2 element)
    {
        this.pdfX1 = pw.getDimensions().getPdfX(top, pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfY1 = pw.getDimensions().getPdfY(left, pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfX2 = pw.getDimensions().getPdfX(top + element.getWidth(), pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfY2 = pw.getDimensions().getPdfY(left + element.getHeight(), pw.getRelativeTo(), pw.getIgnoreMargins());

        PdfRectangle pdfRect = pw.getDimensions().getRectangle(this.pdfX1,
            this.pdfY1,this.pdfX2, this.pdfY2);

        this.annotation = new Annotation(pdfRect.getLeft(), pdfRect.getBottom(),
            pdfRect.getRight(), pdfRect.getTop(), this);

        pw.getAnnotations().add(this.annotation);
    }
    
	/**
	 * Computes the annotation bounds from the text's position and size and adds the annotation to the page.
	 * 
	 * @param pw the page writer
	 * @param top the x position
	 * @param left the y position
	 * @param element the text that supplies width and height
	 */
    void setBounds(PageWriter pw, float top, float left, HtmlTextFragment element)
    {
        setBounds(pw, top, left, element.getWidth(), element.getHeight());
    }

    void setBounds(PageWriter pw, float top, float left, HtmlAnchorElement element)
    {
        setBounds(pw, top, left, element.getWidth(), element.getHeight());
    }

    private void setBounds(PageWriter pw, float top, float left, float width, float height)
    {
        this.pdfX1 = pw.getDimensions().getPdfX(top, pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfY1 = pw.getDimensions().getPdfY(left, pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfX2 = pw.getDimensions().getPdfX(top + width, pw.getRelativeTo(), pw.getIgnoreMargins());
        this.pdfY2 = pw.getDimensions().getPdfY(left + height, pw.getRelativeTo(), pw.getIgnoreMargins());

        PdfRectangle pdfRect = pw.getDimensions().getRectangle(this.pdfX1,
            this.pdfY1,this.pdfX2, this.pdfY2);

        this.annotation = new Annotation(pdfRect.getLeft(), pdfRect.getBottom(),
            pdfRect.getRight(), pdfRect.getTop(), this);

        pw.getAnnotations().add(this.annotation);
    }

	/**
	 * Writes the annotation entries followed by the action.
	 * 
	 * @param dw the document writer
	 */
    public void drawAnnotation(DocumentWriter dw)
    {
        dw.writeName(this.borderValue);
        dw.writeName(this.colorValue);
        dw.writeName(this.styleValue);

        dw.writeArrayOpen();
        dw.writeNumber0();
        dw.writeNumber0();
        dw.writeNumber0();
        dw.writeArrayClose();

        if (this == null) return;

        this.draw(dw);
    }

	private String text;
    private byte[] typeValue = {};
    private byte[] subtypeValue = {};
    private byte[] borderValue = {};
    private byte[] colorValue = {};
    private byte[] styleValue = {};
    private Annotation annotation = null;

    private float pdfX1;
    private float pdfX2;
    private float pdfY1;
    private float pdfY2;
}
