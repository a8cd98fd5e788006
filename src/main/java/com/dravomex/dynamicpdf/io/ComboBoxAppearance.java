package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.PdfOpenTypeFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ComboBoxAppearance extends FormFieldXObjectWriter {
	private ComboBoxField comboBox;
	private String value;

	/**
	 * Constructor for the Combo Box appearance streams.
	 * @param formField The form field that this stream will be applied to.
	 * @param height The height of the stream.
	 * @param width The width of the stream.
	 * @param documentWriter The document writer that this stream is attached to.
	 * @param deflater The deflater for compressing the stream.
	 */
	public ComboBoxAppearance(ComboBoxField formField, float height, float width, DocumentWriter documentWriter, ChunkedDeflater deflater) {
		super(formField, height, width, documentWriter, deflater);
		value = "";
		comboBox = formField;
	}

	/** Draw the actual contents of the stream. */
	public void drawContents() {
		boolean sharedFlag = isFlagClear();

		if (getFormField().getBackgroundColor() != null) {
			getFormField().getBackgroundColor().drawFill(this);
			write_re(0, 0, width, height);
			write_f();
		}

		if (getFormField().getBorderColor() != null) {
			getFormField().getBorderColor().drawStroke(this);
		}

		if (getFormField().getBorderStyle() != null) {
			drawBorderStyle(getFormField().getBorderStyle());
			boolean drawOutline = true;

			if (getFormField().getBorderStyle().getType() == 85) {
				write_s_();
				drawOutline = !sharedFlag;
			}

			if (drawOutline) {
				float borderWidth = 1;

				if (comboBox.getBorderStyle() != null) {
					borderWidth = comboBox.getBorderStyle().getBorderWidth();
				}

				write_re(borderWidth / 2, borderWidth - borderWidth / 2, width - borderWidth, height - borderWidth);
				write_s_();
			}
		}

		// Write the text from the combo box, if it exists.
		if (comboBox.getDefault() != null) {
			drawComboBoxText();
		}
	}

	/** Render the actual text on the stream. */
	private void drawComboBoxText() {
		Font font = comboBox.getFont();
		boolean sharedFlag = isSharedFlag();
		float fontSize = comboBox.getFontSize();
		DeviceColor color = getFormField().getTextColor();
		int borderWidth = 2;

		try {
			if (comboBox.getBorderStyle() != null && comboBox.getBorderStyle().getBorderWidth() != 0) {
				borderWidth = comboBox.getBorderStyle().getBorderWidth();
			}
		}
		catch (NumberFormatException ex) {
			throw passThrough(ex);
		}

		Font pdfFont;
		setHasFontResources(true);
		boolean substitute = true;

		if (font != null) {
			pdfFont = font;
			setFonts(prepareFonts(pdfFont));
			substitute = sharedFlag;
		}

		if (substitute) {
			if (super.getFormField().getUseSubstituteFont() && (super.getFormField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() != null)) {
				font = super.getDocument().getForm().getSubstituteFont();
				setDefaultFont(font);
			}
			else {
				throw new FontNotFoundException(fontErrorMessage);
			}
		}

		if (super.getFonts() != null) {
			if (super.getFonts()[1] != null) {
				font = super.getFonts()[1];
			}
			else if (super.getFonts()[0] != null) {
				font = super.getFonts()[0];
			}
			else {
				font = comboBox.getFont();
			}
		}

		float borderStyleWidth = 1;

		if (comboBox.getBorderStyle() != null && comboBox.getBorderStyle().getBorderWidth() != 0) {
			borderStyleWidth = comboBox.getBorderStyle().getBorderWidth();
		}

		String text = "";
		String[] itms = comboBox.getOptions();
		text = longestItem(itms);

		if (fontSize <= 0) {
			fontSize = fitFontSize(text.toCharArray(), font, width - borderStyleWidth * 2, height - borderStyleWidth * 2);
		}

		write_BMC();
		write_q_();
		write_re(borderWidth, borderWidth, width - borderWidth * 2, height - borderWidth * 2);
		write_W();
		write_n();
		write_BT();
		write_Tf(font, fontSize);
		color.drawFill(this);
		write_Td_(2, (height - font.getAscender(fontSize) - font.getDescender(fontSize)) / 2);

		if (comboBox.getDefault().compareTo("") != 0) {
			// The default is either one of the items or the index of an item.
			try {
				boolean found = false;

				for (int h = 0; h < itms.length; h++) {
					if (comboBox.getDefault().equals(itms[h])) {
						write_Tj_(comboBox.getDefault().toCharArray(), false);
						found = true;

						if (!sharedFlag) {
							break;
						}
					}

					if (sharedFlag) {
						break;
					}
				}

				if (!found) {
					write_Tj_(itms[Integer.parseInt(comboBox.getDefault())].toCharArray(), false);
				}
			}
			catch (NumberFormatException ex) {
				try {
					write_Tj_(comboBox.getDefault().toCharArray(), false);
				}
				catch (NumberFormatException ex1) {
					throw passThrough(ex1);
				}

				if (sharedFlag) {
					write_Tj_(value.toCharArray(), false);
				}
			}
		}
		else {
			write_Tj_(value.toCharArray(), false);
		}

		write_ET();
		write_Q();
		write_EMC();
	}

	/**
	 * Prepares the fonts used by this form field.
	 * @param font The font to be used for creating resources.
	 * @return An array of fonts to be used by this form field.
	 */
	private Font[] prepareFonts(Font font) {
		Font[] fonts = new Font[2];
		boolean sharedFlag = isFlagClear();

		if (font instanceof OpenTypeFont) {
			if (!((OpenTypeFont) font).getFontProgram().isSymbolic()) {
				Font pdfFont = new PdfOpenTypeFont((OpenTypeFont) font, LineBreaker.getDefault());

				register: {
					if (getDocument().getForm().getFontResource().findFont(pdfFont) == null) {
						getDocument().getForm().getFontResource().addFont(pdfFont);

						if (sharedFlag) {
							break register;
						}
					}

					pdfFont = getDocument().getForm().getFontResource().findFont(pdfFont);
				}

				getDocument().getForm().getFontResource().addFont(pdfFont);
				fonts[0] = pdfFont;
			}
			fonts[1] = font;
		}
		else {
			fonts[0] = font;
		}

		return fonts;
	}

	/**
	 * Determines the largest font size at which the text fits into the given area.
	 * @param characterArray The character array based on the longest item in the list.
	 * @param font The font that is going to be rendered for the form field.
	 * @param contentWidth The width of the stream.
	 * @param contentHeight The height of the stream.
	 * @return The fitting font size, at least 4.
	 */
	private float fitFontSize(char[] characterArray, Font font, float contentWidth, float contentHeight) {
		boolean fit = true;
		float size = 1;
		boolean sharedFlag = isSharedFlag();

		float delta = 5;

		try {
			if (comboBox.getBorderStyle() != null && (comboBox.getBorderStyle().getType() == 66 || comboBox.getBorderStyle().getType() == 73)) {
				float b = 0;

				if (getBorderWidth2() == 0) {
					b = 1;
				}
				else {
					b = getBorderWidth2();
				}

				contentWidth = contentWidth - b * 2;
				contentHeight = contentHeight - b * 2;
			}
		}
		catch (NumberFormatException ex) {
			throw passThrough(ex);
		}

		float height, width;

		// Grow while the text fits, step back and halve the step when it does not.
		while (fit && size < 1600) {
			width = font.getTextWidth(characterArray, size);
			height = font.getDefaultLeading(size);

			if (width < contentWidth && height < contentHeight) {
				size += delta;
			}
			else {
				if (delta <= .01) {
					size = size - delta;
					fit = false;

					if (!sharedFlag) {
						continue;
					}
				}

				size = size - delta;
				delta = delta / 2;

				if (!sharedFlag) {
					continue;
				}

				size += delta;
			}

			if (sharedFlag) {
				break;
			}
		}

		// The font size does not go below 4 points.
		if (size < 4) {
			return 4;
		}

		return size;
	}

	/**
	 * The current value of the form field.
	 * @return The current field value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Sets the value of the form field.
	 * @param value The new value.
	 * @return The value that was set.
	 */
	public String setValue(String value) {
		this.value = value;
		return this.value;
	}

	/**
	 * Find the longest item in the list.
	 * @param items The list of items to be searched through.
	 * @return The longest item in the list.
	 */
	private String longestItem(String[] items) {
		int length = 0;
		String longest = "";
		boolean sharedFlag = isFlagClear();

		for (int i = 0; i < items.length; i++) {
			if (length < items[i].length()) {
				length = items[i].length();
				longest = items[i];
			}

			if (!sharedFlag) {
				break;
			}
		}
		return longest;
	}

	private static RuntimeException passThrough(RuntimeException ex) {
		return ex;
	}

	private static final String fontErrorMessage = decodeString(58, toCharArrayPadded(""));

	private static char[] toCharArrayPadded(String s) {
		char[] c;
		c = s.toCharArray();

		if (c.length == 1) {
			c[0] = (char) (c[0] ^ (char) 26);
		}

		return c;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (char) (key ^ (char) (((i % 7) != 0 ? ((i % 7) != 1 ? ((i % 7) != 2 ? ((i % 7) != 3 ? ((i % 7) != 4
					? ((i % 7) != 5 ? ((i % 7) != 6 ? 0 : 26) : 110) : 41) : 117) : 91) : 10) : 63))));
		}

		return (new String(chars)).intern();
	}
}
