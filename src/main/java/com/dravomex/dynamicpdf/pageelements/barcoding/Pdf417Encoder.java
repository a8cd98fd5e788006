package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

class Pdf417Encoder {
    
    private MultiModeEncoder source;
    
    private static final String[] constants;

    // Decode the packed string table
    static {
        String[] strings = new String[5];
        java.util.Arrays.fill(strings, "");
        int n = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int k = -1;
        while (!packed.isEmpty()) {
            k++;
            strings[n++] = decodeString(67, unscrambleChars(packed.substring(k, k + chunkLength)));
            k += chunkLength;
            if(k >= packedLength)
                break;
            chunkLength = packed.charAt(k);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0003';
        k = -1;
        while (!packed.isEmpty()) {
            k++;
            strings[n++] = decodeString(104, unscrambleChars(packed.substring(k, k + chunkLength)));
            k += chunkLength;
            if(k >= packedLength)
                break;
            chunkLength = packed.charAt(k);
        }
        constants = strings;
    }

    Pdf417Encoder() {
    }
    
    Pdf417Encoder(MultiModeEncoder source) {
        this.source = source;
    }
    
    // Create PDF417 codewords using compaction rules for numeric data: each group of up to 44 digits,
    // with a leading 1 that keeps its leading zeros, in base 900
    int[] compactNumeric(byte[] data) {
        int startPosition = 0;
        int mm = BarCode.getMaskValue();
        for(int i=0;i< data.length;i++) {
            if(data[i] < '0' || data[i] > '9')
                throw new GeneratorException(constants[0]);
            if(mm != 0) {
                break;
            }
        }
        int j = 0;
        

        int blockLength = 0;

        int remainingCharacters = data.length;
        int[] buffer = new int[(remainingCharacters * 15 / 44)+1];
        String block = constants[3];
        String rs = constants[3];
        while(remainingCharacters > 0) {            
            if(remainingCharacters >= 44) {
                block = new String(data, startPosition, 44);
                blockLength = block.length();
            }
            if(remainingCharacters < 44 || mm != 0) {
                rs = new String(data, startPosition, data.length - startPosition);
            }         

            boolean fullBlock = blockLength == 44;
            if(fullBlock) {
                BigInteger bi = new BigInteger("1" + block);
                int[] tmp = toBase900(bi);
                for(int i=0;i<tmp.length; i++) {
                    if(j < buffer.length) { 
                        buffer[j] = tmp[i];
                        j++;
                        if(mm != 0) {
                            buffer = expandArray(buffer);
                            buffer[j] = tmp[i];
                            j++;                            
                        }
                    } else {
                        buffer = expandArray(buffer);
                        buffer[j] = tmp[i];
                        j++;
                        
                    }
                    if(mm != 0) {
                        break;
                    }
                }
                blockLength = 0;
            }
            if(!fullBlock || mm != 0) {
                BigInteger bi = new BigInteger("1" + rs);
                int[] tmp = toBase900(bi);
                for(int i=0;i<tmp.length; i++) {
                    if(j < buffer.length) { 
                        buffer[j] = tmp[i];
                        j++;
                        if(mm != 0) {
                            buffer = expandArray(buffer);
                            buffer[j] = tmp[i];
                            j++;                            
                        }                        
                    } else {
                        buffer = expandArray(buffer);
                        buffer[j] = tmp[i];
                        j++;
                    }
                    if(mm != 0) {
                        break;
                    }
                }                
            }        
            remainingCharacters -= 44;
            startPosition += 44;
            if(mm != 0) {
                break;
            }
        }
        
        int[] trim = new int[j];
        System.arraycopy(buffer, 0, trim, 0, j);
        return trim;
    }
    
    // Create PDF417 codewords for the numeric data of the source,
    // starting at its current step and limited by its limit
    int[] compactSource() {
        int j =0;

        int[] group = new int[15];
        int mm = BarCode.getMaskValue();
        byte[] data = source.getData();
        int remaining = source.getLimit();
        
        // Get pointer to where in data we are
        int i = source.getStep();        
        

        for(int k = i;k< data.length;k++) {
            if(data[k] < '0' || data[k] > '9')
                throw new GeneratorException(constants[0]);
            if(mm != 0) {
                break;
            }
        }
        int rs = data.length - i;

        int blockLength = 0;

        int[] buffer = new int[128];
        String block = constants[3];
        String rs1 = constants[3];
        
        remaining--;
        int groupsize = remaining / 15;
        int rem = remaining % 15;
        
        
        while(rs > 0 && groupsize > 0) {            
            if(rs >= 44) {
                block = new String(data, i, 44);
                blockLength = block.length();
            }
            if(rs < 44 || mm != 0) {
                rs1 = new String(data, i, data.length - i);
            }         

            if(blockLength == 44) {
                BigInteger bi = new BigInteger("1" + block);
                int[] tmp = toBase900(bi);
                for(int i1=0;i1<tmp.length; i1++) {
                    if(j < buffer.length) { 
                        buffer[j] = tmp[i1];
                        j++;
                        if(mm != 0) {
                            buffer = expandArray(buffer);
                            buffer[j] = tmp[i1];
                            j++;                            
                        }   
                    } else {
                        buffer = expandArray(buffer);
                        buffer[j] = tmp[i1];
                        j++;
                    }
                    if(mm != 0) {
                        break;
                    }
                }
                blockLength = 0;
                rs -= 44;
                i += 44;
                groupsize--;
                if(mm == 0) {
                    continue;
                }
            }
            int blocksize = rs1.length();
            BigInteger bi = new BigInteger("1" + rs1);
            int[] tmp = toBase900(bi);
            for(int i1=0;i1<tmp.length; i1++) {
                if(j < buffer.length) { 
                    buffer[j] = tmp[i1];
                    j++;
                    if(mm != 0) {
                        buffer = expandArray(buffer);
                        buffer[j] = tmp[i1];
                        j++;                            
                    }                        
                } else {
                    buffer = expandArray(buffer);
                    buffer[j] = tmp[i1];
                    j++;
                }
                if(mm != 0) {
                    break;
                }
            }                
            rs -= blocksize;
            i += blocksize;
            rem -= tmp.length;
            if(mm != 0) {
                break;
            }
        }
        
        // Fill out the remaining part of the group (if needed)
        if(rem > 0 && groupsize == 0) {
            for(int i1 = 0; i1< rem; i1++) {
                if(j < buffer.length) { 
                    buffer[j] = 900;
                    j++;
                    if(mm != 0) {
                        buffer = expandArray(buffer);
                        buffer[j] = 900;
                        j++;
                    }
                } else {
                    buffer = expandArray(buffer);
                    buffer[j] = 900;
                    j++;            
                }               
                if(mm != 0) {
                    break;
                }
            }
        }
        
        source.setStep(i);
        int[] trim = new int[j];
        System.arraycopy(buffer, 0, trim, 0, j);
        return trim;
    }
    
    // Create a limited number of PDF417 codewords
    int[] compactNumericLimited(byte[] data, int groupCount) {
        int j = 0;
        int blockLength = 0;
      
        int[] group = new int[15];
        
        int startPosition = 0;
        
        int mm = BarCode.getMaskValue();
        for(int i=0;i< data.length;i++) {
            if(data[i] < '0' || data[i] > '9')
                throw new GeneratorException(constants[1]);
            if(mm != 0) {
                break;
            }
        }
        
        int remainingCharacters = data.length;
        int[] buffer = new int[(remainingCharacters * 15 / 44)+1];
        String block = constants[2];
        String rs = constants[3];
        
        while(remainingCharacters > 0 && groupCount > 0) {        
            if(remainingCharacters >= 44) {
                block = new String(data, startPosition, 44);
                blockLength = block.length();
            }
            if(remainingCharacters < 44 || mm != 0) {
                rs = new String(data, startPosition, data.length - startPosition);
            }         
            if(blockLength == 44) {
                if(groupCount >= 15) {
                    block = "1" + block;
                    BigInteger bi = new BigInteger(block);
                    int[] tmp = toBase900(bi);
                    for(int i=0;i<tmp.length; i++) {
                        if(j < buffer.length) { 
                            buffer[j] = tmp[i];
                            j++;
                            if(mm != 0) {
                                buffer = expandArray(buffer);
                                buffer[j] = tmp[i];
                                j++;                            
                            }                        
                        } else {
                            buffer = expandArray(buffer);
                            buffer[j] = tmp[i];
                            j++;
                            
                        }
                        if(mm != 0) {
                            break;
                        }
                    }
                    remainingCharacters -= 44;
                    startPosition += 44;
                    blockLength = 0;
                    groupCount -= tmp.length;
                    if(mm == 0) {
                        continue;
                    }
                }
                int padCount = 0;
                while(padCount < groupCount) {
                    if(j < buffer.length) { 
                        buffer[j] = 900;
                        j++;
                        if(mm != 0) {
                            buffer = expandArray(buffer);
                            buffer[j] = 900;
                            j++;                            
                        }
                    } else {
                        buffer = expandArray(buffer);
                        buffer[j] = 900;
                        j++;            
                    }   
                    padCount++;
                    if(mm != 0) {
                        break;
                    }
                }
                groupCount -= padCount;
                if(mm == 0) {
                    continue;
                }
            }
            int startIndex = rs.length();
            rs = "1" + rs;
            BigInteger bi = new BigInteger(rs);
            int[] tmp = toBase900(bi);
            for(int i=0;i<tmp.length; i++) {
                if(j < buffer.length) { 
                    buffer[j] = tmp[i];
                    j++;
                    if(mm != 0) {
                        buffer = expandArray(buffer);
                        buffer[j] = tmp[i];
                        j++;                            
                    }                        
                } else {
                    buffer = expandArray(buffer);
                    buffer[j] = tmp[i];
                    j++;
                }
                if(mm != 0) {
                    break;
                }
            }                
            remainingCharacters -= startIndex;
            startPosition += startIndex;
            groupCount -= tmp.length;
            if(mm != 0) {
                break;
            }
        }       
        source.setStep(startPosition);
        source.setRemaining(groupCount);
        int[] trim = new int[j];
        System.arraycopy(buffer, 0, trim, 0, j);
        return trim;
    }
 
    // Compact into base 900
    private int[] toBase900(BigInteger bi) {
        int[] tmp = new int[15];
        int i = 0;
        int pos = 0;
        int mm = BarCode.getMaskValue();
        int[] buffer;
        BigInteger bi900 = BigInteger.valueOf(900);
        BigInteger bi0 = BigInteger.ZERO;

        for(int j =0;j<tmp.length;j++) {
            BigInteger[] r = new BigInteger[2];
            r[1] = bi.remainder(bi900);
            bi = bi.divide(bi900);
            try {
                tmp[i] = r[1].intValue();
                i++;
                if(bi.compareTo(bi0) == 0) break;
            } catch(GeneratorException e) {
                throw rethrow(e);
            }
            if(mm != 0) break;
        }

        buffer = new int[i];
        System.arraycopy(tmp, 0, buffer, 0, i);

        int[] codeword = new int[buffer.length];
        for(i=buffer.length-1;i>=0;i--) {
            codeword[pos] = buffer[i];
            pos++;
            if(mm != 0) break;
        }
        
        return codeword;
    }
    
    private int[] expandArray(int[] buffer) {
        int[] tmp = new int[buffer.length * 2];
        System.arraycopy(buffer, 0, tmp, 0, buffer.length);
        return tmp;
    }

    private static GeneratorException rethrow(GeneratorException gene) {
        return gene;
    }

    private static char[] unscrambleChars(String s) {
        char[] c = s.toCharArray();
        if(c.length == 1)
            c[0] ^= 0x12;
        return c;
    }

    private static String decodeString(int l, char[] c) {
        int i = c.length;
        int j = l;
        int k = 0;
        do {
            if(i <= k)
                break;
            char c1 = c[k];
            int i1;
            switch(k % 7) {
                case 0: // '\0'
                    i1 = 'J';
                    break;

                case 1: // '\001'
                    i1 = '_';
                    break;

                case 2: // '\002'
                    i1 = '4';
                    break;

                case 3: // '\003'
                    i1 = '\025';
                    break;

                case 4: // '\004'
                    i1 = 'Y';
                    break;

                case 5: // '\005'
                    i1 = '7';
                    break;

                default:
                    i1 = '\022';
                    break;
            }
            c[k] = (char)(c1 ^ (char)(j ^ i1));
            k++;
        } while(true);
        return new String(c).intern();
    }
}
