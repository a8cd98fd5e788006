/*
 * Adapts a PdfTextField from a source document into a TextField whose value, font and look can be
 * changed before output. Until setValue is called, the value, colors, border, rotation, font and
 * size come from the source field. setValue marks the field changed, so isPdfFormField reports
 * true, and drawDictionary then builds a new appearance with TextFieldAppearance instead of
 * copying the source one. prepareDrawingAt paints either the replayed source appearance stream or
 * a freshly drawn one onto the page. A field that inherits its value forwards gets and sets to its
 * parent.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

public class TextFieldAdapter extends TextField {

	private PdfTextField field;
	private String value = "";
	/**
	 * The value field is used only once valueSet is true, so its empty default is never returned.
	 */
	private boolean valueSet = false;
	private int pageNumber;
	/**
	 * Decoded bytes of the source appearance stream, filled by prepareDrawingAt; if the source
	 * later has no stream, the bytes from an earlier call are kept.
	 */
	private byte[] valueBytes = null;
	/**
	 * Message for FontNotFoundException, built once when the class loads.
	 */
	private static final String fontNotFoundMessage = applyMask(':', toCharBuffer(""));

	TextFieldAdapter(PdfTextField f, int i) {
		super(f.getName(), f.getFormFieldAlign(), f.getFlags().getValue());
		super.setAnnotation(f.hasPageReferenceFlag());

		this.field = f;
		this.pageNumber = i;

		if (f.getAlternateNameObject() != null) {
			super.setAlternateName(f.getAlternateNameObject().getValue());
		}
		if (f.getMappingNameObject() != null) {
			super.setMappingName(f.getMappingNameObject().getValue());
		}
	}

	/**
	 * Precedence: a value set here, then the parent's value when inheriting, then the source
	 * field's text.
	 */
	@Override
	public String getValue() {
		if (this.valueSet == true) {
			return value;
		}
		if (this.inheritsValue()) {
			return this.getParent().getValue();
		}
		return this.field.getText();
	}

	/**
	 * An inheriting field updates its parent and also keeps a local copy; requireLicense(13) and
	 * setFieldsMerged(true) run on every call, even when the value does not change.
	 */
	@Override
	public void setValue(String newValue) {
		if (this.inheritsValue()) {
			this.getParent().setValue(newValue);
		}
		this.value = newValue;

		getForm().requireLicense(13);
		getForm().setFieldsMerged(true);
		this.valueSet = true;

	}

	@Override
	public PdfFormField toPdfFormField() {
		return this.field;
	}

	/**
	 * An inheriting child of another TextFieldAdapter reports its parent's state, so setting the
	 * parent's value makes such a child rebuild its appearance as well.
	 */
	@Override
	public boolean isPdfFormField() {
		if (this.inheritsValue() && this.getParent() instanceof TextFieldAdapter) {
			return ((TextFieldAdapter)this.getParent()).isPdfFormField();
		}
		else
			return valueSet;
	}

	@Override
	public int getMaximumLength() {
		return this.field.getMaximumLength();
	}

	@Override
	public int getCharacterLimit() {
		return this.field.getFlags().getValue();
	}

	@Override
	public String getDefaultValue2() {
	    String lgetValue_r = this.getValue();
		return lgetValue_r == null ? null : this.getValue();
	}
	

	@Override
	protected void drawDictionary(DocumentWriter dw) {
		String[] s=PdfFormField.getStringTable();
		StructureTree tree = dw.getDocument().getStructureTree();
		StructureElement ce = null;
		// Same structure-element linking as for signature fields: it needs a tab order, a
		// structure tree, and a taggable, visible field.
		if (field.isTabOrderSet() && tree != null) {

			ce = tree.findElementAt(field.getFieldDictionary()
					.getDocument().getDocument().getPages().getPdfPage(this.field.getOriginalPageNumber()), this.field.getTabOrder(),
							this.field.getIndex());;
			if (ce != null) {
				if (super.isTaggable()) {
					if (this.field.isVisible()) {
						super.setStructureElement(ce);
						ce.onResourceSet(this, this.field.getOriginalPageNumber() - 1);
						tree.addElement(ce);
					}
				}
			}
		}

		this.field.drawEntries(dw);

		super.drawDictionary(dw);
		
		// A set value is written as V only when it is non-null and non-empty, so setting "" or
		// null with no string table drops V altogether.
		if (valueSet) {

			if (value != null) {
				if (value.length() > 0) {
					dw.writeName((byte)'V');
					dw.writeText(value);
				}
			}

		}
		// the stored value is written when no value was set, and also after a set value while a string table is present
		if (!valueSet || (s != null && value != null && value.length() > 0)) {
			if (this.field.getValueObject() != null) {
				dw.writeName((byte)'V');
				this.field.getValueObject().draw(dw);
			}
		}

		// Resources are written whether or not the appearance is rebuilt.
		getForm().writeResourceReference(dw, this.field.resolveResources());

		// Without a set value the source MK, BS and AP entries are copied; with one, they are
		// skipped and rebuilt below.
		boolean generateAppearance = this.isPdfFormField();
		if(!generateAppearance){
			getForm().writeAppearanceObject(dw, this.field.resolveResourceDictionary());

			
			if (this.field.getBorderDictionary() != null) {
				dw.writeName(text_MK);
				this.field.getBorderDictionary().draw(dw);
			}

			if (this.field.getAppearanceDictionary() != null) {
				dw.writeName(text_BS);
				this.field.getAppearanceDictionary().draw(dw);
			}
	
			if (this.field.getAnnotationDictionary() != null) {
				dw.writeName(text_AP);
				this.field.getAnnotationDictionary().draw(dw);
				generateAppearance = s != null;
			}
		}
		if (generateAppearance) {
			// Appearances are built only for fields without child fields; a parent field gets
			// none.
			if (!this.field.hasChildFields()) {
					// A missing font falls back to the form's substitute font only if substitution
					// is enabled and a substitute is configured; otherwise FontNotFoundException
					// stops the write.
					if (this.getFont() == null) {
						Font fallbackFont = null;
						if(this.getUseSubstituteFont()&& dw.getDocument().getForm().getSubstituteFont()!=null) {
							fallbackFont = dw.getDocument().getForm().getSubstituteFont();
						}
						else { throw new FontNotFoundException(fontNotFoundMessage);}
						this.setFont(fallbackFont);
					}
					getForm().writeAppearance(dw,this.getFont(),this.getFontSize(),this.getTextColor());
					this.writeMkDictionary(dw);
					if (this.getBorderStyle() != null) {
						this.getBorderStyle().draw(dw);
					}
					this.writeAppearance(dw);

			}
		}

		// AS is copied only while the source appearance is kept; the rebuilt AP holds just an N
		// entry.
		if (!this.isPdfFormField() && this.field.getAnnotationStringObject() != null) {
			dw.writeName(text_AS);
			this.field.getAnnotationStringObject().draw(dw);
		}

		if (this.pageNumber > 0) {
			dw.writeName((byte)'P');
			dw.writeReferenceShallow(dw.getPageObject(this.pageNumber));
		}

		if (getStructureElement() != null && getStructureIndex() != -1) {
			getStructureElement().writeReference(dw, getStructureIndex());
		}

	}

	/**
	 * Writes a new MK dictionary from this adapter's getters; rotation is taken modulo 360 and
	 * left out unless positive, so 450 is written as 90 while 0 and -90 are omitted.
	 */
	private void writeMkDictionary(DocumentWriter dw) {

		dw.writeName(text_MK);
		dw.writeDictionaryOpen();
		int rot = this.getRotate() % 360;
		if (rot > 0) {
			dw.writeName(text_R);
			dw.writeNumber(rot);
		}

		if (this.getBorderColor() != null) {
			dw.writeName(text_BC);
			this.getBorderColor().drawArray(dw);
		}

		if (this.getBackgroundColor() != null) {
			dw.writeName(text_BG);
			this.getBackgroundColor().drawArray(dw);
		}

		dw.writeDictionaryClose();

	}

	/**
	 * Builds the normal appearance as a new resource and writes an AP dictionary whose only entry
	 * is N, referring to it.
	 */
	private void writeAppearance(DocumentWriter dw) {
		String[] s=PdfFormField.getStringTable();
		float width, height;
		// At 90 or 270 degrees, width and height are swapped unless a string table is present; for
		// example, a field 100 wide and 20 high rotated by 90 is drawn in a box 20 wide and 100
		// high.
		if ((this.getRotate() % 360) == 90 || (this.getRotate() % 360) == 270) {
			if(s!=null){width = this.field.getWidth();
			height = this.field.getHeight();}else{width = this.field.getHeight();
			height = this.field.getWidth();}
		} else {
			width = this.field.getWidth();
			height = this.field.getHeight();
		}

		dw.writeName(text_AP);
		dw.writeDictionaryOpen();
		dw.writeName(text_N);

		TextFieldAppearance a = null;
			a = new TextFieldAppearance(this, width, height,
					dw, dw.getHeaderCompressor());
			a.drawContents();
 			a.finishText();
 			dw.writeReference(dw.getResources().add(a));
			
			dw.writeDictionaryClose();

	}

	/**
	 * Non-displayable fields draw nothing. While the source appearance is kept, its decoded stream
	 * is replayed; fields with a set value or with no annotation dictionary, and also kept ones
	 * when a string table is present, are drawn fresh by drawFieldContent.
	 */
	@Override
	public void prepareDrawingAt(PageWriter pw, int pageNum) {

		String[]s=PdfFormField.getStringTable();
		if (!this.field.isDisplayable()) {
			return;
		}

		if (!this.isPdfFormField() && this.field.getAnnotationDictionary() != null) {

			ObjectStreamIndex appStream = this.field.getAction();

			if (appStream != null)
				this.valueBytes = appStream.getDecodedBytes();

			if (this.valueBytes != null) {
				float width, height;
				// Same rotation handling as writeAppearance.
				if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
					if(s!=null){width = this.field.getWidth();
					height = this.field.getHeight();}else{width = this.field.getHeight();
					height = this.field.getWidth();}
				} else {
					width = this.field.getWidth();
					height = this.field.getHeight();
				}
				ChunkedDeflater compressor = pw.getDocumentWriter().getHeaderCompressor();
				TextFieldAppearance a = new TextFieldAppearance(
						this,
						width,
						height,
						pw.getDocumentWriter(),
						compressor);

				// Unlike drawFieldContent, no drawContents call is made: the decoded source bytes
				// go into a chunk of the header compressor reserved to exactly their length, and
				// the source stream is attached before finishText.
				compressor.reserveChunk(this.valueBytes.length).writeBytes(this.valueBytes);
				a.setSourceStream(appStream);
				a.finishText();
				
				pw.write_q_();
				// Placed at the field's left edge and the PDF y of its top; unlike the signature
				// adapter, the page comes from pageNum minus one, not from the stored page number.
				pw.write_cm(
						1,
						0,
						0,
						1,
						this.field.getGeometry().getMinX().getFloat(),
						pw.getDimensions().toPdfY(
								this.field.getY(pw.getDocument().getPages().getPage(pageNum -1)) + this.field.getHeight()));
				pw.write_Do(a);
				pw.write_Q();

			}
			if(s==null) {return;}
		}
		this.drawFieldContent(pw, pageNum);
	}

	/**
	 * Draws a newly built appearance with no source stream attached, placed the same way as the
	 * replayed one.
	 */
	private void drawFieldContent(PageWriter pw, int pageNum) {
		
			float width, height;
			String[]s=PdfFormField.getStringTable();
			if ((this.getRotate() % 360) == 90 || (this.getRotate() % 360) == 270) {
				if(s!=null){width = this.field.getWidth();
				height = this.field.getHeight();}else{width = this.field.getHeight();
				height = this.field.getWidth();}
			} else {
				width = this.field.getWidth();
				height = this.field.getHeight();
			}
			TextFieldAppearance a = null;
				a = new TextFieldAppearance(this, width, height, pw
						.getDocumentWriter(), pw.getDocumentWriter()
						.getHeaderCompressor());
				
				a.drawContents();
                   // The cast makes Java pick the ObjectStreamIndex overload of setSourceStream
                   // for the null argument.
                   a.setSourceStream((ObjectStreamIndex) null);
                   a.finishText();
				
			pw.write_q_();
			pw.write_cm(
					1,
					0,
					0,
					1,
					this.field.getGeometry().getMinX().getFloat(),
					pw.getDimensions().toPdfY(
							this.field.getY(pw.getDocument().getPages().getPage(pageNum - 1))
									+ this.field.getHeight()));
			pw.write_Do(a);
			pw.write_Q();
		}

	@Override
	public RgbColor getBackgroundColor() {
		return this.field.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() {
		return this.field.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() {
		return this.field.getBorderStyle();
	}

	@Override
	public int getRotate() {
		return this.field.getRotate();
	}

	@Override
	public DeviceColor getTextColor() {
		return this.field.getTextColor();
	}

	/**
	 * A font set on this adapter wins; otherwise the source field's font is used, and a null there
	 * leads to the fallback in drawDictionary.
	 */
	@Override
	public Font getFont() {
		if (super.getFont() != null) {
			return super.getFont();
		}
		return this.field.getFont();
	}

	/**
	 * Any base size above -1 wins, so -1 here means unset and defers to the source size.
	 */
	@Override
	public float getFontSize() {
		if (super.getFontSize() > -1) {
			return super.getFontSize();
		}
		return this.field.getFontSize();
	}

	private static char[] toCharBuffer(String str) {
		char[] src = str.toCharArray();
		if(src.length == 1 ) src[0]^=0x1E;
		return src;

	}

	/**
	 * XORs each character in place with the key and a mask that repeats every seven positions,
	 * then interns the result; toCharBuffer first flips a one-character input on its own.
	 */
	private static String applyMask(int key, char[] buff) {
		final char[] result = buff;
		int i = 0, len_ = result.length;
		while (i < len_) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 125;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 38;
				break;
			default:
				mask = 30;
				break;
			}
			result[i] ^= key ^ mask;
			i++;
		}
		return new String(result).intern();
	}
}
