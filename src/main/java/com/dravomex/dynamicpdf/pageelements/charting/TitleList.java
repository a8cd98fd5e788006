/*
 * Keeps an ordered list of titles for one chart and draws them as a stack. Each title is passed
 * the summed outer height of the titles drawn before it, so none overlap. add copies the chart's
 * font, size and colour defaults into each title as it joins. Each draw method walks the list
 * forward or backward depending on the axis title position, the anchor or the data-label
 * alignment, which sets which title ends up nearest the plot area on each side.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

public class TitleList {
	
	/**
	 * Untyped list; getTitle and every draw loop cast its elements to Title.
	 */
	private ArrayList titles;
	/**
	 * Source of defaults for add, and the frame drawTitlesByPosition draws against; it may be
	 * null.
	 */
	private Chart chart;

	public TitleList(Chart chart){

		this.chart = chart;
		this.titles = new ArrayList();
	}
	
	void setChart(Chart chart){

		this.chart = chart;
	}
	
	Chart getChart(){
		
		return chart;
	}
	
	/**
	 * Appends even a null title. Defaults are copied only when both chart and title are non-null,
	 * and setChart does not reapply them, so titles added without a chart keep their unset font,
	 * size and colour.
	 */
	public void add(Title title){

		titles.add(title);

		if ((chart != null) && (title != null)) {
			if (chart != null) {
				title.applyChartDefaults(chart); 
			}
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size() − 1.
	 */
	public Title getTitle(int index){

		return (Title)titles.get(index);
	}
	
	public int size(){
		return titles.size();
	}

	/**
	 * Positions 0 and 2 walk from the end of the list and 1 and 3 from the start; for position 4,
	 * a floating or left anchor walks backward and any other anchor forward. With outer heights 18
	 * and 20 at position 0, the last title is drawn at cumulative 0 and the first at 20.
	 */
	public void drawYAxisTitles(PageWriter pageWriter, PlotArea plotArea, YAxis yAxis){
		
        boolean standardMode = PlotAreaElement.getStandardMode();
		float cumulativeTitleSpace = 0.0f;
		switch (yAxis.getTitlePosition().getValue()){
			case 0:
				for (int i = titles.size() - 1; i >= 0; i--){
					Title title = (Title)titles.get(i);
					title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        // Outside standard mode only the first title visited is drawn, and the method
			        // continues into the following case.
			        if (!standardMode) {        
				        break; 
			        }
				}
		        if (standardMode) {        
			        return; 
		        }
			case 1:
				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
				        break; 
			        }
				}
		        if (standardMode) {        
			        return; 
		        }
			case 2:
				for (int i = titles.size() - 1; i >= 0; i--){
					Title title = (Title)titles.get(i);
					title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
				        break; 
			        }
				}
		        if (standardMode) {        
			        return; 
		        }
			case 3:
				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
				        break; 
			        }
				}
		        if (standardMode) {        
			        return; 
		        }
			case 4:
				if ((yAxis.getAnchorType() == YAxisAnchorType.FLOATING) ||
                   (yAxis.getAnchorType() == YAxisAnchorType.LEFT)){
					for (int i = titles.size() - 1; i >= 0; i--){
						Title title = (Title)titles.get(i);
						title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
						cumulativeTitleSpace += title.getOuterHeight();
				        if (!standardMode) {        
					        break; 
				        }
					}
			        if (standardMode) {        
				        return; 
			        }
				}
				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawForYAxis(pageWriter, plotArea, yAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
				        break; 
			        }
				}
				break;
		}
	}
	
	/**
	 * Stacks titles along an x axis. Positions 0 and 2 walk forward and 1 and 3 backward; for
	 * position 4, a bottom or floating anchor walks forward and any other anchor backward.
	 */
	public void drawXAxisTitles(PageWriter pageWriter, PlotArea plotArea, XAxis xAxis){
		
        boolean standardMode = PlotAreaElement.getStandardMode();
		float cumulativeTitleSpace = 0.0f;
		switch (xAxis.getTitlePosition().getValue()){
			case 0:
				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
			        	break;
			        }
				}
		        if (standardMode) {        
			        return;
		        }
			case 1:
				for (int i = titles.size() - 1; i >= 0; i--) {
					Title title = (Title)titles.get(i);
					title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
			        	break;
			        }
				}
		        if (standardMode) {        
			        return;
		        }
			case 2:
				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
			        	break;
			        }
				}
		        if (standardMode) {        
			        return;
		        }
			case 3:
				for (int i = titles.size() - 1; i >= 0; i--)
				{
					Title title = (Title)titles.get(i);
					title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
			        	break;
			        }
				}
		        if (standardMode) {        
			        return;
		        }
			case 4:
				if ((xAxis.getAnchorType() == XAxisAnchorType.BOTTOM) ||
					(xAxis.getAnchorType() == XAxisAnchorType.FLOATING)){
					for (int i = 0; i < titles.size(); i++){
						Title title = (Title)titles.get(i);
						title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
						cumulativeTitleSpace += title.getOuterHeight();
				        if (!standardMode) {        
				        	break;
				        }
					}
			        if (standardMode) {        
				        return;
			        }
				}
				for (int i = titles.size() - 1; i >= 0; i--) {
					Title title = (Title)titles.get(i);
					title.drawForXAxis(pageWriter, plotArea, xAxis, cumulativeTitleSpace);
					cumulativeTitleSpace += title.getOuterHeight();
			        if (!standardMode) {        
			        	break;
			        }
				}
				break;
		}
	}
	
	/**
	 * Stacks titles through drawHorizontal from last to first, so the last title sits nearest the
	 * plot area; in evaluation mode only the last is drawn.
	 */
	void drawTitlesReversed(PageWriter pageWriter, PlotArea plotArea, DataLabelAlign2 dataLabelAlignment, float verticalOffset){
		
		float cumulativeTitleSpace = 0.0f;
		
        boolean evaluationMode = PlotAreaElement.getEvaluationMode();
		for (int i = titles.size() - 1; i >= 0; i--){
			Title title = (Title)titles.get(i);
			title.drawHorizontal(pageWriter, plotArea, dataLabelAlignment, verticalOffset, cumulativeTitleSpace);
			cumulativeTitleSpace = cumulativeTitleSpace + title.getOuterHeight();
	        if (evaluationMode) {        
		        break; 
	        }
		}
	}
	
	/**
	 * Same stacking from first to last; outside standard mode only the first title is drawn.
	 */
	void drawTitlesForward(PageWriter pageWriter, PlotArea plotArea, DataLabelAlign2 dataLabelAlignment, float verticalOffset){
		
		float cumulativeTitleSpace = 0.0f;
		boolean standardMode = PlotAreaElement.getStandardMode();
		for (int i = 0; i < titles.size(); i++){
			Title title = (Title)titles.get(i);
			title.drawHorizontal(pageWriter, plotArea, dataLabelAlignment, verticalOffset, cumulativeTitleSpace);
			cumulativeTitleSpace = cumulativeTitleSpace + title.getOuterHeight();
	        if (!standardMode) {        
		        break;
	        }
		}
	}
	
	/**
	 * Sums outer heights, so 18 and 20 give 38 and an empty list gives 0. Measuring stores each
	 * unset height, and in evaluation mode only the first title counts.
	 */
	float getTotalHeight(){

		float totalHeight = 0.0f;
		boolean evaluationMode = PlotAreaElement.getEvaluationMode();
		for (int i = 0; i < titles.size(); i++) {
			totalHeight += ((Title)titles.get(i)).getOuterHeight();
	        if (evaluationMode) {        
		        break;          
	        }
		}

		return totalHeight;
	}
	
	/**
	 * Draws titles against the chart edges through drawOnChart: value 4 walks forward, value 5
	 * backward, and any other value draws nothing. verticalOffset grows by each title's outer
	 * height. appendValueReference is true on every call, so drawOnChart draws its placement
	 * without the title's own top or bottom padding.
	 */
	void drawTitlesByPosition(PageWriter pageWriter, DataLabelAlign2 dataLabelAlignment){
		
		boolean appendValueReference = true;
		float verticalOffset = 0.0f;
        boolean evaluationMode = PlotAreaElement.getEvaluationMode();
		switch (dataLabelAlignment.getValue()){
			case 4:

				for (int i = 0; i < titles.size(); i++){
					Title title = (Title)titles.get(i);
					title.drawOnChart(pageWriter, chart, dataLabelAlignment, verticalOffset, appendValueReference);
					appendValueReference = true;
					verticalOffset += title.getOuterHeight();
			        if (evaluationMode) {        
				        break;
			        }
				}
				break;
			case 5:
				for (int i = titles.size() - 1; i >= 0; i--){
					Title title = (Title)titles.get(i);
					title.drawOnChart(pageWriter, chart, dataLabelAlignment, verticalOffset, appendValueReference);
					appendValueReference = true;
					verticalOffset += title.getOuterHeight();
			        if (evaluationMode) {        
				        break;
			        }
				}
				break;
		}
	}
}
