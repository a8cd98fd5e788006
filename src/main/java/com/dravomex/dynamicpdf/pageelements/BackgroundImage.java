/*
 * Draws one image stretched over the page body or, when margins are ignored, over the whole page
 * edge area, inset on each side by its padding. When the document carries a tag, drawing is
 * wrapped in marked content: an element tag is begun before the image and the content is ended
 * after it. By default that tag is a background Artifact bounded by the page edges.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

public class BackgroundImage extends TaggablePageElement {
    private ImageData image;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;

    public BackgroundImage(String imagePath) throws FileNotFoundException {
        this(ImageData.getImage(imagePath));
    }

    public BackgroundImage(byte[] imageData) {
        this(ImageData.getImage(imageData));
    }

    public BackgroundImage(ImageData imageData) {
        this.image = imageData;
    }

    @Override
    public void draw(PageWriter writer) {
        int flag = TaggablePageElement.getCheckState();
        super.draw(writer);
        if(writer.getDocument().getTag() != null) {
            // The default Artifact is created on the first tagged draw and kept, so later draws
            // reuse it.
            if(getTag() == null) {
                Artifact artifact = new Artifact();
                artifact.setType(ArtifactType.BACKGROUND);
                Dimensions edges = writer.getDimensions().getEdge();
                artifact.setBoundingBox(new BoundingBox(edges.getLeft(),edges.getBottom(),
                        edges.getRight(),edges.getTop()));
                this.setTag(artifact);
            }
            this.getTag().beginElement(writer, this);
        }

        // The do-while(false) lets the break after the edge-based draw skip the body-based draw
        // below.
        do {
            if(this.getIgnoreMargins()) {
                Dimensions edges = writer.getDimensions().getEdge();
                // Paddings shrink the drawn size; e.g. an edge area 612 wide with left padding 10
                // and right padding 20 gives width 582.
                float width = edges.getWidth() - this.rightPadding - this.leftPadding;
                float height = edges.getHeight() - this.topPadding - this.bottomPadding;
                this.image.draw(writer, edges.getLeft() + this.leftPadding, edges.getTop() + this.bottomPadding, width, height);
                if(flag==0) {
                    break;
                }
            }
            float width = writer.getDimensions().getBody().getWidth() - this.rightPadding - this.leftPadding;
            float height = writer.getDimensions().getBody().getHeight() - this.topPadding - this.bottomPadding;
            float x = writer.getDimensions().getPdfX(this.leftPadding);
            float y = writer.getDimensions().getPdfY(height) - this.topPadding;
            this.image.draw(writer, x,y, width, height);
        } while(false);
        // Closes the marked content begun by beginElement above; both steps depend on the same
        // document-tag check.
        if(writer.getDocument().getTag()!= null) {
            writer.endMarkedContent();
        }
    }

    public ImageData getImageData(){return image;}
    public int getLeftPadding() {return this.leftPadding;}
    public void setLeftPadding(int padding) {this.leftPadding = padding;}
    public int getRightPadding() {return this.rightPadding;}
    public void setRightPadding(int padding) {this.rightPadding = padding;}
    public int getTopPadding() {return topPadding;}
    public void setTopPadding(int padding) {this.topPadding = padding;}
    public int getBottomPadding() {return this.bottomPadding;}
    public void setBottomPadding(int padding) {this.bottomPadding = padding;}
    /**
     * Using margins is stored as the inverse of ignoreMargins, so both setter pairs change the
     * same flag.
     */
    public boolean getUseMargins() {return !this.getIgnoreMargins();}
    public void setUseMargins(boolean value) {this.setIgnoreMargins(!value);}

    /**
     * Empty: an id passed here is not stored.
     */
    protected void setTagId(long id) {}
}
