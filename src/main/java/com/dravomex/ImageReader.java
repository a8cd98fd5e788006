/*
 * Abstract base holding the parsed BmpReader that subclasses decode into a GridImage, plus a
 * static string table that other classes read.
 */
package com.dravomex;

/**
* @ignore
 */
public abstract class ImageReader {
    BmpReader bmpFile = null;
    
	 private static String[] stringTable;



	 static{
		// The table starts null, so this keeps it null until setStringTable stores an array.
		ImageReader.setStringTable(ImageReader.getStringTable() != null ? new String[4] : null);
	}

        ImageReader(BmpReader rawFileData){
            this.bmpFile =  rawFileData;
        }



    public abstract GridImage getImage(PixelFormat pixelFormat);


	BmpReader getBmpFile() {
		return bmpFile;
	}


	/**
	 * @param stringTable the stringTable to set
	 */
	public static void setStringTable(String[] stringTable) {
		ImageReader.stringTable = stringTable;
	}

	/**
	 * @return the stringTable
	 */
	public static String[] getStringTable() {
		return stringTable;
	}


}
