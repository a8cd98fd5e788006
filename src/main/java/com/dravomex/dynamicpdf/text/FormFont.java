package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/** 
	 * A base class for fonts that have a PDF form object font resource name.
	 */
	 public abstract class FormFont extends Font {
		public FormFont(Encoder encoder)
		{
			super(encoder);
		}
		public FormFont(Encoder encoder, long id)
		{
			super(encoder,id);
		}
		
		/**
		 * Gets the name of the PDF form object font resource.
		 */
		@Override
		public abstract String getFormFontName();
		
	}
