/*
 * Decodes zlib-compressed PNG image data, read as two bytes per pixel, into a GridImage. getImage
 * inflates the whole stream into one buffer sized from height, width and extra per-row bytes. It
 * then either walks the rows in order or, for interlaced images, calls decodePass for the seven
 * Adam7 passes in order 1 to 7. The passes share a rowsCompleted counter, so each one starts
 * reading where the previous one stopped. Each row goes through the inherited unfilterRow with the
 * previous row of the same pass, and every two bytes become one big-endian value wrapped in a
 * Range.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class FlateImageDecoder extends PngDecoder {

   /**
    * Copied from the image once in the constructor; bufferSize and every pass count in decodePass
    * use these values.
    */
   int height=0;
   int width=0;
   /**
    * Each pixel is read as two bytes, high byte first; buffer sizing and the byte step in
    * decodePass both use this value.
    */
   int bytesPerPixel=2;
   /**
    * Holds two messages: index 0 prefixes inflate failures for non-interlaced images and index 1
    * for interlaced ones; the static initializer fills it.
    */
   private static final String[] errorMessages;

   /**
    * Reads the dimensions from the image handed to PngDecoder, so they must be valid before
    * getImage runs.
    */
   public FlateImageDecoder(PngImage2 image) {
      super(image);
      height=super.getPngImage().getHeight();
      width=super.getPngImage().getWidth();
   }

   /**
    * Builds a height by width grid in the given format and fills it either row by row or pass by
    * pass; inflate failures and out-of-range sizes surface as ImageParsingException.
    */
   @Override
   public GridImage getImage(PixelFormat format) {
      GridImage grid= null;
      byte[] bt=null;
      Inflater inflater=new Inflater();
      // Read once per call; when false, the non-interlaced loops stop after the first pixel, and
      // the interlaced path stops after pass 1.
      boolean enabled=PngDecoder.isEnabled();
	  inflater.setInput(getPngImage().getImageData());
      byte[] previousRow=null;
      byte[] temp2=new byte[bufferSize(0)];
      // The same holder goes to every unfilterRow call, across all rows and all passes.
      IntHolder filter= new IntHolder(0);

      if(getPngImage().getInterlace()==0) {
         // For non-interlaced data the extra is height bytes, one PNG filter-type byte per row;
         // width 4 and height 3 give 3*4*2+3 = 27 bytes, 9 per row.
         bt=new byte[bufferSize(height)];
         try{
        	 // A single inflate call fills bt; a corrupt stream becomes an ImageParsingException
        	 // built from the first stored message.
        	 inflater.inflate(bt);
          }catch(DataFormatException e){
            throw new ImageParsingException(errorMessages[0] + e);
        }
         grid = new GridImage(height, width, format);
         // Set to true before any pixel is written and back to false once decoding finishes or
         // stops early.
         grid.setBackGround(true);
         out: for(int row=0;
              row < height; row++) {
            // The inherited unfilterRow gets the whole buffer, the row index and the previous
            // unfiltered row; its result is read two bytes per pixel below.
            byte[] rowData=unfilterRow(bt,row,bytesPerPixel,
                                       previousRow,width,filter);
            int i=0;
            int intPixel;
            int intColumn=0;
            in: for(;
                 i < rowData.length; intColumn++) {
               // The & 0xFF masks drop sign extension, so bytes 0x12,0x34 give 0x1234 = 4660 and
               // 0xFF,0xFF give 65535, not a negative value; i advances by two inside this
               // expression.
               intPixel=((rowData[i++] & 0xFF) << 8) +
                  (rowData[i++] & 0xFF);
               grid.setPixel(new Range(intPixel),
                                                 intColumn,
                                                 row);
               if(!enabled)
                  break in;
            }
            // The unfiltered row becomes the reference for the next row's filter; it is null only
            // for row 0.
            previousRow=rowData;
            if(!enabled)
               break out;
         }
         grid.setBackGround(false);
      } // end of interlaced==0
      else {
         // For interlaced data the extra bytes come from PngDecoder's bytesPerRow(height) rather
         // than one byte per row.
         bt=new byte[bufferSize(super.bytesPerRow(height))];
         try {
        	 inflater.inflate(bt);
         } catch(DataFormatException e){
            throw new ImageParsingException(errorMessages[1] + e);
         }
         grid = new GridImage(height, width, format);
         grid.setBackGround(true);
         // Each pass reads its rows starting at this count and adds its own row count, so the
         // passes must run in order 1 to 7.
         IntHolder rowsCompleted=new IntHolder(0);
         out: for(int passNumber=1; passNumber <=7; passNumber++) {
            decodePass(passNumber,bt,grid,rowsCompleted,filter);
            if(!enabled)
               break out;
         }
         grid.setBackGround(false);
      } // end of interlaced != 0
      return grid;
   }

   private int bufferSize(int extra){
      // The product is computed in long so large sizes cannot wrap; 50000 x 50000 x 2 =
      // 5,000,000,000 exceeds the limit and is rejected instead of turning into a negative int.
      long size=(long)height*width*bytesPerPixel+extra;
      if(height<0 || width<0 || extra<0 || size>Integer.MAX_VALUE-8)
         throw new ImageParsingException("Image dimensions are out of range.");
      return (int)size;
   }

   private static final ImageParsingException passThrough(ImageParsingException ipe){
      return ipe;
   }
   
   // Decodes one Adam7 pass and places its pixels in the grid
   private void decodePass(int passNum,byte[] bt, GridImage grid, IntHolder rowsCompleted, IntHolder rowFilter){
      int numRows=0;
      int intColumn=0;
      int intColumnCount=0;
      int intRowCount=0;
      byte[] previousRow=null;
      // Read once on entry; when true, each row writes only its first pixel and the pass ends
      // after one row, but rowsCompleted still grows by the full numRows.
      boolean stopped=PngDecoder.isStopped();
      try{
         switch(passNum){
         case 1:
            // Pass 1 takes every 8th row and column starting at 0, so the counts are
            // ceil(height/8) and ceil(width/8); height 10 gives 2 rows (0 and 8).
            numRows=height/8 + (height % 8 >0 ? 1 : 0);
            intColumnCount=width/8 ;
            intColumnCount+= ((width %8) > 0 ? 1 : 0);
            intRowCount=rowsCompleted.value;
          // intRow indexes this pass's rows within bt, counting on from rowsCompleted; in pass 1
          // that count is 0, so intRow is also the pass row used for placement.
          in:for(int intRow=intRowCount; intRow<(intRowCount+numRows); intRow++){
               // previousRow is null at the start of every pass, as the PNG standard filters each
               // pass's first row without a prior row.
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
             in2:for(;intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*8,intRow*8);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows;
            break;
         case 2:
            // Pass 2 takes columns 4, 12, 20 and so on, in rows 0, 8 and so on; width 13 gives
            // 13/8 + 1 = 2 columns (4 and 12), and width 4 gives 0.
            numRows=height/8 + (height % 8 >0 ? 1 : 0);
            intColumnCount=width/8 + ((width % 8 >=5)? 1 : 0);
            if(intColumnCount==0) numRows=0; // a pass with no columns holds no rows, not even their filter bytes
            intRowCount=rowsCompleted.value;
          // actualRow counts rows within this pass for placement, while intRow keeps counting
          // through bt.
          in:for(int actualRow=0, intRow=intRowCount;intRow<(intRowCount+numRows);intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
            in2:for(; intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*8+4,actualRow*8);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows;
            break;
         case 3:
            // Pass 3 takes rows 4, 12 and so on and every 4th column from 0; the column count
            // equals ceil(width/4), so width 10 gives 1*2 + 1 = 3 columns (0, 4, 8).
            numRows=height/8 + ((height%8 >=5)? 1 : 0);
            intColumnCount=width/8 + ((width % 8 >=5)? 1 : 0);
            intColumnCount*=2 ;
            intColumnCount+=(((width%8) >0 && (width %8<5))? 1 : 0);
            intRowCount=rowsCompleted.value;
          in:for(int actualRow=0, intRow=intRowCount; intRow<(intRowCount+numRows); intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
            in2:for(;intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*4,actualRow*8+4);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows;
            break;
         case 4:
            // Pass 4 takes every 4th row from 0 and columns 2, 6, 10 and so on; height 6 gives 0*2
            // + 0 = 0 then doubled to 2 rows (0, 4), and width 7 gives (0+1)*2 = 2 columns (2, 6).
            numRows=height/8 + (height%8 >=5 ? 1 : 0);
            numRows*=2 ;
            numRows+=(((height%8) >0 && (height %8<5))? 1 : 0);
            intColumnCount=width/8 + ((width % 8 >=7)? 1 : 0);
            intColumnCount*=2 ;
            intColumnCount+=(((width%8) >2 && (width %8<7))? 1 : 0);
            if(intColumnCount==0) numRows=0;
            intRowCount=rowsCompleted.value;
          in:for(int actualRow=0, intRow=intRowCount; intRow<(intRowCount+numRows); intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
            in2:for(;intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*4+2,actualRow*4);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows;
            break;
         case 5:
            // Pass 5 takes rows 2, 6, 10 and so on and every 2nd column from 0; height 6 gives 1
            // row (2), and width 6 gives 0*4 + 3 = 3 columns (0, 2, 4).
            numRows=(height/8 + ((height%8 >= 7) ? 1 : 0))*2 ;
            numRows+=(((height%8) >2 && (height %8<7))? 1 : 0);
            intColumnCount=(width/8 + ((width % 8 >=7) ? 1 : 0))*4 ;
            intColumnCount+=(((width%8) >4 && (width %8<7))? 3 : 0);
            intColumnCount+=(((width%8) >2 && (width %8<5))? 2 : 0);
            intColumnCount+=(((width%8) >0 && (width %8<3))? 1 : 0);
            intRowCount=rowsCompleted.value;
          in:for(int actualRow=0, intRow=intRowCount; intRow<(intRowCount+numRows); intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
              in2:for(;intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*2,actualRow*4+2);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows ;
            break;
         case 6:
            // Pass 6 takes every 2nd row from 0 and the odd columns, so rows come to
            // ceil(height/2) and columns to width/2; width 7 gives 3 columns (1, 3, 5).
            numRows=(height/8 + ((height%8 >=7)? 1 : 0))*4 ;
            numRows+=(((height%8) >4 && (height %8<7))? 3 : 0);
            numRows+=(((height%8) >2 && (height %8<5))? 2 : 0);
            numRows+=(((height%8) >0 && (height %8<3))? 1 : 0);
            intColumnCount=(width/8 + ((width % 8 >=8)? 1 : 0))*4 ;
            intColumnCount+=(((width%8) >5 && (width %8<8))? 3 : 0);
            intColumnCount+=(((width%8) >3 && (width %8<6))? 2 : 0);
            intColumnCount+=(((width%8) >1 && (width %8<4))? 1 : 0);
            if(intColumnCount==0) numRows=0;
            intRowCount=rowsCompleted.value;
          in:for(int actualRow=0, intRow=intRowCount; intRow<(intRowCount+numRows); intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
            in2:for(; intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn*2+1,actualRow*2);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows ;
            break;
         case 7:
            // Pass 7 fills the odd rows across every column, so numRows works out to height/2 and
            // intColumnCount to width; height 7 gives 3 rows (1, 3, 5).
            numRows=(height/8 + ((height % 8) ==8 ? 1 : 0))*4 ;
            numRows+=(((height %8) >5 && (height %8<8))? 3 : 0);
            numRows+=(((height %8) >3 && (height %8<6))? 2 : 0);
            numRows+=(((height %8) >1 && (height %8<4))? 1 : 0);
            intColumnCount=(width/8 + ((width % 8)==8 ? 1 : 0))*8 ;
            intColumnCount+=(width %8==7 ? 7 : 0);
            intColumnCount+=(width %8==6 ? 6 : 0);
            intColumnCount+=(width %8==5 ? 5 : 0);
            intColumnCount+=(width %8==4 ? 4 : 0);
            intColumnCount+=(width %8==3 ? 3 : 0);
            intColumnCount+=(width %8==2 ? 2 : 0);
            intColumnCount+=(width %8==1 ? 1 : 0);
            intRowCount=rowsCompleted.value;
          in:for(int actualRow=0, intRow=intRowCount;intRow<(intRowCount+numRows);intRow++,actualRow++){
               byte[] rowData=unfilterRow(bt,intRow,this.bytesPerPixel,previousRow,intColumnCount,rowFilter);
               int i=0;
               intColumn=0;
            in2:for(; intColumn<intColumnCount;){
                  int intPixel=0;
                  intPixel=((rowData[i] & 0xFF)<< 8) + (rowData[i+1] & 0xFF);
                  grid.setPixel(new Range(intPixel),intColumn,actualRow*2+1);
                  i+=this.bytesPerPixel;
                  intColumn++;
                  if(stopped) break in2;
               }
               previousRow=rowData;
               if(stopped) break in;
            } // end of for intRow
            rowsCompleted.value+=numRows;
            break;
         }
      } catch(ImageParsingException e){
         // passThrough returns the same exception, so it propagates unchanged.
         throw passThrough(e);
      }
   }
   /**
    * Turns one segment into a char array; a single-character segment gets one extra XOR before
    * decodeString runs.
    */
   private static char[] decodeChars(String s)
   {
	   char[] cc=s.toCharArray();
	   
	   if(cc.length == 1)
	   {
		   cc[0]^=19;   
	   }
	   return cc;
   }
   
   /**
    * XORs each character with a key that cycles through seven values by position, each combined
    * with n, and returns the interned result.
    */
   private static String decodeString(int n, char[] cc)
   {
	   for (int i = 0, key; i<cc.length; i++) {		  
				   switch (i % 7) {
					   case 0:	key = 0x58;	break;		
					   case 1:	key = 0x51;	break;
					   case 2:	key = 0x77;	break;
					   case 3:	key = 0x48;	break;
					   case 4:	key = 0x32;	break;
					   case 5:	key = 0x06;	break;
					   default: key = 0x13;	break;
					}
					cc[i] = (char)(cc[i] ^ (key ^ n));
			}  
			return new String(cc).intern();
   }

static
{
	// Reads s as consecutive segments: the first is step characters long, and after each segment
	// the next character gives the length of the following one. Each segment is decoded with n =
	// 10 into the next slot of ss.
	String[] ss = new String[2]; 
	int index=0;
	String s = "";  
	int l=s.length();
	char step='\u0014';
	int o=-1;

	for(;;)
	{ 
		o++;
		ss[index++] = decodeString(10, decodeChars(s.substring(o, o+step)));
		if((o+=step)>=l)
			break;
		step = s.charAt(o);
	} 
	errorMessages = ss;
}
}
