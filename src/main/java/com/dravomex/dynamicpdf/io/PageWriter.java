/*
 * Builds the content stream of one PDF page: operators are appended to a byte buffer inherited
 * from OperatorWriter, and draw finally wraps that buffer, deflated when the document's
 * compression level is nonzero, into a single stream object. XObjects drawn with write_Do are
 * registered in the page's resources as they are used. When the document reports itself
 * unlicensed, drawWatermarkPrepend puts a scaled watermark XObject in front of the existing
 * operators. drawWatermarkAppend draws a banner with a link and a second watermark over them. Both
 * must run before draw, because draw releases the buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Apply;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class PageWriter extends OperatorWriter
{
    private Page page;

    /**
     * Collects the annotations produced while drawing, for example by the watermark Link.
     */
    private PageAnnotationList annotations = new PageAnnotationList();

    private int pageNumber;
    /**
     * Page number counted within the page's section, kept apart from the document-wide pageNumber.
     */
    private int sectionPageNumber;

    public PageWriter(Page page, PageResources resources, DocumentWriter documentWriter, ChunkedDeflater deflater, int pageNumber, int sectionPageNumber)
    {
        super(documentWriter, deflater, page.getDimensions());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.sectionPageNumber = sectionPageNumber;
    }

    /**
     * One object, matching the single begin/end object pair that draw writes.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    public int getSectionPageNumber()
    {
        return this.sectionPageNumber;
    }

    public int getPageNumber()
    {
        return this.pageNumber;
    }

    public Page getPage()
    {
        return this.page;
    }

    public PageResources getResources()
    {
        return this.resources;
    }

    public PageAnnotationList getAnnotations()
    {
        return this.annotations;
    }

    public void write_Do(Resource xObjectResource)
    {
        this.growIf(20);
        // Registers the resource with this page before the operator bytes are written, so the
        // page's resources list every XObject the stream invokes; growIf(20) has already reserved
        // room for what follows.
        this.resources.getXObjects().add(xObjectResource, this);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 68;
        this.buffer[this.bufferLength++] = 111;
        this.buffer[this.bufferLength++] = 10;
    }


    public void draw(DocumentWriter objectWriter)
    {
        int compression = this.documentWriter.getDocument().getCompressionLevel();

        // Switches to graphics mode before the buffer is captured, so any operators this switch
        // emits end up inside the stream.
        this.setGraphicsMode();
        byte[] data = this.buffer;
        int len = this.bufferLength;
        if (compression != 0)
        {
            Deflater deflater = new Deflater(compression);
            deflater.setInput(this.buffer, 0, this.bufferLength);
            deflater.finish();
            // Output is sized at 0.2% over the input plus 12 bytes; for a 10000-byte buffer that
            // is 10032 bytes, and len becomes the compressed byte count actually produced.
            data = new byte[(int)((float)this.bufferLength * 1.002F + 12.0F)];
            len = deflater.deflate(data);
            deflater.end();
        }

        objectWriter.writeBeginObject();
        objectWriter.writeDictionaryOpen();
        if (compression != 0)
        {
            objectWriter.writeName(text_Filter);
            objectWriter.writeName(text_FlateDecode);
        }
        objectWriter.writeName(text_Length);
        objectWriter.writeNumber(len);
        objectWriter.writeDictionaryClose();
        objectWriter.writeStream(data, len);
        objectWriter.writeEndObject();
        // Releases the buffer, so no operator can be written after draw.
        this.buffer = null;
    }

    private static char watermarkLabel[] = decodeString(decodeChars("")).toCharArray();

    public void drawWatermarkPrepend()
    {
        this.document.requireLicense(this.requiredLicenseFlags);
        if (this.document.isUnlicensed())
        {
            this.placeWatermarkBehind();
        }
    }

    /**
     * Declared after watermarkLabel so that static initialization measures an already built label,
     * at Helvetica 10 pt.
     */
    private static float watermarkLabelWidth = Font.getHelvetica().getTextWidth(watermarkLabel, 10.0F);

    public void drawWatermarkAppend()
    {
        this.document.requireLicense(this.requiredLicenseFlags);

        if (this.document.isUnlicensed())
        {
            // The banner text gets a suffix built from the document's license flags, and its
            // measured width extends the banner rectangle.
            char label[] = (stringTable[2] + LicenseManager.getWatermarkData(this.getDocument().getLicenseFlags()) + "").toCharArray();
            float width = Font.getHelvetica().getTextWidth(label, 10.0F);
            this.setRelativeToState(RelativeTo.TopLeft, false);
            this.setGraphicsMode();
            this.setColor(new CmykColor(0.25F, 0.1424F, 0.0F, 0.0926F), Apply.FILL);
            this.setLineWidth(0.0F);
            // The rectangle sits 12 pt in from the top-left corner, with the margins subtracted to
            // cancel the margin-relative origin set above; it is 10 pt tall and spans both label
            // widths.
            this.write_re(12.0F - this.dimensions.getLeftMargin(), 12.0F - this.dimensions.getTopMargin(), watermarkLabelWidth + width, 10.0F);
            this.write_f();
            this.setTextMode();
            this.setFont(Font.getHelvetica(), 10.0F);
            this.setColor(new Grayscale(0.25F), Apply.FILL);
            this.write_Tm(1.0F, 0.0F, 0.0F, 1.0F, 12.0F - this.dimensions.getLeftMargin(), 20.0F - this.dimensions.getTopMargin());
            this.write_Tj_(watermarkLabel, false);
            this.write_Tj_(label, false);
            // The link covers exactly the filled banner rectangle.
            Link watermarkLink = new Link(12.0F - this.dimensions.getLeftMargin(), 12.0F - this.dimensions.getTopMargin(), watermarkLabelWidth + width, 10.0F, new UrlAction(stringTable[1]));
            watermarkLink.draw(this);
            this.placeWatermarkOver();
        }
    }

    private void placeWatermarkBehind()
    {
        float fitToWidth;
        float fitToHeight;
        float scale;
        float tx;
        float ty;
        // The watermark is fitted to 60% of the page, using the smaller of the two ratios; on a
        // 612 by 792 page the width gives 0.3672 and the height gives 0.4981, so the scale is
        // 0.3672.
        fitToWidth = ((float)this.getDimensions().getWidth() * 0.60F) / 1000.0F;
        fitToHeight = (this.getDimensions().getHeight() * 0.60F) / 954.0F;
        scale = (fitToWidth > fitToHeight) ? fitToHeight : fitToWidth;
        // For that page tx is (612 - 367.2) / 2 = 122.4 plus the left edge; ty subtracts the page
        // height as well.
        tx = (this.getDimensions().getWidth() - (scale * 1000.0F)) / 2.0F + this.getDimensions().getEdge().getLeft();
        ty = (this.getDimensions().getHeight() - (scale * 1000.0F)) / 2.0F + this.getDimensions().getEdge().getBottom() - this.getDimensions().getHeight();

        this.setGraphicsMode();
        // Marks where the new watermark operators start, so the rotation below can move them.
        int originalBufferLength = this.bufferLength;
        this.write_q_(false);
        this.write_cm(tx, ty);
        this.write_cm(scale, 0.0F, 0.0F, scale);
        this.write(stringTable[4]);
        this.write_Do(Watermark.getResource());
        this.write_Q(false);

        // move the watermark operators in front of the existing page content
        byte[] full = new byte[this.bufferLength];
        System.arraycopy(this.buffer, 0, full, 0, bufferLength);

        // Rotates the buffer: the old content moves behind the new operators. With 100 old bytes
        // and 40 new ones, the watermark ends up at 0..39 and the old content at 40..139, so the
        // watermark is painted first.
        System.arraycopy(full, 0, this.buffer, bufferLength - originalBufferLength, originalBufferLength);
        System.arraycopy(full, originalBufferLength, this.buffer, 0, bufferLength - originalBufferLength);
    }

    /**
     * Uses the same fitting and centering as placeWatermarkBehind, but leaves the operators at the
     * end of the buffer, so the watermark is painted over the page content.
     */
    private void placeWatermarkOver()
    {
        float fitToWidth;
        float fitToHeight;
        float scale;
        float tx;
        float ty;
        fitToWidth = ((float)this.getDimensions().getWidth() * 0.60F) / 1000.0F;
        fitToHeight = (this.getDimensions().getHeight() * 0.60F) / 954.0F;
        scale = (fitToWidth > fitToHeight) ? fitToHeight : fitToWidth;
        tx = (this.getDimensions().getWidth() - (scale * 1000.0F)) / 2.0F + this.getDimensions().getEdge().getLeft();
        ty = (this.getDimensions().getHeight() - (scale * 1000.0F)) / 2.0F + this.getDimensions().getEdge().getBottom() - this.getDimensions().getHeight();

        this.setGraphicsMode();
        this.write_q_(false);
        this.write_cm(tx, ty);
        this.write_cm(scale, 0.0F, 0.0F, scale);
        this.write(stringTable[13]);
        this.write_Do(Watermark.getResource());
        this.write_Q(false);
    }

    public int getRequiredLicenseFlags()
    {
        return requiredLicenseFlags;
    }
}
