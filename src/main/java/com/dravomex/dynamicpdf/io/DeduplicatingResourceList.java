/*
 * Assigns PDF object numbers to resources and reuses numbers for content it has already seen. add
 * sends merged or TrueType-outline fonts to addMerged, then returns the stored number for a uid
 * that is already in the object-number table. For ASCII-hex stream wrappers and ImageData it
 * hashes the bytes and searches imageCache for a matching entry, returning that entry's number
 * instead of appending. Otherwise it appends the resource, maps it to the current object number
 * and advances the counter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.RawImage;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStreamObject;
import com.dravomex.dynamicpdf.merger.WrappedResource;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.OutLineType;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
	Manages objects appended to the document resources.
	DeduplicatingResourceList is used internally.

*/
public class DeduplicatingResourceList extends PageResourceList {
	/**
		Creates an instance.
	*/
	public DeduplicatingResourceList(int startObjectNumber) {
		super(startObjectNumber);
	}

	public DeduplicatingResourceList(int startObjectNumber, int pageCount){
		super(startObjectNumber, pageCount);
	}
	/**
	 * Hashes input with the algorithm named by digestAlgorithm, or returns null if the digest
	 * cannot be created; arraysEqual treats a null digest as a mismatch.
	 */
	private byte[] digest(byte[] input) {
	    try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            return md.digest(input);
        }
        catch (Exception e){
            return null;
        }
	}

	private boolean arraysEqual(byte[] a, byte[] b) {
		Enums[] enums = DocumentWriter.getEnums();
		if (a == null || a.length != b.length)
			return false;
		for (int idx = 0; idx < a.length; idx++){
			if (a[idx] != b[idx]){
				return false;
			}
			if (enums != null)
				break;
		}
		return true;
	}

	/**
	 * Looks for a cached entry whose getWidth, getHeight and getBitDepth equal objectNumber,
	 * generationNumber and designLength and whose data equals the digest, then maps its
	 * getPosition through the object-number table; returns -1 on no match or a null cache.
	 */
	private int findCachedImage(int designLength, byte[] digest, int objectNumber, int generationNumber){
		Enums[] enums = DocumentWriter.getEnums();
		RawImage compareTo = null;
		if (imageCache != null){
			for (int idx = 0; idx < imageCache.size(); idx++){
				compareTo = (RawImage)imageCache.get(idx);
				if (compareTo.getWidth() == (objectNumber) && compareTo.getHeight() == (generationNumber) && compareTo.getBitDepth() == designLength){
					if (arraysEqual(digest, compareTo.getData())){
						Long key = new Long(compareTo.getPosition());
						return Integer.parseInt("" + super.getObjectNumberTable().get(key));
					}
				}
				if (enums != null)
					break;
			}
		}
		return -1;
	}
	@Override
	public int add(Resource resObj){


		int result = 0;
		Long key = new Long(resObj.getUid());

		//this makes sure that fonts that are merged are always appended.
		if (resObj.getResourceType() == ResourceType.FONT){
			// Font merging is skipped only when an optimization setting exists and its fonts flag
			// is false.
			if (super.getWriter().getDocument().getOptimization() == null || super.getWriter().getDocument().getOptimization() != null && super.getWriter().getDocument().getOptimization().getFonts()){
				if (resObj.isMerged() ||
					(resObj instanceof OpenTypeFont && resObj.getOutlineType() != null && resObj.getOutlineType() == OutLineType.TRUE_TYPE_OUTLINE)){
					return super.addMerged(resObj);
				}
			}
		}
		// A uid that was added before keeps its first object number, so a repeated add neither
		// appends nor advances the counter.
		if (super.getObjectNumberTable().containsKey(key)){
			result = Integer.parseInt("" +  super.getObjectNumberTable().get(key));
			return result;
		}
                byte[] content;
                byte[] digest = null;
                long compressedID = 0;
		if (resObj instanceof WrappedResource){
			WrappedResource wr = (WrappedResource)resObj;
			compressedID  = wr.getUid();

			PdfObject pdfObject = wr.getWrapped();
			// Only ASCII-hex encoded streams are deduplicated; the decoded bytes are hashed, and
			// the object and generation numbers fill the width and height slots of the key.
			if (pdfObject instanceof PdfStreamObject && ((PdfStreamObject)pdfObject).getAsciiHexEncoded()){
				PdfStreamObject dec = (PdfStreamObject)pdfObject;

				content = dec.getDecodedBytes();
				digest = this.digest(content);
				int on = dec.getObjectNumber();
                int gn = dec.getGenerationNumber();
				result = this.findCachedImage(content.length, digest, on, gn);
				// Any positive result is a hit: the existing number is returned and the resource
				// is not appended.
				if (result > 0){
					return result;
				}

				// On a miss, the key values and the digest are cached together with the wrapper's
				// uid.
				RawImage im = new RawImage(on,
					gn, digest,
					content.length,
					compressedID);

				if (imageCache == null){
					imageCache = new ArrayList();
				}
				imageCache.add(im);
			}
		}
		else if (resObj instanceof ImageData){
			ImageData im = (ImageData)resObj;
			content = im.getImageBytes();
			digest = this.digest(content);
            int width = im.getWidth();
            int height = im.getHeight();
			long pdfID = resObj.getUid();
			result = this.findCachedImage(content.length, digest, width, height);
			if (result > 0){
				return result;
			}

			RawImage im2 = new RawImage(width,
				height, digest,
				content.length,
				pdfID);

			if (imageCache == null){
				imageCache = new ArrayList();
			}
			imageCache.add(im2);
		}

		// Appending gives the resource the current counter; for example, counter 10 with
		// getRequiredPdfObjects 2 returns 10 and leaves the counter at 12.
		int rv = super.getCurrentObjectNumber();
		super.getResources().add(resObj);
		super.getObjectNumberTable().put(new Long(resObj.getUid()), new Integer(rv));
		super.setCurrentObjectNumber(super.getCurrentObjectNumber() + resObj.getRequiredPdfObjects());
		return rv;

	}

	@Override
	void reset(){
		// Drops the cache entirely; add recreates the list on the next image miss, so images
		// cached before the reset no longer match.
		imageCache = null;
	}

	private ArrayList imageCache = new ArrayList();

 /**
  * Digest algorithm name, decoded once at class load.
  */
 private final static String digestAlgorithm = DeduplicatingResourceList.decodeString6(54, DeduplicatingResourceList.stringToChars(""));

    /**
     * A single-character input gets one extra XOR with a fixed constant; longer input passes
     * through unchanged.
     */
    private static char[] stringToChars(String str) {
        char[] newStr = str.toCharArray();
        if (newStr.length == 1) {
            newStr[0] = (char)((int)newStr[0] ^ 60);
        }
        return newStr;
    }
    /**
     * XORs each char in place with mask and one of seven constants chosen by its index modulo 7,
     * then interns the result.
     */
    private static String decodeString6(int mask, char[] input) {
        int length = input.length;
        int start = 0;
        while (length > start) {
            switch(start % 7) {
                case 0:
                    input[start] = (char)((int)input[start] ^ mask ^ 43);
                    break;
                case 1:
                    input[start] = (char)((int)input[start] ^ mask ^ 43);
                    break;
                case 2:
                    input[start] = (char)((int)input[start] ^ mask ^ 89);
                    break;
                case 3:
                    input[start] = (char)((int)input[start] ^ mask ^ 42);
                    break;
                case 4:
                    input[start] = (char)((int)input[start] ^ mask ^ 63);
                    break;
                case 5:
                    input[start] = (char)((int)input[start] ^ mask ^ 12);
                    break;
                default:
                    input[start] = (char)((int)input[start] ^ mask ^ 60);
                    break;
            }
            start++;
        }
        String result = new String(input);
        return result.intern();
    }
}
