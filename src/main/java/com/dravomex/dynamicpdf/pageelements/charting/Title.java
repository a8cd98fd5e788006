/*
 * Holds one chart title's text, font, colour, alignment, padding and size, and draws it as wrapped
 * text across the chart, beside a plot area edge or along an x or y axis. Font, size and colour
 * may be left unset and filled from the chart by applyChartDefaults, which has to run before
 * measuring or drawing because those calls use the font directly. Width and height start at
 * Float.MAX_VALUE as an unset marker; getOuterHeight measures the text once and stores the result
 * in height, which the placement code then subtracts. Each draw method works out coordinates from
 * the target geometry, then hands off to drawAligned for horizontal text or drawRotatedLabel for a
 * 270-degree label.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Title {
	
	private String title;
	/**
	 * Float.MAX_VALUE marks width as unset, so the draw methods take the wrapping width from the
	 * chart or plot area instead.
	 */
	private float width  = Float.MAX_VALUE;
	/**
	 * Float.MAX_VALUE marks height as unset until getOuterHeight measures the text and overwrites
	 * it; after that the measured value stays, even if setTitle or setFont later change the text.
	 */
	private float height = Float.MAX_VALUE;
	private Align align = Align.CENTER;
	/**
	 * Top and bottom padding default to 2 each and count toward getOuterHeight; left and right
	 * padding only narrow the wrapping width and shift the start position.
	 */
	private float topPadding = 2.0f;
	private float bottomPadding = 2.0f;
	private float rightPadding = 0.0f;
	private float leftPadding = 0.0f;
	private Font font;
	/**
	 * Zero until set; applyChartDefaults treats any value at or below zero as unset and replaces
	 * it with the chart's size.
	 */
	private float fontSize;
	private Color textColor;
	/**
	 * Rebuilt from title, font and width on every measure or draw call, so it always reflects the
	 * current settings.
	 */
	private TextLineList textLines;
	/**
	 * Replaced by each drawRotatedLabel call; only y-axis titles use it.
	 */
	private Label label;

	
	public Title(String title){		
		this.title = title;
	}
	
	/**
	 * Font and size stay unset here, to be filled in by applyChartDefaults.
	 */
	public Title(String title, Color textColor){
		this.title = title;
		this.textColor = textColor;
	}
	
	public Title(String title ,Font font ,float fontSize){
		this.title = title;
		this.font = font;
		this.fontSize = fontSize;
	}

	public Title(String title, Font font, float fontSize, Color textColor){
		this.title = title;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setTopPadding(float topPadding){
		this.topPadding = topPadding;
	}

	public float getTopPadding() {
		return topPadding;
	}

	public void setBottomPadding(float bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	public float getBottomPadding() {
		return bottomPadding;
	}
	
	public void setLeftPadding(float leftPadding){
		this.leftPadding = leftPadding;
	}
	
	public float getLeftPadding(){
		return leftPadding;
	}

	public void setRightPadding(float rightPadding){
		this.rightPadding = rightPadding;
	}
	
	public float getRightPadding(){
		return rightPadding;
	}
	
	public void setAlign(Align align){
		this.align = align;
	}

	public Align getAlign() {
		return align;
	}

	public Font getFont() {
		return font;
	}
	
	public void setFont(Font font){
		this.font = font;
	}

	public float getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(float fontSize){
		this.fontSize = fontSize;
	}

	public Color getTextColor(){
		return textColor;
	}
	
	public void setTextColor(Color textColor){
		this.textColor = textColor;
	}
	
	public float getWidth() {
		return width;
	}	
	
	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}	

	/**
	 * A fixed height skips measuring in getOuterHeight and bounds the laid-out lines when drawing.
	 */
	public void setHeight(float height) {
		this.height = height;
	}
	
	/**
	 * Returns text height plus top and bottom padding. When height is still unset it lays the
	 * title out with the font at the current width and keeps the required height, so later calls
	 * skip the layout; text needing 14 with paddings 2 and 2 returns 18. It needs a non-null font
	 * and title.
	 */
	public float getOuterHeight(){
		if(height == Float.MAX_VALUE){
			textLines = this.font.getTextLines(this.title.toCharArray(), width, height, this.fontSize);
			height = textLines.getRequiredHeight(0);
			return height + topPadding + bottomPadding;
		}else{
			return height + topPadding + bottomPadding;
		}
	}

	/**
	 * Copies font, size and colour from the chart only where they are unset (null, or size at or
	 * below zero), so values given to a constructor or setter win. TitleList.add calls this when
	 * the title joins a list that has a chart.
	 */
	public void applyChartDefaults(Chart chart) {
				
		if (this.font == null){
			this.font = chart.getFont();
		}
		 if (this.fontSize <= 0) {
	        	this.fontSize = chart.getFontSize();	        	
	     }
		 if (this.textColor == null){			    	
			 this.textColor = chart.getTextColor();
		 }
	}
	
	/**
	 * Draws the title against the chart's own edges rather than the plot area. verticalOffset is
	 * the outer height of titles drawn before this one, supplied by TitleList. The switch on align
	 * chooses TextAlign LEFT (value 0), CENTER (1) or RIGHT (2); any other value draws nothing.
	 */
	void drawOnChart(PageWriter pageWriter, Chart chart, DataLabelAlign2 dataLabelAlignment, float verticalOffset, boolean appendValuesReference){
		
	    boolean evaluationMode = PlotAreaElement.getEvaluationMode();
		float localWidth = 0;
		if (width == Float.MAX_VALUE){
			// Unset width: wrap within the chart width less both chart paddings and both title
			// paddings; chart 400 with chart paddings 10 and 10 and title paddings 0 gives 380.
			localWidth = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
			if (evaluationMode) {    
				localWidth = width - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
			}
		}else{
			localWidth = width - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;			
		}
		// Every branch below draws these same lines; only the y position and the TextAlign differ.
		textLines = font.getTextLines(title.toCharArray(), localWidth, height, fontSize);
		switch (align.getValue()) {
			case 0:
				// Dataliabel alignment value 4 places the title down from the chart's top edge: y
				// = chart y + chart top padding + verticalOffset, plus topPadding when
				// appendValuesReference is false.
				if (dataLabelAlignment.getValue() == 4) {
					if (appendValuesReference) {
						// With appendValuesReference set, the title's own top padding is left out
						// of y.
						textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset ,
								TextAlign.LEFT, textColor, false, false);
						// Outside evaluation mode the first placement drawn ends the method; in
						// evaluation mode control continues to the next draw.
						if (!evaluationMode) {    
						    return;      
						}
					}
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset + topPadding ,
							TextAlign.LEFT, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				// Other alignment values anchor at the chart bottom: chart y 0, height 300, offset
				// 0, text height 14, chart bottom padding 5 and bottom padding 2 give y = 300 − (0
				// + 14 + 5 + 2) = 279, or 281 when appendValuesReference leaves bottomPadding out.
				if (appendValuesReference) {
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding()) ,
							TextAlign.LEFT, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding() + bottomPadding) ,
						TextAlign.LEFT, textColor, false, false);
				if (!evaluationMode) {    
				    return;      
				}
			// The same four placements as value 0, drawn with TextAlign.CENTER.
			case 1:
				if (dataLabelAlignment.getValue() == 4) {
					if (appendValuesReference) {
						textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset ,
								TextAlign.CENTER, textColor, false, false);
						if (!evaluationMode) {    
						    return;      
						}
					}
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset + topPadding ,
							TextAlign.CENTER, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				if (appendValuesReference) {
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding()) ,
							TextAlign.CENTER, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding() + bottomPadding) ,
						TextAlign.CENTER, textColor, false, false);
				if (!evaluationMode) {    
				    return;      
				}				
			// The same four placements again, drawn with TextAlign.RIGHT.
			case 2:
				if (dataLabelAlignment.getValue() == 4) {
					if (appendValuesReference) {
						textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset ,
								TextAlign.RIGHT, textColor, false, false);
						if (!evaluationMode) {    
						    return;      
						}
					}
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getTopPadding() + verticalOffset + topPadding ,
							TextAlign.RIGHT, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				if (appendValuesReference) {
					textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding()) ,
							TextAlign.RIGHT, textColor, false, false);
					if (!evaluationMode) {    
					    return;      
					}
				}
				textLines.draw(pageWriter, chart.getX() + chart.getLeftPadding() + leftPadding, chart.getY() + chart.getHeight() - (verticalOffset + height + chart.getBottomPadding() + bottomPadding) ,
						TextAlign.RIGHT, textColor, false, false);
				break;
			default:
				break;
		}
	}
		
	/**
	 * Lays out and draws the title horizontally at (x, y). With width unset, the wrapping width is
	 * layoutWidth, the plot area width from callers, less left and right padding; plot width 300
	 * with paddings 5 and 5 wraps at 290. With width set, the title's own width is used instead.
	 */
	private void drawAligned(PageWriter pageWriter, float x, float y, float layoutWidth){
		
		boolean evaluationMode = PlotAreaElement.getEvaluationMode();
		TextAlign textAlign = TextAlign.CENTER;
		if (width == Float.MAX_VALUE){
			textLines = font.getTextLines(title.toCharArray(), layoutWidth - leftPadding - rightPadding, height, fontSize);
		    if (evaluationMode) {     
				textLines = font.getTextLines(title.toCharArray(), width - leftPadding - rightPadding, height, fontSize);
		    }
		}else{
			textLines = font.getTextLines(title.toCharArray(), width - leftPadding - rightPadding, height, fontSize);
		}
	    // Any align other than LEFT, RIGHT or CENTER keeps the CENTER default.
	    if (align == Align.LEFT){
	    	textAlign = TextAlign.LEFT;
	    }
	    if (align == Align.RIGHT){
	    	textAlign = TextAlign.RIGHT;
	    }
	    if (align == Align.CENTER){
	    	textAlign = TextAlign.CENTER;
	    }
		textLines.draw(pageWriter, x, y, textAlign, textColor, false, false);	
	}

	/**
	 * Draws the title as a Label at angle 270 for y-axis titles. With the text turned,
	 * layoutHeight, the plot area height from drawForYAxis, serves as the label's width less left
	 * and right padding, and height gives its thickness across the axis.
	 */
	private void drawRotatedLabel(PageWriter pageWriter, float x, float y, float layoutHeight){

	    boolean evaluationMode = PlotAreaElement.getEvaluationMode();

		TextAlign textAlign = TextAlign.CENTER;
	    if (align == Align.LEFT){
	    	textAlign = TextAlign.LEFT;
	    }
	    if (align == Align.RIGHT) {
	    	textAlign = TextAlign.RIGHT;
	    }
	    if (align == Align.CENTER) {
	    	textAlign = TextAlign.CENTER;
	    }
	    if (width == Float.MAX_VALUE) {
	    	this.label = new Label(this.title, x, y, layoutHeight - leftPadding - rightPadding, height, font, fontSize, textAlign, textColor);
	        if (evaluationMode) {
				this.label = new Label(this.title, x, y, width - leftPadding - rightPadding, height, font, fontSize, textAlign, textColor);	
	        }
	    }else{
			this.label = new Label(this.title, x, y, width - leftPadding - rightPadding, height, font, fontSize, textAlign, textColor);	
	    }

	    // The label copies the writer's relative-to and ignore-margins settings, so it uses the
	    // same positioning rules as the writer.
	    this.label.setRelativeTo(pageWriter.getRelativeTo());
	    this.label.setIgnoreMargins(pageWriter.getIgnoreMargins());
	    this.label.setAngle(270);
	    this.label.draw(pageWriter);
	}

	/**
	 * Places the title on the near or far side of the plot area. cumulativeTitleSpace is the outer
	 * height of titles already stacked on that side, so each new one lies beyond them. Data-label
	 * alignment value 0 ends the text bottomPadding short of plotArea.getY(); value 1 starts it
	 * topPadding past the plot's bottom edge.
	 */
	void drawHorizontal(PageWriter pageWriter, PlotArea plotArea, DataLabelAlign2 dataLabelAlignment, float verticalOffset, float cumulativeTitleSpace){

        boolean evaluationMode = PlotAreaElement.getEvaluationMode();

        // The placements below subtract height, so an unset height has to be measured first.
        if (height == Float.MAX_VALUE) {
        	
        	// getOuterHeight measures the text and stores that height alone. For example, measured
        	// 14 with paddings 2 and 2 stores 14, and later calls to getOuterHeight return 18.
        	getOuterHeight();
        }
		switch (dataLabelAlignment.getValue()) {
			case 0:
				// Plot y 100, offset 0, height 14, bottom padding 2 and cumulative 18 give y = 100
				// − 0 − 14 − 2 − 18 = 66.
				drawAligned(pageWriter, plotArea.getX() + leftPadding, plotArea.getY() - verticalOffset - height - bottomPadding - cumulativeTitleSpace   ,
						plotArea.getWidth());
		        // Outside evaluation mode only this placement is drawn.
		        if (!evaluationMode) {  	    	
			        return; 
		        }
			case 1:
				drawAligned(pageWriter, plotArea.getX() + leftPadding, plotArea.getY() + plotArea.getHeight() + verticalOffset + topPadding + cumulativeTitleSpace ,
						plotArea.getWidth());
				break;
			default:
				break;
		}

	}

	/**
	 * Places the title along an x axis. x is the plot area's left plus leftPadding, and the switch
	 * on the axis's title position picks y: 0 lies past the plot bottom and its label space, 1
	 * before the plot top and its label space, 2 and 3 follow the axis offset through the compute
	 * helpers, and 4 follows the anchor. In standard mode each case breaks after setting y;
	 * otherwise later cases overwrite it.
	 */
	void drawForXAxis(PageWriter pageWriter, PlotArea plotArea, XAxis xAxis, float cumulativeTitleSpace){
		
		float x = plotArea.getX() + leftPadding;
		float y = 0.0f;
        boolean standardMode = PlotAreaElement.getStandardMode();

		switch (xAxis.getTitlePosition().getValue()){
			case 0:
				// Plot y 50, height 200, bottom label space 20, top padding 2 and cumulative 0
				// give y = 272.
				y = plotArea.getY() + plotArea.getHeight() + xAxis.getBottomLabelSpace() + topPadding + cumulativeTitleSpace;
		        if (standardMode) {     
		        	break;
		        }
			case 1:
				y = plotArea.getY() - xAxis.getTopLabelSpace() - height - bottomPadding - cumulativeTitleSpace;
		        if (standardMode) {        
		        	break;
		        }
			case 2:
				y = computeXAxisOffsetY(plotArea, xAxis) + topPadding + cumulativeTitleSpace;
		        if (standardMode) {     
		        	break;
		        }
			case 3:
				y = computeXAxisTopY(plotArea, xAxis) - bottomPadding - height - cumulativeTitleSpace;
		        if (standardMode) {     
		        	break;
		        }
			case 4:
				y = computeXAxisY(plotArea, xAxis);
				// For a top-anchored axis, titles stack toward smaller y, past bottomPadding and
				// the titles already drawn.
				if (xAxis.getAnchorType() == XAxisAnchorType.TOP){
		        	y = y - cumulativeTitleSpace - bottomPadding;
	    	        if (!standardMode) {
	    	        	y = y + cumulativeTitleSpace + topPadding;
	    	        }

				}else{
	    	        y = y + cumulativeTitleSpace + topPadding;
				}
				break;
		}
		drawAligned(pageWriter, x, y, plotArea.getWidth());
	}

	/**
	 * Places a rotated title beside a y axis. y is the plot's bottom edge (y + height) less
	 * leftPadding, and the switch on title position picks x, stacking outward by
	 * cumulativeTitleSpace and bottomPadding. 0 and 1 lie past the left or right label space, 2
	 * and 3 follow the axis offset, and 4 follows the anchor. Outside evaluation mode each case
	 * breaks once x is set.
	 */
	void drawForYAxis(PageWriter pageWriter, PlotArea plotArea, YAxis yAxis, float cumulativeTitleSpace){

	    float x = 0.0f;
		float y = plotArea.getY() + plotArea.getHeight() - leftPadding;
        boolean evaluationMode = PlotAreaElement.getEvaluationMode();

		switch (yAxis.getTitlePosition().getValue()){
		case 0:
			// Plot x 60, left label space 25, height 14, bottom padding 2 and cumulative 0 give x
			// = 60 − 25 − 14 − 2 = 19.
			x = plotArea.getX() - yAxis.getLeftLabelSpace() - height - bottomPadding - cumulativeTitleSpace;
	        if (!evaluationMode) {     
	        	break;
	        }
		case 1:
			x = plotArea.getX() + plotArea.getWidth() + yAxis.getRightLabelSpace() + bottomPadding + cumulativeTitleSpace;
	        if (!evaluationMode) {        
	        	break;
	        }
		case 2:
			x = computeYAxisOffsetX(plotArea, yAxis) - bottomPadding - cumulativeTitleSpace;
	        if (!evaluationMode) {        
	        	break;
	        }
		case 3:
			x = computeYAxisRightX(plotArea, yAxis) + bottomPadding + cumulativeTitleSpace;
	        if (!evaluationMode) {        
	        	break;
	        }
		case 4:
			x = computeYAxisX(plotArea, yAxis);
			if (yAxis.getAnchorType() == YAxisAnchorType.RIGHT) {
				x = x + cumulativeTitleSpace + bottomPadding;
		        if (evaluationMode) {     
			        x = x - cumulativeTitleSpace - bottomPadding;
		        }
			}
			else {
				x = x - cumulativeTitleSpace - bottomPadding;
			}
			break;
		}
		drawRotatedLabel(pageWriter, x, y, plotArea.getHeight());
	}

	/**
	 * Gives the y just beyond the labels of an anchored x axis. Anchor values 0 and 2 give plot
	 * bottom plus bottom label space; value 1 gives plot top less top label space less the title
	 * height. Outside standard mode, values 0 and 2 continue into value 1's formula.
	 */
	private float computeXAxisY(PlotArea plotArea, XAxis xAxis) {
		
        boolean standardMode = PlotAreaElement.getStandardMode();

		float y = 0.0f;

		switch (xAxis.getAnchorType().getValue()) {
		case 0:
		case 2:
			y = plotArea.getY() + plotArea.getHeight() + xAxis.getBottomLabelSpace();
	        if (standardMode) {     
		        break;
	        }
		case 1:
			y = plotArea.getY() - xAxis.getTopLabelSpace() - height;
	        break;
		}

		return y;
	}

	/**
	 * Gives the y where a title begins, past an x axis shifted by its offset and then by the
	 * axis's title offset. Anchor 0 measures from the plot bottom and 1 from the plot top. Anchor
	 * 2 scales the offset by the y axis's interval length divided by getInterval2().
	 */
	private float computeXAxisOffsetY(PlotArea plotArea, XAxis xAxis){

        boolean evaluationMode = PlotAreaElement.getEvaluationMode();

		float y = 0.0f;

		switch (xAxis.getAnchorType().getValue()) {
		case 0:
			y = plotArea.getY() + plotArea.getHeight() + xAxis.getTitleOffset() - xAxis.getOffset();
	        if (!evaluationMode) {     
		        break;
	        }
		case 1:
			y = plotArea.getY() + xAxis.getTitleOffset() - xAxis.getOffset();
	        if (!evaluationMode) {     
		        break;
	        }
		case 2:
			y =  plotArea.getY() + plotArea.getHeight() - xAxis.getOffset() * (plotArea.getYAxis().getIntervalLength()/plotArea.getYAxis().getInterval2()) - plotArea.getYAxis().getZeroOffset() * plotArea.getYAxis().getIntervalLength() 
    	        - plotArea.getYAxis().getZeroOffset() * plotArea.getYAxis().getIntervalLength() + xAxis.getTitleOffset();

		}

		return y;
	}

	/**
	 * Mirrors computeXAxisOffsetY for titles on the near side: it subtracts the title offset and
	 * the title height so the text ends at the axis. Plot y 50, height 200, offset 0, title offset
	 * 5 and text height 14 give 231 for anchor 0.
	 */
	private float computeXAxisTopY(PlotArea plotArea, XAxis xAxis){
		
        boolean standardMode = PlotAreaElement.getStandardMode();

		float y = 0.0f;

		switch (xAxis.getAnchorType().getValue()) {
		case 0:
			y = plotArea.getY() + plotArea.getHeight() - xAxis.getTitleOffset() - height - xAxis.getOffset();
	        if (standardMode) {     
		        break;
	        }
		case 1:
			y = plotArea.getY() - xAxis.getTitleOffset() - height - xAxis.getOffset();
	        if (standardMode) {     
		        break;
	        }
		case 2:
			y =  plotArea.getY() + plotArea.getHeight() - xAxis.getOffset() * (plotArea.getYAxis().getIntervalLength()/plotArea.getYAxis().getInterval2()) - plotArea.getYAxis().getZeroOffset() * plotArea.getYAxis().getIntervalLength() 
	    	        - plotArea.getYAxis().getZeroOffset() * plotArea.getYAxis().getIntervalLength() - xAxis.getTitleOffset() - height;

		}

		return y;
	}

	/**
	 * Anchor values 0 and 2 give the plot left less the left label space less height, the rotated
	 * title's thickness; value 1 gives the plot right plus the right label space.
	 */
	private float computeYAxisX(PlotArea plotArea, YAxis yAxis){
		
        boolean standardMode = PlotAreaElement.getStandardMode();

		float x = 0.0f;

		switch (yAxis.getAnchorType().getValue()) {
		case 0:
		case 2:
			x = plotArea.getX() - yAxis.getLeftLabelSpace() - height;
	        if (standardMode) {     
		        break;
	        }
		case 1:
			x = plotArea.getX() + plotArea.getWidth() + yAxis.getRightLabelSpace();
	        break;
		}

		return x;
	}

	/**
	 * Gives the x where a rotated title ends, one title offset before a y axis shifted by its
	 * offset. Anchor 0 measures from the plot left and 1 from the plot right. Anchor 2 scales the
	 * offset by the x axis's unit width divided by getInterval2().
	 */
	private float computeYAxisOffsetX(PlotArea plotArea, YAxis yAxis){
		
        boolean evaluationMode = PlotAreaElement.getEvaluationMode();

		float x = 0.0f;

		switch (yAxis.getAnchorType().getValue()) {
		case 0:
			x = plotArea.getX() + yAxis.getOffset() - (height + yAxis.getTitleOffset());
	        if (!evaluationMode) {     
		        break;
	        }
		case 1:
			x = plotArea.getX() + plotArea.getWidth() + yAxis.getOffset() - (height + yAxis.getTitleOffset());
	        if (!evaluationMode) {     
		        break;
	        }
		case 2:
			x = plotArea.getX() + yAxis.getOffset() * (plotArea.getXAxis().getUnitWidth()/plotArea.getXAxis().getInterval2()) + plotArea.getXAxis().getOriginOffset() * plotArea.getXAxis().getUnitWidth() 
	    	        + plotArea.getXAxis().getOriginOffset() * plotArea.getXAxis().getUnitWidth() - (height + yAxis.getTitleOffset());
		}

		return x;
	}

	/**
	 * Mirrors computeYAxisOffsetX for the far side: it adds the title offset and does not subtract
	 * the title height.
	 */
	private float computeYAxisRightX(PlotArea plotArea, YAxis yAxis){
		
        boolean evaluationMode = PlotAreaElement.getEvaluationMode();

		float x = 0.0f;

		switch (yAxis.getAnchorType().getValue()) {
		case 0:
			x = plotArea.getX() + yAxis.getOffset() + yAxis.getTitleOffset();
	        if (!evaluationMode) {     
		        break;
	        }
		case 1:
			x = plotArea.getX() + plotArea.getWidth() + yAxis.getOffset() + yAxis.getTitleOffset();
	        if (!evaluationMode) {     
		        break;
	        }
		case 2:
			x = plotArea.getX() + yAxis.getOffset() * (plotArea.getXAxis().getUnitWidth()/plotArea.getXAxis().getInterval2()) + plotArea.getXAxis().getOriginOffset() * plotArea.getXAxis().getUnitWidth() 
	    	        + plotArea.getXAxis().getOriginOffset() * plotArea.getXAxis().getUnitWidth() + yAxis.getTitleOffset();
		}

		return x;
	}
}
