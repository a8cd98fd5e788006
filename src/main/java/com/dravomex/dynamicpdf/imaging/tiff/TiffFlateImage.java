/*
 * Reads a TIFF image's strip layout and color model from its directory, LZW-decodes every strip
 * into one contiguous sample buffer, and compresses that buffer with java.util.zip.Deflater, all
 * in the constructor, so bad data is reported at construction. The draw method then writes the
 * stored compressed bytes as a PDF image object whose entries depend on the photometric
 * interpretation. When the directory supplied a color map, draw follows the image with a second
 * object holding it. The constructor's fields (compressedData, colorMap, horizontalPredictor) are
 * what draw relies on.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.compression.LzwDecoder;

import java.util.zip.Deflater;

/**
 * 
 * Represents a TIFF image whose strip data is decoded and written Flate encoded.
 */
public class TiffFlateImage extends TiffCodecBase {
	/**
	 * Deflate output trimmed to exactly the bytes produced; draw writes it as the image stream and
	 * uses its length for the stream length.
	 */
	private byte[] compressedData = null;
	private boolean horizontalPredictor;
	/**
	 * RGB bytes read from tag 320; null when the tag is absent, and its presence alone decides
	 * whether draw writes the second object.
	 */
	private byte[] colorMap = null;
	/**
	 * Samples per pixel chosen from the photometric interpretation; sizes both the whole decoded
	 * buffer and each strip's expected decoded length.
	 */
	private int colorComponents;
	private TiffImageData imageData;
	private int rowsPerStrip;
	private TiffDirectory reader;
	private static String[] strings;
	static {
		strings = new String[25];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
		strings[5] = decode(prepare(""));
		strings[6] = decode(prepare(""));
		strings[7] = decode(prepare(""));
		strings[8] = decode(prepare(""));
		strings[9] = decode(prepare(""));
		strings[10] = decode(prepare(""));
		strings[11] = decode(prepare(""));
		strings[12] = decode(prepare(""));
		strings[13] = decode(prepare(""));
		strings[14] = decode(prepare(""));
		strings[15] = decode(prepare(""));
		strings[16] = decode(prepare(""));
		strings[17] = decode(prepare(""));
		strings[18] = decode(prepare(""));
		strings[19] = decode(prepare(""));
		strings[20] = decode(prepare(""));
		strings[21] = decode(prepare(""));
		strings[22] = decode(prepare(""));
		strings[23] = decode(prepare(""));
		strings[24] = decode(prepare(""));
	}
	/**
	 * Creates a new <code>TiffFlateImage</code> object. Use this constructor to create a new
	 * <code>TiffFlateImage</code> object from the specified TIFF data.
	 * @param	imageData			The <code>TiffImageData</code> to use.
	 * @param	directory			The <code>TiffDirectory</code> of the image.
	 */
	public TiffFlateImage(TiffImageData imageData,TiffDirectory directory) { 
		this.reader = directory;
		this.imageData = imageData;
		int compression = 0;
		boolean fillOrder = false;
		int[] offsets = null;
		int[] stripSizes = null;
		if (imageData.getPhotometricInterpretation() == 3){
			imageData.setRequiredPdfObjects(2);
		}
		// Tag 266 is FillOrder; a value of 2 marks reversed bit order within bytes.
		if (directory.moveTo(266)){
			if (directory.readShort() ==2){
				fillOrder = true;
			}
			else{
				fillOrder = false;
			}
		}
		// Tags 273 and 279 give each strip's file offset and byte count, and tag 278 gives rows
		// per strip; all three are checked before any strip is read.
		if (directory.moveTo(273)){
			offsets = directory.readIntArray();
		}
		if (directory.moveTo(278)){
			rowsPerStrip  = directory.readShortOrLong();
		}
		if (directory.moveTo(279)){
			stripSizes = directory.readIntArray();
		}
		// Tag 317 is the Predictor; only value 2, horizontal differencing, sets the flag that draw
		// reports in the image dictionary.
		if (directory.moveTo(317)){
			horizontalPredictor = directory.readShort() == 2;
		}
		if (directory.moveTo(320)){
			colorMap = directory.readRgbBytes();
		}
		// Gray (0, 1) and palette (3) give one sample, RGB (2) and CIELab (8) give three,
		// separated (5) gives four; 4, 6 and any other value are rejected.
		switch (imageData.getPhotometricInterpretation()){
			case 0:
			case 1:
				colorComponents = 1;
				break;
			case 3:
				imageData.setRequiredPdfObjects(2);
				colorComponents = 1;
				break;
			case 2:
			case 8:
				colorComponents = 3;
				break;
			case 5:
				colorComponents = 4;
				break;
			case 4:
				throw new ImageParsingException(strings[0]);
			case 6:
				throw new ImageParsingException(strings[1]);
			default:
				throw new ImageParsingException(strings[2]);
				
		}
		// Computed in long so an oversized product is caught before the int cast; for example 100
		// x 50 RGB gives 15000 bytes.
		long imageSize = (long)imageData.getWidth() * (long)imageData.getHeight() * colorComponents;
		// Besides size limits, this ensures every strip offset has a byte count and that
		// rowsPerStrip is positive, which also keeps the modulo in the loop from dividing by zero.
		if (imageData.getWidth() <= 0 || imageData.getHeight() <= 0 || imageSize > Integer.MAX_VALUE
				|| offsets == null || stripSizes == null || stripSizes.length < offsets.length || rowsPerStrip <= 0){
			throw new ImageParsingException("Invalid TIFF image data.");
		}
		byte[] tiffData = new byte[(int)imageSize];
		byte[] readData;
		int index = 0;
		for (int i=0;i<offsets.length;i++){
			if (stripSizes[i] < 0){
				throw new ImageParsingException("Invalid TIFF image data.");
			}
			readData = new byte[stripSizes[i]];
			directory.readBytes(offsets[i],readData,0,stripSizes[i]);
			LzwDecoder decoder;
			// The last strip holds only the leftover rows when the height is not a multiple of
			// rowsPerStrip: height 50 with 16 rows per strip and width 100 RGB expects 100*2*3 =
			// 600 bytes instead of 4800.
			if (i == offsets.length-1 && imageData.getHeight()%rowsPerStrip != 0){
				decoder = new LzwDecoder(readData,imageData.getWidth()*(imageData.getHeight()%rowsPerStrip)*colorComponents);
			}
			else{
				decoder = new LzwDecoder(readData,imageData.getWidth()*rowsPerStrip*colorComponents);
			}
			// Rejects a strip whose decoded length would run past the buffer's end, so strips are
			// packed back to back in file order without overflow.
			if (decoder.getLength() < 0 || decoder.getLength() > tiffData.length - index){
				throw new ImageParsingException("Invalid TIFF image data.");
			}
			System.arraycopy(decoder.getData(), 0,tiffData,index ,decoder.getLength());
			index += decoder.getLength();
		}
	   
		Deflater compresser = new Deflater();
		compresser.setInput(tiffData, 0, tiffData.length);
		compresser.finish();
		// Buffer sized about 0.2% plus 12 bytes above the input, e.g. 15042 bytes for 15000; only
		// the count deflate returns is copied out.
		byte[] output = new byte[(int)(tiffData.length * 1.002F + 12.0F)];
		int compressedDataLength = compresser.deflate(output);
		compressedData = new byte[compressedDataLength];
		System.arraycopy(output, 0, compressedData, 0, compressedDataLength);
	}
	/**
	 * Called when the TIFF data is written to the PDF document.
	 * @param	writer				The <code>DocumentWriter</code> to write the TIFF to.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.write(strings[20]);
		writer.write(strings[23]);
		if (imageData.getInterpolate()) {
			writer.write(strings[6]);
		}
		writer.write(strings[14] + imageData.getWidth());
		writer.write(strings[12] + imageData.getHeight());
		writer.write(strings[5] + imageData.getBitsPerSample()[0]);
		 
		switch (imageData.getPhotometricInterpretation()){
			case 0:
			case 1:
				writer.write(strings[11]);
				writer.write(strings[8]);
				if (horizontalPredictor) {
					writer.write(strings[24]);
				}
				writer.write(strings[7] + imageData.getWidth()+ strings[3]);
				break;
			case 3:
				// The highest palette index is the entry count minus one (768 bytes give 255), and
				// getNextObject refers to the color map object written right after this image.
				writer.write(strings[19]  + ((colorMap.length / 3) - 1) + " " +writer.getNextObject()+ strings[9]	);
				writer.write(strings[8]);
				if (horizontalPredictor){
					writer.write(strings[24]);
				}
				writer.write(strings[7] + imageData.getWidth()+ strings[3]);
			
				break;
			case 2:
				writer.write(strings[15]);
				writer.write(strings[8]);
				if (horizontalPredictor){
					writer.write(strings[24]);
				}
				writer.write(strings[10] + imageData.getWidth()+ strings[3]);
				
				break;
			case 5:
				writer.write(strings[16]);
				writer.write(strings[8]);
				if (horizontalPredictor){
					writer.write(strings[24]);
				}
				writer.write(strings[22] + imageData.getWidth()+strings[3]);
				
				break;
			case 8:
				writer.write(strings[21]);
				writer.write(strings[8]);
				if (horizontalPredictor){
					writer.write(strings[24]);
				}
				writer.write(strings[10] + imageData.getWidth()+ strings[3]);
				break;
			default:
				throw new ImageParsingException(strings[2]);
		}
		writer.write(strings[4]);
		writer.write(strings[18]+compressedData.length + strings[13]);
		writer.writeStream(compressedData,compressedData.length,true);
		writer.writeEndObject();
		// Written as its own object immediately after the image, so it matches the reference the
		// palette case placed in the image dictionary.
		if (colorMap != null){
			writer.writeBeginObject();
			writer.write(strings[17] + colorMap.length);
			writer.write(strings[13]);
			writer.writeStream(colorMap,colorMap.length,true);
			writer.writeEndObject();
		}
		if (Resource.instanceCount!=0){
			flag++;
		}
	}

	private static char[] prepare(String s){
		char[] s2 = s.toCharArray();
		if (s2.length<2){
			// strings shorter than two characters get an extra mask on the first character
			s2[0] = (char)(s2[0]^0x39);
		}
		return s2;
	}
	private static String decode(char[] s){
		int k = s.length;
		for (int i=0;i<k;i++){
			s[i] = (char)(s[i]^(i%5==0?0x61:(i%5==1)?0x26:(i%5==2)?0x30:(i%5==3)?0x24:0x39));
		}
		return new String(s).intern();
	}

}
