package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Provides common members for all data labels.
 */
public abstract class XYDataLabel {
	 private Font font;
	 private float fontSize;
	 private Color color;
	 private String suffix = "";
	 private String prefix = "";
	 private String separator = ",";
	 private DataLabelPosition position = DataLabelPosition.AUTO;
	 private float padding = 10F;
	 private float angle = 0F;
	 private boolean wrapText = true;
	 private float width = 0F;
	 private DataLabelAlign align = DataLabelAlign.AUTO;

	 /**
	  * Gets the font associated with this label.
	  */
	 public Font getFont(){
	          return this.font;
	 }

	/**
	 * Sets the font associated with this label.
	 */
	public void setFont(Font font) {
         this.font = font;
    }

	/**
	 * Gets the font size associated with this label.
	 */
	public float getFontSize() {
         return this.fontSize;
    }
	
    /**
     * Sets the font size associated with this label.
     */
	public void setFontSize(float fontSize) {
         this.fontSize = fontSize;
    }

	/**
	 * Gets the width of the label, in points.  Text 
	 * will be wrapped if necessary.
	 */
	public float getWidth(){
	         return this.width;
	}
	
	/**
	 * Sets the width of the label, in points.  Text 
	 * will be wrapped if necessary.
	 */
	public void setWidth(float width)
	{
		this.width = width;
	}
	
    /**
     * Gets the alignment setting of the label text.
     */
	public DataLabelAlign getAlign(){
	         return this.align;
	}
	
	/**
	 * Sets the alignment setting of the label text.
	 */
	
	public void setAlign(DataLabelAlign align)
	{
		this.align = align;
	}

	/**
	 * Gets the position of the label.
	 */
	public DataLabelPosition getPosition(){
	         return this.position;
	}
	
	/**
	 * Sets the position of the label.
	 */
	
	public void setPosition(DataLabelPosition position)
	{
		this.position = position;
	}

	/**
	 * Gets the padding between the label and the element.
	 */
	public float getPadding(){
	         return this.padding;
	}

	/**
	 * Sets the padding between the label and the element.
	 */
	public void setPadding(float padding) {
         this.padding = padding;
    }

	/**
	 * Gets the rotation angle of the label, in degrees.
	 */
	public float getAngle(){
	         return this.angle;
	}


	/**
	 * Sets the rotation angle of the label, in degrees.
	 */
	public void setAngle(float angle){
	         this.angle = angle;
	}

	/**
	 * Gets a value indicating whether to wrap text.
	 */
	public boolean getWrapText(){
	         return this.wrapText;
	}
	
    /**
     * Sets a value indicating whether to wrap text.
     */
	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}

	/**
	 * Gets the font color of the label.
	 */
	public Color getColor(){
	         return this.color;
	}

	/**
	 * Sets the font color of the label.
	 */
	public void setColor(Color color) {
         this.color = color;
    }

	/**
	 * Gets the suffix of the label.
	 */
	public String getSuffix() {
         return this.suffix;
    }

	/**
	 * Sets the suffix of the label.
	 */
	public void setSuffix(String suffix) {
         this.suffix = suffix;
    }

	/**
	 * Gets the prefix of the label.
	 */
	public String getPrefix () {
	         return this.prefix;
	}

	/**
	 * Sets the prefix of the label.
	 */
	public void setPrefix (String prefix) {
	         this.prefix = prefix ;
	}

	/**
	 * Gets the separator of the label.
	 */
	public String getSeperator() {
		return this.separator;
	}
	
	/**
	 * Sets the separator of the label.
	 */
	public void setSeperator(String seperator) {
		this.separator = seperator;
	}
	
	public String getSeparator() {
         return this.separator;
    }
     
	public void setSeparator(String separator) {
         this.separator = separator;
    }
	
	/**
	 * Applies default values to any unset properties 
	 * from the chart.
	 */
	public void applyChartDefaults(Chart chart){
		if (this.color == null)
			this.color = chart.getTextColor();

		if (this.font == null)
			this.font = chart.getFont();

		if (this.fontSize <= 0)
			this.fontSize = chart.getFontSize();
	}

	/**
	 * Draws the label text relative to a reference point.
	 * @param writer {@link PageWriter}
	 * @param x the x coordinate of the reference point
	 * @param y the y coordinate of the reference point
	 * @param text the text to draw
	 */
	public void drawLabel(PageWriter writer, float x, float y, 
		String text, boolean canExpandTop, boolean canExpandRight, 
		boolean canExpandUp, DataLabelLocation dataLabelLocation){
		boolean _fillAndStroke = PlotAreaElement.isEvaluationMode();
		
		char[] textArray = text.toCharArray();
		
		float _newWidth = this.width;
		
		
		if (this.width == 0)
		{
			_newWidth = this.font.getTextWidth(textArray, this.fontSize);

			if(!_fillAndStroke)
				_newWidth = this.width;

		}	

		TextLineList textLines = this.font.getTextLines(textArray,
				_newWidth, this.fontSize);

		if (!this.wrapText){
			textLines.setHeight(textLines.getTextHeight(0, 1));
		}

		
		float xTextOffset;
		float yTextOffset;
		float lineHeight = textLines.getTextHeight();
		
		float angleVal = this.angle;
		
		DataLabelPosition placement = this.position;
		
		
		if (angleVal < -360 || angleVal > 360)
			angleVal = angleVal % (float)360;	
		
		if (angleVal < 0)
			angleVal += 360;
		
		float newX = x;
		float newY = y;
		
		
		autoPlacement:
		if (this.position == DataLabelPosition.AUTO)
		{
			if(canExpandRight)
			{
				placement = DataLabelPosition.CENTER;				
				if (_fillAndStroke)
					break autoPlacement;	
			}			
			
			// If the rotation angle is 0 then position above or to the right
				if (angleVal == 0)
				{		
					if (canExpandTop)
					{
						placement = DataLabelPosition.RIGHT;
						
						if (_fillAndStroke)
							break autoPlacement;
					}
					
					placement = DataLabelPosition.ABOVE;				
					
					if (_fillAndStroke)
						break autoPlacement;
				}
				// If the rotation angle is between 0 and 90 or between 270 and 360
				if (angleVal > 0 && angleVal <= 90 || (angleVal > 270 && angleVal <= 360))
				{
					placement = DataLabelPosition.RIGHT;
					
					if (_fillAndStroke)
						break autoPlacement;
				}
				// If the rotation angle is between 90 and 180
				if (angleVal >90 && angleVal <= 180)
				{
					placement = DataLabelPosition.LEFT;
					angleVal += 180;
					
					if (_fillAndStroke)
						break autoPlacement;
				}
				// If the rotation angle is between 180 and 270
				if (angleVal >180 && angleVal <= 270)
				{
					placement = DataLabelPosition.LEFT;
					angleVal -= 180;	
				}
							
		}
		
		
		switch (placement.getValue()){
		case 2:
			if (canExpandTop)
			{
				newX += this.padding;
				writer.setDimensionsSimpleRotate(newX,newY,angleVal);
				newX -= (_newWidth / 2);
				newY -= lineHeight;
				
				if (_fillAndStroke)
					break;
			}
			
			writer.setDimensionsSimpleRotate(newX,newY,angleVal);
			
			newX -= (_newWidth / 2);
			
			if (dataLabelLocation == DataLabelLocation.MIDDLE)
			{	
				newY -= (lineHeight / 2);
				if(_fillAndStroke)
					break;
			}
			
			if (canExpandUp)
			{
				newY += this.padding;
				
				if (_fillAndStroke)
					break;
			}
			
			newY -=this.padding;
			newY -=lineHeight;

			if (_fillAndStroke)
				break;
			
		case 3:
			if (canExpandTop)
			{
				newX += this.padding;
				writer.setDimensionsSimpleRotate(newX,newY,angleVal);			
				newX -= (_newWidth / 2);			
				
				if (_fillAndStroke)
					break;
				
			}
			
			newY = y - this.padding;
			
			writer.setDimensionsSimpleRotate(newX,newY,angleVal);
			
			newX -= (_newWidth / 2);

			if (_fillAndStroke)
				break;		
			
		case 0:
			if (canExpandTop)
			{
				newX += this.padding;
				writer.setDimensionsSimpleRotate(newX,newY,angleVal);			
				newX -= _newWidth;				
				newY -= (lineHeight / 2);
				
				if (_fillAndStroke)
					break;
			}
			
			newY = y - this.padding;
			
			writer.setDimensionsSimpleRotate(newX,newY,angleVal);
			
			newX -= _newWidth;			
			newY -= (lineHeight / 2);
			
			if (_fillAndStroke)
				break;
			
		case 1:
			if (canExpandTop)
			{
				newX += this.padding;
				writer.setDimensionsSimpleRotate(newX,newY,angleVal);
				newY -= (lineHeight / 2);
				
				if (_fillAndStroke)
					break;
			}
			
			newY = y - this.padding;
			
			writer.setDimensionsSimpleRotate(newX,newY,angleVal);
			
			newY -= (lineHeight / 2);
			
			if (_fillAndStroke)
				break;
			
		default:			
			if (canExpandTop)
			{
				writer.setDimensionsSimpleRotate(newX,newY,angleVal);
				newY -= (lineHeight / 2);
				newX -= (_newWidth / 2);
				
				if (_fillAndStroke)
					break;
			}			
			writer.setDimensionsSimpleRotate(newX,newY,angleVal);
			newY -= (lineHeight / 2);
			newX -= (_newWidth / 2);
			break;
		}
		
		xTextOffset = newX;
		yTextOffset = newY;
		
		
		textLines.draw(writer,xTextOffset,yTextOffset,resolveTextAlign(this.position),this.color, false, false);
		writer.resetDimensions();
	}

	private TextAlign resolveTextAlign(DataLabelPosition position) {
		switch (this.align.getValue()) {
		case 1:
			return TextAlign.LEFT;
		case 2:
			return TextAlign.CENTER;
		case 3:
			return TextAlign.RIGHT;
		case 4:
			return TextAlign.JUSTIFY;
		case 5:
			if (position == DataLabelPosition.ABOVE
					|| position == DataLabelPosition.BELOW
					|| position == DataLabelPosition.CENTER)
				return TextAlign.CENTER;
			else if(position == DataLabelPosition.LEFT)
				return TextAlign.RIGHT;
			else if(position == DataLabelPosition.RIGHT)
				return TextAlign.LEFT;
		default:
			return TextAlign.LEFT;
		}
	}

	/**
	 * Draws the label text around a point, moved away from it by the padding.
	 */
	public void drawLabelAtPoint(PageWriter writer, float x, float y, String text)	{
		boolean _fillAndStroke = PlotAreaElement.isEvaluationMode();

		char[] textArray = text.toCharArray();

		float _newWidth = this.width;

		if (this.width == 0) {

			_newWidth = this.font.getTextWidth(textArray, this.fontSize);

			if (!_fillAndStroke)
				_newWidth = this.width;

		}

		TextLineList textLines = this.font.getTextLines(textArray, _newWidth, this.fontSize);

		if (!this.wrapText) {
			textLines.setHeight(textLines.getTextHeight(0, 1));
		}
		
		float newX = x;
		float newY = y;
		
		float lineHeight = textLines.getTextHeight();
		float padding = this.padding;
		DataLabelPosition placement = this.position;
		double PI = Math.PI;
		float angleVal = this.angle;
		
		if (angleVal < -360 || angleVal > 360)
			angleVal = angleVal % (float)360;	
		
		if (angleVal < 0)
			angleVal += 360;
			
		autoPlacement:
		if (this.position == DataLabelPosition.AUTO) 
		{
			if (angleVal == 0) {
				placement = DataLabelPosition.ABOVE;
				if (_fillAndStroke)
					break autoPlacement;
			}

			// If the rotation angle is between 0 and 90 or between 270 and 360
			if (angleVal > 0 && angleVal <= 90 || (angleVal > 270 && angleVal <= 360)) {
				placement = DataLabelPosition.RIGHT;
				if (_fillAndStroke)
					break autoPlacement;
			}

			// If the rotation angle is between 90 and 180
			if (angleVal > 90 && angleVal <= 180) {
				placement = DataLabelPosition.LEFT;
				angleVal += 180;
				if (_fillAndStroke)
					break autoPlacement;
			}

			// If the rotation angle is between 180 and 270
			if (angleVal > 180 && angleVal <= 270) {
				placement = DataLabelPosition.LEFT;
				angleVal -= 180;
			}

		}
			
		labelDrawn:
		{
			if(this.position != DataLabelPosition.CENTER) 
			{
				// Direction in which the label is moved away from the point
				float offsetAngle = angleVal;

				switch (placement.getValue())
				{
				case 2:
					offsetAngle += 270;
					if (_fillAndStroke)
						break;
				case 0:
					offsetAngle += 180;
					if (_fillAndStroke)
						break;
				case 3:
					offsetAngle += 90;
					break;
				default:
					break;
				}

				double paddedX = x + padding * Math.cos(offsetAngle * (PI / 180));
				double paddedY = y + padding * Math.sin(offsetAngle * (PI / 180));
				float alignAngle = offsetAngle + 90;
				double shiftX = 0;
				double shiftY = 0;

				shift:
				{
					if (placement == DataLabelPosition.ABOVE || placement == DataLabelPosition.BELOW) 
					{
						shiftX = Math.cos(alignAngle * PI / 180) * _newWidth / 2.0;
						shiftY = Math.sin(alignAngle * PI / 180) * _newWidth / 2.0;
						if (_fillAndStroke)
							break shift;
					}
					if (placement == DataLabelPosition.LEFT || placement == DataLabelPosition.RIGHT) 
					{
						shiftX = Math.cos(alignAngle * PI / 180) * lineHeight / 2.0;
						shiftY = Math.sin(alignAngle * PI / 180) * lineHeight / 2.0;
					}
				}

				newX = (float)(paddedX - shiftX);
				newY = (float)(paddedY - shiftY);

				if (this.position == DataLabelPosition.AUTO) 
				{
					writer.setDimensionsSimpleRotate(newX, newY, angleVal);

					if (!_fillAndStroke)
						writer.setDimensionsSimpleRotate(newX, newY, this.angle);

				}
				else 
				{
					writer.setDimensionsSimpleRotate(newX, newY, this.angle);
				}
				
				switch (placement.getValue()) 	
				{
				case 2:
					newY -= lineHeight;

					if (_fillAndStroke)
						break;

				case 0:
					newX = newX - _newWidth;
					newY -= lineHeight;

					if (_fillAndStroke)
						break;

				case 3:
					newX = newX - _newWidth;
					break;

				default:
					break;

				}
				textLines.draw(writer,newX,newY,resolveTextAlign(placement),this.color, false, false);
				writer.resetDimensions();
				
				if (_fillAndStroke)
					break labelDrawn;
			}
			
			writer.setDimensionsSimpleRotate(newX, newY, angleVal);	
			textLines.draw(writer,(newX - (_newWidth / 2)) ,(newY - (lineHeight / 2)),resolveTextAlign(this.position),this.color, false, false);
			writer.resetDimensions();
		}

        if (Enums.getRegistry() == null)
        {
                PlotAreaElement.setEvaluationMode(!_fillAndStroke);
        }

	}

}
