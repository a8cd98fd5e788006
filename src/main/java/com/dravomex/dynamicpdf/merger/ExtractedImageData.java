package com.dravomex.dynamicpdf.merger;

/**
* Class ExtractedImageData is a container for image data extracted from a pdf
*/
public class ExtractedImageData
{
	private byte[] data = null;
	private ExtractedImageType imageType;
	
//==================================================================
/**
* Retrieve the type of the image as represented by <code>ExtractedImageType</code>
**/
	public ExtractedImageType getImageType()
	{
		return imageType;
	}

//==================================================================
/**
* The image data.
**/
	public byte[] getData()
	{
		return data;
	}

//==================================================================
/**
* Class Constructor
**/
	ExtractedImageData(byte[] data, ExtractedImageType imageType)
	{
		this.data = data;
		this.imageType = imageType;
	}
}
