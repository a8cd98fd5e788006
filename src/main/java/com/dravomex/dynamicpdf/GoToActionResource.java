/*
 * Writes a GoToAction as its own PDF object: a dictionary with /S, then /D holding an array of the
 * target page's object reference followed by names chosen by the zoom value. The page index and
 * zoom are copied from the action when this object is built. The next action is read from the
 * action each time draw runs, so later changes to the chain still show. GoToAction.draw creates
 * one of these per call and writes it as a unique reference.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class GoToActionResource extends Resource {
    private PageZoom zoom;
    private int page;
    private GoToAction action;

    static public byte[] text_XYZ = { 88, 89, 90 }; //(XYZ)
    final static private byte[] nextKey = {};
    final static private byte[] zoomKeyA = {};
    final static private byte[] zoomKeyB = {};
    final static private byte[] zoomKeyC = {};
    final static private byte[] zoomKeyD = {};
    final static private byte[] actionTypeValue = {};

    public GoToActionResource(GoToAction action) {
        super();
        this.zoom = action.getZoom();
        this.page = action.getPage();
        this.action = action;
    }

    @Override
    public void draw(DocumentWriter out) {
        String[] names = Resource.getNames();
        out.writeBeginObject();
        out.writeDictionaryOpen();
        out.writeName((byte) 83); // /S
        out.writeName(GoToActionResource.actionTypeValue);
        out.writeName((byte) 68); // /D
        out.writeArrayOpen();
        // The destination array starts with the target page's object, looked up from the stored
        // page index.
        out.writeReferenceShallow(out.getPageObject(this.page));
        // When names is null, each case falls through into the following ones.
        switch (this.zoom.getValue()) {
        // XYZ followed by three nulls leaves the left, top and zoom values unchanged.
        case 0:
            out.writeName(text_XYZ);
            out.writeNull(); // left
            out.writeNull(); // top
            out.writeNull(); // zoom
            if (names != null)
                break;
        case 1:
            out.writeName(GoToActionResource.zoomKeyA);
            if (names != null)
                break;
        case 2:
            out.writeName(GoToActionResource.zoomKeyB);
            if (names != null)
                break;
        case 3:
            out.writeName(GoToActionResource.zoomKeyC);
            if (names != null)
                break;
        case 4:
            out.writeName(GoToActionResource.zoomKeyD);
            break;
        // Zoom values outside 0 to 4 add nothing after the page reference.
        default:
            break;
        }

        out.writeArrayClose();
        // A chained action is drawn in place after the next-action key, before this dictionary
        // closes.
        if (this.action.getNextAction() != null) {
            out.writeName(GoToActionResource.nextKey);
            this.action.getNextAction().draw(out);
        }
        out.writeDictionaryClose();
        out.writeEndObject();
    }

}
