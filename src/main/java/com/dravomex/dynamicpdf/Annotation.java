/*
 * Writes a rectangular annotation as one PDF object: a dictionary with the fixed type entry first,
 * then whatever the wrapped IAnnotation writes, an optional structure reference, and last the
 * rectangle as an array in left, top, right, bottom order. It always asks for one PDF object, and
 * its struct index and visible flag are exposed through getDepth/setDepth and
 * isCompressed/setVisible.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

public class Annotation extends Resource {
    private float left;
    private float right;
    private float top;
    private float bottom;
    private IAnnotation annotation;
    private static final byte[] typeKey = new byte[0];
    private static final byte[] flagsKey = new byte[0];
    private int structIndex = -1;
    private boolean visible = true;
    private Tag tag = null;

    /**
     * Arguments come in left, top, right, bottom order, the same order draw writes the rectangle.
     */
    public Annotation(float l, float t, float r, float b, IAnnotation a) {
        this.left = l;
        this.right = r;
        this.top = t;
        this.bottom = b;
        this.annotation = a;
    }

    @Override
    public int getRequiredPdfObjects() {
        return 1;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.ANNOTATION;
    }

    public float getLeft() {
        return this.left;
    }

    public float getRight() {
        return this.right;
    }

    public float getTop() {
        return this.top;
    }

    public float getBottom() {
        return this.bottom;
    }

    @Override
    public void draw(DocumentWriter dw) {
        dw.writeBeginObject();
        dw.writeDictionaryOpen();
        dw.writeName(text_Type);
        dw.writeName(Annotation.typeKey);
        this.annotation.drawAnnotation(dw);
        // The reference is written only when both the document and this annotation carry a tag;
        // the tag must be a StructureElement or the cast throws, and structIndex stays -1 unless
        // setDepth was called.
        if (dw.getDocument().getTag() != null && this.tag != null) {
            ((StructureElement)this.tag).writeReference(dw,
                    this.structIndex);
        }

        dw.writeName(Annotation.flagsKey);
        dw.writeArrayOpen();
        dw.writeNumber(this.left);
        dw.writeNumber(this.top);
        dw.writeNumber(this.right);
        dw.writeNumber(this.bottom);
        dw.writeArrayClose();
        dw.writeDictionaryClose();
        dw.writeEndObject();
    }

    @Override
    public int getDepth() {
        return this.structIndex;
    }

    @Override
    public void setDepth(int value) {
        this.structIndex = value;
    }

    @Override
    public boolean isCompressed() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }
    
    public Tag getTag2() {
        return this.tag;
    }
	
    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
