/*
 * Measures text in per-mille glyph units and breaks one glyph run of a line box or text fragment
 * into what fits a given width. Widths from the font are scaled by font size over 1000, with a
 * small tolerance added; letter spacing is added per glyph and word spacing per space. wrapLine
 * walks the run word by word, keeping a running width and a count of placed glyphs, then writes
 * the resulting length into the shared run list and the element's count and width. It returns a
 * new fragment for the glyphs left over, the element itself when it cannot be placed, or null
 * otherwise.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.text.GlyphRun2;

/**
 * Holds only static helpers and no instance state, so calls share nothing but the objects passed
 * in.
 */
public class TextLineLayout {
	// Glyph widths are given in thousandths of the font size.
	private static final float KERNING_RESCALE_FACTOR = 1000f;
	// Small allowance added to measured widths.
	private static final float FLOAT_TOLERANCE = 0.001f;

	/**
	 * A leadingValue of Float.MIN_VALUE means unset and takes the font's default leading for the
	 * size; a leadingType whose value is 3 scales the value by the font size (1.5 at 12 gives 18),
	 * and any other type returns the value as an absolute leading.
	 */
	public static float getLeading(Font font, float fontSize, float leadingValue, LengthType leadingType) {
		if (leadingValue == Float.MIN_VALUE) {
			return font.getDefaultLeading(fontSize);
		}
		switch (leadingType.getValue()) {
		case 3:
			return fontSize * leadingValue;
		default:
			return leadingValue;
		}
	}

	/**
	 * Asks the font for its default leading at a fixed 12-point size.
	 */
	static float getDefaultLeading(Font font) {
		float defaultFontSize = 12.0F;
		return font.getDefaultLeading(defaultFontSize);
	}

	/**
	 * Returns the number of spaces in the range, or 1 when it holds none, so "a b c" gives 2,
	 * "word" gives 1 and an empty range gives 1.
	 */
	static int countWords(char[] characters, int offset, int length) {
		int wordCount = 0;
		boolean hasSpaces = false;

		for (int i = offset; i < offset + length; i++) {
			switch (characters[i]) {
			case ' ':
				wordCount++;
				hasSpaces = true;
				continue;
			default:
				continue;
			}
		}

		if (!hasSpaces) {
			wordCount++;
		}

		return wordCount;
	}

	/**
	 * Sums every run of the list from that run's own start to its end; startIndex only decides
	 * whether a glyph's x offset is added. Non-space glyphs collect their kerning in
	 * pendingKerningAdjust and add letter spacing directly; each space flushes the pending amount
	 * scaled by fontSize/1000 with its own scaled width and word plus letter spacing. At size 10
	 * with zero spacing, glyphs of 500 and 600 then a space of 250 add 11 + 2.5 = 13.5.
	 */
	static float measureLineWidth(TextRunList textRuns, int startIndex, IntHolder length,
			float wordSpacing, float letterSpacing, Font font, float fontSize,
			boolean containsIndent) {
		float lineWidth = 0.0F;
		float extraWidth = 0.0F;
		float pendingKerningAdjust = 0.0F;
		boolean atWordStart = false;

		for (int i = 0; i < textRuns.getTextRuns().length; i++) {
			GlyphRun2 currentRun = textRuns.getTextRuns()[i];
			FontFamily2 runFontFamily = textRuns.getFonts()[i];
			int glyphIndex = textRuns.getStarts()[i];

			// With an indent, the run's own start becomes the reference for the offset test, and a
			// start at or past the run's end restarts the scan at glyph 0.
			if (containsIndent) {
				startIndex = glyphIndex;
				if (glyphIndex >= currentRun.getLength()) {
					glyphIndex = 0;
				}
			}

			while (glyphIndex < currentRun.getLength()) {
				char glyphChar = currentRun.getCharacterForTheGlyph(currentRun.getValue(glyphIndex).getCodePoint());

				if (glyphChar != ' ') {
					if (!atWordStart) {
						// A glyph at or before startIndex resets the pending amount to its kerning
						// alone, without x offset; later glyphs add kerning plus x offset.
						if (glyphIndex - startIndex > 0 && glyphIndex < currentRun.getLength()) {
							pendingKerningAdjust += runFontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) + currentRun.getValue(glyphIndex).getx_offset();
						} else {
							pendingKerningAdjust = runFontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex));
						}
					} else if (glyphIndex < currentRun.getLength() - 1) {
						pendingKerningAdjust += runFontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) + currentRun.getValue(glyphIndex).getx_offset();
					} else {
						pendingKerningAdjust = runFontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex));
					}
					lineWidth += letterSpacing;
				} else {
					// A space closes the pending word: add the word, the space and the spacing.
					lineWidth = lineWidth + pendingKerningAdjust * fontSize / KERNING_RESCALE_FACTOR
							+ runFontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) * fontSize / KERNING_RESCALE_FACTOR
							+ (wordSpacing + letterSpacing);
					pendingKerningAdjust = 0.0F;
				}
				glyphIndex++;
			}

			// A word that ends the run without a space is flushed here, scaled the same way, so it
			// still counts toward the width.
			if (pendingKerningAdjust > 0.0F) {
				pendingKerningAdjust = pendingKerningAdjust * fontSize / KERNING_RESCALE_FACTOR;
				lineWidth += pendingKerningAdjust;
				pendingKerningAdjust = 0.0F;
			}
			// Each run overwrites length, so after the loop it holds the length of the last run.
			length.value = currentRun.getLength();
		}

		return extraWidth + lineWidth + FLOAT_TOLERANCE;
	}

	/**
	 * True for the eight quote and bracket characters: both straight quotes and the round, square
	 * and curly brackets.
	 */
	static boolean isQuoteOrBracket(char character) {
		switch (character) {
		case '\'':
		case '"':
		case '{':
		case '}':
		case '(':
		case ')':
		case '[':
		case ']':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Scales the summed glyph widths of the range by fontSize/1000 and adds letter spacing for
	 * every character plus word spacing for every space. For "a b" with widths 500, 250, 500 at
	 * size 12, letter spacing 1 and word spacing 2: 1250 × 12 / 1000 = 15, spacing 3 + 2 = 5,
	 * result 20.001.
	 */
	static float measureRunWidth(char[] characters, int offset, int length, float wordSpacing,
			float letterSpacing, Font font, float fontSize) {
		float kerningAdvance = 0.0F;
		float extraWidth = 0.0F;

		for (int i = offset; i < offset + length; i++) {
			switch (characters[i]) {
			case ' ':
				kerningAdvance += font.getGlyphWidth(characters[i]);
				extraWidth += wordSpacing + letterSpacing;
				continue;
			default:
				kerningAdvance += font.getGlyphWidth(characters[i]);
				extraWidth += letterSpacing;
				continue;
			}
		}

		return extraWidth + (kerningAdvance * fontSize / KERNING_RESCALE_FACTOR + FLOAT_TOLERANCE);
	}

	/**
	 * The character tested is always the glyph at startIdx, and only glyphIndex moves on each
	 * pass, so once the first test is true it stays true up to the run's end; the result equals
	 * that first test, and is false when glyphIndex is past the run.
	 */
	static boolean isPunctuationAt(GlyphRun2 array, int glyphIndex, int startIdx) {
		boolean detectedPunctuation = false;
		if (glyphIndex < array.getLength()) {
			detectedPunctuation = isQuoteOrBracketAt(
					array.getCharacterForTheGlyph(array.getValue(startIdx).getCodePoint()), glyphIndex,
					startIdx);
			boolean stopCheck = false;
			while (!stopCheck && detectedPunctuation) {
				if (++glyphIndex < array.getLength()) {
					detectedPunctuation = isQuoteOrBracketAt(
							array.getCharacterForTheGlyph(array.getValue(startIdx).getCodePoint()), glyphIndex,
							startIdx);
					if (!detectedPunctuation) {
						stopCheck = true;
					}
				} else {
					stopCheck = true;
				}
			}
		}
		return detectedPunctuation;
	}

	/**
	 * A quote or bracket counts only when startIdx is 0 and glyphIndex is above 1; wrapLine passes
	 * the count of glyphs gathered for the current word as startIdx, so the test applies only
	 * before a word's first glyph and reads glyph 0 of the run.
	 */
	static boolean isQuoteOrBracketAt(char character, int glyphIndex, int startIdx) {
		switch (character) {
		case '\'':
		case '"':
		case '{':
		case '}':
		case '(':
		case ')':
		case '[':
		case ']':
			if (startIdx == 0 && glyphIndex > 1) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Looks only at characters[0]; an empty array yields only the tolerance. A leading space
	 * yields its scaled width plus the tolerance, and any other character yields only the
	 * tolerance.
	 */
	static float measureFirstCharWidth(char[] characters, Font font, float fontSize) {
		float kerningAdvance = 0.0F;
		int i = 0;
		boolean stopLoop = false;

		while (!stopLoop && i < 1 && i < characters.length) {
			switch (characters[i]) {
			case ' ':
				kerningAdvance += font.getGlyphWidth(characters[i]);
				i++;
				continue;
			default:
				i++;
				stopLoop = true;
				continue;
			}
		}

		return kerningAdvance * fontSize / KERNING_RESCALE_FACTOR + FLOAT_TOLERANCE;
	}

	/**
	 * Lays out the glyph run at runIndex of currentLine or, when that is null, of currentFragment.
	 * It mutates the shared run list (start and length at runIndex) and the element's line count,
	 * width and word count, so callers must read those after the call. skipLeadingSpace false lets
	 * a leading space be dropped, and hasMoreContent is set true only when a new fragment for the
	 * rest of the run is returned.
	 */
	static HtmlElement wrapLine(LineBox currentLine, HtmlTextFragment currentFragment,
			float availableWidth, boolean skipLeadingSpace, BooleanHolder hasMoreContent,
			int runIndex) {
		GlyphRun2 currentRun = null;
		int runStart = 0;
		int endIdx = 0;
		float letterSpacing = 0.0F;
		float wordSpacing = 0.0F;
		float fontSize = 0.0F;
		FontFamily2 fontFamily = null;
		int overflowIdx = -1;
		boolean paragraphDone = false;
		float lastSpaceWidth = 0.0F;
		boolean spaceDropped = false;
		boolean spaceWrap = false;
		float wordSpaceAdj = 0.0F;

		if (currentLine != null) {
			currentRun = currentLine.getRunList().getTextRuns()[runIndex];
			runStart = currentLine.getRunList().getStarts()[runIndex];
			// For a line the end is runStart plus the run length, whereas a fragment ends at the
			// run length itself.
			endIdx = runStart + currentRun.getLength();
			fontFamily = currentLine.getRunList().getFonts()[runIndex];
			wordSpacing = currentLine.getWordSpacing();
			letterSpacing = currentLine.getLetterSpacing();
			fontSize = currentLine.resolveFontSize();
			// A leading space is skipped only on the first line of the parent's first line (the
			// run is then drawn from past it).
			if (!skipLeadingSpace && currentLine.getParentElement().getLineIndex() == 1
					&& currentLine.getLineIndex() == 1 && runStart < currentRun.getLength()) {
				char leadingChar = currentRun
						.getCharacterForTheGlyph(currentRun.getValue(runStart).getCodePoint());
				// Dropping the space moves the element's position on by one, shortens its count
				// and run length by one and starts the run one glyph later, keeping the shared run
				// list in step with runStart.
				if (runStart < currentRun.getLength() && leadingChar == ' ') {
					currentLine.setPosition(currentLine.getPosition() + 1);
					currentLine.setLineCount(currentLine.getLineCount() - 1);
					currentLine.getRunList().getStarts()[runIndex] = ++runStart;
					currentLine.getRunList().getLengths()[runIndex]--;
				}
			}
			// overflowIdx marks the element's end, where with a forced break a quote or bracket
			// closes the line.
			overflowIdx = currentLine.getEnd();
			paragraphDone = currentLine.isForcedBreak();
			// Only a parent of element type 23684646 turns on spaceWrap, which checks each word
			// glyph by glyph against availableWidth.
			if (currentLine.getParentElement().getElementType() == 23684646) {
				spaceWrap = true;
			}
		} else if (currentFragment != null) {
			currentRun = currentFragment.getBlock().getRunList().getTextRuns()[runIndex];
			runStart = currentFragment.getBlock().getRunList().getStarts()[runIndex];
			endIdx = currentRun.getLength();

			fontFamily = currentFragment.getBlock().getRunList().getFonts()[runIndex];
			wordSpacing = currentFragment.getBlock().getWordSpacing();
			letterSpacing = currentFragment.getBlock().getLetterSpacing();
			fontSize = currentFragment.getBlock().resolveFontSize();
			// Unlike a line, a fragment drops a leading space whatever its line index.
			if (!skipLeadingSpace && runStart < currentRun.getLength()) {
				char leadingChar = currentRun
						.getCharacterForTheGlyph(currentRun.getValue(runStart).getCodePoint());
				if (leadingChar == ' ') {
					currentFragment.setStartIndex(currentFragment.getStartIndex() + 1);
					currentFragment.setLineCount(currentFragment.getLineCount() - 1);
					runStart++;
					currentFragment.getBlock().getRunList().getStarts()[runIndex] = runStart;
					endIdx = currentRun.getLength();
					currentFragment.getBlock().getRunList().getLengths()[runIndex]--;
				}
			}
			overflowIdx = currentFragment.getEndIndex();
			paragraphDone = currentFragment.isLineEnd();
			if (currentFragment.getParentElement().getElementType() == 23684646) {
				spaceWrap = true;
			}
		}

		// wordCharCount counts the current word's glyphs including its separator, lineWordCount
		// counts glyphs placed on the line rather than words, and wordBreakCount counts words
		// placed and '<' breaks.
		int wordCharCount = 0;
		int glyphIndex = runStart;
		int wordBreakCount = 0;
		int lineWordCount = 0;
		float rawWordWidth = 0.0F;
		float prevGlyphWidth = 0.0F;
		float runningLineWidth = 0.0F;
		boolean overflowFlag = false;
		boolean needDrop = false;

		// Each pass measures one word and the character that ends it, then either adds it to the
		// line and continues or ends the layout through one of the returns below.
		while (glyphIndex < endIdx) {
			char currentChar = currentRun
					.getCharacterForTheGlyph(currentRun.getValue(glyphIndex).getCodePoint());

			// Accumulate the glyph widths of the word starting at glyphIndex.
			while (glyphIndex < endIdx && ((currentChar == '\0' || currentChar > ' ') & currentChar != '-'
					& !isPunctuationAt(currentRun, glyphIndex, wordCharCount))) {
				// The glyph at runStart adds kerning without its x offset; later glyphs add both.
				if (!needDrop) {
					if (glyphIndex - runStart > 0 && glyphIndex < currentRun.getLength()) {
						rawWordWidth += fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) + currentRun.getValue(glyphIndex).getx_offset();
					} else {
						rawWordWidth += fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex));
					}
				} else if (glyphIndex < currentRun.getLength() - 1) {
					rawWordWidth += fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) + currentRun.getValue(glyphIndex).getx_offset();
				} else {
					rawWordWidth += fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex));
				}
				wordCharCount++;
				if (++glyphIndex < endIdx) {
					currentChar = currentRun
							.getCharacterForTheGlyph(currentRun.getValue(glyphIndex).getCodePoint());
				}
				// With spaceWrap the word is cut at the first glyph whose scaled running width
				// reaches availableWidth, that glyph is taken off the count and overflowFlag ends
				// the line. At size 10 and width 30, kernings of 1000 each give 10.001, 20.001,
				// then 30.001, so two glyphs are kept at width 20.001.
				if (spaceWrap) {
					float measuredWidth = rawWordWidth * fontSize / KERNING_RESCALE_FACTOR + FLOAT_TOLERANCE;
					if (measuredWidth >= availableWidth) {
						overflowFlag = true;
						wordCharCount--;
						break;
					}
					wordSpaceAdj = measuredWidth;
				}
			}

			// wordSpaceAdj already holds the scaled width of the glyphs kept, so it replaces the
			// raw sum instead of being scaled again.
			if (spaceWrap) {
				rawWordWidth = wordSpaceAdj;
			} else {
				rawWordWidth = rawWordWidth * fontSize / KERNING_RESCALE_FACTOR + FLOAT_TOLERANCE;
			}

			float wordMeasuredWidth;
			// The character that ended the word picks how it is closed; when the run ran out,
			// currentChar still holds the last glyph read.
			switch (currentChar) {
			// A space or hyphen becomes the word's separator: its scaled width plus letter and
			// word spacing is kept apart in prevGlyphWidth so it can be dropped at a line end, and
			// it is counted into the word.
			case ' ':
			case '-':
				if (glyphIndex < currentRun.getLength()) {
					prevGlyphWidth = fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) * fontSize / KERNING_RESCALE_FACTOR + (letterSpacing + wordSpacing);
					lastSpaceWidth = prevGlyphWidth;
					wordMeasuredWidth = rawWordWidth;
					wordCharCount++;
					glyphIndex++;
					rawWordWidth = 0.0F;
				} else {
					wordMeasuredWidth = rawWordWidth;
					rawWordWidth = 0.0F;
				}
				break;
			case '"':
			case '\'':
			case '(':
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
				if (glyphIndex < currentRun.getLength()) {
					// At the end index of an element with a forced break, a quote or bracket
					// closes the line: the word is placed only if it fits, and overflowFlag skips
					// the normal fit test.
					if (paragraphDone && glyphIndex == overflowIdx) {
						overflowFlag = true;
						wordMeasuredWidth = rawWordWidth;
						if (wordMeasuredWidth + runningLineWidth <= availableWidth) {
							runningLineWidth += wordMeasuredWidth;
							lineWordCount += wordCharCount;
						}
						glyphIndex++;
						rawWordWidth = 0.0F;
					} else {
						// Elsewhere the quote or bracket joins the word with its own scaled width
						// and one more tolerance.
						wordMeasuredWidth = rawWordWidth + (fontFamily.getFont().getKerningFor(currentRun.getValue(glyphIndex)) * fontSize / KERNING_RESCALE_FACTOR + FLOAT_TOLERANCE);
						glyphIndex++;
						rawWordWidth = 0.0F;
						wordCharCount++;
					}
				} else {
					wordMeasuredWidth = rawWordWidth;
					rawWordWidth = 0.0F;
				}
				break;
			// '<' always ends the line and counts as a word break, after placing the pending word
			// if it fits.
			case '<':
				overflowFlag = true;
				wordMeasuredWidth = rawWordWidth;
				wordBreakCount++;
				if (wordMeasuredWidth + runningLineWidth <= availableWidth) {
					runningLineWidth += wordMeasuredWidth;
					lineWordCount += wordCharCount;
				}
				glyphIndex++;
				rawWordWidth = 0.0F;
				break;
			// Any other ending character is stepped over without being counted or measured.
			default:
				glyphIndex++;
				wordMeasuredWidth = rawWordWidth;
				rawWordWidth = 0.0F;
				break;
			}

			// Letter spacing is added per glyph after the first, so 5 glyphs at 0.5 add 2.0.
			float wordTotalWidth = wordMeasuredWidth + (wordCharCount - 1) * letterSpacing;
			if (!overflowFlag && wordTotalWidth + runningLineWidth <= availableWidth) {
				// The word fits: add it and, if possible, the space after it.
				lineWordCount += wordCharCount;
				runningLineWidth += wordTotalWidth;
				// If the separator no longer fits it is left off and taken out of the count, and
				// spaceDropped keeps later steps from removing it again; with width 50, a line at
				// 40 and a word of 8, a separator of 3 would reach 51, so it is dropped.
				if (runningLineWidth + prevGlyphWidth <= availableWidth) {
					runningLineWidth += prevGlyphWidth;
				} else {
					lineWordCount--;
					spaceDropped = true;
				}
				wordCharCount = 0;
				prevGlyphWidth = 0.0F;
				// A fitted word resets the per-word counters and counts one more word break.
				wordBreakCount++;
				continue;
			}

			// Breaks here unless the word is the first or second one and wider than the whole
			// line. That case falls through to the separator and overflow handling below, unless
			// even without its separator the word is wider than a line that its unindented text
			// starts: then it goes on whole, alone on its line, and the words after it wrap.
			HtmlElement text = currentLine != null ? currentLine : currentFragment;
			if (wordBreakCount != 0 && wordBreakCount != 1 || !(wordTotalWidth > availableWidth)
					|| wordTotalWidth - prevGlyphWidth > availableWidth && text.getIndent() == 0.0F && text.getLineIndex() == 1) {
				// Removes the last fitted separator so the line doesn't end with one (a lone word
				// keeps the one that ends its text). A line that holds only a separator keeps its
				// count, so the word after it moves on whole.
				if (lastSpaceWidth > 0.0F && !spaceDropped) {
					runningLineWidth -= lastSpaceWidth;
					if (lineWordCount > 1) {
						lineWordCount--;
					} else if (lineWordCount == 0 && wordCharCount > 0 && runStart + wordCharCount < endIdx) {
						wordCharCount--;
					}
				}
				boolean needsSplit = false;
				// needsSplit is set when glyphs of the run remain after those kept; the kept count
				// becomes the run length in the shared list, and the new fragment starts right
				// after it.
				if (currentLine != null) {
					if (lineWordCount != 0) {
						if (lineWordCount < currentRun.getLength()) {
							needsSplit = true;
						}
						currentLine.getRunList().getLengths()[runIndex] = lineWordCount;
						currentLine.setWidth(runningLineWidth);
					} else {
						if (runStart + wordCharCount < endIdx) {
							needsSplit = true;
							// A lone word that overflows only because of its separator keeps its
							// letters and loses the separator from its count and width.
							if (wordTotalWidth > availableWidth && wordTotalWidth - prevGlyphWidth <= availableWidth) {
								wordCharCount--;
								wordTotalWidth -= prevGlyphWidth;
							}
						}
						currentLine.getRunList().getLengths()[runIndex] = wordCharCount;
						currentLine.setLineCount(wordCharCount);
						currentLine.setWidth(wordTotalWidth);
					}
					currentLine.setWordCount(wordBreakCount);
					if (needsSplit) {
						if (lineWordCount > 0) {
							runStart += lineWordCount;
						} else if (wordCharCount > 0) {
							runStart += wordCharCount;
						}
						// The new fragment covers runStart up to endIdx and receives the placed
						// glyph count as its unfit count.
						HtmlTextFragment newFragment = new HtmlTextFragment(currentLine, true, runIndex, runStart);
						newFragment.setLineCount(endIdx - runStart);
						newFragment.setUnfitCount(lineWordCount);
						hasMoreContent.value = true;
						return newFragment;
					}
					// Null here means no glyphs of the run remain for another line.
					return null;
				}
				// A fragment follows the same rules, but a lone word loses an overflowing
				// separator even when nothing remains after it.
				if (lineWordCount != 0) {
					if (lineWordCount < currentRun.getLength()) {
						needsSplit = true;
					}
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = lineWordCount;
					currentFragment.setLineCount(lineWordCount);
					currentFragment.setUnfitCount(lineWordCount);
					currentFragment.setWidth(runningLineWidth);
				} else {
					if (runStart + wordCharCount < endIdx) {
						needsSplit = true;
					}
					if (wordTotalWidth > availableWidth && wordTotalWidth - prevGlyphWidth <= availableWidth) {
						wordCharCount--;
						wordTotalWidth -= prevGlyphWidth;
					}
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = wordCharCount;
					currentFragment.setLineCount(wordCharCount);
					currentFragment.setWidth(wordTotalWidth);
				}
				currentFragment.setWordCount(wordBreakCount);
				if (needsSplit) {
					if (lineWordCount > 0) {
						runStart += lineWordCount;
					} else if (wordCharCount > 0) {
						runStart += wordCharCount;
					}
					HtmlTextFragment newFragment = new HtmlTextFragment(currentFragment, runIndex, runStart);
					hasMoreContent.value = true;
					return newFragment;
				}
				return null;
			}

			if (wordTotalWidth - prevGlyphWidth <= availableWidth) {
				// The word fits once its trailing space is left out; a lone word's count drops
				// its separator below. A line that holds only a separator keeps it, as above.
				if (lastSpaceWidth > 0.0F && !spaceDropped) {
					runningLineWidth -= lastSpaceWidth;
					if (lineWordCount > 1) {
						lineWordCount--;
					}
				}
				if (currentLine != null) {
					if (lineWordCount != 0) {
						currentLine.setLineCount(lineWordCount);
						currentLine.getRunList().getLengths()[runIndex] = lineWordCount;
						currentLine.setWidth(runningLineWidth);
					} else {
						currentLine.setLineCount(wordCharCount - 1);
						currentLine.getRunList().getLengths()[runIndex] = wordCharCount - 1;
						currentLine.setWidth(wordTotalWidth - prevGlyphWidth);
					}
					currentLine.setWordCount(wordBreakCount);
					// For a line the next fragment starts at index lineWordCount itself; a lone
					// word's next start passes its letters but not its separator, so five letters
					// and a space from index 0 give a start of 5, the space.
					if (lineWordCount > 0) {
						runStart = lineWordCount;
					} else if (wordCharCount > 0) {
						if (runStart == 0) {
							runStart = wordCharCount - 1;
						} else {
							runStart = runStart + wordCharCount - 1;
						}
					}
					HtmlTextFragment newFragment = new HtmlTextFragment(currentLine, true, runIndex, runStart);
					hasMoreContent.value = true;
					return newFragment;
				}
				if (lineWordCount != 0) {
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = lineWordCount;
					currentFragment.setLineCount(lineWordCount);
					currentFragment.setWidth(runningLineWidth);
				} else {
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = wordCharCount - 1;
					currentFragment.setLineCount(wordCharCount - 1);
					currentFragment.setWidth(wordTotalWidth - prevGlyphWidth);
				}
				currentFragment.setWordCount(wordBreakCount);
				// For a fragment the placed count is added to runStart instead.
				if (lineWordCount > 0) {
					runStart += lineWordCount;
				} else if (wordCharCount > 0) {
					if (runStart == 0) {
						runStart = wordCharCount - 1;
					} else {
						runStart = runStart + wordCharCount - 1;
					}
				}
				HtmlTextFragment newFragment = new HtmlTextFragment(currentFragment, runIndex, runStart);
				hasMoreContent.value = true;
				return newFragment;
			}

			if (currentLine != null) {
				// Returning the line itself, when no word of it was placed, leaves its placement to
				// the caller; the words placed stay, and the line ends with the last (not its separator).
				if (lineWordCount == 0 && currentLine.getMinimumWidth() > availableWidth) {
					return currentLine;
				}
				if (lineWordCount != 0) {
					currentLine.setLineCount(lineWordCount);
					currentLine.getRunList().getLengths()[runIndex] = lineWordCount;
					// The width leaves out the last separator unless it was already dropped when
					// it failed to fit.
					currentLine.setWidth(spaceDropped ? runningLineWidth : runningLineWidth - lastSpaceWidth);
				} else if (wordCharCount != 0) {
					currentLine.setLineCount(wordCharCount);
					currentLine.getRunList().getLengths()[runIndex] = wordCharCount;
					currentLine.setWidth(wordTotalWidth);
				}
				currentLine.setWordCount(wordBreakCount);
				if (lineWordCount > 0) {
					runStart = lineWordCount;
				} else if (wordCharCount > 0) {
					runStart = wordCharCount;
				}
				// A line whose count exceeds its limit is marked overflowing; it still yields a
				// fragment for the rest, just as a line within the limit does.
				if (currentLine.getLineCount() > currentLine.getLineLimit()) {
					currentLine.setOverflowing(true);
					HtmlTextFragment newFragment = new HtmlTextFragment(currentLine, true, runIndex, runStart);
					hasMoreContent.value = true;
					return newFragment;
				}
				HtmlTextFragment newFragment = new HtmlTextFragment(currentLine, true, runIndex, runStart);
				hasMoreContent.value = true;
				return newFragment;
			}
			if (currentFragment != null) {
				// A fragment whose minimum width exceeds availableWidth is returned unchanged,
				// whether or not words were placed.
				if (currentFragment.getMinimumWidth() > availableWidth) {
					return currentFragment;
				}
				if (lineWordCount != 0) {
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = lineWordCount;
					currentFragment.setLineCount(lineWordCount);
					currentFragment.setWidth(runningLineWidth);
				}
				currentFragment.setWordCount(wordBreakCount);
				// An over-limit fragment is marked overflowing and nothing is carried on.
				if (currentFragment.getLineCount() > currentFragment.getLineLimit()) {
					currentFragment.setOverflowing(true);
					return null;
				}
				// With a pending separator the fragment is cut to the word without it, and nothing
				// is carried on.
				if (prevGlyphWidth > 0.0F) {
					currentFragment.setLineCount(wordCharCount > 0 ? wordCharCount - 1 : lineWordCount);
					currentFragment.setWidth(wordTotalWidth - prevGlyphWidth);
					currentFragment.getBlock().getRunList().getLengths()[runIndex] = currentFragment.getLineCount();
					return null;
				}
				currentFragment.getBlock().getRunList().getLengths()[runIndex] = wordCharCount;
				currentFragment.setLineCount(wordCharCount);
				currentFragment.setUnfitCount(wordCharCount);
				currentFragment.setWidth(wordTotalWidth);
				// The next start follows the placed glyphs; for a lone word it moves on by all but
				// one glyph when the word is wider than both availableWidth and the line limit,
				// goes to wordCharCount - 1 from a zero start, or else to endIdx - wordCharCount,
				// so a 7-glyph word in a 20-glyph run with a non-zero start gives 13.
				if (lineWordCount > 0) {
					runStart += lineWordCount;
				} else if (wordCharCount > 0) {
					if (wordTotalWidth > availableWidth && wordTotalWidth > currentFragment.getLineLimit()) {
						runStart += wordCharCount - 1;
					} else if (runStart == 0) {
						runStart = wordCharCount - 1;
					} else {
						runStart = endIdx - wordCharCount;
					}
				}
				HtmlTextFragment newFragment = new HtmlTextFragment(currentFragment, runIndex, runStart);
				hasMoreContent.value = true;
				return newFragment;
			}
			return null;
		}
		// After the loop ends without a break, a space glyph (code point 32) just past endIdx
		// marks the line as having a trailing space.
		if (endIdx < currentRun.getLength() && currentRun.getValue(endIdx).getCodePoint() == 32
				&& currentLine != null) {
			currentLine.setHasTrailing(true);
		}
		// The whole run fitted: the placed count, width and word breaks are written to the
		// element, and null tells the caller nothing is left over.
		if (currentLine != null) {
			currentLine.setLineCount(lineWordCount);
			currentLine.setWidth(runningLineWidth);
			currentLine.setWordCount(wordBreakCount);
		}
		if (currentFragment != null) {
			currentFragment.setLineCount(lineWordCount);
			currentFragment.setWidth(runningLineWidth);
			currentFragment.setWordCount(wordBreakCount);
		}
		return null;
	}
}
