package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffCcittImage extends TiffRasterImage {
	private TiffImageData imageData;
	private CcittStripDecoder decoder = null;
	private static String[] strings;
	static {
		strings = new String[13];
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
	}
	/**
	 * Creates a new <code>TiffCcittImage</code> object. Use this constructor to create a new
	 * <code>TiffCcittImage</code> object from the specified TIFF data.
	 * @param	imageData			The <code>TiffImageData</code> to use.
	 * @param	directory			The <code>TiffDirectory</code> of the image.
	 */
	public TiffCcittImage(TiffImageData imageData,TiffDirectory directory) { 
		super(directory,imageData.getWidth(),imageData.getHeight());
		int options = 0;
		this.imageData = imageData;
		if (directory.moveTo(293)){
			options = directory.readLong();
		}
		if ((options&2)==2){
			throw new ImageParsingException(strings[0]);
		}
	}
	protected byte[] readImageData(TiffDirectory directory,int[] stripOffsets,int[] stripCounts,boolean fillOrder) {
		if (stripOffsets.length == 1){
			return super.readImageData(directory,stripOffsets,stripCounts,fillOrder);
		}
		else {
			decoder = new CcittStripDecoder(directory,stripOffsets,stripCounts,fillOrder,super.getWidth(),super.getHeight(),super.getRowsPerStrip());
			return decoder.getData();
		}
	}
	/**
	 * Called when the TIFF data is written to the PDF document.
	 * @param	writer				The <code>DocumentWriter</code> to write the TIFF to.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.write(strings[7]);
		writer.write(strings[9]);
		if (imageData.getInterpolate()) {
			writer.write(strings[8]);
		}
		writer.write(strings[3] + imageData.getWidth());
		writer.write(strings[11] + imageData.getHeight());
		writer.write(strings[12]);
		writer.write(strings[6]);
		writer.write(strings[2]);
		writer.write(strings[10] + imageData.getWidth());
		if (super.getBlackIsOne()) {
			writer.write(strings[4]);
		}
		writer.write(strings[5]);
		if (decoder == null) {
			writer.write(strings[1] + super.getData().length + strings[5]);
			writer.writeStream(super.getData(), super.getData().length, true);
			if (TiffCodecBase.flag==0) {
				writer.writeEndObject();
				return;
			}
		}
		writer.write(strings[1] + decoder.getLength() + strings[5]);
		writer.writeStream(decoder.getData(), decoder.getLength(), true);
		writer.writeEndObject();
	}

	private static char[] prepare(String s){
		char[] s2 = s.toCharArray();
		if (s2.length<2){
			// strings shorter than two characters get an extra mask on the first character
			s2[0] = (char)(s2[0]^0x77);
		}
		return s2;
	}
	private static String decode(char[] s){
		int k = s.length;
		for (int i=0;i<k;i++){
			s[i] = (char)(s[i]^(i%5==0?0x39:(i%5==1)?0x3D:(i%5==2)?0x7B:(i%5==3)?0x11:0x77));
		}
		return new String(s).intern();
	}

}
