package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Random;

public class DataMatrixBarCode extends Dim2Barcode {
   private DataMatrixEncodingType encodingType = DataMatrixEncodingType.AUTO;
   private DataMatrixEncodingType currentEncoding;
   private boolean processTilde;
   private ByteBuffer codewordBuffer;
   private short[] interleaveBuffer;
   private static short[][] codewordCounts;
   private static short[][] symbolDimensions;
   private static byte[] regionCounts;
   private static byte[] interleaveCounts;
   private static String c40Chars;
   private static String textChars;
   private DataMatrixSymbolSize symbolSize;
   private DataMatrixFunctionCharacter functionCharacter;
   private int overflowIndex;
   private byte[] inputBytes;
   private int matrixWidth;
   private int matrixHeight;
   private int[] modules;
   private int symbolIndex;
   private int errorCodewords;
   private int dataCodewords;
   private int interleaveCount;
   private int regionCount;
   private int[] dataRegionSize;
   private byte[] encodedBytes;
   private ArrayList codewordBlocks;
   private int blockCount;
   private int[] headerWords;
   private boolean headerAdded;
   private boolean prepared;
   private boolean measuring;
   private static final String[] messages;

   public DataMatrixBarCode(String data, float x, float y) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;

      try {
         this.inputBytes = (messages[7].isEmpty() ? data.getBytes() : data.getBytes(messages[7]));
      } catch (UnsupportedEncodingException e) {
         throw new GeneratorException(messages[5] + e);
      }

      super.setXDimension(2.0F);
   }

   public DataMatrixBarCode(byte[] data, float x, float y) {
      this(data, x, y, DataMatrixSymbolSize.AUTO, DataMatrixEncodingType.AUTO, DataMatrixFunctionCharacter.NONE, 2.0F);
   }

   public DataMatrixBarCode(String data, float x, float y, DataMatrixSymbolSize symbolSize) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;

      try {
         this.inputBytes = (messages[1].isEmpty() ? data.getBytes() : data.getBytes(messages[1]));
      } catch (UnsupportedEncodingException e) {
         throw new GeneratorException(messages[4] + e);
      }

      this.symbolSize = symbolSize;
      super.setXDimension(2.0F);
   }

   public DataMatrixBarCode(byte[] data, float x, float y, DataMatrixSymbolSize symbolSize) {
      this(data, x, y, symbolSize, DataMatrixEncodingType.AUTO, DataMatrixFunctionCharacter.NONE, 2.0F);
   }

   public DataMatrixBarCode(String data, float x, float y, DataMatrixSymbolSize symbolSize, DataMatrixEncodingType encodingType) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;

      try {
         this.inputBytes = (messages[7].isEmpty() ? data.getBytes() : data.getBytes(messages[7]));
      } catch (UnsupportedEncodingException e) {
         throw new GeneratorException(messages[5] + e);
      }

      this.symbolSize = symbolSize;
      this.encodingType = encodingType;
      super.setXDimension(2.0F);
   }

   public DataMatrixBarCode(byte[] data, float x, float y, DataMatrixSymbolSize symbolSize, DataMatrixEncodingType encodingType) {
      this(data, x, y, symbolSize, encodingType, DataMatrixFunctionCharacter.NONE, 2.0F);
   }

   public DataMatrixBarCode(byte[] data, float x, float y, DataMatrixSymbolSize symbolSize, DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter) {
      this(data, x, y, symbolSize, encodingType, functionCharacter, 2.0F);
   }

   public DataMatrixBarCode(String data, float x, float y, DataMatrixSymbolSize symbolSize, DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;

      try {
         this.inputBytes = (messages[7].isEmpty() ? data.getBytes() : data.getBytes(messages[7]));
      } catch (UnsupportedEncodingException e) {
         throw new GeneratorException(messages[5] + e);
      }

      this.symbolSize = symbolSize;
      this.encodingType = encodingType;
      this.functionCharacter = functionCharacter;
      super.setXDimension(2.0F);
   }

   private DataMatrixBarCode(byte[] data, float x, float y, int overflowIndex, int blockCount, ArrayList codewordBlocks, int[] headerWords, DataMatrixSymbolSize symbolSize, float xDimension) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;
      this.encodedBytes = data;
      this.overflowIndex = overflowIndex;
      this.blockCount = blockCount;
      this.codewordBlocks = codewordBlocks;
      this.headerWords = headerWords;
      this.symbolSize = symbolSize;
      this.prepared = true;
      super.setXDimension(xDimension);
   }

   private DataMatrixBarCode(byte[] data, float x, float y, DataMatrixSymbolSize symbolSize, DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter, float xDimension) {
      super(x, y);
      this.currentEncoding = DataMatrixEncodingType.AUTOASCII;
      this.processTilde = false;
      this.codewordBuffer = new ByteBuffer();
      this.interleaveBuffer = new short[620];
      this.symbolSize = DataMatrixSymbolSize.AUTO;
      this.functionCharacter = DataMatrixFunctionCharacter.NONE;
      this.overflowIndex = 0;
      this.symbolIndex = 0;
      this.errorCodewords = 0;
      this.dataCodewords = 0;
      this.interleaveCount = 1;
      this.regionCount = 1;
      this.dataRegionSize = new int[2];
      this.blockCount = 0;
      this.headerAdded = false;
      this.prepared = false;
      this.measuring = false;
      this.inputBytes = data;
      this.encodingType = encodingType;
      this.symbolSize = symbolSize;
      this.functionCharacter = functionCharacter;
      super.setXDimension(xDimension);
   }

   @Override
   public void draw(PageWriter pageWriter) {
      this.codewordBuffer = new ByteBuffer();
      int state = BarCode.getLicenseState();
      pageWriter.setRelativeToState(super.getRelativeTo(), super.getIgnoreMargins());

      try {
         if (pageWriter.getDocument().getTag() != null) {
            super.writeTagged(pageWriter);
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      byte[] symbolData = new byte[2178];
      int length = 0;
      if (!this.prepared) {
         if (this.getFunctionCharacter() != DataMatrixFunctionCharacter.NONE) {
            this.appendFunctionCharacter();
         }

         this.headerAdded = false;
         this.encodeSegment(this.inputBytes, this.getEncodingType());
         this.encodedBytes = new byte[this.codewordBuffer.getCount()];
         System.arraycopy(this.codewordBuffer.getBuffer(), 0, this.encodedBytes, 0, this.codewordBuffer.getCount());
         this.codewordBuffer = new ByteBuffer();
      }

      sizing: {
         if (this.getSymbolSize() == DataMatrixSymbolSize.AUTO) {
            this.symbolIndex = this.findSymbolIndex(this.encodedBytes.length);
            this.interleaveCount = interleaveCounts[this.symbolIndex - 1];
            this.regionCount = regionCounts[this.symbolIndex - 1];
            this.errorCodewords = symbolDimensions[this.symbolIndex - 1][1];
            this.dataCodewords = symbolDimensions[this.symbolIndex - 1][0];
            this.dataRegionSize[0] = codewordCounts[this.symbolIndex - 1][0];
            this.dataRegionSize[1] = codewordCounts[this.symbolIndex - 1][1];
            if (state != 0) {
               break sizing;
            }
         }

         if (this.getSymbolSize().getValue() < this.findSymbolIndex(this.encodedBytes.length)) {
            throw new BarCodeException(messages[0]);
         }

         this.symbolIndex = this.getSymbolSize().getValue();
         this.interleaveCount = interleaveCounts[this.symbolIndex - 1];
         this.regionCount = regionCounts[this.symbolIndex - 1];
         this.errorCodewords = symbolDimensions[this.symbolIndex - 1][1];
         this.dataCodewords = symbolDimensions[this.symbolIndex - 1][0];
         this.dataRegionSize[0] = codewordCounts[this.symbolIndex - 1][0];
         this.dataRegionSize[1] = codewordCounts[this.symbolIndex - 1][1];
      }

      if (this.prepared && this.blockCount > 1) {
         symbolData[length] = (byte)this.headerWords[0];
         ++length;
         symbolData[length] = (byte)this.headerWords[1];
         ++length;
         symbolData[length] = (byte)this.headerWords[2];
         ++length;
         symbolData[length] = (byte)this.headerWords[3];
         ++length;
      }

      System.arraycopy(this.encodedBytes, 0, symbolData, length, this.encodedBytes.length);
      length += this.encodedBytes.length;
      // fill the unused data codewords with scrambled pad values
      if (this.dataCodewords - length > 0) {
         int paddingBytes = this.dataCodewords - length;
         symbolData[length] = -127;
         ++length;
         int i = 0;

         do {
            if (i >= paddingBytes - 1) {
               break;
            }

            int scrambleValue = 129 + (149 * (length + 1) % 253 + 1);
            padding: {
               if (scrambleValue <= 254) {
                  symbolData[length] = (byte)scrambleValue;
                  ++length;
                  if (state != 0) {
                     break padding;
                  }
               }

               symbolData[length] = (byte)(scrambleValue - 254);
               ++length;
            }

            ++i;
         } while (state != 0);
      }

      int offset = 0;
      short[] mainData = new short[this.errorCodewords + this.dataCodewords + 1];
      int k = 0;

      while (k < length) {
         mainData[k] = (short)toUnsigned(symbolData[k]);
         ++k;
         if (state == 0) {
            break;
         }
      }

      if (this.interleaveCount == 1) {
         short[] encodedMainData = this.reedSolomonEncode(mainData, this.dataCodewords, this.errorCodewords, 256, 301);
         int m = this.dataCodewords;

         do {
            if (m >= this.dataCodewords + this.errorCodewords) {
               break;
            }

            symbolData[length] = (byte)encodedMainData[m];
            ++length;
            ++m;
         } while (state != 0);
      } else if (this.interleaveCount != 10) {
         int[] interleavedErrorData = new int[this.errorCodewords];
         int o = 0;

         while (o < this.interleaveCount) {
            mainData = new short[this.dataCodewords / this.interleaveCount + this.errorCodewords / this.interleaveCount + 1];
            k = 0;
            int q = o;

            while (q < this.dataCodewords) {
               mainData[k++] = (short)toUnsigned(symbolData[q]);
               q += this.interleaveCount;
               if (state == 0) {
                  break;
               }
            }

            short[] codewords = this.reedSolomonEncode(mainData, this.dataCodewords / this.interleaveCount, this.errorCodewords / this.interleaveCount, 256, 301);
            System.arraycopy(codewords, this.dataCodewords / this.interleaveCount, this.interleaveBuffer, offset, this.errorCodewords / this.interleaveCount);
            offset += this.errorCodewords / this.interleaveCount;
            ++o;
            if (state == 0) {
               break;
            }
         }

         o = 0;

         while (o < this.errorCodewords / this.interleaveCount) {
            int p = o;

            while (p < this.errorCodewords) {
               symbolData[length] = (byte)this.interleaveBuffer[p];
               ++length;
               p += this.errorCodewords / this.interleaveCount;
               if (state == 0) {
                  break;
               }
            }

            ++o;
            if (state == 0) {
               break;
            }
         }
      } else if (this.interleaveCount == 10) {
         int[] interleavedErrorData = new int[this.errorCodewords];
         int o = 0;

         while (o < this.interleaveCount) {
            block: {
               // the first eight blocks carry one more data codeword
               if (o < 8) {
                  mainData = new short[this.dataCodewords / this.interleaveCount + this.errorCodewords / this.interleaveCount + 2];
                  k = 0;
                  int r = o;

                  while (r < this.dataCodewords) {
                     mainData[k++] = (short)toUnsigned(symbolData[r]);
                     r += this.interleaveCount;
                     if (state == 0) {
                        break;
                     }
                  }

                  short[] codewords = this.reedSolomonEncode(mainData, this.dataCodewords / this.interleaveCount + 1, this.errorCodewords / this.interleaveCount, 256, 301);
                  System.arraycopy(codewords, this.dataCodewords / this.interleaveCount + 1, this.interleaveBuffer, offset, this.errorCodewords / this.interleaveCount);
                  offset += this.errorCodewords / this.interleaveCount;
                  if (state != 0) {
                     break block;
                  }
               }

               mainData = new short[this.dataCodewords / this.interleaveCount + this.errorCodewords / this.interleaveCount + 1];
               k = 0;
               int s = o;

               while (s < this.dataCodewords) {
                  mainData[k++] = (short)toUnsigned(symbolData[s]);
                  s += this.interleaveCount;
                  if (state == 0) {
                     break;
                  }
               }

               short[] codewords = this.reedSolomonEncode(mainData, this.dataCodewords / this.interleaveCount, this.errorCodewords / this.interleaveCount, 256, 301);
               System.arraycopy(codewords, this.dataCodewords / this.interleaveCount, this.interleaveBuffer, offset, this.errorCodewords / this.interleaveCount);
               offset += this.errorCodewords / this.interleaveCount;
            }

            ++o;
            if (state == 0) {
               break;
            }
         }

         o = 0;

         while (o < this.errorCodewords / this.interleaveCount) {
            int p = o;

            while (p < this.errorCodewords) {
               symbolData[length] = (byte)this.interleaveBuffer[(p + 8 * this.errorCodewords / this.interleaveCount) % this.errorCodewords];
               ++length;
               p += this.errorCodewords / this.interleaveCount;
               if (state == 0) {
                  break;
               }
            }

            ++o;
            if (state == 0) {
               break;
            }
         }
      }

      try {
         this.drawSymbol(this.dataRegionSize[0], this.dataRegionSize[1], pageWriter, symbolData, this.regionCount);
         if (pageWriter.getDocument().getTag() != null) {
            Tag.closeTag(pageWriter);
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }
   }

   private void drawSymbol(int width, int height, PageWriter pageWriter, byte[] data, int regionCount) {
      this.matrixHeight = 0;
      this.matrixWidth = 0;
      int state = BarCode.getLicenseState();
      int x = 0;
      int rScount = 0;
      int totalWidth;
      int totalHeight;
      int rw;
      int rh;
      switch (regionCount) {
      case 1:
         totalWidth = width + 2;
         totalHeight = height + 2;
         rw = width;
         rh = height;
         if (state != 0) {
            break;
         }
      case 2:
         totalWidth = width + 2;
         totalHeight = height + 4;
         rw = width;
         rh = height / 2;
         rScount = 2;
         if (state != 0) {
            break;
         }
      case 4:
         totalWidth = width + 4;
         totalHeight = height + 4;
         rw = width / 2;
         rh = height / 2;
         rScount = 2;
         if (state != 0) {
            break;
         }
      case 16:
         totalWidth = width + 8;
         totalHeight = height + 8;
         rw = width / 4;
         rh = height / 4;
         rScount = 4;
         if (state != 0) {
            break;
         }
      default:
         totalWidth = width + 12;
         totalHeight = height + 12;
         rw = width / 6;
         rh = height / 6;
         rScount = 6;
      }

      BitSet bits = new BitSet(totalHeight * totalWidth);
      bits.set(0, bits.size() - 1, true);
      this.matrixWidth = width;
      this.matrixHeight = height;
      int row = 1;

      // alternating timing pattern along the first edge
      while (row <= totalHeight) {
         timing: {
            if (row % 2 != 0) {
               bits.set(x, false);
               ++x;
               if (state != 0) {
                  break timing;
               }
            }

            bits.set(x, true);
            ++x;
         }

         ++row;
         if (state == 0) {
            break;
         }
      }

      if (this.matrixWidth < 6 || (~this.matrixWidth & 1) == 0 || this.matrixHeight < 6 || (~this.matrixHeight & 1) == 0) {
         return;
      }

      this.modules = new int[this.matrixWidth * this.matrixHeight];
      this.placeModules();
      int regionRow = 1;
      int curRow = 0;

      while (curRow < this.matrixWidth) {
         int regionCol = 1;
         bits.set(x, false);
         ++x;
         int curCol = 0;

         while (curCol < this.matrixHeight) {
            int moduleValue = this.modules[curRow * this.matrixHeight + curCol];
            module: {
               if (moduleValue == 0) {
                  bits.set(x, true);
                  ++x;
                  if (state != 0) {
                     break module;
                  }
               }

               if (moduleValue == 1) {
                  bits.set(x, false);
                  ++x;
                  if (state != 0) {
                     break module;
                  }
               }

               // module value holds codeword number * 10 + bit number
               int idx = moduleValue / 10;
               int mask = (int)Math.pow(2.0, (double)(8 - moduleValue % 10 + 1)) / 2;
               if ((data[idx - 1] & mask) != 0) {
                  bits.set(x, false);
                  ++x;
                  if (state != 0) {
                     break module;
                  }
               }

               bits.set(x, true);
               ++x;
            }

            separator: {
               square: {
                  if (totalHeight != totalWidth) {
                     break square;
                  }

                  if (regionCol >= rScount || curCol != rh * regionCol - 1) {
                     break separator;
                  }

                  squareEdge: {
                     if ((curRow + 1) % 2 == 0) {
                        bits.set(x, true);
                        ++x;
                        if (state != 0) {
                           break squareEdge;
                        }
                     }

                     bits.set(x, false);
                     ++x;
                  }

                  bits.set(x, false);
                  ++x;
                  ++regionCol;
                  if (state != 0) {
                     break separator;
                  }
               }

               if (rScount <= 1 || curCol != rh - 1) {
                  break separator;
               }

               regionEdge: {
                  if ((curRow + 1) % 2 == 0) {
                     bits.set(x, true);
                     ++x;
                     if (state != 0) {
                        break regionEdge;
                     }
                  }

                  bits.set(x, false);
                  ++x;
               }

               bits.set(x, false);
               ++x;
            }

            ++curCol;
            if (state == 0) {
               break;
            }
         }

         rowEnd: {
            if ((curRow + 1) % 2 == 0) {
               bits.set(x, true);
               ++x;
               if (state != 0) {
                  break rowEnd;
               }
            }

            bits.set(x, false);
            ++x;
         }

         if (totalWidth == totalHeight && regionRow < rScount && curRow == rw * regionRow - 1) {
            int k = 1;

            while (k <= totalHeight) {
               bits.set(x, false);
               ++x;
               ++k;
               if (state == 0) {
                  break;
               }
            }

            int m = 1;

            while (m <= totalHeight) {
               stripe: {
                  if (m % 2 != 0) {
                     bits.set(x, false);
                     ++x;
                     if (state != 0) {
                        break stripe;
                     }
                  }

                  bits.set(x, true);
                  ++x;
               }

               ++m;
               if (state == 0) {
                  break;
               }
            }

            ++regionRow;
         }

         ++curRow;
         if (state == 0) {
            break;
         }
      }

      int last = 1;

      while (last <= totalHeight) {
         bits.set(x, false);
         ++x;
         ++last;
         if (state == 0) {
            break;
         }
      }

      byte[] data2 = BarCode.scaleBits(bits, this.getPixelsPerXDimension(), this.getPixelsPerXDimension(), totalHeight, totalWidth);
      if (this.getAngle() != 0.0F) {
         pageWriter.setDimensionsSimpleRotate(this.getX(), this.getY(), this.getAngle());
      }

      pageWriter.setFillColor(this.getColor());
      pageWriter.drawBitmap(this.getX(), this.getY() + (float)totalWidth * this.getXDimension(), (float)totalHeight * this.getXDimension(), (float)totalWidth * this.getXDimension(), totalHeight * this.getPixelsPerXDimension(), totalWidth * this.getPixelsPerXDimension(), data2);
      if (this.getAngle() != 0.0F) {
         pageWriter.resetDimensions();
      }
   }

   private byte[] packModules(BitSet bits, int rows, int cols, int width) {
      int x = 0;
      ByteBuffer buffer = new ByteBuffer();
      int state = BarCode.getLicenseState();
      int i = 0;

      while (i < rows) {
         int extra = width;

         while (extra >= 8) {
            int mask = 0;
            int j = 0;

            while (j < 8) {
               if (bits.get(x)) {
                  mask |= 1 << 7 - j;
               }

               ++x;
               ++j;
               if (state == 0) {
                  break;
               }
            }

            buffer.write((byte)mask);
            extra -= 8;
            if (state == 0) {
               break;
            }
         }

         if (extra != 0) {
            int mask = 0;
            int j = 0;

            while (j < 8) {
               bit: {
                  if (j < extra) {
                     if (bits.get(x)) {
                        mask |= (byte)(1 << 7 - j);
                     }

                     ++x;
                     if (state != 0) {
                        break bit;
                     }
                  }

                  mask |= 1 << 7 - j;
               }

               ++j;
               if (state == 0) {
                  break;
               }
            }

            buffer.write((byte)mask);
         }

         i += width - 1;
         ++i;
         if (state == 0) {
            break;
         }
      }

      return buffer.getBuffer();
   }

   private static int toUnsigned(byte signedByte) {
      int value = signedByte;
      if (value < 0) {
         value = 256 + value;
      }

      return value;
   }

   private void appendFunctionCharacter() {
      int mask = BarCode.getMaskValue();
      switch (this.functionCharacter.getValue()) {
      case 0:
         this.codewordBuffer.write((byte)-20);
         if (mask == 0) {
            return;
         }
      case 1:
         this.codewordBuffer.write((byte)-19);
         if (mask == 0) {
            return;
         }
      case 3:
         this.codewordBuffer.write((byte)-24);
         if (mask == 0) {
            return;
         }
      case 2:
         this.codewordBuffer.write((byte)-22);
      default:
         break;
      }
   }

   private void setModule(int row, int col, int codeword, int bit) {
      // wrap positions that fall outside the matrix
      if (row < 0) {
         row += this.matrixWidth;
         col += 4 - (this.matrixWidth + 4) % 8;
      }

      if (col < 0) {
         col += this.matrixHeight;
         row += 4 - (this.matrixHeight + 4) % 8;
      }

      this.modules[row * this.matrixHeight + col] = 10 * codeword + bit;
   }

   private void placeCornerBlock(int row, int col, int code) {
      this.setModule(row - 2, col - 2, code, 1);
      this.setModule(row - 2, col - 1, code, 2);
      this.setModule(row - 1, col - 2, code, 3);
      this.setModule(row - 1, col - 1, code, 4);
      this.setModule(row - 1, col, code, 5);
      this.setModule(row, col - 2, code, 6);
      this.setModule(row, col - 1, code, 7);
      this.setModule(row, col, code, 8);
   }

   private void placeCornerOne(int code) {
      this.setModule(this.matrixWidth - 1, 0, code, 1);
      this.setModule(this.matrixWidth - 1, 1, code, 2);
      this.setModule(this.matrixWidth - 1, 2, code, 3);
      this.setModule(0, this.matrixHeight - 2, code, 4);
      this.setModule(0, this.matrixHeight - 1, code, 5);
      this.setModule(1, this.matrixHeight - 1, code, 6);
      this.setModule(2, this.matrixHeight - 1, code, 7);
      this.setModule(3, this.matrixHeight - 1, code, 8);
   }

   private void placeCornerTwo(int code) {
      this.setModule(this.matrixWidth - 3, 0, code, 1);
      this.setModule(this.matrixWidth - 2, 0, code, 2);
      this.setModule(this.matrixWidth - 1, 0, code, 3);
      this.setModule(0, this.matrixHeight - 4, code, 4);
      this.setModule(0, this.matrixHeight - 3, code, 5);
      this.setModule(0, this.matrixHeight - 2, code, 6);
      this.setModule(0, this.matrixHeight - 1, code, 7);
      this.setModule(1, this.matrixHeight - 1, code, 8);
   }

   private void placeCornerThree(int code) {
      this.setModule(this.matrixWidth - 3, 0, code, 1);
      this.setModule(this.matrixWidth - 2, 0, code, 2);
      this.setModule(this.matrixWidth - 1, 0, code, 3);
      this.setModule(0, this.matrixHeight - 2, code, 4);
      this.setModule(0, this.matrixHeight - 1, code, 5);
      this.setModule(1, this.matrixHeight - 1, code, 6);
      this.setModule(2, this.matrixHeight - 1, code, 7);
      this.setModule(3, this.matrixHeight - 1, code, 8);
   }

   private void placeCornerFour(int code) {
      this.setModule(this.matrixWidth - 1, 0, code, 1);
      this.setModule(this.matrixWidth - 1, this.matrixHeight - 1, code, 2);
      this.setModule(0, this.matrixHeight - 3, code, 3);
      this.setModule(0, this.matrixHeight - 2, code, 4);
      this.setModule(0, this.matrixHeight - 1, code, 5);
      this.setModule(1, this.matrixHeight - 3, code, 6);
      this.setModule(1, this.matrixHeight - 2, code, 7);
      this.setModule(1, this.matrixHeight - 1, code, 8);
   }

   private void placeModules() {
      int state = BarCode.getLicenseState();
      int i = 0;

      while (i < this.matrixWidth) {
         int j = 0;

         while (j < this.matrixHeight) {
            this.modules[i * this.matrixHeight + j] = 0;
            ++j;
            if (state == 0) {
               break;
            }
         }

         ++i;
         if (state == 0) {
            break;
         }
      }

      int curBlock = 1;
      int row = 4;
      int col = 0;

      // walk the matrix diagonally, placing codewords and the special corner cases
      do {
         if (row == this.matrixWidth && col == 0) {
            this.placeCornerOne(curBlock++);
         }

         if (row == this.matrixWidth - 2 && col == 0 && this.matrixHeight % 4 != 0) {
            this.placeCornerTwo(curBlock++);
         }

         if (row == this.matrixWidth - 2 && col == 0 && this.matrixHeight % 8 == 4) {
            this.placeCornerThree(curBlock++);
         }

         if (row == this.matrixWidth + 4 && col == 2 && this.matrixHeight % 8 == 0) {
            this.placeCornerFour(curBlock++);
         }

         do {
            if (row < this.matrixWidth && col >= 0 && this.modules[row * this.matrixHeight + col] == 0) {
               this.placeCornerBlock(row, col, curBlock++);
            }

            row -= 2;
            col += 2;
         } while (row >= 0 && col < this.matrixHeight);

         ++row;
         col += 3;

         do {
            if (row >= 0 && col < this.matrixHeight && this.modules[row * this.matrixHeight + col] == 0) {
               this.placeCornerBlock(row, col, curBlock++);
            }

            row += 2;
            col -= 2;
         } while (row < this.matrixWidth && col >= 0);

         row += 3;
         ++col;
      } while (row < this.matrixWidth || col < this.matrixHeight);

      if (this.modules[this.matrixWidth * this.matrixHeight - 1] == 0) {
         this.modules[this.matrixWidth * this.matrixHeight - this.matrixHeight - 2] = 1;
         this.modules[this.matrixWidth * this.matrixHeight - 1] = 1;
      }
   }

   private void encodeAsciiBytes(byte[] data) {
      try {
         if (this.getCurrentEncoding() != DataMatrixEncodingType.AUTOASCII) {
            this.unlatchEncoding(this.getCurrentEncoding());
            this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      AsciiEncoder encoder = new AsciiEncoder(this.dataCodewords, this.prepared, this.headerAdded, this.measuring);
      encoder.setSegments(this.codewordBlocks);
      encoder.setSegmentCount(this.blockCount);
      this.codewordBuffer = encoder.encode(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = encoder.getSegments();
      this.blockCount = encoder.getSegmentCount();
      this.setCurrentEncoding(encoder.getEncodingType());
   }

   private void encodeDoubleDigit(byte[] data) {
      try {
         if (this.getCurrentEncoding() != DataMatrixEncodingType.AUTOASCII) {
            this.unlatchEncoding(this.getCurrentEncoding());
            this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      DataMatrixAsciiEncoder encoder = new DataMatrixAsciiEncoder(this.dataCodewords, this.prepared, this.headerAdded, this.measuring);
      encoder.setSegments(this.codewordBlocks);
      encoder.setSegmentCount(this.blockCount);
      this.codewordBuffer = encoder.encode(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = encoder.getSegments();
      this.blockCount = encoder.getSegmentCount();
      this.setCurrentEncoding(encoder.getEncodingType());
   }

   private void encodeC40(byte[] data) {
      C40Encoder ce = new C40Encoder(this.dataCodewords, this.prepared, this.headerAdded, this.getCurrentEncoding(), this.measuring);
      ce.setSegments(this.codewordBlocks);
      ce.setSegmentCount(this.blockCount);
      this.codewordBuffer = ce.encode(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = ce.getSegments();
      this.blockCount = ce.getSegmentCount();
      this.setCurrentEncoding(ce.getEncodingType());
   }

   private void encodeText(byte[] data) {
      DataMatrixTextEncoder ce = new DataMatrixTextEncoder(this.dataCodewords, this.prepared, this.headerAdded, this.getCurrentEncoding(), this.measuring);
      ce.setSegments(this.codewordBlocks);
      ce.setSegmentCount(this.blockCount);
      this.codewordBuffer = ce.encode(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = ce.getSegments();
      this.blockCount = ce.getSegmentCount();
      this.setCurrentEncoding(ce.getEncodingType());
   }

   private void encodeBase256(byte[] data, boolean isBarcode, boolean isTwoDigit) {
      DataMatrixBarcodeEncoder ce = new DataMatrixBarcodeEncoder(this.dataCodewords, this.prepared, this.headerAdded, this.getCurrentEncoding(), this.measuring);
      ce.setSegments(this.codewordBlocks);
      ce.setSegmentCount(this.blockCount);
      this.codewordBuffer = ce.encode(data, isBarcode, isTwoDigit, this.getProcessTilde(), this.codewordBuffer, this.getFunctionCharacter());
      this.codewordBlocks = ce.getSegments();
      this.blockCount = ce.getSegmentCount();
      this.setCurrentEncoding(ce.getEncodingType());
   }

   private void encodeEdifact(byte[] data) {
      EdifactEncoder ce = new EdifactEncoder(this.dataCodewords, this.prepared, this.headerAdded, this.getCurrentEncoding(), this.measuring);
      ce.setSegments(this.codewordBlocks);
      ce.setSegmentCount(this.blockCount);
      this.codewordBuffer = ce.encode(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = ce.getSegments();
      this.blockCount = ce.getSegmentCount();
      this.setCurrentEncoding(ce.getEncodingType());
   }

   private void encodeAnsiX12(byte[] data) {
      AnsiX12Encoder ce = new AnsiX12Encoder(this.dataCodewords, this.prepared, this.headerAdded, this.getCurrentEncoding(), this.measuring);
      ce.setSegments(this.codewordBlocks);
      ce.setSegmentCount(this.blockCount);
      this.codewordBuffer = ce.encodeData(data, this.getProcessTilde(), this.codewordBuffer);
      this.codewordBlocks = ce.getSegments();
      this.blockCount = ce.getSegmentCount();
      this.setCurrentEncoding(ce.getEncodingType());
   }

   private void unlatchEncoding(DataMatrixEncodingType ct) {
      int mask = BarCode.getMaskValue();
      switch (ct.getValue()) {
      case 1:
      case 2:
      case 4:
      case 9:
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         if (mask == 0) {
            return;
         }
      case 8:
         this.codewordBuffer.write((byte)124);
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         if (mask == 0) {
            return;
         }
      case 5:
      case 6:
      case 7:
         this.codewordBuffer.write((byte)-2);
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
      default:
         break;
      }
   }

   private void latchEncoding(DataMatrixEncodingType ct) {
      int mask = BarCode.getMaskValue();
      switch (ct.getValue()) {
      case 9:
         this.codewordBuffer.write((byte)-25);
         this.setCurrentEncoding(DataMatrixEncodingType.BASE256);
         if (mask == 0) {
            return;
         }
      case 5:
         this.codewordBuffer.write((byte)-26);
         this.setCurrentEncoding(DataMatrixEncodingType.C40);
         if (mask == 0) {
            return;
         }
      case 6:
         this.codewordBuffer.write((byte)-17);
         this.setCurrentEncoding(DataMatrixEncodingType.TEXT);
         if (mask == 0) {
            return;
         }
      case 8:
         this.codewordBuffer.write((byte)-16);
         this.setCurrentEncoding(DataMatrixEncodingType.EDIFACT);
         if (mask == 0) {
            return;
         }
      case 7:
         this.codewordBuffer.write((byte)-18);
         this.setCurrentEncoding(DataMatrixEncodingType.ANSIX12);
         if (mask == 0) {
            return;
         }
      case 1:
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
      default:
         break;
      }
   }

   private void encodeSegment(byte[] data, DataMatrixEncodingType segType) {
      int state = BarCode.getLicenseState();
      switch (segType.getValue()) {
      case 0:
         this.encodeAsciiDigits(data);
         if (state != 0) {
            return;
         }
      case 1:
      case 2:
      case 3:
         this.encodeAsciiBytes(data);
         if (state != 0) {
            return;
         }
      case 4:
         this.encodeDoubleDigit(data);
         if (state != 0) {
            return;
         }
      case 9:
         this.encodeBase256(data, true, false);
         if (state != 0) {
            return;
         }
      case 8:
         this.encodeEdifact(data);
         if (state != 0) {
            return;
         }
      case 5:
         this.encodeC40(data);
         if (state != 0) {
            return;
         }
      case 6:
         this.encodeText(data);
         if (state != 0) {
            return;
         }
      case 7:
         this.encodeAnsiX12(data);
      default:
         break;
      }
   }

   private void encodeAsciiDigits(byte[] data) {
      int state = BarCode.getLicenseState();
      encoding: {
         if (data.length < 4) {
            this.encodeSegment(data, DataMatrixEncodingType.AUTOASCII);
            if (state != 0) {
               break encoding;
            }
         }

         int place = 0;
         int index = 0;
         // a leading digit pair is packed into a single codeword
         if (data[0] > 47 && data[0] < 58 && data[1] > 47 && data[1] < 58) {
            int tmp = (data[0] - 48) * 10 + (data[1] - 48);
            this.codewordBuffer.write((byte)(tmp + 130));
            place = 2;
            index = 2;
         }

         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         int datalength = data.length - place;
         if (datalength < 4) {
            byte[] ddata = new byte[datalength];
            int d = 0;

            while (d < datalength) {
               ddata[d] = data[d + place];
               ++d;
               if (state == 0) {
                  break;
               }
            }

            this.encodeSegment(ddata, DataMatrixEncodingType.AUTOASCII);
            if (state != 0) {
               break encoding;
            }
         }

         int remainder = datalength % 4;
         if (remainder != 0) {
            datalength -= remainder;
         }

         while (place < datalength) {
            int rem = -1;
            chunk: {
               plain: {
                  tilde: {
                     firstTilde: {
                        if (!this.getProcessTilde()) {
                           break plain;
                        }

                        if (data[place] != 126) {
                           break firstTilde;
                        }

                        rem = 0;
                        if (state != 0) {
                           break tilde;
                        }
                     }

                     secondTilde: {
                        if (data[place + 1] != 126) {
                           break secondTilde;
                        }

                        rem = 1;
                        if (state != 0) {
                           break tilde;
                        }
                     }

                     thirdTilde: {
                        if (data[place + 2] != 126) {
                           break thirdTilde;
                        }

                        rem = 2;
                        if (state != 0) {
                           break tilde;
                        }
                     }

                     if (data[place + 3] == 126) {
                        rem = 3;
                     }
                  }

                  if (rem < 0 || place + rem + 1 >= data.length) {
                     break plain;
                  }

                  if (rem <= 2 && data[place + rem + 1] == 49) {
                     byte[] mtest = new byte[4];
                     int m = 0;

                     while (m < 4) {
                        mtest[m] = data[place + m];
                        ++m;
                        if (state == 0) {
                           break;
                        }
                     }

                     this.encodeSegment(mtest, DataMatrixEncodingType.AUTOASCII);
                     place += 3;
                     if (state != 0) {
                        break chunk;
                     }
                  }

                  if (rem >= 3 && data[place + rem + 1] == 49) {
                     byte[] mtest = new byte[5];
                     int m = 0;

                     while (m < 5) {
                        mtest[m] = data[place + m];
                        ++m;
                        if (state == 0) {
                           break;
                        }
                     }

                     this.encodeSegment(mtest, DataMatrixEncodingType.AUTOASCII);
                     int next = place + 5;
                     int restLength = data.length - next;
                     byte[] mtest2 = new byte[restLength];
                     System.arraycopy(data, next, mtest2, 0, restLength);
                     this.encodeAsciiDigits(mtest2);
                     return;
                  }

                  if (rem > 3 || data[place + rem + 1] != 50) {
                     break plain;
                  }

                  if (place + rem + 8 > data.length) {
                     break plain;
                  }

                  byte[] mtest = new byte[rem + 8];
                  int m = 0;

                  while (m < mtest.length) {
                     mtest[m] = data[place + m];
                     ++m;
                     if (state == 0) {
                        break;
                     }
                  }

                  this.encodeSegment(mtest, DataMatrixEncodingType.AUTOASCII);
                  int next = place + rem + 8;
                  int restLength = data.length - next;
                  if (restLength > 0) {
                     byte[] mtest2 = new byte[restLength];
                     System.arraycopy(data, next, mtest2, 0, restLength);
                     this.encodeAsciiDigits(mtest2);
                     if (state != 0) {
                        return;
                     }
                  }

                  if (restLength != 0 || this.headerAdded) {
                     return;
                  }

                  byte[] codewords = new byte[this.codewordBuffer.getCount()];
                  System.arraycopy(this.codewordBuffer.getBuffer(), 0, codewords, 0, this.codewordBuffer.getCount());
                  if (this.codewordBlocks == null) {
                     this.codewordBlocks = new ArrayList();
                  }

                  this.codewordBlocks.add(codewords);
                  ++this.blockCount;
                  return;
               }

               byte[] mtest = new byte[4];
               int m = 0;

               while (m < 4) {
                  mtest[m] = data[place + m];
                  ++m;
                  if (state == 0) {
                     break;
                  }
               }

               DataMatrixEncodingType ct = this.selectEncodingMode(mtest);
               this.encodeSegment(mtest, ct);
               place += 3;
            }

            ++place;
            if (state == 0) {
               break;
            }
         }

         if (remainder >= 1) {
            byte[] mtest = new byte[remainder];
            int m = 0;

            while (m < remainder) {
               mtest[m] = data[datalength + m + index];
               ++m;
               if (state == 0) {
                  break;
               }
            }

            this.encodeSegment(mtest, DataMatrixEncodingType.AUTOASCII);
         }
      }

      if (!this.headerAdded) {
         byte[] codewords = new byte[this.codewordBuffer.getCount()];
         System.arraycopy(this.codewordBuffer.getBuffer(), 0, codewords, 0, this.codewordBuffer.getCount());
         if (this.codewordBlocks == null) {
            this.codewordBlocks = new ArrayList();
         }

         this.codewordBlocks.add(codewords);
         ++this.blockCount;
      }
   }

   private int computeCodeword(int overflowNumber, int totalOverflows) {
      int codeword = (overflowNumber - 1) << 4;
      codeword |= 17 - totalOverflows;
      return codeword;
   }

   private void prepareOverflowHeader() {
      int mask = BarCode.getMaskValue();
      sizing: {
         if (this.getSymbolSize() != DataMatrixSymbolSize.AUTO) {
            this.symbolIndex = this.getSymbolSize().getValue();
            this.interleaveCount = interleaveCounts[this.symbolIndex - 1];
            this.regionCount = regionCounts[this.symbolIndex - 1];
            this.errorCodewords = symbolDimensions[this.symbolIndex - 1][1];
            this.dataCodewords = symbolDimensions[this.symbolIndex - 1][0];
            this.dataRegionSize[0] = codewordCounts[this.symbolIndex - 1][0];
            this.dataRegionSize[1] = codewordCounts[this.symbolIndex - 1][1];
            if (mask == 0) {
               break sizing;
            }
         }

         this.symbolIndex = 24;
         this.interleaveCount = interleaveCounts[this.symbolIndex - 1];
         this.regionCount = regionCounts[this.symbolIndex - 1];
         this.errorCodewords = symbolDimensions[this.symbolIndex - 1][1];
         this.dataCodewords = symbolDimensions[this.symbolIndex - 1][0];
         this.dataRegionSize[0] = codewordCounts[this.symbolIndex - 1][0];
         this.dataRegionSize[1] = codewordCounts[this.symbolIndex - 1][1];
      }

      try {
         if (this.getEncodingType() != DataMatrixEncodingType.AUTO) {
            ++this.blockCount;
            this.headerAdded = true;
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      this.headerWords[0] = 233;
      Random random = new Random();
      this.headerWords[2] = random.nextInt(254);
      this.headerWords[3] = random.nextInt(254);
      this.prepared = true;
   }

   private DataMatrixEncodingType selectEncodingMode(byte[] data) {
      float cost = 0.0F;
      float costa = 0.0F;
      int mask = BarCode.getMaskValue();
      float textCost = 0.0F;
      float x12Cost = 0.0F;
      float edifactCost = 0.0F;
      float base256Cost = 0.0F;
      switch (this.currentEncoding.getValue()) {
      case 1:
         cost = 0.0F;
         costa = 1.0F;
         textCost = 1.0F;
         x12Cost = 1.0F;
         edifactCost = 1.0F;
         base256Cost = 2.25F;
         if (mask == 0) {
            break;
         }
      case 5:
         cost = 1.0F;
         costa = 0.0F;
         textCost = 1.0F;
         x12Cost = 1.0F;
         edifactCost = 1.0F;
         base256Cost = 2.25F;
         if (mask == 0) {
            break;
         }
      case 6:
         cost = 1.0F;
         costa = 1.0F;
         textCost = 0.0F;
         x12Cost = 1.0F;
         edifactCost = 1.0F;
         base256Cost = 2.25F;
         if (mask == 0) {
            break;
         }
      case 8:
         cost = 1.0F;
         costa = 1.0F;
         textCost = 1.0F;
         x12Cost = 1.0F;
         edifactCost = 0.0F;
         base256Cost = 2.25F;
         if (mask == 0) {
            break;
         }
      case 7:
         cost = 1.0F;
         costa = 1.0F;
         textCost = 1.0F;
         x12Cost = 0.0F;
         edifactCost = 1.0F;
         base256Cost = 2.25F;
         if (mask == 0) {
            break;
         }
      case 9:
         cost = 1.0F;
         costa = 1.0F;
         textCost = 1.0F;
         x12Cost = 1.0F;
         edifactCost = 1.0F;
         base256Cost = 0.0F;
      default:
         break;
      }

      int i = 0;

      while (i < data.length) {
         base256Cost += 1.0F;
         ascii: {
            if (data[i] >= 48 && data[i] <= 57) {
               cost = (float)((double)cost + 0.5D);
               if (mask == 0) {
                  break ascii;
               }
            }

            if (data[i] > 127) {
               cost = (float)Math.round(cost) + 2.0F;
               if (mask == 0) {
                  break ascii;
               }
            }

            cost = (float)Math.round(cost) + 1.0F;
         }

         c40: {
            if (c40Chars.indexOf((char)data[i]) >= 0) {
               costa += 0.6666667F;
               if (mask == 0) {
                  break c40;
               }
            }

            if (data[i] > 127) {
               costa = (float)((double)costa + 2.6666666666666665D);
               if (mask == 0) {
                  break c40;
               }
            }

            costa = (float)((double)costa + 1.3333333333333333D);
         }

         text: {
            if (textChars.indexOf((char)data[i]) >= 0) {
               textCost = (float)((double)textCost + 0.6666666666666666D);
               if (mask == 0) {
                  break text;
               }
            }

            if (data[i] > 127) {
               textCost = (float)((double)textCost + 2.6666666666666665D);
               if (mask == 0) {
                  break text;
               }
            }

            textCost = (float)((double)textCost + 1.3333333333333333D);
         }

         x12: {
            if (data[i] >= 65 && data[i] <= 90 || data[i] >= 48 && data[i] <= 57 || data[i] == 32 || data[i] == 13 || data[i] == 42 || data[i] == 62) {
               x12Cost = (float)((double)x12Cost + 0.6666666666666666D);
               if (mask == 0) {
                  break x12;
               }
            }

            if (data[i] > 127) {
               x12Cost = (float)((double)x12Cost + 4.333333333333333D);
               if (mask == 0) {
                  break x12;
               }
            }

            x12Cost = (float)((double)x12Cost + 3.3333333333333335D);
         }

         edifact: {
            if (data[i] >= 32 && data[i] <= 94) {
               edifactCost = (float)((double)edifactCost + 0.75D);
               if (mask == 0) {
                  break edifact;
               }
            }

            if (data[i] > 127) {
               edifactCost = (float)((double)edifactCost + 4.25D);
               if (mask == 0) {
                  break edifact;
               }
            }

            edifactCost = (float)((double)edifactCost + 3.25D);
         }

         ++i;
         if (mask != 0) {
            break;
         }
      }

      float asciiTotal = cost + 1.0F;
      if (asciiTotal <= base256Cost && asciiTotal <= costa && asciiTotal <= textCost && asciiTotal <= edifactCost && asciiTotal < x12Cost) {
         return DataMatrixEncodingType.AUTOASCII;
      }

      float base256Total = base256Cost + 1.0F;
      if (base256Total <= asciiTotal && base256Total < costa && base256Total < textCost && base256Total < edifactCost && base256Total < x12Cost) {
         return DataMatrixEncodingType.BASE256;
      }

      float edifactTotal = edifactCost + 1.0F;
      if (edifactTotal < asciiTotal && edifactTotal < costa && edifactTotal < textCost && edifactTotal < base256Total && edifactTotal < x12Cost) {
         return DataMatrixEncodingType.EDIFACT;
      }

      float textTotal = textCost + 1.0F;
      if (textTotal < asciiTotal && textTotal < costa && textTotal < base256Total && textTotal < edifactTotal && textTotal < x12Cost) {
         return DataMatrixEncodingType.TEXT;
      }

      float x12Total = x12Cost + 1.0F;
      if (x12Total < asciiTotal && x12Total < costa && x12Total < textTotal && x12Total < edifactTotal && x12Total < base256Total) {
         return DataMatrixEncodingType.ANSIX12;
      }

      float c40Total = costa + 1.0F;
      if (c40Total < asciiTotal && c40Total < base256Total && c40Total < edifactTotal && c40Total < textTotal && c40Total <= x12Total) {
         return DataMatrixEncodingType.C40;
      }

      return DataMatrixEncodingType.AUTOASCII;
   }

   private int multiplyGaloisField(int e1, int e2, int[] forMatrix, int[] revMatrix, int modulus) {
      try {
         if (e1 == 0 || e2 == 0) {
            return 0;
         }
      } catch (GeneratorException e) {
         throw wrapException(e);
      }

      return revMatrix[(forMatrix[e1] + forMatrix[e2]) % (modulus - 1)];
   }

   private short[] reedSolomonEncode(short[] data, int dataSize, int errorSize, int modulus, int polynomial) {
      int[] forMatrix = new int[modulus];
      int state = BarCode.getLicenseState();
      int[] revMatrix = new int[modulus];
      forMatrix[0] = 1 - modulus;
      revMatrix[0] = 1;
      int i = 1;

      while (i < modulus) {
         revMatrix[i] = revMatrix[i - 1] * 2;
         if (revMatrix[i] >= modulus) {
            revMatrix[i] ^= polynomial;
         }

         forMatrix[revMatrix[i]] = i;
         ++i;
         if (state == 0) {
            break;
         }
      }

      int[] coefs = new int[errorSize + 1];
      i = 1;

      while (i <= errorSize) {
         coefs[i] = 0;
         ++i;
         if (state == 0) {
            break;
         }
      }

      coefs[0] = 1;
      i = 1;

      while (i <= errorSize) {
         coefs[i] = coefs[i - 1];
         int j = i - 1;

         while (j >= 1) {
            coefs[j] = coefs[j - 1] ^ this.multiplyGaloisField(coefs[j], revMatrix[i], forMatrix, revMatrix, modulus);
            --j;
            if (state == 0) {
               break;
            }
         }

         coefs[0] = this.multiplyGaloisField(coefs[0], revMatrix[i], forMatrix, revMatrix, modulus);
         ++i;
         if (state == 0) {
            break;
         }
      }

      i = dataSize;

      while (i < dataSize + errorSize) {
         data[i] = 0;
         ++i;
         if (state == 0) {
            break;
         }
      }

      i = 0;

      while (i < dataSize) {
         int offset = data[dataSize] ^ data[i];
         int j = 0;

         while (j < errorSize) {
            data[dataSize + j] = (short)(data[dataSize + j + 1] ^ this.multiplyGaloisField(offset, coefs[errorSize - j - 1], forMatrix, revMatrix, modulus));
            ++j;
            if (state == 0) {
               break;
            }
         }

         ++i;
         if (state == 0) {
            break;
         }
      }

      return data;
   }

   private int findSymbolIndex(int dataLength) {
      int mask = BarCode.getMaskValue();
      int i = 0;

      do {
         if (i >= dataLength || dataLength <= symbolDimensions[i][0]) {
            break;
         }

         ++i;
      } while (mask == 0);

      return i + 1;
   }

   @Override
   public float getSymbolWidth() {
      this.measuring = true;
      int state = BarCode.getLicenseState();
      byte regCount;
      short errorCount;
      measure: {
         if (this.getSymbolSize() != DataMatrixSymbolSize.AUTO) {
            int sizeValue = this.getSymbolSize().getValue();
            regCount = regionCounts[sizeValue - 1];
            errorCount = codewordCounts[sizeValue - 1][1];
            if (state != 0) {
               break measure;
            }
         }

         int sizeIndex = 24;

         try {
            this.errorCodewords = symbolDimensions[sizeIndex - 1][1];
            this.dataCodewords = symbolDimensions[sizeIndex - 1][0];
            if (this.getFunctionCharacter() != DataMatrixFunctionCharacter.NONE) {
               this.appendFunctionCharacter();
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         this.prepared = false;
         this.encodeSegment(this.inputBytes, this.getEncodingType());
         sizeIndex = this.findSymbolIndex(this.codewordBuffer.getCount());
         regCount = regionCounts[sizeIndex - 1];
         errorCount = codewordCounts[sizeIndex - 1][1];
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
      }

      int width;
      switch (regCount) {
      case 1:
         width = errorCount + 2;
         if (state != 0) {
            break;
         }
      case 2:
         width = errorCount + 4;
         if (state != 0) {
            break;
         }
      case 4:
         width = errorCount + 4;
         if (state != 0) {
            break;
         }
      case 16:
         width = errorCount + 8;
         if (state != 0) {
            break;
         }
      default:
         width = errorCount + 12;
      }

      this.codewordBuffer = new ByteBuffer();
      return (float)width * this.getXDimension();
   }

   @Override
   public float getSymbolHeight() {
      this.measuring = true;
      int state = BarCode.getLicenseState();
      byte regCount;
      short errorCount;
      measure: {
         if (this.getSymbolSize() != DataMatrixSymbolSize.AUTO) {
            int sizeValue = this.getSymbolSize().getValue();
            regCount = regionCounts[sizeValue - 1];
            errorCount = codewordCounts[sizeValue - 1][0];
            if (state != 0) {
               break measure;
            }
         }

         int sizeIndex = 24;

         try {
            this.errorCodewords = symbolDimensions[sizeIndex - 1][1];
            this.dataCodewords = symbolDimensions[sizeIndex - 1][0];
            if (this.getFunctionCharacter() != DataMatrixFunctionCharacter.NONE) {
               this.appendFunctionCharacter();
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         this.prepared = false;
         this.encodeSegment(this.inputBytes, this.getEncodingType());
         sizeIndex = this.findSymbolIndex(this.codewordBuffer.getCount());
         regCount = regionCounts[sizeIndex - 1];
         errorCount = codewordCounts[sizeIndex - 1][0];
         this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
      }

      int height;
      switch (regCount) {
      case 1:
         height = errorCount + 2;
         if (state != 0) {
            break;
         }
      case 2:
         height = errorCount + 2;
         if (state != 0) {
            break;
         }
      case 4:
         height = errorCount + 4;
         if (state != 0) {
            break;
         }
      case 16:
         height = errorCount + 8;
         if (state != 0) {
            break;
         }
      default:
         height = errorCount + 12;
      }

      this.codewordBuffer = new ByteBuffer();
      return (float)height * this.getXDimension();
   }

   public DataMatrixBarCode getOverFlowDataMatrixBarcode(float x, float y) {
      if (this.getOverflowIndex() == 0) {
         this.headerWords = new int[4];
         this.prepareOverflowHeader();
         this.measuring = false;
         if (this.getFunctionCharacter() != DataMatrixFunctionCharacter.NONE) {
            this.appendFunctionCharacter();
         }

         this.encodeSegment(this.inputBytes, this.getEncodingType());
         if (this.blockCount > 16) {
            throw new BarCodeException(messages[2]);
         }

         this.encodedBytes = (byte[])this.codewordBlocks.get(this.getOverflowIndex());
         this.prepared = true;
         if (this.blockCount >= 2) {
            if (this.getFunctionCharacter() == DataMatrixFunctionCharacter.MACRO05 || this.getFunctionCharacter() == DataMatrixFunctionCharacter.MACRO06 || this.getFunctionCharacter() == DataMatrixFunctionCharacter.READERPROGRAMMING) {
               throw new BarCodeException(messages[6] + this.getFunctionCharacter().getName());
            }

            this.headerWords[0] = 233;
            this.headerWords[1] = this.computeCodeword(this.overflowIndex + 1, this.blockCount);
         } else if (this.blockCount == 1 && this.getEncodingType() == DataMatrixEncodingType.BASE256) {
            this.prepared = false;
            this.codewordBlocks = new ArrayList();
            this.setCurrentEncoding(DataMatrixEncodingType.AUTOASCII);
         }

         ++this.overflowIndex;
      }

      if (this.blockCount < 2 || this.getOverflowIndex() > this.blockCount) {
         return null;
      }

      this.encodedBytes = (byte[])this.codewordBlocks.get(this.getOverflowIndex() - 1);
      if (this.blockCount < 2 || this.getOverflowIndex() >= this.blockCount) {
         return null;
      }

      int[] headerData = new int[4];
      headerData[0] = 233;
      headerData[1] = this.computeCodeword(this.overflowIndex + 1, this.blockCount);
      headerData[2] = this.headerWords[2];
      headerData[3] = this.headerWords[3];
      DataMatrixBarCode code = new DataMatrixBarCode((byte[])this.codewordBlocks.get(this.getOverflowIndex()), x, y, this.overflowIndex + 1, this.blockCount, this.codewordBlocks, headerData, this.getSymbolSize(), this.getXDimension());
      code.setTag(this.getTag());
      code.setTagOrder(this.getTagOrder());
      return code;
   }

   public DataMatrixBarCode getOverFlowDataMatrixBarcode() {
      return this.getOverFlowDataMatrixBarcode(this.getX(), this.getY());
   }

   public boolean getProcessTilde() {
      return this.processTilde;
   }

   public void setProcessTilde(boolean processTilde) {
      this.processTilde = processTilde;
   }

   public DataMatrixEncodingType getCurrentEncoding() {
      return this.currentEncoding;
   }

   public void setCurrentEncoding(DataMatrixEncodingType currentEncoding) {
      this.currentEncoding = currentEncoding;
   }

   public int getOverflowIndex() {
      return this.overflowIndex;
   }

   public void setOverflowIndex(int overflowIndex) {
      this.overflowIndex = overflowIndex;
   }

   public DataMatrixEncodingType getEncodingType() {
      return this.encodingType;
   }

   public void setEncodingType(DataMatrixEncodingType encodingType) {
      this.encodingType = encodingType;
   }

   public DataMatrixSymbolSize getSymbolSize() {
      return this.symbolSize;
   }

   public void setSymbolSize(DataMatrixSymbolSize symbolSize) {
      this.symbolSize = symbolSize;
   }

   private void setSymbolSizeByIndex(int index) {
      int mask = BarCode.getMaskValue();
      switch (index) {
      case 0:
         this.symbolSize = DataMatrixSymbolSize.AUTO;
         if (mask == 0) {
            return;
         }
      case 21:
         this.symbolSize = DataMatrixSymbolSize.R104xC104;
         if (mask == 0) {
            return;
         }
      case 1:
         this.symbolSize = DataMatrixSymbolSize.R10xC10;
         if (mask == 0) {
            return;
         }
      case 22:
         this.symbolSize = DataMatrixSymbolSize.R120xC120;
         if (mask == 0) {
            return;
         }
      case 2:
         this.symbolSize = DataMatrixSymbolSize.R12xC12;
         if (mask == 0) {
            return;
         }
      case 27:
         this.symbolSize = DataMatrixSymbolSize.R12xC26;
         if (mask == 0) {
            return;
         }
      case 28:
         this.symbolSize = DataMatrixSymbolSize.R12xC36;
         if (mask == 0) {
            return;
         }
      case 23:
         this.symbolSize = DataMatrixSymbolSize.R132xC132;
         if (mask == 0) {
            return;
         }
      case 24:
         this.symbolSize = DataMatrixSymbolSize.R144xC144;
         if (mask == 0) {
            return;
         }
      case 3:
         this.symbolSize = DataMatrixSymbolSize.R14xC14;
         if (mask == 0) {
            return;
         }
      case 4:
         this.symbolSize = DataMatrixSymbolSize.R16xC16;
         if (mask == 0) {
            return;
         }
      case 29:
         this.symbolSize = DataMatrixSymbolSize.R16xC36;
         if (mask == 0) {
            return;
         }
      case 30:
         this.symbolSize = DataMatrixSymbolSize.R16xC48;
         if (mask == 0) {
            return;
         }
      case 5:
         this.symbolSize = DataMatrixSymbolSize.R18xC18;
         if (mask == 0) {
            return;
         }
      case 6:
         this.symbolSize = DataMatrixSymbolSize.R20xC20;
         if (mask == 0) {
            return;
         }
      case 7:
         this.symbolSize = DataMatrixSymbolSize.R22xC22;
         if (mask == 0) {
            return;
         }
      case 8:
         this.symbolSize = DataMatrixSymbolSize.R24xC24;
         if (mask == 0) {
            return;
         }
      case 9:
         this.symbolSize = DataMatrixSymbolSize.R26xC26;
         if (mask == 0) {
            return;
         }
      case 10:
         this.symbolSize = DataMatrixSymbolSize.R32xC32;
         if (mask == 0) {
            return;
         }
      case 11:
         this.symbolSize = DataMatrixSymbolSize.R36xC36;
         if (mask == 0) {
            return;
         }
      case 12:
         this.symbolSize = DataMatrixSymbolSize.R40xC40;
         if (mask == 0) {
            return;
         }
      case 13:
         this.symbolSize = DataMatrixSymbolSize.R44xC44;
         if (mask == 0) {
            return;
         }
      case 14:
         this.symbolSize = DataMatrixSymbolSize.R48xC48;
         if (mask == 0) {
            return;
         }
      case 15:
         this.symbolSize = DataMatrixSymbolSize.R52xC52;
         if (mask == 0) {
            return;
         }
      case 16:
         this.symbolSize = DataMatrixSymbolSize.R64xC64;
         if (mask == 0) {
            return;
         }
      case 17:
         this.symbolSize = DataMatrixSymbolSize.R72xC72;
         if (mask == 0) {
            return;
         }
      case 18:
         this.symbolSize = DataMatrixSymbolSize.R80xC80;
         if (mask == 0) {
            return;
         }
      case 19:
         this.symbolSize = DataMatrixSymbolSize.R88xC88;
         if (mask == 0) {
            return;
         }
      case 25:
         this.symbolSize = DataMatrixSymbolSize.R8xC18;
         if (mask == 0) {
            return;
         }
      case 26:
         this.symbolSize = DataMatrixSymbolSize.R8xC32;
         if (mask == 0) {
            return;
         }
      case 20:
         this.symbolSize = DataMatrixSymbolSize.R96xC96;
      default:
         break;
      }
   }

   public DataMatrixFunctionCharacter getFunctionCharacter() {
      return this.functionCharacter;
   }

   public void setFunctionCharacter(DataMatrixFunctionCharacter functionCharacter) {
      this.functionCharacter = functionCharacter;
   }

   private static GeneratorException wrapException(GeneratorException e) {
      return e;
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x6c;
      }

      return chars;
   }

   private static String decode(int seed, char[] chars) {
      for (int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 7) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 109;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 94;
            break;
         case 4:
            key = 50;
            break;
         case 5:
            key = 31;
            break;
         default:
            key = 108;
            break;
         }

         chars[i] = (char)(chars[i] ^ (seed ^ key));
      }

      return new String(chars).intern();
   }

   static {
      String[] strings = new String[9];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0014';
      int pos = -1;

      while (!packed.isEmpty()) {
         ++pos;
         strings[count++] = decode(37, toChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      pos = -1;

      while (!packed.isEmpty()) {
         ++pos;
         strings[count++] = decode(53, toChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      messages = strings;
      // per symbol size (10x10 ... 144x144, then 8x18 ... 16x48): rows and columns of the data area
      codewordCounts = new short[][]{{8, 8}, {10, 10}, {12, 12}, {14, 14}, {16, 16}, {18, 18}, {20, 20}, {22, 22}, {24, 24}, {28, 28}, {32, 32}, {36, 36}, {40, 40}, {44, 44}, {48, 48}, {56, 56}, {64, 64}, {72, 72}, {80, 80}, {88, 88}, {96, 96}, {108, 108}, {120, 120}, {132, 132}, {6, 16}, {6, 28}, {10, 24}, {10, 32}, {14, 32}, {14, 44}};
      // data and error correction codewords
      symbolDimensions = new short[][]{{3, 5}, {5, 7}, {8, 10}, {12, 12}, {18, 14}, {22, 18}, {30, 20}, {36, 24}, {44, 28}, {62, 36}, {86, 42}, {114, 48}, {144, 56}, {174, 68}, {204, 84}, {280, 112}, {368, 144}, {456, 192}, {576, 224}, {696, 272}, {816, 336}, {1050, 408}, {1304, 496}, {1558, 620}, {5, 7}, {10, 11}, {16, 14}, {22, 18}, {32, 24}, {49, 28}};
      regionCounts = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4, 16, 16, 16, 16, 16, 16, 36, 36, 36, 1, 2, 1, 2, 2, 2};
      interleaveCounts = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1};
      c40Chars = messages[8];
      textChars = messages[3];
   }
}
