package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;

import java.text.DecimalFormat;

/// <summary>
/// Represents an area showing an existing page of a PdfDocument.
/// </summary>
public class ImportedPageArea extends PageElement implements ICoordinate, IArea {

    private float x;
    private float y;
    private float scaleX;
    private float scaleY;
    private float angle;
    private ImportedPageContents contents;
    private float offsetX;
    private float offsetY;

    /// <summary>
    /// Initializes a new instance from parent class PageElement by passing a filename, pageNumber, x and a y location.
    /// </summary>
    /// <param name="filename">Represents the file name.</param>
    /// <param name="pageIndex">Represents the page number.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    public ImportedPageArea(String filename, int pageIndex, float x,
                            float y) throws Exception {
        this(new ImportedPageContents(new PdfDocument(filename).
                getPage(pageIndex)), x, y, 1.0f);
    }

    /// <summary>
    /// Initializes a new instance from parent class PageElement by passing a filename, pageNumber, x and a y ,scaleFactor location.
    /// </summary>
    /// <param name="filename">Represents the file name.</param>
    /// <param name="pageIndex">Represents the page number.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    /// <param name="scaleFactor">Represents the scale factor.</param>
    public ImportedPageArea(String filename, int pageIndex, float x, float y,
                            float scaleFactor) throws Exception {
        this(new ImportedPageContents(new PdfDocument(filename).
                getPage(pageIndex)), x, y, scaleFactor);
    }

    /// <summary>
    /// Initializes a new instance from parent class PageElement by passing a PdfPage(to be imported) and x, y location.
    /// </summary>
    /// <param name="page">Represents the page of PDF type.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    public ImportedPageArea(PdfPage page, float x, float y) {
        this(new ImportedPageContents(page), x, y, 1.0f);
    }

    /// <summary>
    /// Initializes a new instance from parent class PageElement with a PdfPage(to be imported), x, y location and a scale factor .
    /// </summary>
    /// <param name="page">Represents the page of PDF type.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    /// <param name="scaleFactor">Represents the scale factor of the page being imported.</param>
    public ImportedPageArea(PdfPage page, float x, float y, float scaleFactor) {
        this(new ImportedPageContents(page), x, y, scaleFactor);
    }

    /// <summary>
    /// Initializes a new instance from parent class PageElement by passing a page contents and x, y location.
    /// </summary>
    /// <param name="contents">Represents the ImportedPageContents.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    public ImportedPageArea(ImportedPageContents contents, float x,
                            float y) {
        this(contents, x, y, 1.0f);
    }

    /// <summary>
    /// Initializes a new instance from PageElement by passing an ImportedPageContents, x, y and a scale factor.
    /// </summary>
    /// <param name="contents">Represents the ImportedPageContents.</param>
    /// <param name="x">Represents the x location.</param>
    /// <param name="y">Represents the y location.</param>
    /// <param name="scaleFactor">Represents the scale factor.</param>
    public ImportedPageArea(ImportedPageContents contents, float x,
                            float y, float scaleFactor) {
        this.scaleX = 0;
        this.scaleY = 0;
        this.angle = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.x = x;
        this.y = y;
        this.contents = contents;
        scaleX = scaleFactor;
        scaleY = scaleFactor;
        super.setRequiredLicenseLevel(contents.getPage().getRequiredLicenseLevel());
    }

    /// <summary>
    /// Gets or sets the X-coordinate of this element.
    /// </summary>
    public float getX() {

        return x;
    }

    public void setX(float value) {
        x = value;
    }

    /// <summary>
    /// Gets or sets the Y-coordinate of the element.
    /// </summary>
    public float getY() {

        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public float getAngle() {

        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    /// <summary>
    /// Gets or sets the scale in X-axis.
    /// </summary>
    public float getScaleX() {

        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    /// <summary>
    /// Gets or sets the scale in Y-axis.
    /// </summary>
    public float getScaleY() {

        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }


    /// <summary>
    /// Gets or sets the width of the element.
    ///
    /// </summary>
    public float getWidth() {

        return scaleX * contents.getWidth();
    }

    public void setWidth(float value) {
        scaleX = Float.parseFloat(new DecimalFormat(formatPatterns[1]).
                format((value / contents.getWidth()) + 0.01f));
    }

    /// <summary>
    /// Gets the height of this element.
    ///
    /// </summary>
    public float getHeight() {

        return scaleY * contents.getHeight();
    }

    ///<summary>
    ///Gets or sets the offsetX value.
    ///</summary>
    public float getOffsetX() {

        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    ///<summary>
    ///Gets or sets the offsetY value.
    ///</summary>
    public float getOffsetY() {

        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }




    /// <summary>
    /// Gets or sets the height of the element.
    ///
    /// </summary>
    public void setHeight(float value) {

        scaleY = Float.parseFloat(new DecimalFormat(formatPatterns[0]).
                format((value / contents.getHeight()) + 0.01f));
    }

    /// <summary>
    /// Gets the contents of the imported PdfPage.
    /// </summary>
    public ImportedPageContents getContents() {

        return contents;
    }

    /// <summary>
    /// Draws the imported page area to a PageWriter.
    /// </summary>
    /// <param name="writer">The PageWriter to draw the area on.</param>
    @Override
    public void draw(PageWriter writer) {

        writer.setRelativeToState(super.getRelativeTo(), super.getIgnoreMargins());
        super.setRequiredLicenseLevel(13);
        writer.write_q_(true);
        writer.setCharacterSpacing(0);
        writer.setWordSpacing(0);
        writer.setHorizontalScaling(100);
        writer.setLeading(0);
        writer.setTextRenderingMode(TextRenderingMode.FILL);
        writer.setTextRise(0);
        writer.setLineWidth(1.0f);
        writer.setLineCap(LineCap.BUTT);
        writer.setLineJoin(LineJoin.MITER);
        writer.setMiterLimit(10.0f);
        writer.setLineStyle(LineStyle.getSolid());
        writer.setStrokeColor(Grayscale.getBlack());
        writer.setFillColor(Grayscale.getBlack());
        writeTransform(writer);
        writer.write_Do(contents);
        writer.write_Q(true);
    }

    private void writeTransform(PageWriter writer) {
        if (angle == 0) {
            writer.write_cm(writer.getDimensions().getPdfX(x + offsetX,
                    getRelativeTo(),
                    getIgnoreMargins()) -
                    (contents.getLeftBound() * scaleX),
                    writer.getDimensions().getPdfY(y + offsetY,
                            getRelativeTo(),
                            getIgnoreMargins()) -
                            (contents.getBottomBound() *
                                    getScaleY()));
            if ((scaleX != 1) || (scaleY != 1)) {
                writer.write_cm(scaleX, 0, 0, scaleY);
            }

            return;
        }
        // Degrees to radians, rotating clockwise
        float sn = (float) Math.sin(-angle * 0.017453292519943295);
        float cs = (float) Math.cos(-angle * 0.017453292519943295);
        float bValue = -sn;
        float cValue = cs;
        writer.write_cm(writer.getDimensions().getPdfX(x + offsetX,
                getRelativeTo(),
                getIgnoreMargins()) -
                (contents.getLeftBound() * scaleX) * cs +
                (contents.getBottomBound() * scaleY) * sn,
                writer.getDimensions().getPdfY(y + offsetY,
                        getRelativeTo(),
                        getIgnoreMargins()) +
                        ((contents.getLeftBound() * scaleX) *
                                bValue) -
                        (contents.getBottomBound() * scaleY) * cs);
        writer.write_cm(cs, sn, bValue, cValue);
        if ((scaleX != 1) ||
                (scaleY != 1)) {
            writer.write_cm(scaleX, 0, 0, scaleY);
        }
    }

    ///<summary>
    ///Sets the size of the ImportedPageArea such that it fits within the specified bounds while maintaining aspect ratio.
    ///</summary>
    ///<param name="width">The maximum width.</param>
    ///<param name="height">The maximum height.</param>
    public void setBounds(float width, float height) {
        float xScale = width / contents.getDimensions().getWidth();
        float yScale = height / contents.getDimensions().getHeight();
        // Use the smaller scale so the contents fit within the bounds
        if (xScale > yScale) {
            scaleX = yScale;
            scaleY = yScale;

            return;
        }
        scaleX = xScale;
        scaleY = xScale;
    }

    ///<summary>
    ///Sets the size of the ImportedPageArea to the specified size without preserving aspect ratio.
    ///</summary>
    ///<param name="width">The desired width.</param>
    ///<param name="height">The desired height.</param>
    public void setSize(float width, float height) {
        scaleX = width / contents.getDimensions().getWidth();
        scaleY = height / contents.getDimensions().getHeight();
    }

    private static final String[] formatPatterns;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        // The packed string holds segments, each one preceded by its length
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            decoded[index++] = decode(0x12,
                    toCharArray(packed.substring(position, position + segmentLength)));
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        formatPatterns = decoded;
    }

    /// <summary>
    /// Converts the string to a char array, masking a lone character.
    /// </summary>
    private static char[] toCharArray(final String s) {
        char[] charArray;
        {
            char[] _charArray = s.toCharArray();
            if (_charArray.length == 1) {
                _charArray[0] = (char) (_charArray[0] ^ 54);
            }

            charArray = _charArray;
        }

        return charArray;
    }

    /// <summary>
    /// Decodes all characters in the char array with the given offset.
    /// </summary>
    private static String decode(final int offset,
                                 final char[] charArray) {
        String _enc;
        {
            char[] buf = charArray;
            for (int i = 0; i < buf.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 30;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 54;
                        break;
                }
                buf[i] = (char) (buf[i] ^ (offset ^ key));
            }

            _enc = new String(buf).intern();
        }

        return _enc;
    }

}
