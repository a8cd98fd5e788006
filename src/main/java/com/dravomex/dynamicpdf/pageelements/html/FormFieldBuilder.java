/*
 * Turns one parsed form input into laid-out page elements. layoutInline picks a build method from
 * the input's numeric type, and each build method creates a field element and passes it through
 * layoutField, which registers it with the RenderContext and applies default fonts, margins,
 * borders and colors. The method then appends temporary text runs to the shared contentBuilder and
 * hands the element to finishField, which sizes it from its font; most build methods then remove
 * the last appended run. layoutField also sets the shared blockLevel flag that isNewLine reports.
 * Many steps branch on whether BaseHtmlElement.getFlag() is zero, so run counts and colors depend
 * on that value.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;

import java.util.ArrayList;

/// <summary>
/// Represents an input tag.
/// </summary>
class FormFieldBuilder extends HtmlLayoutBase
{
	/**
	 * The input being laid out. Its type, value, value offset, size, checked state and read-only
	 * state steer every build method, and getLayoutContext returns it as the context's current
	 * node.
	 */
	private InputElement formField = null;
	/**
	 * Created and parsed in the constructor. Every build method reads its element list when
	 * creating text runs, appends runs to it, and finishField checks its count before touching the
	 * first line fragment.
	 */
	private EndCheckParser contentBuilder = null;
	/**
	 * Becomes true when layoutField sees a Block display on a field. Within this class only
	 * setNewLine sets it back to false.
	 */
	private boolean blockLevel = false;
	/**
	 * Supplies the character array that value runs are built over, starting at the input's value
	 * offset and spanning the value's length.
	 */
	private HtmlReader valueBuffer = null;

	/** Constructor. */
	FormFieldBuilder(InputElement formField, ElementList elements,
			HtmlReader buffer, RenderContext context)
	{
		super(null);
		this.formField = formField;
		this.valueBuffer = buffer;
		// The content is parsed here, at construction, so the element list that the build methods
		// read exists before layoutInline is first called.
		contentBuilder = new EndCheckParser(buffer, elements, context);
		contentBuilder.parseContent();
	}

	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent)
	{
		HtmlElement element = null;
		// Values 0 and 1 go to the text builder, 2 to 4 to the choice builder, 5 to check boxes, 6
		// to radio buttons, 7 to an inline text area and 8 to buttons. Any other value unlocks the
		// style and returns null.
		switch (formField.getInputType().getValue())
		{
			case 0:
			case 1:
				element = buildTextField(context, parent);
				break;

			case 2:
			case 3:
			case 4:
				element = buildChoiceField(context, parent);
				break;

			case 5:
				element = buildCheckBoxField(context, parent);
				break;

			case 6:
				element = buildRadioField(context, parent);
				break;

			case 7:
				// The text area takes its value from the input's source and its name from its
				// label. It is wrapped in a StyledBlock that stays in contentBuilder, and the
				// current node is set to the input before the block is laid out.
				TextAreaElement areaField = new TextAreaElement();
				areaField.setValue(formField.getSource());
				areaField.setNameValue(formField.getLabel());
				StyledBlock fieldBlock = new StyledBlock(areaField,
						contentBuilder.getElements());
				contentBuilder.add(fieldBlock);
				context.setCurrentNode(getLayoutContext());
				element = fieldBlock.layoutInline(context, parent);
				break;

			case 8:
				element = buildButtonField(context, parent);
				break;

			default:
				context.setStyleLocked(false);
				break;
		}

		return element;
	}

	@Override
	BoxModel getBox()
	{
		// The parsed content serves as this builder's box model.
		return contentBuilder;
	}

	@Override
	BaseHtmlElement getLayoutContext()
	{
		return formField;
	}

	@Override
	boolean isNewLine()
	{
		return blockLevel;
	}

	@Override
	void setNewLine(boolean value)
	{
		blockLevel = value;
	}

	/**
	 * Returns null when the field's display value is 0; otherwise returns the finished field. The
	 * font can only be resolved after layoutField, because it reads the style data that
	 * layoutField applied.
	 */
	private HtmlElement buildTextField(RenderContext context, HtmlElement parent)
	{
		HtmlBlockElement8 field = new HtmlBlockElement8();

		// Read once; its zero or nonzero value decides below whether the placeholder run follows a
		// value run.
		int layoutMode = BaseHtmlElement.getFlag();

		field.setColumns(formField.getSize());
		field.setPositioning(formField.getInputType());
		layoutField(field, context, parent);

		boolean isVisible = true;
		// A null display maps to -1 and counts as visible; only display value 0 hides the field,
		// and a hidden field returns null before any run is appended.
		switch (field.getBorders().getDisplay() != null ? field
				.getBorders().getDisplay().getValue() : -1)
		{
			// not displayed
			case 0:
				isVisible = false;
				break;
		}

		if (isVisible)
		{
			field.setContainer(context.getSelectorMatcher().resolveFontFor(
					(HtmlBlockStyle) field.getStyleData(), context));

			valueRuns:
			{
				// A password input gets no value run, so only the placeholder below is appended
				// and its characters are never placed in the field.
				if (formField.getValue() != null
						&& formField.getInputType() != InputType.Password)
				{
					TextRunElement text = new TextRunElement(valueBuffer.getChars(),
							formField.getValueOffset(),
							formField.getValue().length(), contentBuilder
									.getElements().clone());

					if (formField.getInputType() == InputType.Password)
					{
						int offset = formField.getValueOffset();
						int inputLen = formField.getValueOffset()
								+ formField.getValue().length();

						do
						{
							if (offset >= inputLen)
							{
								break;
							}

							valueBuffer.getChars()[offset] = '\u25CF';
							offset++;

						} while (layoutMode != 0);
					}

					// No-wrap keeps the whole value on one line inside the field box.
					text.setNoWrap(true);
					contentBuilder.add(text);

					// With a nonzero flag the value run is the last run appended. With a zero flag
					// the placeholder is appended after it.
					if (layoutMode != 0)
					{
						break valueRuns;
					}
				}

				// Placeholder run of length 1 over an empty array. It gives finishField a first
				// fragment even when there is no value.
				TextRunElement space = new TextRunElement(new char[] {}, 0, 1,
						contentBuilder.getElements());
				space.setNoWrap(true);
				contentBuilder.add(space);
			}

			// Read-only fields are recolored from the string table after the runs exist and before
			// finishField copies the style onto the first fragment.
			if (formField.isReadOnly())
			{
				((HtmlBlockStyle) field.getStyleData()).setColor(
						Color.parse(stringTable[13]));
			}

			HtmlElement appearance = finishField(field, context, true);
			// The last appended run is removed once finishField has used it. With a nonzero flag
			// and a value, that is the value run; otherwise it is the placeholder.
			int lastRunIndex = contentBuilder.getCount() - 1;
			contentBuilder.removeAt(lastRunIndex);

			return appearance;
		}

		return null;
	}

	/**
	 * Same flow as the text builder, but it uses a FormXObjectElement whose font is stored with
	 * setResource, and it also shows password values because no type check applies here.
	 */
	private HtmlElement buildChoiceField(RenderContext context, HtmlElement parent)
	{
		FormXObjectElement field = new FormXObjectElement();

		int layoutMode = BaseHtmlElement.getFlag();

		field.setPositioning(formField.getInputType());
		layoutField(field, context, parent);

		boolean isVisible = true;
		if (field.getBorders().getDisplay() != null)
		{
			switch (field.getBorders().getDisplay().getValue())
			{
				// not displayed
				case 0:
					isVisible = false;
					break;
			}
		}

		if (isVisible)
		{
			field.setResource(context.getSelectorMatcher().resolveFontFor(
					(HtmlBlockStyle) field.getStyleData(), context));

			valueRuns:
			{
				// Trace for a null value with type 3 and a nonzero flag: one empty run is
				// appended, then the block ends. With a zero flag, type 3 appends two empty runs
				// and the placeholder. Type 2 gets only the placeholder.
				if (formField.getValue() != null)
				{
					TextRunElement text = new TextRunElement(valueBuffer.getChars(),
							formField.getValueOffset(),
							formField.getValue().length(), contentBuilder
									.getElements().clone());
					text.setNoWrap(true);
					contentBuilder.add(text);

					if (layoutMode != 0)
					{
						break valueRuns;
					}
				}

				emptyRuns:
				{
					// This switch runs when there is no value, or when the flag is zero after a
					// value run. Type 4 skips the first empty run and goes straight to the second.
					switch (formField.getInputType().getValue())
					{
						case 3:
						{
							char[] empty = new char[]
							{};
							TextRunElement text = new TextRunElement(empty, 0,
									empty.length, contentBuilder.getElements()
											.clone());
							text.setNoWrap(true);
							contentBuilder.add(text);

							if (layoutMode == 0)
							{
								break;
							}
							break valueRuns;
						}

						case 4:
							break;

						// Types other than 3 and 4 leave emptyRuns and fall to the placeholder.
						default:
							break emptyRuns;
					}

					char[] empty = new char[]
					{};
					TextRunElement text = new TextRunElement(empty, 0,
							empty.length, contentBuilder.getElements().clone());
					text.setNoWrap(true);
					contentBuilder.add(text);

					if (layoutMode != 0)
					{
						break valueRuns;
					}
				}

				TextRunElement space = new TextRunElement(new char[] {}, 0, 1,
						contentBuilder.getElements());
				space.setNoWrap(true);
				contentBuilder.add(space);
			}

			if (formField.isReadOnly())
			{
				((HtmlBlockStyle) field.getStyleData()).setColor(
						Color.parse(stringTable[16]));
			}

			HtmlElement appearance = finishField(field, context, true);
			int lastRunIndex = contentBuilder.getCount() - 1;
			contentBuilder.removeAt(lastRunIndex);

			return appearance;
		}

		return null;
	}

	/**
	 * A button becomes a table row holding a single cell. The cell contains a finished
	 * HtmlBlockElement8, a 3.001-point spacer line and a FormXObjectElement, and the row's width
	 * is the sum of the three widths.
	 */
	private HtmlElement buildButtonField(RenderContext context, HtmlElement parent)
	{
		TableRowElement tableRow = new TableRowElement();

		tableRow.setPositioning(formField.getInputType());
		tableRow.setParentElement(parent);

		HtmlBlockElement8 field = new HtmlBlockElement8();
		field.setColumns(formField.getSize());
		field.setPositioning(formField.getInputType());

		// Both inner fields are laid out with the row as parent, so layoutField's context
		// registration happens twice for one button.
		layoutField(field, context, tableRow);

		// Returns before any run is appended, so nothing in contentBuilder needs undoing.
		switch (field.getBorders().getDisplay().getValue())
		{
			// not displayed
			case 0:
				return null;
		}

		field.setContainer(context.getSelectorMatcher().resolveFontFor(
				(HtmlBlockStyle) field.getStyleData(), context));
		// The row shares the resolved font of the first inner field.
		tableRow.setResource(field.getContainer());

		TextRunElement text = new TextRunElement(new char[] {}, 0, 1,
				contentBuilder.getElements());
		text.setNoWrap(true);
		contentBuilder.add(text);

		if (formField.isReadOnly())
		{
			((HtmlBlockStyle) field.getStyleData()).setColor(
					Color.parse(stringTable[16]));
		}

		// finishField is called with hasChildren false for the first inner field.
		HtmlLayoutBox box1 = new HtmlLayoutBox(finishField(field, context, false));
		// Trace: a first field of width 40 with top and left space of 1.5 each gives 43. Adding
		// the 3.001 spacer makes 46.001, and a second field of 20 + 1.5 + 1.5 brings the total to
		// 69.001 points.
		float colWidth = field.getBorders().getSizeValue()
				+ field.getBorders().getTopSpace()
				+ field.getBorders().getLeftSpace();
		LineBox line = new LineBox(new char[] {}, 0, 1, context);
		line.setParentElement(tableRow);
		LayoutElement cellSpacing = new LayoutElement();
		line.setBorders(cellSpacing);
		line.getBorders().setSizeValue(3.001f);
		line.getBorders().setSizeUnit(CssUnit.Points);
		line.setBordered(true);
		box1.getContent().append(line);

		colWidth += line.getBorders().getSizeValue();

		FormXObjectElement field2 = new FormXObjectElement();

		field2.setPositioning(formField.getInputType());
		layoutField(field2, context, tableRow);

		field2.setResource(context.getSelectorMatcher().resolveFontFor(
				(HtmlBlockStyle) field2.getStyleData(), context));

		// appendEmptyRun removes the run it appends itself, so after this call the last run in
		// contentBuilder is still the button's placeholder from above.
		appendEmptyRun(field2, context);

		box1.getContent().append(field2);
		colWidth += field2.getBorders().getSizeValue()
				+ field2.getBorders().getTopSpace()
				+ field2.getBorders().getLeftSpace();

		tableRow.setCells(new ElementCellList(box1));
		tableRow.getBorders().setSizeValue(colWidth);

		tableRow.getBorders().setSizeUnit(CssUnit.Points);

		// Removes the placeholder appended for the first inner field.
		int lastRunIndex = contentBuilder.getCount() - 1;
		contentBuilder.removeAt(lastRunIndex);
		return tableRow;
	}

	/**
	 * Wraps an HtmlBlockElement8 drawn in the ZapfDingbats font inside a TableCellElement2. The
	 * outer cell shares that font. Returns null when the display value is 0, because the field
	 * variable is cleared.
	 */
	private HtmlElement buildCheckBoxField(RenderContext context,
			HtmlElement parent)
	{
		TableCellElement2 field = new TableCellElement2();

		field.setPositioning(formField.getInputType());

		layoutField(field, context, parent);

		boolean isVisible = true;
		int parseMode = BaseHtmlElement.getFlag();

		switch (field.getBorders().getDisplay() != null ? field
				.getBorders().getDisplay().getValue() : -1)
		{
			// not displayed
			case 0:
				field = null;
				isVisible = false;
				break;
		}

		if (isVisible)
		{
			HtmlBlockElement8 btnCell = new HtmlBlockElement8();
			btnCell.setPositioning(formField.getInputType());
			btnCell.setParentElement(field);
			btnCell.setContainer(FontFamily2.getZapfDingbats());
			field.setResource(btnCell.getContainer());
			// Default styles are applied to the inner cell here, because layoutField skips
			// applyFieldStyle for check boxes and radio buttons on most paths.
			applyFieldStyle(btnCell);

			markRun:
			{
				// Checked with a zero flag: only the run holding the character '4' is appended.
				// Checked with a nonzero flag: the mark and a placeholder are appended. Unchecked:
				// only the placeholder.
				if (formField.isChecked())
				{
					char[] value = new char[]
					{ '4' };
					TextRunElement lineBox = new TextRunElement(value, 0, 1,
							contentBuilder.getElements());
					lineBox.setNoWrap(true);
					contentBuilder.add(lineBox);

					if (formField.isReadOnly())
					{
						// A checked read-only box marks its outer cell as floating.
						field.setFloating(true);
					}

					if (parseMode == 0)
					{
						break markRun;
					}
				}

				TextRunElement lineBox = new TextRunElement(new char[] {}, 0, 1,
						contentBuilder.getElements());
				lineBox.setNoWrap(true);
				contentBuilder.add(lineBox);
			}

			HtmlLayoutBox box = new HtmlLayoutBox(finishField(btnCell, context, true));

			field.setCells(new ElementCellList(box));

			// Removes the last of the runs appended above.
			int lastRunIndex = contentBuilder.getCount() - 1;
			contentBuilder.removeAt(lastRunIndex);
		}

		return field;
	}

	/**
	 * Builds a TableCellBorderElement around an HtmlBlockElement8 in ZapfDingbats, choosing the
	 * mark color from the checked and read-only state. Returns null when the display value is 0.
	 */
	private HtmlElement buildRadioField(RenderContext context, HtmlElement parent)
	{
		TableCellBorderElement field = new TableCellBorderElement();

		int layoutMode = BaseHtmlElement.getFlag();

		field.setPositioning(formField.getInputType());

		layoutField(field, context, parent);

		boolean isVisible = true;

		switch (field.getBorders().getDisplay() != null ? field
				.getBorders().getDisplay().getValue() : -1)
		{
			// not displayed
			case 0:
				field = null;
				isVisible = false;
				break;
		}

		if (isVisible)
		{
			HtmlBlockElement8 btnCell = new HtmlBlockElement8();
			btnCell.setPositioning(formField.getInputType());
			btnCell.setParentElement(field);
			btnCell.setContainer(FontFamily2.getZapfDingbats());
			field.setResource(btnCell.getContainer());
			applyFieldStyle(btnCell);

			// The placeholder run appended here is not removed in this method.
			TextRunElement lineBox = new TextRunElement(new char[] {}, 0, 1,
					contentBuilder.getElements());
			lineBox.setNoWrap(true);
			contentBuilder.add(lineBox);

			// With a nonzero flag, the first color assigned ends the block. With a zero flag,
			// every break is skipped and later assignments overwrite earlier ones: a checked,
			// editable button ends with table color 11 and is floating, just like an unchecked
			// one.
			markColor:
			{
				if (formField.isChecked())
				{
					// Checked buttons mark the outer cell as bordered before any color is chosen.
					field.setBordered(true);
					if (!formField.isReadOnly())
					{
						if (field.getResource() != null)
						{
							((HtmlBlockStyle) btnCell.getStyleData()).setColor(
									Color.parse(stringTable[14]));
							if (layoutMode != 0)
							{
								break markColor;
							}
						}

						((HtmlBlockStyle) btnCell.getStyleData()).setColor(
								Color.parse(stringTable[17]));
						if (layoutMode != 0)
						{
							break markColor;
						}
					}

					((HtmlBlockStyle) btnCell.getStyleData()).setColor(
							Color.parse(stringTable[20]));
					field.setFloating(true);

					if (layoutMode != 0)
					{
						break markColor;
					}
				}

				// The unchecked path: editable buttons get table color 1, while read-only ones get
				// color 11 and are marked floating.
				if (!formField.isReadOnly())
				{
					((HtmlBlockStyle) btnCell.getStyleData()).setColor(
							Color.parse(stringTable[1]));
					if (layoutMode == 0)
					{
						((HtmlBlockStyle) btnCell.getStyleData()).setColor(
								Color.parse(stringTable[11]));
						field.setFloating(true);
					}
				} else
				{
					((HtmlBlockStyle) btnCell.getStyleData()).setColor(
							Color.parse(stringTable[11]));
					field.setFloating(true);
				}
			}

			HtmlLayoutBox box = new HtmlLayoutBox(finishField(btnCell, context, true));

			field.setCells(new ElementCellList(box));
		}

		return field;
	}

	/**
	 * Gives the field a single cell list built from one empty run laid out inline. It then
	 * measures the field's width and removes the run, so the caller's last run is back on top of
	 * contentBuilder.
	 */
	private void appendEmptyRun(HtmlDocument field, RenderContext context)
	{
		char[] text = new char[0];
		TextRunElement inline = new TextRunElement(text, 0, text.length,
				contentBuilder.getElements().clone());
		inline.setNoWrap(true);
		contentBuilder.add(inline);
		HtmlElement content = inline.layoutInline(context, field);
		HtmlLayoutBox box = new HtmlLayoutBox(content);
		// The laid-out content takes the field's style data, so it is measured with the field's
		// font size.
		content.setLayout(field.getStyleData());

		field.setCells(new ElementCellList(box));
		computeFieldHeight(field);
		int lastRunIndex = contentBuilder.getCount() - 1;
		contentBuilder.removeAt(lastRunIndex);
	}

	/**
	 * Must run before finishField. It parents and registers the field, resolves its styles and
	 * default look, converts units against the resolved style, and may set blockLevel.
	 */
	private void layoutField(HtmlDocument field, RenderContext context,
			HtmlElement parent)
	{
		field.setParentElement(parent);
		int parseMode = BaseHtmlElement.getFlag();
		// The input becomes the context's current node before the field is started and registered.
		context.setCurrentNode(getLayoutContext());
		context.startElement(field);
		context.registerElement(field);
		boolean blockLevelField = false;

		// Display value 2 is passed as blockLevelField to the unit conversion at the end.
		switch (field.getBorders().getDisplay() != null ? field
				.getBorders().getDisplay().getValue() : -1)
		{
			case 2:
				blockLevelField = true;
				break;
		}

		HtmlStyles.resolveRelativeSize(field);
		HtmlStyles.applyElementStyle(field, context);

		HtmlBlockStyle renderer = (HtmlBlockStyle) field.getStyleData();

		fieldStyle:
		{
			// For values 5 and 6 the style is replaced by a fresh one with a 6-point font size,
			// and that style is the one passed to UnitConverter. Applying a background image with
			// a nonzero flag falls through to the general path, which loads the image again and
			// calls applyFieldStyle. Every other case for these two types skips applyFieldStyle.
			switch (formField.getInputType().getValue())
			{
				case 5:
				case 6:
					// check boxes and radio buttons get their own small style
					renderer = new HtmlBlockStyle();
					renderer.setBorder(new FontProperties2());
					renderer.getBorder().setFontSize(6.0f);
					field.setStyle(renderer);
					if (field.getBorders().getTextStyle().isImageSet()
							&& field.getBorders().getTextStyle().getImage() != null)
					{
						field.setBackground(ImageCache.load(context,
								field.getBorders().getTextStyle().getImage(),
								context.getBaseUrl()));
						if (parseMode != 0)
						{
							break;
						}
					}
					break fieldStyle;

				default:
					break;
			}

			if (field.getBorders().getTextStyle().isImageSet()
					&& field.getBorders().getTextStyle().getImage() != null)
			{
				field.setBackground(ImageCache.load(context,
						field.getBorders().getTextStyle().getImage(),
						context.getBaseUrl()));
			}

			// Other types get their defaults from applyFieldStyle right after their styles are
			// applied.
			applyFieldStyle(field);
		}

		UnitConverter.resolveLayout(renderer, field.getBorders(),
				blockLevelField);

		// This is the place that sets the shared flag that isNewLine reports.
		if (field.getBorders().getDisplay() == DisplayType.Block)
		{
			blockLevel = true;
		}
	}

	/**
	 * Finishes layout and sizes the field. Types 0, 1 and 8 are sized from the input's size, and
	 * types 2 to 4 from the value length. Types 5 and 6 go to a fixed two-character width plus 2
	 * points. Any other value is returned unsized.
	 */
	private HtmlElement finishField(HtmlDocument field, RenderContext context,
			boolean hasChildren)
	{
		int parseMode = BaseHtmlElement.getFlag();

		layoutBlock((HtmlLayoutElement) field, context);

		// The style registry entry at the current depth is undone and the depth is decremented.
		// This must follow layoutBlock, which works with the registry while it is still pushed.
		if (context.getStyleRegistry().getDepth() > 0)
		{
			context.getNodeStack().restore(
					context.getStyleRegistry().getDepth(), context);
			context.getStyleRegistry().removeEntry(
					context.getStyleRegistry().getDepth());
			context.getStyleRegistry().setDepth(
					context.getStyleRegistry().getDepth() - 1);
		}

		// The first fragment of the first line takes the field's style, so later width and height
		// measurements use the field's font size.
		if (contentBuilder.getCount() > 0
				&& field.getLines().getHead() != null)
		{
			field.getLines().getHead().getValue().getContent()
					.getHead().getFragment().setLayout(field.getStyleData());
		}

		// Float.MIN_VALUE marks a size or line height that is still unset, and the sizing helpers
		// fill only those.
		int charWidth = formField.getSize();

		sizing:
		{
			switch (formField.getInputType().getValue())
			{
				case 0:
				case 1:
				case 8:
					break;

				case 2:
				case 3:
				case 4:
					// Trace: a value of "abc" gives charWidth 3, and a null value gives 1. A
					// nonzero flag carries that count into setFieldWidth; with a zero flag the
					// method returns after setting the height.
					if (formField.getValue() != null)
					{
						charWidth = formField.getValue().length();
					} else
					{
						charWidth = 1;
					}

					computeFieldHeight(field);
					setFieldHeight(field);

					if (parseMode != 0)
					{
						break;
					}
					return field;

				case 5:
				case 6:
					break sizing;

				default:
					return field;
			}

			// For types 0, 1 and 8, with a zero flag the method returns here; with a nonzero flag
			// it continues into the check box and radio steps below.
			setFieldWidth(field, charWidth);
			setFieldHeight(field);
			if (parseMode == 0)
			{
				return field;
			}
		}

		int fieldChars = 2;
		boolean isSpan = false;
		HtmlTextSpan span = null;
		LineBox lineBox = null;

		// Element type 102 is treated as an HtmlTextSpan; any other first fragment is cast to
		// LineBox. Either one gets the field's container font.
		if (field.getLines().getHead().getValue().getContent()
				.getHead().getFragment().getElementType() == 102)
		{
			isSpan = true;
			span = (HtmlTextSpan) field.getLines().getHead()
					.getValue().getContent().getHead().getFragment();
			span.setFont(((HtmlBlockElement8) field).getContainer());
		} else
		{
			lineBox = (LineBox) field.getLines().getHead().getValue()
					.getContent().getHead().getFragment();
			lineBox.setFontFamily(((HtmlBlockElement8) field).getContainer());
		}

		// A radio button with no width of its own takes its parent's width and unit.
		if (formField.getInputType() == InputType.Radio
				&& field.getBorders().getSizeValue() == Float.MIN_VALUE)
		{
			field.getBorders().setSizeValue(
					field.getParentElement().getBorders().getSizeValue());
			field.getBorders().setSizeUnit(
					field.getParentElement().getBorders().getSizeUnit());
		}

		// Two glyph widths form the base size, and both the fragment and the field are then
		// widened by 2 points.
		setFieldWidth(field, fieldChars);

		if (isSpan)
		{
			span.getBorders().setSizeValue(
					span.getBorders().getSizeValue() + 2.0f);

			if (parseMode != 0)
			{
				lineBox.getBorders().setSizeValue(
						lineBox.getBorders().getSizeValue() + 2.0f);
			}
		} else
		{
			lineBox.getBorders().setSizeValue(
					lineBox.getBorders().getSizeValue() + 2.0f);
		}

		field.getBorders().setSizeValue(
				field.getBorders().getSizeValue() + 2.0f);

		// When the parent has no line height, the field's height is set first, then the parent's
		// line height is grown by the field's right and bottom space.
		if (field.getParentElement().getBorders().getLineHeight() == Float.MIN_VALUE)
		{
			setFieldHeight(field);
			field.getParentElement()
					.getBorders()
					.setLineHeight(
							field.getParentElement().getBorders().getLineHeight()
									+ (field.getBorders().getRightSpace() + field
											.getBorders().getBottomSpace()));
		}

		return field;
	}

	/**
	 * Leaves widths that are already set untouched. It reads the font from the field's container,
	 * and when no font resolves the width stays unset.
	 */
	private void setFieldWidth(HtmlDocument field, int charWidth)
	{
		int layoutMode = BaseHtmlElement.getFlag();

		if (field.getBorders().getSizeValue() == Float.MIN_VALUE)
		{
			Font font = fontOf(((HtmlBlockElement8) field).getContainer());
			if (font == null)
				return;

			if (field.getLines() != null
					&& field.getLines().getHead() != null
					&& !(field.getLines().getHead().getValue()
							.getContent().getHead().getFragment() instanceof HtmlTextSpan))
			{
				LineBox lineBox = (LineBox) field.getLines().getHead()
						.getValue().getContent().getHead().getFragment();

				// Trace with size 20 and a 6-point glyph: 19 × 6 = 114 goes to both the field and
				// its line box. With a zero flag the field is then narrowed to 17 × 6 = 102, while
				// the line box keeps 114.
				charWidth--;
				field.getBorders().setSizeValue(
						measureTextWidth(field, font, charWidth));
				lineBox.getBorders().setSizeValue(
						field.getBorders().getSizeValue());

				if (layoutMode == 0)
				{
					charWidth -= 2;
					field.getBorders().setSizeValue(
							measureTextWidth(field, font, charWidth));
				}
			} else
			{
				// Span-headed fields, or fields without lines, are measured at two glyphs fewer
				// than the given count.
				charWidth -= 2;
				field.getBorders().setSizeValue(
						measureTextWidth(field, font, charWidth));
			}

			field.getBorders().setSizeUnit(CssUnit.Points);
		}
	}

	/**
	 * Sets a line height only when none is set and a font resolves for the field's positioning
	 * value. Types 5, 6 and 8 also copy the height to the parent element.
	 */
	private void setFieldHeight(HtmlDocument field)
	{
		int parseMode = BaseHtmlElement.getFlag();

		if (field.getBorders().getLineHeight() == Float.MIN_VALUE)
		{
			Font font = null;
			switch (field.getPositioning().getValue())
			{
				case 0:
				case 1:
				case 5:
				case 6:
					font = fontOf(((HtmlBlockElement8) field).getContainer());
					break;

				case 2:
				case 3:
				case 4:
					font = fontOf(((FormXObjectElement) field).getResource());
					break;

				case 8:
					font = fontOf(((HtmlBlockElement8) field).getContainer());
					break;

				default:
					break;
			}

			HtmlBlockStyle style = (HtmlBlockStyle) field.getStyleData();

			if (field.getLines() != null && font != null)
			{
				plainHeight:
				{
					// Types 0 to 4 use the padding's own unit. With a nonzero flag they continue
					// to the shared step below, which recomputes the height without a unit and
					// copies it to the parent.
					switch (field.getPositioning().getValue())
					{
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							break;

						case 5:
						case 6:
							break plainHeight;

						// Buttons set their own and their parent's height only when the parent has
						// none yet.
						case 8:
							if (field.getParentElement().getBorders()
									.getLineHeight() == Float.MIN_VALUE)
							{
								field.getBorders().setLineHeight(
										TextLineLayout.getLeading(font, style
												.getBorder().getFontSize(),
												style.getPadding()
														.getValue(),
												LengthType.None));
								field.getBorders().setWidthUnit(CssUnit.Points);
								field.getParentElement().getBorders()
										.setLineHeight(
												field.getBorders()
														.getLineHeight());
								field.getParentElement().getBorders()
										.setWidthUnit(CssUnit.Points);
								if (parseMode != 0)
								{
									break;
								}
							}
							return;

						default:
							return;
					}

					field.getBorders().setLineHeight(
							TextLineLayout.getLeading(font, style.getBorder()
									.getFontSize(), style.getPadding()
									.getValue(), style.getPadding()
									.getUnit()));
					field.getBorders().setWidthUnit(CssUnit.Points);
					if (parseMode == 0)
					{
						return;
					}
				}

				field.getBorders().setLineHeight(
						TextLineLayout.getLeading(font, style.getBorder()
								.getFontSize(), style.getPadding()
								.getValue(), LengthType.None));
				field.getBorders().setWidthUnit(CssUnit.Points);
				field.getParentElement().getBorders().setLineHeight(
						field.getBorders().getLineHeight());
				field.getParentElement().getBorders()
						.setWidthUnit(CssUnit.Points);
			}
		}
	}

	/**
	 * Measures the field's width from the text of its first fragment when the width is unset.
	 * Otherwise, and also after measuring when the flag is nonzero, the left and right margins and
	 * box spacing are subtracted from it.
	 */
	private void computeFieldHeight(HtmlDocument field)
	{
		int parseMode = BaseHtmlElement.getFlag();
		LayoutElement style = field.getBorders();

		if (style.getSizeValue() == Float.MIN_VALUE)
		{
			Font font = fontOf(((FormXObjectElement) field).getResource());
			if (font == null)
				return;
			int elementType = field.getLines().getHead().getValue()
					.getContent().getHead().getFragment().getElementType();

			switch (elementType)
			{
				// Type 100 is a LineBox measured over its own character range at its own font
				// size; the line box then takes the same width.
				case 100:
				{
					LineBox lineBox = (LineBox) field.getLines().getHead()
							.getValue().getContent().getHead()
							.getFragment();
					field.getBorders().setSizeValue(
							font.getTextWidthRange(lineBox.getChars(), lineBox
									.getStart(), lineBox.getLength(),
									((HtmlBlockStyle) lineBox.getStyleData())
											.getBorder().getFontSize()));
					lineBox.getBorders().setSizeValue(
							field.getBorders().getSizeValue());
					break;
				}

				// Type 102 is a span measured over its first getLineCount characters at the
				// field's font size.
				case 102:
				{
					HtmlTextSpan span = (HtmlTextSpan) field.getLines()
							.getHead().getValue().getContent()
							.getHead().getFragment();
					field.getBorders().setSizeValue(
							font.getTextWidthRange(span.getText(), 0, span
									.getLineCount(), ((HtmlBlockStyle) field
									.getStyleData()).getBorder().getFontSize()));
					span.getBorders().setSizeValue(
							field.getBorders().getSizeValue());
					break;
				}

				default:
					break;
			}

			style.setSizeUnit(CssUnit.Points);
			if (parseMode == 0)
			{
				return;
			}
		}

		// Trace: a width of 100 with margins of 2 and 2 and box spacing of 1 and 1 becomes 94.
		style.setSizeValue(style.getSizeValue()
				- (style.getMargin().getLeft() + style.getMargin().getRight()
						+ style.getBoxSpacing().getLeftWidth() + style
						.getBoxSpacing().getRightWidth()));
	}

	// The font of a field, or null when none resolved (the default font's name is hidden): such a
	// field is not measured, as a text line without a font takes no room.
	private static Font fontOf(FontFamily2 family)
	{
		return family == null ? null : family.getFont();
	}

	private float measureTextWidth(HtmlDocument field, Font font,
			int charWidth)
	{
		char[] text;
		switch (formField.getInputType().getValue())
		{
			case 5:
				text = new char[]
				{ '4' };
				break;

			default:
				text = new char[]
				{ 'n' };
				break;
		}

		// Trace: a glyph 6 points wide and a count of 4 give 24 points. Type 5 measures the same
		// '4' character that the check box draws.
		return font.getTextWidth(text, ((HtmlBlockStyle) field
				.getStyleData()).getBorder().getFontSize())
				* charWidth;
	}

	/**
	 * Fills in default font, margins, border and text color by input type, picking colors from the
	 * string table and switching them for read-only inputs.
	 */
	private void applyFieldStyle(HtmlDocument field)
	{
		float[] pad = new float[2];

		String border2 = null;
		String cutstring = null;
		float width = 0.0f;

		switch (formField.getInputType().getValue())
		{
			case 0:
			case 1:
				width = 1.5f;

				border2 = stringTable[5];

				if (formField.isReadOnly())
				{
					border2 = stringTable[16];
				}

				pad[0] = 0.75f;
				pad[1] = 0.75f;

				applyFont(field, stringTable[2], 12.0f);

				applyMargins(field, pad);

				applyBorderStyle(field, width, border2);

				applyValue(stringTable[8], field);
				break;

			case 2:
			case 3:
			case 4:
				cutstring = stringTable[22];
				width = 0.75f;
				border2 = stringTable[21];

				if (formField.isReadOnly())
				{
					border2 = stringTable[16];
					cutstring = stringTable[10];
				}

				pad[0] = 4.5f;
				pad[1] = 0.0f;

				applyMargins(field, pad);

				applyBorderStyle(field, width, border2);

				applyValue(cutstring, field);
				break;

			case 5:
			case 6:
				cutstring = stringTable[15];

				width = 0.5f;

				if (formField.getInputType() == InputType.CheckBox)
				{
					if (formField.isReadOnly())
					{
						border2 = stringTable[12];
					} else
					{
						border2 = stringTable[7];
					}
				} else
				{
					border2 = stringTable[0];
				}

				pad[0] = 2.25f;
				pad[1] = 2.25f;

				// Read before applyMargins and setInlineBlock change the parent, because
				// positionCaption needs to know whether the parent was inline-block beforehand.
				boolean left = !field.getParentElement().getBorders()
						.isInlineBlock();

				applyMargins((HtmlDocument) field.getParentElement(), pad);

				field.getParentElement().getBorders().setInlineBlock(true);

				LayoutElement box = new LayoutElement();

				// Clearing the explicit flag forces applyBorderStyle to install the default border
				// on this field even if one was set.
				field.getBorders().setExplicitLayout(false);

				applyBorderStyle(field, width, border2);

				box.setBoxSpacing(field.getBorders().getBoxSpacing());
				box.setInlineBlock(true);
				// Clearing the text style sends applyValue down the path that builds a new
				// BackgroundStyle, instead of keeping an author-set color.
				field.getBorders().setTextStyle((BackgroundStyle) null);
				applyValue(cutstring, field);
				box.setTextStyle(field.getBorders().getTextStyle());

				positionCaption((HtmlDocument) field.getParentElement(), box,
						left);

				// The field takes over the new box, which holds its border spacing and text style,
				// and adopts the parent's style data.
				field.setBorders(box);
				field.setStyle(field.getParentElement().getStyleData());
				break;

			case 8:
				String family = stringTable[9];
				applyFont(field, family, 12.0f);
				width = 0.75f;
				// The border color depends on whether the field is the HtmlBlockElement8 or the
				// FormXObjectElement of a button.
				cutstring = (field instanceof HtmlBlockElement8 ? stringTable[6]
						: stringTable[3]);

				applyBorderStyle(field, width, cutstring);

				applyValue(stringTable[4], field);
				break;

			default:
				break;
		}
	}

	/**
	 * Fits the box to the smaller of the field's line height and width, minus the box spacing, and
	 * sets the font size from it. Then it sets the text color. Skipped when either dimension is
	 * unset.
	 */
	private void positionCaption(HtmlDocument field, LayoutElement box,
			boolean left)
	{
		int layoutMode = BaseHtmlElement.getFlag();

		if (field.getBorders().getTextStyle().getImage() != null)
		{
			if (field.getBorders().getLineHeight() == Float.MIN_VALUE
					|| field.getBorders().getSizeValue() == Float.MIN_VALUE)
			{
				return;
			}

			boolean round = false;

			if (formField.getInputType() == InputType.Radio)
			{
				round = true;
			}

			float pad = box.getBoxSpacing().getLeftWidth()
					+ box.getBoxSpacing().getRightWidth();
			float cpad = box.getBoxSpacing().getTopWidth()
					+ box.getBoxSpacing().getBottomWidth();

			float mpad = field.getBorders().getMargin().getTop()
					+ field.getBorders().getMargin().getBottom();
			float mlpad = field.getBorders().getMargin().getLeft()
					+ field.getBorders().getMargin().getRight();

			sizing:
			{
				// Trace: line height 12, width 20 and spacing of 0.5 on each side give 11 for both
				// values. Subtracting 2 leaves a width of 9, and the font size becomes 11 − 1 =
				// 10.
				if (field.getBorders().getLineHeight() < field.getBorders()
						.getSizeValue())
				{
					box.setLineHeight(field.getBorders().getLineHeight() - cpad);
					box.setWidthUnit(field.getBorders().getWidthUnit());
					box.setLineHeightSet(field.getBorders().isLineHeightSet());

					box.setSizeValue(field.getBorders().getLineHeight() - pad);
					box.setSizeUnit(field.getBorders().getWidthUnit());
					box.setPercentSize(field.getBorders().isLineHeightSet());

					if (layoutMode != 0)
					{
						break sizing;
					}
				}

				box.setLineHeight(field.getBorders().getSizeValue() - cpad);
				box.setWidthUnit(field.getBorders().getSizeUnit());
				box.setLineHeightSet(field.getBorders().isPercentSize());

				box.setSizeValue(field.getBorders().getSizeValue() - pad);
				box.setSizeUnit(field.getBorders().getSizeUnit());
				box.setPercentSize(field.getBorders().isPercentSize());
			}

			// A radio button whose parent was not already inline-block also subtracts the parent's
			// margins.
			if (round && left)
			{
				box.setLineHeight(box.getLineHeight() - mpad);
				box.setSizeValue(box.getSizeValue() - mlpad);
			}

			box.setSizeValue(box.getSizeValue() - 2.0f);
			((HtmlBlockStyle) field.getStyleData()).getBorder().setFontSize(
					box.getLineHeight() - pad);

			if (formField.isReadOnly())
			{
				((HtmlBlockStyle) field.getStyleData()).setColor(
						Color.parse(stringTable[18]));

				if (layoutMode == 0)
				{
					((HtmlBlockStyle) field.getStyleData()).setColor(
							RgbColor.getBlack());
				}
			} else
			{
				((HtmlBlockStyle) field.getStyleData()).setColor(
						RgbColor.getBlack());
			}

			// With a zero flag, the image path falls through to the table colors below, which
			// overwrite black.
			if (layoutMode != 0)
			{
				return;
			}
		}

		if (!formField.isReadOnly())
		{
			((HtmlBlockStyle) field.getStyleData()).setColor(
					Color.parse(stringTable[19]));

			if (layoutMode != 0)
			{
				return;
			}
		}

		((HtmlBlockStyle) field.getStyleData()).setColor(
				Color.parse(stringTable[12]));
	}

	/**
	 * Does nothing when the field's block flag is set. Otherwise it builds a font from two
	 * property entries (the size as a length and the family as a keyword) and stores it as the
	 * style's border font.
	 */
	private void applyFont(HtmlDocument field, String cutValue, float value)
	{
		if (!field.isBlockFlag())
		{
			FontProperties2 font = new FontProperties2();
			SelectorList lineBox = new SelectorList();

			float size = value;
			LengthValue spacing = new LengthValue(size);
			lineBox.setPropertyEntry(0, new EntryValue<StyleValue>(
					2163680, spacing));

			KeywordValue keyword = new KeywordValue(cutValue);
			lineBox.setPropertyEntry(1, new EntryValue<StyleValue>(
					675106854, keyword));

			font.applyProperties(lineBox.getProperties());

			((HtmlBlockStyle) field.getStyleData()).setBorder(font);
		}
	}

	/**
	 * An inline-block margin is adjusted in place: each set-flag check guards the assignment below
	 * it, and a false isLeftSet returns before the bottom is written. Otherwise, and also after
	 * the in-place adjustment when the flag is nonzero, a fresh margin is built from createSpacing
	 * and the box is marked inline-block.
	 */
	private void applyMargins(HtmlDocument field, float[] spacing)
	{
		int parseMode = BaseHtmlElement.getFlag();
		if (field.getBorders().isInlineBlock())
		{
			if (field.getBorders().getMargin().isTopSet())
			{
				field.getBorders().getMargin().setLeft(spacing[0]);
			}

			if (field.getBorders().getMargin().isRightSet())
			{
				field.getBorders().getMargin().setRight(spacing[0]);
			}

			if (field.getBorders().getMargin().isBottomSet())
			{
				field.getBorders().getMargin().setTop(spacing[1]);
			}

			if (!field.getBorders().getMargin().isLeftSet())
			{
				return;
			}

			field.getBorders().getMargin().setBottom(spacing[1]);

			if (parseMode == 0)
			{
				return;
			}
		}

		BorderEdges border = new BorderEdges();

		BoxProperty spácing = createSpacing(spacing);

		border.applyProperties(spácing.getProperties());

		field.getBorders().setMargin(border);

		field.getBorders().setInlineBlock(true);
	}

	private void applyBorderStyle(HtmlDocument field, float width,
			String weight)
	{
		// Installs the default border once. The explicit flag then blocks later calls until it is
		// cleared.
		if (!field.getBorders().isExplicitLayout())
		{
			HtmlBorderStyle borderSpacing = new HtmlBorderStyle();

			HtmlStyleList padding = createFontAppearance(width, weight);

			borderSpacing.parseProperties(padding.getProperties());
			borderSpacing.setUsingDefaults(true);
			field.getBorders().setBoxSpacing(borderSpacing);

			field.getBorders().setExplicitLayout(true);
		}
	}

	/**
	 * On the first call it builds point padding from both spacing values and sets the flag. With a
	 * zero flag, or on later calls, it copies spacing[0] into each side whose paired unset check
	 * is true.
	 */
	private void applyCornerRadius(HtmlDocument field, float[] spacing)
	{
		int layoutMode = BaseHtmlElement.getFlag();
		if (!field.getBorders().isHasFlag())
		{
			BoxEdges border = new BoxEdges();
			border.applyProperties(createPointSpacing(spacing).getEntries());
			field.getBorders().setPadding(border);

			field.getBorders().setHasFlag(true);

			if (layoutMode != 0)
			{
				return;
			}
		}

		if (field.getBorders().getPadding().isBottomUnset())
		{
			field.getBorders().getPadding().setLeft(spacing[0]);
		}
		if (field.getBorders().getPadding().isLeftUnset())
		{
			field.getBorders().getPadding().setRight(spacing[0]);
		}

		if (field.getBorders().getPadding().isTopUnset())
		{
			field.getBorders().getPadding().setTop(spacing[0]);
		}
		if (field.getBorders().getPadding().isRightUnset())
		{
			field.getBorders().getPadding().setBottom(spacing[0]);
		}
	}

	/**
	 * An existing text style keeps an author-set color and otherwise takes the given color. With a
	 * nonzero flag the text style is then replaced anyway by a new one whose first entry holds the
	 * color string.
	 */
	private void applyValue(String cutstring, HtmlDocument field)
	{
		int parseMode = BaseHtmlElement.getFlag();
		if (field.getBorders().getTextStyle() != null)
		{
			if (field.getBorders().getTextStyle().isColorSet())
			{
				return;
			}

			field.getBorders().getTextStyle().setColor(Color.parse(cutstring));

			if (parseMode == 0)
			{
				return;
			}
		}

		HtmlStyle descr = new HtmlStyle();
		// The list arrives with five preset slots, so set(0, …) replaces a slot instead of
		// throwing as it would on an empty ArrayList.
		ArrayList properties = createOptionList();

		TextProperty cut = new TextProperty(cutstring);
		EntryValue<TextProperty> entry = new EntryValue<TextProperty>(
				510035525, cut);
		properties.set(0, entry);

		descr.setProperties(properties);
		BackgroundStyle bkBorder = new BackgroundStyle();
		bkBorder.applyProperties(properties);
		field.getBorders().setTextStyle(bkBorder);
	}

	/**
	 * The first two entries take box[1] and the last two take box[0], each in points.
	 */
	private HtmlSpacing createPointSpacing(float[] box)
	{
		HtmlSpacing bp = new HtmlSpacing();

		TableCellStyle b0 = new TableCellStyle(box[0]);
		TableCellStyle b1 = new TableCellStyle(box[1]);
		b0.setAlignment(CssUnit.Points);
		b1.setAlignment(CssUnit.Points);
		EntryValue<TableCellStyle> prop0 = new EntryValue<TableCellStyle>(
				136794, b1);
		bp.replaceEntry(0, prop0);

		prop0 = new EntryValue<TableCellStyle>(
				426354259, b1);
		bp.replaceEntry(1, prop0);

		prop0 = new EntryValue<TableCellStyle>(
				7021096, b0);
		bp.replaceEntry(2, prop0);

		prop0 = new EntryValue<TableCellStyle>(
				448574430, b0);
		bp.replaceEntry(3, prop0);

		return bp;
	}

	/**
	 * Same layout as createPointSpacing: box[1] fills entries 0 and 1 and box[0] fills entries 2
	 * and 3, all in points.
	 */
	private BoxProperty createSpacing(float[] box)
	{
		BoxProperty bp = new BoxProperty();

		TextAlignmentValue b0 = new TextAlignmentValue(box[0]);
		TextAlignmentValue b1 = new TextAlignmentValue(box[1]);
		b0.setAlignment(CssUnit.Points);
		b1.setAlignment(CssUnit.Points);
		EntryValue<TextAlignmentValue> prop0 = new EntryValue<TextAlignmentValue>(
				136794, b1);
		bp.setProperty(0, prop0);

		prop0 = new EntryValue<TextAlignmentValue>(
				426354259, b1);
		bp.setProperty(1, prop0);

		prop0 = new EntryValue<TextAlignmentValue>(
				7021096, b0);
		bp.setProperty(2, prop0);

		prop0 = new EntryValue<TextAlignmentValue>(
				448574430, b0);
		bp.setProperty(3, prop0);

		return bp;
	}

	/**
	 * Twelve entries in four groups of three: the solid style, the line width and the string
	 * argument, repeated under four keys each.
	 */
	private HtmlStyleList createFontAppearance(float lineSize, String fontName)
	{
		HtmlStyleList border = new HtmlStyleList();

		CompoundValue borderValue = new CompoundValue(BorderStyle2.Solid);
		StringValue borderName = new StringValue(fontName);
		NumericValue borderSize = new NumericValue(lineSize);

		EntryValue<AttributeValue> prop0 = new EntryValue<AttributeValue>(
				548864878, borderValue);
		border.setProperty(0, prop0);
		prop0 = new EntryValue<AttributeValue>(
				663309508, borderSize);
		border.setProperty(1, prop0);
		prop0 = new EntryValue<AttributeValue>(
				83960424, borderName);
		border.setProperty(2, prop0);

		prop0 = new EntryValue<AttributeValue>(
				1274012590, borderValue);
		border.setProperty(3, prop0);
		prop0 = new EntryValue<AttributeValue>(
				789921929, borderSize);
		border.setProperty(4, prop0);
		prop0 = new EntryValue<AttributeValue>(
				704614712, borderName);
		border.setProperty(5, prop0);

		prop0 = new EntryValue<AttributeValue>(
				1304279675, borderValue);
		border.setProperty(6, prop0);
		prop0 = new EntryValue<AttributeValue>(
				1930785673, borderSize);
		border.setProperty(7, prop0);
		prop0 = new EntryValue<AttributeValue>(
				1235296202, borderName);
		border.setProperty(8, prop0);

		prop0 = new EntryValue<AttributeValue>(
				758017896, borderValue);
		border.setProperty(9, prop0);
		prop0 = new EntryValue<AttributeValue>(
				1656587748, borderSize);
		border.setProperty(10, prop0);
		prop0 = new EntryValue<AttributeValue>(
				10890914, borderName);
		border.setProperty(11, prop0);

		return border;
	}

	/**
	 * Five placeholder entries with key 0 and a null value, ready to be overwritten by index.
	 */
	private ArrayList createOptionList()
	{
		ArrayList options = new ArrayList(5);

		EntryValue typeProperty = new EntryValue(0, null);
		options.add(0, typeProperty);

		typeProperty = new EntryValue(0, null);
		options.add(1, typeProperty);

		typeProperty = new EntryValue(0, null);
		options.add(2, typeProperty);

		typeProperty = new EntryValue(0, null);
		options.add(3, typeProperty);

		typeProperty = new EntryValue(0, null);
		options.add(4, typeProperty);

		return options;
	}

	/**
	 * Indexed directly by the default-style code above, so every index used there must be below
	 * 23.
	 */
	private static final String[] stringTable = new String[23];

	// The string table is decoded once when the class is loaded.
	static
	{
		// Every slot starts as a non-null string before the loops below run.
		java.util.Arrays.fill(stringTable, "");
		String str = "";
		int strLen = str.length();
		int index = 0;

		char[] chars = null;
		int offset = -1;
		// The first segment is 7 characters long. Each later segment's length is the character at
		// the current offset, which the increment then steps past. The second loop keeps filling
		// from where index stopped.
		for (int iter = 7; !str.isEmpty(); iter = str.charAt(offset))
		{
			offset++;
			chars = FormFieldBuilder.toXorChars(str.substring(offset, offset + iter));
			stringTable[index] = FormFieldBuilder.decodeString(111, chars).intern();
			index++;
			if ((offset += iter) >= strLen)
			{
				break;
			}
		}

		str = "";
		strLen = str.length();

		chars = null;
		offset = -1;
		for (int iter = 7; !str.isEmpty(); iter = str.charAt(offset))
		{
			offset++;
			chars = FormFieldBuilder.toXorChars(str.substring(offset, offset + iter));
			stringTable[index] = FormFieldBuilder.decodeString(118, chars).intern();
			index++;
			if ((offset += iter) >= strLen)
			{
				break;
			}
		}
	}

	/**
	 * Only a one-character string is changed, by XOR with '.'; longer strings come back as their
	 * plain character arrays.
	 */
	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();

		if (chars.length == 1)
		{
			char[] xorCharacter = new char[] { '.' };
			chars[0] = (char) (chars[0] ^ xorCharacter[0]);
		}
		return chars;
	}

	/**
	 * Each character is XORed with keyValue XOR a key picked by its position modulo 7, so the key
	 * sequence repeats every seven characters. The array passed in is changed in place.
	 */
	private static String decodeString(int keyValue, char ptrToString[])
	{
		char buffer[] = ptrToString;
		for (int bufferPos = 0, iter = buffer.length; bufferPos < iter; bufferPos++)
		{
			char curLetter = buffer[bufferPos];
			int key = 0;
			switch (bufferPos % 7)
			{
				case 0:
					key = 33;
					break;

				case 1:
					key = 31;
					break;

				case 2:
					key = 14;
					break;

				case 3:
					key = 81;
					break;

				case 4:
					key = 5;
					break;

				case 5:
					key = 1;
					break;

				default:
					key = 46;
					break;
			}

			buffer[bufferPos] = (char) (curLetter ^ (keyValue ^ key));
		}

		return new String(buffer).intern();
	}

}
