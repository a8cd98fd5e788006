/*
 * Base for chart elements that refer to a legend and a plot area. It also owns one static
 * evaluation flag, which charting loops read to stop after their first item; the static getters
 * return that flag or its negation.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

public abstract class PlotAreaElement
{

	private Legend legend;
	private PlotArea plotArea;
	/**
	 * Static, so setting it affects every chart in the running JVM.
	 */
	private static boolean evaluationMode = false;

	static
	{
		if (getEvaluationMode())
		{
			setEvaluationMode(true);
		}
	}

	public Legend getLegend()
	{
		return legend;
	}

	public void setLegend(Legend value)
	{
		legend = value;
	}

	public PlotArea getPlotArea()
	{
		return plotArea;
	}

	public void setPlotArea(PlotArea value)
	{
		plotArea = value;
	}

	public static void setEvaluationMode(boolean value)
	{
		evaluationMode = value;
	}

	public static boolean getEvaluationMode()
	{
		return evaluationMode;
	}

	public static boolean isEvaluationMode()
	{
		return !evaluationMode;
	}

	public static boolean isSinglePass()
	{
		return evaluationMode;
	}

	public static boolean getStandardMode()
	{
		return !evaluationMode;
	}

	public static boolean isMultiPass()
	{
		return !evaluationMode;
	}


	/**
	 * Returns true exactly when the evaluation flag is off.
	 */
	public static boolean isLicensed()
	{
		if (!getEvaluationMode())
		{
			return true;
		}
		return false;
	}
}
