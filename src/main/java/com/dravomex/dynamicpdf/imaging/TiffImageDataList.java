/*
 * Lazily filled list of all pages of a TIFF, starting from the first page's TiffImageData. The
 * first call to size, getIterator, or getTiffImageData with an index above 0 follows getNextImage
 * from page to page until it returns null, appending each page. Index 0 is served without walking
 * the chain.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;

import java.util.ArrayList;
import java.util.Iterator;

public class TiffImageDataList {

	private TiffReader stream;
	private ArrayList images = new ArrayList();
	private TiffImageData firstImage;
	/**
	 * Makes the walk happen once; later calls reuse the filled list.
	 */
	private boolean loaded = false;
	private static final String errorPrefix = decryptString(
			83,
			toKeyChars("")
	);

	TiffImageDataList(
			TiffReader stream,
			TiffImageData firstImage
	) {
		this.stream = stream;
		this.firstImage = firstImage;
		images.add(firstImage);
	}

	private void loadAllImages() {
		if (!loaded) {
			TiffImageData image = firstImage.getNextImage();

			while (image != null) {
				images.add(image);
				image = image.getNextImage();
			}

			loaded = true;
		}
	}

	public int size() {
		loadAllImages();

		return images.size();
	}

	public Iterator getIterator() {
		loadAllImages();

		return images.iterator();
	}

	public TiffImageData getTiffImageData(int index) {
		try {
			// Index 0 is the first page, added in the constructor, so it needs no loading.
			if (index > 0) {
				loadAllImages();
			}
		} catch (IndexOutOfBoundsException ex) {
			throw wrapException(ex);
		}

		try {
			// An out-of-range index, negative ones included, becomes a GeneratorException carrying
			// errorPrefix and the original exception's text.
			return (TiffImageData) images.get(index);
		} catch (IndexOutOfBoundsException outBounds) {
			throw new GeneratorException(errorPrefix + outBounds);
		}
	}

	private static IndexOutOfBoundsException wrapException(IndexOutOfBoundsException ex) {
		return ex;
	}

	private static char[] toKeyChars(String encrypted) {
		char[] key = encrypted.toCharArray();

		if (key.length == 1) {
			key[0] ^= 'G';
		}

		return key;
	}

	/**
	 * Same XOR scheme as TiffImageData.decryptString, but with its own mask table.
	 */
	private static String decryptString(
			int entropy,
			char[] chars
	) {
		for (int i = 0; i < chars.length; i++) {
			int mask;

			switch (i % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 71;
					break;

			}

			mask = entropy ^ mask;
			chars[i] = (char)
					(
							chars[i] ^ mask
					);
		}

		return new String(chars).intern();
	}

}
