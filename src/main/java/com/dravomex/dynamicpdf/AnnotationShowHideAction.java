/*
 * Writes a show/hide action as an inline dictionary that names its target field as text and, when
 * a next action is set, nests that action's dictionary under the next key.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class AnnotationShowHideAction extends OutlineAnnotationAction {
	private String fieldName;
	private final byte[] nameKey = new byte[0];
	private boolean showField = false;

	public AnnotationShowHideAction(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean getShowField() {
		return showField;
	}

	public void setShowField(boolean value) {
		showField = value;
	}

	@Override
	public void draw(DocumentWriter dw) {
		// The license check runs first, before any part of the dictionary is written.
		dw.getDocument().requireLicense(3);
		dw.writeDictionaryOpen();
		dw.writeName((byte) 83);
		dw.writeName(nameKey);
		dw.writeName((byte) 84);
		dw.writeText(fieldName);
		if(showField) {
			dw.writeName((byte) 72);
			dw.writeBoolean(false);
		}

		if (getNextAction() != null) {
			dw.writeName(text_Next);
			getNextAction().draw(dw);
		}

		dw.writeDictionaryClose();
	}
}
