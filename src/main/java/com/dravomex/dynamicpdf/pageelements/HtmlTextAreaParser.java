/*
 * Parses a char array of text with HTML-like tags and entities, lays it out into TextBlock rows
 * and tracks the running height. The constructor does all the work: finish() drives
 * processChunk(), which sends printable runs to layoutWord() and whitespace to layoutWhitespace();
 * words call parseEntity() and parseTag(), and tags change the shared style through the font,
 * paragraph and line stacks. Measured characters gather into a pending fragment, flushFragment()
 * turns it into an HtmlTextChunk on currentLine, and commitLine() moves that line into
 * currentBlock or into a new block from newBlock(). Afterwards blockIterator(), getBlock(),
 * getBlockTop() and countLinesFitting() read the finished blocks. Loops and switches consult
 * RotatingPageElement.branchFlag, and these comments describe the path taken when it is zero.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.WebColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

class HtmlTextAreaParser
{
 /**
  * True until the first line is committed; commitLine lets that first line stay in the current
  * block even when it is too wide, provided it holds a single chunk.
  */
 private boolean firstLine;
 /**
  * Each style stack gets a bottom entry, pushed from the style in force when the first tag of its
  * kind opens, and closing tags never pop that entry, so an unmatched closing tag falls back to
  * it.
  */
 private Stack fontStack;
 private Stack paragraphStack;
 private Stack lineStack;
 /**
  * Index of the next character of text to read; every parse method advances it.
  */
 private int position;
 private HtmlTextArea textArea;
 private HtmlTextAreaStyle style;
 /**
  * The caller's array itself, not a copy: parseEntity writes replacement characters into it and
  * layoutWhitespace overwrites collapsed whitespace with ' '.
  */
 private char[] text;
 /**
  * TextBlock rows in order; each one receives LineContent entries until the next entry would not
  * fit in the width left.
  */
 private ArrayList blocks;
 /**
  * Font last fetched from style, reused by currentCharWidth until fontChanged is set.
  */
 private Font font;
 private TextBlock currentBlock;
 private LineContent currentLine;
 /**
  * Set after a paragraph-ending break so that the next block created is marked as a paragraph
  * start.
  */
 private boolean paragraphStart;
 private boolean fontChanged;
 /**
  * Set by the entity that writes a ' ', so that flushFragment keeps a spaces-only fragment at the
  * start of a block; commitLine clears it.
  */
 private boolean forcedSpace;
 /**
  * Index in text where the pending fragment begins; chunks are built from this index plus the word
  * and space counts.
  */
 private int fragmentStart;
 /**
  * Counts and widths of the pending fragment's word characters and trailing spaces; lineCharCount
  * and lineWidth hold the totals already put on currentLine.
  */
 private int wordCharCount;
 private float wordWidth;
 private int lineCharCount;
 private float lineWidth;
 private int spaceCount;
 private float spaceWidth;
 /**
  * Running y: newBlock and finish pass it to TextBlock.layout and keep the value it returns, plus
  * paragraph spacing.
  */
 private float height;
 private final HtmlTextArea parent;
 private static String[] lookupTable;

 /**
  * Parsing happens here: after the defaults are set, the text area's style is copied into a new
  * HtmlTextAreaStyle, a first LineContent and TextBlock are created, and finish() lays out the
  * text starting at pos, so the object is complete once constructed.
  */
 public HtmlTextAreaParser(HtmlTextArea textAreaParent, HtmlTextArea textArea, char[] text, int pos)
 {
  parent = textAreaParent;
  firstLine = true;
  fontStack = new Stack();
  paragraphStack = new Stack();
  lineStack = new Stack();
  position = 0;
  this.textArea = null;
  style = null;
  this.text = null;
  blocks = new ArrayList();
  font = null;
  currentBlock = null;
  currentLine = null;
  paragraphStart = true;
  fontChanged = true;
  forcedSpace = false;
  fragmentStart = 0;
  wordCharCount = 0;
  wordWidth = 0;
  lineCharCount = 0;
  lineWidth = 0;
  spaceCount = 0;
  spaceWidth = 0;
  height = 0;
  this.textArea = textArea;
  this.text = text;
  position = pos;
  style = new HtmlTextAreaStyle(textArea.getStyle());
  currentLine = new LineContent(textAreaParent, style);
  // With no current block yet, this only creates the first block, marked as a paragraph start
  // because paragraphStart starts out true.
  newBlock(false, true);
  finish();
 }

 /**
  * Closes currentBlock and opens the next one. The closing block adds its paragraph spacingBefore
  * to height when it starts a paragraph, is laid out at height by TextBlock.layout, whose result
  * becomes the new height, and adds spacingAfter when it ends with a paragraph break. lineBreak
  * marks a hard break, and only with paragraphEnd does the next block start a paragraph. The new
  * block takes currentLine's style.
  */
 public void newBlock(boolean lineBreak, boolean paragraphEnd)
 {
  if(this.currentBlock != null)
  {
   if(this.currentBlock.isParagraphStart() && this.blocks.size() > 0)
   {
    this.height += this.currentBlock.getStyle().paragraph.spacingBefore;
   }

   if(lineBreak)
   {
    this.currentBlock.setHardBreak(true);
    this.currentBlock.setParagraphEnd(paragraphEnd);
    if(paragraphEnd)
    {
     this.paragraphStart = true;
    }
   }

   // Order matters: spacingBefore is added before layout so the block sits below it, and
   // spacingAfter after, so it lies below the block.
   this.height = this.currentBlock.layout(this.height);
   if(lineBreak && paragraphEnd)
   {
    this.height += this.currentBlock.getStyle().paragraph.spacingAfter;
   }
  }

  this.currentBlock = new TextBlock(this.parent, this.textArea, this.currentLine.getStyle(), this.paragraphStart);

  // The block is listed before it has content; finish removes it again if it stays empty.
  this.blocks.add(this.currentBlock);
  this.paragraphStart = false;
 }

 public Iterator blockIterator()
 {
  return this.blocks.iterator();
 }

 /**
  * Width of text[position] in the current style: the glyph width is in thousandths of the font
  * size, so a glyph width of 500 at size 12 gives 500 × 12 / 1000 = 6. The Font is fetched again
  * only after a style change has set fontChanged.
  */
 private float currentCharWidth()
 {
  if(this.fontChanged)
  {
   this.font = this.style.getFont();
   this.fontChanged = false;
  }

  return this.font.getGlyphWidth(this.text[this.position]) * this.style.font.size / 1000.0F;
 }

 /**
  * Runs processChunk until the text is used up, then flushes the pending fragment and commits the
  * last line. If the last block holds content, it is marked as a hard break and paragraph end,
  * given spacingBefore when a paragraph start is pending, and laid out; an empty last block is
  * handled below.
  */
 public void finish()
 {
  int flag = RotatingPageElement.branchFlag;
  while(this.position < this.text.length)
  {
   processChunk();
   if(flag != 0)
   {
    break;
   }
  }
  // The last word has no whitespace after it to trigger its commit, so it is done here.
  flushFragment();
  commitLine();

  if(this.currentBlock.getContentWidth() > 0.0F)
  {
   this.currentBlock.setHardBreak(true);
   this.currentBlock.setParagraphEnd(true);
   if(this.paragraphStart && this.blocks.size() > 0)
   {
    this.height += this.currentBlock.getStyle().paragraph.spacingBefore;
   }
   this.height = this.currentBlock.layout(this.height);
   if(flag == 0)
   {
    return;
   }
  }

  // the last block stayed empty: drop it and take the height from the block before
  if(this.blocks.size() > 1)
  {
   this.height = getBlock(this.blocks.size() - 2).getY() + getBlock(this.blocks.size() - 2).getHeight();
   this.blocks.remove(this.blocks.size() - 1);
  }
 }

 /**
  * Every character at or below ' ', control characters such as '\n' and '\r' included, counts as
  * whitespace; anything above it starts a word.
  */
 public void processChunk()
 {
  if(this.text[this.position] > ' ')
  {
   layoutWord();
   if(RotatingPageElement.branchFlag == 0)
   {
    return;
   }
  }

  layoutWhitespace();
 }

 /**
  * Measures a run of printable characters into the pending word. It hands '&' to parseEntity and
  * '<' to parseTag only when the next character can start an entity or a tag; otherwise they are
  * measured as literal characters. When the next character would push word plus line past the
  * block's max width, the part measured so far is flushed and committed, so an overlong word is
  * split and goes on in the next line. The wordCharCount > 0 test keeps at least one character in
  * each piece.
  */
 public void layoutWord()
 {
  int flag = RotatingPageElement.branchFlag;

  this.fragmentStart = this.position;

  while(this.position < this.text.length && this.text[this.position] > ' ')
  {
   if(this.text[this.position] == '&' && this.position + 1 < this.text.length && this.text[this.position + 1] > ' ' && this.text[this.position + 1] != '&' && this.text[this.position + 1] != '<')
   {
    parseEntity();
    // The entity ends the word when its character is followed by whitespace or by the end of the
    // text.
    if(this.position >= this.text.length || this.text[this.position] <= ' ')
    {
     return;
    }
   }
   if(this.text[this.position] == '<' && this.position + 1 < this.text.length && (this.text[this.position + 1] == '/' || this.text[this.position + 1] > ' ' && this.text[this.position + 1] != '>' && this.text[this.position + 1] != '<'))
   {
    parseTag();
    if(flag == 0)
    {
     return;
    }
   }
   float width = currentCharWidth();
   // Example: max width 100, line width 60, word width 35, next character 8 gives 8 + 35 + 60 =
   // 103 > 100, so the word is split before that character.
   if(this.wordCharCount > 0 && width + this.wordWidth + this.currentLine.getWidth() > this.currentBlock.getMaxWidth())
   {
    flushFragment();
    commitLine();

    // The next piece starts at the character that did not fit.
    this.fragmentStart = this.position;
   }
   this.wordWidth += width;
   this.wordCharCount++;
   this.position++;

   if(flag != 0)
   {
    break;
   }
  }
 }

 // Replaces a character entity with its character in the place of its ';'; an unknown one, or one with no ';', is measured as a literal '&'.
 public void parseEntity()
 {
  // Skips the '&' and flushes the word before it, so the entity's character becomes a chunk of its
  // own, starting at the ';' slot where the replacement is written.
  int flag = RotatingPageElement.branchFlag;
  this.position++;
  flushFragment();
  boolean replaced = true;
  int start = this.position;
  int nameLength = 0;

  // At most six name characters are read, so a longer name leaves position on a character other
  // than ';' and is not replaced.
  while(this.position < this.text.length && this.text[this.position] != ';' && nameLength < 6)
  {
   this.position++;
   nameLength++;

   if(flag != 0)
   {
    break;
   }
  }

  decode:
  {
   if(this.position >= this.text.length || this.text[this.position] != ';')
   {
    replaced = false;
    break decode;
   }
   // Numeric form: the digits between '#' and ';' are read as a decimal number and other
   // characters are skipped; "&#65;" gives nameLength 3 and the value 65, stored as (char)65 over
   // the ';'. Values below 32 are not written.
   if(this.text[start] == '#')
   {
    int index = start + 1;
    int end = index + nameLength - 1;
    int value = 0;

    while(index < end)
    {
     if(this.text[index] >= '0' && this.text[index] <= '9')
     {
      value = value * 10 + this.text[index] - '0';
     }
     index++;
     if(flag != 0)
     {
      break;
     }
    }
    if(value < ' ')
    {
     break decode;
    }
    this.text[this.position] = (char)value;
    if(flag == 0)
    {
     break decode;
    }
   }

   // Named form: the name is hashed with hashName, and each matching constant writes its character
   // over the ';'. The case that writes ' ' also sets forcedSpace so that the space survives at
   // the start of a block. A hash with no case is not replaced.
   switch(hashName(start, nameLength))
   {
    case 404:
     this.text[this.position] = '<';
     if(flag == 0)
     {
      break decode;
     }
    case 244:
     this.text[this.position] = '>';
     if(flag == 0)
     {
      break decode;
     }
    case 1456:
     this.text[this.position] = '&';
     if(flag == 0)
     {
      break decode;
     }
    case 579060:
     this.text[this.position] = '"';
     if(flag == 0)
     {
      break decode;
     }
    case 49651:
     this.text[this.position] = '\'';
     if(flag == 0)
     {
      break decode;
     }
    case 461424:
     this.text[this.position] = ' ';
     this.forcedSpace = true;
     if(flag == 0)
     {
      break decode;
     }
    case 114201:
     this.text[this.position] = '\u00a9';
     if(flag == 0)
     {
      break decode;
     }
    case 653:
     this.text[this.position] = '\u2122';
     if(flag == 0)
     {
      break decode;
     }
    case 21562501:
     this.text[this.position] = '\u2122';
     if(flag == 0)
     {
      break decode;
     }
    case 18599:
     this.text[this.position] = '\u00ae';
     if(flag == 0)
     {
      break decode;
     }
    case 185935:
     this.text[this.position] = '\u20ac';
     if(flag == 0)
     {
      break decode;
     }
    case 103892:
     this.text[this.position] = '\u00a2';
     if(flag == 0)
     {
      break decode;
     }
    case 17290692:
     this.text[this.position] = '\u00a3';
     if(flag == 0)
     {
      break decode;
     }
    case 25774:
     this.text[this.position] = '\u00a5';
     if(flag == 0)
     {
      break decode;
     }
    case 4263:
     this.text[this.position] = '\u00b0';
     if(flag == 0)
     {
      break decode;
     }
    default:
     replaced = false;
   }
  }

  // The replacement sits at position; it is measured as a one-character word and skipped, and an
  // entity that follows at once is parsed recursively.
  if(replaced)
  {
   this.fragmentStart = this.position;
   this.wordWidth += currentCharWidth();
   this.wordCharCount += 1;
   this.position += 1;
   if(this.position + 1 >= this.text.length || this.text[this.position] != '&' || this.text[(this.position + 1)] <= ' ' || this.text[(this.position + 1)] == '&' || this.text[(this.position + 1)] == '<')
   {
    return;
   }
   parseEntity();
   if(flag == 0)
   {
    return;
   }
  }
  // Not replaced: position goes back to the '&', which is measured as one literal character;
  // layoutWord then lays out the name and any ';' as ordinary text.
  this.position -= nameLength + 1;
  this.fragmentStart = this.position;
  this.wordWidth += currentCharWidth();
  this.wordCharCount += 1;
  this.position += 1;
 }

 /**
  * Without preserveWhiteSpace, a run of whitespace collapses to one space: its first character is
  * overwritten with ' ' and counted, and the rest are skipped uncounted. With it, each character
  * stays: '\n' and '\r' end the line through breakLine, and any other whitespace counts as a space
  * of its own width. Either way the fragment is flushed and the line committed, so each word with
  * its trailing space becomes one LineContent.
  */
 public void layoutWhitespace()
 {
  int flag = RotatingPageElement.branchFlag;

  if(!this.style.paragraph.preserveWhiteSpace)
  {
   // Overwriting turns a tab or newline into a plain space inside the range the chunk covers by
   // index.
   this.text[this.position] = ' ';
   this.spaceCount += 1;
   this.spaceWidth += currentCharWidth();
   this.position += 1;
   do
   {
    if(this.position >= this.text.length || this.text[this.position] >= '!')
    {
     flushFragment();
     commitLine();
     return;
    }
    this.position += 1;
   }
   while(flag == 0);
  }
  // afterReturn remembers a preceding '\r' so that "\r\n" breaks once: in "a\r\nb" the '\r'
  // breaks, and the '\n' only moves fragmentStart past itself.
  boolean afterReturn = false;
  while(this.position < this.text.length && this.text[this.position] < '!')
  {
   switch(this.text[this.position])
   {
    case '\n':
     if(!afterReturn)
     {
      breakLine(true);
      afterReturn = false;
      if(flag == 0)
      {
       break;
      }
     }
     this.fragmentStart += 1;
     if(flag == 0)
     {
      break;
     }
    case '\r':
     breakLine(true);
     afterReturn = true;
     if(flag == 0)
     {
      break;
     }
    default:
     this.spaceCount += 1;
     this.spaceWidth += currentCharWidth();
     afterReturn = false;
   }
   this.position += 1;

   if(flag != 0)
   {
    break;
   }
  }
  flushFragment();
  commitLine();
 }

 /**
  * Ends the current line and block with a hard break; the line-break tag passes false for
  * paragraphEnd, while newlines and paragraph tags pass true. The next fragment starts after the
  * current character, so the break character is in no chunk.
  */
 private void breakLine(boolean paragraphEnd)
 {
  flushFragment();
  commitLine();
  newBlock(true, paragraphEnd);
  this.fragmentStart = (this.position + 1);
 }

 /**
  * Moves currentLine into a block; a line without characters is dropped. Example for the test
  * below: max width 200, content width 170 and line width 40 give 40 > 30, so a new block opens
  * and takes the line. A fresh LineContent then starts with the current style, and the line
  * counters reset.
  */
 public void commitLine()
 {
  if(this.lineCharCount == 0)
  {
   return;
  }

  // a line that does not fit in the remaining width goes into a new block
  if((!this.firstLine || this.currentLine.getChunkCount() > 1) && this.currentLine.getWidth() > this.currentBlock.getMaxWidth() - this.currentBlock.getContentWidth())
  {
   newBlock(false, false);
  }
  this.currentBlock.addLine(this.currentLine);

  this.currentLine = new LineContent(this.parent, this.style);
  this.lineWidth = 0;
  this.lineCharCount = 0;
  this.firstLine = false;
  this.forcedSpace = false;
 }

 /**
  * Turns the pending word characters and trailing spaces into one HtmlTextChunk on currentLine,
  * then resets the counters; an empty fragment is ignored. A spaces-only fragment with nothing
  * before it in the line or block is dropped unless forcedSpace or preserveWhiteSpace holds, which
  * removes leading whitespace. The chunk gets the style in force now, so callers flush before a
  * style change.
  */
 public void flushFragment()
 {
  if(this.wordCharCount == 0 && this.spaceCount == 0)
  {
   return;
  }
  if(this.wordCharCount > 0 || this.lineCharCount > 0 || this.currentBlock.getLineCount() > 0 || this.forcedSpace != false
  || this.style.paragraph.preserveWhiteSpace)
  {
   this.currentLine.addChunk(new HtmlTextChunk(this.parent, this.style, this.fragmentStart, this.wordCharCount, this.wordWidth, this.spaceCount, this.spaceWidth));

   this.lineWidth += this.wordWidth + this.spaceWidth;
   this.lineCharCount = (this.lineCharCount + this.wordCharCount + this.spaceCount);
  }
  this.wordWidth = 0;
  this.wordCharCount = 0;
  this.spaceWidth = 0;
  this.spaceCount = 0;
 }

 /**
  * Handles a tag from its '<': skips it, flushes the text before it so that text keeps the old
  * style, treats a '/' as a closing tag, lets handleTag act on the name and attributes, and skips
  * to just past the '>'. A tag directly after it is handled recursively, and fragmentStart moves
  * to the first character after the tags so they belong to no chunk.
  */
 public void parseTag()
 {
  int flag = RotatingPageElement.branchFlag;
  this.position += 1;
  flushFragment();

  if(this.position < this.text.length && this.text[this.position] != '<' || this.text[this.position] != '>')
  {
   if(this.text[this.position] == '/')
   {
    this.position += 1;
    handleTag(true);
    if(flag != 0)
    {
     handleTag(false);
    }
   }
   else
   {
    handleTag(false);
   }
   while(this.position < this.text.length && this.text[this.position] != '>')
   {
    this.position += 1;

    if(flag != 0)
    {
     break;
    }
   }
   this.position += 1;
  }
  if(this.position + 1 < this.text.length && this.text[this.position] == '<' && (this.text[(this.position + 1)] == '/' || this.text[(this.position + 1)] > ' ' && this.text[(this.position + 1)] != '>' && this.text[(this.position + 1)] != '<'))
  {
   parseTag();
  }
  this.fragmentStart = (this.position);
 }

 /**
  * Dispatches on the hashName of the tag name. The styling tags set italic, bold or underline to
  * !closing, so a closing tag switches a flag off rather than restoring an outer value. Paragraph,
  * line and font tags go to their handlers, and the line-break tag calls breakLine(false) and
  * ignores its closing form. Unknown names do nothing, and parseTag skips the rest of the tag.
  */
 private void handleTag(boolean closing)
 {
  int flag = RotatingPageElement.branchFlag;
  if(this.position + 1 >= this.text.length)
  {
   return;
  }

  switch(readTagName())
  {
   case 9:
    setItalic(!closing);
    if(flag == 0)
    {
     return;
    }
   case 2:
    setBold(!closing);
    if(flag == 0)
    {
     return;
    }
   case 21:
    setUnderline(!closing);
    if(flag == 0)
    {
     return;
    }
   case 16:
    handleParagraphTag(closing);
    if(flag == 0)
    {
     return;
    }
   case 82:
    if(closing)
    {
     return;
    }
    breakLine(false);
    if(flag == 0)
    {
     return;
    }
   case 402885:
    handleLineTag(closing);
    if(flag == 0)
    {
     return;
    }
   case 212436:
    handleFontTag(closing);
    if(flag == 0)
    {
     return;
    }
   case 173:
    setItalic(!closing);
    if(flag == 0)
    {
     return;
    }
    setBold(!closing);
    return;
   case 659111367:
    setBold(!closing);
    return;
   default:
    return;
  }
 }

 /**
  * True when the whitespace right after the current tag's '>' contains a '\n'; with
  * preserveWhiteSpace, that newline breaks the line in layoutWhitespace, so paragraph tags use
  * this to avoid breaking twice.
  */
 private boolean containsNewline()
 {
  int index = this.position;
  while(index < this.text.length && this.text[index] != '>')
  {
   index++;

   if(RotatingPageElement.branchFlag != 0)
   {
    break;
   }
  }
  index++;
  while(index < this.text.length && this.text[index] <= ' ')
  {
   if(this.text[index++] == '\n')
   {
    return true;
   }
  }
  return false;
 }

 /**
  * Closing: restores the paragraph style below the top of paragraphStack, commits the line and
  * breaks with a paragraph end. Opening: reads attributes into a new style; if the tag is not
  * self-closing, the result is pushed, applied to the current block while that block is empty, and
  * followed by a break unless nothing is pending. A self-closing tag restores the stack's top
  * style and breaks. With preserved whitespace and a newline after the tag, no break is made.
  */
 private void handleParagraphTag(boolean closing)
 {
  int flag = RotatingPageElement.branchFlag;
  if(closing)
  {
   // style is pointed at a new HtmlTextAreaStyle built from the old one, so chunks and lines given
   // the old object keep referring to it.
   this.style = new HtmlTextAreaStyle(this.style);
   if(this.paragraphStack.size() > 1)
   {
    this.paragraphStack.pop();
   }

   if(this.paragraphStack.size() > 0)
   {
    this.style.paragraph = ((ParagraphStyle)this.paragraphStack.peek());
   }
   commitLine();
   // This reduces to preserveWhiteSpace with a newline after the tag, where the source's own
   // newline makes the break.
   if(this.style.paragraph.preserveWhiteSpace && (!this.style.paragraph.preserveWhiteSpace || containsNewline()))
   {
    return;
   }
   breakLine(true);

   if(flag == 0)
   {
    return;
   }
  }
  if(this.paragraphStack.size() == 0)
  {
   this.paragraphStack.push(new ParagraphStyle(this.style.paragraph.spacingBefore, this.style.paragraph.spacingAfter, this.style.paragraph.indent, this.style.paragraph.leftIndent, this.style.paragraph.rightIndent, this.style.paragraph.align, this.style.paragraph.allowOrphanLines, this.style.paragraph.preserveWhiteSpace));
  }
  this.style = new HtmlTextAreaStyle(this.style);
  // atTagEnd skips whitespace, '/' and quotes, readAttributeName hashes the next name, and each
  // setter reads its own value; unknown attributes go through skipAttribute.
  while(!atTagEnd())
  {
   switch(readAttributeName())
   {
    case 690099417:
     setSpacingBefore();
     if(flag == 0)
     {
      continue;
     }
    case 689167772:
     setSpacingAfter();
     if(flag == 0)
     {
      continue;
     }
    case 316806612:
     setIndent();
     if(flag == 0)
     {
      continue;
     }
    case 407979258:
     setLeftIndent();
     if(flag == 0)
     {
      continue;
     }
    case 611432285:
     setRightIndent();
     if(flag == 0)
     {
      continue;
     }
    case 1451246:
     setAlign();
     if(flag == 0)
     {
      continue;
     }
    case 667321232:
     setAllowOrphanLines();
     if(flag == 0)
     {
      continue;
     }
    case 104950243:
     setPreserveWhiteSpace();
     if(flag == 0)
     {
      continue;
     }
    default:
     skipAttribute();
   }

   if(flag != 0)
   {
    break;
   }
  }
  // atTagEnd stops on '>', so the character before it is '/' exactly when the tag is self-closing,
  // as in "<x a=1/>".
  if(!(new Character(this.text[(this.position - 1)])).toString().equals("/"))
  {
   this.paragraphStack.push(new ParagraphStyle(this.style.paragraph.spacingBefore, this.style.paragraph.spacingAfter, this.style.paragraph.indent, this.style.paragraph.leftIndent, this.style.paragraph.rightIndent, this.style.paragraph.align, this.style.paragraph.allowOrphanLines, this.style.paragraph.preserveWhiteSpace));
   // The block takes the new style only while it has no lines and no word is pending; the flag
   // passed tells applyStyle whether this is the only block so far.
   if(this.currentBlock.getLines().getCount() < 1 && this.wordCharCount == 0)
   {
    this.currentBlock.applyStyle(this.style, getBlockCount() == 1);
   }
   if(this.lineCharCount <= 0 && this.currentBlock.getLines().getCount() <= 0 || this.style.paragraph.preserveWhiteSpace && (!this.style.paragraph.preserveWhiteSpace || containsNewline()))
   {
    return;
   }
   breakLine(true);
   if(flag == 0)
   {
    return;
   }
  }
  this.style.paragraph = ((ParagraphStyle)this.paragraphStack.peek());
  // Self-closing tag: the top style is put back and the line breaks unless a preserved newline
  // follows.
  if(!this.style.paragraph.preserveWhiteSpace || this.style.paragraph.preserveWhiteSpace && !containsNewline())
  {
   breakLine(true);
  }
 }

 /**
  * Consumes '=' and the value of an attribute that has no handler. Without '=', nothing is
  * consumed, and the next readAttributeName passes over the bare name. A quoted value stops on its
  * closing quote, which atTagEnd then skips; an unquoted value stops at ' ', '/' or '>'.
  */
 private void skipAttribute()
 {
  int flag = RotatingPageElement.branchFlag;
  if(this.position + 2 >= this.text.length || this.text[this.position] != '=')
  {
   return;
  }
  this.position += 1;
  boolean doubleQuoted = false;
  boolean singleQuoted = false;
  quote:
  {
   if((new Character(this.text[this.position])).toString().equals("\""))
   {
    doubleQuoted = true;
    this.position += 1;
    if(flag == 0)
    {
     break quote;
    }
   }
   if((new Character(this.text[this.position])).toString().equals("'"))
   {
    singleQuoted = true;
    this.position += 1;
   }
  }
  if(doubleQuoted)
  {
   do
   {
    if(this.position >= this.text.length || this.text[this.position] == '"')
    {
     return;
    }
    this.position += 1;
   }
   while(flag == 0);
  }
  if(singleQuoted)
  {
   do
   {
    if(this.position >= this.text.length || this.text[this.position] == '\'')
    {
     return;
    }
    this.position += 1;
   }
   while(flag == 0);
  }
  do
  {
   if(this.position >= this.text.length || this.text[this.position] == ' ' || this.text[this.position] == '/' || this.text[this.position] == '>')
   {
    return;
   }
   this.position += 1;
  }
  while(flag == 0);
 }

 /**
  * fontStack follows the paragraph scheme. A closing tag restores the FontStyle under the top and
  * sets fontChanged, and the bottom entry is never popped. An opening tag reads face, size and
  * color attributes into a new style and pushes the result, unless the tag is self-closing, in
  * which case the top FontStyle is put back.
  */
 private void handleFontTag(boolean closing)
 {
  int flag = RotatingPageElement.branchFlag;
  if(closing)
  {
   this.style = new HtmlTextAreaStyle(this.style);
   if(this.fontStack.size() > 1)
   {
    this.style.font = ((FontStyle)this.fontStack.pop());
   }
   if(this.fontStack.size() > 0)
   {
    this.style.font = ((FontStyle)this.fontStack.peek());
    this.fontChanged = true;

    if(flag == 0)
    {
     return;
    }
   }
   else
   {
    return;
   }
  }
  if(this.fontStack.size() == 0)
  {
   this.fontStack.push(new FontStyle(this.style.font.face, this.style.font.size, this.style.font.color));
  }
  this.style = new HtmlTextAreaStyle(this.style);
  while(!atTagEnd())
  {
   switch(readAttributeName())
   {
    case 197733:
     setFontFace();
     if(flag == 0)
     {
      continue;
     }
    case 632645:
     setFontSize();
     if(flag == 0)
     {
      continue;
     }
    case 552902102:
     setFontSizeFromAttr();
     if(flag == 0)
     {
      continue;
     }
    case 3650034:
     setFontColor();
     if(flag == 0)
     {
      continue;
     }
    default:
     skipAttribute();
   }
   if(flag != 0)
   {
    break;
   }
  }
  if(!(new Character(this.text[(this.position - 1)])).toString().equals("/"))
  {
   this.fontStack.push(new FontStyle(this.style.font.face, this.style.font.size, this.style.font.color));
   if(flag != 0)
   {
    this.style.font = ((FontStyle)this.fontStack.peek());
   }
  }
  else
  {
   this.style.font = ((FontStyle)this.fontStack.peek());
  }
 }

 /**
  * lineStack follows the same scheme for the leading and leadingType attributes, pushing
  * style.line itself. A tag that is not self-closing also applies the style to the current block
  * while it has no lines and no word is pending.
  */
 private void handleLineTag(boolean closing)
 {
  int flag = RotatingPageElement.branchFlag;
  if(closing)
  {
   this.style = new HtmlTextAreaStyle(this.style);
   if(this.lineStack.size() > 1)
   {
    this.lineStack.pop();
   }
   if(this.lineStack.size() > 0)
   {
    this.style.line = ((HtmlTextAreaStyle.LineStyle)this.lineStack.peek());
    if(flag == 0)
    {
     return;
    }
   }
   else
   {
    return;
   }
  }
  if(this.lineStack.size() == 0)
  {
   this.lineStack.push(this.style.line);
  }
  this.style = new HtmlTextAreaStyle(this.style);
  while(!atTagEnd())
  {
   switch(readAttributeName())
   {
    case 407933225:
     setLeading();
     if(flag == 0)
     {
      continue;
     }
    case 405468971:
     setLeadingType();
     if(flag == 0)
     {
      continue;
     }
    default:
     skipAttribute();
   }
   if(flag != 0)
   {
    break;
   }
  }
  if(!(new Character(this.text[(this.position - 1)])).toString().equals("/"))
  {
   this.lineStack.push(this.style.line);
   if(this.currentBlock.getLines().getCount() < 1)
   {
    if(this.wordCharCount == 0)
    {
     this.currentBlock.applyStyle(this.style, getBlockCount() == 1);
     if(flag != 0)
     {
      this.style.line = ((HtmlTextAreaStyle.LineStyle)this.lineStack.peek());
     }
    }
   }
  }
  else
  {
   this.style.line = ((HtmlTextAreaStyle.LineStyle)this.lineStack.peek());
  }
 }

 /**
  * Skips whitespace, '/' and quote characters, then reports whether the tag is over: true at the
  * end of text or on '>', false when an attribute name starts here. Skipping quotes is what passes
  * the closing quote that readAttrValue and skipAttribute leave behind.
  */
 private boolean atTagEnd()
 {
  int flag = RotatingPageElement.branchFlag;
  while(this.position < this.text.length && (this.text[this.position] < '!' || (new Character(this.text[this.position])).toString().equals("/") || (new Character(this.text[this.position])).toString().equals("'") || (new Character(this.text[this.position])).toString().equals("\"")))
  {
   this.position += 1;
   if(flag != 0)
   {
    break;
   }
  }
  if(this.position >= this.text.length)
  {
   return true;
  }
  if((new Character(this.text[this.position])).toString().equals(">"))
  {
   return true;
  }
  return false;
 }

 /**
  * Skips whitespace and hashes the name up to whitespace or '=', leaving position on the character
  * that stopped it, where the value readers start.
  */
 private int readAttributeName()
 {
  int flag = RotatingPageElement.branchFlag;
  int count = 0;
  while(this.position < this.text.length && this.text[this.position] < '!')
  {
   this.position += 1;

   if(flag != 0)
   {
    break;
   }
  }
  int start = this.position;
  while(this.position < this.text.length && this.text[this.position] > ' ' && !(new Character(this.text[this.position])).toString().equals("="))
  {
   this.position += 1;
   count++;

   if(flag != 0)
   {
    break;
   }
  }
  return hashName(start, count);
 }

 /**
  * Hashes the tag name up to whitespace, '/' or '>', leaving position there for the attribute
  * loop.
  */
 private int readTagName()
 {
  int start = this.position;
  int count = 0;
  while(this.position < this.text.length && this.text[this.position] > ' ' && !(new Character(this.text[this.position])).toString().equals("/") && !(new Character(this.text[this.position])).toString().equals(">"))
  {
   this.position += 1;
   count++;

   if(RotatingPageElement.branchFlag != 0)
   {
    break;
   }
  }
  return hashName(start, count);
 }

 // Packs five bits of each character and folds every six characters together with XOR.
 private int hashName(int start, int length)
 {
  // Each character adds c % 32, so upper- and lower-case letters hash alike, and six 5-bit values
  // fill 30 bits before each fold. For "xy", 'x' gives 24 and 'y' gives 25, so chunk = 24 × 32 +
  // 25 = 793; since 2 % 6 != 0, the partial chunk is XORed in and the hash is 793. Different names
  // can share a hash.
  int hash = 0;
  int chunk = 0;
  int index = 0;
  while(index < length)
  {
   chunk = (chunk << 5 | this.text[(start + index)] % ' ');
   if(index % 6 == 5)
   {
    hash ^= chunk;
    chunk = 0;
   }
   index++;

   if(RotatingPageElement.branchFlag != 0)
   {
    break;
   }
  }
  if(index % 6 != 0)
  {
   hash ^= chunk;
  }
  return hash;
 }

 private void setSpacingBefore()
 {
  this.style.paragraph.spacingBefore = readFloatAttr();
 }

 private void setSpacingAfter()
 {
  this.style.paragraph.spacingAfter = readFloatAttr();
 }

 private void setIndent()
 {
  this.style.paragraph.indent = readFloatAttr();
 }

 private void setLeftIndent()
 {
  this.style.paragraph.leftIndent = readFloatAttr();
 }

 private void setRightIndent()
 {
  this.style.paragraph.rightIndent = readFloatAttr();
 }

 /**
  * Boolean.parseBoolean gives true only for "true" in any case; any other value, a missing one
  * included, gives false.
  */
 private void setAllowOrphanLines()
 {
  this.style.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttrValue());
 }

 private void setPreserveWhiteSpace()
 {
  this.style.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttrValue());
 }

 /**
  * The lowercased value is compared with four lookupTable entries; a value matching none leaves
  * align unchanged.
  */
 private void setAlign()
 {
  String s = readAttrValue().toLowerCase();

  if(s.equals(lookupTable[3]))
  {
   this.style.paragraph.align = TextAlign.LEFT;
  }
  if(s.equals(lookupTable[2]))
  {
   this.style.paragraph.align = TextAlign.RIGHT;
  }
  if(s.equals(lookupTable[1]))
  {
   this.style.paragraph.align = TextAlign.CENTER;
  }
  if(s.equals(lookupTable[0]))
  {
   this.style.paragraph.align = TextAlign.JUSTIFY;
  }
 }

 private void setLeading()
 {
  this.style.line.leading = readFloatAttr();
 }

 /**
  * Two lookupTable entries select AUTO and one selects EXACTLY; any other value leaves leadingType
  * unchanged.
  */
 private void setLeadingType()
 {
  String s = readAttrValue().toLowerCase();

  if(s.equals(lookupTable[10]))
  {
   this.style.line.leadingType = LineLeadingType.AUTO;
  }
  if(s.equals(lookupTable[11]))
  {
   this.style.line.leadingType = LineLeadingType.AUTO;
  }
  if(s.equals(lookupTable[9]))
  {
   this.style.line.leadingType = LineLeadingType.EXACTLY;
  }
 }

 /**
  * Maps the values 0 through 7 to the sizes 6, 8, 10, 12, 14, 18, 24 and 36, so 3 gives 12; other
  * integers leave the size unchanged, and a non-integer value makes Integer.valueOf throw
  * NumberFormatException.
  */
 private void setFontSize()
 {
  int flag = RotatingPageElement.branchFlag;
  switch(readIntAttr())
  {
   case 0:
    this.style.font.size = 6;
    if(flag == 0)
    {
     return;
    }
   case 1:
    this.style.font.size = 8;
    if(flag == 0)
    {
     return;
    }
   case 2:
    this.style.font.size = 10;
    if(flag == 0)
    {
     return;
    }
   case 3:
    this.style.font.size = 12;
    if(flag == 0)
    {
     return;
    }
   case 4:
    this.style.font.size = 14;
    if(flag == 0)
    {
     return;
    }
   case 5:
    this.style.font.size = 18;
    if(flag == 0)
    {
     return;
    }
   case 6:
    this.style.font.size = 24;
    if(flag == 0)
    {
     return;
    }
   case 7:
    this.style.font.size = 36;
    return;
   default:
    return;
  }
 }

 /**
  * Takes the attribute's value as the font size directly, as a float.
  */
 private void setFontSizeFromAttr()
 {
  this.style.font.size = readFloatAttr();
 }

 /**
  * Compares the lowercased name with five lookupTable entries, each selecting a built-in
  * FontFamily. Any other name is looked up through the text area's getFontFaces(), and a null
  * result keeps the current face. fontChanged makes the next width measurement use the new font.
  */
 private void setFontFace()
 {
  int flag = RotatingPageElement.branchFlag;
  String s = readAttrValue().toLowerCase();
  FontFamily fontfamily = null;

  chosen:
  {
   if(s.equals(lookupTable[6]))
   {
    this.style.font.face = FontFamily.getHelvetica();
    if(flag == 0)
    {
     break chosen;
    }
   }
   if(s.equals(lookupTable[8]))
   {
    this.style.font.face = FontFamily.getTimes();
    if(flag == 0)
    {
     break chosen;
    }
   }
   if(s.equals(lookupTable[4]))
   {
    this.style.font.face = FontFamily.getCourier();
    if(flag == 0)
    {
     break chosen;
    }
   }
   if(s.equals(lookupTable[5]))
   {
    this.style.font.face = FontFamily.getSymbol();
    if(flag == 0)
    {
     break chosen;
    }
   }
   if(s.equals(lookupTable[7]))
   {
    this.style.font.face = FontFamily.getZapfDingbats();
    if(flag != 0)
    {
     fontfamily = this.textArea.getFontFaces().getFontFamily(s);
    }
   }
   else
   {
    fontfamily = this.textArea.getFontFaces().getFontFamily(s);
   }
  }
  if(fontfamily != null)
  {
   this.style.font.face = fontfamily;
  }
  this.fontChanged = true;
 }

 private void setFontColor()
 {
  this.style.font.color = new WebColor(readAttrValue());
 }

 /**
  * Writing the flag on a new style object leaves the object held by chunks already flushed
  * unchanged.
  */
 private void setBold(boolean bold)
 {
  this.style = new HtmlTextAreaStyle(this.style);
  this.style.bold = bold;
  this.fontChanged = true;
 }

 private void setItalic(boolean italic)
 {
  this.style = new HtmlTextAreaStyle(this.style);
  this.style.italic = italic;
  this.fontChanged = true;
 }

 private void setUnderline(boolean underline)
 {
  this.style = new HtmlTextAreaStyle(this.style);
  this.style.underline = underline;
  this.fontChanged = true;
 }

 /**
  * Float.valueOf throws NumberFormatException for a non-numeric value, including the "" that
  * readAttrValue returns when there is no value.
  */
 private float readFloatAttr()
 {
  return Float.valueOf(readAttrValue()).floatValue();
 }

 private int readIntAttr()
 {
  return Integer.valueOf(readAttrValue()).intValue();
 }

 /**
  * Reads the value after the next '=', searching forward for it; returns "" when there is none or
  * fewer than three characters remain from it. Whitespace after '=' is skipped. A double- or
  * single-quoted value runs to its matching quote, which is left for atTagEnd, and an unquoted
  * value runs to ' ', '/' or '>'. For example a="12" yields "12".
  */
 private String readAttrValue()
 {
  int flag = RotatingPageElement.branchFlag;
  while(this.position < this.text.length && !(new Character(this.text[this.position])).toString().equals("="))
  {
   this.position += 1;

   if(flag != 0)
   {
    break;
   }
  }
  boolean doubleQuoted = false;
  boolean singleQuoted = false;
  if(this.position + 2 >= this.text.length || !(new Character(this.text[this.position])).toString().equals("="))
  {
   return "";
  }
  this.position += 1;
  while(this.position < this.text.length && this.text[this.position] <= ' ')
  {
   this.position += 1;

   if(flag != 0)
   {
    break;
   }
  }
  quote:
  {
   if((new Character(this.text[this.position])).toString().equals("\""))
   {
    doubleQuoted = true;
    this.position += 1;
    if(flag == 0)
    {
     break quote;
    }
   }
   if((new Character(this.text[this.position])).toString().equals("'"))
   {
    singleQuoted = true;
    this.position += 1;
   }
  }
  int start = this.position;

  int count = 0;
  value:
  {
   if(doubleQuoted)
   {
    do
    {
     if(this.position >= this.text.length || this.text[this.position] == '"')
     {
      break value;
     }
     this.position += 1;
     count++;
    }
    while(flag == 0);
   }
   if(singleQuoted)
   {
    do
    {
     if(this.position >= this.text.length || this.text[this.position] == '\'')
     {
      break value;
     }
     this.position += 1;
     count++;
    }
    while(flag == 0);
   }
   while(this.position < this.text.length && !(new Character(this.text[this.position])).toString().equals(" ") && !(new Character(this.text[this.position])).toString().equals("/") && !(new Character(this.text[this.position])).toString().equals(">"))
   {
    this.position += 1;
    count++;

    if(flag != 0)
    {
     break;
    }
   }
  }
  return new String(this.text, start, count);
 }

 private boolean isTagDelimiter(byte value)
 {
  return (value == 62) || (value == 32) || (value == 61);
 }

 public TextBlock getBlock(int index)
 {
  return (TextBlock)this.blocks.get(index);
 }

 public int getBlockCount()
 {
  return this.blocks.size();
 }

 /**
  * For block 0 this is the whole laid-out height; for a later block it is the height from that
  * block to the end, height − y + offset. Both add 0.001; with height 300, y 120 and offset 0 the
  * result is 180.001.
  */
 public float getBlockTop(int index)
 {
  if(index == 0)
  {
   return this.height + 0.001F;
  }
  return (this.height - getBlock(index).getY() + getBlock(index).getOffset()) + 0.001F;
 }

 /**
  * Counts the blocks from start that fit into available. For start > 0, available is shifted by
  * that block's y minus offset so it can be compared with absolute bottoms. A block fits while its
  * bottom, y + height, is below the limit, and the first block is always counted. From start 0
  * with available 100 and blocks of height 20 at y 0, 20, 40, 60 and 80, the bottoms 20 to 80 are
  * below 100 but 100 is not, so four are counted.
  */
 public int countLinesFitting(float available, int start)
 {
  int flag = RotatingPageElement.branchFlag;

  if(start != 0)
  {
   available += getBlock(start).getY() - getBlock(start).getOffset();
  }
  int count = 0;
  int index = start;
  if(start >= getBlockCount())
  {
   return 0;
  }
  while(index < getBlockCount() && (count == 0 || available > getBlock(index).getY() + getBlock(index).getHeight()))
  {
   index++;
   count++;

   if(flag != 0)
   {
    break;
   }
  }
  // keep single lines of a paragraph from being left behind or carried over alone
  if(count > 2 && !getBlock(index - 1).getStyle().paragraph.allowOrphanLines)
  {
   // This applies only with more than two blocks counted and orphans disallowed. A last block that
   // opens a paragraph without ending it is dropped. If the last two would be a paragraph's start
   // and middle, with the next block ending it, both are dropped. Otherwise, when the next block
   // ends a paragraph, one more block is held back so that it does not go over alone.
   if(getBlock(index - 1).isParagraphStart() && !getBlock(index - 1).isParagraphEnd())
   {
    count--;
    if(flag == 0)
    {
     return count;
    }
   }
   if(getBlock(index - 2).isParagraphStart() && index + 1 < getBlockCount() && !getBlock(index - 1).isParagraphEnd() && getBlock(index).isParagraphEnd())
   {
    count -= 2;
    if(flag == 0)
    {
     return count;
    }
   }
   if(index > 2 && getBlockCount() > index && getBlock(index).isParagraphEnd())
   {
    count--;
   }
  }
  return count;
 }

 /**
  * Returns the string's characters, XORing the character in place only when the string has exactly
  * one.
  */
 private static char[] toCharArrayXor(String str)
 {
 char[] buffer = str.toCharArray();
 if (buffer.length == 1) buffer[0] ^= 118;
 return buffer;
 }

 /**
  * XORs each character with one of five masks picked by its index modulo 5 and returns the
  * interned string.
  */
 private static String xorDecodeString(char[] buffer)
 {
 for (int j = 0, length = buffer.length; j < length; j++)
 {
 int mask;
 switch (j % 5)
 {
 case 0:
 mask = 40;
 break;
 case 1:
 mask = 28;
 break;
 case 2:
 mask = 84;
 break;
 case 3:
 mask = 63;
 break;
 default:
 mask = 118;
 }
 buffer[j] ^= mask;
 }
 return new String(buffer).intern();
 }

 /**
  * Fills all twelve lookupTable entries that setAlign, setFontFace and setLeadingType compare
  * attribute values against.
  */
 static
 {
 lookupTable = new String[12];
 lookupTable[0] = xorDecodeString(toCharArrayXor(""));
 lookupTable[1] = xorDecodeString(toCharArrayXor(""));
 lookupTable[2] = xorDecodeString(toCharArrayXor(""));
 lookupTable[3] = xorDecodeString(toCharArrayXor(""));
 lookupTable[4] = xorDecodeString(toCharArrayXor(""));
 lookupTable[5] = xorDecodeString(toCharArrayXor(""));
 lookupTable[6] = xorDecodeString(toCharArrayXor(""));
 lookupTable[7] = xorDecodeString(toCharArrayXor(""));
 lookupTable[8] = xorDecodeString(toCharArrayXor(""));
 lookupTable[9] = xorDecodeString(toCharArrayXor(""));
 lookupTable[10] = xorDecodeString(toCharArrayXor(""));
 lookupTable[11] = xorDecodeString(toCharArrayXor(""));
 }
}
