/*
 * Serves as the base for the BMP writers and as the entry point for reading and saving.
 * saveWithOptions converts a GridImage to 24, 8, 4 or 1 bit per pixel, sets the shared static
 * bitCount, builds the matching encoder and writes the bytes from encode to a file. encode lays
 * out a 14-byte file header, a 40-byte info header, the palette at 8 bits or less, and then the
 * subclass's makeBMPData output. Because bitCount is static, it is shared by every instance and
 * must be set before encode runs.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BmpImage  {   
   /**
    * Bits per pixel, read by encode and the headers. saveWithOptions sets it; the constructor does
    * not.
    */
   static int bitCount;   
   private int width;
   private int height;   
   int headerSize; //file header size
   int infoHeaderSize;
   /**
    * Starts at 54; encode adds the palette length when a palette is written.
    */
   int dataOffset; // image data offset in the file
   int fileSize;
   /**
    * Byte count of all padded rows, from computeImageSize.
    */
   private long imageDataSize;
   /**
    * Palette bytes as the subclass supplies them, four per entry, written to the file as they are.
    */
   private byte[] palette;
   private int paletteSize;
   private static String[] lookupStrings;
   private static final String magicString;

   static {
      // writeFileHeader opens every file with the first two bytes of magicString.
      BmpImage.setLookupStrings(new String[3]);
      magicString = BmpImage.stringFromChars(121, BmpImage.toCharBuffer(""));
   }
   
   /**
    * The static bitCount is not set here; saveWithOptions assigns it before creating the encoder.
    */
   public BmpImage(int height, int width, int bitCount) throws Exception{
      String[] localStrings = BmpImage.getLookupStrings();
      
      this.headerSize = 14;
      this.infoHeaderSize = 40;
      
      try {
         this.palette = null;
         this.paletteSize = 0;
         this.width = width;
         this.height = height;
                  
         // Covers the two headers only, 14 + 40 = 54 bytes; encode adds the palette length for
         // depths of 8 or less.
         this.dataOffset = this.headerSize+this.infoHeaderSize;
              
         if( Enums.getRegistry() == null ){
            String[] strings = new String[2];
            BmpImage.setLookupStrings(strings);
         }
      } catch (ImageParsingException ex) {
         throw unwrap(ex);
         
      }
   }
   public abstract byte[] makeBMPData();
       
   /**
    * Sizes and dataOffset are computed first because writeFileHeader derives fileSize from them
    * and writeInfoHeader derives the image size from fileSize. For a 1-bit 10 by 3 image with an
    * 8-byte palette, dataOffset is 62, each row takes 4 bytes, imageDataSize is 12 and fileSize is
    * 74.
    */
   private byte[] encode() throws Exception {  
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      
      try{         
         this.imageDataSize = this.computeImageSize(this.width, this.height, BmpImage.bitCount);
         
         // At these depths the subclass constructor must already have set palette.
         if (BmpImage.bitCount <= 8) {
            this.dataOffset = this.headerSize+this.infoHeaderSize+this.palette.length;
            this.paletteSize = this.palette.length;
         }
      }catch(ImageParsingException ex){
         throw unwrap(ex);
      }
      
      
      
      try{
            
         this.writeFileHeader(byteArrayOutputStream);
         this.writeInfoHeader(byteArrayOutputStream);

         if (BmpImage.bitCount <= 8) {
            this.writePalette(byteArrayOutputStream);
         }
      }catch(ImageParsingException ex){
         throw unwrap(ex);
      }
      this.writePixelData(byteArrayOutputStream);
      
      // Copies the whole stream, from 0 to its size, into the returned array.
      byte[] imageData = ByteUtils.getSeperatedBytes(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
      return imageData;
   }
   
   /**
    * fileSize is computed here and reused by writeInfoHeader, so this method must run first.
    */
   private void writeFileHeader(ByteArrayOutputStream io) {
      // Writes the file header.
      byte[] data = ByteUtils.getByteArray(BmpImage.magicString.toCharArray());
      io.write(data, 0, 2);
      this.fileSize = (int)(this.dataOffset + this.imageDataSize);
      io.write(ByteUtils.toLittleEndianByteArray(this.fileSize), 0, 4);
      // Two reserved 16-bit fields, both zero.
      io.write(ByteUtils.toLittleEndianByteArray2(0), 0, 2);
      io.write(ByteUtils.toLittleEndianByteArray2(0), 0, 2);
      io.write(ByteUtils.toLittleEndianByteArray(this.dataOffset), 0, 4);
      return;
   }
   /**
    * The fields follow the standard 40-byte info header: size, width, height, one plane, bit
    * count, no compression, image size, then zero resolutions and colour counts. A positive height
    * marks the bottom-up row order that the encoders write.
    */
   private void writeInfoHeader(ByteArrayOutputStream io) {
      // Writes the info header.
      io.write(ByteUtils.toLittleEndianByteArray(40L), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(this.width), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(this.height), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray2(1), 0, 2);
      io.write(ByteUtils.toLittleEndianByteArray2(BmpImage.bitCount), 0, 2);
      io.write(ByteUtils.toLittleEndianByteArray(0L), 0, 4);
      // fileSize minus the headers and palette equals imageDataSize; at 24 bits paletteSize stays
      // 0.
      io.write(ByteUtils.toLittleEndianByteArray(this.fileSize-(this.paletteSize+54)), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(0L), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(0L), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(0L), 0, 4);
      io.write(ByteUtils.toLittleEndianByteArray(0L), 0, 4);
      return;
  }
  private void writePalette(ByteArrayOutputStream io) {
     // Writes the palette if one is available
     io.write(this.palette, 0, this.palette.length);
     return;
   }
   /**
    * Calls the subclass's makeBMPData, so the pixel bytes are produced only at this point.
    */
   private void writePixelData(ByteArrayOutputStream io) {
     // Writes the pixel data to the file.
     byte[] nullBuffer = null;
     byte[] buffer = null;
     
     buffer = this.makeBMPData();
     nullBuffer = buffer;
     io.write(buffer, 0, buffer.length);
     return;
   }   
   /**
    * Rounds the bits per row up to whole 32-bit words. Width 5 at 24 bits gives (120 + 31) / 32 =
    * 4 words, which is 16 bytes per row.
    */
   private long computeImageSize(int width, int height, int bitCount) {
     // Computes the number of bytes in the image data, each row padded to four bytes.
     int numberOfWholeInts = (this.width * bitCount + 31) / 32;
     int numberOfBytes = numberOfWholeInts * 4;
     long imageSize = numberOfBytes * this.height;
     return imageSize;
   }   
   /**
    * Reads a BMP file; PixelFormat.Auto keeps the source's own format.
    */
   public static GridImage load(String fileName,PixelFormat pixelFormat) throws Exception {    
      BmpReader bmpReader = new BmpReader(fileName); 
      GridImage pixels = BmpImage.decodeImage(bmpReader, pixelFormat);
      return pixels;
   }
   public static GridImage load(byte[] fileInBytes,PixelFormat pixelFormat) throws Exception{
      
      BmpReader reader = new BmpReader(fileInBytes);        
      GridImage pixels = BmpImage.decodeImage(reader, pixelFormat);
      return pixels;
   }   
   /**
    * 24- and 32-bit sources both use Rgb24ImageDecoder and report Rgb32Bpp as their source format.
    * 8-, 4- and 1-bit sources use an indexed decoder and report the matching indexed format.
    */
   static GridImage decodeImage(BmpReader reader, PixelFormat pixelFormat) throws Exception{
    ImageReader bmpReader = null;

    PixelFormat sourcePixelFormat = PixelFormat.Rgb32Bpp;
    
    try {

      if ( reader.getBitCount() == 24 || reader.getBitCount() == 32 ) {
         bmpReader = new Rgb24ImageDecoder(reader);
         
      } else if (reader.getBitCount() <= 8) {
         if (reader.getBitCount() == 8) {
            bmpReader = new Palette8ImageDecoder(reader);
            sourcePixelFormat = PixelFormat.Indexed8Bpp;
         } else if (reader.getBitCount() == 4) {
            bmpReader = new Palette4ImageDecoder(reader);
            sourcePixelFormat = PixelFormat.Indexed4Bpp;
         } else if (reader.getBitCount() == 1) {
            bmpReader = new MonochromeImageReader(reader);
            sourcePixelFormat = PixelFormat.Indexed1Bpp;
         }
      }

      // Auto is replaced by the detected source format; any other format goes to getImage as
      // requested.
      if (pixelFormat == PixelFormat.Auto) {
         pixelFormat = sourcePixelFormat;
      }

      GridImage pixels = bmpReader.getImage(pixelFormat);
      return pixels;
    } catch (ImageParsingException ex) {
      throw unwrap(ex);
    }   
   }
   static void save(GridImage image,String fileName) throws Exception{
        saveWithOptions(image,fileName, new DitherSettings(100,false));
   }
   static void saveWithOptions(GridImage image,String fileName,DitherSettings ditheringOptions) throws Exception{
    String[] localStrings = BmpImage.getLookupStrings();
    FileOutputStream outputStream = null;
     
         try{
            BmpImage bmpWriter = null;
              
            byte[] byteArray = null;
            // Each case converts the image to the target depth and sets the static bitCount before
            // building the encoder. Two-bit grey and indexed images are reduced to 1 bit, 16-bit
            // grey to 8 bit, and 32-, 48- and 64-bit colour to 24 bit.
            switch (image.getPixelFormat().getValue()) {
              case PixelFormat.VAR_Rgb32Bpp:
              case PixelFormat.VAR_Rgb48Bpp: 
              case PixelFormat.VAR_Rgb64Bpp: 
              case PixelFormat.VAR_Rgb24Bpp:
                  // The 24-bit path reads Rgb24Data; the other paths cast the converted data to
                  // Rgb32Data.
                  PixelData pixelData = PixelFormatConverter.convert(image,
                          PixelFormat.Rgb24Bpp);
                  BmpImage.bitCount = 24;
                  bmpWriter = new Bmp24BppEncoder(
                          image.getHeight(), image.getWidth(),
                          ((Rgb24Data) pixelData).getImageData(), 0);
                  break;
             
              case PixelFormat.VAR_GrayScale2Bpp: 
              case PixelFormat.VAR_GrayScale1Bpp: 
              case PixelFormat.VAR_Indexed2Bpp:
              case PixelFormat.VAR_Indexed1Bpp :
                  pixelData = PixelFormatConverter.convert(image,PixelFormat.Indexed1Bpp);
                  BmpImage.bitCount = 1;
                  bmpWriter = new Bmp1BppEncoder(image.getHeight(), image.getWidth(),
                          ((Rgb32Data) pixelData).getImageData(),
                          (byte) 0, ditheringOptions);
                  break;

              case PixelFormat.VAR_GrayScale4Bpp:
              case PixelFormat.VAR_Indexed4Bpp:
                  pixelData = PixelFormatConverter.convert(image,PixelFormat.Indexed4Bpp);
                  BmpImage.bitCount = 4;
                  bmpWriter = new FourBitBmpEncoder(image.getHeight(), image.getWidth(),
                          ((Rgb32Data) pixelData).getImageData(),
                          (byte) 0, ditheringOptions);
                  break;
              case PixelFormat.VAR_GrayScale8Bpp:
              case PixelFormat.VAR_GrayScale16Bpp:
              case PixelFormat.VAR_GrayScale8BppAlpha:
              case PixelFormat.VAR_GrayScale16BppAlpha:
              case PixelFormat.VAR_Indexed8Bpp:
                  pixelData = PixelFormatConverter.convert(image,PixelFormat.Indexed8Bpp);
                  BmpImage.bitCount = 8;
                  bmpWriter = new EightBitBmpEncoder(image.getHeight(), image.getWidth(),
                          ((Rgb32Data) pixelData).getImageData(),
                          (byte) 0, ditheringOptions);
                  break;
              default:
                  break;
            }

            byteArray = bmpWriter.encode();

            // The file is opened only after encode returns, so an exception from encoding creates
            // no file.
            outputStream = new FileOutputStream(fileName);
              outputStream.write(byteArray, 0, byteArray.length);
              outputStream.close();


         } catch (FileNotFoundException ex) {
                // File and I/O errors are rethrown as ImageParsingException, carrying only the
                // message.
                throw new ImageParsingException(ex.getMessage());
         } catch (IOException ex) {
              throw new ImageParsingException(ex.getMessage());
         } finally {
              // close is called again here so the stream is closed even when write throws.
              try {
                 if (outputStream != null) {
                    outputStream.close();
                 }
              } catch (IOException ex) {
                 throw new ImageParsingException(ex.getMessage());
              }
         }
             
         // localStrings was read on entry; if it was null, a four-entry Enums registry is
         // installed after saving.
         if( localStrings == null ){
            Enums.setRegistry(new Enums[4]);
         }
    
   }
   public byte[] getPalteIndex() {
      return this.palette;
   }
   public void setPalteIndex(byte[] palette) {
      this.palette = palette;
   }   
   public int getWidth() {
      return this.width;
   }
   public void setWidth(int width) {
      this.width = width;
   }
   public int getHeight() {
      return this.height;
   }
   public void setHeight(int height) {
      this.height = height;
   }  
   public static void setLookupStrings(String[] strings) {
      BmpImage.lookupStrings = strings;
   }
   public static String[] getLookupStrings() {
      return BmpImage.lookupStrings;
   }
   /**
    * Returns its argument unchanged, so callers rethrow the same exception they caught.
    */
   private static Exception unwrap(Exception paramException) {
      return paramException;
   }
   /**
    * Only a one-character string is changed, with its low four bits inverted; any other length is
    * returned as plain characters.
    */
   private static char[] toCharBuffer(String value) {
      char[] array = value.toCharArray();
      if (array.length == 1) {
         array[0] = (char) (array[0] ^ 15); //flip four value bits
      }
      return array;
   }
   /**
    * XORs each character in place with key combined with one of seven values chosen by position
    * modulo 7, then returns the interned string of the result.
    */
   private static String stringFromChars(int key,char[] charsBuffer) {
      for (int index = 0, length = charsBuffer.length; index < length; index++) {
         int value = 0;

         switch (index % 7) {
            case 0:
               value = 96;
               break;
            case 1:
               value = 86;
               break;
            case 2:
               value = 87;
               break;
            case 3:
               value = 112;
               break;
            case 4:
               value = 59;
               break;
            case 5:
               value = 44;
               break;
            default:
               value = 15;
               break;
         }

         charsBuffer[index] = (char) (charsBuffer[index] ^ (key ^ value));
      }

      return new String(charsBuffer).intern();
   }
}
