package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.FloatingContentArea;
import com.dravomex.dynamicpdf.text.FormFont;

public class Signature extends FormElement {

	private Font font = Font.getHelvetica();
	private String reason = null;
	private String location = null;
	private SignaturePanelLayout layout = SignaturePanelLayout.AUTO;
	private SignaturePanel leftPanel = new SignaturePanel(false, true, false,
			false, false, false);
	private SignaturePanel rightPanel = new SignaturePanel(true, false, true,
			true, true, true);
	private SignaturePanel fullPanel = new SignaturePanel(false, false, false,
			false, false, false);
	private static final String[] STRINGS;

	// Builds the encoded string table.
	static {
		String[] strings = new String[5];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u0006';
		int index = -1;
		while (!encoded.isEmpty()) {
			index++;
			String decoded = decode(103, unmask(encoded.substring(index, index + partLength)));
			strings[count++] = decoded;
			if ((index += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(index);
		}
		String secondEncoded = "";
		int secondLength = "".length();
		char secondPartLength = ',';
		int secondIndex = -1;
		while (!secondEncoded.isEmpty()) {
			secondIndex++;
			String decoded = decode(69, unmask(secondEncoded.substring(secondIndex, secondIndex + secondPartLength)));
			strings[count++] = decoded;
			if ((secondIndex += secondPartLength) >= secondLength) {
				break;
			}
			secondPartLength = secondEncoded.charAt(secondIndex);
		}
		STRINGS = strings;
	}

	public Signature(String name) {
		super(name, 0, 0, 0, 0);
		setBackgroundColor(RgbColor.getWhite());
		setVisible(false);
	}

	public Signature(String name, float x, float y, float w, float h) {
		super(name, x, y, w, h);
		setBackgroundColor(RgbColor.getWhite());
		setVisible(true);
	}

	int getReadOnlyState() {
		if (isReadOnly()) {
			return 1;
		} else {
			return 0;
		}
	}

	public SignatureFieldWidget createWidget(String name, PageWriter writer) {
		float lowerBoundZ = 0;
		float lowerBound = getY();
		float upperBoundZ = 0;
		float upperBound = getX();
		if (super.isVisible()) {
			lowerBound = writer.getDimensions().getPdfY(getY(),
					getRelativeTo(), getIgnoreMargins());
			upperBound = writer.getDimensions().getPdfX(getX(),
					getRelativeTo(), getIgnoreMargins());
			if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
				upperBoundZ = writer.getDimensions().getPdfX(
						getX() + getHeight(), getRelativeTo(),
						getIgnoreMargins());
				lowerBoundZ = writer.getDimensions().getPdfY(getY() + getWidth(),
						getRelativeTo(), getIgnoreMargins());
			} else {
				upperBoundZ = writer.getDimensions().getPdfX(
						getX() + getWidth(), getRelativeTo(),
						getIgnoreMargins());
				lowerBoundZ = writer.getDimensions().getPdfY(
						getY() + getHeight(), getRelativeTo(),
						getIgnoreMargins());
			}
		}
		PdfRectangle position = writer.getDimensions().getRectangle(
				upperBound, lowerBound, upperBoundZ, lowerBoundZ);
		float h;
		float w;
		if ((getRotate() + writer.getPage().getRotate() + writer.getDimensions()
				.getRotation()) % 360 == 90
				|| (getRotate() + writer.getPage().getRotate() + writer
						.getDimensions().getRotation()) % 360 == 270) {
			h = position.getTop() - position.getBottom();
			w = position.getRight() - position.getLeft();
		} else {
			w = position.getTop() - position.getBottom();
			h = position.getRight() - position.getLeft();
		}
		SignatureFieldWidget sigField = new SignatureFieldWidget(name, this, h,
				w, position.getBottom(), position.getLeft(),
				position.getRight(), position.getTop(), writer.getPageNumber(),
				writer.getDocumentWriter());
		sigField.setPageRotation(writer.getPage().getRotate());
		sigField.setWidgetRotation(writer.getDimensions().getRotation());
		return sigField;
	}

	@Override
	public void draw(PageWriter writer) {
		String[] nameList = (STRINGS[2].isEmpty() ? new String[] { getName() } : getName().split(STRINGS[2]));
		String name = nameList[nameList.length - 1];
		FormFieldList fields = writer.getDocument().fieldsByPath(
				nameList, nameList.length - 1);
		SignatureFieldWidget widget = createWidget(name, writer);
		FormField formField = fields.getFormField(name);
		if (formField != null) {
			if (formField instanceof SignatureFieldWidget) {
				SignatureFieldWidget field = (SignatureFieldWidget) formField;
				widget.setAppearanceRef(field.getAppearanceRef());
				widget.setSignatureEntry(field.getSignatureEntry());
				fields.add(widget);
			} else {
				throw new GeneratorException(STRINGS[3]);
			}
		} else {
			widget.prepareSignature(writer.getDocumentWriter());
			if (getFormFieldOutput() == FormFieldOutput.RETAIN
					|| (getFormFieldOutput() == FormFieldOutput.INHERIT
							&& writer.getDocument().getFormSettings()
									.getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
					|| (writer.getDocument().getFormSettings()
							.getSignatureFieldsOutput() == FormFieldOutput.INHERIT
							&& writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {
				fields.add(widget);
			}
		}
		widget.setOutput(getFormFieldOutput());
		if (getFormFieldOutput() == FormFieldOutput.RETAIN
				|| (getFormFieldOutput() == FormFieldOutput.INHERIT
						&& writer.getDocument().getFormSettings()
								.getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
				|| (writer.getDocument().getFormSettings()
						.getSignatureFieldsOutput() == FormFieldOutput.INHERIT
						&& writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)) {
			writer.getAnnotations().add(widget);
		}
		writeStructure(writer, widget);
		widget.setStructureElement((StructureElement) getTag());
	}

	@Override
	public void writeField(PageWriter writer) {
		String[] nameList = (STRINGS[4].isEmpty() ? new String[] { getName() } : getName().split(STRINGS[4]));
		String name = nameList[nameList.length - 1];
		FormFieldList fields = writer.getDocument().fieldsByPath(
				nameList, nameList.length - 1);
		SignatureFieldWidget widget = createWidget(name, writer);
		FormField formField = fields.getFormField(name);
		if (formField != null) {
			if (formField instanceof SignatureFieldWidget) {
				if (writer.getDocument().getFormSettings()
						.getSignatureFieldsOutput() != FormFieldOutput.FLATTEN){
					return;
				}
				widget.prepareDrawing(writer);
				return;
			} else {
				throw new GeneratorException(STRINGS[1]);
			}
		}
		if (getFormFieldOutput() != FormFieldOutput.INHERIT
				|| writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.RETAIN) {
			if (!(getFormFieldOutput() == FormFieldOutput.FLATTEN))
				if (!(writer.getDocument().getFormSettings()
						.getSignatureFieldsOutput() == FormFieldOutput.FLATTEN))
					if (!(writer.getDocument().getFormSettings()
							.getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
							|| !(writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)) {
						return;
					}
			widget.prepareDrawing(writer);
		} else {
			fields.add(widget);
			writer.getAnnotations().add(widget);
		}
	}

	public void hideAllText() {
		leftPanel.hideAllText();
		rightPanel.hideAllText();
		fullPanel.hideAllText();
	}

	public SignaturePanelLayout getPanelLayout() {
		return layout;
	}

	public void setPanelLayout(SignaturePanelLayout layout) {
		this.layout = layout;
	}

	public SignaturePanel getLeftPanel() {
		return leftPanel;
	}

	public SignaturePanel getRightPanel() {
		return rightPanel;
	}

	public SignaturePanel getFullPanel() {
		return fullPanel;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(FormFont font) {
		if (font != null) {
			this.font = font;
		}
	}

	@Override
	public void addTo(float key, ContentArea container, FloatingContentArea parent){}

	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 31;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 9;
				break;
			default:
				mask = 81;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
