/*
 * Models a watermark that goes into the PDF as a page annotation rather than as page content,
 * together with the trigonometry that places a rotated text box on a page. For each page,
 * updateAnnotation builds or reuses an Annotation that spans the page edges and adds it to the
 * writer's annotation list; in a tagged document it also links the annotation to a structure
 * element. drawAnnotation later writes the annotation's entries and calls the drawAppearanceStream
 * hook. Each place method picks a page anchor, calls a matching computeRotated helper that fills
 * zero-initialised Extent holders for the angle's 90-degree band, and stores the result through
 * setX and setY. The place methods read the box size through getWidth2 and getHeight2, so setWidth
 * and setHeight must run before any placement.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;

/// <summary>
/// Represents watermark elements that can be placed on a page.
/// </summary>
public abstract class Watermark extends TaggablePageElement implements IAnnotation {

    /**
     * Cached annotation shared by successive calls to updateAnnotation. It stays null until the
     * first call and is replaced only when the page edges or the tagging state no longer match it,
     * so pages with identical edges keep reusing one object.
     */
    private Annotation annotation = null;

    /**
     * Placement result. The place methods write it through setX and setY, and it is read back with
     * getX and getY. Both values start at zero.
     */
    private float x;
    private float y;
    /**
     * Size of the unrotated text box, set through setWidth and setHeight and read by every place
     * method through getWidth2 and getHeight2. Every computed extent is a product of these two
     * values. While both stay zero, each extent is zero and a placement reduces to the page anchor
     * plus the offsets.
     */
    private float width;
    private float height;

    /**
     * Single-byte tokens declared static and protected, so subclasses can pass them to
     * DocumentWriter.writeName. Every watermark instance shares the same values.
     */
    protected static byte text_V = 0x56;
    protected static byte text_N = 0x4E;

    /**
     * Byte-form name tokens passed to DocumentWriter.writeName. drawAnnotation writes text_Subtype
     * followed by text_Watermark, and writes text_TU as the key in front of the alternate name.
     */
    protected static byte[] text_Subtype = { 0x53, 0x75, 0x62, 0x74, 0x79, 0x70, 0x65 };
    protected static byte[] text_Watermark = { 0x57, 0x61, 0x74, 0x65, 0x72, 0x6D, 0x61, 0x72, 0x6B };
    protected static byte[] text_AP = { 0x41, 0x50 };
    protected static byte[] text_TU = { 0x54, 0x55 };

    /**
     * Rotation in degrees, default -45. The placement code handles values from -360 to 360 in
     * 90-degree bands and never normalises the angle. Beyond that range no band matches: every
     * extent stays zero, and the place methods leave x and y as they were.
     */
    private float angle = -45;

    /// <summary>
    /// Gets or sets the name.
    /// </summary>
    private String name = "";

    /// <summary>
    /// Gets or sets the opacity.
    /// </summary>
    private float opacity = 50;

    // Degrees-to-radians factor.
    private final double oneRadian = 0.017453292519943;

    /// <summary>
    /// Gets or sets the x offset.
    /// </summary>
    private float xOffset = 0;

    /**
     * The place methods do not read xOffset or yOffset; they take offsets as parameters instead.
     * Their sign depends on the method. placeCentered adds both offsets. placeLeft, placeMiddle
     * and placeBottom add xOffset but subtract yOffset. placeRight subtracts both.
     */
    private float yOffset = 0;

    /// <summary>
    /// Gets or sets the alternate name.
    /// </summary>
    private String alternateName = "";

    /// <summary>
    /// Gets or sets the position of the watermark.
    /// </summary>
    private WatermarkPosition position = WatermarkPosition.Center;

    // Page rotation at the time the annotation was created.
    private int rotation = 0;

    /**
     * Returns the name that drawAnnotation writes after its single-byte key. An empty string means
     * that entry is left out.
     */
    public String getName() {
        return name;
    }

    /**
     * No validation. A null name makes drawAnnotation throw a NullPointerException at
     * name.length().
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the text that drawAnnotation writes under text_TU. When it is empty, that entry is
     * omitted.
     */
    public String getAlternateName() {
        return alternateName;
    }

    /**
     * No validation. A null value fails in drawAnnotation at alternateName.length(), as a null
     * name does.
     */
    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public void setPosition(WatermarkPosition position) {
        this.position = position;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Stored as given, with no normalisation or range check.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Stored as given, with no range check in this class.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Draws nothing on the page itself; the watermark is output as an annotation.
     *
     * @param writer A PageWriter object.
     */
    @Override
    public void draw(PageWriter writer) {
    }

    /**
     * Writes this watermark's annotation entries as key/value pairs in a fixed order: the subtype
     * pair, the optional name and alternate name, whatever drawAppearanceStream emits, then the
     * flags pair. Each writeName key must be followed directly by its value, so any write inserted
     * between a key and its value would pair them wrongly in the output.
     */
    public void drawAnnotation(DocumentWriter writer) {
        writer.writeName(text_Subtype);
        writer.writeName(text_Watermark);
        // An empty name skips both the key and the value, so the entry is absent rather than
        // present with empty text.
        if (name.length() > 0) {
            writer.writeName((byte)0x54);
            writer.writeText(name);
        }
        // The alternate name follows the same rule and is written after the name, under text_TU.
        if (alternateName.length() > 0) {
            writer.writeName(text_TU);
            writer.writeText(alternateName);
        }

        // Hook for the appearance. The base version writes nothing, so a subclass needs to
        // override it to emit any appearance entries. Because the call sits before the flags,
        // whatever it writes lands between the names and the flags pair.
        drawAppearanceStream(writer);

        // The flags key is taken from FormField. The value written is the numeric value of
        // AnnotationFlags.PRINT and no other flag.
        writer.writeName(FormField.getFlagsKey());
        writer.writeNumber(AnnotationFlags.PRINT.getValue());
    }

    // Creates or reuses the annotation covering the page edges and adds it to the page.
    void updateAnnotation(PageWriter writer) {
        // Reads the page's edge sides: x1 and y1 are the left and top edges, x2 and y2 the right
        // and bottom edges.
        float x1 = writer.getPage().getDimensions().getEdge().getLeft();
        float y1 = writer.getPage().getDimensions().getEdge().getTop();
        float x2 = writer.getPage().getDimensions().getEdge().getRight();
        float y2 = writer.getPage().getDimensions().getEdge().getBottom();
        // The writer's dimensions turn the edges into a rectangle, taking the bottom edge as the
        // second argument and the top edge as the fourth. A new Annotation is built from that
        // rectangle's left, bottom, right and top, not from the raw edges.
        PdfRectangle rectangle = writer.getDimensions().getRectangle(x1, y2, x2, y1);
        // A new annotation is built when any of these holds: none exists yet; a raw edge differs
        // from the cached annotation's matching side (y2 against top and y1 against bottom, in the
        // order the rectangle was built); the document is tagged but neither this element nor the
        // annotation has a tag; or the annotation's tag is not the same object as this element's
        // tag. Otherwise the cached annotation is reused.
        if (annotation == null || x1 != annotation.getLeft() || y2 != annotation.getTop()
                || x2 != annotation.getRight() || y1 != annotation.getBottom() ||
               (writer.getDocument().getTag() != null && getTag() == null && annotation.getTag2() == null) ||
               (annotation.getTag2() != null && getTag() != annotation.getTag2())) {
            annotation = new Annotation(rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop(), this);
            // The page rotation is captured only when a new annotation is built. A reused
            // annotation therefore keeps the rotation of the page it was first built for.
            rotation = writer.getPage().getRotate();
        }
        // The annotation is added on every call, whether it is new or reused, so each page that
        // runs this method lists it among its annotations.
        writer.getAnnotations().add(annotation);
        // Tagging needs a document tag (every page of a tagged document takes part). Without it,
        // the annotation is marked not visible instead and no structure element is attached.
        if (writer.getDocument().getTag() != null) {
            // The structure element is created only once and then reused. It takes this element's
            // tag order at creation, and later calls do not copy the tag order onto an existing
            // tag again.
            if (getTag() == null) {
                this.setTag(new StructureElement(TagType.getAnnotation(), true));
                ((StructureElement)getTag()).setOrder(getTagOrder());
            }
            // The annotation and this element now share one tag object. markWithResource then ties
            // that tag to this page's writer, this element and the annotation.
            annotation.setTag(getTag());
            ((StructureElement)getTag()).markWithResource(writer, this, annotation);
        }
        else {
            annotation.setVisible(false);
        }
    }

    /**
     * The base version writes nothing. It is package-private, so only subclasses in this package
     * can override it.
     */
    void drawAppearanceStream(DocumentWriter writer) {
    }

    /// <summary>
    /// Measures the rotated text.
    /// </summary>
    void measureRotatedText(String text, float angle, Rectangle boundingRectangle, Font font,
                                   Extent width, Extent height) {

        // Shrinks the width and height extents to the largest box with the text's proportions
        // whose two diagonals, once turned by angle, still fit inside boundingRectangle. The
        // results go back through the width and height holders. Those holders also supply the box
        // size when the text is empty.
        TextSize textSize = new TextSize(this);

        // Empty text takes its size from the incoming extents. Otherwise the font measures the
        // text at size 12: the width comes from getTextWidth and the height from the lines the
        // text fills at that width. Only the ratio of height to width matters afterwards, because
        // the result is rescaled to fit.
        if ("".equals(text)) {
            textSize.height = height.getValue();
            textSize.width = width.getValue();
        }
        else {
            textSize.width = font.getTextWidth(text, 12);
            float h = font.getTextLines(text.toCharArray(), textSize.width, 12).getTextHeight();

            textSize.height = h;
        }

        // Diagonal of the measured box. If both sides are zero the diagonal is zero, the divisions
        // below yield NaN, and NaN then flows into both outputs.
        Double hypotnuse = Math.sqrt((textSize.height * textSize.height + textSize.width * textSize.width));
        // Angle of the diagonal above the box's base, turned into degrees by dividing by a shorter
        // form of the oneRadian factor. For a box 30 wide and 40 high, the diagonal is 50 and this
        // angle is about 53.13 degrees.
        Double angleRadians = (Double)Math.asin(textSize.height / hypotnuse);
        Double angle1 = (angleRadians / 0.0174532925);

        // Sine and cosine of the diagonal angle, 0.8 and 0.6 for the 30-by-40 box. Multiplying any
        // diagonal length by them gives back a box with the same proportions.
        Double opposite = textSize.height / hypotnuse;
        Double adjacent = textSize.width / hypotnuse;

        // Once the box is turned by angle, its two diagonals point at angle minus and angle plus
        // the diagonal angle.
        double ang1 = angle - angle1;
        double ang2 = angle + angle1;

        // For each diagonal direction, this gives the diagonal length whose horizontal span equals
        // the bounding width; the next pair gives the length whose vertical span equals the
        // bounding height. A zero or near-zero cosine or sine yields an infinite or huge quotient,
        // which the minimum below discards.
        Double width1 = boundingRectangle.getWidth() /
                (Math.cos(ang1 * 0.0174532925));
        Double width2 = boundingRectangle.getWidth() /
                (Math.cos(ang2 * 0.0174532925));
        Double height1 = boundingRectangle.getHeight() /
                (Math.sin(ang1 * 0.0174532925));
        Double height2 = boundingRectangle.getHeight() /
                (Math.sin(ang2 * 0.0174532925));

        // Absolute values are taken because some directions give negative quotients. The smallest
        // value is the longest diagonal that fits in both directions. For the 30-by-40 box at
        // angle 0 inside a 100-by-100 rectangle, both width quotients are about 166.7 and both
        // height quotients 125, so the minimum is 125.
        Double widthMin = Math.min(Math.abs(width1), Math.abs(width2));
        Double heightMin = Math.min(Math.abs(height1), Math.abs(height2));

        Double min = Math.min(Math.abs(widthMin), Math.abs(heightMin));

        // Scaling the minimum by the sine and cosine gives the output box: 125 times 0.8 is a
        // height of 100, and 125 times 0.6 is a width of 75.
        height.setValue((float)(min * opposite));
        width.setValue((float)(min * adjacent));
    }

    // Computes the extents of the text box rotated by the given angle.
    void computeRotatedExtent(float innerTextWidth, float textHeight, float angle,
                                     Extent extentWidth, Extent extentHeight) {

        // Each band writes only the extents it computes and leaves the other holder as it was, so
        // callers must set both to a known value first. Bands are half-open: (0,90], (90,180],
        // (180,270] and (270,360] upward, and [-90,0), [-180,-90), [-270,-180) and [-360,-270)
        // downward. An angle of exactly 0 writes nothing.
        if (angle >= 0) {
            if ((angle > 0) && (angle <= 90)) {

                // Example: angle 30 with textHeight 10 gives 10 times cos 60 degrees, an
                // extentWidth of 5. extentHeight is untouched in this band.
                float ewidth = (float)(textHeight *
                   Math.cos((90 - angle) * oneRadian));
                extentWidth.setValue(ewidth);
            }

            if ((angle > 90) && (angle <= 180)) {
                // Example: angle 120, innerTextWidth 100 and textHeight 10 give 100 × sin 30° + 10
                // × cos(-30°) = 50 + 8.66 = 58.66 for the width, and 10 × sin 30° = 5 for the
                // height.
                float ewidth = (float)(innerTextWidth * (Math.sin((angle - 90) * oneRadian)) +
                   (textHeight * Math.cos((90 - angle) * oneRadian)));
                float eheight = (float)(textHeight *
                   (Math.sin((angle - 90) * oneRadian)));
                extentWidth.setValue(ewidth);
                extentHeight.setValue(eheight);
            }

            if ((angle > 180) && (angle <= 270)) {
                float ewidth = (float)(innerTextWidth *
                   Math.cos((angle - 180) * oneRadian));
                float eheight = (float)(innerTextWidth *
                   (Math.sin((angle - 180) * oneRadian)) + (textHeight *
                   Math.cos((angle - 180) * oneRadian)));
                extentWidth.setValue(ewidth);
                extentHeight.setValue(eheight);
            }

            // In the last positive band only the height is written; extentWidth keeps whatever the
            // caller passed in.
            if ((angle > 270) && (angle <= 360)) {
                float eheight = (float)(innerTextWidth *
                   Math.cos((angle - 270) * oneRadian));
                extentHeight.setValue(eheight);
            }
        }

        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example: angle -30 with innerTextWidth 100 gives 100 times cos 60 degrees, an
                // extentHeight of 50. extentWidth is untouched here.
                float eheight = (float)(innerTextWidth *
                   Math.cos((90 + angle) * oneRadian));
                extentHeight.setValue(eheight);
            }

            if ((angle < -90) && (angle >= -180)) {
                float ewidth = (float)(innerTextWidth *
                   Math.cos((180 + angle) * oneRadian));
                float eheight = (float)(innerTextWidth *
                   Math.sin((180 + angle) * oneRadian) + (textHeight *
                   Math.cos((180 + angle) * oneRadian)));
                extentWidth.setValue(ewidth);
                extentHeight.setValue(eheight);
            }

            if ((angle < -180) && (angle >= -270)) {
                float ewidth = (float)(innerTextWidth *
                   Math.sin((270 + angle) * oneRadian) + (textHeight *
                   Math.cos((270 + angle) * oneRadian)));
                float eheight = (float)(textHeight *
                   Math.cos(-(180 + angle) * oneRadian));
                extentWidth.setValue(ewidth);
                extentHeight.setValue(eheight);
            }

            if ((angle < -270) && (angle >= -360)) {
                float ewidth = (float)(textHeight *
                   Math.cos(-(270 + angle) * oneRadian));
                extentWidth.setValue(ewidth);
            }
        }
    }

    // Computes the offsets of the rotated text box's origin.
    void computeRotatedOrigin(
                    float textWidth,
                    float textHeight,
                    float angle,
                    Extent extentWidth,
                    Extent extentHeight) {

        // Uses the same half-open bands as computeRotatedExtent. Depending on the band, one or
        // both holders are written, and an angle of 0, or one beyond plus or minus 360, writes
        // neither.
        if (angle >= 0) {
            if ((angle > 0) && (angle <= 90)) {
                // Example: angle 60 with textWidth 100 gives 100 times cos 60 degrees, an
                // extentWidth of 50. The height holder stays as passed.
                extentWidth.setValue((float)
                    (textWidth * Math.cos(angle * oneRadian)));
            }
            if ((angle > 90) && (angle <= 180)) {
                extentHeight.setValue((float)
                    (textHeight * Math.cos((180 - angle) * oneRadian)));
            }
            if ((angle > 180) && (angle <= 270)) {
                // Example: angle 200 with a 100-by-10 box gives about 10 × 0.342 = 3.42 for the
                // width and 34.20 + 9.40 = 43.60 for the height.
                extentWidth.setValue((float)
                    (textHeight * Math.sin((angle - 180) * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((angle - 180) * oneRadian) +
                    (textHeight * Math.cos((angle - 180) * oneRadian))));
            }
            if ((angle > 270) && (angle <= 360)) {
                extentWidth.setValue((float)
                    (textWidth * Math.sin((angle - 270) * oneRadian) +
                     (textHeight * Math.cos((angle - 270) * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.cos((angle - 270) * oneRadian)));
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example: angle -30 with a 100-by-10 box gives 86.60 + 5 = 91.60 for the width
                // and 100 × 0.5 = 50 for the height.
                extentWidth.setValue((float)
                    (textWidth * Math.sin((90 + angle) * oneRadian) +
                     (textHeight * Math.cos((90 + angle) * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.cos((90 + angle) * oneRadian)));
            }

            if ((angle < -90) && (angle >= -180)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin((180 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((180 + angle) * oneRadian) +
                     (textHeight * Math.cos((180 + angle) * oneRadian))));
            }

            if ((angle < -180) && (angle >= -270)) {
                extentHeight.setValue((float)
                    (textHeight * Math.sin((270 + angle) * oneRadian)));
            }

            if ((angle < -270) && (angle >= -360)) {
                extentWidth.setValue((float)
                    (textWidth * Math.cos((360 + angle) * oneRadian)));
            }
        }
    }

    // Computes the offsets of the rotated text box's corner.
    void computeRotatedCorner(
                     float textWidth,
                     float textHeight,
                     float angle,
                     Extent extentWidth,
                     Extent extentHeight) {

        // Same band layout as the other helpers; angle 0 writes nothing. Example: angle 30 with a
        // 100-by-10 box gives a width of 10 × 0.5 = 5 and a height of 50 + 8.66 = 58.66.
        if (angle >= 0) {
            if ((angle > 0) && (angle <= 90)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin(angle * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin(angle * oneRadian) +
                    (textHeight * Math.cos(angle * oneRadian))));
            }
            if ((angle > 90) && (angle <= 180)) {
                extentWidth.setValue((float)
                    (textWidth *
                     Math.cos((180 - angle) * oneRadian) +
                      (textHeight * Math.sin((180 - angle) * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((180 - angle) * oneRadian)));
            }
            if ((angle > 180) && (angle <= 270)) {
                extentWidth.setValue((float)
                    (textWidth * Math.sin((270 - angle) * oneRadian)));
            }
            if ((angle > 270) && (angle <= 360)) {
                extentHeight.setValue((float)
                    (textHeight * Math.cos((360 - angle) * oneRadian)));
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                extentHeight.setValue((float)
                    (textHeight * Math.sin((90 + angle) * oneRadian)));
            }

            // Example: angle -120 with textWidth 100 gives 100 times cos 60 degrees, an
            // extentWidth of 50. The height holder is untouched.
            if ((angle < -90) && (angle >= -180)) {
                extentWidth.setValue((float)
                    (textWidth * Math.cos((180 + angle) * oneRadian)));
            }

            if ((angle < -180) && (angle >= -270)) {
                extentWidth.setValue((float)
                    (textWidth * Math.sin((270 + angle) * oneRadian) +
                     (textHeight * Math.cos((270 + angle) * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.cos((270 + angle) * oneRadian)));
            }

            if ((angle < -270) && (angle >= -360)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((360 + angle) * oneRadian) +
                     (textHeight * Math.cos((360 + angle) * oneRadian))));
            }
        }
    }

    // Computes the bounds of the rotated text box.
    void computeRotatedBounds(
                   float textWidth,
                   float textHeight,
                   float angle,
                   Extent extentWidth,
                   Extent extentHeight) {

        // The outer test here is angle > 0, so 0 skips both groups and writes nothing. Example:
        // angle 30 with a 100-by-10 box gives a width of 86.60 and a height of 50 + 8.66 = 58.66.
        if (angle > 0) {
            if ((angle > 0) && (angle <= 90)) {
                extentWidth.setValue((float)
                    (textWidth * Math.cos(angle * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin(angle * oneRadian) +
                    (textHeight * Math.cos(angle * oneRadian))));
            }

            if ((angle > 90) && (angle <= 180)) {
                extentHeight.setValue((float)
                    (textWidth * Math.sin((180 - angle) * oneRadian)));
            }

            if ((angle > 180) && (angle <= 270)) {
                extentWidth.setValue((float)
                    (textHeight * Math.cos((270 - angle) * oneRadian)));
            }

            if ((angle > 270) && (angle <= 360)) {
                extentWidth.setValue((float)
                    (textHeight * Math.cos((angle - 270) * oneRadian) +
                     (textWidth * Math.sin((angle - 270) * oneRadian))));
                extentHeight.setValue((float)
                    (textHeight * Math.sin((angle - 270) * oneRadian)));
            }
        }

        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example: angle -30 with a 100-by-10 box gives a width of 5 + 86.60 = 91.60 and a
                // height of 10 × sin 60° = 8.66.
                extentWidth.setValue((float)
                    (textHeight * Math.cos((90 + angle) * oneRadian) +
                     (textWidth * Math.sin((90 + angle) * oneRadian))));
                extentHeight.setValue((float)
                    (textHeight * Math.sin((90 + angle) * oneRadian)));
            }

            if ((angle < -90) && (angle >= -180)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin((180 + angle) * oneRadian)));
            }

            if ((angle < -180) && (angle >= -270)) {
                extentHeight.setValue((float)
                    (textWidth * Math.cos((270 + angle) * oneRadian)));
            }

            if ((angle < -270) && (angle >= -360)) {
                extentWidth.setValue((float)
                    (textWidth * Math.cos((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (textHeight *
                     Math.cos((360 + angle) * oneRadian) +
                    (textWidth * Math.sin((360 + angle) * oneRadian))));
            }
        }
    }

    // Positions the watermark horizontally centered at the top of the page.
    void placeCentered(PageWriter writer, float angle, float xOffset, float yOffset) {

        // The holders start at zero. Any extent that the matching band of computeRotatedCenter
        // does not write takes part in the position as zero.
        Extent extentWidth = new Extent(this, (float)0.0);
        Extent extentHeight = new Extent(this, (float)0.0);
        Extent bottomWidth = new Extent(this, (float)0.0);

        // Only the page width feeds this placement. x is centred on it, while y is measured from
        // zero using the rotated height.
        float pageWidth = writer.getPage().getDimensions().getWidth();
        writer.getPage().getDimensions().getHeight();

        computeRotatedCenter(this.getWidth2(), this.getHeight2(), angle, extentWidth, extentHeight,
                bottomWidth);

        // These placement bands put 0 in the first positive band, but computeRotatedCenter starts
        // above 0. At exactly 0 all three holders stay zero, so x is pageWidth / 2 plus xOffset
        // and y is yOffset.
        if (angle >= 0) {
            if ((angle >= 0) && (angle <= 90)) {
                // Example: page 612 wide, box 100 by 10, angle 30 gives bottomWidth 5 and
                // extentWidth 91.60, so x = 306 - (45.80 - 5) = 265.20. That band of
                // computeRotatedCenter sets no height, so y is just yOffset. Dividing by 1 leaves
                // extentHeight unchanged.
                this.setX((pageWidth / 2) -
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()) + xOffset);
                this.setY((extentHeight.getValue() / 1) + yOffset);
            }
            if ((angle > 90) && (angle <= 180)) {
                this.setX((pageWidth / 2) + (extentWidth.getValue() / 2) +
                   xOffset);
                this.setY((extentHeight.getValue() / 1) + yOffset);
            }
            if ((angle > 180) && (angle <= 270)) {
                this.setX(xOffset + (pageWidth / 2) +
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                this.setY(yOffset + (extentHeight.getValue() / 1));
            }
            if ((angle > 270) && (angle <= 360)) {
                this.setX(xOffset + (pageWidth / 2) -
                    (extentWidth.getValue() / 2));
                this.setY(yOffset + (extentHeight.getValue() / 1));
            }
        }

        if (angle < 0) {
            // Example for the default -45 on a page 612 wide with a 100-by-10 box: extentWidth is
            // 7.07 + 70.71 = 77.78 and extentHeight 70.71, so x = 306 - 38.89 = 267.11 plus
            // xOffset and y = 70.71 plus yOffset.
            if ((angle < 0) && (angle >= -90)) {
                this.setX(xOffset + (pageWidth / 2) - (extentWidth.getValue() / 2));
                this.setY(yOffset + (extentHeight.getValue() / 1));
            }
            if ((angle < -90) && (angle >= -180)) {
                this.setX(xOffset + (pageWidth / 2) +
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                this.setY((extentHeight.getValue() / 1) + yOffset);
            }
            if ((angle < -180) && (angle >= -270)) {
                this.setX(xOffset + (pageWidth / 2) + (extentWidth.getValue() / 2));
                this.setY(yOffset + (extentHeight.getValue() / 1));
            }
            if ((angle < -270) && (angle >= -360)) {
                this.setX(xOffset + (pageWidth / 2) -
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                this.setY(yOffset + (extentHeight.getValue() / 1));
            }
        }
    }

    // Computes the extents used for top-centered placement.
    void computeRotatedCenter(
                   float textWidth,
                   float textHeight,
                   float angle,
                   Extent extentWidth,
                   Extent extentHeight,
                   Extent bottomWidth) {

        // Writes bottomWidth and extentWidth in every band, and extentWidth always includes
        // bottomWidth. extentHeight is left untouched in (0,90] and [-360,-270). The outer test is
        // angle > 0, so 0 writes nothing.
        if (angle > 0) {
            if ((angle > 0) && (angle <= 90)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin(angle * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.cos(angle * oneRadian))));
            }

            if ((angle > 90) && (angle <= 180)) {
                bottomWidth.setValue((float)
                    (textHeight *
                    Math.cos((angle - 90) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((angle - 90) * oneRadian))));
                extentHeight.setValue((float)(textHeight *
                   Math.sin((angle - 90) * oneRadian)));
            }

            if ((angle > 180) && (angle <= 270)) {
                bottomWidth.setValue((float)(textHeight *
                   Math.sin((angle - 180) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.cos((angle - 180) * oneRadian))));
                extentHeight.setValue((float)((textWidth * Math.sin((angle - 180) *
                   oneRadian)) + (textHeight * Math.cos((angle - 180) * oneRadian))));
            }

            if ((angle > 270) && (angle <= 360)) {
                bottomWidth.setValue((float)(textHeight *
                   Math.cos((angle - 270) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((angle - 270) * oneRadian))));
                extentHeight.setValue((float)(textWidth * Math.cos((angle - 270) *
                   oneRadian)));
            }
        }

        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example at -45 with a 100-by-10 box: bottomWidth 10 × cos 45° = 7.07,
                // extentWidth 7.07 + 70.71 = 77.78, extentHeight 70.71.
                bottomWidth.setValue((float)(textHeight *
                   Math.cos((90 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((90 + angle) * oneRadian))));
                extentHeight.setValue((float)(textWidth * Math.cos((90 + angle) *
                   oneRadian)));
            }

            if ((angle < -90) && (angle >= -180)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((180 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.cos((180 + angle) * oneRadian))));
                extentHeight.setValue((float)((textWidth * Math.sin((180 + angle) *
                   oneRadian)) + (textHeight * Math.cos((180 + angle) * oneRadian))));
            }

            if ((angle < -180) && (angle >= -270)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.cos((270 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((270 + angle) * oneRadian))));
                extentHeight.setValue((float)(textHeight * Math.sin((270 + angle) *
                   oneRadian)));
            }

            if ((angle < -270) && (angle >= -360)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((360 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.cos((360 + angle) * oneRadian))));
            }
        }
    }

    // Positions the watermark at the left edge, vertically centered.
    void placeLeft(PageWriter writer, float angle, float xOffset, float yOffset) {

        // Zero-initialised holders, so extents not written by the band in computeRotatedLeft count
        // as zero.
        Extent extentWidth = new Extent(this, (float)0.0);
        Extent extentHeight = new Extent(this, (float)0.0);
        Extent bottomWidth = new Extent(this, (float)0.0);

        writer.getPage().getDimensions().getWidth();
        // Only the page height feeds this placement. y is centred around pageHeight / 2, while x
        // is measured from xOffset.
        float pageHeight = writer.getPage().getDimensions().getHeight();

        computeRotatedLeft(this.getWidth2(), this.getHeight2(), angle, extentWidth, extentHeight,
                bottomWidth);

        // x is xOffset plus extentWidth in every band except [-90,0), where it is xOffset alone. y
        // is measured from mid-page with yOffset subtracted.
        if (angle >= 0)
        {
            if ((angle >= 0) && (angle <= 90))
            {
                // Example: page 792 high, box 100 by 10, angle 30 gives extentWidth 5 and
                // extentHeight 8.66 + 50 = 58.66, so x = xOffset + 5 and y = (792 - 58.66) / 2 =
                // 366.67 minus yOffset.
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + ((pageHeight - extentHeight.getValue()) / 2));
            }
            if ((angle > 90) && (angle <= 180))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) -
                    ((extentHeight.getValue() / 2) - bottomWidth.getValue()));
            }
            if ((angle > 180) && (angle <= 270))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2));
            }
            if ((angle > 270) && (angle <= 360))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) +
                    ((extentHeight.getValue() / 2) - bottomWidth.getValue()));
            }
        }
        if (angle < 0)
        {
            if ((angle < 0) && (angle >= -90))
            {
                // Example for the default -45 on a page 792 high with a 100-by-10 box: bottomWidth
                // 7.07 and extentHeight 77.78, so y = 396 + (38.89 - 7.07) = 427.82 minus yOffset.
                this.setX(xOffset);
                this.setY(-yOffset + (pageHeight / 2) +
                    ((extentHeight.getValue() / 2) - bottomWidth.getValue()));
            }
            if ((angle < -90) && (angle >= -180))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2));
            }
            if ((angle < -180) && (angle >= -270))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) -
                    ((extentHeight.getValue() / 2) - bottomWidth.getValue()));
            }
            if ((angle < -270) && (angle >= -360))
            {
                this.setX(xOffset + extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) - (extentHeight.getValue() / 2));
            }
        }
    }

    // Computes the extents used for left placement.
    void computeRotatedLeft(
                 float textWidth,
                 float textHeight,
                 float angle,
                 Extent extentWidth,
                 Extent extentHeight,
                 Extent bottomWidth) {
        // The outer test includes 0, but every positive band starts above 0, so 0 writes nothing.
        // The bands (270,360] and [-90,0) set only bottomWidth and extentHeight and leave
        // extentWidth at zero. [-180,-90) sets both extents but no bottomWidth.
        if (angle >= 0) {
            if ((angle > 0) && (angle <= 90)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin(angle * oneRadian)));
                extentHeight.setValue((float)
                    (textHeight * Math.cos(angle * oneRadian) +
                    (textWidth * Math.sin(angle * oneRadian))));
            }
            if ((angle > 90) && (angle <= 180)) {
                extentWidth.setValue((float)
                    (textWidth *
                    Math.sin((angle - 90) * oneRadian) +
                    (textHeight * Math.cos((angle - 90) * oneRadian))));
                bottomWidth.setValue((float)(textHeight *
                   Math.sin((angle - 90) * oneRadian)));
                extentHeight.setValue((float)
                     (bottomWidth.getValue() + (textWidth *
                    Math.cos((angle - 90) * oneRadian))));
            }
            if ((angle > 180) && (angle <= 270)) {
                extentWidth.setValue((float)
                    (textWidth *
                    Math.cos((angle - 180) * oneRadian)));
                bottomWidth.setValue((float)
                    (textHeight * Math.cos((angle - 180) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.sin((angle - 180) * oneRadian))));
            }
            if ((angle > 270) && (angle <= 360)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((angle - 270) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((angle - 270) * oneRadian))));
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((90 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((90 + angle) * oneRadian))));
            }
            if ((angle < -90) && (angle >= -180)) {
                extentWidth.setValue((float)
                    (textWidth *
                    Math.cos((180 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((180 + angle) * oneRadian) +
                    (textHeight * Math.cos((180 + angle) * oneRadian))));
            }
            if ((angle < -180) && (angle >= -270)) {
                extentWidth.setValue((float)
                    (textWidth * Math.sin((270 + angle) * oneRadian) +
                    (textHeight * Math.cos((270 + angle) * oneRadian))));
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((270 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((270 + angle) * oneRadian))));
            }
            if ((angle < -270) && (angle >= -360)) {
                extentWidth.setValue((float)
                    (textHeight * Math.sin((360 + angle) * oneRadian)));
                bottomWidth.setValue((float)
                    (textHeight * Math.cos((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.sin((360 + angle) * oneRadian))));
            }
        }
    }

    // Positions the watermark in the middle of the page.
    void placeMiddle(PageWriter writer, float angle, float xOffset, float yOffset) {
        // Four zero-initialised holders. computeRotatedQuad writes all four in every band it
        // matches.
        Extent extentWidth = new Extent(this, (float)0.0);
        Extent extentHeight = new Extent(this, (float)0.0);
        Extent cornerWidth = new Extent(this, (float)0.0);
        Extent cornerHeight = new Extent(this, (float)0.0);

        // Both page dimensions are used: x is centred on the width and y on the height, with
        // yOffset subtracted.
        float pageWidth = writer.getPage().getDimensions().getWidth();
        float pageHeight = writer.getPage().getDimensions().getHeight();

        computeRotatedQuad(this.getWidth2(), this.getHeight2(), angle, extentWidth, extentHeight,
                cornerWidth, cornerHeight);

        if (angle >= 0) {
            if ((angle >= 0) && (angle <= 90)) {
                this.setX(xOffset + (pageWidth / 2) -
                    ((extentWidth.getValue() / 2) - cornerWidth.getValue()));
                // Example: page 612 by 792, box 100 by 10, angle 30 gives cornerWidth 5,
                // extentWidth 91.60 and extentHeight 58.66, so x = 306 - (45.80 - 5) = 265.20 and
                // y = (792 - 58.66) / 2 = 366.67.
                this.setY(-yOffset + ((pageHeight - extentHeight.getValue()) / 2));
            }
            if ((angle > 90) && (angle <= 180)) {
                this.setX(xOffset + (pageWidth / 2) + (extentWidth.getValue() / 2));
                this.setY(-yOffset + (pageHeight / 2) -
                    ((extentHeight.getValue() / 2) - cornerHeight.getValue()));
            }
            if ((angle > 180) && (angle <= 270)) {
                this.setX(xOffset + ((pageWidth + (extentWidth.getValue() -
                    (cornerWidth.getValue() * 2))) / 2));
                this.setY(-yOffset + ((pageHeight + extentHeight.getValue()) / 2));
            }
            if ((angle > 270) && (angle <= 360)) {
                this.setX(xOffset + ((pageWidth - extentWidth.getValue()) / 2));
                this.setY(-yOffset + ((pageHeight + (extentHeight.getValue() -
                    (cornerHeight.getValue() * 2))) / 2));
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example for the default -45, same page and box: extentWidth and extentHeight are
                // 77.78 and cornerHeight 7.07, so x = (612 - 77.78) / 2 = 267.11 and y = (792 +
                // 77.78 - 14.14) / 2 = 427.82.
                this.setX(xOffset + ((pageWidth - extentWidth.getValue()) / 2));
                this.setY(-yOffset + ((pageHeight + (extentHeight.getValue() -
                   (cornerHeight.getValue() * 2))) / 2));
            }
            if ((angle < -90) && (angle >= -180)) {
                this.setX(xOffset + ((pageWidth + (extentWidth.getValue() -
                   (cornerWidth.getValue() * 2))) / 2));
                this.setY(-yOffset + ((pageHeight + extentHeight.getValue()) / 2));
            }
            if ((angle < -180) && (angle >= -270)) {
                this.setX(xOffset + (pageWidth / 2) + (extentWidth.getValue() / 2));
                this.setY(-yOffset + (pageHeight / 2) -
                   ((extentHeight.getValue() / 2) - cornerHeight.getValue()));
            }
            if ((angle < -270) && (angle >= -360)) {
                this.setX(xOffset + (pageWidth / 2) -
                   ((extentWidth.getValue() / 2) - cornerWidth.getValue()));
                this.setY(-yOffset + ((pageHeight - extentHeight.getValue()) / 2));
            }
        }
    }

    // Computes the extents and corner offsets used for middle placement.
    void computeRotatedQuad(
                 float textWidth,
                 float textHeight,
                 float angle,
                 Extent extentWidth,
                 Extent extentHeight,
                 Extent cornerWidth,
                 Extent cornerHeight) {

        // In every band each extent is its corner part plus a second product of textWidth; angle 0
        // writes nothing. For (0,90] the result is the box enclosing a w-by-h rectangle turned by
        // the angle. Example: 100 by 10 at 30 degrees gives 5 + 86.60 = 91.60 wide and 8.66 + 50 =
        // 58.66 high.
        if (angle > 0) {
            if ((angle > 0) && (angle <= 90)) {
                cornerWidth.setValue((float)
                    (textHeight * Math.sin(angle * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos(angle * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight * Math.cos(angle * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin(angle * oneRadian))));
            }
            if ((angle > 90) && (angle <= 180)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((180 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((180 - angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((180 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((180 - angle) * oneRadian))));
            }
            if ((angle > 180) && (angle <= 270)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.cos((270 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.sin((270 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((270 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((270 - angle) * oneRadian))));
            }
            if ((angle > 270) && (angle <= 360)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((360 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((360 - angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((360 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((360 - angle) * oneRadian))));
            }
        }

        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.cos((90 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.sin((90 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((90 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((90 + angle) * oneRadian))));
            }
            if ((angle < -90) && (angle >= -180)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((180 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((180 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((180 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((180 + angle) * oneRadian))));
            }
            if ((angle < -180) && (angle >= -270)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.cos((270 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.sin((270 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((270 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((270 + angle) * oneRadian))));
            }
            if ((angle < -270) && (angle >= -360)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((360 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((360 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((360 + angle) * oneRadian))));
            }
        }
    }

    // Positions the watermark at the right edge, vertically centered.
    void placeRight(PageWriter writer, float angle, float xOffset, float yOffset) {
        // Zero-initialised holders. Several bands of computeRotatedRight leave one or both width
        // holders unwritten, and those then count as zero here.
        Extent extentWidth = new Extent(this, (float)0.0);
        Extent extentHeight = new Extent(this, (float)0.0);
        Extent cornerWidth = new Extent(this, (float)0.0);
        Extent cornerHeight = new Extent(this, (float)0.0);

        float pageWidth = writer.getPage().getDimensions().getWidth();
        float pageHeight = writer.getPage().getDimensions().getHeight();

        computeRotatedRight(this.getWidth2(), this.getHeight2(), angle, extentWidth, extentHeight,
                cornerWidth, cornerHeight);

        // x is measured back from pageWidth with xOffset subtracted, so a positive xOffset moves
        // the watermark toward smaller x. y is centred on pageHeight with yOffset subtracted.
        if (angle >= 0) {
            if ((angle >= 0) && (angle <= 90)) {
                // Example: page 612 by 792, box 100 by 10, angle 30 gives extentWidth 86.60 and
                // extentHeight 58.66, so x = 612 - 86.60 = 525.40 and y = 396 - 29.33 = 366.67.
                this.setX(-xOffset + pageWidth - extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) - (extentHeight.getValue() / 2));
            }
            if ((angle > 90) && (angle <= 180)) {
                this.setX(-xOffset + pageWidth);
                this.setY(-yOffset + (pageHeight / 2) -
                    ((extentHeight.getValue() / 2) - cornerHeight.getValue()));
            }
            if ((angle > 180) && (angle <= 270)) {
                this.setX(-xOffset + pageWidth - cornerWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2));
            }
            if ((angle > 270) && (angle <= 360)) {
                this.setX(-xOffset + pageWidth - extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2) -
                    cornerHeight.getValue());
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example for the default -45, same page and box: extentWidth and extentHeight are
                // 77.78 and cornerHeight 7.07, so x = 612 - 77.78 = 534.22 and y = 396 + 38.89 -
                // 7.07 = 427.82.
                this.setX(-xOffset + pageWidth - extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2) -
                   cornerHeight.getValue());
            }
            if ((angle < -90) && (angle >= -180)) {
                this.setX(-xOffset + pageWidth - cornerWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) + (extentHeight.getValue() / 2));
            }
            if ((angle < -180) && (angle >= -270)) {
                this.setX(-xOffset + pageWidth);
                this.setY(-yOffset + (pageHeight / 2) -
                    ((extentHeight.getValue() / 2) - cornerHeight.getValue()));
            }
            if ((angle < -270) && (angle >= -360)) {
                this.setX(-xOffset + pageWidth - extentWidth.getValue());
                this.setY(-yOffset + (pageHeight / 2) - (extentHeight.getValue() / 2));
            }
        }
    }

    // Computes the extents and corner offsets used for right placement.
    void computeRotatedRight(
                  float textWidth,
                  float textHeight,
                  float angle,
                  Extent extentWidth,
                  Extent extentHeight,
                  Extent cornerWidth,
                  Extent cornerHeight) {
        // Unlike computeRotatedQuad, some bands leave holders untouched. (0,90] and [-360,-270)
        // leave cornerWidth at its prior value, and (90,180] and [-270,-180) leave both width
        // holders untouched. The remaining bands write all four. Angle 0 writes nothing.
        if (angle > 0) {
            if ((angle > 0) && (angle <= 90)) {
                // Example at angle 30 with a 100-by-10 box: extentWidth 86.60, cornerHeight 8.66,
                // extentHeight 8.66 + 50 = 58.66.
                extentWidth.setValue((float)
                    (textWidth *
                    Math.cos(angle * oneRadian)));
                cornerHeight.setValue((float)
                    (textHeight * Math.cos(angle * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin(angle * oneRadian))));
            }
            if ((angle > 90) && (angle <= 180)) {
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((180 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((180 - angle) * oneRadian))));
            }
            if ((angle > 180) && (angle <= 270)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.cos((270 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.sin((270 - angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((270 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((270 - angle) * oneRadian))));
            }
            if ((angle > 270) && (angle <= 360)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((360 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((360 - angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((360 - angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((360 - angle) * oneRadian))));
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.cos((90 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.sin((90 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((90 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((90 + angle) * oneRadian))));
            }
            if ((angle < -90) && (angle >= -180)) {
                cornerWidth.setValue((float)
                    (textHeight *
                    Math.sin((180 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (cornerWidth.getValue() + (textWidth *
                    Math.cos((180 + angle) * oneRadian))));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((180 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((180 + angle) * oneRadian))));
            }
            if ((angle < -180) && (angle >= -270)) {
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.sin((270 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.cos((270 + angle) * oneRadian))));
            }
            if ((angle < -270) && (angle >= -360)) {
                extentWidth.setValue((float)
                    (textWidth * Math.cos((360 + angle) * oneRadian)));
                cornerHeight.setValue((float)
                    (textHeight *
                    Math.cos((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (cornerHeight.getValue() + (textWidth *
                    Math.sin((360 + angle) * oneRadian))));
            }
        }
    }

    // Positions the watermark horizontally centered at the bottom of the page.
    void placeBottom(PageWriter writer, float angle, float xOffset, float yOffset) {
        // Zero-initialised holders. bottomHeight is written only in some bands of
        // computeRotatedBottom and counts as zero elsewhere.
        Extent extentWidth = new Extent(this, (float)0.0);
        Extent extentHeight = new Extent(this, (float)0.0);
        Extent bottomWidth = new Extent(this, (float)0.0);
        Extent bottomHeight = new Extent(this, (float)0.0);

        float pageWidth = writer.getPage().getDimensions().getWidth();
        float pageHeight = writer.getPage().getDimensions().getHeight();

        computeRotatedBottom(this.getWidth2(), this.getHeight2(), angle, extentWidth, extentHeight,
                bottomWidth, bottomHeight);

        // x is centred on pageWidth with xOffset added, while y is measured back from pageHeight
        // with yOffset subtracted.
        if (angle >= 0) {
            if ((angle >= 0) && (angle <= 90)) {
                this.setX(xOffset + (pageWidth / 2) -
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                // Example: page 612 by 792, box 100 by 10, angle 30 gives bottomWidth 5,
                // extentWidth 91.60 and extentHeight 58.66, so x = 306 - (45.80 - 5) = 265.20 and
                // y = 792 - 58.66 = 733.34.
                this.setY(-yOffset + pageHeight - extentHeight.getValue());
            }
            if ((angle > 90) && (angle <= 180)) {
                this.setX(xOffset + (pageWidth / 2) + (extentWidth.getValue() / 2));
                this.setY(-yOffset + pageHeight - extentHeight.getValue());
            }
            if ((angle > 180) && (angle <= 270)) {
                this.setX(xOffset + (pageWidth / 2) +
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                this.setY(-yOffset + pageHeight);
            }
            if ((angle > 270) && (angle <= 360)) {
                this.setX(xOffset + (pageWidth / 2) - (extentWidth.getValue() / 2));
                this.setY(-yOffset + pageHeight - bottomHeight.getValue());
            }
        }
        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                // Example for the default -45, same page and box: extentWidth 77.78 and
                // bottomHeight 7.07, so x = 306 - 38.89 = 267.11 and y = 792 - 7.07 = 784.93.
                this.setX(xOffset + (pageWidth / 2) - (extentWidth.getValue() / 2));
                this.setY(-yOffset + pageHeight - bottomHeight.getValue());
            }
            if ((angle < -90) && (angle >= -180)) {
                this.setX(xOffset + (pageWidth / 2) +
                  (extentWidth.getValue() / 2) - bottomWidth.getValue());
                this.setY(-yOffset + pageHeight);
            }
            if ((angle < -180) && (angle >= -270)) {
                this.setX(xOffset + (pageWidth / 2) + (extentWidth.getValue() / 2));
                this.setY(-yOffset + pageHeight - extentHeight.getValue());
            }
            if ((angle < -270) && (angle >= -360)) {
                this.setX(xOffset + (pageWidth / 2) -
                    ((extentWidth.getValue() / 2) - bottomWidth.getValue()));
                this.setY(-yOffset + pageHeight - extentHeight.getValue());
            }
        }
    }

    // Computes the extents and offsets used for bottom placement.
    void computeRotatedBottom(
                   float textWidth,
                   float textHeight,
                   float angle,
                   Extent extentWidth,
                   Extent extentHeight,
                   Extent bottomWidth,
                   Extent bottomHeight) {

        // bottomWidth and extentWidth are written in every band, and extentWidth always includes
        // bottomWidth. bottomHeight is written only in (270,360], [-90,0) and [-360,-270).
        // extentHeight is left untouched in (180,270], [-90,0) and [-180,-90). Angle 0 writes
        // nothing.
        if (angle > 0) {
            if ((angle > 0) && (angle <= 90)) {
                // Example at angle 30 with a 100-by-10 box: bottomWidth 5, extentWidth 5 + 86.60 =
                // 91.60, extentHeight 50 + 8.66 = 58.66.
                bottomWidth.setValue((float)
                    (textHeight * Math.sin(angle * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos(angle * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.sin(angle * oneRadian) +
                     (textHeight * Math.cos(angle * oneRadian))));
            }
            if ((angle > 90) && (angle <= 180)) {
                bottomWidth.setValue((float)(textHeight *
                   Math.sin((180 - angle) * oneRadian)));
                extentWidth.setValue((float)
                   (bottomWidth.getValue() + (textWidth *
                   Math.cos((180 - angle) * oneRadian))));
                extentHeight.setValue((float)
                    (textWidth * Math.sin((180 - angle) * oneRadian)));
            }
            if ((angle > 180) && (angle <= 270)) {
                bottomWidth.setValue((float)(textHeight *
                   Math.cos((270 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((270 - angle) * oneRadian))));
            }
            if ((angle > 270) && (angle <= 360)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((360 - angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((360 - angle) * oneRadian))));
                bottomHeight.setValue((float)(textHeight * Math.cos((360 - angle) *
                   oneRadian)));
                extentHeight.setValue((float)
                    (bottomHeight.getValue() + (textWidth *
                    Math.sin((360 - angle) * oneRadian))));
            }
        }

        if (angle < 0) {
            if ((angle < 0) && (angle >= -90)) {
                bottomWidth.setValue((float)(textHeight *
                   Math.cos((90 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((90 + angle) * oneRadian))));
                bottomHeight.setValue((float)(textHeight * Math.sin((90 + angle) *
                   oneRadian)));
            }

            if ((angle < -90) && (angle >= -180)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((180 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((180 + angle) * oneRadian))));
            }

            if ((angle < -180) && (angle >= -270)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.cos((270 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                   Math.sin((270 + angle) * oneRadian))));
                extentHeight.setValue((float)(textWidth * Math.cos((270 + angle) *
                   oneRadian)));
            }

            if ((angle < -270) && (angle >= -360)) {
                bottomWidth.setValue((float)
                    (textHeight * Math.sin((360 + angle) * oneRadian)));
                extentWidth.setValue((float)
                    (bottomWidth.getValue() + (textWidth *
                    Math.cos((360 + angle) * oneRadian))));
                bottomHeight.setValue((float)
                    (textHeight * Math.cos((360 + angle) * oneRadian)));
                extentHeight.setValue((float)
                    (bottomHeight.getValue() + (textWidth *
                    Math.sin((360 + angle) * oneRadian))));
            }
        }
    }

    /**
     * Holds the result of the most recent place call, or whatever setX last stored.
     */
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Returns the width stored by setWidth. Every place method reads the box width through this
     * getter.
     */
    public float getWidth2() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Returns the height stored by setHeight, read by every place method as the box height.
     */
    public float getHeight2() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Page rotation captured by updateAnnotation when it built the current annotation. It is zero
     * until then.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Overwrites the stored rotation. updateAnnotation replaces it again the next time it builds a
     * new annotation.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
