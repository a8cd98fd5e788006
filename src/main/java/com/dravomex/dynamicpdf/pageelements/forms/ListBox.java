package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ListBox extends ChoiceField {

	private boolean multiselect = false;
	private int flags = 0;

	public ListBox(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	public boolean isMultiselect() {
		return multiselect;
	}

	public void setMultiselect(boolean multiselect) {
		this.multiselect = multiselect;
	}

	int computeFlags() {
		if (flags == 0) {
			if (multiselect)
				flags ^= 2097152;
			if (isNoExport())
				flags ^= 4;
			if (isReadOnly())
				flags ^= 1;
		}

		return flags;
	}

	@Override
	public void draw(PageWriter pw) {
		String[] paths = (strings[2].isEmpty() ? new String[] { getName() } : getName().split(strings[2]));
		String leaf = paths[paths.length - 1];
		String key = FormElement.getCachedKey();
		FormFieldList fl = pw.getDocument().fieldsByPath(paths, paths.length - 1);
		ListBoxFieldWidget widget = createWidget(leaf, pw);
		FormField field = fl.getFormField(leaf);
		if (field == null)
			fl.add(widget);
		else if (field instanceof ListBoxFieldWidget) {
			boolean addToField = true;
			if (!field.hasChildFields()) {
				fl.remove(field);
				FormField parent = ((ListBoxFieldWidget) field).getOrCreateParentField(fl);
				((ListBoxFieldWidget) parent).setListBox(this);
				widget.setName("");
				parent.getChildFields().add(widget);
				addToField = key != null;
			}
			if (addToField) {
				((ListBoxFieldWidget) field).setListBox(this);
				widget.setName("");
				field.getChildFields().add(widget);
				if (key != null)
					throw new GeneratorException(strings[3]);
			}
		} else
			throw new GeneratorException(strings[3]);
		widget.setFormFieldOutput(getFormFieldOutput());
		pw.getAnnotations().add(widget);
		writeStructure(pw, widget);
		widget.setStructureElement((StructureElement) getTag());
	}

	@Override
	public void writeField(PageWriter pw) {
		String[] paths = (strings[1].isEmpty() ? new String[] { getName() } : getName().split(strings[1]));
		String leaf = paths[paths.length - 1];
		String key = FormElement.getCachedKey();
		FormFieldList fl = pw.getDocument().fieldsByPath(paths, paths.length - 1);
		ListBoxFieldWidget widget = createWidget(leaf, pw);
		FormField field = fl.getFormField(leaf);
		if (field == null)
			widget.prepareDrawing(pw);
		else if (field instanceof ListBoxFieldWidget) {
			boolean reuseField = true;
			if (!field.hasChildFields()) {
				fl.remove(field);
				FormField parent = ((ListBoxFieldWidget) field).getOrCreateParentField(fl);
				((ListBoxFieldWidget) parent).setListBox(this);
				widget.setName("");
				widget.prepareDrawing(pw);
				reuseField = key != null;
			}
			if (reuseField) {
				((ListBoxFieldWidget) field).setListBox(this);
				widget.setName("");
				widget.prepareDrawing(pw);
				if (key != null)
					throw new GeneratorException(strings[0]);
			}
		} else
			throw new GeneratorException(strings[0]);
	}

	private ListBoxFieldWidget createWidget(String name, PageWriter pw) {

		String keyH = FormElement.getCachedKey();
		float adjRight;
		float adjTop;
		float fieldHeight;
		float fieldWidth;
		PdfRectangle rect;
		float y0 = pw.getDimensions().getPdfY(getY(), getRelativeTo(), getIgnoreMargins());
		float x0 = pw.getDimensions().getPdfX(getX(), getRelativeTo(), getIgnoreMargins());
		if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
			adjRight = pw.getDimensions().getPdfX(getX() + getHeight(), getRelativeTo(), getIgnoreMargins());
			adjTop = pw.getDimensions().getPdfY(getY() + getWidth(), getRelativeTo(), getIgnoreMargins());
			if (keyH != null) {
				adjRight = pw.getDimensions().getPdfX(getX() + getWidth(), getRelativeTo(), getIgnoreMargins());
				adjTop = pw.getDimensions().getPdfY(getY() + getHeight(), getRelativeTo(), getIgnoreMargins());
			}
		} else {
			adjRight = pw.getDimensions().getPdfX(getX() + getWidth(), getRelativeTo(), getIgnoreMargins());
			adjTop = pw.getDimensions().getPdfY(getY() + getHeight(), getRelativeTo(), getIgnoreMargins());
		}
		rect = pw.getDimensions().getRectangle(x0, y0, adjRight, adjTop);
		if ((getRotate() + pw.getPage().getRotate() + pw.getDimensions().getRotation()) % 360 == 90
				|| (getRotate() + pw.getPage().getRotate() + pw.getDimensions().getRotation()) % 360 == 270) {
			fieldWidth = rect.getTop() - rect.getBottom();
			fieldHeight = rect.getRight() - rect.getLeft();
			if (keyH != null) {
				fieldHeight = rect.getTop() - rect.getBottom();
				fieldWidth = rect.getRight() - rect.getLeft();
			}
		} else {
			fieldHeight = rect.getTop() - rect.getBottom();
			fieldWidth = rect.getRight() - rect.getLeft();
		}

		ListBoxFieldWidget fieldWidget = new ListBoxFieldWidget(name, this, fieldWidth, fieldHeight, rect.getBottom(), rect.getLeft(),
				rect.getRight(), rect.getTop(), pw.getPageNumber());
		fieldWidget.setPageRotation(pw.getPage().getRotate());
		fieldWidget.setWidgetRotation(pw.getDimensions().getRotation());
		return fieldWidget;
	}

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = ',';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			String value = unscramble(56, toChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = value;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0002';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			String value = unscramble(69, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
			decoded[index++] = value;
			if ((pos2 += chunkLength2) >= length2)
				break;
			chunkLength2 = packed2.charAt(pos2);
		}
		strings = decoded;
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 67;
		return cs;
	}

	private static String unscramble(int seed, char[] cs) {
		for (int i = -1; ++i < cs.length;)
			cs[i] ^= seed
					^ ("\u0014[\u001CKz`C".charAt(i % 7));
		return new String(cs).intern();
	}
}
