/*
 * Places an image as a watermark on a page and writes its appearance stream. draw first rejects
 * PDF versions 1.3 to 1.5. It then stores the page's bottom and right edges, runs the superclass
 * drawing, sizes and positions the image through drawWatermark, and finally calls
 * updateAnnotation. drawAppearanceStream reads the stored edges, so it reflects the page given to
 * the latest draw call, and both edges are still 0 before any draw. Size comes from the image
 * dimensions times scaleX and scaleY; position comes from the watermark position, the offsets and
 * the angle.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.WatermarkWriter;

import java.io.FileNotFoundException;

/**
 * Represents an image watermark to put on a page.
 */
public class ImageWatermark extends Watermark {
    /**
     * Source of the watermark's width and height in drawWatermark; when null, the width and height
     * already set on the element are left unchanged.
     */
    private ImageData imageData = null;
    /**
     * Page edge values copied in draw and handed to the WatermarkWriter in drawAppearanceStream;
     * they stay 0 until draw has run.
     */
    private float pageBottom = 0;
    private float pageRight = 0;
    /**
     * Scale factors default to 1, which means natural size; with a non-1 factor and a non-zero
     * angle, drawWatermark also refits the bounds to the rotated image.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Built once when the class loads, by passing a constant through decodeChars and then
     * decodeString with key 2; draw uses it as the message when it rejects a PDF version.
     */
    private static final String errorMessage = decodeString(2, decodeChars(""));

    /**
     * Constructs an image watermark from an image file.
     *
     * @param path The location of the image.
     * @throws FileNotFoundException Could not find the image at the given location.
     */
    public ImageWatermark(String path) throws FileNotFoundException {
        // Any FileNotFoundException from the lookup passes straight to the caller, so no watermark
        // is built for a missing file.
        this.imageData = ImageData.getImage(path);
        // Both constructors set the required license level to 1.
        super.setRequiredLicenseLevel(1);
    }

    /**
     * Constructs an image watermark.
     *
     * @param imageData Image instance
     */
    public ImageWatermark(ImageData imageData) {
        this.imageData = imageData;
        super.setRequiredLicenseLevel(1);
    }

    /**
     * Used to get a value indicating the image that this ImageWatermark loads.
     *
     * @return A watermark image.
     */
    public ImageData getImageData() {
        return imageData;
    }

    /**
     * Used to set a value indicating the image that this ImageWatermark loads.
     */
    public void setImageData(ImageData value) {
        imageData = value;
    }

    /**
     * Returns the ratio in the horizontal direction to scale the watermark image by.
     * Default is 1.0.
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * The ratio in the horizontal direction to scale the watermark image by.
     * Default is 1.0.
     */
    public void setScaleX(float value) {
        scaleX = value;
    }

    /**
     * Returns the ratio in the vertical direction to scale the watermark image by.
     * Default is 1.0.
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * The ratio in the vertical direction to scale the watermark image by.
     * Default is 1.0.
     */
    public void setScaleY(float value) {
        scaleY = value;
    }

    /**
     * Draws this watermark on the page. Not supported for PDF versions 1.3 to 1.5.
     */
    @Override
    public void draw(PageWriter pageWriter) {
        PdfVersion version = pageWriter.getDocument().getPdfVersion();
        // The check runs before anything is stored or drawn, so a rejected call leaves the edge
        // fields and the element's size and position untouched.
        if (version == PdfVersion.v1_3 || version == PdfVersion.v1_4 || version == PdfVersion.v1_5) {
            throw new GeneratorException(errorMessage);
        }
        // The edges are stored before the superclass draw and updateAnnotation run, so an
        // appearance stream built during or after them uses this page's values.
        pageBottom = (float) pageWriter.getPage().getDimensions().getEdge().getBottom();
        pageRight = (float) pageWriter.getPage().getDimensions().getEdge().getRight();
        super.draw(pageWriter);
        drawWatermark(pageWriter);
        updateAnnotation(pageWriter);
    }

    /**
     * Draws the appearance stream.
     */
    @Override
    void drawAppearanceStream(DocumentWriter documentWriter) {
        // The writer takes the edges stored by the last draw call; after the image contents are
        // drawn and finished, it is added to the document resources and referenced under the
        // text_N entry of the dictionary written under text_AP.
        WatermarkWriter watermarkWriter = new WatermarkWriter(this, documentWriter, pageRight, pageBottom);
        watermarkWriter.drawImageContents();
        watermarkWriter.finishText();
        documentWriter.writeName(text_AP);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_N);
        documentWriter.writeReference(documentWriter.getResources().add(watermarkWriter));
        documentWriter.writeDictionaryClose();
    }

    /**
     * Draws the watermark.
     */
    private void drawWatermark(PageWriter pageWriter) {
        float pageWidth = (float) pageWriter.getPage().getDimensions().getWidth();
        float pageHeight = (float) pageWriter.getPage().getDimensions().getHeight();
        float x = 0;
        float y = 0;
        float rotatedPageWidth = pageWidth;
        float rotatedPageHeight = pageHeight;
        // Swap the page dimensions for pages rotated by 90 or 270 degrees
        if (TaggablePageElement.getCheckState() == 0) {
            // Swapping applies only when getCheckState returns 0; for example, a 612 by 792 page
            // rotated by 90 is placed as 792 wide and 612 high.
            if (getRotation() == 90 || getRotation() == 270) {
                rotatedPageWidth = pageHeight;
                rotatedPageHeight = pageWidth;
            }
        }
        if (imageData != null) {
            // Both branches give the same result when the factors are 1; for example, a 200 by 100
            // image with scaleX 0.5 and scaleY 2 gets width 100 and height 200.
            if ((scaleX != 1) || (scaleY != 1)) {
                setWidth((float) (imageData.getWidth() * scaleX));
                setHeight((float) (imageData.getHeight() * scaleY));
            } else {
                setWidth((float) (imageData.getWidth()));
                setHeight((float) (imageData.getHeight()));
            }
        }
        if (getAngle() != 0) {
            Extent extentX = new Extent(this, 0);
            Extent extentY = new Extent(this, 0);
            float theta = getAngle();
            // Only angles beyond a full turn are reduced: 450 becomes 90 and -400 becomes -40,
            // while 360 and -360 stay as they are.
            if ((theta > 360) || (theta < -360)) {
                theta = theta % 360;
            }
            if (scaleX != 1 || scaleY != 1) {
                // Fit the bounds to the rotated, scaled image
                Rectangle r = new Rectangle(0, 0, (int) (imageData.getWidth() * scaleX), (int) (imageData.getHeight() * scaleY));
                float height = getHeight2();
                float width = getWidth2();
                Extent heightExtent = new Extent(this, height);
                Extent widthExtent = new Extent(this, width);
                // The two Extent objects act as output holders; whatever values the measurement
                // leaves in them become the new width and height.
                measureRotatedText("", theta, r, Font.getHelvetica(), widthExtent, heightExtent);
                setWidth(widthExtent.getValue());
                setHeight(heightExtent.getValue());
            }

            // Corner positions fill extentX and extentY through a helper and then add the offsets,
            // or subtract them from the page size on the right or bottom side. Centre and middle
            // positions hand placement to a place helper. Any other position leaves X and Y
            // unchanged.
            if (getPosition() == WatermarkPosition.TopLeft) {
                computeRotatedExtent(getWidth2(), getHeight2(), theta, extentX, extentY);
                setX(extentX.getValue() + getXOffset());
                setY(extentY.getValue() + getYOffset());
            } else if (getPosition() == WatermarkPosition.TopCenter) {
                placeCentered(pageWriter, theta, getXOffset(), getYOffset());
            } else if (getPosition() == WatermarkPosition.TopRight) {
                computeRotatedOrigin(getWidth2(), getHeight2(), theta, extentX, extentY);
                setX(rotatedPageWidth - extentX.getValue() - getXOffset());
                setY(extentY.getValue() + getYOffset());
            } else if (getPosition() == WatermarkPosition.MiddleLeft) {
                placeLeft(pageWriter, theta, getXOffset(), getYOffset());
            } else if (getPosition() == WatermarkPosition.Center) {
                placeMiddle(pageWriter, theta, getXOffset(), getYOffset());
            } else if (getPosition() == WatermarkPosition.MiddleRight) {
                placeRight(pageWriter, theta, getXOffset(), getYOffset());
            } else if (getPosition() == WatermarkPosition.BottomLeft) {
                computeRotatedCorner(getWidth2(), getHeight2(), theta, extentX, extentY);
                setX(extentX.getValue() + getXOffset());
                setY(rotatedPageHeight - extentY.getValue() - getYOffset());
            } else if (getPosition() == WatermarkPosition.BottomCenter) {
                placeBottom(pageWriter, theta, getXOffset(), getYOffset());
            } else if (getPosition() == WatermarkPosition.BottomRight) {
                computeRotatedBounds(getWidth2(), getHeight2(), theta, extentX, extentY);
                setX(rotatedPageWidth - extentX.getValue() - getXOffset());
                setY(rotatedPageHeight - extentY.getValue() - getYOffset());
            }
            //Otherwise, the watermark is not rotated
        } else {
            // With no angle, Y counts up from the bottom edge, and the offsets push the image
            // inward from the anchored side; for example, Center on a 612 by 792 page with a 100
            // by 50 image and zero offsets gives X 256 and Y 371.
            if (getPosition() == WatermarkPosition.TopLeft) {
                setX(getXOffset());
                setY(rotatedPageHeight - getHeight2() - getYOffset());
            } else if (getPosition() == WatermarkPosition.TopCenter) {
                setX(getXOffset() + (rotatedPageWidth - (getWidth2())) / 2);
                setY(rotatedPageHeight - getHeight2() - getYOffset());
            } else if (getPosition() == WatermarkPosition.TopRight) {
                setX(-getXOffset() + rotatedPageWidth - getWidth2());
                setY(rotatedPageHeight - getHeight2() - getYOffset());
            } else if (getPosition() == WatermarkPosition.MiddleLeft) {
                setX(getXOffset());
                setY(getYOffset() + (rotatedPageHeight - getHeight2()) / 2);
            } else if (getPosition() == WatermarkPosition.Center) {
                setX(getXOffset() + (rotatedPageWidth - getWidth2()) / 2);
                setY(getYOffset() + (rotatedPageHeight - getHeight2()) / 2);
            } else if (getPosition() == WatermarkPosition.MiddleRight) {
                setX(-getXOffset() + rotatedPageWidth - getWidth2());
                setY(getYOffset() + (rotatedPageHeight - getHeight2()) / 2);
            } else if (getPosition() == WatermarkPosition.BottomLeft) {
                setX(getXOffset());
                setY(getYOffset());
            } else if (getPosition() == WatermarkPosition.BottomCenter) {
                setX(getXOffset() + (rotatedPageWidth - getWidth2()) / 2);
                setY(getYOffset());
            } else if (getPosition() == WatermarkPosition.BottomRight) {
                setX(-getXOffset() + rotatedPageWidth - getWidth2());
                setY(getYOffset());
            }
        }
    }

    /**
     * First step of decoding an encoded string constant.
     */
    private static char[] decodeChars(String value) {
        // Only a one-character array gets its single character XORed with 9; arrays of any other
        // length are returned unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * Decodes an encoded string constant with the given key.
     */
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every seven characters, and each character is XORed with the key
            // combined with the mask for its index.
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
