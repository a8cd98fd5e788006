package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Iterator;

public class WrappingTextLineList extends TextLineList
{
   private int spaceCount = 0;
   private int trailingSpaceCount = 0;
   private int trailingSpaceWidth = 0;
   private int wordGlyphCount = 0;
   private int wordWidth = 0;
   private int lineStart = 0;
   private int lineGlyphCount = 0;
   private int lineWidth;
   private int remainingWidth;
   private float usedHeight;
   private boolean startsParagraph;
   private boolean endReached;
   private boolean lastLine = false;
   private static boolean defaultFlag = true;
   private int cursor;
   private int lastGlyphIndex;
   private GlyphRun2 glyphs = null;
   private int lineWidthUnits;
   private int indentUnits;
   private int spaceGlyphWidth;
   private int ideographicSpaceWidth;

   WrappingTextLineList(TextLineList textLineList)
   {
      super(textLineList);
   }

   WrappingTextLineList(char [] textArray, int start, int end,
      float width, float height, Font font, float fontSize)
   {
      super(textArray, start, end, width, height, font, fontSize,
         defaultFlag);
   }

   WrappingTextLineList(char [] textArray, int start, int end,
      float width, float height, Font font, float fontSize,
         float paragraphIndent)
   {
      super(textArray, start, end, width, height, font, fontSize,
         defaultFlag, paragraphIndent);
   }

   WrappingTextLineList(int start, float width, float height,
      boolean newParagraph, TextLineList textLineList)
   {
      super(start, width, height, newParagraph,
      textLineList);
   }

   @Override
   public void draw(OperatorWriter writer, float x, float y,
      TextAlign textAlign, Color fillColor,
      Color strokeColor, float strokeWidth,
      boolean shapeUnderlineAboveFlag, int startLine,
      int lineCount, boolean justifyFlag,
      boolean shapeUnderlineBelowFlag)
   {
      lastLine = justifyFlag;

      setLines(false);

      // true only when the shared flag array is missing
      boolean dg = TextLineList.getState() == null;

      renderingMode:
      {
         if(strokeColor != null && strokeWidth > 0.0)
         {  
            if (fillColor != null)
            {   
               writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               writer.setStrokeColor(strokeColor);
               writer.setFillColor(fillColor);

               if (dg)
               {
                  writer.setTextRenderingMode(TextRenderingMode.STROKE);
                  writer.setStrokeColor(strokeColor);
               }
            }
            else
            {
               writer.setTextRenderingMode(TextRenderingMode.STROKE);
               writer.setStrokeColor(strokeColor);
            }

            writer.setLineWidth(strokeWidth);

            writer.setLineStyle(LineStyle.getSolid());

            if (!dg)
            {
               break renderingMode;
            }
         }

         if (fillColor != null)
         {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);

            if(dg)
            {
               writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }

      writer.setTextMode();

      writer.setFont(super.getFont(), super.getFontSize());
      
      switch(textAlign.getValue())
      {     
         case 1: 
            
            writeLeftAligned(writer, x, y, startLine, lineCount, 
               justifyFlag);
   
            if (!dg)
            {
               break;
            }
   
         case 2:

            writeCentered(writer, x, y, startLine, lineCount, justifyFlag);
   
            if (!dg)
            {
               break;
            }
   
         case 3: 
            
            writeRightAligned(writer, x, y, startLine, lineCount, 
               justifyFlag);
   
            if (!dg)
            {
               break;
            }
   
         case 4: 
            
            writeJustified(writer, x, y, startLine, lineCount, justifyFlag,
               false);
   
            if (!dg)
            {
               break;
            }
   
         case 5:
   
            writeJustified(writer, x, y, startLine, lineCount, justifyFlag,
               true);      
   
            break;
      }

      if (shapeUnderlineAboveFlag && (fillColor != null || 
         (strokeWidth > 0.0 && strokeColor != null)))
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getStrikethroughY(y), textAlign, 
            fillColor, startLine, lineCount, justifyFlag, 
            super.getFont().getStrikethroughThickness(super.getFontSize()), 
            strokeColor, true, strokeWidth);
      }

      if (shapeUnderlineBelowFlag && (fillColor != null || 
         (strokeWidth > 0.0 && strokeColor != null)))         
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getOverlineY(y), textAlign, 
            fillColor, 0, super.getVisibleLineCount(), 
            justifyFlag, 
            super.getFont().getOverlineThickness(super.getFontSize()), 
            strokeColor, false, strokeWidth);
      }
   }

   private void writeLeftAligned(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, boolean justifyFlag)
   {
      boolean dg = TextLineList.getState() == null;

      writer.setLeading(super.getLeading());

      if (getParagraphIndent() != 0.0 && !justifyFlag)
      {
         writeLeftAlignedIndented(writer, x, y, startLine, lineCount);

         return;      
      }

      float lineOffset = y + super.getBaseLine();

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         writer.write_Tm(x, lineOffset);

         writer.writeGlyphs(glyphs, super.getLineArray()[i].getStart(), 
            super.getLineArray()[i].getLength(), justifyFlag, 0.0f);

         lineOffset += super.getLeading();

         if(super.getLineArray()[i].getHardReturn())
         {
            lineOffset += super.getParagraphSpacing();

            if (super.getParagraphSpacing() != 0.0 && 
               i < super.getLineArray().length)
            {
               writer.write_Tm(x, lineOffset);
            }
         }

         if(dg)
         {
            break;
         }
      }
   }

   private void writeLeftAlignedIndented(OperatorWriter writer, float x, 
      float y, int startLine, int lineCount)
   {
      boolean dg = TextLineList.getState() == null;
      float lineOffset = y + getBaseLine();

      if(getLineArray()[startLine].getNewParagraph())
      {
         writer.write_Tm(x + getParagraphIndent(), lineOffset);

         if (dg)
         {
            writer.write_Tm(x, lineOffset);
         }
      }
      else
      {
         writer.write_Tm(x, lineOffset);
      }

      for(int i = startLine; i < startLine + lineCount; i++)
      {
         if(i != startLine)
         {
            if(getLineArray()[i].getNewParagraph())
            {
               lineOffset += getParagraphSpacing();

               writer.write_Tm(x + getParagraphIndent(), 
                  lineOffset);

               if (dg)
               {
                  writer.write_Tm(x, lineOffset);
               }
            }
            else
            {
               writer.write_Tm(x, lineOffset);
            }
         }

         if(getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, 
               super.getLineArray()[i].getStart(), super.getLineArray()[i].getLength(), 
               lastLine, 0.0f);
         }

         lineOffset += getLeading();

         if(dg)
         {
            break;
         }
      }
   }

   private void writeCentered(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, boolean justifyFlag)
   {
      float lineOffset = y + getBaseLine();
      
      boolean dg = TextLineList.getState() == null;

      for(int i = startLine; i < startLine + lineCount; i++)
      {
         position:
         if (getLineArray()[i].getNewParagraph())
         {          
            if(justifyFlag)
            {
               writer.write_Tm(x + 
                  (-getParagraphIndent() + getWidth() - 
                  getLineArray()[i].getWidth(getFontSize()) 
                  ) / 2.0f, lineOffset);

               if (!dg)
               {
                  break position;
               }
            }

            writer.write_Tm(x + 
               (getParagraphIndent() + getWidth() - 
               getLineArray()[i].getWidth(getFontSize())) 
               / 2.0f, lineOffset);
            
            if (dg)
            {
               writer.write_Tm(x + 
                  (getWidth() - 
                  getLineArray()[i].getWidth(getFontSize())) 
                  / 2.0f, lineOffset);
            }
         }
         else
         { 
            writer.write_Tm(x + 
               (getWidth() - getLineArray()[i].getWidth(getFontSize())) 
               / 2.0f, lineOffset);
         }

         if(getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, 
               super.getLineArray()[i].getStart(), super.getLineArray()[i].getLength(), 
               justifyFlag, 0.0f);
         }

         lineOffset += getLeading();

         if(getLineArray()[i].getHardReturn())
         {
            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }
   }
   
   private void writeRightAligned(OperatorWriter writer, float x, float y,  
      int startLine, int lineCount, boolean justifyFlag)
   {
      float lineOffset = y + getBaseLine();
      boolean dg = TextLineList.getState() == null;

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         if (justifyFlag && getLineArray()[i].getNewParagraph())
         {
            writer.write_Tm(x - getParagraphIndent() + getWidth() -
               getLineArray()[i].getWidth(getFontSize()), lineOffset);

            if (dg)
            {
               writer.write_Tm(x + getWidth() - 
                  getLineArray()[i].getWidth(getFontSize()), lineOffset);
            }
         }
         else
         {
            writer.write_Tm(x + getWidth() - 
               getLineArray()[i].getWidth(getFontSize()), lineOffset);
         }

         if(getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, 
               super.getLineArray()[i].getStart(), super.getLineArray()[i].getLength(), 
               justifyFlag, 0.0f);
         }

         lineOffset += getLeading();

         if(getLineArray()[i].getHardReturn())
         {
            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }
   }

   private void writeJustified(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, boolean justifyFlag, 
      boolean rightJustifyLastLineFlag)
   {
      float lineOffset = y + getBaseLine();
      boolean dg = TextLineList.getState() == null;

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         output:
         if (getLineArray()[i].getLength() > 0)
         {
            spacing:
            if(getLineArray()[i].getSpaceCount() == 0 && (!getLineArray()[i].getHardReturn() || 
               (getLineArray()[i].getHardReturn() && rightJustifyLastLineFlag)))
            {
               if(i < lineCount - 1 || justifyFlag || 
                  i == lineCount - 1 && !getLineArray()[i].getHardReturn() &&
                  !justifyFlag)
               {
                  if(getLineArray()[i].getNewParagraph())
                  {
                     writer.setCharacterSpacing ((getWidth() - 
                        getLineArray()[i].getWidth(getFontSize()) -
                        getParagraphIndent()) /(getLineArray()[i].getLength() - 1));

                     if (!dg)
                     {
                        break spacing;
                     }
                  }

                  writer.setCharacterSpacing ((getWidth() - 
                     getLineArray()[i].getWidth(getFontSize())) /
                     (getLineArray()[i].getLength() - 1));
                  
                  if (!dg)
                  {
                     break spacing;
                  }
               }

               writer.setCharacterSpacing (0.0f);
                  
               if (dg)
               {
                  writer.setCharacterSpacing (0.0f);
               }
            }
            else
            {
               writer.setCharacterSpacing (0.0f);
            }

            position:
            {
               if(getLineArray()[i].getNewParagraph())
               {
                  if (justifyFlag && 
                     !rightJustifyLastLineFlag && getLineArray()[i].getHardReturn())
                  {
                     writer.write_Tm(x + (getWidth() - getParagraphIndent() - 
                        getLineArray()[i].getWidth(getFontSize())), lineOffset);

                     if (!dg)
                     {
                        break position;
                     }
                  }

                  if (!justifyFlag)
                  {
                     writer.write_Tm(x + getParagraphIndent(), lineOffset);

                     if (!dg)
                     {
                        break position;
                     }
                  }

                  if (justifyFlag && getLineArray()[i].getLength() > 1)
                  {
                     writer.write_Tm(x, lineOffset);

                     if (!dg)
                     {
                        break position;
                     }
                  }

                  writer.write_Tm(x + (getWidth() - getParagraphIndent() - 
                     getLineArray()[i].getWidth(getFontSize())), lineOffset);

                  if (!dg)
                  {
                     break position;
                  }
               }

               if (justifyFlag && !rightJustifyLastLineFlag && 
                  getLineArray()[i].getHardReturn())
               {
                  writer.write_Tm(x + (getWidth() -  
                     getLineArray()[i].getWidth(getFontSize())), lineOffset);
                  
                  if (dg)
                  {
                     writer.write_Tm(x, lineOffset);
                  }
               }
               else
               {
                  writer.write_Tm(x, lineOffset);
               }
            }

            if (getLineArray()[i].getSpaceCount() == 0)
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), 
                  justifyFlag, 0.0f);
               
               if (!dg)
               {
                  break output;
               }
            }

            if(getLineArray()[i].getHardReturn() && !rightJustifyLastLineFlag)
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), 
                  justifyFlag, 0.0f);

               if (!dg)
               {
                  break output;
               }
            }

            if (getLineArray()[i].getNewParagraph())
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), 
                  justifyFlag,  
                  (getWidth()  - getParagraphIndent() - 
                  getLineArray()[i].getWidth(getFontSize())) / 
                  getLineArray()[i].getSpaceCount());

               if (!dg)
               {
                  break output;
               }
            }

            writer.writeGlyphs(glyphs, 
               super.getLineArray()[i].getStart(), 
               super.getLineArray()[i].getLength(), 
               justifyFlag, 
               (getWidth() - 
               getLineArray()[i].getWidth(getFontSize())) / 
               getLineArray()[i].getSpaceCount());
         }

         lineOffset += getLeading();

         if(getLineArray()[i].getHardReturn())
         {
            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }

      writer.setCharacterSpacing (0.0f);
   }

   public void drawTagged(OperatorWriter writer, float x, float y, 
      TextAlign textAlign, Color fillColor, Color strokeColor, 
      float strokeWidth, boolean shapeUnderlineAboveFlag, 
      boolean justifyFlag, boolean shapeUnderlineBelowFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList)
   {
      drawTaggedRangeUntagged(writer, x, y, textAlign, fillColor, strokeColor, 
         strokeWidth, shapeUnderlineAboveFlag, 0, getVisibleLineCount(), 
         justifyFlag, 
         shapeUnderlineBelowFlag, structureElement, 
         attributeTypeList, attributeClassList);
   }

   void drawTaggedRange(OperatorWriter writer, float x, float y, 
      TextAlign textAlign, Color fillColor, Color strokeColor, 
      float strokeWidth, boolean shapeUnderlineAboveFlag,
      int startLine, int lineCount, 
      boolean justifyFlag, boolean shapeUnderlineBelowFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, boolean ignoreStructure)
   {
      boolean dg = TextLineList.getState() == null;
	   
      lastLine = justifyFlag;

      renderingMode:
      {
         if(strokeColor != null && strokeWidth > 0.0)
         {  
            if (fillColor != null)
            {   
               writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               writer.setStrokeColor(strokeColor);
               writer.setFillColor(fillColor);

               if (dg)
               {
                  writer.setTextRenderingMode(TextRenderingMode.STROKE);
                  writer.setStrokeColor(strokeColor);
               }
            }
            else
            {
               writer.setTextRenderingMode(TextRenderingMode.STROKE);
               writer.setStrokeColor(strokeColor);
            }

            writer.setLineWidth(strokeWidth);

            writer.setLineStyle(LineStyle.getSolid());

            if (!dg)
            {
               break renderingMode;
            }
         }

         if (fillColor != null)
         {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);

            if (dg)
            {
               writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }

      writer.setTextMode();
      writer.setFont(super.getFont(), super.getFontSize());

      switch(textAlign.getValue())
      {  
         case 1: 
                     
            writeLeftAlignedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, structureElement, 
               attributeTypeList, attributeClassList, ignoreStructure);
   
            if (!dg)
            {
               break;
            }
   
         case 2: 
   
            writeCenteredTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, structureElement, 
               attributeTypeList, attributeClassList, ignoreStructure);
   
            if (!dg)
            {
               break;
            }
            
         case 3: 
            
            writeRightAlignedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, structureElement, 
               attributeTypeList, attributeClassList, ignoreStructure);
   
            if (!dg)
            {
               break;
            }
   
         case 4: 
         
            writeJustifiedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               false, structureElement, 
               attributeTypeList, attributeClassList, ignoreStructure);
   
            if (!dg)
            {
               break;
            }
   
         case 5:
   
            writeJustifiedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               true, structureElement, attributeTypeList, 
               attributeClassList, ignoreStructure);      
   
            break;
      }

      if (shapeUnderlineAboveFlag && 
         (fillColor != null || (strokeWidth > 0.0 && strokeColor != null)))
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getStrikethroughY(y), textAlign, 
            fillColor, startLine, lineCount, justifyFlag, 
            getFont().getStrikethroughThickness(getFontSize()), 
            strokeColor, true, strokeWidth);
      }
      
      if (shapeUnderlineBelowFlag && (fillColor != null || 
         (strokeWidth > 0.0 && strokeColor != null)))         
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getOverlineY(y), textAlign, 
            fillColor, 0, getVisibleLineCount(), justifyFlag, 
            getFont().getOverlineThickness(getFontSize()),  
            strokeColor, false, strokeWidth);
      }
   }

   private void drawTaggedRangeUntagged(OperatorWriter writer, float x, float y, 
      TextAlign textAlign, Color fillColor, Color strokeColor, 
      float strokeWidth, boolean shapeUnderlineAboveFlag,
      int startLine,  int lineCount, boolean justifyFlag, 
      boolean shapeUnderlineBelowFlag, StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList)
   {
      lastLine = justifyFlag;
      boolean backgroundDrawn = false;
      boolean dg = TextLineList.getState() == null;
      
      renderingMode:
      {
         if(strokeColor != null && strokeWidth > 0.0)
         {  
            if (fillColor != null)
            {   
               writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
               writer.setStrokeColor(strokeColor);
               writer.setFillColor(fillColor);

               if(dg)
               {
                  writer.setTextRenderingMode(TextRenderingMode.STROKE);
                  writer.setStrokeColor(strokeColor);
               }
            }
            else
            {
               writer.setTextRenderingMode(TextRenderingMode.STROKE);
               writer.setStrokeColor(strokeColor);
            }

            writer.setLineWidth(strokeWidth);

            writer.setLineStyle(LineStyle.getSolid());

            if (!dg)
            {
               break renderingMode;
            }
         }

         if (fillColor != null)
         {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);

            if (dg)
            {
               writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
         }
         else
         {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
         }
      }

      writer.setTextMode();
      writer.setFont(super.getFont(), super.getFontSize());

      switch(textAlign.getValue())
      {  
         case 1: 
   
            writeLeftAlignedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               structureElement, 
               attributeTypeList, attributeClassList, false);
   
            if (!dg)
            {
               break;
            }
   
         case 2: 
   
            writeCenteredTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               structureElement, 
               attributeTypeList, attributeClassList, false);
   
            if(!dg)
            {
               break;
            }
   
         case 3: 
            
            writeRightAlignedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               structureElement, attributeTypeList, attributeClassList, false);
   
            if (!dg)
            {
               break;
            }
   
         case 4: 
         
            writeJustifiedTagged(writer, x, y, startLine, lineCount, justifyFlag, 
               false, structureElement, attributeTypeList, 
               attributeClassList, false);
   
            if (!dg)
            {
               break;
            }
   
         case 5:
   
            writeJustifiedTagged(writer, x, y, startLine, lineCount, 
               justifyFlag, 
               true, structureElement, attributeTypeList, 
               attributeClassList, false);      
   
            break;
      }

      if (shapeUnderlineAboveFlag && (fillColor != null || 
         (strokeWidth > 0.0 && strokeColor != null)))
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getStrikethroughY(y), 
            textAlign, fillColor, startLine, lineCount, justifyFlag, 
            getFont().getStrikethroughThickness(getFontSize()), 
            strokeColor, true, strokeWidth);
         
         backgroundDrawn = true;
      }
      
      if (shapeUnderlineBelowFlag && (fillColor != null || 
         (strokeWidth > 0.0 && strokeColor != null)))         
      {
         setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);

         drawDecorationLines(writer, x, getOverlineY(y), textAlign, 
            fillColor, 0, getVisibleLineCount(), justifyFlag, 
            getFont().getOverlineThickness(getFontSize()),  
            strokeColor, false, strokeWidth);

         backgroundDrawn = true;
      }
      
      if (!backgroundDrawn)
      {
         writer.finishText();
         writer.write_ET();
      }
   }

   private void writeLeftAlignedTagged(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, boolean justifyFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, 
      boolean ignoreStructureFlag)
   {
      boolean dg = TextLineList.getState() == null;
      writer.setLeading(super.getLeading());

      if (getParagraphIndent() != 0.0 && !justifyFlag)
      {
         writeLeftAlignedIndentedTagged(writer, x, y, startLine, lineCount, 
            structureElement,  
            attributeTypeList, attributeClassList, 
            ignoreStructureFlag);

         return;      
      }

      float lineOffset = y + super.getBaseLine();

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         writer.write_Tm(x, lineOffset);

         if(super.getLineArray()[i].getLength() > 0)
         {
            if(usesStructure())
            {
               if(getLineArray()[i].getNewParagraph() || 
                  i == startLine)
               {
                  TextLineList.openTag(this, writer, x, lineOffset, i,
                     structureElement, attributeTypeList, 
                     attributeClassList, ignoreStructureFlag);
               }
            }

            writer.writeGlyphs(glyphs, super.getLineArray()[i].getStart(), 
               super.getLineArray()[i].getLength(), justifyFlag, 0.0f);
         }

         lineOffset += super.getLeading();

         if(super.getLineArray()[i].getHardReturn())
         {            
            if(usesStructure())
            {
               Tag.closeTag((PageWriter)writer);
            }

            lineOffset += super.getParagraphSpacing();

            if (super.getParagraphSpacing() != 0.0 && 
               i < super.getLineArray().length)
            {
               writer.write_Tm(x, lineOffset);
            }
         }

         if (dg)
         {
            break;
         }
      }      

      if(usesStructure() && !getLineArray()[lineCount - 1].getHardReturn())
      {
         Tag.closeTag((PageWriter)writer);
      }
   }

   private void writeLeftAlignedIndentedTagged(OperatorWriter writer, 
      float x, float y, int startLine, 
      int lineCount, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, boolean ignoreStructureFlag)
   {
      boolean dg = TextLineList.getState() == null;
      float lineOffset = y + getBaseLine();

      if(usesStructure())
      {
         TextLineList.openTag(this, writer, x, lineOffset, 
            startLine, structureElement,  
            attributeTypeList, attributeClassList, 
            ignoreStructureFlag);
      }

      if(getLineArray()[startLine].getNewParagraph())
      {
         writer.write_Tm(x + getParagraphIndent(), lineOffset);

         if (dg)
         {
            writer.write_Tm(x, lineOffset);
         }
      }
      else
      {
         writer.write_Tm(x, lineOffset);
      }

      for(int i = startLine; i < startLine + lineCount; i++)
      {
         if(i != startLine)
         {
            if(getLineArray()[i].getNewParagraph())
            {
               lineOffset += getParagraphSpacing();

               if(usesStructure())
               {
                  Tag.closeTag((PageWriter)writer);

                  TextLineList.openTag(this, writer, x, lineOffset, 
                     i, structureElement, 
                     attributeTypeList, attributeClassList, 
                     ignoreStructureFlag);
               }

               writer.write_Tm(x + getParagraphIndent(), 
                  lineOffset);

               if (dg)
               {
                  writer.write_Tm(x, lineOffset);
               }
            }
            else
            {
               writer.write_Tm(x, lineOffset);
            }
         }

         if (getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, super.getLineArray()[i].getStart(), 
             super.getLineArray()[i].getLength(), lastLine, 0.0f);
         }

         lineOffset += getLeading();

         if (dg)
         {
            break;
         }
      }

      if(usesStructure())
      {
         Tag.closeTag((PageWriter)writer);
      }
   }

   private void writeCenteredTagged(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, 
      boolean justifyFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, boolean ignoreStructureFlag)
   {
      boolean dg = TextLineList.getState() == null;
      float lineOffset = y + getBaseLine();

      if(usesStructure())
      {
         TextLineList.openTag(this, writer, x, lineOffset, 
            startLine, structureElement,  
            attributeTypeList, attributeClassList, 
            ignoreStructureFlag);
      }
      
      for (int i = startLine; i < startLine + lineCount; i++)
      {
         position:
         if (getLineArray()[i].getNewParagraph())
         {
            if(usesStructure())
            {
               if(i != startLine)
               {
                  TextLineList.openTag(this, writer, x, lineOffset, 
                     i, structureElement,  
                     attributeTypeList, attributeClassList, 
                     ignoreStructureFlag);
               }
            }

            if(justifyFlag)
            {
               writer.write_Tm(x + 
                  (-getParagraphIndent() + getWidth() - 
                  getLineArray()[i].getWidth(getFontSize())) / 2.0f, lineOffset);
               
               if(!dg)
               {
                  break position;
               }
            }
                            
            writer.write_Tm(x + 
               (getParagraphIndent() + getWidth() - 
               getLineArray()[i].getWidth(getFontSize())) / 
               2.0f, lineOffset);

            if(dg)
            {
               writer.write_Tm(x + 
                  (getWidth() - 
                  getLineArray()[i].getWidth(getFontSize())) / 2.0f, lineOffset); 
            }
         }
         else
         {          
            writer.write_Tm(x + (getWidth() - 
               getLineArray()[i].getWidth(getFontSize())) / 2.0f, lineOffset);   
         }

         if(getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, super.getLineArray()[i].getStart(), 
               super.getLineArray()[i].getLength(), justifyFlag, 0.0f);
         }

         lineOffset += getLeading();

         if (getLineArray()[i].getHardReturn())
         {            
            if(usesStructure())
            {
               Tag.closeTag((PageWriter)writer);
            }

            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }

      if (usesStructure() && !getLineArray()[lineCount - 1].getHardReturn())
      {
         Tag.closeTag((PageWriter)writer);
      }
   }
   
   private void writeRightAlignedTagged(OperatorWriter writer, float x, 
      float y, int startLine, 
      int lineCount, boolean justifyFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, boolean ignoreStructureFlag)
   {
      boolean dg = TextLineList.getState() == null;

      float lineOffset = y + getBaseLine();

      if(usesStructure())
      {
         TextLineList.openTag(this, writer, x, lineOffset, 
            startLine, structureElement, attributeTypeList, 
            attributeClassList, ignoreStructureFlag);
      }

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         if (getLineArray()[i].getNewParagraph() && usesStructure() && i != startLine)
         {
            TextLineList.openTag(this, writer, x, lineOffset, 
               i, structureElement,  
               attributeTypeList, attributeClassList, 
               ignoreStructureFlag);
         }

         if (justifyFlag && 
            getLineArray()[i].getNewParagraph())
         {
            writer.write_Tm(x - getParagraphIndent() + getWidth() - 
               getLineArray()[i].getWidth(getFontSize()), lineOffset);
            
            if(dg)
            {
               writer.write_Tm(x + getWidth() - 
                  getLineArray()[i].getWidth(getFontSize()), lineOffset);
            }
         }
         else
         {
            writer.write_Tm(x + getWidth() - 
               getLineArray()[i].getWidth(getFontSize()), lineOffset);
         }
         
         if(getLineArray()[i].getLength() > 0)
         {
            writer.writeGlyphs(glyphs, super.getLineArray()[i].getStart(), 
               super.getLineArray()[i].getLength(), justifyFlag, 0.0f);
         }

         lineOffset += getLeading();

         if (getLineArray()[i].getHardReturn())
         {            
            if(usesStructure())
            {
               Tag.closeTag((PageWriter)writer);
            }

            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }

      if(usesStructure() && !getLineArray()[lineCount - 1].getHardReturn())
      {
         Tag.closeTag((PageWriter)writer);
      }
   }

   private void writeJustifiedTagged(OperatorWriter writer, float x, float y, 
      int startLine, int lineCount, 
      boolean justifyFlag, 
      boolean rightJustifyLastLineFlag, 
      StructureElement structureElement, 
      AttributeTypeList attributeTypeList, 
      AttributeClassList attributeClassList, 
      boolean ignoreStructureFlag)
   {
      boolean dg = TextLineList.getState() == null;
      float lineOffset = y + getBaseLine();

      if(usesStructure())
      {
         TextLineList.openTag(this, writer, x, lineOffset, 
            startLine, structureElement,  
            attributeTypeList, attributeClassList, 
            ignoreStructureFlag);
      }

      for (int i = startLine; i < startLine + lineCount; i++)
      {
         output:
         if (getLineArray()[i].getLength() > 0)
         {
            spacing:
            if(getLineArray()[i].getSpaceCount() == 0 && (!getLineArray()[i].getHardReturn() || 
               (getLineArray()[i].getHardReturn() && rightJustifyLastLineFlag)))
            {

               if(i < lineCount - 1 || justifyFlag || 
                  i == lineCount - 1 && !getLineArray()[i].getHardReturn() && 
                  !justifyFlag) 
               {
                  if(getLineArray()[i].getNewParagraph())
                  {
                     writer.setCharacterSpacing ((getWidth() - 
                        getLineArray()[i].getWidth(getFontSize()) -
                        getParagraphIndent()) /(getLineArray()[i].getLength() - 1));

                     if (!dg)
                     {
                        break spacing;
                     }
                  }

                  writer.setCharacterSpacing ((getWidth() - 
                     getLineArray()[i].getWidth(getFontSize())) /
                     (getLineArray()[i].getLength() - 1));
                  
                  if (!dg)
                  {
                     break spacing;
                  }
               }

               writer.setCharacterSpacing (0.0f);

               if(dg)
               {
                  writer.setCharacterSpacing (0.0f);
               }
            }
            else
            {
               writer.setCharacterSpacing (0.0f);
            }

            position:
            {
               if(getLineArray()[i].getNewParagraph())
               {
                  if(usesStructure())
                  {
                     if(i != startLine)
                     {
                        TextLineList.openTag(this, writer, x, lineOffset, 
                           i, structureElement, 
                           attributeTypeList, attributeClassList, 
                           ignoreStructureFlag);
                     }
                  }
                  
                  if (justifyFlag && !rightJustifyLastLineFlag && 
                     getLineArray()[i].getHardReturn())
                  {
                     writer.write_Tm(x + (getWidth() - getParagraphIndent() - 
                        getLineArray()[i].getWidth(getFontSize())), lineOffset);
                     
                     if (!dg)
                     {
                        break position;
                     }
                  }
                  
                  if (!justifyFlag)
                  {
                     writer.write_Tm(x + getParagraphIndent(), lineOffset);
                     
                     if (!dg)
                     {
                        break position;
                     }
                  }
                  
                  if (justifyFlag && getLineArray()[i].getLength() > 1)
                  {
                     writer.write_Tm(x, lineOffset);
                     
                     if (!dg)
                     {
                        break position;
                     }
                  }
                  
                  writer.write_Tm(x + (getWidth() - getParagraphIndent() - 
                     getLineArray()[i].getWidth(getFontSize())), lineOffset);
                  
                  if (!dg)
                  {
                     break position;
                  }                    
               }

               if (justifyFlag && !rightJustifyLastLineFlag && 
                  getLineArray()[i].getHardReturn())
               {
                  writer.write_Tm(x + (getWidth() - 
                     getLineArray()[i].getWidth(getFontSize())), lineOffset);
                     
                  if (dg)
                  {
                     writer.write_Tm(x, lineOffset);
                  }
               }
               else
               {
                  writer.write_Tm(x, lineOffset);
               }
            }

            if (getLineArray()[i].getSpaceCount() == 0)
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), justifyFlag, 0.0f);
               
               if (!dg)
               {
                  break output;
               }
            }
            
            if(getLineArray()[i].getHardReturn() && !rightJustifyLastLineFlag)
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), 
                  justifyFlag, 0.0f);
               
               if (!dg)
               {
                  break output;
               }
            }

            if (getLineArray()[i].getNewParagraph())
            {
               writer.writeGlyphs(glyphs, 
                  super.getLineArray()[i].getStart(), 
                  super.getLineArray()[i].getLength(), justifyFlag,
                  (getWidth()  - getParagraphIndent() -
                  getLineArray()[i].getWidth(getFontSize())) / 
                  getLineArray()[i].getSpaceCount());

               if (!dg)
               {
                  break output;
               }

            }

            writer.writeGlyphs(glyphs, 
               super.getLineArray()[i].getStart(), 
               super.getLineArray()[i].getLength(), justifyFlag,
               (getWidth()  - 
               getLineArray()[i].getWidth(getFontSize())) / getLineArray()[i].getSpaceCount());
         }

         lineOffset += getLeading();

         if(getLineArray()[i].getHardReturn())
         {
            if(usesStructure())
            {
               Tag.closeTag((PageWriter)writer);
            }

            lineOffset += getParagraphSpacing();
         }

         if(dg)
         {
            break;
         }
      }

      writer.setCharacterSpacing (0.0f);

      if (usesStructure() && !getLineArray()[lineCount - 1].getHardReturn())
      {
         Tag.closeTag((PageWriter)writer);
      }
   }

   @Override
   protected boolean calculateLines(ValueEnum wrapMode)
   {
      boolean dg = TextLineList.getState() == null;

      if (this.glyphs == null || isLinesDirty())
      {
         glyphs = 
            ((TwoByteGlyphEncoder) 
            getFont().getEncoder()).getFinalGlyphAndSpacingArray(
            super.getTextArray(),
            super.getStart(), super.getEnd() - super.getStart() + 1, true, 
            getSpacingOption());
         
         if(glyphs.getRightToLeftGlyphInformation() != null  && 
            glyphs.getRightToLeftGlyphInformation().size() > 0)
         {
            Iterator scriptRanges = 
               glyphs.getRightToLeftGlyphInformation().iterator();
            
            do
            {               
               ScriptRange range =(ScriptRange) scriptRanges.next();
               glyphs.reverseGlyphs(range.getStart(),
                  range.getEnd() - range.getStart() + 1);

               if (dg)
               {
                  break;
               }
            }
            while(scriptRanges.hasNext());
         }
         
         lastGlyphIndex = glyphs.getLength() - 1;

         setLinesDirty(false);
      }

      cursor = super.getStart();

      // 0: one more line, 1: lines that fit the height, 2: all remaining lines
      remainingLines:
      {
         switch (wrapMode.getValue())
         {
            case 0:

               break remainingLines;

            case 1:
            {
               float height = getHeight() - 
                  getLeading() + 0.001f;

               while (cursor <= lastGlyphIndex && 
                  (usedHeight <= height  || super.getLineCount() == 0))
               {
                  skipWhitespace();
                  measureWord();

                  if(dg)
                  {
                     break;
                  }
               }

               if (cursor > lastGlyphIndex)
               {
                  finishLastLine();

                  if (dg)
                  {
                     break;
                  }
               }

               return endReached;
            }

            case 2:

               break;

            default:

               return endReached;
         }

         while (cursor <= lastGlyphIndex)
         {
            skipWhitespace();
            measureWord();

            if(dg)
            {
               break;
            }
         }

         finishLastLine();

         if (!dg)
         {
            return endReached;
         }
      }

      int visibleLines = super.getLineCount() + 1;

      while (cursor <= lastGlyphIndex && 
         (super.getLineCount() < visibleLines))
      {
         skipWhitespace();
         measureWord();

         if(dg)
         {
            break;
         }
      }

      if (cursor > lastGlyphIndex)
      {
         finishLastLine();
      }
      
      return endReached;
   }

   @Override
   protected void initializeLines (boolean newParagraph)
   {
      startsParagraph = newParagraph;
      lineStart = super.getStart();

      float unitFactor = 1000.0f / getFontSize();
      boolean dg = TextLineList.getState() == null;

      lineWidthUnits = (int)(super.getWidth() * unitFactor);

      indentUnits = (int)(getParagraphIndent() * unitFactor);

      spaceGlyphWidth = getFont().getGlyphWidth(' ');
      
      ideographicSpaceWidth = getFont().getGlyphWidth('\u3000');
      
      lineWidth = 0;

      usedHeight = 0.0f;

      if (newParagraph)
      {
         remainingWidth = lineWidthUnits - indentUnits;

         if (dg)
         {
            remainingWidth = lineWidthUnits;
         }
      }
      else
      {
         remainingWidth = lineWidthUnits;
      }

      endReached = false;

      spaceCount = 0;
      trailingSpaceCount = 0;
      trailingSpaceWidth = 0;
      wordGlyphCount = 0;
      wordWidth = 0;
      lineGlyphCount = 0;
   }
   
   @Override
   public TextLineList getOverflow(float width, float height)
   {	
      setLines(false);

      TextLineList textLines = null;
      
      if (super.getLineCount() == super.getVisibleLineCount())
      {
         if(cursor > lastGlyphIndex)
         {
            return null;
         }

         textLines = new WrappingTextLineList(lineStart, width, height, 
            startsParagraph, this);

         ((WrappingTextLineList)textLines).glyphs = glyphs;
         ((WrappingTextLineList)textLines).lastGlyphIndex = lastGlyphIndex;
      }
      else
      {
         textLines = new WrappingTextLineList(
            super.getLineArray()[super.getVisibleLineCount()].getStart(), 
            width, height, super.getLineArray()[super.getVisibleLineCount()].
            getNewParagraph(), this);
         ((WrappingTextLineList)textLines).glyphs = glyphs;
         ((WrappingTextLineList)textLines).lastGlyphIndex = lastGlyphIndex;
      }

      return textLines;
   }

   @Override
   public String getText()
   {
      if (super.getStart() == 0)
      {
         return super.getText();
      }

      int start = glyphs.getValue(getStart()).getCluster();

      return new String(super.getTextArray(), start,
         super.getEnd() - start + 1);
   }

   @Override
   public boolean hasOverflow()
   {
      setLines(false);
      if (super.getLineCount() == super.getVisibleLineCount())
      {
         if (cursor > lastGlyphIndex)
         {
            return false;
         }
      }
		
      return true;
   }

   @Override
   public String getOverflowText()
   {
      int startIndex = 0;

      setLines(false);

      if (super.getLineCount() == super.getVisibleLineCount())
      {
         if (endReached)
         {
            return "";
         }

         startIndex = glyphs.getValue(lineStart).getCluster();

         return new String(super.getTextArray(), 
            startIndex, super.getEnd() - startIndex + 1);
      }
      
      startIndex = glyphs.getValue(super.getLineArray()[super.getVisibleLineCount()].
         getStart()).getCluster();		

      return new String(super.getTextArray(), 
         startIndex,	
         super.getEnd() - startIndex + 1);
   }

   private void finishLastLine()
   {
      lineGlyphCount += wordGlyphCount + trailingSpaceCount;
      lineWidth += wordWidth + trailingSpaceWidth;
      trailingSpaceCount = 0;
      trailingSpaceWidth = 0;
    
      if(!endReached)
      {
         addLine();

         if (super.getLineCount() == 0)
         {
            super.add(new TextLine(0, 0, 0, 0.0f, 0, true, false, false));
         }
         
         super.getLineArray()[super.getLineCount() - 1].setHardReturn(true);
         endReached = true;
      }
   }

   private void skipWhitespace()
   {
      boolean foundCarriageReturn = false;
      boolean dg = TextLineList.getState() == null;

      char currentChar = 
         glyphs.getCharacterForTheGlyph(
         glyphs.getValue(cursor++).getCodePoint());

      while(currentChar > '\u0000' && currentChar <= ' ' ||
         currentChar == '\u3000')
      {
         switch(currentChar)
         {
         case '\t':
         case ' ':

            spaceCount++;
            trailingSpaceCount++;
            trailingSpaceWidth += spaceGlyphWidth;
            foundCarriageReturn = false;

            if (!dg)
            {
               break;
            }

         case '\u3000':
            spaceCount++;
            trailingSpaceCount++;
            trailingSpaceWidth += ideographicSpaceWidth;
            foundCarriageReturn = false;

            if (!dg)
            {
               break;
            }

         case '\n':     

            // a line feed directly after a carriage return only moves the line start
            if (!foundCarriageReturn)
            {
               addParagraphLine();
               foundCarriageReturn = false;

               if (!dg)
               {
                  break;
               }
            }

            lineStart++;

            if (!dg)
            {
               break;
            }

         case '\r':
            addParagraphLine();
            foundCarriageReturn = true;

            if (!dg)
            {
               break;
            }

         default:
            foundCarriageReturn = false;
            break;
         }

         if(cursor == lastGlyphIndex)
         {
            cursor++;
            
            if (!dg)
            {
               break;
            }
         }
   
         if (cursor > lastGlyphIndex)
         {
            return;
         }
      
         currentChar = 
            glyphs.getCharacterForTheGlyph(
            glyphs.getValue(cursor++).getCodePoint());    

         if (dg)
         {
            return;
         }
      }

      cursor--;
   }

   private void addParagraphLine()
   {   
      lineGlyphCount += wordGlyphCount + trailingSpaceCount;
      lineWidth += wordWidth + trailingSpaceWidth;

      super.add(new TextLine(lineStart, lineGlyphCount, lineWidth,
         usedHeight, spaceCount, startsParagraph, true, false));

      lineStart = cursor;
      spaceCount = 0;
      trailingSpaceCount = 0;
      trailingSpaceWidth = 0;
      lineGlyphCount = 0;
      lineWidth = 0;
      remainingWidth = lineWidthUnits - indentUnits;
      usedHeight += getLeading() + getParagraphSpacing();
      startsParagraph = true;
   }

   private void addLine()
   {
      super.add(new TextLine(lineStart, lineGlyphCount, lineWidth,
         usedHeight, spaceCount - trailingSpaceCount, startsParagraph, 
         false, false));

      lineStart = cursor - wordGlyphCount;
      spaceCount = 0;
      trailingSpaceCount = 0;
      trailingSpaceWidth = 0;
      lineGlyphCount = 0;
      lineWidth = 0;
      remainingWidth = lineWidthUnits;
      usedHeight += getLeading();
      startsParagraph = false;
   }

   private void measureWord()
   {
      int previousCluster = -1;
      boolean dg = TextLineList.getState() == null;

      if (cursor > lastGlyphIndex)
      {
         return;
      }

      char currentChar = 
         glyphs.getCharacterForTheGlyph(
         glyphs.getValue(cursor).getCodePoint());

      while((currentChar == '\u0000' || currentChar > ' ') && currentChar != '\u3000')
      {
         int glyphWidth = measureGlyph();

         if(wordGlyphCount != 0 && (wordWidth + glyphWidth) > remainingWidth)
         {
            // keep glyphs of the same cluster together
            while(previousCluster == glyphs.getValue(cursor).getCluster())
            {
               previousCluster = glyphs.getValue(cursor).getCluster();

               cursor++;
               wordGlyphCount++;
               wordWidth += glyphWidth;

               if (cursor > lastGlyphIndex)
               {
                  break;
               }

               currentChar = glyphs.getCharacterForTheGlyph(glyphs.getValue(cursor).getCodePoint());

               if (currentChar != '\u0000' && currentChar <= ' ' || currentChar == '\u3000')
               {
                  break;
               }
            }

            if(currentChar != '\u0000' && currentChar <= ' ' || currentChar == '\u3000' || 
               cursor > lastGlyphIndex)
            {
               break;
            }

            if(lineGlyphCount != 0)
            {
               addLine();
            }

            lineGlyphCount = wordGlyphCount;
            lineWidth = wordWidth;
            wordGlyphCount = 0;
            wordWidth = 0;
         }

         if(cursor < lastGlyphIndex)
         {
            previousCluster = glyphs.getValue(cursor).getCluster();
         }

         cursor++;
         wordGlyphCount++;
         wordWidth += glyphWidth;

         if(cursor > lastGlyphIndex)
         {
            break;
         }

         if(isClosingPunctuation(currentChar))
         {
            break;
         }

         char nextChar = 
            glyphs.getCharacterForTheGlyph(glyphs.getValue(cursor).getCodePoint());  

         char previousChar = 
            '\u0000';

         if (cursor > 1)
         {
            previousChar = glyphs.getCharacterForTheGlyph(glyphs.getValue(cursor - 2).getCodePoint());
         }

         // an ideograph may end a line unless punctuation binds it to its neighbours
         if(isIdeographic(currentChar) && ((cursor == 1 && !isClosingPunctuation(nextChar)) || 
            (cursor > 1 && !isOpeningPunctuation(previousChar) && !isClosingPunctuation(nextChar))))
         {
            break;
         }

         currentChar = glyphs.getCharacterForTheGlyph(glyphs.getValue(cursor).getCodePoint());

         if (dg)
         {
            break;
         }
      }

      offset:
      if(currentChar > '\u0000' && currentChar <= ' ' || currentChar == '\u3000')
      {
         if (!lastLine)
         {
            if(currentChar != '\n' && currentChar != '\r' && 
               (cursor - lineStart > 0) && (cursor < glyphs.getLength()))
            {
               wordWidth += glyphs.getValue(cursor).getx_offset();

               if (!dg)
               {
                  break offset;
               }
            }
            else
            {
               break offset;
            }
         }
         
         if(cursor < (glyphs.getLength() - 1))
         {
            wordWidth += 
               glyphs.getValue(cursor).getx_offset();
         }
      }

      placement:
      {
         if (wordWidth + trailingSpaceWidth + lineWidth <= remainingWidth)
         {
            lineGlyphCount += wordGlyphCount + trailingSpaceCount;
            lineWidth += wordWidth + trailingSpaceWidth;

            if (!dg)
            {
               break placement;
            }
         }

         if (lineGlyphCount > 0)
         {
            addLine();
         }

         lineGlyphCount = wordGlyphCount;
         lineWidth = wordWidth;
      }

      trailingSpaceCount = 0;
      wordGlyphCount = 0;
      wordWidth = 0;
      trailingSpaceWidth = 0;
   }

   private int measureGlyph()
   {
      int width = 0;

      boolean dg = TextLineList.getState() == null;

      if(!lastLine)
      {
         if((cursor - lineStart > 0) && (cursor < glyphs.getLength()))
         {
            width = getFont().
               getKerningFor(glyphs.getValue(cursor)) + 
               glyphs.getValue(cursor).getx_offset();

            if (!dg)
            {
               return width;
            }
         }
         
         width = getFont().getKerningFor(glyphs.getValue(cursor));

         if (!dg)
         {
            return width;
         }
      }
      
      if(cursor < (glyphs.getLength() - 1))
      {
         width = getFont().
            getKerningFor(glyphs.getValue(cursor)) + 
            glyphs.getValue(cursor).getx_offset();

         if (!dg)
         {
            return width;
         }
      }
      
      width = getFont().getKerningFor(glyphs.getValue(cursor));

      return width;
   }

   private boolean isOpeningPunctuation(char unicodeValue)
   {
      switch(unicodeValue)
      {
         case '\u0024':
         case '\u0028':
         case '\u005B':
         case '\u007B':
         case '\u00A3':
         case '\u00A5': 
         case '\u2018': 
         case '\u201B': 
         case '\u201C': 
         case '\u201F': 
         case '\u20AC': 
         case '\u2116': 
         case '\u3008': 
         case '\u300A': 
         case '\u300C': 
         case '\u300E': 
         case '\u3010': 
         case '\u3014': 
         case '\u3016': 
         case '\u3018': 
         case '\u301A': 
         case '\u301D': 
         case '\uFF04': 
         case '\uFF08': 
         case '\uFF1C': 
         case '\uFF3B': 
         case '\uFF5F': 
         case '\uFF62': 
         case '\uFFE1': 
         case '\uFFE5': 
         case '\uFFE6':

            return true;
      }

      return false;
   }

   private boolean isClosingPunctuation(char unicodeValue)
   {
      switch(unicodeValue)
      {
         case '\u0021':
         case '\u0025':
         case '\u0029':
         case '\u002C':
         case '\u002D':
         case '\u002E':
         case '\u003A':
         case '\u003B':
         case '\u003F':
         case '\u005D':
         case '\u007D':
         case '\u00A2':
         case '\u00B0':
         case '\u2014': 
         case '\u2019': 
         case '\u201A': 
         case '\u201D': 
         case '\u201E': 
         case '\u2024': 
         case '\u2025': 
         case '\u2026': 
         case '\u2030': 
         case '\u2031': 
         case '\u2032': 
         case '\u2033': 
         case '\u3001': 
         case '\u3002': 
         case '\u3009': 
         case '\u300B':  
         case '\u300D': 
         case '\u300F': 
         case '\u3011': 
         case '\u3015': 
         case '\u3017': 
         case '\u3019': 
         case '\u301B':         
         case '\u301E': 
         case '\u301F':         
         case '\u30FB': 
         case '\uFF01': 
         case '\uFF05': 
         case '\uFF09': 
         case '\uFF0C': 
         case '\uFF0D': 
         case '\uFF0E': 
         case '\uFF1E': 
         case '\uFF1F': 
         case '\uFF3D': 
         case '\uFF5D': 
         case '\uFF60': 
         case '\uFF61': 
         case '\uFF63': 
         case '\uFF64':
         case '\uFF65': 
         case '\uFFE0': 

            return true;
      }

      return false;
   }

   private boolean isIdeographic(char unicodeValue)
   {
      if(unicodeValue < '\u2E80')
      {
         return false;
      }

      if(unicodeValue <= '\uD7AF')
      {
         return true;
      }

      if(unicodeValue < '\uF900')
      {
         return false;
      }

      if(unicodeValue <= '\uFAFF')
      {
         return true;
      }

      return false;
   }
}
