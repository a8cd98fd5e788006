package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffJpegImage extends TiffCodecBase {
	private TiffImageData imageData;
	private byte[] jpegData = null;
	private static String[] strings;
	static {
		strings = new String[16];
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
	}
	/**
	 * Creates a new <code>TiffJpegImage</code> object. Use this constructor to create a new
	 * <code>TiffJpegImage</code> object from the specified TIFF data.
	 * @param	imageData			The <code>TiffImageData</code> to use.
	 * @param	directory			The <code>TiffDirectory</code> of the image.
	 */
	public TiffJpegImage(TiffImageData imageData, TiffDirectory directory) { 
		this.imageData = imageData;
		int compression = 0;
		int location = 0;
		int length = 0;
		if (directory.moveTo(512)){
			compression = directory.readShort();
		}
		if (directory.moveTo(513)){
			location = directory.readLong();
		}
		if (directory.moveTo(514)){
			length = directory.readLong();
		}
		if (location > 0){
			if (length < 0){
				throw new ImageParsingException("Invalid TIFF image data.");
			}
			jpegData = new byte[length];
			directory.readBytes(location,jpegData,0, jpegData.length);
		}
		else{
			
			throw new ImageParsingException(strings[15]);
		}
		
	}
	/**
	 * Called when the TIFF data is written to the PDF document.
	 * @param	writer				The <code>DocumentWriter</code> to write the TIFF to.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.write(strings[2]);
		writer.write(strings[5]);
		if (imageData.getInterpolate()) {
			writer.write(strings[9]);
		}
		writer.write(strings[0] + imageData.getWidth());
		writer.write(strings[3] + imageData.getHeight());
		writer.write(strings[14] + imageData.getBitsPerSample()[0]);
		switch (imageData.getPhotometricInterpretation()) {
			case 1:
				writer.write(strings[8]);
				break;
			case 2:
				writer.write(strings[6]);
				break;
			case 4:
				throw new ImageParsingException(strings[10]);
			case 5:
				writer.write(strings[4]);
				break;
			case 0:
				writer.write(strings[12]);
				writer.write(strings[8]);
				break;
			case 6:
				writer.write(strings[6]);
				break;
			default:
				throw new ImageParsingException(strings[7]);
		}
		writer.write(strings[1]);
		writer.write(strings[13] + jpegData.length + strings[11]);
		writer.writeStream(jpegData,jpegData.length,true);
		writer.writeEndObject();
	}

	private static char[] prepare(String s){
		char[] s2 = s.toCharArray();
		if (s2.length<2){
			// strings shorter than two characters get an extra mask on the first character
			s2[0] = (char)(s2[0]^0x38);
		}
		return s2;
	}
	private static String decode(char[] s){
		int k = s.length;
		for (int i=0;i<k;i++){
			s[i] = (char)(s[i]^(i%5==0?0x04:(i%5==1)?0x17:(i%5==2)?0x36:(i%5==3)?0x37:0x38));
		}
		return new String(s).intern();
	}

}
