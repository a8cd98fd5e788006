package com.dravomex.dynamicpdf.pageelements;

// Tokens indicating page-specific item for which we must synthesize the text
class PageNumberToken{

	/** Page Number */
	public static final int CODE_CURRENT_PAGE = 0;
	/** Number of Pages */
	public static final int CODE_TOTAL_PAGES = 1;
	/** Section Page Number */
	public static final int CODE_PAGE_SECTION = 2;
	/** Number of Section Pages */
	public static final int CODE_TOTAL_SECTION = 3;
	/** Section Page Reference */
	public static final int CODE_PAGE_REFERENCE = 4;
	/** Unused code */
	public static final int CODE_UNUSED = 5;
	/** Page Number */
	public static final PageNumberToken CURRENT_PAGE = new PageNumberToken(CODE_CURRENT_PAGE);
	/** Number of Pages */
	public static final PageNumberToken TOTAL_PAGES = new PageNumberToken(CODE_TOTAL_PAGES);
	/** Section Page Number */
	public static final PageNumberToken PAGE_SECTION = new PageNumberToken(CODE_PAGE_SECTION);
	/** Number of Section Pages */
	public static final PageNumberToken TOTAL_SECTION = new PageNumberToken(CODE_TOTAL_SECTION);
	/** Section Page Reference */
	public static final PageNumberToken PAGE_REFERENCE = new PageNumberToken(CODE_PAGE_REFERENCE);
	/** Unused code */
	public static final PageNumberToken UNUSED_CODE = new PageNumberToken(CODE_UNUSED);
	/** The code of the token */
	private int code;

	/**
	 * Private Constructor
	 **/
	private PageNumberToken(int code)
	{
		this.code = code;
	}

	/**
	 * The value of the token, same as its code
	 **/
	public int getValue()
	{
		return getCode();
	}

	/**
	 * The code of the token
	 **/
	public int getCode()
	{
		return code;
	}

}
