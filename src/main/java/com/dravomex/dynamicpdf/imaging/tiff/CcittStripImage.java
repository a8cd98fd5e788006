/*
 * Writes a TIFF image as a CCITTFaxDecode image XObject, like CcittFaxImage but with -1 under the
 * (byte) 75 name and without EncodedByteAlign. The constructor rejects the image when tag 293 has
 * the bit with value 2 set, and it reads an optional ICC profile from tag 34675. A single strip is
 * joined by the base class, while several strips go to a StripDecoder. draw writes the base image
 * data when stripDecoder is null and the decoder's data and length otherwise. The error message is
 * built by decodeString in the static initializer.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CcittStripImage extends BaseTiffImage {

  private TiffImageData imageData4;
  private StripDecoder stripDecoder = null;
  private IccProfileInfo colorProfile = null;

  private static final String errorMessage;

  public CcittStripImage(TiffImageData imageData, TiffIfd ifd) {
    super(ifd, imageData.getWidth(), imageData.getHeight());

    imageData4 = imageData;
    int xFlag = 0;
    byte[] iccData = null;
    if (ifd.moveTo(293)) {
      // Stays 0 when tag 293 is absent, so the check below passes.
      xFlag = ifd.readLong();
    }

    if ((xFlag & 2) == 2) {
      throw new ImageParsingException(errorMessage);
    }

    if (ifd.moveTo(34675)) {
      iccData = ifd.readByteValues();
    }

    if (iccData != null) {
      colorProfile = new IccProfileInfo(iccData);
    }
  }

  @Override
  protected byte[] readImageData(TiffIfd ifd, int[] stripOffset, int[] stripCount, boolean lettuceEat) {

    if (stripOffset.length == 1) {
      return super.readImageData(ifd, stripOffset, stripCount, lettuceEat);
    }

    // getWidth, getHeight and getRowsPerStrip already hold values here, because the base
    // constructor sets them before it calls readImageData.
    stripDecoder = new StripDecoder(ifd, stripOffset, stripCount,
      lettuceEat, super.getWidth(), super.getHeight(), super.getRowsPerStrip());

    return stripDecoder.getData();
  }

  @Override
  public void draw(DocumentWriter documentWriter) {

    documentWriter.writeBeginObject();

    documentWriter.writeDictionaryOpen();
    documentWriter.writeName(text_Type);
    documentWriter.writeName(text_XObject);
    documentWriter.writeName(text_Subtype);
    documentWriter.writeName(text_Image);
    if (imageData4.getInterpolate()) {
      documentWriter.writeName(text_Interpolate);
      documentWriter.writeBoolean(true);
    }

    documentWriter.writeName(text_Width);
    documentWriter.writeNumber(imageData4.getWidth());
    documentWriter.writeName(text_Height);
    documentWriter.writeNumber(imageData4.getHeight());
    documentWriter.writeName(text_BitsPerComponent);
    documentWriter.writeNumber1();

    documentWriter.writeName(text_ColorSpace);
    if (colorProfile != null && colorProfile.getComponents() == 1) {
      documentWriter.writeArrayOpen();
      documentWriter.writeName(text_ICCBased);
      documentWriter.writeReference(colorProfile.getProfile());
      documentWriter.writeArrayClose();
    } else {
      documentWriter.writeName(text_DeviceGray);
    }

    documentWriter.writeName(text_Filter);
    documentWriter.writeName(text_CCITTFaxDecode);
    documentWriter.writeName(text_DecodeParms);
    documentWriter.writeDictionaryOpen();
    documentWriter.writeName((byte) 75);
    documentWriter.writeNumberNeg1();
    documentWriter.writeName(text_Columns);
    documentWriter.writeNumber(imageData4.getWidth());

    if (getBlackIsOne()) {
      documentWriter.writeName(text_BlackIs1);
      documentWriter.writeBoolean(true);
    }

    documentWriter.writeDictionaryClose();

    // Both branches write Length before closing the dictionary and then stream that same number of
    // bytes.
    if (stripDecoder == null) {
      documentWriter.writeName(text_Length);
      documentWriter.onObjectStart(getImageData().length);
      documentWriter.writeDictionaryClose();
      documentWriter.writeStream(getImageData(), getImageData().length);
    } else {
      documentWriter.writeName(text_Length);
      documentWriter.onObjectStart(stripDecoder.getLength());
      documentWriter.writeDictionaryClose();
      documentWriter.writeStream(stripDecoder.getData(), stripDecoder.getLength());
    }
    documentWriter.writeEndObject();
  }

  static {

    char[] chars = null;
    int flip = 23;

    chars = "".toCharArray();

    // Only a one-character array gets this extra XOR with 0x2b before decoding.
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x2b);
    }
    errorMessage = decodeString(flip, chars);
  }

  /**
   * XORs each char in place with key and with one of seven constants chosen by its index modulo 7,
   * then returns the interned string; the array passed in is changed.
   */
  private static String decodeString(int key, char[] data) {

    char[] buffer = data;
    int flagged = key;
    int length1 = data.length;

    for (int j = 0; length1 > j; j++) {
      int key1 = 0;

      // Indices 0 through 5 pick their own constant, and index 6 falls through to the default.
      int opMod = j % 7;

      switch (opMod) {
        case 0:
          key1 = 123;
          break;
        case 1:
          key1 = 105;
          break;
        case 2:
          key1 = 42;
          break;
        case 3:
          key1 = 22;
          break;
        case 4:
          key1 = 1;
          break;
        case 5:
          key1 = 115;
          break;
        default:
          key1 = 43;
          break;
      }

      buffer[j] = (char) (flagged ^ (key1 ^ buffer[j]));
    }

    return new String(buffer).intern();
  }
}
