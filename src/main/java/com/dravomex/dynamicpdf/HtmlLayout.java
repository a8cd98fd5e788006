/*
 * Lays out an HTML body, given as a string or a URI, across as many pages of a Document as it
 * needs, with an optional header and footer row of up to three HTML areas each. The caller sets
 * margins and calls getHeader or getFooter before layout. layout first measures the header and
 * footer through layoutHeader and layoutFooter, which record their extra heights, and then shrinks
 * the body height to match. It then loops: make a page, place header elements, split off the
 * overflow, add the body and footer, and continue with the overflow. Margins are kept on
 * pageInfo's dimensions, not in this object.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.ImportedPage;
import com.dravomex.dynamicpdf.pageelements.html.HtmlArea;
import com.dravomex.dynamicpdf.pageelements.html.HtmlOptions;
import com.dravomex.dynamicpdf.pageelements.html.TextAlign2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HtmlLayout {
    /**
     * Created on demand by getHeader; while it is null, no header is measured or drawn. The footer
     * field follows the same rule.
     */
    private HeaderHtmlLayout header = null;
    private FooterHtmlLayout footer = null;
    /**
     * The constructors set either fileUri or html, never both; createHtmlArea uses html first when
     * it is non-null.
     */
    private URI fileUri;
    private String html;
    private URI baseRef;
    private PageInfo pageInfo;
  
     /**
      * Relative URIs are cut down to their path by toRelativeUri; absolute URIs are kept as given.
      */
     public HtmlLayout(URI fileUri, PageInfo pageInfo) {
         this.fileUri = toRelativeUri(fileUri);
         this.pageInfo = pageInfo;
    }

    public HtmlLayout(String html, PageInfo pageInfo) {
        this.html = html;
        this.pageInfo = pageInfo;
    }

    public HtmlLayout(URI fileUri, URI baseRef, PageInfo pageInfo) {
        this.fileUri = toRelativeUri(fileUri);
        this.baseRef = baseRef;
        this.pageInfo = pageInfo;
    }

    public HtmlLayout(String html, URI baseRef, PageInfo pageInfo) {
        this.html = html;
        this.baseRef = baseRef;
        this.pageInfo = pageInfo;
    }


    
    /**
     * Created on the first call, with left and right margins copied from the page margins at that
     * moment; later page margin changes do not reach an existing header. This first call is what
     * turns header layout on.
     */
    public HeaderHtmlLayout getHeader() 
    {
        if (header == null){
            header = new HeaderHtmlLayout();
            header.setLeftMargin(getLeftMargin());
            header.setRightMargin(getRightMargin());
            }
       return header;
    }
    
    /**
     * Same lazy creation as getHeader; the first call turns footer layout on and copies the
     * current page side margins.
     */
    public FooterHtmlLayout getFooter() 
    {
        if (footer == null){
            footer = new FooterHtmlLayout();
            footer.setLeftMargin(getLeftMargin());
            footer.setRightMargin(getRightMargin());
              }
       return footer;
    }
    
    public URI getBaseRef() {
        return baseRef;
    }

    public void setBaseRef(URI baseRef) {
        this.baseRef = baseRef;
    }

    
    
    /**
     * Each margin accessor reads or writes pageInfo's dimensions, so it throws
     * NullPointerException when pageInfo is null.
     */
    public float getTopMargin(){
        return pageInfo.getDimensions().getTopMargin();
    }
     public void setTopMargin(float value){
        pageInfo.getDimensions().setTopMargin(value);
    }
     
     public float getRightMargin(){
        return pageInfo.getDimensions().getRightMargin();
      }
     
     public void setRightMargin(float value){
         pageInfo.getDimensions().setRightMargin(value);
      }
     
     public float getBottomMargin(){
        return pageInfo.getDimensions().getBottomMargin();
      }
     
     public void setBottomMargin(float value){
          pageInfo.getDimensions().setBottomMargin(value);
     }
     
     public float getLeftMargin(){
         return pageInfo.getDimensions().getLeftMargin();
     }
     
     public void setLeftMargin(float value){
         pageInfo.getDimensions().setLeftMargin(value);
     }
    
    
    /**
     * Lays out into a new Document and returns it.
     */
    public Document layout() throws Exception{
        Document doc = new Document();
        layout(doc);
        return doc;
    }
    
    public void layout(Document doc) throws Exception 
    {
        doc.requireLicense(1);
        boolean firstpage = true;
        String[] registry = Resource.getNames();
        float left = 0;
        float top = 0;
        float width = pageInfo.getDimensions().getBody().getWidth();
        float height = pageInfo.getDimensions().getBody().getHeight();
        // The body starts at 0,0 and spans the whole body of the page; header and footer positions
        // below are computed against this same origin, which is why they subtract page margins.
        HtmlArea htmlArea = createHtmlArea(left, top, width, height);
        HtmlArea overflowHtmlArea;
        Page page;
        if (header != null || footer != null) {
            // Header and footer areas share the layout context detached from the body area, and
            // must be measured here before their extra heights are read below.
            HtmlOptions context = htmlArea.detachLayout();
            if (header != null) {
                layoutHeader(context);
            }
            if (footer != null) {
                layoutFooter(context);
            }
        }
        float headerHeightAdjust = 0.0f;

        if (header != null) {
            headerHeightAdjust = header.getExtraHeight();
        }
        // adjustTop is how far the header reaches past the top margin into the body. Example:
        // header extra height 90 and top margin 72 give 18, while a header of 50 gives -22,
        // clamped to 0.
        float adjustTop = headerHeightAdjust - pageInfo.getDimensions().getTopMargin();
        if (adjustTop < 0) {
            adjustTop = 0;
        }
        // Body height loses the header's reach and any footer excess over the bottom margin.
        // Example: body 648, adjustTop 18, footer extra 80 with bottom margin 72 give 648 - 18 - 8
        // = 622.
        float areaHeight = pageInfo.getDimensions().getBody().getHeight() - adjustTop;
        if (footer != null) {
            if (footer.getExtraHeight() > pageInfo.getDimensions().getBottomMargin()) {
                areaHeight -= (footer.getExtraHeight() - pageInfo.getDimensions().getBottomMargin());
            }
        }
        // Floor of a quarter of the body height, so oversized headers and footers still leave room
        // for content; a body of 648 never gets less than 162.
        if (areaHeight < (pageInfo.getDimensions().getBody().getHeight() / 4)) {
            areaHeight = pageInfo.getDimensions().getBody().getHeight() / 4;
        }
        // Each pass makes one page; the loop ends once the body no longer overflows.
        do {
            // Makes a blank page from pageInfo's dimensions, or else imports pageInfo's PDF page,
            // so that imported page is repeated under every page of output.
            if ((pageInfo.getPdfPage() == null) && registry != null) {
                page = new Page(pageInfo.getDimensions());
            } else {
                page = new ImportedPage((pageInfo.getPdfPage()));
            }
            doc.getPages().add(page);
            // Only on the first page, and only when the header reaches into the body, is the body
            // area moved and shortened for the first-page header and footer.
            if (headerHeightAdjust > pageInfo.getDimensions().getTopMargin() && firstpage) {
                adjustFirstPageHeaderFooter(htmlArea);
            }
            // Splits off what does not fit; the overflow keeps the same x, starts adjustTop down
            // and is areaHeight tall. A null result makes this page the last one.
            overflowHtmlArea = htmlArea.getOverflowHtmlArea(htmlArea.getX(),
                    adjustTop, areaHeight);
            // lastPage is true exactly when nothing overflows, so a one-page document is both
            // first and last page.
            boolean placed = addHeaderElements(page, firstpage, overflowHtmlArea == null);
            // On the last page the body Y is reset: to 0 when no header element was placed, and to
            // the last-page header height when the header reaches into the body.
            if (overflowHtmlArea == null) {
                if (!placed) {
                    htmlArea.setY(0.0f);
                }
                if ((placed || registry == null) && (headerHeightAdjust > pageInfo.getDimensions().getTopMargin())) {
                    htmlArea.setY(getLastPageHeaderHeight());
                }
            }
            // The body is added after the header elements and before the footer elements, which
            // fixes their order in the page's element list.
            page.getElements().add(htmlArea);
            addFooterElements(page, firstpage, (overflowHtmlArea == null));
            // The overflow area becomes the body for the next page.
            htmlArea = overflowHtmlArea;
            firstpage = false;
        } while (htmlArea != null);

        if (Enums.getRegistry() == null) {
            Resource.setNames(new String[5]);
        }

    } 
    /**
     * Returns how far the tallest header element shown on the last page, plus the header top
     * margin and bottom padding, reaches past the page top margin. Float.MIN_VALUE means unset and
     * counts as 0. Example: tallest 40, header top margin 10, padding 6 and page top margin 36
     * give 20; the result can be negative.
     */
    private float getLastPageHeaderHeight() {
        if (header != null) {
            float height = 0.0f;
            if (header.getLeft().getHtmlArea() != null) {
                if (header.getLeft().getShowOnLastPage()) {
                    height = header.getLeft().getHtmlArea().getHeight();
                }
            }
            if (header.getCenter().getHtmlArea() != null) {
                if (header.getCenter().getShowOnLastPage()) {
                    if (header.getCenter().getHtmlArea().getHeight() > height) {
                        height = header.getCenter().getHtmlArea().getHeight();
                    }
                }
            }
            if (header.getRight().getHtmlArea() != null) {
                if (header.getRight().getShowOnLastPage()) {
                    if (header.getRight().getHtmlArea().getHeight() > height) {
                        height = header.getRight().getHtmlArea().getHeight();
                    }
                }
            }
            float cspace = 0.0f;
            if (header.getBottomPadding() != Float.MIN_VALUE) {
                cspace = header.getBottomPadding();
            }

            float topMargin = 0.0f;
            if (header.getTopMargin() != Float.MIN_VALUE) {
                topMargin = header.getTopMargin();
            }

            height = height + topMargin + cspace - pageInfo.getDimensions().getTopMargin();
            return height;
        } else {
            return 0.0f;
        }

    }
    /**
     * Moves the body below the tallest header element shown on the first page and shortens it to
     * the rest of the body. It then trims it by however much the first-page footer exceeds the
     * page bottom margin. If no header element shows on the first page, the body goes back to Y 0
     * at full height.
     */
    private void adjustFirstPageHeaderFooter(HtmlArea htmlArea) {
        String[] registry = Resource.getNames();

        if (header != null) {
            boolean placed = false;
            float height = 0.0f;
            if (header.getLeft().getHtmlArea() != null) {
                if (header.getLeft().getShowOnFirstPage()) {
                    height = header.getLeft().getHtmlArea().getHeight();
                    placed = true;
                }
            }
            if (header.getCenter().getHtmlArea() != null) {
                if (header.getCenter().getShowOnFirstPage()) {
                    if (header.getCenter().getHtmlArea().getHeight() > height) {
                        height = header.getCenter().getHtmlArea().getHeight();
                    }
                    placed = true;
                }
            }
            if (header.getRight().getHtmlArea() != null) {
                if (header.getRight().getShowOnFirstPage()) {
                    if (header.getRight().getHtmlArea().getHeight() > height) {
                        height = header.getRight().getHtmlArea().getHeight();
                    }
                    placed = true;
                }
            }

            if (placed) {
                float cspace = 0.0f;
                if (header.getBottomPadding() != Float.MIN_VALUE) {
                    cspace = header.getBottomPadding();
                }

                float topMargin = 0.0f;
                if (header.getTopMargin() != Float.MIN_VALUE) {
                    topMargin = header.getTopMargin();
                }

                // Example: tallest 60, header top margin 20, padding 10 and page top margin 72
                // give Y 18 and a height of body height minus 18.
                height = height + (topMargin + cspace) - pageInfo.getDimensions().getTopMargin();
                htmlArea.setY(height);
                htmlArea.setHeight(pageInfo.getDimensions().getBody().getHeight()
                        - htmlArea.getY());
                if (registry == null) {
                    htmlArea.setY(0);
                    htmlArea.setHeight(pageInfo.getDimensions().getBody().getHeight());
                }
            } else {
                htmlArea.setY(0);
                htmlArea.setHeight(pageInfo.getDimensions().getBody().getHeight());
            }
        }
        if (footer != null) {
            boolean placed = false;
            float height = 0.0f;
            if (footer.getLeft().getHtmlArea() != null) {
                if (footer.getLeft().getShowOnFirstPage()) {
                    height = footer.getLeft().getHtmlArea().getHeight();
                    placed = true;
                }
            }
            if (footer.getCenter().getHtmlArea() != null) {
                if (footer.getCenter().getShowOnFirstPage()) {
                    if (footer.getCenter().getHtmlArea().getHeight() > height) {
                        height = footer.getCenter().getHtmlArea().getHeight();
                    }
                    placed = true;
                }
            }
            if (footer.getRight().getHtmlArea() != null) {
                if (footer.getRight().getShowOnFirstPage()) {
                    if (footer.getRight().getHtmlArea().getHeight() > height) {
                        height = footer.getRight().getHtmlArea().getHeight();
                    }
                    placed = true;
                }
            }

            if (placed) {
                float topPadding = 0.0f;
                if (footer.getTopPadding() != Float.MIN_VALUE) {
                    topPadding = footer.getTopPadding();
                }
                float bottomMargin = 0.0f;
                if (footer.getBottomMargin() != Float.MIN_VALUE) {
                    bottomMargin = footer.getBottomMargin();
                }
                // The footer trims height only, never Y. Example: element 50, padding 8 and margin
                // 30 make 88, which against a bottom margin of 72 trims 16.
                float space = height + (topPadding + bottomMargin);

                float bodyHeight = space - pageInfo.getDimensions().getBottomMargin();
                if (bodyHeight > 0.0f) {
                    htmlArea.setHeight(htmlArea.getHeight() - bodyHeight);

                }
             
            }

        }
    }
    /**
     * Offers each of the three header elements to the page and reports whether any was added;
     * layout uses this to choose the last-page body Y.
     */
    private boolean addHeaderElements(Page page, boolean firstPage, boolean lastPage) {
        boolean placed = false;
        if (header != null) {
            placed = addElementToPage(header.getLeft(), page, firstPage, lastPage);
            // Separate calls rather than a short-circuit || ensure the center and right elements
            // are still added after the left one succeeds.
            if(addElementToPage(header.getCenter(), page, firstPage, lastPage)){
            placed = true;
            }
            if(addElementToPage(header.getRight(), page, firstPage, lastPage)){
                placed = true;
            }
                                  }
        return placed;
          }

    /**
     * layout does not need the footer's placement result, so it is dropped.
     */
    private void addFooterElements(Page page, boolean firstPage, boolean lastPage) {
        if (footer != null) {
            addElementToPage(footer.getLeft(), page, firstPage, lastPage);
            addElementToPage(footer.getCenter(), page, firstPage, lastPage);
            addElementToPage(footer.getRight(), page, firstPage, lastPage);
        }
    }

    /**
     * Adds the element's area on the first page when it shows on the first page, on the last page
     * when it shows on the last page, and on every middle page. Elements with no laid-out area,
     * meaning no text, are skipped.
     */
    private boolean addElementToPage(HeaderFooterHtmlLayoutElement ele, Page page,
                                  boolean firstPage, boolean lastPage) {
        String[] registry = Resource.getNames();
        boolean placed = false;

        if (ele.getHtmlArea() != null) {
            if (firstPage && ele.getShowOnFirstPage()) {
                page.getElements().add(ele.getHtmlArea());
                placed = true;
                // When Resource.getNames() is non-null, these early returns keep an element from
                // being added twice to a page that is both first and last.
                if (registry != null) {
                    return placed;
                }
            }
            if (lastPage && ele.getShowOnLastPage()) {
                page.getElements().add(ele.getHtmlArea());
                placed = true;
                if (registry != null) {
                    return placed;
                }
            }
            if (!firstPage && !lastPage) {
                page.getElements().add(ele.getHtmlArea());
                placed = true;
            }
        }
        return placed;
    }
    /**
     * Builds the body from html when it is set, else from fileUri, and passes baseRef only when it
     * is set; returns null when neither source is set.
     */
    private HtmlArea createHtmlArea( float left, float top, float width, float height) 
            throws Exception{
        HtmlArea htmlArea = null;
        if (baseRef != null){
            if (html != null){
                htmlArea = new HtmlArea(html, left, top, baseRef, width, height);
            }
            else if(fileUri != null){
                htmlArea = new HtmlArea(fileUri, left, top, baseRef, width, height);
            }
        }
        else{
            if (html != null){
            htmlArea = new HtmlArea(html, left, top, width, height);
            }
            else if(fileUri != null){
                htmlArea = new HtmlArea(fileUri, left, top, width, height);
            }
        }
        return htmlArea;
    }
    /**
     * Measures and places the header. Each element with text gets an area, the tallest measured
     * height plus top margin and bottom padding becomes the header's extra height, and each
     * element's Y is then set from that. setExtraHeight must come before positionHeaderElement,
     * which reads it.
     */
    private void layoutHeader(HtmlOptions context) throws Exception{
        HtmlArea area;
        FloatHolder height = new FloatHolder(0.0f);
        float leftMargin =  0.0f;
        if (getHeader().getLeftMargin() !=  Float.MIN_VALUE){
            leftMargin =  header.getLeftMargin();
        }
        float rightMargin = 0.0f;
        if (header.getRightMargin() !=  Float.MIN_VALUE ){
            rightMargin = header.getRightMargin();
        }
        // Width is the page width less the header margins, and left is shifted back by the page
        // left margin. Example: page width 612, header margins 36 and 36, and page left margin 72
        // give width 540 and left -36.
        float width = pageInfo.getDimensions().getWidth() - leftMargin - rightMargin;
        float left = leftMargin + -pageInfo.getDimensions().getLeftMargin();
        // The shared FloatHolder keeps the tallest height across the three calls.
        layoutHeaderElement(header.getLeft(), left, width, context, TextAlign2.Left, true, height);
        layoutHeaderElement(header.getRight(), left, width, context, TextAlign2.Right, true, height);
        layoutHeaderElement(header.getCenter(), left, width, context, TextAlign2.Center, true, height);
        if (header.getCenter().getHtmlArea() != null){
            if (header.getCenter().getWidth() != Float.MIN_VALUE){
                // A fixed-width center element is centered within the header width: width 540 with
                // a center of 200 gives x 170.
                float x = (width - header.getCenter().getWidth())/2; 
                 area = header.getCenter().getHtmlArea();
                 area.setX(x);
            }
        }
        
        if (header.getRight().getHtmlArea() != null){
            if (header.getRight().getWidth() != Float.MIN_VALUE){
                // A fixed-width right element is right-aligned, so width 540 with a right of 150
                // gives x 390.
                float x = width - header.getRight().getWidth();
                area = header.getRight().getHtmlArea();
                 area.setX(x);
            }
        }
        
          float cspace = 0.0f;
          if(header.getBottomPadding() != Float.MIN_VALUE){
              cspace = header.getBottomPadding();
          }
         
           float topMargin = 0.0f;
           if(header.getTopMargin() != Float.MIN_VALUE){
               topMargin = header.getTopMargin();
           }
         float totalHeight = height.value + topMargin + cspace;
         header.setExtraHeight(totalHeight);
         positionHeaderElement(header.getLeft(), topMargin, cspace);
         positionHeaderElement(header.getRight(), topMargin, cspace);
         positionHeaderElement(header.getCenter(), topMargin, cspace);
    }
    /**
     * Used for both header and footer. It makes an area only for elements with text, as wide as
     * the element's own width or else the full width, and first as tall as the page top or bottom
     * margin. That height is then replaced by a measured one, and height.value is raised when the
     * result is taller.
     */
    private void layoutHeaderElement(HeaderFooterHtmlLayoutElement layoutElement, 
            float left, float width, HtmlOptions context,
            TextAlign2 align, boolean isHeader, FloatHolder height) 
            throws Exception {
        if (layoutElement.getText() != null) {
            float areaWidth;
            if (layoutElement.getWidth() != Float.MIN_VALUE) {
                areaWidth = layoutElement.getWidth();

            } else {

                areaWidth = width;

            }
            float areaHeight;
            if (isHeader) {
                areaHeight = pageInfo.getDimensions().getTopMargin();
            } else {
                areaHeight = pageInfo.getDimensions().getBottomMargin();
            }

            HtmlArea area = new HtmlArea(layoutElement.getText(), left, 0.0f, areaWidth, areaHeight);
            area.setLayoutContext(context);
            if (layoutElement.getHasPageNumbers()) {
                area.setFitInline(true);
            }
            area.setOverflow(align);
            // The measured height, not the margin, decides the element's final height and the
            // row's extra height.
            float areaElementHeight = measureAreaHeight(area, isHeader, pageInfo.getDimensions());
            area.setHeight(areaElementHeight);
            if (areaElementHeight > height.value) {
                height.value = areaElementHeight;
            }
            layoutElement.setHtmlArea(area);
        }
    }
    /**
     * With an explicit header top margin, the element sits that far below the page top edge.
     * Otherwise its bottom sits cspace above the header's extra height. Example with no top
     * margin: extra 60, element 40, cspace 8 and page top margin 72 give Y -72 + 12 = -60.
     */
    private void positionHeaderElement(HeaderFooterHtmlLayoutElement ele, float topMargin, float cspace) {
        String[] registry = Resource.getNames();

        if (ele.getText() != null) {

            if (header.getTopMargin() != Float.MIN_VALUE) {
                ele.getHtmlArea().setY(-pageInfo.getDimensions().getTopMargin() + topMargin);
                if (registry != null) {
                    return;
                }
            }
            //Make Y == to header Height - Bottom space;
            ele.getHtmlArea().setY(-pageInfo.getDimensions().getTopMargin()
                    + (header.getExtraHeight() - ele.getHtmlArea().getHeight() - cspace));
        }
    }
    /**
     * Picks one of three Y rules for a footer element with text; Y is measured from the body top,
     * and Float.MIN_VALUE marks unset footer settings.
     */
    private void positionFooterElement(HeaderFooterHtmlLayoutElement ele, float topPadding, float bottomMargin) {
        String[] registry = Resource.getNames();
            if (ele.getText() != null) {

                if (footer.getBottomMargin() != Float.MIN_VALUE) {
                    // An explicit footer bottom margin puts the element that far above the page's
                    // bottom edge. Example: edge 792, top margin 72, footer margin 20 and element
                    // 30 give 670.
                    ele.getHtmlArea().setY(pageInfo.getDimensions().getEdge().getHeight() - pageInfo.getDimensions().getTopMargin()
                            - footer.getBottomMargin() - ele.getHtmlArea().getHeight());
                    if (registry != null ) {
                        return;
                    }
                }
                // When the whole footer fits in the page bottom margin, the element starts
                // topPadding below the body.
                if (pageInfo.getDimensions().getBottomMargin() - footer.getExtraHeight() >= 0.0f) {
                    ele.getHtmlArea().setY(pageInfo.getDimensions().getBody().getHeight() + topPadding);
                    if (registry != null ) {
                        return;
                    }
                }
                // Otherwise the footer is raised so its extra height, less top padding, ends at
                // the body bottom.
                ele.getHtmlArea().setY(pageInfo.getDimensions().getBody().getBottom() 
                    - (footer.getExtraHeight() - (footer.getTopPadding() == Float.MIN_VALUE ? 0 : footer.getTopPadding())));
                
            
    }
    }
    /**
     * Works like layoutHeader for the footer, placing the footer top padding and bottom margin
     * around the tallest element to get the footer's extra height.
     */
    private void layoutFooter(HtmlOptions context) throws Exception
    {
        HtmlArea area;
        FloatHolder height = new FloatHolder(0.0f);
        float leftMargin =  0.0f;
        if (footer.getLeftMargin() !=  Float.MIN_VALUE){
            leftMargin =  footer.getLeftMargin();
        }
        float rightMargin = 0.0f;
        if (footer.getRightMargin() !=  Float.MIN_VALUE ){
            rightMargin = footer.getRightMargin();
        }
        float width = pageInfo.getDimensions().getWidth() - leftMargin - rightMargin;
        float left = leftMargin + -pageInfo.getDimensions().getLeftMargin();
        layoutHeaderElement(footer.getLeft(), left, width, context, TextAlign2.Left, false, height);
        layoutHeaderElement(footer.getRight(), left, width, context, TextAlign2.Right, false, height);
        layoutHeaderElement(footer.getCenter(), left, width, context, TextAlign2.Center, false, height);
        if (footer.getCenter().getHtmlArea() != null){
            if (footer.getCenter().getWidth() != Float.MIN_VALUE){
                float x = (width - footer.getCenter().getWidth())/2; 
                 area = footer.getCenter().getHtmlArea();
                 area.setX(x);
            }
        }
        
        if (footer.getRight().getHtmlArea() != null){
            if (footer.getRight().getWidth() != Float.MIN_VALUE){
                float x = width - footer.getRight().getWidth();
                area = footer.getRight().getHtmlArea();
                 area.setX(x);
            }
        }
        
          float tspace = 0.0f;
          if(footer.getTopPadding() != Float.MIN_VALUE){
              tspace = footer.getTopPadding();
          }
         
           float cspace = 0.0f;
           if (footer.getBottomMargin() != Float.MIN_VALUE) {
               cspace = footer.getBottomMargin();
           }
         // Example: tallest 30, top padding 6 and bottom margin 10 give an extra height of 46.
         float totalHeight = height.value + tspace + cspace;       
         footer.setExtraHeight(totalHeight);
         positionFooterElement(footer.getLeft(), tspace, cspace);
         positionFooterElement(footer.getRight(), tspace, cspace);
         positionFooterElement(footer.getCenter(), tspace, cspace);
                                          
    }
    /**
     * Measures the height the area needs, trying larger limits until the BooleanHolder reports a
     * fit: first the page top or bottom margin, then 30% of the body, then 50% only when the
     * opposite header or footer is absent. If none fits, the last measured height is returned
     * anyway.
     */
    private float measureAreaHeight(HtmlArea htmlArea,
            boolean isHeader, PageDimensions dimensions) throws Exception {
        BooleanHolder valid = new BooleanHolder(false);
        String[] registry = Resource.getNames();
        float height = 0.0f;
        if (isHeader) {
            height = htmlArea.measureRequiredHeight(dimensions.getTopMargin(),
                    valid);
            if (registry == null) {
                height = htmlArea.measureRequiredHeight(dimensions.getBottomMargin(),
                        valid);
            }
        } else {
            height = htmlArea.measureRequiredHeight(dimensions.getBottomMargin(),
                    valid);
        }

        if (valid.value) {
            return height;
        }
        // Example: page 792 with margins 72 and 72 leaves a body of 648, so the 30% limit is 194.4
        // and the 50% limit below is 324.
        height = htmlArea.measureRequiredHeight(((dimensions.getHeight()
                - (dimensions.getTopMargin() + dimensions.getBottomMargin()))) * 30f
                / 100f, valid);
        if (valid.value) {
            return height;
        }

        // A header gets the 50% attempt only when there is no footer, and a footer only when there
        // is no header, so the two cannot claim more than the body between them.
        if (isHeader) {
            if (footer != null) {
                return height;
            }
            height = htmlArea.measureRequiredHeight(((dimensions.getHeight()
                    - (dimensions.getTopMargin() + dimensions.getBottomMargin()))) * 50f
                    / 100f, valid);
            if (valid.value) {
                return height;
            }
        } else if (header == null) {
            height = htmlArea.measureRequiredHeight(((dimensions.getHeight()
                    - (dimensions.getTopMargin() + dimensions.getBottomMargin()))) * 50f
                    / 100f, valid);
            if (valid.value) {
                return height;
            }

        }

        return height;
    }  
    /**
     * Keeps absolute URIs as they are. For relative ones it builds a new URI from the decoded path
     * alone, dropping any query and fragment; if the path cannot be parsed again, it logs the
     * error and returns the input.
     */
    private URI toRelativeUri(URI uri)  {
        if ( uri.isAbsolute() ) return uri;
        try{
        String path = uri.getPath();
       URI relUri = new URI(path);
        return relUri;
        } catch (URISyntaxException ex) {
            Logger.getLogger(HtmlLayout.class.getName()).log(Level.SEVERE, null, ex);
        }
        return uri;
       }
}
