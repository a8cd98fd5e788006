/*
 * Reads tokens with the shared RenderContext and hands tags, close tags and text to the parent
 * BoxModel. Tag 165445 first adds a CellLayout built from a SizedAlignedElement, the context, the
 * parent and the stored RenderContext. Nine open stop tags and close tag 144937050 are rewound and
 * left for the caller; close tag 506116087 is consumed and ends parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class NestedDelegatingParser extends BoxModel {

	NestedDelegatingParser(HtmlReader reader, BoxModel parent, RenderContext context)
	{
		super(reader);
		this.parent = parent;
		this.decoder = context;
	}

	@Override
	protected void parseContent() {
		// flag is read once: when non-zero, the first token reaching the end of the loop body ends
		// it.
		int flag = BaseHtmlElement.getFlag();

		while (!getContext().hasImportantFlag()) {
			int baseUri = getContext().getBaseUri();

			getContext().advance();

			if (getContext().getStyleStack()) {
				if (isStopTag(getContext().getTag())) {
					getContext().rewind(baseUri);
					return;
				}

				handleTag(getContext().getTag());

				if (flag == 0) {
					continue;
				}
			}

			if (getContext().isCloseTag()) {
				if (getContext().getTag() == 144937050) {
					getContext().rewind(baseUri);
					return;
				}

				if (getContext().getTag() == 506116087) {
					return;
				}

				parent.emitTag(getContext().getTag());
				if (flag == 0) {
					continue;
				}
			}

			if (getContext().getSomeNode()) {
				parent.handleText();
			}

			if (flag != 0) {
				break;
			}
		}
	}

	@Override
	protected void handleTag(int tag) {
		int flag = BaseHtmlElement.getFlag();

		switch (tag) {
		// With flag zero only the CellLayout is added; with flag non-zero the case falls into
		// default and the parent also handles the tag.
		case 165445:
			pushNestedParser(new SizedAlignedElement(getContext(), decoder));
			if (flag == 0) {
				return;
			}

		default:
			parent.handleTag(tag);
		}
	}

	private boolean isStopTag(int tag) {
		switch (tag) {
		case 1946:
		case 3034:
		case 3418:
		case 144937050:
		case 258605815:
		case 442866842:
		case 506116087:
		case 718642778:
		case 889490394:
			return true;
		}
		return false;
	}

	private void pushNestedParser(SizedAlignedElement size) {
		addElement(new CellLayout(size, getContext(), parent, decoder));
	}

	private BoxModel parent = null;
	/**
	 * The constructor's RenderContext, stored here since the one-argument super constructor does
	 * not receive it.
	 */
	private RenderContext decoder = null;
}
