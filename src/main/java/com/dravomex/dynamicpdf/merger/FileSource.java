/*
 * Adapts a FileInputStream to the random-access source interface. Positions come from the stream's
 * channel, and seeking rewinds with a negative skip before skipping forward. The length is worked
 * out once and cached. I/O errors are printed to stderr and replaced by a sentinel value: -1 for a
 * single-byte read and 0 for most other calls.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the file source class</p> 
 */
public class FileSource extends RandomAccessSource {
    private FileInputStream file = null;
    private long size = 0;

    public FileSource(FileInputStream file){
        this.file = file;
    }

    public int read(){
        try{
            return file.read();
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return -1;
    }

    public long getFilePointer(){
        try{
            return file.getChannel().position();
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return 0;
    }

    public void seek(long location){
        try{
            // A negative skip equal to the current position returns to offset 0, and the second
            // skip then moves forward to the target.
            file.skip(-file.getChannel().position());
            file.skip(location);
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
    }

    public int skip(int amount){
        try{
            return (int)file.skip(amount);
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return 0;
    }

    public long length(){
    	String[] table = SourceBase.getLookupTable();
    	
        try{
            // A size of zero means the length has not been computed yet, so later calls return the
            // cached value.
            if (size == 0){
                long position = getFilePointer();
                // Counts the remaining bytes by skipping over them, then skips back by that count
                // and adds the starting position. From position 200 with 800 bytes left, the size
                // is 1000 and the pointer ends back at 200.
                while (file.available() != 0){
                    size += file.available();
                    file.skip(file.available());
                    if (table == null) break;
                }
                file.skip(-size);
                size += position;
            }
            return size;
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return 0;
    }

    public int available(){
        try{
            return file.available();
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return 0;
    }

    public int read(byte buffer[], int start, int length ){

        try{
            return file.read(buffer, start, length);
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
        return 0;
    }

    public void close(){
        try{
            file.close();
        }
        catch(IOException e){
            e.printStackTrace(System.err);
        }
    }
}
