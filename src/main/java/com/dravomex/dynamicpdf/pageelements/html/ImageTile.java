package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.imaging.ImageData;

/*
 * One placement of a background image: the image and the rectangle it is drawn into.
 */
class ImageTile {

	private final ImageData image;
	private final float x;
	private final float y;
	private final float width;
	private final float height;

	ImageTile(ImageData image, float x, float y, float width, float height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	ImageData getImage() {
		return image;
	}

	float getX() {
		return x;
	}

	float getY() {
		return y;
	}

	float getWidth() {
		return width;
	}

	float getHeight() {
		return height;
	}
}
