/*
 * Converts a byte array into a sequence of codewords, with each compacted run led by a latch or
 * shift code from LatchCode, using byte, text, numeric or mixed compaction as chosen by the
 * Compaction value. encode handles the whole array in one call. encodeRange first stores a start
 * position (step) and a codeword budget (limit), then calls encoder methods that take no range
 * arguments, so the encoders built here are given this instance and read that state through the
 * accessors. Mixed mode splits the data into runs: 13 or more digits go to numeric, 5 or more text
 * characters go to text, and the rest go to bytes; the limited mixed pass writes back into step
 * where it stopped. Several loops also stop early when BarCode.getMaskValue() is nonzero, and the
 * comments here follow the path where it is zero.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

class MultiModeEncoder
{   
    // step is the position at which limited encoding continues with the next part of the data.
    // limit is the number of codewords allowed; remaining starts at limit and is decremented
    // each time a codeword is generated. Once it reaches 0 the generation of codewords stops.
    private byte[]  data;
    private int      step;
    private int      limit;
    private int      remaining;  
    /**
     * Input length used only by the byte branch of encodeRange to choose its latch code; set
     * through setTotalLength.
     */
    private int totalLength;
    /**
     * Its getValue selects the path: 0 byte, 1 text, 2 numeric, 3 mixed; any other value makes
     * encode and encodeRange return null.
     */
    private Compaction compaction;
    /**
     * Each encode path replaces these with new encoders constructed with this instance, which
     * gives them access to data, step, limit and remaining through the package-level accessors
     * below.
     */
    private Pdf417ByteCompaction byteEncoder;
    private Pdf417Compactor alphaEncoder;
    private Pdf417Encoder numericEncoder;
    /**
     * Keeps the array reference as given, so changes the caller makes to it afterwards are seen by
     * the next encode call.
     */
    MultiModeEncoder(byte[] source, Compaction compaction)
    {
        data = source;
        this.compaction = compaction; 
    }
    /**
     * Encodes all of data in one call without using step or limit; the result is null when the
     * compaction value is outside 0 to 3.
     */
    int[] encode()
    {  
        int endifMarker = BarCode.getMaskValue();
        int[] symbols = null;
        switch(compaction.getValue())
        {
            case 0:  // byte
            {
                int latchCode = 0;
                byteEncoder = new Pdf417ByteCompaction(this);
                int[] compacted = byteEncoder.compactBytes(data);
                int length = data.length;
                // Picks the byte latch from the input length, stopping at the first match: a
                // multiple of 6 gives byteLatchSix, exactly one byte gives byteShift, anything
                // else gives byteLatch. For 12 bytes that is byteLatchSix, for 1 byte byteShift,
                // and for 7 bytes byteLatch; an empty array gives 0 % 6 == 0 and so byteLatchSix.
                latch:
                {
                    if(length % 6 == 0)
                    {
                        latchCode = LatchCode.byteLatchSix();
                        if(endifMarker == 0) break latch;
                    }
                    if(length == 1)
                    {
                        latchCode = LatchCode.byteShift();
                        if(endifMarker == 0) break latch;
                    }  
                    if(length % 6 != 0)
                    {
                        latchCode = LatchCode.byteLatch();
                    }
                }

                // The result is one slot longer than compacted, holding the latch first and the
                // compacted codewords after it.
                symbols = new int[compacted.length + 1];
                symbols[0] = latchCode;  // add the beginning latch code for byte encoding
                System.arraycopy(compacted, 0, symbols, 1, compacted.length);
                break;
            }

            // No latch is prepended in text mode; the array from encodeBytes is returned as it is.
            case 1:  // text
                alphaEncoder = new Pdf417Compactor(this);
                symbols = alphaEncoder.encodeBytes(data);
                break;

            case 2:  // numeric
            {
                // Numeric output is always led by the numeric latch, whatever the number of
                // digits.
                int latchCode = LatchCode.numericLatch();
                numericEncoder = new Pdf417Encoder(this);
                int[] compacted = numericEncoder.compactNumeric(data);
                symbols = new int[compacted.length + 1];
                symbols[0] = latchCode; // add the beginning latch code for numeric encoding
                System.arraycopy(compacted, 0, symbols, 1, compacted.length);
                break;
            }

            case 3:  // mixed
                symbols = encodeMixed();
                break;

            default:
                break;
        }           
        return symbols;
    }    
    /**
     * Stores step and limit before dispatching, because compactRemainingBytes, encodeSource and
     * compactSource take no arguments, so the range they cover has to be available through this
     * instance. In mixed mode, step is also updated with the position where the limited pass
     * stopped.
     */
    int[] encodeRange(int step, int limit)
    {
        int[] symbols = null;
        int endifMarker = BarCode.getMaskValue();
        this.step = step;
        this.limit = limit;
        switch(compaction.getValue())
        {
                case 0:  // byte
                {
                    int latchCode = 0;  

                    byteEncoder = new Pdf417ByteCompaction(this);
                    int[] compacted = byteEncoder.compactRemainingBytes();
                    // The byte latch here depends on totalLength rather than on data.length, so
                    // setTotalLength has to be called first; left unset it is 0, and 0 % 6 == 0
                    // selects byteLatchSix.
                    int length = totalLength;
                
                    latch:
                    {
                        if(length % 6 == 0)
                        {
                            latchCode = LatchCode.byteLatchSix();
                            if(endifMarker == 0) break latch;
                        }
                        if(length == 1)
                        {
                            latchCode = LatchCode.byteShift();
                            if(endifMarker == 0) break latch;
                        }  
                        if(length % 6 != 0)
                        {
                            latchCode = LatchCode.byteLatch();
                        } 
                    }

                    symbols = new int[compacted.length + 1];
                    symbols[0] = latchCode;  // add the beginning latch code for byte encoding
                    System.arraycopy(compacted, 0, symbols, 1, compacted.length);
                    break;
                }

                case 1:  // text
                    alphaEncoder = new Pdf417Compactor(this);
                    symbols = alphaEncoder.encodeSource();
                    break;

                case 2:  // numeric
                {
                    int latchCode = LatchCode.numericLatch();
                    numericEncoder = new Pdf417Encoder(this);
                    int[] compacted = numericEncoder.compactSource();
                
                    symbols = new int[compacted.length + 1];
                    symbols[0] = latchCode; // add the beginning latch code for numeric encoding
                    System.arraycopy(compacted, 0, symbols, 1, compacted.length);
                    break;
                }

                case 3:  // mixed
                    symbols = encodeMixedLimited();
                    break;

                default:
                    break;
        }       
        return symbols;
    }
    /**
     * Splits the whole input into digit, text and byte runs. Each pass of the loop adds a latch or
     * shift code and the compacted run to a list, and the list is then flattened into one array.
     */
    private int[] encodeMixed()
    {
        int maxBytes = BarCode.getMaskValue();
        int[] retValues = new int[data.length];    
        int[] decodeableString = new int[data.length];
        int k = 0;
        int cursorTemp = 0;
        int submode_count = 0;
        int numericVal = 0;
        int byte_count = 0;
        
        numericEncoder = new Pdf417Encoder(this);
        alphaEncoder = new Pdf417Compactor(this);
        byteEncoder = new Pdf417ByteCompaction(this); 
 
        // bytes are handled as unsigned values
        for(int i=0; i < data.length; i++)
        {
            // Java bytes are signed, so -128 to -1 are shifted by 256 into 128 to 255; for
            // example, -1 becomes 255. The later range checks compare against unsigned values and
            // printable ASCII.
            if(data[i] < 0)
            {
                decodeableString[i] = data[i] + 256;
                if(maxBytes != 0) decodeableString[i] = data[i];
            }
            else
            {
                decodeableString[i] = data[i];
            }
            if(maxBytes != 0) break;
        }

        // holds the latch codes (Integer) and the packed codewords (int[]) in order
        ArrayList<Object> list = new ArrayList<>();
        // Because the list starts with this code, the mixed output always opens with the text
        // latch, even when the first run is digits or bytes.
        list.add(new Integer(LatchCode.textLatch())); // add the default mode

        byte[] temp_collection;
        
        // Each pass handles one run that starts at cursorTemp and moves the cursor past it, until
        // the input is used up.
        while(cursorTemp < decodeableString.length)
        {  
            // process as number if appropiate
            int temp_counter = cursorTemp;
            // Counts consecutive ASCII digits (48 to 57) from the cursor into submode_count.
            while(temp_counter < decodeableString.length && (decodeableString[temp_counter] >= 48 && decodeableString[temp_counter] <= 57) )
            {
                submode_count++;
                temp_counter++;
                if(maxBytes != 0) break;
            }
            // Thirteen or more digits justify a numeric latch; shorter digit runs fall through and
            // are handled as text or bytes. A run of 14 digits, for example, goes whole to
            // compactNumeric.
            if(submode_count >= 13)
            {
                list.add(new Integer(LatchCode.numericLatch()));
                temp_collection = new byte[submode_count];

                int n = 0;
                for(int t=cursorTemp; t < cursorTemp + submode_count; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }

                // encode the data as numeric
                list.add(numericEncoder.compactNumeric(temp_collection));
                
                cursorTemp = cursorTemp + submode_count;
                submode_count = 0;
                continue;
            }

            // count the text characters from the current position
            if(submode_count < 13)
            {
                submode_count = 0;
                numericVal = 0;
                byte_count = 0;
                // Measures the text run from the cursor: printable ASCII 32 to 126 plus tab, line
                // feed and carriage return, with the first other byte ending it. numericVal holds
                // the run length, and submode_count holds the digit run at its end.
                for(int i=cursorTemp; i < decodeableString.length; i++)
                {
                    if((decodeableString[i] < 32 || decodeableString[i] > 126) && (decodeableString[i] != '\t') && (decodeableString[i] != '\n') && (decodeableString[i] != '\r'))
                    {
                        break;
                    }
                    numericVal++;
                    if((decodeableString[i] >= 48 && decodeableString[i] <= 57) )
                    {
                        submode_count++;
                        if(maxBytes != 0) submode_count = 0;
                    }
                    else
                    {
                        submode_count = 0;
                    }               
                
                    // a long run of digits ends the text
                    if(submode_count >= 13)
                    {
                        // Digits reaching 13 are removed from the text run so that the next pass
                        // encodes them as numeric. For "ABCDE" followed by 13 digits, numericVal
                        // reaches 18, drops to 5, and only "ABCDE" is text-encoded.
                        numericVal = numericVal - submode_count;
                        submode_count = 0;
                        if(maxBytes == 0) break;                
                    }    
                    if(maxBytes != 0) break;
                }
            }

            // process as TEXT if criteria met
            if(numericVal >= 5)
            {       
                // Five or more text characters get a text latch plus encodeBytes; shorter text
                // runs fall through to byte handling.
                list.add(new Integer(LatchCode.textLatch()));
                temp_collection = new byte[numericVal];

                int n = 0;
                for(int t=cursorTemp; t < cursorTemp + numericVal; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }  

                list.add(alphaEncoder.encodeBytes(temp_collection));                

                cursorTemp = cursorTemp + numericVal; 
                numericVal = 0;
                continue;
            }

            // count the bytes up to the next run of text or digits
            if(numericVal < 5)
            {
                numericVal = 0;
                submode_count = 0;
                byte_count = 0;

                // Counts bytes from the cursor until a run of 5 text characters or 13 digits
                // appears. A digit resets the text run, a text character resets the digit run, and
                // a non-text byte resets only the text run.
                for(int i=cursorTemp; i < decodeableString.length; i++)
                {
                    if(decodeableString[i] >= 0 && decodeableString[i] <= 255) 
                    {
                        byte_count++;
                        if((decodeableString[i] >= 32 && decodeableString[i] <= 126) || (decodeableString[i] == '\t') || (decodeableString[i] == '\n') || (decodeableString[i] == '\r'))
                        {  
                            if((decodeableString[i] >= 48 && decodeableString[i] <= 57) )
                            {
                                submode_count++;
                                numericVal = 0;
                                if(maxBytes != 0) submode_count = 0;
                            }
                            else
                            {
                                numericVal++;
                                submode_count = 0;
                                if(maxBytes != 0) numericVal = 0;
                            }
                        }
                        else
                        {
                            numericVal = 0;
                        }                               
                    }
                   
                    // a run of 5 text characters ends the bytes
                    if(numericVal >= 5)
                    {
                        // The ending run is removed from byte_count so the next pass starts on it.
                        // For bytes 0x01 0x02 followed by "Hello", the count reaches 7 when
                        // numericVal reaches 5, and byte_count becomes 2.
                        byte_count = byte_count - numericVal;
                        numericVal = 0;
                        submode_count = 0;
                        break;        
                    }               
                    // a run of 13 digits ends the bytes
                    if(submode_count >= 13)
                    {
                        byte_count = byte_count - submode_count;
                        submode_count = 0;
                        numericVal = 0;
                        break;                
                    }            
                    if(maxBytes != 0) break;
                }
            }

            // a single byte is shifted
            if(byte_count == 1)
            {
                // A lone byte is marked with byteShift rather than a latch.
                list.add(new Integer(LatchCode.byteShift()));
                temp_collection = new byte[1];

                for(int t=cursorTemp; t < cursorTemp + 1; t++)
                {
                    temp_collection[0] = (byte)decodeableString[t];
                    if(maxBytes != 0) break;
                }

                list.add(byteEncoder.compactBytes(temp_collection));

                cursorTemp += byte_count;
                byte_count = 0;
                continue;
            }
            if(byte_count > 1)
            {
                temp_collection = new byte[byte_count];
                int n = 0;
                for(int t=cursorTemp; t < cursorTemp + byte_count; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }

                // A run whose length is a multiple of 6 gets byteLatchSix and any other run gets
                // byteLatch; a run of 12 bytes gets byteLatchSix and a run of 7 gets byteLatch.
                if(temp_collection.length % 6 == 0)
                {
                    list.add(new Integer(LatchCode.byteLatchSix()));
                }
                if(temp_collection.length % 6 != 0)
                {
                    list.add(new Integer(LatchCode.byteLatch()));
                }

                list.add(byteEncoder.compactBytes(temp_collection));
            
                cursorTemp += byte_count; 
                byte_count = 0;
                if(maxBytes != 0) break;
            }
        }

        int count = list.size();

        // Flattens the list in order: Integer items are single latch or shift codes, and int[]
        // items are compacted codeword arrays. retValues starts at data.length and is doubled by
        // growArray whenever k reaches its length, so output longer than the input still fits.
        for(int i=0; i < count; i++)
        {
            Object item = list.get(i);
            if(item instanceof Integer)      
            {
                int value = (Integer)item;
                if(k < retValues.length)
                {
                    retValues[k] = value;
                    k++; 
                    if(maxBytes != 0)
                    {
                        // extend the length       
                        retValues = growArray(retValues);

                        retValues[k] = value;
                        k++;
                    }
                }
                else
                {
                    retValues = growArray(retValues);

                    retValues[k] = value;
                    k++;
                }
            }
            else if(item instanceof int[])
            {
                int[] values = (int[])item;
                for(int j=0; j < values.length; j++)
                {
                    if(k < retValues.length)
                    {
                        retValues[k] = values[j];
                        k++;
                        if(maxBytes != 0)
                        {
                            // extend the length       
                            retValues = growArray(retValues);

                            retValues[k] = values[j];
                            k++;
                        }
                    }
                    else
                    {
                        retValues = growArray(retValues);

                        retValues[k] = values[j];
                        k++;
                    }                    
                    if(maxBytes != 0) break;
                }
            }
            if(maxBytes != 0) break;
        }

        // Trims the buffer to the k codewords that were actually written.
        int[] ret = new int[k];
        System.arraycopy(retValues, 0, ret, 0, k);
        return ret;
    } 

    /**
     * Uses the same run splitting as encodeMixed, but starts at step instead of 0 and spends a
     * budget of limit codewords held in remaining. Each latch or shift costs one codeword, and
     * each encoder call receives the count that is left. When the budget runs out or the cursor
     * reaches the end of data, the cursor is written to step so that a later call can resume
     * there.
     */
    private int[] encodeMixedLimited()
    {
        int[] retValues = new int[data.length];    
        int[] decodeableString = new int[data.length];
        int k = 0;
        int submode_count = 0;
        int numericVal = 0;
        int byte_count = 0;
        byte[] temp_collection;

        numericEncoder = new Pdf417Encoder(this);
        int maxBytes = BarCode.getMaskValue();
        alphaEncoder = new Pdf417Compactor(this);
        byteEncoder  = new Pdf417ByteCompaction(this); 
 
        // remaining is a field, not a local, so any change made through setRemaining during an
        // encoder call is seen by the checks in this loop.
        remaining = limit;
        int cursor = step;

        // bytes are handled as unsigned values
        for(int i=0; i < data.length; i++)
        {
            if(data[i] < 0)
            {
                decodeableString[i] = data[i] + 256;
                if(maxBytes != 0) decodeableString[i] = data[i];
            }
            else
            {
                decodeableString[i] = data[i];
            }
            if(maxBytes != 0) break;
        }

        // holds the latch codes (Integer) and the packed codewords (int[]) in order
        ArrayList<Object> list = new ArrayList<>();
        list.add(new Integer(LatchCode.textLatch())); // add the default mode

        // The default text latch costs one codeword. With a limit of 1, remaining drops to 0 and
        // the loop never runs, so the output is that latch alone.
        remaining = remaining - 1;
        // process the collection
        while(cursor < decodeableString.length && remaining > 0)
        {  
            // process as number if appropiate
            int temp_counter = cursor;
            while(temp_counter < decodeableString.length && decodeableString[temp_counter] >= 48 && decodeableString[temp_counter] <= 57)
            {
                submode_count++;
                temp_counter++;
                if(maxBytes != 0) break;
            }

            if(submode_count >= 13)
            {
                list.add(new Integer(LatchCode.numericLatch()));
                // The numeric latch is charged before the run is passed on, so
                // compactNumericLimited receives only the codewords left after it.
                remaining = remaining - 1;

                temp_collection = new byte[submode_count];

                int n = 0;
                for(int t=cursor; t < cursor + submode_count; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }            

                // encode the data as numeric
                list.add(numericEncoder.compactNumericLimited(temp_collection, remaining));

                // The cursor moves past the whole run only when the run length equals step;
                // otherwise it moves by step.
                if(submode_count == step)
                {
                    cursor = cursor + submode_count;
                    if(maxBytes != 0) cursor += step;
                }
                else
                {
                    cursor = cursor + step;                     
                }

                submode_count = 0;
        
                // Once the budget is used up, the cursor is recorded in step, and the continue
                // then ends the loop because the while condition requires remaining above zero.
                if(remaining == 0)
                {
                    step = cursor;   
                    if(maxBytes == 0) continue;
                }
                // Landing exactly on the end of data also records step and stops the loop.
                if(cursor == data.length)
                {
                    step = cursor;
                    break; // break the outer while loop
                }
                continue; // continue the outer while loop
            }

            // count the text characters from the current position
            if(submode_count < 13)
            {
                submode_count = 0;
                numericVal = 0;
                byte_count = 0;
                for(int i=cursor; i < decodeableString.length; i++)
                {
                    if((decodeableString[i] < 32 || decodeableString[i] > 126) && (decodeableString[i] != '\t') && (decodeableString[i] != '\n') && (decodeableString[i] != '\r'))
                    {
                        break;
                    }
                    numericVal++;
                    if((decodeableString[i] >= 48 && decodeableString[i] <= 57) )
                    {
                        submode_count++;
                        if(maxBytes != 0) submode_count = 0;
                    }
                    else
                    {
                        submode_count = 0;
                    }               
                
                    // a long run of digits ends the text
                    if(submode_count >= 13)
                    {
                        numericVal = numericVal - submode_count;
                        submode_count = 0;
                        if(maxBytes == 0) break;                
                    }    
                    if(maxBytes != 0) break;
                }
            }

            // process as TEXT if criteria met
            if(numericVal >= 5)
            {
                list.add(new Integer(LatchCode.textLatch()));
                // The text latch is charged before encodeLimited is called, in the same way as in
                // the numeric branch.
                remaining = remaining - 1;
                temp_collection = new byte[numericVal];

                int n = 0;
                for(int t=cursor; t < cursor + numericVal; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }  

                list.add(alphaEncoder.encodeLimited(temp_collection, remaining));
                if(step == numericVal)
                {
                    cursor = cursor + numericVal;
                    if(maxBytes != 0) cursor += step;
                }   
                else
                {
                    cursor = cursor + step;                     
                }

                numericVal = 0;  
        
                if(remaining == 0)
                {
                    step = cursor;   
                    if(maxBytes == 0) continue;
                }
                if(cursor == data.length)
                {
                    step = cursor;
                    break; // break the outer while loop
                }
                continue; // continue the outer while loop
            }

            // count the bytes up to the next run of text or digits
            if(numericVal < 5)
            {
                numericVal = 0;
                submode_count = 0;
                byte_count = 0;

                for(int i=cursor; i < decodeableString.length; i++)
                {
                    if(decodeableString[i] >= 0 && decodeableString[i] <= 255) 
                    {
                        byte_count++;
                        if((decodeableString[i] >= 32 && decodeableString[i] <= 126) || (decodeableString[i] == '\t') || (decodeableString[i] == '\n') || (decodeableString[i] == '\r'))
                        {  
                            if((decodeableString[i] >= 48 && decodeableString[i] <= 57) )
                            {
                                submode_count++;
                                numericVal = 0;
                                if(maxBytes != 0) submode_count = 0;
                            }
                            else
                            {
                                numericVal++;
                                submode_count = 0;
                                if(maxBytes != 0) numericVal = 0;
                            }
                        }
                        else
                        {
                            numericVal = 0;
                        }                               
                    }
                   
                    // a run of 5 text characters ends the bytes
                    if(numericVal >= 5)
                    {
                        byte_count = byte_count - numericVal;
                        numericVal = 0;
                        submode_count = 0;
                        break;        
                    }               
                    // a run of 13 digits ends the bytes
                    if(submode_count >= 13)
                    {
                        byte_count = byte_count - submode_count;
                        submode_count = 0;
                        numericVal = 0;
                        break;                
                    }            
                    if(maxBytes != 0) break;
                }
            }

            // a single byte is shifted
            if(byte_count == 1)
            {
                list.add(new Integer(LatchCode.byteShift()));
                // The shift code is charged before compactBytesWithLimit receives the remaining
                // count.
                remaining = remaining - 1;

                temp_collection = new byte[1];

                for(int t=cursor; t < cursor + 1; t++)
                {
                    temp_collection[0] = (byte)decodeableString[t];
                    if(maxBytes != 0) break;
                }

                list.add(byteEncoder.compactBytesWithLimit(temp_collection, remaining));
                if(step == byte_count)
                {
                    cursor = cursor + byte_count;
                    if(maxBytes != 0) cursor += step;
                }   
                else
                {
                    cursor = cursor + step;                     
                }

                byte_count = 0;
        
                if(remaining == 0)
                {
                    step = cursor;   
                    if(maxBytes == 0) continue;
                }
                if(cursor == data.length)
                {
                    step = cursor;
                    break; // break the outer while loop
                }
                continue; // continue the outer while loop
            }
            if(byte_count > 1)
            {
                temp_collection = new byte[byte_count];

                int n = 0;
                for(int t=cursor; t < cursor + byte_count; t++)
                {
                    temp_collection[n] = (byte)decodeableString[t];
                    n++;
                    if(maxBytes != 0) break;
                }

                // The byte latch is charged before compactBytesWithLimit is called, but the latch
                // itself is added to the list only after the choice below, ahead of the packed
                // bytes.
                remaining = remaining - 1;

                int[] packedBytes = byteEncoder.compactBytesWithLimit(temp_collection, remaining);   

                latch:
                {
                    // When the run length equals step, the cursor moves past the run and the latch
                    // follows the run length: a multiple of 6 gives byteLatchSix, and anything
                    // else gives byteLatch. In any other case the cursor moves by step and the
                    // latch follows step % 6, so step 12 gives byteLatchSix and step 7 gives
                    // byteLatch.
                    if(step == byte_count)
                    {
                        cursor = cursor + byte_count;
                        if(temp_collection.length % 6 == 0)
                        {
                            list.add(new Integer(LatchCode.byteLatchSix()));
                            break latch;
                        }
                        list.add(new Integer(LatchCode.byteLatch()));
                        if(maxBytes == 0) break latch;
                    }

                    cursor = cursor + step; 
                    if(step % 6 == 0)
                    {
                        list.add(new Integer(LatchCode.byteLatchSix()));
                    }
                    else
                    {
                        list.add(new Integer(LatchCode.byteLatch()));
                    }
                }

                // The packed codewords are added after the latch so the flattened output keeps the
                // latch-then-data order.
                list.add(packedBytes);
                byte_count = 0;
        
                if(remaining == 0)
                {
                    step = cursor;   
                    if(maxBytes == 0) continue;
                }
                if(cursor == data.length)
                {
                    step = cursor;
                    break; // break the outer while loop
                }
            }
        }

        // Flattens the list with the same growth rule as encodeMixed and trims the result to k.
        int count = list.size();

        for(int i=0; i < count; i++)
        {
            Object item = list.get(i);
            if(item instanceof Integer)      
            {
                int value = (Integer)item;
                if(k < retValues.length)
                {
                    retValues[k] = value;
                    k++; 
                    if(maxBytes != 0)
                    {
                        // extend the length       
                        retValues = growArray(retValues);

                        retValues[k] = value;
                        k++;
                    }
                }
                else
                {
                    retValues = growArray(retValues);
                    retValues[k] = value;
                    k++;
                }
            }
            else if(item instanceof int[])
            {
                int[] values = (int[])item;
                for(int j=0; j < values.length; j++)
                {
                    if(k < retValues.length)
                    {
                        retValues[k] = values[j];
                        k++;
                        if(maxBytes != 0)
                        {
                            // extend the length       
                            retValues = growArray(retValues);

                            retValues[k] = values[j];
                            k++;
                        }
                    }
                    else
                    {
                        retValues = growArray(retValues);
                        retValues[k] = values[j];
                        k++;
                    }
                    if(maxBytes != 0) break;
                }
            }
            if(maxBytes != 0) break;
        }

        int[] ret = new int[k];
        System.arraycopy(retValues, 0, ret, 0, k);

        return ret;
    }
    /** 
     * Sets the remaining count of codewords that can be 
     * used for encoding
     */
    void setRemaining(int length)
    {
        // Overwrites the budget that encodeMixedLimited decrements and checks, so a call made
        // during an encoder run changes when that loop stops.
        this.remaining = length;
    }

    /** 
     * Get the count of codewords that can be
     * used for encoding
     */
    int getRemaining()
    {
        return this.remaining;
    }

    /** 
     * The byte data to encode
     */
    byte[] getData()
    {
        return this.data;
    }

    /** 
     * Get the current position for encoding limited codewords
     */
    int getStep()
    {
        // After a mixed encodeRange that used up its budget or reached the end of data, this holds
        // the position the pass stopped at.
        return this.step;
    }

    /**
     * Set the current position for encoding limited codewords
     */ 
    void setStep(int val)
    {
        this.step = val;
    }

    /**
     * Gets the maximum number of codewords that this encoder
     * is supposed to produce
     */
    int getLimit()
    {
        // Returns the value passed to the last encodeRange call, or 0 if encodeRange has not been
        // called.
        return limit;
    }

    /**
     * Only the byte branch of encodeRange reads this value, to choose between byteShift, byteLatch
     * and byteLatchSix.
     */
    void setTotalLength(int length)
    {
        this.totalLength = length;
    }

    /**
     * Doubles the length and keeps the existing values at the same positions. A zero-length array
     * grows to length one.
     */
    private int[] growArray(int[] source)
    {
        // The flatten loops call this when k equals the length, and doubling from at least one
        // element leaves room for the value written next.
        int[] temp = new int[Math.max(1, source.length * 2)];
        System.arraycopy(source, 0, temp, 0, source.length);
        return temp;
    }

    private byte[] growBytes(byte[] source)
    {
        byte[] temp = new byte[source.length * 2];
        System.arraycopy(source, 0, temp, 0, source.length);
        return temp;
    }
}
