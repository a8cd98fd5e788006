package com.dravomex.dynamicpdf.pageelements.html;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 * Parser of one element's content. It reads the tokens of the HtmlReader, keeps the open elements
 * in an ElementList and collects the layout children it builds. The parsers extend it and
 * override one of parse, parseContent, processTokens or parseUntilEnd; calling any of these runs
 * the one the parser has.
 */
abstract class BoxModel {

	private HtmlReader reader;
	private ElementList elements;
	private RenderContext options;
	private URI baseUri;
	private final ArrayList<HtmlLayoutBase> items = new ArrayList<HtmlLayoutBase>();
	private boolean running = false;

	BoxModel() {
	}

	BoxModel(HtmlReader reader) {
		this.reader = reader;
	}

	BoxModel(HtmlReader reader, ElementList elements, RenderContext options) {
		this.reader = reader;
		this.elements = elements;
		this.options = options;
	}

	HtmlReader getReader() {
		return reader;
	}

	HtmlReader getContext() {
		return reader;
	}

	HtmlReader reader() {
		return reader;
	}

	ElementList getElements() {
		return elements;
	}

	ElementList getElementList() {
		return elements;
	}

	ElementList context() {
		return elements;
	}

	RenderContext getOptions() {
		return options;
	}

	void setOptions(RenderContext options) {
		this.options = options;
	}

	URI getBaseUri() {
		return baseUri;
	}

	void setBaseUri(URI baseUri) {
		this.baseUri = baseUri;
	}

	// The kinds of the open elements.
	Set<Integer> getTagSet() {
		Set<Integer> set = new HashSet<Integer>();
		for (int i = 0; elements != null && i < elements.size(); i++) {
			set.add(elements.get(i).getKind());
		}
		return set;
	}

	HtmlLayoutBase get(int index) {
		return items.get(index);
	}

	HtmlLayoutBase getItem(int index) {
		return items.get(index);
	}

	int size() {
		return items.size();
	}

	int getCount() {
		return items.size();
	}

	int getItemCount() {
		return items.size();
	}

	void add(HtmlLayoutBase item) {
		items.add(item);
	}

	void addElement(HtmlLayoutBase item) {
		items.add(item);
	}

	void attach(BoxModel parent, HtmlLayoutBase item) {
		parent.addElement(item);
	}

	// The items of a list (li, dt, dd), each laid out with the list that numbers or marks it.
	void attach(ListElementBase list, ListElement3 item) {
		addElement(new ListElement(list, open(item), elements, reader, options));
	}

	void attach(ListElementBase list, HtmlTagElementSeven term) {
		addElement(new BlockElement(list, open(term), elements, reader, options));
	}

	void attach(ListElementBase list, HtmlSpanElement description) {
		addElement(new ListItemElement(list, open(description), elements, reader, options));
	}

	// A list's items are read by a DefinitionParser and taken as children here.
	private void addList(ListElementBase list) {
		DefinitionParser items = new DefinitionParser(open(list), reader, elements, options);
		items.parse();
		emitTag(list.getKind());
		for (int i = 0; i < items.size(); i++) {
			addElement(items.get(i));
		}
	}

	void removeAt(int index) {
		items.remove(index);
	}

	void set(int index, HtmlLayoutBase item) {
		items.set(index, item);
	}

	void parse() {
		run();
	}

	void initialize() {
		run();
	}

	protected void parseContent() {
		run();
	}

	protected void processTokens() {
		run();
	}

	protected void parseUntilEnd() {
		run();
	}

	private void run() {
		if (running) {
			return;
		}
		running = true;
		try {
			parse();
			parseContent();
			processTokens();
			parseUntilEnd();
		} finally {
			running = false;
		}
	}

	// A start tag: the element it opens is built and taken as a child.
	protected void handleTag(int tag) {
		HtmlLayoutBase item = createElement(tag);
		if (item != null) {
			addElement(item);
		}
	}

	protected void dispatchTag(int tag) {
		handleTag(tag);
	}


	boolean handleStartTag(int tag, int position) {
		return tryHandle(tag, position);
	}

	// A parser that stops at a start tag rewinds to it and returns true.
	boolean tryHandle(int tag, int position) {
		return false;
	}

	void openTag(int tag) {
	}

	void recordTag(int tag) {
		openTag(tag);
	}

	// An end tag closes its open element.
	void emitTag(int tag) {
		if (elements != null) {
			elements.removeByHashName(tag);
		}
	}

	void addTag(int tag) {
		emitTag(tag);
	}

	void handleEndTag(int tag) {
		emitTag(tag);
	}

	void handleNested(int tag) {
		emitTag(tag);
	}

	void finishElement() {
	}

	// Text between tags becomes a text run of the open elements.
	void handleText() {
		HtmlLayoutBase item = createText();
		if (item != null) {
			addElement(item);
		}
	}

	void appendText() {
		handleText();
	}

	// The open element that a start tag makes; it stays on the element list until its end tag.
	private <T extends BaseHtmlElement> T open(T tag) {
		if (elements != null) {
			elements.add(tag);
		}
		return tag;
	}

	// A tag element of the given kind, its attributes read as any tag's.
	private static HtmlFontElement tag(HtmlFontElement element, int kind) {
		element.typeCode = kind;
		return element;
	}

	// The innermost open list (ul, ol, dl) that a list item belongs to.
	private ListElementBase openList() {
		for (int i = elements == null ? -1 : elements.size() - 1; i >= 0; i--) {
			if (elements.get(i) instanceof ListElementBase) {
				return (ListElementBase) elements.get(i);
			}
		}
		return null;
	}

	// The element that a start tag opens, keyed by the tag name's hash (HashAccumulator); the
	// layout class is the one whose constructor takes that tag's element.
	HtmlLayoutBase createElement(int tag) {
		HtmlReader r = reader;
		RenderContext o = options;
		ElementList l = elements;
		switch (tag) {
		case 33: // p
			return new AlignedBlock(open(new HtmlFormFieldTag(r, o)), l, r, o);
		case 1: // a
			return new UnderlinedTextElement(open(new NamedAnchorElement(r, o)), l, r, o);
		case 9705568: // span
			return new TextRenderer(open(new HtmlParagraphTag(r, o)), l, r, o);
		case 627435190: // strong
			return new BoldRenderer(open(new DivElement(r, o)), l, r, o);
		case 32: // s
			return new StrikeRenderer(open(new HtmlRuleTag(r, o)), l, r, o);
		case 306046640: // strike
			return new StrikeRenderer(open(new ParagraphElement2(r, o)), l, r, o);
		case 235744: // sub
			return new SubscriptRenderer(open(new SpanElement2(r, o)), l, r, o);
		case 137440: // sup
			return new SuperscriptRenderer(open(new HeadingElement(r, o)), l, r, o);
		case 8101441: // abbr
			return new StandardRenderer(open(new EncodedTagElement(r, o)), l, r, o);
		case 627436437: // acronym
			return new FallbackRenderer(open(new EncodedSelectElement(r, o)), l, r, o);
		case 142298369: // address
			return new TableCellRenderer(open(new HtmlBreakElement(r, o)), l, r, o);
		case 95221: // div
			return new AlignedBlockElement(open(new HtmlListTagElement(r, o)), l, r, o);
		case 35: // u
			return new UnderlineElement(open(new UnderlineElement2(r, o)), l, r, o);
		case 57: // b
			return new HtmlReplacedElement(open(new HtmlTextElement3(r, o)), l, r, o);
		case 1352: // em
			return new ItalicElement3(open(new HtmlTagElementEight(r, o)), l, r, o);
		case 46073: // big
			return new HtmlTextLayout(open(new HtmlSpanElement2(r, o)), l, r, o);
		case 1977: // br, no end tag: a strut that ends its line
			return new HtmlEmptyElement(new HtmlFontElement(r, o));
		case 46415: // img, no end tag
			return new StyledBlock(new TextAreaElement(r, o), l);
		case 122967: // var
			return new ItalicElement(open(new VariableElement(r, o)), l, r, o);
		case 133455: // ins
			return new HtmlLineBoxRenderer(open(new BlockTagElement(r, o)), l, r, o);
		case 154805: // dfn
			return new ItalicElement2(open(new HtmlTagElementFive(r, o)), l, r, o);
		case 164405: // del
			return new StrikethroughElement(open(new HtmlTagElementFour(r, o)), l, r, o);
		case 220754: // kbd
			return new HtmlFlowElement2(open(new InlineTagElement(r, o)), l, r, o);
		case 6968946: // font
			return new FontElement(open(new FontTagParser(r, o)), l, r, o);
		case 8736864: // samp
			return new HtmlBlockElement3(open(new HtmlImageTag(r, o)), l, r, o);
		case 11228793: // body
			return new HtmlBlockElement5(open(new HtmlImageElement(r, o)), l, r, o);
		case 46574465: // blockquote
			return new HtmlInlineElement2(open(new HtmlDivElement(r, o)), l, r, o);
		case 86163053: // object
			return new HtmlTextElement(open(new MediaElement(r, o)), l, r, o);
		case 141185593: // center
			return new CenteredElement(open(new HtmlHeadingElement(r, o)), l, r, o);
		case 445520207: // input, no end tag
			return new FormFieldBuilder(new InputElement(r, o), l, r, o);
		case 23684646: // textarea, its text read raw up to the end tag
			return new TextAreaLayout(open(new TextAreaTag(r, o)), l, r, o);
		case 506042859: // optgroup
			return new HtmlTextElement2(open(new Hyperlink(r, o)), l, r, o);
		case 622899778: // legend
			return new HtmlParagraphElement(open(new TextTagElement(r, o)), l, r, o);
		case 673419368: // label
			return new HtmlInlineElement3(open(new ContainerTagElement(r, o)), l, r, o);
		case 681579872: // small
			return new HtmlRowLayout(open(new HtmlTableTag(r, o)), l, r, o);
		case 899925938: // fieldset
			return new ParagraphElement(open(new HtmlTagElementNine(r, o)), l, r, o);
		case 144937050: // table
			return new HtmlTableLayout(open(new HtmlImageElement2(r, o)), l, r, o);
		case 2595: // ul
			addList(new HtmlBulletListElement(r, o));
			return null;
		case 2585: // ol
			addList(new ListItemElement3(r, o));
			return null;
		case 2613: // dl
			addList(new ListTagElement(r, o));
			return null;
		case 2204613: // cite
			return new EmphasisElement(open(new HtmlBodyElement(r, o)), l, r, o);
		case 2315845: // code
			return new FontFamilyElement(open(new HtmlHeadElement(r, o)), l, r, o);
		case 426354867: // button
			return new StyledElement(open(new HtmlLinkElement(r, o)), l, r, o);
		case 15: // i
			return new HtmlInlineStyleRenderer(open(tag(new HtmlFontElement(r, o), 15)), l, r, o);
		case 5629554: // form
			return new SpanElement(open(tag(new HtmlFontElement(r, o), 5629554)), l, r, o);
		case 431: case 687: case 879: case 3119: case 3375: case 3567: // h5, h3, h1, h2, h4, h6: a p element of the heading's kind
			return new HtmlFlowElement(open(new HtmlFormFieldTag(r, o) { public int getKind() { return tag; } }), l, r, o);
		case 1000: // li
			return new ListElement(openList(), open(new ListElement3(r, o)), l, r, o);
		default:
			return null;
		}
	}

	// The text run at the reader's position.
	HtmlLayoutBase createText() {
		return new TextRunElement(reader.chars(), reader.getTextStart(), reader.getTextLength(), elements);
	}

	void insertRun(HtmlLayoutBase item, int index) {
		items.add(index, item);
	}
}
