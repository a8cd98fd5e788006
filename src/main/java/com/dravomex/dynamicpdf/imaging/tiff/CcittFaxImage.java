/*
 * Writes a TIFF image as a PDF image XObject whose stream is the joined strip data from
 * BaseTiffImage, decoded with CCITTFaxDecode. The constructor reads an optional ICC profile from
 * tag 34675, and draw picks an ICCBased color space only for a one-component profile, falling back
 * to DeviceGray otherwise. The decode parameters carry the width as Columns, BlackIs1 when the
 * photometric tag is 1, and EncodedByteAlign.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CcittFaxImage extends BaseTiffImage {

  private TiffImageData imageData2;
  private IccProfileInfo colorProfile = null;

  public CcittFaxImage(TiffImageData imageData, TiffIfd ifd) {
    super(ifd, imageData.getWidth(), imageData.getHeight());
    imageData2 = imageData;

    // get icc color profile if it exists
    byte[] iccData = null;
    if (ifd.moveTo(34675)) {
      iccData = ifd.readByteValues();
    }
    // Without tag 34675, colorProfile stays null and draw writes DeviceGray.
    if (iccData != null) {
      colorProfile = new IccProfileInfo(iccData);
    }
  }

  @Override
  public void draw(DocumentWriter documentWriter) {

    documentWriter.writeBeginObject();
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Type);
    documentWriter.writeName(text_XObject);
    documentWriter.writeName(text_Subtype);
    documentWriter.writeName(text_Image);
    // Interpolate is written only when requested; leaving it out gives the PDF default.
    if (imageData2.getInterpolate()) {
      documentWriter.writeName(text_Interpolate);
      documentWriter.writeBoolean(true);
    }

    documentWriter.writeName(text_Width);
    documentWriter.writeNumber(imageData2.getWidth());
    documentWriter.writeName(text_Height);
    documentWriter.writeNumber(imageData2.getHeight());
    documentWriter.writeName(text_BitsPerComponent);
    // One bit per component, so each pixel is either black or white.
    documentWriter.writeNumber1();

    documentWriter.writeName(text_ColorSpace);

    // if single component icc color profile
    if (colorProfile != null &&
      colorProfile.getComponents() == 1) {
      documentWriter.writeArrayOpen();
      documentWriter.writeName(text_ICCBased);
      documentWriter.writeReference(colorProfile.getProfile());
      documentWriter.writeArrayClose();
    } else {
      // always gray scale if there is no valid color profile
      documentWriter.writeName(text_DeviceGray);
    }

    documentWriter.writeName(text_Filter);
    documentWriter.writeName(text_CCITTFaxDecode);
    documentWriter.writeName(text_DecodeParms);
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName((byte) 75);
    documentWriter.writeNumber0();
    documentWriter.writeName(text_Columns);
    documentWriter.writeNumber(imageData2.getWidth());

    if (getBlackIsOne()) {
      documentWriter.writeName(text_BlackIs1);
      documentWriter.writeBoolean(true);
    }

    documentWriter.writeName(text_EncodedByteAlign);
    documentWriter.writeBoolean(true);

    documentWriter.writeDictionaryClose();
    // Length is written through onObjectStart before the outer dictionary closes, and the stream
    // that follows uses the same byte count.
    documentWriter.writeName(text_Length);
    documentWriter.onObjectStart(getImageData().length);
    documentWriter.writeDictionaryClose();
    documentWriter.writeStream(getImageData(), getImageData().length);
    documentWriter.writeEndObject();
  }
}
