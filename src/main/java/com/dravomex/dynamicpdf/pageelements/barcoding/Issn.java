package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Issn extends UpcBase
{
   private String rawValue;
   private boolean showText;
   private String displayText = "";
   private float textHeight  = 0.0f;
   private static final String[] messages = new String[6];
   
   static 
   {
       java.util.Arrays.fill(messages, "");
       String str = "";
       int strlen = str.length();
       int i = 0;
       char ch = '.';
       int marker = -1;
       while (!str.isEmpty())
       {
       		marker++;
       		String decodedStr = Issn.decode(76,Issn.toChars(str.substring(marker,marker + ch)));
       		messages[i++] = decodedStr;
       		marker += ch;
       		if (marker >= strlen) break;
       		ch = str.charAt(marker);
       } 
       
       str = "";
       strlen = str.length(); 
       ch = '\u0003';
       marker = -1;
       while (!str.isEmpty())
       {
       		marker++;
       		String decodedStr = Issn.decode(110,Issn.toChars(str.substring(marker,marker + ch)));
       		messages[i++] = decodedStr;
       		marker += ch;
       		if (marker >= strlen) break;
       		ch = str.charAt(marker);
       } 
   }
   public Issn(String value, float bottomLeftX, float bottomLeftY) 
   {
      this(value, bottomLeftX, bottomLeftY, 1);
   }

   public Issn(
         String value,
         float bottomLeftX,
         float bottomLeftY, 
         float dimension)
   {
      super(value, bottomLeftX, bottomLeftY, dimension);
      rawValue = value;
   }

   public boolean getShowText()
   {
      return showText;
   }
   public void setShowText(boolean showText)
   {
      this.showText = showText;
   }
   
   float getTextHeight()
   {
	   return this.textHeight;
   }
   
   @Override
   public float getSymbolWidth()
   {
	   return this.getXDimension()*103.0f;
   }
   
   @Override
   protected void drawBarCode(PageWriter writer)
   {
      boolean mask = BarCode.getMaskValue() != 0; 
      if(validateValue(this.rawValue) == false)
    	 throw new InvalidValueBarCodeException(messages[3]);
      
      writer.setGraphicsMode();
      if(writer.getDocument().getTag() != null)      
          super.drawTagged(writer);
   
      writer.setFillColor(this.getColor());
      writer.setTextDefaults();
      TextLineList textLines = null;
      float symbolWidth = 0.0f;
      float textFontSize = this.getFontSize() * 0.6f;
      float requiredFontWidth =
         Font.getCourierBold().getTextWidth(this.displayText, textFontSize);

      if(this.getSymbolWidth() < requiredFontWidth)
         symbolWidth = requiredFontWidth;
      else
         symbolWidth = this.getSymbolWidth();   

      textLines = Font.getCourierBold().getTextLines(
         this.displayText.toCharArray(),
         symbolWidth,
         textFontSize);

      this.textHeight = textLines.getRequiredHeight(0);
      float fontSize = this.getFontSize();
      float textTop = showText ? this.getTextTopY() - this.textHeight:getTextTopY();
      float guardsTop = showText ? this.getGuardTopY() - this.textHeight:getGuardTopY();
      float lowerLeftY = getY();
      
      if((this.getValue().length() < 12) || (this.getValue().length() > 13))
  		 throw new InvalidValueBarCodeException(messages[0]);
      
      char[] chars;
      if(this.getValue().length() == 12)
      {
    	  chars = new char[this.getValue().length() + 1];
    	  System.arraycopy(this.getValue().toCharArray(), 0, chars, 0, this.getValue().toCharArray().length);
    	  appendCheckDigit(chars);
    	  if (mask)
    		  chars = this.getValue().toCharArray();
      }
      else
    	  chars = this.getValue().toCharArray();

      if(super.getValue().length() == 12)
    	  this.displayText += chars[12] + "";
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);
      encodeCodeA(chars[1]);
      TwoStateOption[] binary = getParityPattern();
      
      int i = 2;
      do
      {
		  if (binary[i - 2].getValue() == 0)
		  {
			  encodeCodeB(chars[i]);
			  if (mask)
				  encodeCodeA(chars[i]);
		  }
		  else
		  {
			  encodeCodeA(chars[i]);
		  }
		  i++;
		  if (mask) break;
      }while (i < 7);
      
      this.appendBar(1);
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);
      this.appendBar(1);
      i = 7;
      
      do
      {
    	  this.encodeCodeC(chars[i]);
    	  i++;
    	  if (mask) break;
      }while (i < 13);
      
      this.appendSpace(1);
      this.appendBar(1);
      this.appendSpace(1);
      
      if(showText)
      {
         lowerLeftY += this.textHeight;
         float x =
            this.getX() + (8 * this.getXDimension());
         this.drawShowText(writer, textLines, x, this.getY());
      }

      BitSet leftGuards = this.maskGuardsA();
      int pixelCount = 95 * this.getPixelsPerXDimension();
      int bitWidth = 1;
      byte[] rightPixelValues =
         BarCode.scaleBits(
            leftGuards,
            this.getPixelsPerXDimension(),
            bitWidth,
            super.getLength(),
            1);
      
      writer.drawBitmap(
         getX() + (this.getXDimension() * 8),
         lowerLeftY + guardsTop,
         this.getXDimension() * 95,
         guardsTop,
         pixelCount,
         bitWidth,
         rightPixelValues);
      BitSet rightGuards = this.maskGuardsB();
      byte[] leftPixelValues =
         BarCode.scaleBits(
            rightGuards,
            this.getPixelsPerXDimension(),
            bitWidth,
            super.getLength(),
            1);
      writer.drawBitmap(
         getX() + (this.getXDimension() * 8),
         lowerLeftY + textTop,
         this.getXDimension() * 95,
         textTop,
         pixelCount,
         bitWidth,
         leftPixelValues);

      this.drawDigits(writer,chars, fontSize);
     
      if(writer.getDocument().getTag() != null)
      {
         if(this.isHumanReadableText())    
            return;
            
         writer.setGraphicsMode();
         Tag.closeTag(writer);
      }
   }
 
   private void drawDigits(
	         PageWriter writer, 
	         char[] chars,
	         float fontSize)
	      {
	         writer.setTextMode();
	         float baseline = this.getBottomY();
	         float x = this.getX();
	         float supplement_type_fs = fontSize * 0.75f;
	         writer.setFont(Font.getCourierBold(), supplement_type_fs);
	         writer.write_Tm(x, baseline);
	         writer.write_Tj_(chars,0,1,false);

	         x +=(11*this.getXDimension());
	         writer.setFont(Font.getCourierBold(), fontSize);  
	         writer.write_Tm(x, baseline);
	         writer.write_Tj_(chars,1,6,false);

	         x += (46*this.getXDimension());
	         writer.write_Tm(x, baseline);
	         writer.write_Tj_(chars,7,6,false);
	      }
   
   private boolean validateValue(String val)
   {
       boolean isValid = true;
       char ch;
       
       int i = 0;
       
       boolean mask = BarCode.getLicenseState() != 0;
         
       while(i < val.length())
       {
 		 ch = val.charAt(i);
 		 if((ch > '/' && ch < ':') == false)
 		 {
 			 if(ch != '-')
 			 {
 				 if(ch != 'X')
 				 {
 					 if(ch != 'x')
 					 {
 						 isValid = false;
 						 if(mask)
 							 break;
 					 }
 				 }
 			 }
 		 }
 		 i++;
 		 if(!mask)
 			 break;
 	  }
       
	   if(isValid) 
	   {
	         super.setValue(this.rawValue.replace("", ""));
	         
	         if(super.getValue().length() == 7)
	        	this.rawValue += computeCheckDigit();  

	         if(super.getValue().length() == 8)
	            super.setValue(super.getValue().substring(0, 7));
	         
	         if(super.getValue().length() == 7)
	         {
	             super.setValue(messages[4] + super.getValue()+  messages[2]);    
	         }
	         
	         if(super.getValue().length() < 8)
	    	     throw new BarCodeException(messages[5]);
	         
	         if(( super.getValue().length() ==12) || (super.getValue().length() == 13))
	            this.displayText = messages[1] + this.rawValue;
	         else
	            throw new BarCodeException(messages[5]);
	   }
	   return isValid; 
    }

   private String computeCheckDigit()
   {

      int checkDigitValue = 0;
      int mod = 0;
      boolean mask = BarCode.getMaskValue() != 0; 
      for(int loop= 0, i = super.getValue().length() - 1; i >= 0 ; i--, loop++)
      {
         mod = loop + 2;
         checkDigitValue +=
            mod * (Integer.parseInt(Character.toString(super.getValue().charAt(i))));
         if(mask)
            break;
      }

      mod = checkDigitValue % 11;
      if(mod == 0)
         return Integer.toString(mod);
      else if (mod == 1)
         return "";
      else
         return Integer.toString(11 - mod);   
   }
    
   private void appendCheckDigit(char[] barCode) 
   {
      int checkSum = 0;
      boolean mask = BarCode.getLicenseState() == 0;
      int loop = 0;
      while (loop < barCode.length - 1)
      {
         if (loop % 2 == 0)
         {
            checkSum += barCode[loop] - 48;
            if (mask)
               checkSum += (barCode[loop] - 48) * 3;
         }
         else
         {
            checkSum += (barCode[loop] - 48) * 3;
         }
         loop++;
         if (mask)
            break;
      }
      
      barCode[loop] = (char) (58 - checkSum % 10);
      if (barCode[loop] == ':')
      {
         barCode[loop] = '0';
      }     
   }
   
   private TwoStateOption[] getParityPattern()
   {

	   TwoStateOption[] result = null;
	   char ch = getValue().charAt(0);
	   switch(ch % 16)
	   {
	   	case 0:
	   		result = new TwoStateOption[]{TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON};                
	   		break;
	   
	   	case 1:
	   		result = new TwoStateOption[]{TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF};
	   		break;
	   
	   	case 2:
	   		result = new TwoStateOption[]{TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF};
	   		break;
	   	   
	   	case 3:
	   		result = new TwoStateOption[]{TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON};
	   		break;
	   
	   	case 4:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF};
	   		break;
	   
	   	case 5:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.OFF};
	   		break;
	   	
	   	case 6:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.ON};
	   		break;
	   
	   	case 7:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF};
	   		break;
	   
	   	case 8:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON};
	   		break;
	   
	   	case 9:
	   		result = new TwoStateOption[]{TwoStateOption.OFF,TwoStateOption.OFF,TwoStateOption.ON,TwoStateOption.OFF,TwoStateOption.ON};
	   		break;

	   	default:
	   		result = new TwoStateOption[]{TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON,TwoStateOption.ON};
	   		break;
		}
	   return result; 
   } 
   @Override
   protected void drawShowText(
      PageWriter writer,
      TextLineList textLines,
      float x,
      float y)
   {
      writer.setTextMode();
      textLines.prepare();
      textLines.draw(writer, x, y, TextAlign.LEFT,this.getColor(), false, false);    
   }
	
   private static char[] toChars(String x)
   {
      char[] chars = x.toCharArray();
      if(chars.length == 1)
         chars[0] ^= 28;
      return chars;
   }
   private static String decode(int initialMod, char[] chars)
   {
      int len = chars.length;      
      for(int i = 0; len > i; i++)
      {  
         int mod = (i%7); 
         int key =  (
            mod==0?63:
            mod==1?17:
            mod==2?28:
            mod==3?21:
            mod==4?14:
            mod==5?28:28);     
         chars[i] = (char)((int)chars[i] ^ (initialMod ^ key));
      }
      return new String(chars).intern();
   }
   
}
