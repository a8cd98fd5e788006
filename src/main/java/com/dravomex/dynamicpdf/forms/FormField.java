/*
 * Models one form field as a PDF annotation resource that can sit in a tree of fields, and writes
 * its field dictionary, trigger actions and appearance placement. A field joins a form through
 * attach, which sets its form, parent and a new child list; drawDictionary reads that list, so
 * attach must run before drawing. draw wraps drawDictionary in one PDF object, drawActions emits
 * the trigger-action dictionary, and writeTransform emits the cm matrices that place the
 * appearance on a rotated or scaled page. The static flipped switch, read through isUpright,
 * changes how setReadOnly, setOutput and writeTransform branch.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.ArrayList;

public class FormField extends Resource {
	private boolean annotation = false;
	private Form form = null;
	private FormField parent = null;
	/**
	 * Null until attach creates it and set back to null by reset; drawDictionary and setName on a
	 * child read this list without a null check.
	 */
	private FormFieldList childFields = null;
	/**
	 * An empty name makes the field inherit its parent's name, so it adds no segment to
	 * getFullName and drawDictionary stops before writing names or flags.
	 */
	private String name;
	private String alternateName = "";
	private String mappingName = "";
	/**
	 * Raw flag bits; bit 1 is the read-only bit tested by isReadOnly and set by setReadOnly.
	 */
	private int flags;
	/**
	 * Stays -1 until setDepth runs; getDepth and getStructureIndex both return it.
	 */
	private int index = -1;
	private StructureElement structureElement = null;
	/**
	 * Both isCompressed and isTaggable report this value.
	 */
	private boolean visible = true;

	private static byte[] parentKey = {};

	private static byte[] kidsKey = {};

	/**
	 * Two-letter name keys that drawDictionary passes to writeName before the matching text or
	 * number value.
	 */
	private static byte[] alternateNameKey = { 'T', 'U' };

	private static byte[] mappingNameKey = { 'T', 'M' };

	private static byte[] flagsKey = { 'F', 'f' };

	static byte[] fieldTypeKey = { 'F', 'T' };

	static byte[] defaultResourcesKey = { 'D', 'R' };

	static byte[] defaultAppearanceKey = { 'D', 'A' };

	/**
	 * Shared name keys and single-byte keys for subclasses that write appearance, state and widget
	 * entries.
	 */
	protected static final byte[] text_AP = { 'A', 'P' };

	protected static final byte[] text_AS = { 'A', 'S' };

	protected static final byte[] text_Annot = {};

	protected static final byte[] text_Widget = {};

	protected static final byte[] text_Rect = {};

	protected static final byte[] text_MK = { 'M', 'K' };

	protected static final byte[] text_BC = { 'B', 'C' };

	protected static final byte[] text_BG = { 'B', 'G' };

	protected static final byte[] text_DV = { 'D', 'V' };

	protected static final byte[] text_AA = { 'A', 'A' };

	protected static byte text_F = 'F';

	protected static byte text_P = 'P';

	protected static byte text_R = 'R';

	protected static byte text_N = 'N';

	protected static byte text_D = 'D';

	protected static byte text_V = 'V';

	protected static byte[] text_BS = { 'B', 'S' };

	/**
	 * Appearance settings with no setters in this class apart from the font ones; each stays null
	 * or zero unless set elsewhere in the package.
	 */
	private DeviceColor borderColor = null;
	private RgbColor backgroundColor = null;
	private BorderStyle borderStyle = null;
	private DeviceColor textColor = null;
	private int rotate = 0;
	private Font font;
	/**
	 * Starts at -1 and keeps that value until setFontSize is called.
	 */
	private float fontSize = -1f;
	private boolean useSubstituteFont = true;
	private AnnotationReaderEvents events;

	/**
	 * Keys for the mouse-enter, mouse-exit, mouse-up, focus and blur entries that drawActions
	 * writes inside the trigger-action dictionary.
	 */
	private static byte[] mouseEnterKey = { 'E' };

	private static byte[] mouseExitKey = { 'X' };

	private static byte[] mouseUpKey = { 'U' };

	private static byte[] onFocusKey = { 'F', 'o' };

	private static byte[] onBlurKey = { 'B', 'l' };

	/**
	 * Read by writeTransform, which only has branches for 90, 180 and 270; any other value takes
	 * the default offsets.
	 */
	private int pageRotation;
	private int widgetRotation;

	// Global switch consulted by several branches; it stays false unless set from outside.
	private static boolean flipped;
	static {
		// Fixes the switch at false when the class loads, so isUpright returns true until
		// setFlipped(true) is called.
		FormField.setFlipped(false);
	}

	public FormField(final String name) {
		// Starts with no flags and no trigger actions, so drawActions writes nothing for this
		// field.
		this(name, FormFieldFlags.NONE, null);
	}

	public FormField(final String name, final FormFieldFlags flags, final AnnotationReaderEvents events) {
		this.name = name;
		this.events = events;
		// Only the integer value of the flags object is kept; later changes go through setFlag and
		// clearFlag.
		this.flags = flags.getValue();
	}

	@Override
	public int getRequiredPdfObjects() {
		// One object per field, matching the single object that draw writes.
		return 1;
	}

	protected void setAnnotation(final boolean value) {
		this.annotation = value;
	}

	protected boolean getAnnotation() {
		return this.annotation;
	}

	/**
	 * Base fields hold no value, so hasValue is false, setValue ignores its argument and getValue
	 * returns an empty string.
	 */
	public boolean hasValue() {
		return false;
	}

	public void setValue(final String s) {
	}

	public String getValue() {
		return "";
	}

	public boolean inheritsName() {
		if (this.name.length() == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean inheritsValue() {
		// Base fields always get false here because hasValue is false.
		if (this.hasValue() && this.inheritsName()) {
			return true;
		}
		else {
			return false;
		}
	}

	public void setReadOnly(final boolean isReadOnly) {
		final boolean upright = FormField.isUpright();
		// With the switch false, read-only true sets bit 1 and returns; with the switch true, it
		// falls through and the bit is cleared again.
		if (isReadOnly) {
			this.setFlag(1);
			if (upright) {
				return;
			}
		}
		this.clearFlag(1);
	}

	public boolean isReadOnly() {
		if ((this.flags & 1) == 1) {
			return true;
		}
		else {
			return false;
		}
	}

	public FormFieldList getChildFields() {
		return this.childFields;
	}

	public FormFieldFlags getFlags() {
		// Wraps the current bits in a new FormFieldFlags built on every call.
		return new FormFieldFlags(this.flags);
	}

	protected void setFlag(final int flag) {
		this.flags |= flag;
	}

	protected void clearFlag(final int flag) {
		// Example: flags 3 with flag 1 gives 3 & ~1 = 2.
		this.flags &= (~ flag);
	}

	public boolean hasChildFields() {
		if (this.childFields == null) {
			return false;
		}
		if (this.childFields.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * Builds a dotted path from the root down. Example: parent named address with child city gives
	 * address.city, while a child with an empty name returns just address.
	 */
	public String getFullName() {
		if (this.parent == null) {
			return this.name;
		}
		if (this.inheritsName()) {
			return this.parent.getFullName();
		}
		return this.parent.getFullName() + '.' + this.name;
	}

	public void setName(final String value) {
		if (this.parent != null) {
			// Renames the entry in the parent's list first, while this.name still holds the key
			// stored under the old name.
			this.parent.getChildFields().renameField(this.name, value);
		}
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setAlternateName(final String value) {
		this.alternateName = value;
	}

	public String getAlternateName() {
		return this.alternateName;
	}

	public void setMappingName(final String value) {
		this.mappingName = value;
	}

	public String getMappingName() {
		return this.mappingName;
	}

	public FormField getParent() {
		return this.parent;
	}

	public Form getForm() {
		return this.form;
	}

	public BorderStyle getBorderStyle() {
		return this.borderStyle;
	}

	public DeviceColor getBorderColor() {
		return this.borderColor;
	}

	public RgbColor getBackgroundColor() {
		return this.backgroundColor;
	}

	public DeviceColor getTextColor() {
		return this.textColor;
	}

	public int getRotate() {
		return this.rotate;
	}

	public Font getFont() {
		return this.font;
	}

	public void setFont(final Font value) {
		this.font = value;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(final float value) {
		this.fontSize = value;
	}

	public boolean getUseSubstituteFont() {
		return this.useSubstituteFont;
	}

	public void setUseSubstituteFont(final boolean value) {
		this.useSubstituteFont = value;
	}

	/**
	 * Returns a one-byte key, not the two-byte flagsKey that drawDictionary writes.
	 */
	public static byte getFlagsKey() {
		return FormField.text_F;
	}

	public FormFieldOutput getOutput() {
		return super.getFormFieldOutput();
	}

	public void setOutput(final FormFieldOutput value) {
		final boolean isFlipped = FormField.isFlipped();
		// The form is marked changed, then the same output is pushed to every child and, through
		// recursion, every descendant.
		super.setFormFieldOutput(value);
		if (this.form != null) {
			this.form.setOutputChanged(true);
		}
		if (this.hasChildFields()) {
			int i = 0;
			// While the switch is false the loop runs until i reaches the child count; when it is
			// true the loop ends after the first child.
			do {
				if (i >= this.childFields.size()) {
					return;
				}
				this.childFields.getFormField(i).setOutput(value);
				i++;
			} while (!isFlipped);
		}
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.ANNOTATION;
	}

	@Override
	public void draw(final DocumentWriter writer) {
		// Opens one object and one dictionary, lets drawDictionary fill in the entries, then
		// closes both in reverse order.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		this.drawDictionary(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	void drawActions(final DocumentWriter writer) {
		// With no events object, no trigger-action entry is written at all.
		if (this.events == null) {
			return;
		}
		writer.writeName(FormField.text_AA);
		writer.writeDictionaryOpen();
		if (this.events.getMouseDown() != null) {
			writer.writeName(FormField.text_D);
			// When the action's flags equal either of these two values, its output is wrapped in
			// its own dictionary; the same test closes that dictionary after drawing. Only the
			// mouse-enter action below skips this test.
			if (this.events.getMouseDown().getFlags() == 750795497 || this.events.getMouseDown().getFlags() == 514009796) {
				writer.writeDictionaryOpen();
			}
			this.events.getMouseDown().draw(writer);
			if (this.events.getMouseDown().getFlags() == 750795497 ||
					this.events.getMouseDown().getFlags() == 514009796) {
				writer.writeDictionaryClose();
			}
		}
		if (this.events.getMouseEnter() != null) {
			writer.writeName(FormField.mouseEnterKey);
			this.events.getMouseEnter().draw(writer);
		}
		if (this.events.getMouseExit() != null) {
			writer.writeName(FormField.mouseExitKey);
			if (this.events.getMouseExit().getFlags() == 750795497 || this.events.getMouseExit().getFlags() == 514009796) {
				writer.writeDictionaryOpen();
			}
			this.events.getMouseExit().draw(writer);
			if (this.events.getMouseExit().getFlags() == 750795497 ||
					this.events.getMouseExit().getFlags() == 514009796) {
				writer.writeDictionaryClose();
			}
		}
		if (this.events.getMouseUp() != null) {
			writer.writeName(FormField.mouseUpKey);
			if (this.events.getMouseUp().getFlags() == 750795497 || this.events.getMouseUp().getFlags() == 514009796) {
				writer.writeDictionaryOpen();
			}
			this.events.getMouseUp().draw(writer);
			if (this.events.getMouseUp().getFlags() == 750795497 || this.events.getMouseUp().getFlags() == 514009796) {
				writer.writeDictionaryClose();
			}
		}
		if (this.events.getOnBlur() != null) {
			writer.writeName(FormField.onBlurKey);
			if (this.events.getOnBlur().getFlags() == 750795497 || this.events.getOnBlur().getFlags() == 514009796) {
				writer.writeDictionaryOpen();
			}
			this.events.getOnBlur().draw(writer);
			if (this.events.getOnBlur().getFlags() == 750795497 || this.events.getOnBlur().getFlags() == 514009796) {
				writer.writeDictionaryClose();
			}
		}
		if (this.events.getOnFocus() != null) {
			writer.writeName(FormField.onFocusKey);
			if (this.events.getOnFocus().getFlags() == 750795497 || this.events.getOnFocus().getFlags() == 514009796) {
				writer.writeDictionaryOpen();
			}
			this.events.getOnFocus().draw(writer);
			if (this.events.getOnFocus().getFlags() == 750795497 || this.events.getOnFocus().getFlags() == 514009796) {
				writer.writeDictionaryClose();
			}
		}
		// Closes the trigger-action dictionary opened above, even when no event was present and
		// the dictionary is empty.
		writer.writeDictionaryClose();
	}

	AnnotationReaderEvents getEvents() {
		return this.events;
	}

	/**
	 * Returns the given list unchanged.
	 */
	ArrayList adjustList(final ArrayList list) {
		return list;
	}

	/**
	 * No-op hooks in the base class for extra entries and page preparation.
	 */
	public void drawExtras(final DocumentWriter writer) {
	}

	public void prepareDrawing(final PageWriter writer) {
	}

	public void prepareDrawingAt(final PageWriter writer, final int x) {
	}

	protected void drawDictionary(final DocumentWriter writer) {
		if (this.parent != null) {
			writer.writeName(FormField.parentKey);
			// The parent is added to the writer's resources, and the returned handle is written as
			// a reference.
			writer.writeReferenceShallow(writer.getResources().add(this.parent));
		}
		// Requires attach to have run, since childFields is only created there.
		if (this.childFields.size() > 0) {
			writer.writeName(FormField.kidsKey);
			writer.writeArrayOpen();
			this.childFields.drawKidReferences(writer);
			writer.writeArrayClose();
		}
		// A field that inherits its name writes nothing further.
		if (this.inheritsName()) {
			return;
		}
		if (this.name.length() > 0) {
			writer.writeName((byte)84);
			writer.writeText(this.name);
		}
		if (this.alternateName.length() > 0) {
			writer.writeName(FormField.alternateNameKey);
			writer.writeText(this.alternateName);
		}
		if (this.mappingName.length() > 0) {
			writer.writeName(FormField.mappingNameKey);
			writer.writeText(this.mappingName);
		}
		// The stored flags are copied before being combined, so the document's read-only setting
		// never changes this.flags. Example: flags 0, hasValue true and a read-only form give 1,
		// which is written; flags 0 without a value writes no flags entry.
		int workingFlags = this.flags;
		if (this.hasValue() &&
				writer.getDocument().getFormSettings().isReadOnly()) {
			workingFlags |= 1;
		}
		if (workingFlags != 0) {
			writer.writeName(FormField.flagsKey);
			writer.writeNumber(workingFlags);
		}
	}

	/**
	 * Base fields give null and false here, with FormField as their type.
	 */
	public PdfFormField toPdfFormField() {
		return null;
	}

	public boolean isPdfFormField() {
		return false;
	}

	public FormFieldType getFieldType2() {
		return FormFieldType.FormField;
	}

	public int getPageRotation() {
		return this.pageRotation;
	}

	public void setPageRotation(final int value) {
		this.pageRotation = value;
	}

	public int getWidgetRotation() {
		return this.widgetRotation;
	}

	public void setWidgetRotation(final int value) {
		this.widgetRotation = value;
	}

	protected void reset() {
		// Detaches the field from its form, parent and children so that attach can be called again
		// without throwing.
		this.form = null;
		this.parent = null;
		this.childFields = null;
		this.name = "";
	}

	private static final String alreadyAttachedMessage;

	static {
		// Built once at class load from the two helper routines at the end of the class.
		alreadyAttachedMessage = decodeString(2, prepareKey(""));
	}

	void attach(final Form parentForm, final FormField parentField) {

		// A field can belong to only one form; a second attach throws until reset clears the form.
		if (this.form != null) {
			throw new GeneratorException(FormField.alreadyAttachedMessage);
		}
		this.form = parentForm;
		this.parent = parentField;
		// Each attach gets a new, empty child list tied to the new form and to this field.
		this.childFields = new FormFieldList(parentForm, this);
	}

	/**
	 * Writes the transformation matrices that place the field's appearance,
	 * taking page rotation, widget rotation and the element's own rotation into account.
	 */
	protected void writeTransform(final PageWriter writer, final FormElement formElement,
			final float txWidth, final float txHeight) {

		// The matrices are written in order and each one builds on the ones before it. autoRotate
		// is the element rotation modulo 360, so 450 gives 90 and triggers the 90/270 offsets,
		// while -90 stays negative and triggers none.
		final boolean upright = FormField.isUpright();
		final int autoRotate = formElement.getRotate() % 360;
		transform: {
			// Rotated page: move to the element's origin, rotate by the page's cosine and sine,
			// undo any page scaling, then apply offsets chosen by widget rotation and page
			// rotation.
			if (writer.getDimensions().getRotation() != 0f) {
				float rotateTx2X = 0f;
				float rotateTx2Y = 0f;
				float rotateTx3X = 0f;
				float rotateTx3Y = 0f;
				final float rotateTx4X = writer.getDimensions().getCos();
				final float rotateTx4Y = -writer.getDimensions().getSin();
				final float rotateTx5X = -rotateTx4Y;
				final float rotateTx5Y = rotateTx4X;
				// Example: with cos 0 and sin 1, rotateTx4Y is -1, so the X shift is pdfX minus
				// the height and the Y shift is the height plus pdfY of the element's bottom edge.
				final float rotateTx6X = formElement.getHeight() * rotateTx4Y +
						writer.getDimensions().getPdfX(formElement.getX(),
								formElement.getRelativeTo(), formElement.getIgnoreMargins());
				final float rotateTx6Y = formElement.getHeight() -
						formElement.getHeight() * rotateTx5Y +
						writer.getDimensions().getPdfY(formElement.getY() + formElement.getHeight(),
								formElement.getRelativeTo(), formElement.getIgnoreMargins());
				writer.write_cm(rotateTx6X, rotateTx6Y);
				writer.write_cm(rotateTx4X, rotateTx4Y, rotateTx5X, rotateTx5Y);
				// Scaling by the inverse cancels page scaling; for example, scale 2 writes 0.5 so
				// the field keeps its size.
				if (writer.getDimensions().getScaleX() !=1f ||
						writer.getDimensions().getScaleY() !=1f) {
					writer.write_cm(1f / writer.getDimensions().getScaleX(), 0,
							0, 1f / writer.getDimensions().getScaleY());
				}
				widgetCases: {
					// With the switch false, each matched page case breaks out of widgetCases, so
					// only one set of offsets applies; an unmatched page rotation falls to the
					// shared offsets at the end.
					if (this.getWidgetRotation() == 90) {
						if (this.getPageRotation() == 90) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -txHeight, 0.0f);
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, txHeight - txWidth, 0.0f);
							if (upright) {
								break widgetCases;
							}
						}
						if (this.getPageRotation() == 180) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -txWidth, 0.0f);
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
							if (upright) {
								break widgetCases;
							}
						}
						if (this.getPageRotation() == 270) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -txWidth, -(txWidth - txHeight));
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, txWidth - txHeight);
							if (upright) {
								break widgetCases;
							}
						}
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -txHeight, -(txWidth - txHeight));
						if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
							break widgetCases;
						}
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, txHeight - txWidth, txWidth - txHeight);
						if (upright) {
							break widgetCases;
						}
					}
					if (this.getWidgetRotation() == 180) {
						// Widget rotation 180 always shifts by (-txWidth, txHeight) first, then
						// adds page-specific and rotation-specific corrections.
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -txWidth, txHeight);
						pageCases: {
							if (this.getPageRotation() == 90) {
								if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
									break pageCases;
								}
								writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -(txHeight - txWidth));
								if (upright) {
									break pageCases;
								}
							}
							if (this.getPageRotation() == 180) {
								if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
									break pageCases;
								}
								writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, txHeight - txWidth, -(txHeight - txWidth));
								if (upright) {
									break pageCases;
								}
							}
							if (this.getPageRotation() == 270 && autoRotate > 0 && (autoRotate == 90 ||
									autoRotate == 270)) {
								writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, txHeight - txWidth, 0.0f);
							}
						}
						if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
							break widgetCases;
						}
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(txHeight - txWidth), 0.0f);
						if (upright) {
							break widgetCases;
						}
					}
					if (this.getWidgetRotation() == 270) {
						if (this.getPageRotation() == 90) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, txWidth);
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, txHeight - txWidth);
							if (upright) {
								break widgetCases;
							}
						}
						if (this.getPageRotation() == 180) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(txWidth - txHeight), txWidth);
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(txHeight - txWidth), txHeight - txWidth);
							if (upright) {
								break widgetCases;
							}
						}
						if (this.getPageRotation() == 270) {
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(txWidth - txHeight), txHeight);
							if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
								break widgetCases;
							}
							writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(txHeight - txWidth), 0.0f);
							if (upright) {
								break widgetCases;
							}
						}
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, txHeight);
					}
				}
				// While the switch is false, a rotated page skips the upright placement below and
				// goes straight to the page-turn step.
				if (upright) {
					break transform;
				}
			}
			// Upright page: translate to the PDF position of the element's top-left corner, found
			// from y plus height.
			writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, writer.getDimensions().getPdfX(formElement.getX(),
					formElement.getRelativeTo(), formElement.getIgnoreMargins()),
					writer.getDimensions().getPdfY(formElement.getY() + formElement.getHeight(),
							formElement.getRelativeTo(), formElement.getIgnoreMargins()));
			if (writer.getDimensions().getScaleX() !=1f ||
					writer.getDimensions().getScaleY() !=1f) {
				writer.write_cm(1f / writer.getDimensions().getScaleX(), 0,
						0, 1f / writer.getDimensions().getScaleY());
			}
			if (this.getPageRotation() == 0) {
				if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
					break transform;
				}
				// A 90 or 270 element turn on an unrotated page moves the origin down by width
				// minus height; for example, width 100 and height 20 shift Y by -80.
				writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -(formElement.getWidth() - formElement.getHeight()));
				if (upright) {
					break transform;
				}
			}
			if (this.getPageRotation() == 180) {
				if (autoRotate <= 0 || autoRotate != 90 && autoRotate != 270) {
					break transform;
				}
				writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(formElement.getWidth() - formElement.getHeight()), 0.0f);
				if (upright) {
					break transform;
				}
			}
			if (this.getPageRotation() == 270 && autoRotate > 0 && (autoRotate == 90 ||
					autoRotate == 270)) {
				writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, -(formElement.getWidth() - formElement.getHeight()), -(formElement.getWidth() - formElement.getHeight()));
			}
		}
		pageTurn: {
			if (this.getPageRotation() == 90) {
				// The page-turn matrix maps (x, y) to (y, h - x), so the point (0, 0) lands at (0,
				// h); 180 and 270 follow the same pattern with their own offsets.
				writer.write_cm(0.0f, -1.0f, 1.0f, 0.0f, 0.0f, formElement.getHeight());
				if (upright) {
					break pageTurn;
				}
			}
			if (this.getPageRotation() == 180) {
				writer.write_cm(-1.0f, 0.0f, 0.0f, -1.0f, formElement.getWidth(), formElement.getHeight());
				if (upright) {
					break pageTurn;
				}
			}
			if (this.getPageRotation() == 270) {
				writer.write_cm(0.0f, 1.0f, -1.0f, 0.0f, formElement.getWidth(), 0.0f);
			}
		}

		// The switch is only written back when no registry is present, and it takes the negation
		// of the upright value read at entry.
		if (Enums.getRegistry() != null) {
			return;
		}
		FormField.setFlipped(! upright);
	}

	@Override
	public int getDepth() {
		return this.index;
	}

	@Override
	public void setDepth(final int value) {
		this.index = value;
	}

	@Override
	public boolean isCompressed() {
		// Reports the visible flag, the same value isTaggable returns.
		return this.visible;
	}

	public int getStructureIndex() {
		return this.index;
	}

	public boolean isTaggable() {
		return this.visible;
	}

	public StructureElement getStructureElement() {
		return this.structureElement;
	}

	public void setStructureElement(final StructureElement value) {
		this.structureElement = value;
	}
	public void setVisible(final boolean value) {
		this.visible = value;
	}

	public static void setFlipped(final boolean value) {
		FormField.flipped = value;
	}

	public static boolean isFlipped() {
		return FormField.flipped;
	}

	public static boolean isUpright() {
		// Upright is simply the opposite of the flipped switch.
		final boolean isFlipped = FormField.isFlipped();
		if (! isFlipped) {
			return true;
		}
		else {
			return false;
		}
	}

	private static String decodeString(final int k, final char[] chars) {
		final char[] decodedChars = chars;
		final int key = k;
		for (int i = 0; i < decodedChars.length; i++) {
			// Each char is XORed with the given key combined with one of seven constants, picked
			// by position modulo 7. The caller's array is changed in place before the interned
			// string is returned.
			decodedChars[i] ^=(char)(key ^ (i % 7 == 0 ? 123 :
				i % 7 == 1 ? 111 :
				i % 7 == 2 ? 13 :
				i % 7 == 3 ? 58 :
				i % 7 == 4 ? 90 :
				i % 7 == 5 ? 111 : 82));
		}
		return new String(decodedChars).intern();
	}

	private static char[] prepareKey(final String k) {
		final char[] key = k.toCharArray();
		// Only a one-character input is changed before returning; longer or empty inputs come back
		// as plain char arrays.
		if (key.length == 1) {
			key[0] ^= 'R';
		}
		return key;
	}
}
