package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class FormattedTextAreaParser {
    final FormattedTextArea parent;
    private boolean firstWord;
    private Stack fontStack;
    private Stack paragraphStack;
    private Stack lineStack;
    private Stack superscriptStack;
    private Stack subscriptStack;
    private int position;
    private FormattedTextArea textArea;
    private FormattedTextAreaStyle style;
    private char[] text;
    private ArrayList lines;
    private Font font;
    private TextLine currentLine;
    private TextWord currentWord;
    private boolean newParagraph;
    private boolean fontChanged;
    private boolean nonBreakingSpace;
    private int segmentStart;
    private int segmentLength;
    private float segmentWidth;
    private int wordLength;
    private float wordWidth;
    private int spaceCount;
    private float spaceWidth;
    private float height;
    float lineOffset;
    private TextLine lastBreakLine;
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0007';
        int offset = -1;
        while (!encoded.isEmpty()) {
            offset++;
            decoded[index++] = decodeString(5, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        String encoded1 = "";
        int length1 = "".length();
        char partLength1 = '\u0005';
        int offset1 = -1;
        while (!encoded1.isEmpty()) {
            offset1++;
            decoded[index++] = decodeString(100, decodeChars(encoded1.substring(offset1, offset1 + partLength1)));
            if ((offset1 += partLength1) >= length1) {
                break;
            }
            partLength1 = encoded1.charAt(offset1);
        }
        strings = decoded;
    }

    public FormattedTextAreaParser(FormattedTextArea parent,
            FormattedTextArea textArea, char[] text, int position) {
        this.parent = parent;
        firstWord = true;
        fontStack = new Stack();
        paragraphStack = new Stack();
        lineStack = new Stack();
        superscriptStack = null;
        subscriptStack = null;
        this.position = 0;
        this.textArea = null;
        style = null;
        this.text = null;
        lines = new ArrayList();
        font = null;
        currentLine = null;
        currentWord = null;
        newParagraph = true;
        fontChanged = true;
        nonBreakingSpace = false;
        segmentStart = 0;
        segmentLength = 0;
        segmentWidth = 0.0F;
        wordLength = 0;
        wordWidth = 0.0F;
        spaceCount = 0;
        spaceWidth = 0.0F;
        height = 0.0F;
        lineOffset = 0.0F;
        lastBreakLine = null;
        this.textArea = textArea;
        this.text = text;
        this.position = position;
        style = new FormattedTextAreaStyle(textArea.getStyle());
        currentWord = new TextWord(parent, style);
        addLine(false, true);
        parse();
    }

    public void addLine(boolean newHardReturn, boolean newParaEnd) {
        if (currentLine != null) {
            if (currentLine.getNewParagraph() && lines.size() > 0) {
                height += currentLine.getStyle().paragraph.spacingBefore;
            }
            if (newHardReturn) {
                currentLine.setHardReturn(true);
                currentLine.setEndParagraph(newParaEnd);
                if (newParaEnd)
                    newParagraph = true;
            }
            height = currentLine.finalizeLine(height);
            if ((newHardReturn) && (newParaEnd))
                height += currentLine.getStyle().paragraph.spacingAfter;
        }
        currentLine = new TextLine(parent, textArea, currentWord.getStyle(), newParagraph);
        lines.add(currentLine);
        newParagraph = false;
    }

    public Iterator getInumerator() {
        return lines.iterator();
    }

    private float currentCharWidth() {
        if (fontChanged) {
            font = style.getFont();
            fontChanged = false;
        }
        return (font.getGlyphWidth(text[position]) * style.font.size) / 1000F;
    }

    public void parse() {
        int check = TaggablePageElement.getCheckCode();
        do {
            if (position >= text.length) {
                break;
            }
            parseData();
            if (check == 0) {
                break;
            }
        } while (true);
        commitSegmentToWord();
        commitWordToLine();
        if (currentLine.getWidth() > 0.0F) {
            currentLine.setHardReturn(true);
            currentLine.setEndParagraph(true);
            if (currentLine.getNewParagraph() && lines.size() > 0) {
                height += currentLine.getStyle().paragraph.spacingBefore;
            }
            height = currentLine.finalizeLine(height);
            if (check != 0)
                return;
        }
        if (lines.size() > 1) {
            height = getLine(lines.size() - 2).getYOffset()
                    + getLine(lines.size() - 2).getDescender();
            lines.remove(lines.size() - 1);
        }
    }

    public void parseData() {
        int check = TaggablePageElement.getCheckState();
        if (text[position] > 32) {
            setWord();
            if (check == 0)
                return;
        }
        setSpace();
    }

    public void setWord() {
        float width = 0.0F;
        int check = TaggablePageElement.getCheckState();
        segmentStart = position;
        do {
            if (position >= text.length)
                break;
            if (text[position] <= 32)
                break;
            if (text[position] == '&' && position + 1 < text.length && text[position + 1] > 32
                    && text[position + 1] != '&' && text[position + 1] != '<') {
                setEntity();
                if (position >= text.length)
                    return;
                if (text[position] <= 32)
                    return;
            }
            if (text[position] == '<'
                    && position + 1 < text.length
                    && (text[position + 1] == '/' || text[position + 1] > 32 && text[position + 1] != '>'
                            && text[position + 1] != '<')) {
                setTag();
                if (check == 0)
                    return;
            }
            width = currentCharWidth();
            if (position < text.length
                    && isCjk(text[position])
                    && width + segmentWidth + currentWord.getWidth() > currentLine.getMaximumWidth()
                            - currentLine.getWidth()) {
                commitSegmentToWord();
                commitWordToLine();
                segmentStart = position;
            }
            if (segmentLength > 0 && width + segmentWidth + currentWord.getWidth() > currentLine.getMaximumWidth()) {
                commitSegmentToWord();
                commitWordToLine();
                addLine(false, false);
                segmentStart = position;
            }
            if (text[position] == '-' && position + 1 < text.length && text[position + 1] != '-') {
                segmentLength++;
                position++;
                segmentWidth += width;
                commitSegmentToWord();
                commitWordToLine();
                segmentStart = position;
                if (check == 0)
                    return;
            }
            segmentWidth += width;
            segmentLength++;
            position++;
        } while (check == 0);
    }

    private boolean isCjk(char ch) {
        if (ch < 11904)
            return false;
        if (ch <= 55215)
            return true;
        if (ch < 63744)
            return false;
        return ch <= 64255;
    }

    public void setEntity() {
        position++;
        commitSegmentToWord();
        int check = TaggablePageElement.getCheckCode();
        boolean found = true;
        int start = position;
        int length = 0;
        if (position < text.length)
            while (text[position] != ';' && length < 6) {
                position++;
                length++;
                if (position >= text.length)
                    return;
            }
        // entity names are matched by their hashChars value
        entity: {
            if (text[start] == '#') {
                int index = start + 1;
                int end = (index + length) - 1;
                int code = 0;
                while (index < end) {
                    if (text[index] >= '0' && text[index] <= '9')
                        code = code * 10 + text[index] - 48;
                    index++;
                    if (check == 0)
                        break;
                }
                if (code >= 32)
                    text[position] = (char) code;
                if (check != 0)
                    break entity;
            }
            switch (hashChars(start, length)) {
            case 404:
                text[position] = '<';
                if (check != 0)
                    break entity;
            case 244:
                text[position] = '>';
                if (check != 0)
                    break entity;
            case 1456:
                text[position] = '&';
                if (check != 0)
                    break entity;
            case 579060:
                text[position] = '"';
                if (check != 0)
                    break entity;
            case 49651:
                text[position] = '\'';
                if (check != 0)
                    break entity;
            case 461424:
                text[position] = ' ';
                nonBreakingSpace = true;
                if (check != 0)
                    break entity;
            case 114201:
                text[position] = '\u00a9';
                if (check != 0)
                    break entity;
            case 653:
                text[position] = '\u2122';
                if (check != 0)
                    break entity;
            case 21562501:
                text[position] = '\u2122';
                if (check != 0)
                    break entity;
            case 18599:
                text[position] = '\u00ae';
                if (check != 0)
                    break entity;
            case 185935:
                text[position] = '\u20ac';
                if (check != 0)
                    break entity;
            case 103892:
                text[position] = '\u00a2';
                if (check != 0)
                    break entity;
            case 17290692:
                text[position] = '\u00a3';
                if (check != 0)
                    break entity;
            case 25774:
                text[position] = '\u00a5';
                if (check != 0)
                    break entity;
            case 4263:
                text[position] = '\u00b0';
                if (check != 0)
                    break entity;
            default:
                found = false;
            }
        }
        if (found) {
            segmentStart = position;
            segmentWidth += currentCharWidth();
            segmentLength++;
            position++;
            if (position + 1 >= text.length || text[position] != '&' || text[position + 1] <= 32
                    || text[position + 1] == '&' || text[position + 1] == '<')
                return;
            setEntity();
            if (check != 0)
                return;
        }
        // unknown entity: keep the '&' as plain text
        position -= length + 1;
        segmentStart = position;
        segmentWidth += currentCharWidth();
        segmentLength++;
        position++;
    }

    public void setSpace() {
        int check = TaggablePageElement.getCheckCode();
        if (!style.paragraph.preserveWhiteSpace) {
            text[position] = ' ';
            spaceCount++;
            spaceWidth += currentCharWidth();
            position++;
            do {
                if (position >= text.length || text[position] >= '!') {
                    commitSegmentToWord();
                    commitWordToLine();
                    return;
                }
                position++;
            } while (check != 0);
        }
        boolean afterReturn = false;
        while (position < text.length && text[position] < '!') {
            handled: {
                whiteSpace: {
                    switch (text[position]) {
                    case '\n':
                        if (!afterReturn) {
                            breakLine(true);
                            afterReturn = false;
                            if (check != 0)
                                break handled;
                        }
                        segmentStart++;
                        if (check != 0)
                            break handled;
                    case '\r':
                        break;
                    default:
                        break whiteSpace;
                    }
                    breakLine(true);
                    afterReturn = true;
                    if (check != 0)
                        break handled;
                }
                spaceCount++;
                spaceWidth += currentCharWidth();
                afterReturn = false;
            }
            position++;
            if (check == 0)
                break;
        }
        commitSegmentToWord();
        commitWordToLine();
    }

    private void breakLine(boolean force) {
        commitSegmentToWord();
        commitWordToLine();
        addLine(true, force);
        segmentStart = position + 1;
    }

    public void commitWordToLine() {
        if (wordLength == 0)
            return;
        if (!firstWord || currentWord.getSegments().size() > 1)
            if (currentWord.getWidth() > currentLine.getMaximumWidth()
                    - currentLine.getWidth()) {
                addLine(false, false);
            }
        currentLine.addWord(currentWord);
        currentWord = new TextWord(parent, style);
        wordWidth = 0.0F;
        wordLength = 0;
        firstWord = false;
        nonBreakingSpace = false;
    }

    public void commitSegmentToWord() {
        if (segmentLength == 0 && spaceCount == 0)
            return;
        if (segmentLength > 0 || wordLength > 0 || currentLine.getLength() > 0
                || nonBreakingSpace || style.paragraph.preserveWhiteSpace) {
            currentWord.addSegment(new TextSegment(parent, style, segmentStart, segmentLength, segmentWidth,
                    spaceCount, spaceWidth));
            wordWidth += segmentWidth + spaceWidth;
            wordLength += segmentLength + spaceCount;
        }
        segmentWidth = 0.0F;
        segmentLength = 0;
        spaceWidth = 0.0F;
        spaceCount = 0;
    }

    public void setTag() {
        position++;
        int check = TaggablePageElement.getCheckState();
        commitSegmentToWord();
        if (position < text.length && text[position] != '<' || text[position] != '>') {
            if (text[position] == '/') {
                position++;
                handleTag(true);
                if (check != 0)
                    handleTag(false);
            } else {
                handleTag(false);
            }
            while (position < text.length && text[position] != '>') {
                position++;
                if (check != 0)
                    break;
            }
            position++;
        }
        if (position + 1 < text.length
                && text[position] == '<'
                && (text[position + 1] == '/' || text[position + 1] > 32 && text[position + 1] != '>'
                        && text[position + 1] != '<'))
            setTag();
        segmentStart = position;
    }

    private void handleTag(boolean isClosing) {
        int check = TaggablePageElement.getCheckCode();
        if (position + 1 >= text.length)
            return;
        // tag names are matched by their hashChars value
        switch (readNameHash()) {
        case 9:
            setItalic(!isClosing);
            if (check != 0)
                return;
        case 2:
            setBold(!isClosing);
            if (check != 0)
                return;
        case 21:
            setUnderline(!isClosing);
            if (check != 0)
                return;
        case 16:
            handleParagraphTag(isClosing);
            if (check != 0)
                return;
        case 82:
            if (isClosing)
                return;
            if (currentLine.getWords().size() == 0 && wordLength == 0)
                currentLine.setNewParagraph(false);
            breakLine(false);
            lastBreakLine = currentLine;
            if (check != 0)
                return;
        case 402885:
            handleLineTag(isClosing);
            if (check != 0)
                return;
        case 212436:
            handleFontTag(isClosing);
            if (check != 0)
                return;
        case 173:
            setItalic(!isClosing);
            if (check != 0)
                return;
        case 659111367:
            setBold(!isClosing);
            if (check != 0)
                return;
        case 20144:
            setSuperscript(isClosing);
            if (check != 0)
                return;
        case 20130:
            setSubscript(isClosing);
            return;
        default:
            return;
        }
    }

    private boolean endsWithNewline() {
        int check = TaggablePageElement.getCheckState();
        int index = position;
        do {
            if (index >= text.length || text[index] == '>')
                break;
            index++;
            if (check != 0)
                break;
        } while (true);
        for (index++; index < text.length && text[index] <= ' '; index++)
            if (text[index] == '\n')
                return true;

        return false;
    }

    private void handleParagraphTag(boolean isClosing) {
        int check = TaggablePageElement.getCheckState();
        if (isClosing) {
            style = new FormattedTextAreaStyle(style);
            if (paragraphStack.size() > 1)
                paragraphStack.pop();
            if (paragraphStack.size() > 0)
                style.paragraph = (ParagraphStyle) paragraphStack.peek();
            commitWordToLine();
            if (style.paragraph.preserveWhiteSpace
                    && (!style.paragraph.preserveWhiteSpace || endsWithNewline()))
                return;
            currentWord.setStyle(style);
            breakLine(true);
            if (check == 0)
                return;
        }
        boolean breakNeeded = false;
        afterBreak: {
            if (lastBreakLine == currentLine) {
                if (lines.size() > 1
                        && ((TextLine) lines.get(lines.size() - 2)).getWords().size() == 0
                        && currentLine.getWords().size() == 0 && wordLength == 0) {
                    currentLine.setNewParagraph(true);
                    breakNeeded = false;
                    if (check == 0)
                        break afterBreak;
                }
                if (lines.size() > 1
                        && ((TextLine) lines.get(lines.size() - 2)).getWords().size() > 0
                        && currentLine.getWords().size() == 0 && wordLength == 0) {
                    ((TextLine) lines.get(lines.size() - 2)).setEndParagraph(true);
                    height += ((TextLine) lines.get(lines.size() - 2)).getStyle().paragraph.spacingAfter;
                    currentLine.setNewParagraph(true);
                    breakNeeded = false;
                    if (check == 0)
                        break afterBreak;
                }
                if (lines.size() > 1
                        && ((TextLine) lines.get(lines.size() - 2)).getWords().size() == 0
                        && (currentLine.getWords().size() > 0 || wordLength > 0)) {
                    currentLine.setNewParagraph(true);
                    breakNeeded = true;
                } else {
                    breakNeeded = true;
                }
            }
        }
        if (paragraphStack.size() == 0)
            paragraphStack.push(style.paragraph);
        style = new FormattedTextAreaStyle(style);
        while (!atTagEnd()) {
            switch (readTagNameHash()) {
            case 690099417:
                setSpacingBefore();
                if (check == 0)
                    continue;
            case 689167772:
                setSpacingAfter();
                if (check == 0)
                    continue;
            case 316806612:
                setIndent();
                if (check == 0)
                    continue;
            case 407979258:
                setLeftIndent();
                if (check == 0)
                    continue;
            case 611432285:
                setRightIndent();
                if (check == 0)
                    continue;
            case 1451246:
                setAlignFromAttr();
                if (check == 0)
                    continue;
            case 667321232:
                setAllowOrphanLines();
                if (check == 0)
                    continue;
            case 104950243:
                setPreserveWhiteSpace();
                if (check == 0)
                    continue;
            default:
                skipAttributeValue();
            }
            if (check != 0)
                break;
        }
        if (text[position - 1] != '/') {
            paragraphStack.push(style.paragraph);
            if (currentLine.getWords().size() < 1 && segmentLength == 0 && wordLength <= 0)
                currentLine.setStyle(style, size() == 1);
            if (wordLength <= 0 && currentLine.getWords().size() <= 0 && !breakNeeded
                    || style.paragraph.preserveWhiteSpace
                    && (!style.paragraph.preserveWhiteSpace || endsWithNewline()))
                return;
            if (wordLength == 0 && currentLine.getWords().size() > 0)
                currentWord.setStyle(style);
            breakLine(true);
            if (check == 0)
                return;
        }
        style.paragraph = (ParagraphStyle) paragraphStack.peek();
        if (!style.paragraph.preserveWhiteSpace
                || style.paragraph.preserveWhiteSpace && !endsWithNewline())
            breakLine(true);
    }

    private void skipAttributeValue() {
        int check = TaggablePageElement.getCheckCode();
        if (position + 2 < text.length && text[position] == '=') {
            position++;
            boolean singleQuoted = false;
            boolean doubleQuoted = false;
            quote: {
                if (text[position] == '"') {
                    doubleQuoted = true;
                    position++;
                    if (check != 0)
                        break quote;
                }
                if (text[position] == '\'') {
                    singleQuoted = true;
                    position++;
                }
            }
            if (doubleQuoted) {
                do {
                    if (position >= text.length || text[position] == '"')
                        return;
                    position++;
                } while (check != 0);
            }
            if (singleQuoted) {
                do {
                    if (position >= text.length || text[position] == '\'')
                        return;
                    position++;
                } while (check != 0);
            }
            do {
                if (position >= text.length || text[position] == ' ' || text[position] == '/'
                        || text[position] == '>')
                    return;
                position++;
            } while (check != 0);
        }
    }

    private void handleFontTag(boolean isClosing) {
        int check = TaggablePageElement.getCheckState();
        if (isClosing) {
            style = new FormattedTextAreaStyle(style);
            if (fontStack.size() > 1)
                style.font = (FontStyle) fontStack.pop();
            if (fontStack.size() <= 0)
                return;
            style.font = (FontStyle) fontStack.peek();
            fontChanged = true;
            if (check == 0)
                return;
        }
        if (fontStack.size() == 0)
            fontStack.push(style.font);
        style = new FormattedTextAreaStyle(style);
        while (!atTagEnd()) {
            switch (readTagNameHash()) {
            case 197733:
                setFontFace();
                if (check == 0)
                    continue;
            case 632645:
                setFontSizeFromAttr();
                if (check == 0)
                    continue;
            case 552902102:
                setFontSize();
                if (check == 0)
                    continue;
            case 3650034:
                setFontColor();
                if (check == 0)
                    continue;
            default:
                skipAttributeValue();
            }
            if (check != 0)
                break;
        }
        if (text[position - 1] != '/') {
            fontStack.push(style.font);
            if (check != 0)
                style.font = (FontStyle) fontStack.peek();
        } else {
            style.font = (FontStyle) fontStack.peek();
        }
    }

    private void handleLineTag(boolean isClosing) {
        int check = TaggablePageElement.getCheckState();
        if (isClosing) {
            style = new FormattedTextAreaStyle(style);
            if (lineStack.size() > 1)
                lineStack.pop();
            if (lineStack.size() <= 0)
                return;
            style.line = (LineStyle2) lineStack.peek();
            if (check == 0)
                return;
        }
        if (lineStack.size() == 0)
            lineStack.push(style.line);
        style = new FormattedTextAreaStyle(style);
        while (!atTagEnd()) {
            switch (readTagNameHash()) {
            case 407933225:
                setLeading();
                if (check == 0)
                    continue;
            case 405468971:
                setLeadingType();
                if (check == 0)
                    continue;
            default:
                skipAttributeValue();
            }
            if (check != 0)
                break;
        }
        if (text[position - 1] != '/') {
            lineStack.push(style.line);
            if (currentLine.getWords().size() < 1 && segmentLength == 0) {
                currentLine.setStyle(style, size() == 1);
                if (check != 0)
                    style.line = (LineStyle2) lineStack.peek();
            }
        } else {
            style.line = (LineStyle2) lineStack.peek();
        }
    }

    private boolean atTagEnd() {
        int check = TaggablePageElement.getCheckCode();
        do {
            if (position >= text.length
                    || text[position] >= '!' && text[position] != '/' && text[position] != '\''
                            && text[position] != '"')
                break;
            position++;
            if (check == 0)
                break;
        } while (true);
        if (position >= text.length)
            return true;
        return text[position] == '>';
    }

    private int readTagNameHash() {
        int length = 0;
        int check = TaggablePageElement.getCheckState();
        do {
            if (position >= text.length || text[position] >= '!')
                break;
            position++;
            if (check != 0)
                break;
        } while (true);
        int start = position;
        do {
            if (position >= text.length || text[position] <= ' ' || text[position] == '=')
                break;
            position++;
            length++;
            if (check != 0)
                break;
        } while (true);
        return hashChars(start, length);
    }

    private int readNameHash() {
        int start = position;
        int check = TaggablePageElement.getCheckCode();
        int length = 0;
        do {
            if (position >= text.length || text[position] <= ' ' || text[position] == '/' || text[position] == '>')
                break;
            position++;
            length++;
            if (check == 0)
                break;
        } while (true);
        return hashChars(start, length);
    }

    private int hashChars(int start, int length) {
        int hash = 0;
        int check = TaggablePageElement.getCheckState();
        int block = 0;
        int index = 0;
        do {
            if (index >= length)
                break;
            block = block << 5 | text[start + index] % 32;
            if (index % 6 == 5) {
                hash ^= block;
                block = 0;
            }
            index++;
            if (check != 0)
                break;
        } while (true);
        if (index % 6 != 0)
            hash ^= block;
        return hash;
    }

    private void setSpacingBefore() {
        style.paragraph.spacingBefore = readFloatAttr();
    }

    private void setSpacingAfter() {
        style.paragraph.spacingAfter = readFloatAttr();
    }

    private void setIndent() {
        style.paragraph.indent = readFloatAttr();
    }

    private void setLeftIndent() {
        style.paragraph.leftIndent = readFloatAttr();
    }

    private void setRightIndent() {
        style.paragraph.rightIndent = readFloatAttr();
    }

    private void setAllowOrphanLines() {
        style.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttrValue());
    }

    private void setPreserveWhiteSpace() {
        style.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttrValue());
    }

    private void setAlignFromAttr() {
        String value = readAttrValue().toLowerCase();
        if (value.equals(strings[2]))
            style.paragraph.align = TextAlign.LEFT;
        if (value.equals(strings[10]))
            style.paragraph.align = TextAlign.RIGHT;
        if (value.equals(strings[11]))
            style.paragraph.align = TextAlign.CENTER;
        if (value.equals(strings[9]))
            style.paragraph.align = TextAlign.JUSTIFY;
    }

    private void setLeading() {
        style.line.leading = readFloatAttr();
    }

    private void setLeadingType() {
        String value = readAttrValue().toLowerCase();
        if (value.equals(strings[8]))
            style.line.leadingType = LineLeadingType.AUTO;
        if (value.equals(strings[0]))
            style.line.leadingType = LineLeadingType.AUTO;
        if (value.equals(strings[7]))
            style.line.leadingType = LineLeadingType.EXACTLY;
    }

    // maps the size steps 0 to 7 to point sizes
    private void setFontSizeFromAttr() {
        int check = TaggablePageElement.getCheckCode();
        switch (readIntAttr()) {
        case 0:
            style.font.size = 6F;
            if (check != 0)
                return;
        case 1:
            style.font.size = 8F;
            if (check != 0)
                return;
        case 2:
            style.font.size = 10F;
            if (check != 0)
                return;
        case 3:
            style.font.size = 12F;
            if (check != 0)
                return;
        case 4:
            style.font.size = 14F;
            if (check != 0)
                return;
        case 5:
            style.font.size = 18F;
            if (check != 0)
                return;
        case 6:
            style.font.size = 24F;
            if (check != 0)
                return;
        case 7:
            style.font.size = 36F;
            return;
        default:
            return;
        }
    }

    private void setFontSize() {
        style.font.size = readFloatAttr();
    }

    private void setFontFace() {
        String name = readAttrValue().toLowerCase();
        int check = TaggablePageElement.getCheckState();
        FontFamily family = null;
        face: {
            if (name.equals(strings[3])) {
                style.font.face = FontFamily.getHelvetica();
                if (check == 0)
                    break face;
            }
            if (name.equals(strings[6])) {
                style.font.face = FontFamily.getTimes();
                if (check == 0)
                    break face;
            }
            if (name.equals(strings[1])) {
                style.font.face = FontFamily.getCourier();
                if (check == 0)
                    break face;
            }
            if (name.equals(strings[4])) {
                style.font.face = FontFamily.getSymbol();
                if (check == 0)
                    break face;
            }
            if (name.equals(strings[5])) {
                style.font.face = FontFamily.getZapfDingbats();
                if (check != 0)
                    family = textArea.getFontFaces().getFontFamily(name);
            } else {
                family = textArea.getFontFaces().getFontFamily(name);
            }
        }
        if (family != null)
            style.font.face = family;
        fontChanged = true;
    }

    private void setFontColor() {
        style.font.color = Color.parse(readAttrValue());
    }

    private void setBold(boolean bold) {
        style = new FormattedTextAreaStyle(style);
        style.bold = bold;
        fontChanged = true;
    }

    private void setItalic(boolean italic) {
        style = new FormattedTextAreaStyle(style);
        style.italic = italic;
        fontChanged = true;
    }

    private void setUnderline(boolean underline) {
        style = new FormattedTextAreaStyle(style);
        style.underline = underline;
        fontChanged = true;
    }

    private void setSuperscript(boolean closing) {
        int check = TaggablePageElement.getCheckCode();
        if (superscriptStack == null)
            superscriptStack = new Stack();
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (superscriptStack.size() <= 0)
                return;
            style.textRise -= ((Float) superscriptStack.pop()).floatValue();
            if (check != 0)
                return;
        }
        float rise = 0.0F;
        style = new FormattedTextAreaStyle(style);
        while (!atTagEnd()) {
            switch (readTagNameHash()) {
            case 248468565:
            case 509824180:
                rise = readFloatAttr();
                if (check != 0)
                    continue;
                break;
            default:
                break;
            }
            skipAttributeValue();
            if (check == 0)
                break;
        }
        if (rise == 0.0F)
            rise = style.font.size / 3F;
        style.textRise += rise;
        superscriptStack.push(new Float(rise));
    }

    private void setSubscript(boolean closing) {
        int check = TaggablePageElement.getCheckCode();
        if (subscriptStack == null)
            subscriptStack = new Stack();
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (subscriptStack.size() <= 0)
                return;
            style.textRise += ((Float) subscriptStack.pop()).floatValue();
            if (check != 0)
                return;
        }
        float drop = 0.0F;
        style = new FormattedTextAreaStyle(style);
        while (!atTagEnd()) {
            switch (readTagNameHash()) {
            case 248468565:
            case 509824180:
                drop = readFloatAttr();
                if (check != 0)
                    continue;
                break;
            default:
                break;
            }
            skipAttributeValue();
            if (check == 0)
                break;
        }
        if (drop == 0.0F)
            drop = style.font.size / 3F;
        style.textRise -= drop;
        subscriptStack.push(new Float(drop));
    }

    private float readFloatAttr() {
        return Float.valueOf(readAttrValue()).floatValue();
    }

    private int readIntAttr() {
        return Integer.valueOf(readAttrValue()).intValue();
    }

    private String readAttrValue() {
        int check = TaggablePageElement.getCheckCode();
        do {
            if (position >= text.length || text[position] == '=')
                break;
            position++;
            if (check == 0)
                break;
        } while (true);
        if (position + 2 < text.length && text[position] == '=') {
            position++;
            do {
                if (position >= text.length || text[position] > ' ')
                    break;
                position++;
                if (check == 0)
                    break;
            } while (true);
            boolean singleQuoted = false;
            boolean doubleQuoted = false;
            quote: {
                if (text[position] == '"') {
                    doubleQuoted = true;
                    position++;
                    if (check != 0)
                        break quote;
                }
                if (text[position] == '\'') {
                    singleQuoted = true;
                    position++;
                }
            }
            int start = position;
            int length = 0;
            value: {
                if (doubleQuoted) {
                    do {
                        if (position >= text.length || text[position] == '"')
                            break value;
                        position++;
                        length++;
                    } while (check != 0);
                }
                if (singleQuoted) {
                    do {
                        if (position >= text.length || text[position] == '\'')
                            break value;
                        position++;
                        length++;
                    } while (check != 0);
                }
                do {
                    if (position >= text.length || text[position] == ' ' || text[position] == '/'
                            || text[position] == '>')
                        break;
                    position++;
                    length++;
                    if (check == 0)
                        break;
                } while (true);
            }
            return new String(text, start, length);
        }
        if (position < text.length && text[position] == '=')
            position++;
        return "";
    }

    private boolean isTagDelimiter(byte value) {
        if (value != 62 && value != 32 && value != 61)
            return false;
        return true;
    }

    public TextLine getLine(int index) {
        return (TextLine) lines.get(index);
    }

    public int size() {
        return lines.size();
    }

    public float getRequiredHeight(int startingLine) {
        if (startingLine == 0) {
            return this.height + 0.001F;
        }
        return this.height -
                getLine(startingLine).getYOffset() +
                getLine(startingLine).getAscender() + 0.001F;
    }

    public float getVAlignOffset(VAlign verticalAlignment, float frameHeight, int startingLine, int linesPerPage) {
        switch (verticalAlignment.getValue()) {
        case 3:
            return frameHeight - getTextHeight(startingLine, linesPerPage);
        case 2:
            return (frameHeight - getTextHeight(startingLine, linesPerPage)) / 2.0F;
        }
        return 0.0F;
    }

    public float getTextHeight(int firstLine, int linesPerPage) {
        return getLine(firstLine + linesPerPage - 1).getYOffset() -
                getLine(firstLine).getYOffset() +
                getLine(firstLine + linesPerPage - 1).getDescender() +
                getLine(firstLine).getAscender();
    }

    public int getLineCount(float frameHeight, int startingLine) {
        int check = TaggablePageElement.getCheckState();
        if (startingLine != 0)
            frameHeight +=
                    getLine(startingLine).getYOffset() -
                    getLine(startingLine).getAscender();
        int count = 0;
        int index = startingLine;
        if (startingLine >= size())
            return 0;
        while (index < size() && (count == 0
                || frameHeight > getLine(index).getYOffset() + getLine(index).getDescender())) {
            index++;
            count++;
            if (check != 0)
                break;
        }
        if (count > 2 && !getLine(index - 1).getStyle().paragraph.allowOrphanLines) {
            if (getLine(index - 1).getNewParagraph() &&
                    !getLine(index - 1).getEndParagraph()) {
                count--;
                if (check == 0)
                    return count;
            }
            if (getLine(index - 2).getNewParagraph() &&
                    index + 1 < size() &&
                    !getLine(index - 1).getEndParagraph() &&
                    getLine(index).getEndParagraph()) {
                count -= 2;
                if (check == 0)
                    return count;
            }
            if (index > 2 &&
                    size() > index &&
                    getLine(index).getEndParagraph()) {
                count--;
            }
        }
        return count;
    }

    public int getLineCountNoMin(float frameHeight, int startingLine) {
        int check = TaggablePageElement.getCheckState();
        if (startingLine != 0)
            frameHeight +=
                    getLine(startingLine).getYOffset() -
                    getLine(startingLine).getAscender();
        int count = 0;
        int index = startingLine;
        if (startingLine >= size())
            return 0;
        while (index < size()
                && frameHeight > getLine(index).getYOffset() + getLine(index).getDescender()) {
            index++;
            count++;
            if (check != 0)
                break;
        }
        if (count > 2 && !getLine(index - 1).getStyle().paragraph.allowOrphanLines) {
            if (getLine(index - 1).getNewParagraph() &&
                    !getLine(index - 1).getEndParagraph()) {
                count--;
                if (check == 0)
                    return count;
            }
            if (getLine(index - 2).getNewParagraph() &&
                    index + 1 < size() &&
                    !getLine(index - 1).getEndParagraph() &&
                    getLine(index).getEndParagraph()) {
                count -= 2;
                if (check == 0)
                    return count;
            }
            if (index > 2 &&
                    size() > index &&
                    getLine(index).getEndParagraph()) {
                count--;
            }
        }
        return count;
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 1;
                break;
            case 1:
                mask = 93;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 127;
                break;
            case 4:
                mask = 127;
                break;
            case 5:
                mask = 66;
                break;
            default:
                mask = 101;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
