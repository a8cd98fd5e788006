package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/** 
	 * A base class for fonts that have a PDF form object font resource name.
	 */
	 public abstract class BaseTextFont extends Font {
		public BaseTextFont(Encoder encoder)
		{
			super(encoder);
		}
		public BaseTextFont(Encoder encoder, long id)
		{
			super(encoder,id);
		}
		
		/**
		 * Gets the name of the PDF form object font resource.
		 */
		@Override
		public abstract String getFormFontName();
		
	}
