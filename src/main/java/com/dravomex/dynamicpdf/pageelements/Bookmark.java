package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.XYDestination;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a page level bookmark.
 * 
 */
public class Bookmark extends PageElement implements ICoordinate {
	private String text;
	private float x;
	private float y;
	private Outline parentOutline = null;
	private TextStyle style = TextStyle.REGULAR;
	private RgbColor color = null;

	/**
	 * Creates a top level outline respresenting the Bookmark.
	 * @param text The name of the Bookmark.
	 * @param x The x position of the Bookmark.
	 * @param y The y position of the Bookmark.
	 */
	public Bookmark(String text, float x, float y) {
		this(text, x, y, null);
	}

	/**
	 * Creates an Outline respresenting the Bookmark.
	 * @param text The name of the Bookmark.
	 * @param x The x position of the Bookmark.
	 * @param y The y position of the Bookmark.
	 * @param parentOutline The Outline that contains the child Outline.
	 */
	public Bookmark(String text, float x, float y, Outline parentOutline) {
		super();
		this.text = text;
		this.x = x;
		this.y = y;
		this.parentOutline = parentOutline;
	}

	/**
	 * Gets the name of the Bookmark.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Gets the x position of the Bookmark.
	 */
	public float getX() {
		return x;
	}

	/**
	 * Gets the y position of the Bookmark.
	 */
	public float getY() {
		return y;
	}

	/**
	 * Gets the TextStyle of the Bookmark.
	 */
	public TextStyle getStyle() {
		return style;
	}

	/**
	 * Gets the parent outline of the Bookmark.
	 */
	public Outline getParentOutline() {
		return parentOutline;
	}

	/**
	 * Gets the RgbColor of the Bookmark.
	 */
	public RgbColor getColor() {
		return color;
	}

	/**
	 * Sets the Bookmark Text.
	 * @param text The name of the Bookmark
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Sets x-position of the Bookmark.
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * Sets y-position of the Bookmark.
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Sets the TextStyle of the Bookmark.
	 */
	public void setStyle(TextStyle style) {
		this.style = style;
	}

	/**
	 * Sets the parent Outline (if available).
	 */
	public void setParentOutline(Outline parentOutline) {
		this.parentOutline = parentOutline;
	}

	/**
	 * Sets the RgbColor of the Bookmark.
	 */
	public void setColor(RgbColor color) {
		this.color = color;
	}

	@Override
	public void draw(PageWriter writer) {
		writer.setRelativeToState(super.getRelativeTo(), super
				.getIgnoreMargins());
		Outline outline = null;
		if (this.parentOutline == null) {
			outline = writer.getDocument().getOutlines().add(this.text,
					new XYDestination(writer.getPageNumber(), this.x, this.y));
		} else {
			outline = this.parentOutline.getChildOutlines()
					.add(
							this.text,
							new XYDestination(writer.getPageNumber(), this.x,
									this.y));
		}
		outline.setColor(this.color);
		outline.setStyle(this.style);

	}

	@Override
	protected void validateLicense(long value) {
	}

}
