/*
 * Stores up to six optional OutlineAnnotationAction handlers, one for each reader event: mouse up,
 * mouse down, mouse enter, mouse exit, blur and focus. Each starts null and is only held here, set
 * and read through its own accessor pair; this class never checks or writes any handler.
 */
package com.dravomex.dynamicpdf;

public class AnnotationReaderEvents {
    private OutlineAnnotationAction mouseUp;
    private OutlineAnnotationAction mouseDown;
    private OutlineAnnotationAction mouseEnter;
    private OutlineAnnotationAction mouseExit;
    private OutlineAnnotationAction onBlur;
    private OutlineAnnotationAction onFocus;

    public AnnotationReaderEvents() {
    }

    public OutlineAnnotationAction getMouseUp() {
        return this.mouseUp;
    }

    public void setMouseUp(OutlineAnnotationAction action) {
        this.mouseUp = action;
    }

    public OutlineAnnotationAction getMouseDown() {
        return this.mouseDown;
    }

    public void setMouseDown(OutlineAnnotationAction action) {
        this.mouseDown = action;
    }

    public OutlineAnnotationAction getMouseEnter() {
        return this.mouseEnter;
    }

    public void setMouseEnter(OutlineAnnotationAction action) {
        this.mouseEnter = action;
    }

    public OutlineAnnotationAction getMouseExit() {
        return this.mouseExit;
    }

    public void setMouseExit(OutlineAnnotationAction action) {
        this.mouseExit = action;
    }

    public OutlineAnnotationAction getOnBlur() {
        return this.onBlur;
    }

    /**
     * The blur setter is spelled setOnblur while its getter is getOnBlur, so callers must use this
     * casing.
     */
    public void setOnblur(OutlineAnnotationAction action) {
        this.onBlur = action;
    }

    public OutlineAnnotationAction getOnFocus() {
        return this.onFocus;
    }

    public void setOnFocus(OutlineAnnotationAction action) {
        this.onFocus = action;
    }
}
