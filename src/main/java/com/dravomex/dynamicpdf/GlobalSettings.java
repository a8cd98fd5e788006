/*
 * Holds process-wide defaults in static fields, so a change is seen by every later caller in the
 * same class loader. The setters store values as given, null included, with no checks.
 */
package com.dravomex.dynamicpdf;

/**
 * Settings that apply to every document of the process.
 */
public class GlobalSettings
{
	/**
	 * A public, mutable static field that any code can change directly.
	 */
	public static String DefaultFontFamilyForLatin = "Helvetica";

	private static PdfVersion defaultOutputPdfVersion = PdfVersion.v1_4;
	private static PdfFormat defaultOutputPdfFormat = PdfFormat.SINGLEPASS;
	private static boolean useLegacyPageDimensions = false;
	/**
	 * Stays null until a path is set.
	 */
	private static String pathToFontsResourceDirectory = null;

	private GlobalSettings()
	{
	}

	public static PdfVersion getDefaultOutputPdfVersion()
	{
		return defaultOutputPdfVersion;
	}

	public static void setDefaultOutputPdfVersion(PdfVersion value)
	{
		defaultOutputPdfVersion = value;
	}

	public static PdfFormat getDefaultOutputPdfFormat()
	{
		return defaultOutputPdfFormat;
	}

	public static void setDefaultOutputPdfFormat(PdfFormat value)
	{
		defaultOutputPdfFormat = value;
	}

	public static boolean getUseLegacyPageDimensions()
	{
		return useLegacyPageDimensions;
	}

	public static void setUseLegacyPageDimensions(boolean value)
	{
		useLegacyPageDimensions = value;
	}

	public static String getPathToFontsResourceDirectory()
	{
		return pathToFontsResourceDirectory;
	}

	public static void setPathToFontsResourceDirectory(String value)
	{
		pathToFontsResourceDirectory = value;
	}
}
