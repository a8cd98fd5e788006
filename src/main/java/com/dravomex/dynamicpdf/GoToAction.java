package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A class that represents an action to navigate to a location in the document.
 */
public class GoToAction extends OutlineAnnotationAction {
    private PageZoom zoom;
    private int page;

    /**
     * Constructor.
     *
     * @param page   The page to navigate to.
     * @param destinationOptions  The zoom level and position to navigate to.
     */
    public GoToAction(int page, PageZoom destinationOptions) {
        super();
        this.zoom = destinationOptions;
        this.page = page;

    }

    PageZoom getZoom() {
        return this.zoom;
    }
    int getPage() {
        return this.page;
    }

    @Override
    public void draw(DocumentWriter out) {
        out.getDocument().requireLicense(3);
        GoToActionResource actionResource = new GoToActionResource(this);
        out.writeReferenceUnique(actionResource);
    }

}
