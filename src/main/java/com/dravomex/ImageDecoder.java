/*
 * Decodes a PNG whose samples are 4 bits, packed two per byte, into a GridImage, mapping each
 * nibble through a 16-entry gray table. getImage inflates all of the compressed image data into
 * one buffer sized from the dimensions. For a non-interlaced image it walks that buffer row by row
 * with the inherited decodeRow. For an interlaced image it calls decodePass once for each of the
 * seven Adam7 passes. Those passes share a running row counter, so each pass reads its reduced
 * rows after the rows of the passes before it. Anything thrown leaves getImage through
 * sneakyThrow.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 	 Png decoder for non-alpha images
 */
public class ImageDecoder extends PngDecoder {


	/**
	 * Read once from the PngImage in the constructor; every buffer size and all pass geometry
	 * derive from these.
	 */
	int height=0;
	int width=0;
	/**
	 * Multiplies row sizes and is the byte-index increment in decodePass; set to 1 and never
	 * reassigned here.
	 */
	int step=1;

	public ImageDecoder(PngImage2 png){
		super(png);
		height=super.getPngImage().getHeight();
		width=super.getPngImage().getWidth();
	}

	@Override
	public GridImage getImage(PixelFormat pt) {
		try{
			GridImage gi;
			Inflater decompresser = new Inflater();
			decompresser.setInput(getPngImage().getImageData());
			byte [] result=null;
			byte[] resultData;
			// 16-level gray palette, indexed by a 4-bit sample
			byte[] vcol=new byte[]{0, 31, 47, 63, 79, 95, 111, 127, (byte) 143, (byte) 159, (byte) 175, (byte) 191, (byte) 207, (byte) 223, (byte) 239, (byte) 255};
			// When isEnabled() is true, every loop below exits after its first iteration, so only
			// the first byte of the first row or pass is drawn.
			boolean flag=isEnabled();
			IntHolder holder=new IntHolder(0);
			if(getPngImage().getInterlace()==0){
				// Each row takes rowBytes() data bytes plus one filter byte, so 3 rows of width 5
				// need 3*3+3 = 12 bytes.
				resultData=new byte[bufferSize(((long)height*rowBytes()*step)+height)];
				try{
					decompresser.inflate(resultData);
				} catch(DataFormatException e){
					throw new ImageParsingException (errorPrefixes[0]+e);
				}

				gi=new GridImage(height,width, pt);


				gi.setBackGround(true);
				int x=0;
				for(int currentRow = 0; currentRow < height; currentRow++){
					// The previously decoded row is handed back in as result, and the returned
					// array replaces it.
					result = decodeRow(resultData,currentRow,step,result,rowBytes(),holder);
					int byteWidth=result.length;

					//walk the data row, two pixels per byte
					for (int current = 0,y=0;current<byteWidth; current++){

						// The high nibble fills the even position and the low nibble the next one.
						// The second argument is the position within the row and the third is the
						// row index.
						gi.setPixel(new SolidPixelWriter(vcol[(result[current]&0xf0)>>4]),y,x);
						gi.setPixel(new SolidPixelWriter(vcol[(result[current]&0x0f)]),(y+1),x);
						y+=2;
						if (flag) break;

					}

					x++;
					if (flag) break;
				}
				gi.setBackGround(false);
			}else{


				// Each pixel is counted as a full byte here, plus filterByteCount(height), so this
				// buffer is larger than the packed 4-bit data needs.
				resultData=new byte[bufferSize((long)height*width*step+super.filterByteCount(height))];

				byte [] result2=new byte[bufferSize((long)height*width*step)];
				try{

					decompresser.inflate(resultData);

				}catch(DataFormatException e){
					throw new ImageParsingException (errorPrefixes[1]+e);
				}
				gi=new GridImage(height,width, pt);
				gi.setBackGround(true);

				// fb becomes decodePass's rb, the running reduced-row count carried from pass to
				// pass, and holder becomes its fb, which is passed on to decodeRow.
				int i=1;
				IntHolder fb=new IntHolder(0);
				while(i<=7){
					decodePass(i,resultData,gi,fb,holder);
					i++;
					if (flag) break;
				}
				gi.setBackGround(false);



			}

			// With a non-null registry the enabled state is left unchanged; otherwise it is
			// flipped.
			if (Enums.getRegistry() != null) {
				return gi;
			}
			setEnabled(!flag);
			return gi;
		}catch(Throwable thrown){
			// Rethrows whatever was caught without wrapping it, including checked exceptions such
			// as those rowBytes declares.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rejects negative dimensions and any long product that would not fit an int before it becomes
	 * an array length.
	 */
	private int bufferSize(long size) {
		if (height < 0 || width < 0 || size < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions");
		}
		return (int) size;
	}

	/**
	 * Bytes per row at two samples per byte, rounded up: width 5 gives 2.5+1, truncated to 3, and
	 * width 4 gives 2.
	 */
	int rowBytes() throws Exception{
		try{
			float fl=(float)(width * 0.5F);
			return (int)(fl + (((width%2)==0) ? 0 : 1));
		}catch(ImageParsingException npex){
			throw npex;
		}
	}



	/**
	 * Draws one Adam7 pass from the shared buffer. rb.value is the index of this pass's first
	 * reduced row among all rows, and it is advanced by the rows the pass consumes. Each case
	 * derives a column count and a row count from the pass's start and spacing, then sets pixels
	 * at start plus index times spacing. A pass outside 1..7 returns at once.
	 */
	private void decodePass(int pass, byte[] resultData, GridImage gi,IntHolder rb, IntHolder fb) throws Exception {
		// Starts null on every call, so no row from an earlier pass is handed to decodeRow as the
		// previous row.
		byte [] p = null;

		byte[] vcol=new byte[]{0, 31, 47, 63, 79, 95, 111, 127, (byte) 143, (byte) 159, (byte) 175, (byte) 191, (byte) 207, (byte) 223, (byte) 239, (byte) 255};
		boolean flag=isEnabled();


		try{
			switch(pass){

			case 1:{
				// Covers rows and columns 0, 8, 16 and so on; width 10 gives columns 0 and 8, so
				// bbr is 2 at one byte per row.
				int reps=(height/8) +(((height%8) > 0) ? 1 :0);
				int bbr=(width/8)+(((width%8) > 0) ? 1 :0);
				int byteWidth = ((bbr/2)+(bbr%2 > 0 ? 1:0));
				int t=rb.value;
				// The loop runs to reps rather than reps+rb.value, because rb.value is 0 on the
				// first pass.
				for(;t<reps;t++){

					p=decodeRow(resultData,t,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr;i+=step){
						if (h<bbr)
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*8,t*8);
						h++;
						if (h<bbr)
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*8,t*8);
						h++;
						if (flag) break;


					}


					if (flag) break;
				}
				rb.value+=reps;
			}
			break;
			case 2:{
				int reps=(height/8) +(((height%8) > 0) ? 1 :0);
				// A column 4, 12 and so on exists only when width%8 is at least 5, so width 10
				// gives bbr 1.
				int bbr=(width/8)+(((width%8) >= 5) ? 1 :0);
				if (bbr==0) reps=0; // a pass with no columns holds no rows, not even their filter bytes
				int x=0;
				int byteWidth = ((bbr/2)+(bbr%2 > 0 ? 1:0));
				int t=rb.value;
				for(;t<reps+rb.value;t++){

					p=decodeRow(resultData,t,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr;i+=step){
						if (h<bbr )
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*8+4,x*8);
						h++;
						if (h<bbr )
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*8+4,x*8);
						h++;
						if (flag) break;


					}


					x++;
					if (flag) break;
				}
				rb.value+=reps;
			}
			break;
			case 3:{
				int reps=(height/8) +(((height%8) >= 5) ? 1 :0);
				// Columns every 4 from 0 and rows 4, 12 and so on; width 6 gives columns 0 and 4,
				// so bbr is 2.
				int bbr=((width/8)+(((width%8) >= 5) ? 1 :0))*2+(((width%8) >= 1 && (width%8) < 5) ? 1 :0);
				int byteWidth = ((bbr/2)+(bbr%2 > 0 ? 1:0));
				int x=0;
				for(int t=0;t<reps;t++){
					int t3=rb.value+t;
					p=decodeRow(resultData,t3,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr;i+=step){
						if (h<bbr )
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*4,x*8+4);
						h++;
						if (h<bbr )
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*4,x*8+4);
						h++;
						if (flag) break;


					}


					x++;
					if (flag) break;
				}
				rb.value+=reps;

			}

			break;
			case 4:{
				// Rows every 4 from 0; height 3 gives 0*2+1 = 1 row.
				int reps=((height/8) +(((height%8) >= 5) ? 1 :0))*2+(((height%8) >= 1 && (height%8) < 5) ? 1 :0);
				int bbr2=((width/8)+(((width%8) >= 7) ? 1 :0))*2+(((width%8) >= 3 && (width%8) < 7) ? 1 :0);
				if (bbr2==0) reps=0;
				int byteWidth = ((bbr2/2)+(bbr2%2 > 0 ? 1:0));
				int x=0;
				for(int t=0;t<reps;t++){
					int t2=t+rb.value;
					p=decodeRow(resultData,t2,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr2;i+=step){
						if (h<bbr2 )
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*4+2,x*4);
						h++;
						if (h<bbr2 )
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*4+2,x*4);
						h++;
						if (flag) break;


					}


					x++;
					if (flag) break;
				}
				rb.value+=reps;

			}
			break;
			case 5:{
				int bbr=((height/8) +(((height%8) >= 7) ? 1 :0))*2+(((height%8) >= 3 && (height%8) < 7) ? 1 :0);
				// Here bbr counts rows 2, 6 and so on, and bbr2 counts columns 0, 2, 4 and so on;
				// width 5 gives 3 columns.
				int bbr2=((width/8)+(((width%8) >= 7) ? 1 :0))*4+(((width%8) >= 5 && (width%8) < 7) ? 3 :0)+(((width%8) >= 3 && (width%8) < 5) ? 2 :0)+(((width%8) >= 1 && (width%8) < 3) ? 1 :0);
				int byteWidth = ((bbr2/2)+(bbr2%2 > 0 ? 1:0));
				int x=0;
				for(int t=0;t<bbr;t++){
					int t2=t+rb.value;
					p=decodeRow(resultData,t2,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr2;i+=step){
						if (h<bbr2)
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*2,x*4+2);
						h++;
						if (h<bbr2)
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*2,x*4+2);
						h++;
						if (flag) break;


					}


					x++;
					if (flag) break;
				}
				rb.value+=bbr;
			}
			break;
			case 6:{
				int reps=((height/8)+(((height%8) >= 7) ? 1 :0))*4+(((height%8) >= 5 && (height%8) < 7) ? 3 :0)+(((height%8) >= 3 && (height%8) < 5) ? 2 :0)+(((height%8) >= 1 && (height%8) < 3) ? 1 :0);
				// Columns 1, 3, 5 and so on, rows 0, 2, 4 and so on; width 5 gives columns 1 and
				// 3, and height 3 gives rows 0 and 2.
				int bbr2=((width/8)+(((width%8) >= 8) ? 1 :0))*4+(((width%8) >= 6 && (width%8) < 8) ? 3 :0)+(((width%8) >= 4 && (width%8) < 6) ? 2 :0)+(((width%8) >= 2 && (width%8) < 4) ? 1 :0);
				if (bbr2==0) reps=0;
				int byteWidth = ((bbr2/2)+(bbr2%2 > 0 ? 1:0));
				for(int t=0;t<reps;t++){
					int t3=rb.value+t;
					p=decodeRow(resultData,t3,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr2;i+=step){
						if (h<bbr2 ){
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h*2+1,t*2);
						}
						h++;
						if (h<bbr2 ){
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h*2+1,t*2);
						}
						h++;
						if (flag) break;


					}


					if (flag) break;
				}
				rb.value+=reps;

			}
			break;
			case 7:{
				int reps=((height/8)+(((height%8) == 8) ? 1 :0))*4+(((height%8) >= 6 && (height%8) < 8) ? 3 :0)+(((height%8) >= 4 && (height%8) < 6) ? 2 :0)+(((height%8) >= 2 && (height%8) < 4) ? 1 :0);
				// Every column on rows 1, 3, 5 and so on; width 13 gives 1*8+5 = 13, and height 5
				// gives rows 1 and 3.
				int bbr=((width/8)+(((width%8) == 8) ? 1 :0))*8+(((width%8) == 7) ? 7 :0)+(((width%8) == 6) ? 6 :0)+(((width%8) == 5) ? 5 :0)+(((width%8) == 4) ? 4 :0)+(((width%8) == 3) ? 3 :0)+(((width%8) == 2) ? 2 :0)+(((width%8) == 1) ? 1 :0);
				int byteWidth = ((bbr/2)+(bbr%2 > 0 ? 1:0));
				for(int t=0;t<reps;t++){
					int t4=rb.value+t;
					p=decodeRow(resultData,t4,step,p,byteWidth,fb);
					for(int i=0,h=0;h<bbr;i+=step){
						if (h<bbr ){
							gi.setPixel(new SolidPixelWriter(vcol[(p[i]&0xf0)>>4]),h,t*2+1);
						}
						h++;
						if (h<bbr ){
							gi.setPixel(new SolidPixelWriter(vcol[p[i]&0x0f]),h,t*2+1);
						}
						h++;
						if (flag) break;


					}


					if (flag) break;
				}
				rb.value+=reps;

			}
			break;

			default: return;

			}
		}catch(ImageParsingException lpe){
			throw lpe;
		}
	}

	private static Exception wrapException(Exception exception) {
		return exception;
	}

	/**
	 * Returns the characters as a new array, which decodeString then rewrites in place.
	 */
	private static char[] toXorChars( String s ){
		char[] data = s.toCharArray();
		// single-character strings get an extra xor
		if( data.length == 1 )
			data[0] ^= 0x13;
		return data;
	}
	
	/**
	 * XORs each character with xorKey combined with one of seven constants chosen by index mod 7,
	 * then interns the result.
	 */
	private static String decodeString( int xorKey, char[] data ){
		for (int char_id = 0; char_id < data.length; char_id++) {
			data[char_id]=(char)(data[char_id] ^ (xorKey ^ ((char_id % 7 ==0 ? 35: (char_id % 7 ==1 ? 121:(char_id % 7 ==2 ? 8:( char_id % 7==3 ? 68:( char_id % 7 ==4? 1:(char_id % 7 ==5 ? 96: 19)))))))));
		}
		return new String( data ).intern();
		
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Message prefixes for inflate failures: index 0 for non-interlaced data and index 1 for
	 * interlaced data.
	 */
	private static final String errorPrefixes[];

	static {
		String[] decoded = new String[2];
		// Every slot starts non-null, whatever the loop decodes.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0014';
		int pos = -1;
		// the packed string holds length-prefixed encoded parts
		while (!packed.isEmpty()) {
			pos++;
			// pos first steps past the length character. The first part's length is partLength's
			// starting value, and each later length is read from the character before its part.
			decoded[count++] = decodeString( 0x15, toXorChars( packed.substring(pos, pos + partLength) ) );
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		errorPrefixes = decoded;
	}
	
}
