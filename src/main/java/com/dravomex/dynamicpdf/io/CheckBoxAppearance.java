package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/** Writes the appearance streams of a check box field. */
public class CheckBoxAppearance extends FormFieldXObjectWriter {
	private int style;
	private CheckBoxField checkBox;

	/**
	 * Constructor
	 * @param formField The form field that this stream will be applied to.
	 * @param height The height of the stream.
	 * @param width The width of the stream.
	 * @param buttonStyle The style of the button.
	 * @param documentWriter The document writer that this stream is attached to.
	 * @param deflater The deflater for compressing the stream.
	 */
	public CheckBoxAppearance(CheckBoxField formField, float height, float width, int buttonStyle, DocumentWriter documentWriter, ChunkedDeflater deflater) {
		super(formField, height, width, documentWriter, deflater);

		checkBox = formField;
		style = buttonStyle;
	}

	/** Draws the contents of the stream. */
	public void drawContents() {
		boolean sharedFlag = isFlagClear();

		switch (style) {
			case 1:
				drawCheckBoxSymbol();

				if (sharedFlag) {
					return;
				}
				// falls through

			case 2:
				drawBackgroundAndBorder();

				if (sharedFlag) {
					return;
				}
				// falls through

			case 3:
				drawCheckedBackground();

				if (sharedFlag) {
					return;
				}
				// falls through

			case 4:
				drawUncheckedBackground(); 
				break;
		}
	}

	/** Draws the check box symbol for a normal check box. */
	private void drawCheckBoxSymbol() {
		drawBackgroundAndBorder(); 
		if (getFormField() instanceof CheckBoxField) {
			drawCheckMark((CheckBoxField) getFormField());
		}
	}

	/** Draw the background and border - no check mark. */
	private void drawBackgroundAndBorder() {
		boolean sharedFlag = isFlagClear();

		if (getFormField().getBackgroundColor() != null) {
			getFormField().getBackgroundColor().drawFill(this);
			write_re(0, 0, width, height);
			write_f();
		}

		if (getFormField().getBorderStyle() != null) {
			drawBorderStyle(getFormField().getBorderStyle());
		}

		if (getFormField().getBorderColor() != null) {
			getFormField().getBorderColor().drawStroke(this);
		}

		if (getFormField().getBorderStyle() != null && getFormField().getBorderStyle().getType() == 85) {
			write_s_();

			if (sharedFlag) {
				return;
			}
		}

		float borderWidth = 1;

		if (checkBox.getBorderStyle() != null) {
			borderWidth = checkBox.getBorderStyle().getBorderWidth();
		}

		write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
		write_s_();
	}

	/**
	 * Draw the actual symbol for a check box
	 * @param formField The form field to draw the symbol for.
	 */
	private void drawCheckMark(CheckBoxField formField) {
		float x = width;
		boolean sharedFlag = isSharedFlag();
		float y = height - 4;
		float borderWidth = 1;

		if (checkBox.getBorderStyle() != null) {
			borderWidth = checkBox.getBorderStyle().getBorderWidth();
		}

		write_q_();
		write_re(borderWidth, borderWidth, width - borderWidth * 2, height - borderWidth * 2); // Clipping.
		write_W();
		write_n();

		if (formField.getSymbol() != Symbol.CROSS) {
			getTextColorOrBlack().drawFill(this);
			float h = 0;
			Font f = formField.getFont();
			int sb = formField.getSymbol().getValue();
			float fontSize;

			if (formField.getFontSize() == 0) {
				fontSize = computeSymbolFontSize((char) sb, formField.getFont());

				if (sharedFlag) {
					fontSize = formField.getFontSize();
				}
			}
			else {
				fontSize = formField.getFontSize();
			}

			setHasFontResources(true);
			setDefaultFont(formField.getFont());

			write_BT();
			write_Tf(formField.getFont(), fontSize);

			h = (x - f.getTextWidth(new char[] { (char) sb }, fontSize)) / 2;
			float d = (f.getAscender() + f.getDescender()) / 2 * (fontSize / 1000f);
			write_Td_(h, height / 2 - d);
			writeSymbolText(sb);

			write_ET();

			if (!sharedFlag) {
				write_Q();
				return;
			}
		}

		getTextColorOrBlack().drawStroke(this);
		float stroke = 0;

		if (this.getFormField().getBorderStyle() != null && (this.getFormField().getBorderStyle().getType() == 66 || this.getFormField().getBorderStyle().getType() == 73)) {
			borderWidth = borderWidth * 2;
		}

		float max = 0;
		float min = 0;

		// Center the cross inside the shorter side of the field.
		if (this.width > height) {
			min = Math.abs(this.width - height) / 2;

			if (sharedFlag) {
				max = Math.abs(height - this.width) / 2;
				min = 0;
			}
		}
		else {
			max = Math.abs(height - this.width) / 2;
		}

		float x0 = min + borderWidth + 1;
		float x1 = this.width - (borderWidth + 1) - min;
		float y0 = max + borderWidth + 1;
		float y1 = height - (borderWidth + 1) - max;

		if (super.getBorderWidth2() != 1) {
			write_w_(1);
		}

		if (super.getFormField().getBorderStyle() != null && super.getFormField().getBorderStyle().getType() == 68) {
			writeSolidDash();
		}

		write_m_(x0, y0);
		write_l_(x1, y1);

		write_m_(x1, y0);
		write_l_(x0, y1);

		write_s_();
		write_Q();
	}

	/** Draws the unchecked background and then the check mark. */
	private void drawCheckedBackground() {
		drawUncheckedBackground();
		if (getFormField() instanceof CheckBoxField) {
			drawCheckMark((CheckBoxField) getFormField());
		}
	}

	/** Draw an unchecked background. */
	private void drawUncheckedBackground() {
		boolean sharedFlag = isFlagClear();

		fill: {
			if (getFormField().getBackgroundColor() != null) {
				setFillColor(getFormField().getBackgroundColor().getR() - .25f, getFormField().getBackgroundColor().getG() - .25f, getFormField().getBackgroundColor().getB() - .25f);

				if (sharedFlag) {
					break fill;
				}
			}

			write_g_(new Grayscale(.749023f));
		}

		write_re(0, 0, width, height);
		write_f();

		if (getFormField().getBorderStyle() != null) {
			drawBorderStyle(getFormField().getBorderStyle());
		}

		if (getFormField().getBorderColor() != null) {
			getFormField().getBorderColor().drawStroke(this);
		}

		if (getFormField().getBorderStyle() != null && getFormField().getBorderStyle().getType() == 85) {
			write_s_();

			if (sharedFlag) {
				return;
			}
		}

		float borderWidth = 1;

		if (checkBox.getBorderStyle() != null) {
			borderWidth = checkBox.getBorderStyle().getBorderWidth();
		}

		write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
		write_s_();
	}

	/**
	 * Compute the font size for the check box symbol being drawn.
	 * @param symbol The symbol that is going to be put into the form field.
	 * @param font The font that is going to be used.
	 * @return The font size for the symbol and font.
	 */
	private float computeSymbolFontSize(char symbol, Font font) {
		boolean sharedFlag = isSharedFlag();
		float borderOffset = super.getBorderWidth2() * 3;

		if (checkBox.getBorderStyle() != null && (checkBox.getBorderStyle().getType() == 66 || checkBox.getBorderStyle().getType() == 73)) {
			if (getBorderWidth2() > 1) {
				borderOffset = super.getBorderWidth2() * 7;

				if (sharedFlag) {
					borderOffset *= 2;
				}
			}
			else {
				borderOffset *= 2;
			}
		}

		float maxWidth = width * .97f - borderOffset;

		if (width == height) {
			maxWidth = width * .85f - borderOffset;
		}

		if (symbol == '4') {
			if (width > height) {
				maxWidth = height * .85f - borderOffset;

				if (!sharedFlag) {
					return (maxWidth * 1000.001f) / font.getGlyphWidth(symbol);
				}
			}
			else {
				return (maxWidth * 1000.001f) / font.getGlyphWidth(symbol);
			}
		}

		if (width > height) {
			maxWidth = height * .81f - borderOffset;
		}

		return (maxWidth * 1000.001f) / font.getGlyphWidth(symbol);
	}

	/** Writes the symbol character as "(c) Tj" to the content stream. */
	private void writeSymbolText(int symbol) {
		ChunkBuffer writer = this.getContents().reserveChunk(7);
		writer.writeByte((byte) 40);
		writer.writeByte((byte) symbol);
		writer.writeByte((byte) 41);
		writer.writeByte((byte) 32);
		writer.writeByte((byte) 84);
		writer.writeByte((byte) 106);
		writer.writeByte((byte) 10);
	}

	/**
	 * Writes an empty dash array ("[] 0 d"), which sets a solid line.
	 */
	private void writeSolidDash() {
		ChunkBuffer writer = this.getContents().reserveChunk(7);
		writer.writeByte((byte) 91);
		writer.writeByte((byte) 93);
		writer.writeByte((byte) 32);
		writer.writeByte((byte) 48);
		writer.writeByte((byte) 32);
		writer.writeByte((byte) 100);
		writer.writeByte((byte) 10);
	}
}
