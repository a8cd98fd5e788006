package com.dravomex.dynamicpdf.pageelements.html;

import java.lang.StackWalker.Option;

/*
 * Reads the tokens of an HTML text: start tags, end tags and text. A tag is known by the hash
 * (HashAccumulator) of its lower-case name. After a start tag is read the reader stands inside it:
 * the tag's element reads its attributes (each known by the hash of its name) and then finishes
 * the tag. A text token is handed out with its white space collapsed and its entities decoded.
 * The parsers and the tag elements call the same operations under several names.
 */
class HtmlReader {

	private static final int NONE = 0;
	private static final int START_TAG = 1;
	private static final int END_TAG = 2;
	private static final int TEXT = 3;

	private static final StackWalker WALKER = StackWalker.getInstance(Option.RETAIN_CLASS_REFERENCE);

	private final char[] chars;
	private final int length;
	private final HtmlArea document;
	private int pos = 0;
	private int tokenStart = 0;
	private int type = NONE;
	private int tag = 0;
	private boolean inTag = false;
	private int attrStart = -1;
	private int tagEnd = -1;
	// the attribute last read: its name, its value and where the next one starts
	private int nameStart = 0;
	private int nameLength = 0;
	private int valueStart = -1;
	private int valueLength = 0;
	private int attrNext = -1;
	private char[] text = new char[0];
	private int depth = 0;
	private boolean skipping = false;
	private int skipUntil = 0;
	private boolean pending = false;

	HtmlReader(char[] html, HtmlArea area) {
		this.chars = html;
		this.length = html == null ? 0 : html.length;
		this.document = area;
	}

	HtmlArea getDocument() {
		return document;
	}

	char[] getChars() {
		return chars;
	}

	// The current text token (from 0), else the source.
	char[] chars() {
		return type == TEXT ? text : chars;
	}

	int getTextStart() {
		return 0;
	}

	int getTextLength() {
		return type == TEXT ? text.length : 0;
	}

	// ---- position ----

	int position() {
		return pos;
	}

	int getPosition() {
		return pos;
	}

	int getBaseUri() {
		return pos;
	}

	void rewind(int position) {
		pos = position;
		attrNext = -1;
		// back inside the start tag whose attributes are not read yet
		inTag = attrStart >= 0 && position >= attrStart && position < tagEnd;
		type = NONE;
	}

	void setPosition(int position) {
		rewind(position);
	}

	// One less than the length of the last token.
	int lastIndex() {
		return pos - tokenStart - 1;
	}

	// ---- tokens ----

	void advance() {
		if (inTag) {
			finishTag();
		}
		tokenStart = pos;
		type = NONE;
		tag = 0;
		if (pos >= length) {
			return;
		}
		if (chars[pos] == '<' && pos + 1 < length) {
			char c = chars[pos + 1];
			if (c == '!' || c == '?') {
				int close = startsWith(pos, "<!--") ? indexOf("-->", pos + 4) : -1;
				pos = close >= 0 ? close + 3 : Math.min(length, skipTo('>', pos) + 1);
				return;
			}
			if (c == '/' || Character.isLetter(c)) {
				int start = pos + (c == '/' ? 2 : 1);
				int end = start;
				while (end < length && isNameChar(chars[end])) {
					end++;
				}
				tag = hash(start, end - start);
				if (c == '/') {
					type = END_TAG;
					pos = Math.min(length, skipTo('>', end) + 1);
					skipping = skipping && tag != skipUntil;
				} else {
					type = START_TAG;
					pos = end;
					inTag = true;
					attrStart = end;
					tagEnd = Math.min(length, tagEnd(end) + 1);
				}
				return;
			}
		}
		int end = pos + 1;
		while (end < length && !(chars[end] == '<' && end + 1 < length
				&& (Character.isLetter(chars[end + 1]) || "/!?".indexOf(chars[end + 1]) >= 0))) {
			end++;
		}
		text = textOf(pos, end, !skipping);
		type = TEXT;
		pos = end;
	}

	void readNext() {
		advance();
	}

	boolean isStartTag() {
		return type == START_TAG;
	}

	boolean isTag() {
		return type == START_TAG;
	}

	boolean getStyleStack() {
		return type == START_TAG;
	}

	boolean isEndTag() {
		return type == END_TAG;
	}

	boolean isCloseTag() {
		return type == END_TAG;
	}

	boolean isText() {
		return type == TEXT;
	}

	boolean getSomeNode() {
		return type == TEXT;
	}

	int currentToken() {
		return tag;
	}

	int getTag() {
		return tag;
	}

	int tagCode() {
		return tag;
	}

	int getTagKey() {
		return tag;
	}

	boolean isEndOfInput() {
		return (inTag ? tagEnd : pos) >= length;
	}

	boolean hasImportantFlag() {
		return isEndOfInput();
	}

	// Asked by a tag element: the end of its attributes; by a parser: the end of the input.
	boolean isEnd() {
		if (inTag && BaseHtmlElement.class.isAssignableFrom(WALKER.getCallerClass())) {
			return isEndOfAttributes();
		}
		return isEndOfInput();
	}

	boolean atEnd() {
		if (inTag && BaseHtmlElement.class.isAssignableFrom(WALKER.getCallerClass())) {
			return isEndOfAttributes();
		}
		return isEndOfInput();
	}

	// The content of an element that is not shown (script, style, ...) is passed over with its
	// end tag.
	void pushTag(int tag) {
		finishTag();
		while (pos < length) {
			int open = indexOf("</", pos);
			if (open < 0) {
				pos = length;
				break;
			}
			int end = open + 2;
			while (end < length && isNameChar(chars[end])) {
				end++;
			}
			pos = end;
			if (hash(open + 2, end - open - 2) == tag) {
				pos = Math.min(length, skipTo('>', end) + 1);
				break;
			}
		}
		type = NONE;
	}

	// The rules of the style element whose start tag was read last: its content up to its end tag.
	StyleParser readStyleSheet() {
		int from = inTag ? tagEnd : pos, to = indexOf("</", from);
		char[] rules = java.util.Arrays.copyOfRange(chars, from, to < 0 ? length : to);
		return new StyleParser(rules, 0, rules.length);
	}

	// In skipping mode (textarea) the content up to the next end tag is one raw text token; a token
	// read before it is part of it when the parser has rewound to that token's start.
	void dispatch(BoxModel parser) {
		if (inTag) {
			finishTag();
		}
		int end = indexOf("</", pos + 1);
		if (end < 0) {
			end = length;
		}
		if (end > pos) {
			tokenStart = pos;
			text = textOf(pos, end, !skipping);
			type = TEXT;
			pos = end;
			parser.handleText();
		}
	}

	// Set at the start of a textarea's content: its text keeps its white space until the end tag of
	// the element read last.
	void setSkipping(boolean skipping) {
		this.skipping = skipping;
		this.skipUntil = tag;
	}

	int getDepth() {
		return depth;
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	void setPending(boolean pending) {
		this.pending = pending;
	}

	void setActive(boolean active) {
		this.pending = active;
	}

	void setFlag(boolean flag) {
		this.pending = flag;
	}

	// A token passed over: what advance read needs nothing more, a start tag is finished.
	void skipCurrent() {
		finishTag();
	}

	void skipTag() {
		finishTag();
	}

	void skipText() {
	}

	// ---- the end of a start tag ----

	void finishTag() {
		if (inTag) {
			pos = Math.max(pos, tagEnd);
			inTag = false;
			attrNext = -1;
		}
	}

	void finish() {
		finishTag();
	}

	void close() {
		finishTag();
	}

	void endElement() {
		finishTag();
	}

	void finishElement() {
		finishTag();
	}

	void finishAttributes() {
		finishTag();
	}

	void consumeEndTag() {
		finishTag();
	}

	void finishSpan() {
		finishTag();
	}

	// ---- attributes ----

	boolean isEndOfAttributes() {
		if (!inTag) {
			return true;
		}
		if (attrNext > pos) {
			pos = attrNext;
		}
		while (pos < length && (Character.isWhitespace(chars[pos]) || chars[pos] == '/')) {
			pos++;
		}
		return pos >= length || chars[pos] == '>';
	}

	boolean isAtEnd() {
		return isEndOfAttributes();
	}

	boolean isTagEnd() {
		return isEndOfAttributes();
	}

	boolean isAttributesEnd() {
		return isEndOfAttributes();
	}

	// Reads the next attribute's name and returns its hash; the reader stands at its value.
	int nextAttributeKey() {
		if (isEndOfAttributes()) {
			return 0;
		}
		nameStart = pos;
		while (pos < length && isNameChar(chars[pos])) {
			pos++;
		}
		if (pos == nameStart) {
			pos++; // a stray character
		}
		nameLength = pos - nameStart;
		int after = pos;
		while (after < length && Character.isWhitespace(chars[after])) {
			after++;
		}
		valueStart = -1;
		valueLength = 0;
		attrNext = pos;
		if (after < length && chars[after] == '=') {
			after++;
			while (after < length && Character.isWhitespace(chars[after])) {
				after++;
			}
			if (after < length && (chars[after] == '"' || chars[after] == '\'')) {
				int close = skipTo(chars[after], after + 1);
				valueStart = after + 1;
				valueLength = Math.min(close, length) - valueStart;
				attrNext = Math.min(length, close + 1);
			} else {
				int end = after;
				while (end < length && !Character.isWhitespace(chars[end]) && chars[end] != '>') {
					end++;
				}
				valueStart = after;
				valueLength = end - after;
				attrNext = end;
			}
			pos = valueStart;
		}
		return hash(nameStart, nameLength);
	}

	int nextToken() {
		return nextAttributeKey();
	}

	int nextAttribute() {
		return nextAttributeKey();
	}

	int nextType() {
		return nextAttributeKey();
	}

	int getAttributeKey() {
		return nextAttributeKey();
	}

	int getAttributeHash() {
		return nextAttributeKey();
	}

	int readAttributeKey() {
		return nextAttributeKey();
	}

	int readAttributeCode() {
		return nextAttributeKey();
	}

	int readTokenCode() {
		return nextAttributeKey();
	}

	int attributeCode() {
		return nextAttributeKey();
	}

	int getTokenType() {
		return nextAttributeKey();
	}

	String readAttributeName() {
		return new String(chars, nameStart, nameLength).toLowerCase();
	}

	// The value of the attribute last read ("" when it has none); the reader stands after it.
	String readValue() {
		if (valueStart < 0) {
			return "";
		}
		pos = valueStart + valueLength;
		return new String(textOf(valueStart, valueStart + valueLength, false));
	}

	String readRawValue() {
		if (valueStart < 0) {
			return "";
		}
		pos = valueStart + valueLength;
		return new String(chars, valueStart, valueLength);
	}

	String readName() {
		return readValue();
	}

	String readNameValue() {
		return readValue();
	}

	String getNameValue() {
		return readValue();
	}

	String readString() {
		return readValue();
	}

	String readText() {
		return readValue();
	}

	String readKeyword() {
		return readValue();
	}

	String getTextValue() {
		return readValue();
	}

	String getStringValue() {
		return readValue();
	}

	String readContent() {
		return readValue();
	}

	String readContentText() {
		return readValue();
	}

	// A list of names, such as the class attribute.
	String[] readAttributes() {
		String value = readValue().trim();
		return value.isEmpty() ? new String[0] : value.split("\\s+");
	}

	String[] getAttributesValue() {
		return readAttributes();
	}

	String[] readAttributesValue() {
		return readAttributes();
	}

	// The leading whole number of the value, 0 when there is none.
	int readInt() {
		String value = readValue().trim();
		int end = value.startsWith("-") || value.startsWith("+") ? 1 : 0;
		while (end < value.length() && Character.isDigit(value.charAt(end))) {
			end++;
		}
		try {
			return Integer.parseInt(value.substring(value.startsWith("+") ? 1 : 0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int readIntValue() {
		return readInt();
	}

	int readInteger() {
		return readInt();
	}

	void skipToken() {
		if (attrNext > pos) {
			pos = attrNext;
		}
	}

	void skipValue() {
		skipToken();
	}

	// ---- helpers ----

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':';
	}

	private int hash(int start, int count) {
		HashAccumulator accumulator = new HashAccumulator();
		for (int i = start; i < start + count; i++) {
			accumulator.accept(Character.toLowerCase(chars[i]));
		}
		return accumulator.getResult();
	}

	private boolean startsWith(int at, String s) {
		return at + s.length() <= length && new String(chars, at, s.length()).equals(s);
	}

	private int indexOf(String s, int from) {
		for (int i = from; i + s.length() <= length; i++) {
			if (startsWith(i, s)) {
				return i;
			}
		}
		return -1;
	}

	// The index of c at or after from, or the length.
	private int skipTo(char c, int from) {
		while (from < length && chars[from] != c) {
			from++;
		}
		return from;
	}

	// The '>' that ends the start tag whose attributes begin at from (quoted values passed over).
	private int tagEnd(int from) {
		while (from < length && chars[from] != '>') {
			if (chars[from] == '"' || chars[from] == '\'') {
				from = skipTo(chars[from], from + 1);
			}
			from++;
		}
		return from;
	}

	// The characters from start to end with entities decoded and, when collapse is set, each run
	// of white space made one space.
	private char[] textOf(int start, int end, boolean collapse) {
		StringBuilder sb = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = chars[i];
			if (collapse && Character.isWhitespace(c)) {
				if (sb.length() == 0 || sb.charAt(sb.length() - 1) != ' ') {
					sb.append(' ');
				}
				continue;
			}
			if (c == '&') {
				int semi = i + 1;
				while (semi < end && semi - i < 10 && chars[semi] != ';') {
					semi++;
				}
				if (semi < end && chars[semi] == ';') {
					int decoded = entity(new String(chars, i + 1, semi - i - 1));
					if (decoded >= 0 && decoded <= Character.MAX_CODE_POINT) {
						sb.appendCodePoint(decoded);
						i = semi;
						continue;
					}
				}
			}
			sb.append(c);
		}
		char[] result = new char[sb.length()];
		sb.getChars(0, result.length, result, 0);
		return result;
	}

	private static int entity(String name) {
		try {
			if (name.startsWith("#x") || name.startsWith("#X")) {
				return Integer.parseInt(name.substring(2), 16);
			}
			if (name.startsWith("#")) {
				return Integer.parseInt(name.substring(1));
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		switch (name) {
		case "amp":
			return '&';
		case "lt":
			return '<';
		case "gt":
			return '>';
		case "quot":
			return '"';
		case "apos":
			return '\'';
		case "nbsp":
			return 0xA0;
		default:
			return -1;
		}
	}
}
