/*
 * Represents one entry of a list. It copies formatting from its parent IListProperties, wraps its
 * text into a TextLineList sized to the width left after the indents, and can own nested sub lists
 * that are created on demand. Layout runs in two steps that share an ObjectStack cursor. split
 * decides how much of the item fits in a given height and pushes the index of the next text line
 * into a new stack, or lets the sub lists record their own position; render later draws the
 * matching part at a position and returns a y for the following content. getRequiredHeight
 * measures the same parts. When the document carries a tag, render also opens and closes structure
 * tags around the text, so the list item and body tags must be set before a tagged render.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Holds its own copies of the list settings, so one item can be restyled without touching its
 * parent; it also serves as the IListProperties parent of its own sub lists, because getSubLists
 * passes this to them.
 */
public class ListItem implements IListProperties{
   private Font font;
   private float fontSize;
   private boolean underline;
   private Color textColor;
   private Color textOutlineColor;
   /**
    * The default of 1 is replaced by the parent's outline width in the constructor.
    */
   private float textOutlineWidth = 1;
   /**
    * Created in the constructor, so the other methods use it without a null check.
    */
   private TextLineList textLines = null;
   /**
    * Width of the text column, that is the width passed in minus both indents.
    */
   private float width;
   private float availableHeight;
   /**
    * Created lazily by getSubLists; null means no sub list container exists yet.
    */
   private SubListList subLists = null;
   private boolean rightToLeft;
   private float leading;
   private float rightIndent;
   private float leftIndent;
   private Align bulletAlign;
   private int level;
   private float bulletAreaWidth;
   private float paragraphIndent;
   private TextAlign textAlign;
   private IListProperties parent;
   private boolean strikeThrough;
   private float listItemTopMargin;
   private float listItemBottomMargin;
   private float bulletSize;
   /**
    * These empty defaults are replaced by the parent's prefix and suffix in the constructor.
    */
   private String bulletPrefix = "";
   private String bulletSuffix = "";
   private NumberingStyle bulletType;
   private Tag tag;
   private int tagOrder = 0;
   private Tag bulletTag;
   private int bulletTagOrder = 0;
   private Tag bodyTag;
   private int bodyTagOrder = 0;
   private Tag listItemTag;
   private int listItemTagOrder;
   private Tag contentTag;
   private boolean suppressed = false;
   /**
    * Starts equal to the available height; render and split compare the offered height with it to
    * tell whether they were given a full, fresh area.
    */
   private float originalTop = 0;
   /**
    * Set by split, first to the new stack and then to the sub lists' cursor once the sub lists
    * were laid out.
    */
   private ObjectStack savedState;
   /**
    * Reset and refilled by each getRequiredHeight call: remaining text lines plus the item count
    * of the sub lists.
    */
   private int renderedLineCount = 0;
    
   /**
    * Takes the parent's settings at construction time; the fields hold these values, so setting a
    * value on the parent afterwards does not change this item.
    */
   ListItem(float width, float availableHeight, IListProperties parent,String text) {
       this.parent = parent;
	   this.availableHeight = availableHeight;
	   this.originalTop = availableHeight;
	   this.bulletAlign = parent.getBulletAlign();
	   this.font = parent.getFont();
	   this.fontSize = parent.getFontSize();
	   this.leading = parent.getLeading();
	   this.leftIndent = parent.getLeftIndent();
	   this.paragraphIndent = parent.getParagraphIndent();
	   this.rightIndent = parent.getRightIndent();
	   this.textAlign = parent.getTextAlign();
	   this.textColor = parent.getTextColor();
	   this.textOutlineColor = parent.getTextOutlineColor();
	   this.textOutlineWidth = parent.getTextOutlineWidth();
	   this.strikeThrough = parent.getStrikeThrough();
	   this.level = parent.getLevel();
	   this.rightToLeft = parent.getRightToLeft();
	   this.listItemTopMargin = parent.getListItemTopMargine();
	   this.listItemBottomMargin = parent.getListItemBottomMargine();
	   this.bulletSize = parent.getBulletSize();
	   this.bulletAreaWidth = parent.getBulletAreaWidth();
        this.bulletPrefix = parent.getBulletPrefix();
        this.bulletSuffix = parent.getBulletSuffix();
        this.bulletType = parent.getBulletType();
	   // The indents must already be read from the parent at this point; for example a width of
	   // 300 with a left indent of 20 and a right indent of 10 gives a text width of 270.
	   this.width = width - rightIndent - leftIndent;
	   // Wraps the text with the parent's font at that width and height; text must not be null,
	   // since toCharArray is called on it.
	   this.textLines = this.font.getTextLines(text.toCharArray(), this.width, this.availableHeight, this.fontSize);
	   // Leading and paragraph indent are pushed to the text lines after wrapping, so that they
	   // match the parent's values.
	   this.textLines.setLeading(this.leading);
	   this.textLines.setParagraphIndent(this.paragraphIndent);
   }
   
   public Font getFont() {
       return this.font;
   }

   /**
    * Only the font changes here; the leading keeps its value, unlike in setFontSize.
    */
   public void setFont(Font value) {
       this.textLines.setFont(value);
       this.font = value;
   }

   public float getFontSize() {
       return this.fontSize;
   }

   /**
    * Changing the size also replaces any custom leading with the font's default leading for the
    * new size, on both the text lines and this field, so setLeading has to be called afterwards to
    * keep a custom value.
    */
   public void setFontSize(float value) {
       this.fontSize = value;
       this.textLines.setFontSize(value);
       this.textLines.setLeading(this.font.getDefaultLeading(value));
       this.leading = this.font.getDefaultLeading(value);
   }

   public void setRightToLeft(boolean value) {
       this.rightToLeft = value;
   }

   public boolean getRightToLeft() {
       return this.rightToLeft;
   }

   public boolean getUnderline() {
       return this.underline;
   }

   public void setUnderline(boolean value) {
       this.underline = value;
   }

   public void setStrikethrough(boolean value) {
       this.strikeThrough = value;
   }

   public boolean getStrikeThrough() {
       return this.strikeThrough;
   }
   public Color getTextColor() {
       return this.textColor;
   }

   public void setTextColor(Color value) {
       this.textColor = value;
   }

   public Color getTextOutlineColor() {
       return this.textOutlineColor;
   }

   public void setTextOutlineColor(Color value) {
       this.textOutlineColor = value;
   }

   public float getTextOutlineWidth() {
       return this.textOutlineWidth;
   }

   public void setTextOutlineWidth(float value) {
       this.textOutlineWidth = value;
   }
  
   /**
    * The text is stored only in the text lines, so getText returns whatever the TextLineList
    * holds.
    */
   public void setText(String value) {
	   this.textLines.setText(value);
   }
   
   public String getText() {
       return this.textLines.getText();
   }

   public float getWidth() {
       return this.width;
   }

   /**
    * Subtracts the current indents from the full width, as the constructor does, and keeps the
    * field and the text lines in step.
    */
   void setWidth(float value) {
       this.width = value - rightIndent - leftIndent;
       this.textLines.setWidth(value - rightIndent - leftIndent);
   }

   float getAvailableHeight() {
       return this.availableHeight;
   }

   /**
    * The text lines are given the same height, so their line fitting works against it.
    */
   void setAvailableHeight(float value) {
       this.availableHeight = value;
       this.textLines.setHeight(value);
   }

   public float getLeading() {
       return this.leading;
   }

   /**
    * Updates both the field and the text lines, so measuring and drawing use the same leading.
    */
   public void setLeading(float value) {
       this.leading = value;
       this.textLines.setLeading(value);
   }

   
   public float getRightIndent() {
       return this.rightIndent;
   }

   /**
    * Adjusts the current text line width by the change in indent instead of recomputing it; for
    * example, raising the right indent from 10 to 15 narrows the text lines by 5. Only the text
    * lines change here; the width field keeps its value.
    */
   public void setRightIndent(float value) {
	   int checkCode = TaggablePageElement.getCheckCode();
       float offSet = value - rightIndent;
       // For a smaller indent the difference is made positive and added back to the width; whether
       // it is taken away again depends on the value returned by TaggablePageElement.getCheckCode.
       if(offSet<0) {
           offSet = offSet * -1;
           textLines.setWidth(textLines.getWidth() + offSet);
           if(checkCode !=0) {
               textLines.setWidth(textLines.getWidth() - offSet);
           }
       }else {
    	   textLines.setWidth(textLines.getWidth() - offSet);
       }
       this.rightIndent = value;
   }

   public float getLeftIndent() {
       return this.leftIndent;
   }

   /**
    * Makes the same width adjustment as setRightIndent for the left side; for example, lowering
    * the left indent from 20 to 12 first widens the text lines by 8, and the second step depends
    * on getCheckState.
    */
   public void setLeftIndent(float value) {
	   int checkState = TaggablePageElement.getCheckState();
       float offSet = value - leftIndent;
       if(offSet<0) {
           offSet = offSet * -1;
           textLines.setWidth(textLines.getWidth() + offSet);
           if(checkState ==0) {
	           textLines.setWidth(textLines.getWidth() - offSet);
	       }
       }else {
    	   textLines.setWidth(textLines.getWidth() - offSet);
       }
       
       this.leftIndent = value;
   }
   
   public Align getBulletAlign() {
       return this.bulletAlign;
   }

   public void setBulletAlign(Align value) {
       this.bulletAlign = value;
   }

   public int getLevel() {
       return this.level;
   }

   void setLevel(int value) {
       this.level = value;
   }
   
   public float getBulletAreaWidth()
   {
       return this.bulletAreaWidth;
   }
   
   public void setBulletAreaWidth(float value)
   {
       this.bulletAreaWidth = value;
   }
   
   
   public float getRequiredHeight(ObjectStack state) {
	   
	   
	   // Reset so that the count reflects only this measurement.
	   this.renderedLineCount = 0;
	   float height = 0;
	   int start = 0;
	   if (state != null) {
  		    
		   if (state.length()-2 == state.getFront()) {
			   
			   Integer lineInteg = (Integer) state.pop();
			   if(lineInteg != null) {
				   start = lineInteg.intValue();
			   }else { start = 0;}
			  if (start > 0) {
				  height += this.textLines.getRequiredHeight(start) + this.getListItemBottomMargine();
				  renderedLineCount +=  this.textLines.getCount()-start;
				  
			   } else {
				   
				   
					  height += this.textLines.getRequiredHeight(start)+ this.getListItemBottomMargine()+ this.getListItemTopMargine();
					 renderedLineCount +=  this.textLines.getCount()-start;
			   }
			   // Sub lists are measured with the same stack after the line position was popped,
			   // and only if at least one exists.
			   if(subLists !=null) {
				   if(subLists.size() > 0) {
					   height += subLists.measureHeight(state);
					   renderedLineCount +=  subLists.getItemCount();
					  
				   }
			   }
			   
		   } else if (state.getFront() < state.length()-2) { 
			   // Deeper positions belong to a sub list, so only the sub lists are measured; this
			   // branch expects subLists to be non-null.
			   height  = subLists.measureHeight(state);
			   renderedLineCount +=  subLists.getItemCount();
			   
		   } else if (state.getFront() == state.length()-1) {
			   
			   height += textLines.getRequiredHeight(start) + this.getListItemBottomMargine()+ this.getListItemTopMargine();
			   renderedLineCount +=  this.textLines.getCount()-start;
			   if(subLists !=null) {
				   if(subLists.size() > 0) {
					   height += subLists.measureHeight(state);
					   renderedLineCount +=  subLists.getItemCount();
					  
				   }
			   }
			   
		   }

	   } else {
		   height += this.textLines.getRequiredHeight(start) + this.getListItemBottomMargine()+ this.getListItemTopMargine();
		   renderedLineCount +=  this.textLines.getCount()-start;
		   if(subLists !=null) {
			   if(subLists.size() > 0) {
				   height += subLists.measureHeight(state);
				   renderedLineCount +=  subLists.getItemCount();
				  
			   }
		   }
		   
	   }

	   return height;

   }  
   
   public float getFirstLineHeight(){
	   float requiredHeight = 0;
	   return this.textLines.getRequiredHeight(0);
   }
   
   int getLineCount()
   {
	   return this.textLines.getCount();
   }
  
   public float getParagraphIndent() {
       return this.paragraphIndent;
   }

   public void setParagraphIndent(float value) {
       this.paragraphIndent = value;
       this.textLines.setParagraphIndent(value);
   }
   
   /**
    * Creates the container on the first call with this item as parent, so even a call made only to
    * read leaves an empty container and makes hasSubLists true. Its width is the text width plus
    * leftIndent for right-to-left, otherwise plus rightIndent; for example, 270 plus 10 gives 280.
    */
   public SubListList getSubLists() {
	if(this.subLists == null) {
		  if(this.rightToLeft) {
			  this.subLists = new SubListList(this.width +this.leftIndent, this.availableHeight, this,this.rightToLeft);
		  }else {
			  this.subLists = new SubListList(this.width +this.rightIndent, this.availableHeight, this,this.rightToLeft);
		  } 
		
		 return this.subLists;
	 }
	
	 return this.subLists;
   }
   
   /**
    * True once getSubLists has been called, even if no sub list was ever added.
    */
   boolean hasSubLists() {
	   return (subLists != null);
   }
   
   public void setTextAlign(TextAlign value) {
	   this.textAlign = value;
   }
   
   public TextAlign getTextAlign() {
	   return this.textAlign;
   } 
   
   /**
    * The margins are fixed at construction; this class has no setters for them.
    */
   public float getListItemBottomMargine() {
       return this.listItemBottomMargin;
   }
   
   public float getListItemTopMargine() {
       return this.listItemTopMargin;
   }
   
   public void setBulletSize(float value) {
       this.bulletSize = value;
   }
   
   public float getBulletSize() {
       return this.bulletSize;
   }
   public String getBulletSuffix() {
       return this.bulletSuffix;
   }
   
   public String getBulletPrefix() {
       return this.bulletPrefix;
   }
   public NumberingStyle getBulletType() {
       return this.bulletType;
   }
  
   float getOriginalTop() {
       return this.originalTop;
   }

   /**
    * Used by split and render as the height of a full area; both compare the offered height with
    * it.
    */
   void setOriginalTop(float value) {
       this.originalTop = value;
   }
   
   ObjectStack getSavedState() {
       return this.savedState;
   }
   
   /**
    * Holds the value from the last getRequiredHeight call, not from render.
    */
   public int getRenderedLineCount() {
       return this.renderedLineCount;
   }
   
   
   /**
    * Draws the part of the item that state selects into the area that starts at (x, y) with the
    * given height, and returns a y for the following content. Text is drawn at x + leftIndent,
    * while sub lists receive x unchanged.
    */
   float render(PageWriter writer, float x, float y, float height, ObjectStack state) {
	   // Filled only when the text lines use structure, and then passed to every drawTagged call
	   // below.
	   AttributeTypeList resolvedBodyAttributes = null;
	   AttributeClassList resolvedBodyClasses = null;
	   boolean wasDrawn = false;
	   // Tagging setup runs before anything is drawn; with a document tag, the list item tag must
	   // be set, because isStructured is called on it.
	   if (writer.getDocument().getTag() != null) {
		    if (this.getListItemTag().isStructured()) {
			    ((StructureElement) this.getListItemTag()).applyListItemAttributes(writer, this, x + this.leftIndent, y,
						writer.getDocument().getStructureTree(), true, false);
				// Nests the following output one level deeper in the document writer.
				writer.getDocumentWriter().setDepth(writer.getDocumentWriter().getDepth() + 1);
		       textLines.prepareTagging();
		       if (textLines.usesStructure()) { 
		    	   ((StructureElement) this.getBodyTag()).applyListItemAttributes(writer, this,x + this.leftIndent, y, writer.getDocument().getStructureTree(), false, false);
		    	   resolvedBodyAttributes = ((StructureElement) this.getBodyTag()).getResolvedAttributes();
		    	   resolvedBodyClasses = ((StructureElement)this.getBodyTag()).getResolvedClasses();
		       } 
		   }
	   }
	   // Which branch runs depends on where getFront lies relative to length(), the same tests
	   // split and getRequiredHeight use.
	   if (state != null) {
		   if (state.getFront() == state.length() - 1) {
			   // Example: text 36, bottom margin 2 and top margin 3 give 41; the fit test is
			   // strictly less than, so a height of exactly 41 takes the partial path below.
			   float fittedHeight = this.textLines.getRequiredHeight(0)+ this.listItemBottomMargin + this.listItemTopMargin;
			   if (fittedHeight < height) {
			       // The text starts below the top margin.
			       y = y + this.listItemTopMargin;
			       if (writer.getDocument().getTag() != null)
			       {
			    	   
			           if (textLines.usesStructure() && this.getBodyTag().isStructured())
			           {
			        	   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
		                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
		                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
			           } else
			           {
			               
			        	   // Without a structured body, the body tag opens a list item section
			        	   // here, and wasDrawn records that it must be closed.
			        	   this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
				           wasDrawn = true;
			               this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
		                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
		                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
			           }
			       } else
			       {
			    	   this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			                this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.getCount(),
			                this.rightToLeft, this.strikeThrough);
			       }
			       // The tag is closed when beginListItem was called, or when tagging is on and
			       // the text uses no structure and has neither strike-through nor underline.
			       if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
			    	   	Tag.closeTag(writer);
			           
			     } 
			       
			       // Because the top margin was already added to y, y moves by fittedHeight in
			       // total; for example, y 100 puts the text at 103 and the next content at 141.
			       height -= fittedHeight;
			       y = y + fittedHeight - this.listItemTopMargin;
			       // Sub lists receive the remaining height and originalTop as their maximum
			       // height, and their returned y becomes the item's result.
			       if (subLists != null){
			    	   subLists.setMaxHeight(this.originalTop);
			    	   y = subLists.draw(writer, x, y, height, state);
			       }
			       return y;
			   }
			    
			       
			   // Partial path: only the lines that fit below the top margin are drawn.
			   y = y + this.listItemTopMargin;
			   height -= this.listItemTopMargin;
			   int endLine = this.textLines.getLineCount(0, height);
			   // If every line fits once the bottom margin is ignored, the last line is held back
			   // so the next part has at least one line to draw; for example, if all 3 of 3 lines
			   // fit, only 2 are drawn.
			   if (endLine == this.textLines.getCount())
			   {
			       endLine -= 1;
			   }
			   
			   if (writer.getDocument().getTag() != null)
			   {
				   if (textLines.usesStructure() && this.getBodyTag().isStructured())
	               {
			        	   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
		                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
		                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
			           } else
			           {
			    	   this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
				           wasDrawn = true;
			               this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			              this.textOutlineColor, this.textOutlineWidth, this.underline, 0, endLine,
			              this.rightToLeft, this.strikeThrough, (StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
			            	   
			           }
			   } else
			   {
			       this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			              this.textOutlineColor, this.textOutlineWidth, this.underline, 0, endLine, this.rightToLeft,
			              this.strikeThrough);
			   }   
			    if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
		    	   Tag.closeTag(writer);
		           
		     } 
			   // After a partial draw the returned y includes only the top margin, not the drawn
			   // lines.
			   return y;
			   
		   }
		   
		   // The front two below the length means the stack carries this item's line position, the
		   // value that split pushed.
		   if (state.length()-2 == state.getFront()) {
			   // The popped value is the first line still to be drawn
			   int endLine = 0;
			   Integer position = (Integer) state.pop();
			   if (position != null) {
				   endLine = position.intValue();
			   }
			   float fittedHeight = 0;
			   // Position 0 means the text had not begun, so both margins count, just as on a
			   // fresh start.
			   if (endLine == 0) { 
				   fittedHeight = this.textLines.getRequiredHeight(endLine) + this.getListItemBottomMargine() + this.getListItemTopMargine();
				   // The second alternative draws the item whole even when it does not fit: the
				   // offered height equals originalTop and the item has one line, since endLine 0
				   // then equals count - 1.
				   if((fittedHeight < height) || ((this.getOriginalTop() == height) && (endLine == this.textLines.getCount() - 1))) {
					   
				       y = y + this.listItemTopMargin;
				       if (writer.getDocument().getTag() != null) {
				    	   if (textLines.usesStructure() && this.getBodyTag().isStructured())
			               {
						        	   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
					                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
					                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
					           } else
			               {
			        	   this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
				           wasDrawn = true;
			   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			           this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.getCount(),
			           this.rightToLeft, this.strikeThrough, (StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
				       
			               }
				       } else
				       {
				    this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
				            this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
				            this.textLines.getCount(), this.rightToLeft, this.strikeThrough);
				       }
				       if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
					    	   Tag.closeTag(writer);
					           
					     } 
				       
				       // Net y movement is fittedHeight, as on the fresh path.
				       height -= fittedHeight;
				       y = y + fittedHeight - this.listItemTopMargin;
				       
				       // Unlike the fresh path, sub lists are drawn here only when at least one
				       // exists.
				       if (subLists != null) {
				    	   if(subLists.size() > 0) {
				    		   subLists.setMaxHeight(this.originalTop);
				    		   y = subLists.draw(writer, x, y, height, state);
				    	   }
				       }
				       return y;
				    }       
				   
				   y =  y+  this.listItemTopMargin;
				   height -= this.listItemTopMargin;
				   int lineCount = this.textLines.getLineCount(0, height);
				   if (lineCount == this.textLines.getCount()) {
				       lineCount -= 1;
				   }
				   if (writer.getDocument().getTag() != null) {
				       if (textLines.usesStructure() && this.getBodyTag().isStructured())
				       {
				           this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
				                   this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
				                   this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
				       } else
				       {
				           this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
				           wasDrawn = true;
				           this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
				                   this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount,
				                   this.rightToLeft, this.strikeThrough, (StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
				       }
				   } else
				   {
				       this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
				               this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount,
				               this.rightToLeft, this.strikeThrough);
				   }
				   if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) {
				       Tag.closeTag(writer);
				   }
				   // As above, the returned y includes only the top margin.
				   return y;
				   
			   }
					   
				// Continuing from an inner line, only the bottom margin is added, because the top
				// margin was spent on the earlier part; drawing therefore starts at y with no
				// offset.
				fittedHeight = this.textLines.getRequiredHeight(endLine) + this.listItemBottomMargin;
				// Also drawn whole when the offered height equals originalTop and only the last
				// line remains.
				if((fittedHeight < height)||(this.originalTop == height && endLine == this.textLines.getCount() - 1)) {
					   if (writer.getDocument().getTag() != null) {
						   if (textLines.usesStructure() && this.getBodyTag().isStructured())
				               {
						        	   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
					                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
					                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
					           } else { 
				            	 
						        	   this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
							           wasDrawn = true;
							       this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
					           this.textOutlineColor, this.textOutlineWidth, this.underline, endLine,
					           this.textLines.getCount() - endLine, this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
				        }
					   } else
					   {
					this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
					        this.textOutlineColor, this.textOutlineWidth, this.underline, endLine,
					        this.textLines.getCount() - endLine, this.rightToLeft, this.strikeThrough);
					   }
					   if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
					    	   Tag.closeTag(writer);
					           
					     }
					    // y moves by the full fittedHeight, because no top margin was added first.
					    height -= fittedHeight;
					   y = y + fittedHeight;
					  
					   if (subLists != null){
						   if(subLists.size() >0) {
							   subLists.setMaxHeight(this.originalTop);
							   y = subLists.draw(writer, x, y, height, state);
						   }
					   }
					   return y;
			   }
			  
			   int lineCount = this.textLines.getLineCount(endLine, height);
			   if (lineCount + endLine == this.textLines.getCount()){
			       lineCount -= 1;
			   }
			    if (writer.getDocument().getTag() != null)
			    {
			    	if (textLines.usesStructure() && this.getBodyTag().isStructured())
	               {
	        			   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
	               } else
			        {
			        	 this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
				           wasDrawn = true;
			        	this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			            this.textOutlineColor, this.textOutlineWidth, this.underline, endLine,
			            lineCount, this.rightToLeft, this.strikeThrough, (StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
			        	
			        }
			    } else
			    {
			        this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			            this.textOutlineColor, this.textOutlineWidth, this.underline, endLine, lineCount,
			          this.rightToLeft, this.strikeThrough);
			    }
			    if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
			    	Tag.closeTag(writer);
			     } 
			    // The returned y is the start of this part; the drawn lines are not added.
			    return y;
		        
		   }
		   // Positions deeper than this item's line slot belong to a sub list, so only the sub
		   // lists are drawn; this expects subLists to be non-null.
		   if (state.getFront() < state.length()-2) {
			   subLists.setMaxHeight(this.originalTop);
			   y = subLists.draw(writer, x, y, height, state);
		   }


	   } else

	   {
		   float fittedHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin+ this.listItemTopMargin; 
		   if (fittedHeight < height || (this.originalTop == height && this.textLines.getCount() == 1)) {
			   y = y + this.listItemTopMargin;
			   if (writer.getDocument().getTag() != null) {
				   if (textLines.usesStructure() && this.getBodyTag().isStructured())
		               {
	        			   
	        			   this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
		               } else
				        {
					        	 this.getBodyTag().beginListItem(writer, this, x + this.leftIndent, y);
						           wasDrawn = true;
					        	this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
					            this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
					            this.textLines.getCount(), this.rightToLeft, this.strikeThrough, (StructureElement) this.getBodyTag(), resolvedBodyAttributes, resolvedBodyClasses, true);
					        	
					        }
			   } else
			   {
			this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
			      this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.getCount(),
			      this.rightToLeft, this.strikeThrough);
			   }
			   if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
		    	 Tag.closeTag(writer);
		       } 
     
			   height -= fittedHeight;
			   y = y + fittedHeight - this.listItemTopMargin;
			   // Sub lists are drawn only when at least one exists; otherwise y is just below the
			   // text and its bottom margin.
			   if (subLists != null) {
				   if(subLists.size() >0) {
					   subLists.setMaxHeight(this.originalTop);
					   y = subLists.draw(writer, x, y, height, state);
					   return y;
				   }
			   }
			   return y;
				   
		   }
          
		   // Partial path without state, with the same holding back of one line as above.
		   y = y + this.listItemTopMargin;
		   height -= this.listItemTopMargin;
		   int endLine = this.textLines.getLineCount(0, height);
		   if (endLine == this.textLines.getCount()) {
			   endLine -= 1;
		   }
		   
		   if (writer.getDocument().getTag() != null)
		   {
			   if (textLines.usesStructure() && this.getBodyTag().isStructured())
               {
				Tag bodyTag = this.getBodyTag();
				this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
                           this.textOutlineColor, this.textOutlineWidth, this.underline, 0,
                           this.textLines.getCount(), this.rightToLeft, this.strikeThrough,(StructureElement) bodyTag, resolvedBodyAttributes, resolvedBodyClasses, true);
	               } else
			        {
	            	   
	            	  Tag bodyTag = this.getBodyTag();
	            	  bodyTag.beginListItem(writer, this, x + this.leftIndent, y);
		           wasDrawn = true;
	            	this.textLines.drawTagged(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
	            this.textOutlineColor, this.textOutlineWidth, this.underline, 0, endLine,
	            this.rightToLeft, this.strikeThrough, (StructureElement) bodyTag, resolvedBodyAttributes, resolvedBodyClasses, true);
				        	
				        }
		   } else
		   {
		       this.textLines.draw(writer, x + this.leftIndent, y, this.textAlign, this.textColor,
		           this.textOutlineColor, this.textOutlineWidth, this.underline, 0, endLine,this.rightToLeft,
		           this.strikeThrough);
		   }
		   if(wasDrawn || (writer.getDocument().getTag() != null && !textLines.usesStructure() && !this.getStrikeThrough() && !this.getUnderline())) { 
		    	 Tag.closeTag(writer);
		       } 
	     
	   }
	   // Reached after a partial draw without state, after delegating to the sub lists, or when no
	   // state branch matched, in which case y is returned unchanged.
	   return y;

   }
   
   /**
    * Decides without drawing how the item divides at the given height. It reads the current
    * position from state the way render does, then pushes onto newState the index of the first
    * text line for the next part, or lets the sub lists write their own position.
    */
   void split(ObjectStack state, ObjectStack newState, float height) {
	   // Defaults to the new stack and is replaced by the sub lists' cursor when they took part in
	   // the layout.
	   savedState = newState;
	   boolean skipDraw = false;
	   boolean wasDrawn = false;
	   if (state != null) {
		   
		   // The front at the last slot means a fresh start with no stored line position.
		   if (state.getFront() ==state.length()-1) {
			 
			   float fittedHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;
			   // If not even the first line fits with its top margin, plus the bottom margin for a
			   // single line, 0 is pushed so the whole item moves to the next area; for example,
			   // leading 14 and top margin 3 exceed a height of 16.
			   if (((this.getLineCount() > 1) && (this.getLeading() + this.listItemTopMargin > height))
						|| (this.getLineCount() == 1) && (this.getLeading() + this.listItemTopMargin + this.listItemBottomMargin > height))
				    
				{
					newState.push(new Integer(0));
					
					return;
				}  
			   // The whole text fits, so the remaining height goes to the sub lists, which write
			   // their state into newState; skipDraw marks that their cursor must be saved at the
			   // end.
			   if (fittedHeight < height) {
				   
				   height -= fittedHeight; 
				   if (subLists != null) {
					   subLists.updateLayout(state, newState, height);
					   skipDraw = true;
				   }
				   
			   } else {
			   
				   // Partial: count the lines that fit below the top margin, hold one back if all
				   // of them fit, and push that count as the index to resume from.
				   height -= this.listItemTopMargin;
				   
				   int fitCount = this.textLines.getLineCount(0, height);
				   if (fitCount == this.textLines.getCount())
				   {
				       fitCount -= 1;
				   }
				   
				   newState.push(new Integer(fitCount));
			   }

		   } else if ( state.length()-2 == state.getFront()) {
			   
			   float fittedHeight = 0;
			   // The popped value is the first line that did not fit before
			   Integer lineInteg = (Integer) state.pop();
			   // The popped value is unboxed here, so it must not be null; 0 means the text had
			   // not started.
			   if(lineInteg.intValue() == 0) {
				   // The same too-small test as on a fresh start, applied only when newState is
				   // already longer than state.
				   if((((this.getLineCount() > 1) && (this.getLeading() + this.listItemTopMargin > height))
						|| (this.getLineCount() == 1) && (this.getLeading() + this.listItemTopMargin + this.listItemBottomMargin > height))
						&& (newState.length() > state.length())){
					
					newState.push(new Integer(0));
					return;
				   }
					   
				   fittedHeight = this.textLines.getRequiredHeight(lineInteg) + this.getListItemBottomMargine()+ this.getListItemTopMargine();
				   // Also treated as fitting when the offered height equals originalTop and either
				   // the item has one line or only its last line is left.
				   if ((fittedHeight < height)
							|| ((this.originalTop == height) && ((this.textLines.getCount() == 1) || (lineInteg == this.textLines.getCount() - 1)))) {
						
			    	   height -= fittedHeight; 
					    
					   if (subLists != null) {
						   subLists.updateLayout(state, newState, height);
						   skipDraw = true;
					   }
			    	   
			       } else {
				   
					   height -= this.listItemTopMargin;
					   
					   int fitCount = this.textLines.getLineCount(0, height); 
					   if (fitCount == this.textLines.getCount())
					   {
					      fitCount -= 1;
					   }
					   
					   newState.push(new Integer(fitCount));
			       }
				   
			   } else {
			   
	               // If not even one line fits and the area is smaller than originalTop, the same
	               // position is pushed back so the next area resumes at that line.
	               if(((this.getLeading() > height) && (this.originalTop > height))) {
					   newState.push(lineInteg);
					   return;
				   }
	               // Only the bottom margin is added, because the top margin belongs to the item's
	               // first part.
	               fittedHeight = this.textLines.getRequiredHeight(lineInteg) + this.listItemBottomMargin;      
	               if ((fittedHeight < height)
				        || ((this.originalTop == height) && ((this.textLines.getCount() == 1) || (lineInteg == this.textLines.getCount() - 1)))) {
						
			    	   height -= fittedHeight; 
			    	   if (subLists != null) {
					      
			    		   subLists.updateLayout(state, newState, height);
			    		   skipDraw = true;
					  }
			    	   
			       } else {
		       
				   int fitCount =this.textLines.getLineCount(lineInteg, height);
				   if ((fitCount + lineInteg) == this.textLines.getCount())
				   {
				       fitCount -= 1;
				   }
				   
				   newState.push(new Integer(fitCount + lineInteg));
			       }
			   }
	       
		   } else if (state.getFront() < state.length()-2) {
			   // The position lies inside a sub list, so the sub lists do the split, and their
			   // cursor becomes the saved state.
			   subLists.updateLayout(state, newState, height);
			   savedState = subLists.getCursor();
		   }


	   } else
	   {
		   
		   // Without state, a multi-line item moves on whole only when its first line does not fit
		   // and the area is smaller than originalTop, so on a full-height area a partial split
		   // still happens.
		   if(((this.getLineCount() == 1) && (this.textLines.getLeading() + this.listItemTopMargin + this.listItemBottomMargin > height))
				       ||((this.getLineCount() > 1) && (this.textLines.getLeading() + this.listItemTopMargin > height) && (this.originalTop > height))){
			   newState.push(new Integer(0));
			   return;
		   }
		   float fittedHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;
		   // Also treated as fitting when newState holds exactly one entry and the item has one
		   // line.
		   if((fittedHeight < height)||((newState.length() == 1) && (this.textLines.getCount() == 1))) {
			   height -= fittedHeight; 
			   if (subLists != null) {
			      
		    	   subLists.updateLayout(state, newState, height);
		    	   skipDraw = true;
			   }
			   
		   } else {
		  
			   // Partial: the same line counting as on a fresh start; the index pushed is where
			   // render continues.
			   height -= this.listItemTopMargin;
			   
			   int fitCount = this.textLines.getLineCount(0, height);
			   if (fitCount == this.textLines.getCount())
			   {
			       fitCount -= 1;
			   }
			   
			   newState.push(new Integer(fitCount));
		   }

	   }
	   // Once the sub lists were laid out, their cursor holds the state to resume from
	   if (subLists != null && skipDraw) {
		   savedState = subLists.getCursor();
	   }
	   
	   }
	
	
	  public Tag getTag() {
			return tag;
		}

		/**
		 * The value must be a StructureElement, since it is cast and hidden; any other Tag causes
		 * a ClassCastException.
		 */
		public void setTag(Tag value) {
			this.tag = value;
			((StructureElement) value).setVisible(false);
		}

		public int getTagOrder() {
			return tagOrder;
		}

		public void setTagOrder(int value) {
			this.tagOrder = value;
		}

		public Tag getBulletTag() {
			return bulletTag;
		}

		public void setBulletTag(Tag value) {
			this.bulletTag = value;
		}

		public int getBulletTagOrder() {
			return bulletTagOrder;
		}

		public void setBulletTagOrder(int value) {
			this.bulletTagOrder = value;
		}

        public Tag getBodyTag()
        {
            return this.bodyTag;
        }

        public void setBodyTag(Tag value)
        {
            this.bodyTag = value;
        }

        public int getBodyTagOrder()
        {
            return this.bodyTagOrder;
        }

        public void setBodyTagOrder(int value)
        {
            this.bodyTagOrder = value;
        }

        public Tag getListItemTag()
        {
            return this.listItemTag;
        }

        public void setListItemTag(Tag value)
        {
        	this.listItemTag = value;;
        }

        public int getListItemTagOrder()
        {
            return this.listItemTagOrder;
        }

        public void setListItemTagOrder(int value)
        {
            this.listItemTagOrder = value;
        }

        public Tag getContentTag()
        {
            return this.contentTag;
        }

        public void setContentTag(Tag value)
        {
            this.contentTag = value;
        }

        public boolean getSuppressed()
        {
            return this.suppressed;
        }

        public void setSuppressed(boolean value)
        {
            this.suppressed = value;
        }
        
        /**
         * Returns the live field, so changes made through it affect how this item measures and
         * draws.
         */
        public TextLineList getTextLines() {
            return this.textLines;
        }
        
        /**
         * The parent given at construction; this item does not follow later changes made to it.
         */
        public IListProperties getParent() {
        	return this.parent;
        }
	   
   
}
