package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleParser {

    private char[] chars = null;
    private int start = 0;
    private int end = 0;
    private int pos = 0;
    private int primaryCount;
    private int secondaryCount;

    Step[] getSelectors() {
        return selectors;
    }

    void setSelectors(Step[] selectors) {
        this.selectors = selectors;
    }
    private Step[] selectors = null;
    Step[] getParentSelectors() {
        return parentSelectors;
    }

    void setParentSelectors(Step[] parentSelectors) {
        this.parentSelectors = parentSelectors;
    }
    private Step[] parentSelectors = null;
    private HashAccumulator hasher = new HashAccumulator();

    private HtmlAttribute[] properties = new HtmlAttribute[1];
    private HtmlAttribute[] importantProperties;

    final String label;

    boolean hasMore() {
        return this.pos < this.end;
    }

    char[] getChars() {
        return this.chars;
    }

    public StyleParser() {
        this.importantProperties = new HtmlAttribute[1];
        this.label = strings[1];
    }

    public StyleParser(char[] buffer, int start, int count) {
        this.importantProperties = new HtmlAttribute[1];
        this.label = strings[6];
        this.chars = buffer;
        this.start = start;
        this.end = start + count;
        this.pos = start;
    }

    boolean isAtClose() {
        return this.pos < this.chars.length && this.chars[this.pos] == '}';
    }

    boolean getSomeAttr() {
        return hasAttribute;
    }
    private boolean hasAttribute = false;

    boolean getSomeClass() {
        return hasClass;
    }
    private boolean hasClass = false;

    boolean getMarginFlag() {
        return hasId;
    }
    private boolean hasId = false;

    boolean getPaddingFlag() {
        return hasPseudoClass;
    }
    private boolean hasPseudoClass = false;

    void setSourceRange(CharBuffer charBuffer) {
        this.chars = charBuffer.getChars();
        this.start = charBuffer.getOffset();
        this.end = charBuffer.getOffset() + charBuffer.getLength();
        this.pos = this.start;
    }

    void append(char[] source, int start, int count) {
        this.chars = source;
        this.start = start;
        this.end = start + count;
        this.pos = start;
    }

    ArrayList readSelectorChain(BooleanHolder hasCombinators) {
        String temp = "";

        hasCombinators.value = false;
        skipWhitespace();

        if (this.pos < chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
            skipComment();
        }

        if (skipHtmlCommentOpen()) {
            skipHtmlComment();
            return null;
        }

        if (this.pos + 3 < chars.length && this.chars[this.pos] == '<' && this.chars[this.pos + 1] == '!' && this.chars[this.pos + 2] == '-' && this.chars[this.pos + 3] == '-') {
            this.pos += 4;
        }

        skipWhitespace();

        if (this.pos < this.chars.length) {
            switch (this.chars[this.pos]) {
                case '}':

                    this.pos++;
                    return null;
                case '<':
                    this.pos++;
                    return null;
            }
        } else {
            return null;
        }


        ArrayList steps = new ArrayList();
        int specif = 0;
        int t1 = 0;
        SelectorCombinator previousCombinator = SelectorCombinator.None;
        boolean merge = true;

        while (this.pos < this.chars.length && this.chars[this.pos] != '{' & this.chars[this.pos] != '}') {
            if (t1 != 0) {
                if (previousCombinator != SelectorCombinator.None) {
                    if (merge) {
                        steps.set(steps.size() - 1, new CombinatorStep(((Step) steps.get(steps.size() - 1)).getKey(), ((Step) steps.get(steps.size() - 1)).getWeight(), SelectorCombinator.None));
                        merge = false;
                        hasCombinators.value = true;
                    }
                    steps.add(new CombinatorStep(t1, specif, previousCombinator));
                    previousCombinator = SelectorCombinator.None;
                } else {
                    merge = true;
                    steps.add(new Step(t1, specif));
                }
            }

            switch (this.chars[this.pos]) {
                case ',':
                    this.pos++;
                    break;
                case ' ':
                case '\n':
                case '\t':
                    previousCombinator = SelectorCombinator.Descendant;
                    this.pos++;
                    break;
                case '>':
                    previousCombinator = SelectorCombinator.Child;
                    this.pos++;
                    break;
                case '+':
                    previousCombinator = SelectorCombinator.Adjacedant;
                    this.pos++;
                    break;
                case '@':

                    this.pos++;

                    String directive = readValue();

                    if (directive.toLowerCase().equals(strings[4])) {
                        skipWhitespace();
                        while (chars[pos] != '{') {
                            temp += chars[pos];
                            pos++;
                        }

                        String[] values = temp.split(strings[16]);
                        for (int i = 0; i < values.length; i++) {
                            Pattern p = Pattern.compile(strings[6]);
                            Matcher m = p.matcher(values[i].toLowerCase());

                            if (m.find()) {
                                skipWhitespace();

                                if (this.chars[this.pos] == '{') {
                                    this.pos++;
                                    skipWhitespace();
                                    return readSelectorChain(hasCombinators);
                                }
                            }
                        }

                        skipBlock();

                        return null;

                    } else if (directive.equals(strings[2])) {
                        if (this.pos < this.chars.length && (this.chars[this.pos] == '"' || this.chars[this.pos] == '\'')) {
                            this.pos++;

                            while (this.pos < this.chars.length && this.chars[this.pos] != '"' && this.chars[this.pos] != '\'') {
                                this.pos++;
                            }

                            if (this.pos < this.chars.length && (this.chars[this.pos] == '"' || this.chars[this.pos] == '\'')) {
                                this.pos++;
                                if (this.pos < this.chars.length && this.chars[this.pos] == ';') {
                                    this.pos++;
                                }
                            }

                            return null;
                        }
                        break;
                    } else if (directive.equals(strings[11])) {
                        skipValue();

                        if (this.pos < this.chars.length && this.chars[this.pos] == ';') {
                            this.pos++;
                        }

                        return null;
                    } else if (directive.equals(strings[13])) {
                        skipValue();

                        if (this.pos < this.chars.length && this.chars[this.pos] == ';') {
                            this.pos++;
                        }

                        break;
                    }

                    skipValue();

                    if (this.pos < this.chars.length && this.chars[this.pos] == ';') {
                        this.pos++;
                    }

                    return null;
            }

            skipWhitespace();

            IntHolder weightHolder = new IntHolder(0);
            t1 = StyleParser.this.parseSpecificity(weightHolder);

            specif = weightHolder.value;

            if (t1 != 62) {
                specif++;
            }

            if (t1 == 0) {
                steps.clear();
                break;
            }

            skipOptionalSpace();
        }

        if (t1 != 0) {
            if (previousCombinator != SelectorCombinator.None) {
                if (merge) {
                    steps.set(steps.size() - 1, new CombinatorStep(((Step) steps.get(steps.size() - 1)).getKey(), ((Step) steps.get(steps.size() - 1)).getWeight(), SelectorCombinator.None));
                    merge = false;
                    hasCombinators.value = true;
                }
                steps.add(new CombinatorStep(t1, specif, previousCombinator));
                previousCombinator = SelectorCombinator.None;
            } else {
                merge = true;
                steps.add(new Step(t1, specif));
            }
        }

        if (!hasContentAhead()) {
            skipToDeclarationEnd();
            return null;
        }

        return steps;
    }

    private int parseSpecificity(IntHolder weight) {
        int hash, start0 = this.start = this.pos;
        int strLen0 = 0;
        while (this.pos < chars.length && this.chars[this.pos] != '{') {
            switch (this.chars[this.pos]) {
                case '#':
                    if (this.hasId == false) {
                        this.hasId = true;
                    }
                    weight.value += 100;
                    break;
                case '.':
                    if (this.hasClass == false) {
                        this.hasClass = true;
                    }
                    weight.value += 10;

                    break;
                case ':':
                    if (this.hasPseudoClass == false) {
                        this.hasPseudoClass = true;
                    }
                    weight.value = 1;

                    break;
                case '[':
                    if (this.hasAttribute == false) {
                        this.hasAttribute = true;
                    }

                    weight.value = 10;
                    break;
                case ',':
                case '+':
                case '>':
                    hash = hashRange(start0, strLen0);
                    return hash;
                default:
                    break;
            }

            if (this.chars[this.pos] < 33) {
                break;
            }

            strLen0++;
            this.pos++;
        }

        if (strLen0 != 0) {
            hash = hashRange(start0, strLen0);
            return hash;
        }

        return 0;
    }

    private boolean isCombinatorAt(int offset) {
        if (offset != 0 && this.chars[this.pos - 1] != ' ' && this.chars[this.pos + 1] != ' ') {
            return true;
        }

        if (offset == 0 && this.chars[this.pos + 1] != ' ') {
            return true;
        }

        return false;
    }

    private int readWord(int start, int stringCount) {
        while (this.pos < this.chars.length && this.chars[this.pos] != '{') {
            if (this.chars[this.pos] < 33 || (this.chars[this.pos] == ',' || this.chars[this.pos] == '+' || this.chars[this.pos] == '>')) {
                return hashRange(start, stringCount);
            }

            stringCount++;

            this.pos++;
        }

        if (stringCount != 0) {
            return hashRange(start, stringCount);
        }

        return 0;
    }

    private int readBracketToken() {
        int stringCount = 0;
        this.start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != '{' && this.chars[this.pos] != ']') {
            if (this.chars[this.pos] <= 32 || this.chars[this.pos] == '"' || this.chars[this.pos] == '\'' || this.chars[this.pos] == '=' || this.chars[this.pos] == ']') {
                this.pos++;
                continue;
            }

            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            return hashRange(this.start, stringCount);
        }

        return 0;
    }

    private void skipBlock() {
        boolean complete = false;
        int open = 0;

        while (this.pos < this.chars.length && this.chars[this.pos] != '{') {
            this.pos++;
        }

        while (this.pos < this.chars.length && complete == false) {

            if (this.chars[this.pos] == '{') {
                open++;
            } else if (this.chars[this.pos] == '}') {
                open--;
            }

            this.pos++;

            if (open != 0) {
                continue;
            }

            complete = true;
            this.skipWhitespace();
        }
    }

    private boolean skipHtmlCommentOpen() {
        boolean hasValue = false;

        if (this.pos + 3 < this.chars.length && this.chars[this.pos] == '<' && this.chars[this.pos + 1] == '!' && this.chars[this.pos + 2] == '-' && this.chars[this.pos + 3] == '-') {
            hasValue = true;
            this.pos += 4;
            return hasValue;
        }

        if (this.pos + 2 < this.chars.length && this.chars[this.pos] == '-' && this.chars[this.pos + 1] == '-' && this.chars[this.pos + 2] == '>') {
            hasValue = false;
            this.pos += 3;
        }

        return hasValue;
    }

    private void skipHtmlComment() {
        boolean complete = true;
        while (complete) {
            while (this.pos < this.chars.length && this.chars[this.pos] != '-') {
                this.pos++;
            }

            if (this.pos + 2 < this.chars.length && this.chars[this.pos + 1] == '-' && this.chars[this.pos + 2] == '>') {
                this.pos += 3;
                complete = false;
                continue;
            }

            if (this.pos < this.chars.length) {
                this.pos++;
                continue;
            }
            complete = false;
            return;
        }
    }

    private String readUntilComma() {
        this.start = this.pos;
        int count = 0;

        while (this.pos < this.chars.length && this.chars[this.pos] != '{' && this.chars[this.pos] != ',') {
            if (this.chars[this.pos] == 32 || this.chars[this.pos] == '\r' || this.chars[this.pos] == '\n' || this.chars[this.pos] == '\t') {
                pos++;
                continue;
            }

            count++;
            this.pos++;

        }

        String selText;
        if (this.pos < this.chars.length && this.chars[this.pos] == ',') {
            selText = hashRange(this.start, count) + "";

            this.pos++;
            skipWhitespace();
            return selText;
        } else {
            return selText = hashRange(this.start, count) + "";
        }
    }

    int readPropertyName() {
        int stringCount = 0;

        if (this.pos < this.chars.length && this.chars[this.pos] == '{') {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
            skipComment();
        }

        this.start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != ':' && this.chars[this.pos] != '=') {
            if (this.chars[this.pos] == ' ' || this.chars[this.pos] == '\t'
                    || this.chars[this.pos] == '-' && this.isShorthandProperty(this.hashRange(this.start, stringCount)) && this.isIeHack() == false) {
                int prefixLength = this.readVendorPrefix();
                stringCount += prefixLength;
                this.pos += prefixLength;

                if (!this.hasValueSeparator()) {
                    return 0;
                }

                if (stringCount != 0) {
                    return hashRange(this.start, stringCount);
                }

                continue;
            }

            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            return hashRange(this.start, stringCount);
        }

        return 0;
    }

    private int readVendorPrefix() {
        int start = this.pos;
        int strCount = 0;
        if (this.chars[start] == '-') {
            strCount++;
            start++;
            while (start < this.chars.length && this.chars[start] != ':') {
                strCount++;
                start++;
            }
            String str = new String(this.chars, pos, strCount);

            if (str.equalsIgnoreCase(StyleParser.strings[0]) || str.equalsIgnoreCase(StyleParser.strings[9])) {
                return strCount;
            }
        }

        return 0;
    }

    private boolean isIeHack() {
        int strCount = 0;
        int pos = this.pos;
        if (pos < this.chars.length && this.chars[pos] == '-') {
            pos++;
        }
        int hashStart = pos;
        while (pos < this.chars.length && this.chars[pos] != ':' && this.chars[pos] != '=') {
            if (this.chars[pos] <= ' ') {
                pos++;
                continue;
            }

            strCount++;
            pos++;

        }

        if (strCount != 0) {
            int hash = this.hashRange(hashStart, strCount);
            switch (hash) {
                case 27497991:
                case 252976554:
                    return true;
                default:
                    return false;
            }
        }
        return false;

    }

    private boolean isShorthandProperty(int hash) {
        switch (hash) {
            case 6947816:
            case 6968946:
            case 148235845:
            case 254664735:
            case 265770411:
            case 1617181893:
                return true;
            default:
                return false;
        }
    }

    private boolean hasValueSeparator() {
        while (this.pos < this.chars.length) {
            if (this.chars[this.pos] == ':' || this.chars[this.pos] == '=' || this.chars[this.pos] == '-') {
                return true;
            }

            if (this.chars[this.pos] == ';' || this.chars[this.pos] == '"' || this.chars[this.pos] == '\'' || this.chars[this.pos] == '{' || this.chars[this.pos] == '}') {
                return false;
            }

            this.pos++;
        }

        return false;
    }

    void skipSeparator() {
        skipWhitespace();

        if (this.pos < this.chars.length && ((this.chars[this.pos] == ',') || (this.chars[this.pos] == '+') || (this.chars[this.pos] == '>'))) {
            this.pos++;
        }

        skipWhitespace();
    }

    boolean startsWithDash() {
        if (this.pos < this.chars.length && this.chars[this.pos] == '-') {
            return true;
        }

        return false;
    }

    int readIdentifier() {
        int stringCount = 0;

        if (this.pos < this.chars.length && this.chars[this.pos] == '-') {
            this.pos++;
        }

        this.start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != ':' && this.chars[this.pos] != '=') {
            if (this.chars[this.pos] == ' ' || this.chars[this.pos] == '\t') {
                if (this.hasValueSeparator()) {
                    return hashRange(this.start, stringCount);
                }
                return 0;
            }

            stringCount++;
            this.pos++;

        }

        if (stringCount != 0) {
            return hashRange(this.start, stringCount);
        }

        return 0;
    }

    int findOpenBrace() {
        if (this.pos < this.chars.length && this.chars[this.pos] == '{') {
            return this.pos;
        }

        return -1;
    }

    int findBlockEnd() {
        int result = 0;
        int open = 0;

        if (this.pos < this.chars.length && this.chars[this.pos] == '{') {
            this.pos++;
        }

        while (this.pos < this.chars.length && this.chars[this.pos] != '}' && this.chars[this.pos] != '<') {
            if (this.chars[this.pos] == '{' && open != 0) {
                while (this.pos < this.chars.length) {
                    if (this.chars[this.pos] == '}') {
                        break;
                    }

                    this.pos++;
                }
                return result;
            }

            if (this.chars[this.pos] == '{' && open == 0) {
                skipToken();
                return result;
            }

            if (this.chars[this.pos] == ':') {
                open = 0;
            }

            if (this.chars[this.pos] == ';') {
                result = this.pos;
                open = 1;
            }

            this.pos++;
        }

        if (this.pos < this.chars.length && ((this.chars[this.pos] == '}') || this.chars[this.pos] == '<')) {
            return this.pos;
        }

        return -1;
    }

    boolean hasImportant() {
        int pos = this.pos;
        int start = pos;
        int actualChars = 0;
        while (pos < this.chars.length && this.chars[pos] != ';' && this.chars[pos] != '}') {
            if (this.chars[pos] == '!') {
                pos++;
                while (pos < this.chars.length && this.chars[pos] <= ' ') {
                    pos++;
                }

                start = pos;
                actualChars = 0;

                while (pos < this.chars.length && this.chars[pos] != ';' && this.chars[pos] != '}') {
                    if (this.chars[pos] <= ' ') {
                        pos++;
                        continue;
                    }

                    pos++;
                    actualChars++;
                }

                if ((new String(this.chars, start, actualChars)).equalsIgnoreCase(StyleParser.strings[12])) {
                    return true;
                }
            }
            pos++;
            actualChars++;
        }

        return false;
    }

    boolean hasMoreAfterComma() {
        if (this.pos < this.chars.length && this.chars[this.pos] == ',') {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length) {
            if (this.chars[this.pos] != '{' && this.chars[this.pos] != '<') {
                return true;
            }
            return false;
        }

        return false;
    }

    boolean hasMoreDeclarations() {
        if (this.pos < this.chars.length && this.chars[this.pos] == ';') {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] != '}') {
            return true;
        }

        if (this.pos < this.chars.length && this.chars[this.pos] == '}') {
            this.pos++;
        }

        return false;
    }

    boolean hasMoreBlocks() {
        if (this.pos < this.end && this.chars[this.pos] == ';') {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
            skipComment();
        }

        if (this.pos < this.chars.length && this.chars[this.pos] == '}') {
            this.pos++;
            return this.pos < this.end;
        }

        return this.pos < this.end;
    }

    private int countSelectorParts() {
        int result = 0;

        int commaCount = 0, countedChars = 0, pos1 = this.pos;

        if (pos1 < this.chars.length && this.chars[pos1] == '{') {
            return result;
        }

        while (pos1 < this.chars.length && this.chars[pos1] != '{') {
            if (this.chars[pos1] == '&' || this.chars[pos1] == '}' || this.chars[pos1] == ';' || this.chars[pos1] == '>' || this.chars[pos1] == '<') {
                return 0;
            }

            if (this.chars[pos1] == ',') {
                result++;
                pos1++;
                commaCount = 0;
                countedChars = 0;
                continue;
            }

            if (this.chars[pos1] > ' ') {
                commaCount++;
            } else {
                countedChars++;
            }

            pos1++;
        }

        if (commaCount > 0) {
            result++;
            return result;
        }

        return 0;
    }

    private int countValueParts(BooleanHolder hasNesting, BooleanHolder isMediaQuery) {
        int result = 0;

        int countedChars = 0, pos1 = this.pos;

        if (pos1 < this.chars.length && this.chars[pos1] == '{') {
            return result;
        }

        while (pos1 < this.chars.length && this.chars[pos1] != '{') {
            switch (this.chars[pos1]) {
                case '&':
                case '}':
                case ';':
                case '<':
                    return result;
                case '>':
                case '+':
                case ' ':
                    result++;

                    while (pos1 < this.chars.length && this.chars[pos1] == ' ') {
                        pos1++;
                    }

                    if (pos1 < this.chars.length) {
                        switch (this.chars[pos1]) {
                            case '>':
                            case '+':
                                pos1++;
                                break;
                        }
                    }

                    while (pos1 < this.chars.length && this.chars[pos1] <= ' ') {
                        pos1++;
                    }

                    if (this.chars[pos1] == '{') {
                        if (hasNesting.value == false) {
                            hasNesting.value = false;
                        }
                        countedChars = 0;
                    } else {
                        hasNesting.value = true;
                    }

                    continue;
                case ',':
                    result++;
                    pos1++;
                    countedChars = 0;

                    while (pos1 < this.chars.length && this.chars[pos1] == ' ') {
                        pos1++;
                    }

                    isMediaQuery.value = true;
                    continue;
                case '\r':
                case '\n':
                    while (pos1 < this.chars.length && this.chars[pos1] <= ' ') {
                        pos1++;
                    }

                    if (countedChars > 0) {
                        result++;
                    }

                    countedChars = 0;
                    continue;
                default:
                    break;
            }


            if (this.chars[pos1] > ' ') {
                countedChars++;
            }

            pos1++;

        }

        if (hasNesting.value && countedChars > 0) {
            result++;
            return result;
        }

        if (countedChars > 0) {
            result++;
        }

        return result;
    }

    private void skipComment() {
        boolean hasValue = false;

        this.pos += 2;
        while (this.pos < this.chars.length && hasValue == false) {
            if (this.chars[this.pos] == '*' & this.chars[this.pos + 1] == '/') {
                hasValue = true;
                continue;
            }

            this.pos++;
        }

        if (this.pos < this.chars.length && this.chars[this.pos] == '*' && this.chars[this.pos + 1] == '/') {
            this.pos += 2;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
            skipComment();
        }
    }

    void skipOptionalSpace() {
        if (this.pos < this.chars.length && this.chars[this.pos] < 33) {
            int oldPos = this.pos;
            skipWhitespace();
            if ((this.pos + 1 < this.chars.length) && (this.chars[this.pos] == '/') && (this.chars[this.pos + 1] == '*')) {
                skipComment();
            }
            if (((this.chars[this.pos] == ',') || (this.chars[this.pos] == '>')) || (this.chars[this.pos] == '+') || (this.chars[this.pos] == '{') || (this.chars[this.pos] == '}')) {
                return;
            } else {
                this.pos = oldPos;
            }
        }
    }

    void skipWhitespace() {
        while (this.pos < this.chars.length && (this.chars[this.pos] == ' ' || this.chars[this.pos] == '\n' || this.chars[this.pos] == '\r' || this.chars[this.pos] == '\t')) {
            this.pos++;
        }
    }

    String readValue() {
        String value = null;
        int stringCount = 0;

        this.skipValuePrefix();

        int start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != '}' && this.chars[this.pos] != '/' && this.chars[this.pos] != '<' && this.chars[this.pos] != ';') {


            if (this.pos + 2 < this.chars.length && this.chars[this.pos] == 'u' && this.chars[this.pos + 1] == 'r' && this.chars[this.pos + 2] == 'l') {
                value = this.readUrlArgument();
                return value;
            }


            if (this.pos + 1 < this.chars.length && (this.chars[this.pos] == ' ' || this.chars[this.pos] == ';')) {
                this.skipImportant();

                if (this.pos < this.chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
                    skipComment();
                } else {
                    if (this.pos < this.chars.length && this.chars[this.pos] == '/') {
                        this.pos++;
                    }
                }

                value = new String(this.chars, start, stringCount);
                break;
            }

            if (this.chars[this.pos] == '!') {
                this.skipImportant();
                continue;
            }

            if (this.chars[this.pos] < 32 || this.chars[this.pos] == '"' || this.chars[this.pos] == '\'') {
                this.pos++;
                continue;
            }


            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            value = new String(this.chars, start, stringCount);
        }

        return value;
    }

    String readRawValue() {
        String value = null;
        int stringCount = 0;

        this.skipValuePrefix();

        int start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != '}' && this.chars[this.pos] != ';' && this.chars[this.pos] != '<') {
            if (this.chars[this.pos] == '!') {
                this.skipImportant();
                continue;
            }

            if (this.chars[this.pos] < 32 || this.chars[this.pos] == '"' || this.chars[this.pos] == '\'') {
                this.pos++;
                continue;
            }


            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            value = new String(this.chars, start, stringCount);
        }

        return value;
    }

    int readTokenHash() {
        int stringCount = 0;

        int start = this.skipValuePrefix();


        while (this.pos < this.chars.length && this.chars[this.pos] != ';' && this.chars[this.pos] != '}') {
            if (this.chars[this.pos] == ' ') {
                this.skipImportant();
                return hashRange(start, stringCount);
            }

            if (this.chars[this.pos] == '!') {
                this.skipImportant();
                continue;
            }

            if (this.chars[this.pos] < 32 || this.chars[this.pos] == '"' || this.chars[this.pos] == '\'') {
                this.pos++;
                continue;
            }


            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            return hashRange(start, stringCount);
        }

        return 0;
    }

    String readRawText() {
        String value = null;
        int stringCount = 0;

        int start = this.skipValuePrefix();

        while (this.pos < this.chars.length && this.chars[this.pos] != '}' && this.chars[this.pos] != ';') {

            if (this.chars[this.pos] == '!') {
                this.skipImportant();
                continue;
            }


            stringCount++;
            this.pos++;
        }

        if (stringCount != 0) {
            value = new String(this.chars, start, stringCount);
        }

        return value;
    }

    boolean isQuoteNext() {
        this.skipWhitespace();
        if (this.pos < this.chars.length && (this.chars[this.pos] == '"' || this.chars[this.pos] == '\'')) {
            return true;
        } else {
            return false;
        }

    }

    boolean isRectValue() {
        boolean result = false;

        if (this.pos < this.chars.length && this.chars[this.pos] == ':') {
            this.pos++;
        }

        this.skipWhitespace();

        if (this.pos < this.chars.length && (this.chars[this.pos] == 'r' || this.chars[this.pos] == 'R') && (this.chars[this.pos + 1] == 'e' || this.chars[this.pos + 1] == 'E') && (this.chars[this.pos + 2] == 'c' || this.chars[this.pos + 2] == 'C') && (this.chars[this.pos + 3] == 't' || this.chars[this.pos + 3] == 'T')) {
            result = true;
        }

        return result;
    }

    String[] readRectArguments() {
        String[] args1 = new String[4];
        int count = 0;
        int stringCount = 0;
        int start = this.skipValuePrefix();

        while (this.pos < this.chars.length && this.chars[this.pos] != ')') {
            if (this.chars[this.pos] == '(') {
                this.pos++;
                this.skipWhitespace();
                start = this.pos;
                while (this.pos < this.chars.length && this.chars[this.pos] != ')') {
                    if ((this.chars[this.pos] == ' ' || this.chars[this.pos] == ',')) {

                        this.pos++;
                        args1[count] = new String(this.chars, start, stringCount);
                        this.skipWhitespace();

                        start = this.pos;
                        stringCount = 0;
                        count++;
                        continue;
                    }

                    this.pos++;
                    stringCount++;
                }

                // stop at the closing parenthesis without stepping over it
                continue;
            }

            this.pos++;
        }

        if (stringCount > 1) {
            if (count <= 4) {
                args1[count] = new String(this.chars, start, stringCount);
                count++;
            }
        }


        if (this.pos < this.chars.length && this.chars[this.pos] == ')') {
            this.pos++;
        }

        skipImportant();

        if (count == 4) {
            return args1;
        } else {
            return new String[] {strings[3], strings[15], strings[15], strings[15],};
        }
    }

    void skipToDeclarationEnd() {

        while (this.pos < this.chars.length && this.chars[this.pos] != ';' && this.chars[this.pos] != '}') {
            this.pos++;
        }

        if (this.pos < this.chars.length && this.chars[this.pos] == '}') {
            this.pos++;
        }
    }

    void skipValue() {
        skipToDeclarationEnd();
    }

    void skipNestedBlock() {
        int open = 0;
        boolean found = false;
        while (this.pos < this.chars.length && found == false) {
            switch (this.chars[this.pos]) {
                case '{':
                    open++;
                    this.pos++;
                    continue;
                case '}':
                    open--;
                    this.pos++;
                    if (open != 0) {
                        continue;
                    }
                    found = true;

                    continue;
                default:
                    break;
            }

            this.pos++;
        }

        if (this.pos < this.chars.length && this.chars[this.pos] == '}') {
            this.pos++;
        }
    }

    void skipToken() {
        while (this.pos < this.chars.length) {
            this.pos++;
        }
    }

    private void skipImportant() {
        this.skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == '!') {
            while (this.pos < this.chars.length && (this.chars[this.pos] != ';' & this.chars[this.pos] != '}')) {
                this.pos++;
            }
        }
    }

    boolean hasValueSeparator2() {
        boolean result = true;
        int flag = 0;

        int pos = this.pos;

        if (pos < this.chars.length && (this.chars[pos] == ':' || this.chars[pos] == '=')) {
            pos++;
            flag++;
        }

        while (pos < this.chars.length) {
            if ((pos + 2) < this.chars.length && this.chars[pos] == ':' && this.chars[pos + 1] == '/' && this.chars[pos + 2] == '/') {
                pos += 2;
            } else if ((pos + 1) < this.chars.length && this.chars[pos] == ':' && (this.chars[pos + 1] == '\\' || this.chars[pos + 1] == '/')) {
                pos += 1;
            } else if (this.chars[pos] == ':' || this.chars[pos] == '=') {
                flag++;
            } else {
                if (this.chars[pos] == ';' || this.chars[pos] == '}' || this.chars[pos] == '<') {
                    result = true;
                    break;
                }

                if ((pos + 3) < this.chars.length && this.chars[pos] == 'd' && this.chars[pos + 1] == 'a' && this.chars[pos + 2] == 't' && this.chars[pos + 3] == 'a') {
                    result = true;
                    break;
                }
            }

            pos++;

            if (flag == 2) {
                result = false;
                break;
            }
        }

        return (result);
    }

    String readUrlArgument() {
        int stringCount = 0;

        while (this.pos < this.chars.length && this.chars[this.pos] != '}') {
            if (this.chars[this.pos] == '(') {
                this.pos++;

                this.skipWhitespace();

                if (this.pos < this.chars.length && ((this.chars[this.pos] == '\'') || this.chars[this.pos] == '"')) {
                    this.pos++;
                }

                int start = this.pos;

                while (this.pos < this.chars.length && this.chars[this.pos] != ')' && this.chars[this.pos] != '<') {

                    if ((this.chars[this.pos] == '\'') || this.chars[this.pos] == '"') {
                        this.pos++;
                        this.skipWhitespace();
                        continue;
                    }

                    if (this.chars[this.pos] < 32) {
                        this.pos++;
                        continue;
                    }


                    stringCount++;
                    this.pos++;
                }

                if (this.pos < this.chars.length && this.chars[this.pos] == ')') {
                    this.pos++;
                }

                skipImportant();

                return new String(this.chars, start, stringCount);
            }

            this.pos++;
        }

        return null;
    }

    String readWordValue() {
        int stringCount = 0;
        int start = 0;

        if (this.pos < this.chars.length && (this.chars[this.pos] == ':' || this.chars[this.pos] == '=')) {
            this.pos++;
        }

        this.skipWhitespace();

        start = this.pos;
        while (this.pos < this.chars.length && this.chars[this.pos] != '}') {
            if (this.chars[this.pos] == ';' || this.chars[this.pos] == ' ') {
                this.skipImportant();
                if (stringCount != 0) {
                    return new String(this.chars, start, stringCount);
                }
                return null;
            }

            if (this.chars[this.pos] == '!') {
                this.skipImportant();
                continue;
            }

            if (this.chars[this.pos] == '\r' || this.chars[this.pos] == '\n' || this.chars[this.pos] == '\t') {
                pos++;
                continue;
            }

            stringCount++;
            this.pos++;
        }


        if (stringCount != 0) {
            return new String(this.chars, start, stringCount);
        }
        return null;
    }

    boolean hasMoreAfterBrace() {
        if (this.pos < this.chars.length && this.chars[this.pos] == '}') {
            this.pos++;
        }

        skipWhitespace();

        return this.pos < this.chars.length && this.chars[this.pos] > ' ';
    }

    private int skipValuePrefix() {
        if (this.pos < this.chars.length && (chars[this.pos] == ':' || chars[this.pos] == ',' || chars[this.pos] == '=')) {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == '/' && this.chars[this.pos + 1] == '*') {
            skipComment();
        }

        if (this.pos < this.chars.length && ((this.chars[this.pos] == '"') || this.chars[pos] == '\'')) {
            this.pos++;
        }


        return this.pos;
    }

    boolean hasValueStart() {
        boolean result = false;

        if (this.pos < this.chars.length && (this.chars[this.pos] == ':' || this.chars[this.pos] == '=')) {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] != ';' && this.chars[this.pos] != '}' && this.chars[this.pos] != '<' && this.chars[this.pos] > ' ') {
            return true;
        }

        return result;
    }

    boolean startsWithNumber() {
        boolean result = false;

        if (this.pos < this.chars.length && (this.chars[this.pos] == ':' || this.chars[this.pos] == '=' || this.chars[this.pos] == '/')) {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length) {
            if ((this.chars[this.pos] >= '0' && this.chars[this.pos] <= '9') || this.chars[this.pos] == '+' || this.chars[this.pos] == '-' || this.chars[this.pos] == '.') {
                result = true;
            }
        }

        return result;
    }

    boolean startsWithDigit() {
        boolean result = false;

        if (this.pos < this.chars.length && (this.chars[this.pos] == '=' || this.chars[this.pos] == ':' || this.chars[this.pos] == '/')) {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] >= '0' && this.chars[this.pos] <= '9') {
            result = true;
        }

        return result;
    }

    boolean startsWithNegativeDigit() {
        boolean result = false;

        if (this.pos < this.chars.length && (this.chars[this.pos] == ':' || this.chars[this.pos] == '/')) {
            this.pos++;
        }

        skipWhitespace();

        if ((this.pos + 1) < this.chars.length && this.chars[this.pos] == '-' && this.chars[this.pos + 1] >= '0' && this.chars[this.pos + 1] <= '9') {
            result = true;
        }

        return result;
    }

    public boolean isValueStart() {
        skipWhitespace();
        if (pos < this.chars.length) {
            if (this.chars[pos] == '/') {
                pos++;
            }

            if ((this.chars[pos] >= 'A' && this.chars[pos] <= 'Z') || (this.chars[pos] >= 'a' && this.chars[pos] <= 'z') || this.chars[pos] == '#' || (this.chars[pos] == '"') || (this.chars[pos] == '\'') || (this.chars[pos] >= '0' && this.chars[pos] <= '9') || this.chars[pos] == '-' || this.chars[pos] == '.' || this.chars[pos] == '+') {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    int readInt() {
        return Integer.parseInt(this.readWordValue());
    }

    float readFloat() {
        return Float.parseFloat(this.readWordValue());
    }

    boolean consumeComma() {
        skipWhitespace();

        if (this.pos < this.chars.length && this.chars[this.pos] == ',' && this.chars[this.pos] != ';') {
            this.pos++;
            return true;
        }
        return false;
    }

    boolean atEndOrSlash() {
        skipWhitespace();

        return this.pos >= this.chars.length || this.chars[this.pos] == '/';
    }

    boolean hasContentAhead() {
        int pos1 = this.pos;

        if (pos1 < this.chars.length && this.chars[pos1] == '{') {
            pos1++;
        }

        if (pos1 < this.chars.length) {
            while (pos1 < this.chars.length && this.chars[pos1] <= ' ') {
                pos1++;
            }

            if (pos1 < this.chars.length && (this.chars[pos1] == '}' || this.chars[pos1] == '{' || this.chars[pos1] == ';' || this.chars[pos1] == ':')) {
                return false;
            }

            return true;
        }

        return false;
    }

    boolean hasNonEmptyValue() {
        if (this.hasValueStart()) {
            return true;
        } else {
            return false;
        }

    }

    boolean isStandardProperty(int hash) {
        switch (hash) {
            case 136794:
            case 6947816:
            case 6968946:
            case 7021096:
            case 8714757:
            case 31536467:
            case 40160150:
            case 67814465:
            case 136941815:
            case 148235845:
            case 189525969:
            case 200780672:
            case 202920309:
            case 254664735:
            case 265770411:
            case 272801619:
            case 275611842:
            case 397142149:
            case 426354259:
            case 436574770:
            case 440052479:
            case 445130693:
            case 445330501:
            case 448574430:
            case 503613957:
            case 510035525:
            case 587060291:
            case 633671921:
            case 663292235:
            case 663362251:
            case 679876343:
            case 791474715:
            case 795562982:
            case 847005961:
            case 898954496:
            case 1005822593:
            case 1352615981:
            case 1617181893:
            case 1652275116:
            case 1688661191:
            case 1844443081:
            case 1982853278:
            case 1982903832:
            case 2066421648:
            case 2098498396:
                return true;
            default:
                return false;
        }
    }

    public IndentedElement parseLength(final String text) {
        CssUnit units = CssUnit.None;
        float value = 0f;

        int unitPosition = indexOfAny(text, new char[]{});

        if (unitPosition > 0) {
            boolean sucess = false;

            try {
                value = Float.parseFloat(text.substring(0, unitPosition));
                sucess = true;
            } catch (Exception e) {
            }

            if (sucess) {
                switch (this.hashString(text.substring(unitPosition), 0, text.substring(unitPosition).length())) {
                    case 62:
                        units = CssUnit.Percentage;
                        break;
                    case 1313:
                        units = CssUnit.Pixel;
                        break;
                    case 1697:
                        units = CssUnit.Points;
                        break;
                    case 353:
                        units = CssUnit.Picas;
                        break;
                    case 1349:
                        units = CssUnit.Centimeter;
                        break;
                    case 1352:
                    case 86558:
                        units = CssUnit.EighteenMilimeter;
                        break;
                    case 1288:
                        units = CssUnit.Xheight;
                        break;
                    case 2383:
                        units = CssUnit.Inches;
                        break;
                    case 1365:
                        units = CssUnit.MilliMeter;
                        break;
                    default:
                        break;
                }
            }
        } else {
            boolean sucess = false;

            try {
                value = Float.parseFloat(text);
                sucess = true;
            } catch (Exception exp) {
            }

            if (sucess) {
                return new IndentedElement(units, value);
            } else {
                return new IndentedElement(units, 0);
            }

        }

        return new IndentedElement(units, value);
    }

    BorderStyle2 parseBorderStyle(String value1) {
        switch (this.hashString(value1, 0, value1.length())) {
            case 2250341:
                return BorderStyle2.None;
            case 137319390:
                return BorderStyle2.Ridge;
            case 141141535:
                return BorderStyle2.Dotted;
            case 142715117:
                return BorderStyle2.Outset;
            case 146669599:
                return BorderStyle2.Dashed;
            case 148329381:
                return BorderStyle2.Hidden;
            case 392533915:
                return BorderStyle2.Groove;
            case 438438223:
                return BorderStyle2.Inset;
            case 686175845:
                return BorderStyle2.Double;
            case 893290080:
                return BorderStyle2.Solid;
        }

        return BorderStyle2.None;
    }

    boolean isBorderWidthKeyword(String value1) {
        if (value1 != null) {
            switch (this.hashString(value1, 0, value1.length())) {
                case 9763802:
                case 303365082:
                case 505607249:
                case 591352383:
                    return true;
            }
        }

        return false;
    }

    boolean isBorderStyleKeyword(String value1) {
        if (value1 != null) {
            switch (this.hashString(value1, 0, value1.length())) {
                case 2250341:
                case 137319390:
                case 141141535:
                case 142715117:
                case 146669599:
                case 148329381:
                case 392533915:
                case 438438223:
                case 505607249:
                case 686175845:
                case 893290080:
                    return true;
            }
        }

        return false;
    }

    TargetHolder parseBorderWidth(String value1) {
        switch (this.hashString(value1, 0, value1.length())) {
            case 9763802:
                return new TargetHolder(new IndentedElement(CssUnit.Pixel, 1f));
            case 303365082:
                return new TargetHolder(new IndentedElement(CssUnit.Pixel, 5f));
            case 591352383:
                return new TargetHolder(new IndentedElement(CssUnit.Pixel, 3f));
            default:
                if (value1.charAt(0) == '+') {
                    value1 = value1.substring(1, value1.length());
                    return new TargetHolder(this.parseLength(value1));
                }

                if (value1.charAt(0) == '-') {
                    return new TargetHolder(new IndentedElement(CssUnit.Pixel, 0f));
                }

                return new TargetHolder(new IndentedElement(CssUnit.Pixel, 1f));
        }

    }

    HtmlAttribute[] getAttributes() {
        HtmlAttribute str = null;
        boolean isImportant = false;
        this.primaryCount = 0;
        this.secondaryCount = 0;

        int h0;


        while (this.pos < this.end) {

            while (this.pos < this.chars.length && this.chars[this.pos] == ';') {
                this.pos++;
            }

            h0 = readPropertyName();

            switch (h0) {
                case 0:


                    skipToDeclarationEnd();
                    continue;
            }

            if (this.isStandardProperty(h0) == false || (this.hasValueSeparator2() == false)) {
                skipValue();
                continue;
            }


            if (isImportant = this.hasImportant()) {
                str = HtmlAttribute.findByHashName(this.importantProperties, this.secondaryCount, h0);


                if (str == null) {
                    // the value is parsed while it is created
                    str = new HtmlAttribute(h0, CssValue.create(h0, this));
                    if (this.secondaryCount >= this.importantProperties.length) {
                        this.importantProperties = this.growPropertyArray(this.importantProperties);
                    }
                    this.importantProperties[this.secondaryCount] = str;

                    this.secondaryCount++;
                } else {
                    str.getPropertyValue().parse(this);
                }

                IntHolder countHolder = new IntHolder(this.secondaryCount);


                this.importantProperties = mergeStyleProperty(this.importantProperties, str, countHolder);

                secondaryCount = countHolder.value;

                continue;
            }


            str = HtmlAttribute.findByHashName(this.properties, primaryCount, h0);

            if (str == null) {
                str = new HtmlAttribute(h0, CssValue.create(h0, this));

                if (primaryCount >= this.properties.length) {
                    this.properties = this.growPropertyArray(this.properties);
                }

                this.properties[primaryCount] = str;

                primaryCount++;
            } else {
                str.getPropertyValue().parse(this);
            }

            IntHolder countHolder = new IntHolder(this.primaryCount);


            this.properties = mergeStyleProperty(this.properties, str, countHolder);
            primaryCount = countHolder.value;

        }

        return mergeProperties(this.properties, this.importantProperties);
    }

    HtmlAttribute[] mergeProperties(HtmlAttribute[] properties1, HtmlAttribute[] importantAttributes) {
        HtmlAttribute[] result = null;
        if (this.secondaryCount > 0) {
            result = new HtmlAttribute[this.primaryCount + this.secondaryCount + 1];
            System.arraycopy((Object) (properties1), 0, (result), 0, this.primaryCount);


            System.arraycopy((Object) (importantAttributes), 0, (result), this.primaryCount, this.secondaryCount);
            // trailing entry records where the important properties start
            result[result.length - 1] = new HtmlAttribute(1210592242, new FixedIntAttribute(this.primaryCount));
        } else {
            result = new HtmlAttribute[this.primaryCount];

            System.arraycopy((Object) (properties1), 0, (result), 0, this.primaryCount);
        }
        return result;
    }

    private HtmlAttribute[] mergeStyleProperty(HtmlAttribute[] attributes, HtmlAttribute str, IntHolder count) {
        int index3 = 0;
        HtmlAttribute temp = null;


        switch (str.getHashName()) {
            case 6968946:

                index3 = ((SelectorList) str.getPropertyValue()).indexOfSize();

                if (index3 > -1) {
                    temp = HtmlAttribute.findByHashName(attributes, count.value, 1652275116);

                    if (temp == null) {
                        IndentProperty v = new IndentProperty();


                        v.setValue((ShorthandValue) ((EntryValue) (((SelectorList) str.getPropertyValue()).getProperties().get(index3))).getPropertyValue());

                        temp = new HtmlAttribute(1652275116, v);

                        if (count.value >= attributes.length) {
                            attributes = this.growPropertyArray(attributes);
                        }

                        attributes[count.value] = temp;
                        count.value++;
                        return attributes;
                    }

                    ((IndentProperty) temp.getPropertyValue()).setValue((ShorthandValue) ((EntryValue) (((SelectorList) str.getPropertyValue()).getProperties().get(index3))).getPropertyValue());
                }

                break;
            case 1652275116:


                temp = HtmlAttribute.findByHashName(attributes, count.value, 6968946);

                if (temp != null) {
                    index3 = ((SelectorList) temp.getPropertyValue()).indexOfSize();

                    ((SelectorList) temp.getPropertyValue())
                            .setSizeProperty(index3, ((IndentProperty) str.getPropertyValue()).getValue());
                }


            default:
                break;
        }


        return attributes;
    }

    private int indexOfProperty(int hash, HtmlAttribute[] properties) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].hashName == hash) {
                return i;
            }
        }

        return properties.length;
    }

    private boolean containsHash(int HashName, int size, EntryValue[] propertyPairs) {
        for (int n = 0; n < size; n++) {
            if (propertyPairs[n].getHashName() == HashName) {
                return true;
            }
        }

        return false;
    }

    private HtmlAttribute[] growPropertyArray(HtmlAttribute[] buffer) {
        HtmlAttribute[] newBuffer = new HtmlAttribute[buffer.length + 1];
        System.arraycopy((Object) buffer, 0, (newBuffer), 0, buffer.length);
        return newBuffer;
    }

    private HtmlAttribute[] resizeArray(HtmlAttribute[] buffer, int size) {
        HtmlAttribute[] newBuffer = new HtmlAttribute[buffer.length + size];

        System.arraycopy((Object) buffer, 0, (newBuffer), 0, buffer.length);

        return newBuffer;
    }

    public boolean isRgbPrefix() {
        boolean result = false;

        if (this.pos < this.chars.length && this.chars[this.pos] == ':') {
            this.pos++;
        }

        skipWhitespace();

        if (this.pos < this.chars.length && (this.chars[this.pos] == 'r' || this.chars[this.pos] == 'R') && (this.chars[this.pos + 1] == 'G' || this.chars[this.pos + 1] == 'g') && (this.chars[this.pos + 2] == 'b' || this.chars[this.pos + 2] == 'B')) {
            result = true;
        }

        return result;
    }

    String readUntilSemicolon() {
        int stringCount = 0;

        this.start = this.pos;

        while (this.pos < this.chars.length && this.chars[this.pos] != ';' && this.chars[this.pos] != '}') {

            if (this.chars[this.pos] == ')') {
                stringCount++;
                this.pos++;
                break;
            }

            stringCount++;
            this.pos++;
        }

        if (this.pos < this.chars.length && (this.chars[this.pos] == ' ' || this.chars[this.pos] == ';')) {
            this.skipImportant();

            if (this.pos < this.chars.length && this.chars[this.pos] == '/') {
                this.pos++;
            }
        } else {
            if (this.pos < this.chars.length && this.chars[this.pos] == '!') {
                this.skipImportant();
            }
        }

        return new String(this.chars, this.start, stringCount);
    }

    boolean isPercentage(String value) {
        int floatCount = 0, precentage = 0;

        for (char c : value.toCharArray()) {
            switch (c) {
                case '%':
                    precentage++;
                    break;
                case '.':
                    floatCount++;
                    break;
                default:

                    break;
            }
        }

        if ((precentage == 0 && (floatCount == 0 || floatCount == 3)) || precentage == 3 ) {
            return true;
        } else {
            return false;
        }
    }

    boolean isDisplayValue() {
        int readChars = 0;
        boolean vres = false;

        if (this.pos < this.chars.length && this.chars[this.pos] == ':') {
            this.pos++;
        }
        this.skipWhitespace();

        int start1 = this.pos;
        while (start1 + readChars < this.chars.length && ((this.chars[start1 + readChars] >= 97 && this.chars[start1 + readChars] <= 122) || (this.chars[start1 + readChars] >= 65 && this.chars[start1 + readChars] <= 90))) {
            readChars++;
        }

        String rawValue = new String(this.chars, start1, readChars).toLowerCase();

        if (rawValue.equals(strings[10]) || rawValue.equals(strings[7]) || rawValue.equals(strings[14]) || rawValue.equals(strings[5]) || rawValue.equals(strings[8])) {
            vres = true;
        }

        return vres;
    }

    int hashRange(int start, int count) {

        for (int i = 0; i < count; i++) {
            this.hasher.accept(this.chars[start + i]);
        }

        int result = this.hasher.getResult();
        this.hasher.reset();
        return result;
    }

    int hashString(String text, int start, int count) {

        for (int i = 0; i < count; i++) {
            this.hasher.accept(text.charAt(start + i));
        }

        int result = this.hasher.getResult();
        this.hasher.reset();
        return result;
    }

    private final static String strings[];

    // decodes the keyword table from its packed, length-prefixed form
    static {
        String[] decoded = new String[17];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (!packed.isEmpty()) {
            offset++;
            String value = decode(53, unmask(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        String packed2 = "";
        int length2 = "".length();
        char chunkLength2 = '\u0003';
        int offset2 = -1;
        while (!packed2.isEmpty()) {
            offset2++;
            String value = decode(41, unmask(packed2.substring(offset2, offset2 + chunkLength2)));
            decoded[index++] = value;
            if ((offset2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = packed2.charAt(offset2);
        }
        strings = decoded;
    }

    private boolean isEmptyArray(char[] array) {
        return (array == null || array.length == 0);
    }

    private boolean isEmpty(String string) {
        return (string == null || string.length() == 0);
    }

    private int indexOfAny(String str, char[] searchChars) {
        if (isEmpty(str) || isEmptyArray(searchChars)) {
            return -1;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < searchChars.length; j++) {
                if (searchChars[j] == ch) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static char[] unmask(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 0x52;
        }
        return buffer;
    }

    private static String decode(int seed, char[] buffer) {
        for (int n = 0; n < buffer.length; n++) {
            int key;
            switch (n % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 82;
                    break;
            }
            buffer[n] = (char) (buffer[n] ^ (seed ^ key));
        }
        return new String(buffer).intern();
    }
}
